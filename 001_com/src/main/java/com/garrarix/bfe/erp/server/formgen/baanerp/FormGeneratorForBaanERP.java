/*
 * Turns an ERP form definition, held as an XML DOM, into a generated session document through
 * SessionDefinition. The definition comes either from a local XML file or from B3FormRetriever,
 * which needs the B3Connection constructor; without it b3fr stays null and convertForm or
 * convertForTest throw NullPointerException. The result is written to a file or returned as a
 * Reader over the unformatted XML. Each conversion replaces m_sessionDef, so getSessionDefinition
 * returns the definition from the most recent call.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.webtop.server.util.DOMWriter;
import com.ibm.xml.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class FormGeneratorForBaanERP
{
	private SessionDefinition m_sessionDef = null;
	B3FormRetriever b3fr;

    public void convertFormFilesForTest(String fInput, String fOutput)
        throws FormParseException
    {

        // The parsed Document's last child node is used as the form root handed to
        // SessionDefinition.
        m_sessionDef = SessionDefinition.create(parseInputForm(fInput).getLastChild());
        writeOutputForm(fOutput, m_sessionDef.buildSession());

    }
	public FormGeneratorForBaanERP()
	{
	}


    public FormGeneratorForBaanERP(B3Connection b3c)
	{
		b3fr = new B3FormRetriever(b3c);
	}



	public final String getDirectory(String dirname)
	{
		// The base comes from the system property formgendir, or the current directory if it is
		// unset, so dirname "fd" with no property gives "./fd" on a '/' platform.
		String dirPath = System.getProperty("formgendir", ".") + File.separator + dirname;
		File dir = new File(dirPath);

		// Parent directories are created as needed; the mkdirs result is ignored, so the path is
		// returned even if creation failed.
		if (!dir.exists())
			dir.mkdirs();

		return dirPath;
	}

	public Node parseInputForm(String fInput) throws FormParseException
	{
		DOMParser dp =  new com.ibm.xml.parsers.DOMParser();
		FileInputStream fis = null;
		try
		{
		fis = new FileInputStream(fInput);
		// Every parse or I/O failure reaches the caller as a FormParseException that carries only
		// the original exception's text.
		dp.parse(new org.xml.sax.InputSource(fis));
		}
		catch(SAXException se) { throw new FormParseException(se.toString()); }
		catch(DOMException de) { throw new FormParseException(de.toString()); }
		catch(IOException ie) { throw new FormParseException(ie.toString()); }
		finally
		{
			// The stream is closed on success and on failure; an error while closing is swallowed
			// so that it cannot hide the parse result or exception.
			if (fis != null)
				try { fis.close(); } catch (IOException ce) { }
		}
		Document db = dp.getDocument();
		return db;
	}

    public void writeOutputForm(String OutputFile, Document db)
    {
        DOMWriter writer = new DOMWriter(OutputFile);
        writer.print(db, 0);
    }


	public Reader convertForm(String appKey, String UIFKey)
        throws FormParseException, B3Exception
	{
		m_sessionDef = SessionDefinition.create(b3fr.GetFormDefinition(appKey,UIFKey));
		Document b = m_sessionDef.buildSession();

		StringWriter sw = new StringWriter();

		DOMWriter wr = new DOMWriter(sw);
		// Unformatted output keeps the returned XML free of layout whitespace.
		wr.setUnformatted(true);
		wr.print(b, 0);
		sw.flush();
		try
		{
			sw.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		// The Reader wraps a finished copy of the whole document; closing a StringWriter does not
		// affect toString.
		StringReader sr = new StringReader(sw.toString());

		return sr;
	}

	public void convertForTest(String appKey, String UIFKey)
        throws B3Exception, FormParseException
	{

		Node node = b3fr.GetFormDefinition(appKey,UIFKey);



		// The raw retrieved definition is dumped to xfe/b3_<UIFKey>.xml before conversion, so
		// input and output can be compared.
		DOMWriter d = new DOMWriter(
							getDirectory("xfe") + File.separator
							+ "b3_" +UIFKey + ".xml");
		d.print(node, 0);
		d.flush();






		m_sessionDef = SessionDefinition.create(node);
		Document b = m_sessionDef.buildSession();


		// The generated session goes to fd/ngui_<UIFKey>.xml under the same base directory.
		DOMWriter w = new DOMWriter(
							getDirectory("fd") + File.separator
							+ "ngui_" +UIFKey + ".xml");

		w.print(b, 0);
		w.flush();
	}


	public SessionDefinition getSessionDefinition()
	{
		return m_sessionDef;
	}
}
