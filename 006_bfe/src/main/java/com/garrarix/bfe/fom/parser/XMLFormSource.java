/*
 * Builds a Form from an XML definition given as a SAX input source, reader, file name, stream or
 * DOM node, using one FormDefinitionParser. getForm parses on its first call and caches the
 * result, so once a Form has been produced, later calls return it without parsing again. Parse and
 * I/O failures are reported through Contract.unreachable instead of being thrown.
 */
package com.garrarix.bfe.fom.parser;

import com.garrarix.bfe.fom.Form;
import com.garrarix.bfe.fom.IFormSource;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.ExceptionUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Creates a&nbsp;{@link Form} from an XML-represented form definition.
 *
 */
public class XMLFormSource implements IFormSource
{
	/**
	 * Stays null until a parse returns a Form, so a parse that yields null is run again on the
	 * next getForm call.
	 */
	private Form m_form;
	private final FormDefinitionParser m_parser = new FormDefinitionParser();
	private final InputSource m_inputSource;
	private final Node m_node;
	private InputStream m_inputStreamToClose;

	public XMLFormSource(InputSource inputSource)
	{
		super();
		m_inputSource = inputSource;
		m_node = null;
	}

	public XMLFormSource(Reader readerToDefinition)
	{
		this(new InputSource(readerToDefinition));
	}

	public XMLFormSource(String formFileName) throws FileNotFoundException
	{
		this(new FileInputStream(formFileName), true);
	}

	public XMLFormSource(InputStream inputStream)
	{
		this(inputStream, false);
	}

	/**
	 * closeStreamLater is true only from the file-name constructor, which opened the stream itself
	 * and so owns it.
	 */
	private XMLFormSource(InputStream inputStream, boolean closeStreamLater)
	{
		this(new InputSource(inputStream));
		if (closeStreamLater)
		{
			m_inputStreamToClose = inputStream;
		}
	}

	public XMLFormSource(Node node)
	{
		m_node = node;
		m_inputSource = null;
	}

	public Form getForm()
	{
		if (m_form == null)
		{
			if (m_inputSource != null)
			{
				try
				{
					try
					{
						m_form = m_parser.parse(m_inputSource);
					}
					finally
					{
						// Only a stream opened from a file name is closed, whether or not the parse
						// succeeds. Streams given by the caller stay open.
						if (m_inputStreamToClose != null)
						{
							m_inputStreamToClose.close();
						}
					}
				}
				catch (ParseException e)
				{
					Contract.unreachable("Unexpected exception: " + ExceptionUtil.stackTraceFor(e));
				}
				catch (IOException e)
				{
					Contract.unreachable("Unexpected exception: " + ExceptionUtil.stackTraceFor(e));
				}
			}
			else if (m_node != null)
			{
				try
				{
					m_form = m_parser.parse(m_node);
				}
				catch (ParseException e)
				{
					Contract.unreachable("Unexpected exception: " + ExceptionUtil.stackTraceFor(e));
				}
			}
			else
			{
				// Reached when the constructor was given a null input source or node.
				Contract.unreachable("Either m_inputSource or m_node should be present in XMLFormSource");
			}
		}
		return m_form;
	}
}
