package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.eboks.client.Backend;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.INodeProvider;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.IMenuProvider;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.ie.GroupBar.Group;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * NavigationWindow. This is a container of navigation tree and
 * is the most left window on the screen. It contains Tree objects
 * that are related to a backend.Which tree to be actually shown is
 * depending on the selected GroupIt.
 */
public class NavigationWindow extends Widget {

    // list of backends with related group
    Hashtable m_backendByGroup = new Hashtable(5);
    // tree hashtable
    Hashtable m_groupById = new Hashtable(5);
    // grouptBar
    GroupBar m_groupBar = null;
    // flag signalling if we are in eboks mode
    public boolean m_inEboksMode = false;
    // eboks backend
    Backend m_eboksBackend;
    // disabled eboks groups
    private Vector m_disabledEBoksGroupIds = new Vector();

    /**
     * Method getId. Reduces a qualified id within the tree to its backend and
     * version qualification (so it can be registered as a content backend within
     * this window)
     *
     * @param in_id input
     *
     * @return String
     */
    protected String getId(String in_id) {
        // Keeps backend and version but with an empty leaf, so all ids of one backend/version give
        // the same group key. Ids without that qualification come back unchanged.
        if (GeneralUtil.containsBackendAndVersion(in_id)) {
            return GeneralUtil.includeBackendAndVersion("",
                GeneralUtil.getIncludedBackend(in_id),
                GeneralUtil.getIncludedVersion(in_id));
        }

        return in_id;
    }


    /**
     * Called when a group has been selected.
     */
    public void onSelectGroup() {
        // set focus on the tree
        getTree().setFocus();
    }


    /**
     * Method getDisabledEBoksGroupIds. Returns a list of group ids of groups, that
     * are in the state DISABLED
     *
     * @return Enumeration
     */
    public Enumeration getDisabledEBoksGroupIds() {
        return m_disabledEBoksGroupIds.elements();
    }


    /**
     * Returns whether the group with the given id is disabled
     *
     * @param in_groupId Group Id
     * @return boolean
     */
    public boolean isDisabledEBoksGroup(String in_groupId) {
        for (Enumeration e = m_disabledEBoksGroupIds.elements();
                e.hasMoreElements();) {
            String groupId = (String) e.nextElement();
            // Compared case-insensitively, while lookups in m_groupById are case-sensitive.
            if (groupId.equalsIgnoreCase(in_groupId))
                return true;
        }

        return false;
    }


    /**
     * Method setOnSelectGroupCommand. Short cut to setting the on group select command, that
     * will be triggered as soon
     * as there is a switch from one group to another.
     *
     * @param in_command Command
     */
    public void setOnSelectGroupCommand(Command in_command) {
        // m_groupBar must already exist, so the constructor calls this only after creating it.
        m_groupBar.setOnSelectGroupCommand(in_command);
    }


    /**
     * Creates the navigational window.
     *
     * @param in_framework IFrameworkChild
     */
    public NavigationWindow(IFrameworkChild in_framework) {
        super(in_framework);

        setClassNamePriorToBuild("navigationFrame");

        // Determine if we run in eboks mode
        m_inEboksMode = getFramework().isInEboksMode();

        // m_inEboksMode and m_eboksBackend must be set before any BackendNodeProvider is created,
        // because the providers read both.
        if (m_inEboksMode) {
            m_eboksBackend = (Backend) getFramework().getBackend("eboks");
        }

        // create the groupbar associated with this window
        m_groupBar = new GroupBar(this);

        // Add backends
        AbstractBackend[] backends = getFramework().getAvailableBackends();

        int nibackends = backends.length;

        // In eboks mode only backends with help nodes get a group, otherwise only those with
        // navigation nodes. Hidden backends never get one.
        for (int ibackend = 0; ibackend < nibackends; ibackend++) {
            // Add the backend node provider by backend
            if ((!m_inEboksMode && backends[ibackend].hasNavigationNodes()) ||
                    (m_inEboksMode &&
                    backends[ibackend].hasNavigationHelpNodes())) {
                // The provider registers its groups into this window from its own constructor, so
                // the instance is not kept here.
                AbstractBackend backend = (AbstractBackend) backends[ibackend];

                // Check if the backend is not hidden
                if (!backend.isHidden()) {
                    // create a nodeprovider for the backend
                    new BackendNodeProvider(this, backend);
                }
            }
        }

        // add command to ensure that the focus is set on the right tree
        setOnSelectGroupCommand(new Command(this, this, "onSelectGroup"));
    } // public NavigationWindow(IFrameworkChild in_framework)


    /**
     * Returns the ids of the disabled eboks groups, each followed by a comma.
     *
     * @return String
     */
    public String getHiddenEBoksBackendsCommaSeparated() {
        // Every id is followed by a comma, the last one too: ids a and b give "a,b,". With no
        // disabled ids the result is an empty string. This value is read back with
        // StringUtil.split at startup.
        String strHiddenBackends = "";

        // Loop through the ids and compose comma separated string (with seperator
        // char , )
        for (Enumeration en = m_disabledEBoksGroupIds.elements();
                en.hasMoreElements();) {
            // Get the key
            String groupId = (String) en.nextElement();

            strHiddenBackends = strHiddenBackends + groupId + ',';
        }

        // return the list that contains all backend ids ... each seperated
        // by a comma
        return strHiddenBackends;
    }


    /**
     * Method getShownEboksBackendsCommaSeparated. Return the content ids of the
     * eboks backend that are not disabled at the moment, each followed by a comma.
     *
     * @return String
     */
    public String getShownEboksBackendsCommaSeparated() {
        String strShownBackends = "";

        // Needs m_eboksBackend, which the constructor only sets in eboks mode; otherwise this
        // throws NullPointerException.
        for (int i = 0; i < m_eboksBackend.getNumberOfContents(); i++) {
            String id = m_eboksBackend.getContentId(i);
            if (!isDisabledEBoksGroup(id))
                strShownBackends += id + ',';
        }

        // return the list that contains all backend ids ... each seperated
        // by a comma
        return strShownBackends;
    }


    /**
     * Method getTag.
     *
     * @return String
     */
    public String getTag() {
        return "DIV";
    }


    /**
     * @see Widget#resize(int,int)
     */
    public void resize(int w, int h) {
        super.resize(w, h);

        // IE5 only resizes the height of the group bar
        if (!BrowserVersion.isIE5()) {
            m_groupBar.resize(w, h);
        } else {
            m_groupBar.resizeHeight(h);
        }
    }


    /**
     * Method getTree.
     *
     * @return Tree
     */
    public Tree getTree() {
        // Every group this window adds holds a Tree, so the cast holds. The result follows the
        // active group, not a particular backend.
        return (Tree) m_groupBar.getContentActiveGroup();
    }


    /**
     * Find the node specified in the path in one of the trees in this window,
     * and select it.
     *
     * @param in_backendID String
     * @param  in_path The path to be applied
     * @param in_bAllRoots boolean
     * @return The tree node that was found
     */
    public TreeNode showNavigationPath(String in_backendID, String in_path,
        boolean in_bAllRoots) {
        Group group = null;
        TreeNode node = null;

        // When in Eboks mode, we have to get
        // the right backend from the path (infuriating)
        if (in_backendID.equals("eboks")) {
            String path = in_path;

            // For eboks the group key is the first comma-separated segment of the path, reduced by
            // getId. The path must contain a comma: without one indexOf gives -1 and substring
            // throws.
            int index = path.indexOf(',');

            String leaf = path.substring(0, index);
            String backend = getId(leaf);

            group = (Group) m_groupById.get(backend);
        } else {
            group = (Group) m_groupById.get(in_backendID);
        }

        if (group != null) {
            // The group is activated before the path is applied because getTree() returns the
            // active group's tree.
            if (group != m_groupBar.getActiveGroup()) {
                m_groupBar.activateGroup(group);
            }

            node = getTree().applyNavigationPath(in_path, in_bAllRoots);
        }

        // null when no group is registered under the id.
        return node;
    }


    /**
     * @see #showNavigationPath(String, String, boolean)
     * @param in_path String
     */
    public TreeNode showNavigationPath(String in_backendID, String in_path) {
        return showNavigationPath(in_backendID, in_path, false);
    }


    /**
     * Method buildInnerHtml.
     * @param in_sbHtml StringBuffer
     */
    public void buildInnerHtml(StringBuffer in_sbHtml) {
        m_groupBar.build(in_sbHtml);
    }


    /**
     * Returns the currently active group's backend
     *
     * @return The backend
     */
    public AbstractBackend getBackendActiveGroup() {
        Group group = m_groupBar.getActiveGroup();

        return (AbstractBackend) m_backendByGroup.get(group);
    }


    /**
     * @see com.garrarix.bfe.webtop.client.widgets.IKeyReceiver#accessKeyPressed()
     */
    public void accessKeyPressed() {
        // On repeated presses the first one moves focus to the tree, and later ones, while it has
        // focus, step to the next group.
        if (isVisible()) {
            if (getTree().hasFocus()) {
                m_groupBar.activateNextGroup();
            } else {
                getTree().setFocus();
            }
        }
    }


    /**
     * Sets the disabled eboks groups
     *
     * @param x_disabledIds Enumeration
     * @param in_persist boolean
     */
    public void disableEBoksGroups(Enumeration x_disabledIds, boolean in_persist) {
        Vector groupIdsToHide = new Vector();

        // The new list replaces the old one completely.
        m_disabledEBoksGroupIds.removeAllElements();

        // retrieve the id from the group
        while (x_disabledIds.hasMoreElements()) {
            // try to find the correct tabpage
            String nodeId = (String) x_disabledIds.nextElement();

            Group group = (Group) m_groupById.get(nodeId);

            // Ids with no registered group are dropped, so they are neither hidden nor saved.
            if (group != null) {
                groupIdsToHide.addElement(group);
                m_disabledEBoksGroupIds.addElement(nodeId);
            }
        }

        // create the best fit array to hide the groups
        Group[] groupsToHide = new Group[groupIdsToHide.size()];
        groupIdsToHide.copyInto(groupsToHide);
        // hideGroups always gets the complete set of groups to hide.
        m_groupBar.hideGroups(groupsToHide);

        // save the hidden state of the backends tabpage
        if (in_persist) {
            // Saved under the same four keys that BackendNodeProvider reads at startup. That call
            // passes false, so the value just read is not written back.
            UserContext userContext = UserContext.getInstance(getFramework()
                                                                  .getCommLib());
            userContext.setWUCValue("eboks", "backends", "hidden",
                "hiddenBackends", getHiddenEBoksBackendsCommaSeparated());
        }
    }


    /**
     * This class provides nodes to a tree using a node provider from a backend and
     * handles some related tasks via the tree such as
     * handling node selection from a menu.
     */
    public class BackendNodeProvider implements INodeProvider, IMenuProvider {
        private AbstractBackend m_backend = null;
        INodeProvider m_nodeProvider = null;

        /**
         * Creates a nodeprovider for one group (i.e one backend)
         * @param in_framework IFrameworkChild
         * @param in_backend AbstractBackend
         */
        public BackendNodeProvider(IFrameworkChild in_framework,
            AbstractBackend in_backend) {
            m_backend = (AbstractBackend) in_backend;

            // if the frw is in eboks mode we are using a differtent tree provider
            m_nodeProvider = (m_inEboksMode)
                ? m_backend.getHelpNodeProvider()
                : m_backend.getNodeProvider();

            // The eboks backend gets one group per root node; any other backend gets a single
            // group.
            boolean bIsEBoksBackend = m_backend.getId().equals("eboks");

            // Each eboks root node becomes its own group whose tree shows that node's children as
            // roots. m_eboksBackend must be set (eboks mode) or addContent throws.
            if (bIsEBoksBackend) {
                // for the eboks backend : for every group, add a group to the
                // grouplist
                TreeNode[] groupNodes = getRootNodes(null);

                // add a group for every backend application (for now, only
                // groups for backends that contains help to display etc)
                for (int i = 0; i < groupNodes.length; i++) {
                    // final so the anonymous node provider can capture it.
                    final TreeNode groupNode = groupNodes[i];

                    Tree tree = new Tree(m_groupBar,
                            new INodeProvider() {
                                public TreeNode[] getRootNodes(Tree in_tree) {
                                    return m_nodeProvider.getChildNodes(groupNode,
                                        in_tree);
                                }


                                public TreeNode[] getChildNodes(
                                    TreeNode in_parentNode, Tree in_tree) {
                                    return m_nodeProvider.getChildNodes(in_parentNode,
                                        in_tree);
                                }


                                public TreeNode createTreeNode(String x_nodeID,
                                    String x_sHtmlPath, String x_sColor,
                                    boolean in_bfolder, String in_sText,
                                    String in_sImageBackRef,
                                    String in_sImageOverRef,
                                    String x_url, String x_sTooltip) {
                                    return null;
                                }


                                public TreeNode createTreeNode(Tree in_tree,
                                    String x_nodeID,
                                    String x_sHtmlPath, String x_sColor,
                                    boolean in_bfolder, String in_sText,
                                    String in_sImageBackRef,
                                    String in_sImageOverRef,
                                    String x_url, String x_sTooltip) {
                                    return null;
                                }
                            });

                    // Eboks group trees do not expand their roots; other backend trees do.
                    initTree(tree, false);

                    // add this tree to the groupbar
                    String sCaption = groupNode.getLabel();
                    // The id is reduced by getId below so showNavigationPath can find the group
                    // from the first path segment.
                    String sGroupId = groupNode.getNodeId();

                    // reduce the group id to its backend and version
                    sGroupId = getId(sGroupId);

                    // register the tree
                    Group group = m_groupBar.addGroup(sCaption, tree);
                    registerGroup(group, m_backend, sGroupId);

                    // also register it as a content of the eboks backend
                    m_eboksBackend.addContent(sGroupId, sCaption);
                }

                // ask the user context for any hidden backends 
                // that he wants to set as hidden !
                UserContext userContext = UserContext.getInstance(getFramework()
                                                                      .getCommLib());
                // Read only after every group is registered, because disableEBoksGroups ignores
                // ids without a group. Passing false keeps the value from being written back.
                String hiddenEboksBackends = userContext.getWUCValue("eboks",
                        "backends", "hidden", "hiddenBackends");

                if (hiddenEboksBackends != null) {
                    // if there are hidden backends, these need to be
                    // hidden at creation
                    Vector t = StringUtil.split(hiddenEboksBackends, ',');
                    disableEBoksGroups(t.elements(), false);
                }
            } else {
                // Non-eboks trees take the window as parent and this provider as node provider.
                // The group id is the backend id unchanged.
                Tree tree = new Tree(NavigationWindow.this, this);

                // initialize the tree
                initTree(tree, true);

                // install and register the tree
                String sCaption = m_backend.getApplicationName();

                Group group = m_groupBar.addGroup(sCaption, tree);
                registerGroup(group, m_backend, m_backend.getId());

                // set content empty notification if we have no content in the
                // erp tree
                if (m_backend.getId().equalsIgnoreCase("erp")) {
                    // Only the erp backend (case-insensitive) gets the empty-folder notification.
                    tree.setFolderEmptyNotification();
                }
            }
        }


        /**
         * Initializes a tree
         *
         * @param out_tree Tree
         * @param in_bExpandRoots boolean
         */
        private void initTree(Tree out_tree, boolean in_bExpandRoots) {
            // set some attributes of the tree
            // make it draggable
            out_tree.setDraggable(true);

            // tell it that the image store keeps its application icons
            out_tree.setImageStoreApplicationIcons(m_backend.getImageStoreApplicationIcons());

            // set its tab index
            out_tree.setTabIndex("5");

            if (in_bExpandRoots)
                out_tree.setExpandRootNodes();

            // add navigationFrame as base class for the tree to make it
            // inherit some of its properties
            out_tree.setClassNamePriorToBuild("navigationFrame");

            // set self to be the menu provider for this tree
            out_tree.setMenuProvider(this);

            out_tree.addOtherAttributesPriorToBuild(NameValuePair.create("width",
                    "100%", "height", "100%"));

            // now, add trees stylesheet
            if (m_backend.ownStyleSheetTree())
                out_tree.addStyle("tree.css", m_backend.getId());
            else
                out_tree.addStyle("tree.css");
        }


        /**
         * @see com.garrarix.bfe.webtop.client.INodeProvider#getChildNodes(TreeNode,Tree)
         */
        public TreeNode[] getChildNodes(TreeNode in_parentNode, Tree in_tree) {
            return m_nodeProvider.getChildNodes(in_parentNode, in_tree);
        }


        /**
         * Returns the tree currently active !
         * It should be the same one as the one in the root nodes arrays at the
         * given position !
         *
         * @return Tree
         */
        public Tree getTree() {
            // Returns the active group's tree, which need not be one of this provider's trees.
            // collapseTree and refreshTree act on it.
            return (Tree) m_groupBar.getContentActiveGroup();
        }


        /**
         * Collapse all roots in the tree
         */
        public void collapseTree() {
            getTree().collapseTree();
        }


        /**
         * @return The backend that this node privder provides nodes for
         */
        public AbstractBackend getBackend() {
            return m_backend;
        }


        /**
         * @see com.garrarix.bfe.webtop.client.INodeProvider#getRootNodes(Tree)
         */
        public TreeNode[] getRootNodes(Tree in_tree) {
            // The constructor also calls this with a null tree to list the eboks group nodes.
            return m_nodeProvider.getRootNodes(in_tree);
        }


        /**
         * @param in_group
         * @param in_backend
         * @param in_sGroupId
         */
        private void registerGroup(Group in_group, AbstractBackend in_backend,
            String in_sGroupId) {
            // Hashtable: a null group, backend or id throws. A repeated id replaces the earlier
            // group in m_groupById, while the old group keeps its backend entry.
            m_backendByGroup.put(in_group, in_backend);

            m_groupById.put(in_sGroupId, in_group);
        }


        /**
         * Hides the navigation pane
         */
        public void onHideNavigationPane() {
            // hide the navigation pane
            getFramework().toggleShowHideNavigationWindow();
        }


        /**
         * Method refreshTree.
         */
        public void refreshTree() {
            // refresh the tree
            getTree().refresh();

            // close all forms
            m_backend.closeAllForms();
        }


        /**
         * @see IMenuProvider#getClassMenuItems(Menu)
         */
        public void getClassMenuItems(Menu menu) {
            // Get the backend id
            String backendId = m_backend.getId();
            // Check if it is the dem backend
            if (backendId.equalsIgnoreCase("dem")) {
                // Only the dem backend (case-insensitive) adds a separator and a refresh item to
                // the class menu.
                Framework framework = getFramework();
                new Separator(NavigationWindow.this, menu);

                DynamicMenuItem item1 = new DynamicMenuItem(NavigationWindow.this,
                        menu,
                        framework.getResource("WT_NPPOP_REFRESH.text"),
                        framework.getResource("WT_NPPOP_REFRESH.description"));
                item1.enableEventPriorToBuild((short) 1,
                    new Command(NavigationWindow.this, this, "refreshTree"));
            }
        }


        /**
         * @see com.garrarix.bfe.webtop.client.INodeProvider#createTreeNode(String, String, String, boolean, String, String, String, String, String)
         */
        public TreeNode createTreeNode(String in_nodeID, String in_sHtmlPath,
            String in_sColor, boolean in_bfolder, String in_sText,
            String in_sImageBackRef, String in_sImageOverRef, String in_url,
            String in_sTooltip) {
            return null;
        }


        /**
         * Method createTreeNode.
         * @param in_tree Tree
         * @param in_nodeID String
         * @param in_sHtmlPath String
         * @param in_sColor String
         * @param in_bfolder boolean
         * @param in_sText String
         * @param in_sImageRef String
         * @param in_sImageOverRef String
         * @param in_url String
         * @param in_sTooltip String
         * @return TreeNode
         */
        public TreeNode createTreeNode(Tree in_tree, String in_nodeID,
            String in_sHtmlPath, String in_sColor, boolean in_bfolder,
            String in_sText, String in_sImageRef, String in_sImageOverRef,
            String in_url, String in_sTooltip) {
            return null;
        }


        public void getObjectMenuItems(Menu menu) {
            Framework framework = NavigationWindow.this.getFramework();

            DynamicMenuItem item2 = new DynamicMenuItem(NavigationWindow.this,
                    menu,
                    framework.getResource("WT_NPPOP_COLLAPSEALL.text"),
                    framework.getResource("WT_NPPOP_COLLAPSEALL.description"));

            item2.enableEventPriorToBuild((short) 1,
                new Command(NavigationWindow.this, this, "collapseTree"));

            // The hide item passes null as access key and gets a normal and a mouse-over image.
            DynamicMenuItem item3 = new DynamicMenuItem(NavigationWindow.this,
                    menu, framework.getResource("WT_NPPOP_HIDE.text"),
                    framework.getResource("WT_NPPOP_HIDE.description"), null,
                    framework.getImageRef("hidepane.gif"),
                    framework.getImageRef("hidepane_mo.gif"));

            item3.enableEventPriorToBuild((short) 1,
                new Command(NavigationWindow.this, this,
                    "onHideNavigationPane"));
        }
    } // class BackendNodeProvider
} // class NavigationWindow
