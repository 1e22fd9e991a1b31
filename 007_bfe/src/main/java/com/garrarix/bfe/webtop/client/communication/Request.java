/*
 * Collects string name/value arguments, joins them into a query string, sends it to the dispatch
 * servlet under the applet's document base and turns the XML reply into a Response. Argument names
 * and values escape '&', '=' and '?' as private-use characters so the servlet can split the string
 * unambiguously. The static loadURL does the I/O for both request instances and CommLib; it is
 * synchronized on the class, so only one transfer runs at a time, and it marks a Framework applet
 * busy while the transfer runs. Callers set arguments first, then call send, sendUseCache or
 * submit; error replies are shown through CommLib.showMessage and yield null.
 */
package com.garrarix.bfe.webtop.client.communication;

import Acme.Crypto.SE;

import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * The Request class represents a back-end request made from the applets.
 */

public class Request {

    /**
     * Raw-typed Hashtable from argument name to String value; its key enumeration order is
     * unspecified, so the order of query-string pairs is too.
     */
    private Hashtable _args = new Hashtable();
    private CommLib m_commLib;
    private static Tracer s_tracer = Tracer.getInstance();
    // Flag to show hour glass
    private boolean m_showHourGlass = true;
    public void noHourGlass() { m_showHourGlass = false; }
	
    /**
     * Sends with GET, which is the only mode that lets the connection use caches.
     */
    public Response sendUseCache() { return send(true); }

    /**
     * Reverses encodeLight; it is applied only to the traced request text, never to data that is
     * sent.
     */
    private static String decodeLight(String s) {
	s = s.replace('\uE001','&');
	s = s.replace('\uE002','=');
	s = s.replace('\uE003','?');
	return s;
    }

    /**
     *  Create a new Request for a specific kind of service.
     * @param service specifies the service identifier.
     */
    public Request(CommLib commLib, String service) {
	this(commLib, service, "webtop");
    }

    public Request(CommLib commLib, String service, String target) {
		if ( target == null ) target = "webtop";
		setArg("service", service);
		setArg("target", target);
		m_commLib = commLib;
    	// Only login requests carry the client host name and address arguments.
    	if (service.equals("LoginServlet"))
    		this.addClientAddressInfo();
    }
    
    public void addClientAddressInfo(){
    	// These loopback values are kept when the local-host lookup throws.
    	String ha = "127.0.0.1";	//host name
   		String haa = "127.0.0.1";	//host ip address
   		try {
   		    InetAddress addr = InetAddress.getLocalHost();
   		    ha = addr.getHostName();
   		    haa = addr.getHostAddress();
   		} catch (Throwable e) {
   		}
   		// Both values pass through SE.getInstance().es before being stored under the login.* keys.
   		SE enc = SE.getInstance();
   		ha = enc.es(ha); 	//encrypted
   		haa = enc.es(haa); 	//encrypted
   		_args.put("login.hashcode",ha);
   		_args.put("login.hash2",haa);
    }


    /**
     * To return an enumeration of the argument values that are stored in a hash table.
     * @return an enumeration of the requested arguments.
     */
    public Enumeration getArgs() {
	return _args.keys();
    }

    /**
     * To set an argument name/value pair in the request.
     * @param name the name of the argument that needs to be set.
     * @param value the value of the arguments that needs to be set.
     */
    public void setArg(String name, String value) {
	// A null name or value is silently ignored rather than stored, since Hashtable rejects nulls.
	if ( name == null || value == null ) return;
	_args.put(name, value);
    }

    public void setEncryptedArg(String name, String value) {
		if ( name == null || value == null ) return;
		SE enc = SE.getInstance();
		value = enc.es(value); 	//encrypted
		_args.put(name, value);
    }

    /**
     * To retrieve the name/value pair in the request.
     * @param name is the String value of the argument.
     * @return the String value of the requested argument.
     */

    public String getArg(String name) {
	return (String) _args.get(name);
    }

    public String getArg(String name, String defaultValue) {
	String value = (String)_args.get(name);
	return value == null ? defaultValue : value;
    }


    private final String loadURL(boolean getMode, boolean traceInput) {
	// trace request
	s_tracer.traceStart("Sending request...\n");
	try {
	    // Class.forName throws when this policy class is absent, so the permission assertion runs
	    // only where that runtime provides it.
	    if (Class.forName("com.ms.security.PolicyEngine") != null) {
		PolicyEngine.assertPermission(PermissionID.NETIO);
	    }
	} catch (Throwable t) {
	    // don't care about exceptions/errors
	}
	String htmlText = null;
	// send request and receive a stream
	URL docBase = m_commLib.getDocumentBase();
	String urlStr = docBase.getProtocol() +
			"://" + docBase.getHost() +
			":" + docBase.getPort() + m_commLib.getServletMapping()+"/com.garrarix.bfe.webtop.servlet.DispatchServlet?";
	
	// The encoded arguments are appended after the '?' already ending urlStr.
	String postData = constructQueryString();
	urlStr += postData;
	htmlText = loadURL(m_commLib, urlStr, getMode, traceInput, m_showHourGlass);
	
	s_tracer.traceEnd("done");

	return htmlText;
    }

    public synchronized static String loadURL(CommLib commLib, String urlStr, boolean getMode, boolean traceInput, boolean showHourGlass) {
	InputStreamReader in = null;
	InputStream is = null;
	Framework frameWork = null;
	// The busy flag is set only when the applet behind commLib is a Framework; a null commLib
	// skips it.
	if ( commLib != null && commLib.getApplet() instanceof Framework ) {
	    frameWork = (Framework)commLib.getApplet();
	    frameWork.setBusy(true);
	}

	String htmlText = null;
	// send request and receive a stream
	try {
	    String postData = "";
	    // In POST mode the query part is split off and written as the body. For example,
	    // ".../DispatchServlet?a=1&b=2" connects to ".../DispatchServlet" and posts "?a=1&b=2",
	    // including the leading '?'.
	    if ( getMode == false ) {
		int postDataStartIndex = urlStr.indexOf('?');
		if ( postDataStartIndex != -1 ) {
		    postData = urlStr.substring(postDataStartIndex, urlStr.length());
		    urlStr = urlStr.substring(0, postDataStartIndex);
		}
	    }
	    // trace request
	    if ( s_tracer.isEnabled() ) {
		// The trace puts each argument on its own line: "u?a=1&b=2" becomes "u", "a=1", "b=2".
		String request = urlStr + postData;
		// cosmetic formatting that makes tracing a call easier to read
		request = request.replace('&','\n');
		int i = request.indexOf('?');
		if ( i != -1 ) {
		    request = request.substring(0, i) + '\n' + request.substring(i+1, request.length());
		}
		String ind = "Posting ";
		if ( getMode == true ) ind = "Getting ";

		s_tracer.trace(ind + "request: " + decodeLight(request) + '\n');
	    }

	    URL url = new URL(urlStr);
	    URLConnection conn = url.openConnection();
	    conn.setDoInput(true);
	    conn.setDoOutput(true);
	    // Caching is allowed only for GET, so a POST always goes to the server.
	    conn.setUseCaches(getMode==true); // GET requests?

		
	    if ( getMode == true ) {
			conn.setRequestProperty("Content-Type", "text/html; charset=UTF8");
	    }
	    else {
    	// Writing the body before getInputStream matters, because the request is sent when the
    	// response is first read.
    	BufferedOutputStream cgiOutput = new BufferedOutputStream(conn.getOutputStream());
    	DataOutputStream dataField = new DataOutputStream(cgiOutput);
    	try {
    	    dataField.write(postData.getBytes("UTF8"));
    	    dataField.flush();
    	} finally {
    	    dataField.close();
    	}
    	cgiOutput.close();
	    }

	    is = conn.getInputStream();		
        // A gzip Content-Encoding, matched case-insensitively, wraps the stream in GZIPInputStream
        // before decoding as UTF-8.
        String encoding = conn.getHeaderField("Content-Encoding");
        
        in = null;

        try {
        	if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
        		GZIPInputStream gis = new GZIPInputStream(is);
        		in = new InputStreamReader(gis, "UTF8");
        	}else
	    	    	in = new InputStreamReader(is,"UTF8");
        } catch (UnsupportedEncodingException e) {
			System.out.println("UTF-8 Encoding not supported! Some characters may not display correctly!!");
		}
	    
	    // read streams
	    StringBuffer buffer = new StringBuffer();
	    // Characters are read in 16384-char chunks until read returns -1 at end of stream.
	    char buf[] = new char[16384];
	    int size = in.read(buf);
	    while (size > 0) {
	    	buffer.append(new String(buf, 0, size));
			size = in.read(buf);
	    }
	    htmlText = buffer.toString();
	    if ( traceInput == true )
		s_tracer.trace("response: " + htmlText);

	    in.close();
	    is.close();
	} catch(Throwable exc) {
	    // Any failure, including I/O, URL or decoding errors, makes the result null instead of
	    // propagating.
	    exc.printStackTrace();
	    htmlText = null;
	} finally {
	    try { if ( in != null ) in.close(); } catch (Throwable t) {}
	    try { if ( is != null ) is.close(); } catch (Throwable t) {}
	}
	// This runs after the catch of every Throwable, so the busy flag is cleared on both success
	// and failure.
	if ( frameWork != null ) {
	    frameWork.setBusy(false);
	}
	return htmlText;
    }

    /**
     * Drops one trailing digit before appending the index, so ("row1","2") gives "row2",
     * ("row","2") gives "row2" and ("row12","2") gives "row12".
     */
    private String makeUnique(String name, String index) {
	if ( Character.isDigit(name.charAt(name.length()-1)) ) {
	    name = name.substring(0, name.length()-1);
	}
	name += index;
	return name;
    }

    private final String constructQueryString() {
		StringBuffer post = new StringBuffer();
		for (Enumeration e = getArgs(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			String value = getArg(name);
			name=encodeLight(name);
			value=encodeLight(value);
			post.append(name + "=" + value);
			// '&' is added only between pairs, so an empty table yields an empty string.
			if ( e.hasMoreElements() ) {
				post.append('&');
			}
		}
		return post.toString();
    }

	/**
	 * An "error" argument means failure: the icon argument maps "info" to info.gif, "warning" to
	 * warning.gif and anything else or missing to error.gif, the message is shown and null is
	 * returned.
	 */
	private Response checkResponse4Error(final Response resp) {
	   String error = resp.getArg("error", "null");
	String traceArg = resp.getArg("trace", "null");
		 if (!error.equals("null")) {
			String icon = resp.getArg("icon", "null");
			if( icon.toLowerCase().equals("info"))
				icon = "info.gif";
			else
				if(icon.toLowerCase().equals("warning"))
					icon = "warning.gif";
				else
					icon = "error.gif";

		// Error text
	    String msg = resp.getArg("error.message");

			String detail = "";
	    // Only these error families carry a detail text; for others an empty detail is shown.
	    if ( error.startsWith("webtop.error.category") ||
			 error.startsWith("dem.error") ||
			 error.equals( "eboks.error.fatal") ) {
			   detail = resp.getArg("error.detail");
			}

			m_commLib.showMessage(msg, "",icon,detail);

			return null;
		 }
		 // With trace "on", the traceXML argument is parsed and traced in its formatted form.
		 if (traceArg.equals("on"))
		 {
		String trace = resp.getArg("traceXML");
		XMLDocument xmldoc = new XMLDocument(trace);
			m_commLib.trace(xmldoc.toString());
		 }
		 return resp;
	}

    /**
     * For example, "a=b&c" becomes 'a', U+E002, 'b', U+E001, 'c'.
     */
    private static String encodeLight(String s) {
	s = s.replace('&','\uE001');
	s = s.replace('=','\uE002');
	s = s.replace('?','\uE003');
	return s;
    }


    /**
     * Serves user-context operations locally without any network call; an unknown method yields a
     * Response with no arguments.
     */
    private Response handleUserContextRequest() {
	String method = getArg("method");
	String application = getArg("application");
	String category = getArg("category");
	String component = getArg("component");
	String property = getArg("property");
	Response resp = new Response();

	if ( method.equalsIgnoreCase("getKeyValue") ) {
	    resp.setArg("value", UserContext.getInstance(m_commLib).getWUCValue(application, category, component, property));  
	} else if ( method.equalsIgnoreCase("setKeyValue") ) {
	    String value = getArg("value");
	    UserContext.getInstance(m_commLib).setWUCValue(application, category, component, property, value);
	    resp.setArg("value", "1");
	} else if ( method.equalsIgnoreCase("getFragment") ) {
	    resp.setArg("value", UserContext.getInstance(m_commLib).getWUCFragment(application, category, component, property));
	} else if ( method.equalsIgnoreCase("deleteFragment") ) {
	    UserContext.getInstance(m_commLib).deleteWUCFragment(application, category, component, property);
	    resp.setArg("value", "1");
	} 
	return resp;
    }


    /**
     * Replies without the text "error.message" are passed through unchanged; others are parsed
     * only so their error can be shown, and null is returned.
     */
    private String check(final String resp) {
	if ( resp == null || resp.indexOf("error.message") == -1 ) return resp;
	XMLDocument doc = new XMLDocument(resp);
	// An unparsable error reply returns null without showing a message.
	if ( doc.getError() != null ) return null;

	Response response = new Response();
	Element arg = doc.findElement("ARG");
	while ( arg != null ) {
	    String attr = arg.getAttr("NAME");
	    String subval = arg.getValue();
	    response.setArg(attr, subval);
	    arg = arg.getNext();
	}
	// The returned Response is ignored; only the message side effect of checkResponse4Error is
	// wanted here.
	checkResponse4Error(response);
	return null;
    }

    /**
     * Returns the raw reply text, or null on transfer failure or a server-reported error.
     */
    public String submit(boolean getFlg) {
	return check(loadURL(getFlg, false));
    }
    public Response send() {
	return send(false);
    }

    /**
     * To send the request.
     * @return the Response.
     */
    public Response send( boolean getFlg ) {
	// The browser language, or "en" as fallback, is added to every request sent through this
	// method.
	setArg("webtop.language",m_commLib.getBrowserLanguage());	

	String methodName = getArg("method");
	try {
            String xml = submit(getFlg);
            // A null, blank or unparsable reply all give null, the same result as a reported
            // error.
            if ( xml == null ) return null;
            xml = xml.trim();
            if ( xml.length() == 0 ) return null;					

            // create response from XML
            // but validate first
            XMLDocument doc = new XMLDocument(xml);
            if ( doc.getError() != null ) return null;

            Response response = new Response();
            // Each ARG element becomes one Response argument keyed by its NAME attribute; a
            // repeated NAME keeps the last value.
            Element arg = doc.findElement("ARG");
            while ( arg != null ) {
                String attr = arg.getAttr("NAME");
                String value = arg.getValue();
                response.setArg(attr, value);
                arg = arg.getNext();
            }
	    
	    return checkResponse4Error(response);
	} catch(Throwable t) {
	    t.printStackTrace();
	    return null;
	}
    }

    /**
     * To append the arguments of another Request to the current one.
     */
    public void append(final Request req, final String unique) {
	// Iterate over all parameters
	Enumeration e = req.getArgs();
	while ( e.hasMoreElements() ) {
	    String name = (String)e.nextElement();
	    String value = req.getArg(name);
	    // Renamed keys overwrite any existing argument of the same name, for example service
	    // becoming service1 with unique "1".
	    String newName = makeUnique(name, unique);
	    _args.put(newName, value);
	}
    }
}
