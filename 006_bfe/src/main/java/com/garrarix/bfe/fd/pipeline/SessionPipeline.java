/*
 * Fetches a session's XFE dump through the subclass's retrieveXFEDump, caches it per form and
 * turns an error report into an ExecutionException. From the dump's header TYPE, the form type and
 * a fixed table of parallel session codes, it picks one of three output paths. GBF and non-4GL
 * dumps copy an HTML template with SESSIONCODE substituted. Parallel sessions send the XML form
 * definition built from the dump to ParallelSessionCompiler. Other 4GL forms take their control
 * types from the superclass. The cached dump and the error flag are per-form state that
 * startWithNewForm clears before the next form.
 */
package com.garrarix.bfe.fd.pipeline;

import com.garrarix.bfe.fom.compiler.dhtml.ParallelSessionCompiler;
import com.garrarix.bfe.formgen.baanerp.FormParseException;
import com.garrarix.bfe.formgen.baanerp.SessionDefinition;
import com.garrarix.bfe.formgen.baanerp.Util;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.util.IOUtil;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.ParameterSubstitutionReader;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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

public abstract class SessionPipeline extends DHTMLGenerator {
	private static Log LOG = Log.create("SessionPipeline");

	/**
	 * Cached dump for the current form; null until the first getXFEDump call and again after
	 * startWithNewForm.
	 */
	private Node			m_XFEDump;
	private String			m_sessionCode;
	private String	        m_non4GLTemplatesDirectory	= null;
	/**
	 * Set once the dump's root is not ROOT; while set, getXFEDump returns null instead of fetching
	 * again.
	 */
	private boolean			m_errorFoundInXFEDump;
	
	/**
	 * Built on first use by all4GLControlsTypes; each call returns a new Enumeration over this
	 * same Vector.
	 */
	private static Vector   s_all4GLControlsTypes;
	/**
	 * Used as a set of session codes, where only the keys matter and every value is an empty
	 * string. Lookups are exact and case-sensitive.
	 */
	private static Hashtable s_parallelSessions = new java.util.Hashtable();
	
	static {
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

  private String getXFEDumpType() throws ExecutionException {
    Element header = getXFEHeaderElement();
    
    // A dump without a session header gives null, so xfeDumpTypeIs is false for every type and
    // bypassesXMLFD is true.
    return ((header == null) ? null : header.getAttribute("TYPE"));
  }
  
  private static Enumeration all4GLControlsTypes() {
    if (s_all4GLControlsTypes == null) {
      s_all4GLControlsTypes = new Vector();
	  
      s_all4GLControlsTypes.addElement("overview");
      s_all4GLControlsTypes.addElement("zoom");
      s_all4GLControlsTypes.addElement("detail");
    }
    
    return s_all4GLControlsTypes.elements();
  }
  
  public static boolean isParallelSession(java.lang.String id) 
  {
    // Hashtable.containsKey throws NullPointerException for a null id; any code not in the table,
    // e.g. "TPHRS3800M000" in upper case, gives false.
    return s_parallelSessions.containsKey(id);
  }
  
  private boolean isParallelSession() throws ExecutionException {
    return isParallelSession(getFormID());
  }
	
	protected String getTarget() {
		return "erp";
	}
	
	protected final Element getXFEFormHeaderElement() throws ExecutionException {
		// Backslash-separated path from the dump root down to the first form's HEADER element; the
		// result is cast to Element.
		return (Element) Util.matchPath(getXFEDump(), "\\ROOT\\FORMS\\FORM\\HEADER");
	}
	
	private boolean xfeDumpTypeIs(String type) throws ExecutionException {
		Contract.require(!Contract.isOff() && type == null ? "expected a valid form type" : null);
		
		// The comparison ignores case, so "4gl" matches a TYPE of "4GL". A null TYPE makes
		// equalsIgnoreCase return false.
		return type.equalsIgnoreCase(getXFEDumpType());
	}

	protected final Element getXFEHeaderElement() throws ExecutionException {
		return (Element) Util.matchPath(getXFEDump(), "\\ROOT\\SESSION\\HEADER");
	}
	
	protected final Element getXFERootElement() throws ExecutionException {
		return (Element) Util.matchPath(getXFEDump(), "\\ROOT");
	}
	
	protected String getXFELanguageCode() throws ExecutionException {
		return getXFERootElement().getAttribute("LANGUAGE_CODE");
	}
	
	/** 
	 * This method retrieves the form definition from XFE.
	 */
	protected abstract Node retrieveXFEDump() throws ExecutionException;
	
	protected final boolean bypassesXMLFD() throws ExecutionException {
		// GBF form types bypass even when the dump says 4GL; any other form bypasses unless its
		// dump TYPE is 4GL.
		return "gbf".equals(getFormTypeLowerCase()) || !xfeDumpTypeIs("4GL");
	}
	
	protected Node getXFEDump() throws ExecutionException {
		if (m_errorFoundInXFEDump)
			return null;
		
		if (m_XFEDump == null) {
			// The fetch and the check happen once per form, because the result is kept until
			// startWithNewForm clears it.
			m_XFEDump = retrieveXFEDump();
			// If the check throws, m_XFEDump stays assigned but the flag is set, so a later call
			// returns null until the next form starts.
			checkXFEDumpForErrors();
		}
		
		return m_XFEDump;
	}
		    
    private void checkXFEDumpForErrors() {
      String tagName = m_XFEDump.getNodeName();
        
      // The message is built only while contracts are on and the root tag is neither ROOT nor
      // ERRORLOG; with contracts off, an unexpected tag goes down the ERRORLOG path below.
      Contract.require(
        !Contract.isOff() && !tagName.equals("ROOT") && !tagName.equals("ERRORLOG")
          ? new StringBuffer()
            .append("root tag of XFE dump is not ROOT or ERRORLOG, but \"")
            .append(tagName)
            .append("\"")
            .toString()
          : null
      );
        
      if (tagName.equals("ROOT")) {
        return;
      }
      m_errorFoundInXFEDump = true;
        
      int id = 0;

      String errorLog = "";

      String line_sep = "";
      String id_line = "";
      String descr_line = "";
        
      NodeList childList = m_XFEDump.getChildNodes();
      for (int i = 0; i < childList.getLength(); i++) {
        Node child = childList.item(i);

        if (child instanceof Element) {
          Element err_info = (Element)child;
          String errOrVers = err_info.getNodeName();
            
          // No separator goes before the first element; every later element is preceded by one
          // extra newline.
          errorLog += line_sep;
          line_sep = "\n";
          if (errOrVers.equals("ERROR")) {
            // A missing or non-numeric ID makes parseInt throw NumberFormatException before any
            // ExecutionException is built.
            id = Integer.parseInt(err_info.getAttribute("ID"));

            // IDs other than 20, 21 and 99 leave id_line as it was, so a key set by an earlier
            // ERROR element is kept.
            switch (id) {
            case 20:
              id_line = "session.not.found";
              break;
            case 21: 
              //form.not.found
              id_line = "session.form.not.found";
              break;
            case 99: 
              //session not webtop enabled
              id_line = "session.not.webtop.enabled";
              break;
            }

            String descr = err_info.getAttribute("DESCRIPTION");
            if (descr.equals(""))
              descr_line = "[no description]";
            else
              descr_line = descr;

            errorLog += descr_line;
          }
          else if (errOrVers.equals("ROOT")) {
            String xfeVers = err_info.getAttribute("XFE_VERSION");
            String packComb = err_info.getAttribute("PACK_COMB");
            errorLog += "XFE version: " + xfeVers;
            errorLog += "\n";
            errorLog += "Package Combination: " + packComb;
          }
          else
            errorLog += ("Unknown tag in ERRORLOG: " + errOrVers);
          errorLog += "\n";
        }
      }

      // With children ROOT(XFE_VERSION=a, PACK_COMB=b) then ERROR(ID=21, DESCRIPTION=d), the log
      // is "XFE version: a\nPackage Combination: b\n\nd\n". Because id_line is
      // "session.form.not.found", the keyed exception with the form ID is thrown and the log is
      // dropped. The full log is used only when no known ID appeared.
      if (id_line.equals(""))
        throw new ExecutionException(
          ExecutionException.Type.BACKEND_SPECIFIC, 
          "XFE returned one or more errors: \n" + errorLog
        );
      else {
        throw new ExecutionException(
          ExecutionException.Type.BACKEND_SPECIFIC, id_line, getFormID()
        );
      }
    }
	
	/** 
	 * This method assumes that the form type is not "4GL", and
	 * consequently bypasses the DOM creation and XML transform phases.
	 * It expects attached parameters to manage all substitutions to generate
	 * the HTML page.
	 */
	protected final void compileBypassingXMLFD() throws IOException, ExecutionException {
		Contract.require(!Contract.isOff() && !bypassesXMLFD()
						 ? "compileBypassingXMLFD() should only be called when XMLFD bypassed" : null);

		// For a dump TYPE of "report", the file read is "REPORT-template.html" in the templates
		// directory.
		String typeName = "gbf".equals(getFormTypeLowerCase()) ? "GBF" : getXFEDumpType().toUpperCase();
		// The directory comes from getNon4GLTemplatesDirectory(), so the property fallback
		// applies when no directory was set explicitly.
		FileInputStream	in = new FileInputStream(new File(getNon4GLTemplatesDirectory(), typeName+"-template.html"));
		Reader r = new InputStreamReader(in);
		try {
		
		Hashtable	htParams = new Hashtable();
		htParams.put("SESSIONCODE", getFormID());
		
		// The template is read through a substitution layer that fills SESSIONCODE with the form
		// ID while it copies to the cached form writer.
		r = new ParameterSubstitutionReader(r, htParams);
		IOUtil.copyReaderToWriter(r, getCachedFormPrintWriter());
		} finally {
		// Closing the outermost reader is done in finally, so it also runs when the copy fails.
		r.close();
		}
	}

    /** 
     * This method compiles a parallel session: the XML form definition
     * built from the XFE dump is handed to the parallel session compiler,
     * which writes the resulting page to the cached form writer.
     */
    protected final void compileXMLFDSpecially() throws IOException, ExecutionException {
      Contract.require(!Contract.isOff() && !isParallelSession() 
                       ? "only parallel session are supported in compileXMLFDSpecially()" : null);
      try{
        /*
         * specific for parallel sessions
         */
        Reader r;
       
        // The compiler gets the cached form writer up front and writes the page into it during
        // exec.
        ParallelSessionCompiler parallelSessionCompiler = new ParallelSessionCompiler(getFormID(), getCachedFormPrintWriter());
        Node derXmlDump = retrieveXMLFormDefinition();
        // The DOM is serialized to a string and parsed again as a SAX InputSource, because the
        // compiler takes its input as an InputSource.
        r = xmlNodeToReader(derXmlDump);
        parallelSessionCompiler.exec(new InputSource(r));
        
      }catch(SAXException ex){
        throw new ExecutionException(
          ExecutionException.Type.BACKEND_SPECIFIC, 
          "Parallel session could not be compiled",
          ex
        );
      }
    }
	
	protected void startWithNewForm() {
		m_sessionCode = null;
		m_XFEDump = null;
		// Clearing the flag and the cache makes the next getXFEDump fetch and check the new form's
		// dump.
		m_errorFoundInXFEDump = false;
		
		super.startWithNewForm();
	}
	
	protected Enumeration getControlsTypes() throws ExecutionException {
    // parallel sessions do not support controls
    if (isParallelSession()){
      return new java.util.Vector().elements();
    }
		if (xfeDumpTypeIs("GBF"))
			return singleElementEnumeration("gbf");
		
		if (!xfeDumpTypeIs("4GL"))
			return all4GLControlsTypes();
		
		return super.getControlsTypes();
	}
	
	protected final Document retrieveXMLFormDefinition() throws ExecutionException {
		Node root = getXFEDump();
		SessionDefinition session;
		
		try {
			// A FormParseException from parsing or building the session is wrapped as a
			// backend-specific ExecutionException that keeps the cause.
			session = SessionDefinition.create(root);
			return session.buildSession();
		} catch (FormParseException ex) {
			throw new ExecutionException(ExecutionException.Type.BACKEND_SPECIFIC, "FD converter does not understand XFE dump", ex);
		}
	}
	
	protected String getXFEVersionInfo() throws ExecutionException {
		// Reads the same PACK_COMB attribute that the ERRORLOG version element reports, here from
		// the normal ROOT element.
		return getXFERootElement().getAttribute("PACK_COMB");
	}
	
	protected final boolean needsSpecialXMLFDCompiler() throws ExecutionException {
		// Only parallel sessions need it, which matches the precondition of compileXMLFDSpecially.
		return (isParallelSession());
	}

	private Reader xmlNodeToReader( Node doc) {
		try {
			StringWriter writer = new StringWriter();
			DOMWriter out = new DOMWriter(writer);

			out.setUnformatted(true);
			out.print(doc, 0);
			
			writer.flush();
			writer.close();
			// The whole document is kept in memory as one string and read back from there.
			return new StringReader(writer.toString());
		} catch (Throwable e) {
			// Any Throwable, checked or not, leaves unwrapped. sneakyThrow itself always throws,
			// and the throw keyword lets the method end without a return value.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Sets the non4GL template directory for the session compiler.
	 * @param dir the non4GL template directory
	 */
	public void setNon4GLTemplatesDirectory(String dir)
	{
		m_non4GLTemplatesDirectory = dir;
	}
	
	/**
	 * Returns the non4GL template directory for the session compiler.
	 * Unless set explicitly, the directory is the value of the property
	 * 'baanerp.forms.template.dir' of the WebServer.properties file.
	 *
	 * @return dir the non4GL template directory
	 */
	public String getNon4GLTemplatesDirectory() throws IOException
	{
		if(m_non4GLTemplatesDirectory != null)
		{
			return m_non4GLTemplatesDirectory;
		}
		
		PropertiesView propertiesConfig = null;
		try {
			// The IOException from WebServerProperties is replaced by a new IOException with a
			// fixed message.
			propertiesConfig = new WebServerProperties();
		} catch(IOException ioe) {
			throw new IOException("Error: WebServer.properties file could not be found!");
		}
		// The result is stored, so later calls and compileBypassingXMLFD() use it. The default
		// passed is null, so a missing property is reported below.
		m_non4GLTemplatesDirectory = 
			propertiesConfig.getProperty("baanerp.forms.template.dir", null);
		
		// The field stays null in this case, so the next call reads the properties again.
		if(m_non4GLTemplatesDirectory == null)
		{
			throw new IOException("Error: no templates directory specified in WebServer.properties file!");
		}
		
		return m_non4GLTemplatesDirectory;
	}
	
	private static Enumeration singleElementEnumeration(Object theElement) {
		Vector v = new Vector();
		v.addElement(theElement);
		return v.elements();
	}

	/**
	 * Rethrows the given throwable without wrapping it, even if it is a checked exception.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic type erasure makes the cast unchecked at run time, so a checked exception passes
		// through without being declared.
		throw (T) thrown;
	}
}
