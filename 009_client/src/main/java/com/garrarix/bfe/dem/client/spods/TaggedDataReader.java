/*
 * Turns lines of tagged text into calls on a TaggedDataReceiver. Each line is split on the
 * delimiters, which are kept as tokens. Tags are built into TagToken objects and text into
 * DataToken objects. Opening tags are pushed on a stack, and closing tags unwind it back to their
 * match. A tag or text run still open at the end of a line is kept and continued by the next
 * feedLine call, so a receiver must be set before the first call.
 */
package com.garrarix.bfe.dem.client.spods;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

public class TaggedDataReader
{
	private TagToken m_pending;

	private DataToken m_data;

	private StringBuffer m_dataBuf;

	private TaggedDataReceiver m_receiver;

	private StringTokenizer m_strTok;

	private String m_delimiters;

	private int m_strictness;
	
	private Stack m_stack;

	/**
	 * Returns 1 when signalIncoming refuses the line. Otherwise it returns the latest
	 * signalIgnoring result for an unmatched closing tag in this line, or 0.
	 */
	public int feedLine(String line)
	{

		String tok = "";
		TagToken incomplete = this.m_pending;

		int code = 0;

		if ( m_receiver.signalIncoming(line) != 0 ) 
			return 1;

		m_strTok = new StringTokenizer(line, m_delimiters, true);

		while ((m_strTok.hasMoreTokens()) )
		{
			// continue parsing a tag that is not complete yet
			if (incomplete != null )
			{
				// Feeds the rest of the line to the pending tag. If the line ends before '>', the
				// tag is kept for the next line and this line is finished.
				incomplete.parse(m_strTok);
				if (incomplete.getState() != TagToken.s_done) 
				{
					this.m_pending = incomplete;
					break;
				}
				
				m_pending = null;

				// now work on it at _once_
				code = this.sendTag(code, incomplete);

				incomplete = null;
			}

			if ( this.m_data != null )
			{
				// The text stops at a token beginning with '<', which is returned so the check
				// below opens the next tag with it.
				tok = this.m_data.parse(m_strTok, this.m_dataBuf);

			    // assume send and do a resync
			    sendData();
				m_data = null;
			}
			
			String next;
			if ( (!tok.equals("")) && tok.charAt(0) == '<' ) 
			{
				next = tok;
				tok = "";
			}
			else
			{
	  			if (!m_strTok.hasMoreTokens())
					break;
		
				next = m_strTok.nextToken();
			}
		
			char firstChar = next.charAt(0);
	
			switch (firstChar)
			{
				case '<':
					incomplete = new TagToken();
					this.m_pending = incomplete;
					// Spaces gathered since the last token are dropped, so whitespace between tags
					// never reaches the receiver.
					m_dataBuf.setLength(0);
					break;
		
				// Whitespace is buffered without starting a DataToken. It becomes data only if
				// text follows before the next tag.
				case ' ' :
				case '\t' :
					m_dataBuf.append(next);
					break;
					
				// This is reached only when '%' is the first non-space token after a tag or at the
				// start of a line. Inside text, DataToken.parse keeps it as data.
				case '%' :
					// ok this is a comment, skip the rest of the line
					return code;
		
				// The next pass hands the text to DataToken.parse, which continues the same
				// buffer. If the line ends first, the text carries over to the next line.
				default :
					m_data = new DataToken();
					m_dataBuf.append(next);
					break;
			};
		}	
		return code;
	}

	/**
	 * Index 0 is the outermost open tag and the last index is the innermost.
	 */
	public TagToken getToken(int i)
	{
		TagToken token = null;
		try
		{
			token = (TagToken) m_stack.elementAt(i);
		}
		catch (EmptyStackException e)
		{

		}

		return token;
	}

	public TaggedDataReader()
	{
		// Each delimiter comes back as its own token, so the parsers can switch on a token's first
		// character.
		m_delimiters = "< >/\"!=%";
		m_strictness = 0;

		m_stack = new Stack();
		m_dataBuf = new StringBuffer("");
	}

	/**
	 * Opening tags are pushed with the receiver's push result saved as their code. Self-closing
	 * tags get a push and a pop signal without touching the stack.
	 */
	private int sendTag(int code, TagToken token)
	{
	
		switch(token.getType())
		{
			case TagToken.s_open_tag:
			    token.setCode(m_receiver.signalPushing(token));
			    m_stack.push(token);
			    break;

			case TagToken.s_opt_tag:
				m_receiver.signalPushing(token);
			    m_receiver.signalPopping(token);
			    break;

			case TagToken.s_close_tag:
			{
			    int tokenIndex = findStartTag(token);
			    TagToken sndToken = null;
			    
			    Object tmpPtr = null;
			    
				try
				{
					if ( tokenIndex >= 0) 
					{
						// Tags opened after the match are popped innermost first. Each gets
						// signalDropping if its code is 0, then signalPopping either way. For a
						// stack [a, b, c], `</a>` pops c, then b, then a.
						for (int i = m_stack.size()-1; i > tokenIndex; i--)
						{
							sndToken = (TagToken) m_stack.pop();
							
							if (sndToken.getCode() == 0)
								m_receiver.signalDropping(sndToken, token);
							
							m_receiver.signalPopping(sndToken);
						}	

						// The matching opening tag gets signalPopping only if its push returned 0.
						sndToken = (TagToken) m_stack.pop();

						if (sndToken.getCode() == 0)
							m_receiver.signalPopping(sndToken);
					}
					else
					{
						// no matching start tag found
						code = m_receiver.signalIgnoring(token);
					}

				}
				catch (EmptyStackException e)
				{
						tmpPtr = null;
				}
			}
			break;
		};

		return code;
	}
	

	public void setReceiver(TaggedDataReceiver processor)
	{
		m_receiver = processor;
	}

	protected TaggedDataReceiver getReceiver()
	{
		return m_receiver;
	}

	/**
	 * DataToken.parse has already copied the buffer into the token's text, so the buffer can be
	 * cleared once it is sent.
	 */
	private void sendData()
	{
		m_receiver.signalData(m_data);
		m_dataBuf.setLength(0); // resets buffer to zero length
	}

	public void setStrictness(int level)
	{
		m_strictness = level;
	}

	private int getStrictness()
	{
		return m_strictness;
	}

	public int getNTokens()
	{
		int n = 0;
		try
		{
			n = m_stack.size();
		}
		catch (EmptyStackException e)
		{

		}

		return n;
	}

	public void clear()
	{
		try
		{
			m_stack.removeAllElements();
		}
		catch (EmptyStackException e)
		{
		
		}
		m_pending = null;
	}

	/**
	 * Returns the stack index of the opening tag that this closing tag matches, or -1.
	 */
	private int findStartTag(TagToken token)
	{

		// Above 0, the whole stack is searched from the top, so unclosed inner tags are skipped
		// and unwound. At 0, only the top entry can match, and an empty stack gives -1.
		if (getStrictness() > 0)
		{
			TagToken tmpToken = null;

			for (int i=m_stack.size()-1; i >= 0; i--)
			{
				tmpToken = (TagToken) m_stack.elementAt(i);
				if (token.isOpposite(tmpToken) == true) return i;
			}
			
			return -1;
		}
		else
		{
			try
			{
				TagToken tmpToken = (TagToken) m_stack.peek();

	  			if ( token.isOpposite(tmpToken) ) 
					return(m_stack.size() - 1);
			}
			catch (EmptyStackException e)
			{
				return -1;
			}
		}
		return -1;
	}
};
