/*
 * Serves the table of contents to web clients by merging navigation trees from data sources held
 * in one lazily built, class-wide container. Each public entry point calls staticInit before the
 * static helpers read that container. Root nodes come from every language directory for the
 * request's language code, and child nodes come from the source chosen by the backend and version
 * encoded in the parent's ID. Two extra methods return the ancestor IDs of the node named by the
 * "node" request parameter, either as xml or as a comma separated string. The static print writes
 * the first two tree levels in English to a stream and is used by TestServlet.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.DataSourceContainer;
import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.NavigationDataSourceCreator;
import com.garrarix.bfe.eboks.server.tree.NavigationDataSource;
import com.garrarix.bfe.eboks.server.tree.NavigationNode;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.servlet.AbstractNavigationServlet;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This servlet presents to a client the eboks table of contents.
 */
public class NavigationServlet extends AbstractNavigationServlet {

    /**
     * Shared by all instances and the static helpers; it is null until staticInit runs, so every
     * path that reads it goes through a caller of staticInit.
     */
    private static DataSourceContainer  m_container = null;
    /**
     * Read and set only inside the synchronized staticInit, so the container is built once per
     * loaded class.
     */
    private static boolean              m_initialized = false;
    
    /**
      * Handles the extra methods listed in getAdditionalMethods: both return the IDs of the
      * parents of the requested node, either as xml or as a comma separated string.
      */
    protected void handleAdditionalMethod(String method, HttpServletRequest request, WebTopResponse response) {
        // Must come before dispatch because getIDsOfParents looks up its source in m_container.
        staticInit();
        if (method.equals("getIDsOfParents")){
            String[] ids = getIDsOfParents(request);
            StringBuffer sb = new StringBuffer();
            sb.append("<NodeIDs>");
            // Example: ids {"a","b"} give <NodeIDs><ID>a</ID><ID>b</ID></NodeIDs>; the IDs are
            // appended as they are.
            for (int i=0; i<ids.length; i++){
                sb.append("<ID>");
                sb.append(ids[i]);
                sb.append("</ID>");
            }
            sb.append("</NodeIDs>");
            response.setArg("parentIDs",sb.toString());
        } else if (method.equals("getIDsOfParentsAsCommaSeparatedString")){
            String[] ids = getIDsOfParents(request);
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<ids.length; i++){
                sb.append(ids[i]);
                // A comma follows every element but the last, so {"a","b","c"} gives "a,b,c" and
                // an empty array gives "".
                if (i != ids.length-1){
                    sb.append(',');
                }
            }
            response.setArg("parentIDs",sb.toString());
        } else {
            // Any name other than the two above is rejected with a fatal error.
            throw new EBoksException("eboks.error.fatal", "Cannot execute method: " + method);
        }
    }

    /**
     * These strings must match the comparisons in handleAdditionalMethod exactly.
     */
    protected String[] getAdditionalMethods(){
        return new String[] {"getIDsOfParents","getIDsOfParentsAsCommaSeparatedString"};
    }

    public Enumeration getChildNodes(String id, HttpSession session, HttpServletRequest request) {
        staticInit();
        String l = WebTopServlet.getLanguageCode(request);
        return getChildNodes(id, l);
    }

    /**
     * IDs that canHaveChildNodes rejects get an empty enumeration without touching the container;
     * otherwise bv[0] (backend) and bv[1] (version) parsed from the ID pick the source for
     * language l.
     */
    private static Enumeration getChildNodes(String id, String l){
        if (NavigationDataSource.canHaveChildNodes(id)){
            String[] bv = NavigationDataSource.getBackendAndVersionOfNode(id);
            NavigationDataSource source = (NavigationDataSource)m_container.getDataSource(bv[0],bv[1],l);
            return source.getChildNodes(id);
        } else {
            return new Vector().elements();
        }
    }
    
    public Enumeration getRootNodes(HttpSession session, HttpServletRequest request) {
        staticInit();
        String l = WebTopServlet.getLanguageCode(request);
        return getRootNodes(l); 
    }

    /**
     * Backend and version come from GeneralUtil here, not from NavigationDataSource as in the
     * child lookup.
     */
    private NavigationDataSource getNavigationSource(String id, String l){
        String backend = GeneralUtil.getIncludedBackend(id);
        String version = GeneralUtil.getIncludedVersion(id);
        return (NavigationDataSource)m_container.getDataSource(backend,version,l);
    }
    
    /**
     * Concatenates the root nodes of every language directory for l, in the order FileUtil returns
     * the directories; each directory's backend and version select its source.
     */
    private static Enumeration getRootNodes(String l){
        Vector result = new Vector();
        String[] lcDirs = FileUtil.getLCDirectories(l);
        for (int i=0; i<lcDirs.length; i++){
            String lcDir = lcDirs[i];
            String backend = FileUtil.getBackend(lcDir);
            String version = FileUtil.getVersion(lcDir);
            NavigationDataSource source = (NavigationDataSource)m_container.getDataSource(backend,version,l);
            Enumeration e = source.getRootNodes();
            while (e.hasMoreElements()){
                result.addElement((NavigationNode)e.nextElement());
            }
        }
        return result.elements();
    }
    
    private String[] getIDsOfParents(HttpServletRequest request){
        String id = (String)request.getParameter("node");
        String l = WebTopServlet.getLanguageCode(request);
        // A missing or empty "node" parameter is reported as a locate error instead of being
        // looked up.
        if (id == null || id.equals("")){
            throw new EBoksException("eboks.error.couldnotlocate", "No node-argument given.");
        } else {
            NavigationDataSource nds = getNavigationSource(id,l);
            return nds.getIDsOfParentsStartingWithRootID(id);
        }
    }

    /**
     * Superclass init, then the shared eboks setup, then the container, so the container exists
     * before the first request arrives.
     */
    public void init(ServletConfig config) throws ServletException{
        super.init(config);
        EBoksServlet.initEBoksServlet(config);
        staticInit();
    }

    /**
     * Synchronized so that concurrent first calls build only one container; the flag is set before
     * create runs, so a create that throws is not attempted again.
     */
    private static synchronized void staticInit(){
        if (!m_initialized){
            m_initialized = true;
            m_container = DataSourceContainer.create(new NavigationDataSourceCreator());
        } 
    }
    
    /**
     * Depth first, three spaces per level. Children are fetched for every node but printed only
     * while level < maxlevel: with maxlevel 1, roots print at level 0, their children at level 1,
     * and nothing deeper.
     */
    private static void print(PrintStream ps, Enumeration e, String l, int level, int maxlevel){
        while (e.hasMoreElements()){
            NavigationNode nn = (NavigationNode)e.nextElement();
            String tab = "";
            for (int i=0; i<level; i++){
                tab += "   ";
            }
            ps.println(tab + nn.getLabel() + "(id:" + nn.getID() + ")");
            Enumeration children = getChildNodes(nn.getID(),l);
            if (level < maxlevel){
                print(ps, children, l, level + 1, maxlevel);
            }
        }
    }
    
    public static void print(PrintStream ps){
        // Language is fixed to "en" and the depth to two levels.
        String l = "en";
        staticInit();

        print(ps, getRootNodes(l), l, 0, 1);
    }
}
