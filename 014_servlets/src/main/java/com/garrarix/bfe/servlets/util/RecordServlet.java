/*
 * Serves a small form that switches the shared Recorder on or off and sets its output file name.
 * The command parameter drives handleRequest: no command shows a login form prefilled from
 * cookies, login puts the user into the session and cookies and shows the settings form, and set
 * applies the settings only when the session holds a user. Request data passes between methods
 * through instance fields, and the class implements SingleThreadModel.
 */
package com.garrarix.bfe.servlets.util;

import com.garrarix.bfe.servlets.WebTopServlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet supports the recording function.
 *
 */
public class RecordServlet extends WebTopServlet
	implements SingleThreadModel
{
	private HttpSession	m_session = null;
	/**
	 * Holds the last submitted record and filename values; the Recorder itself keeps the state
	 * that is shown.
	 */
	private String		m_record = "yes";
	private String		m_file = "";
	private String		m_webtopuser = "";
	private String		m_webtopusercontext = "";
	/**
	 * Set only on requests without a command, the one path that calls lookupCookie.
	 */
	private Cookie[]	m_cookies = null;

	/**
	 * Settings form that reflects the current Recorder state: the checkbox and status line follow
	 * isOn, and the file name is shown in lower case.
	 */
	private String buildStartScreen()
	{
		StringBuffer	screen = new StringBuffer(buildBodyStart());
		// Used as a row height rather than a width: 175px for the title row, then 20px for the
		// following rows.
		String          hardCodedWidth = "175px";

		screen.append("<table height=100% width=100%>");
		screen.append("<tr height="+hardCodedWidth+" valign=top align=center>");
		screen.append("<td colspan=2><font size=5>Webtop Record utility</font></td>");

		hardCodedWidth = "20px";
		
		screen.append("<tr height="+hardCodedWidth+" align=left valign=bottom>");
		screen.append("<td>&nbsp;");
		screen.append("<td><font size=5>Record settings:<br><br></font>");
		screen.append("<tr height="+hardCodedWidth+" valign=bottom align=center>");
		screen.append("<td align=right>Recording:");
		if (Recorder.isOn())
			screen.append("<td align=left><input type=checkbox name=record value=yes checked>");
		else
			screen.append("<td align=left><input type=checkbox name=record value=yes>");

		screen.append("<tr height="+hardCodedWidth+" valign=top align=center>");
		screen.append("<td align=right>Output file:");
		screen.append("<td align=left><input type=text name=filename value='"+
			escapeHtml(Recorder.getFilename().toLowerCase())+"'>");

		screen.append("<tr valign=center align=center>");
		screen.append("<td colspan=2>");
		screen.append("<input type=submit value='Set'>");
		screen.append("<input name=command type=hidden value='set'>");

		screen.append("<tr align=left valign=bottom>");
		screen.append("<td>&nbsp;");
		if (Recorder.isOn())
			screen.append("<td><font size=5>Recording on</font>");
		else
			screen.append("<td><font size=5>Recording off</font>");
		
		screen.append("</table>");

		screen.append(buildBodyEnd());
		return screen.toString();
	}
	
	private String buildBodyEnd()
	{
		return "</form></body></html>";	
	}

	/**
	 * Constructor.
	 * @exception ServletException 
	 */
	public RecordServlet()
		throws ServletException
	{
	}

	private String buildBodyStart()
	{
		return "<html><body bgcolor=#a4cce5 style='color:#003366'><form>";
	}
	
	/**
	 * Handle a record request from the user.
	 *
	 * @param request HttpServletRequest.
	 * @param response HttpServletResponse.
	 * @exception IOException 
	 */
	public void handleRequest(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
	    response.setContentType("text/html");
	    PrintWriter out = response.getWriter();

		String command = request.getParameter("command");
		if (command == null)
		{
			// Get the cookie information
			m_cookies = request.getCookies();
			m_webtopuser = "";
			m_webtopusercontext = "";

			Cookie cookie;
			cookie = lookupCookie("webtopuser");
			if (cookie != null)
				m_webtopuser = cookie.getValue();
			cookie = lookupCookie("webtopusercontext");
			if (cookie != null)
				m_webtopusercontext = cookie.getValue();

			out.println(buildLoginScreen());
		}
		else if (command.equals("login"))
		{
			Cookie cookie;
			
			// First store the information into the Session
			m_webtopuser = request.getParameter("webtop.user");
			m_webtopusercontext = request.getParameter("webtop.user.context");
			// Use the session mechanism
			m_session = request.getSession();
			// Only the user goes into the session, and the set command checks it before it accepts
			// changes.
			m_session.putValue("webtop.user", request.getParameter("webtop.user"));

			// Remember the user in cookies for ten years
			cookie = new Cookie("webtopuser", m_webtopuser);
			// 10*365*24*60*60 = 315,360,000 seconds, about ten years.
			cookie.setMaxAge(10 * 365 * 24 * 60 * 60);
			response.addCookie(cookie);
			cookie = new Cookie("webtopusercontext", m_webtopusercontext);
			cookie.setMaxAge(10 * 365 * 24 * 60 * 60);
			response.addCookie(cookie);

			out.println(buildStartScreen());
		}
		else if (command.equals("set"))
		{
			// getSession(false) creates no new session, so without an earlier login, or without a
			// user in the session, the login form is shown and nothing changes.
			m_session = request.getSession(false);
			m_webtopuser = m_session == null ? null : (String)m_session.getValue("webtop.user");
			if (m_webtopuser == null)
			{
				m_webtopuser = "";
				m_webtopusercontext = "";
				out.println(buildLoginScreen());
				return;
			}

			// Set recording
			m_record = request.getParameter("record");
			// An unticked checkbox sends no record value, so anything other than 'yes' switches
			// recording off.
			if (m_record != null && m_record.toLowerCase().equals("yes"))
				Recorder.switchOn();
			else
				Recorder.switchOff();
	
			m_file = request.getParameter("filename");
			// Only a non-empty bare file name is taken: 'run1.xml' passes, while 'a/run1.xml' or
			// '../x' does not, and the previous name then stays.
			if (m_file != null && m_file.length() > 0 && m_file.equals(new File(m_file).getName()))
				Recorder.setFilename(m_file);

			out.println(buildStartScreen());
		}
	}

	/**
	 * Login form prefilled from the fields that handleRequest set from cookies; the hidden command
	 * makes the submit a login request.
	 */
	private String buildLoginScreen()
	{
		StringBuffer	screen = new StringBuffer(buildBodyStart());
		String          hardCodedWidth = "175px";

		screen.append("<table height=100% width=100%>");
		screen.append("<tr height="+hardCodedWidth+" valign=top align=center>");
		screen.append("<td colspan=2><font size=5>Webtop Record utility</font></td>");
		
		hardCodedWidth = "20px";
		
		screen.append("<tr height="+hardCodedWidth+" align=left valign=bottom>");
		screen.append("<td>&nbsp;");
		screen.append("<td><font size=5>Please login:<br><br></font>");
		screen.append("<tr height="+hardCodedWidth+" valign=bottom align=center>");
		screen.append("<td align=right>Webtop user:");
		screen.append("<td align=left><input type=text name=webtop.user value='"+escapeHtml(m_webtopuser)+"'>");
		
		screen.append("<tr height="+hardCodedWidth+" valign=top align=center>");
		screen.append("<td align=right>Webtop user context:");
		screen.append("<td align=left><input type=text name=webtop.user.context value='"+escapeHtml(m_webtopusercontext)+"'>");
		
		screen.append("<tr valign=center align=center>");
		screen.append("<td colspan=2>");
		screen.append("<input type=submit value='Login'>");
		screen.append("<input name=command type=hidden value='login'>");
		
		screen.append("</table>");
		screen.append(buildBodyEnd());
		return screen.toString();
	}

	/**
	 * Returns the first cookie with the given name, or null when no cookies were read or none
	 * matches.
	 */
	private Cookie lookupCookie(String name)
	{
		if (m_cookies == null)
			return null;

		for (int i = 0; i < m_cookies.length; i++)
			if (m_cookies[i].getName().equals(name))
				return m_cookies[i];
		
		return null;
	}

	// Escape text for use inside HTML attribute values
	private static String escapeHtml(String value)
	{
		// String.valueOf turns null into the text 'null', and the five markup characters are
		// replaced by entities.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer();

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '\'': escaped.append("&#39;"); break;
				case '"': escaped.append("&quot;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
