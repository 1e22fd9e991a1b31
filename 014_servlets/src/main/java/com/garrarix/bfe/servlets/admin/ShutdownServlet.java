/*
 * Serves an admin HTML page that lists the connected users with their bus components and, after a
 * confirmation step, closes every connection through B3ConnectionManager. GET and POST take the
 * same path: with no action parameter the user table and a shutdown button are shown, and with
 * action=shutdown the connections are either closed or a confirmation form is shown. Closing needs
 * the text "yes" in the sure field plus a token that matches the one stored in the session. A new
 * random token is issued whenever those checks fail, and it is removed on success, so each token
 * works for one shutdown only.
 */
package com.garrarix.bfe.servlets.admin;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShutdownServlet extends HttpServlet  {


    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        resp.setContentType("text/html");

        // Set the headers so he doesn't cache

        resp.setHeader("Pragma","no-cache");
        resp.setHeader("Cache-Control","no-cache");
        // An Expires date of 0 ms is the epoch, so the page counts as already expired.
        resp.setDateHeader("Expires", 0);

        PrintWriter pw = resp.getWriter();

        // The request URI is reused as the form action, so each form posts back to this same
        // servlet.
        String sPath = req.getRequestURI();
        String action = req.getParameter("action");
        System.out.println("-->" + action);

        pw.println("<HTML><HEAD><TITLE>Shutdown servlet</TITLE></HEAD><BODY>");

        // Any action other than null or "shutdown" gets only the empty HTML frame.
        if (action==null) generateDefaultPage(sPath,pw);
        else if ( action.equalsIgnoreCase("shutdown")) {
            String sure = req.getParameter("sure");
            // getSession(true) creates the session if there is none, so the token stored in the
            // else branch has somewhere to live.
            String token = (String) req.getSession(true).getAttribute("shutdownToken");
            if ( sure != null && sure.equalsIgnoreCase("yes") && token != null && token.equals(req.getParameter("token"))) {
                // The token is removed before the connections close, so resubmitting the same form
                // falls into the else branch and asks again.
                req.getSession().removeAttribute("shutdownToken");
                shutDown ( sPath, pw);
            }
            else {
                // 130 random bits written in base 32 give at most 26 characters (130 / 5).
                token = new java.math.BigInteger(130, new java.security.SecureRandom()).toString(32);
                req.getSession().setAttribute("shutdownToken", token);
                // The form has no token field, so the token travels in the query string of the
                // action URL and comes back as the "token" parameter.
                askConfirmation(sPath + "?token=" + token,pw);
            }
        }

        pw.println("</BODY></HTML>");
    }

    public ShutdownServlet() {
         System.out.println("init shutdownservlet");
    }


    private void askConfirmation(String sPath, PrintWriter pw) {
        pw.println("<H1>Shutting down connections</H1>");
        pw.println ("<HR>");
        pw.println("<H2>Are you sure? </H2>");
        pw.println("<FORM ACTION=\"" + sPath + "\" METHOD=\"POST\" >");
        pw.println("<INPUT TYPE=\"hidden\" NAME=\"action\" VALUE=\"shutdown\" >");
        pw.println("<INPUT TYPE=\"text\" NAME=\"sure\" ><BR/>");
        pw.println("please type <b>yes</b> if you are.<BR/>");
        pw.println("<INPUT TYPE=\"submit\" VALUE=\"shutdown\" >");
        pw.println("</FORM>");
     }

    private void generateDefaultPage ( String sPath, PrintWriter pw ) {

        pw.println("<H1>Shutdown connections</H1>");
        pw.println ("<HR>");
        pw.println ("<H2>Active users: </H2>");
        pw.println ("<TABLE border><TR><TH>User</TH><TH>BusComponent</TH></TR>");

        String[] saUserBO = new String[2];

        Enumeration enLogins = com.garrarix.bfe.b3.B3ConnectionManager.getConnectedUsersAndBusComponents();

        while ( enLogins.hasMoreElements()) {

            // Each element is read as a two-entry array holding the user and then the bus
            // component; the array made above is replaced on every pass.
            saUserBO = (String[])enLogins.nextElement();

            pw.println ("<TR><TD>" + saUserBO[0] + "</TD><TD>" + saUserBO[1] + "</TD></TR>");
        }

        pw.println ("</TABLE>");
        pw.println("<FORM ACTION=\"" + sPath + "\" METHOD=\"POSt\" >");
        pw.println("<INPUT TYPE=\"hidden\" NAME=\"action\" VALUE=\"shutdown\" >");
        pw.println("<INPUT type=\"submit\" VALUE=\"shutdown\" >");
        pw.println("</FORM>");
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET is handled exactly like POST, so a plain link can also open the page or reach the
        // shutdown step.
        doPost ( req, resp);
    }

    private void shutDown ( String sPath, PrintWriter pw) {

        com.garrarix.bfe.b3.B3ConnectionManager.closeConnections();

        pw.println ("<H2>All connections closed</H2>");
        pw.println("It is now safe to turn off the webserver");
   }
}
