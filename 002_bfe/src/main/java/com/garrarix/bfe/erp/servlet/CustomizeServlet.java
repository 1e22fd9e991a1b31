package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.util.DOMConverter;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/**
 * The <code>CustomizeServlet</code> is a servlet that serves as the entry point
 * for customizing the UI.
 */
public class CustomizeServlet extends WebTopServlet {
    private static final Category LOG = Category.getInstance(CustomizeServlet.customizeServletClass == null ? (CustomizeServlet.customizeServletClass = classForName("com.garrarix.bfe.erp.servlet.CustomizeServlet")) : CustomizeServlet.customizeServletClass);
    private static Class customizeServletClass;

    public void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        final HttpSession httpSession = request.getSession(false);

        // get the variables
        final String method = request.getParameter("method");
        final String sessionCode = request.getParameter("sessionCode");
        final String sessionMode = request.getParameter("sessionMode");
        final String sessionIndex = request.getParameter("sessionIndex");
        final String sessionCustomization = request.getParameter("sessionCustomization");
        B3Connection b3Connection = null;

        // get the user
        try {
            b3Connection = B3ConnectionManagerForHttp.getConnection(httpSession);
        }
        catch (B3Exception be3) {
            LOG.error("B3Connection unavailable", be3);
            throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "erp.customize.b3connection.broken", be3);
        }
        final String userName = b3Connection.getConnectionData().getUserName();
        final String company = b3Connection.getConnectionData().getValue("company.number");

        // depending on the method
        if ("save".equals(method)) {
            // save customizations
            this.saveCustomization(userName, sessionCode, sessionMode, sessionIndex, sessionCustomization, b3Connection);
        }
        else if ("remove".equals(method)) {
            // remove customizations
            this.removeCustomization(userName, sessionCode, sessionMode, sessionIndex, sessionCustomization, b3Connection);
        }
        else if ("load".equals(method)) {
            // load customizations
            String response_ = this.loadCustomization(userName, sessionCode, sessionMode, sessionIndex, b3Connection, company);

            // send the response
            final WebTopResponse webTopResponse = new WebTopResponse();
            webTopResponse.setArg("sessionCustomization", response_);
            webTopResponse.send(response);
        }
    }

    /**
     * Load all the backend customizations (OO for the record sets e.g.)
     *
     * @param userName             The user name
     * @param sessionCode          The session code
     * @param sessionMode          The session mode
     * @param sessionIndex         The record set
     * @param b3Connection         the b3Connection to talk to the backend
     * @param company              The company to load the customizations for
     * @return the customization to apply
     * @exception IOException when something goes wrong in the conversion
     */
    private String loadCustomization(final String userName, final String sessionCode, final String sessionMode, final String sessionIndex, B3Connection b3Connection, String company) throws IOException {
        final BaanDLLCall bdc = b3Connection.createDLLCall("ottstpcuintdll", "loadcustomizations", null);

        // create the XML to pass on
        final B3Element elem = new B3Element("SESSION");
        elem.setAttribute("USER", userName);
        elem.setAttribute("CODE", sessionCode);
        elem.setAttribute("MODE", sessionMode);
        elem.setAttribute("INDEX", sessionIndex);
        elem.setAttribute("COMPANY", company);
        bdc.addXMLParameter(elem, "in");
        bdc.addXMLOutputParameter("callresult");

        LOG.debug("Calling loadCustomizations with node: " + DOMConverter.convertNodeToString(elem));
        try {
            bdc.execute();
        }
        catch (B3Exception be3) {
            LOG.error("Error executing 'loadcustomizations'", be3);
            throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "erp.customize.load.failed", be3);
        }

        // convert the XML in the output parameter to a String
        final String customization = DOMConverter.convertNodeToString(bdc.getXMLOutputParameter("callresult").getFirstChild());
        LOG.debug("Result of loadCustomizations: " + customization);

        return customization;
    }

    /**
     * Replacement of Class.forName called from within a static initialiser for
     * a static field.
     */
    private static Class classForName(String className) {
    	try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    /**
     * Save all the backend customizations (OO for the record sets e.g.)
     *
     * @param userName             The user name
     * @param sessionCode          The session code
     * @param sessionMode          The session mode
     * @param sessionIndex         The record set
     * @param sessionCustomization The customization to save
     * @param b3Connection         the b3Connection to talk to the backend
     * @exception IOException when something goes wrong in the conversion
     */
    private void saveCustomization(final String userName, final String sessionCode, final String sessionMode, final String sessionIndex, final String sessionCustomization, B3Connection b3Connection) throws IOException {
        final BaanDLLCall bdc = b3Connection.createDLLCall("ottstpcuintdll", "savecustomizations", null);

        // create the XML to pass on
        final B3Element elem = B3Element.createFromString(sessionCustomization);
        elem.setAttribute("LEVEL", "USER");
        elem.setAttribute("USER", userName);
        elem.setAttribute("CODE", sessionCode);
        elem.setAttribute("MODE", sessionMode);
        elem.setAttribute("INDEX", sessionIndex);
        bdc.addXMLParameter(elem, "in");
        bdc.addXMLOutputParameter("callresult");

        LOG.debug("Calling saveCustomizations with node: " + DOMConverter.convertNodeToString(elem));
        try {
            bdc.execute();
        }
        catch (B3Exception be3) {
            LOG.error("Error executing 'savecustomizations'", be3);
            throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "erp.customize.save.failed", be3);
        }

        // log the result
        final Node callResult = bdc.getXMLOutputParameter("callresult");
        LOG.debug("Result of saveCustomizations: " + DOMConverter.convertNodeToString(callResult));
    }

    /**
     * Remove all the backend customizations (OO for the record sets e.g.)
     *
     * @param userName             The user name
     * @param sessionCode          The session code
     * @param sessionMode          The session mode
     * @param sessionIndex         The record set
     * @param sessionCustomization The customization to remove
     * @param b3Connection         the b3Connection to talk to the backend
     * @exception IOException when something goes wrong in the conversion
     */
    private void removeCustomization(final String userName, final String sessionCode, final String sessionMode, final String sessionIndex, final String sessionCustomization, B3Connection b3Connection) throws IOException {
        final BaanDLLCall bdc = b3Connection.createDLLCall("ottstpcuintdll", "removecustomizations", null);

        // create the XML to pass on
        final B3Element elem = B3Element.createFromString(sessionCustomization);
        elem.setAttribute("LEVEL", "USER");
        elem.setAttribute("USER", userName);
        elem.setAttribute("CODE", sessionCode);
        elem.setAttribute("MODE", sessionMode);
        elem.setAttribute("INDEX", sessionIndex);
        bdc.addXMLParameter(elem, "in");
        bdc.addXMLOutputParameter("callresult");

        LOG.debug("Calling removeCustomizations with node: " + DOMConverter.convertNodeToString(elem));
        try {
            bdc.execute();
        }
        catch (B3Exception be3) {
            LOG.error("Error executing 'removecustomizations'", be3);
            throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "erp.customize.remove.failed", be3);
        }

        // log the result

        final Node callResult = bdc.getXMLOutputParameter("callresult");
        LOG.debug("Result of removeCustomizations: " + DOMConverter.convertNodeToString(callResult));
    }
}
