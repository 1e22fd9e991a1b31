package com.garrarix.bfe.dem.servlet.help;

import com.garrarix.bfe.dem.server.navigation.NavigationDataSource;
import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.servlet.AbstractNavigationServlet;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class NavigationServlet extends AbstractNavigationServlet {
    private static Category LOG = Category.getInstance(NavigationServlet.class);
    /**
     * Uses the one instance returned by getInstance for every request.
     */
    private NavigationDataSource m_datasource = NavigationDataSource.getInstance();
    
    /**
     * method which returns an Enumeration from tuples. The attributes in these tuples
     * will be used for each node in the navigation tree
     */
    public Enumeration getChildNodes(String parentid,HttpSession sess, HttpServletRequest request) throws WebTopException {
        // Each call fetches the connection tied to the caller's HTTP session.
        B3Connection b3con = getB3Connection(sess);
        return m_datasource.getHelpChildNodes(parentid, b3con);
    }

    /**
     * method which returns an Enumeration from tuples. The attributes in these tuples
     * will be used for each root node in the navigation tree
     */
    public Enumeration getRootNodes(HttpSession sess, HttpServletRequest request) throws WebTopException {
        B3Connection b3con = getB3Connection(sess);
        return m_datasource.getHelpRootNodes(b3con);
    }

    /**
     * get a B3Connection using the B3ConnectionManagerForHttp
     */
    protected B3Connection getB3Connection(HttpSession session) {
        B3Connection con = null;
        try {
            con = B3ConnectionManagerForHttp.getConnection(session);
        } catch (B3Exception e) {
			LOG.error("NavigationServlet could not obtain B3Connection from http session",e);
			if("Username or password incorrect".equals(e.getMessage())) {
				throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "asm.password",e);
			} else {	
				throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
					"error.internal", "Exception (" + e.getClass().getName()
							+ ") while executing BaanDLL call: "
							+ e.toString());
				}
        }
        return con;
    }

}
