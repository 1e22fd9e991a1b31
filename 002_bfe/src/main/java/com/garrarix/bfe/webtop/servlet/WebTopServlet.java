package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;

import java.io.IOException;
import java.io.OutputStream;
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
 * Base servlet for WebTop requests. GET and POST calls are dispatched to
 * handleDoGet and handleDoPost; any error is sent back to the client
 * as a WebTopResponse.
 */

public abstract class WebTopServlet extends HttpServlet
{
  private static final Category LOG = Category.getInstance( WebTopServlet.class );

  /**
   * This method retrieves a UserContext object based on the user data stored
   * in the session.
   * @param  session  the HttpSession object
   * @return      UserContext object if it could be retrieved based on the supplied data, null otherwise
   * @see         UserContext
   */
  public final UserContext getUserContext (  HttpSession session ) {
    UserContext uc = null;
    if ( session == null ) {
      LOG.warn( "Cannot return UserContext: no session available!" );
      return null;
    }
    String userName = (String) session.getValue( "webtop.user" );
    String xmlData  = (String) session.getValue( "webtop.user.context" );
    try {
      uc = new UserContext( userName, xmlData );
    } catch ( Exception e ) {
      LOG.info( "UserContext unavailable! On remote systems this is not a problem." );
    }
    return uc;
  } // getUserContext

  /**
   * This method calls handleRequest, supplying it with the type of method
   * call.
   * @param   request    HttpServletRequest object
   * @param   response   HttpServletResponse object
   * @see     WebTopServlet#handleRequest(HttpServletRequest, HttpServletResponse, boolean)
   */
  public void doPost ( HttpServletRequest request, HttpServletResponse response )
			      throws ServletException, IOException
  {
    handleRequest( request, response, false );
  } // end doPost

  public  void handleDoGet ( HttpServletRequest request, HttpServletResponse response )
  		throws ServletException, IOException
  {
  	// nothing to do here
  }

  public static final String getLanguageCode ( HttpServletRequest request ) {
    return getLanguageID( request );
  }

  public static String getVirtualDirectory ( HttpServletRequest request ) {

    String uri = request.getRequestURI();

    String toolkit = "webtop"; // default dir
    String theDirectory = "";
    int servletindex = uri.indexOf("/servlet");
    if ( servletindex != -1 && servletindex != 0 )
      theDirectory = uri.substring( 0, servletindex );
    else
      theDirectory = "/" + toolkit;
    return theDirectory;
  }

  public PrintWriter getResponseWriter( HttpServletResponse response ) throws IOException {
    OutputStream out = response.getOutputStream();
		OutputStreamWriter ow = new OutputStreamWriter(out, "UTF8");
    return new PrintWriter( ow );
  }

  public final void handleRequest ( HttpServletRequest request, HttpServletResponse response )
			      throws ServletException, IOException
  {
  } // end handleRequest

  public  final void handleRequest ( HttpServletRequest request, HttpServletResponse response, boolean getMethod )
			      throws ServletException, IOException
  {
    String classname = getClass().getName();

    try
    {
      if ( getMethod ) {
        response.setContentType( "text/html" );  // set it here, may be overwritten by file streaming etc in handle Get.
        handleDoGet( request, response );
      }
      else {
        handleDoPost( new WebtopServletRequest( request ), response );
      }
    }
    catch ( Throwable t ) {
      t.printStackTrace();
      while ( t instanceof javax.servlet.ServletException && ((javax.servlet.ServletException)t).getRootCause() != null )
        t = ((javax.servlet.ServletException)t).getRootCause();

    	while ( t instanceof ExceptionInInitializerError )
    		t = ((ExceptionInInitializerError)t).getException();

      WebTopException wte = null;
      String sessionCode=null;
      if ( t instanceof WebTopException )
      {
        wte = (WebTopException)t;
        sessionCode = wte.getInfo( "sessionCode" );
      }
      else
        wte = new WebTopException( WebTopException.Category.GENERAL, "error.internal", t.getMessage(), t );

      wte.setLanguage(getLanguageCode(request));
      LOG.error( "-- WEBTOPSERVLET HANDLEREQUEST EXCEPTION --", wte );
      LOG.error( "LOGGING INFO: "+wte.getLoggingInfo() );
      LOG.error( "==> ROOT CAUSE", wte.getException() );

      String errorMsg = wte.getErrorMsg();
      if ( !wte.getErrorCategory().equals(WebTopException.Category.CUSTOM_MESSAGE) )
        errorMsg = wte.getCategoryMessage();
      String icon = wte.getInfo( "icon" );

      sendError( response, wte.getErrorCategory().getErrorCode(), errorMsg, sessionCode, icon, getMethod, ExceptionUtil.stackTraceFor( wte ) );
    } // end catch
  } // end handleRequest

  public void handleDoPost ( HttpServletRequest request, HttpServletResponse response )
  		throws ServletException, IOException
  {
  	// nothing to do here
  }

  /**
   * This method retrieves the language ID of the current client session. It
   * is intended ONLY for retrieving a language ID that the system will accept.
   *   <p>First, the xmlData string in the session object is checked. If the language
   * can be retrieved from this, it is returned. Failing that, the 'language'
   * session variable is checked. If this is not present either, it is
   * checked whether the HTTP session was constructed with a 'language' parameter.
   * If this is not possible either, it is checked whether the HTTP session was constructed
   * with a 'webtop.language' parameter.
   *     
   *   <p>As a last resort, and to provide a fallback for scripts retrieving
   * language IDs for client sessions, the default language ID is returned.
   * @param  request      request to be handled
   * @return   language ID
   */
  private final static String getLanguageID ( HttpServletRequest request )
  {
    String lang = null;
    HttpSession session = request.getSession();

    try {
      // does the user(context) stuff
      String userName = (String) session.getValue( "webtop.user" );
      String xmlData = (String) session.getValue( "webtop.user.context" );
      if ( userName != null && xmlData != null )
      {
        UserContext uc = new UserContext( userName, xmlData );
        Enumeration wcs = uc.getWUCValues( "webtop", "framework", "i18n",
                                           "NameValue" );
        String language = (String) wcs.nextElement();
        lang = language.substring( language.indexOf("=")+1 ).toLowerCase();
      }
    } catch ( Exception e ) {}

    // check for session variable 'language'
    if ( lang == null && session != null )
      lang = (String) session.getValue( "language" );

    // check for request parameter 'language'
    if ( lang == null && session != null )
      lang = request.getParameter( "language" );

    // check for request parameter 'webtop.language'
    if ( lang == null )
      lang = request.getParameter( "webtop.language" );

    // maybe the lang was given, but it is empty.
    if ( lang == null || lang.equals("") ) {
      return LanguageToLCConverter.DEFAULT_LC;
    }

    // set it in the session, so we don't have to get it again next time
    if ( session != null )
      session.putValue( "language", lang );

    String lc = LanguageToLCConverter.getLCIgnoringDefault( lang );
    return lc;
  }

  public final static String getLanguage( String lc )
  {
    return LanguageToLCConverter.getLanguage( lc );
  }

  public void forward( HttpServletRequest request,
                       HttpServletResponse response,
                       String path)
  throws ServletException, IOException {
    if (request instanceof WebtopServletRequest) {
      request = ((WebtopServletRequest)request).getRealRequest();
    }
    getServletContext().getRequestDispatcher(path).forward(request, response);
  }

  /**
   * Stores the servlet config and loads the webtop properties.
   * @param  config      config object, containing servlet parameters
   * @throws ServletException
   */
  public void init ( ServletConfig config )
	 			throws ServletException 
  {
    super.init( config );
    WebtopUtils.setServletConfig( config );
    WebtopProperties.getInstance();
  }

  public void doGet ( HttpServletRequest request, HttpServletResponse response )
             throws ServletException, IOException
  {
    handleRequest( request, response, true );
  } // end doGet

  /**
   * Will send the error given in errorCode to the client as a WebTopResponse
   * with the arguments error, error.message, error.detail and icon.
   *
   * The errorCode corresponds to a category of errors as known by the
   * WebTopException class. An exception category can be queried for the
   * errorCode with getErrorCode().
   * @param   response       HttpServletResponse object
   * @param   errorCode      error code
   * @param   errorMsg       error message
   * @param   sessionSuccess success indication or sessionID
   * @param   icon           icon identification string
   * @param   getMethod      if this error occurred during get or post call
   * @param   detail         the error detail
   * @throws  IOException    if the servletresponse writer cannot be created
   */
  private final void sendError ( HttpServletResponse response, String errorCode, String errorMsg, String sessionSuccess, String icon, boolean getMethod, String detail )
			       throws IOException
  {
    WebTopResponse wtr = new WebTopResponse();

    wtr.setArg( "error", errorCode );
    wtr.setArg( "error.message", errorMsg );
    wtr.setArg( "error.detail", detail );
    wtr.setArg( "icon", icon );

    wtr.send ( response );
  } // end sendError

  /**
   * This method deals with sending error messages back to the client, using
   * the error code "error.misc".
   * @param   response       HttpServletResponse object
   * @param   errorMsg       english message
   * @param   detail         exception detail (e.g. stack trace)
   * @throws  IOException    if the servletresponse writer cannot be created
   */
  public final void sendError ( HttpServletResponse response, String errorMsg, String detail)
			       throws IOException
  {
    sendError( response, "error.misc", errorMsg, detail );
  } // end sendError

  /**
   * Same as sendError( response, errorMsg, detail );, but now the errorCode can be
   * supplied.
   * @param   response       HttpServletResponse object
   * @param   errorCode      error ID
   * @param   errorMsg       english message
   * @param   detail         exception detail (e.g. stack trace)
   * @throws  IOException    if the servletresponse writer cannot be created
   */
  public final void sendError ( HttpServletResponse response, String errorCode, String errorMsg, String detail)
			       throws IOException
  {

    WebTopResponse wtr = new WebTopResponse();

    wtr.setArg( "error", errorCode );
    wtr.setArg( "error.message", errorMsg );
    wtr.setArg( "error.detail", detail );

    wtr.send ( response );
    
  } // end sendError
	
	private final String escape ( String escapable ) {
	  StringBuffer buffer = new StringBuffer();
	  char[] charArray = escapable.toCharArray();
	  for ( int i=0; i<charArray.length; i++ ) {
	    char current = charArray[i];
			switch (current) {
			  case '\'':{
				  buffer.append("\\'");
				  break;
				}
				case '\n':{
     	    buffer.append("\\n");
				  break;
				}
				case '\r':{
				  buffer.append("\\r");
				  break;
				}
				case '\t':{
				  buffer.append("\\t");
				  break;
				}
				default:{
				  buffer.append( current );
				}
      } // end switch
		} // end for
		return buffer.toString();
	} // end escape

} // end class
