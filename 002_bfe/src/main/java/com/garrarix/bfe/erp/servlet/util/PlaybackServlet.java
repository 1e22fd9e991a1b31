/*
 * Replays a recorded scenario of data calls over HTTP and checks that the results match those
 * saved for an earlier build. handleDoGetAndPost dispatches on the "command" parameter: no command
 * shows the login form, "login" stores the credentials in the session, and "playback"
 * authenticates, checks the paths and runs the replay. The four-argument playbackScenario opens a
 * result file, the three-argument one walks both XML documents in step, and playbackRecordedCall
 * replays each call, remaps session IDs and writes the date-blanked result. Diff then compares the
 * new file with the saved one. The result writer, its write flag and errorMsg are instance fields
 * shared by every request and are used inside synchronized(this).
 */
package com.garrarix.bfe.erp.servlet.util;

import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.webtop.server.login.IAuthenticate;
import com.garrarix.bfe.webtop.server.login.LoginParameters;
import com.garrarix.bfe.webtop.server.util.Diff;
import com.garrarix.bfe.webtop.server.util.VersionInfo;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.xml.Attribute;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PlaybackServlet extends WebTopServlet {

  /**
   * Static instance, read by displayEnv for the list of environments.
   */
  private static WebtopProperties s_webtopProperties = WebtopProperties.getInstance();
  /**
   * Replays individual calls; created once in the constructor and used for every request.
   */
  private ERPDataPlaybackServlet m_dataServlet;
  /**
   * Opened by the four-argument playbackScenario, written by playbackRecordedCall for each
   * replayed call, then closed again by playbackScenario.
   */
  private BufferedWriter m_resultFile = null;
  /**
   * Set on every playback request before the replay; playbackRecordedCall writes to m_resultFile
   * only when it is true.
   */
  private boolean m_writeResult = false;
  /**
   * Carries the partial result plus the exception text from an IOException in the three-argument
   * playbackScenario; reset to empty at the start of each playback.
   */
  private String errorMsg = "";
  private static Hashtable      s_connections = new Hashtable();

  public void handleDoGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    handleDoGetAndPost(request,response);
  }

  private String buildBodyEnd() {
    return "</form></body></html>";
  }

  /**
   * Pairs the n-th child of the recording root with the n-th child of the compare root and replays
   * each pair. The loop continues while either document still has a child, so an extra element on
   * one side is paired with null, and the resulting exception ends the walk through the generic
   * catch. Returns the literal "" after an IOException and the partial result plus a message after
   * any other exception.
   */
  private String playbackScenario(String recordingPath,String comparePath, HttpSession session) {
    FileInputStream recordingFile = null;
    FileInputStream compareFile = null;
    XMLDocument recordingDocument;
    XMLDocument compareDocument;
    Element recordingElement,compareElement;
    Hashtable   recordingsToCurrentSession = new Hashtable();
    StringBuffer result = new StringBuffer("");

    try {

      recordingFile = new FileInputStream( recordingPath );
      compareFile = new FileInputStream( comparePath );

      recordingDocument = new XMLDocument( recordingFile );
      compareDocument = new XMLDocument( compareFile );

      recordingElement = recordingDocument.getRootElement();
      compareElement   = compareDocument.getRootElement();

      recordingElement = recordingElement.getChild();
      compareElement = compareElement.getChild();

      while(recordingElement!=null||compareElement!=null) {

        StringBuffer singleCallResult = new StringBuffer("");

        short retcode = playbackRecordedCall(recordingElement,compareElement,singleCallResult,recordingsToCurrentSession,session);

        // A non-zero code (-1 for a service other than ERPDataServlet) stops the walk after that
        // call's text is appended.
        if(retcode==0) {
          result.append(singleCallResult.toString());
        }
        else {
          result.append(singleCallResult.toString());
          break;
        }

        recordingElement = recordingElement.getNext();
        compareElement = compareElement.getNext();
      }

      recordingFile.close();
      compareFile.close();
    }
    catch(IOException e) {
      try {
        if (recordingFile != null) recordingFile.close();
        if (compareFile != null) compareFile.close();
      }
      catch(IOException ex) {
      }
      // The caller detects this case by comparing its result with the literal "" by identity, then
      // reads errorMsg.
      errorMsg = result.toString() + e.toString();
      return "";
    }
    catch(Exception e) {
      try {
        recordingFile.close();
        compareFile.close();
      }
      catch(IOException ex) {
      }
      return result.toString() +"An error occured: "+ e.toString();
    }

    // A new String: an empty result is then never the literal "" of the IOException path.
    return new String(result);
  }

  /**
   * Creates the result directory if it is missing, replays into a file named like the scenario,
   * and diffs it against comparePath. For example, recordingPath ".../recordings/s1.xml" and
   * resultDirectory ".../plb_results/1234" give filePath ".../plb_results/1234/s1.xml". Only '/'
   * is treated as a separator here.
   */
  private String playbackScenario(String recordingPath, String comparePath, String resultDirectory, HttpSession session) {
    String filePath;
    try {
      File dirFile;

      dirFile = new File( resultDirectory );

      if( dirFile.isDirectory() == false)
        dirFile.mkdirs();

      String scenario = recordingPath.toString();
      // Only the part after the last slash is used as the result file name; a path ending in a
      // slash gives an empty name.
      int index = scenario.lastIndexOf("/");
      if( index > -1 ) {
        if( index == scenario.length() - 1 )
          scenario = "";
        else
          scenario = scenario.substring(index+1,scenario.length());
      }

      String directory = resultDirectory + ( resultDirectory.endsWith("/") ? "" : "/" );
      filePath = directory + scenario;

      // With an empty scenario name, filePath is the directory itself plus "/". Its canonical form
      // equals the base, so the check fails and the file is not created.
      if (!isInsideDirectory(resultDirectory, filePath))
        return "Cannot create file: "+filePath;

      File file = new File(filePath);
      // Any result left from an earlier run of the same build is removed so the new file starts
      // empty.
      if(file.isFile()) {
        file.delete();
      }

      FileOutputStream    fos = new FileOutputStream(filePath);
      // No charset is given, so the platform default encoding is used for the result file.
      OutputStreamWriter  os = new OutputStreamWriter(fos);

      m_resultFile = new BufferedWriter(os);
      m_resultFile.write("<RECORDER>");

    }
    catch(IOException e) {
      // Setup failed, so nothing is replayed and no diff is made.
      return "Cannot create file: "+resultDirectory;
    }

    String response = playbackScenario(recordingPath,comparePath,session);
    // Only the IOException path returns this literal. In that case errorMsg goes into the file,
    // the file is closed without "</RECORDER>" and no diff is made.
    if (response=="") {
      try {
        m_resultFile.write(errorMsg);
        m_resultFile.close();
        return response;
      }
      catch(IOException ex) {
        response = response.concat("\nAn error occured during saving the result!");
      }
    }

    try {
      m_resultFile.write("</RECORDER>");
      m_resultFile.close();
    }
    catch(IOException ex) {
        response = response.concat("\nAn error occured during saving the result!");
    }

    Diff difference = new Diff();
    // The recording-time file is compared with the file just written. Only Diff's exact
    // "identical" text counts as a pass, and anything else is reported with both paths and the
    // changes.
    String comparisonResult = difference.doDiff(comparePath,filePath);

    if (comparisonResult.equals(">>>> Files are identical.\n"))
      response = "PASSED";
    else {
      response = response + "\nTEST RESULT: FAILED\n\n";
      response = response + "Recording-time result file:" + comparePath + "\n";
      response = response + "Playback-time  result file:" + filePath + "\n\n";
      response = response + "Changes are:\n\n";
      response = response + comparisonResult;
    }
    return response;
  }

  public PlaybackServlet() throws ServletException {

    m_dataServlet = new ERPDataPlaybackServlet();
  }

  /**
   * Builds the playback form, escaping every value into the single-quoted attributes and the
   * textarea. The hidden writeresult=on field means that a browser submit always writes and diffs
   * a result file.
   */
  private String buildPlaybackScreen(String scenario, String compareBuild, String output) {

    StringBuffer buf = new StringBuffer(buildBodyStart());
    buf.append("<h1 align=center>" + "Webtop playback utility" + "</h1>");
    buf.append("<p>");
    buf.append("<table border=0 cellpadding=3 cellspacing=0>");
    buf.append("<tr>");
    buf.append("<td>Scenario:</td>");
    buf.append("<td><input name=scenario size=50 value='"+escapeHtml(scenario)+"'></td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td>Compare with results from build:</td>");
    buf.append("<td><input name=compareWithBuild size=10 value='"+escapeHtml(compareBuild)+"'></td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td colspan=2><input type=hidden name='writeresult' value='on'></td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td>&nbsp;</td>");
    buf.append("<td align=right><input type=submit value='Play'></td>");
    buf.append("</tr>");
    buf.append("</table>");
    buf.append("<textarea rows=20 cols=80 wrap=off readonly>"+escapeHtml(output)+"</textarea>");
    buf.append("<input name=command type=hidden value='playback'>");
    buf.append(buildBodyEnd());

    return buf.toString();
  }

  private String buildBodyStart() {
    return "<html><body oncontextmenu='return false' bgcolor=#a4cce5 style='color:#003366'><form>";
  }

  public void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    handleDoGetAndPost(request,response);
  }

  /**
   * A request without a "command" parameter shows the login form. The "login" command stores the
   * credentials and "playback" runs a scenario; any other value writes nothing.
   */
  public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    response.setContentType("text/html");

    PrintWriter out_mp = response.getWriter();

    // Creates a session when none exists, because login stores its values there for later playback
    // requests.
    HttpSession session = request.getSession();
    Cookie[] cookies = request.getCookies();

    String command = request.getParameter("command");

    if (command == null){
      out_mp.println(buildLoginScreen(cookies));
    }
    else if (command.equals("login")) {
      String user = request.getParameter("webtop.user");
      String pw = request.getParameter("webtop.password");
      String environment = request.getParameter("environment");
      Cookie webtopuser = new Cookie("webtopuser", user);

      // 10*365*24*60*60 = 315,360,000 seconds, about ten years. buildLoginScreen reads the cookie
      // back to prefill the user field.
      webtopuser.setMaxAge(10*365*24*60*60);
      response.addCookie(webtopuser);

      // The password is kept in the session because each later playback call authenticates again
      // in getConn.
      session.putValue("erp.username",user);
      session.putValue("erp.password",pw);
      session.putValue("baan.environment",environment);

       // util=1 marks a scripted client: login then answers with an empty body instead of the
       // form.
       if (!"1".equals(request.getParameter("util"))) {
        out_mp.println(buildPlaybackScreen("","",""));
      }
    }
    else if (command.equals("playback")) {

      String scenario = "";
      String compareWithBuild = "";
      String writeResult = "";
      String user        = "";
      String pw          = "";
      String environment = "";
      String util;

      // A scripted client sends its credentials with every playback request, while a browser
      // relies on what the login command put in the session.
      if ((util = request.getParameter("util")) != null && util.equals("1")) {
        user = request.getParameter("webtop.user");
        pw = request.getParameter("webtop.password");
        environment = request.getParameter("environment");
      }
      else {
        user   = (String) session.getValue("erp.username");
        pw     = (String) session.getValue("erp.password");
        environment = (String) session.getValue("baan.environment");
      }

      getConn(request,user,pw,environment);

      WebtopProperties wtProperties = WebtopProperties.getInstance();
      String recordingsPath = wtProperties.getRecordingDirectory();
      // Ensures exactly one trailing separator before "recordings/" and "plb_results/" are
      // appended.
      String recordingsDirectory = recordingsPath + ( recordingsPath.endsWith(File.separator) ? "" : File.separator );
      scenario = request.getParameter("scenario");

      String recordingPath = recordingsDirectory+"recordings/"+scenario;

      compareWithBuild = request.getParameter("compareWithBuild");

      // For example, build "1200" and scenario "s1.xml" give <recordings
      // dir>/plb_results/1200/s1.xml.
      String comparePath = recordingsDirectory+"plb_results/"+compareWithBuild+"/"+scenario;
      writeResult = request.getParameter("writeresult");

      String buildNumber = VersionInfo.getBuildNumber();
      StringBuffer output = new StringBuffer("");

      // The new result is written to plb_results/ + current build and any existing file there is
      // deleted first, so comparing with the current build would compare a file with itself.
      if (compareWithBuild.equalsIgnoreCase(buildNumber))
        output.append("Current build is: "+buildNumber+". You try to compare with the same build as the current build. This is not possible.");
      else if (!isInsideDirectory(recordingsDirectory+"recordings", recordingPath) ||
               !isInsideDirectory(recordingsDirectory+"plb_results", comparePath))
        output.append("Scenario or build is not located in the recordings directory.");
      else {
        // All requests share one servlet instance. Locking keeps two playbacks from interleaving
        // writes to m_resultFile or overwriting each other's m_writeResult and errorMsg.
        synchronized (this) {
        errorMsg = "";
        // Without writeresult, the calls are replayed with no result file and no diff, so output
        // holds only the replay text.
        if(writeResult!=null && writeResult.length()>0) {
          m_writeResult = true;
          String resultPath = recordingsDirectory+"plb_results/"+buildNumber;
          output.append(playbackScenario(recordingPath,comparePath,resultPath,session));
        }
        else {
          m_writeResult = false;
          output.append(playbackScenario(recordingPath,comparePath,session));
        }
        // errorMsg is non-empty only when the three-argument playbackScenario hit an IOException
        // during this request.
        output.append(errorMsg);
        }
      }

      if ((util = request.getParameter("util")) != null && util.equals("1")) {
        // Scripted clients get the bare output text, and browsers get it inside the form.
        response.setContentType("text/plain");
        out_mp.println(output.toString());
      }
      else
        out_mp.println(buildPlaybackScreen(scenario,compareWithBuild,output.toString()));

      // Runs after the reply is written, so every playback request ends by dropping the session's
      // "erp.connection" value.
      closeConn(session);

    }
  }

  // remove the connection to B3
  public static void closeConn(HttpSession session) {
    // Any exception from getConnection is ignored so the removal below always runs.
    try { B3ConnectionManagerForHttp.getConnection(session); } catch(Exception e) {}
    session.removeValue("erp.connection");
  }

  private String displayEnv()  {
    String result = "";
    result = "<SELECT NAME='environment' ID='environment'>";
    // Emits one OPTION per configured environment. With no value attribute, the browser submits
    // the option's text as "environment".
    Enumeration env = s_webtopProperties.getBaanEnvironments();
    while (env.hasMoreElements())  {
       String environmentName = (String) env.nextElement();
       result += "<OPTION>" + environmentName + "</OPTION>";
    }
    result += "</SELECT>";
    return result;
  }

  /**
   * The recorded and compare elements must agree on SEQUENCENUMBER, SERVICE and METHOD, otherwise
   * the call throws. Returns 0 after replaying an ERPDataServlet call and -1 for any other
   * service, which ends the scenario.
   */
  private short playbackRecordedCall(Element recordingElement,Element compareElement, StringBuffer response, Hashtable recordingsToCurrentSession, HttpSession session) throws ServletException, Exception {

    if((!recordingElement.getAttr("SEQUENCENUMBER").equals(compareElement.getAttr("SEQUENCENUMBER")) ) ||
       (!recordingElement.getAttr("SERVICE").equals(compareElement.getAttr("SERVICE")) ) ||
       (!recordingElement.getAttr("METHOD").equals(compareElement.getAttr("METHOD")) ) ) {

       throw new Exception("CALLINFO and CALLRESULT attributes do not match!");
    }
    else {

      recordingElement.getAttr("SEQUENCENUMBER");
      String location = recordingElement.getAttr("SERVICE");
      String method = recordingElement.getAttr("METHOD");
      // A deep copy is stripped of its children so it keeps only the call's attributes. The replay
      // result is added to it at the end, giving the same shape as the compare element.
      Element recCallInfo = recordingElement.deepCopy();
      Element recCallResult = recCallInfo.getChild();
      while (recCallResult!=null) {
        recCallInfo.delChild(recCallResult);
        recCallResult = recCallResult.getNext();
      }

      // From here on, recordingElement is the recorded request and compareElement is the recorded
      // result.
      recordingElement = recordingElement.getChild();
      compareElement = compareElement.getChild();

      if(location.toLowerCase().equals("erpdataservlet")) {

        // The SESSIONID names a session from recording time. The map, filled from the SESSION
        // results of earlier calls, swaps in the session created during playback, and an ID with
        // no mapping ends the scenario.
        Attribute sessionAttr = recordingElement.getAttrRef("SESSIONID");

        if(sessionAttr != null)   {

          sessionAttr.getValue();
          String playbackSessionID = (String)recordingsToCurrentSession.get(sessionAttr.getValue());

          if(playbackSessionID == null) {
            throw new Exception("No playback sessionID mapped to recorded sessionID");
          } else
            sessionAttr.setValue(playbackSessionID);
        }

        String resp = "";

        StringBuffer strdocString = new StringBuffer(recordingElement.toXMLString());

        // A method name other than these three leaves resp empty before parsing.
        if (method.toLowerCase().equals("callbusinesslogic")) {
          resp = m_dataServlet.playbackBusinessLogic(strdocString.toString(), session) +"\n";
        }

        else if (method.toLowerCase().equals("callfunctiononsession")) {
          resp = m_dataServlet.playbackFunctionOnSession(strdocString.toString(),session);
          resp = resp+"\n";
        }

        else if (method.toLowerCase().equals("getformfielddata")) {
          resp = m_dataServlet.playbackFormFieldData(strdocString.toString(), session) + "\n";
        }

        XMLDocument resultXMLDocument = new XMLDocument(resp);
        Element compareResultSessionLevel = null;
        Element recordingResultSessionLevel = null;
        Element resultElement = resultXMLDocument.getRootElement();

        compareResultSessionLevel = compareElement.getChild();
        recordingResultSessionLevel = resultElement.getChild();

        // Walks both result lists in step and stops at the shorter one. A SESSION child must be
        // paired with a SESSION child. For example, if the recorded ID is "7" and playback returns
        // "12", the written result shows 7 and the map gets 7→12 for later requests.
        while ( compareResultSessionLevel != null && recordingResultSessionLevel != null ) {

          if (compareResultSessionLevel.getName().equals("SESSION")) {
            if (!recordingResultSessionLevel.getName().equals("SESSION")) {
              throw new Exception("Session childs of callresult during playback and record time do not match");
            } else {
              // replace the playback session ids by the recorded ones and remember the mapping
              Attribute idAttr = recordingResultSessionLevel.getAttrRef("ID");
              String playbackSessionID = recordingResultSessionLevel.getAttr("ID");
              String recordedSessionID = compareResultSessionLevel.getAttr("ID");
              idAttr.setValue(recordedSessionID);
              Attribute parentAttr = recordingResultSessionLevel.getAttrRef("PARENT");
              if (parentAttr != null)
                parentAttr.setValue(compareResultSessionLevel.getAttr("PARENT"));
              // The mapping is kept only when both IDs are present.
              if (recordedSessionID != null && playbackSessionID != null)
                recordingsToCurrentSession.put(recordedSessionID,playbackSessionID);
            }
          }
          else
            if (recordingResultSessionLevel.getName().equals("SESSION"))
              throw new Exception("Session childs of callresult during playback and record time do not match");
          compareResultSessionLevel = compareResultSessionLevel.getNext();
          recordingResultSessionLevel = recordingResultSessionLevel.getNext();
        }

        recCallInfo.addChild(resultElement);

        if(m_writeResult==true) {
          // Dates are blanked before writing so the file can match the recording-time file in the
          // diff.
          String checkedResult = check(recCallInfo.toXMLString());
          m_resultFile.write(checkedResult);
        }

      }
      else { // service other than ERPDataServlet
        return -1;
      }

    }
    return 0;
  }

  // blanks out today's date stamps so results of different runs can be compared
  private String check( String response) {

    Calendar cal = Calendar.getInstance();
    String date1  = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) +1, cal.get(Calendar.DAY_OF_MONTH));
    String date2  = String.format("%02d%02d%04d", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) +1, cal.get(Calendar.YEAR));
    int index_1;
    int index_2;

    index_1 = response.indexOf(date1);
    // Each match of date1 is cut out, and when a ".time" follows, the text between the next '>'
    // and '<' becomes a single space. Month gets +1 because Calendar months count from 0, and month
    // and day are zero-padded, as the Recorder does.
    while ( index_1 != -1) {
      // Removes the date. If ".time" occurs anywhere after that point, the text between the next
      // '>' and the following '<' becomes one space; for example, "<a.time>101500</a.time>"
      // becomes "<a.time> </a.time>".
      response = response.substring(0,index_1) + response.substring(index_1+date1.length(),response.length());
      index_2 = response.indexOf(".time",index_1);
      if (index_2 != -1)
        response = response.substring(0,response.indexOf(">",index_2)+1) + " " + response.substring(response.indexOf("<",index_2));
      index_1 = response.indexOf(date1);
    }
    index_1 = response.indexOf(date2);
    while ( index_1 != -1) {
      // Unlike date1, a date2 match is replaced by one space and the text around it is left alone.
      response = response.substring(0,index_1) + " " + response.substring(index_1+date2.length(),response.length());
      index_1 = response.indexOf(date2);
    }
    return response;
  }

  /**
   * Prefills the user name from the cookie set at login. The password field always starts empty.
   */
  private String buildLoginScreen(Cookie[] cookies) {

    StringBuffer buf = null;
    String user = "";

    Cookie c = lookupCookie("webtopuser",cookies);
    if (c!=null) {
      user = c.getValue();
    }

    buf = new StringBuffer(buildBodyStart());
    buf.append("<h1 align=center>" + "Webtop playback utility" + "</h1>");
    buf.append("<p align=center>");
    buf.append("<table border=0 cellpadding=3 cellspacing=0>");
    buf.append("<tr>");
    buf.append("<td colspan=2 align=center>Please login:<BR><BR></td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td>Webtop user:</td>");
    buf.append("<td><input type=text name=webtop.user value='"+escapeHtml(user)+"'></td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td>Password:");
    buf.append("<td><input type=password name=webtop.password value=''></td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td>Environment:</td>");
    buf.append("<td>"+displayEnv()+"</td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td>&nbsp;</td>");
    buf.append("<td><input type=submit value='Login'></td>");
    buf.append("</tr>");
    buf.append("</table>");
    buf.append("</p>");
    buf.append("<input name=command type=hidden value='login'>");
    buf.append(buildBodyEnd());

    return buf.toString();
  }

  // escapes text for use in HTML attribute values and element content
  private static String escapeHtml(String text) {
    // A null value, such as a missing request parameter, is shown as the text "null". The single
    // quote is escaped because the forms quote attribute values with it.
    if (text == null) return "null";
    StringBuffer buf = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '\'': buf.append("&#39;"); break;
        case '"': buf.append("&quot;"); break;
        default: buf.append(ch);
      }
    }
    return buf.toString();
  }

  // checks that path lies below the given base directory
  private static boolean isInsideDirectory(String baseDirectory, String path) {
    try {
      // Canonical paths resolve ".." segments, so a scenario like "../x" lands outside the base
      // and is refused. The target must lie strictly below the base, not equal to it, and a path
      // that cannot be resolved counts as outside.
      String base = new File(baseDirectory).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.startsWith(base + File.separator) || target.startsWith(base + "\\");
    }
    catch(IOException e) {
      return false;
    }
  }

  private Cookie lookupCookie(String name, Cookie[] cookies) {
    // getCookies returns null when the request carries no cookies. Otherwise the first cookie with
    // the given name is returned.
    if(cookies == null) return null;
    for (int i =0; i < cookies.length; i++)
      if (cookies[i].getName().equals(name))
        return cookies[i];
    return null;
  }


  private void getConn(HttpServletRequest request,String username,String password,String environment) {
    IAuthenticate fAuthenticator = LoginParameters.getInstance().getAuthenticator();
    // The environment is passed to the authenticator as a request attribute, since authenticate
    // takes only user, password and the request.
    request.setAttribute ("baan.environment",environment);
    fAuthenticator.authenticate( username, password, request );
  }

}
