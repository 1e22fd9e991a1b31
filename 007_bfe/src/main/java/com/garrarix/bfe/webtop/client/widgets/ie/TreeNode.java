package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.JavaDialog;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * A node in the tree.
 * <P>
 * A tree consists of different nodes. Each node consists of a label and an
 * icon. Leaf nodes cannot be expanded. When adding children, the node becomes
 * the parent of the new children.
 * <HR>

 */
public  class TreeNode extends Widget {

	//Layout of a node:
	// PMImg | Doc  Label
	//----------------------------------------------------------------------------------------
	private TreeImage m_PMImage = null; // this image shows an icon indicating whether the
									// node may be expanded or collapsed.
	private TreeNodeLabel m_treeNodeLabel = null; // label of the node
	private ContainerWidget m_treeNodeChildren = null; // this widgetArray(list) contains all child nodes.
	Tree m_tree = null; // reference to the tree that contains the node.
	
	private TreeNode m_parent = null; // a reference to the parent node
	private boolean m_isBuild = false; // this boolean is used to determine whether the
											// node is added to the visual tree control.
	private boolean m_downloadChildren = false; // has the set of child nodes to be download?
	private boolean m_changedChildren = false; // boolean used for reloading child nodes from the node provider.
	private boolean m_isExpandable = true; // boolean to determine whether the node may be expanded.
	boolean m_isExpanded = false; // boolean to determine whether the node has been exanded(open).
	boolean m_isLeaf = false; // boolean to determine if the node is a leaf node.
	private boolean m_isVirtualRoot = false; // is this node the virtual root node.
	//line images indentation
	
	private Vector m_childIndentImages = null;  // this vector contains that indent nodes
                                                                             // that necessary to indent the node.
	private boolean m_childIndentImagesBuild = false; // determines if indent images are created.
	private String m_label = "";
	String m_description = "";
	
	private String m_type = ""; // node type.
		
	private String m_argument = "";	
		
	private String m_nodeId = ""; 
	private String m_iconOpen = null;
	private String m_iconClosed = null;
	private boolean m_isClickable = true;
	
	private String m_info1 = "";
	private String m_info2 = "";
	boolean m_skipFocus = false;

	/**
	 * This shows a very simple dialog to search for nodes.
	 *
	 */
	public void showSearchDialog()
	{
		GridContainerWidget gridContainer = new GridContainerWidget(this, 3, 2, 2, 0, 0);
		Label label = new Label(this, getFramework().getResource("WT_NPPOP_SEARCH.label1"));
		gridContainer.addWidgetAt(label, 0, 0);
		Edit edit = new Edit(this);
		CheckBox checkBox = new CheckBox(this);
		SearchResultsWidget searchResults = new SearchResultsWidget(this, this);
		final Command[] commands = new Command[3];
		Command command1 = new Command(this, "", getFramework().getResource("WT_NPPOP_SEARCH.close"), "");
		commands[0] = command1;
		// The commands array is handed to the find and stop commands before all slots are filled;
		// both keep the same array, so commands[2] holds the stop command by the time doSearch
		// reads it.
		Command command2 = new Command(this, this,"doSearch", new Object[]{edit, checkBox, searchResults, commands});
		command2.setText(getFramework().getResource("WT_NPPOP_SEARCH.find"));
		commands[1] = command2;
		final Command command3 = new Command(this, this,"stopSearch", new Object[]{edit, checkBox, searchResults, commands});
		command3.setText(getFramework().getResource("WT_NPPOP_SEARCH.stop"));
		commands[2] = command3;
		// Stop starts disabled; doSearch enables it and stopSearch disables it again.
		commands[2].disable();
		edit.enableEventPriorToBuild((short) 10, command2);
		gridContainer.addWidgetAt(edit, 0, 1);
		label = new Label(this, getFramework().getResource("WT_NPPOP_SEARCH.label2"));
		gridContainer.addWidgetAt(label, 1, 0);
		// The checkbox shows the inverse of m_searchAll; see doSearch.
		checkBox.setValue(!m_tree.m_searchAll);
		gridContainer.addWidgetAt(checkBox, 1, 1);
		searchResults.setStylePriorToBuild(NameValuePair.create("width", "300px", "height", "300px", "overflow", "auto"));
		gridContainer.addWidgetAt(searchResults, 2, 0, 1, 2, null);
		JavaDialog.show(gridContainer, getFramework().getResource("WT_NPPOP_SEARCH.description"), -1, -1, commands, 1);
	}
	
	// PUBLIC METHODS

	/**
	 * Method collapse.
	 */
	public void collapse()
	{
		// Collapsing this way also selects the node, since expand(boolean) passes select as true.
		expand(false);
	}
	
	/**
	 * Description: this method selects the tree node.
	 * 				  this will deselect the old selected treenode
	 * 				  and will make this treenode as the selected one
	 * Description side effects: this will also send a select event to
	 * 							  the listener.
	 *
	 * @return nothing on success
	 */
	public void select()
	{
		select(true);
	}
	
	/**
	 * Description: this method select the treenode.
	 * 				  this will deselect the old selected treenode
	 * 				  and will make this treenode as the selected one
	 *
	 * @param send_event_to_listener flag for send event to listener
	 * @return nothing on success
	 */
	public void select( boolean send_event_to_listener )
	{
		select( send_event_to_listener, false );
	}

	public void select(boolean send_event_to_listener, boolean give_focus)
	{
		// The new selection is stored on the tree before either node is redrawn, because update()
		// derives the selected look from m_tree. The old node is redrawn only when it differs from
		// this one.
		TreeNode old_selection = m_tree.getSelectedTreeNode();
		
		//select the tree node in the tree
		m_tree.setSelectedTreeNode(this);
		
		//check for any old selected tree node
		if(	old_selection != null &&
			old_selection != this )			
		{
			//unset the old tree node
			old_selection.update();
		}
		
		//update this tree node
		this.update();	
		
		if (give_focus)
			setFocus();
		
		//check if events has been send
		if(send_event_to_listener) 
		{
			onSelect();
		}
	}

	/**
	 * This method determines which image must be used when rendering the Tree.
	 * The name consists of a state part ("open", "closed" or "join" for nodes
	 * that cannot be expanded) followed by a position part ("top", "bottom",
	 * "only" or nothing).
	 * @return Returns the name of the image that's to be used.
	 */
	private String determinePMImage()
	{
		// check if the image is top level image in the tree or bottom level image in the tree
		String operation = "";
		
		//check if the parent node is the virtual root node
		if(getParent().isVirtualRoot())
		{
			//check if the image is first child node in the virtual root node(tree)
			if(getParent().getContainerOfChildren().isFirstWidget(this))
			{
				operation = "top";
			}
		}	
		
		//check if the image is last child in the tree
		if(	getParent().getContainerOfChildren().isLastWidget(this) &&
			false == m_tree.isFirstNodeInTree(this))
		{
			// "bottom" overrides "top", except for the node that m_tree reports as first in the
			// tree, which never gets "bottom".
			operation = "bottom";
		}		
		
		String text = "none";
		
		//check if the parent node may be expanded		
		if( m_isExpandable )
		{			
			text = m_isExpanded ? "open" : "closed";
			
			//check if the node is the only child node
			if ( getParent().getContainerOfChildren().isOnlyWidget())
			{
				// "only" replaces any position part, but only for expandable nodes; a
				// non-expandable only child keeps "top", "bottom" or nothing.
				operation = "only";
			}	
		}		
		else
		{
			//not expandable, so display a join image
			text="join";
		}	
		
		// Worked names: the first child of the virtual root that is closed and has siblings gives
		// "closedtop"; a last sibling elsewhere gives "closedbottom" or "openbottom"; a
		// non-expandable last sibling gives "joinbottom"; an expandable only child gives
		// "closedonly" or "openonly". Middle siblings have no position part, e.g. "closed". The
		// starting "none" is always replaced by one of the branches below.
		return text+operation;
	}

	/**
	 * Get the description of a node, to be shown when dragging.
	 * 
	 * @return A traversal string.
	 */
	protected String getShortcutDescription() {
		return "";
	}

	/**
	 * Description: This properties stores the argument of the navigation
	 *               information of the tree node.
	 *
	 * @param text argument text
	 * @return nothing on success
	 */
	public void setArgument( String text )
	{
		m_argument = text;
	}
	/**
	 * Description: If you have an argument attached to a tree node, this
	 *                 is the method to retrieve it.
	 *
	 * @return argument attached to the tree node (if appicable)
	 */
	public String getArgument()
	{
		return m_argument;
	}
	
	protected void setTree(Tree tree)
	{
		m_tree = tree;
	}
	
	/**
	 * Description: this method returns the tree that is associated with tree node
	 *
	 * @return the tree control which is associated to this tree node
	 */
	public Tree getTree()
	{
		return m_tree;
	}

	/**
	 * Default implementation of onAddShortCut
	 * this method is called when you right click on treenode
	 * and select shortcut > create
	 */
	protected void onAddShortCut()
	{
		
	}
	
	/**
	 * Description: this method is called to create
	 * the default system pop up menu for the tree node
	 * this method should be called at the base class
	 * if you overide the method.
	 *
	 */
	public void createDefaultPopUpMenu(PopUpMenu pop_up_menu)
	{
		Framework framework = getFramework();

		DynamicMenuItem item;
		Command command;
		
		// expand
		item = new DynamicMenuItem(this, pop_up_menu,framework.getResource("WT_NPPOP_EXPAND.text"),
			framework.getResource("WT_NPPOP_EXPAND.description"));
		// Expand and Collapse share one onPMClick command, which toggles; the disabled states
		// leave each item enabled only when the toggle goes its way.
		command = new Command(this, this, "onPMClick");
		item.enableEventPriorToBuild((short) 1, command);
		if (!this.m_isExpandable || this.m_isExpanded) {
			item.setState(StateType.DISABLED);
		}
		//===============================================================
		//collapse
		item = new DynamicMenuItem(this, pop_up_menu, framework.getResource("WT_NPPOP_COLLAPSE.text"),
			framework.getResource("WT_NPPOP_COLLAPSE.description"));
		item.enableEventPriorToBuild((short) 1, command);
		if(!m_isExpanded)
		{
			item.setState(StateType.DISABLED);
		}

		//collapse all
		item = new DynamicMenuItem(this, pop_up_menu, framework.getResource("WT_NPPOP_COLLAPSEALL.text"),
			framework.getResource("WT_NPPOP_COLLAPSEALL.description"));
		item.enableEventPriorToBuild((short) 1, new Command(this, this, "onCollapseAll"));
		if(!m_isExpanded)
		{
			item.setState(StateType.DISABLED);
		}   		
		
  		//sep
		new Separator(this,pop_up_menu);
  		
		item = new DynamicMenuItem(this, pop_up_menu, framework.getResource("WT_NPPOP_SEARCH.text"), framework.getResource("WT_NPPOP_SEARCH.description"));
		command = new Command(this, this, "showSearchDialog");
		item.enableEventPriorToBuild((short) 1, command);
		// Search is disabled for nodes that cannot be expanded, including emptied folders.
		if (!m_isExpandable)
			item.setState(StateType.DISABLED);
		
	}

	public void addChild(TreeNode child)
	{
		addChild(new TreeNode[] { child });
	}
	
	public void onCollapseAll()
	{
		m_tree.collapseTreeNode(this);
	}
	
	/**
	 * adds a child to the current node.
	 */
	public void addChild(TreeNode[] children)
	{
		JSObject jsWindow = getWindow();
		for (int i = 0; i < children.length; i++) 
		{
			// Parent and window are set before the child is added, so the child can resolve its
			// indent and its DOM objects.
			children[i].setParent(this);
			// A null window leaves the child's own window as it was.
			if (jsWindow != null)
				children[i].setWindow(jsWindow);
			m_treeNodeChildren.addWidget(children[i]);
		}
		// Adding children, even an empty array, makes the node expandable again, undoing the
		// empty-node state set by toggleChildren.
		this.m_isExpandable = true;
		// Once the node is built, new children are not rendered here; the flag makes the next
		// toggleChildren or sortChildren rebuild the child markup.
		if ( m_isBuild )
		{
			m_changedChildren = true;
		}
	}
				
	//hide tool tip on mouse out
	public void onMouseOut()
	{		
		//change image to default text image!
		//check if the surface image object is already available!
		JSObject jsObject = m_PMImage.getDOMObject();
		if ( null != jsObject)
		{
			jsObject.setMember ("src", m_tree.getImageStore().getImageRef(determinePMImage()));
		}
		
		m_treeNodeLabel.onMouseOut();
	}
	
	protected void showPopupMenu()
	{
		Framework framework = getFramework();
		
		// make sure no other menu is shown
		framework.hidePopupMenu();
		
		//create popup menu
		PopUpMenu pop_up_menu  = new PopUpMenu(this,200, 18, 50, 50);

		//call the specific part of the popup menu before default stuff now
		createSpecificPartOfPopupMenuBeforeDefault( pop_up_menu );
					
		//create default popupmenu
		createDefaultPopUpMenu( pop_up_menu );

		//add extra pop up menu parts when overiding class
		createSpecificPartOfPopupMenuAfterDefault( pop_up_menu );

		// The menu is positioned relative to the tree's container widget when there is one.
		if ( m_tree.getContainerWidget() != null )
			framework.showPopupMenu(pop_up_menu,this, m_tree.getContainerWidget().getX(), m_tree.getContainerWidget().getY());	
		else
			framework.showPopupMenu(pop_up_menu);
		
		
	}
	
	/**
	 * Filter the treenode after building of the tree
	 * This method is called whenever a treenode has been 
	 * added to the dom, so now classess or styles can
	 * be set the treenode, before it is displayed on 
	 * the users screen.
	 * 
	 * @param hide Set to true to specify that it should be hidden, and
	 * to false to specify that is should be visible.
	 */
	protected void filterTreeNodeAfterBuild(boolean hide)
	{
		// The virtual root is never hidden. Hiding sets both visibility and display so the node
		// takes no space.
		if(false == isVirtualRoot())
		{
			JSObject jsStyleObject = getDOMStyleObject();
			if(null != jsStyleObject)
			{
				if( hide == true )
				{
					jsStyleObject.setMember("visibility", "hidden");
					jsStyleObject.setMember("display", "none");
				}
				else
				{
					jsStyleObject.setMember("visibility", "inherit");
					jsStyleObject.setMember("display", "inline");
				}
			}
		}									
	} 
	
	// PRIVATE HELPERS
	/**
	 * sets the icon-url.
	 * the icon-url of a node may differ on the status
	 * (open/closed) of the node.
	 * @param imgName is the name of the image
	 */
	private void initIcons(String imgName)
	{
		if(imgName == null)
		{
			//no optional argument icon
			if(m_isLeaf)
			{
				//is it leaf?
				//blank icon is set
				m_iconClosed = "blank";
			}
			else
			{
				//normal folder
				//change icon
				m_iconOpen = "folderopen";
				// Without an icon name a leaf gets "blank" for the closed state only and
				// m_iconOpen stays null; folders get the default folder pair. These names are not
				// checked against the image store.
				m_iconClosed = "folderclosed";
			}	
		}
		else
		{
			if(m_isLeaf)
			{
				//is it leaf?
				//same icon for both states
				m_iconOpen = imgName;
				m_iconClosed = imgName;
			}
			else
			{
				//normal folder
				//with icon
				//find open and closed
				m_iconOpen = imgName + "open";
				// Example: "doc" on a folder gives "docopen" and "docclosed"; a leaf uses "doc"
				// for both. Names missing from the application icon store are added under their
				// own name.
				m_iconClosed = imgName + "closed";			
			}	
			checkImageStoreIcon(m_iconClosed);
			if(m_iconOpen != null)
			{
				checkImageStoreIcon(m_iconOpen);	
			}							
				
		}
	}
	
	/**
	 * updates the indent images.
	 * the indent images of the nodes are not stored in a 
	 * javascript variable(image).
	 * @note - should only be run after the tree has been rendered
	 */
	private void updateIndentImages()
	{
		String newText = m_tree.getImageStore().getImageRef("line");
		for( Enumeration e = m_childIndentImages.elements() ; e.hasMoreElements() ;)
		{
			TreeImage img = (TreeImage) e.nextElement(); 
			// Only line images get a new src, taken from the tree's current image store; blank
			// images keep theirs.
			if(img.isLine())
			{
				JSObject jsObject = img.getDOMObject();
				if ( null != jsObject)
				{
					jsObject.setMember ("src", newText);
				} 
			}
			
		}	
	}
	/**
	 * This method updates the children of the tree node. The nodes are
	 * handled and added into the documemt tree if a node provider has been
	 * assigned to the tree
	 */
	protected void updateChildren(boolean downloadChildren)
	{
		// the children of the node are determined using the NodeProvider(if any)
		if(downloadChildren && m_tree.getNodeProvider() != null)
		{
			TreeNode[] children = null;
			// The virtual root asks for root nodes, every other node for its own children. A null
			// result adds nothing, but the container is still re-rendered.
			if(isVirtualRoot())
			{
				children = m_tree.getNodeProvider().getRootNodes(m_tree);
			}
			else
			{
				children = m_tree.getNodeProvider().getChildNodes(this, m_tree);
			}
		
			if ( null != children)
			{
				addChild( children );
			}	
			
		}
		// create innerHTML and add it to the DOM
		StringBuffer stringBuffer = new StringBuffer();
		// The whole child container is regenerated and replaces its innerHTML, so every child's
		// markup is rebuilt, not only new ones.
		m_treeNodeChildren.buildInnerHtml(stringBuffer);
		if ( null != m_treeNodeChildren.getDOMObject()) 
		{				
			//set innerhtml			
			m_treeNodeChildren.getDOMObject().setMember("innerHTML", stringBuffer);
		}	
		
		// Both flags are cleared even when the container has no DOM object yet, in which case the
		// generated HTML is dropped. The changed flag set by addChild during the download is
		// cleared here too, since the new children have just been rendered.
		m_changedChildren = false;
		m_downloadChildren = false;
	}

	/**
	 * This methods returns the node id of the TreeNode.
	 * 
	 */
	public String toString()
	{
		return getNodeId();
	}

	/**
	 * Expands this node so that the children are available, but the node is not shown
	 * as expanded in the tree, so the children are available for traversal.
	 */
	public void expandWithoutShowing() {
		// Neither selects nor flips m_isExpanded; it only loads and renders pending children and
		// reapplies the current visibility. find uses it to reach the children of collapsed nodes
		// without opening them on screen. A node still without children afterwards becomes
		// non-expandable.
		toggleChildren(false, false);
	}
	
	/**
	 * This methods creates the html for indent images.
	 * line images ("|") and
	 * blank images are created based on the parent node.
	 * These images are used to indent a node (visual appearance)
	 */
	private String buildIndentImages()
	{
		// The previous list is cleared so a rebuild does not accumulate indent images.
		destroyIndentImages();
		
		//start from root level where all indent images are added to the list
		// below level is caculated with using parent structure
		TreeNode current = getParent(); 
		
		//get line image
		TreeImage imgLine = null; 
		TreeImage imgBlank = null;
		
		TreeImage img;
		// Example: for a node whose parent is a last sibling and whose grandparent is a middle
		// sibling directly under the virtual root, the list becomes [blank, line] and the HTML
		// renders line then blank. The virtual root adds nothing, so top-level nodes get no
		// indent.
		while (current != null)
		{
			//not virtual root?				
			if(false == current.isVirtualRoot())
			{
				// use blank image when node is last sibling child!
				if(current.getParent().getContainerOfChildren().isLastWidget(current))
				{
					
					// At most one blank and one line TreeImage are created per build, and the same
					// instance is added once for each matching level, so the vector can hold
					// repeats.
					if(null == imgBlank)
					{
						imgBlank = createIndentImage("blank");
					}
					
					img = imgBlank;
				}
				else
				{
					if(null == imgLine)
					{
						imgLine = createIndentImage("line");
					}
			
					img = imgLine;
				}
							
				//add child image object	
				m_childIndentImages.addElement(img);

			}

			current = current.getParent(); //up one level
		}
		

		//build indent images
		return buildIndentImagesHTML();
	}
	

	
	/**
	 * Description:
	 * here the htnml of the indentter images
	 * are build.
	 *
	 * @return the indent html
	 */
	private String buildIndentImagesHTML()
	{
		StringBuffer buffer = new StringBuffer();

		//loop on all elements and build indent html
		for(Enumeration e = m_childIndentImages.elements(); e.hasMoreElements();)
		{
			// Images were collected from the nearest ancestor upward; inserting each at position 0
			// reverses that, so the outermost ancestor's image comes first, at the left edge.
			buffer.insert(0,((TreeImage) e.nextElement()).build());
		}

		return buffer.toString();
	}
	
	
	/**
	 * Destroy the tree node. After that no further action for the node is allowed.
	 */
	public void destroy()
	{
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
	 * Description:
	 * Get the icon URL of the node.
	 * Can return "icon not found" if
	 * no iconstore has been found.
	 *
	 * @return URL of the node icon
	 */
	public String getIcon()
	{
		// The icon is picked by m_isExpanded, which is why SearchResultsWidget.add clears that
		// flag briefly to render results with the closed icon.
		String icon = m_isExpanded ? m_iconOpen : m_iconClosed;
		ImageStore iconStore = m_tree.getImageStoreApplicationIcons();
		if(	null != iconStore)
		{
			return iconStore.getImageRef(icon);
		}		
		return "icon not found";
		
	}
	
	/**
	 * Description:
	 * Helper method to checks whether the image
	 * is present in the ImageStore of icons.
	 *
	 * @param icon is the image to search for.
	 * image will not be added if imagestore does
	 * not exists.
	 */
	private void checkImageStoreIcon(String icon)
	{	
		checkImageStoreIcon(icon,null,true);
	}
	
	/**
	 * Description:
	 * Helper method to checks whether the image
	 * is present in the ImageStore of icons.
	 *
	 * @param icon is the image to search for.
	 * @param iconPath is the path of the image.
	 * image will not be added if imagestore does
	 * not exists.
	 */
	private void checkImageStoreIcon(String icon, String iconPath,boolean image)
	{
		ImageStore imageStore = m_tree.getImageStoreApplicationIcons();
		if( null != imageStore)
		{
			// Adds only when absent, so an icon registered earlier under this name keeps its
			// original settings; without an application icon store nothing happens.
			if( imageStore.hasImage(icon) == false)
			{
				//add new image to image store
				imageStore.addImage(icon, icon, icon, icon, icon, iconPath, image);
			}
		}
	}
	
	public 	void doSearch(Edit edit, CheckBox applyOnAllBox, SearchResultsWidget searchResults, Command[] commands)
	{
		// Labels from an earlier search are destroyed before new results are appended.
		searchResults.clear();
		// The checkbox means "this node only": checking it clears m_searchAll, and
		// showSearchDialog sets it from the inverse, so the choice stays on the tree between
		// dialogs.
		m_tree.m_searchAll = !applyOnAllBox.getValue();
		final String value = edit.getValue();
		m_tree.m_continueSearch = true;
		commands[2].enable();
		// The search runs on its own thread so the dialog stays usable and Stop can clear
		// m_continueSearch while find is walking. The finally block disables Stop and clears the
		// busy state even when find throws.
		new Thread() {
			public void run() {
				getFramework().setBusy(true);
				try {
					if (m_tree.m_searchAll)
						m_tree.m_virtualRootNode.find(value, searchResults);
					else
						find(value, searchResults);
				} finally {
					stopSearch(edit, applyOnAllBox, searchResults, commands);
					getFramework().setBusy(false);
				}
			}
		}.start();
	}

	public 	void stopSearch(Edit edit, CheckBox applyOnAllBox, SearchResultsWidget searchResults, Command[] commands)
	{
		m_tree.m_continueSearch = false;
		commands[2].disable();
	}
	

	/**
	 * This method retrieved the navigation path to navigate to the actually
	 * selected node.
	 *
	 * @return Navigation path consists of actual part of tree only.
	 */
	public String getNavigationPath()
	{
		//create navigation path
		return getTree().createNavigationPath(this);
	}
	
	/**
	 * return whether this is a leaf node (can't be expanded)
	 */
	public boolean isLeaf()
	{
		return m_isLeaf;
	}

	public void buildInnerHtml(StringBuffer sb) {
		// <NOBR>INDENTER PMImg DocImg LABEL</NOBR><BR>
		// <DIV>CHILDREN<DIV><BR>
		//node
		
		sb.append("<NOBR>");
		// Indent images reflect the parent chain and sibling positions at build time; afterwards
		// update() only refreshes the line images.
		sb.append( buildIndentImages() );
		sb.append("<SPAN class='Node' TABINDEX='-1'>");

		String imgName = determinePMImage();
		//check whether the skin has an image with that name
		String text = m_tree.getImageStore().getImageRef(imgName);
		m_PMImage.setOtherAttributesPriorToBuild(NameValuePair.create("src", text));
		m_PMImage.setStylePriorToBuild(NameValuePair.create("cursor", "hand", "align", "left", "border", "0", "hspace", "0"));
		m_PMImage.setClassNamePriorToBuild(determineClassName("PMImg"));
		m_PMImage.setTooltipPriorToBuild(getFramework().getResource(m_isExpanded? "WT_NP.collapse" : "WT_NP.expand"));
		
		// The click handler on the plus/minus image is registered only on the first build, and
		// never for leaves.
		if((!m_isLeaf) && (!m_isBuild))
		{
			m_PMImage.enableEventPriorToBuild((short) 1, new Command(this, "ClickOnTreeNodePMImage", this, "onPMClick"));
		}
		sb.append(m_PMImage.build());
		
		sb.append(m_treeNodeLabel.build());
		
		sb.append("</SPAN></NOBR><BR clear=all>");

		// child nodes.
		m_treeNodeChildren.setStylePriorToBuild(NameValuePair.create("visibility", m_isExpanded ? "inherit" : "hidden", "display", (m_isExpanded ? "inline" : "none")));
		// Children are rendered but hidden unless the node is expanded; toggleChildren later flips
		// the same two style properties.
		sb.append(m_treeNodeChildren.build());
		
		//set node build
		m_isBuild = true;
		// After the first build an empty child container marks the node for download, so the first
		// expand asks the node provider for children.
		m_downloadChildren = m_treeNodeChildren.isEmpty();	
	}

	/**
	 * gives the textbox in the dom focus
	 */
	public void setFocus()
	{
		// Focus failures from the browser are ignored.
		try {
			m_treeNodeLabel.setFocus();
		}
		catch (RuntimeException e) {
			// do nothing
		}
	}
	
	/**
	 * This method is called when the either a single or doubleclick occoured.
	 * place to enrich special behaviour using a Overide or Listener.
	 * 
	 */
	protected void onAction()
	{
		// Tells the label's next onFocus not to hand focus to the tree; an override that does not
		// call this method loses that.
		m_skipFocus = true;
		
		//do nothing default
	}
	
	/**
	 * This method is called when the node is selected
	 * place to enrich special behaviour using a Overide or Listener.
	 */
	protected void onSelect()
	{
		//do nothing default
	}
	
	/**
	 * This method returns an array of child tree nodes or null.
	 *
	 * @return New child nodes or null.
	 */
	public TreeNode[] getChildNodesFromProvider(TreeNode node,Tree tree)
	{
		//do nothing default
		return null;
	}

	public void setWindow(JSObject jsWindow) {
		super.setWindow(jsWindow);
		m_PMImage.setWindow(jsWindow);
		m_treeNodeLabel.setWindow(jsWindow);
		m_treeNodeChildren.setWindow(jsWindow);
	}

	void find(String value, SearchResultsWidget searchResults) {
		// Case-insensitive substring match; an empty search value matches every visited node, and
		// a null value throws NullPointerException.
		if (getLabel().toLowerCase().indexOf(value.toLowerCase()) != -1)
			searchResults.add(this);
		// Descends depth-first, loading children from the provider as it goes. m_continueSearch is
		// checked before each child, so stopSearch ends the walk at the next child. Non-expandable
		// nodes, including emptied folders, are not descended.
		if (m_isExpandable && m_tree.m_continueSearch) {
			expandWithoutShowing();
			for (Enumeration e = getChildren(); e.hasMoreElements();) {
				TreeNode child = (TreeNode) e.nextElement();
				if (m_tree.m_continueSearch)
					child.find(value, searchResults);
			}
		}
	}
	
	public String getLabel() { return m_label; }

	protected TreeNodeLabel createTreeNodeLabel() {
		return new TreeNodeLabel(this, this, true);
	}

	/**
	 * This method should be implemented in the derivated treenode classes, when
	 * adding some menu items after the default items have been added.
	 * 
	 * @param p_pop_up_menu The popup memu object, which has had the menuitems
	 * for the default items, added to it already.
	 */
	public void createSpecificPartOfPopupMenuAfterDefault(PopUpMenu p_pop_up_menu)
	{	}	
	/**
	 * This method should be implemented in the derivated treenode classes, when
	 * adding some menu items before the default items.
	 * 
	 * @param p_pop_up_menu The popup memu object.
	 */
	public void createSpecificPartOfPopupMenuBeforeDefault(PopUpMenu p_pop_up_menu)
	{
		Framework framework = getFramework();
		
		DynamicMenuItem item;
		Command command;

		//open
		item = new DynamicMenuItem(this, p_pop_up_menu, framework.getResource("WT_NPPOP_OPEN.text") ,framework.getResource("WT_NPPOP_OPEN.description"),
			null, framework.getImageRef("popupmenu/open.gif"),framework.getImageRef("popupmenu/open_mo.gif"), framework.getImageRef("popupmenu/open_dis.gif"));
		command = new Command(this, this, "onAction");
		item.enableEventPriorToBuild((short) 1,command);
		// Open is enabled for leaves only.
		if(!m_isLeaf)
		{
			item.setState( StateType.DISABLED);
		}

		//===============================================================
		//add to shortcuts
		item = new DynamicMenuItem(this, p_pop_up_menu, framework.getResource("WT_NPPOP_CREATE.text"), framework.getResource("WT_NPPOP_CREATE.description"));
		command = new Command(this, this, "onAddShortCut");
		item.enableEventPriorToBuild((short) 1,command);

  		//sep
		new Separator(this,p_pop_up_menu);
	}
	
	/**
	 * hook to override default filter behaviour
	 * @return true if the node is filtered (hidden)
	 */
	public boolean filterTreeNodeBeforeBuild()
	{
		boolean filtered=m_tree.filterTreeNode(this);
		return filtered;
	}
	
	/**
	 * applies the rollover image.
	 * the pm and type of the node are checked
	 * to apply the correct image
	 */
	public void onMouseOver()
	{
		
		//check if the surface image object is already available!
		JSObject jsObject = m_PMImage.getDOMObject();
		if ( null != jsObject)
		{
			// Example: "closedbottom" becomes "closedbottommouseover"; onMouseOut restores the
			// plain name.
			String imgName = determinePMImage() + "mouseover";
			jsObject.setMember ("src", m_tree.getImageStore().getImageRef(imgName));
		}
				
		m_treeNodeLabel.onMouseOver();
	}

	
	/**
	 * returns whether the node has been built.
	 */
	protected boolean isBuild()
	{
		return m_isBuild;
	}

	/**
	 * called when the PMImage is clicked.
	 */
	public void onPMClick()
	{
		//expand the node
		//mimic a click event on the treenode icon
		m_treeNodeLabel.onMouseDown();
		// Simulates a press and release on the label without a browser event: a pending mouse-down
		// label takes the release, otherwise the node toggles.
		m_treeNodeLabel.onMouseUpWithoutEvent();
	}	
	
	/**
	 * returns the container object that contains
	 * all child Treenodes.
	 * @return
	 */
	public ContainerWidget getContainerOfChildren()
	{
		return m_treeNodeChildren;
	}

	public boolean isExpanded()
	{
		return m_isExpanded;
	}
	
	/**
	 * Sorts the child nodes.
	 */
	protected void sortChildren()
	{
		// Children are ordered by the value each one's getLabel returns.
		m_treeNodeChildren.sortWidgets("getLabel");
		m_changedChildren = true;
		// A collapsed node only gets the changed flag and re-renders on its next toggle.
		if(m_isExpanded)
		{
			updateChildren(false);
		}		
	}
	/**
	 * changes the icon-url.
	 * the icon-url of a node differs based on the status
	 * (open/closed) of the node.
	 */
	public void setIcons(String iconClosed, String iconOpen)
	{
		setIcons(iconClosed,iconOpen,null,true);
	}
	
	/**
	 * changes the icon-url.
	 * the icon-url of a node differs based on the status
	 * (open/closed) of the node.
	 * @param iconPath is the path of the images location.
	 * @param imageAdd if the image must be added to the imagestore
	 */
	public void setIcons(String iconClosed, String iconOpen,String iconPath,boolean imageAdd)
	{
		m_iconClosed = iconClosed;
		m_iconOpen = iconOpen;
		
		//need to check if images are already in the imageStore!
		checkImageStoreIcon(m_iconClosed,iconPath,imageAdd);
		checkImageStoreIcon(m_iconOpen,iconPath,imageAdd);
	}

	private void destroyIndentImages()
	{
		for (Enumeration e = m_childIndentImages.elements(); e.hasMoreElements();)
		{
			((TreeImage) e.nextElement()).destroy();
		}
		m_childIndentImages.removeAllElements();
	}

	public Enumeration getChildren()
	{
		return m_treeNodeChildren.getWidgets();
	}

	/**
	 * Flips the expansion and always selects the node; label clicks use this path.
	 */
	protected void toggleChildren()
	{
		toggleChildren(true);
	}

	protected void toggleChildren(boolean select)
	{
		toggleChildren(select, true);
	}

	/**
	 * toggles the visibility of the child nodes; loads them first if needed.
	 */
	protected void toggleChildren(boolean select, boolean toggle)
	{
		if (toggle)
		{
			// The state flips first so that select(), the style change and update() all see the
			// new state.
			m_isExpanded = !m_isExpanded;
		}
		if (select)
		{
			select();
		}
		// Children are fetched or re-rendered only when the first-build download flag or the
		// changed flag is set; otherwise the existing markup is reused.
		if (m_downloadChildren || m_changedChildren)
		{
			updateChildren(m_downloadChildren);
		}
		JSObject jsStyleObject = m_treeNodeChildren.getDOMStyleObject();
		if (null != jsStyleObject)
		{
			if (!m_isExpanded)
			{
				jsStyleObject.setMember("visibility", "hidden");
				jsStyleObject.setMember("display", "none");
			}
			else
			{
				jsStyleObject.setMember("visibility", "inherit");
				jsStyleObject.setMember("display", "inline");
			}
		}
		// A node that is still empty after loading becomes non-expandable: its plus/minus image
		// turns to "join", its class state to "e", and the search menu item is disabled, until
		// addChild marks it expandable again. The empty notice replaces the tooltip description
		// only for clickable nodes and only when the tree asks for it.
		if (m_treeNodeChildren.isEmpty())
		{
			if (m_isClickable && m_isExpandable && m_tree.showFolderEmptyNotification())
			{
				m_treeNodeLabel.changeDescription(getFramework().getResource("WT_NP.empty_node"));
			}
			m_isExpandable = false;
		}
		// update() runs last so the image, class names and tooltip reflect the final state,
		// including an expandable flag just cleared.
		update();
	}

	/**
	 * updates the visual properties of the node.
	 */
	protected void update()
	{
		// The virtual root has no markup of its own.
		if (isVirtualRoot())
		{
			return;
		}
		JSObject jsObject = m_PMImage.getDOMObject();
		// The label is refreshed only when the plus/minus image is in the DOM; indent images are
		// refreshed either way.
		if (null != jsObject)
		{
			jsObject.setMember("className", determineClassName("PMImg"));
			jsObject.setMember("src", m_tree.getImageStore().getImageRef(determinePMImage()));
			jsObject.setMember("title", getFramework().getResource(m_isExpanded ? "WT_NP.collapse" : "WT_NP.expand"));
			m_treeNodeLabel.update();
		}
		updateIndentImages();
	}
	
	/**
	 * Description:
	 * Helper method to create an indent image
	 * of a specified type in this case line or blan)
	 *
	 * @param type is the image name without extension(.gif)
	 * @return indent image
	 */
	private TreeImage createIndentImage(String type)
	{
		TreeImage indentImg = null;
			
		indentImg = new TreeImage(this, this, m_tree.getImageStore().getImageRef(type), type.equals("line"));
		
		return indentImg;				
	}

	
	/**
	 * modifies the nodes visual properties to apply the
	 * correct right image.
	 */
	String determineRightImage() 
	{
		// Selection wins over state; a folder that became non-expandable falls back to
		// "rightclosed".
		if(isSelected())
		{
			return "rightselected";
		}
		if (m_isExpandable)
		{
			if (m_isExpanded)
			{
				return "rightopen";
			}
			else
			{
				return "rightclosed";
			}
		}
		else if ( m_isLeaf )
		{
			return "rightleaf";
		}
		else 
		{
			return "rightclosed";
		}
	}
	
	
	/**
	 * Description:
	 * Checks if the treenode is clickable
	 * or not
	 *
	 * @return Returns if it is clickable true if clickable false is not clickable
	 */
	public boolean isClickable()
	{
		return this.m_isClickable;
	}
	
	
	/**
	 * Description:
	 * Gets the description
	 *
	 * @return the description of the node
	 */
	public String getDescription()
	{
		return m_treeNodeLabel.getDescription();
	}
	
	/**
	 * this method checks if this treenode has a action defined
	 */
	public boolean hasAction(){
		// A null or empty info1 means no action; a folder with an action runs it on click instead
		// of toggling.
		if(m_info1 == null || "".equalsIgnoreCase(m_info1))
			return false;
		else
			return true;
	}

	
	// CONSTRUCTORS
	/** 
	* Initializes a clickable TreeNode with property values.
	* 
	* @param nodeId The unique identification of the node. 
	* @param label The label of the TreeNode.
	* @param description The description of the node. Used for the 
	* tooltip.
	* @param isLeaf <b>true</b> if this is a leaf, <b>false</b> 
	* if it is a directory. 
	* @param iconOpen The base name of the icon used for the node. If null,
	* a default icon is used.
	* @param info1 Node-specific information attached to the node.
	* @param info2 Node-specific information attached to the node.
	*/ 
	public TreeNode(IFrameworkChild parent, Tree tree, String nodeId , String label, String description, boolean isLeaf, String iconOpen, String info1, String info2)
	{
		this(parent, tree, nodeId, label,description,isLeaf,iconOpen,info1,info2,true);
	}

	/**
	 * Default constructor setting the member values and initializing the object.
	 * 
	 * @param nodeId The unique identification of the node. 
	 * 
	 * @param label The label of the TreeNode.
	 * @param description The description of the node. Used for the 
	 * tooltip.
	 * @param isLeaf <b>true</b> if this is a leaf, <b>false</b> 
	 * if it is a directory.
	 * @param iconOpen The base name of the icon used for the node. If null,
	 * a default icon is used.
	 * 
	 * @param info1 Node-specific information attached to the node.
	 * @param info2 Node-specific information attached to the node.
	 * @param type Node type 
	 * @param argument Node argument
	 * @param isClickable Sets whether the node is a clickable one
	 * 
	 */ 
	public TreeNode(IFrameworkChild parent, Tree tree, String nodeId , String label, String description, boolean isLeaf, String iconOpen, String info1, String info2, boolean isClickable, String type, String argument)
	{

		this(parent, tree, nodeId, label,description,isLeaf,iconOpen,info1,info2,isClickable);
		// m_type and m_argument are set only after the delegated constructor returns, so
		// storeTreeNode and filterTreeNodeBeforeBuild see them as empty strings.
		m_type = type;
		m_argument = argument;
	}	

	/**
	 * Default constructor setting the member values and initializing the object.
	 * 
	 * @param nodeId The unique identification of the node. 
	 * 
	 * @param label The label of the TreeNode.
	 * @param description The description of the node. Used for the 
	 * tooltip.
	 * @param isLeaf <b>true</b> if this is a leaf, <b>false</b> 
	 * if it is a directory.
	 * @param iconOpen The base name of the icon used for the node. If null,
	 * a default icon is used.
	 * 
	 * @param info1 Node-specific information attached to the node.
	 * @param info2 Node-specific information attached to the node.
	 * @param type Node type 
	 * @param argument Node argument
	 * 
	 */ 
	public TreeNode(IFrameworkChild parent, Tree tree, String nodeId , String label, String description, boolean isLeaf, String iconOpen, String info1, String info2, String type, String argument)
	{

		// As above, type and argument are still empty strings during construction.
		this(parent, tree, nodeId, label,description,isLeaf,iconOpen,info1,info2);
		m_type = type;
		m_argument = argument;
	}

	/**
	 * Default constructor setting the member values and initializing the object.
	 * 
	 * @param nodeId The unique identification of the node. 
	 * @param label The label of the TreeNode.
	 * @param description The description of the node. Used for the 
	 * tooltip.
	 * @param isLeaf <b>true</b> if this is a leaf, <b>false</b> 
	 * if it is a directory.
	 * @param iconOpen The base name of the icon used for the node. If null,
	 * a default icon is used.
	 * 
	 * @param info1 Node-specific information attached to the node.
	 * @param info2 Node-specific information attached to the node.
	 * @param isClickable Sets wether the node is clickable or not
	 */ 
	public TreeNode(IFrameworkChild parent, Tree tree, String nodeId, String label, String description, boolean isLeaf, String iconOpen, String info1, String info2, boolean isClickable)
	{
		
		//call base widget constructor
		super(parent);
	
		//store own values of parameter list
		m_tree =	 tree;
		// With a null tree only the plain fields are stored: no icons, label, images or child
		// container are created, so addChild, update, setWindow, destroy and the bold constructor
		// need a node built with a tree. filterTreeNodeBeforeBuild is overridable and is called
		// twice during construction, before any subclass constructor body runs.
		m_nodeId = nodeId;
		m_label = label;
		m_description = description;
		m_isLeaf = isLeaf;	
		m_info1 = info1;
		m_info2 = info2;
		m_isClickable=isClickable;
		//modify if node is leaf
		if( m_isLeaf )
		{
			m_isExpandable = false;
		}

		//check if virtual root node
		if ( description.equals( "#virtual_root_node#"))
		{
			m_isVirtualRoot = true;
			m_isBuild = true;
			m_isExpanded = true;
		}

		//only initialise the visual parts when a tree is given
		if (tree != null)
		{
		//init icons
		initIcons(iconOpen);

		// set the tree
			m_tree.storeTreeNode(this);
			
		//create a new childIndentImages object.
		m_childIndentImages  = new Vector();
		//create PMImage object
		m_PMImage = new TreeImage(this, this, "");

		//create label object
		m_treeNodeLabel = new TreeNodeLabel(this, this, isClickable);

		//creates a new object of type containerWidget
		//this widget holds the Children(TreeNodes)
		m_treeNodeChildren = new ContainerWidget(this);
		//check if the node may be added to the tree
		setStylePriorToBuild ( NameValuePair.create("visibility",filterTreeNodeBeforeBuild()? "hidden" : "inherit", "display",filterTreeNodeBeforeBuild() ? "none" : "inline"));
		//add on mouseover event to div
		enableEventPriorToBuild((short) 4, new Command(this, "MouseOverOnTreeNode", this, "onMouseOver"));
		//add on mouseout event to div
		enableEventPriorToBuild((short) 5, new Command(this, "MouseOutOnTreeNode", this, "onMouseOut"));
		//add on dragstart event to div
		enableEventPriorToBuild((short) 16, new Command(this, "DragStartOnTreeNode", this, "onDragStart"));

		// TABINDEX -1 lets script focus the node without putting it in the Tab order.
		setOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
	}

	}

	/** 
	* Initializes a TreeNode with property values.
	* 
	* @param nodeId The unique identification of the node. 
	* 
	* @param label The label of the TreeNode.
	* @param description The description of the node. Used for the 
	* tooltip.
	* @param isLeaf <b>true</b> if this is a leaf, <b>false</b> 
	* if it is a directory. 
	* @param iconOpen The base name of the icon used for the node. If null,
	* a default icon is used.
	* 
	* @param info1 Node-specific information attached to the node.
	* @param info2 Node-specific information attached to the node.
	* @param type Node type 
	* @param argument Node argument
	* @param isClickable sets wether the node is clickable
	* @param bold sets whether the label is displayed bold
	* 
	*/ 
	public TreeNode(IFrameworkChild parent, Tree tree, String nodeId , String label, String description, boolean isLeaf, String iconOpen, String info1, String info2, boolean isClickable, String type, String argument, boolean bold)
	{
		this(parent, tree, nodeId, label,description,isLeaf,iconOpen,info1,info2,isClickable,type,argument);
		// m_treeNodeLabel exists only when tree is non-null, so this constructor requires a tree.
		m_treeNodeLabel.setDisplayBold(bold);

	}
	// tag of the type node is div.
	public String getTag() {
		return "DIV";
	}

	/**
	 * returns is this node is the selected node of the tree.
	 */
	public boolean isSelected()
	{
		return m_tree.isSelectedTreeNode(this);
	}

	/**
	 * sets the parent object which contains the node.
	 */
	protected void setParent( TreeNode parent)
	{
		m_parent = parent;
	}

	/**
	 * returns the parent node of the current node.
	 */
	public TreeNode getParent()
	{
		return m_parent;
	}

	/**
	 * method to enable reloading of a childs of a node.
	 * @param child is the node to remove from the node.
	 */
	protected void removeChild(TreeNode child)
	{
		m_treeNodeChildren.removeWidget(child);		
		// Re-rendering is needed only when the node was built; otherwise the removal shows up on
		// the first build.
		m_changedChildren = m_isBuild;
	}
	
	/**
	 * shows the child nodes.
	 */
	public void expand()
	{
		expand(true);
	}
	
	/**
	 * as expand(expand), but only selects the node if select is true.
	 */
	public void expand(boolean expand, boolean select)
	{
		// No-op when already in the requested state, so repeated calls neither fetch nor toggle
		// twice.
		if (m_isExpanded != expand)
		{
			toggleChildren(select, true);
		}
	}

	/**
	 * Description:
	 * Returns the extra information about
	 * the node (additional info 1)
	 *
	 * @return additional information1
	 */
	public String getInfo1()
	{
		return this.m_info1;
	}
	
	/**
	 * Description:
	 * Returns the extra information about
	 * the node (additional info 2)
	 *
	 * @return additional information2
	 */
	public String getInfo2()
	{
		return this.m_info2;
	}
	/**
	 * shows or hides the child nodes.
	 */
	public void expand(boolean expand)
	{
		expand(expand, true);
	}


	/**
	 * This method is called when the drag has been started on the widget
	 * (Used by derived classes to enable dragging)
	 *
	 */
	public void onDragStart()
	{
		// get vars
		JSObject jsWindow = getWindow();
		JSObject dataTransfer;
		// Reads window.event, so it depends on the browser exposing the current event on the
		// window.
		JSObject event = (JSObject)jsWindow.getMember("event");
		
		dataTransfer = (JSObject)event.getMember("dataTransfer");
		
		// we only support moving of data
		dataTransfer.setMember("effectAllowed","move");
		
		String nodeDescription = "";
		// A non-draggable tree still starts the drag, but with empty text; getShortcutDescription
		// also returns an empty string unless overridden.
		if(m_tree.isDraggable())
		{
			// get shortcutdescription of node
			nodeDescription = getShortcutDescription();
		}
		dataTransfer.call("setData", "text", nodeDescription);

		// disable bubbling
		event.setMember("cancelBubble", new Boolean(true));
	}
	
	/**
	 * Description:
	 * This method sets additional info1 and
	 * additional info 2
	 *
	 * @param su_action_info1 is the additional information 1
	 * @param su_action_info2 is the additional information 2
	 */

	public void setInfo(String su_action_info1, String su_action_info2)
	{
		this.m_info1=su_action_info1;
		this.m_info2=su_action_info2;

	}
	
	/**
	 * Sets the type of the TreeNode.
	 */
	public void setType(String type)
	{
		m_type = type;
	}
	
	/**
	 * Returns the type of the TreeNode.
	 */
	public String getType()
	{
		return m_type;
	}	
	
	/**
	 * This method returns if this Treenode is the virtual root node. 
	 * 
	 */
	protected boolean isVirtualRoot()
	{
		return m_isVirtualRoot;
	}

	//----------------------------------------------------------------------------------------
	String determineClassName(String ext)
	{
		//determine type
		String sType = "";
		String sState = "";
		String sFocus = "";
		
		if( m_isVirtualRoot)
		{
			return "";
		}

		
		if( m_isLeaf)
		{
			sType = "l";
		}
		else
		{
			sType = "f";
		}

		//check if the node is expanded
		if( m_isExpanded )
		{
			sState = "o";
		}
		else
		{
			sState = "c";
		}

		//check if the tree has the focus
		//check if the node is selected
		if(m_tree.hasFocus() & isSelected() )
		{
			sFocus="s";
		}
		else
		{
			sFocus="";
		}

		//a node that is not expandable gets its own state
		if ( m_isExpandable == false)
		{
			// Non-expandable replaces the open/closed state, and the leaf check below then clears
			// the state for leaves entirely.
			sState = "e";
		}
			
		//if it is a leaf
		if( sType.equals("l"))
		{
			sState = "";
		}
		// Examples: an expanded folder that is selected while the tree has focus, with ext
		// "PMImg", gives "fosPMImg"; a collapsed unselected folder gives "fcPMImg"; a folder found
		// empty gives "feDocImg"; a leaf has no state part, so it gives "lsDocImg" or "lDocImg".
		return sType + sState + sFocus + ext;
	}
	   
  	//----------------------------------------------------------------------------------------
	/**
	 * TreeImage
	 */
	public static class TreeImage extends Image
	{
		final TreeNode treeNode;
		boolean m_isLine;

		public void changeSkin(String skin)
		{
		}
		
		/**
		 * Standard TreeNode Image constructor.
		 * 
		 * @param imgRef - Reference to the image.
		 */
		public TreeImage(TreeNode node, IFrameworkChild parent, String imgRef)
		{
			super(parent, imgRef);
			treeNode = node;
			m_isLine=false;
			
			addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
		}

		/**
		 * Extended TreeNode image constructor.
		 * 
		 * @param imgRef - Reference to the image.
		 * @param isLineImage - Use true for this parameter if this is a line image 
		 * ("|"), otherwise, use false.
		 */
		public TreeImage(TreeNode node, IFrameworkChild parent, String imgRef , boolean isLineImage)
		{
			this(node, parent, imgRef);
			m_isLine=isLineImage;
		}

		/**
		 * Description: Is this treeimage a line or blank image
		 *
		 * @return Return if this treeimage is a line or a blank image
		 */
		public boolean isLine()
		{
			return m_isLine;
		}				
	}

	/**
	 * LabelWidget
	 * This widget shows the label of the node
	 */
	public static class TreeLabel extends Label
	{
		final TreeNode treeNode;
		/**
		 * Constructor
		 */
		public TreeLabel(TreeNode node, IFrameworkChild parent, String label)
		{		
			super(parent, label);
			treeNode = node;
			setNoWrapPriorToBuild();
		}		

		public String getTag()
		{
			return "A";
		}
	
		public void buildInnerHtml(StringBuffer stringBuffer)
		{
			// delegate to super
			super.buildInnerHtml(stringBuffer);
		}
		
		public void buildEnabledEvents(StringBuffer stringBuffer)
		{
			// delegate to super
			super.buildEnabledEvents(stringBuffer);
			// add some additional events
			stringBuffer.append(' ');
			
			// These inline handlers clear the status bar; returning true from onmouseover keeps
			// the browser from showing the "#NONE" href there.
			stringBuffer.append("onmouseover=\"window.status='';return true;\"");
			stringBuffer.append(" onmousedown=\"window.status='';return true;\"");
		}		
	}

	public static class TreeNodeLabel extends Widget implements IWidget
	{
		final TreeNode treeNode;

		/**
		 * This method is called when the keyboard focus is set to the widget.
		 * 
		 */
		public void onFocus() {
			// onAction sets m_skipFocus so the one focus event that follows does not move focus to
			// the tree; the flag is reset either way. Labels in the search dialog never touch the
			// tree's focus.
			if (!m_fromSearchDialog) {
				if (!treeNode.m_skipFocus)
					treeNode.m_tree.setFocus();
				treeNode.m_skipFocus = false;
			}
		}
	
		/**
		 * The images and the label that make up the node's label
		 */
		private TreeImage m_leftImage = null;
		private TreeLabel m_label = null;
		private TreeImage m_rightImage = null;
		private boolean m_isClickable;
	
		private boolean m_displayBold;

		/**
		 * constructor of the treenodeLabel
		 */
		public TreeNodeLabel(TreeNode node, IFrameworkChild parent, boolean isClickable)
		{
			super(parent);
			treeNode = node;
			m_fromSearchDialog = false;
			//create the images of this label.
			m_leftImage = new TreeImage(node, this,"");
			m_label = new TreeLabel(node, this, node.getLabel());
			m_rightImage = new TreeImage(node, this,"");

			m_isClickable = isClickable;
			if(m_isClickable)
			{
				//adds a cursor of type 'hand', since the node is clickable
				setStylePriorToBuild(NameValuePair.create("cursor", "hand"));
	
				//add tooltip to node
				setTooltipPriorToBuild(getDescription());
	
				//add on mouse up event to span
				enableEventPriorToBuild((short) 6, new Command( this, this, "onMouseUp"));
				//add on mouse down event to span
				enableEventPriorToBuild((short) 3, new Command( this, this, "onMouseDown"));
			}
			m_label.enableEventPriorToBuild((short) 15, new Command( this, this, "onFocus"));
			setOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
		}
		
		public void onMouseUp() {
			TreeNodeLabel tempNode = treeNode.m_tree.getTempMouseDownNode();
			// When the tree holds a label recorded by onMouseDown, the mouse-up is handed to that
			// label instead of this one.
			if(tempNode != null){
				tempNode.onMouseUp();
			} else {
				//get the mouseup event
				JSObject jsEventManager = (JSObject)getWindow().getMember("event");
				//cancel event bubbling
				jsEventManager.setMember("cancelBubble" , "true");
				int key;
				key = BrowserVersion.getMember(jsEventManager, "button");
				// A result label in the search dialog first navigates the real tree to its node,
				// then handles the button like a tree label.
				if (m_fromSearchDialog) {
					String path = treeNode.m_tree.createNavigationPath(treeNode);
					treeNode.m_tree.applyNavigationPath(path);
				}
				// Button 1 runs the primary action; button 2 selects and opens the popup menu,
				// except in the search dialog; other values do nothing.
				switch (key) {
					case 1 :
						{
							// Leaves always select and run onAction; folders do so only when
							// hasAction, otherwise they toggle, which also selects.
							if (treeNode.m_isLeaf) {
								//select
								treeNode.select();
								//a leaf node always performs its action
								treeNode.onAction();
							} else {
								if (treeNode.hasAction()) {
									//select
									treeNode.select();
									//perform action
									treeNode.onAction();
								} else {
									//toggle node!
									treeNode.toggleChildren();
								}
							}
							break;
						}
					case 2 :
						if (!m_fromSearchDialog) {
							treeNode.select();
							//create popupmenu
							treeNode.showPopupMenu();
						}
	
						break;
	
				}
			}	
		}
		
		public String getTag()
		{
			return "SPAN";
		}

		public void destroy()
		{
			super.destroy();
			
			m_leftImage.destroy();
			
			m_label.destroy();
			
			m_rightImage.destroy();
		}
		
		/**
		 * Description: Should this treenode be displayed bold
		 *
		 * @param mode Set to true if the treenodelabel should be displayed bold
		 */
		public void setDisplayBold(boolean mode)
		{
			m_displayBold = mode;
		}
		

		public void onMouseOut() {
			if (m_isClickable) {
				JSObject jsObject = m_label.getDOMObject();
		
				if(null != jsObject)
				{	
					//Set the tree node span style information
					jsObject.setMember("className", treeNode.determineClassName(m_displayBold ? "BPChanged" : ""));
				}
			}		
			//hide status bar text		
			JSObject jsEventManager = (JSObject)getWindow().getMember("event");
			if(jsEventManager!=null){	
				jsEventManager.setMember("cancelBubble" , "true");
			}
		}
		/**
		 * modifies the node's visual properties (on rollover)
		 * depending on the node and its parent's properties.
		 * the name of the image described the type an direction of the node.
		 */
		public void onMouseOver()
		{
			// Non-clickable labels only change the cursor; clickable ones switch class, e.g.
			// "fcmo", or "fcmoBPChanged" when bold.
			if ( !m_isClickable ) {
				JSObject jsStyle = m_label.getDOMStyleObject();
				if(null != jsStyle)
				{	
					//Set for a not clickable the cursor to nw-resize
					jsStyle.setMember("cursor", "nw-resize");
				}
			} else {
				JSObject  jsObject = m_label.getDOMObject();
				
				if(null != jsObject)
				{
					//Set the tree node span style information
					jsObject.setMember("className", this.treeNode.determineClassName(m_displayBold ? "moBPChanged" : "mo"));
				}
			}
			
			//hide status bar text		
			JSObject jsEventManager = (JSObject)getWindow().getMember("event");
			if(null != jsEventManager)
			{
				jsEventManager.setMember("cancelBubble" , "true");
			}
		}

		protected boolean m_fromSearchDialog;

		public void onBlur()
		{
		}
		
		public String getDescription() {
			return treeNode.m_description;
		}
		
		public void changeDescription(String p_description)
		{
			// The comparison ignores case, so a description differing only in letter case is not
			// applied.
			if(!treeNode.m_description.equalsIgnoreCase(p_description))
			{
				treeNode.m_description = p_description;
	
				//check if the node has a object
				JSObject jsObject = m_label.getDOMObject();	
				if(null != jsObject)
				{
					//Set the tooltip of the label
					jsObject.setMember ("title", treeNode.m_description);
				}    
			}
		}

		public void onMouseDown() {
			treeNode.m_tree.setTempMouseDownNode(this);
		
		}

		public void setWindow(JSObject jsWindow) {
			super.setWindow(jsWindow);
			
			m_leftImage.setWindow(jsWindow);
			m_label.setWindow(jsWindow);
			m_rightImage.setWindow(jsWindow);
		}

		/**
		 * update the treeNodeLabel objects.
		 */
		public void update()
		{
			//check if the surface image object is already available!
			JSObject jsObject = m_leftImage.getDOMObject();
			if ( null != jsObject)
			{
				//set image 
				jsObject.setMember ("src", treeNode.getIcon());
				
	
				//set image class name
				jsObject.setMember("className", treeNode.determineClassName("DocImg"));
			}	
		
			//check if the surface image object is already available!
			jsObject = m_label.getDOMObject();
			if ( null != jsObject)
			{	
				
				jsObject.setMember("className", treeNode.determineClassName(m_displayBold ? "BPChanged" : ""));
	
			}			
		
			//update right image
			//check if the  image object is already available!
			jsObject = m_rightImage.getDOMObject();
			if ( null != jsObject)
			{
	
				//check whether the skin has an image with that name
				String text = treeNode.m_tree.getImageStore().getImageRef(treeNode.determineRightImage());
				
				
				//set imagepath
				jsObject.setMember ("src", text);
	
				//set image class name!
				jsObject.setMember("className", treeNode.determineClassName("RightImg"));
			}
		}


		/**
		 * builds the outer html of the node itself.
		 * The node itself only holds a doc icon and the name of the node
		 */
		public void buildInnerHtml(StringBuffer sb)
		{
			//------------------------home made images in style bar----------------------
		
			String sIcon = treeNode.getIcon();
			//add icon to build object
			m_leftImage.setOtherAttributesPriorToBuild(NameValuePair.create("src", sIcon  )); 
		
			m_leftImage.setStylePriorToBuild(NameValuePair.create("align", "left", "hspace", "0"));
		
			m_leftImage.setClassNamePriorToBuild(treeNode.determineClassName("DocImg"));
		
			sb.append( m_leftImage.build());
		
			//------------------------style bar----------------------------------------
			//check if browser is internet explorer and if the version is 5.5
			if( BrowserVersion.isIE() && BrowserVersion.getVersionNumber() >=  5.5 )
			{
				// The label is shifted up 2 pixels only on Internet Explorer 5.5 and later.
				m_label.setStylePriorToBuild (NameValuePair.create("position", "relative", "top", "-2px"));
			}
		
			//dummy href
			m_label.setOtherAttributesPriorToBuild(NameValuePair.create("href", "#NONE", "TABINDEX", "-1"));
		
			m_label.setClassNamePriorToBuild(treeNode.determineClassName(m_displayBold ? "BPChanged" : ""));
		
			//add label to the build process
			sb.append(m_label.build());
		
			//------------------------right tree direction image------------------------
			//image used to show from where the element is pointed at
			//check whether the skin has an image with that name
			String text = treeNode.m_tree.getImageStore().getImageRef(treeNode.determineRightImage());
		
			m_rightImage.setOtherAttributesPriorToBuild(NameValuePair.create("src", text  )); 
		
			m_rightImage.setStylePriorToBuild(NameValuePair.create("align", "left", "hspace", "0"));
		
			m_rightImage.setClassNamePriorToBuild(treeNode.determineClassName("RightImg"));
		
			//---------------------------
			//add image to build process
			sb.append(m_rightImage.build());
		}

		public void setFocus()
		{
			JSObject jsObject = m_label.getDOMObject();
			if( jsObject != null )
			{
				jsObject.call("focus",  null); 
			}
		}



		
		
		public void onMouseUpWithoutEvent() {
			//toggle node!
			TreeNodeLabel tempNode = treeNode.m_tree.getTempMouseDownNode();
			if(tempNode != null){tempNode.onMouseUpWithoutEvent();}
			else treeNode.toggleChildren();		
		}
	}
	/**
	 * this class contains the widget of search results.
	 */
	static class SearchResultsWidget extends InnerHtmlWidget {
		private Vector m_labels;

		final TreeNode treeNode;

		SearchResultsWidget(TreeNode tn, IFrameworkChild parent) {
			super(parent);
			treeNode = tn;
			m_labels = new Vector();
			setInnerHtml("");
		}

		/**
		 * adds more innerHTML.
		 */
		public void add(TreeNode n) {
			StringBuffer stringBuffer = new StringBuffer();

			TreeNode node = n;
			TreeNodeLabel label = node.createTreeNodeLabel();
			// Labels are kept so clear can destroy them.
			m_labels.addElement(label);
			label.m_fromSearchDialog = true;
			
			// determineClassName and getIcon read m_isExpanded, so it is cleared while the label
			// is built to give every result the collapsed look, then restored. This runs on the
			// search thread, so the node's state is briefly changed there.
			boolean oldIsExpanded = node.m_isExpanded;
			node.m_isExpanded = false;
			
			stringBuffer.append("<DIV>");
			label.build(stringBuffer);
		
			stringBuffer.append("</DIV>");
			node.m_isExpanded = oldIsExpanded;
			
			// "beforeEnd" appends the new result after the existing ones.
			getDOMObject().call("insertAdjacentHTML", "beforeEnd", stringBuffer.toString());
		}
		
		public void destroy() {
			clear();
			super.destroy();
		}
		
		public void clear() {
			setInnerHtml("");
			for (Enumeration e = m_labels.elements(); e.hasMoreElements();)
				((TreeNodeLabel)e.nextElement()).destroy();
			m_labels.removeAllElements();
		}
	}
}
