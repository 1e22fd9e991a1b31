/*
 * Parses one key="value" parameter of a tag with a small state machine that steps from s_invalid
 * to s_name, s_equal and s_value. It writes the pair back out as a space, the key, '=' and the
 * quoted value. TagToken creates it and calls parse again with later tokens when the input runs
 * out before the value. Resuming works because m_state survives between calls.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class TagParameter extends Token
{
	private String  m_key;

	private String  m_value;

	private int     m_state; 

	public TagParameter() 
	{
		m_state = s_invalid; 
	}

	public void parse(StringTokenizer strokenizer)
	{
	}

	/**
	 * Starts with a token the caller has already taken. For `x = "1"`, 'x' sets the key (s_name),
	 * '=' moves to s_equal, and the '"' token reads the value through Token.readUntil. Any other
	 * tokens in between are ignored. It stops at s_value or when the tokens run out.
	 */
	public void parse(StringTokenizer strokenizer, String token)
	{

		while (true)
		{
			char firstChar = token.charAt(0);

			if (firstChar == '=')
			{
				if (m_state == s_name) m_state = s_equal;
			}
			else
			{
				switch (m_state)
				{
					case s_invalid:
						this.setKey(token);
						m_state = s_name;
						break;
					case s_equal:
						if (firstChar == '\"')
						{
							String value = Token.readUntil(strokenizer, '\"');
							this.setValue(value);
							m_state = s_value;
						}
						break;
				};
			}
			// If the tokens run out first, the partial state is kept, so a later call can carry on
			// from it.
			if ((m_state == s_value) || (strokenizer.hasMoreTokens() == false)) break;
				
			token = strokenizer.nextToken();
		}
	}

	public void setKey(String key)
	{
		m_key = key;
	}

	public String getKey()
	{
		return m_key;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}

	public int getState()
	{
		return m_state;
	}

	public void write(BufferedWriter stream)
	{
		try
		{
			stream.write(' ');

			String s = getKey();
			stream.write(s, 0, s.length());

			stream.write('=');

			stream.write('\"');

			s = getValue();
			stream.write(s, 0, s.length());
			stream.write('\"');
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);

		}
	}

	/**
	 * TagToken treats only s_value as a finished parameter.
	 */
	public static final int s_invalid = 0;

	public static final int s_name = 1;

	public static final int s_equal = 2;

	public static final int s_value = 3;
};
