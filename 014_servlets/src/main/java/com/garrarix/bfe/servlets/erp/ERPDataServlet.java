/*
 * Turns HTTP request parameters into XML call-info strings, runs them as calls on a backend DLL
 * through a connection held per HTTP session, and returns the XML result as a string.
 * getInfoForLogicCall and getInfoForDataCall build the XML, and the three call methods parse such
 * a string, execute the DLL function and serialize its single XML output.
 * handleBackendSpecificMethod dispatches the extra methods named by the "method" parameter. Shared
 * state lives in the session: the connection from B3ConnectionManagerForHttp and its
 * connection-data key/value store, where setCompany writes "company.number" and the other methods
 * read it.
 */
package com.garrarix.bfe.servlets.erp;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3ConnectionData;
import com.garrarix.bfe.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.b3.B3Element;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.b3.BaanDLLCall;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.servlets.DataServlet;
import com.garrarix.bfe.servlets.util.Recorder;
import com.garrarix.bfe.util.DOMConverter;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.SpecialCharacterEscaper;
import com.garrarix.bfe.util.WebTopException;
import com.garrarix.bfe.util.WebTopResponse;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.net.InetAddress;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no per-request fields: the only fields are the two statics below, and everything else is
 * fetched from the request or the session on each call.
 */
public class ERPDataServlet extends DataServlet {
    
    /**
     * Writes to the channels "UIscripts" and "dataRetrieval", where start/end pairs bracket each
     * call method, and "B3", which carries call-info summaries and backend error details.
     */
    private static final Log LOG = Log.create("ERPDataServlet");

    /**
     * One shared instance escapes element text content (field values and key values). Attribute
     * values and other text go through escapeXml instead.
     */
    private static final SpecialCharacterEscaper m_escaper = new SpecialCharacterEscaper();          

    public ERPDataServlet() throws ServletException {
    }

    /**
     * Logging brackets the superclass initialization, so a failure in super.init() leaves only the
     * first message.
     */
    public void init()
            throws ServletException {
        LOG.info("Initializing servlet");
        super.init();
        LOG.info("Done initializing servlet");
    }
    
    /**
     * Parses callInfo into an element and removes empty CDATA from it. It then gets the session's
     * connection and runs the DLL function "CallBusinessLogic" with that element as the "in"
     * parameter and one XML output named "callResult". A failure to connect or to execute ends in
     * a WebTopException. A failure while reading or serializing the output is only logged, and the
     * method then returns null. Every path that returns first records the call and logs any ERROR
     * elements in the result.
     */
    protected String callBusinessLogic(String callInfo, HttpSession session) {
        
         LOG.start("UIscripts", "calling callBusinessLogic()");
        
        // The ternary yields a message only when contracts are enabled and callInfo is null, so a
        // null argument means the precondition holds.
        Contract.require(!Contract.isOff() && callInfo == null
          ? "ERPDataServlet.callBusinessLogic(): expected a valid callInfo argument" : null
        );

        String methodName = "callBusinessLogic";
        String      callResult= null;
        Node        xmlResult = null;
        B3Connection b3conn = null;
        // The input is parsed before the connection is fetched, so the CDATA cleanup below works
        // on this element before it is attached to the call.
        B3Element firstParam = B3Element.createFromString(callInfo);

        // removeEmptyCData reports whether it changed the element, and a warning is logged only in
        // that case.
        if (DOMConverter.removeEmptyCData(firstParam)) {
            LOG.warning("Empty CDATA removed from XML element (" + "callInfo" + ")");
        }        
        
        // getConnection has already turned backend errors into WebTopException. This catch only
        // closes the "UIscripts" span before rethrowing, which keeps start/end log entries paired.
        try {
            b3conn = getConnection(session);
        } catch (WebTopException ex) {
            LOG.end("UIscripts", methodName + "() unsuccessful, throwing exception");
            throw ex;
        }
        
        BaanDLLCall call = b3conn.createDLLCall("ottstptcintdll", "CallBusinessLogic", null); 
        call.addXMLParameter(firstParam, "in");
        call.addXMLOutputParameter("callResult");       
        
        // An execution error is logged and then wrapped as WEBTOP_FATAL with the key
        // "error.internal", keeping the backend message and cause.
        try {
            call.execute();
        } catch (B3Exception ex) {
            LOG.end("UIscripts", methodName + "() unsuccessful, throwing exception");
            LOG.errorException(ex);
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal",
                                                 ex.getMessage(), ex);
        }
        
        // Convert the result node back to a string.
        try {
            // If getting the output or converting it throws, callResult stays null (and xmlResult
            // may also stay null). Execution still continues to recording and a normal return.
            xmlResult = call.getXMLOutputParameter("callResult");
            callResult = DOMConverter.convertNodeToString(xmlResult);
        } catch (Exception ex) {
            LOG.warning("Baan DLL call (" + methodName + ") doesn't return the expected structure");
            LOG.logMessage("B3","(connId=" + b3conn.toString() + ") " + 
                "Error in returned xml structure from ERPDataServlet." + methodName + "()");
        }

        // The raw input and the result string are recorded even when the result is null.
        Recorder.logAction(callInfo, callResult, "ERPDataServlet", methodName);

        // A null or non-element result is skipped by logErrorNode's instanceof check.
        logErrorNode(xmlResult, LOG, "B3", "CallResult contains error-node: ");        
        
        LOG.end("UIscripts", methodName + "() returns successfully");
        return callResult;        
    }
    
    
    /**
     * Follows the same path as callBusinessLogic and runs the same DLL function with the same
     * parameters, but does not scan the result for ERROR elements. Its input comes from the
     * "functionCall" branch of handleBackendSpecificMethod, which builds a CALLINFO holding a
     * FUNCTION element.
     */
    protected String callFunctionOnSession(String callInfo, HttpSession session) {
        LOG.start("UIscripts", "calling callFunctionOnSession()");
        
        Contract.require(!Contract.isOff() && callInfo == null
          ? "ERPDataServlet.callFunctionOnSession(): expected a valid callInfo argument" : null
        );

        String methodName = "callFunctionOnSession";
        String      callResult= null;
        Node        xmlResult = null;
        B3Connection b3conn = null;
        B3Element firstParam = B3Element.createFromString(callInfo);

        if (DOMConverter.removeEmptyCData(firstParam)) {
            LOG.warning("Empty CDATA removed from XML element (" + "callInfo" + ")");
        }        
        
        try {
            b3conn = getConnection(session);
        } catch (WebTopException ex) {
            LOG.end("UIscripts", methodName + "() unsuccessful, throwing exception");
            throw ex;
        }
        
        BaanDLLCall call = b3conn.createDLLCall("ottstptcintdll", "CallBusinessLogic", null); 
        call.addXMLParameter(firstParam, "in");
        call.addXMLOutputParameter("callResult");       
        
        try {
            call.execute();
        } catch (B3Exception ex) {
            LOG.end("UIscripts", "callBusinessLogic" + "() unsuccessful, throwing exception");
            LOG.errorException(ex);
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal",
                                                 ex.getMessage(), ex);
        }
        
        // Convert the result node back to a string.
        try {
            xmlResult = call.getXMLOutputParameter("callResult");
            callResult = DOMConverter.convertNodeToString(xmlResult);
        } catch (Exception ex) {
            LOG.warning("Baan DLL call (" + "callBusinessLogic" + ") doesn't return the expected structure");
            LOG.logMessage("B3","(connId=" + b3conn.toString() + ") " + 
                "Error in returned xml structure from ERPDataServlet." + "callBusinessLogic" + "()");
        }

        Recorder.logAction(callInfo, callResult, "ERPDataServlet", methodName);

        LOG.end("UIscripts", methodName + "() returns successfully");
        return callResult;        
    }
            
    
    /**
     * Runs the DLL function "GetFormFieldData" on input shaped like getInfoForDataCall's output
     * and logs on the "dataRetrieval" channel. Unlike the two logic-call methods, it fetches the
     * connection before parsing callInfo and does no empty-CDATA removal. Error handling and the
     * null result on a bad output structure match callBusinessLogic.
     */
    protected String getFormFieldData(String callInfo, HttpSession session) {
        LOG.start("dataRetrieval", "calling getFormFieldData()");
        
        Contract.require(!Contract.isOff() && callInfo == null
          ? "ERPDataServlet.getFormFieldData(): expected a valid callInfo argument" : null
        );

        String      callResult= null;
        Node        xmlResult = null;
        B3Connection b3conn = null;

        try {
            b3conn = getConnection(session);
        } catch (WebTopException ex) {
            LOG.end("dataRetrieval", "getFormFieldData() throws exception, no data retrieved");
            throw ex;
        }
        
        // Parsing happens only after a connection is obtained, so a connection failure ends the
        // call before callInfo is read.
        B3Element firstParam = B3Element.createFromString(callInfo);
        BaanDLLCall call = b3conn.createDLLCall("ottstptcintdll", "GetFormFieldData", null); 
        call.addXMLParameter(firstParam, "in");
        call.addXMLOutputParameter("callResult");       

        try {
            call.execute();
        } catch (B3Exception ex) {
            LOG.end("dataRetrieval", "getFormFieldData() throws exception, no data retrieved");
            LOG.errorException(ex);
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal",
                                                 ex.getMessage(), ex);
        }
       
        // Convert the result node back to a string.
        try {
            xmlResult = call.getXMLOutputParameter("callResult");
            callResult = DOMConverter.convertNodeToString(xmlResult);
        } catch (Exception ex) {
            LOG.warning("Baan DLL call (" + "getFormFieldData" + ") doesn't return the expected structure");
            LOG.logMessage("B3","(connId=" + b3conn.toString() + ") " + 
                "Error in returned xml structure from ERPDataServlet." + "getFormFieldData" + "()");
        }

        Recorder.logAction(callInfo, callResult, "ERPDataServlet", "getFormFieldData");
        
        // ERROR elements anywhere inside the result are copied to the "B3" log channel.
        logErrorNode(xmlResult, LOG, "B3", "CallResult contains error-node: ");

        LOG.end("dataRetrieval", "getFormFieldData() returns successfully");
        return callResult;        
    }
    
    /**
     * Selects a company by index: reads "available.company.<index>" from connection data and
     * stores its first three characters as "company.number". For example, index "1" with
     * "available.company.1" set to "120 Main" stores "120". A non-numeric or missing index
     * (Integer.valueOf(null) also throws NumberFormatException) or a missing entry leaves the
     * stored number unchanged and returns the current company. Other exceptions, such as a
     * WebTopException from getConnectionData, propagate.
     */
    private String setCompany(String companyIndex, HttpSession session) {        
        // Stays "unknown" only if reading the current company throws.
        String company = "unknown";
        try {
            company = getCompany(session);
        } catch (Exception ex) {
            // ignore
        }
        try {
            Integer index = Integer.valueOf(companyIndex);
            B3ConnectionData cod = getConnectionData(session);
            // The parsed Integer is turned back into decimal text, so the index "01" looks up the
            // key "available.company.1".
            String available = cod.getValue("available.company." + index);
            if (available == null)
                return company;
            company = available.substring(0, 3);
            cod.putValue("company.number", company);
        } catch (NumberFormatException ex) {
            // ignore
        }

        return company;
    }
    
    /**
     * Returns null when "company.number" has never been set, as far as getValue returns null for
     * absent keys (the check in setCompany relies on that).
     */
    private String getCompany(HttpSession session) {        
        return getConnectionData(session).getValue("company.number");
    }

    /**
     * Builds the CALLINFO for a business-logic call. It holds an optional onfocus event, or else a
     * run of numbered events (eventId1, eventId2, ...), followed by an optional COMMAND with its
     * tuples, tab folder, text and option. The log summary is captured before the loop overwrites
     * the per-event variables.
     */
    protected String getInfoForLogicCall(HttpServletRequest req) {
        
        String sessionId = req.getParameter("sessionId");
        String eventId1 = req.getParameter("eventId1");
        String tupleNumber1 = req.getParameter("tupleNumber1");
        String tupleNumberFocus1 = req.getParameter("tupleNumberFocus1");
        String fieldName1 = req.getParameter("fieldName1");
        String fieldNameFocus1 = req.getParameter("fieldNameFocus1");
        String fieldValue1 = req.getParameter("fieldValue1");
        String dateValue1 = req.getParameter("dateValue1"); 
        String commandId = req.getParameter("commandId");
        String commandType = req.getParameter("commandType");
        String tuples = req.getParameter("tuples");
        String tabFolder = req.getParameter("tabFolder");
        String textId = req.getParameter("textId");
        String textValue = req.getParameter("textValue");
        String optionId = req.getParameter("optionId");
        String gbf = req.getParameter("GBF");
        String sessionCode = req.getParameter("sessionCode");

        // Tells whether the current event's value came from a date parameter, which adds a FORMAT
        // attribute to the field element.
        boolean useDate = false;

        // Collect connection information
        String connId = "";
        // The connection is looked up only for the log text. Any failure leaves connId as an empty
        // string and does not stop the build.
        try {
            connId = B3ConnectionManagerForHttp.getConnection(req.getSession()).toString();
        } catch (Exception ex) {
            // ignore
        }
        
        // Prepare the log message beforehand, because the parameters are
        // changed further on.
        StringBuffer message = new StringBuffer(
            "(connId=" + connId + ") About to call \"CallBusinessLogic\" " +
            "sessionCode=" + sessionCode + ", sessionId=" + sessionId + ", commandId=" + commandId +
            ", commandType=" + commandType + ", eventId1=" + eventId1 +
            ", tupleNumber1=" + tupleNumber1 + ", fieldName1=" + fieldName1 +
            ", fieldValue1=" + fieldValue1 + ", dateValue1=" + dateValue1 + ", tabFolder=" + tabFolder + 
            ", textId=" + textId + ", textValue=" + textValue + ", optionId=" + optionId + 
            ", GBF=" + gbf + ", tuples=" + tuples);

        // A date value replaces the field value, so an event with only dateValue1 still satisfies
        // the loop's fieldValue check.
        if (dateValue1 != null) {
            fieldValue1 = dateValue1;
            useDate = true;
        }
        
        StringBuffer callInfo = new StringBuffer("<CALLINFO SESSIONID=\"");
        callInfo.append(escapeXml(sessionId));
        callInfo.append("\">");

        String fieldValue;
                
        // Handle the "onfocus" event.
        if (eventId1 != null && eventId1.equals("onfocus")) { 
            // An onfocus event uses its own From/To parameters. FOCUSFROM and FOCUSTO are always
            // written, and each is left empty when its field name is missing.
            String fieldNameFrom    = req.getParameter("fieldNameFrom");
            String fieldNameTo      = req.getParameter("fieldNameTo");
            String tupleNumberFrom  = req.getParameter("tupleNumberFrom");
            String tupleNumberTo    = req.getParameter("tupleNumberTo");

            callInfo.append("<EVENT ID=\"onfocus\">");
            // If the field from which the focus comes is available, add it.
            callInfo.append("<FOCUSFROM>");
            if (fieldNameFrom != null) {
                callInfo.append("<TUPLE NUMBER=\"").append(escapeXml(tupleNumberFrom)).append("\">");
                // xmlName throws a HARMLESS WebTopException for a name that is not a valid XML
                // name, which aborts the whole build instead of emitting broken markup.
                callInfo.append("<").append(xmlName(fieldNameFrom)).append("/>");
                callInfo.append("</TUPLE>");
            }
            callInfo.append("</FOCUSFROM>");

            // If the field to which the focus goes is available, add it.
            callInfo.append("<FOCUSTO>");
            if (fieldNameTo != null) {
                callInfo.append("<TUPLE NUMBER=\"").append(escapeXml(tupleNumberTo)).append("\">");
                callInfo.append("<").append(xmlName(fieldNameTo)).append("/>");
                callInfo.append("</TUPLE>");
            }
            callInfo.append("</FOCUSTO>");
            callInfo.append("</EVENT>");
            // Clearing the id makes the event loop below skip at once, so an onfocus request
            // carries no numbered events.
            eventId1 = null;
        }

        // Now handle all events
        for (int i = 1; eventId1 != null && tupleNumber1 != null && 
                            fieldName1 != null & fieldValue1 != null; i++) {

            // The loop runs while the current index has an event id, tuple number, field name and
            // value. For example, with eventId1/2, tupleNumber1/2 and fieldValue1/2 present but
            // fieldName2 missing, only event 1 is written.
            callInfo.append("<EVENT ID=\"");
            callInfo.append(escapeXml(eventId1));
            callInfo.append("\"><TUPLE NUMBER=\"");
            callInfo.append(escapeXml(tupleNumber1));
            callInfo.append("\"><");
            callInfo.append(xmlName(fieldName1));

            // Append date format
            if (useDate) {
                // The attribute is single-quoted, while the surrounding attributes use double
                // quotes.
                callInfo.append(" FORMAT='yyyymmdd'");
            }                

            fieldValue = fieldValue1;

            callInfo.append(">");
            // The value becomes element content through the shared escaper, not through escapeXml.
            callInfo.append(m_escaper.convert(fieldValue));
            callInfo.append("</");
            callInfo.append(xmlName(fieldName1));
            callInfo.append("></TUPLE>");
            
            // Add the field that gets the focus, if available.
            callInfo.append("<FOCUSTO>");
            // FOCUSTO is always present inside each event and is empty when no focus field is
            // given.
            if (fieldNameFocus1 != null) {
                callInfo.append("<TUPLE NUMBER='").append(escapeXml(tupleNumberFocus1)).append("'>");
                callInfo.append("<").append(xmlName(fieldNameFocus1)).append("/>");
                callInfo.append("</TUPLE>");
            }
            callInfo.append("</FOCUSTO>");
            callInfo.append("</EVENT>");


            // Get next event info and add to log message

            eventId1 = req.getParameter("eventId" + (i+1));
            // All per-event parameters are read from the next index, and the loop condition then
            // decides whether that event is written.
            tupleNumber1 = req.getParameter("tupleNumber" + (i+1));
            tupleNumberFocus1 = req.getParameter("tupleNumberFocus" + (i+1));
            fieldName1 = req.getParameter("fieldName" + (i+1));
            fieldNameFocus1 = req.getParameter("fieldNameFocus" + (i+1));
            fieldValue1 = req.getParameter("fieldValue" + (i+1));
            // Check if there is a date
            dateValue1 = req.getParameter("dateValue" + (i+1)); 
            // Recomputed for every event, so a FORMAT attribute from one event never carries over
            // to the next.
            useDate = (dateValue1 != null);
            if (useDate) {
                fieldValue1 = dateValue1;
            }

            // Appended after the next index is read, so the last entry shows the values that
            // stopped the loop. With two events, the message ends with eventId3=null and the other
            // index-3 values.
            message.append(", eventId").append(i + 1).append("=").append(eventId1)
                   .append(", tupleNumber").append(i + 1).append("=").append(tupleNumber1)
                   .append(", fieldName").append(i + 1).append("=").append(fieldName1)
                   .append(", fieldValue").append(i + 1).append("=").append(fieldValue1)
                   .append(", dateValue").append(i + 1).append("=").append(dateValue1);
        }


        // Now handle the current command.
        if (commandId != null) {
            // COMMAND is written only when commandId is present. Tuples, tab folder, text and
            // option are ignored without it.
            callInfo.append("<COMMAND ID=\"");
            callInfo.append(escapeXml(commandId));
            callInfo.append("\"");
            if (commandType != null) {
                callInfo.append(" TYPE=\"");
                callInfo.append(escapeXml(commandType));
                callInfo.append("\"");
            }
            // Any non-null GBF value, even an empty one, becomes GBF="TRUE".
            if (gbf != null) {
                callInfo.append(" GBF=\"TRUE\"");
            }
            callInfo.append(">");

            // The tuples involved in the command
            if (tuples != null) {
                callInfo.append("<TUPLES>");
                // StringTokenizer skips empty tokens and each token is trimmed, so "1, 3,,5"
                // yields TUPLE numbers 1, 3 and 5.
                StringTokenizer st = new StringTokenizer(tuples, ",");
                while (st.hasMoreTokens()) {
                    callInfo.append("<TUPLE NUMBER=\"");
                    callInfo.append(escapeXml(st.nextToken().trim()));
                    callInfo.append("\"/>");
                }
                callInfo.append("</TUPLES>");
            }

            if (tabFolder != null) {
                callInfo.append("<TABFOLDER NUMBER=\"");
                callInfo.append(escapeXml(tabFolder));
                callInfo.append("\"/>");
            }
            if (textId != null) {
                callInfo.append("<TEXT ID=\"");
                callInfo.append(escapeXml(textId));
                callInfo.append("\">");
                // Without textValue, the TEXT element is written empty.
                if (textValue != null) {
                    callInfo.append(escapeXml(textValue));
                }
                callInfo.append("</TEXT>");
            }
            if (optionId != null) {
                callInfo.append("<OPTION ID=\"");
                callInfo.append(escapeXml(optionId));
                callInfo.append("\"/>");
            }
            callInfo.append("</COMMAND>");
        }

        callInfo.append("</CALLINFO>");

        // Log the call information on the 'B3' channel.
        LOG.logMessage("B3", message.toString());
        System.out.println("*********** " + callInfo.toString() + " **************");        
        
        return callInfo.toString();
    }

    /**
     * Builds the CALLINFO for a form-data call. It contains a SESSION identified by ID or by CODE
     * with MODE and an optional COMPANY, an optional SCREEN size, TUPLES with an optional KEY, a
     * FIELDS list, and a WHERE start option. Numbered key/value and field parameters are read
     * until the first gap.
     */
    protected String getInfoForDataCall(HttpServletRequest req) {
        
        String sessionCode = req.getParameter("sessionCode");
        String sessionMode = req.getParameter("sessionMode");
        String sessionId = req.getParameter("sessionId");
        String screenWidth = req.getParameter("screenWidth");
        String screenHeight = req.getParameter("screenHeight");
        String numRecords = req.getParameter("numRecords");
        String whereClause = req.getParameter("whereClause");
        String key = req.getParameter("key1");
        String valueStr = req.getParameter("value1");
        String fieldName = req.getParameter("field1");
        String company = null;
        // Shared by the key loop and the field loop, and each loop resets it to 1.
        int i = 1;

        // Any failure leaves company null, which omits the COMPANY attribute below.
        try {
            company = this.getCompany(req.getSession()); 
        } catch (Exception ex) {
            // ignore
        }

        // Collect connection information. 
        String connId = "";
        try {
            connId = B3ConnectionManagerForHttp.getConnection(req.getSession()).toString();
        } catch (Exception ex) {
            // ignore
        }
        
        // Prepare log message beforehand. 
        StringBuffer message = new StringBuffer(
            "(connId=" + connId + ") About to call \"GetFormFieldData\" " +
            "sessionCode=" + sessionCode + ", sessionId=" + sessionId + ", sessionMode=" + sessionMode +
            ", numRecords=" + numRecords + 
            ", company=" + company + ", key1=" + key + 
            ", value1=" + valueStr + ", field1=" + fieldName);

        
        // The message is non-null only when contracts are on and neither a session id nor both
        // code and mode were given.
        Contract.check(!Contract.isOff() &&
            sessionId == null && (sessionCode == null || sessionMode == null)
                ? "Either sessionId or (sessionCode and sessionMode) must be specified" : null
        );

        StringBuffer callInfo = new StringBuffer("<CALLINFO>");
        callInfo.append("<SESSION>");
        // A session id takes precedence, and company, code and mode are then ignored. COMPANY is
        // written only in the CODE form.
        if (sessionId != null) {
            callInfo.append("<ID>");
            callInfo.append(escapeXml(sessionId));
            callInfo.append("</ID>");
        } else {
            callInfo.append("<CODE MODE=\"");    // sessionCode and sessionMode are given
            callInfo.append(escapeXml(sessionMode));
            callInfo.append("\"");
            if (company != null) {
                callInfo.append(" COMPANY=\"");
                callInfo.append(escapeXml(company));
                callInfo.append("\"");
            }
            callInfo.append(">");
            callInfo.append(escapeXml(sessionCode));
            callInfo.append("</CODE>");
        }
        
        // SCREEN requires both dimensions, and a single one is dropped.
        if (screenWidth != null && screenHeight != null) {
            callInfo.append("<SCREEN WIDTH=\"");
            callInfo.append(escapeXml(screenWidth));
            callInfo.append("\" HEIGHT=\"");
            callInfo.append(escapeXml(screenHeight));
            callInfo.append("\"/>");
        }
        callInfo.append("</SESSION>");

        // KEY sits inside TUPLES, so key parameters are ignored unless numRecords is given.
        if (numRecords != null) {
            callInfo.append("<TUPLES LEN=\"");
            callInfo.append(escapeXml(numRecords));
            callInfo.append("\">");

            // The key parameters (optional). 
            if (key != null && valueStr != null) {
                callInfo.append("<KEY>");
                // Pairs key1/value1, key2/value2 and so on until the first index missing either
                // part. For example, key1=a, value1=x, key2=b without value2 yields only <a>x</a>.
                // Each key becomes an element name, so it must pass xmlName.
                for (i = 1; key != null && valueStr != null; i++) {
                    callInfo.append("<");
                    callInfo.append(xmlName(key));
                    callInfo.append(">");
                    callInfo.append(m_escaper.convert(valueStr));
                    callInfo.append("</");
                    callInfo.append(xmlName(key));
                    callInfo.append(">");
                    
                    key = req.getParameter("key" + (i+1));
                    valueStr = req.getParameter("value" + (i+1));

                    message.append(", key").append(i + 1).append("=").append(key).append(", value").append(i + 1).append("=").append(valueStr);
                }
                callInfo.append("</KEY>");
            }
            callInfo.append("</TUPLES>");
        }

        // The requested fields. 
        if (fieldName != null) {
            callInfo.append("<FIELDS>");
            // Reads field1, field2 and so on until the first missing index, so field3 is ignored
            // when field2 is absent. Field names go into an attribute and are escaped rather than
            // checked by xmlName.
            for (i = 1; fieldName != null; i++) {
                callInfo.append("<FIELD NAME=\"");
                callInfo.append(escapeXml(fieldName));
                callInfo.append("\"/>");
                fieldName = req.getParameter("field" + (i + 1));
                message.append(", field").append(i + 1).append("=").append(fieldName);
            }
            callInfo.append("</FIELDS>");
        }

        if (whereClause != null) {
            callInfo.append("<STARTOPTION><WHERE>");
            // The where clause is sent as escaped text content.
            callInfo.append(escapeXml(whereClause));
            callInfo.append("</WHERE></STARTOPTION>");
        }

        callInfo.append("</CALLINFO>");

        LOG.logMessage("B3", message.toString());
        
        return callInfo.toString();        
    }
    

    /**
     * Dispatches on the "method" request parameter, compared case-insensitively, and returns
     * results as named args on the response. The parameter must be present because
     * equalsIgnoreCase is called on it directly. An unknown name ends in a HARMLESS
     * WebTopException.
     */
    protected void handleBackendSpecificMethod(HttpServletRequest httpReq,
                                               WebTopResponse webtopResp) {
        
        String method = httpReq.getParameter("method");
        
        if (method.equalsIgnoreCase("setCompany")) {
            // setCompany's return value is discarded and no response arg is set.
            setCompany(httpReq.getParameter("companyIndex"), httpReq.getSession());
        } else if (method.equalsIgnoreCase("getCompanies")) {
            // The arg holds the quoted list from getCompanyMenuItems, possibly prefixed by the
            // index of the current company.
            webtopResp.setArg("menuItems", getCompanyMenuItems(httpReq.getSession()));
        } else if (method.equalsIgnoreCase("getCurrentCompany")){
            String company = getCompany(httpReq.getSession());
            webtopResp.setArg("currentCompany", company);
        } else if (method.equalsIgnoreCase("getPackageCombination")) {
            String pc = getPackageCombination(httpReq.getSession());
            webtopResp.setArg("packageCombination", pc);
        } else if (method.equalsIgnoreCase("getLanguage")) {
            String language = getLanguage(httpReq.getSession());
            webtopResp.setArg("language", language);
        } else if (method.equalsIgnoreCase("getLanguageNumber")) {
            // The number is returned under the same "language" arg name as getLanguage.
            String language = getLanguageNumber(httpReq.getSession());
            webtopResp.setArg("language", language);            
        } else if (method.equalsIgnoreCase("getLanguageParameters")){
            String language1 = getLanguage(httpReq.getSession());
            String language2 = getLanguageNumber(httpReq.getSession());
            String pc = getPackageCombination(httpReq.getSession());
            // If either language value is missing, the default pair is used. For example, the
            // package combination "pc1" gives "English,2,pc1", and a missing combination gives the
            // text null in its place.
            if(language2 == null || language1 == null){
                webtopResp.setArg("parameters", "English,2," + pc);
            }
            else{
                webtopResp.setArg("parameters", language1 + "," + language2 + "," + pc);
            }
            
        } else if (method.equalsIgnoreCase("getAboutInfo")) {
            String aboutInfo = getAboutInfo(httpReq.getSession());
            webtopResp.setArg("aboutInfo", aboutInfo);
        }else if (method.equalsIgnoreCase("functionCall")) {
            // Builds a CALLINFO with a FUNCTION element whose ARG children come from arg0, arg1
            // and so on until the first missing index. Counting starts at 0, unlike the 1-based
            // parameters elsewhere. For example, arg0=a, arg1=b, arg3=d yields two ARG elements.
            String sessionId = httpReq.getParameter("sessionId");
            String functionName =httpReq.getParameter("functionName");
            StringBuffer callInfo = new StringBuffer();
            callInfo.append("<CALLINFO SESSIONID='" + escapeXml(sessionId) + "'>");
            callInfo.append("<FUNCTION NAME='" +  escapeXml(functionName) + "'>");
            int i=0;
            String arg = httpReq.getParameter("arg" + i);
            while(arg!=null){
                callInfo.append("<ARG>" + escapeXml(arg) + "</ARG>");
                i++;
                arg = httpReq.getParameter("arg" + i);
            }
            callInfo.append("</FUNCTION>");
            callInfo.append("</CALLINFO>");
            // The result may be null if the backend output could not be read.
            String result = callFunctionOnSession(callInfo.toString(), httpReq.getSession());
            webtopResp.setArg("callResult", result);
        } else if (method.equalsIgnoreCase("closeConnection")) {
            // Reports the outcome as the strings "TRUE" and "FALSE" rather than as a boolean.
            if(closeConnection(httpReq)){
                webtopResp.setArg("callResult", "TRUE");
            }
            else{
                webtopResp.setArg("callResult", "FALSE");
            }    
        } else {
            // The log message is built only when logging is on.
            LOG.error(LOG.isOff() ? null : ("doPost() doesn't support \"" + method + "\" method"));
            throw new WebTopException(WebTopException.Category.HARMLESS, "error.internal",
                                      "HTTP request posted for unknown method \"" + method + "\"");
        }
        
    }
    
    /**
     * A null input returns null, and StringBuffer.append writes that as the text null. For
     * example, escapeXml("a<b") gives a&lt;b. Both quote kinds are escaped, so the result fits
     * attributes in single or double quotes.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The initial capacity equals the input length, and the buffer grows as entities make it
        // longer.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Accepts a non-empty name whose first character is a letter, '_' or ':'. Later characters may
     * also be digits, '.' or '-'. For example, "field1" passes, while "1field" and "a b" fail. A
     * null or empty name starts as invalid, and the valid guard keeps the loop from touching it.
     * The name is returned unchanged, and a failure throws a HARMLESS WebTopException.
     */
    private static String xmlName(String name) {
        boolean valid = name != null && name.length() > 0;
        for (int i = 0; valid && i < name.length(); i++) {
            char c = name.charAt(i);
            // Character.isLetter and isDigit accept Unicode letters and digits, not only ASCII.
            valid = Character.isLetter(c) || c == '_' || c == ':'
                    || (i > 0 && (Character.isDigit(c) || c == '.' || c == '-'));
        }
        if (!valid) {
            throw new WebTopException(WebTopException.Category.HARMLESS, "error.internal",
                                      "Invalid XML name \"" + name + "\"");
        }
        return name;
    }

    /**
     * Like the other connection-data getters, this looks up the connection again on each call and
     * can throw the WebTopException from getConnection.
     */
    private String getLanguage(HttpSession session) {        
        return getConnectionData(session).getValue("erp.language.string");
    }

    private String getLanguageNumber(HttpSession session) {        
        return getConnectionData(session).getValue("erp.language.number");
    }
    
    private String getPackageCombination(HttpSession session) {        
        return getConnectionData(session).getValue("package.combination");
    }
    
    /**
     * Returns four single-quoted, comma-separated values: user name, local host name, backend host
     * and package combination. The two host lookups fall back to "unknown" on any exception.
     * Connection errors are not caught and propagate.
     */
    private String getAboutInfo(HttpSession session) {        
        B3Connection conn = getConnection(session);
        String username = conn.getUserName();
        String packageCombination = getPackageCombination(session);        
        String clienthostname = "unknown";
        try {
            // getLocalHost names the machine running this servlet, not the browser client.
            clienthostname = InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            // ignore
        }
        
        String businessObject = conn.getBusComponentName();

        String b3hostname = "unknown";
        try {
            // Any exception anywhere in this lookup chain, including a null link, keeps "unknown".
            b3hostname = new DirectoryServiceProvider().getDirectoryService()
                    .retrieveBusComponent(businessObject).getPreferredConnection().getURI().getHost();
        } catch (Exception ex) {
            // ignore
        }
        
        return "'" + username + "','" + clienthostname + "','" + b3hostname + "','" + packageCombination  + "'";
    }
    
    /**
     * Lists "available.company.0", ".1" and so on as quoted, comma-separated items until the first
     * missing index. Each entry that starts with the current company number gets its index and a
     * comma put in front of the whole string. For example, entries "100 A" and "200 B" with
     * company "200" give "1,'100 A','200 B'". No entries give "". When several entries match,
     * their indexes are stacked at the front with the last match first.
     */
    private String getCompanyMenuItems(HttpSession session) {        
        StringBuffer ret = new StringBuffer();
        String company = getCompany(session);
        String cval;
        B3ConnectionData cdata = getConnectionData(session);
        int count = 0;
        cval = cdata.getValue("available.company." + count);
        while (cval != null) {
            if (ret.length() > 0) {
                ret.append(",");
            }
            ret.append("'" + cval + "'");
            if (cval.startsWith(company)) {
                // this kind of functions as a menuitem selectindex
                ret.insert(0, count + ",");
            }
            count++;
            cval = cdata.getValue("available.company." + count);
        }
        return ret.toString();
    }
    
    /**
     * Logs a backend failure and converts it. The exact message "Username or password incorrect"
     * becomes a CUSTOM_MESSAGE with key "asm.password", and anything else becomes WEBTOP_FATAL
     * "error.internal". Other exception types are not caught here.
     */
    private B3Connection getConnection(HttpSession session)
        throws WebTopException
    {
        B3Connection conn = null;
        try {
            conn = B3ConnectionManagerForHttp.getConnection(session);
        } catch (B3Exception ex) {
            LOG.errorException(ex);
            if ("Username or password incorrect".equals(ex.getMessage())) {
                throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, 
                                          "asm.password", ex);
            } else {
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, 
                                          "error.internal", ex.getMessage(), ex);
            }
        }
        return conn;
    }
    
    /**
     * Each call goes through getConnection again, so the session's current connection decides
     * which data store is read or written.
     */
    private B3ConnectionData getConnectionData(HttpSession session)
        throws WebTopException
    {
        B3Connection conn = getConnection(session);
        return conn.getConnectionData();
    }

    /**
     * Logging brackets the superclass cleanup.
     */
    public void destroy() {
        LOG.info("Destroying servlet");
        super.destroy();
        LOG.info("Done destroying servlet");
    }
    
    
     /**
      * getElementsByTagName returns all descendant ERROR elements at any depth, not the root
      * itself, and each is serialized and logged with the prefix. A null or non-element node logs
      * nothing.
      */
     private void logErrorNode(Node resultNode, Log log, String category, String preErrorString) {
        if (resultNode instanceof Element) {
            Element resultElem = (Element)resultNode;
            NodeList errors = resultElem.getElementsByTagName("ERROR");
            int length = errors.getLength();
            for (int i = 0; i < length; ++i) {
                String er = DOMConverter.convertNodeToString(errors.item(i));
                log.logMessage(category, preErrorString + er);
            }
        }
    }    
    
    /**
     * Removes the session attribute "b3.connection" through the old removeValue call and reports
     * success. The result is false only when getting the session or removing the attribute throws,
     * for example on an invalidated session. Removing an absent attribute still counts as success.
     */
    private boolean closeConnection(HttpServletRequest req){
        LOG.info(LOG.isOff() ? null : "Closing B3 connection...");
        try{            
            HttpSession ss = req.getSession();
            ss.removeValue("b3.connection");
        }catch(Exception e){
            LOG.info(LOG.isOff() ? null : "Closing B3 connection failed!");
            LOG.errorException(e);
            return false;
        }
        LOG.info(LOG.isOff() ? null : "Closing B3 connection succeeded!");
        return true;
    }
    
}
