package com.garrarix.bfe.webtop.client.communication;

import com.garrarix.bfe.webtop.client.util.BrowserLanguage;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.applet.Applet;
import java.net.URL;

import netscape.javascript.JSObject;

/**
 * This class is an intermediate java library class providing the interface between the UI framework and the
 * Java communication components. The CommLib consists of methods that offer generic communication functionality,
 * such as trace, load URL, set and get key/value. Service specific functions are implemented in the Applet classes.
 */

public class CommLib {

    // Tracing routines
    private Tracer m_tracer;

    public final void trace(String s) {
	m_tracer.trace(s);
    }
    
    public UserContext getUserContext() {
    	return UserContext.getInstance(this);
    }
    
    private String m_servletmapping;
    public String getServletMapping() {
    	return m_servletmapping;
    }
   
    /**
     * To create an instant of CommLib.
     * @param applet specifies the applet which is used to create the document base.
     */
    public CommLib(Applet applet) {
		// Must come first: the servlet mapping below reads m_documentBase and m_applet, which
		// setApplet fills in.
		this.setApplet(applet);
		m_tracer = Tracer.getInstance();
		
		if(m_servletmapping==null) {
    		String host = m_documentBase.getHost();
    		String codebase = m_applet.getCodeBase().toString();
    		String mapping = codebase.substring(codebase.indexOf("/",codebase.indexOf(host)),codebase.lastIndexOf("applet"));
    		m_servletmapping = mapping+"servlet";
    		System.out.println("Using servlet mapping: "+m_servletmapping);
    	}
    	
    }
	
    private URL m_documentBase = null;
    private String m_protocol = "http://";
    private Applet m_applet = null;
    
    private void setApplet(Applet applet) {
	m_applet = applet;
	m_documentBase = m_applet.getDocumentBase();
        // Stored with the "://" separator so loadServletURL can put it straight in front of the
        // host.
        m_protocol = m_documentBase.getProtocol() + "://";
        System.out.println("PROTOCOL=" + m_protocol);
    }
    protected Applet getApplet() {
	return m_applet;
    }
    
    /**
     * To retrieve a NULL value.
     * @return null
     */
    public Object getNULL() {
	return (Object)null;
    }
    
    /**
     * To show a message through the showMessage function of the browser window.
     */
    public void showMessage(String message, String title, String icon, String detail) {
	// Any failure in the JavaScript call, including a page with no showMessage function, is
	// swallowed here. The message is then lost without trace.
	try {
	    JSObject win = JSObject.getWindow(m_applet);
	    if ( win != null ) {
		String[] args = { message, title, icon, detail };
		win.call("showMessage", args);
	    } else {
		m_tracer.trace("Error showing message " + message);
	    }

	} catch (Throwable t) {
	}
    }
    /**
     * To retrieves the document base from the current applet.
     */
    public URL getDocumentBase() {
        return m_documentBase;
    }

    /**
     * To set a key/value pair in the user context.
     * @param application specify the name of the application.
     * @param category specify the type of user context.
     * @param component specify the type of component.
     * @param property specify the property name.
     * @param value specify the value of the setting.
     * @return always true.
     */
    public boolean setKeyValue(String application, String category, String component, String property, String value) {
	UserContext userCtx = UserContext.getInstance(this);
	userCtx.setWUCValue(application, category, component, property, value);
	return true;
    }
    /**
     * To retrieve a value based on the application, category, component and property key/value pair
     * @param application specify the name of the application.
     * @param category specify the type of user context.
     * @param component specify the type of component.
     * @param property specify the property name.
     * @return the value of the requested key/value pair.
     */
    public String getKeyValue(String application, String category, String component, String property) {
		UserContext userCtx = UserContext.getInstance(this);
		return userCtx.getWUCValue(application, category, component, property);

    }
	public void saveUserContext(){
	}
	
	public boolean isWebModeEnabled(String applicationId,String subsystemId) {
		UserContext userCtx = UserContext.getInstance(this);
		return userCtx.isWebModeEnabled(applicationId,subsystemId);
	}

    /**
     * To stop trace information on the screen.
     */
    public final void traceEnd(String s) {
	m_tracer.traceEnd(s);
    }
    /**
     * To create a new request object specifying the service ID.
     * @param service the service ID.
     * @return the new request object.
     */
    public Request createRequest(String service) {
		return new Request(this, service);
    }
	public Request createRequest(String service, String target) {
		return new Request(this, service, target);
	}
    /**
     * To start trace information on the screen.
     * @param s the text that is printed.
     */
    public final void traceStart(String s) {
	m_tracer.traceStart(s);
    }

    /**
     * To load an plain URL.
     * @param url the URL string.
     * @param useCache not used; the URL is always fetched with caching allowed.
     * @return the plain html text.
     */
    public String loadPlainURL(String url, boolean useCache) {
	if (!url.startsWith("/")) url = "/" + url;
	String basePath = m_documentBase.toString();
	int querPartIndex = basePath.indexOf('?');
	if (querPartIndex > -1 )
	    basePath = basePath.substring(0, querPartIndex);
	int lastSepIndex = basePath.lastIndexOf('/');
	basePath = basePath.substring(0, lastSepIndex);
	return Request.loadURL(this, basePath + url, true, true, true);
    }

    public String getBrowserLanguage() {
	try {
	  // Falls back to "en" whenever the window or the language lookup throws or finds none.
	  JSObject win = JSObject.getWindow(m_applet);
	  String language = BrowserLanguage.getLanguage(win);
	  if (language != null) return language;
	} catch (Throwable t) {
	}
	return "en";
    }

    /**
     * To create a response object when sending a request to the back-end.
     * @return is the Response object.
     */
    public Response createResponse() {
	return new Response();
    }
    /**
     * To load an URL of the servlet.
     * @param url the URL string.
     * @param useCache when true, tells the browser to consider using the cache.
     * @return the response text, or null on failure.
     */
    public String loadServletURL(String url, boolean useCache) {
	if (!url.startsWith("/")) url = "/" + url;
	URL documentBase = m_documentBase;
	return Request.loadURL(this, m_protocol + documentBase.getHost() + ":" +
			       (documentBase.getPort() == -1 ? documentBase.getDefaultPort() : documentBase.getPort()) +
			       m_servletmapping + url, useCache, true, true);
    }

    /**
     * To retrieve back-end values based on the key value.
     * @param service the service string.
     * @param method the method of the service used.
     * @param paramNames the names of the parameters.
     * @param paramValues the values of the parameters.
     * @param returnKey the key to retrieve the return value from.
     * @return the value of the returnKey.
     */
    public String getBackendValue(String service, String method, String[] paramNames,
				  String[] paramValues, String returnKey) {
	// The service name goes out as the target argument of a DataServlet request.
	Request req = new Request(this, "DataServlet", service);
	req.setArg("method", method);
	// paramValues must be at least as long as paramNames, or the loop throws. Null names or values
	// are dropped by setArg.
	if (paramNames != null) {
	    int size = paramNames.length;
	    for (int i = 0; i < size; i++) {
		req.setArg(paramNames[i], paramValues[i]);
	    }
	}
	Response resp = req.send();
	// Null covers transport failures, unparsable replies and server-reported errors alike. A
	// returnKey absent from the reply also yields null.
	if (resp == null) return null;
	return resp.getArg(returnKey);
    }


    /**
     * To create a new XML document by parsing the string given in the parameter.
     * @param xml is the string containing Xml data that needs to be parsed.
     * @return XMLDocument.
     */
    public XMLDocument createXMLDocument(String xml) {
	m_tracer.trace("Parsing XML (size=" + xml.length() + ")...");
	long start = System.currentTimeMillis();
	XMLDocument xmlDoc = new XMLDocument(xml);
	long end = System.currentTimeMillis();
	m_tracer.trace("done (time=" + (end-start) + " ms)\n");

	// The whole document is serialized only while tracing is on, since the output can be as large
	// as the input.
	if ( m_tracer.isEnabled() ) {
	    String xmlStr = xmlDoc.toString();
	    m_tracer.trace(xmlStr);
	}
	return xmlDoc;
    }

}
