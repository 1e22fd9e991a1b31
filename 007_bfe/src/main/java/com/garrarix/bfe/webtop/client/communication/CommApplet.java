package com.garrarix.bfe.webtop.client.communication;

import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.applet.Applet;

/**
 * The CommApplet class provides the communication for the WebTop Client.
 * This applet can be instantiated from JavaScript using the regular form:
 * <applet name="..." id="..." code="...">
 * </applet>
 */


public class CommApplet extends Applet {

    /**
     * Stays null until the browser calls init, so createRequest must not be used before init has
     * run.
     */
    private CommLib m_commLib = null;

    public Request createRequest(String service) {
	return new Request(m_commLib, service);
    }

    public Request createRequest(String service, String target) {
	return new Request(m_commLib, service, target);
    }

    /**
     * To initialize the communication library of this applet.
     */
    public void init() {
	// CommLib reads the document base and code base, which an applet can only supply once it is
	// initialized.
	m_commLib = new CommLib(this);
    }

    /**
     * To create a new XML document.
     * @param s a string containing the XML text.
     * @return The XMLDocument instance.
     */
    public XMLDocument createXMLDocument(String s) {
	return new XMLDocument(s);
    }

}
