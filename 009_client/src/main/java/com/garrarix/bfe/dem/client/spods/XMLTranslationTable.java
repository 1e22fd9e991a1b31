package com.garrarix.bfe.dem.client.spods;

/**
 * Character Entity translation service.
 * This class is useful for converting character entities in/out an SGML/XML stream.
 *
 */
public class XMLTranslationTable extends TranslationTable {

	/**
	 * Construct a new character entity translation table.
	 * This constructor automatically installs the standard escape translations.
	 * Namely: 
	 * amp maps to: &,
	 * lt maps to: <,
	 * gt maps to: >,
	 * quot maps to: ",
	 * apos maps to: '.
	 */
	public XMLTranslationTable() {
		super();
		addDefaultEscapes();
	}

	/**
	 * Add the default set of escape sequences into the character entity translation table.
	 *
	 * @return	void
	 */
	protected void addDefaultEscapes() {
		// first add the standard escapes
		// NOTE. The strings here don't have the escape start and stop characters prepended,
		// neither do they have them appended.
		add("amp", "&");
		add("lt", "<");
		add("gt", ">");
		add("quot", "\"");
		add("apos", "'");
	}

	/**
	 * Translate a string into a new one which has all escapes expanded.
	 * this is blocking and will translate all escapes in a single call.
	 *
	 * @param	inString 	String to have the escapes expanded out of.
	 *
	 * @return	String the translated string.
	 */
	public String expandEscapes(String inString) {
		StringBuffer sb = new StringBuffer(inString);
		StringBuffer result = new StringBuffer("");
		int escStartIdx = 0, escEndIdx;
		StringBuffer pre;
		StringBuffer key;
		String val;

		try {
			// Each pass moves the text before the next '&' and the translated value into result,
			// then carries on after the ';'. Example: "a&lt;b&gt;" gives "a<b>".
			while ((escStartIdx = sb.toString().indexOf(s_escapeStarter)) != -1) { // while there are escapes
				// get the part before the escape sequence
				pre = stringBeforeIndex(sb, escStartIdx);
				result.append(pre.toString()); // append the pre-translated part from sb too
				sb = stringAfterIndex(sb, escStartIdx);
				escEndIdx = sb.toString().indexOf(s_escapeStopper);
				if (escEndIdx == -1) {
					result.append(s_escapeStarter); // keep the unmatched starter
					break; // invalid form, exit loop (but not program)
				}
				// get the inter-escape part for translation mapping
				key = stringBeforeIndex(sb, escEndIdx);
				if ((val = translate(key.toString())) != null) {
					// Translated values go straight into result and are never rescanned, so
					// "&amp;lt;" becomes "&lt;" and not "<".
					result.append(val); // now we have the translated value to append
				} else {
					result.append(s_escapeStarter).append(key).append(s_escapeStopper); // keep unknown escape as is
				}
				// now strip off the unwanted part to the right of the used escape
				sb = stringAfterIndex(sb, escEndIdx);
			}
		} catch (StringIndexOutOfBoundsException e) {
		} 
		// append the remaining part of the old (untranslated) string
		result.append(sb);
		// finally convert the string result into a normal one
		return result.toString();
	}

	/**
	 * Return another StringBuffer contining the portion of the text string passed in, after the given index.
	 * exclusive.
	 *
	 * @param	text 	Input source StringBuffer.
	 * @param	index 	0-based index into text to start copying out the result from.
	 *
	 * @return	StringBuffer The string sub-set.
	 */
	private StringBuffer stringAfterIndex(StringBuffer text, int index) {
		int i;
		StringBuffer s = new StringBuffer("");

		// Starting at index + 1 also drops the character at index, so passing a delimiter's
		// position strips the delimiter too. Example: "lt;b" with index 2 gives "b".
		for (i = index + 1; i < text.length(); i++)
			s.append(text.charAt(i));
		return s;
	}

	/**
	 * Return another StringBuffer contining the portion of the text string passed in, up to but not including the given index.
	 *
	 * @param	text 	Input source StringBuffer.
	 * @param	index 	0-based index into text to copy up to.
	 *
	 * @return	StringBuffer The string sub-set.
	 */
	private StringBuffer stringBeforeIndex(StringBuffer text, int index) {
		int i;
		StringBuffer s = new StringBuffer("");

		// An index of 0 gives an empty buffer.
		for (i = 0; i < index; i++)
			s.append(text.charAt(i));
		return s;
	}

	/**
	 * Test the given String 'inString' for an escape character sequence.
	 *
	 * @param	inString 	String To test for escapes.
	 *
	 * @return	boolean True if escapes are contained within this string.
	 */
	public boolean containsEscapes(String inString) {
		// Only the '&' is looked for, so true does not mean a ';' or a known entity name follows.
		if (inString.indexOf(s_escapeStarter) == -1)
			return false;
		return true;
	}
}
