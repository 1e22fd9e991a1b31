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
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the navigation widget of the webtop.<br><br>
 * 
 * Every backend is able to provide a specific navigation tree for this widget. A <i>BackendNodeProvider</i> manages
 * this creation and is located a backend and an <i>widget (in group)</i> to organize this different trees into the
 * window.<br><br> 
 * 
 * All backends that are not hidden contribute to this widget.
 */
public class NavigationWindow extends Widget
{

    //-------------------------------------------------------------------------
    
    /** Array of AbstractBackend instances. Key is an Group */
    Hashtable m_backendByGroup = new Hashtable(5);

    /** Array of Group instances. Key is an AbstractBackend id */
    Hashtable m_groupById = new Hashtable(5);

    /** Object instance of the widget which is located for<br>
     * each group bar group. 
     */
    GroupBar m_groupBar = null;

    /** 
     * Indicates if we are in eBoks mode or not.
     * If eboks mode indeed, then create contentvalues in backend eboks. 
	 */
    public boolean m_inEboksMode = false;
    
    /** Backend of eboks */
	Backend m_eboksBackend;

	/**
     * Vector that contains the IDs of backends that are disabled for eBoks.
     * Here a backend is referred to with the term Group.
	 */
	private Vector m_disabledEBoksGroupIds = new Vector();

    //-------------------------------------------------------------------------
    
    /**
	 * Strips a node id that includes backend and version down to backend and version.
	 * @return The backend ID.
	 */
	protected String getId(String nodeId)
	{
		// An id carrying backend and version is rebuilt with an empty first part. All node ids of
		// one backend and version thus map to the same key; other ids are returned unchanged.
		if (GeneralUtil.containsBackendAndVersion(nodeId))
		{
			nodeId = GeneralUtil.includeBackendAndVersion(
				"",
				GeneralUtil.getIncludedBackend(nodeId),
				GeneralUtil.getIncludedVersion(nodeId));
		}
        return nodeId;
	}

    //-------------------------------------------------------------------------
    
    /**
     * Executed when a group will be activated (changing the group in group bar).<br><br>
     * 
     * Forces the new activated tree to set focus on root-element. This is necessary to give a direction to
     * user where to go to acknowledge keyboard shortcuts.
     */
    public void onSelectGroup()
    {
        // Make sure that first tree component will have the Focus
        getTree().setAccessKey(getFramework().getResource("WT_NAVTITLEBAR.accesskey"));
        // The access key is set before focusing, so the newly active tree answers the shortcut at
        // once.
        getTree().setFocus();
    }

    //-------------------------------------------------------------------------

    /*
     * Returns the IDs of backends that are disabled for eBoks.
	 */
	public Enumeration getDisabledEBoksGroupIds()
	{
		// Order is the order in which the last disableEBoksGroups call accepted the ids.
		return m_disabledEBoksGroupIds.elements();
	}

    //-------------------------------------------------------------------------

	/*
     * Indicates if the Group, the backend,  
     * is disabled for eBoks.
	 */
	public boolean isDisabledEBoksGroup(String aGroupId)
	{
		Enumeration disabledIds = m_disabledEBoksGroupIds.elements();

		while (disabledIds.hasMoreElements())
		{
			// Compared ignoring case, whereas m_groupById lookups are case-sensitive.
			if (((String) disabledIds.nextElement()).equalsIgnoreCase(aGroupId))
			{
				return true;
			}
		}

		return false;
	}

    //-------------------------------------------------------------------------

    /**
	 * Registers the activation of a Tree.
	 * @param command The actual command that will be fired.
	 */
	public void setOnSelectGroupCommand(Command command)
	{
		// m_groupBar must already exist; the constructor calls this only after creating it.
		m_groupBar.setOnSelectGroupCommand(command);
	}
    
    //-------------------------------------------------------------------------
    
	/**
     * Constructor of NavigationWindow widget class.<br><br>
     * 
     * Creates a group for each backend that provides navigation nodes; the activation of a group
     * is handled by method call <i>onSelectGroup</i>. 
     * 
	 * @param parent The parent element of this widget.
	 */
	public NavigationWindow(IFrameworkChild parent)
	{
		super(parent);

		this.setClassNamePriorToBuild("navigationFrame");

        // Check if we are in eBoks mode or not.
        m_inEboksMode = this.getFramework().isInEboksMode();

        // m_inEboksMode and m_eboksBackend must be set before the providers are built. The
        // providers read the mode, and the eboks provider adds its contents to m_eboksBackend.
        if (m_inEboksMode)
        {
            // Retieve Backend of eboks 
            m_eboksBackend = (Backend) this.getFramework().getBackend("eboks");
        }
        
		// Initiate this inner widget with parent (<> an own react-able control).
		m_groupBar = new GroupBar(this);
		
		// Get all available backends and add those nodes to a BackendNodeProvider.
		// In eBoks mode only those backends that provide help nodes are added to the provider. 
		AbstractBackend[] availableBackends = this.getFramework().getAvailableBackends();
		
		// The group bar must exist before this loop, because each provider adds its groups to it.
		int total =  availableBackends.length;
        for (int i = 0; i < total; i++)
        {
        	// Normal mode takes backends with navigation nodes, eBoks mode those with help nodes.
        	// Hidden backends are skipped in both.
        	if ((!m_inEboksMode && availableBackends[i].hasNavigationNodes()) ||
                (m_inEboksMode && availableBackends[i].hasNavigationHelpNodes()))
        	{
	        	AbstractBackend temp = availableBackends[i];
	        	
	        	if ( temp.isHidden() == false )
	        	{
	        		// The provider registers its groups from its constructor; no reference is kept
	        		// here.
	        		new BackendNodeProvider(this, temp);
	        	}
        	}
        }

		// Initiate event handler for activation of member tree.
		this.setOnSelectGroupCommand(new Command(this, this, "onSelectGroup"));
		
		// getTree returns the active group's content, which is null when no backend added a group.
		if ( this.getTree() != null )
		{
			// Assign the registry to the tree-GroupBar 
			this.getTree().setAccessKey(getFramework().getResource("WT_NAVTITLEBAR.accesskey"));
		}
	}

    //-------------------------------------------------------------------------
    
    /**
     * Returns the IDs of backends that are disabled for eBoks comma-separated.
	 */
	public String getHiddenEBoksBackendsCommaSeparated()
	{
		String hiddenEboksBackends = "";

		Enumeration disabledIds = m_disabledEBoksGroupIds.elements();

		while (disabledIds.hasMoreElements())
		{
            String groupId = (String)disabledIds.nextElement();
            // Every id is followed by a comma, including the last. For example, "a" and "b" give
            // "a,b,". No ids give "".
            hiddenEboksBackends += (groupId + ',');	
		}

		return hiddenEboksBackends;
    } 
    
    //-------------------------------------------------------------------------

	/**
     * Returns the IDs of backends that are not disabled for eBoks comma-separated.
	 */
	public String getShownEboksBackendsCommaSeparated()
	{
		String shownEboksBackends = "";

		// Requires m_eboksBackend, which is only set in eBoks mode.
		for (int i = 0; i < m_eboksBackend.getNumberOfContents(); i ++)
		{
            String contentId = m_eboksBackend.getContentId(i); 

			if (!isDisabledEBoksGroup(contentId))
			{
                shownEboksBackends += (contentId + ',');	
			}
		}

		return shownEboksBackends;
    }
    
    //-------------------------------------------------------------------------

	public String getTag()
	{
		return "DIV";
	}
    
    //-------------------------------------------------------------------------
    
	/**
     * Re-sizes this framework widget, its parent and the group bar over mehtod <i>resize</i> of the<br>
     * group bar control.
     *  
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.Widget#resize(int, int)
	 */
	public void resize(int width, int height)
	{
		super.resize(width, height);

		// On IE5 only the height is passed on to the group bar.
		if (!BrowserVersion.isIE5())
		{
			m_groupBar.resize(width, height);
		}
		else
		{
			m_groupBar.resizeHeight(height);
		}
	}
    
    //-------------------------------------------------------------------------
    
    /**
     * Returns the actual tree element. Each instance which attempts to get a tree element
     * should care of existence!
     */
    public Tree getTree()
    {
        // Null when no group is active. Callers must check before use.
        return (Tree) m_groupBar.getContentActiveGroup();
    }

    //-------------------------------------------------------------------------
    
    /**
     * An <i>AbstractBackend</i> will usually call this method to show a specific path within this tree
     * navigation window.
     * 
     * @param backendid The backend Id where the Navigation node has to be applied to.
     * @param path The navigation node that will be showed
     * @param isArchive Indicates if this path a archive one or not
     * @return A node of the tree or null if none.
     */
    public TreeNode showNavigationPath(String backendid, String path, boolean isArchive)
    {
		TreeNode w = null;
		GroupBar.Group g = null;
		
		// eBoks paths start with the id of the eBoks backend
		if (backendid.equals("eboks"))
		{
			// An eBoks path must contain a comma; its first part names the eBoks content. Without
			// a comma, substring throws StringIndexOutOfBoundsException.
			int index = path.indexOf(',');
			String eboksBackend = path.substring(0,index);
	
			// Normalised through getId to match the keys registered for eBoks groups.
			g = (GroupBar.Group) m_groupById.get(this.getId(eboksBackend));
		}
		else
		{
			// Other backends are keyed by their id as given.
			g = (GroupBar.Group) m_groupById.get(backendid);
		}
			
        if (g != null)
        {
            // If group activated is not matching the backend from where the request was initiated...
            if (g != m_groupBar.getActiveGroup())
            {
                // Activated first, so that getTree below returns this group's tree.
                m_groupBar.activateGroup(g);
            }

			// Apply the navigation path
            w = getTree().applyNavigationPath(path, isArchive);
        }
        // Null when no group is registered for the backend or eBoks content.
        return w;
	}
    
    //-------------------------------------------------------------------------

    /**
     * @see #showNavigationPath(String, String, boolean)
     */
    public TreeNode showNavigationPath(String backendid, String path)
    {
        return showNavigationPath(backendid, path, false);
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Indicates that the component has to build itself inside the<br>
     * Browser Window.<br><br>
     * 
     * @see com.garrarix.bfe.webtop.client.widgets.ie.Widget#buildInnerHtml(java.lang.StringBuffer)
     */
    public void buildInnerHtml(StringBuffer b)
	{
		// build the group bar
        m_groupBar.build(b);
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Get the currently active group and return the backend assigned to that group.
     * @return The backend coresponding to the currently active (seletctable) Group. 
     */
    public AbstractBackend getBackendActiveGroup()
    {
        GroupBar.Group g = m_groupBar.getActiveGroup();
        
        // Hashtable rejects a null key, so an active group is required. An unregistered group
        // yields null.
        return (AbstractBackend) m_backendByGroup.get(g);

    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Hides the given Groups (which are backends) for eBoks and
     * optionally stores the hidden groups in the according WUC entry.
     *
     * @param groupIds An enumeration of Ids, specifies the ids of the group<br>
     *  this feature should be applied to.
     * @param persist Indicates if the change will be persisted or not 
     */
    public void disableEBoksGroups(Enumeration groupIds, boolean persist)
	{
        // The disabled list is cleared first, so each call replaces the previous set instead of
        // adding to it.
        Vector vGroups = new Vector();
        
        // Initialize list first: 
        m_disabledEBoksGroupIds.removeAllElements();

        while (groupIds.hasMoreElements())
        {
            String groupId = (String) groupIds.nextElement();
            
            GroupBar.Group group = (GroupBar.Group)m_groupById.get(groupId);

            // Avoid using not registered objects...
            if (group != null)
            {
                vGroups.addElement(group);
		        // Ids unknown to m_groupById are dropped here and are therefore neither hidden nor
		        // persisted. Accepted ids are stored as given, not passed through getId.
		        m_disabledEBoksGroupIds.addElement(groupId);
            }

        }
		
        // create a 'Group' array
		GroupBar.Group[] groups = new GroupBar.Group[vGroups.size()];
        vGroups.copyInto(groups);

        // Receives only registered groups; the array is empty when none matched.
        m_groupBar.hideGroups(groups);
		
        // Also persist change in WUC
        if (persist)
        {
            UserContext userContext = UserContext.getInstance(this.getFramework().getCommLib());

            // Stores the trailing-comma list. BackendNodeProvider reads it back and splits it on
            // ',' when the eboks backend is set up.
            userContext.setWUCValue(
                "eboks",
                "backends",
                "hidden",
                "hiddenBackends",
                getHiddenEBoksBackendsCommaSeparated());
        }
    }
    
    //-------------------------------------------------------------------------
    //      C H I L D   C L A S S E S
    //-------------------------------------------------------------------------
		
   /**
	* Manages a <i>AbstractBackend</i> instance and the method call at this instance<br>
	* <i>getNodeProvder</i><br><br>
	* 
	* Such a Backend provides a hierarchical tree structure which will be integrated with a navigation<br>
	* specific widget.<br>
	* This Widget must have implemented the method <i>getTree</i>.
	* 
	* @see getNodeProvider
	*/
	public class BackendNodeProvider implements INodeProvider, IMenuProvider
	{

		private AbstractBackend m_backend = null;

		// Usual NodeProvider
		INodeProvider m_nodeProvider = null;
    
    //-------------------------------------------------------------------------    
		
		/**
		 * Created an instance of a backend node provider and registers the
		 * group(s) of the backend in the navigation window.
		 * 
         * @param parent The instance which has to maintain this backend
         * @param b The backend whose navigation has to be used
         *  in this widget.
         */
		public BackendNodeProvider(IFrameworkChild parent, AbstractBackend b)
		{
			// m_inEboksMode is read from the enclosing window, which sets it before creating
			// providers.
			m_backend = b;

        	//if in eboks mode, the navigation used is the navigation with help.
        	m_nodeProvider = (m_inEboksMode) ? m_backend.getHelpNodeProvider() 
        		: m_backend.getNodeProvider();
        		
			// The eboks backend gets one group per root node; every other backend gets a single
			// group.
			if (m_backend.getId().equals("eboks"))
			{
            	// Create a Group for each eBoks backend: each root node becomes a group
				TreeNode[] backendNode = getRootNodes(null);

				for (int i = 0; i < backendNode.length; i++)
				{
					// final so the anonymous provider below can capture it.
					final TreeNode temp = backendNode[i];

					// Node provider using the children of the root node as its root nodes
					INodeProvider tempNodeProvider = new INodeProvider()
					{

						public TreeNode[] getChildNodes(TreeNode node, Tree tree)
						{
							return m_nodeProvider.getChildNodes(node, tree);
						}

						public Tree getTree()
						{
							// Returns the active group's tree, which need not be the tree of this
							// group.
							return (Tree)m_groupBar.getContentActiveGroup();
						}

                        // Initiate this call with argument <i>temp</i>
						public TreeNode[] getRootNodes(Tree tree)
						{
							// This group's roots are the children of its eBoks root node, so that
							// node itself is not shown in the tree.
							return m_nodeProvider.getChildNodes(temp, tree);
						}

						public TreeNode createTreeNode(
							String nodeId,
							String nodeName,
							String className,
							boolean hasChildren,
							String initValue,
							String embeddedNodeId,
							String expanded,
							String link,
							String target)
						{
							// Creating nodes is not supported by this provider; both variants
							// return null.
							return null;
						}
						public TreeNode createTreeNode(
							Tree tree,
							String nodeId,
							String nodeName,
							String className,
							boolean hasChildren,
							String initValue,
							String embeddedNodeId,
							String expanded,
							String link,
							String target)
						{
							return null;
						}
					};

					// The tree's parent is the group bar here, whereas other backends use the
					// navigation window.
					Tree t = new Tree(m_groupBar, tempNodeProvider);

					// Root nodes of eBoks groups are not expanded.
					initTree(t,false);

					String title = temp.getLabel();
					// Normalised through getId, so showNavigationPath finds the group by the same
					// key.
					String id = getId(temp.getNodeId());

					// Every eBoks group is registered with the same eboks backend, so
					// m_backendByGroup maps all of them to it.
					this.registerGroup(m_groupBar.addGroup(title, t), m_backend, id);
                    
                    // A eboks group has been added, so do the same in the eboks backend.
                    m_eboksBackend.addContent(id, title);
				}

				// Load and apply persisted hidden backends.
                UserContext userContext = UserContext.getInstance(getFramework().getCommLib());
                
                // Read only after all groups are registered, because disableEBoksGroups drops ids
                // missing from m_groupById.
                String hiddenAccounts = userContext.getWUCValue(
                    "eboks",
                    "backends",
                    "hidden",
					"hiddenBackends");
				
                // Null when nothing has been stored yet; all groups then stay visible.
                if (hiddenAccounts != null)
                {
                    Vector hiddenList = StringUtil.split(hiddenAccounts, ',');
					// Not persisted again, since the value has just been read from the store.
					NavigationWindow.this.disableEBoksGroups(hiddenList.elements(), false);
                }
			}
			else
			{
                // Better than an array of Group, we simply create a tree and add these Group in one call.
                Tree tree = new Tree(NavigationWindow.this, this);                
                initTree(tree, true);

                registerGroup(m_groupBar.addGroup(m_backend.getApplicationName(), tree), m_backend, m_backend.getId());

                // The backend id is compared ignoring case.
                if ( m_backend.getId().equalsIgnoreCase("erp") )
                {
                    tree.setFolderEmptyNotification();
                }
			}
		}
    
        //-------------------------------------------------------------------------    

		private void initTree(Tree t, boolean expandRootNodes)
		{
				t.setDraggable(true);
				t.setImageStoreApplicationIcons(m_backend.getImageStoreApplicationIcons());
				t.setAccessKey(getFramework().getResource("WT_NAVTITLEBAR.accesskey"));
				t.setTabIndex("5");
				
			if (expandRootNodes)
			{
				t.setExpandRootNodes();
			}
            
            t.setClassNamePriorToBuild("navigationFrame");
			// The tree asks this provider for its context-menu items.
			t.setMenuProvider(this);
            
            // Add other attributes to the tree HTML are not available
            // One the tree itself, but on the HTML table so not managable
            // through style sheets.
            t.addOtherAttributesPriorToBuild(NameValuePair.create(
                "width","100%",
                "height","100%"
            ));
            
            // Set the tree style sheet
            if ( m_backend.ownStyleSheetTree() )
            {
                // Loads the backend-specific variant of the tree stylesheet.
                t.addStyle("tree.css", m_backend.getId());
            }
            else
            {
            	t.addStyle("tree.css");
            }
		}

        //-------------------------------------------------------------------------    
        
		public TreeNode[] getChildNodes(TreeNode node, Tree tree)
		{
			return m_nodeProvider.getChildNodes(node, tree);
		}
        
        //-------------------------------------------------------------------------    

        /**
         * Returns the tree of the currently active group.
         * @return @see Tree
         */
		public Tree getTree()
		{
			return (Tree) m_groupBar.getContentActiveGroup();
		}
        
        //-------------------------------------------------------------------------    
        
        /**
         * Collapsed the currently activated group of the GroupBar class of this navigation window.
         */
		public void collapseTree()
		{
			// Acts on the active group's tree, which may belong to another backend.
			this.getTree().collapseTree();
		}

    //-------------------------------------------------------------------------    
		
		public AbstractBackend getBackend()
		{
			return m_backend;
		}

    //-------------------------------------------------------------------------    
		
		// Return Backend root node. 
		public TreeNode[] getRootNodes(Tree tree)
		{
			return m_nodeProvider.getRootNodes(tree);
		}
    
    //-------------------------------------------------------------------------    
        
        /**
         * Used to relate Group (an instance of GroupBar, otherwise called, an instance of the framework widget)
         * with an AbstractBackend instance and the String id. Used to implement the method <i>showNavigationPath</i>
         * of this instance and its superclass.
         */
		private void registerGroup(GroupBar.Group g, AbstractBackend b, String id)
		{
			// Filled together so that a group can be reached by id and its backend by group.
			m_backendByGroup.put(g, b);
			m_groupById.put(id, g);
		}

    //-------------------------------------------------------------------------    

        /**
         * Whenever the [hide] option from the tree pop_up menu will be selected.
         */
		public void onHideNavigationPane()
		{
			//Alter the options using internal method in frameworkwidget (master).
			NavigationWindow.this.getFramework().toggleShowHideNavigationWindow();
		}

    //-------------------------------------------------------------------------    

        /**
         * Refresh the tree when the refresh option from the tree pop up has been
         * selected.
         */
		public void refreshTree()
		{
			//refresh the actual tree
			this.getTree().refresh();
			
			//close all currently open forms
			m_backend.closeAllForms();
		}
        
    //-------------------------------------------------------------------------    
		
		/*
		 * (non-Javadoc)
		 * @see com.garrarix.bfe.webtop.client.widgets.IMenuProvider#getClassMenuItems(com.garrarix.bfe.webtop.client.widgets.ie.Menu)
		 */
		public void getClassMenuItems(Menu menu)
		{
		    // for demo mode: insert refresh
            if ( this.getBackend().getId().equalsIgnoreCase("dem") )
            {
                // The refresh entry is only added for the backend id "dem", compared ignoring
                // case.
                Framework framework = NavigationWindow.this.getFramework();
            	DynamicMenuItem menuitem;
                
                WidgetFactory.createPopUpSeparator(NavigationWindow.this, menu);
                                
                // ------------------------------
                // Refresh 
                menuitem = new DynamicMenuItem(
    	            NavigationWindow.this, menu, 
                    framework.getResource("WT_NPPOP_REFRESH.text"),
                    framework.getResource("WT_NPPOP_REFRESH.description")
                );
                menuitem.enableEventPriorToBuild(EVENT_ONCLICK, new Command(NavigationWindow.this,this,"refreshTree"));
                // ------------------------------
            }
		}
    //-------------------------------------------------------------------------    
		
		/*
		 * (non-Javadoc)
		 * @see com.garrarix.bfe.webtop.client.widgets.ie.INodeProvider#createTreeNode(java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
		 */
		public TreeNode createTreeNode(
			String nodeId,
			String label,
			String image,
			boolean hasChildren,
			String requestId,
			String featureId,
			String initValue,
			String embedded,
			String id)
		{
			// Node creation is not supported by this provider; both variants return null.
			return null;
		}
		
		public TreeNode createTreeNode(
			Tree widget,
			String nodeId,
			String label,
			String image,
			boolean hasChildren,
			String requestId,
			String featureId,
			String initValue,
			String embedded,
			String id)
		{
			return null;
		}

    //-------------------------------------------------------------------------    
		
		/* (non-Javadoc)
		 * @see com.garrarix.bfe.webtop.client.widgets.ie.IMenuProvider#getObjectMenuItems(com.garrarix.bfe.webtop.client.widgets.ie.Menu)
		 */
		public void getObjectMenuItems(Menu menu)
		{
            Framework framework = NavigationWindow.this.getFramework();
            DynamicMenuItem collapse;
            DynamicMenuItem hide;
            
            // ------------------------------ 
            // Collapse all
            collapse = new DynamicMenuItem(
	            NavigationWindow.this, 
                menu, 
                framework.getResource("WT_NPPOP_COLLAPSEALL.text"),
				framework.getResource("WT_NPPOP_COLLAPSEALL.description")
            );
            collapse.enableEventPriorToBuild(EVENT_ONCLICK, new Command(NavigationWindow.this,this,"collapseTree"));
            
            // ------------------------------
            // Hide navigation pane ...
            hide = new DynamicMenuItem(
                NavigationWindow.this,
                menu,
                framework.getResource("WT_NPPOP_HIDE.text"), 
                framework.getResource("WT_NPPOP_HIDE.description"),
                null, 
                framework.getImageRef("hidepane.gif"),
                framework.getImageRef("hidepane_mo.gif")
            );
            
            hide.enableEventPriorToBuild(EVENT_ONCLICK, new Command(NavigationWindow.this,this,"onHideNavigationPane"));
            // -----------------------------
		}

	}
}
