package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.erp.server.formgen.baanerp.FormParseException;
import com.garrarix.bfe.erp.server.formgen.baanerp.SessionDefinition;
import com.garrarix.bfe.erp.server.formgen.baanerp.Util;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ParallelSessionCompiler;
import com.garrarix.bfe.webtop.server.lang.Contract;
import com.garrarix.bfe.webtop.server.util.DOMWriter;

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
 * This is a <code>Pipeline</code> for session forms.
 */
public abstract class SessionPipeline extends DHTMLGenerator
{
    //
    // Public operations
    //

    // only to set the category for logging
    private static org.apache.log4j.Category  log = org.apache.log4j.Category.getInstance( SessionPipeline.class );

    //
    // Protected operations
    //

    /**
     * Retrieve the dump of the form.
     *
     * @return          The dump of the form, as returned
     *                  by get.session.definition().
     * @exception ExecutionException
     *                  If there is a problem obtaining the dump.
     */
    protected abstract Node retrieveXFEDump() throws ExecutionException;

    /**
     * Tries to retrieve the form dump and caches it.
     *
     * @return          The form dump.
     * @exception ExecutionException
     *                  If there is a problem obtaining the dump.
     */
    protected Node getXFEDump() throws ExecutionException
    {
        // Once an ERRORLOG has been seen for this form, the dump is not fetched again. Callers get
        // null until startWithNewForm() clears the flag.
        if ( m_errorFoundInXFEDump )
            return null;

        if ( m_XFEDump == null )
        {
            // Fetching and checking happen together, so the dump is validated once per form. For
            // an ERRORLOG the check sets the error flag and then throws.
            m_XFEDump = retrieveXFEDump();
            checkXFEDumpForErrors();
        }

        return m_XFEDump;
    }

    /**
     * Returns the package combination that was retrieved with the XFE dump.
     *
     * @return          String containing the package combination.
     * @exception ExecutionException
     *                  If there is a problem obtaining the version
     *                  information, for instance because the XFE section
     *                  is absent from the XFE dump.
     */
    protected String getXFEVersionInfo() throws ExecutionException
    {
        // DOM getAttribute returns an empty string, not null, when PACK_COMB is absent.
        return getXFERootElement().getAttribute( "PACK_COMB" );
    }

    /**
     * Returns a 3-letter code indicating the language that is understood by
     * the XFE compiler backend.
     *
     * @exception ExecutionException
     *                  If the XFE compiler backend could not determine the
     *                  language code.
     */
    protected String getXFELanguageCode() throws ExecutionException
    {
        return getXFERootElement().getAttribute( "LANGUAGE_CODE" );
    }


    //
    // Parallel sessions
    //

    // Form IDs of the parallel sessions
    private static Hashtable s_parallelSessions = new Hashtable();
    /**
     * Only the keys matter: the Hashtable serves as a set of exact, case-sensitive form IDs, so
     * every value is an empty string.
     */
    static
    {
        s_parallelSessions.put( "tphrs3800m000", "" );
        s_parallelSessions.put( "tppdm1870m000", "" );
        s_parallelSessions.put( "tppin0810m000", "" );
        s_parallelSessions.put( "tppin0820m000", "" );
        s_parallelSessions.put( "tppin4810m000", "" );
        s_parallelSessions.put( "tpppc1821m000", "" );
        s_parallelSessions.put( "tpppc1841m000", "" );
        s_parallelSessions.put( "tpppc1881m000", "" );
        s_parallelSessions.put( "tpppc2811m000", "" );
        s_parallelSessions.put( "tpppc2816m000", "" );
        s_parallelSessions.put( "tpppc2850m000", "" );
        s_parallelSessions.put( "tpppc2880m000", "" );
        s_parallelSessions.put( "tpppc3840m000", "" );
        s_parallelSessions.put( "tpppc4811m000", "" );
        s_parallelSessions.put( "tpppc4850m000", "" );
        s_parallelSessions.put( "tpppc5840m000", "" );
        s_parallelSessions.put( "tppss6800m000", "" );
        s_parallelSessions.put( "tppss6805m000", "" );
        s_parallelSessions.put( "tppss6810m000", "" );
        s_parallelSessions.put( "tppss6850m000", "" );
        s_parallelSessions.put( "tpptc0821m000", "" );
        s_parallelSessions.put( "tpptc0822m000", "" );
        s_parallelSessions.put( "tpptc1810m000", "" );
        s_parallelSessions.put( "tpptc1812m000", "" );
        s_parallelSessions.put( "tpptc1835m000", "" );
        s_parallelSessions.put( "tpptc2810m000", "" );
        s_parallelSessions.put( "tpptc2812m000", "" );
        s_parallelSessions.put( "tpptc3801m000", "" );
    }

    /**
     * Returns true if the given session code is of a parallel session.
     *
     * @param formID    ID of the form, of the form <package><module><session>
     *                  (e.g. tppdm1500m000).
     */
    public static boolean isParallelSession( String formID )
    {
        // Hashtable rejects null keys, so a null formID throws NullPointerException instead of
        // returning false.
        return s_parallelSessions.containsKey( formID );
    }

    /**
     * Determines if the form being compiled is a parallel session.
     *
     * @exception ExecutionException
     *                  If the information about the form cannot be obtained.
     */
    private boolean isParallelSession() throws ExecutionException
    {
        return isParallelSession( getFormID() );
    }


    //
    // Template method implementations
    //

    /**
     * The target for which the forms are generated.
     */
    protected String getTarget()
    {
        return "erp";
    }

    /**
     * Returns an element from the XFE dump that corresponds to the header
     * section of an AFD form.
     *
     * @return          An element with the same name as the node that
     *                  contains the header information in FORM definitions.
     * @exception ExecutionException
     *                  If the header section does not exist or is empty.
     */
    protected final Element getXFEFormHeaderElement()
        throws ExecutionException
    {
        return (Element) Util.matchPath( getXFEDump(), "\\ROOT\\FORMS\\FORM\\HEADER" );
    }

    /**
     * True if X is the same as the 'TYPE' attribute of the session header.
     *
     * @param X         Something to be checked against the type of XFE dump.
     */
    private boolean xfeDumpTypeIs( String X ) throws ExecutionException
    {
        // Contract.require gets a message only when checking is on and X is null. With contracts
        // off the argument is always null.
        Contract.require( !Contract.isOff() && X == null ? "expected a valid form type" : null );
        // equalsIgnoreCase gives false for a null type, so a dump without a session header matches
        // no type and getControlsTypes falls back to all 4GL control types.
        return X.equalsIgnoreCase( getXFEDumpType() );
    }

    /**
     * Returns the 'TYPE' attribute from the session header. Used for
     * determining the types of controls available.
     *
     * @exception ExecutionException
     *                  If the XFE dump could not be obtained.
     */
    private String getXFEDumpType() throws ExecutionException
    {
        Element xfeHeaderElement = getXFEHeaderElement();
        // This null check lets a dump without a session header count as an unknown type instead of
        // failing.
        if ( xfeHeaderElement == null )
            return null;

        return xfeHeaderElement.getAttribute( "TYPE" );
    }

    /**
     * Returns an element from the XFE dump that corresponds to the header
     * section of an XFE dump.
     *
     * @return          An element with the same name as the node that
     *                  contains the header information in SESSION definitions.
     * @exception ExecutionException
     *                  If the XFE dump could not be obtained.
     */
    protected final Element getXFEHeaderElement() throws ExecutionException
    {
        return (Element) Util.matchPath( getXFEDump(), "\\ROOT\\SESSION\\HEADER" );
    }

    /**
     * Returns the <code>ROOT</code> element of the <code>XFEDump</code>.
     *
     * @exception ExecutionException
     *                  If the <code>ROOT</code> element could not be found.
     */
    protected final Element getXFERootElement() throws ExecutionException
    {
        return (Element) Util.matchPath( getXFEDump(), "\\ROOT" );
    }

    /**
     * Tells which types of GUI controls are to be generated for sessions.
     *
     * @exception ExecutionException
     *                  When the XFE dump cannot be obtained, or if the
     *                  dump's 'type' attribute is unknown.
     */
    // TODO make 4GL controls a different type, instead of individual types
    protected Enumeration getControlsTypes() throws ExecutionException
    {
        // parallel sessions don't need any controls at all
        if ( isParallelSession() )
            return new Vector().elements();

        // GBF controls are always the same
        if ( xfeDumpTypeIs( "GBF" ) )
            return singleElementEnumeration( "gbf" );

        // if for some reason it's not a GBF screen, we better play it
        // safe and assume it's 4GL
        if ( !xfeDumpTypeIs( "4GL" ) )
            return all4GLControlsTypes();

        // the rest is delegated to DHTMLGenerator
        return super.getControlsTypes();
    }

    /**
     * Returns an <code>Enumeration</code> containing the strings
     * "overview", "zoom", and "detail".
     */
    private static Enumeration all4GLControlsTypes()
    {
        // Built on the first call and shared afterwards. Each call returns a fresh Enumeration
        // over the same Vector, so that Vector must not be changed.
        if ( s_all4GLControlsTypes == null )
        {
            s_all4GLControlsTypes = new Vector();
            s_all4GLControlsTypes.addElement( "overview" );
            s_all4GLControlsTypes.addElement( "zoom" );
            s_all4GLControlsTypes.addElement( "detail" );
        }

        return s_all4GLControlsTypes.elements();
    }

    // cache, don't build the list in all4GLControlsTypes more than once.
    private static Vector s_all4GLControlsTypes;

    // cache for checkXFEDumpForErrors()
    private boolean m_errorFoundInXFEDump;

    // session code of the current form
    private String m_sessionCode;

    /**
     * This is the XFE dump.
     */
    private Node m_XFEDump;

    /**
     * Resets the cached form information before a new form is processed.
     */
    protected void startWithNewForm()
    {
        // Clear the caches of this class, then those of the superclasses
        m_sessionCode = null;
        m_XFEDump = null;
        // Without this reset, getXFEDump() would keep returning null for every later form.
        m_errorFoundInXFEDump = false;

        // The caches of this class are cleared before those of the superclass.
        super.startWithNewForm();
    }

    //
    // Template method implementations
    //

    /**
     * Returns true if some kind of special processing is required to
     * create the XMLFD.
     *
     * @see compileXMLFDSpecially
     */
    protected final boolean needsSpecialXMLFDCompiler()
        throws ExecutionException
    {
        // Only parallel sessions take the special path, which matches the precondition in
        // compileXMLFDSpecially().
        return isParallelSession();
    }

    /**
     * Called when the XMLFD is bypassed; sessions need nothing to be
     * done here.
     */
    protected final void compileBypassingXMLFD()
        throws IOException, ExecutionException
    {
    }

    /**
     * Generates the XMLFD using the special compiler.
     *
     * Only parallel sessions are supported; they are compiled with
     * the <code>ParallelSessionCompiler</code>.
     */
    protected final void compileXMLFDSpecially()
        throws IOException, ExecutionException
    {
        // Precondition: this is called only for parallel sessions. With contracts off the check is
        // skipped.
        Contract.require( !Contract.isOff() && !isParallelSession()
                          ? "only parallel session are supported in compileXMLFDSpecially()" : null );

        // optimized compiler for parallel sessions

        try
        {
            // TODO terrible mixing of Java I/O!
            Reader reader = xmlNodeToReader( retrieveXMLFormDefinition() );
            // The XMLFD DOM is serialized to text and parsed again because ParallelSessionCompiler
            // reads a SAX InputSource, not a DOM node.
            InputSource input = new InputSource( reader );

            // Output goes to the cached form writer, under the current form ID.
            ParallelSessionCompiler compiler = new ParallelSessionCompiler( getFormID(), getCachedFormPrintWriter() );
            compiler.exec( input );
        }
        catch ( SAXException e )
        {
            // SAX errors become backend-specific ExecutionExceptions. IOException passes through
            // unchanged.
            throw new ExecutionException( ExecutionException.Type.BACKEND_SPECIFIC, "Parallel session could not be compiled", e );
        }
    }

    private Reader xmlNodeToReader( Node node )
    {
        // The whole form definition is held in memory as a single string.
        StringWriter stringWriter = new StringWriter();
        DOMWriter domWriter = new DOMWriter( stringWriter );
        domWriter.setUnformatted( true );
        domWriter.print( node, 0 );
        stringWriter.flush();
        // Closing a StringWriter has no effect, but its close() declares IOException, hence the
        // catch.
        try {stringWriter.close();} catch ( Throwable never ) {never.printStackTrace();}

        return new StringReader( stringWriter.toString() );
    }

    /**
     * Builds the XMLFD from the XFE dump.
     *
     * @exception ExecutionException
     *                  If the XFE dump cannot be converted.
     */
    protected final Document retrieveXMLFormDefinition()
        throws ExecutionException
    {
        Node xfeDump = getXFEDump();

        try
        {
            // FormParseException is wrapped so that callers only see ExecutionException.
            return SessionDefinition.create( xfeDump ).buildSession();
        }
        catch ( FormParseException e )
        {
            throw new ExecutionException( ExecutionException.Type.BACKEND_SPECIFIC, "FD converter does not understand XFE dump", e );
        }
    }

    /**
     * Verifies that the required section is present in the
     * dumped information from XFE.
     *
     * @exception ExecutionException
     *                  If the XFE dump is an ERRORLOG, for instance
     *                  because the session does not exist, its form
     *                  does not exist, or it is not WebTop enabled.
     */
    private void checkXFEDumpForErrors()
    {
        // Returns normally only for a ROOT dump. An ERRORLOG always ends in an exception, carrying
        // either the known message key with the form ID or the collected details.
        String errorInfo = null;
        Element errorElement;
        Node node;

        //
        // an essential task: verify what type of responseName we got back
        //

        // Note that if it is a ROOT element, a certain number of
        // assumptions can be made regarding the structure of the XML
        // that is to follow.
        String responseName = m_XFEDump.getNodeName();
        // Precondition: the root tag is ROOT or ERRORLOG. With contracts off, any other tag is
        // handled like ERRORLOG.
        Contract.require( !Contract.isOff() && !responseName.equals( "ROOT" ) &&
                          !responseName.equals( "ERRORLOG" )
                          ? "root tag of XFE dump is not ROOT or ERRORLOG, but \"" + responseName + "\"" : null );
        // if the dump we got is ROOT, there's at least one of these:
        //   <SCREEN>, <SESSION>, <FORMS>, <MAPPINGS>, <ERRORLOG>
        if ( responseName.equals( "ROOT" ) )
            return;

        // We've gotten an ERRORLOG, and if we decide to generate
        // an exception, we need to describe the error in some detail.
        m_errorFoundInXFEDump = true;

        // Set to a message key when the error ID is a known one;
        // otherwise error is null when it's time to generate an exception.
        String error = null;

        errorInfo = "";
        // nexterr is empty before the first element and a newline after it, and every entry also
        // ends in a newline. Entries are therefore separated by a blank line: errors "A" and "B"
        // give "A\n\nB\n".
        String nexterr = "";
        // We needn't use elements, so we'll just dig the list of nodes.
        NodeList list = m_XFEDump.getChildNodes();
        // Only element children count; text and comment nodes between them are skipped.
        for ( int i = 0; i < list.getLength(); i++ )
        {
            node = list.item( i );
            if ( node instanceof Element )
            {
                errorElement = (Element) node;
                responseName = errorElement.getNodeName();

                errorInfo += nexterr;
                nexterr = "\n";
                if ( responseName.equals( "ERROR" ) )
                {
                    String ID = errorElement.getAttribute( "ID" );

                    // ID must be a decimal integer. A missing ID reads as an empty string, and
                    // Integer.valueOf then throws NumberFormatException.
                    switch ( Integer.valueOf( ID ).intValue() )
                    {
                    // Unlisted IDs leave error unchanged. When several known IDs appear, the last
                    // one decides the message key.
                    case 20:
                        error = "session.not.found";
                        break;
                    case 21:
                        error = "session.form.not.found";
                        break;
                    case 99:
                        error = "session.not.webtop.enabled";
                        break;
                    }

                    String description = errorElement.getAttribute( "DESCRIPTION" );
                    // getAttribute returns an empty string for a missing DESCRIPTION, so absent
                    // and empty descriptions are reported alike.
                    if ( description.equals( "" ) )
                    {
                        description = "[no description]";
                    }

                    errorInfo += description;
                }
                else
                {
                    if ( responseName.equals( "ROOT" ) )
                    {
                        // A nested ROOT adds version details only, never an error key.
                        String XFEVersion = errorElement.getAttribute( "XFE_VERSION" );
                        String packCombo = errorElement.getAttribute( "PACK_COMB" );

                        errorInfo += "XFE version: " + XFEVersion + "\n" +
                            "Package Combination: " + packCombo;
                    }
                    else
                    {
                        errorInfo += "Unknown tag in ERRORLOG: " + responseName;
                    }
                }
                errorInfo += "\n";
            }
        }

        // Finally generate the exception
        if ( error == null )
            throw new ExecutionException( ExecutionException.Type.BACKEND_SPECIFIC,
                                          "XFE returned one or more errors: \n" + errorInfo );
        else
            throw new ExecutionException( ExecutionException.Type.BACKEND_SPECIFIC,
                                          error,
                                          getFormID() );
    }

    /**
     * Builds a new one-element Vector on every call, unlike all4GLControlsTypes().
     */
    private static Enumeration singleElementEnumeration( Object type )
    {
        // create a vector containing the parameter
        Vector types = new Vector();
        types.addElement( type );

        // return its Enumeration
        return types.elements();
    }


}
