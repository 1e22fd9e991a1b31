/*
 * Turns a Baan form definition, held as a DOM node, into generated session XML by way of
 * SessionDefinition.create and buildSession. The form comes either from a local XML file read with
 * the IBM DOM parser or from a B3FormRetriever over a B3Connection. m_sessionDef keeps the
 * definition built by the most recent conversion, and getSessionDefinition returns it. The
 * no-argument constructor leaves b3fr null, so convertForm and convertForTest need the
 * B3Connection constructor.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.util.DOMWriter;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <b>CORELLI - FormGeneratorForBaanERP</b><br>
 *<br>
 */
public class FormGeneratorForBaanERP
{
	private SessionDefinition m_sessionDef = null;

	/**
	 * Stays null unless the B3Connection constructor was used.
	 */
	B3FormRetriever b3fr;

	// -----------------------------------------------------------------------------------
	/**
	 * For test purposes only. Parses an .xml file and converts it to an
	 * output file.
	 *
	 *@param inputFileName The name of the Baan form xml file
	 *@param outputFileName The name of the xml file that's outputted.
	 *
	 */
	public void convertFormFilesForTest(String inputFileName, String outputFileName)
		   throws FormParseException {
		Node baanForm  = parseInputForm(inputFileName);
		// Uses the document's last child as the form root, not the Document node itself.
		Node reformattedTree = baanForm.getLastChild();

		m_sessionDef = SessionDefinition.create(reformattedTree);
		writeOutputForm(outputFileName, m_sessionDef.buildSession());
	}

	public FormGeneratorForBaanERP()
	{
		;
	}

	public FormGeneratorForBaanERP(B3Connection b3)
	{
		this.b3fr = new B3FormRetriever(b3);
	}

	public Node parseInputForm(String baanForm) throws FormParseException {
		NonValidatingDOMParser parser = new DOMParser();
		FileInputStream in = null;
		try {

			in = new FileInputStream(baanForm);
			InputSource formSource = new InputSource(in);

			parser.parse(formSource);


		}
		catch (SAXException e) {
			throw new FormParseException(e.toString());
		}
		catch (DOMException e) {
			throw new FormParseException(e.toString());
		}
		catch (IOException e) {
			throw new FormParseException(e.toString());
		}
		finally {
			// The stream is closed in finally whether or not parsing succeeded; an error on close
			// is dropped so that it cannot replace the FormParseException already being thrown.
			if (in != null)
				try { in.close(); } catch (IOException e) { }
		}

		return parser.getDocument();
	}

	public void writeOutputForm(String nglForm, Document nglDoc) {
		DOMWriter writer = new DOMWriter(nglForm);
		writer.print(nglDoc, 0);
	}


	public Reader convertForm(String company, String addBO) throws FormParseException, B3Exception {
		// Retrieve the form from the binding API
		try {
			Node baanForm;

			baanForm = b3fr.GetFormDefinition(company, addBO);
			m_sessionDef = SessionDefinition.create(baanForm);

			Document doc = m_sessionDef.buildSession();

			StringWriter strWriter = new StringWriter();

			DOMWriter writer = new DOMWriter(strWriter);
			// Unformatted output is written, since the result goes to a Reader rather than to a
			// file.
			writer.setUnformatted(true);
			writer.print(doc, 0);
			strWriter.flush();
			strWriter.close();

			return new StringReader(strWriter.toString());
		}
		catch (IOException ioe) {
			// Passed on unchanged without being declared
			throw rethrow(ioe);
		}
	}

	public void convertForTest(String company, String contract) throws B3Exception, FormParseException
	{
		Node node = b3fr.GetFormDefinition(company, contract);

		// For a contract "X", the raw form is written to b3_X.xml and the generated session to
		// ngui_X.xml.
		String fileName = new StringBuffer("b3_").append(contract).append(".xml").toString();
		DOMWriter nodeToString = new DOMWriter(fileName);
		nodeToString.print(node, 0);
		nodeToString.flush();

		m_sessionDef = SessionDefinition.create(node);

		Node doc = m_sessionDef.buildSession();

		fileName = new StringBuffer("ngui_").append(contract).append(".xml").toString();
		DOMWriter nodeToString2 = new DOMWriter(fileName);
		nodeToString2.print(doc, 0);
		nodeToString2.flush();
	}


	/**
	 * Returns the sessiondefinition object
	 * @return The session defenition
	 */
	 public SessionDefinition getSessionDefinition()
	 {
		 return m_sessionDef;
	 }

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
