/*
 * Sends a report file stored on the server to the browser as HTML. handleDoGet reads the file path
 * from the "report" request parameter and gets the session's B3 connection. It then calls
 * tc.get.uni.file with that path and writes the text of the first child of the "xmlParent" output
 * element to the response. A missing parameter gives a 400 response, and connection or call
 * failures become WebTopException.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class ReportServlet extends WebTopServlet {

    private static final Category LOG = Category.getInstance(ReportServlet.class);

    public void handleDoGet(HttpServletRequest request, HttpServletResponse response)
                               throws ServletException, IOException {
        String reportFilePath = request.getParameter("report");
        // The 400 response is sent before any session or connection work, with no body.
        if (reportFilePath == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        B3Connection b3Connection = null;
        
        try {
            // getSession(false) never creates a session, so a request without one passes null to
            // the connection manager.
            b3Connection = getConnection(request.getSession(false));
        } catch(WebTopException wtEx) {
            throw wtEx;
        }
        // retrieve the report file contents using a tc call       
        BaanDLLCall ddl_tcc = b3Connection.createDLLCall("ottstptcintdll", "tc.get.uni.file", null);
        // The path length goes out as a decimal string, so "/r/a.html" is sent with length "9".
        ddl_tcc.addPrimitiveParameter("serverFileName", "in", "string", reportFilePath.length() + "", reportFilePath);
        ddl_tcc.addXMLOutputParameter("xmlParent");
            
        String fieldSnippet = null;
        try {       
            ddl_tcc.execute();
        } catch(B3Exception b3ex) {
            LOG.error("Exception", b3ex);
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", b3ex.getMessage(), b3ex);
        }
        try {
            // A missing output element or a missing child both throw here and are reported as a
            // fatal internal error.
            fieldSnippet = ddl_tcc.getXMLOutputParameter("xmlParent").getFirstChild().getNodeValue();
        } catch(Exception ex) {
            LOG.warn("Baan DLL call (getFormFieldData) doesn't return the expected structure");
            LOG.info("[B3] (connId=" + b3Connection.toString() + ") Error in returned xml structure from ERPDataServlet.getFormFieldData()");
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", ex.getMessage(), ex);
        }
        
        // write the output to the HttpServletResponse
        response.setContentType("text/html; charset=utf-8");
        // The content type is set just before this call so the writer returned here uses UTF-8;
        // setting the charset after getWriter would not change the writer's encoding.
        PrintWriter p_out = response.getWriter();
        p_out.println(fieldSnippet);
        p_out.close();
    }
            
    private B3Connection getConnection(HttpSession session) throws WebTopException {
        B3Connection b3Connection = null;
        try {
            return B3ConnectionManagerForHttp.getConnection(session);
        }
        catch (B3Exception b3ex) {
            LOG.error("Exception", b3ex);
            // Only this exact message becomes the user-facing password error; every other B3
            // failure passes its own message on as a fatal internal error.
            if ("Username or password incorrect".equals(b3ex.getMessage())) {
                throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "asm.password", b3ex);
            }
            else {
                // a B3 service exception occurred: so return the error message for the browser
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", b3ex.getMessage(), b3ex);
            }
        }       
    }    
}
