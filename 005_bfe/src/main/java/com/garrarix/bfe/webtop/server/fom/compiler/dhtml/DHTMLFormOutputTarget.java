/*
 * Supplies a DHTMLFormBuilder that writes to a file, a stream or a PrintWriter. Each public
 * constructor wraps its argument in a PrintWriterTarget and passes it to the private constructor,
 * which creates the builder on that target's writer. close closes the target once output is done.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.util.PrintWriterTarget;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Target for outputting DHTMLForm definitions to output writers.
 */
public class DHTMLFormOutputTarget implements IDHTMLFormBuilderTarget
{

	/**
	 * Owns the writer the builder prints to, and is closed through close.
	 */
	private final PrintWriterTarget m_printWriterTarget;
	private DHTMLFormBuilder m_builder;
	/**
	 * @see com.garrarix.bfe.webtop.server.util.PrintWriterTarget#close()
	 */
	public void close()
	{
		// An IOException on close is treated as a contract violation and is not passed to the
		// caller.
		try
		{
			m_printWriterTarget.close();
		}
		catch (IOException e)
		{
			Contract.unreachable("Unexpected exception: " + e);
		}
	}
	/**
	 * @param fileName
	 * @throws java.io.IOException
	 */
	public DHTMLFormOutputTarget(String fileName) throws IOException
	{
		this(new PrintWriterTarget(fileName));
	}
	/**
	 * @param outputStream
	 * @throws java.io.IOException
	 */
	public DHTMLFormOutputTarget(OutputStream outputStream) throws IOException
	{
		this(new PrintWriterTarget(outputStream));
	}
	/**
	 * @param printWriter
	 * @throws java.io.IOException
	 */
	public DHTMLFormOutputTarget(PrintWriter printWriter) throws IOException
	{
		this(new PrintWriterTarget(printWriter));
	}
	private DHTMLFormOutputTarget(PrintWriterTarget printWriterTarget) throws IOException
	{
		m_printWriterTarget= printWriterTarget;
		m_builder= new DHTMLFormBuilder();
		m_builder.setPrintWriter(m_printWriterTarget.getPrintWriter());
	}

	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLFormBuilderTarget#getBuilder()
	 */
	public IDHTMLFormBuilder getBuilder()
	{
		// Returns the same builder on every call, so all output from one target goes to one
		// writer.
		return m_builder;
	}

}
