/*
 * Dispatches servlet requests by their "method" parameter and answers each one from the HTTP
 * session's B3 connection. Some requests read stored connection data, such as the package
 * combination, language and company list. Others turn numbered request parameters into a CALLINFO
 * XML string, run it as a DLL call and return the XML result as a string. Connection lookup always
 * goes through getConnection, which wraps B3 failures in WebTopException. Each XML builder reads
 * indexed parameters (arg0, fieldName1, key1, node1 and so on) until the first index that is
 * missing.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionData;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManager;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.erp.servlet.util.Recorder;
import com.garrarix.bfe.webtop.server.lang.Contract;
import com.garrarix.bfe.webtop.server.util.DOMConverter;
import com.garrarix.bfe.webtop.server.util.SpecialCharacterEscaper;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.servlet.DataServlet;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.net.InetAddress;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ERPDataServlet performs the xml call-back communication with the ERP system.
 * The request arguments are turned into CALLINFO structures which are passed
 * to Baan DLL calls over the B3 connection of the HTTP session.
 */
public class ERPDataServlet extends DataServlet 
{
	/**
	 * One logger shared by every instance; call failures go to error, odd result structures to
	 * warn, and the built CALLINFO summaries to info.
	 */
	private static final org.apache.log4j.Category LOG = org.apache.log4j.Category.getInstance( ERPDataServlet.class );
	/**
	 * One escaper shared by all requests, used on text content such as argument values, field
	 * values, text and where clauses before they are placed in CALLINFO markup.
	 */
	private static final SpecialCharacterEscaper m_escaper = new SpecialCharacterEscaper();

	/**
	 * Resolving the connection data looks up the session's connection first, so this can throw
	 * WebTopException like every other connection-data reader here.
	 */
	private String getPackageCombination( HttpSession session )
	{
		return getConnectionData( session ).getValue( "package.combination" );
	}

	/**
	 * Parses the CALLINFO string, runs CallBusinessLogic from ottstptcintdll with it as XML input,
	 * and returns the "callResult" output as a string. Unlike callBusinessLogic, a result that
	 * cannot be read or converted raises a fatal WebTopException instead of yielding null, and
	 * error nodes are not logged.
	 */
	protected String callFunctionOnSession( final String callInfo, HttpSession session )
	{
		// The ternary yields a message only when contracts are enabled and callInfo is null; in
		// every other case null is passed.
		Contract.require( ! Contract.isOff() && callInfo == null ? "ERPDataServlet.callFunctionOnSession(): expected a valid callInfo argument" : null );

		B3Element callInfoElement = B3Element.createFromString( callInfo );
		// removeEmptyCData reports true when it stripped something; that only produces a warning,
		// and the call still goes ahead with the cleaned element.
		if( DOMConverter.removeEmptyCData( callInfoElement ) )
		{
			LOG.warn( "Empty CDATA removed from XML element (callInfo)" );
		}			

		Node callResultElement = null;
		B3Connection connection = null;

		try
		{
			// getConnection has already turned any B3Exception into a WebTopException, so this
			// catch passes it on unchanged.
			connection = getConnection( session );
		}
		catch( WebTopException e )
		{
			throw e;
		}

		BaanDLLCall baanCall = connection.createDLLCall( "ottstptcintdll", "CallBusinessLogic", null );
		baanCall.addXMLParameter( callInfoElement, "in" );
		// The output parameter is registered under "callResult" before execute, so it can be read
		// back by the same name afterwards.
		baanCall.addXMLOutputParameter( "callResult" );
		try
		{
			// A B3Exception from the backend is logged with its stack trace and rethrown as a
			// fatal internal error carrying the original message.
			baanCall.execute();
		}
		catch( B3Exception e )
		{
			LOG.error( "Exception", e );
			throw new WebTopException( WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e );
		}

		String result = null;
		try
		{
			// Reading or converting the output can fail in several ways; any exception here
			// becomes a fatal error that includes the connection id in the info log.
			callResultElement = baanCall.getXMLOutputParameter( "callResult" );
			result = DOMConverter.convertNodeToString( callResultElement );
		}
		catch( Exception e )
		{
			LOG.warn( "Baan DLL call (callBusinessLogic) doesn't return the expected structure" );
			LOG.info( "[B3] (connId=" + connection.toString() + ") Error in returned xml structure from ERPDataServlet.callBusinessLogic()" );
			throw new WebTopException( WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e );
		}
		
		// The request and result are recorded only after a successful call, because every failure
		// path above throws first.
		Recorder.logAction( callInfo, result, "ERPDataServlet", "callFunctionOnSession", session );
		return result;
	}

	/**
	 * Any ERP specific request is implemented within this method based on the value 
	 * of the "method" argument.
	 * @param request HTTP request from client/browser.
	 * @param response WebTopResponse object that contains the results of this method.
	 */	
	protected void handleBackendSpecificMethod( HttpServletRequest request, WebTopResponse response )
	{
		// Method names are compared with equalsIgnoreCase, so "GETUSERINFO" selects the same
		// branch as "getUserInfo".
		String method = request.getParameter( "method" );

		if( method.equalsIgnoreCase( "callBusinessLogicWebMode" ) )
		{
			callBusinessLogicWebMode( request, response );
		}
		else if( method.equalsIgnoreCase( "getUserInfo" ) )
		{
			// Each of these four getters resolves the session connection again and reads one key
			// from its connection data.
			response.setArg( "packageCombination", getPackageCombination( request.getSession() ) );
			response.setArg( "language", getLanguage( request.getSession() ) );
			response.setArg( "languageNumber", getLanguageNumber( request.getSession() ) );
			response.setArg( "thinERPVersion", getThinERPVersion( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "getAvailableCompanies" ) )
		{
			// "getAvailableCompanies" and "getCompanies" return the same menu string, under the
			// arg names "companies" and "menuItems" respectively.
			response.setArg( "companies", getCompanyMenuItems( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "setCompany" ) )
		{
			// The company chosen is stored in connection data; the value setCompany returns is
			// discarded, so the response gets no args.
			setCompany( request.getParameter( "companyIndex" ), request.getSession() );
		}
		else if( method.equalsIgnoreCase( "getCompanies" ) )
		{
			response.setArg( "menuItems", getCompanyMenuItems( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "getCurrentCompany" ) )
		{
			response.setArg( "currentCompany", getCompany( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "getPackageCombination" ) )
		{
			response.setArg( "packageCombination", getPackageCombination( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "getPackageVersion" ) )
		{
			// The package code is sent as a two-character input string; vers, rele and cust are
			// declared as outputs, and only vers and rele are read back.
			String cpac = request.getParameter( "package" );
			getPackageCombination( request.getSession() );

			B3Connection connection = null;

			try
			{
				connection = getConnection( request.getSession() );
			}
			catch( WebTopException e )
			{
				throw e;
			}

			BaanDLLCall baanCall = connection.createDLLCall( "ottdllvrchandl", "get_highest_vrc", "int" );
			baanCall.addPrimitiveParameter( "cpac", "in", "string", "2", cpac );
			baanCall.addPrimitiveParameter( "vers", "out", "string", "256", "" );
			baanCall.addPrimitiveParameter( "rele", "out", "string", "256", "" );
			baanCall.addPrimitiveParameter( "cust", "out", "string", "256", "" );

			String version = null;
			try
			{
				// Any failure from execute or from reading the outputs leaves "noversion" as the
				// answer; a connection failure above still throws.
				baanCall.execute();
				String vers = (String) baanCall.getPrimitiveOutputParameter( "vers", "string" );
				String rele = (String) baanCall.getPrimitiveOutputParameter( "rele", "string" );
				// The version is vers followed by rele with every dot removed, so vers "6.1" and
				// rele "c.4" give "6.1c.4", which becomes "61c4".
				version = vers + rele;
				// strip the dots from the version number
				int ptr;
				// Each pass cuts out the first remaining dot, and the loop ends when indexOf
				// returns -1.
				while( ( ptr = version.indexOf( '.' ) ) != -1 )
				{
					version = version.substring( 0, ptr ) + version.substring( ptr + 1, version.length() );
				}
			}
			catch( Exception e )
			{
				version = "noversion";
			}
			response.setArg( "packageVersion", version );
		}
		else if( method.equalsIgnoreCase( "getLanguage" ) )
		{
			response.setArg( "language", getLanguage( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "getLanguageNumber" ) )
		{
			// The language number is returned under the arg name "language", not "languageNumber".
			response.setArg( "language", getLanguageNumber( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "getLanguageParameters" ) )
		{
			String language = getLanguage( request.getSession() );
			String languageNumber = getLanguageNumber( request.getSession() );
			String packageCombination = getPackageCombination( request.getSession() );

			// If either language value is missing, the fixed pair "English,2" is used; otherwise
			// values such as "L", "7" and package "P" give "L,7,P".
			if( languageNumber == null || language == null )
			{
				response.setArg( "parameters", "English," + "2," + packageCombination );
			}
			else
			{
				response.setArg( "parameters", language + "," + languageNumber + "," + packageCombination );
			}
		}
		else if( method.equalsIgnoreCase( "getAboutInfo" ) )
		{
			response.setArg( "aboutInfo", getAboutInfo( request.getSession() ) );
		}
		else if( method.equalsIgnoreCase( "functionCall" ) )
		{
			// Builds a FUNCTION call with one ARG per consecutive argN parameter, starting at
			// arg0; with arg0, arg1 and arg3 present, only two ARGs are sent because arg2 ends the
			// loop.
			String sessionId = request.getParameter( "sessionId" );
			String functionName = request.getParameter( "functionName" );
			int index = 0;
			String arg;
			StringBuffer buffer = new StringBuffer();
			// The session id and function name sit inside single-quoted attributes, so they are
			// escaped just like the argument text.
			buffer.append( "<CALLINFO VERSION='1.1' SESSIONID='" + m_escaper.convert( sessionId ) + "'>" );
			buffer.append( "<FUNCTION NAME='" + m_escaper.convert( functionName ) + "'>" );
			arg = request.getParameter( "arg" + index );
			while( arg != null )
			{
				buffer.append( "<ARG>" + m_escaper.convert( arg ) + "</ARG>" );
				index++;
				arg = request.getParameter( "arg" + index );
			}
			buffer.append( "</FUNCTION>" );
			buffer.append( "</CALLINFO>" );
			// This goes through callFunctionOnSession, so an unreadable result throws instead of
			// returning null.
			String callResult = callFunctionOnSession( buffer.toString(), request.getSession() );
			response.setArg( "callResult", callResult );
		}
		else if( method.equalsIgnoreCase( "closeConnection" ) )
		{
			if( closeConnection( request ) )
			{
				// The result is "TRUE" or "FALSE" as a string, depending on whether removing the
				// session binding threw.
				response.setArg( "callResult", "TRUE" );
			}
			else
			{
				response.setArg( "callResult", "FALSE" );
			}
		}
		else
		{
			// Unknown methods are logged as errors but raised with the HARMLESS category.
			LOG.error( "doPost() doesn't support \"" + method + "\" method" );
			throw new WebTopException( WebTopException.Category.HARMLESS, "error.internal",
					"HTTP request posted for unknown method \"" + method + "\"" );
		}
	}

	/**
	 * Returns the current company unless companyIndex is numeric and names an existing entry; in
	 * that case the first three characters of "available.company.<index>" become "company.number"
	 * and are returned. For example, index "2" with entry "570 Sales" stores "570".
	 */
	private String setCompany( String company, HttpSession session )
	{
		// "unknown" is returned only when reading the current company throws and the index does
		// not lead to a change.
		String retVal = "unknown";
		try
		{
			retVal = getCompany( session );
		}
		catch( Exception e1 )
		{
			// leave retVal
		}

		try
		{
			// A non-numeric or empty index throws NumberFormatException, which is caught below, so
			// company.number is left as it was.
			Integer i = Integer.valueOf( company );
			B3ConnectionData connData = getConnectionData( session );
			String available = connData.getValue( "available.company." + i );
			// An index beyond the list finds no entry and returns the previous company without
			// changing anything.
			if( available == null )
				return retVal;
			// The entry must hold at least three characters; a shorter one makes substring throw,
			// and that exception is not caught here.
			retVal = available.substring( 0, 3 );
			connData.putValue( "company.number", retVal );
		}
		catch( NumberFormatException nfe )
		{
			// leave retVal and make no changes to the company.number
			// value
		}

		return retVal;
	}

	private String getCompany( HttpSession session )
	{
		return getConnectionData( session ).getValue( "company.number" );
	}

	/**
	 * Runs the same DLL function as callFunctionOnSession, but is more lenient: if the result
	 * cannot be read, it logs a warning and returns null. It then debug-logs any ERROR elements in
	 * the result.
	 */
	protected String callBusinessLogic( final String callInfo, HttpSession session )
	{
		// The contract message appears only when contracts are on and callInfo is null.
		Contract.require( ! Contract.isOff() && callInfo == null ? "ERPDataServlet.callBusinessLogic(): expected a valid callInfo argument" : null );

		B3Element callInfoElement = B3Element.createFromString( callInfo );
		if( DOMConverter.removeEmptyCData( callInfoElement ) )
		{
			LOG.warn( "Empty CDATA removed from XML element (callInfo)" );
		}			

		Node callResultElement = null;
		B3Connection connection = null;

		try
		{
			connection = getConnection( session );
		}
		catch( WebTopException e )
		{
			throw e;
		}

		BaanDLLCall baanCall = connection.createDLLCall( "ottstptcintdll", "CallBusinessLogic", null );
		baanCall.addXMLParameter( callInfoElement, "in" );
		baanCall.addXMLOutputParameter( "callResult" );
		try
		{
			baanCall.execute();
		}
		catch( B3Exception e )
		{
			LOG.error( "Exception", e );
			throw new WebTopException( WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e );
		}

		String reply = null;
		// Reset so that a failed read leaves null, which logErrorNode then skips.
		callResultElement = null;
		try
		{
			callResultElement = baanCall.getXMLOutputParameter( "callResult" );
			reply = DOMConverter.convertNodeToString( callResultElement );
		}
		catch( Exception e )
		{
			LOG.warn( "Baan DLL call (callBusinessLogic) doesn't return the expected structure" );
			LOG.info( "[B3] (connId=" + connection.toString() + ") Error in returned xml structure from ERPDataServlet.callBusinessLogic()" );
		}

		// Recorded even when reply is null, so failed reads still show up in the recorder.
		Recorder.logAction( callInfo, reply, "ERPDataServlet", "callBusinessLogic", session );
		logErrorNode( callResultElement, LOG, "B3", "CallResult contains error-node: " );

		return reply;
	}

	/**
	 * Builds CALLINFO from consecutive "onchange" events numbered from 1, using "sessionId1" as
	 * the session id. The event loop stops at the first index whose eventId is missing or not
	 * "onchange". A COMMAND is added only when that index has no eventId but does have commandId.
	 * For example, eventId1=onchange with commandId2=save gives one EVENT followed by COMMAND
	 * save.
	 */
	private void callBusinessLogicWebMode( HttpServletRequest request, WebTopResponse response )
	{
		String sessionId = request.getParameter( "sessionId1" );
		StringBuffer buffer = new StringBuffer( "<CALLINFO VERSION='1.1' SESSIONID=\"" );
		buffer.append( sessionId + "\">" );

		int eventCount = 1;
		String current_eventId = request.getParameter( "eventId" + eventCount );
		String current_tupleNumber = request.getParameter( "tupleNumber" + eventCount );
		String current_fieldName = request.getParameter( "fieldName" + eventCount );
		String current_fieldValue = request.getParameter( "fieldValue" + eventCount );
		String dateValue = request.getParameter( "dateValue" + eventCount );
		String fieldNameFocus = request.getParameter( "fieldNameFocus" + eventCount );
		String tupleNumberFocus = request.getParameter( "tupleNumberFocus" + eventCount );
		// Here dateValue only adds the FORMAT attribute; the element text still comes from
		// fieldValueN, while getInfoForLogicCall puts the date value in its place.
		boolean isDate = ( dateValue != null );

		while( current_eventId != null && current_eventId.equals( "onchange" ) )
		{
			buffer.append( "<EVENT ID=\"" );
			buffer.append( current_eventId );
			buffer.append( "\">" );
			buffer.append( "<TUPLE NUMBER=\"" );
			buffer.append( current_tupleNumber );
			buffer.append( "\">" );
			buffer.append( "<" + current_fieldName );
			if( isDate )
				buffer.append( " FORMAT='yyyymmdd'" );
			buffer.append( ">" );
			buffer.append( m_escaper.convert( current_fieldValue ) );
			buffer.append( "</" );
			buffer.append( current_fieldName );
			buffer.append( ">" );
			buffer.append( "</TUPLE>" );
			// FOCUSTO is always written and stays empty when no fieldNameFocusN is given.
			buffer.append( "<FOCUSTO>" );
			if( fieldNameFocus != null )
			{
				buffer.append( "<TUPLE NUMBER='" + tupleNumberFocus + "'>" );
				buffer.append( "<" + fieldNameFocus + "/>" );
				buffer.append( "</TUPLE>" );
			}
			buffer.append( "</FOCUSTO>" );
			buffer.append( "</EVENT>" );

			eventCount++;
			current_eventId = request.getParameter( "eventId" + eventCount );
			current_tupleNumber = request.getParameter( "tupleNumber" + eventCount );
			current_fieldName = request.getParameter( "fieldName" + eventCount );
			current_fieldValue = request.getParameter( "fieldValue" + eventCount );
			dateValue = request.getParameter( "dateValue" + eventCount );
			fieldNameFocus = request.getParameter( "fieldNameFocus" + eventCount );
			tupleNumberFocus = request.getParameter( "tupleNumberFocus" + eventCount );
			isDate = ( dateValue != null );

		}
		// This re-reads the index that ended the loop; if it held some other event id, no COMMAND
		// is added.
		String current_Id = request.getParameter( "eventId" + eventCount );
		String commandId = request.getParameter( "commandId" + eventCount );
		if( current_Id == null && commandId != null )
		{
			String commandType = request.getParameter( "commandType" + eventCount );
			String tuples = request.getParameter( "tuples" + eventCount );
			String tabFolder = request.getParameter( "tabFolder" + eventCount );
			buffer.append( "<COMMAND ID=\"" );
			buffer.append( commandId );
			buffer.append( "\"" );
			if( commandType != null )
			{
				buffer.append( " TYPE=\"" );
				buffer.append( commandType );
				buffer.append( "\"" );
			}
			buffer.append( ">" );
			if( tuples != null )
			{
				buffer.append( "<TUPLES>" );
				// Tuples are comma-separated and trimmed, and StringTokenizer skips empty tokens,
				// so "1, 3,,5" yields TUPLE elements 1, 3 and 5.
				StringTokenizer tokenizer = new StringTokenizer( tuples, "," );
				while( tokenizer.hasMoreTokens() )
				{
					buffer.append( "<TUPLE NUMBER=\"" );
					buffer.append( tokenizer.nextToken().trim() );
					buffer.append( "\"/>" );
				}
				buffer.append( "</TUPLES>" );
			}
			if( tabFolder != null )
			{
				buffer.append( "<TABFOLDER NUMBER=\"" );
				buffer.append( tabFolder );
				buffer.append( "\"/>" );
			}
			buffer.append( "</COMMAND>" );
		}
		buffer.append( "</CALLINFO>" );

		// getSession(false) does not create a session, unlike the session lookups in
		// handleBackendSpecificMethod.
		String result = callBusinessLogic( buffer.toString(), request.getSession( false ) );
		response.setArg( "callResult", result );
	}

	/**
	 * Only an Element result is searched; getElementsByTagName covers every ERROR descendant, and
	 * each one is logged at debug level, so nothing appears unless debug is on for the given
	 * logger.
	 */
	private void logErrorNode( Node callResultElement, org.apache.log4j.Category logger, String conn, String preambleText )
	{
		if( callResultElement instanceof Element )
		{
			Element _root = (Element) callResultElement;
			NodeList list = _root.getElementsByTagName( "ERROR" );
			int len = list.getLength();
			for( int i = 0; i < len; i++ )
			{
				Node node = list.item( i );
				String text = DOMConverter.convertNodeToString( node );
				logger.debug( "[" + conn + "]" + preambleText + text );
			}
		}
		return;
	}

	/**
	 * Builds the CALLINFO for CallBusinessLogic from the request. It holds at most one EVENT
	 * section chosen by eventId1, then an optional COMMAND and an optional GBFCOMMAND, in that
	 * order. A one-line summary of the parameters is logged at info before the string is returned.
	 */
	protected String getInfoForLogicCall( HttpServletRequest request )
	{
		String sessionId = request.getParameter( "sessionId" );
		String eventId = request.getParameter( "eventId1" );
		String tupleNumber = request.getParameter( "tupleNumber1" );
		String tupleNumberFocus = request.getParameter( "tupleNumberFocus1" );
		String fieldName = request.getParameter( "fieldName1" );
		String toFieldname = request.getParameter( "fieldNameFocus1" );
		String fieldValue = request.getParameter( "fieldValue1" );
		String keyFieldname = request.getParameter( "keyFieldName1" );
		String keyFieldvalue = request.getParameter( "keyFieldValue1" );
		String dateValue = request.getParameter( "dateValue1" );
		String commandId = request.getParameter( "commandId" );
		String commandType = request.getParameter( "commandType" );
		String tuples = request.getParameter( "tuples" );
		String tabFolder = request.getParameter( "tabFolder" );
		String textId = request.getParameter( "textId" );
		String textValue = request.getParameter( "textValue" );
		String optionId = request.getParameter( "optionId" );
		String gbfCommandType = request.getParameter( "gbfCommandType" );
		String gbfCommandId = request.getParameter( "gbfCommandId" );
		// "node1" is the first node of a GBF command, while the unnumbered "node" parameter is its
		// target.
		String nodes = request.getParameter( "node1" );
		String target = request.getParameter( "node" );
		String sessionCode = request.getParameter( "sessionCode" );

		// The connection id is only used in the log line; if the lookup throws, the id stays empty
		// and the build goes on.
		String connId = "";
		try
		{
			connId = B3ConnectionManagerForHttp.getConnection( request.getSession() ).toString();
		}
		catch( Exception e )
		{}

		StringBuffer xmlLogBuf = new StringBuffer( "(connId=" + connId + ") About to call \"CallBusinessLogic\" " + "sessionCode=" + sessionCode + ", sessionId=" + sessionId + ", commandId=" + commandId + ", commandType=" + commandType + ", eventId1=" + eventId + ", tupleNumber1=" + tupleNumber + ", fieldName1=" + fieldName + ", fieldValue1=" + fieldValue + ", dateValue1=" + dateValue + ", tabFolder=" + tabFolder + ", textId=" + textId + ", textValue=" + textValue + ", optionId=" + optionId + ", gbfCommandType=" + gbfCommandType + ", gbfCommandId=" + gbfCommandId + ", nodes=" + nodes + ", node=" + target + ", tuples=" + tuples );

		boolean isDate = false;
		// A dateValue1 replaces fieldValue1 and marks the first field with FORMAT='yyyymmdd'.
		if( dateValue != null )
		{
			fieldValue = dateValue;
			isDate = true;
		}

		StringBuffer buffer = new StringBuffer( "<CALLINFO VERSION='1.1' SESSIONID=\"" );
		buffer.append( sessionId + "\">" );

		//EVENT
		if( eventId != null && eventId.equals( "onfocus" ) )
		{
			// Focus events use the unnumbered From/To parameters; FOCUSFROM and FOCUSTO are always
			// written, and each is empty when its field name is absent.
			String fieldNameFrom = request.getParameter( "fieldNameFrom" );
			String fieldNameTo = request.getParameter( "fieldNameTo" );
			String tupleNumberFrom = request.getParameter( "tupleNumberFrom" );
			String tupleNumberTo = request.getParameter( "tupleNumberTo" );
			buffer.append( "<EVENT ID=\"onfocus\">" );
			buffer.append( "<FOCUSFROM>" );
			if( fieldNameFrom != null )
			{
				buffer.append( "<TUPLE NUMBER=\"" + tupleNumberFrom + "\">" );
				buffer.append( "<" + fieldNameFrom + "/>" );
				buffer.append( "</TUPLE>" );
			}
			buffer.append( "</FOCUSFROM>" );
			buffer.append( "<FOCUSTO>" );
			if( fieldNameTo != null )
			{
				buffer.append( "<TUPLE NUMBER=\"" + tupleNumberTo + "\">" );
				buffer.append( "<" + fieldNameTo + "/>" );
				buffer.append( "</TUPLE>" );
			}
			buffer.append( "</FOCUSTO>" );
			buffer.append( "</EVENT>" );
			// Clearing eventId keeps the shared onchange block below from adding a second EVENT.
			eventId = null;
		}
		else if( eventId != null && eventId.equals( "zoom.on.find" ) )
		{
			// Key fields are read in pairs keyFieldName1/keyFieldValue1,
			// keyFieldName2/keyFieldValue2 and so on until a name is missing; a missing value is
			// appended as the text "null".
			buffer.append( "<EVENT ID=\"zoom.on.find\"" );
			String fieldNameFrom = request.getParameter( "fieldNameFrom" );
			buffer.append( " FROM=\"" + fieldNameFrom + "\"" );
			buffer.append( ">" );
			buffer.append( "<KEY>" );
			int count = 1;
			while( keyFieldname != null )
			{
				buffer.append( "<" + keyFieldname + ">" );
				buffer.append( keyFieldvalue );
				buffer.append( "</" + keyFieldname + ">" );
				count++;
				keyFieldname = request.getParameter( "keyFieldName" + count );
				keyFieldvalue = request.getParameter( "keyFieldValue" + count );
			}
			buffer.append( "</KEY>" );
			buffer.append( "</EVENT>" );
		}
		else if( eventId != null && eventId.equals( "mark.occur" ) )
		{
			buffer.append( "<EVENT ID=\"mark.occur\">" );
			buffer.append( "<TUPLES>" );
			// The mark.occur event needs the tuples parameter, because StringTokenizer throws
			// NullPointerException on a null string.
			StringTokenizer tokenizer = new StringTokenizer( tuples, "," );
			while( tokenizer.hasMoreTokens() )
			{
				buffer.append( "<TUPLE NUMBER=\"" );
				buffer.append( tokenizer.nextToken().trim() );
				buffer.append( "\"/>" );
			}
			buffer.append( "</TUPLES>" );
			buffer.append( "</EVENT>" );
			eventId = null;
		}

		int eventCount = 1;
		// onchange, zoom and text.change share one TUPLE, given by tupleNumber1, that holds every
		// changed field element.
		if( ( eventId != null ) && ( eventId.equals( "onchange" ) || eventId.equals( "zoom" ) || eventId.equals( "text.change" ) ) )
		{
			buffer.append( "<EVENT ID=\"" );
			buffer.append( eventId );
			buffer.append( "\">" );
			buffer.append( "<TUPLE NUMBER=\"" );
			buffer.append( tupleNumber );
			buffer.append( "\">" );
			String current_fieldName = fieldName;
			String current_fieldValue = fieldValue;

			// one element per changed field
			while( ( current_fieldName != null ) && ( current_fieldValue != null ) )
			{
				buffer.append( "<" + current_fieldName );
				if( isDate )
					buffer.append( " FORMAT='yyyymmdd'" );
				buffer.append( ">" );
				buffer.append( m_escaper.convert( current_fieldValue ) );
				buffer.append( "</" + current_fieldName + ">" );
				eventCount++;
				current_fieldName = request.getParameter( "fieldName" + eventCount );
				current_fieldValue = request.getParameter( "fieldValue" + eventCount );
				dateValue = request.getParameter( "dateValue" + eventCount );
				isDate = dateValue != null;
				if( isDate )
					current_fieldValue = dateValue;

				// The log entry is appended after the next index is read, so the last entry shows
				// the null values that ended the loop.
				xmlLogBuf.append( ", eventId" + eventCount + "=" + eventId + ", tupleNumber" + eventCount + "=" + tupleNumber + ", fieldName" + eventCount + "=" + current_fieldName + ", fieldValue" + eventCount + "=" + current_fieldValue + ", dateValue" + eventCount + "=" + dateValue );
			}
			buffer.append( "</TUPLE>" );
			buffer.append( "<FOCUSTO>" );
			// Focus target comes from fieldNameFocus1 and tupleNumberFocus1; FOCUSTO is empty
			// without a field name.
			if( toFieldname != null )
			{
				buffer.append( "<TUPLE NUMBER='" + tupleNumberFocus + "'>" );
				buffer.append( "<" + toFieldname + "/>" );
				buffer.append( "</TUPLE>" );
			}
			buffer.append( "</FOCUSTO>" );
			buffer.append( "</EVENT>" );
		}

		// COMMAND
		if( commandId != null )
		{
			buffer.append( "<COMMAND ID=\"" );
			buffer.append( commandId );
			buffer.append( "\"" );
			if( commandType != null )
			{
				buffer.append( " TYPE=\"" );
				buffer.append( commandType );
				buffer.append( "\"" );
			}
			buffer.append( ">" );
			if( tuples != null )
			{
				buffer.append( "<TUPLES>" );
				StringTokenizer tokenizer = new StringTokenizer( tuples, "," );
				while( tokenizer.hasMoreTokens() )
				{
					buffer.append( "<TUPLE NUMBER=\"" );
					buffer.append( tokenizer.nextToken().trim() );
					buffer.append( "\"/>" );
				}
				buffer.append( "</TUPLES>" );
			}
			if( tabFolder != null )
			{
				buffer.append( "<TABFOLDER NUMBER=\"" );
				buffer.append( tabFolder );
				buffer.append( "\"/>" );
			}
			if( textId != null )
			{
				// Text id and value are escaped; a TEXT element without textValue is written
				// empty.
				buffer.append( "<TEXT ID=\"" );
				buffer.append( m_escaper.convert( textId ) );
				buffer.append( "\">" );
				if( textValue != null )
					buffer.append( m_escaper.convert( textValue ) );
				buffer.append( "</TEXT>" );
			}
			if( optionId != null )
			{
				buffer.append( "<OPTION ID=\"" );
				buffer.append( optionId );
				buffer.append( "\"/>" );
			}
			buffer.append( "</COMMAND>" );
		}

		//GBFCOMMAND
		if( gbfCommandType != null )
		{
			// The GBF command requires gbfCommandType; ITEM_ID is added only when gbfCommandId is
			// present.
			buffer.append( "<GBFCOMMAND " );
			if( gbfCommandId != null )
			{
				buffer.append( "ITEM_ID=\"" );
				buffer.append( gbfCommandId );
				buffer.append( "\" " );
			}
			buffer.append( "TYPE=\"" );
			buffer.append( gbfCommandType );
			buffer.append( "\">" );
			buffer.append( "<NODES>" );
			int count = 1;
			// The do-while always writes at least one NODE, with node1 (the text "null" when it is
			// absent), then reads node2, node3 and so on until one is missing.
			do
			{
				buffer.append( "<NODE OBJECTID=\"" );
				buffer.append( nodes );
				buffer.append( "\"/>" );
				count++;
				nodes = request.getParameter( "node" + count );
			} while( nodes != null );
			buffer.append( "</NODES>" );
			if( target != null )
			{
				buffer.append( "<TARGET OBJECTID=\"" );
				buffer.append( target );
				buffer.append( "\"/>" );
			}
			buffer.append( "</GBFCOMMAND>" );
		}

		buffer.append( "</CALLINFO>" );
		// The summary is logged once, after every numbered parameter has been appended to it.
		LOG.info( xmlLogBuf.toString() );
		return buffer.toString();
	}

	private String getLanguageNumber( HttpSession session )
	{
		// Read from the connection data under "erp.language.number"; null when that key is absent.
		return getConnectionData( session ).getValue( "erp.language.number" );
	}

	/**
	 * CloseConnection method. Removes the B3 connection binding from the HttpSession.
	 * @param request HTTP request from client/browser.
	 * @return <b>true</b> if the connection could be closed, otherwise <b>false</b>.
	 */
	private boolean closeConnection( HttpServletRequest request )
	{
		// Removes the "erp.connection" session attribute through the servlet API's removeValue.
		// false is returned only if that removal throws, for example on an invalidated session.
		LOG.info( "Closing B3 connection..." );
		try
		{
			request.getSession().removeValue( "erp.connection" );
		}
		catch( Exception e )
		{
			LOG.info( "Closing B3 connection failed!" );
			LOG.error( "Exception", e );
			return false;
		}

		LOG.info( "Closing B3 connection succeeded!" );
		return true;
	}

	/**
	 * getFormFieldData method. This method uses the DLL "ottstptcintdll" within 
	 * the business logic in order to gather the actual information for the form field 
	 * being worked on.
	 * @param callInfo XML structure defining the arguments of the specific Baan-DLL call.
	 * @param session HTTP Session.
	 * @return xml construct containing the information for the form field being processed.
	 * 
	 * @see ERPDataServlet#getInfoForDataCall(HttpServletRequest) getInfoForDataCall
	 */
	protected String getFormFieldData( final String callInfo, HttpSession session )
	{
		// Contracts are checked before anything else. Unlike the business-logic calls, the
		// connection is resolved before callInfo is parsed, and empty CDATA is not stripped. A
		// result that cannot be read leaves null, which is still recorded and returned.
		Contract.require( (!Contract.isOff()) && (callInfo==null) ? "ERPDataServlet.getFormFieldData(): expected a valid callInfo argument" : null );
		Node callResultElement = null;
		B3Connection connection = null;
		try
		{
			connection = getConnection( session );
		}
		catch( WebTopException e )
		{
			throw e;
		}

		B3Element callInfoElement = B3Element.createFromString( callInfo );
		// Same DLL library as callBusinessLogic but the GetFormFieldData entry point, with XML
		// input and a "callResult" XML output.
		BaanDLLCall baanCall = connection.createDLLCall( "ottstptcintdll", "GetFormFieldData", null );
		baanCall.addXMLParameter( callInfoElement, "in" );
		baanCall.addXMLOutputParameter( "callResult" );
		try
		{
			baanCall.execute();
		}
		catch( B3Exception e )
		{
			LOG.error( "Exception", e );
			throw new WebTopException( WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e );
		}

		String result = null;
		callResultElement = null;
		try
		{
			callResultElement = baanCall.getXMLOutputParameter( "callResult" );
			result = DOMConverter.convertNodeToString( callResultElement );
		}
		catch( Exception e )
		{
			LOG.warn( "Baan DLL call (getFormFieldData) doesn't return the expected structure" );
			LOG.info( "[B3] (connId=" + connection.toString() + ") Error in returned xml structure from ERPDataServlet.getFormFieldData()" );
		}

		Recorder.logAction( callInfo, result, "ERPDataServlet", "getFormFieldData", session );
		logErrorNode( callResultElement, LOG, "B3", "CallResult contains error-node: " );

		return result;
	}

	/**
	 * GetLanguage method. The language is read from the data of the B3Connection.
	 * @param session HTTP Session.
	 * @return Language string stored in the connection data.
	 */
	private String getLanguage( HttpSession session )
	{
		// Returns whatever is stored under "erp.language.string", or null when it is absent.
		return getConnectionData( session ).getValue( "erp.language.string" );
	}

	/**
	 * Returns the company list as single-quoted entries preceded by the index of the current
	 * company, or -1 when none matches. For example, current "100" with entries "100 A" and "200
	 * B" gives "0,'100 A','200 B'". If "available.company.0" is missing, getAvailableCompanies is
	 * called first, and the entries are then read from the same data object.
	 */
	private String getCompanyMenuItems( HttpSession session )
	{
		B3ConnectionData connData = getConnectionData( session );
		String tmp = connData.getValue( "available.company.0" );

		if( tmp == null )
		{
			B3Connection conn = getConnection( session );
			try
			{
				B3ConnectionManager.getAvailableCompanies( conn, connData );
			}
			catch( Exception e )
			{
				LOG.error( "Exception", e );
				// Fetching the list is fatal on any failure, since the menu cannot be built
				// without it.
				throw new WebTopException( WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e );
			}
		}
		StringBuffer menuString = new StringBuffer();
		String current = getCompany( session );
		int i = 0;
		String comp = connData.getValue( "available.company.0" );

		// the index of the current company is put in front of the list
		boolean located = false;
		while( comp != null )
		{
			if( menuString.length() > 0 )
			{
				menuString.append( "," );
			}
			menuString.append( "'" + comp + "'" );

			// Matching is by prefix, and each match inserts its index at the front, so two matches
			// at 0 and 1 give "1,0,..." ahead of the entries.
			if( comp.startsWith( current ) )
			{
				menuString.insert( 0, i + "," );
				located = true;
			}
			++i;
			comp = connData.getValue( "available.company." + i );
		}

		if( !located )
		{
			menuString.insert( 0, "-1," );
		}
		return menuString.toString();
	}

	/**
	 * GetAboutInfo method. Collects the user name, the local host name, the host of the
	 * bus component and the package combination.
	 * 
	 * @param session HTTP Session.
	 * @return the four values, each quoted and separated by commas.
	 */
	private String getAboutInfo( HttpSession session )
	{
		// Returns username, local host name, remote host name and package combination, each in
		// single quotes and comma-separated. Both host lookups fall back to "unknown" on any
		// exception.
		B3Connection conn = getConnection( session );

		String username = conn.getUserName();
		String pkgCombo = getPackageCombination( session );

		String localMachineName = "unknown";
		try
		{
			localMachineName = InetAddress.getLocalHost().getHostName();
		}
		catch( Exception e )
		{}

		String comp = conn.getBusComponentName();

		String remoteMachineName = "unknown";
		try
		{
			DirectoryServiceProvider dsp = new DirectoryServiceProvider();
			// The remote host is taken from the bus component's preferred connection URI in the
			// directory service; any failure along that chain keeps "unknown".
			remoteMachineName = dsp.getDirectoryService().retrieveBusComponent( comp ).getPreferredConnection().getURI().getHost();
		}
		catch( Exception e )
		{}

		StringBuffer buff = new StringBuffer();
		buff.append( "'" + username + "'," );
		buff.append( "'" + localMachineName + "'," );
		buff.append( "'" + remoteMachineName + "'," );
		buff.append( "'" + pkgCombo + "'" );
		return buff.toString();
	}

	/**
	 * GetInfoForDataCall method. Builds the CALLINFO structure for a data call from the
	 * request parameters.
	 * @param request HTTP Servlet request. parameters of the request are contained within this object.
	 * @return xml construct containing the information for the dataservlet.getData() call.
	 */
	protected String getInfoForDataCall( HttpServletRequest request )
	{
		// Builds the GetFormFieldData CALLINFO: a SESSION block identified by ID or by CODE with
		// MODE, optional SCREEN, TUPLES with LEN and an optional KEY, FIELDS, a STARTOPTION WHERE
		// and a raw options string, in that order.
		String sessionId = request.getParameter( "sessionId" );
		String sessionCode = request.getParameter( "sessionCode" );
		String sessionArgument = request.getParameter( "argument" );
		String sessionMode = request.getParameter( "sessionMode" );
		String screenWidth = request.getParameter( "screenWidth" );
		String screenHeight = request.getParameter( "screenHeight" );

		String numRecords = request.getParameter( "numRecords" );
		String startOption = request.getParameter( "whereClause" );
		String keyFieldName = request.getParameter( "key1" );
		String keyFieldValue = request.getParameter( "value1" );
		String fieldName = request.getParameter( "field1" );
		String serverSideSortString = null;
		String options = request.getParameter( "options" );

		// The current company feeds the COMPANY attribute; if the lookup throws, the value stays
		// null and the attribute is left out.
		try
		{
			serverSideSortString = getCompany( request.getSession() );
		}
		catch( Exception e )
		{
			// leave serverSideSortString null
		}

		// Get the connection id. This gives an indication of on which machine this connection is
		// running
		String connId = "";
		try
		{
			connId = B3ConnectionManagerForHttp.getConnection( request.getSession() ).toString();
		}
		catch( Exception x )
		{}
		StringBuffer xmlLogBuf = new StringBuffer( "(connId=" + connId + ") About to call \"GetFormFieldData\" " + "sessionCode=" + sessionCode + ", sessionId=" + sessionId + ", sessionMode=" + sessionMode + ", numRecords=" + numRecords + ", company=" + serverSideSortString + ", key1=" + keyFieldName + ", value1=" + keyFieldValue + ", field1=" + fieldName );

		// Fails only when contracts are on and neither sessionId nor both sessionCode and
		// sessionMode are given.
		Contract.check( ( ! Contract.isOff() ) && (sessionId == null) && ( (sessionCode == null) || (sessionMode == null)) ? "Either sessionId or (sessionCode and sessionMode) must be specified" : null );

		StringBuffer buffer = new StringBuffer( "<CALLINFO VERSION='1.1'><SESSION>" );
		// A session id takes precedence; ARGUMENT and COMPANY are written only on the session-code
		// path.
		if( sessionId != null )
		{
			buffer.append( "<ID>" );
			buffer.append( sessionId );
			buffer.append( "</ID>" );
		}
		else
		{
			buffer.append( "<CODE MODE=\"" );
			buffer.append( sessionMode );
			buffer.append( "\"" );
			if( serverSideSortString != null )
			{
				buffer.append( " COMPANY=\"" );
				buffer.append( serverSideSortString );
				buffer.append( "\"" );
			}
			buffer.append( ">" );
			buffer.append( sessionCode );
			buffer.append( "</CODE>" );

			if( sessionArgument != null )
			{
				buffer.append( "<ARGUMENT>" );
				buffer.append( sessionArgument );
				buffer.append( "</ARGUMENT>" );
			}
		}
		// SCREEN is written only when both width and height are present.
		if( screenWidth != null && screenHeight != null )
		{
			buffer.append( "<SCREEN WIDTH=\"" );
			buffer.append( screenWidth );
			buffer.append( "\" HEIGHT=\"" );
			buffer.append( screenHeight );
			buffer.append( "\"/>" );
		}
		buffer.append( "</SESSION>" );
		if( numRecords != null )
		{
			buffer.append( "<TUPLES LEN=\"" );
			buffer.append( numRecords );
			buffer.append( "\">" );
			int count = 1;
			if( ( keyFieldName != null ) && ( keyFieldValue != null ) )
			{
				buffer.append( "<KEY>" );
				// Keys are read as key1/value1, key2/value2 and so on until either part is
				// missing; each value is escaped, and KEY is omitted when the first pair is
				// incomplete.
				while( ( keyFieldName != null ) && ( keyFieldValue != null ) )
				{
					buffer.append( "<" );
					buffer.append( keyFieldName );
					buffer.append( ">" );
					buffer.append( m_escaper.convert( keyFieldValue ) );
					buffer.append( "</" );
					buffer.append( keyFieldName );
					buffer.append( ">" );

					count++;
					keyFieldName = request.getParameter( "key" + count );
					keyFieldValue = request.getParameter( "value" + count );
					xmlLogBuf.append( ", key" + count + "=" + keyFieldName + ", value" + count + "=" + keyFieldValue );
				}
				buffer.append( "</KEY>" );
			}
			buffer.append( "</TUPLES>" );
		}
		if( fieldName != null )
		{
			buffer.append( "<FIELDS>" );
			int count = 1;
			// Runs at least once because field1 was present, then reads field2, field3 and so on
			// until one is missing.
			do
			{
				buffer.append( "<FIELD NAME=\"" );
				buffer.append( fieldName );
				buffer.append( "\"/>" );
				count++;
				fieldName = request.getParameter( "field" + count );
				xmlLogBuf.append( ", field" + count + "=" + fieldName );
			} while( fieldName != null );
			buffer.append( "</FIELDS>" );
		}

		if( startOption != null )
		{
			buffer.append( "<STARTOPTION><WHERE>" );
			// The where clause is escaped as element text, so characters like '<' in a condition
			// do not break the markup.
			buffer.append( m_escaper.convert( startOption ) );
			buffer.append( "</WHERE></STARTOPTION>" );
		}

		if( options != null )
		{
			// options is appended verbatim as markup, so it must already be well-formed CALLINFO
			// content.
			buffer.append( options );
		}
		buffer.append( "</CALLINFO>" );

		LOG.info( xmlLogBuf.toString() );

		return buffer.toString();
	}

	/**
	 * getConnection method is used to retrieve the Baan Connection as a B3Connection object. 
	 * A B3Connection is typically used to perform Baan-DLL calls or other backend requests.
	 * @param session HTTP Session.
	 * @return B3Connection (Baan Connection).
	 */ 
	private B3Connection getConnection( HttpSession session ) throws WebTopException
	{
		// Wraps connection lookup failures. Only the exact message "Username or password
		// incorrect" becomes a CUSTOM_MESSAGE with key "asm.password"; every other B3Exception is
		// a fatal internal error.
		B3Connection connection = null;
		try
		{
			connection = B3ConnectionManagerForHttp.getConnection( session );
		}
		catch( B3Exception e )
		{
			LOG.error( "Exception", e );
			// Hook to catch a wrong username/password combination
			// from B3
			if( "Username or password incorrect".equals( e.getMessage() ) )
			{
				throw new WebTopException( WebTopException.Category.CUSTOM_MESSAGE, "asm.password", e );
			}
			else
			{
				throw new WebTopException( WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e );
			}
		}
		return connection;
	}

	/**
	 * getConnectionData method is used to retrieve information about a B3 connection. It returns 
	 * a B3ConnectionData object. This data contains information like language of the current 
	 * connection, version of ThinERP, package combination and company.
	 * @param session HTTP Session.
	 * @return B3ConnectionData information.
	 */ 
	private B3ConnectionData getConnectionData( HttpSession session ) throws WebTopException
	{
		// Every call resolves the connection again, so callers that read several values repeat the
		// lookup each time.
		B3Connection connection = getConnection( session );
		return connection.getConnectionData();
	}

	/**
	 * GetThinERPVersion method. The current thinERP version is read from the data of 
	 * the B3Connection.
	 * @param session HTTP Session.
	 * @return thinERP version stored in the connection data.
	 */
	private String getThinERPVersion( HttpSession session )
	{
		// Returns the value stored under "thinerp.version", or null when that key is absent.
		return getConnectionData( session ).getValue( "thinerp.version" );
	}

}
