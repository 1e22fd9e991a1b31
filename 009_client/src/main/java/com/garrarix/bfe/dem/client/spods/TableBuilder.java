/*
 * Fills a TranslationTable from tagged input by tracking which element the parser is in. Text
 * inside the element named by TranslationTable.s_fromStr goes to the entry buffer, and text inside
 * the s_toStr element goes to the translation buffer. When the s_translationStr element closes,
 * the pair is added to the table. The reader calls signalPushing and signalPopping as tags open
 * and close, and signalData for text between them. The state field and both buffers persist across
 * those calls.
 */
package com.garrarix.bfe.dem.client.spods;

public class TableBuilder extends TaggedDataReceiver {

	private TranslationTable m_table;

	private int m_state;

    private StringBuffer m_entry;
    private StringBuffer m_translation;

	public TableBuilder(TranslationTable table)
	{
        m_entry = new StringBuffer("");
        m_translation = new StringBuffer("");
		m_table = table;
		m_state = s_idle;
	}

	public int signalData(DataToken data)
	{
		switch(m_state)
		{
			case s_from:
				m_entry.append(data.getData());
				break;
			case s_to:
				m_translation.append(data.getData());
				break;
		}

		return 0;
	}

	/**
	 * Closing a from or to element returns the state to s_trans, so stray text is ignored until
	 * another one opens. The buffers are cleared only when the next translation element opens, not
	 * here.
	 */
	public int signalPopping(TagToken token)
	{
		if (token.getName().equalsIgnoreCase(TranslationTable.s_translationStr))
			m_table.add(m_entry.toString(), m_translation.toString());
		else
		if (token.getName().equalsIgnoreCase(TranslationTable.s_fromStr)
			|| token.getName().equalsIgnoreCase(TranslationTable.s_toStr))
			m_state = s_trans;

		return 0;
	}

	public int signalPushing(TagToken token)
	{
		String name = token.getName();

		if (name.equalsIgnoreCase(TranslationTable.s_translationStr))
		{
			m_state = s_trans;
			m_entry.setLength(0);
			m_translation.setLength(0);
		}
		else
		if (name.equalsIgnoreCase(TranslationTable.s_toStr))
		{
			m_state = s_to;
		}
		else
		if (name.equalsIgnoreCase(TranslationTable.s_fromStr))
		{
			m_state = s_from;
		}
		else
		if (name.equalsIgnoreCase(TranslationTable.s_translationsStr))
		{
			m_state = s_trans_set;
		}
		else
		{
			// Any other tag name returns 1. The reader stores this as the tag's code, and a
			// nonzero code suppresses the popping signal when that tag is matched by its closing
			// tag.
			return 1;
		}

		return 0;
	}

	private static final int s_idle = 0;

	private static final int s_trans_set = 1;

	private static final int s_trans = 2;

	private static final int s_from = 3;

	private static final int s_to = 4;
};
