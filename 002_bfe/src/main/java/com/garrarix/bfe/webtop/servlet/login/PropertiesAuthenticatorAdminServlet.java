package com.garrarix.bfe.webtop.servlet.login;

import com.garrarix.bfe.webtop.server.login.CredentialProperties;
import com.garrarix.bfe.webtop.server.util.BubbleSort;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.URLDecoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet which configures the PropertiesAuthenticator. The administrator can
 * use this servlet to verify the contents of the properties configuration file,
 * add username / password combinations or remove them.
 * 
 * This servlet requires that the requesting user is logged in as administrator.
 * 
 */
public class PropertiesAuthenticatorAdminServlet extends WebTopServlet
{
  private CredentialProperties m_credentialProperties;

  private static final SecureRandom RANDOM = new SecureRandom();


  /**
   * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest,
   *      HttpServletResponse)
   */
  public void handleDoGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    handleDoPost(request, response);
  }


  /**
   * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest,
   *      HttpServletResponse)
   */
  public void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String requestUrl = request.getRequestURI();
    int offset = requestUrl.indexOf("/servlet");

    String webtopContext;

    /* determine the webtop context path */
    if (offset != -1 && offset != 0)
    {
      webtopContext = escapeHtml(requestUrl.substring(0, offset));
    }
    else
    {
      webtopContext = "/webtop"; // default value
    }


    /* now send the HTML output */
    response.setContentType("text/html");
    // don't allow proxy/client to cache this page
    response.setHeader("Pragma", "no-cache");
    response.setHeader("Cache-Control", "no-cache");
    response.setDateHeader("Expires", 0);

    PrintWriter out = response.getWriter();

    /*
     * first check if the user is logged in and if it is an administratior
     */
    HttpSession sess = request.getSession(true);
    String isAdministrator = (String) sess.getValue("isAdministrator");

    // if no administrator, return an error
    if (isAdministrator == null ||  !(isAdministrator.equalsIgnoreCase("true")))
    {
      out.println("<HTML>");
      out.println("<TITLE>Webtop Administration Console</TITLE>");
      out.println("<link rel='stylesheet' type='text/css' href='" + webtopContext + "/stylesheets/corporate/dialog.css'>");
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
      return;
    }

    String mtd = request.getParameter("propertiesauthenticator.method");

    if (mtd == null)
    {
      mtd = "";
    }

    // the page's own form and links carry the session's token: a request without it changes nothing
    String token = (String) sess.getValue("propertiesAuthenticatorToken");
    if (token == null)
    {
      token = new BigInteger(130, RANDOM).toString(32);
      sess.putValue("propertiesAuthenticatorToken", token);
    }

    if (mtd.equals("") || !token.equals(request.getParameter("token")))
    {
      // no method given (or not from this page), return start page for configuration
      createConfigPropertiesAuthenticatorPage(out, webtopContext, token, null);
    }
    else if (mtd.equalsIgnoreCase("add.user"))
    {
      String username = URLDecoder.URLdecode(request.getParameter("username"));
      String password = URLDecoder.URLdecode(request.getParameter("password"));

      username = username.trim();
      password = password.trim();

      if (username.equals(""))
      {
        createConfigPropertiesAuthenticatorPage(out, webtopContext, token, "An empty username is not allowed");
        return;
      }

      // create new username / password combination
      m_credentialProperties.put(username, password);

      try
      {
        m_credentialProperties.save();
        createConfigPropertiesAuthenticatorPage(out, webtopContext, token, null);
      }
      catch (IOException ie)
      {
        createConfigPropertiesAuthenticatorPage(out, webtopContext, token, "Unable to write to configuration file.");
      }
    }
    else if (mtd.startsWith("remove"))
    {
      // remove the user
      int dotindx = mtd.indexOf(".");
      String username = mtd.substring(dotindx + 1, mtd.length());

      m_credentialProperties.remove(username);

      try
      {
        m_credentialProperties.save();
        createConfigPropertiesAuthenticatorPage(out, webtopContext, token, null);
      }
      catch (IOException ie)
      {
        createConfigPropertiesAuthenticatorPage(out, webtopContext, token, "Unable to write to configuration file.");
      }
    }
  }


  /**
   * Create the properties authentication configuration/management page.
   * 
   * @param out output stream for writing the generated html
   * @param webtopContext the web context
   * @param token the session's token, sent with the page's form and links
   * @param message an error message when somehow the properties file is not
   *          updated correctly
   */
  private void createConfigPropertiesAuthenticatorPage(PrintWriter out, String webtopContext, String token, String message)
  {
    out.println("<HTML>");


    out.println("<link rel='stylesheet' type='text/css' href='" + webtopContext + "/stylesheets/corporate/dialog.css'>");
    out.println("<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>");
    out.println("<CENTER>");

    out.println("<TABLE>");

    out.println(" <TR CLASS='clsAdminLabel'>");
    out.println("     <TD COLSPAN=3>Basic Authenticator configuration <BR><BR></TD>");
    out.println(" </TR>");


    out.println(" <TR CLASS='clsAdminTableHeader'>");
    out.println("     <TD COLSPAN=3>User name / password combinations:<BR></TD>");
    out.println(" </TR>");

    out.println(" <TR CLASS='clsAdminTableHeader'>");
    out.println("     <TD>User name</TD>");
    out.println("     <TD>Password</TD>");
    out.println("     <TD></TD>");
    out.println(" </TR>");

    /* fill the table with username / password combinations */
    Vector collVect = new Vector();

    Enumeration codes = m_credentialProperties.keys();
    while (codes.hasMoreElements())
    {
      String key = (String) codes.nextElement();
      collVect.addElement(key);
    }

    BubbleSort.sort(collVect);

    Enumeration e = collVect.elements();
    while (e.hasMoreElements())
    {
      String username = (String) e.nextElement();
      String password = (String) m_credentialProperties.get(username);

      out.println(" <TR CLASS='dialogText'>");
      out.println("     <TD><INPUT type=text value='" + escapeHtml(username) + "' size=20 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>");
      out.println("     <TD><INPUT type=text value='" + escapeHtml(password) + "' size=20 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>");
      out.println("     <TD><A href='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthenticatorAdminServlet" + "?propertiesauthenticator.method=remove." + URLEncoder.encode(username) + "&token=" + token + "'>remove</A></TD>");
      out.println(" </TR>");
    }

    /* fill the last line with the possibility to add a new line */
    out.println(" <TR CLASS='dialogText'>");
    out.println("     <FORM NAME='add' ACTION='com.garrarix.bfe.webtop.servlet.login.PropertiesAuthenticatorAdminServlet' METHOD='post' TARGET='_self'>");
    out.println("     <TD><INPUT name='username' type=text value='' size=20></TD>");
    out.println("     <TD><INPUT name='password' type=text value='' size=20></TD>");
    out.println("     <TD><INPUT type=submit value='add'><INPUT type=hidden name='propertiesauthenticator.method' value='add.user'><INPUT type=hidden name='token' value='" + token + "'></TD>");
    out.println("     </FORM>");
    out.println(" </TR>");

    out.println("</TABLE>");

    /* create an error message when needed */
    if (message != null && message.equals("") == false)
    {
      out.println("<BR>");
      out.println("<BR>");
      out.println("<TABLE width=600px>");

      out.println(" <TR CLASS='clsAdminTableHeader'>");
      out.println("     <TD>*Failure: " + message + "</TD>");
      out.println(" </TR>");

      out.println("</TABLE>");
    }

    out.println("</CENTER>");
    out.println("</HTML>");
  }


  /**
   * Escapes the characters that are special in HTML text and attribute values.
   */
  private static String escapeHtml(String text)
  {
    if (text == null)
    {
      return null;
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '<':
          buf.append("&lt;");
          break;
        case '>':
          buf.append("&gt;");
          break;
        case '&':
          buf.append("&amp;");
          break;
        case '\'':
          buf.append("&#39;");
          break;
        case '"':
          buf.append("&quot;");
          break;
        default:
          buf.append(c);
      }
    }
    return buf.toString();
  }


  /**
   * @see javax.servlet.GenericServlet#init(ServletConfig)
   */
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    m_credentialProperties = CredentialProperties.getInstance();
  }
}
