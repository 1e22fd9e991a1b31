/*
 * Merges a controller session and its satellite sessions into one generated script and stores it
 * in the form cache. compileMMTSession drives the run: it compiles the controller form in "detail"
 * mode, then each satellite form in its overview mode. Each generated line is rewritten so that a
 * satellite's variables, data source, commands and titles carry its number instead of 0. The
 * rename map m_vars is created by the controller pass, then cleared and reused for each satellite.
 * m_titles must be allocated before any satellite is compiled, because each satellite stores its
 * titles there and its setTitle line reads them back.
 */
package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.erp.server.formgen.baanerp.Util;
import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.IFormSource;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLException;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormCompiler;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormOutputTarget;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ModeNotPresentException;
import com.garrarix.bfe.webtop.server.fom.parser.XMLFormSource;
import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.webtop.server.util.FormCacheManager;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

 public class MMTProcessor {

  /**
   * Supplies the form source, XFE dumps, cache target, language code, version info and form ID;
   * set once by the constructor.
   */
  SessionPipeline m_sessionPipeline;

  // variable renames (old name -> new name)
  Hashtable m_vars;
  int m_widgetIndexMax = 0;

  // titles per session
  String[][] m_titles;

  /**
   * Looks up the cache entry by target, language code, version info, form ID and directory layout,
   * then writes the whole buffer with one println. A failing lookup is rethrown as a
   * GENERATOR-type ExecutionException with the IOException as cause.
   */
  private void writeHtmlToFormCache(StringBuffer sb, String formID) throws IOException {
    CachedForm form;
    try {
      form = FormCacheManager.getForm(m_sessionPipeline.getTarget(), m_sessionPipeline.getLanguageCode(), m_sessionPipeline.getVersionInfo(), formID, m_sessionPipeline.getUseDeepDirectoryStructure());
    } catch (IOException e) {
      throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.GENERATOR, "Could not get cache file to write DHTML form to", e);
    }
    PrintWriter writer = form.getWriter();
    writer.println(sb);
    writer.flush();
    writer.close();

  }

  /**
   * Takes the ID attribute of each DESCRIPTION under HEADER\LABEL_OF_OBJECT whose CONTEXT is
   * "general" or "description" (case ignored); when several match, the last one wins. The pair is
   * stored at m_titles[index], so the array must already have that row.
   */
  private void storeSessionTitlesForSatellite(int index, Node xfeDump) throws DHTMLGenerator.ExecutionException {

    // get title from satellite
    String general = "";
    String description = "";
    Element xfeSatellite = (Element) Util.matchPath(xfeDump, "\\ROOT\\FORMS\\FORM\\HEADER\\LABEL_OF_OBJECT");
    if (xfeSatellite != null) {
      NodeList children = xfeSatellite.getElementsByTagName("DESCRIPTION");
      for (int i = 0; i < children.getLength() ; i++ ){
        Element fieldsElem = (Element) children.item(i);        

        String id = fieldsElem.getAttribute("ID");
        String context = fieldsElem.getAttribute("CONTEXT");
                
        if (context.equalsIgnoreCase("description")) {
          description = id;          
          
        }
        else if (context.equalsIgnoreCase("general")) {
          general = id;
        }

      }

    }

    // getAttribute returns an empty string, not null, for a missing ID, so this branch runs
    // whenever no general title was found; only the trimmed value of the DESCRIPTION tag's first
    // child node is used.
    if ((general==null || general.equals("")) ) {        
      // fall back to the text of the header's DESCRIPTION tag
      Element headerXFE = (Element) Util.descendTag((Element) Util.matchPath(xfeDump, "\\ROOT\\FORMS\\FORM\\HEADER"), "DESCRIPTION");
      if (headerXFE != null && headerXFE.hasChildNodes() ) {
        general = headerXFE.getFirstChild().getNodeValue().trim();
      } else {
        general = "";
      }      
    }
    if(general==null)
      general = "";
    if(description==null)
      description = "";
    //store the found titles for later use....
    m_titles[index] = new String[]{general, description};
  }

  /**
   * Returns the value of the first child of the first element with this tag name anywhere below
   * fieldElem; the tag must exist and have a child node.
   */
  private String getFieldChildElem(Element fieldElem, String name) {
    return ((Element) fieldElem.getElementsByTagName(name).item(0)).getFirstChild().getNodeValue();
  }

  private StringBuffer compileToString(IFormSource inputSource, String parameter) throws IOException, DHTMLGenerator.ExecutionException, ModeNotPresentException, DHTMLException {
    StringWriter outputBuffer = new StringWriter();
    DHTMLFormCompiler compiler = new DHTMLFormCompiler();
    DHTMLFormOutputTarget outputTarget = new DHTMLFormOutputTarget(new PrintWriter(outputBuffer));
    compiler.compile(inputSource, parameter, outputTarget);
    return outputBuffer.getBuffer();

  }

  public MMTProcessor(SessionPipeline m_parent) {
    m_sessionPipeline = m_parent;
  }

  /**
   * Filters the controller's "detail" script line by line. The handler is switched to 'mmt', the
   * session button bar command is dropped, and the title call gets the controller's description as
   * an extra argument. Every other line goes through findNewVariable with session 0 and then
   * through substituteVariables. This method creates m_vars, so it must run before any satellite
   * is compiled.
   */
  private StringBuffer compileControllerSession() throws IOException, DHTMLGenerator.ExecutionException, ModeNotPresentException, DHTMLException {
    //where to store replacements for the controller's variables
    m_vars = new Hashtable(100);

    IFormSource formSource = m_sessionPipeline.getFormSource();
    StringBuffer sb = compileToString(formSource, "detail");

    BufferedReader br = new BufferedReader(new StringReader(sb.toString()));
    StringBuffer sbOut = new StringBuffer("//------------ controller (" + m_sessionPipeline.getFormID() + ") -----------\n");

    String line = br.readLine();
    while (line != null) {
      boolean write = true;
      String printLine = line;

      if (line.indexOf("new ERPHandler") >= 0) {
        printLine = StringUtil.replace(line, "'detail'", "'mmt'");

      } else if (line.indexOf("form.addCommand('sessionbuttonbar'") >= 0) {
        write = false; // the session button bar is left out
      } else if (line.indexOf("application.setTitle") >= 0) {
        //find out the description 
        String title = this.getSecondSessionTitle();
        //get last part, and add new title
        printLine = StringUtil.replace(line, ");", ",'" + StringUtil.escape(title, '\'') + "');");
      } else {
        // Example: "var w3 = ..." becomes "var w0_3 = ..." and records w3 -> w0_3, so a later
        // "form.add(w3);" is written as "form.add(w0_3);".
        printLine = substituteVariables(findNewVariable(line, 0, m_vars), m_vars);
      }

      if (write) {
        sbOut.append(printLine);
        sbOut.append("\n");
      }
      line = br.readLine();
    }

    return sbOut;

  }

  //finds the overview mode to use: "overview" if present, otherwise the "overview_N" with the lowest N
  private String getOverviewType(Form form) {
    Vector overviewTypes = new Vector();

    Enumeration ovEnum = form.getControlsTypes();

    while (ovEnum.hasMoreElements()) {
      String uiType = (String) ovEnum.nextElement();

      if (uiType.startsWith("overview")) {
        overviewTypes.addElement(uiType);
      }


    }

    String outputType = "overview";


    if (!overviewTypes.contains(outputType)) { //No simple "overview" mode available, choose "overview_1" or so
      int lowestType = -1; //first

      for (ovEnum = overviewTypes.elements(); ovEnum.hasMoreElements() ;) {
        String curOverview = (String) ovEnum.nextElement();
        // Every overview type other than the plain one needs an integer after its first
        // underscore; for overview_3 and overview_1 the lowest is 1.
        int curOverviewOrder = Integer.parseInt(curOverview.substring(curOverview.indexOf('_') + 1));
        if (lowestType == -1 || curOverviewOrder < lowestType)
          lowestType = curOverviewOrder;
      }

      outputType = (String) overviewTypes.elementAt(overviewTypes.indexOf("overview_" + lowestType));


    }
    return outputType;
  }

  public static void main(String[] args) {


  }

  /**
   * Unlike the satellite title lookup, the first DESCRIPTION with CONTEXT "description" wins here;
   * "" is returned when there is none.
   */
  private String getSecondSessionTitle() throws DHTMLGenerator.ExecutionException {
    Element controllerXFE = (Element) Util.matchPath(m_sessionPipeline.getXFEDump(), "\\ROOT\\FORMS\\FORM\\HEADER\\LABEL_OF_OBJECT");
    if (controllerXFE != null) {
      NodeList children = controllerXFE.getElementsByTagName("DESCRIPTION");
      for (int i = 0; i < children.getLength() ; i++ ){
        Element fieldsElem = (Element) children.item(i);        
        String description = fieldsElem.getAttribute("ID");
        String context = fieldsElem.getAttribute("CONTEXT");
        if (context.equalsIgnoreCase("description"))
          return description;
      }
    }    
    return "";
  }

  /**
   * A key is replaced only where it stands as a whole token: the line start or one of , space ' (
   * [ must come before it, and the line end or one of , space ' ) ] [ . ; must follow it. On a
   * match, the text since the last replacement is copied, the new name is appended and the scan
   * jumps past the key. With w3 -> w0_3, "f(w3);" gives "f(w0_3);", while "w31" and "x=w3" stay
   * unchanged.
   */
  private String substituteVariables(String line, Hashtable vars) {
    StringBuffer result = new StringBuffer();
    int index = 0, offset = 0;
    // One pass over the original line, so a replaced name is never renamed again by another key.
    while (index < line.length()) {
      String found = null;
      Enumeration keys = vars.keys();
      while (found == null && keys.hasMoreElements()) {
        String replacee = (String) keys.nextElement();
        if (!line.startsWith(replacee, index))
          continue;
        char previous = index > 0 ? line.charAt(index - 1) : ' ';
        char postFix = index + replacee.length() < line.length() ? line.charAt(index + replacee.length()) : ' ';
        if (
                (postFix == ',' || postFix == ' ' || postFix == '\'' || postFix == ')' || postFix == ']' || postFix == '[' || postFix == '.' || postFix == ';')
                &&
                (previous == ',' || previous == ' ' || previous == '\'' || previous == '(' || previous == '[')

          ) {
          found = replacee;
        }
      }
      if (found != null) {
        result.append(line.substring(offset, index));
        result.append((String) vars.get(found));
        index += found.length();
        offset = index;
      } else {
        index++;
      }
    }
    result.append(line.substring(offset));
    return result.toString();
  }

  /**
   * Backslashes are doubled before quotes are escaped, so the backslash put in front of a quote is
   * not doubled again; a"b\ becomes a\"b\\.
   */
  private String escapeQuotes(String s) {
    return StringUtil.replace(StringUtil.replace(s, "\\", "\\\\"), "\"", "\\\"");
  }

  /**
   * Renumbers one satellite's script for the 1-based sessionNr. When called from
   * compileMMTSession, vars is the same table as m_vars, so the clear keeps renames from the
   * controller or an earlier satellite out. Titles are stored before the compile so the setTitle
   * branch can read them.
   */
  private StringBuffer compileSatelliteSession(String sessionCode, int sessionNr, Hashtable vars) throws IOException, DHTMLGenerator.ExecutionException, ModeNotPresentException, DHTMLException {
    m_vars.clear();
    m_vars.put("d0", "d" + sessionNr); // each satellite gets its own data source variable

    IFormSource formSource = new XMLFormSource(m_sessionPipeline.retrieveSatelliteXMLFormDefinition(sessionCode));

    storeSessionTitlesForSatellite(sessionNr - 1, m_sessionPipeline.getSatelliteXFEDump(sessionCode));

    String mode = getOverviewType(formSource.getForm());

    StringBuffer sb = compileToString(formSource, mode);

    BufferedReader br = new BufferedReader(new StringReader(sb.toString()));
    StringBuffer sbOut = new StringBuffer("\n\n//------------ satellite " + sessionNr + " (" + sessionCode + ")-----------\n");


    String line = br.readLine();

    while (line != null) {
      boolean write = true;
      String printLine = line;

      if (line.indexOf("new ERPHandler") > -1) {
        // skip the handler creation together with the line that follows it
        br.readLine();
        write = false;
      } else if (line.indexOf("var u_") >= 0 || line.indexOf(".setDataSource") >= 0) {
        // remove all lines containing reference to u_record
        write = false;
      } else if (line.indexOf("new DataSource(") >= 0) {
        // Only a line containing this exact text is renumbered; for satellite 3, "var d0 = new
        // DataSource('0" becomes "var d3 = new DataSource('3". This branch skips renaming, while
        // other lines reach d0 through the d0 -> dN entry.
        printLine = StringUtil.replace(line, "var d0 = new DataSource('0", "var d" + sessionNr + " = new DataSource('" + (sessionNr));
      } else if (line.indexOf("application.getERPCommands('0')") >= 0) {
        printLine = StringUtil.replace(line, "'0'", "'" + sessionNr + "'");
      } else if (line.indexOf("application.setTitle") >= 0) {
        // The whole line is replaced, and the trailing newline plus the one appended below leave
        // an empty line after it.
        printLine = "application.setTitle(" + sessionNr + ",\"" + escapeQuotes(m_titles[sessionNr - 1][0]) + "\",\"" + escapeQuotes(m_titles[sessionNr - 1][1]) + "\");\n";
      } else if (line.indexOf(".addSortOrder('") >= 0) {
        printLine = StringUtil.replace(line, ".addSortOrder('0", ".addSortOrder('" + (sessionNr));

      } else if (line.indexOf("form.addSeparator(") >= 0) {
        printLine = StringUtil.replace(line, "'0'", "'" + sessionNr + "'");

      } else if (line.indexOf("form.addFakeCommand(") >= 0) {
        printLine = StringUtil.replace(line, "'0'", "'" + sessionNr + "'");
      } else {
        if (line.indexOf(".addCommand") >= 0 || line.indexOf(".newCommand") >= 0) {
          //append the satellite number as an extra argument of the command
          line = StringUtil.replace(line, ");", ", '" + sessionNr + "');");
        }
        // For satellite 2, "var w3" becomes "var w2_3" and "var c0" becomes "var c2"; a command
        // line has already been given its extra '2' argument at this point.
        printLine = substituteVariables(findNewVariable(line, sessionNr, vars), vars);
      }

      if (write) {
        sbOut.append(printLine);
        sbOut.append("\n");
      }
      line = br.readLine();
    }


    return sbOut;
  }

  /**
   * Joins SAT_PACKAGE, SAT_MODULE and SAT_SESSION for each FIELDS element, in document order. A
   * missing SATELLITE_SESSIONS element becomes a BACKEND_SPECIFIC ExecutionException, while no
   * FIELDS elements give an empty array.
   */
  private String[] getSatelliteSessionCodes() throws DHTMLGenerator.ExecutionException {

    Element xfeSatellitesElem = (Element) Util.matchPath(m_sessionPipeline.getXFEDump(), "\\ROOT\\FORMS\\FORM\\CHILDREN\\SATELLITE_SESSIONS");
    if (xfeSatellitesElem == null) {
      throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC, "No satellites defined in XFE dump");
    }
    NodeList children = xfeSatellitesElem.getElementsByTagName("FIELDS");

    String[] satelliteSessionCodes = new String[children.getLength()];

    for (int i = 0; i < children.getLength() ; i++ ){
      Element fieldsElem = (Element) children.item(i);
      // the index number must be numeric, its value is not used
      Integer.parseInt(getFieldChildElem(fieldsElem, "INDEX_NUMBER"));
      String satellitePackage = getFieldChildElem(fieldsElem, "SAT_PACKAGE");
      String satelliteModule = getFieldChildElem(fieldsElem, "SAT_MODULE");
      String satelliteSession = getFieldChildElem(fieldsElem, "SAT_SESSION");

      satelliteSessionCodes[i] = satellitePackage + satelliteModule + satelliteSession;
    }

    return satelliteSessionCodes;

  }

  /**
   * The name runs from after the first "var " to the next space, so a space must follow it. c0
   * becomes c plus the session number. Names starting with CMD_, w, c or g, or equal to groups,
   * get the session number after that prefix, plus "_" and the rest of the name when there is a
   * rest. For session 2: CMD_OK -> CMD_2_OK, groups -> groups2, w7 -> w2_7. One-character names
   * and any other names are left unchanged and not recorded.
   */
  private String findNewVariable(String line, int sessionNr, Hashtable vars) {
    int vari = line.indexOf("var ");
    if (vari >= 0) {
      // Find new variable
      String oldVar, newVar, commonPrefix;

      oldVar = line.substring(vari + 4, line.indexOf(' ', vari + 4));
      newVar = null;
      commonPrefix = null;

      if (oldVar.equals("c0")) {
        newVar = "c" + sessionNr;
      } else if (oldVar.length() == 1) {
        return line; //ignore ONE-char variables i.e. u
      } else if (oldVar.startsWith("CMD_")) {
        commonPrefix = "CMD_";
        // Widget:
      } else if (oldVar.startsWith("w")) {
        commonPrefix = "w";
      } else if (oldVar.startsWith("c")) {
        commonPrefix = "c";
      } else if (oldVar.equals("groups")) {
        commonPrefix = "groups";
      } else if (oldVar.startsWith("g")) {
        commonPrefix = "g";
      } else {
        return line;
      }

      if (newVar == null) {
        String postfix = oldVar.substring(commonPrefix.length());
        if (postfix.length() == 0) {
          newVar = commonPrefix + sessionNr;
        } else {
          newVar = commonPrefix + sessionNr + "_" + postfix;
        }

        // Only the controller pass tracks the largest widget number, which requires the part after
        // w to be an integer.
        if (sessionNr == 0 && commonPrefix.equals("w")) {
          int wi = Integer.parseInt(postfix);
          if (sessionNr == 0 && wi > m_widgetIndexMax) {
            m_widgetIndexMax = wi;
          }
        }

      }
      vars.put(oldVar, newVar);
      return StringUtil.replace(line, "var " + oldVar, "var " + newVar);
    }
    return line;
  }

  /**
   * Satellites are numbered from 1 in the order getSatelliteSessionCodes returns them. The first
   * one is compiled before the loop, so at least one satellite code is required.
   */
  public void compileMMTSession() throws IOException, DHTMLGenerator.ExecutionException, ModeNotPresentException, DHTMLException {

    StringBuffer sb = compileControllerSession();

    String[] satelliteSessionCodes = getSatelliteSessionCodes();
    boolean[] sessionOK = new boolean[satelliteSessionCodes.length];

    m_titles = new String[satelliteSessionCodes.length][2];
    // This is the same table as m_vars, not a copy, so each satellite's clear also empties it.
    Hashtable vars = m_vars;
    StringBuffer c1 = compileSatelliteSession(satelliteSessionCodes[0], 1, vars);
    sessionOK[0] = !c1.toString().equals("");
    sb.append(c1);

    for (int i = 1; i < satelliteSessionCodes.length; i++) {
      StringBuffer c = compileSatelliteSession(satelliteSessionCodes[i], i + 1, m_vars);
      sb.append(c);
      sessionOK[i] = !c.toString().equals("");
    }

    // display an error if one of the sessions could not be created
    boolean errorInSession = false;
    for (int i = 0; i < sessionOK.length; i++) {
      if (!sessionOK[i]) {
        errorInSession = true;
        break;
      }
    }
    if (errorInSession) {
      sb.append("\nvar messageBox = new top.CMessageBox ( frameWork.getResource('WT_MESSAGE.mmtfailure') ," +
              "application.title,'error.gif' );\n");
      sb.append("messageBox.addButton ( frameWork.getResource('OK'),1 );\n");
      sb.append("messageBox.open ();\n");
    }

    // Create tabs for the satellite sessions:
    sb.append("\n\n//------ create tabs for (all) satellite sessions ------\n");
    String tabName = "w_sat";
    sb.append("var " + tabName + " = new XTab('" + tabName + "', true, [");
    // Tab N's text is the satellite's general title, and its container cN is the name the
    // satellite's c0 was renamed to.
    for (int i = 0; i < satelliteSessionCodes.length; i++) {
      if (sessionOK[i]) {
        String containerName = "c" + (i + 1);
        sb.append("{ text: '" + StringUtil.escape(m_titles[i][0], '\'') + "', container: " + containerName);
        sb.append(", containerId: '" + containerName + "', satelliteId: '" + (i + 1) + "', commands: [] }");

        if (i < satelliteSessionCodes.length - 1 && sessionOK[i + 1])
          sb.append(",\n");
      } else {// a comma is only needed when an earlier tab was written and a next one follows
        sb.append("\n //could not create satellite tab for c" + (i + 1) + " with sessioncode " + satelliteSessionCodes[i] + "\n");
        // With results OK, failed, OK, no comma follows tab 1 because tab 2 failed, so the comma
        // is written here after the note for tab 2.
        if (i > 0 && i < satelliteSessionCodes.length - 1 && sessionOK[i + 1]) {
          boolean commaMustBePrinted = false;
          for (int j = 0; j < i; j++) {
            if (sessionOK[j]) {
              commaMustBePrinted = true;
              break;
            }
          }
          if (commaMustBePrinted)
            sb.append(",");
        }
      }
    }
    sb.append("]);\n");
    // The controller pass keeps c0 as c0, so the tab control lands in the controller's container.
    sb.append("c0.add(" + tabName + ");\n");

    //write it to the formcache
    writeHtmlToFormCache(sb, this.m_sessionPipeline.getFormID() + "mmt");
  }
}
