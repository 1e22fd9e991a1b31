/*
 * Answers two small Webtop queries selected by the 'method' parameter, each returning a single
 * argument in a WebTopResponse: whether the current session is marked anonymous, and the language
 * that LanguageToLCConverter gives for a code.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet encapsulates some  (common) webtop functions
 *
 */
public class UtilServlet extends WebTopServlet {

	public void handleDoPost(HttpServletRequest req, HttpServletResponse resp)
				throws ServletException, IOException {
		// Any other or missing method value sends no WebTopResponse at all.
		String method = req.getParameter("method");
		if ("LC2Language".equals(method)) {
			LC2Language(req, resp);
		} else if ("isAnonymousUser".equals(method)) {
			isAnonymousUser(req, resp);
		}
	}
	/**
	 * method to determine if the currently logged in user is an Anonymous user.
	 */
	private void isAnonymousUser(HttpServletRequest req, HttpServletResponse resp)
				throws ServletException, IOException {
			// Without a session the answer stays 'false'; with one, the session's 'anonymous'
			// value is sent as stored, which is null if it was never set.
			String isAnonymousUser = "false";
			HttpSession session = req.getSession(false);
			if (session != null) {
				isAnonymousUser = (String)session.getValue("anonymous");				
			}
			WebTopResponse wr = new WebTopResponse();
			wr.setArg("isAnonymousUser", isAnonymousUser);
			wr.send(resp);
	}
	/**
	 * private method to convert an LC into a language
	 */	
	private void LC2Language(HttpServletRequest req, HttpServletResponse resp)
				throws ServletException, IOException {
			String language = LanguageToLCConverter.getLanguage(req.getParameter("code"));
			WebTopResponse wr = new WebTopResponse();
			wr.setArg("language", language);
			wr.send(resp);
	}
}
