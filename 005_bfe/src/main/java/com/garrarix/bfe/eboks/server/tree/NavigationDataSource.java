package com.garrarix.bfe.eboks.server.tree;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.ResourceManager;
import com.garrarix.bfe.webtop.util.StringUtil;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Implements the data source for the navigator: parses the TOC file and caches the
* resulting tree of NavigationNodes by ID. "Book" elements become folders, "Entry"
* elements become leaves. Documents listed in toc/docFiles.dat are added below an
* extra "documents" node.
*/
public class NavigationDataSource
{
    private static Category m_LOG = Category.getInstance(NavigationDataSource.class);

    private Element m_rootNode = null; // Root element of the parsed TOC file.
    private NavigationNode m_navRootNode = null; // Root node of the navigator.
    /**
     * Every cached node also gets a child list, empty for leaves, because getChildNodes throws for
     * unknown IDs and NavigationNode.hasChildren calls it for every node.
     */
    private Hashtable m_childNodesHash = new Hashtable(); // Child nodes per node ID.
    private Hashtable m_nodesByIDHash = new Hashtable(); // Nodes per node ID.

    private String m_tocFilePath;// Path of the TOC file.
    private String m_backend;// Backend of the TOC file.
    private String m_version;// Version of the TOC file.
    private String m_lc;// Language of the TOC file.

    public static final String EBOKS_ROOT_NODE_ID = "_ROOTNODE";

    public void stop()
    {
    }

    /**
     * Creates the data source and builds the tree.
     * @param backendName    The backend.
     * @param backendVersion The given backend version of this document.
     * @param language 	The current language.
     * @param tocFullPath    The full path of the TOC file.
    */
    public NavigationDataSource(
            String backendName,
            String backendVersion,
            String language,
            String tocFullPath)
    {
        m_backend = backendName;
        m_version = backendVersion;
        m_lc = language;
        m_tocFilePath = tocFullPath;

        // The tree is built at once, so parse errors surface from the constructor.
        start();
    }

    /**
    * @return Returns String[], where [0] = backend name and [1] = the version for a given node-id/url.
     * Null if not specified.
     */
    public static String[] getBackendAndVersionOfNode(
            String nodeID)
    {
        if (GeneralUtil.containsBackendAndVersion(nodeID))
        {
            String[] strs = new String[2];
            strs[0] = GeneralUtil.getIncludedBackend(nodeID);
            strs[1] = GeneralUtil.getIncludedVersion(nodeID);
            return strs;
        }
        return null;
    }

    /**
    * Parses the TOC file and keeps its root element.
    * @param filename The TOC file to parse.
     */
    private void parseTOCFile(
            String filename)
    {

        DOMParser parser = new DOMParser();
        org.w3c.dom.Node firstNode = null;
        try
        {
            parser.parse(filename);
            firstNode = ((NonValidatingDOMParser) parser).getDocument().getDocumentElement();
            if (firstNode != null)
            {
                m_rootNode = (Element) firstNode;
            }
        }
        catch (Throwable tr)
        {
            // Every parse failure surfaces as a fatal EBoksException.
            throw new EBoksException("eboks.error.fatal", "Cannot parse eboks toc-file: " + filename, tr);
        }

        if (m_rootNode == null)
            throw new EBoksException("eboks.error.fatal", "Failed to find ERP onlinehelp root node after parsing the TOC file: " + filename);
    }

    /**
    * Returns an Enumeration of the child Nodes of a certain node. 
      * @param nodeID    The ID of the node.
    * @result An Enumeration object containing NavigationNode-objects.
      */
    public Enumeration getChildNodes(
            String nodeID)
    {
        Vector childnodes = (Vector) m_childNodesHash.get(nodeID);
        if (childnodes == null)
        {
            childnodes = (Vector) m_childNodesHash.get(nodeID);
            if (childnodes == null)
            {
                // Unknown IDs throw instead of giving an empty enumeration.
                throw new EBoksException("eboks.error.fatal", "Unknown node id: " + nodeID);
            }
        }
        return childnodes.elements();
    }

    /**
     * Reads the documents listed in toc/docFiles.dat and caches them as nodes below
     * a common documents node under the root node.
     */
    private void cacheAllDocumentNodes() throws IOException
    {
        java.util.Properties docfiles = new Properties();
        InputStream stream = null;
        try
        {
            // Replaces "ohmenu.xml" in the TOC path, so ".../en/ohmenu.xml" becomes
            // ".../en/toc/docFiles.dat". A missing file throws FileNotFoundException, and then no
            // documents node is created.
            stream = new FileInputStream(StringUtil.replace(m_tocFilePath, "ohmenu.xml", "toc" + File.separatorChar + "docFiles.dat"));
        }
        catch (IOException ioe)
        {
            // Not a problem, there may be no documents.
        }

        if (stream != null)
        {

            try
            {
            docfiles.load(stream);

            String rootnode_id = getNodeID(EBOKS_ROOT_NODE_ID, true);
            NavigationNode parentNode = null;

            // Only the keys are used, and their order follows the Properties hash, not the file.
            Enumeration keys = docfiles.keys();
            while (keys.hasMoreElements())
            {
                // Create the common documents node once.
                if (parentNode == null)
                {
                    String path2 = ResourceManager.getMessage(LanguageToLCConverter.getLanguage(m_lc), "eboks.documents");
                    String path = GeneralUtil.includeBackendAndVersion("uploaded_docs", m_backend, m_version);

                    parentNode = new NavigationNode(this, m_navRootNode, path2, path, "", "eboks");

                    m_nodesByIDHash.put(path, parentNode);
                    m_childNodesHash.put(path, new Vector());
                    ((Vector) m_childNodesHash.get(rootnode_id)).addElement(parentNode);

                }

                String prop = (String) keys.nextElement();
                // Keys have the form "/backend/path". With backend "baanerp", the 9 characters of
                // "/baanerp/" are cut, so "/baanerp/manuals/a.pdf" gives "manuals/a.pdf". A
                // shorter key throws, and init reports it as a fatal error.
                String filename = prop.substring(m_backend.length() + 2, prop.length());
                GeneralUtil.includeBackendAndVersion(prop, m_backend, m_version);

                Vector parts = StringUtil.split(filename, '/');

                NavigationNode parent = parentNode;
                String originalID = "/" + m_backend + "/";
                GeneralUtil.includeBackendAndVersion(originalID, m_backend, m_version);

                // Create a node for each part of the path.
                Enumeration enumParts = parts.elements();
                while (enumParts.hasMoreElements())
                {

                    String part = (String) enumParts.nextElement();
                    // The ID grows per part, for example "/baanerp/manuals/" for the folder and
                    // then "/baanerp/manuals/a.pdf" for the document. Only folders end with '/'.
                    originalID += part;

                    // Folders end with a slash.
                    if (enumParts.hasMoreElements())
                    {
                        originalID += '/';
                    }

                    String absolute = GeneralUtil.includeBackendAndVersion(originalID, m_backend, m_version);

                    NavigationNode child = null;
                    // Existing folders are reused, so documents sharing a path share their folder
                    // nodes.
                    if (m_nodesByIDHash.containsKey(absolute) && enumParts.hasMoreElements())
                    {
                        child = (NavigationNode) m_nodesByIDHash.get(absolute);
                    }
                    else
                    {
                        // Only the document itself gets an action.
                        String action = "";
                        if (enumParts.hasMoreElements() == false)
                        {
                            action = absolute;
                        }
                        child = new NavigationNode(this, parent, part, absolute, action, "eboks");
                        m_nodesByIDHash.put(absolute, child);

                        m_childNodesHash.put(absolute, new Vector());

                        // Add child to its parent.
                        String id = parent.getID();
                        Vector childNodes = (Vector) m_childNodesHash.get(id);
                        if (enumParts.hasMoreElements())
                        {
                            childNodes.addElement(child);
                        }
                        else
                        {
                            // Documents are inserted at the front.
                            childNodes.insertElementAt(child, 0);
                        }
                    }
                    parent = child;
                }

            }
            }
            finally
            {
                stream.close();
            }
        }
    }

    /**
     * Get the proper node id.
     * @param nodeID The nodeID to format.
     * @param withBackendAndVersion Whether backend and version are included in the ID.
     */
    private String getNodeID(
            String nodeID,
            boolean withBackendAndVersion)
    {
        if (withBackendAndVersion)
        {
            return GeneralUtil.includeBackendAndVersion(nodeID, m_backend, m_version);
        }
        return nodeID;
    }
    
    /**
     * Get the version of this online help.
     * @return version.
     */
    public String getVersion()
    {
        return m_version;
    }  
    
   
                 
    /**
     * Test Main method.
     * Prints the contents of the parsed tree to output.
     * param arg
    */
    public static void main(
        String arg[])
    {
        NavigationDataSource dataSource = new NavigationDataSource("testcontent_without_index", "1.0", "en", "c:\\test\\help\\testcontent_without_index\\1.0\\en\\ohmenu.xml");
        NavigationDataSource.print(dataSource, dataSource.getRootNodes(), "");
    }
    
    /**
     * 
     * @return backend
     */
    public String getBackend()
    {
        return m_backend;
    }

    /**
    * Starts the data source.
      */
    public synchronized void start()
    {
        // Clearing the root element forces init to parse the file again.
        m_rootNode = null;
        m_childNodesHash.clear();
        m_nodesByIDHash.clear();

        // Rebuild the tree.
        init();
    }

    /**
    * Retrieve the starting node(s) from which other nodes can be found.
      */
    public Enumeration getRootNodes()
    {
        Vector nodes = new Vector();
        nodes.addElement(m_navRootNode);
        return nodes.elements();
    }

    /**
    * Returns true if the nodeID *can* have children.
      * @param   nodeID    The ID of the node.
      */
    public static boolean canHaveChildNodes(
            String nodeID)
    {
        // Look for backend and version.
        return (GeneralUtil.containsBackendAndVersion(nodeID));
    }

    /**
    * Gets the IDs of the parent nodes of a node, starting with the root ID.
    * @result     String[] containing the parent IDs of the node.
      */
    public String[] getIDsOfParentsStartingWithRootID(
            String nodeID)
    {
        NavigationNode node = (NavigationNode) m_nodesByIDHash.get(nodeID);

        if (node == null)
        {
            node = (NavigationNode) m_nodesByIDHash.get(nodeID);
            if (node == null)
            {
                throw new EBoksException("eboks.error.couldnotlocate", "Unknown node id: " + nodeID);
            }
        }

        Vector path = new Vector();

        if (node != null)
        {
            // The root node has no parent.
            while (node.getParent() != null)
            {
                path.insertElementAt(node.getParent().getID(), 0);
                node = node.getParent();
            }
        }

        String[] parents = new String[path.size()];
        path.copyInto(parents);

        return parents;
    }

    /**
    * Parses the TOC file and builds the tree of navigation nodes.
      */
    private void init()
    {
        // Do not reparse unless actually invalidated.
        if (m_rootNode == null)
        {
            parseTOCFile(m_tocFilePath);

            try
            {
                // The root label comes from the "Title" attribute of the document element.
                m_navRootNode = new NavigationNode(this, null, m_rootNode.getAttribute("Title"), getNodeID(EBOKS_ROOT_NODE_ID, true), "", "eboks");

                // Counter used to generate the IDs of the books.
                FileUtil.InOutString bookCount = new FileUtil.InOutString("1");

                // Must run before cacheAllDocumentNodes, which appends the documents node to the
                // child list this call registers for the root ID.
                cacheChildrenOfNodeRecursive(m_rootNode, m_navRootNode, bookCount);

                // Get and cache all document nodes as well.
                cacheAllDocumentNodes();
            }
            catch (Throwable tr)
            {
                throw new EBoksException("eboks.error.fatal", "Cannot create and store tree nodes", tr);
            }
        }
    }

    /**
    * Recursively prints the tree, for debugging.
    * @param dataSource      The datasource being traversed.
    * @param e               The nodes at this level.
    * @param indent          The current indentation.
      */
    private static void print(
            NavigationDataSource dataSource,
            Enumeration e,
            String indent)
    {
        while (e.hasMoreElements())
        {
            NavigationNode section = (NavigationNode) e.nextElement();
            System.out.println(indent + section.getLabel() + " (" + section.getID() + ")");
            print(dataSource, dataSource.getChildNodes(section.getID()), indent + "   ");
        }
    }
    /**
    * Creates navigation nodes for the "Entry" and "Book" children of an XML element, recursively,
    * and caches them by ID.
    * @param branch      The XML element.
    * @param node        The navigation node for the XML element.
    * @param bookCounter Counter used to generate the IDs of the books.
      */
    private void cacheChildrenOfNodeRecursive(
            Element branch,
            NavigationNode node,
            FileUtil.InOutString bookCounter)
    {
        String id = node.getID();

        Vector vec = new Vector();
        NodeList nodes = branch.getChildNodes();
        for (int i = 0, n = nodes.getLength(); i < n; i++)
        {
            Node xmlNode = nodes.item(i);
            if (xmlNode instanceof Element)
            {
                Element entryNode = (Element) xmlNode;

                // Element names match case-insensitively, but the attribute names "ID", "Type" and
                // "Title" are case-sensitive.
                String nodeName = entryNode.getNodeName().toLowerCase();

                String attributeID = null;
                String attributeLabel = null;
                String application = "eboks";
                String action = "";

                if (nodeName.equals("entry"))
                {
                    attributeID = entryNode.getAttribute("ID");
                    if ("".equals(attributeID))
                    {
                        attributeID = null;
                    }

                    String type = entryNode.getAttribute("Type");
                    if (type != null && type.equals("wwwlink"))
                    {
                        // Web links keep their ID without backend and version (see below), so the
                        // ID stays the link used as the action.
                        application = "internet";
                    }
                    else
                    {
                        application = "eboks";
                    }
                    // The label is the text content of the entry.
                    Node firstSub = entryNode.getFirstChild();
                    // An entry without a child node gets no label and is skipped together with its
                    // subtree.
                    if (firstSub != null && firstSub.getNodeValue() != null)
                    {
                        attributeLabel = GeneralUtil.fix(firstSub.getNodeValue().trim());
                    }

                    action = attributeID;
                }
                else if (nodeName.equals("book"))
                {
                    attributeLabel = entryNode.getAttribute("Title");
                    // Generated ID.
                    attributeID = "Book" + bookCounter.getString();
                    int count = Integer.parseInt(bookCounter.getString());
                    bookCounter.setString("" + (++count)); // Increase counter.
                }

                // Exclude everything that doesn't have an ID and a label.
                if (attributeID != null && attributeLabel != null)
                {
                    // Backend and version are added to every ID except web links.
                    attributeID = getNodeID(attributeID, !application.equals("internet"));

                    // Books get an empty action. Other nodes use their final ID.
                    if (nodeName.equals("book") == false)
                    {
                        action = attributeID;
                    }

                    NavigationNode child = new NavigationNode(this, node, attributeLabel, attributeID, action, application);

                    vec.addElement(child);

                    cacheChildrenOfNodeRecursive(entryNode, child, bookCounter);
                }
            }
        }

        // An ID reached twice keeps its first child list and node. The later ones are only logged.
        if (m_childNodesHash.containsKey(id) == false)
        {
            m_childNodesHash.put(id, vec);
        }
        else
        {
            m_LOG.error("duplicate id: " + id);
        }

        if (m_nodesByIDHash.containsKey(id) == false)
        {
            m_nodesByIDHash.put(id, node);
        }
    }

}
