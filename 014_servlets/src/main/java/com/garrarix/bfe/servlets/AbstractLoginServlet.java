/*
 * Serves a two-method login protocol: loginDialog returns the subclass's dialog text for the
 * request's language code, and validate passes the request to the subclass and returns its session
 * status both as the session response arg and as a session.id header. Any other method name,
 * including a missing one, gets an error reply.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the base for the LoginServlet of an application backend
 * which handles the login functionality for an user.
 */
public abstract class AbstractLoginServlet extends WebTopServlet {

    abstract public String getLoginDialog(String langCode);
    abstract public String validate(HttpServletRequest request);

    public void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        String method = request.getParameter("method");
        if (method == null) {
           method = "";
        }
        // A null method becomes empty and surrounding whitespace is trimmed, so " validate " still
        // matches and an absent parameter ends in the Invalid method branch.
        method = method.trim();
        WebTopResponse webTopResponse = new WebTopResponse();

        if (method.equalsIgnoreCase("loginDialog")) {
           String langCode = WebTopServlet.getLanguageCode(request);
           webTopResponse.setArg("dialog", getLoginDialog(langCode));
           webTopResponse.send(response.getWriter());
        } else if (method.equalsIgnoreCase("validate")) {
           String sessionStatus = validate(request);
           // When validate returns null, neither the arg nor the header is set and an empty
           // response is still sent.
           if (sessionStatus != null) {
              webTopResponse.setArg("session", sessionStatus);
              response.setHeader("session.id",sessionStatus);
           }
           webTopResponse.send(response.getWriter());
        } else {
           sendError(response.getWriter(),"Invalid method "+method);
        }
    }
}
