/*
 * Builds the login form for the ERP server and checks a submitted login against it. getLoginDialog
 * produces a DIALOG markup string. Its SELECT offers each environment that getEnvironments finds
 * in the web server properties, and its fields carry the IDs baan.environment, baan.user and
 * baan.password, which validate later reads back from the request. validate accepts the login only
 * when a connection to the chosen environment's bus component opens, and it closes that connection
 * again at once.
 */
package com.garrarix.bfe.servlets.erp;

import com.garrarix.bfe.b3.B3ConnectionData;
import com.garrarix.bfe.b3.B3ConnectionManager;
import com.garrarix.bfe.servlets.AbstractLoginServlet;
import com.garrarix.bfe.util.ResourceManager;
import com.garrarix.bfe.util.WebServerProperties;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class BaanLoginServlet extends AbstractLoginServlet {

	/**
	 * Replaced by a fresh WebServerProperties on every getEnvironments call; if that construction
	 * throws, the previous instance is used, or null on the first call.
	 */
	private WebServerProperties m_serverProperties = null;

	public BaanLoginServlet() {
		super();
	}

	public String getLoginDialog(String langID) {
		String dialogTitle = ResourceManager.getMessage(langID, "erp.login.title");
		String groupTitle = ResourceManager.getMessage(langID, "erp.login.group1");
		String nameTitle = ResourceManager.getMessage(langID, "erp.login.group1.name");
		String passwordTitle = ResourceManager.getMessage(langID, "erp.login.group1.password");
		String environmentTitle = ResourceManager.getMessage(langID, "erp.login.group1.environment");

		String dialog = "<DIALOG NAME='" + dialogTitle + "'>\n";
		dialog += "<GROUP NAME='" + groupTitle + "'>\n";

        // Options carry no VALUE attribute, so the environment name shown is also the value
        // submitted as baan.environment.
        dialog += "<SELECT NAME='" + environmentTitle + "' ID='baan.environment'>";
        Vector environments = getEnvironments();
        for(int i = 0; i < environments.size(); i++){
            String environment = (String) environments.elementAt(i);
            dialog += "<OPTION>" + environment + "</OPTION>";
        }
        dialog += "</SELECT>";

		dialog += "<EDIT NAME='" + nameTitle + "' ID='baan.user' DOMAIN='mandatory' SIZE='15'/>\n";
		dialog += "<PASSWORD NAME='" + passwordTitle + "' ID='baan.password' DOMAIN='mandatory' SIZE='15'/>\n";
		dialog += "</GROUP>\n";
		dialog += "<DOMAINS>\n";
		// Both input fields refer to this domain, which marks them as required.
		dialog += "<DOMAIN ID='mandatory' REQUIRED='YES'/>";
		dialog += "</DOMAINS>\n";
		dialog += "</DIALOG>\n";
		return dialog;
	}

	/**
	 * Synchronized because each call reassigns the shared properties field before reading from it.
	 */
	public synchronized Vector getEnvironments(){
        try { m_serverProperties = new WebServerProperties(); }
        catch(Exception e) { e.printStackTrace(); }

        Vector environments = new Vector();
        if(m_serverProperties != null){
            Enumeration props = m_serverProperties.propertyNames();
            while(props.hasMoreElements()){
                String key = (String) props.nextElement();
                String propertyPrefix = "baanerp.environment.";
                // One environment appears under several keys, e.g.
                // baanerp.environment.prod.buscomponent. The text between the prefix and the next
                // dot, here prod, is taken only once, so the list holds distinct names in property
                // enumeration order.
                if(key.startsWith(propertyPrefix)){
                    int end = key.indexOf('.', propertyPrefix.length());
                    String environment = key.substring(propertyPrefix.length(), end);
                    if (!environments.contains(environment)) {
                        environments.addElement(environment);
                    }
                }
            }
        }
        return environments;
    }

	public String validate(HttpServletRequest req) {
		String name = req.getParameter("baan.user");
		String password = req.getParameter("baan.password");
		String environment = req.getParameter("baan.environment");

		// the user and password must open a connection to the environment's bus component,
		// which is closed again; a missing value or an unknown environment fails too
		B3ConnectionData connectionData = new B3ConnectionData();
		try {
			connectionData = new B3ConnectionData(name, password, new WebServerProperties().getProperty("baanerp.environment." + environment + ".buscomponent"));
			B3ConnectionManager.getConnection(connectionData);
		} catch (Exception e) {
			return null;
		} finally {
			if (connectionData.getID() != null) {
				B3ConnectionManager.closeConnection(connectionData.getID());
			}
		}
		// For user u1 and environment prod the resulting login identity is "u1.prod"; the null
		// returned from the catch block means the login was refused.
		return name + "." + environment;
	}
}
