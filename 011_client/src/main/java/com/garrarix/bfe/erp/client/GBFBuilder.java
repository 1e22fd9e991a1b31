/*
 * Turns XML elements into a GBF client's menu bar, toolbar, node context menus and tree, and later
 * applies update actions to them. buildInitialForm reads the icon sets first, because commands and
 * nodes look up ICONSETID in m_icons. It then builds the command tree under two holder commands,
 * then the tree nodes, then the actions and the selection. After that it drops the ITEM_ID table
 * and marks the builder initialized. When buildBusinessLogic runs after initialization, it
 * rebuilds a branch and redraws it instead of expanding nodes. The inner GBFCommand tree is
 * converted to FormCommand arrays on each getMenu or getToolbar call.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.util.xml.Element;

import java.util.Hashtable;
import java.util.Vector;

public class GBFBuilder extends FrameworkChild {
	/**
	 * XML tag and attribute names; most are compared ignoring case, but SEPARATOR is matched
	 * exactly.
	 */
	public static final String ID = "ID";
	public static final String TYPE = "TYPE";
	public static final String LABEL = "LABEL";
	public static final String ICONSETS = "ICONSETS";
	public static final String ICONSET = "ICONSET";
	public static final String ICONSETID = "ICONSETID";
	public static final String NAME = "NAME";
	public static final String NORMAL = "NORMAL";
	public static final String UNSELECTED_CLOSED = "UNSELECTED_CLOSED";
	public static final String COMMANDS = "GBFCOMMANDS";
	public static final String GROUP = "GROUP";
	public static final String COMMAND = "GBFCOMMAND";
	public static final String SEPARATOR = "SEPARATOR";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String BUTTON = "BUTTON";
	public static final String MFLAG = "MFLAG";
	public static final String MENU_MASK = "MENU_MASK";
	public static final String BUTTONONLY = "BUTTONONLY";
	public static final String NODES = "NODES";
	public static final String ROOT = "ROOT";
	public static final String NODE = "NODE";
	public static final String OBJECTID = "OBJECTID";
	public static final String DNR = "DNR";
	public static final String KEY = "KEY";
	public static final String CONTEXT = "CONTEXT";
	public static final String HEADER = "HEADER";
	public static final String LEAF = "LEAF";
	public static final String EXPAND = "EXPAND";
	public static final String COLLAPSE = "COLLAPSE";
	public static final String REMOVE = "REMOVE";
	public static final String RESTART = "RESTART";
	public static final String SELECTED = "SELECTED";

	private GBFApplication m_application;
	private GBFForm m_form;
	private GBFTree m_tree;
	/**
	 * Stays false until buildInitialForm ends; buildBusinessLogic uses it to choose between
	 * expanding nodes and redrawing.
	 */
	private boolean m_initialized = false;
	public static final char AMP = '&';
	/**
	 * Holder for the top-level groups; its children become the menu bar.
	 */
	private GBFCommand m_topMenu = new GBFCommand("topmenu", "topmenu", null);
	/**
	 * Holder for commands that have a BUTTON attribute or no parent, and for separators that have
	 * no parent.
	 */
	private GBFCommand m_toolbar = new GBFCommand("toolbar", "toolbar", null);
	/**
	 * Groups with no LABEL, keyed by ITEM_ID; a node's CONTEXT attribute selects one of them.
	 */
	private Hashtable m_contextMenus = new Hashtable(10);
	private Hashtable m_icons = new Hashtable();
		//KEY is the ICONSETID,
		//value is the name
	private Hashtable m_gbfCommands = new Hashtable();
		//KEY is the command ID (ITEM_ID)
		//value is the object associated with that ITEM_ID
	
	public void buildInitialForm(Element menuRoot, Element nodes,
		Element actions, Element iconSets, Element selection) {

		buildIcons(iconSets);
		buildMenusAndToolbar(menuRoot);
		buildBusinessLogic(nodes, actions, selection);

		//No need for the GBF command list any more, so null it out.
		m_gbfCommands.clear();
		// Once this is null, applyCommandAction finds no toggle commands, so later check and radio
		// flags go through the form's menu methods.
		m_gbfCommands = null;
		m_initialized = true;
	}

	protected void buildIcons(Element iconSets) {
		Element tag = iconSets.getChild();
		Element tag2;
		String name;
		String iconId;
		String type;

		// Each child is one icon set; only its first child is read for TYPE and NAME, and sets of
		// other types are skipped.
		while (tag != null) {
			tag2 = tag.getChild();
			iconId = tag.getAttr(ICONSETID);
			type = tag2.getAttr(TYPE);
			//Use the normal or closed, unselected icons
			if (type.equalsIgnoreCase(NORMAL) ||
				type.equalsIgnoreCase(UNSELECTED_CLOSED)) {
				name =
					tag2.getAttr(
						NAME);
				//If not already qualified with directory, add "gif/"
				if(name.indexOf('/') == 2 && name.indexOf('/', 3) == 6 ) {
					m_icons.put(iconId, name);
				}
				else{
					m_icons.put(iconId, "gif/" + name);
				}
			}
			tag = tag.getNext();
		}
	}

	/**
	 * Only the first '&' counts: "&File" gives {"File","F"}, while a trailing '&' leaves the label
	 * unchanged with a null key; a missing LABEL gives {null,null}.
	 */
	protected String[] getLabelAndAccessKey(Element cmd) {
		String accessKey = null;
		String label = cmd.getAttr(LABEL);

		if (label != null) {
			int index = label.indexOf(AMP);
			if (index >= 0 && index < label.length() - 1) {
				accessKey = new String(new char[] { label.charAt(index + 1)});
				label =
					label.substring(0, index) + label.substring(index + 1);

			}
		}
		
		return new String[] { label, accessKey };
	}

	public void buildBusinessLogic(Element baseNodes, Element actions, Element selection) {
		GBFTreeNode treeRoot = null;

		//Multiple operations will be performed on the tree, so set
		//a flag so that change events aren't repeatedly generated.
		m_tree.setUpdatingTree(true);
		
		// Nodes must exist before applyActions, so node actions can find them; the selection is
		// stored last.
		treeRoot = buildNodes(baseNodes);
		applyActions(actions);
		applyNodeSelection(selection);
		
		if (!m_initialized) {
			((Tree) m_tree).expandAvailableNodes(null);
		}
	
		m_tree.updateTreeState();
		
		if(m_initialized) { //Force a redraw on the tree
			((Tree) m_tree).redraw(treeRoot);
		}
		
		m_tree.setUpdatingTree(false);
	}

	/**
	 * The casts need the tree's application to be a GBFApplication whose form is a GBFForm.
	 */
	public GBFBuilder(GBFTree tree) {
		super(tree);
		m_application = (GBFApplication) tree.getForm().getApplication();
		m_form = (GBFForm) m_application.getForm();
		m_tree = tree;
	}

	//Create a new tree node
	protected TreeNode createNode(Element e) {

		String nodeId = e.getAttr(OBJECTID);
		String type = e.getAttr(TYPE);
		String dcountStr = e.getAttr(DNR);
		String iconId = e.getAttr(ICONSETID);
		String context = e.getAttr(CONTEXT);
		String menuMaskStr = e.getAttr(MENU_MASK);
		// DNR must hold an integer, or parseInt throws; descriptions D1..Dn are joined with tabs.
		String utf8 = convertArrayToString(convertDescsToArray(e, Integer.parseInt(dcountStr)));
		
		boolean leaf = true;
		boolean selectable = true;
		String icon = null;
		boolean defaultIcon = true;
		FormCommand[] menuCommands = null;
		
		if (iconId != null) {
			icon = (String) m_icons.get(iconId);
		}
		
		// This is set before the LEAF fallback, so a leaf without an icon gets "session" and
		// defaultIcon stays true.
		defaultIcon = icon == null; //If no icon specified, use default icon
		
		// TYPE must be present. HEADER makes an unselectable leaf, LEAF a selectable leaf, and any
		// other value a branch.
		if (type.equalsIgnoreCase(HEADER)) {
			leaf = true;
			selectable = false;
		} else if (type.equalsIgnoreCase(LEAF)) {
			leaf = true;
			//Leaves without an icon use the session icon
			if (icon == null) {
				icon = "session";
			}
		} else {
			leaf = false;
		}
		
		// An unknown context name leaves the node without a menu; each node gets its own
		// FormCommand array.
		if(context != null) {
			GBFCommand menu = (GBFCommand) m_contextMenus.get(context);
			if(menu != null) {
				menuCommands = menu.createFormCommandArray();
			}
		}

		Integer menuMask = null;
		if (menuMaskStr != null) {
			menuMask = new Integer(menuMaskStr);
		}

		return new GBFTreeNode(
			this,
			m_tree,
			nodeId,
			utf8,
			leaf,
			icon,
			selectable,
			defaultIcon,
			menuCommands,
			menuMask);

	}
	
	/**
	 * Every entry is followed by a tab, the last one too: {"a","b"} gives "a\tb\t", and an empty
	 * array gives "".
	 */
	protected String convertArrayToString(String[] strArray) {
		StringBuffer strBuf = new StringBuffer();
		for(int i=0; i < strArray.length; i++) {
			strBuf.append(strArray[i]);
			strBuf.append("\t");
		}
		return strBuf.toString();
	}

	
	//Build a tree starting with either an empty root or well defined root
	protected GBFTreeNode buildNodes(Element e) {
		boolean removeRoot = false;
		if(e == null) return null;
		
		GBFTreeNode treeRoot = null;
		TreeNode[] branches = null;
		
		// If the first child is ROOT, treeRoot stays null and its children become top-level nodes.
		// Otherwise the first child's OBJECTID is looked up; a match has its children replaced,
		// and no match adds the elements at top level.
		e = e.getChild();
		if(e != null && e.getName().equalsIgnoreCase(ROOT)) {
			removeRoot = true;
			e = e.getChild(); //Skip the root node
		}
		else if(e == null) {
			return null;
		}
		if(!removeRoot){  //find existing root
			treeRoot = (GBFTreeNode) ((Tree) m_tree).findTreeNode(e.getAttr(OBJECTID));
		}
		// A matched node is kept and only its children are rebuilt.
		if(treeRoot != null) e = e.getChild(); //Don't delete the root
		
		((Tree) m_tree).removeTreeNodeChildren(treeRoot, false);
		
		if(e != null) {
			branches = createNodeBranch(treeRoot, e);
			if(treeRoot == null) {
				((Tree) m_tree).addTreeNodes(null, branches, false);
			}
		}
		
		return treeRoot;
	}
	
	protected void applyCommandAction(Element e) {

		String itemId = e.getAttr(ITEM_ID);
		String mflagStr = e.getAttr(MFLAG);
		boolean disabled = false;
		boolean check = false;
		boolean radio = false;
		
		if (mflagStr != null) {
			// Bit 1 means disabled, bit 2 check, bit 8 radio; MFLAG "10" sets check and radio and
			// leaves the item enabled, and check takes precedence below.
			int mflag = Integer.parseInt(mflagStr);
			disabled = (mflag & 1) == 1;
			check = (mflag & 2) == 2;
			radio = (mflag & 8) == 8;
		}

		Command command = m_application.getCommand(itemId, "0");
		if (command != null) { //Only for WebComponent commands
			command.setState(!disabled);
			GBFCommand toggleCommand =
				(m_gbfCommands != null)
					? (GBFCommand) m_gbfCommands.get(itemId)
					: null;
			// During initial building, toggles become the GBFCommand's type: 2 for check, 1 for
			// radio. After that they go to the form, and an item with neither flag gets
			// radioMenuItem(false).
			if (toggleCommand != null) {
				if (check) {
					toggleCommand.setType(2);
				} else if (radio) {
					toggleCommand.setType(1);
				}
			} else if (check) {
				((AbstractFormWidget) m_form).checkMenuItem(
					itemId,
					check);
			} else {
				((AbstractFormWidget) m_form).radioMenuItem(
					itemId,
					radio);
			}
		} else { //command can't be found as a WC command
			((AbstractFormWidget) m_form).setMenuEnabled(
				itemId,
				!disabled);
				//There is currently no easy way to implement check or radio
				//for a menu item when ONLY a toolbar exists
		}
	}

	protected GBFCommand createGBFCommand(
		Element e,
		GBFCommand parent,
		int type) {
		String itemId = e.getAttr(ITEM_ID);

		String[] labelAndKey = getLabelAndAccessKey(e);
		String iconId = e.getAttr(ICONSETID);
		String menuMaskStr = e.getAttr(MENU_MASK);
		String mflagStr = e.getAttr(MFLAG);
		String button = e.getAttr(BUTTON);

		String icon = null;
		if (iconId != null) {
			icon = (String) m_icons.get(iconId);
		}
		
		if(icon != null) {
			icon = getFramework().getImageRefNoTheme(icon, "erp");
		}

		// Type 3, set under button-only groups, makes the fourth argument false.
		Command appCommand =
			m_application.createCommand(
				itemId,
				labelAndKey[0],
				icon,
				(type != 3),
				labelAndKey[1],
				"",
				"0");

		GBFCommand command = new GBFCommand(appCommand, type);
		// Registered before applyCommandAction below, so that call can set this command's toggle
		// type.
		m_gbfCommands.put(itemId, command);				
		// A command with BUTTON and a parent appears both on the toolbar and in its menu.
		if (button != null || parent == null) {
			//Commands w/out parent are root, put in toolbar
			m_toolbar.addChild(command);
		}

		appCommand.setInfo(menuMaskStr != null ? new Integer(menuMaskStr) : null);
		appCommand.setInfo2(mflagStr != null ? new Integer(mflagStr) : null);
		
		if (parent != null) {
			parent.addChild(command);
		}

		applyCommandAction(e);
		return command;
	}

	/**
	 * Drops every occurrence: ("a--b--c","--") gives "abc"; an empty remove string returns the
	 * input.
	 */
	protected String removeString(String input, String remove) {
		StringBuffer buffer = new StringBuffer();
		int index = 0;
		int next = 0;
		int size = input.length();
		int removeSize = remove.length();
		if (removeSize == 0) {
			return input;
		}
		while (index < size) {
			next = input.indexOf(remove, index);
			if (next == -1) {
				next = input.length();
			}
			if (next > index) {
				buffer.append(input.substring(index, next));
			}
			index = next + removeSize;
		}
		return buffer.toString();

	}

	/**
	 * Each call builds fresh FormCommand objects from the current command tree.
	 */
	public FormCommand[] getMenu() {
		return m_topMenu.createFormCommandArray();
	}
	
	public FormCommand[] getToolbar() {
		return m_toolbar.createFormCommandArray();
	}
	
	protected void buildMenusAndToolbar(Element e) {
		buildCommands(e.getChild(), m_topMenu, false);
	}

	/**
	 * NODE children are node actions; any other tag is treated as a command action.
	 */
	protected void applyActions(Element e) {
		if(e == null) return;
		e = e.getChild();

		while (e != null) {
			if (e.getName().equalsIgnoreCase(NODE)) {
				applyNodeAction(e);
			} else {
				applyCommandAction(e);
			}
			e = e.getNext();
		}
	}
	
	protected void applyNodeSelection(Element e) {
		if(e == null) return;

		String nodeId = e.getAttr(OBJECTID);
		m_tree.storeNodeSelection(nodeId);
	}

	/**
	 * Reads D1..Ddcount; missing ones become "-", so dcount 3 with only D1 and D3 gives
	 * {D1,"-",D3}.
	 */
	protected String[] convertDescsToArray(Element e, int dcount) {
		String[] descs = new String[dcount];
		Integer num;
		String desc;

		for (int i = 0; i < dcount; i++) {
			num = new Integer(i + 1);

			desc = e.getAttr("D" + num.toString());
			if (desc != null) {
				descs[i] = desc;
			} else {
				descs[i] = "-";
			}
		}
		return descs;
	}
	
	/**
	 * Depth first: each sibling is attached to parentNode when there is one, and the recursion
	 * attaches its descendants. The returned array holds only this level's siblings, which
	 * buildNodes adds at top level when there is no parent.
	 */
	protected TreeNode[] createNodeBranch(TreeNode parentNode, Element e) {
		
		Vector branches = new Vector(30, 10);
		TreeNode parseNode = null;
		while (e != null) {
			parseNode = createNode(e);
			if (parentNode != null) {
				parentNode.addChild(parseNode);
			}
			branches.addElement(parseNode);
			createNodeBranch(parseNode, e.getChild());
			e = e.getNext();
		}
		TreeNode[] nodes = new TreeNode[branches.size()];
		branches.copyInto(nodes);
		return nodes;

	}


	protected void buildCommands(Element e, GBFCommand parent, boolean buttonsOnly) {

		while (e != null) {
			String name = e.getName();
			if (name.equalsIgnoreCase(GROUP)) {
				GBFCommand currentParent = createMenu(e, parent);
				if (e.hasChildren()) {
					//if it is buttonsOnly, it will already be == true
					boolean newButtonsOnly = buttonsOnly;
					// Button-only mode, once on, stays on for all deeper levels. It turns on under
					// a group with no label, a context menu. A BUTTONONLY group returns null, so
					// its commands get a null parent and go only to the toolbar.
					if (!newButtonsOnly) {
						newButtonsOnly = 
						(currentParent == null)
							? false
							: (currentParent.getText() == null);
					}
					buildCommands(
						e.getChild(),
						currentParent,
						newButtonsOnly);
				}
			} else if (name.equalsIgnoreCase(COMMAND)) {
			
				int type = 0;
				
				if (buttonsOnly) {
					type = 3;
				} 
				createGBFCommand(e, parent, type);
			} else if (name.equals(SEPARATOR)) {
				// Like commands, a separator with no parent menu goes on the toolbar.
				((parent != null) ? parent : m_toolbar).addChild(new GBFCommand());
			}
			
			e = e.getNext();
		}
	}

	protected GBFCommand createMenu(Element e, GBFCommand parent) {
		// Null tells buildCommands to keep this group's contents off the menus.
		if (e.getAttr(BUTTONONLY) != null) { //don't display if buttonOnly
			return null;
		}
		String itemId = e.getAttr(ITEM_ID);

		String[] labelAndKey = getLabelAndAccessKey(e);

		GBFCommand newParent =
			new GBFCommand(itemId, labelAndKey[0], labelAndKey[1]);
			
		// Groups without a label become context menus keyed by ITEM_ID and are not attached to the
		// parent.
		if(labelAndKey[0] == null) {
			m_contextMenus.put(itemId, newParent);
		}
		else {
			parent.addChild(newParent);
		}
		
		return newParent;

	}

	protected void applyNodeAction(Element e) {
		TreeNode node;
		
		String nodeId = e.getAttr(OBJECTID);
		node = ((Tree) m_tree).findTreeNode(nodeId);
		String type = e.getAttr(TYPE);

		// TYPE must be present. RESTART clears stored state and expands from the node, which may
		// be null. EXPAND and COLLAPSE only store state. REMOVE needs an existing node and clears
		// its parent's stored state first.
		if (type.equalsIgnoreCase(RESTART)) {
			m_tree.removeStoredBranchState(nodeId);			
			((Tree) m_tree).expandAvailableNodes(node);
		} else if (type.equalsIgnoreCase(EXPAND)) {
			m_tree.storeNodeExpansion(nodeId, true);
		} else if (type.equalsIgnoreCase(COLLAPSE)) {
			m_tree.storeNodeExpansion(nodeId, false);			
		} else if (type.equalsIgnoreCase(REMOVE) && node != null) {
			if(node.getParent() != null) {
				m_tree.removeStoredBranchState(node.getParent().getNodeId());
			}
			((Tree) m_tree).removeTreeNode(node);
		}

	}

	/**
	 * Takes one of three forms: a group with id, label, key and a children vector; a wrapped
	 * application Command with a type; or an empty separator. addChild and createFormCommandArray
	 * need the vector, which only the three-argument constructor creates.
	 */
	private class GBFCommand {

		private Vector m_children;
		private String m_id;
		private String m_label;
		private String m_accessKey;
		private Command m_command;
		private int m_type;

		public String getId() {
			return m_id;
		}

		public FormCommand[] createFormCommandArray() {
			int size = m_children.size();
			FormCommand[] commands = new FormCommand[size];

			for (int i = 0; i < size; i++) {
				commands[i] =
					((GBFCommand) m_children.elementAt(i)).toFormCommand();
			}
			return commands;
		}

		/**
		 * Groups become nested FormCommands, wrapped commands keep their type, and empty instances
		 * become a no-argument FormCommand.
		 */
		private FormCommand toFormCommand() {
			if (m_children == null) {
				if (m_command != null) {
					return new FormCommand(m_command, m_type);
				}
				return new FormCommand();
			}
			return new FormCommand(
				m_id,
				m_label,
				m_accessKey,
				null,
				createFormCommandArray());
		}

		public GBFCommand(Command command, int type) {
			m_command = command;
			m_type = type;
		}

		public GBFCommand(String id, String text, String accessKey) {

			m_id = id;
			m_label = text;
			m_accessKey = accessKey;
			m_children = new Vector();
		}

		public GBFCommand() {

		}

		public void addChild(GBFCommand child) {
			m_children.addElement(child);
		}

		public void setType(int type) {
			m_type = type;
		}

		public String getText() {
			return m_label;
		}

	}

}
