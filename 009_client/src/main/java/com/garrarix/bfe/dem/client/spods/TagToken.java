/*
 * Parses one tag token by token and records whether it is an opening, closing or self-closing tag,
 * along with its name and parameters. Parsing may take several calls, because the reader calls
 * parse again on the next line until isComplete is true. m_state moves from s_name to s_parms
 * after the name, then to s_pending once parameters begin, and to s_done at '>'. A parameter still
 * waiting for its value is kept in m_pending between calls. write rebuilds the tag text, and
 * isOpposite pairs a closing tag with an opening tag on the reader's stack.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class TagToken extends Token
{

	private int m_type;

	private int m_state;

	private int m_code;
	
	private String m_name;

	private TagParameter m_pending;

	private Vector m_tagParameters;

	public TagToken()
	{
		// not yet classified as open, close or optional tag
		m_type = 1;
		m_state = s_name;
	}

	/**
	 * Reads tokens until '>' or until the tokenizer is empty. For `<br/>`: '<' is skipped, 'br'
	 * sets the name, type s_open_tag and state s_parms, '/' seen in s_parms makes it s_opt_tag,
	 * and '>' sets s_done. For `</br>`, '/' arrives in s_name, so it marks a closing tag, and the
	 * name step keeps that type.
	 */
	public void parse(StringTokenizer strokenizer) {

	  String token = "";
	  char firstChar;

	  Object tmpPtr = null;

	  while ( (strokenizer.hasMoreTokens()) && (m_state != s_done)) 
	  {
		 token = strokenizer.nextToken();
		 firstChar = token.charAt(0);
		
		 switch(firstChar) 
		 {

		 	case '<' : 
		 	case ' ' :
			continue;

		 	// The rest is passed to Token.readUntil with '>' and the tag is marked done, so none
		 	// of its contents are parsed as a name or parameters.
		 	case '!' :

				/*
				 * This is a comment. I will ignore it and move forward
				 */

				Token.readUntil(strokenizer, '>');
			    m_state = TagToken.s_done;
			
 			continue;
			
		 	case '>' :
		 	    this.setState(TagToken.s_done);
			continue;
			
		 	case '/' :
			    if ( this.getState() == TagToken.s_parms )
			    	this.setType(TagToken.s_opt_tag);
			 	else
					this.setType(TagToken.s_close_tag);
			
 			continue;
					
		 	default :
			    
			    switch(m_state) 
				{
					case s_name:
						if ( this.getType() != TagToken.s_close_tag )
						{
						    // make sure this is marked as an opening tag
							this.setType(TagToken.s_open_tag);
						}
			    
						this.setName(token);
						this.setState(TagToken.s_parms);
			    
						continue;
					// The first parameter creates the list, and later ones arrive in state
					// s_pending and append to it. While m_pending is set, the token continues that
					// parameter instead of starting a new one.
					case s_parms:
					case s_pending:
						
						TagParameter tagParameter = m_pending;
						if ( m_pending == null )
						{
							if ( m_state == s_parms )
								m_tagParameters = new Vector();
					
							 m_pending = new TagParameter();
							 tagParameter = m_pending;
						}
				
						tagParameter.parse(strokenizer, token);
						m_state = s_pending;
						// An unfinished parameter stays in m_pending and is not yet listed, so the
						// next call resumes it, even on a new line.
						if ( tagParameter.getState() != TagParameter.s_value ) 
						{
							m_pending = tagParameter;
							continue;
						}
						
			    
						m_pending = null;
					    m_tagParameters.addElement(tagParameter);
				}
			
	    }
	  } // END OF while
	  if ( m_tagParameters == null ) 
		return;
	} //method

	/**
	 * Searches in parse order with a case-sensitive key match and returns the first hit. It
	 * returns null when no key matches or when the tag has no parameters.
	 */
	public String getValue(String key)
	{
		String ret = null;
		TagParameter tagParameter = null;
		if (m_tagParameters != null)
		{
			for ( int i=0; i < m_tagParameters.size(); i++ )
			{
				tagParameter = (TagParameter) (m_tagParameters.elementAt(i));
				if (tagParameter.getKey().equals(key) )
				{
					return tagParameter.getValue();
				}
			}
		} // IF
		return ret;
	}

	public int getState()
	{
		return m_state;
	}

	public void setState(int state)
	{
		m_state = state;
	}

	/**
	 * Parameters are written only for opening tags. A self-closing tag is written as its name
	 * followed by "/>" without them.
	 */
	public void write(BufferedWriter stream)
	{
		try
		{
			stream.write('<');
			int type = this.getType();
			if ( type == s_close_tag )
				stream.write('/');

			stream.write(this.getName(), 0, this.getName().length());
			if ( (type == s_open_tag) && (m_tagParameters != null) )
			{
				for ( int i=0; i < m_tagParameters.size(); i++ )
				{
					((TagParameter) m_tagParameters.elementAt(i)).write(stream);
				}
			}
			if ( type == s_opt_tag ) 
				stream.write('/');

			stream.write('>');
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tags of the same type never match. Otherwise names are compared ignoring case.
	 */
	public boolean isOpposite(TagToken tag)
	{
	  if ( this.m_type == tag.m_type)
		  return false;

	  if ( this.getName().equalsIgnoreCase(tag.getName()) ) 
		  return true;

	  // A closing tag with an empty name matches any tag of another type.
	  if ( this.m_type == s_close_tag )
		  return this.m_name.equals(""); 
	
	  return false;
	}

	public void setType(int type)
	{
		m_type = type;
	}

	public int getType()
	{
		return m_type;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public boolean isComplete()
	{
	
		if (m_state != s_done)
			return false;
		else
			return true;
	}

	public void setCode(int code)
	{
		m_code = code;
	}

	public int getCode()
	{
		return m_code;
	}

	/**
	 * Type values and state values share the numbers 2 to 4, so each must be compared only with
	 * its own field.
	 */
	public static final int s_open_tag = 2;

	public static final int s_close_tag = 3;

	public static final int s_opt_tag = 4;

	public static final int s_name = 1;

	public static final int s_parms = 2;

	public static final int s_pending = 3;

	public static final int s_done = 4;
};
