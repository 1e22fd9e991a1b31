package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is useful for converting character entities in/out of SGML/XML tagged objects
 * Implemented as a hash table interface. Translation strings use String objects and are
 * read/written through BufferedReaders/Writers respectively.
 * 
 */
public class TranslationTable {
	/**
	 * Keys are the source strings and values their replacements. Hashtable accepts neither a null
	 * key nor a null value.
	 */
	private Hashtable m_htable;
	protected static char s_escapeStarter = '&';
	protected static char s_escapeStopper = ';';
	/* tag names for strings and values */
	protected static String s_translationsStr = "translations";
	protected static String s_translationStr = "translation";
	protected static String s_toStr = "to";
	protected static String s_fromStr = "from";

	/**
	 * Write out a certain number of spaces
	 *
	 * @param	nSpaces	how many spaces to generate
	 *
	 * @return	String containing a bunch of spaces.
	 */
	private String spaces(int nSpaces) {
		StringBuffer sb = new StringBuffer("");
		int i;

		for (i = 0; i < nSpaces; ++i)
			sb.append(' ');
		return sb.toString();
	}

	/**
	 * Translate the string s.
	 * The translation may be the empty string "" in which case it is a removal.
	 * If the translation table does not contain the given element null is returned.
	 *
	 * @param	s	The string to be translated.
	 *
	 * @return	String The translated string or null if no entry in the translation table exists
	 */
	public String translate(String s) {
		return (String)m_htable.get(s);
	}

	/**
	 * Add the translation (from "from" to "to") to this table.
	 * If the mapping already exists it will be replaced with the new one.
	 *
	 * @param	from 	The string value to map from.
	 * @param	to		The string value to map to.
	 *
	 * @return	int always zero.
	 */
	public int add(String from, String to) {
		try {
			// A null from or to makes Hashtable throw NullPointerException, which is swallowed
			// here, so such a pair is silently not stored.
			m_htable.put(from, to);
		}
		catch (NullPointerException e)
		{}
		return 0;
	}

	/**
	 * Read in translations from the given Reader into this object.
	 * This method of filling the table advances the position of the stream to where
	 * the translations end. 
	 *
	 * @param	stream 	The stream to read from.
	 *
	 * @return	int The number of entries the table grew by.
	 */
	public int read(BufferedReader stream) {
		int nTab = getSize();
		TableBuilder tb = new TableBuilder(this);
		new TaggedFileReader(tb, stream);
		// Only new keys raise the size, so a mapping that replaces an existing one adds nothing to
		// the returned count.
		return getSize() - nTab;
	}

	/**
	 * Write the all the translations to the given BufferedWriter.
	 *
	 * @param	stream 	The stream to write to.
	 *
	 * @return	void
	 */
	public void write(BufferedWriter stream) {
		try {
			String sStr;
			// Layout per entry: "<translations>", then "  <translation>", "    <from>amp</from>",
			// "    <to>&</to>", "  </translation>", and finally "</translations>".
			sStr = SgmlStartTag(s_translationsStr);
			stream.write(sStr, 0, sStr.length());
			stream.newLine();
			// Hashtable enumeration order is unspecified, so entries may come out in a different
			// order from the one they were added or read in.
			for (Enumeration e = m_htable.keys(); e.hasMoreElements();) {
				String from = (String)e.nextElement();
				String to = (String)m_htable.get(from);
				sStr = spaces(2) + SgmlStartTag(s_translationStr);
				stream.write(sStr, 0, sStr.length());
				stream.newLine();
				// The from and to texts are written exactly as stored.
				sStr = spaces(4) + SgmlStartTag(s_fromStr) + from;
				stream.write(sStr, 0, sStr.length());
				sStr = SgmlStopTag(s_fromStr);
				stream.write(sStr, 0, sStr.length());
				stream.newLine();
				sStr = spaces(4) + SgmlStartTag(s_toStr) + to;
				stream.write(sStr, 0, sStr.length());
				sStr = SgmlStopTag(s_toStr);
				stream.write(sStr, 0, sStr.length());
				stream.newLine();
				sStr = spaces(2) + SgmlStopTag(s_translationStr);
				stream.write(sStr, 0, sStr.length());
				stream.newLine();
			}
			sStr = SgmlStopTag(s_translationsStr);
			stream.write(sStr, 0, sStr.length());
			// An IOException anywhere is rethrown unchecked, leaving whatever was already written
			// in the stream.
			stream.newLine();
		}
		catch (IOException e) { throw new RuntimeException(e); }
	}

	/**
	 * Return the number of entries in the translation table
	 *
	 * @return	int size of the table
	 */
	public int getSize() {
		return m_htable.size();
	}

	/**
	 * Construct a new translation table.
	 */
	public TranslationTable() {
		super();
		m_htable = new Hashtable(10); // use a semi-reasonable size for not too many translations
	}

	/**
	 * Empty the entire table
	 *
	 * @return	int always zero.
	 */
	public int empty() {
		m_htable.clear();
		return 0;
	}

	/**
	 * Return the full SGML start tag (i.e. add '<' & '>')
	 *
	 * @param	s	The string to wrap the tag chars around.
	 *
	 * @return	String equivalent of: "<" + s + ">".
	 */
	private String SgmlStartTag(String s) {
		StringBuffer sb = new StringBuffer("");
		sb.append('<');
		sb.append(s);
		sb.append('>');
		return sb.toString();
	}

	/**
	 * Return the full SGML stop tag (i.e. add '<' & '>' and prefix the name with '/')
	 *
	 * @param	s	The string to wrap the tag chars around.
	 *
	 * @return	String equivalent of: "</" + s + ">".
	 */
	private String SgmlStopTag(String s) {
		StringBuffer sb = new StringBuffer("");
		sb.append('<');
		sb.append('/');
		sb.append(s);
		sb.append('>');
		return sb.toString();
	}

	/**
	 * Remove the translation for the given string from the table.
	 *
	 * @param	s	The string entry to remove from the translation table.
	 *
	 * @return	int always zero.
	 */
	public int remove(String s) {
		try {
			// Hashtable.remove throws NullPointerException for a null key; swallowing it makes
			// remove(null) do nothing.
			m_htable.remove(s);
		}
		catch (NullPointerException e)
		{} // ignore the exception in this case
		return 0;
	}
}
