package com.garrarix.bfe.webtop.client.communication;

import com.garrarix.bfe.webtop.client.resource.Resource;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.applet.Applet;
import java.net.URL;

/**
 * The LoginApplet class provides the communication for the webtop login page.
 * This applet can be instantiated from JavaScript using the regular form:
 * <applet requiredVersion="1.1" name="loginapplet" code="com.garrarix.bfe.webtop.client.communication.LoginApplet.class">
 * </appplet>
 */

public class LoginApplet extends Applet {
    // Tracing Routines
    private Tracer m_tracer;

    private String m_webtopAbsoluteBase;

	public final void trace(String message) {
    	m_tracer.trace(message);
    }
	
    void sendKeepAliveRequest() {
		
		m_tracer.trace("LoginApplet::sendKeepAliveRequest");
		
		// A relative path: loadServletURL adds the document base host, port and servlet mapping.
		String servlet = "com.garrarix.bfe.webtop.servlet.DispatchServlet?method=ping";
    	// Caching is off so that every ping actually reaches the server.
    	this.m_commLib.loadServletURL(servlet,false);
    } 
	
	public String getResource(String id) {
		return m_resource.getResource(id);
	}

    /**
     * To destroy the current active applet.
     */
    public void destroy() {
		// The reference is cleared only while the thread is alive. A thread that has already ended
		// stays referenced.
		if ( m_thread != null ) {
			if ( m_thread.isAlive() ) {
				m_thread.stop();
				m_thread = null;
			}
		}
    }
    /**
     * To create a new request object, specifying the service ID.
     * @param service the service ID.
     * @return the created request object.
     */
    public Request createRequest(String service) {
	    return new Request(m_commLib, service);
    }
	public Request createRequest(String service, String target) {
		return new Request(m_commLib, service, target);
	}
    /**
     * To stop tracing the server response.
     * @param message the message that is appended to the last line.
     */
    public final void traceEnd(String message) {
	m_tracer.traceEnd(message);
    }
    /**
     * To retrieve the base path to location where web top is installed.
     * @return the absolute base path to the webtop location.
     */
	public String getWebtopAbsoluteBase() {
		// Computed once and cached, so later calls ignore any change of document base.
		if ( m_webtopAbsoluteBase != null) return m_webtopAbsoluteBase;
		URL docBase = getDocumentBase();
		String docFile = docBase.getFile();
		int docIndex = docFile.indexOf('?');
		int lastSlashIndex = 0;
		// A '?' limits the slash search to the path. For example, "/webtop/login.html?x=a/b" gives
		// "/webtop/" rather than a path cut inside the query.
		if ( docIndex > 0 ) {
			lastSlashIndex = docFile.lastIndexOf('/',docIndex);
		}
		else {
			lastSlashIndex = docFile.lastIndexOf('/');
		}
		String webTopBasePath = docFile.substring(0, lastSlashIndex);
		webTopBasePath += "/";
		String host = docBase.getHost();
		int port = docBase.getPort();
		m_webtopAbsoluteBase = docBase.getProtocol() + "://" + host +
											( port == -1 ? "" : ":" + port ) +
											webTopBasePath;
		return m_webtopAbsoluteBase;
	}
	
    private TimerThread m_thread;
    public void start() {
		// A new thread is created and started only when none is running, since a Thread
		// cannot be started twice.
		if ( m_thread == null || !m_thread.isAlive() ) {
			TimerThread.TimerListener listener = new TimerThread.TimerListener() {
				public void tick() {
					sendKeepAliveRequest();
				}
			};
			// Interval in seconds; TimerThread multiplies it by 1000.
			m_thread = new TimerThread("WebTop Keep-alive Timer", listener, 15 ); // seconds
			m_thread.start();
		}
    }

    /**
     * To start tracing the server response.
     * @param message the String that is printed.
     */
    public final void traceStart(String message) {
	m_tracer.traceStart(message);
    }

	/**
	 * To load the resources.
	 * @param language resources language as a string.
	 */
	private Resource m_resource;
	public void loadResources(String language) {	 
		m_resource = new Resource();
		// Resources load from the webtop base, so the applet document base must be available at
		// this point.
		m_resource.setBasePath(getWebtopAbsoluteBase());
		m_resource.setLocalResources(false);
	 
		m_resource.setLanguage(language);
		m_resource.setResourceName("webtop", "scripts/language/");
    }

    private CommLib m_commLib;
    /**
     * To initialize the tracer and the communication library.
     */
    public void init() {
	    // The tracer is fetched first so that the init message below can be written.
	    m_tracer = Tracer.getInstance();
	    m_tracer.trace("Initializing LoginApplet...");
	    m_commLib = new CommLib(this);
    }


    /**
     * To create an XML document based on the given input string.
     * @param xml the input string.
     * @return an instance of the XML document.
     */
    public XMLDocument createXMLDocument(String xml) {
	    // track time
	    m_tracer.trace("Parsing XML (size=" + xml.length() + ")...");
	    long start = System.currentTimeMillis();
	    XMLDocument xmlDoc = new XMLDocument(xml);
	    long end = System.currentTimeMillis();
	    m_tracer.trace("done (time=" + (end-start) + " ms)\n");

	    // verbose trace
	    if ( m_tracer.isEnabled() ) {
	        String xmlStr = xmlDoc.toString();
	        m_tracer.trace(xmlStr);
	    }
	    return xmlDoc;
    }

}
