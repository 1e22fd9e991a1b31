package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This is the abstract super class for all b.fe servlets. It is from 
 *  this class that all other servlets should extend. It has some internal 
 *  bookkeeping code and a number of utility methods.
 *
 *@see WebTopServlet
 */
public abstract class EBoksServlet extends WebTopServlet {
  /**
   *  The directory where the help files are stored.
   */
  public static String WEBTOP_HELP_DIR = null;
  /**
   *  The directory where the language package of the webtop is.
   */
  public static String WEBTOP_LANGUAGES_DIR = null;
  /**
   *  The directory where the html files for the webtop are.
   */
  public static String WEBTOP_HTML_DIR = null;

  /**
   *  Method that handles the HTTP get action
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@exception  ServletException  thrown by subclasses
   *@exception  IOException       thrown by subclasses
   */
  public void handleDoGet(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException {
    handleDoGetAndPost(request, response);
  }


  /**
   *  Method that handles the HTTP get and post action
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@exception  ServletException  thrown by subclasses
   *@exception  IOException       thrown by subclasses
   */
  public abstract void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException;


  
  
  /**
   *  Method that handles the HTTP post action
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@exception  ServletException  thrown by subclasses
   *@exception  IOException       thrown by subclasses
   */
  public void handleDoPost(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException {
    handleDoGetAndPost(request, response);
  }


  
  
  /**
   *  Initialization method to start up the servlet.
   *
   *@param  config                ServletConfig
   *@exception  ServletException  thrown
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    // Static initialization
    initEBoksServlet(config);
  }

  
  
  /**
   *  Central static initialization.
   *
   *@param  config  ServletConfig
   */
  public static void initEBoksServlet(ServletConfig config) {
    // Initialize the WEBTOP_HTML_DIR from the servlet context
    if (WEBTOP_HTML_DIR == null) {
      WEBTOP_HTML_DIR = config.getServletContext().getRealPath("/");
      if (WEBTOP_HTML_DIR != null && ! WEBTOP_HTML_DIR.endsWith(File.separator)) {
        WEBTOP_HTML_DIR = WEBTOP_HTML_DIR + File.separator;
      }
    }
    initHelpDir();
  }
  
  
  
  /**
   *  Initializes the help directory.
   */
  public static void initHelpDir() {
    // Determine the help directory
    if (WEBTOP_HELP_DIR == null) {
      WEBTOP_HELP_DIR = FileUtil.getBasePathFromWebtopProperties();
      if (WEBTOP_HELP_DIR == null) {
        WEBTOP_HELP_DIR = WEBTOP_HTML_DIR + "help" + File.separator;
        FileUtil.setEBoksBasePath(WEBTOP_HELP_DIR, "../help/");
      }
    }
    // Determine the languages directory
    if (WEBTOP_LANGUAGES_DIR == null) {
      WEBTOP_LANGUAGES_DIR = WebtopUtils.getDirectory("english.properties");
      if (WEBTOP_LANGUAGES_DIR == null) {
        WEBTOP_LANGUAGES_DIR = WebtopUtils.getWebtopConfigPath();
      }
      if (WEBTOP_LANGUAGES_DIR != null) {
        WEBTOP_LANGUAGES_DIR = FileUtil.checkPath(WEBTOP_LANGUAGES_DIR);
      }
    }
  }



  /**
   *  Refreshes the directories
   */
  public static void refresh() {
    String helpDir = FileUtil.getBasePathFromWebtopProperties();
    if (helpDir == null) {
      helpDir = WEBTOP_HTML_DIR + "help" + File.separator;
      FileUtil.setEBoksBasePath(helpDir, "../help/");
    }
    String languagesDir = WebtopUtils.getDirectory("english.properties");
    if (languagesDir == null) {
      languagesDir = WebtopUtils.getWebtopConfigPath();
    }
    if (languagesDir != null) {
      languagesDir = FileUtil.checkPath(languagesDir);
    }
    WEBTOP_HELP_DIR = helpDir;
    WEBTOP_LANGUAGES_DIR = languagesDir;
  }


  /**
   *  This method writes the html code for a header
   *
   *@param  out    PrintStream to write to.
   *@param  title  The title of the header
   */
  public static void header(PrintStream out, String title) {
    header(out, title, null);
  }
  
  
  
  /**
   *  This method writes the HTML code for a header
   *
   *@param  title  The title string
   *@param  id     The id of the header
   *@param  out    The stream to write to
   */
  public static void header(PrintStream out, String title, String id) {
    String idString = "";
    if (id != null) {
      idString = "ID=" + id;
    }
    out.println("<DIV " + idString + " CLASS='clsAdminLabel'>" + title + "</DIV>");
    out.println("<PRE><HR>");
  }
  
  
  
  /**
   *  This method writes the HTML code for a footer
   *
   *@param  out  The stream to write to
   */
  public static void footer(PrintStream out) {
    out.println("<HR></PRE>");
    out.println("<BR>");
    out.println("<BR>");
  }
  
  
  
  /**
   *  This method writes the html code for a header where the body will be
   *  put on the fly.
   *
   *@param  title  The header title
   *@param  out    The stream to write to
   */
  public static void headerShowingBodyOnTheFly(PrintStream out, String title) {
    out.println("<DIV CLASS='clsAdminLabel'>" + title + "</DIV>");
    out.println("<PRE><HR>");
  }



  /**
   *  This method writes HTML code for a footer where the body was written on
   *  the fly.
   *
   *@param  out  The stream to write to
   */
  public static void footerShowingBodyOnTheFly(PrintStream out) {
    out.println("<HR></PRE>");
    out.println("<BR>");
    out.println("<BR>");
  }
  
  
  
  /**
   *  Method that adds a string to the text of a header element of a page.
   *
   *@param  name    The id of the header element
   *@param  str     The string to add
   *@param  out     The stream to write to
   */
  public static void addToHeader(PrintStream out, String name, String str) {
    out.println("<SCRIPT language='JSCRIPT'>" + name + ".innerText += '" + str + "';</SCRIPT>");
  }
  
  
  
  /**
   *  Method that adds a result string to the text of a header element of a page.
   *
   *@param  name    The id of the header element
   *@param  ok      If true an 'OK' string will be added, otherwise
   *                a 'FAILED stack trace' will be added to the header
   *@param  out     The stream to write to
   */
  public static void addToHeader(PrintStream out, String name, boolean ok) {
    String result = "-> OK";
    if (ok == false) {
      result = "-> FAILED (see stack trace)";
    }
    addToHeader(out, name, result);
  }
  
  
  
  /**
   *  This method shows a button that will perform an action
   *
   *@param  name  The name of the button
   *@param  link  The link to go to
   *@param  out   PrintStream to write to.
   */
  public static void action(PrintStream out, String name, String link) {
    action(out, name, link, false, null);
  }
  
  
  
  /**
   *  This method shows a button that will perform an action
   *
   *@param  name      The name of the button
   *@param  link      The link to go to
   *@param  out       PrintStream to write to.
   *@param  confirm   If set to true the user will be asked to confirm its action
   *@param  question  The question to ask to confirm the action
   */
  public static void action(PrintStream out, String name, String link, boolean confirm, String question) {
    if (confirm) {
      out.println("<INPUT TYPE='submit' "
          + "width='100%'"
          + " onclick='javascript: if (window.confirm(\"Are you sure? " + question + "\")) {"
          + "window.location.replace(\"" + link + "\")}"
          + "'"
          + " VALUE='" + name + "'"
          + ">");
    }
    else {
      out.println("<INPUT TYPE='submit' "
          + "width='100%'"
          + " onclick='javascript: window.location.replace(\"" + link + "\")"
          + "'"
          + " VALUE='" + name + "'"
          + ">");
    }
  }
  


  /**
   *  This method shows a button that will perform an action
   *
   *@param  value   The name of the button
   *@param  link    The name of the outgoing link, to which the selected
   *                  value will be added.
   *@param  name    The name of the select box
   *@param  out     PrintStream to write to.
   *@param  values  The values in the select box.
   *@param  select  The value that is selected initially
   */
  public static void action(PrintStream out, String value, String link, String name, String[] values, String select) {
    String var = "<SELECT Name='" + name + "'"
        + " Size='1' >";
    for (int i = 0; i < values.length; i++) {
      String selected = "";
      if (select.equalsIgnoreCase(values[i])) {
        selected = "SELECTED";
      }
      var += "<OPTION Value='" + values[i] + "' " + selected + ">" + values[i];
    }
    var += "</SELECT>";
    out.println(var
        + "<SCRIPT language='JSCRIPT'>"
        + "function m" + name + "(){"
        + "window.location.replace('" + link + "&" + name + "='+" + name + ".value);"
        + "}"
        + "</SCRIPT>"
        + "<INPUT TYPE='submit' "
        + "width='100%'"
        + " onclick='m" + name + "()'"
        + " VALUE='" + value + "'"
        + ">");
  }
  
  
  
  /**
   *  This method shows a button that will perform an action
   *
   *@param  value    The name of the button
   *@param  link     The name of the outgoing link, to which the selected
   *                  value will be added.
   *@param  name     The name of the input field
   *@param  checked  If set to true, the default name will be checked, otherwise not.
   *@param  out      PrintStream to write to.
   *@param  value2   The label of the checkbox
   */
  public static void action(PrintStream out, String value, String link, String value2, String name, boolean checked) {   
    String checkedS = "";
    if (checked) {
      checkedS = " CHECKED ";
    }
    String span = "<INPUT type='checkbox' "
        + checkedS
        + " Name='" + name + "'></INPUT><SPAN>" + value2 + "</SPAN>";

    out.println("<SCRIPT language='JSCRIPT'>"
        + "function m" + name + "(){"
        + "window.location.replace('" + link + "&" + name + "='+" + name + ".checked);"
        + "}"
        + "</SCRIPT>"
        + "<INPUT TYPE='submit' "
        + "width='100%'"
        + " onclick='m" + name + "()'"
        + " VALUE='" + value + "'"
        + ">" + span);
  }
  
  
  
  /**
   *  This method shows a button that will perform an action
   *
   *@param  value   The name of the button
   *@param  link    The name of the outgoing link, to which the selected value
   *                will be added.
   *@param  name    The name of the input field
   *@param  out     PrintStream to write to.
   *@param  value2  The default value placed in the edit box
   *@param  value3  The label of the text field
   */
  public static void action(PrintStream out, String value, String link, String value3, String name, String value2) {   
    String span = "<SPAN>" + value3 + "</SPAN><INPUT type='text' "
        + "value='" + value2 + "' Name='" + name + "'"
        + " style='width:70%'>"
        + "</INPUT>";

    out.println("<SCRIPT language='JSCRIPT'>"
        + "function m" + name + "(){"
        + "window.location.replace('" + link + "&" + name + "='+" + name + ".value);"
        + "}"
        + "</SCRIPT>"
        + "<INPUT TYPE='submit' "
        + "width='100%'"
        + " onclick='m" + name + "()'"
        + " VALUE='" + value + "'"
        + ">" + span);
  }
  
  
  
  /**
   *  Method that puts a back link on the page
   *
   *@param  out   The stream to write to
   *@param  name  The name to put in front of the link
   */
  public static void writeBack(PrintStream out, String name) {
    out.println(name + " "
        + "<A href='"
        + "javascript:history.back()"
        + "'>Back</A>");
  }
  
  
  
  /**
   *  This method writes an error block containing the given message.
   *
   *@param  out     PrintStream to write to.
   *@param  errMsg  The error message
   */
  public static void error(PrintStream out, String errMsg) {
    header(out, "Error");
    out.println(errMsg);
    footer(out);
  }
  
  
  
  /**
   *  This method is used to establish a new line
   *
   *@param  out  PrintStream to write to.
   */
  public static void newLine(PrintStream out) {
    out.println("<BR>");
  }
  
  
  
  /**
   *  This method prints the html, help and languages directories.
   *
   *@param  out  PrintStream to write to.
   */
  public void print(PrintStream out) {
    out.println("Webtop html directory      : " + WEBTOP_HTML_DIR);
    out.println("Webtop help directory      : " + WEBTOP_HELP_DIR);
    out.println("Webtop languages directory : " + WEBTOP_LANGUAGES_DIR);
  }
}
