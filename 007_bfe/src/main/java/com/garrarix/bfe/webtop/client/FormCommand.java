/*
 * Holds the display data for one command entry: ID, text, image, access key, shortcut, a type code
 * and optional child entries. It is built either from a Command, whose fields are copied at
 * construction, or directly from text and children, in which case it has no Command. An entry with
 * neither a Command nor text is treated as a separator.
 */
package com.garrarix.bfe.webtop.client;

public class FormCommand
{
	/**
	 * Type codes stored in m_type; REGULAR_CMD is the default.
	 */
	public static final int REGULAR_CMD = 0;
	public static final int RADIO_CMD	= 1;
	public static final int CHECK_CMD	= 2;
	public static final int CONTEXT_CMD = 3;

	public String getId()
	{
		return m_id;
	}
	public String getAccessKey()
	{
		return m_accessKey;
	}
	private Command m_command;
	private String m_id;
	private String m_text;
	private String m_tooltip;
	private String m_image;
	private String m_accessKey;
	private String m_shortcut;
	private FormCommand[] m_children;
	private int m_type = REGULAR_CMD;

	public FormCommand(Command command)
	{
		if (command != null)
		{
			m_command = command;
			// An empty command ID becomes null, so getId returns either null or a non-empty
			// string.
			m_id = (m_command.getId() == null || m_command.getId().equals("")?  null : m_command.getId());
			m_text = m_command.getText();
			m_image = m_command.getImage();
			m_accessKey = m_command.getAccesskey();
			m_shortcut = m_command.getShortcut();
		}
	}
	public FormCommand(Command command, int type)
	{
		this(command);
		m_type = type;
	}
	/**
	 * Builds an entry with no Command, such as a parent of child entries; its ID stays null.
	 */
	public FormCommand(String text, String accesskey, String shortcut, FormCommand[] children)
	{
		m_text = text;
		m_accessKey = accesskey;
		m_shortcut = shortcut;
		m_children = children;
	}
	public FormCommand(String id, String text, String accessKey, String shortcut, FormCommand[] children)
	{
		this(text, accessKey, shortcut, children);
		m_id = id;
	}
	/**
	 * With no Command and no text, this entry counts as a separator.
	 */
	public FormCommand()
	{
	}
	public String getShortcut()
	{
		return m_shortcut;
	}
	public FormCommand[] getChildren()
	{
		return m_children;
	}
	public Command getCommand()
	{
		return m_command;
	}
	public void setType(int type)
	{
		m_type = type;
	}

	public String getImage()
	{
		return m_image;
	}
	public int getType()
	{
		return m_type;
	}
	public String getTooltip()
	{
		return m_tooltip;
	}
	/**
	 * Also true for an entry made with a null Command, or by the text constructor with null text.
	 */
	public boolean isSeparator()
	{
		return (m_command == null && m_text == null);
	}
	public String getText()
	{
		return m_text;
	}
}
