/*
 * Serves a small HTML page for turning the Recorder on or off and choosing its output file name.
 * GET and POST both go through handleDoGetAndPost, which dispatches on the hidden 'command'
 * parameter. With no command it shows a login form prefilled from cookies. With 'login' it checks
 * the user context, stores it in the session and in cookies, and shows the settings form. With
 * 'set' it reads those session values back before switching Recorder on or off. The page builders
 * and lookupCookie read instance fields, so the dispatcher must fill m_cookies, m_webtopuser and
 * m_webtopusercontext before building a page.
 */
package com.garrarix.bfe.erp.servlet.util;

import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Under SingleThreadModel the container runs one request at a time per instance, and the fields
 * below carry that request's values between handleDoGetAndPost and the page builders.
 */
public class RecordServlet extends WebTopServlet implements SingleThreadModel
{
  private HttpSession m_session = null;
  /**
   * Raw value of the 'record' checkbox; an unticked checkbox is not submitted, so the value is
   * null then.
   */
  private String m_record = "yes";
  /**
   * Requested output file name; an empty or absent value becomes recording.xml before it reaches
   * Recorder.
   */
  private String m_file = "";
  /**
   * User and context names that choose whose stored recording state the page shows and changes;
   * they come from cookies, the login form or the session, depending on the command.
   */
  private String m_webtopuser = "";
  private String m_webtopusercontext = "";
  /**
   * Cookies of the current request, searched by lookupCookie; null when the request carries none.
   */
  private Cookie [] m_cookies = null;

  public RecordServlet() throws ServletException
  {
    super();
  }

  public void handleDoGet (HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    handleDoGetAndPost (req, res);
  }

  private String buildStartScreen ()
  {
    // Recorder.isOn and getFilename reload the stored state whenever this user and context differ
    // from the last pair Recorder read, so the checkbox and the status line show the saved
    // setting.
    StringBuffer startscreen = new StringBuffer (buildBodyStart ());
    startscreen.append ("<table height=100% width=100%>");
    startscreen.append ("<tr height=175px valign=top align=center>");
    startscreen.append ("<td colspan=2><font size=5>Webtop Record utility</font></td>");
    startscreen.append ("<tr height=20px align=left valign=bottom>");
    startscreen.append ("<td>&nbsp;");
    startscreen.append ("<td><font size=5>Record settings:<br><br></font>");
    startscreen.append ("<tr height=20px valign=bottom align=center>");
    startscreen.append ("<td align=right>Recording:");
    if (Recorder.isOn (m_webtopuser, m_webtopusercontext))
    {
      startscreen.append ("<td align=left><input type=checkbox name=record value=yes checked>");
    }
    else
    {
      startscreen.append ("<td align=left><input type=checkbox name=record value=yes>");
    }
    startscreen.append ("<tr height=20px valign=top align=center>");
    startscreen.append ("<td align=right>Output file:");
    // The file name is lower-cased for display and escaped because it sits inside a single-quoted
    // attribute.
    startscreen.append ("<td align=left><input type=text name=filename value='" + escapeHtml (Recorder.getFilename (m_webtopuser, m_webtopusercontext).toLowerCase ()) + "'>");
    startscreen.append ("<tr valign=center align=center>");
    startscreen.append ("<td colspan=2>");
    startscreen.append ("<input type=submit value='Set'>");
    // Submitting this form sends command=set together with the record and filename fields back to
    // this servlet.
    startscreen.append ("<input name=command type=hidden value='set'>");
    startscreen.append ("<tr align=left valign=bottom>");
    startscreen.append ("<td>&nbsp;");
    if (Recorder.isOn (m_webtopuser, m_webtopusercontext))
    {
      startscreen.append ("<td><font size=5>Recording on</font>");
    }
    else
    {
      startscreen.append ("<td><font size=5>Recording off</font>");
    }
    startscreen.append ("</table>");
    startscreen.append (buildBodyEnd ());
    return startscreen.toString ();
  }

  private String buildBodyEnd ()
  {
    return "</form></body></html>";
  }

  private String buildBodyStart ()
  {
    // The form has no action, so it submits back to the current URL with GET; every page closes it
    // through buildBodyEnd.
    return "<html><body oncontextmenu='return false' bgcolor=#a4cce5 style='color:#003366'><form>";
  }

  public void handleDoPost (HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    handleDoGetAndPost (req, res);
  }

  public void handleDoGetAndPost (HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    UserContext u = null;

    res.setContentType ("text/html");
    PrintWriter out = res.getWriter ();

    // With no command the login form is shown; an unknown command writes nothing after the content
    // type.
    String command = req.getParameter ("command");

    //Check command
    if (command == null)
    {
      // The names are cleared first so that, when a cookie is absent, a previous request's value
      // on this instance is not shown.
      m_cookies = req.getCookies (); //get all cookies
      m_webtopuser = "";
      m_webtopusercontext = "";
      Cookie user = lookupCookie ("webtopuser");
      if (user != null)
      {
        m_webtopuser = user.getValue ();
      }
      user = lookupCookie ("webtopusercontext");
      if (user != null)
      {
        m_webtopusercontext = user.getValue ();
      }
      out.println (buildLoginScreen ());
    }
    else if (command.equals ("login"))
    {
      m_webtopuser = req.getParameter ("webtop.user");
      m_webtopusercontext = req.getParameter ("webtop.user.context");
      try
      {
        u = new UserContext (m_webtopuser, m_webtopusercontext);
        // A context that cannot be built and one that does not exist both reach the catch below
        // and show the same error page.
        if (!UserContext.existsWUCName (m_webtopuser, m_webtopusercontext))
          throw new ServletException ("User context does not exists!");
      }
      catch (Exception e)
      {
        out.println (buildBodyStart () +
            "Error reading user context!" +
            buildBodyEnd ());
        return;
      }
      // The names go into the session because the 'set' command reads them from there, not from
      // form fields.
      m_session = req.getSession ();
      m_session.putValue ("webtop.user", req.getParameter ("webtop.user"));
      m_session.putValue ("webtop.user.context", req.getParameter ("webtop.user.context"));
      Cookie cookie = new Cookie ("webtopuser", m_webtopuser);
      // 10 * 365 * 24 * 60 * 60 = 315,360,000 seconds, about ten years, so the browser keeps
      // prefilling the login form.
      cookie.setMaxAge (10 * 365 * 24 * 60 * 60);
      res.addCookie (cookie);
      cookie = new Cookie ("webtopusercontext", m_webtopusercontext);
      cookie.setMaxAge (10 * 365 * 24 * 60 * 60);
      res.addCookie (cookie);
      out.println (buildStartScreen ());

    }
    else if (command.equals ("set"))
    {
      m_session = req.getSession ();
      // A session without a prior login yields null here and gets the 'Not logged in' page.
      m_webtopuser = (String) m_session.getValue ("webtop.user");
      m_webtopusercontext = (String) m_session.getValue ("webtop.user.context");
      if (m_webtopuser == null || m_webtopusercontext == null)
      {
        out.println (buildBodyStart () +
            "Not logged in!" +
            buildBodyEnd ());
        return;
      }
      m_record = req.getParameter ("record");
      m_file = req.getParameter ("filename");
      // For example, an empty filename field records to recording.xml.
      if (m_file == null || m_file.equals ("")) m_file = "recording.xml";
      // Only 'yes', in any letter case, switches recording on; an unticked checkbox switches it
      // off, and that state is saved too.
      if (m_record != null && m_record.toLowerCase ().equals ("yes"))
      {
        Recorder.switchOn (m_webtopuser, m_webtopusercontext, m_file);
      }
      else
      {
        Recorder.switchOff (m_webtopuser, m_webtopusercontext);
      }
      out.println (buildStartScreen ());
    }
  }

  private String buildLoginScreen ()
  {
    StringBuffer login = new StringBuffer (buildBodyStart ());
    login.append ("<table height=100% width=100%>");
    login.append ("<tr height=175px valign=top align=center>");
    login.append ("<td colspan=2><font size=5>Webtop Record utility</font></td>");
    login.append ("<tr height=20px align=left valign=bottom>");
    login.append ("<td>&nbsp;");
    login.append ("<td><font size=5>Please login:<br><br></font>");
    login.append ("<tr height=20px valign=bottom align=center>");
    login.append ("<td align=right>Webtop user:");
    // The values come from cookies and are escaped because they are placed inside single-quoted
    // attributes.
    login.append ("<td align=left><input type=text name=webtop.user value='" + escapeHtml (m_webtopuser) + "'>");
    login.append ("<tr height=20px valign=top align=center>");
    login.append ("<td align=right>Webtop user context:");
    login.append ("<td align=left><input type=text name=webtop.user.context value='" + escapeHtml (m_webtopusercontext) + "'>");
    login.append ("<tr valign=center align=center>");
    login.append ("<td colspan=2>");
    login.append ("<input type=submit value='Login'>");
    login.append ("<input name=command type=hidden value='login'>");
    login.append ("</table>");
    login.append (buildBodyEnd ());
    return login.toString ();
  }

  //escape text for use inside an HTML attribute value
  private static String escapeHtml (String text)
  {
    // Null is returned unchanged; for example, a'b&c becomes a&#39;b&amp;c.
    if (text == null) return null;
    StringBuffer escaped = new StringBuffer ();
    for (int i = 0; i < text.length (); i++)
    {
      char c = text.charAt (i);
      switch (c)
      {
        case '&': escaped.append ("&amp;"); break;
        case '<': escaped.append ("&lt;"); break;
        case '>': escaped.append ("&gt;"); break;
        case '"': escaped.append ("&quot;"); break;
        case '\'': escaped.append ("&#39;"); break;
        default: escaped.append (c);
      }
    }
    return escaped.toString ();
  }

  private Cookie lookupCookie (String name)
  {
    // Returns the first cookie whose name matches exactly, or null when there are no cookies or
    // none matches.
    if (m_cookies == null) return null;
    for (int i = 0; i < m_cookies.length; i++)
    {
      if (m_cookies[i].getName ().equals (name))
      {
        return m_cookies[i];
      }
    }
    return null;
  }
}
