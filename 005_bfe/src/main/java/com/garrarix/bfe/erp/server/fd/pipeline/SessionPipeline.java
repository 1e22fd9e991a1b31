package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.erp.server.formgen.baanerp.FormParseException;
import com.garrarix.bfe.erp.server.formgen.baanerp.SessionDefinition;
import com.garrarix.bfe.erp.server.formgen.baanerp.Util;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLException;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ModeNotPresentException;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ParallelSessionCompiler;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.DOMWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Semi-abstract pipeline class which knows how to convert a session, although
 * it does not know how to retrieve the necessary information from anywhere.
 * Subclasses must
 * implement these.
 * 
 */

public abstract class SessionPipeline extends DHTMLGenerator {
    private static org.apache.log4j.Category log = org.apache.log4j.Category
        .getInstance(SessionPipeline.class);
    private String m_sessionCode;
    private Node m_XFEDump; // To avoid multiple retrievals of the XFE dump.
    private Hashtable m_satelliteXFEDumps; // key is form ident of satellite session, value is node
    private boolean m_errorFoundInXFEDump; // true if an error has been detected in the XFE dump
    private static Vector s_all4GLControlsTypes;
    private static Hashtable s_parallelSessions = new Hashtable();
    static {
        // Only membership matters, so values are empty. Lookup compares the whole form ID exactly
        // and is case-sensitive.
        s_parallelSessions.put("tphrs3800m000", "");
        s_parallelSessions.put("tppdm1870m000", "");
        s_parallelSessions.put("tppin0810m000", "");
        s_parallelSessions.put("tppin0820m000", "");
        s_parallelSessions.put("tppin4810m000", "");
        s_parallelSessions.put("tpppc1821m000", "");
        s_parallelSessions.put("tpppc1841m000", "");
        s_parallelSessions.put("tpppc1881m000", "");
        s_parallelSessions.put("tpppc2811m000", "");
        s_parallelSessions.put("tpppc2816m000", "");
        s_parallelSessions.put("tpppc2850m000", "");
        s_parallelSessions.put("tpppc2880m000", "");
        s_parallelSessions.put("tpppc3840m000", "");
        s_parallelSessions.put("tpppc4811m000", "");
        s_parallelSessions.put("tpppc4850m000", "");
        s_parallelSessions.put("tpppc5840m000", "");
        s_parallelSessions.put("tppss6800m000", "");
        s_parallelSessions.put("tppss6805m000", "");
        s_parallelSessions.put("tppss6810m000", "");
        s_parallelSessions.put("tppss6850m000", "");
        s_parallelSessions.put("tpptc0821m000", "");
        s_parallelSessions.put("tpptc0822m000", "");
        s_parallelSessions.put("tpptc1810m000", "");
        s_parallelSessions.put("tpptc1812m000", "");
        s_parallelSessions.put("tpptc1835m000", "");
        s_parallelSessions.put("tpptc2810m000", "");
        s_parallelSessions.put("tpptc2812m000", "");
        s_parallelSessions.put("tpptc3801m000", "");
    }

    /**
     * Retrieves the HEADER element of the FORM element in the XFE dump
     */
    protected final Element getXFEFormHeaderElement() throws DHTMLGenerator.ExecutionException {
        String XPath = "\\ROOT\\FORMS\\FORM\\HEADER";
        return (Element) Util.matchPath(getXFEDump(), XPath);
    }

    /**
     * Retrieves the sub-type of the XFE dump (4GL or GBF).
     */
    private String getXFEDumpType() throws DHTMLGenerator.ExecutionException {
        Element header = getXFEHeaderElement();
        if (header == null) { return null; }
        return header.getAttribute("TYPE");
    }

    private boolean xfeDumpTypeIs(String xfeDumpType) throws DHTMLGenerator.ExecutionException {
        Contract.require(!Contract.isOff() && xfeDumpType == null ? "expected a valid form type" : null);
        // equalsIgnoreCase returns false for a null argument, so a dump without a SESSION HEADER
        // matches no type.
        return xfeDumpType.equalsIgnoreCase(getXFEDumpType());
    }

    /**
     * Retrieves the HEADER element of the SESSION element in the XFE dump
     */
    protected final Element getXFEHeaderElement() throws DHTMLGenerator.ExecutionException {
        String XPath = "\\ROOT\\SESSION\\HEADER";
        return (Element) Util.matchPath(getXFEDump(), XPath);
    }

    protected final Element getXFERootElement() throws DHTMLGenerator.ExecutionException {
        String XPath = "\\ROOT";
        return (Element) Util.matchPath(getXFEDump(), XPath);
    }

    protected String getXFELanguageCode() throws DHTMLGenerator.ExecutionException {
        return getXFERootElement().getAttribute("LANGUAGE_CODE");
    }
    
    protected abstract Node retrieveXFEDump() throws DHTMLGenerator.ExecutionException;

    /**
     * Indicates whether the form has to be converted by an old converter,
     * as the FD converter can't handle it,
     * 
     * @return  boolean
     */
    protected final boolean bypassesXMLFD() throws DHTMLGenerator.ExecutionException {
        //FIXME this is very back-end specific
        return "find".equals(getFormTypeLowerCase()) ||
            "gbf".equals(getFormTypeLowerCase()) ||
            "tm".equals(getFormTypeLowerCase()) || // Text mode sessions don't come through the FD pipeline
            xfeDumpTypeIs("4GL") == false;
    }

    protected abstract Node retrieveXFEDump(String formID) throws DHTMLGenerator.ExecutionException;

    /**
     * The dump is stored before it is checked. When the check throws, the error flag it sets makes
     * later calls return null instead of fetching the dump again.
     */
    protected Node getXFEDump() throws DHTMLGenerator.ExecutionException {
        // If an error has been found, we shouldn't be invoking this method
        if (m_errorFoundInXFEDump) { return null; }

        if (m_XFEDump == null) {
            m_XFEDump = retrieveXFEDump();
            checkXFEDumpForErrors();
        }
        return m_XFEDump;
    }

    /**
     * Returns whether the current form is an MMT session
     */
    public boolean isMMTSession() {
        Element windowTypeElement =
            (Element) Util.matchPath(getXFEDump(), "\\ROOT\\SESSION\\HEADER\\WINDOW_TYPE");
        if (windowTypeElement != null) {
            String windowTypeID = windowTypeElement.getAttribute("ID");
            // A missing ID attribute yields "" rather than null, so only the exact value "15"
            // marks an MMT session.
            if (windowTypeID != null && windowTypeID.equals("15")) { return true; }
        }
        return false;
    }

    /**
     * Checks the XFE dump <CODE>m_XFEDump</CODE> for errors and throws an Execution Exception if it contains errors
     */
    private void checkXFEDumpForErrors() {
        checkXFEDumpForErrors(m_XFEDump, null);
    }

    /**
     * Checks the given XFE dump for errors and throws an Execution Exception if it contains errors
     *
     * @param node The node to be checked
     * @param formID The form-id of the session
     */
    private void checkXFEDumpForErrors(Node node, String formID) {
        // The root element must be ROOT, meaning no error, or ERRORLOG, meaning a list of error
        // entries. Any other root is handled as an error log.
        String nodeName = node.getNodeName();
        Contract.require(!Contract.isOff() && nodeName.equals("ROOT") == false && nodeName.equals("ERRORLOG") == false
            ? "root tag of XFE dump is not ROOT or ERRORLOG, but \"" + nodeName + "\"" : null);

        // ROOT elements are comparable to NO_ERROR nodes
        if (nodeName.equals("ROOT")) { return; }

        // The flag is set before any exception is thrown, so every later call to getXFEDump or
        // getSatelliteXFEDump for this form returns null until startWithNewForm clears it.
        m_errorFoundInXFEDump = true;
        String errorType = null;
        String errorMessage = "";
        String errorMessageSep = "";

        //Loop through all child elements of the error log and build the
        //error message; the error type is taken from the last recognised
        //ERROR element
        NodeList errorsList = node.getChildNodes();
        for (int i = 0; i < errorsList.getLength(); i++) {
            Node errorNode = errorsList.item(i);

            if (errorNode instanceof Element) {
                Element currentNode = (Element)errorNode;
                nodeName = currentNode.getNodeName();
                // The separator is added only from the second element onward. Together with the
                // newline added after each entry, this leaves a blank line between entries. For
                // example, descriptions A and B give "A\n\nB\n".
                errorMessage = errorMessage + errorMessageSep;
                errorMessageSep = "\n";

                if (nodeName.equals("ERROR")) {
                    // Integer.valueOf throws NumberFormatException if the ID attribute is missing,
                    // which yields "", or is not numeric. An unknown ID leaves errorType as it
                    // was, so the last recognised ERROR decides the key.
                    switch (Integer.valueOf(currentNode.getAttribute("ID"))) {
                        case 20:
                            errorType = "session.not.found";
                            break;
                        case 21:
                            errorType = "session.form.not.found";
                            break;
                        case 99:
                            errorType = "session.not.webtop.enabled";
                            break;
                        default:
                            break;
                    }
                    String errorDescription = currentNode.getAttribute("DESCRIPTION");
                    if (errorDescription.equals("")) {
                        errorDescription = "[no description]";
                    }
                    errorMessage += errorDescription;
                }
                else if (nodeName.equals("ROOT")) {
                    String packComb = currentNode.getAttribute("PACK_COMB");
                    String xfeVersion = currentNode.getAttribute("XFE_VERSION");
                    errorMessage += "XFE version: " + xfeVersion + "\n";
                    errorMessage += "Package Combination: " + packComb;
                }
                else {
                    errorMessage += "Unknown tag in ERRORLOG: " + nodeName;
                }
                errorMessage += "\n";
            }
        }

        // With no recognised ERROR the exception carries the whole collected text. Otherwise it
        // carries only the message key and the form ID.
        if (errorType == null) {
            throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC,
                "XFE returned one or more errors: \n" + errorMessage);
        }
        else {
            // A null form ID means the main dump was checked, so the requested form ID is
            // reported.
            if (formID == null) {
                formID = getFormID();
            }
            throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC,
                errorType, formID);
        }
    }

    protected final void compileBypassingXMLFD() throws IOException, DHTMLGenerator.ExecutionException {
        // For now LEGACY sessions do nothing here.
    }

    protected final void compileXMLFDSpecially() throws IOException,
                                                        DHTMLGenerator.ExecutionException,
                                                        ModeNotPresentException,
                                                        DHTMLException {
        // Callers must first check needsSpecialXMLFDCompiler. A parallel session wins over an MMT
        // session because it is tested first.
        Contract.require(!Contract.isOff() && !isParallelSession() && !isMMTSession()
            ? "only parallel sessions and MMT sessions are supported in compileXMLFDSpecially()" : null);

        if (isParallelSession()) {
            try {
                Document formXML = retrieveXMLFormDefinition();

                new ParallelSessionCompiler(getFormID(), getCachedFormPrintWriter())
                    .exec(new InputSource(xmlNodeToReader(formXML)));
            }
            catch (SAXException e) {
                throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC,
                    "Parallel session could not be compiled", e);
            }
        }
        else if (isMMTSession()) {
            // A new table is made for each MMT compile, so satellite dumps from an earlier form
            // are never reused.
            m_satelliteXFEDumps = new Hashtable(10);
            MMTProcessor mmtProcessor = new MMTProcessor(this);
            mmtProcessor.compileMMTSession();
        }
    }

    /**
     * Clears all cached per-form state, including the error flag, so the next form fetches its own
     * dumps.
     */
    protected void startWithNewForm() {
        m_sessionCode = null;
        m_XFEDump = null;
        m_satelliteXFEDumps = null;
        m_errorFoundInXFEDump = false;
        super.startWithNewForm();
    }

    /**
     * The shared vector is filled once, and each call returns a new enumeration over overview,
     * zoom and detail.
     */
    private static Enumeration all4GLControlsTypes() {
        if (s_all4GLControlsTypes == null) {
            s_all4GLControlsTypes = new Vector();
            s_all4GLControlsTypes.addElement("overview");
            s_all4GLControlsTypes.addElement("zoom");
            s_all4GLControlsTypes.addElement("detail");
        }
        return s_all4GLControlsTypes.elements();
    }

    public static boolean isParallelSession(String formID) {
        return s_parallelSessions.containsKey(formID);
    }

    /**
     * Retrieves the model of the requested satellite session in XML format
     */
    protected final Document retrieveSatelliteXMLFormDefinition(String formID) throws DHTMLGenerator.ExecutionException {
        Node XFEDump = getSatelliteXFEDump(formID);

        try {
            return SessionDefinition.create(XFEDump).buildSession();
        }
        catch (FormParseException e) {
            throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC,
                "FD converter does not understand XFE dump",
                e);
        }
    }

    private boolean isParallelSession() throws DHTMLGenerator.ExecutionException {
        return isParallelSession(getFormID());
    }

    /**
     * Need to redefine this to cope with the situation wherein the current
     * form is a parallel session.
     */
    protected Enumeration getControlsTypes() throws DHTMLGenerator.ExecutionException {
        // The parallel check uses only the form ID, so no XFE dump is fetched for parallel
        // sessions. A type that is neither GBF nor 4GL, including a missing header, falls through
        // to all three 4GL control types.
        if (isParallelSession()) {
            return new Vector().elements(); // Return empty enumeration.
        }
        else if (xfeDumpTypeIs("GBF")) {
            return singleElementEnumeration("gbf");
        }
        else if (xfeDumpTypeIs("4GL")) {
            return super.getControlsTypes();
        }
        else {
            return all4GLControlsTypes();
        }
    }

    /**
     * Retrieves the model of the requested form in XML format
     *
     * @return xmlFormDefinition of the requested model
     */
    protected final Document retrieveXMLFormDefinition() throws DHTMLGenerator.ExecutionException {
        Node XFEDump = getXFEDump();

        try {
            return SessionDefinition.create(XFEDump).buildSession();
        }
        catch (FormParseException e) {
            throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC,
                "FD converter does not understand XFE dump",
                e);
        }
    }

    protected Node getSatelliteXFEDump(String formID) throws DHTMLGenerator.ExecutionException {
        // If an error has been found, we shouldn't be invoking this method
        if (m_errorFoundInXFEDump) { return null; }

        // The satellite table exists only after the MMT branch of compileXMLFDSpecially has run,
        // and startWithNewForm sets it back to null. Hashtable.put throws NullPointerException if
        // retrieveXFEDump returns null.
        Node XFEDump = (Node) m_satelliteXFEDumps.get(formID);
        if (XFEDump == null) {
            XFEDump = retrieveXFEDump(formID);
            m_satelliteXFEDumps.put(formID, XFEDump);
            checkXFEDumpForErrors(XFEDump, formID);
        }
        return XFEDump;
    }
   
    protected final boolean needsSpecialXMLFDCompiler() throws DHTMLGenerator.ExecutionException {
        return isParallelSession() || isMMTSession();
    }

    /**
     * Retrieves the XFE version information.
     *
     * @return	the PACK_COMB attribute of the ROOT element of the XFE dump.
     */
    protected String getXFEVersionInfo() throws DHTMLGenerator.ExecutionException {
        // Calls getXFEDump, so asking for version info may trigger the B3 retrieval.
        return getXFERootElement().getAttribute("PACK_COMB");
    }
    private Reader xmlNodeToReader(Node XMLDocument) {
        StringWriter strWriter = new StringWriter();

        // Use a DOM writer to write the XML to the string writer
        DOMWriter  domWriter = new DOMWriter(strWriter);
        domWriter.setUnformatted(true);
        domWriter.print(XMLDocument, 0);
        
        strWriter.flush();
        try {
            strWriter.close();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
        // The closing exception is only printed. The text already written is still returned.
        return new StringReader(strWriter.toString());
    }

    //----------------------------------------------------------------------------------------------
    // Miscellaneous utilities
    //----------------------------------------------------------------------------------------------
    private static Enumeration singleElementEnumeration(Object element) {
        Vector vector = new Vector();
        vector.addElement(element);
        return vector.elements();
    }

    protected String getTarget() {
        return "erp";
    }
}
