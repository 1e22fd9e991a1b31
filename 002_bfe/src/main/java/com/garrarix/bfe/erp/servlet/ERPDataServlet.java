package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.erp.server.SmartLinkProperties;
import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionData;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManager;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.erp.servlet.util.Recorder;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.DOMConverter;
import com.garrarix.bfe.util.SpecialCharacterEscaper;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.servlet.DataServlet;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ERPDataServlet  extends DataServlet
{
	/**
	 * Package and classname to identify the source of log messages.
	 */
	private final static Category LOG = Category.getInstance(ERPDataServlet.class);

	/**
	 * Escapes predefined character entities and unicode characters in the
	 * CDATA sections of xml.
	 */
	private final static SpecialCharacterEscaper m_escaper = new SpecialCharacterEscaper();

	/**
	 * Escapes a request value for use in the call xml; null stays null.
	 */
	private static String escape(String value)
	{
		return (value == null) ? null : m_escaper.convert(value);
	}

    /**
	 * Retrieves the package combination associated with the active B3
	 * connection of the user's session.
	 * @param session The user's session, which contains the active connection.
	 * @return the package combination associated with the active connection.
	 */
	private String getPackageCombination(HttpSession session)
	{
	    B3ConnectionData conData = getConnectionData(session);
	    return conData.getValue("package.combination");
	}

    /**
	 * Change the company that is used in B3-calls.
	 * @param companyNumber The number that identifies the company in the backend.
	 * @param session The session on which the company is changed (applicable for B3 statefull connections).
	 */
	private void setCompanyByNumber(String companyNumber, HttpSession session)
	{
        B3ConnectionData conData = getConnectionData(session);
        conData.putValue("company.number", companyNumber);
	}


    /**
	 * Call a function in the Baan backend in either stateful or shared mode.
	 * XML structure of CallInfo :
	 * <pre>
	 * &lt;CALLINFO VERSION='1.1' SESSIONID="12345">
	 *  &lt;FUNCTION NAME='aussie'>
	 *    &lt;ARG>argument1&lt;/ARG>
	 *    &lt;ARG>...&lt;/ARG>
	 *    &lt;ARG>argumentN&lt;/ARG>
	 *  &lt;/FUNCTION>
	 * &lt;/CALLINFO>
	 * </pre>
	 * Structure of the response returned by this method :
	 * <pre>
	   &lt;ERROR CATEGORY="1000"&gt;
	   &lt;MESSAGE&gt;message&lt;/MESSAGE&gt;
	   &lt;DETAILS&gt;details&lt;/DETAILS&gt;
	   &lt;/ERROR>
	   &lt;RESULT&gt;
 		 &lt;FUNCTION NAME="aussie"&gt;
 		   &lt;RETURN&gt;returnValue&lt;/RETURN&gt;
 		   &lt;ARG&gt;returnArgument1&lt;/ARG&gt;
  		   &lt;ARG&gt;...&lt;/ARG&gt;
 		   &lt;ARG&gt;returnArgumentN&lt;/ARG&gt;
  		 &lt;/FUNCTION&gt;
  	   &lt;/RESULT&gt;
	 	</pre>
     *
     * @param callInfo A String containing an XML string to define what needs to be called
     * @param session The session to use when executing this call
     *
     * @return String The xml formated result
     *
	 * @see com.garrarix.bfe.webtop.servlet.DataServlet
	 */
	protected String callFunctionOnSession(String callInfo, HttpSession session)
	{
		Contract.require((!Contract.isOff()) && (callInfo == null)
              ? "ERPDataServlet.callFunctionOnSession(): expected a valid callInfo argument" : null);

		B3Element nodeCallInfo = B3Element.createFromString(callInfo);
		if(DOMConverter.removeEmptyCData(nodeCallInfo))
		{
		    LOG.warn("Empty CDATA removed from XML element (callInfo)");
		}

		B3Connection c = null;
		try
		{
	        	c = getConnection(session);
		}
		catch(WebTopException bie)
		{
			throw bie;
		}

		BaanDLLCall call = c.createDLLCall("ottstptcintdll", "CallBusinessLogic", null);
		call.addXMLParameter(nodeCallInfo, "in");
		call.addXMLOutputParameter("callResult");

		Node nodeCallResult = null;
		String callResult = null;
		try
		{
		   call.execute();
		}
		catch (B3Exception e)
		{
        		LOG.error("Exception",e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
		}
		try
		{
		    nodeCallResult = call.getXMLOutputParameter("callResult");
		    callResult = DOMConverter.convertNodeToString(nodeCallResult);
		}
		catch (Exception e)
		{
			LOG.warn("Baan DLL call (callBusinessLogic) doesn't return the expected structure");
        		LOG.info("[B3] (connId=" + c.toString() +
        				") Error in returned xml structure from ERPDataServlet.callBusinessLogic()");
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
		}

        Recorder.logAction( callInfo, callResult, "ERPDataServlet", "callFunctionOnSession", session);

		return callResult;
	}

	/**
     * Handles the backend specific HTTP WebTop requests, selected by the
     * "method" request parameter.
	 * @param request Provided by the javax.servlet.http.HttpServletRequest class
	 * @param resp 	 The WebTop response that receives the results
     *
	 * @see DataServlet
	 * @see WebtopProperties
	 */
	protected void handleBackendSpecificMethod(HttpServletRequest request, WebTopResponse resp)
	{
		String method = request.getParameter("method");

		if (method.equalsIgnoreCase("callBusinessLogicWebMode"))
		{
			callBusinessLogicWebMode(request, resp);
		}
		else if(method.equalsIgnoreCase("getUserInfo") )
		{
		    resp.setArg("packageCombination", getPackageCombination(request.getSession()));
		    resp.setArg("language", getLanguage(request.getSession()));
		    resp.setArg("languageNumber", getLanguageNumber(request.getSession()));
			resp.setArg("thinERPVersion",getThinERPVersion(request.getSession()));
			String backendVersion = (String)request.getSession().getValue("backend.version");
		    System.out.println(backendVersion);
		    resp.setArg("backendVersion",backendVersion);

		    WebtopProperties webtopProperties = WebtopProperties.getInstance();
				for(Enumeration e = webtopProperties.getCompanyColors(); e.hasMoreElements();)
				{
					String key = (String) e.nextElement();
					String val = webtopProperties.getCompanyColor(key);
					resp.setArg("company."+key, val);
				}
		    return;
		}
		else if( method.equalsIgnoreCase("getAvailableCompanies") )
		{
			resp.setArg("companies", getCompanyMenuItems(request.getSession()));
		}
        else if( method.equalsIgnoreCase("setCompany") )
		{
			setCompany(request.getParameter("companyIndex"), request.getSession());
		}
		else if( method.equalsIgnoreCase("setCompanyByNumber") )
		{
			setCompanyByNumber(request.getParameter("company"), request.getSession());
		}
	    else if( method.equalsIgnoreCase("getCompanies") )
		{
			resp.setArg("menuItems", getCompanyMenuItems(request.getSession()));
		}
		else if( method.equalsIgnoreCase("getCurrentCompany") )
		{
			resp.setArg("currentCompany", getCompany(request.getSession()));
		}
		else if( method.equalsIgnoreCase("getPackageCombination") )
		{
			resp.setArg("packageCombination", getPackageCombination(request.getSession()));
		}
		else if( method.equalsIgnoreCase("getPackageVersion") )
		{
			String cpac = request.getParameter("package");
			getPackageCombination(request.getSession());

			B3Connection c = null;
			try
			{
		        	c = getConnection(request.getSession());
			}
			catch(WebTopException bie)
			{
				throw bie;
			}

			BaanDLLCall call = c.createDLLCall("ottdllvrchandl", "get_highest_vrc", "int");

			call.addPrimitiveParameter("cpac", "in", "string", "2", cpac);
			call.addPrimitiveParameter("vers", "out", "string", "256", "");
			call.addPrimitiveParameter("rele", "out", "string", "256", "");
			call.addPrimitiveParameter("cust", "out", "string", "256", "");

			String version = null;
			try
			{
				call.execute();
				String vers = (String)call.getPrimitiveOutputParameter("vers", "string");
				String rele = (String)call.getPrimitiveOutputParameter("rele", "string");
				String cust = (String)call.getPrimitiveOutputParameter("cust", "string");
				version = vers+rele+cust;
				int pos = -1;
				// strip all dots from the version string
				while( (pos = version.indexOf('.')) != -1)
				{
					version = version.substring(0, pos) + version.substring(pos+1, version.length());
				}
			}
			catch (Exception e)
			{
				version = "noversion";
			}

			resp.setArg("packageVersion", version);
		}
		else if( method.equalsIgnoreCase("getLanguage") )
		{
			resp.setArg("language", getLanguage(request.getSession()));
		}
		else if( method.equalsIgnoreCase("getLanguageNumber") )
		{
			resp.setArg("language", getLanguageNumber(request.getSession()));
		}
		else if( method.equalsIgnoreCase("getLanguageParameters") )
		{
		    String language = getLanguage(request.getSession());
		    String languageNumber = getLanguageNumber(request.getSession());
		    String packagecombination = getPackageCombination(request.getSession());

		    if((languageNumber != null) && (language != null) )
		    	resp.setArg("parameters", language+","+languageNumber+","+packagecombination);
		    else
		    	resp.setArg("parameters", "English,2,"+packagecombination);
		}
		else if( method.equalsIgnoreCase("getAboutInfo") )
		{
       		resp.setArg("aboutInfo", getAboutInfo(request.getSession()));
		}
		else if( method.equalsIgnoreCase("functionCall") )
		{
        		String sessionId = request.getParameter("sessionId");
			String functionName = request.getParameter("functionName");
			StringBuffer callInfo = new StringBuffer();

			callInfo.append( "<CALLINFO VERSION='1.1' SESSIONID='" + escape(sessionId) + "'>");
			callInfo.append(  "<FUNCTION NAME='" + escape(functionName) + "'>");
			int i=0;
			String arg = null;
			while ( (arg = request.getParameter("arg"+i)) != null )
			{
				callInfo.append("<ARG>"+escape(arg)+"</ARG>");
				i++;
			}
			callInfo.append("</FUNCTION>");
			callInfo.append("</CALLINFO>");

			String callResult = callFunctionOnSession(callInfo.toString(), request.getSession() );
			resp.setArg("callResult", callResult);
		}
		else if( method.equalsIgnoreCase("closeConnection") )
		{
			if( closeConnection(request) )
				resp.setArg("callResult", "TRUE");
			else
				resp.setArg("callResult", "FALSE");
		}
		else
		{
            	LOG.error("doPost() doesn't support \"" + method + "\" method");
        		throw new WebTopException(WebTopException.Category.HARMLESS, "error.internal", "HTTP request posted for unknown method \"" + method + "\"");
		}
	}

	/**
	 * Sets the current ERP company by company index <code>index</code>.
	 * @param indexParam The index number that corresponds to the company number.
	 * @param session The session on which the company is changed (applicable for B3 statefull connections).
	 */
	private String setCompany(String indexParam, HttpSession session)
	{
		String company = "unknown";

		try
		{
			company=getCompany(session);
		}
		catch(Exception e)
		{
			//Nothing
		}
		try
		{
			Integer index = Integer.valueOf(indexParam);
            B3ConnectionData conData = getConnectionData(session);
			String available = conData.getValue("available.company." +index);
			if (available == null)
				return company;
			company = available.substring(0,3);

			conData.putValue("company.number", company);
		}
		catch(NumberFormatException nfe)
		{
		}
		return company;
	}

	/**
	 * Gets current ERP company.
     *
     * @return The ID for the active company
	 */
	private String getCompany(HttpSession session)
	{
		String company="";
        B3ConnectionData conData = getConnectionData(session);
		company = conData.getValue("company.number");
		return company;
	}

    private String getBackendVersion(HttpSession session)
   	{
   	  String backendVersion = (String)session.getValue("backend.version");

   	  return backendVersion;
   	}

	/**
     * Calls the business logic of the Baan backend.
     *
     * @param callInfo A String in XML format containing all the details to perform the call
	 * @param session The session to use when executing this call
     *
     * @return callresult A String containing the results
     *
	 * @see ERPDataServlet
     * @see DataServlet
	 */
	protected String callBusinessLogic(String callInfo, HttpSession session)
	{
		Contract.require((!Contract.isOff()) && (callInfo == null)
              ? "ERPDataServlet.callBusinessLogic(): expected a valid callInfo argument" : null);

		B3Element nodeCallInfo = B3Element.createFromString(callInfo);
		if(DOMConverter.removeEmptyCData(nodeCallInfo))
		{
		    LOG.warn("Empty CDATA removed from XML element (callInfo)");
		}

		B3Connection c = null;
		try
		{
	        	c = getConnection(session);
		}
		catch(WebTopException wte)
		{
			throw wte;
		}

		BaanDLLCall call = c.createDLLCall("ottstptcintdll", "CallBusinessLogic", null);
		call.addXMLParameter(nodeCallInfo, "in");
		call.addXMLOutputParameter("callResult");

		Node nodeCallResult = null;
		String callResult = null;
		try
		{
		   call.execute();
		}
		catch (B3Exception e)
		{
        		LOG.error("Exception",e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
		}
		try
		{
		    nodeCallResult = call.getXMLOutputParameter("callResult");
		    callResult = DOMConverter.convertNodeToString(nodeCallResult);
		}
		catch (Exception e)
		{
			LOG.warn("Baan DLL call (callBusinessLogic) doesn't return the expected structure");
        		LOG.info("[B3] (connId=" + c.toString() +
        				") Error in returned xml structure from ERPDataServlet.callBusinessLogic()");
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
		}

        Recorder.logAction( callInfo, callResult, "ERPDataServlet", "callBusinessLogic", session);

		logErrorNode(nodeCallResult, LOG, "B3", "CallResult contains error-node: ");

		return callResult;
	}




	/**
	 * Called from doPost() for "callBusinessLogicWebMode" requests.
	 * This method handles HTTP requests posted by Web-enabled applets.
	 * @param request The parameters of the HTTP Request
	 * @param resp The HTTP Response
	 */
	private void callBusinessLogicWebMode( HttpServletRequest request, WebTopResponse resp)
	{
		String sessionId = request.getParameter("sessionId1");
		StringBuffer callInfo = new StringBuffer("<CALLINFO VERSION='1.1' SESSIONID=\"");
		callInfo.append(escape(sessionId) + "\">");
		String eventId = request.getParameter("eventId1");
		String tupleNumber = request.getParameter("tupleNumber1");
		String fieldName = request.getParameter("fieldName1");
		String fieldValue = request.getParameter("fieldValue1");
		String dateValue = request.getParameter("dateValue1");
        String fieldNameFocus = request.getParameter("fieldNameFocus1");
        String tupleNumberFocus = request.getParameter("tupleNumberFocus1");
		boolean isDateValue = (dateValue == null) ? false : true;
		int i = 1;
 		while( eventId != null && eventId.equals( "onchange" ) )
		{
			callInfo.append("<EVENT ID=\"");
			callInfo.append(eventId);
			callInfo.append("\"><TUPLE NUMBER=\"");
			callInfo.append(escape(tupleNumber));
			callInfo.append("\">");
			callInfo.append("<" + escape(fieldName));
			// send format-tag for date fields
			if( isDateValue )
				callInfo.append(" FORMAT='yyyymmdd'");
			callInfo.append(">");
			// replace special characters
			callInfo.append(m_escaper.convert(fieldValue));
			callInfo.append("</" + escape(fieldName) + ">");
			callInfo.append("</TUPLE>");
			callInfo.append("<FOCUSTO>");
			if( fieldNameFocus != null )
			{
                callInfo.append("<TUPLE NUMBER='" + escape(tupleNumberFocus) + "'>");
                callInfo.append("<" + escape(fieldNameFocus) + "/>");
                callInfo.append("</TUPLE>");
			}
			callInfo.append("</FOCUSTO>");
			callInfo.append("</EVENT>");
			i++;
			eventId = request.getParameter("eventId" + i);
			tupleNumber = request.getParameter("tupleNumber" + i);
		    fieldName = request.getParameter("fieldName" + i);
		    fieldValue = request.getParameter("fieldValue" + i);
			dateValue = request.getParameter("dateValue" + i);
            fieldNameFocus = request.getParameter("fieldNameFocus" + i);
        	tupleNumberFocus = request.getParameter("tupleNumberFocus" + i);
			isDateValue = (dateValue == null) ? false : true;
		}

		eventId = request.getParameter("eventId" + i);
		String commandId = request.getParameter("commandId" + i);
		if( eventId == null && commandId != null )
		{
			String commandType = request.getParameter("commandType" + i);
			String tuples = request.getParameter("tuples" + i);
			String tabContainer = request.getParameter("tabFolder" + i);
			callInfo.append("<COMMAND ID=\"");
			callInfo.append(commandId);
			callInfo.append("\"");
			if( commandType != null )
			{
				callInfo.append(" TYPE=\"");
				callInfo.append(commandType);
				callInfo.append("\"");
			}
			callInfo.append(">");
			if( tuples != null )
			{
				callInfo.append("<TUPLES>");
				StringTokenizer st = new StringTokenizer(tuples, ",");
				while (st.hasMoreTokens())
				{
                    callInfo.append("<TUPLE NUMBER=\"");
					callInfo.append(st.nextToken().trim());
					callInfo.append("\"/>");
				}
				callInfo.append("</TUPLES>");
			}
			if( tabContainer != null )
			{
				callInfo.append("<TABFOLDER NUMBER=\"");
				callInfo.append(tabContainer);
				callInfo.append("\"/>");
			}
			callInfo.append("</COMMAND>");
		}
		callInfo.append("</CALLINFO>");

		resp.setArg("callResult", callBusinessLogic(callInfo.toString(), request.getSession( false )));
	}

	/**
	 * Logs B3 structures that contain the node &lt;ERROR>.
	 * @param node The node to search for error nodes.
	 * @param logger The logger to use.
	 * @param errorKind The error kind (e.g. B3)
	 * @param message The error message to log.
	 */
	private void logErrorNode(Node node, Category logger, String errorKind, String message)
	{
	    if (node instanceof Element)
	    {
	        Element elem = (Element) node;
	        NodeList elems = elem.getElementsByTagName("ERROR");
	        for (int i = 0, limit = elems.getLength(); i < limit; i++)
	        {
		        String errorMsg = DOMConverter.convertNodeToString(elems.item(i));
                logger.debug("[" + errorKind + "]" + message + errorMsg);
	        }
	    }
	}

	/**
	 * Gets at runtime the data request info from the HTTP request parameters.
	 * <p>
     * For more information about the format in which "callInfo" objects
     * need to be provided, see the "WebTop Programmer's Guide".
     * </p>
     *
     * @param request For more information see class javax.servlet.http.HttpServletRequest
     *
     * @return A String with the complete information of the request in an XML format
     *
	 * @see javax.servlet.http.HttpServletRequest
	 */
	protected String getInfoForLogicCall(HttpServletRequest request)
	{
		String sessionId = request.getParameter("sessionId");
		String eventId = request.getParameter("eventId1");
		String tupleNumber = request.getParameter("tupleNumber1");
		String tupleNumberFocus = request.getParameter("tupleNumberFocus1");
		String fieldName = request.getParameter("fieldName1");
		String fieldNameFocus = request.getParameter("fieldNameFocus1");
		String fieldValue = request.getParameter("fieldValue1");
		String keyFieldName = request.getParameter("keyFieldName1");
		String keyFieldValue = request.getParameter("keyFieldValue1");
		String dateValue = request.getParameter("dateValue1");
		String commandId = request.getParameter("commandId");
		String commandType = request.getParameter("commandType");
		String tuples = request.getParameter("tuples");
		String tabContainer = request.getParameter("tabFolder");
		String textId = request.getParameter("textId");
		String textValue = request.getParameter("textValue");
		String optionId = request.getParameter("optionId");
		String gbfCommandType = request.getParameter("gbfCommandType");
		String gbfCommandId = request.getParameter("gbfCommandId");
		String nodes = request.getParameter("node1");
		String node = request.getParameter("node");
		String sessionCode = request.getParameter("sessionCode");

		String connectionId = "";
		// retrieve the connId for logging
		try { connectionId = B3ConnectionManagerForHttp.getConnection(request.getSession()).toString(); }
		catch (Exception e) {}  // nothing

 		String logMsg = "(connId=" + connectionId + ") About to call \"CallBusinessLogic\" " +
			"sessionCode=" + sessionCode + ", " +
			"sessionId=" + sessionId + ", " +
			"commandId=" + commandId + ", " +
			"commandType=" + commandType + ", " +
			"eventId1=" + eventId + ", " +
			"tupleNumber1=" + tupleNumber + ", " +
			"fieldName1=" + fieldName + ", " +
			"fieldValue1=" + fieldValue + ", " +
 			"dateValue1=" + dateValue + ", " +
			"tabFolder=" + tabContainer + ", " +
			"textId=" + textId + ", " +
			"textValue=" + textValue + ", " +
			"optionId=" + optionId + ", " +
			"gbfCommandType=" + gbfCommandType + ", " +
			"gbfCommandId=" + gbfCommandId + ", " +
			"nodes=" + nodes + ", " +
			"node=" + node + ", " +
			"tuples=" + tuples;

		int i = 1;
		boolean isDateValue = false;
		if( dateValue != null )
		{
			fieldValue = dateValue;
			isDateValue = true;
		}

		StringBuffer callInfo = new StringBuffer("<CALLINFO VERSION='1.1' SESSIONID=\"");
		callInfo.append(sessionId + "\">");

		if ((eventId != null) && (eventId.equals( "onfocus" )))
		{
		    String fieldNameFrom = request.getParameter("fieldNameFrom");
		    String fieldNameTo = request.getParameter("fieldNameTo");
		    String tupleNumberFrom = request.getParameter("tupleNumberFrom");
		    String tupleNumberTo = request.getParameter("tupleNumberTo");
		    callInfo.append("<EVENT ID=\"onfocus\">");
		    callInfo.append("<FOCUSFROM>");
		    if ( fieldNameFrom != null )
		    {
		        callInfo.append("<TUPLE NUMBER=\"" + tupleNumberFrom + "\">");
		        callInfo.append("<" + fieldNameFrom + "/>");
		        callInfo.append("</TUPLE>");
		    }
    		callInfo.append("</FOCUSFROM>");
			String focusSessionID = request.getParameter("sessionIDTo");
			if(focusSessionID!=null)
				callInfo.append("<FOCUSTO SESSIONID='"+focusSessionID+"'>");
			else
    			callInfo.append("<FOCUSTO>");
    		if ( fieldNameTo != null )
    		{
		        callInfo.append("<TUPLE NUMBER=\"" + tupleNumberTo + "\">");
		        callInfo.append("<" + fieldNameTo + "/>");
		        callInfo.append("</TUPLE>");
    		}
    		callInfo.append("</FOCUSTO>");
    		callInfo.append("</EVENT>");
    		eventId = null;
	    }
		else if ( (eventId != null) && (eventId.equals( "zoom.on.find" )) )
		{
			callInfo.append("<EVENT ID=\"zoom.on.find\"");
			String fieldNameFrom = request.getParameter("fieldNameFrom");
			callInfo.append(" FROM=\"" + fieldNameFrom + "\"");
			callInfo.append(">");
			callInfo.append("<KEY>");
			i=1;
            while ( keyFieldName != null )
			{
				callInfo.append("<" + keyFieldName + ">");
				callInfo.append(keyFieldValue);
				callInfo.append("</" + keyFieldName + ">");
				i++;
				keyFieldName = request.getParameter("keyFieldName" + i);
				keyFieldValue = request.getParameter("keyFieldValue" + i);
			}
			callInfo.append("</KEY>");
			callInfo.append("</EVENT>");
		}
		else if ( (eventId != null) && (eventId.equals( "mark.occur" )) )
		{
    		callInfo.append("<EVENT ID=\"mark.occur\">");
    		callInfo.append("<TUPLES>");
  			StringTokenizer st = new StringTokenizer(tuples, ",");
			while (st.hasMoreTokens())
			{
                callInfo.append("<TUPLE NUMBER=\"");
				callInfo.append(st.nextToken().trim());
				callInfo.append("\"/>");
			}
    		callInfo.append("</TUPLES>");
    		callInfo.append("</EVENT>");
    		eventId = null;
		}

		// send all event data except for event id 'mark.occur' and 'onfocus'
		i = 1;
 		while( (eventId != null)
 			&& (eventId.equals( "onchange" ) || eventId.equals( "zoom" )
 				||  eventId.equals( "text.change" )) )
	    {
            callInfo.append("<EVENT ID=\"");
	    	callInfo.append(eventId);
			callInfo.append("\"><TUPLE NUMBER=\"");
	    	callInfo.append(escape(tupleNumber));
	    	callInfo.append("\">");

	    	while( fieldName != null && fieldValue != null )
	    	{
	        	callInfo.append("<" + escape(fieldName));
	        	// send format-tag for date fields
	        	if( isDateValue )
	        		callInfo.append(" FORMAT='yyyymmdd'");
				callInfo.append(">");
				callInfo.append(m_escaper.convert(fieldValue));
				callInfo.append("</" + escape(fieldName) + ">");
				i++;
				fieldName = request.getParameter("fieldName" + i);
	            fieldValue = request.getParameter("fieldValue" + i);
	            dateValue = request.getParameter("dateValue" + i);
	            isDateValue = (dateValue == null) ? false : true;
	            if ( isDateValue )
	            	fieldValue = dateValue;
				logMsg += ", eventId" + i + "=" + eventId + ", " +
          			"tupleNumber" + i + "=" + tupleNumber + ", " +
          			"fieldName" + i + "=" + fieldName + ", " +
          			"fieldValue" + i + "=" + fieldValue + ", " +
          			"dateValue" + i + "=" + dateValue;
	    		}

            	callInfo.append("</TUPLE>");

	        	String focusSessionID = request.getParameter("sessionIDTo");
            	if(focusSessionID!=null)
	            	callInfo.append("<FOCUSTO SESSIONID='"+escape(focusSessionID)+"'>");
            	else
                	callInfo.append("<FOCUSTO>");

			if( fieldNameFocus != null )
			{
		   	callInfo.append("<TUPLE NUMBER='" + escape(tupleNumberFocus) + "'>");
		     	callInfo.append("<" + escape(fieldNameFocus) + "/>");
                        	callInfo.append("</TUPLE>");
            	}

	    	callInfo.append("</FOCUSTO>");
		    callInfo.append("</EVENT>");

			eventId=null;
	    }

		if(commandId != null)
		{
            callInfo.append("<COMMAND ID=\"");
	    	callInfo.append(commandId);
	    	callInfo.append("\"");
			if( commandType != null )
			{
				callInfo.append(" TYPE=\"");
				callInfo.append(commandType);
				callInfo.append("\"");
			}
			callInfo.append(">");
 			if( tuples != null )
			{
				callInfo.append("<TUPLES>");
				StringTokenizer st = new StringTokenizer(tuples, ",");
				while (st.hasMoreTokens())
				{
					callInfo.append("<TUPLE NUMBER=\"");
					callInfo.append(st.nextToken().trim());
					callInfo.append("\"/>");
				}
				callInfo.append("</TUPLES>");
			}
			if( tabContainer != null )
			{
				callInfo.append("<TABFOLDER NUMBER=\"");
				callInfo.append(tabContainer);
				callInfo.append("\"/>");
			}
			if( textId != null )
			{
				callInfo.append("<TEXT ID=\"");
				callInfo.append(escape(textId));
				callInfo.append("\">");
				if(textValue != null)
					callInfo.append(escape(textValue));
				callInfo.append("</TEXT>");
			}
			if(optionId != null)
			{
				callInfo.append("<OPTION ID=\"");
				callInfo.append(optionId);
				callInfo.append("\"/>");
			}

            String satelliteId = request.getParameter("satelliteId");
			if( satelliteId != null )
			{
				callInfo.append("<SATELLITE SID=\"");
				callInfo.append(satelliteId);
				callInfo.append("\"/>");
			}

			callInfo.append("</COMMAND>");
		}

		if(gbfCommandType != null)
		{
            callInfo.append("<GBFCOMMAND ");

			if( gbfCommandId != null )
			{
				callInfo.append("ITEM_ID=\"");
				callInfo.append(gbfCommandId);
				callInfo.append("\" ");
			}
			callInfo.append("TYPE=\"");
			callInfo.append(gbfCommandType);
			callInfo.append("\">");

			callInfo.append("<NODES>");
			i=1;
			do
			{
				callInfo.append("<NODE OBJECTID=\"");
	    		callInfo.append(nodes);
		    	callInfo.append("\"/>");
				i++;
				nodes = request.getParameter("node" + i);
			} while( nodes != null );

			callInfo.append("</NODES>");
			if( node != null )
			{
				callInfo.append("<TARGET OBJECTID=\"");
				callInfo.append(node);
				callInfo.append("\"/>");
			}


			callInfo.append("</GBFCOMMAND>");
		}

		callInfo.append("</CALLINFO>");
		LOG.info(logMsg);
		return callInfo.toString();
	}

	/**
	 * Gets current language number of running B3 backend.
     *
     * @return The number of the language used
	 */
	private String getLanguageNumber(HttpSession session)
	{
        String languageNumber = "";
        B3ConnectionData conData = getConnectionData(session);
        languageNumber = conData.getValue("erp.language.number");
        return languageNumber;
	}

   /**
    * Logs off the user and disconnects by removing the connection from the session.
    * @return true if the connection was removed, false otherwise.
    */
   private boolean closeConnection(HttpServletRequest request)
   {
   		LOG.info("Closing B3 connection...");
   		try
   		{
   			request.getSession().removeValue("erp.connection");
    	}
    	catch(Exception e)
		{
			LOG.info("Closing B3 connection failed!");
			LOG.error("Exception",e);
			return false;
		}
		LOG.info("Closing B3 connection succeeded!");

        return true;
   }

	/**
	 * Get form-field data. This data is used to fill combo's with for example user-defined
	 * values.
	 * @param callInfo A String in XML format containing all the details to perform the call
	 * @param session The session to use when executing this call
     *
     * @return callresult A String containing the results
     *
     * @see ERPDataServlet
	 */
	protected String getFormFieldData(String callInfo, HttpSession session)
	{
		Contract.require((!Contract.isOff()) && (callInfo == null)
              ? "ERPDataServlet.getFormFieldData(): expected a valid callInfo argument" : null);


		B3Connection c = null;
		try
		{
	        	c = getConnection(session);
		}
		catch(WebTopException bie)
		{
			throw bie;
		}

		B3Element nodeCallInfo = B3Element.createFromString(callInfo);
		BaanDLLCall call = c.createDLLCall("ottstptcintdll", "GetFormFieldData", null);
		call.addXMLParameter(nodeCallInfo, "in");
		call.addXMLOutputParameter("callResult");

		Node nodeCallResult = null;
		String callResult = null;
		try
		{
		   call.execute();
		}
		catch (B3Exception e)
		{
        		LOG.error("Exception", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
		}
		try
		{
		    nodeCallResult = call.getXMLOutputParameter("callResult");
		    callResult = DOMConverter.convertNodeToString(nodeCallResult);
		}
		catch (Exception e)
		{
		    LOG.warn("Baan DLL call (getFormFieldData) doesn't return the expected structure");
			LOG.info("[B3] (connId=" + c.toString() +
        			 ") Error in returned xml structure from ERPDataServlet.getFormFieldData()");
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
		}

        Recorder.logAction( callInfo, callResult, "ERPDataServlet", "getFormFieldData", session);

		logErrorNode(nodeCallResult, LOG, "B3", "CallResult contains error-node: ");

		return callResult;
	}

	/**
	 * Gets current language of running B3 backend.
     *
     * @return The language used
	 */
	private String getLanguage(HttpSession session)
	{
        String language="";
        B3ConnectionData conData = getConnectionData(session);
        language = conData.getValue("erp.language.string");
        return language;
	}

	/**
	 * Get a string containing all available companies
	 * The string starts with the index of the current company (or -1) followed by
	 * the quoted companies: index,'Company1','Company2', ...
     *
     * @param session The session to use when executing this call
     *
     * @return companies A String with the names of the companies
	 */
	private String getCompanyMenuItems(HttpSession session)
	{
	    B3ConnectionData conData = getConnectionData(session);
	    String value = conData.getValue("available.company.0");

	    if(null == value)
	    {
	        B3Connection conn = getConnection(session);
	        try
	        {
	            B3ConnectionManager.getAvailableCompanies(conn, conData);
	        }
	        catch(Exception e)
	        {
	            LOG.error("Exception", e);
	            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
	        }
	    }

		StringBuffer companies = new StringBuffer();
		String company = getCompany(session);
		boolean curCompanyFound = false;
		int i = 0;
		value = conData.getValue("available.company." + i);

		while(null != value)
		{
			if(0 < companies.length())
				companies.append(",");

			companies.append("'" + value + "'");
			if(value.startsWith(company))
			{
				companies.insert(0, i+",");
				curCompanyFound = true;
			}
			i++;

			value = conData.getValue("available.company." + i);
		}
		if (curCompanyFound == false)
		{
			companies.insert(0, "-1,");
		}

		return companies.toString();
	}

	/**
	 * Get the String aboutInfo which is the actual string that is displayed on the about-box of WebTop.
	 * The string that is returned contains the following:
	 * <code>username</code> <code>localhost</code> <code>backendhost</code> <code>packagecombination</code>.
     * @param session The HTTP session to use
     *
     * @return the String with the user name, local host, backend host and package combination
	 */
	private String getAboutInfo(HttpSession session)
	{
		B3Connection conn = getConnection(session);
		String userName = conn.getUserName();
		String packageCombination = getPackageCombination(session);
		String destHost = "unknown";
		try
        {
            destHost = InetAddress.getLocalHost().getHostName() ;
        }
		catch(Exception e)
		{
		}// nothing
		String busComponentName = conn.getBusComponentName();
		String backendHost = "unknown";
		try
        {
			backendHost = new DirectoryServiceProvider().getDirectoryService()
				.retrieveBusComponent(busComponentName).getPreferredConnection().getURI().getHost();
        }
		catch(Exception e)
		{
		} // nothing
		String aboutInfo = "'" + userName + "','" + destHost + "','" + backendHost + "','" + packageCombination + "'";

		return aboutInfo;
	}

	/**
	 * Gets at runtime the data request info from the HTTP request parameters.
	 * <p>
     * For more information about the format in which "callInfo" objects
     * need to be provided, see the "WebTop Programmer's Guide".
     * </p>
     *
     * @param request For more information see class javax.servlet.http.HttpServletRequest
     *
     * @return A String with the complete information of the request in an XML format
     *
	 * @see javax.servlet.http.HttpServletRequest
	 */
	protected String getInfoForDataCall(HttpServletRequest request)
	{
		String sessionId = request.getParameter("sessionId");
		String sessionCode = request.getParameter("sessionCode");
		String fromField = request.getParameter("fromField");
		String argument = request.getParameter("argument");
		String sessionMode = request.getParameter("sessionMode");
		String screenWidth = request.getParameter("screenWidth");
		String screenHeight = request.getParameter("screenHeight");
        String numRecords = request.getParameter("numRecords");
        String whereClause = request.getParameter("whereClause");
        String field = request.getParameter("field1");
        String zoomSession = request.getParameter("zoomSession");
		Vector valueFields = new Vector();
		Vector values = new Vector();
		String[] keyFields = null;
        int index=1;
		while((request.getParameter("ref" + index))!=null) // collect all reference fields belonging to the zoom field
		{
			valueFields.addElement(request.getParameter("ref" + index));
			index++;
		}
        index=1;
		while((request.getParameter("value" + index))!=null) // collect all values belonging to the zoom field
		{
			values.addElement(request.getParameter("value" + index));
			index++;
		}
		// collect all options that are available for starting a session
		String options = request.getParameter("options");
		String company = null;
		try
        {
            company = getCompany(request.getSession());
        }
		catch(Exception e){}
		String connectionId = "";
		// retrieve the connId for logging
		try { connectionId = B3ConnectionManagerForHttp.getConnection(request.getSession()).toString(); }
		catch (Exception e) {}  // nothing

 		String logMsg = "(connId=" + connectionId + ") About to call \"GetFormFieldData\" " +
	 		"sessionCode=" + sessionCode + ", " +
			"fromField=" + fromField + ", " +
			"sessionId=" + sessionId + ", " +
			"sessionMode=" + sessionMode + ", " +
			"numRecords=" + numRecords + ", " +
			"company=" + company + ", " +
			"values=" + values.toString() + ", " +
			"field1=" + field + ", " +
			"refs=" + valueFields.toString() + ", " +
			"zoomSession=" + zoomSession;

		Contract.check((!Contract.isOff()) && (sessionId == null && (sessionCode == null || sessionMode == null))
                   ? "Either sessionId or (sessionCode and sessionMode) must be specified" : null);

		if(!valueFields.isEmpty() && (zoomSession != null) && (sessionCode != null))
		{

		    SmartLinkProperties smprops = SmartLinkProperties.getInstance();
			if(smprops==null)
				 throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "error.internal", "no smartlinks.properties file");
			String sesCode = sessionCode;
			String version = getBackendVersion(request.getSession());
			String desSesCode = smprops.getToSession(version,sesCode,fromField);
			String desDetSesCode = null;
			if(desSesCode!=null)
			{
				desDetSesCode = smprops.getDetailSession(version,sessionCode,fromField);
	 			keyFields = smprops.getKeyFields(version,sesCode,fromField);
	 			if((keyFields!=null)&&(keyFields[0]!=null)&&(!values.isEmpty())&&(desDetSesCode != null))
	 			{
					if(desDetSesCode.length() > 0)
		 				desSesCode = desDetSesCode;
	 			}
			}
			else
			{
                desSesCode = zoomSession;
			}
			sessionCode = desSesCode;
			if(desDetSesCode == null)
			{
				sessionMode = "OVERVIEW";
				numRecords="15";
			}
			else
				sessionMode = "DETAIL";

			request.setAttribute("linkSessionCode",sessionCode);
		}

		StringBuffer callInfo = new StringBuffer("<CALLINFO VERSION='1.1'>" +
			"<SESSION>");

		if( sessionId != null )
		{
            callInfo.append("<ID>");
			callInfo.append(sessionId);
			callInfo.append("</ID>");
		}
		else
		{
			callInfo.append("<CODE MODE=\"");
			callInfo.append(sessionMode);
			callInfo.append("\"");
			if( company != null )
			{
                callInfo.append(" COMPANY=\"");
				callInfo.append(company);
				callInfo.append("\"");
			}
			callInfo.append(">");
			callInfo.append(sessionCode);
			callInfo.append("</CODE>");
         	if( argument != null )
			{
				callInfo.append("<ARGUMENT>");
				callInfo.append(argument);
				callInfo.append("</ARGUMENT>");
			}
		}
		if(screenWidth != null && screenHeight != null)
		{
			callInfo.append("<SCREEN WIDTH=\"");
			callInfo.append(screenWidth);
			callInfo.append("\" HEIGHT=\"");
			callInfo.append(screenHeight);
			callInfo.append("\"/>");
		}
		callInfo.append("</SESSION>");
		if( numRecords != null )
		{
		    callInfo.append("<TUPLES LEN=\"");
			callInfo.append(numRecords);
			callInfo.append("\">");
			if((keyFields != null) && !values.isEmpty())
			{
				callInfo.append("<KEY>");
				for(int i=0;i<keyFields.length && i<values.size();i++)
				{
	                String field1 = keyFields[i];
	                String value = (String)values.get(i);
	                if( field1 != null && !field1.equalsIgnoreCase("") && value != null && !value.equalsIgnoreCase(""))
	                {
	                	// hard escape value for special characters
	                	String escapedValue = value;
	                	callInfo.append("<" + field1 + ">");
	                	escapedValue = m_escaper.convert(value);
	                	callInfo.append(escapedValue);
	                	callInfo.append("</" + field1 + ">");

						logMsg += ", key" + (i+1) + "=" + field1 +", " +
							"value" + (i+1) + "=" + value;
	                }
				}
				callInfo.append("</KEY>");
			}
			else
			{
		        int i=1;
		        String key = request.getParameter("key" + i);
		        String value = request.getParameter("value" + i);
		     if(key != null && value != null)
		     {
		     	callInfo.append("<KEY>");
			    while( key != null && value != null )
			    {
			    	// hard escape value for special characters
                    String encodedValue = value;

			    	callInfo.append("<" + key + ">");
					encodedValue = m_escaper.convert(value);
					callInfo.append(encodedValue);
					callInfo.append("</" + key + ">");
					i++;
					key = request.getParameter("key" + i);
					value = request.getParameter("value" + i);
					logMsg += ", key" + i + "=" + key + ", value" + i + "=" + value;
			    }

 			    	callInfo.append("</KEY>");
			    }
			}
			callInfo.append("</TUPLES>");
		}


		if(field != null)
		{
		    callInfo.append("<FIELDS>");
		    String field1 = field;
		    int i=1;
		    do
		    {
				callInfo.append("<FIELD NAME=\"");
				callInfo.append(field1);
				callInfo.append("\"/>");
				i++;
				field1 = request.getParameter("field" + i);
				logMsg += ", field" + i + "=" + field1;
	    	}while(field1 != null);
			callInfo.append("</FIELDS>");
		}

		if( whereClause != null )
		{
			callInfo.append("<STARTOPTION>" +
				"<WHERE>");
			callInfo.append(escape(whereClause));
			callInfo.append("</WHERE>" +
				"</STARTOPTION>");
		}

		if( options != null )
			callInfo.append(options);

		callInfo.append("</CALLINFO>");
		LOG.info(logMsg);
		return callInfo.toString();
	}

  /**
	 * Attains the B3 connection from the specified Web-application session.
	 * @param session The specific Web-application session.
	 * @return the B3 connection obtained from the HTTP session.
     *
     * @throws WebTopException
	 */
	private B3Connection getConnection(HttpSession session)
		throws WebTopException
	{
	    B3Connection conn=null;
	    try
        {
            conn=B3ConnectionManagerForHttp.getConnection(session);
        }
	    catch (B3Exception e)
        {
            LOG.error("Exception",e);
            if( "Username or password incorrect".equals(e.getMessage())	)
            	throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "asm.password", e);
            else
		throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", e.getMessage(), e);
        }

	    return conn;
	}

	/**
	 * Attains the B3 connection data from the specified Web-application HTTP session.
	 * @param session The specific Web-application session.
	 * @return the B3 connection data obtained from the HTTP session.
     *
     * @throws WebTopException
	 */
	private B3ConnectionData getConnectionData(HttpSession session)
		throws WebTopException
	{
        return getConnection(session).getConnectionData();
	}

	private String getThinERPVersion(HttpSession session)
	{
	    B3ConnectionData conData = getConnectionData(session);
	    return conData.getValue("thinerp.version");
	}
}
