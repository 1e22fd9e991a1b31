/*
 * Serves the administration console: handleDoGet reads the create.frame and webtop.method request
 * parameters and writes one of three frame pages, the password dialog, or one of the admin pages
 * for backends, user profiles, login classes and logging. The admin password from the init
 * parameter WebtopAdminPassword is checked on login, which stores isAdministrator=true in the
 * session, and method requests other than login read that flag before acting. Pages are built by
 * printing HTML lines straight to the response writer. Settings are read and changed through the
 * shared WebtopProperties and Log4jProperties singletons, so init must run before any request.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.webtop.server.AbstractBackend;
import com.garrarix.bfe.webtop.server.Log4jProperties;
import com.garrarix.bfe.webtop.server.login.IAuthenticate;
import com.garrarix.bfe.webtop.server.login.IAuthorize;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.util.StringUtil;
import com.garrarix.bfe.webtop.util.URLDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Extends WebTopServlet, whose getVirtualDirectory and forward are used below. handleDoPost
 * delegates to handleDoGet, so posted forms and plain links go through the same dispatch.
 */
public class AdminServlet extends WebTopServlet
{
	/**
	 * Singleton settings holder fetched in init; it stays null until init runs, and every backend,
	 * user profile and login action reads or changes settings through it.
	 */
	private WebtopProperties m_webtopProperties;
	/**
	 * Class names offered as pre-defined choices on the login configuration page; a stored class
	 * equal to one of these is shown as pre-defined rather than custom.
	 */
	private static final String BAANAUTHENTICATOR = "com.garrarix.bfe.erp.server.BaanAuthenticator";
	private static final String PROPERTIESAUTHENTICATOR = "com.garrarix.bfe.webtop.server.login.PropertiesAuthenticator";
	private static final String PROPERTIESAUTHORIZER = "com.garrarix.bfe.webtop.server.login.PropertiesAuthorizer";

	/**
	 * Loads both classes by name and tests whether iface is a supertype of implClazz. A class name
	 * that cannot be found, for either argument, yields false instead of an exception, so callers
	 * only need to show a message.
	 */
	private boolean implementsInterface( String implClazz, String iface )
	{
		try
		{
			Class clazz = Class.forName( implClazz );
			// isAssignableFrom is also true when both names are the same, so passing the
			// IAuthenticate interface name itself as the authenticator passes this check.
			return Class.forName( iface ).isAssignableFrom( clazz );
		}
		catch ( ClassNotFoundException cnfe )
		{
			return false;
		}
	}
	
	/**
	 * Creates an instance through the class's no-argument constructor. Each of the three caught
	 * reflection failures yields null, which the setup actions in handleDoGet treat as nothing to
	 * forward to.
	 */
	private Object instantiateClass( String clazz )
	{
		try
		{
			Class c = Class.forName( clazz );
			// newInstance needs an accessible no-argument constructor; an abstract class or
			// interface gives InstantiationException and a non-public constructor gives
			// IllegalAccessException, both turned into null here.
			return c.newInstance();
		}
		catch ( InstantiationException ie )
		{
			return null;
		}
		catch ( ClassNotFoundException cnfe )
		{
			return null;
		}
		catch ( IllegalAccessException iae )
		{
			return null;
		}
	}
	
	/**
	 * Reports whether a profile file's USERCONTEXT line carries TRACE="ON". Returns false when no
	 * such line exists, when the attribute reads OFF or is absent, and when the file cannot be
	 * opened or read, because IOException is swallowed. Example: a line <USERCONTEXT TRACE="ON"
	 * USER="ann"> gives true.
	 */
	private boolean isTraceOn( String wucPath )
	{
		boolean bStatus = false;
		try
		{
			// Read as UTF-8, the same encoding toggleTrace uses when it writes the file back.
			FileInputStream fis = new FileInputStream( wucPath );
			InputStreamReader inReader = new InputStreamReader( fis, "UTF8" );
			BufferedReader bufReader = new BufferedReader( inReader );
			// The loop ends either at end of file, where readLine returns null, or at the break
			// after the first USERCONTEXT line.
			for ( String strLine = null; ; )
			{
				strLine = bufReader.readLine();
				if ( strLine == null )
					break;
				// Only the first USERCONTEXT line determines the trace state
				if ( strLine.indexOf( "<USERCONTEXT " ) != -1 )
				{
					// This is a text match, not an XML parse: the attribute counts only when
					// written exactly as TRACE="ON" with double quotes and upper case.
					if ( strLine.indexOf( "TRACE=\"ON\"" ) != -1 )
					{
						strLine = null;
						bStatus = true;
					}
					else if ( strLine.indexOf( "TRACE=\"OFF\"" ) != -1 )
					{
						strLine = null;
						bStatus = false;
					}
					else
					{
						strLine = null;
						bStatus = false;
					}
					break;
				}
			}
			bufReader.close();
			fis.close();
		}
		catch ( IOException ioe )
		{
		}
		return bStatus;
	}

	/**
	 * Gate for the actions that read or rewrite a file named by the wucid parameter. Accepts only
	 * paths ending in .wuc whose canonical form lies under the canonical user context directory.
	 * Canonicalising resolves . and .. segments, so a path such as dir/a/../../x.wuc resolves
	 * outside dir and is rejected. A null path returns false before any file access.
	 */
	private boolean isUserProfileFile( String wucPath ) throws IOException
	{
		if ( wucPath == null || !wucPath.endsWith( ".wuc" ) )
			return false;
		// The configured directory is canonicalised too, so both sides of the prefix test below
		// are compared in the same absolute form.
		String strDir = new File( FileUtil.checkPath( m_webtopProperties.getUserContextDirectory() ) ).getCanonicalPath();
		// The trailing separator makes the prefix test match whole directory names: with dir
		// /data/wuc, the file /data/wuc2/a.wuc does not start with /data/wuc/ and is rejected.
		if ( !strDir.endsWith( File.separator ) )
			strDir += File.separator;
		return new File( wucPath ).getCanonicalPath().startsWith( strDir );
	}

	/**
	 * Replaces the five HTML-special characters with entities, one character at a time; null
	 * passes through as null. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Used for the
	 * file path and stack trace on the error pages of show.wuc and toggle.trace.
	 */
	private static String escapeHtml( String s )
	{
		if ( s == null )
			return null;
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			if ( c == '<' )
				sb.append( "&lt;" );
			else if ( c == '>' )
				sb.append( "&gt;" );
			else if ( c == '&' )
				sb.append( "&amp;" );
			else if ( c == '"' )
				sb.append( "&quot;" );
			else if ( c == '\'' )
				sb.append( "&#39;" );
			else
				sb.append( c );
		}
		return sb.toString();
	}

	/**
	 * Flips the trace attribute in a profile file in place: all lines are read into a buffer and
	 * changed, then the same path is reopened for writing. A line holding TRACE="ON" gets OFF, a
	 * line holding TRACE="OFF" gets ON, and a USERCONTEXT line holding neither gets TRACE="ON"
	 * inserted. Lines are rejoined with '\n', so the rewritten file always ends with a newline.
	 * Failures reach the caller as IOException.
	 */
	private void toggleTrace( PrintWriter pwOut, String wucPath )
		throws IOException
	{
		// The path check runs before anything is opened, so a rejected path leaves the file
		// untouched and the caller prints the error page.
		if ( !isUserProfileFile( wucPath ) )
			throw new IOException( "Not a user profile file" );
		StringBuffer sb = new StringBuffer();
		FileInputStream fis = new FileInputStream( wucPath );
		InputStreamReader inReader = new InputStreamReader( fis, "UTF8" );
		BufferedReader bufReader = new BufferedReader( inReader );
		// Runs until readLine returns null; the null line is never appended.
		for ( boolean bDone = false; !bDone;  )
		{
			String strLine = bufReader.readLine();
			if ( strLine == null )
			{
				bDone = true;
				strLine = null;
			}
			if ( !bDone )
			{
				// Only one branch of the chain below applies to a line: ON is tested before OFF,
				// and the insertion on a USERCONTEXT line happens only when neither value is on
				// that line.
				boolean bModified = false;
				if ( !bModified )
					if ( strLine.indexOf( "TRACE=\"ON\"" ) != -1 )
					{
						strLine = StringUtil.replace( strLine, "TRACE=\"ON\"", "TRACE=\"OFF\"" );
						bModified = true;
					}
					else if ( strLine.indexOf( "TRACE=\"OFF\"" ) != -1 )
					{
						strLine = StringUtil.replace( strLine, "TRACE=\"OFF\"", "TRACE=\"ON\"" );
						bModified = true;
					}
					else if ( strLine.indexOf( "<USERCONTEXT " ) != -1 )
					{
						// The USER=" text is the anchor for the insertion, so <USERCONTEXT
						// USER="ann"> becomes <USERCONTEXT TRACE="ON" USER="ann">.
						strLine = StringUtil.replace( strLine, "USER=\"", "TRACE=\"ON\" USER=\"" );
						bModified = true;
					}
				// Every line, changed or not, is kept with a '\n' ending, so the rewrite preserves
				// the file's content apart from the attribute and line endings.
				sb.append( strLine + '\n' );
			}
		}
		bufReader.close();
		fis.close();
		// Writing starts only after the reader is closed, since opening a FileOutputStream on the
		// path truncates the file at once; the whole new content is already held in sb.
		FileOutputStream fos = new FileOutputStream( wucPath );
		OutputStreamWriter outWriter = new OutputStreamWriter( fos, "UTF8" );
		BufferedWriter bufWriter = new BufferedWriter( outWriter );
		bufWriter.write( sb.toString() );
		// Closing the buffered writer flushes the text and also closes the writer and stream it
		// wraps, so the close after it has no further effect.
		bufWriter.close();
		outWriter.close();
	}
	
	/**
	 * Dispatches one request. create.frame values header, menu and content, in any case, are
	 * answered first and return at once. Otherwise webtop.method picks the action: empty draws the
	 * password dialog, login checks the password, and every other value needs the session flag. A
	 * successful toggle.trace falls through into manage.userprofiles so the refreshed list is
	 * drawn. A method or action that matches nothing writes no body beyond the headers set here.
	 */
	public void handleDoGet( javax.servlet.http.HttpServletRequest httpServletRequest, javax.servlet.http.HttpServletResponse httpServletResponse ) throws javax.servlet.ServletException, java.io.IOException
	{
		// Prefix for every stylesheet, image and page link the page writers below emit.
		String strVirtualDirectory = getVirtualDirectory( httpServletRequest );
		
		httpServletResponse.setContentType( "text/html" );
		
		// Set headers so we don't cache the result
		httpServletResponse.setHeader( "Pragma", "no-cache" ) ;
		httpServletResponse.setHeader( "Cache-Control", "no-cache" ) ;
		httpServletResponse.setDateHeader( "Expires", 0 ) ;

		// Based on the type of frame create the frame. 
		// The window of the framework can be divided into 3 parts Header, Menu & Content window
		String strFrame = httpServletRequest.getParameter( "create.frame" );
		// A missing parameter is treated as empty so the comparisons below need no null checks.
		if ( strFrame == null )
			strFrame = "";
		// Frame names are matched ignoring case, as are the method names further down.
		if ( strFrame.equalsIgnoreCase( "header" ) )
		{
			createHeaderFrame( httpServletResponse.getWriter(), strVirtualDirectory );
			return;
		}
		else if ( strFrame.equalsIgnoreCase( "menu" ) )
		{
			createMenuFrame( httpServletResponse.getWriter(), strVirtualDirectory );
			return;
		}
		else if ( strFrame.equalsIgnoreCase( "content" ) )
		{
			createContentFrame( httpServletResponse.getWriter(), strVirtualDirectory );
			return;
		}
		
		String strMethod = httpServletRequest.getParameter( "webtop.method" );
		// Same normalisation: an absent method becomes empty and selects the login dialog below.
		if ( strMethod == null )
			strMethod = "";

		if ( !strMethod.equals( "" ) && !strMethod.equalsIgnoreCase( "login" ) )
		{
			// After the login the method that is chosen by the user is executed.
			// The Admin servlet should first check if someone is authenticated.
			HttpSession httpSession = httpServletRequest.getSession( true );
			// The session is created if absent, so a fresh session carries no flag and is refused.
			// The flag is stored as the string "true" and compared ignoring case.
			String strIsAdministrator = ( String ) httpSession.getValue( "isAdministrator" );
			if ( strIsAdministrator == null || !strIsAdministrator.equalsIgnoreCase( "true" ) )
			{
				// Refusal page; the return below ends the request before any action runs.
				PrintWriter pwOut = httpServletResponse.getWriter();
				pwOut.println( "<HTML>" );
				pwOut.println( "<TITLE>Webtop Administration Console</TITLE>" );
				includeCSSLink( pwOut, strVirtualDirectory );
				pwOut.println( "<BODY oncontextmenu='return false'>" );
				createHeader( httpServletResponse.getWriter(), strVirtualDirectory );
				pwOut.println( "<TABLE HEIGHT='100%' ALIGN='CENTER'>" );
				pwOut.println( "<TR valign='middle'>" );
				pwOut.println( "<TD>" );
				pwOut.println( "Sorry, you are not authenticated as an Administrator" );
				pwOut.println( "</TD>" );
				pwOut.println( "</TR>" );
				pwOut.println( "</TABLE>" );				
				pwOut.println( "</BODY>" );
				pwOut.println( "</HTML>" );
				return;
			}
		}
		if ( strMethod.equals( "" ) )
		{
			// Paint the standard login dialog that will ask you for the administration console password
			createLoginDialog( httpServletResponse.getWriter(), strVirtualDirectory, null );
			return;
		}
		else if ( strMethod.equalsIgnoreCase( "login" ) )
		{
			// Check the given administration console password
			String strAdminPassword = httpServletRequest.getParameter( "admin.password" );
			// The expected password is the init parameter WebtopAdminPassword read through
			// WebtopUtils; when it is not configured, strCorrectAdminPassword is null and every
			// attempt fails.
			String strCorrectAdminPassword = WebtopUtils.getInitParameter( "WebtopAdminPassword" );
			if ( strCorrectAdminPassword != null && strCorrectAdminPassword.equals( strAdminPassword ) )
			{
				// Add to the session to indicate that this user has been authenticated
				HttpSession httpSession = httpServletRequest.getSession( true );
				// The flag lasts as long as the session, so later requests in it pass the check
				// above without the password.
				httpSession.putValue( "isAdministrator", "true" );
				
				// Paint the GUI for the administration console
				createAdminFramework( httpServletRequest, httpServletResponse.getWriter(), strVirtualDirectory );
			}
			else
			{
				// Display an error message and the admin password dialog
				createLoginDialog( httpServletResponse.getWriter(), strVirtualDirectory, "Wrong Administrator password." );
			}
			// Both outcomes of the login attempt end the request here.
			return;
		}
		else if ( strMethod.equalsIgnoreCase( "manage.backends" ) )
		{
			// Sub-action for the backend page: empty redraws the list, remove.<name> deletes a
			// backend, and add registers a class name.
			String strAction = httpServletRequest.getParameter( "action" );
			if ( strAction == null )
				strAction = "";
			if ( strAction.equals( "" ) )
			{
				createManageBackendsPage( httpServletResponse.getWriter(), strVirtualDirectory, null );
				return;
			}
			else if ( strAction.startsWith( "remove." ) )
			{
				// The backend name is everything after the first dot, so remove.crm.v2 removes the
				// backend named crm.v2.
				String strBackendName = strAction.substring( strAction.indexOf( "." ) + 1, strAction.length() );
				// The page is redrawn from the properties after the removal, so the removed row no
				// longer appears.
				m_webtopProperties.removeBackend( strBackendName );
				createManageBackendsPage( httpServletResponse.getWriter(), strVirtualDirectory, null );
				return;
			}
			else if ( strAction.equalsIgnoreCase( "add" ) )
			{
				String strBackend = httpServletRequest.getParameter( "backend" );
				// A false result from addBackend redraws the page with the failure text naming the
				// submitted class.
				if ( !m_webtopProperties.addBackend( strBackend ) )
					createManageBackendsPage( httpServletResponse.getWriter(), strVirtualDirectory, "Could not find or initiate backend implementation class: " + strBackend );
				else
					createManageBackendsPage( httpServletResponse.getWriter(), strVirtualDirectory, null );
				return;
			}
		}
		else if ( strMethod.equalsIgnoreCase( "toggle.trace" ) )
		{
			// The writer is fetched before the toggle so the catch block can print the error page
			// with it.
			PrintWriter pwOut = httpServletResponse.getWriter();
			String strWUCId = httpServletRequest.getParameter( "wucid" );
			try
			{
				// On success the method is rewritten so the manage.userprofiles block below runs
				// in the same request; the toggle link sends no action, so that block draws the
				// refreshed profile list.
				this.toggleTrace( pwOut, strWUCId );
				strMethod = "manage.userprofiles";
			}
			catch ( IOException ioe )
			{
				// The file path and stack trace are escaped so characters such as < or & in them
				// display as text inside the PRE block.
				pwOut.println( "<PRE>" );
				pwOut.println( "Error toggling trace: " + escapeHtml( strWUCId ) );
				StringWriter swTrace = new StringWriter();
				ioe.printStackTrace( new PrintWriter( swTrace ) );
				pwOut.println( escapeHtml( swTrace.toString() ) );
				pwOut.println( "</PRE>" );
				return;
			}
		}
		// A plain if rather than else-if, so a successful toggle.trace reaches this block.
		if ( strMethod.equalsIgnoreCase( "manage.userprofiles" ) )
		{
			String strAction = httpServletRequest.getParameter( "action" );
			if ( strAction == null )
				strAction = "";
			if ( strAction.equals( "" ) )
			{
				createUserProfilePage( httpServletResponse.getWriter(), strVirtualDirectory, null );
				return;
			}
			else if ( strAction.equals( "submit" ) )
			{
				String strUserProfileDirectory = URLDecoder.URLdecode( httpServletRequest.getParameter( "userprofiledir" ) );
				// The new directory is used by later listings and by the path check in
				// isUserProfileFile, since both read it from m_webtopProperties.
				m_webtopProperties.setUserContextDirectory( strUserProfileDirectory );
				
				createUserProfilePage( httpServletResponse.getWriter(), strVirtualDirectory, null );
				return;
			}
		}
		else if ( strMethod.equalsIgnoreCase( "show.wuc" ) )
		{
			// wucid carries a full file path, as written into the links by createUserProfilePage;
			// printWUC checks it before reading.
			String strWUCId = httpServletRequest.getParameter( "wucid" );
			printWUC( httpServletResponse.getWriter(), strWUCId );
			return;
		}
		else if ( strMethod.equalsIgnoreCase( "login.configuration" ) )
		{
			String strAction = httpServletRequest.getParameter( "action" );
			if ( strAction == null )
				strAction = "";
			if ( strAction.equals( "" ) )
			{
				createLoginConfigPage( httpServletResponse.getWriter(), strVirtualDirectory, null );
				return;
			}
			else if ( strAction.equals( "submit" ) )
			{
				// The radio value decides which field supplies the class name: predefined takes
				// the select box, any other value takes the free-text field.
				String strAuthenticatorOption = httpServletRequest.getParameter( "optionsAuthenticator" );
				String strAuthenticatorClazz = "";
				if ( strAuthenticatorOption.equals( "predefined" ) )
					strAuthenticatorClazz = httpServletRequest.getParameter( "predefauthenticator" );
				else
					strAuthenticatorClazz = httpServletRequest.getParameter( "customauthenticator" );
				
				String strAuthorizerOption = httpServletRequest.getParameter( "optionsAuthorizer" );
				String strAuthorizerClazz = "";
				if ( strAuthorizerOption.equals( "predefined" ) )
					strAuthorizerClazz = httpServletRequest.getParameter( "predefauthorizer" );
				else
					strAuthorizerClazz = httpServletRequest.getParameter( "customauthorizer" );
				
				// strError keeps only the last failure: when both classes are rejected, the
				// authorizer message replaces the authenticator one. Each class is saved
				// independently, so a valid authenticator is stored even if the authorizer is
				// rejected.
				String strError = "";

				// Check if the authenticator implementation is allowed
				if ( !implementsInterface( strAuthenticatorClazz, "com.garrarix.bfe.webtop.server.login.IAuthenticate" ) )
					strError = "The specified authenticator class is not found or does not implement the com.garrarix.bfe.webtop.server.login.IAuthenticate interface";
				else
					m_webtopProperties.changeProperty( "Login", "webtoplogin.authenticator", strAuthenticatorClazz );
				
				// Check if the authorizer implementation is allowed
				if ( !implementsInterface( strAuthorizerClazz, "com.garrarix.bfe.webtop.server.login.IAuthorize" ) )
					strError = "The specified authorizer is not found or does not implement the com.garrarix.bfe.webtop.server.login.IAuthorize interface";
				else
					m_webtopProperties.changeProperty( "Login", "webtoplogin.authorizer", strAuthorizerClazz );
				
				// An empty strError draws no failure box, because createLoginConfigPage skips
				// empty messages.
				createLoginConfigPage( httpServletResponse.getWriter(), strVirtualDirectory, strError );
				return;
			}
			else if ( strAction.equalsIgnoreCase( "authenticatorsetup" ) )
			{
				// Same selection rule as the submit action, but only the authenticator is read and
				// saved.
				String strAuthenticatorOption = httpServletRequest.getParameter( "optionsAuthenticator" );
				String strAuthenticatorClazz = "";
				if ( strAuthenticatorOption.equals( "predefined" ) )
					strAuthenticatorClazz = httpServletRequest.getParameter( "predefauthenticator" );
				else
					strAuthenticatorClazz = httpServletRequest.getParameter( "customauthenticator" );
				
				// Check if the authenticator implementation is allowed
				if ( !implementsInterface( strAuthenticatorClazz, "com.garrarix.bfe.webtop.server.login.IAuthenticate" ) )
				{
					createLoginConfigPage(	httpServletResponse.getWriter(), strVirtualDirectory, 
											"The specified authenticator class is not found or does not implement the com.garrarix.bfe.webtop.server.login.IAuthenticate interface" );
					return;
				}
				else
					m_webtopProperties.changeProperty( "Login", "webtoplogin.authenticator", strAuthenticatorClazz );

				// The class is saved first, then instantiated to ask for its setup servlet; when
				// instantiation returns null nothing is written and the request ends at the return
				// after this block.
				IAuthenticate iAuthenticator = ( IAuthenticate ) instantiateClass( strAuthenticatorClazz );
				if ( iAuthenticator != null )
				{
					// A null servlet name means the class offers no setup page, which is reported
					// on the configuration page.
					String strServlet = iAuthenticator.getAdminServlet();
					if ( strServlet == null )
					{
						createLoginConfigPage(	httpServletResponse.getWriter(), strVirtualDirectory, 
												"The specified authenticator is not configurable" );
						return;
					}
					else
					{
						// The forward target is the servlet mapping, a slash and the servlet name;
						// for example mapping /servlet and name LoginSetup give
						// /servlet/LoginSetup.
						String strServletMapping = m_webtopProperties.getServletMapping();
						this.forward( httpServletRequest, httpServletResponse, strServletMapping + "/" + strServlet );
					}
				}
			}
			else if ( strAction.equalsIgnoreCase( "authorizersetup" ) )
			{
				// Mirrors the authenticatorsetup action for the authorizer class and the
				// IAuthorize interface.
				String strAuthorizerOption = httpServletRequest.getParameter( "optionsAuthorizer" );
				String strAuthorizerClazz = "";
				if ( strAuthorizerOption.equals( "predefined" ) )
					strAuthorizerClazz = httpServletRequest.getParameter( "predefauthorizer" );
				else
					strAuthorizerClazz = httpServletRequest.getParameter( "customauthorizer" );
				
				// Check if the authorizer implementation is allowed
				if ( !implementsInterface( strAuthorizerClazz, "com.garrarix.bfe.webtop.server.login.IAuthorize" ) )
				{
					createLoginConfigPage(	httpServletResponse.getWriter(), strVirtualDirectory, 
											"The specified authorizer class is not found or does not implement the com.garrarix.bfe.webtop.server.login.IAuthorize interface" );
					return;
				}
				else
					m_webtopProperties.changeProperty( "Login", "webtoplogin.authorizer", strAuthorizerClazz );

				// Instantiated only to ask for its setup servlet; a null instance leaves the
				// response empty.
				IAuthorize iAuthorizer = ( IAuthorize ) instantiateClass( strAuthorizerClazz );
				if ( iAuthorizer != null )
				{
					String strServlet = iAuthorizer.getAdminServlet();
					if ( strServlet == null )
					{
						createLoginConfigPage(	httpServletResponse.getWriter(), strVirtualDirectory, 
												"The specified authorizer is not configurable" );
						return;
					}
					else
					{
						// Built the same way as the authenticator forward target: mapping, slash,
						// servlet name.
						String strServletMapping = m_webtopProperties.getServletMapping();
						this.forward( httpServletRequest, httpServletResponse, strServletMapping + "/" + strServlet );
					}
				}
			}
			// Every login.configuration action ends here, including an unknown action, which
			// writes nothing.
			return;
		}
		else if ( strMethod.equalsIgnoreCase( "logging.configuration" ) )
		{
			// Sub-action for logging: empty draws the page, submit saves file and level, clear
			// empties the log file, view shows its contents.
			String strAction = httpServletRequest.getParameter( "action" );
			if ( strAction == null )
				strAction = "";
			if ( strAction.equals( "" ) )
			{
				createLoggingConfigPage( httpServletResponse.getWriter(), strVirtualDirectory, null );
				return;
			}
			else if ( strAction.equals( "submit" ) )
			{
				// Log settings live in the Log4jProperties singleton, shared with the page writers
				// below.
				Log4jProperties props = Log4jProperties.getInstance();
				String strLogFile = URLDecoder.URLdecode( httpServletRequest.getParameter( "logfile" ) );
				// The file name is compared ignoring case, so a change that only alters letter
				// case is not saved; the level is compared exactly.
				if ( !strLogFile.equalsIgnoreCase( props.getLogFile() ) )
					props.setLogFile( strLogFile );
				
				String strLogLevel = httpServletRequest.getParameter( "loglevel" );
				if ( !strLogLevel.equals( props.getLogLevel() ) )
					props.setLogLevel( strLogLevel );
				
				createLoggingConfigPage( httpServletResponse.getWriter(), strVirtualDirectory, null );
			}
			else if ( strAction.equals( "clear" ) )
			{
				Log4jProperties props = Log4jProperties.getInstance();
				String strLogFile = props.getLogFile();
				File file = new File( strLogFile );
				// A FileOutputStream opened without append truncates the current log file to zero
				// bytes, which is how clear empties it.
				FileOutputStream fos = new FileOutputStream( strLogFile );
				fos.flush();
				fos.close();
				createLoggingConfigPage( httpServletResponse.getWriter(), strVirtualDirectory, null );
			}
			else if ( strAction.equals( "view" ) )
			{
				// The viewer reads the stored log file name, not the one typed in the form.
				this.viewLogFile( httpServletResponse.getWriter(), strVirtualDirectory );
			}
		}
	}

	/**
	 * Writes the fixed title banner table, the application name row plus an empty action bar, used
	 * by the refusal page, the login dialog and the header frame.
	 */
	private void createHeader( PrintWriter pwOut, String strVirtualDirectory )
	{
		pwOut.println( "<table style='position:absolute; top:0px; left:0px; width:102%' border='0' width='102%' cellspacing='0' cellpadding='0'>" );
		pwOut.println( "  <tr>" );
		pwOut.println( "    <td width='100%' class='clsTitleFrame_Middle'>" );
		pwOut.println( "      <table border='0' width='500' align='left' cellspacing='0' cellpadding='0' height='40'>" );
		pwOut.println( "        <tr>" );
		pwOut.println( "          <td class='clsTitleFrame_Left' nowrap valign='bottom'>" );
		pwOut.println( "          <font class='clsApplicationName_Bleu'>Webtop Administration Console</font>&nbsp;" );
		pwOut.println( "          <font class='clsApplicationName_White'></font></td>" );
		pwOut.println( "        </tr>" );
		pwOut.println( "      </table>" );
		pwOut.println( "         <table border='0' width='200' align='right' cellspacing='0' cellpadding='0' height='40'>" );
		pwOut.println( "        <tr>" );
		pwOut.println( "          <td class='clsTitleFrame_Right' nowrap>" );
		pwOut.println( "            <p align='right'>" );
		pwOut.println( "          </td>" );
		pwOut.println( "        </tr>" );
		pwOut.println( "      </table>" );
		pwOut.println( "    </td>" );
		pwOut.println( "  </tr>" );
		pwOut.println( "  <tr>" );
		pwOut.println( "    <td class='clsInformation-Action_Bar'>" );
		pwOut.println( "      <table border='0' cellspacing='0' cellpadding='0' align='left' height='24'>" );
		pwOut.println( "        <tr>" );
		pwOut.println( "          <td class='clsInformation-Action_Bar' valign='middle' width='8'></td>" );
		pwOut.println( "          <td class='clsInformation-Action_Bar' valign='middle'></td>" );
		pwOut.println( "          <td class='clsInformation-Action_Bar' valign='middle' nowrap width='15'>" );
		pwOut.println( "            <p class='clsInformation-Action_Bar' align='center'></td>" );
		pwOut.println( "          <td class='clsInformation-Action_Bar' valign='middle'></td>" );
		pwOut.println( "          <td class='clsInformation-Action_Bar' valign='middle' nowrap width='15'>" );
		pwOut.println( "            <p class='clsInformation-Action_Bar' align='center'></p>" );
		pwOut.println( "          </td>" );
		pwOut.println( "        </tr>" );
		pwOut.println( "      </table>" );
		pwOut.println( "            <table border='0' cellspacing='0' cellpadding='0' align='right'>" );
		pwOut.println( "        <tr>" );
		pwOut.println( "          <td nowrap class='clsTitleFrame_RightUnder'></td>" );
		pwOut.println( "        </tr>" );
		pwOut.println( "      </table>" );
		pwOut.println( "    </td>" );
		pwOut.println( "  </tr>" );
		pwOut.println( "</table>" );
	}
	
	/**
	 * Forms on these pages post and menu links use GET; both reach the same dispatch.
	 */
	public void handleDoPost( javax.servlet.http.HttpServletRequest httpServletRequest, javax.servlet.http.HttpServletResponse httpServletResponse ) throws javax.servlet.ServletException, java.io.IOException
	{
		handleDoGet( httpServletRequest, httpServletResponse );
	}

	/**
	 * Emits three script functions that swap the login button's side images and CSS class on
	 * hover, leave and press. They look up the ids buttonLoginALeft, buttonLoginARight and
	 * webtop.method, so createLoginDialog must render elements with exactly those ids.
	 */
	private void includeButtonScript( PrintWriter pwOut, String strVirtualDirectory )
	{
		pwOut.println( "<SCRIPT language='JScript'>" );
		
		// MouseOverButton
		pwOut.println( "function buttonMouseOver()" );
		pwOut.println( "{" );
		pwOut.println( "document.getElementById('buttonLoginALeft').src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-leftcomover.gif';" );
		pwOut.println( "document.getElementById('webtop.method').className='BTNBGOVER';" );
		pwOut.println( "document.getElementById('buttonLoginARight').src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-rightcomover.gif';" );
		pwOut.println( "}" );		
		
		// MouseOutButton
		pwOut.println( "function buttonMouseOut()" );
		pwOut.println( "{" );
		pwOut.println( "document.getElementById('buttonLoginALeft').src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-leftcom.gif';" );
		pwOut.println( "document.getElementById('webtop.method').className='BTNBG';" );
		pwOut.println( "document.getElementById('buttonLoginARight').src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-rightcom.gif';" );
		pwOut.println( "}" );

		pwOut.println( "function buttonMouseDown()" );
		pwOut.println( "{" );
		pwOut.println( "document.getElementById('buttonLoginALeft').src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-leftcomdown.gif';" );
		pwOut.println( "document.getElementById('webtop.method').className='BTNBGDOWN';" );
		pwOut.println( "document.getElementById('buttonLoginARight').src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-rightcomdown.gif';" );
		pwOut.println( "}" );		
				
		pwOut.println( "</SCRIPT>" );
	}
	
	/**
	 * Draws the form for choosing the authenticator and authorizer classes, pre-filled from the
	 * current properties. A stored name equal to a pre-defined constant checks the pre-defined
	 * radio and selects that option; any other name checks the custom radio and fills the text
	 * field. Setup links and the submit button set the hidden action field before posting back
	 * with webtop.method=login.configuration.
	 */
	private void createLoginConfigPage( PrintWriter pwOut, String strVirtualDirectory, String strErrorMessage )
	{
		String strLoginAuthenticator = m_webtopProperties.getLoginAuthenticator();
		String strLoginAuthorizer = m_webtopProperties.getLoginAuthorizer();
		
		boolean bPredefinedAuthenticator = false;
		String strAuthenticatorCheck = "";
		// Defaults assume a custom class: the custom radio is checked and its text field holds the
		// stored name.
		String strCustomAuthenticatorCheck = " CHECKED";
		String strCustomAuthenticatorValue = strLoginAuthenticator;

		// Basic Authenticator is the default selection; it moves to the other option only when the
		// stored class equals BAANAUTHENTICATOR.
		String strBasicAuthenticator = " SELECTED";
		String strBaanAuthenticator = "";
		if ( strLoginAuthenticator.equals( BAANAUTHENTICATOR ) || strLoginAuthenticator.equals( PROPERTIESAUTHENTICATOR ) )
		{
			bPredefinedAuthenticator = true;
			strAuthenticatorCheck = " CHECKED";
			strCustomAuthenticatorCheck = "";
			strCustomAuthenticatorValue = "";
			if ( strLoginAuthenticator.equals( BAANAUTHENTICATOR ) )
			{
				strBaanAuthenticator = " SELECTED";
				strBasicAuthenticator = "";				
			}
		}
		
		boolean bPredefinedAuthorizer = false;
		String strAuthorizerCheck = "";
		String strCustomAuthorizerCheck = " CHECKED";
		String strCustomAuthorizerValue = strLoginAuthorizer;
		// There is one pre-defined authorizer and its option is always SELECTED below, so only the
		// radio state tells pre-defined from custom.
		if ( strLoginAuthorizer.equals( PROPERTIESAUTHORIZER ) )
		{
			bPredefinedAuthorizer = true;
			strAuthorizerCheck = " CHECKED";
			strCustomAuthorizerCheck = "";
			strCustomAuthorizerValue = "";
		}

		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>" );
		pwOut.println( "<CENTER>" );
		pwOut.println( "<TABLE>" );
		// The form posts back to this servlet by its class-name path, resolved relative to the
		// current page URL.
		pwOut.println( " <FORM NAME='loginconfig' ACTION='com.garrarix.bfe.webtop.servlet.AdminServlet' METHOD='post' TARGET='_self'>" );
		pwOut.println( " <TR CLASS='clsAdminLabel'>" );
		pwOut.println( "     <TD COLSPAN=4>Login configuration<BR><BR></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
		pwOut.println( "     <TD COLSPAN=4>&nbsp;</TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD CLASS='clsAdminTableHeader' align=right rowspan=2>Authenticator</TD>" );
		pwOut.println( "     <TD><INPUT name=optionsAuthenticator type=radio value='predefined'" + strAuthenticatorCheck + ">pre-defined</TD>" );
		pwOut.println( "     <TD><SELECT name=predefauthenticator size=1>" );
		pwOut.println( "     <OPTION value='" + PROPERTIESAUTHENTICATOR + "'" + strBasicAuthenticator + ">Basic Authenticator" );
		pwOut.println( "     <OPTION value='" + BAANAUTHENTICATOR + "'" + strBaanAuthenticator + ">Baan Authenticator" );
		pwOut.println( "     </SELECT></TD>" );
		// The setup link sets the hidden action to authenticatorsetup and submits, so handleDoGet
		// reads the radio and class fields as they stand in the form.
		pwOut.println( "     <TD ROWSPAN=2>&nbsp;&nbsp;<A href=\"javascript:var form=document.all('loginconfig');form.item('action').value='authenticatorsetup';form.submit();\">setup</a></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD><INPUT name=optionsAuthenticator type=radio value='custom'" +  strCustomAuthenticatorCheck + ">custom</TD>" );
		pwOut.println( "     <TD><INPUT name='customauthenticator' type=text value='" + strCustomAuthenticatorValue + "' size=30></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD CLASS='clsAdminTableHeader' align=right rowspan=2>Authorizer</TD>" );
		pwOut.println( "     <TD><INPUT name=optionsAuthorizer type=radio value='predefined'" + strAuthorizerCheck + ">pre-defined</TD>" );
		pwOut.println( "     <TD><SELECT name=predefauthorizer size=1>" );
		pwOut.println( "     <OPTION value='" + PROPERTIESAUTHORIZER + "' SELECTED>Basic Authorizer" );
		pwOut.println( "     </SELECT></TD>" );
		pwOut.println( "     <TD ROWSPAN=2>&nbsp;&nbsp;<A href=\"javascript:var form=document.all('loginconfig');form.item('action').value='authorizersetup';form.submit();\">setup</a></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD><INPUT name=optionsAuthorizer type=radio value='custom'" +  strCustomAuthorizerCheck + ">custom</TD>" );
		pwOut.println( "     <TD><INPUT name='customauthorizer' type=text value='" + strCustomAuthorizerValue + "' size=30></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD>&nbsp;</TD>" );
		// The hidden action defaults to submit, and the button's onclick sets it to submit again
		// in case a setup link changed it.
		pwOut.println( "     <TD><BR><INPUT type=submit value='submit' onclick=\"var form=document.all('loginconfig');form.item('action').value='submit'\"><INPUT type=hidden name='webtop.method' value='login.configuration'><INPUT type=hidden name='action' value='submit'></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " </FORM>" );
		pwOut.println( "</TABLE>" );
		// The failure box is drawn only for a non-null, non-empty message.
		if ( strErrorMessage != null && !strErrorMessage.equals( "" ) )
		{
			pwOut.println( "<BR>" );
			pwOut.println( "<BR>" );
			pwOut.println( "<TABLE width=600px>" );
			pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
			pwOut.println( "     <TD>*Failure: " + strErrorMessage + "</TD>" );
			pwOut.println( " </TR>" );
			pwOut.println( "</TABLE>" );
		}
		pwOut.println( "</CENTER>" );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}
	
	/**
	 * Draws the password dialog. The user name field is fixed and read-only; the login action
	 * reads only admin.password. The submit button is itself named webtop.method with value Login,
	 * so submitting sends webtop.method=Login, which handleDoGet matches ignoring case. A
	 * non-empty strErrorMessage appears under the password field.
	 */
	private void createLoginDialog( PrintWriter pwOut, String strVirtualDirectory, String strErrorMessage )
	{
		pwOut.println( "<HTML>" );
		pwOut.println( "<TITLE>Webtop Administration Console - Login</TITLE>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		// The button script is needed for the mouse handlers on the button row further down.
		includeButtonScript( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false'>" );
		createHeader( pwOut, strVirtualDirectory );
		pwOut.println( "<TABLE HEIGHT='100%' ALIGN='CENTER'>" );
		pwOut.println( "<TR valign='middle'>" );
		pwOut.println( "<TD>" );
		pwOut.println( "    <TABLE CELLPADDING=0 CELLSPACING=0>" );
		pwOut.println( "    <FORM NAME='dialog' ACTION='com.garrarix.bfe.webtop.servlet.AdminServlet' METHOD='post' TARGET='_self'>" );
		pwOut.println( "        <TR>" );
		pwOut.println( "            <TD align='left' valign='top' CLASS='clsUpperBar'>" );
		pwOut.println( "                <img src='" + strVirtualDirectory + "/images/corporate/calendar/rounding-upperbar_left.gif' style='vertical-align:top;'>" );
		pwOut.println( "            </td>" );
		pwOut.println( "            <TD CLASS='clsHeadingElement'>Webtop Administration Console - Login</TD>" );
		pwOut.println( "            <TD align='right' valign='top' CLASS='clsUpperBar'>" );
		pwOut.println( "                <img src='" + strVirtualDirectory + "/images/corporate/calendar/rounding-upperbar_right.gif' style='vertical-align:top;'>" );
		pwOut.println( "            </td>" );
		pwOut.println( "        </TR>" );
		pwOut.println( "        <TR>" );
		pwOut.println( "            <TD width=8 CLASS='clsMiddleBar_Empty' valign='top' align='left' nowrap>" );
		pwOut.println( "                <img src='" + strVirtualDirectory + "/images/corporate/calendar/rounding-middlebar_left.gif' style='vertical-align:top;'>" );
		pwOut.println( "            </td>" );
		pwOut.println( "            <TD class='clsMiddleBar_Empty'></TD>" );
		pwOut.println( "            <TD class='clsMiddleBar_Empty'></TD>" );
		pwOut.println( "        </TR>" );
		pwOut.println( "        <TR>" );
		pwOut.println( "            <TD width=8 CLASS='clsBorder_Left' nowrap>&nbsp;</TD>" );
		pwOut.println( "            <TD>" );
		pwOut.println( "                <TABLE CELLPADDING=0 CELLSPACING=0 CLASS='dialogArea'>" );
		pwOut.println( "                    <TR>" );
		pwOut.println( "                        <TD COLSPAN=1 ALIGN='LEFT' VALIGN=TOP>" );
		pwOut.println( "                            <TABLE>" );
		pwOut.println( "                                    <TR>" );
		pwOut.println( "                                        <TD COLSPAN=2 CLASS='dialogGroup'></TD>" );
		pwOut.println( "                                    </TR>" );
		pwOut.println( "                                    <TR>" );
		pwOut.println( "                                        <TD ALIGN='LEFT' NOWRAP>" );
		pwOut.println( "                                            <DIV CLASS='dialogLabel'>User name</DIV>" );
		pwOut.println( "                                        </TD>" );
		pwOut.println( "                                        <TD>" );
		pwOut.println( "                                            <INPUT TYPE='TEXT' READONLY VALUE='Administrator' NAME='webtop.user' MAXLENGTH='15' CLASS='dialogEdit' STYLE='BACKGROUND-COLOR: transparent;'>" );
		pwOut.println( "                                        </TD>" );
		pwOut.println( "                                    <TR>" );
		pwOut.println( "                                        <TD ALIGN='LEFT' NOWRAP>" );
		pwOut.println( "                                            <DIV CLASS='dialogLabel'>Password</DIV>" );
		pwOut.println( "                                        </TD>" );
		pwOut.println( "                                        <TD>" );
		pwOut.println( "                                            <INPUT TYPE='PASSWORD' VALUE='' NAME='admin.password' MAXLENGTH='15' CLASS='dialogEdit'>" );
		pwOut.println( "                                        </TD>" );
		pwOut.println( "                                    <TR>" );
		// Shown after a failed login attempt, when handleDoGet passes the wrong-password message.
		if ( strErrorMessage != null && !strErrorMessage.equals( "" ) )
			pwOut.println( "                                    <TD COLSPAN=2 CLASS='dialogLabel'>" + strErrorMessage + "</TD>" );
		pwOut.println( "                                    </TR>" );
		pwOut.println( "                            </TABLE>" );
		pwOut.println( "                        </TD>" );
		pwOut.println( "                    <TR>" );
		pwOut.println( "                        <TD COLSPAN=1 ALIGN='CENTER' VALIGN=TOP>" );
		pwOut.println( "                            <TABLE>" );
		pwOut.println( "                                    <TR>" );
		pwOut.println( "                                        <TD COLSPAN=2 CLASS='dialogGroup'></TD>" );
		pwOut.println( "                                    </TR>" );
		pwOut.println( "                                    <TR>" );
		pwOut.println( "                                    <TR></TR>" );
		pwOut.println( "                            </TABLE>" );
		pwOut.println( "                        </TD>" );
		pwOut.println( "                </TABLE>" );
		pwOut.println( "            </TD>" );
		pwOut.println( "            <TD CLASS='clsBorder_Right'>&nbsp;</TD>" );
		pwOut.println( "        </TR>" );
		pwOut.println( "        <TR>" );
		pwOut.println( "            <TD width=8 align='left' valign='bottom' CLASS='clsLowerBar' nowrap>" );
		pwOut.println( "                <img src='" + strVirtualDirectory + "/images/corporate/calendar/rounding-lowerbar_left.gif' style='vertical-align:bottom;'>" );
		pwOut.println( "            </TD>" );
		pwOut.println( "            <TD CLASS='clsLowerBar' nowrap>" );
		pwOut.println( "                <table class='clsNormalFont' border=0 align='right'>" );
		pwOut.println( "                    <tr>" );
		pwOut.println( "                        <td>" );
		pwOut.println( "                            <table class='clsNormalFont' border='0' cellspacing='0' cellpadding='0' align='left'>" );
		pwOut.println( "                                <tr valign='top' onmouseover='buttonMouseOver()' onmouseout='buttonMouseOut()' onmousedown='buttonMouseDown()'>" );
		pwOut.println( "                                    <td height=15>" );
		pwOut.println( "                                        <img id='buttonLoginALeft' src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-leftcom.gif' style='cursor:hand;'>" );
		pwOut.println( "                                    </td>" );
		pwOut.println( "                                    <td height=15 class='BTN'>" );
		// The id webtop.method is the one includeButtonScript's functions look up to switch the
		// button's CSS class.
		pwOut.println( "                                       <input align='left' name='webtop.method' type='submit' id='webtop.method' class='BTNBG' title='Login' value='Login' style='cursor:hand;height:15px;vertical-align:top;background-color:transparent;border: none;'>" );
		pwOut.println( "                                    </td>" );
		pwOut.println( "                                    <td height=15>" );
		pwOut.println( "                                      <img id='buttonLoginARight' src='" + strVirtualDirectory + "/images/corporate/tabs/tabs-rightcom.gif' style='cursor:hand'>" );
		pwOut.println( "                                    </td>" );
		pwOut.println( "                                </tr>" );
		pwOut.println( "                            </table>" );
		pwOut.println( "                        </td>" );
		pwOut.println( "                    </tr>" );
		pwOut.println( "                </table>" );
		pwOut.println( "            </TD>" );
		pwOut.println( "            <TD align='right' valign='bottom' CLASS='clsLowerBar'>" );
		pwOut.println( "                <img src='" + strVirtualDirectory + "/images/corporate/calendar/rounding-lowerbar_right.gif' style='vertical-align:bottom;'>" );
		pwOut.println( "            </td>" );
		pwOut.println( "        </TR>" );
		pwOut.println( "    </FORM>" );
		pwOut.println( "    </TABLE>" );
		pwOut.println( "</TD>" );
		pwOut.println( "</TR>" );
		pwOut.println( "</TABLE>" );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}
	
	/**
	 * Lists the backends with identifier and implementation class, then an input row for adding a
	 * class name. Backends whose isDependent returns true get no remove link. Setup and
	 * diagnostics links appear only when the backend reports a non-null servlet path.
	 */
	private void createManageBackendsPage( PrintWriter pwOut, String strVirtualDirectory, String strErrorMessage )
	{
		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>" );
		pwOut.println( "<CENTER>" );
		pwOut.println( "<TABLE>" );
		pwOut.println( " <TR CLASS='clsAdminLabel'>" );
		pwOut.println( "     <TD COLSPAN=6>Manage backends<BR><BR></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
		pwOut.println( "     <TD>Backend</TD>" );
		pwOut.println( "     <TD>Backend implementation</TD>" );
		pwOut.println( "     <TD></TD>" );
		pwOut.println( "     <TD></TD>" );
		pwOut.println( "     <TD></TD>" );
		pwOut.println( " </TR>" );
		// Display all the backends
		Enumeration enumBackends = m_webtopProperties.getAvailableBackends( true );
		while ( enumBackends.hasMoreElements() )
		{
			String strBackend = ( String ) enumBackends.nextElement();
			AbstractBackend absBackend = m_webtopProperties.getBackend( strBackend );
			pwOut.println( " <TR CLASS='dialogText'>" );
			pwOut.println( "     <TD><INPUT type=text value='" + absBackend.getIdentifier() + "' READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>" );
			pwOut.println( "     <TD><INPUT type=text value='" + absBackend.getClass().getName() + "' size=40 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>" );
			// The link encodes the name after remove., matching how handleDoGet takes the text
			// after the first dot.
			if ( !absBackend.isDependent() )
				pwOut.println( "     <TD><A href='com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=manage.backends&action=remove." + strBackend + "'>remove</a></TD>" );
			else
				pwOut.println( "     <TD></TD>" );
			String strAdminServlet = absBackend.getAdminServlet();
			if ( strAdminServlet != null )
				pwOut.println( "     <TD><A href='" + strAdminServlet + "'>setup</a></TD>" );
			else
				pwOut.println( "     <TD></TD>" );
			// A null diagnostics path leaves the column empty so every row keeps five cells.
			String strDiagnosticsServlet = absBackend.getDiagnosticesServlet();
			if ( strDiagnosticsServlet != null )
				pwOut.println( "     <TD><A href='" + strDiagnosticsServlet + "'>diagnostics</a></TD>" );
			else
				pwOut.println( "     <TD></TD>" );
			pwOut.println( " </TR>" );
		}
		
		// Allow for a new backend to be added
		pwOut.println( " <TR CLASS='dialogText'>" );
		// The add row posts action=add with the entered class name as the backend parameter.
		pwOut.println( "     <FORM NAME='add' ACTION='com.garrarix.bfe.webtop.servlet.AdminServlet' METHOD='post' TARGET='_self'>" );
		pwOut.println( "     <TD><INPUT type=text value='' READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>" );
		pwOut.println( "     <TD><INPUT name='backend' type=text value='' size=40></TD>" );
		pwOut.println( "     <TD><INPUT type=submit value='add'><INPUT type=hidden name='webtop.method' value='manage.backends'><INPUT type=hidden name='action' value='add'></TD>" );
		pwOut.println( "     <TD></TD>" );
		pwOut.println( "     <TD></TD>" );
		pwOut.println( "     </FORM>" );
		pwOut.println( " </TR>" );
		pwOut.println( "</TABLE>" );
		if ( strErrorMessage != null && !strErrorMessage.equals( "" ) )
		{
			pwOut.println( "<BR>" );
			pwOut.println( "<BR>" );
			pwOut.println( "<TABLE width=600px>" );
			pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
			pwOut.println( "     <TD>*Failure: " + strErrorMessage + "</TD>" );
			pwOut.println( " </TR>" );
			pwOut.println( "</TABLE>" );
		}
		pwOut.println( "</CENTER>" );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}

	/**
	 * Streams a profile file to the response after the same directory check toggleTrace uses.
	 * Output starts with a PLAINTEXT tag, which makes browsers show everything after it as literal
	 * text, so the profile's markup is displayed rather than rendered. Any failure, including the
	 * path check, prints an escaped message and stack trace inside PRE.
	 */
	private void printWUC( PrintWriter pwOut, String strWUCId )
	{
		try
		{
			if ( !isUserProfileFile( strWUCId ) )
				throw new IOException( "Not a user profile file" );
			// Read as UTF-8, the encoding the profile files are written in by toggleTrace.
			FileInputStream fis = new FileInputStream( strWUCId );
			InputStreamReader inReader = new InputStreamReader( fis, "UTF8" );
			BufferedReader bufReader = new BufferedReader( inReader );
			String strLine = bufReader.readLine();
			pwOut.println( "<PLAINTEXT>" );
			while ( strLine != null )
			{
				pwOut.println( strLine );
				strLine = bufReader.readLine();
			}
			bufReader.close();
			fis.close();
		}
		catch ( IOException ioe )
		{
			pwOut.println( "<PRE>" );
			pwOut.println( "Error reading file: " + escapeHtml( strWUCId ) );
			StringWriter swTrace = new StringWriter();
			ioe.printStackTrace( new PrintWriter( swTrace ) );
			pwOut.println( escapeHtml( swTrace.toString() ) );
			pwOut.println( "</PRE>" );
		}
	}
	
	/**
	 * Standalone page for the header frame: stylesheet plus the shared banner.
	 */
	private void createHeaderFrame( PrintWriter pwOut, String strVirtualDirectory )
	{
		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false'>" );
		createHeader( pwOut, strVirtualDirectory );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}

	/**
	 * Menu links target the frame named content, so each page opens beside the menu; the language
	 * and diagnostics entries point at other servlets.
	 */
	private void createMenuFrame( PrintWriter pwOut, String strVirtualDirectory )
	{
		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false'>" );
		pwOut.println( "<DIV CLASS='clsAdminLabel' nowrap>General</DIV>" );
		pwOut.println( "<DIV nowrap><A CLASS='clsAdminMenuItem' STYLE='Text-Indent:16px;line-height:20px;' href='com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=login.configuration' target='content'>Login configuration<BR></A></DIV>" );
		pwOut.println( "<DIV nowrap><A CLASS='clsAdminMenuItem' STYLE='Text-Indent:16px;line-height:20px;' href='com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=manage.backends' target='content'>Manage backends<BR></A></DIV>" );
		pwOut.println( "<DIV nowrap><A CLASS='clsAdminMenuItem' STYLE='Text-Indent:16px;line-height:20px;' href='com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=manage.userprofiles' target='content'>User profiles<BR></A></DIV>" );
		pwOut.println( "<DIV nowrap><A CLASS='clsAdminMenuItem' STYLE='Text-Indent:16px;line-height:20px;' href='com.garrarix.bfe.eboks.servlet.AdminServlet?installlanguage=true' target='content'>Add languages<BR></A></DIV>" );
		pwOut.println( "<DIV nowrap><A CLASS='clsAdminMenuItem' STYLE='Text-Indent:16px;line-height:20px;' href='com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=logging.configuration' target='content'>Logging<BR></A></DIV>" );
		pwOut.println( "<DIV nowrap><A CLASS='clsAdminMenuItem' STYLE='Text-Indent:16px;line-height:20px;' href='com.garrarix.bfe.webtop.servlet.DiagnosticsServlet' target='content'>Diagnostics<BR></A></DIV>" );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}

	/**
	 * The content frame starts with only the background image until a menu link loads a page into
	 * it.
	 */
	private void createContentFrame( PrintWriter pwOut, String strVirtualDirectory )
	{
		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false' style='background-image:url(" + strVirtualDirectory + "/images/corporate/webback.jpg);background-repeat:no-repeat;background-position:center center;'>" );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}
	
	/**
	 * Shows the directory setting form and a two-level listing: each subdirectory of the user
	 * context directory becomes a heading, and each .wuc file inside it gets a show link and a
	 * toggle link. Files directly in the top directory and deeper nesting are not listed.
	 */
	private void createUserProfilePage( PrintWriter pwOut, String strVirtualDirectory, String strErrorMessage )
	{
		String strUserContextDirectory = m_webtopProperties.getUserContextDirectory();

		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>" );
		pwOut.println( "<CENTER>" );
		pwOut.println( "<TABLE>" );
		pwOut.println( " <FORM NAME='userprofileconfig' ACTION='com.garrarix.bfe.webtop.servlet.AdminServlet' METHOD='post' TARGET='_self'>" );
		pwOut.println( " <TR CLASS='clsAdminLabel'>" );
		pwOut.println( "     <TD COLSPAN=2>User profile settings<BR><BR></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
		pwOut.println( "     <TD COLSPAN=2>&nbsp;</TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD CLASS='clsAdminTableHeader' align=right>User profile directory</TD>" );
		pwOut.println( "     <TD><INPUT name='userprofiledir' type=text value='" + strUserContextDirectory + "' size=50></TD>" );
		pwOut.println( " </TR>" );
		
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD>&nbsp;</TD>" );
		pwOut.println( "     <TD><BR><INPUT type=submit value='submit' onclick=\"var form=document.all('userprofileconfig');form.item('action').value='submit'\"><INPUT type=hidden name='webtop.method' value='manage.userprofiles'><INPUT type=hidden name='action' value='submit'></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " </FORM>" );
		pwOut.println( " <TR CLASS='clsAdminLabel'>" );
		pwOut.println( "     <TD COLSPAN=2>User profiles<BR><BR></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
		pwOut.println( "     <TD COLSPAN=2>&nbsp;</TD>" );
		pwOut.println( " </TR>" );
		
		pwOut.println( " <TR CLASS='dialogText'><TD COLSPAN=2>" );
		// Child paths below are built by string concatenation on this value, so it must end with a
		// separator for the joins to form correct paths.
		String strUserProfileDirectory = FileUtil.checkPath( strUserContextDirectory );
		File fUser = new File( strUserProfileDirectory );
		// A missing or non-directory setting leaves the listing cell empty instead of failing.
		if ( fUser.exists() && fUser.isDirectory() )
		{
			// File.list gives entries in no guaranteed order, so the listing order can differ
			// between systems.
			String[] strListDirs = fUser.list();
			for ( int i = 0 ; i < strListDirs.length ; i++ )
			{
				String strUserSubProfileDirectory = FileUtil.checkPath( strUserProfileDirectory + strListDirs[i] );
				File fUserSub = new File( strUserSubProfileDirectory );
				if ( fUserSub.exists() && fUserSub.isDirectory() )
				{
					pwOut.println( "<SPAN CLASS='clsAdminTableHeader'>" + strListDirs[i] + "</SPAN><UL>" );
					String[] strListWUCs = fUserSub.list();
					for ( int j = 0 ; j < strListWUCs.length ; j++ )
					{
						String strWUCPath = strUserSubProfileDirectory +  strListWUCs[j];
						// Only the .wuc suffix is checked here; isTraceOn opens each such file
						// once per page draw.
						if ( strWUCPath.endsWith( ".wuc") )
						{
							boolean bTraceOn = isTraceOn( strWUCPath );
							String strTraceState = "";
							// The label names the state the toggle will produce, the opposite of
							// the current one: a file with trace on offers TRACE='OFF'.
							if ( bTraceOn )
								strTraceState = "TRACE='OFF'";
							else
								strTraceState = "TRACE='ON'";
							pwOut.println( "<LI>" );
							// The full file path is sent as wucid, and isUserProfileFile checks it
							// again when show.wuc or toggle.trace receives it.
							pwOut.println( "<A href='com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=show.wuc&wucid=" + strWUCPath + "'>show " + strListWUCs[j] + "</A>" );
							pwOut.println( "<A href='com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=toggle.trace&wucid=" + strWUCPath + "'>toggle trace to: " + strTraceState + "</A>" );
							pwOut.println( "</LI>" );
						}
					}
					pwOut.println( "</UL>" );
				}
			}
		}
		pwOut.println( "</TD></TR>" );
		
		pwOut.println( "</TABLE>" );
		
		if ( strErrorMessage != null && !strErrorMessage.equals( "" ) )
		{
			pwOut.println( "<BR>" );
			pwOut.println( "<BR>" );
			pwOut.println( "<TABLE width=600px>" );
			pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
			pwOut.println( "     <TD>*Failure: " + strErrorMessage + "</TD>" );
			pwOut.println( " </TR>" );
			pwOut.println( "</TABLE>" );
		}
		pwOut.println( "</CENTER>" );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}

	/**
	 * Draws the level selector and log file field from Log4jProperties. Each of the five levels is
	 * marked SELECTED only when it equals the current level exactly, so a level stored in another
	 * letter case selects none and the browser shows the first option, DEBUG.
	 */
	private void createLoggingConfigPage( PrintWriter pwOut, String strVirtualDirectory, String strErrorMessage )
	{
		Log4jProperties props = Log4jProperties.getInstance();
		String strLogFile = props.getLogFile();
		String strLogLevel = props.getLogLevel();

		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>" );
		pwOut.println( "<CENTER>" );
		pwOut.println( "<TABLE>" );
		pwOut.println( " <FORM NAME='loggingconfig' ACTION='com.garrarix.bfe.webtop.servlet.AdminServlet' METHOD='post' TARGET='_self'>" );
		pwOut.println( " <TR CLASS='clsAdminLabel'>" );
		pwOut.println( "     <TD COLSPAN=4>Logging<BR><BR></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
		pwOut.println( "     <TD COLSPAN=4>&nbsp;</TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD CLASS='clsAdminTableHeader' align=right>Log level</TD>" );		
		pwOut.println( "     <TD><SELECT name=loglevel size=1>" );
		String strLevels = "DEBUG";
		String strSelect = "";
		if ( strLogLevel.equals( strLevels ) )
			strSelect = " SELECTED";
		pwOut.println( "     <OPTION value='" + strLevels + "'" + strSelect + ">" + strLevels );
		
		strLevels = "INFO";
		strSelect = "";
		if ( strLogLevel.equals( strLevels ) )
			strSelect = " SELECTED";
		pwOut.println( "     <OPTION value='" + strLevels + "'" + strSelect + ">" + strLevels );

		strLevels = "WARN";
		strSelect = "";
		if ( strLogLevel.equals( strLevels ) )
			strSelect = " SELECTED";
		// WARN is shown with the label WARNING but submitted as WARN, the value compared on
		// submit.
		pwOut.println( "     <OPTION value='" + strLevels + "'" + strSelect + ">" + "WARNING" );

		strLevels = "ERROR";
		strSelect = "";
		if ( strLogLevel.equals( strLevels ) )
			strSelect = " SELECTED";
		pwOut.println( "     <OPTION value='" + strLevels + "'" + strSelect + ">" + strLevels );

		strLevels = "FATAL";
		strSelect = "";
		if ( strLogLevel.equals( strLevels ) )
			strSelect = " SELECTED";
		pwOut.println( "     <OPTION value='" + strLevels + "'" + strSelect + ">" + strLevels );
		pwOut.println( "     </SELECT></TD>" );

		pwOut.println( "     <TD></TD>" );
		pwOut.println( "     <TD></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD CLASS='clsAdminTableHeader' align=right>Log file</TD>" );
		pwOut.println( "     <TD><INPUT name='logfile' type=text value='" + strLogFile + "' size=50></TD>" );
		// View and clear post the same form with the action changed, but both read the stored log
		// file name, not this field.
		pwOut.println( "     <TD>&nbsp;&nbsp;<A href=\"javascript:var form=document.all('loggingconfig');form.item('action').value='view';form.submit();\">view</a></TD>" );
		pwOut.println( "     <TD>&nbsp;&nbsp;<A href=\"javascript:var form=document.all('loggingconfig');form.item('action').value='clear';form.submit();\">clear</a></TD>" );
		pwOut.println( " </TR>" );
		
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD>&nbsp;</TD>" );
		// The submit onclick resets the hidden action, which the view and clear links may have
		// changed.
		pwOut.println( "     <TD><BR><INPUT type=submit value='submit' onclick=\"var form=document.all('loggingconfig');form.item('action').value='submit'\"><INPUT type=hidden name='webtop.method' value='logging.configuration'><INPUT type=hidden name='action' value='submit'></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " </FORM>" );
		pwOut.println( "</TABLE>" );
		
		if ( strErrorMessage != null && !strErrorMessage.equals( "" ) )
		{
			pwOut.println( "<BR>" );
			pwOut.println( "<BR>" );
			pwOut.println( "<TABLE width=600px>" );
			pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
			pwOut.println( "     <TD>*Failure: " + strErrorMessage + "</TD>" );
			pwOut.println( " </TR>" );
			pwOut.println( "</TABLE>" );
		}
		pwOut.println( "</CENTER>" );
		pwOut.println( "</BODY>" );
		pwOut.println( "</HTML>" );
	}

	/**
	 * super.init runs first so the base servlet is set up before the settings singleton is cached
	 * for all requests.
	 */
	public void init( javax.servlet.ServletConfig servletConfig ) throws javax.servlet.ServletException
	{
		super.init( servletConfig );
		m_webtopProperties = WebtopProperties.getInstance();
	}
	
	/**
	 * Static, so it needs no instance; every page writer here calls it to link the dialog
	 * stylesheet under the virtual directory.
	 */
	public static void includeCSSLink( PrintWriter pwOut, String strVirtualDirectory )
	{
		pwOut.println( "<link rel='stylesheet' type='text/css' href='" + strVirtualDirectory + "/stylesheets/corporate/dialog.css'>" );
	}
	
	/**
	 * Answers a successful login with a single-frame frameset loading webtop.htm under the virtual
	 * directory. The script variable urlWithArguments adds system=admin, language=english and
	 * theme=corporate as query values, while the frame itself loads the page without them.
	 */
	private void createAdminFramework( HttpServletRequest httpServletRequest, PrintWriter pwOut, String strVirtualDirectory )
	{
		pwOut.println( "<HTML>" );
		pwOut.println( "<SCRIPT language='JScript'>" );
		pwOut.println( "var urlWithArguments = '" + WebTopServlet.getVirtualDirectory( httpServletRequest ) + "/webtop.htm" + "?system=admin&language=english&theme=corporate';" );
		pwOut.println( "</SCRIPT>" );
		pwOut.println( "<FRAMESET ROWS='100%' BORDER=0><FRAME NAME='AdminStart' SRC='" + WebTopServlet.getVirtualDirectory( httpServletRequest ) + "/webtop.htm" + "' BORDER=0></FRAMESET>" );
		pwOut.println( "</HTML>" );
	}
	
	/**
	 * Copies the current log file line by line into a read-only textarea. A read failure writes an
	 * error line inside the textarea instead, and the reader is closed in finally either way.
	 */
	private void viewLogFile( PrintWriter pwOut, String strVirtualDirectory )
	{
		Log4jProperties props = Log4jProperties.getInstance();
		String strLogFile = props.getLogFile();

		pwOut.println( "<HTML>" );
		includeCSSLink( pwOut, strVirtualDirectory );
		pwOut.println( "<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>" );
		pwOut.println( "<CENTER>" );
		pwOut.println( "<TABLE>" );
		pwOut.println( " <TR CLASS='clsAdminLabel'>" );
		pwOut.println( "     <TD>Logging<BR><BR></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='clsAdminTableHeader'>" );
		pwOut.println( "     <TD>Log file: " + strLogFile + "</TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( " <TR CLASS='dialogText'>" );
		pwOut.println( "     <TD><TEXTAREA WRAP='off' READONLY STYLE='width:750px;height:500px;font-size:xx-small'>" );
		FileReader fileReader = null;
		try
		{
			// FileReader decodes with the platform default charset, unlike the UTF-8 reads used
			// for profile files.
			fileReader = new FileReader( strLogFile );
			BufferedReader bufferedReader = new BufferedReader( fileReader );
			String strLine = bufferedReader.readLine();
			while ( strLine != null )
			{
				pwOut.println( strLine );
				strLine = bufferedReader.readLine();
			}
		}
		catch ( IOException ioe )
		{
			pwOut.println( "Error reading file: " + strLogFile );
		}
		finally
		{
			if ( fileReader != null )
			{
				try
				{
					fileReader.close();
				}
				catch ( IOException ioe )
				{
				}
			}
		}
		pwOut.println( "     </TEXTAREA></TD>" );
		pwOut.println( " </TR>" );
		pwOut.println( "</TABLE>" );
		pwOut.println( "</CENTER>" );
	}
}
