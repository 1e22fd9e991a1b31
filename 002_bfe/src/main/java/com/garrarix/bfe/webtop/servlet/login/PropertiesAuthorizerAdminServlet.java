/*
 * Serves an administration page for two login permissions kept in the "Login" section of the
 * shared webtop properties. The first permission lets users create or modify user profiles, and
 * the second lets them override user name and password; each has a default and per-user entries.
 * Every request, GET or POST, goes through handleDoPost, which checks the session's
 * isAdministrator flag, applies the change named by the propertiesauthorizer.method parameter and
 * redraws the whole page with createConfigPropertiesAuthorizerPage. Per-user entries are keys
 * formed by appending "." and the user name to the default key, and the page finds them again by
 * that prefix. The properties object is fetched in init, so init must run before any request.
 */
package com.garrarix.bfe.webtop.servlet.login;

import com.garrarix.bfe.webtop.server.util.BubbleSort;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.server.util.XMLReadWriteProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.URLDecoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet class allows administrators to update the basic authorizer settings<BR>
 *
 */
public class PropertiesAuthorizerAdminServlet extends WebTopServlet
{

  /**
   * Set once in init and shared by all requests. Reads cast it to XMLProperties and writes cast it
   * to XMLReadWriteProperties, so the instance has to be of both types or the casts throw
   * ClassCastException.
   */
  private WebtopProperties m_webtopProperties;
  
  /**
   * Called when an 'HTTP GET' is sent a servlet<BR>
   * 
   * @param request servlet request
   * @param response servlet response
   */
  public void
  handleDoGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // GET and POST are handled the same way. The remove links on the page are plain anchors, so
    // they arrive as GET requests that carry the command in the query string.
    handleDoPost(request, response);
  }

  /**
   * Called when an 'HTTP POST' is sent a servlet<BR>
   * 
   * @param request servlet request
   * @param response servlet response
   */
  public void
  handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String webtopContextPath;

    // Extract the web context path from the full servlet reference
    String userURI = request.getRequestURI();
    // For a URI such as
    // "/webtop/servlet/com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet" the
    // index is 7, so the context path becomes "/webtop"; the stylesheet link uses it as a prefix.
    int servletIndex = userURI.indexOf("/servlet");

    // A match at index 0 would give an empty context, and no match gives -1; in both cases the
    // path falls back to "/webtop".
    if( servletIndex != -1 && servletIndex != 0 )
      webtopContextPath = userURI.substring(0, servletIndex);
    else
      webtopContextPath = "/webtop";

    response.setContentType("text/html");

    // These headers and the expiry below stop browsers and proxies from caching the page, so every
    // change is shown in a fresh response.
    response.setHeader("Pragma","no-cache");
    response.setHeader("Cache-Control","no-cache");
    // A date value of 0 is the start of the epoch, so the page counts as already expired.
    response.setDateHeader("Expires", 0);

    PrintWriter out = response.getWriter();

    // Load some session info
    HttpSession Session = request.getSession(true);
    // getSession(true) creates a session when none exists; such a new session has no attribute, so
    // the visitor is treated as not an administrator. Access is granted only when the value equals
    // "true", ignoring case.
    String sIsAdminUser = (String)Session.getValue("isAdministrator");

    // Check if this is an administrator, if so modify page
    if(sIsAdminUser == null || !sIsAdminUser.equalsIgnoreCase("true"))
    {
      // Not an administrator so show message and exit.  No logging as this is a normal event

      // Output html to client
      out.println("<HTML>");
      out.println("<TITLE>Webtop Administration Console</TITLE>"); 
      out.println("<link rel='stylesheet' type='text/css' href='"+ escapeHtml(webtopContextPath) +"/stylesheets/corporate/dialog.css'>");
      out.println("<BODY oncontextmenu='return false'>");
      out.println("<TABLE HEIGHT='100%' ALIGN='CENTER'>");
      out.println("<TR valign='middle'>");
      out.println("<TD>");
      out.println("Sorry, you are not authenticated as an Administrator");
      out.println("</TD>");
      out.println("</TR>");
      out.println("</TABLE>");
      out.println("</BODY>");
      out.println("</HTML>");
    }
    else
    {
      // Out of band command might be contained in the request string
      String command = request.getParameter("propertiesauthorizer.method");
      // A missing parameter is treated like an empty one, so a first visit just draws the page.
      if(command == null) command = "";

      // The default and add commands are matched ignoring case, but the two remove commands use a
      // case-sensitive prefix test. A command that matches none of the branches writes nothing to
      // the response.
      if(command.equals(""))
      {
        createConfigPropertiesAuthorizerPage(out, webtopContextPath, null);
      }
      else if(command.equalsIgnoreCase("changecreatemodify.default"))
      {
        // The posted option value, "true" or "false" from the page's select, replaces the default
        // permission. The page is then redrawn from the stored properties, so it shows the new
        // value.
        String newAllowDefault = URLDecoder.URLdecode(request.getParameter("allowCreateModifyDefault"));
        ((XMLReadWriteProperties)m_webtopProperties).changeProperty("Login", "webtoplogin.allowmodifyusercontext", newAllowDefault);
        createConfigPropertiesAuthorizerPage(out, webtopContextPath, null);
      }
      else if(command.equalsIgnoreCase("addcreatemodify.user"))
      {
        String username = URLDecoder.URLdecode(request.getParameter("username"));
        String createModifyUser = URLDecoder.URLdecode(request.getParameter("allowCreateModifyUser"));
        
        // Because of trimming, a name made only of spaces counts as empty, and " alice " is stored
        // under the key for "alice".
        username = username.trim();
        if(username.equals("")) 
        {
          // The page is still drawn in full, with this message in a failure box below the tables,
          // and the return skips the property write.
          createConfigPropertiesAuthorizerPage(out, webtopContextPath, "An empty username is not allowed");
          return;
        }
        ((XMLReadWriteProperties)m_webtopProperties).changeProperty("Login", "webtoplogin.allowmodifyusercontext" + "." + username, createModifyUser);
        createConfigPropertiesAuthorizerPage(out, webtopContextPath, null);
      }
      else if(command.startsWith("removecreatemodify"))
      {
        // The user name is everything after the first dot. "removecreatemodify.alice" gives
        // "alice", and "removecreatemodify.a.b" keeps the dotted name "a.b". getParameter has
        // already decoded the URL-encoded name from the link.
        String username = command.substring(command.indexOf(".")+1, command.length() );
        ((XMLReadWriteProperties)m_webtopProperties).deleteProperty("Login", "webtoplogin.allowmodifyusercontext" + "." + username);
        createConfigPropertiesAuthorizerPage(out, webtopContextPath, null);
      }
      else if(command.equalsIgnoreCase("changeoverride.default"))
      {
        // Same flow as the create/modify default branch, but for the override user name / password
        // permission.
        String newAllowDefault = URLDecoder.URLdecode(request.getParameter("allowOverrideDefault"));
        ((XMLReadWriteProperties)m_webtopProperties).changeProperty("Login", "webtoplogin.allowoverridepassword", newAllowDefault);
        createConfigPropertiesAuthorizerPage(out, webtopContextPath, null);
      }
      else if(command.equalsIgnoreCase("addoverride.user"))
      {
        // Mirrors the create/modify add branch, with the same trimming and empty-name check, but
        // writes under the override key.
        String username = URLDecoder.URLdecode(request.getParameter("username"));
        String overrideUser = URLDecoder.URLdecode(request.getParameter("allowOverrideUser"));
        
        username = username.trim();
        if(username.equals("")) 
        {
          createConfigPropertiesAuthorizerPage(out, webtopContextPath, "An empty username is not allowed");
          return;
        }
        ((XMLReadWriteProperties)m_webtopProperties).changeProperty("Login", "webtoplogin.allowoverridepassword" + "." + username, overrideUser);
        createConfigPropertiesAuthorizerPage(out, webtopContextPath, null);
      }
      else if(command.startsWith("removeoverride"))
      {
        // Parses the command the same way as the create/modify remove branch: the text after the
        // first dot is the user whose override key is deleted.
        String username = command.substring(command.indexOf(".")+1, command.length() );
        ((XMLReadWriteProperties)m_webtopProperties).deleteProperty("Login", "webtoplogin.allowoverridepassword" + "." + username);
        createConfigPropertiesAuthorizerPage(out, webtopContextPath, null);
      }
    }
  }

  /**
   * generates the HTML page for this servlet
   * @param out PrintWriter to write to
   * @param webtopContextPath web context path
   * @param failureMessage failure message if any
   */
  private void createConfigPropertiesAuthorizerPage(PrintWriter out, String webtopContextPath, String failureMessage)
  {
    // Builds one outer table with two side-by-side columns, create/modify on the left and override
    // on the right, followed by an optional failure box. Every value shown is read back from the
    // properties on each call, so the page reflects any change made earlier in the same request.
    out.println("<HTML>"); 
    out.println("<link rel='stylesheet' type='text/css' href='"+ escapeHtml(webtopContextPath) +"/stylesheets/corporate/dialog.css'>");

    out.println("<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>");
    out.println("<CENTER>");
    out.println("<TABLE>");
    out.println(" <TR CLASS='clsAdminLabel'>");
    out.println("     <TD COLSPAN=2>Basic Authorizer configuration <BR><BR></TD>");
    out.println(" </TR>");
    out.println(" <TR VALIGN=top>");
    out.println("     <TD>");
    out.println("<TABLE STYLE='margin-right:50px;'>");
    out.println(" <TR CLASS='clsAdminTableHeader'>");
    out.println("     <TD COLSPAN=3>Allow users to create/modify user profiles:<BR></TD>");
    out.println(" </TR>");
    out.println(" <TR CLASS='clsAdminTableHeader'>");
    out.println("     <TD>User name</TD>");
    out.println("     <TD>(yes/no)</TD>");
    out.println("     <TD></TD>");
    out.println(" </TR>");

    // get the default value
    int allowModifyDefault = ((XMLProperties)m_webtopProperties).getProperty("Login", "webtoplogin.allowmodifyusercontext").equalsIgnoreCase("false") ? 0 : 1;
    // Only a stored value of "false", in any case, selects No; any other value, such as "no" or
    // "0", shows Yes. The per-user rows below use the same rule.
    String strDefaultYesSelected = " SELECTED";
    String strDefaultNoSelected = "";
    if(allowModifyDefault == 0)
    {
      strDefaultYesSelected = "";
      strDefaultNoSelected = " SELECTED";
    }

    // display the default value
    out.println(" <TR CLASS='dialogText'>");
    out.println("     <TD><INPUT type=text value='Default' size=20 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>");
    out.println("     <FORM NAME='changedefault' ACTION='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet' METHOD='post' TARGET='_self'>");
    out.println("     <TD><SELECT name=allowCreateModifyDefault size=1>");
    out.println("     <OPTION value='true'" + strDefaultYesSelected + ">Yes");
    out.println("     <OPTION value='false'" + strDefaultNoSelected + ">No");
    out.println("     </SELECT></TD>");
    // The hidden field sends the chosen select value to the changecreatemodify.default branch of
    // handleDoPost.
    out.println("     <TD><INPUT type=submit value='change'><INPUT type=hidden name='propertiesauthorizer.method' value='changecreatemodify.default'></TD>");
    out.println("     </FORM>");
    out.println(" </TR>");

    // Holds full property names, not bare user names; the prefix is stripped only when each row is
    // printed.
    Vector userNames = new Vector();

    // Get the property for all users, add to vector
    Enumeration usersPropertiesEnum = ((XMLProperties)m_webtopProperties).getPropertiesStartingWith("Login", "webtoplogin.allowmodifyusercontext" + ".");
    // The prefix includes the trailing dot, so the default key itself is left out and only
    // per-user keys are collected.
    while (usersPropertiesEnum.hasMoreElements()) 
    {
      userNames.addElement((String)usersPropertiesEnum.nextElement());
    }

    // Sort the users for easier display
    BubbleSort.sort(userNames);

    // Display each user's property
    Enumeration users = userNames.elements();
    while(users.hasMoreElements())
    {
      String propertyName = (String)users.nextElement();
      // Strips the 35-character prefix "webtoplogin.allowmodifyusercontext.", so
      // "webtoplogin.allowmodifyusercontext.alice" yields "alice".
      String userName = propertyName.substring(("webtoplogin.allowmodifyusercontext" + ".").length());
      int propertyValue = ((XMLProperties)m_webtopProperties).getProperty("Login", propertyName).equalsIgnoreCase("false") ? 0 : 1;
      String strYesSelected = " SELECTED";
      String strNoSelected = "";
      if(propertyValue == 0)
      {
        strYesSelected = "";
        strNoSelected = " SELECTED";
      }

      out.println(" <TR CLASS='dialogText'>");
      // The name is escaped because this attribute is quoted with single quotes; a name like
      // "O'Neil" becomes "O&#39;Neil" and cannot end the value early.
      out.println("     <TD><INPUT type=text value='" + escapeHtml(userName) + "' size=20 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>");
      // The select is disabled and sits in no form, so a user's value is only displayed and is
      // never submitted.
      out.println("     <TD><SELECT name=allowCreateModifyUser size=1 DISABLED>");
      out.println("     <OPTION value='true'" + strYesSelected + ">Yes");
      out.println("     <OPTION value='false'" + strNoSelected + ">No");
      out.println("     </SELECT></TD>");
      // URLEncoder encodes the name for the query string, so a name containing spaces or "&"
      // reaches the remove branch as one parameter value. The link is relative and resolves
      // against the current servlet URL.
      out.println("     <TD><A href='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet?propertiesauthorizer.method=removecreatemodify." + URLEncoder.encode(userName) + "'>remove</A></TD>");
      out.println(" </TR>");

    }

    // Add a user line
    out.println(" <TR CLASS='dialogText'>");
    // Posts the name and the chosen value to the addcreatemodify.user branch. Both add forms use
    // the field name username and differ only in the hidden method value and the select name.
    out.println("     <FORM NAME='add' ACTION='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet' METHOD='post' TARGET='_self'>");
    out.println("     <TD><INPUT name='username' type=text value='' size=20></TD>");
    out.println("     <TD><SELECT name=allowCreateModifyUser size=1>");
    out.println("     <OPTION value='true'>Yes");
    out.println("     <OPTION value='false'>No");
    out.println("     </SELECT></TD>");
    out.println("     <TD><INPUT type=submit value='add'><INPUT type=hidden name='propertiesauthorizer.method' value='addcreatemodify.user'></TD>");
    out.println("     </FORM>");
    out.println(" </TR>");

    out.println(" </TABLE>");
    out.println(" </TD>");


    // Second column, with the same layout, backed by the webtoplogin.allowoverridepassword keys.
    out.println("     <TD>");
    out.println(" <TABLE>");
    out.println(" <TR CLASS='clsAdminTableHeader'>");
    out.println("     <TD COLSPAN=3>Allow users to override user name / password:<BR></TD>");
    out.println(" </TR>");
    out.println(" <TR CLASS='clsAdminTableHeader'>");
    out.println("     <TD>User name</TD>");
    out.println("     <TD>(yes/no)</TD>");
    out.println("     <TD></TD>");
    out.println(" </TR>");

    // get the default value
    int allowOverrideDefault = ((XMLProperties)m_webtopProperties).getProperty("Login", "webtoplogin.allowoverridepassword").equalsIgnoreCase("false") ? 0 : 1;
    // The selection strings are reused from the first column, so they are reset to the Yes state
    // here; otherwise a No default there would carry over.
    strDefaultYesSelected = " SELECTED";
    strDefaultNoSelected = "";
    if(allowOverrideDefault == 0)
    {
      strDefaultYesSelected = "";
      strDefaultNoSelected = " SELECTED";
    }

    // display the default value
    out.println(" <TR CLASS='dialogText'>");
    out.println("     <TD><INPUT type=text value='Default' size=20 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>");
    out.println("     <FORM NAME='changedefault' ACTION='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet' METHOD='post' TARGET='_self'>");
    out.println("     <TD><SELECT name=allowOverrideDefault size=1>");
    out.println("     <OPTION value='true'" + strDefaultYesSelected + ">Yes");
    out.println("     <OPTION value='false'" + strDefaultNoSelected + ">No");
    out.println("     </SELECT></TD>");
    out.println("     <TD><INPUT type=submit value='change'><INPUT type=hidden name='propertiesauthorizer.method' value='changeoverride.default'></TD>");
    out.println("     </FORM>");
    out.println(" </TR>");

    // A separate vector keeps the first column's names out of this list, while usersPropertiesEnum
    // and users are reused.
    Vector overrideUserNames = new Vector();

    // Get the property for all users, add to vector
    usersPropertiesEnum = ((XMLProperties)m_webtopProperties).getPropertiesStartingWith("Login", "webtoplogin.allowoverridepassword" + ".");
    while (usersPropertiesEnum.hasMoreElements()) 
    {
      overrideUserNames.addElement((String)usersPropertiesEnum.nextElement());
    }

    // Sort the users for easier display
    BubbleSort.sort(overrideUserNames);

    // Display each user's property
    users = overrideUserNames.elements();
    while(users.hasMoreElements())
    {
      String propertyName = (String)users.nextElement();
      // The override prefix "webtoplogin.allowoverridepassword." is 34 characters long, so
      // "webtoplogin.allowoverridepassword.bob" yields "bob".
      String userName = propertyName.substring(("webtoplogin.allowoverridepassword" + ".").length());
      int propertyValue = ((XMLProperties)m_webtopProperties).getProperty("Login", propertyName).equalsIgnoreCase("false") ? 0 : 1;
      String strYesSelected = " SELECTED";
      String strNoSelected = "";
      if(propertyValue == 0)
      {
        strYesSelected = "";
        strNoSelected = " SELECTED";
      }

      out.println(" <TR CLASS='dialogText'>");
      out.println("     <TD><INPUT type=text value='" + escapeHtml(userName) + "' size=20 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>");
      out.println("     <TD><SELECT name=allowOverrideUser size=1 DISABLED>");
      out.println("     <OPTION value='true'" + strYesSelected + ">Yes");
      out.println("     <OPTION value='false'" + strNoSelected + ">No");
      out.println("     </SELECT></TD>");
      // Carries the encoded name the same way as the create/modify remove link, but targets the
      // removeoverride branch.
      out.println("     <TD><A href='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet?propertiesauthorizer.method=removeoverride." + URLEncoder.encode(userName) + "'>remove</A></TD>");
      out.println(" </TR>");

    }

    // Add a user line
    out.println(" <TR CLASS='dialogText'>");
    out.println("     <FORM NAME='add' ACTION='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet' METHOD='post' TARGET='_self'>");
    out.println("     <TD><INPUT name='username' type=text value='' size=20></TD>");
    out.println("     <TD><SELECT name=allowOverrideUser size=1>");
    out.println("     <OPTION value='true'>Yes");
    out.println("     <OPTION value='false'>No");
    out.println("     </SELECT></TD>");
    out.println("     <TD><INPUT type=submit value='add'><INPUT type=hidden name='propertiesauthorizer.method' value='addoverride.user'></TD>");
    out.println("     </FORM>");
    out.println(" </TR>");
    out.println(" </TABLE>");
    out.println(" </TD>");
    
    // Closes the outer two-column table opened at the top of the page.
    out.println("</TABLE>"); 


    // See if there was an failure message, if so show it

    if(failureMessage != null && !failureMessage.equals("") )
    {
      out.println("<BR>");
      out.println("<BR>");
      out.println("<TABLE width=600px>");
      out.println(" <TR CLASS='clsAdminTableHeader'>");
      // The callers pass either null or the fixed empty-username text, and the text is written as
      // given.
      out.println("     <TD>*Failure: " + failureMessage + "</TD>");
      out.println(" </TR>");
      out.println("</TABLE>"); 
    }

    out.println("</CENTER>");
    out.println("</HTML>");
  }

  /**
   * Escapes characters that have a meaning in HTML text and attribute values
   *
   * @param text text to escape, may be null
   * @return the escaped text
   */
  private static String escapeHtml(String text)
  {
    // Returns null unchanged rather than an empty string.
    if(text == null) return null;
    StringBuffer escaped = new StringBuffer();
    for(int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch(c)
      {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        // Escaping the single quote matters because this page quotes its attribute values with
        // single quotes.
        case '\'': escaped.append("&#39;"); break;
        case '"': escaped.append("&quot;"); break;
        default: escaped.append(c);
      }
    }
    // For example, "a<b&'c'" becomes "a&lt;b&amp;&#39;c&#39;".
    return escaped.toString();
  }

  /**
   * Standard servlet init method, calls super then creates an instance of the webtop properties
   *
   * @param config configuration data
   */
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    // The base class init runs before the shared properties instance is fetched. That instance is
    // kept for all later requests, so the handlers depend on init having completed.
    m_webtopProperties = WebtopProperties.getInstance();
  }
 
}
