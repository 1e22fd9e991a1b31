/*
 * Renders one node of a browser tree widget as HTML and keeps its DOM elements in step with the
 * node's expand, select and hover state. Each node owns a plus/minus image, a label widget (left
 * icon, anchor text, right image) and a container holding its child nodes, so nodes nest as DIVs
 * inside their parent's container. buildInnerHtml produces the first markup; later changes go
 * through toggleChildren and update, which set live DOM members through JSObject rather than
 * rebuilding the node. Children can be added directly or fetched from the tree's node provider on
 * first expand, while the owning tree holds the shared selection, focus state and image stores.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * A tree node widget whose subclasses override the empty hooks (onAction, onSelect, onAddShortCut,
 * getShortcutDescription, popup menu parts) to give nodes behaviour.
 */
public class TreeNode extends Widget {

    /**
     * Plus/minus image in front of the label; its image name comes from determinePMImage and
     * changes with expansion, position and hover.
     */
    private TreeNode.TreeImage m_PMImage = null;

    private TreeNode.TreeNodeLabel m_treeNodeLabel = null;

    /**
     * Holds the child nodes; its style is toggled between hidden and shown to collapse or expand
     * the branch.
     */
    private ContainerWidget m_treeNodeChildren = null;

    /**
     * Package-visible so the inner label classes can reach the tree's image store, focus and
     * mouse-down record.
     */
    Tree m_tree = null;

    private TreeNode m_parent = null;

    /**
     * Set once buildInnerHtml has produced markup; afterwards child changes must be pushed into
     * the DOM through updateChildren instead of being picked up by the next build.
     */
    private boolean m_isBuild = false;

    /**
     * True when the node was built with no children, so the next toggle asks the node provider for
     * them.
     */
    private boolean m_downloadChildren = false;

    /**
     * True when children were added, removed or sorted after the build, so the next toggle
     * re-renders the child container.
     */
    private boolean m_changedChildren = false;

    private boolean m_isExpandable = true;

    private boolean m_isExpanded = false;

    boolean m_isLeaf = false;

    private boolean m_isVirtualRoot = false;

    /**
     * Indent images produced by buildIndentImages, kept so they can be destroyed before a rebuild
     * and re-pointed by update.
     */
    private Vector m_childIndentImages = null;

    private boolean m_childIndentImagesBuild = false;

    private String m_label = "";

    String m_description = "";

    private String m_type = "";

    private String m_argument = "";

    private String m_nodeId = "";

    private String m_iconOpen = null;

    private String m_iconClosed = null;

    private boolean m_isClickable = true;

    private String m_info1 = "";

    private String m_info2 = "";

    /**
     * Set by onAction so the next label focus event does not hand focus to the tree; onFocus
     * clears it again.
     */
    boolean m_skipFocus = false;

    /**
     * Registers an icon under its own name with no colour, overriding the colour.
     */
    private void checkImageStoreIcon(String iconName) {
        checkImageStoreIcon(iconName, (String) null, true);
    }

    /**
     * Adds the icon only when the tree has an application icon store and it lacks that name; the
     * same name is passed for all five image references, so one picture serves every variant.
     */
    private void checkImageStoreIcon(String iconName, String IconColor, boolean overrideColor) {
        ImageStore applicationStore = m_tree.getImageStoreApplicationIcons();
        if ((applicationStore != null) && (!applicationStore.hasImage(iconName))) {
            applicationStore.addImage(iconName, iconName, iconName, iconName, iconName, IconColor, overrideColor);
        }
    }

    /**
     * Toggles only when the node is currently expanded, since expand(boolean) compares with the
     * current state.
     */
    public void collapse() {
        expand(false);
    }

    /**
     * Adds Expand, Collapse and Collapse all entries. Expand and Collapse share one command that
     * simulates a plus/minus click, so each toggles; their disabled states keep the toggle going
     * the right way.
     */
    public void createDefaultPopUpMenu(PopUpMenu p) {
        Framework f = getFramework();
        // True when the node cannot be expanded or already is, which disables the Expand entry.
        boolean colapsed = !m_isExpandable || m_isExpanded;
        DynamicMenuItem item = new DynamicMenuItem(this, p, f.getResource("WT_NPPOP_EXPAND.text"), f.getResource("WT_NPPOP_EXPAND.description"));
        Command command = new Command(this, this, "onPMClick");
        item.enableEventPriorToBuild(EVENT_ONCLICK, command);
        if (colapsed) {
            item.setState(StateType.DISABLED);
        }
        item = new DynamicMenuItem(this, p, f.getResource("WT_NPPOP_COLLAPSE.text"), f.getResource("WT_NPPOP_COLLAPSE.description"));
        item.enableEventPriorToBuild(EVENT_ONCLICK, command);
        if (!m_isExpanded) {
            item.setState(StateType.DISABLED);
        }
        item = new DynamicMenuItem(this, p, f.getResource("WT_NPPOP_COLLAPSEALL.text"), f.getResource("WT_NPPOP_COLLAPSEALL.description"));
        item.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "onCollapseAll"));
        if (!m_isExpanded) {
            item.setState(StateType.DISABLED);
        }
    }

    /**
     * Selects the node and runs the onSelect hook.
     */
    public void select() {
        select(true);
    }

    /**
     * Stores the new selection before updating, because class names and right images read
     * isSelected; the old node's update then already draws it unselected. Re-selecting the same
     * node skips the old-node update.
     */
    public void select(boolean doOnSelect) {
        TreeNode oldSelectedItem = m_tree.getSelectedTreeNode();
        m_tree.setSelectedTreeNode(this);
        if ((oldSelectedItem != null) && (oldSelectedItem != this)) {
            oldSelectedItem.update();
        }
        update();
        setFocus();
        if (doOnSelect) {
            onSelect();
        }
    }

    /**
     * Builds the plus/minus image name as state then position. For example, a collapsed folder
     * that is the last of several children (and not the tree's first node) gives "closedbottom";
     * an expanded only child gives "openonly"; a leaf that is the first child of the virtual root
     * gives "jointop".
     */
    private String determinePMImage() {
        String rootIndicator = "";
        String position = "";
        if (getParent().isVirtualRoot() && (getParent().getContainerOfChildren().isFirstWidget(this))) {
            position = "top";
        }
        // A later match overrides "top", so a node that is both first and last under the virtual
        // root gets "bottom" unless it is the tree's first node.
        if (getParent().getContainerOfChildren().isLastWidget(this) && !m_tree.isFirstNodeInTree(this)) {
            position = "bottom";
        }
        String state;

        if (m_isExpandable) {
            state = (m_isExpanded ? "open" : "closed");
            // "only" is applied just to expandable nodes; leaves keep "top", "bottom" or no
            // position.
            if (getParent().getContainerOfChildren().isOnlyWidget()) {
                position = "only";
            }
        } else {
            state = "join";
        }
        return state + position;
    }

    protected String getShortcutDescription() {
        // this method should be overriden
        return "";
    }

    public void setArgument(String m_argument) {
        this.m_argument = m_argument;
    }

    public String getArgument() {
        return m_argument;
    }

    protected void setTree(Tree tree) {
        this.m_tree = tree;
    }

    public Tree getTree() {
        return m_tree;
    }

    protected void onAddShortCut() {
        // this method should be overrided
    }

    /**
     * Wraps the single node in an array so the array version handles parent, window and flags.
     */
    public void addChild(TreeNode tn) {
        addChild(new TreeNode[] {
            tn
        });
    }

    /**
     * Delegates to the tree, which collapses this node's branch.
     */
    public void onCollapseAll() {
        m_tree.collapseTreeNode(this);
    }

    /**
     * Each child gets its parent and, when this node already has a window, the same window, before
     * joining the container, so its indent images and DOM lookups work once built.
     */
    public void addChild(TreeNode[] nodes) {
        JSObject dom = getWindow();
        for (int ii = 0; ii < nodes.length; ++ii) {
            nodes[ii].setParent(this);
            if (dom != null) {
                nodes[ii].setWindow(dom);
            }
            m_treeNodeChildren.addWidget(nodes[ii]);
        }
        // Adding any child makes the node expandable again, even if an earlier toggle found it
        // empty.
        m_isExpandable = true;
        // Before the build, new children are simply included in the first markup; after it they
        // must be rendered on the next toggle.
        if (m_isBuild) {
            m_changedChildren = true;
        }
    }

    /**
     * Restores the plain plus/minus image that onMouseOver replaced with its mouse-over variant.
     */
    public void onMouseOut() {
        JSObject img = m_PMImage.getDOMObject();

        if (img != null) {
            img.setMember("src", m_tree.getImageStore().getImageRef(determinePMImage()));
        }
        m_treeNodeLabel.onMouseOut();
    }

    /**
     * Closes any open popup, then builds the menu in three stages so subclasses can add entries
     * before and after the default ones.
     */
    void showPopupMenu() {
        getFramework().hidePopupMenu();
        PopUpMenu p = new PopUpMenu(this, 200, 18, 50, 50);
        createSpecificPartOfPopupMenuBeforeDefault(p);
        createDefaultPopUpMenu(p);
        createSpecificPartOfPopupMenuAfterDefault(p);
        getFramework().showPopupMenu(p);
    }

    /**
     * Hides or shows an already built node through its style; the virtual root is never hidden.
     */
    protected void filterTreeNodeAfterBuild(boolean filter) {
        if (!isVirtualRoot()) {
            JSObject dom = getDOMStyleObject();
            if (dom != null) {
                if (filter) {
                    dom.setMember("visibility", "hidden");
                    dom.setMember("display", "none");
                } else {
                    dom.setMember("visibility", "inherit");
                    dom.setMember("display", "inline");
                }
            }
        }
    }

    /**
     * Without an icon name, leaves get "blank" as closed icon (the open icon stays null) and
     * folders get "folderopen"/"folderclosed", neither registered here. With a name such as
     * "disk", a leaf uses "disk" for both states and a folder uses "diskopen" and "diskclosed".
     */
    private void initIcons(String iconName) {
        if (iconName == null) {
            if (m_isLeaf) {
                m_iconClosed = "blank";
            } else {
                m_iconOpen = "folderopen";
                m_iconClosed = "folderclosed";
            }
        } else {
            if (m_isLeaf) {
                m_iconOpen = iconName;
                m_iconClosed = iconName;
            } else {
                m_iconOpen = iconName + "open";
                m_iconClosed = iconName + "closed";
            }
            checkImageStoreIcon(m_iconClosed);
            if (m_iconOpen != null) {
                checkImageStoreIcon(m_iconOpen);
            }
        }
    }

    /**
     * Re-sets the source of every line indent image to the current "line" reference; blank images
     * are left alone.
     */
    private void updateIndentImages() {
        String lineImageName = m_tree.getImageStore().getImageRef("line");
        Enumeration images = m_childIndentImages.elements();
        while (images.hasMoreElements()) {
            TreeImage ti = (TreeImage)images.nextElement();
            if (ti.isLine()) {
                JSObject dom = ti.getDOMObject();
                if (dom != null) {
                    dom.setMember("src", lineImageName);
                }
            }
        }
    }

    /**
     * With useNodeProvider set and a provider present, fetches children (root nodes for the
     * virtual root, child nodes otherwise) and appends them. The whole child container is then
     * rebuilt as HTML and written into innerHTML, and both pending flags are cleared whether or
     * not the DOM element exists.
     */
    protected void updateChildren(boolean useNodeProvider) {
        if (useNodeProvider && (m_tree.getNodeProvider() != null)) {
            TreeNode[] newChildren = null;
            if (isVirtualRoot()) {
                newChildren = m_tree.getNodeProvider().getRootNodes(m_tree);
            } else {
                newChildren = m_tree.getNodeProvider().getChildNodes(this, m_tree);
            }
            if (newChildren != null) {
                addChild(newChildren);
            }
        }
        StringBuffer sb = new StringBuffer();
        m_treeNodeChildren.buildInnerHtml(sb);
        if (m_treeNodeChildren.getDOMObject() != null) {
            m_treeNodeChildren.getDOMObject().setMember("innerHTML", sb);
        }
        m_changedChildren = false;
        m_downloadChildren = false;
    }

    public String toString() {
        return getNodeId();
    }

    /**
     * Neither flips the expanded flag nor selects; it only loads or re-renders pending children,
     * applies the current visibility and refreshes images.
     */
    public void expandWithoutShowing() {
        toggleChildren(false, false);
    }

    /**
     * Each image is inserted at the front, so the list built from the nearest ancestor outward
     * comes out with the outermost ancestor's image first, left to right.
     */
    private String buildIndentImagesHTML() {
        String images = null;
        StringBuffer sb = new StringBuffer();
        Enumeration imageEnum = m_childIndentImages.elements();
        while (imageEnum.hasMoreElements()) {
            TreeImage ti = (TreeImage)imageEnum.nextElement();
            sb.insert(0, ti.build());
        }
        images = sb.toString();
        return images;
    }

    /**
     * Destroys the node's own parts; the child container is removed through destroyContainerOnly.
     */
    public void destroy() {
        super.destroy();
        m_PMImage.destroy();
        m_treeNodeLabel.destroy();
        m_treeNodeChildren.destroyContainerOnly();
        destroyIndentImages();
    }

    public String getNodeId() {
        return m_nodeId;
    }

    /**
     * Picks the open or closed icon name from the expanded flag and resolves it in the application
     * icon store; without that store the literal text "icon not found" is returned.
     */
    public String getIcon() {
        String iconName = m_isExpanded ? m_iconOpen : m_iconClosed;
        ImageStore applicationStore = m_tree.getImageStoreApplicationIcons();
        if (applicationStore != null) {
            return applicationStore.getImageRef(iconName);
        }
        return "icon not found";
    }

    public String getNavigationPath() {
        return getTree().createNavigationPath(this);
    }

    public boolean isLeaf() {
        return m_isLeaf;
    }

    /**
     * Produces the whole node: indent images, a span with plus/minus image and label, then the
     * child container hidden or shown by the expanded flag. Afterwards the node counts as built,
     * and an empty container marks its children for download on first expand.
     */
    public void buildInnerHtml(StringBuffer sb) {
        sb.append("<NOBR>");
        // indentation
        sb.append(buildIndentImages());
        // SPAN to hold the the PM-image, the left-image and label
        sb.append("<SPAN class='Node' TABINDEX='-1'>");
        String imgName = m_tree.getImageStore().getImageRef(determinePMImage());
        m_PMImage.setOtherAttributesPriorToBuild(NameValuePair.create("src", imgName));
        m_PMImage.setStylePriorToBuild(NameValuePair.create("cursor", "hand", "align", "left", "border", "0", "hspace", "0"));
        m_PMImage.setClassNamePriorToBuild(determineClassName("PMImg"));
        m_PMImage.setTooltipPriorToBuild(getFramework().getResource(m_isExpanded ? "WT_NP.collapse" : "WT_NP.expand"));

        
        // The click handler is attached only on the first build of a folder; the virtual root is
        // marked built in the constructor, so it never gets one.
        if (!m_isLeaf && !m_isBuild) {
            m_PMImage.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, "ClickOnTreeNodePMImage", this, "onPMClick"));
        }
        sb.append(m_PMImage.build());
        // Tree node label
        sb.append(m_treeNodeLabel.build());
        // end span
        sb.append("</SPAN></NOBR><BR clear=all>");
        // hidden container
        m_treeNodeChildren.setStylePriorToBuild(NameValuePair.create("visibility", m_isExpanded ? "inherit" : "hidden", "display", m_isExpanded ? "inline" : "none"));
        sb.append(m_treeNodeChildren.build());
        m_isBuild = true;
        m_downloadChildren = m_treeNodeChildren.isEmpty();
    }

    /**
     * Focus failures from the browser bridge are swallowed so selection still completes.
     */
    public void setFocus() {
        try {
            m_treeNodeLabel.setFocus();
        } catch (RuntimeException e) { // focus failures are ignored
        }
    }

    protected void onAction() {
        m_skipFocus = true;
        // this method should be overriden
    }

    protected void onSelect() {
        // this method should be overriden
    }

    /**
     * Default provider hook that supplies no children.
     */
    public TreeNode[] getChildNodesFromProvider(TreeNode expandingTreeNode, Tree tree) {
        // this method can be override.
        return null;
    }

    /**
     * Passes the window on to the plus/minus image, label and child container so all of them
     * resolve their DOM objects in the same window.
     */
    public void setWindow(JSObject window) {
        super.setWindow(window);
        m_PMImage.setWindow(window);
        m_treeNodeLabel.setWindow(window);
        m_treeNodeChildren.setWindow(window);
    }

    public String getLabel() {
        return m_label;
    }

    public void createSpecificPartOfPopupMenuAfterDefault(PopUpMenu p) {
        // this method should be overrided
    }

    /**
     * Adds the Open entry, enabled only for leaves and bound to onAction, then the shortcut entry
     * and a separator before the default entries.
     */
    public void createSpecificPartOfPopupMenuBeforeDefault(PopUpMenu p) {
        Framework f = getFramework();
        DynamicMenuItem di = new DynamicMenuItem(this, p, f.getResource("WT_NPPOP_OPEN.text"), f.getResource("WT_NPPOP_OPEN.description"), null, f
                .getImageRef("popupmenu/open.gif"), f.getImageRef("popupmenu/open_mo.gif"), f.getImageRef("popupmenu/open_dis.gif"));
        di.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "onAction"));
        if (!m_isLeaf) {
            di.setState(StateType.DISABLED);
        }
        DynamicMenuItem addToShortCut = new DynamicMenuItem(this, p, f.getResource("WT_NPPOP_CREATE.text"), f.getResource("WT_NPPOP_CREATE.description"));
        addToShortCut.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "onAddShortCut"));

        WidgetFactory.createPopUpSeparator(this, p);
    }

    /**
     * Asks the tree whether this node is filtered out; the constructor uses the answer for initial
     * visibility.
     */
    public boolean filterTreeNodeBeforeBuild() {
        return m_tree.filterTreeNode(this);
    }

    /**
     * Shows the hover variant of the plus/minus image, whose name is the current image name plus
     * "mouseover", for example "closedbottommouseover".
     */
    public void onMouseOver() {
        JSObject img = m_PMImage.getDOMObject();
        if (img != null) {
            img.setMember("src", m_tree.getImageStore().getImageRef(determinePMImage() + "mouseover"));
        }
        m_treeNodeLabel.onMouseOver();
    }

    protected boolean isBuild() {
        return m_isBuild;
    }

    /**
     * Records this label as the tree's mouse-down label, then runs the label's event-free mouse-up
     * handling, the path used for plus/minus clicks and the menu's Expand and Collapse entries.
     */
    public void onPMClick() {
        m_treeNodeLabel.onMouseDown();
        m_treeNodeLabel.onMouseUpWithoutEvent();
    }

    public ContainerWidget getContainerOfChildren() {
        return m_treeNodeChildren;
    }

    public boolean isExpanded() {
        return m_isExpanded;
    }

    /**
     * Sorts children by label and marks them changed; an expanded node re-renders at once without
     * asking the provider, a collapsed one waits for the next toggle.
     */
    protected void sortChildren() {
        m_treeNodeChildren.sortWidgets("getLabel");
        m_changedChildren = true;
        if (m_isExpanded) {
            updateChildren(false);
        }
    }

    public void setIcons(String closedIcon, String openIcon) {
        setIcons(closedIcon, openIcon, null, true);
    }

    /**
     * Sets both icon names directly and registers each with the given colour settings if the
     * application store lacks it.
     */
    public void setIcons(String closedIcon, String openIcon, String IconColor, boolean overrideColor) {
        m_iconClosed = closedIcon;
        m_iconOpen = openIcon;
        checkImageStoreIcon(m_iconClosed, IconColor, overrideColor);
        checkImageStoreIcon(m_iconOpen, IconColor, overrideColor);
    }

    /**
     * Walks from the parent up to the root. Each non-virtual ancestor adds a blank image if it is
     * the last child of its own parent, else a vertical line. For example, a parent that is not
     * last under a grandparent that is last gives [line, blank], which buildIndentImagesHTML turns
     * into blank then line. One image object per kind is created and reused for every level.
     */
    private String buildIndentImages() {
        destroyIndentImages();
        TreeImage tiBlank = null;
        TreeImage tiLine = null;
        TreeNode parent = getParent();
        while (parent != null) {
            if (!(parent.isVirtualRoot())) {
                // Requires every non-virtual ancestor to have a parent set; only the virtual root
                // may sit at the top.
                if (parent.getParent().getContainerOfChildren().isLastWidget(parent)) {
                    if (tiBlank == null) {
                        tiBlank = createIndentImage("blank");
                    }
                    m_childIndentImages.addElement(tiBlank);
                } else {
                    if (tiLine == null) {
                        tiLine = createIndentImage("line");
                    }
                    m_childIndentImages.addElement(tiLine);
                }
            }
            parent = parent.getParent();
        }
        return buildIndentImagesHTML();
    }

    /**
     * Old images are destroyed and the list emptied so repeated builds do not stack indentation.
     */
    private void destroyIndentImages() {
        Enumeration imageEnum = m_childIndentImages.elements();
        while (imageEnum.hasMoreElements()) {
            TreeImage ti = (TreeImage)imageEnum.nextElement();
            ti.destroy();
        }
        m_childIndentImages.removeAllElements();
    }

    public Enumeration getChildren() {
        return m_treeNodeChildren.getWidgets();
    }

    protected void toggleChildren() {
        toggleChildren(true);
    }

    /**
     * Flips the expanded state and selects the node when asked.
     */
    protected void toggleChildren(boolean doTreeNodeOnAction) {
        toggleChildren(doTreeNodeOnAction, true);
    }

    /**
     * Order matters: flip first so later image and visibility choices see the new state, select so
     * class names reflect the selection, then load or re-render pending children before showing
     * the container.
     */
    protected void toggleChildren(boolean doTheOnSelect, boolean toggleExpand) {
        if (toggleExpand) {
            m_isExpanded = !m_isExpanded;
        }
        if (doTheOnSelect) {
            select();
        }
        // Children are downloaded from the provider only when none existed at build time;
        // otherwise changed children are just re-rendered.
        if (m_downloadChildren || m_changedChildren) {
            updateChildren(m_downloadChildren);
        }
        JSObject dom = m_treeNodeChildren.getDOMStyleObject();
        if (dom != null) {
            if (!m_isExpanded) {
                dom.setMember("visibility", "hidden");
                dom.setMember("display", "none");
            } else {
                dom.setMember("visibility", "inherit");
                dom.setMember("display", "inline");
            }
        }
        // A folder found empty after loading becomes non-expandable, so its images turn to the
        // join and empty variants; the empty notice is shown only for clickable nodes when the
        // tree enables it.
        if (m_treeNodeChildren.isEmpty()) {
            if (m_isClickable && m_isExpandable && (m_tree.showFolderEmptyNotification())) {
                m_treeNodeLabel.changeDescription(getFramework().getResource("WT_NP.empty_node"));
            }
            m_isExpandable = false;
        }
        update();
    }

    /**
     * Brings the plus/minus image, label and indent lines in line with the current state without
     * rebuilding HTML.
     */
    protected void update() {
        // nothing to update for the virtual root
        if (isVirtualRoot()) {
            return;
        }
        JSObject img = m_PMImage.getDOMObject();
        // The label is refreshed only when the plus/minus image exists in the DOM, taken as a sign
        // the node has been rendered.
        if (img != null) {
            img.setMember("className", determineClassName("PMImg"));
            img.setMember("src", m_tree.getImageStore().getImageRef(determinePMImage()));
            img.setMember("title", getFramework().getResource(m_isExpanded ? "WT_NP.collapse" : "WT_NP.expand"));
            m_treeNodeLabel.update();
        }
        updateIndentImages();
    }

    public String getInfo1() {
        return m_info1;
    }

    /**
     * Marks the drag as a move and sets its text data to the shortcut description, or an empty
     * string when the tree does not allow dragging. Bubbling is cancelled so ancestor nodes, whose
     * DIVs contain this one, do not start their own drag.
     */
    public void onDragStart() {
        JSObject dom = getWindow();
        JSObject event = (JSObject)dom.getMember("event");
        JSObject data = (JSObject)event.getMember("dataTransfer");
        data.setMember("effectAllowed", "move");
        String value = "";
        if (m_tree.isDraggable()) {
            value = getShortcutDescription();
        }
        data.call("setData", new Object[] {
            "text",
            value
        });
        event.setMember("cancelBubble", new Boolean(true));
    }

    public void setType(String t) {
        m_type = t;
    }

    public String getType() {
        return m_type;
    }

    protected boolean isVirtualRoot() {
        return m_isVirtualRoot;
    }

    /**
     * Selection takes priority; then an expandable folder shows open or closed, a leaf shows its
     * leaf image, and an empty folder falls back to closed.
     */
    String determineRightImage() {
        if (isSelected()) {
            return "rightselected";
        }
        if (m_isExpandable) {
            if (m_isExpanded) {
                return "rightopen";
            }
            return "rightclosed";
        }
        if (m_isLeaf) {
            return "rightleaf";
        }
        return "rightclosed";
    }

    /**
     * Only images of type "line" are flagged, so updateIndentImages re-points just those.
     */
    private TreeNode.TreeImage createIndentImage(String type) {
        return new TreeNode.TreeImage(this, this, m_tree.getImageStore().getImageRef(type), type.equals("line"));
    }

    public boolean isClickable() {
        return m_isClickable;
    }

    public String getDescription() {
        return m_treeNodeLabel.getDescription();
    }

    /**
     * A node has an action when info1 is non-null and non-empty; such folders run onAction on left
     * click instead of toggling.
     */
    public boolean hasAction() {
        return (m_info1 != null) && (!"".equalsIgnoreCase(m_info1));
    }

    /**
     * Creates a clickable node.
     */
    public TreeNode(IFrameworkChild ifc, Tree tree, String nodeId, String label, String description, boolean isLeaf, String imagename, String info1, String info2) {
        this(ifc, tree, nodeId, label, description, isLeaf, imagename, info1, info2, true);
    }

    /**
     * info1 and info2 are free fields.
     */
    public TreeNode(IFrameworkChild ifc, Tree tree, String nodeId, String label, String description, boolean isLeaf, String imagename, String info1, String info2, boolean isClickable) {
        // A description of "#virtual_root_node#" makes this the invisible root: already built,
        // expanded, with no update or class name of its own. Sub-widgets, icons, events and tree
        // registration are set up only when a tree is given.
        super(ifc);
        this.m_tree = tree;
        this.m_nodeId = nodeId;
        this.m_label = label;
        this.m_description = description;
        this.m_isLeaf = isLeaf;
        m_info1 = info1;
        m_info2 = info2;
        m_isClickable = isClickable;
        if (isLeaf) {
            m_isExpandable = false;
        }
        if (description.equals("#virtual_root_node#")) {
            m_isVirtualRoot = true;
            m_isBuild = true;
            m_isExpanded = true;
        }
        if (m_tree != null) {
            initIcons(imagename);
            m_tree.storeTreeNode(this);
            m_childIndentImages = new Vector();
            m_PMImage = new TreeNode.TreeImage(this, this, "");
            m_treeNodeLabel = new TreeNodeLabel(this, this, m_isClickable);
            m_treeNodeChildren = new ContainerWidget(this);
            // Filtered nodes start hidden; the filter check runs once for each style property.
            setStylePriorToBuild(NameValuePair.create("visibility", filterTreeNodeBeforeBuild() ? "hidden" : "inherit", "display",
                                                      filterTreeNodeBeforeBuild() ? "none" : "inline"));
            enableEventPriorToBuild(EVENT_ONMOUSEOVER, new Command(this, "MouseOverOnTreeNode", this, "onMouseOver"));
            enableEventPriorToBuild(EVENT_ONMOUSEOUT, new Command(this, "MouseOutOnTreeNode", this, "onMouseOut"));
            enableEventPriorToBuild(EVENT_ONDRAGSTART, new Command(this, "DragStartOnTreeNode", this, "onDragStart"));
            setOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
        }
    }

    /**
     * Adds a type and an argument to a clickable node.
     */
    public TreeNode(IFrameworkChild fwc, Tree tree, String nodeId, String label, String description, boolean isLeaf, String imagename, String info1, String info2, String type, String argument) {
        this(fwc, tree, nodeId, label, description, isLeaf, imagename, info1, info2);
        m_type = type;
        m_argument = argument;
    }

    /**
     * Adds a type and an argument while choosing whether the node is clickable.
     */
    public TreeNode(IFrameworkChild fwc, Tree tree, String nodeId, String label, String description, boolean isLeaf, String imagename, String info1, String info2, boolean isClickable, String type, String argument) {
        this(fwc, tree, nodeId, label, description, isLeaf, imagename, info1, info2, isClickable);
        m_type = type;
        m_argument = argument;
    }

    public String getTag() {
        return "DIV";
    }

    /**
     * Selection is kept by the tree, so at most the node the tree holds reports true.
     */
    public boolean isSelected() {
        return m_tree.isSelectedTreeNode(this);
    }

    protected void setParent(TreeNode parent) {
        m_parent = parent;
    }

    public TreeNode getParent() {
        return m_parent;
    }

    /**
     * Changed children are flagged only after the build, because before it the next build renders
     * them anyway.
     */
    protected void removeChild(TreeNode child) {
        m_treeNodeChildren.removeWidget(child);
        m_changedChildren = m_isBuild;
    }

    public void expand() {
        expand(true);
    }

    /**
     * Acts only when the requested state differs from the current one; the second flag decides
     * whether the toggle also selects the node.
     */
    public void expand(boolean expanded, boolean allowExpandToUpdateChildren) {
        if (m_isExpanded != expanded) {
            toggleChildren(allowExpandToUpdateChildren, true);
        }
    }

    public void expand(boolean expanded) {
        expand(expanded, true);
    }

    // 
    // Inner-classes
    // 
    public static class TreeImage extends Image {

        final TreeNode treeNode;

        boolean m_isLine = false;

        /**
         * Does nothing, so tree images keep their sources across skin changes.
         */
        public void changeSkin(String newskin) {
        }

        public TreeImage(TreeNode treeNode, IFrameworkChild parent, String url) {
            super(parent, url);
            this.treeNode = treeNode;
            // TABINDEX -1 keeps the image out of keyboard tab order.
            addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
        }

        public TreeImage(TreeNode treeNode, IFrameworkChild parent, String url, boolean isLine) {
            this(treeNode, parent, url);
            m_isLine = isLine;
        }

        public boolean isLine() {
            return m_isLine;
        }

    }

    public String getInfo2() {
        return m_info2;
    }

    /**
     * Replaces both free fields; hasAction reads info1 from here.
     */
    public void setInfo(String info1, String info2) {
        m_info1 = info1;
        m_info2 = info2;
    }

    // Builds the style class name of a tree node part: "l"/"f" for leaf or
    // folder, "o"/"c"/"e" for an open, closed or empty folder, "s" when selected
    // and the tree has focus, followed by the part suffix (PMImg ... the +- img,
    // DocImg ... the document img, RightImg ... the right img, mo ... mouse over)
    String determineClassName(String comp) {
        // The virtual root has no element, so it gets no class. Otherwise an expanded folder
        // selected while the tree has focus gives "fosPMImg" for "PMImg", an empty folder
        // "feDocImg", and an unselected leaf "lRightImg".
        if (m_isVirtualRoot) {
            return "";
        }

        String leafFolderSeparator = (m_isLeaf ? "l" : "f");
        String openClosedSeparator = (m_isExpanded ? "o" : "c");
        // Bitwise AND evaluates both sides, so isSelected is called even when the tree has no
        // focus.
        String selectSeparator = (((m_tree.hasFocus() & isSelected()) ? "s" : ""));
        if (!m_isExpandable) {
            openClosedSeparator = "e";
        }
        if (m_isLeaf) {
            openClosedSeparator = "";
        }
        return leafFolderSeparator + openClosedSeparator + selectSeparator + comp;
    }

    /**
     * Clickable span holding the node's left icon, anchor text and right image; it turns mouse and
     * focus events into selection, toggling, actions and popup menus.
     */
    public static class TreeNodeLabel extends Widget implements IWidget {

        final TreeNode treeNode;

        private TreeImage m_leftImage = null;

        private TreeLabel m_label = null;

        private TreeImage m_rightImage = null;

        private boolean m_isClickable;

        public void onBlur() {
            // Do nothing
        }

        /**
         * Non-clickable labels only change the cursor; clickable ones switch to the mouse-over
         * class. The event is stopped from reaching enclosing nodes and the status bar is cleared,
         * with failures only logged.
         */
        public void onMouseOver() {
            if (!m_isClickable) {
                JSObject style = m_label.getDOMStyleObject();
                if (style != null) {
                    style.setMember("cursor", "nw-resize");
                }
            } else {
                JSObject dom = m_label.getDOMObject();
                if (dom != null) {
                    dom.setMember("className", treeNode.determineClassName("mo"));
                }
            }
            JSObject dom = getWindow();
            JSObject event = (JSObject)dom.getMember("event");
            if (event != null) {
                event.setMember("cancelBubble", "true");
            }
            try {
                if (getWindow() != null) {
                    getWindow().eval("window.status = ''");
                }
            } catch (Exception e) {
                System.out.println("window.status failed");
            }
        }

        public String getDescription() {
            return treeNode.m_description;
        }

        /**
         * Compares ignoring case; on a change it updates the shared description and, when
         * rendered, the anchor's tooltip.
         */
        public void changeDescription(String description) {
            if (!treeNode.m_description.equalsIgnoreCase(description)) {
                treeNode.m_description = description;
                JSObject dom = m_label.getDOMObject();
                if (dom != null) {
                    dom.setMember("title", treeNode.m_description);
                }
            }
        }

        /**
         * Only clickable labels get the hand cursor, tooltip and mouse handlers; every label
         * forwards anchor focus to onFocus.
         */
        public TreeNodeLabel(TreeNode treeNode, IFrameworkChild parent, boolean isClickable) {
            super(parent);
            this.treeNode = treeNode;
            m_leftImage = new TreeNode.TreeImage(treeNode, this, "");
            m_label = new TreeLabel(treeNode, this, treeNode.getLabel());
            m_rightImage = new TreeNode.TreeImage(treeNode, this, "");
            m_isClickable = isClickable;
            if (m_isClickable) {
                setStylePriorToBuild(NameValuePair.create("cursor", "hand"));
                setTooltipPriorToBuild(getDescription());
                enableEventPriorToBuild(EVENT_ONMOUSEUP, new Command(this, this, "onMouseUp"));
                enableEventPriorToBuild(EVENT_ONMOUSEDOWN, new Command(this, this, "onMouseDown"));
            }
            m_label.enableEventPriorToBuild(EVENT_ONFOCUS, new Command(this, this, "onFocus"));
            setOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
        }

        /**
         * If the tree still records a label from an earlier mouse-down, handling is forwarded to
         * that label and this one stops. Otherwise button 1 (left in the legacy IE event model)
         * selects and runs the action for leaves and action folders, or toggles other folders;
         * button 2 (right) selects and opens the popup menu.
         */
        public void onMouseUp() {
            TreeNodeLabel tempMouseDownNode = treeNode.m_tree.getTempMouseDownNode();
            if (tempMouseDownNode != null) {
                tempMouseDownNode.onMouseUp();
                return;
            }
            JSObject dom = getWindow();
            JSObject event = (JSObject)dom.getMember("event");
            event.setMember("cancelBubble", "true");
            switch (BrowserVersion.getMember(event, "button")) {
            case 1:
                if (treeNode.m_isLeaf) {
                    treeNode.select();
                    treeNode.onAction();
                } else {
                    if (treeNode.hasAction()) {
                        treeNode.select();
                        treeNode.onAction();
                    } else {
                        treeNode.toggleChildren();
                    }
                }
                break;
            case 2:
                treeNode.select();
                treeNode.showPopupMenu();
                break;
            }
        }

        public String getTag() {
            return "SPAN";
        }

        public void destroy() {
            super.destroy();
            m_leftImage.destroy();
            m_label.destroy();
            m_rightImage.destroy();
        }

        /**
         * Passes focus to the tree unless onAction asked to skip it once; the flag is reset either
         * way.
         */
        public void onFocus() {
            if (!treeNode.m_skipFocus) {
                treeNode.m_tree.setFocus();
            }
            treeNode.m_skipFocus = false;
        }

        /**
         * Same forwarding as onMouseUp, then always toggles the children since no event button is
         * available.
         */
        public void onMouseUpWithoutEvent() {
            TreeNodeLabel tempMouseDownNode = treeNode.m_tree.getTempMouseDownNode();
            if (tempMouseDownNode != null) {
                tempMouseDownNode.onMouseUpWithoutEvent();
                return;
            }
            treeNode.toggleChildren();
        }

        /**
         * Refreshes icon source, label class and right image to match the node's current state;
         * parts without a DOM element are skipped.
         */
        public void update() {
            JSObject dom = m_leftImage.getDOMObject();
            if (dom != null) {
                dom.setMember("src", treeNode.getIcon());
                dom.setMember("className", treeNode.determineClassName("DocImg"));
            }
            dom = m_label.getDOMObject();
            if (dom != null) {
                dom.setMember("className", treeNode.determineClassName(""));
            }
            dom = m_rightImage.getDOMObject();
            if (dom != null) {
                String srcImgName = treeNode.m_tree.getImageStore().getImageRef(treeNode.determineRightImage());
                dom.setMember("src", srcImgName);
                dom.setMember("className", treeNode.determineClassName("RightImg"));
            }
        }

        /**
         * Builds left icon, anchor text and right image in that order, each with class names from
         * the node's current state.
         */
        public void buildInnerHtml(StringBuffer sb) {
            // left-image
            String imgName = treeNode.getIcon();
            m_leftImage.setOtherAttributesPriorToBuild(NameValuePair.create("src", imgName));
            m_leftImage.setStylePriorToBuild(NameValuePair.create("align", "left", "hspace", "0"));
            m_leftImage.setClassNamePriorToBuild(treeNode.determineClassName("DocImg"));
            sb.append((m_leftImage.build()));
            // label
            if (BrowserVersion.isIE() && BrowserVersion.getVersionNumber() >= 5.5) {
                // shift the label up to line it up with the images
                m_label.setStylePriorToBuild(NameValuePair.create("position", "relative", "top", "-2px"));
            }

            // href attribute lets the anchor gain focus
            m_label.setOtherAttributesPriorToBuild(NameValuePair.create("href", "#NONE", "TABINDEX", "-1"));
            m_label.setClassNamePriorToBuild(treeNode.determineClassName(""));
            sb.append(m_label.build());
            // right-image
            imgName = treeNode.m_tree.getImageStore().getImageRef(treeNode.determineRightImage());
            m_rightImage.setOtherAttributesPriorToBuild(NameValuePair.create("src", imgName));
            m_rightImage.setStylePriorToBuild(NameValuePair.create("align", "left", "hspace", "0"));
            m_rightImage.setClassNamePriorToBuild(treeNode.determineClassName("RightImg"));
            sb.append((m_rightImage.build()));
        }

        /**
         * Focuses the anchor element, which can take focus because it has an href.
         */
        public void setFocus() {
            JSObject focusElement = m_label.getDOMObject();
            if (focusElement != null) {
                focusElement.call("focus", null);
            }
        }

        /**
         * Records this label so the following mouse-up is routed through the tree's mouse-down
         * record.
         */
        public void onMouseDown() {
            treeNode.m_tree.setTempMouseDownNode(this);
        }

        public void setWindow(JSObject window) {
            super.setWindow(window);
            m_leftImage.setWindow(window);
            m_label.setWindow(window);
            m_rightImage.setWindow(window);
        }

        /**
         * Restores the plain class for clickable labels and stops the event from bubbling to
         * enclosing nodes.
         */
        public void onMouseOut() {
            if (m_isClickable) {
                JSObject dom = m_label.getDOMObject();
                if (dom != null) {
                    dom.setMember("className", treeNode.determineClassName(""));
                }
            }
            JSObject dom = getWindow();
            JSObject event = (JSObject)dom.getMember("event");
            if (event != null) {
                event.setMember("cancelBubble", "true");
            }
        }

    }

    /**
     * Node text rendered as an anchor that does not wrap, so it can take keyboard focus.
     */
    public static class TreeLabel extends Label {

        final TreeNode treeNode;

        public TreeLabel(TreeNode treeNode, IFrameworkChild parent, String labelText) {
            super(parent, labelText);
            this.treeNode = treeNode;
            setNoWrapPriorToBuild();
        }

        public String getTag() {
            return "A";
        }

        public void buildInnerHtml(StringBuffer sb) {
            super.buildInnerHtml(sb);
        }

    }

}
