package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.util.VersionInfo;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
    <p> The framework uses this servlet to request data and values from the server. 
		It's to be implemented for each back-end. It will use an identifier
		to retrieve specific information from a back-end.
	</p>
*/
public abstract class DataServlet extends WebTopServlet
{
    private static Class dataServletClass;

    /**
     * Looks the class up once, caches it in dataServletClass, and names the logger after it.
     */
    private static final Category LOG = Category.getInstance((dataServletClass != null) ? dataServletClass : (dataServletClass = classForName("com.garrarix.bfe.webtop.servlet.DataServlet")));

    /** 
     *	This method is called by <em>handleDoGetAndPost()</em> for any requested 
     *  method name that is not supported by the 
     * 	<em>DataServlet</em> class itself (all calls other than
     *  <em>getFormFieldData</em>, <em>callBusinessLogic</em>, <em>ping</em>
     *  and <em>getVersionInfo</em>).
     *
     *  <p>By default, the <em>handleBackendSpecificMethod()</em> method throws
     *  a <code>WebTopException</code> with severity 
     *  <code>WEBTOP_FATAL</code>.</p>
     *
     *  <p>To support more methods, a subclass must override
     *  <em>handleBackendSpecificMethod()</em> and add its results to the
     *  response with <em>out_response.setArg()</em>.</p>
     */
    protected void handleBackendSpecificMethod(HttpServletRequest in_request, WebTopResponse out_response)
    throws ServletException
    {
        // Every method not handled in handleDoGetAndPost ends here by default. Because this
        // throws, no response is sent.
        String methodParm = in_request.getParameter("method");

        LOG.error("doPost() doesn't support \"" + methodParm + "\" method");
        throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
                      "HTTP request posted for unknown method \"" + methodParm + "\"");
    }


    /**
       Redirects to handleDoGetAndPost
    */
    public void handleDoGet(HttpServletRequest in_request, HttpServletResponse out_response)
	throws ServletException, IOException
    {
        handleDoGetAndPost(in_request, out_response);
    }
    









    /** 
        Return the results from the execution of an identifiable function call, described
        by the call information and the session.
    */
    protected abstract String callBusinessLogic(String in_callInfo, HttpSession in_session) 
    throws ServletException;

    /** 
     *	Retrieves information for a <em>callBusinessLogic()</em> method
     * 	call received through HTTP.
     *
     *  <p>Default implementation returns the contents of the <code>callInfo</code>
     *  parameter received in the HTTP parameter list.</p>
     *
     * <p>If the business logic of the call can't be solely defined by the
     * <code>callInfo</code> parameter in the HTTP parameter list, the method
     * must be overridden.</p>
     */
    protected String getInfoForLogicCall(HttpServletRequest in_request)
    {
        return in_request.getParameter("callInfo");
    }
	

    /**
       Redirects to handleDoGetAndPost
    */
    public void handleDoPost(HttpServletRequest in_request, HttpServletResponse out_response)
	throws ServletException, IOException
    {
        handleDoGetAndPost(in_request, out_response);
    }

    /**
       Handles getFormFieldData, callBusinessLogic, ping and getVersionInfo requests for doPost and doGet.
       Redirects other request methods to handleBackendSpecificMethod() method. 
     */
    public void handleDoGetAndPost(HttpServletRequest in_request, HttpServletResponse out_response)
	throws ServletException, IOException
    {
        // getSession() creates a session if none exists. This happens before the method is
        // validated, so even rejected requests get a session.
        HttpSession session = in_request.getSession();
        WebTopResponse out = new WebTopResponse();
        String methodParm = in_request.getParameter("method");
        LOG.info("doPost() starts handling request for method: " + methodParm);

            // Checked before dispatch because the equalsIgnoreCase calls below would fail on null.
            // The exception is thrown before anything is written to the response.
            if (methodParm == null) {
            LOG.error("doPost() didn't receive a \"method\" parameter");
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
                                      "HTTP request doesn't contain \"method\" parameter");
        }

	String callInfo;
	
        // Method names are matched ignoring case, so "GETFORMFIELDDATA" also selects this branch.
        if (methodParm.equalsIgnoreCase("getFormFieldData")) {
			callInfo=getInfoForDataCall(in_request);
		
			// A message is passed only when contracts are on and callInfo is missing. When
			// contracts are off, null is passed and a null callInfo goes on to getFormFieldData.
			Contract.check((!Contract.isOff() && callInfo==null) ? "DataServlet.doPost(): expected a valid callInfo parameter in request" : null); 

            out.setArg("callResult", getFormFieldData(callInfo, session));
            // This is a request attribute, not a parameter, so it can only come from server-side
            // processing of this request. It is forwarded only when set.
            if (in_request.getAttribute("linkSessionCode") != null) {
                out.setArg("linkSessionCode", (String)in_request.getAttribute("linkSessionCode"));
			}
		}
        else if (methodParm.equalsIgnoreCase("callBusinessLogic")) {
            callInfo=getInfoForLogicCall(in_request);
            Contract.check((!Contract.isOff() && callInfo==null) ? "DataServlet.doPost(): expected a valid callInfo parameter in request" : null); 

			// callInfo may be null here when contracts are off, as with getFormFieldData above.
			out.setArg("callResult", callBusinessLogic(callInfo, session));
       	}
        // Ping needs no handling besides sending the response
        else if (methodParm.equalsIgnoreCase("ping")) {
        }
        else if (methodParm.equalsIgnoreCase("getVersionInfo")) {
            out.setArg("versionInfo", getVersionInfo());
        }
        // All other methods are handled below
        else {
            // The subclass adds its results to out, which is sent below once it returns. If it
            // throws, nothing is sent.
            handleBackendSpecificMethod(in_request, out);
		}

        // The response is sent once, after the dispatch. An exception from any branch skips the
        // send, so no partial response is written.
        out.send(out_response);
		LOG.info("doPost() finished handling request for method " + methodParm);
    }

    /**
	    This method is to be implemented in the specific back-end functionality.
	    It returns the data for a form field, based on the information provided for the call.
	    
	    @param in_informationForDataCall Information provided by the form, which must be connectable to a specific back-end call.
	    @return The call result, sent to the client as the "callResult" argument.
    */
    protected abstract String getFormFieldData(String in_informationForDataCall, HttpSession in_session)
	throws ServletException;
    
    
    /** 
	    Provides information about the version of the code on which a connection
	    was made.
	    
	    @return A string indicating the version and build number, eg: "'1.0','1539'"
    */
    private String getVersionInfo()
    {
        // Produces each value in single quotes separated by a comma. For example, version 1.0 and
        // build 1539 give "'1.0','1539'", the form the client expects.
        StringBuffer formattedInfo = new StringBuffer("'");

        formattedInfo.append( VersionInfo.getVersion() );
        formattedInfo.append("','");
        formattedInfo.append( VersionInfo.getBuildNumber() );
        formattedInfo.append("'");

        return formattedInfo.toString(); 
    }





    /**
	 * Avoids multiple types of checked exceptions to be declared in method.
	 */
	private static Class classForName(String in_className) {
		try {
			return Class.forName(in_className);
		} catch (java.lang.ClassNotFoundException ce) {
			//Converts the checked exception into an error.
			throw new java.lang.NoClassDefFoundError(ce.getMessage());
		}
	}	
	
	
	/** 
	 *	Retrieves the information for a <em>getFormFieldData()</em> method
	 * 	call.
	 *
	 *  <p>Default implementation returns the contents of the <code>callInfo</code>
	 *  parameter received in the HTTP parameter list.</p>
	 *
     * <p>If the context of the call can't be solely defined by the
     *    <code>callInfo</code> parameter in the HTTP parameter list, the
     *    method must be overridden.</p>
	 */
	protected String getInfoForDataCall(HttpServletRequest in_request) {
	    return in_request.getParameter("callInfo");
	}
	
}
