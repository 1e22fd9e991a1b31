package com.garrarix.bfe.servlets.login;

import com.garrarix.bfe.usercontext.UserContext;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Silent login servlet.
 * This servlet gets a correct webtop login as input and will forward
 * this login directly to the correct webtop (without showing login
 * window to the user). Parameter 'startupsession' is optional and can
 * be used to direct the user to that particular webtop session
 */

public class SilentLogin extends HttpServlet {

	public void doPost(HttpServletRequest request,
		HttpServletResponse response)
			throws ServletException, IOException {

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		WebTopLoginServlet servlet = new WebTopLoginServlet();

		// A non-null result from validate means the login succeeded.
		if (servlet.validate(request) != null) {

			// Login succeeded, create session and
			// write url information in client side.
			String username = request.getParameter("webtop.user");
			// getSession(false) never creates a session, so one must already exist. If none does,
			// this throws outside the try below.
			request.getSession(false).putValue("webtop.user.context",username);


			// Get url properties from usercontext
			String theme = "";
			String language = "";
            String numApps = "";
			try {
				String item = null;
				UserContext uc = new UserContext(username,username);

				// Each lookup needs at least one entry, otherwise nextElement throws. The value is
				// the text after the first '=', so "theme=blue" gives "blue".
				item = (String)uc.getWUCValues("webtop","framework","look","NameValue").nextElement();
				theme = item.substring(item.indexOf("=")+1);

				item = (String)uc.getWUCValues("webtop","framework","i18n","NameValue").nextElement();
				language = item.substring(item.indexOf("=")+1);

				// A missing numapps entry also ends the request with an error and no redirect.
				try {
					item = (String)uc.getWUCValues("webtop","framework","numapps","NameValue").nextElement();
					numApps = item.substring(item.indexOf("=")+1);
				} catch (Throwable t) {
					writeError( out, "Unable to retrieve values from usercontext file: " + t.toString());
					return;
				}

			} catch (Throwable t) {
				writeError( out, "Unable to retrieve values from usercontext file: " + t.toString());
				return;
			}

			// Build url
			String url = "/webtop/webtop.htm";
			String startupSession = request.getParameter("startupsession");
			// These values are never null here, so the query always starts with "?theme=" and
			// later parameters use "&".
			if (theme != null)
				url = url + "?theme=" + theme;
			if (language != null)
				if (theme == null) {
					url = url + "?language=" + language;
				} else {
					url = url + "&language=" + language;
				}
			if (numApps != null)
				if (theme == null && language == null) {
					url = url + "?maxapps=" + numApps;
				} else {
					url = url + "&maxapps=" + numApps;
				}
			if (startupSession != null)
				if (theme == null && language == null && numApps == null) {
					url = url + "?startupsession=" + startupSession;
				} else {
					url = url + "&startupsession=" + startupSession;
				}

			// The URL is escaped for the quoted script string. location.replace keeps the current
			// page out of the browser history.
			out.println("<html><head><script language=javascript>" +
				"top.window.location.replace('" + escapeJs(url) + "');"+
				"</script></head></html>");
		} else {
			writeError( out, "Invalid login or password.");
			return;
		}

	}

	private void writeError( PrintWriter out, String error) {
		out.println("<html><head><script language=javascript>" +
				"alert('" + escapeJs(error) + "')" +
				"</script></head></html>");
	}

	// Escapes text for use inside a single-quoted JavaScript string in an HTML script block.
	private static String escapeJs(String text) {
		if (text == null)
			return text;
		// Escaping < and > as \x3c and \x3e keeps "</script>" in the text from closing the block.
		// For example, "it's" becomes "it\'s".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': buf.append("\\\\"); break;
				case '\'': buf.append("\\'"); break;
				case '"': buf.append("\\\""); break;
				case '<': buf.append("\\x3c"); break;
				case '>': buf.append("\\x3e"); break;
				case '\n': buf.append("\\n"); break;
				case '\r': buf.append("\\r"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
