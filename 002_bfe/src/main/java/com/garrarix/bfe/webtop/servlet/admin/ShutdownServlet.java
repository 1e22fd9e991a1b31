/*
 * Serves an admin page for closing connections in three steps: a listing of connected users, a
 * typed confirmation, then the close itself. doPost chooses the step from the action parameter and
 * guards the last step with a one-time token kept in the HTTP session. The token is issued when
 * the confirmation page is shown, sent back in its form URL and consumed before the connections
 * are closed. GET is routed through the same logic.
 */
package com.garrarix.bfe.webtop.servlet.admin;

import com.garrarix.bfe.erp.server.b3.B3ConnectionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShutdownServlet extends HttpServlet
{

  /**
   * Shared by every request thread; it is the only randomness source for confirmation tokens.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  private static String newToken ()
  {
    // 130 random bits in base 32 give at most 26 characters, fewer when leading bits are zero.
    return new BigInteger( 130, RANDOM ).toString( 32 );
  }

  /**
   * Shows the active connections, asks for confirmation or closes all connections,
   * depending on the 'action' and 'sure' parameters.
   * @param   request          webtop servlet request
   * @param   response         webtop servlet response
   * @throws  ServletException
   * @throws  IOException      if PrintWriter cannot be made
   */

  protected void doPost ( HttpServletRequest request, HttpServletResponse response )
			       throws ServletException, IOException
  {

    // These headers stop browsers and proxies from caching the listing or the confirmation page.
    response.setContentType( "text/html" );
    response.setHeader( "Pragma", "no-cache" );
    response.setHeader("Cache-Control", "no-cache" );
    response.setDateHeader( "Expires", 0 );
    PrintWriter out = response.getWriter();
    String URI = request.getRequestURI();
    String action = request.getParameter( "action" );
	
    out.println( "<HTML><HEAD><TITLE>Shutdown servlet</TITLE></HEAD><BODY oncontextmenu='return false'>" );
    // Any action other than null or shutdown matches neither branch and returns only the empty
    // HTML shell.
    if ( ( action == null ) )
    {
      generateDefaultPage( URI, out );
    }
    else if ( action.equalsIgnoreCase( "shutdown" ) )
    {
      String sure = request.getParameter( "sure" );
      // A session is created if none exists, so the token can be stored on the first shutdown
      // request.
      HttpSession session = request.getSession( true );
      String token = (String) session.getAttribute( "shutdownToken" );
      String sent = request.getParameter( "token" );
      // All three checks must pass; the token is null when no confirmation page was issued in this
      // session.
      if ( sure != null && sure.equalsIgnoreCase( "yes" ) && token != null && token.equals( sent ) )
      {
        // Removing the token before closing makes it single-use, so resubmitting the same form
        // only shows a new confirmation.
        session.removeAttribute( "shutdownToken" );
        shutDown( URI, out );
      }
      else
      {
        // Each failed or first attempt replaces any earlier token, so only the most recent
        // confirmation form is accepted.
        token = newToken();
        session.setAttribute( "shutdownToken", token );
        // The token travels in the query string, and getParameter reads it alongside the posted
        // form fields.
        askConfirmation( URI + "?token=" + token, out );
      }
    }
    out.println( "</BODY></HTML>" );
  } // end doPost

  private void askConfirmation ( String URI, PrintWriter out )
  {
    out.println( "<H1>Shutting down connections</H1>" );
    out.println( "<HR>" );
    out.println( "<H2>Are you sure? </H2>" );
    out.println( "<FORM ACTION=\"" + URI + "\" METHOD=\"POST\" >" );
    out.println( "<INPUT TYPE=\"hidden\" NAME=\"action\" VALUE=\"shutdown\" >" );
    out.println( "<INPUT TYPE=\"text\" NAME=\"sure\" ><BR/>" );
    out.println( "please type <b>yes</b> if you are.<BR/>" );
    out.println( "<INPUT TYPE=\"submit\" VALUE=\"shutdown\" >" );
    out.println( "</FORM>" );
  }

  private void generateDefaultPage ( String URI, PrintWriter out )
  {

    out.println( "<H1>Shutdown connections</H1>" );
    out.println( "<HR>" );
    out.println( "<H2>Active users: </H2>" );
    out.println( "<TABLE border><TR><TH>User</TH><TH>BusComponent</TH></TR>" );
    String[] userAndComponent = new String[2];
    Enumeration listConnected = B3ConnectionManager.getConnectedUsersAndBusComponents();
    while ( listConnected.hasMoreElements() )
    {
      // Each element must be a String array holding the user at index 0 and the component at index
      // 1.
      userAndComponent = (String[]) listConnected.nextElement();
      out.println( "<TR><TD>" + userAndComponent[0] + "</TD>" + "<TD>" + userAndComponent[ 1 ] + "</TD></TR>" );
    }
    out.println( "</TABLE>" );
    out.println( "<FORM ACTION=\"" + URI + "\" METHOD=\"POSt\" >" );
    // This form carries no token, so submitting it always leads to the confirmation page.
    out.println( "<INPUT TYPE=\"hidden\" NAME=\"action\" VALUE=\"shutdown\" >" );
    out.println( "<INPUT type=\"submit\" VALUE=\"shutdown\" >" );
    out.println( "</FORM>" );
  }

  /**
   * Handles GET requests the same way as POST requests.
   * @param   request    HttpServletRequest object
   * @param   response   HttpServletResponse object
   * @throws  ServletException
   * @throws  IOException      if response object cannot retrieve a PrintWriter
   */

  protected void doGet ( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    doPost( request, response );
  }

  private void shutDown ( String URI, PrintWriter out )
  {

    // Performs no checks of its own; doPost calls it only after the token and the typed yes have
    // been verified.
    B3ConnectionManager.closeConnections();
    out.println( "<H2>All connections closed</H2>" );
    out.println( "It is now safe to turn off the webserver" );
  }
}
