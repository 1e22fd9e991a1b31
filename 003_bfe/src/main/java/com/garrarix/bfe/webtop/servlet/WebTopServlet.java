package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * WebTop Servlet. <p>
 *
 * This servlet provides code that servlets in the WebTop framework desire.<p>
 *
 * Servlets in this framework should extend this class rather than 
 * HttpServlet. GET requests are passed to handleDoGet(), POST requests
 * are passed to handleDoPost() with the request body parsed into a
 * WebtopServletRequest. Exceptions are sent to the client as an error
 * response.<p>
 */

public abstract class WebTopServlet extends HttpServlet {

  private static final Category LOG =
     Category.getInstance( WebTopServlet.webTopServletClass != null
                           ? WebTopServlet.webTopServletClass :
                           ( WebTopServlet.webTopServletClass =
                             classForName( "com.garrarix.bfe.webtop.servlet.WebTopServlet" ) ) );

  private static Class webTopServletClass = null;

  /**
   * Encapsulate all user/session data to keep information about the
   * current session available at all times.
   * @param session current session
   * @return UserContext enriched with the user and usercontext, or null
   * when it is unavailable
   */
  public final UserContext getUserContext( final HttpSession session )
  {
    UserContext uc = null;
    if( session == null ) {
      LOG.warn( "Cannot return UserContext: no session available!" );
      return null;
    }
    final String user = ( String ) session.getValue( "webtop.user" );
    final String context = ( String ) session.getValue( "webtop.user.context" );
    try {
      uc = new UserContext( user, context );
    } catch( final Exception e ) {
      LOG.info( "UserContext unavailable! On remote systems this is not a " +
              "problem." );
    }
    return uc;
  }

  /**
   * Called by the server on some POST-method call on this servlet. <p>
   *
   * The request is handled by handleRequest(), which passes it on to
   * handleDoPost().<br>
   *
   * @param _request the servlet request
   * @param _response the servlet response
   * @exception ServletException thrown on any exception
   * @exception IOException thrown on any IO exception
   */
  public void doPost( final HttpServletRequest _request,
                      final HttpServletResponse _response )
          throws ServletException,
                 IOException {
    handleRequest( _request, _response, false );  //false == post
  }

  /**
   * Called by doGet. Used to do actual servlet-business.
   * @param _request instance of a HttpServletRequest
   * @param _response instance of a HttpServletResponse
   * @exception ServletException thrown when a rendering error occurs
   * @exception IOException calling ServletOutputStream.print() can throw
   * this exception
   */
  public void handleDoGet( final HttpServletRequest _request,
                           final HttpServletResponse _response )
          throws ServletException,
                 IOException {
    // nothing, yet
  }
  
  /**
   * Returns the ISO Language Code matching the current language.
   * The language is taken from the UserContext of the session, the
   * session attribute "language", the request parameter "language" or
   * the request parameter "webtop.language", in that order. If none is
   * found the default language code is returned.
   * @param _request The HttpServletRequest.
   */
  public final static String getLanguageCode( final HttpServletRequest _request ) {
    return getLanguageID( _request );
  }

  /**
   * Returns the virtual directory used by the servlet that
   * is calling this in the webserver.
   */
  public static String getVirtualDirectory( final HttpServletRequest request ) {
    final String requestURI = request.getRequestURI();

    String virtualDirectory = "/webtop";

    final int pos = requestURI.indexOf( "/servlet" );
    if( pos != -1 && pos != 0 ) {
      virtualDirectory = requestURI.substring( 0, pos );
    }
    return virtualDirectory;
  }

  /**
   * Returns a PrintWriter object that can send character text to the client
   * using UTF-8
   */
  public PrintWriter getResponseWriter( final HttpServletResponse response )
         throws IOException {
    return new PrintWriter( new OutputStreamWriter( response.getOutputStream(), "UTF8" ) );
  }

  /**
   * Empty; requests are handled by the three-argument variant.
   * @param _request instance of a HttpServletRequest
   * @param _response instance of a HttpServletResponse
   * @exception ServletException thrown when a rendering error occurs
   * @exception IOException calling ServletOutputStream.print() can throw
   * this exception
   */
  public final void handleRequest( final HttpServletRequest _request,
                                   final HttpServletResponse _response )
          throws ServletException,
                 IOException {
    // never used
  }
  
  /**
   * In doGet and doPost now there is only one call needed to webtop servlet.
   * All checking is supposed to be done here.
   * A collection of things must be done and can be done here
   * before the actual handling is done in handleDoGet or handleDoPost.<p>
   * 
   * This method makes sure that an exception never lands on a server
   * but on the client only. The client gets an error response containing
   * the error code, the message and the stack trace of the exception.
   * 
   * @param _request instance of a HttpServletRequest
   * @param _response instance of a HttpServletResponse
   * @param _isGet Set to true when the request is a GET
   * @exception ServletException thrown when a rendering error occurs
   * @exception IOException calling ServletOutputStream.print() can throw
   * this exception
   */
  public final void handleRequest( final HttpServletRequest _request,
                                   final HttpServletResponse _response,
                                   final boolean _isGet )
          throws ServletException,
                 IOException {
    this.getClass().getName();
    try {
      if( _isGet ) {
        _response.setContentType( "text/html" );
        handleDoGet( _request, _response );
      } else {
        handleDoPost(new WebtopServletRequest( _request ), _response);
      }
    }
    //Some generic Throwable cases 
    catch( Throwable thr ) {
      thr.printStackTrace();
      while (thr instanceof ServletException && ((ServletException)thr).getRootCause() != null) {
        thr = ((ServletException)thr).getRootCause();
      }
      while (thr instanceof ExceptionInInitializerError) {
        thr = ((ExceptionInInitializerError)thr).getException();
      }
      WebTopException wle = null;
      String sCode = null;
      
      if( thr instanceof WebTopException )  //hmm, native exception?
      {
        wle = (WebTopException) thr;
        sCode = wle.getInfo( "sessionCode" );
      }
      else //no, create a new one
      {
        // Wrap the regular exception into a WebTopException
        wle = new WebTopException( WebTopException.Category.GENERAL,
                                             "error.internal",
                                             thr.getMessage(),
                                             thr );
      }

      // set language again in WebTopException, it might be empty or old stuff by this time
      wle.setLanguage( getLanguageCode( _request ));
      // dump the real exception to exception log
      
      LOG.error( "-- WEBTOPSERVLET HANDLEREQUEST EXCEPTION --", wle );
      LOG.error( "==> ROOT CAUSE", wle.getException() );

      String sMsg = wle.getErrorMsg();
      if( !wle.getErrorCategory().equals( WebTopException.Category.CUSTOM_MESSAGE ) ) {
        sMsg = wle.getCategoryMessage();
      }

      // the exception may ask for another icon
      String sIcon = wle.getInfo( "icon" );
      // send the error together with the stack trace
      sendError( _response, wle.getErrorCategory().getErrorCode(), sMsg, sCode, sIcon, _isGet, ExceptionUtil.stackTraceFor( wle ) );
    }
  }

  /**
   * Called for POST requests; override to handle them.
   */
  public void handleDoPost( final HttpServletRequest _request,
                            final HttpServletResponse _response )
          throws ServletException,
                 IOException {
    // do nothing
  }

  private static String getLanguageID( HttpServletRequest _request )
  {
    String language = null;
    String flexLang;
    final HttpSession session = _request.getSession();
    // 1) getUC.getWUCValues : webtop;framework;i18n;NameValue
    try {
      final String sUser = ( String ) session.getValue( "webtop.user" );
      final String sContext = ( String ) session.getValue( "webtop.user.context" );
      if( sUser != null && sContext != null ) {
        UserContext uc = new UserContext( sUser, sContext );
        Enumeration en = uc.getWUCValues( "webtop", "framework", "i18n", "NameValue" );
        String nameValue = (String)en.nextElement();
        language = nameValue.substring( nameValue.indexOf( "=" )+1 ).toLowerCase();
      }
    } catch( Exception e ){
       /* No usable user context; fall back to the other sources. */    
    }
    // 2) session.getValue( "language" )
    if( language == null && session != null ) {
      language = ( String ) session.getValue( "language" );
    }
    // 3) getParameter( "language" )
    if( language == null && session != null ) {
      language = _request.getParameter( "language" );
    }
    // 4) getParameter( "webtop.language" )
    if( language == null ) {
      language = _request.getParameter( "webtop.language" );
    }
    // 5) return the default language code
    if( language == null || language.equals( "" ) ) {
      flexLang = LanguageToLCConverter.DEFAULT_LC;
    } else {
      if( session != null ) session.putValue( "language", language );
      flexLang = LanguageToLCConverter.getLCIgnoringDefault( language );
    }

    return flexLang;
  }


  /**
   * Maps the ISO languagecode to a language like english or dutch
   * @param languagecode the ISO languagecode
   * @return the descriptive language
   */
  public final static String getLanguage( final String languagecode )
  {
    return LanguageToLCConverter.getLanguage( languagecode );
  }


  /**
   * This method is used for forwarding a request to a jsp.
   * A WebtopServletRequest is unwrapped, so the real request is
   * forwarded.
   * @param _request instance of a HttpServletRequest
   * @param _response instance of a HttpServletResponse
   * @param _URI name of the jsp which will be displayed
   * @exception ServletException thrown when a rendering error occurs
   * @exception IOException calling ServletOutputStream.print() can throw
   * this exception
   */
  public void forward( HttpServletRequest _request,
                       final HttpServletResponse _response,
                       final String _URI )
          throws ServletException,
                 IOException {
    if( _request instanceof WebtopServletRequest ) {
      _request = ((WebtopServletRequest) _request).getRealRequest();
    }
    getServletContext().getRequestDispatcher( _URI ).forward( _request, _response );
  }

  //---------------------------------------------------------------

  private static Class classForName( final String name ) {
    try {
      return Class.forName( name );
    }
    catch( final ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  public void init(final ServletConfig config) throws ServletException {
      super.init(config);
      WebtopUtils.setServletConfig(config);
      WebtopProperties.getInstance();
  }


  /*
   ************************************************************************
   */
  /**
   * Called by the server on some GET-method call on this servlet.<p>
   * 
   * The request is handled by handleRequest(), which passes it on to
   * handleDoGet().<p>
   * 
   * @param request A request from a client
   * @param response A response request 
   * @exception ServletException
   * @exception IOException 
   */
  public void doGet( final HttpServletRequest request,
                     final HttpServletResponse response )
          throws ServletException,
                 IOException {
    handleRequest( request, response, true );
  }

  //
  // Aanroepen vanuit de servlets als er een exceptie is op getreden.
  
  /**
   *
   * Send a failure response with an icon.
   */
  private final void sendError( final HttpServletResponse _response,
                                final String _errorCode,
                                final String _msg,
                                final String _sessionCode,
                                final String _icon,
                                final boolean _isGet,
                                final String _errTrace ) throws IOException {
    final WebTopResponse resp = new WebTopResponse();
    resp.setArg( "error", _errorCode );
    resp.setArg( "error.message", _msg );
    resp.setArg( "error.detail", _errTrace );
    resp.setArg( "icon", _icon );
    // put the whole response on client side
    resp.send( _response );
  }

  // 
  // Important: not implemented with icon.
  
  /**
   * Send a failure response.
   */
  public final void sendError( HttpServletResponse _response,
                               String _msg, 
                               String _errTrace ) throws IOException {
    sendError( _response, "error.misc", _msg, _errTrace );
  }

  /**
   * Send a failure response.
   */
  public final void sendError( HttpServletResponse _response,
                               String _errcode, 
                               String _msg, 
                               String _errTrace ) throws IOException {
   WebTopResponse resp = new WebTopResponse();
   
   resp.setArg( "error", _errcode );
   resp.setArg( "error.message", _msg );
   resp.setArg( "error.detail", _errTrace );
   
   // put the whole response on client side
   resp.send( _response );
  }

  /**
   ** Escape any invalid characters from the input.
   */
  private final String escape( final String str ) {
    StringBuffer buf = new StringBuffer();
    char[] chr = str.toCharArray();
    char tmp;
    for(int i = 0; i < chr.length; i++) {
      switch (tmp = chr[i]) {
        case '\'':
          buf.append( "\\'" );
          break;
        case '\n':
          buf.append( "\\n" );
          break;
        case '\r':
          buf.append( "\\r" );
          break;
        case '\t':
          buf.append( "\\t" );
          break;
        default:
          buf.append( tmp );
      }
    }

    return buf.toString();
  }

}
