/*
 * Turns a DOM form definition into a Form on the first getForm call and returns the same Form
 * afterwards.
 */
package com.garrarix.bfe.webtop.server.fom.parser;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.IFormSource;

import org.w3c.dom.Node;

/**
 * Creates a&nbsp;{@link Form} from an XML-represented form definition.
 */
public class XMLFormSource implements IFormSource
{
	private Form m_form;
	private final FormDefinitionParser m_parser = new FormDefinitionParser();
	private final Node m_node;

	public XMLFormSource(Node node)
	{
		m_node = node;
	}

	public Form getForm()
	{
		// Parsing happens once per instance; a ParseException is handed to Contract.unreachable
		// with its stack trace as text.
		if (m_form == null)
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
		return m_form;
	}
}
