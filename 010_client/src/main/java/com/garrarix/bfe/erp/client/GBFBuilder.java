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

/**
 * GBFBuilder is responsible for building the applications menus, toolbar, tree
 * nodes and icons as well as applying the actions supplied by the server to
 * update an application.
 */
 public class GBFBuilder extends FrameworkChild
{
  // constants
  public static final String ID   =  "ID";
  public static final String TYPE =  "TYPE";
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

  // node actions
  public static final String EXPAND = "EXPAND";
  public static final String COLLAPSE = "COLLAPSE";
  public static final String REMOVE = "REMOVE";
  public static final String RESTART = "RESTART";

  // node state
  public static final String SELECTED = "SELECTED";
  public static final char AMP = '&';

  /**
   * Built with the id/label constructor so it has a child list; getMenu and getToolbar rely on
   * that.
   */
  private GBFCommand m_topMenu = new GBFCommand("topmenu", "topmenu", null);
  private GBFCommand m_toolbar = new GBFCommand("toolbar", "toolbar", null);

  /**
   * Unlabelled groups keyed by their ITEM_ID; createNode looks up a node's CONTEXT here.
   */
  private Hashtable m_contextMenus = new Hashtable(10);
  private Hashtable m_icons = new Hashtable();
  // temporarily store the GBFCommands for MenuItem checked, radio and enabled actions
  private Hashtable m_gbfCommands = new Hashtable();

  private GBFApplication m_application;
  private GBFForm m_form;
  private GBFTree m_tree;
  private boolean m_initialized = false;
/*****************************************************************************************/
/**
 * Protocol Specification for buildInitialForm Method.
 *
 *  1. Description
 *     buildInitialForm is responsible for building the tree, menus and toolbar.
 *
 *  2. Switches
 *  	switch name   description
 *            menu       GBFCOMMAND Element which describes top menu and toolbar
 *            node       NODES Element describing new branches to create
 *            action     Element describing actions to perform
 *            icon       ICONSET Element containing icon names
 *            selnode    Selected node Element
 */

 public void buildInitialForm(
    Element menu,
    Element node,
    Element action,
    Element icon,
    Element selnode
  )
  {
    // Icons must be loaded first, since command and node creation look up icon paths in m_icons.
    buildIcons(icon);
    buildMenusAndToolbar(menu);

    buildBusinessLogic(
      node,
      action,
      selnode
    );

    // Commands are only registered here while the menus are built; a null table later tells
    // applyCommandAction that the menus already exist. createGBFCommand must not run after this
    // point.
    m_gbfCommands.clear();
    m_gbfCommands = null;
    // From now on, buildBusinessLogic redraws the changed branch instead of expanding the first
    // levels.
    m_initialized = true;
  }

/*****************************************************************************************/
/**
 * Protocol Specification for buildIcons Method.
 *
 * 1. Description
 *    buildIcons stores the icon name in a hashtable using the
 *    icon set id as the key. The hash table retrieves the icon
 *    name added so it can be used when creating tree nodes.
 *
 * 2. Switches
 *    switch name description
 *              element containing list of icons
 *                   1. the files path is built assuming the files are
 *                      located in the 'gif' directory.
 *                   2. only normal and unselected closed icon types are saved
 */

  protected void buildIcons(Element ele)
  {
    // Each child is an icon set. Only its first child is read, so every set needs at least one
    // child with a TYPE.
    for (Element e = ele.getChild(); e != null; e = e.getNext())
    {
      // get icon type
      Element ic = e.getChild();
      String key = e.getAttr(ICONSETID);
      String ty = ic.getAttr(TYPE);
      if( ty.equalsIgnoreCase(NORMAL) || ty.equalsIgnoreCase(UNSELECTED_CLOSED) )
      {
        String v = ic.getAttr(NAME);
        // A NAME of "folder.gif" is stored as "gif/folder.gif". A later set with the same
        // ICONSETID replaces the earlier one.
        m_icons.put(key, new StringBuffer("gif/").append(v).toString());
      }
    }
  }

/***********************************************************************/

  protected String[] getLabelAndAccessKey(Element e)
  {
    // Only the first '&' is used. "&File" gives {"File", "F"}. A trailing '&' is kept and gives no
    // key. A null label gives {null, null}.
    String l = e.getAttr(LABEL);
    String key = null;

    if( l != null )
    {
      int idx = l.indexOf(AMP);//&
      if( idx >= 0 && idx < (l.length() - 1) )
      {
        key = new String(new char[]{l.charAt(idx+1)});
        l = new StringBuffer(l.substring(0, idx))
               .append(l.substring(idx+1)).toString();

      }
    }

    return new String[]{l, key};
  }
/*****************************************************************************************/
/**
 * Protocol Specification for buildBusinessLogic Method.
 *
 * 1. Description
 *    buildBusinessLogic is reponsible for building the new tree
 *    nodes, applying the tree actions and setting the selected node (if
 *    specified).
 *
 * 2. Switches
 *    switch name description
 *    elements - nodes to create, actions to apply, selected node
 */

  public void buildBusinessLogic(
    Element node,
    Element action,
    Element selnode
  )
  {
    // Tree updates are bracketed by this flag, which is cleared again at the end of the method.
    m_tree.setUpdatingTree(true);

    GBFTreeNode root = buildNodes(node);
    applyActions(action);
    applyNodeSelection(selnode);

    // Only the initial build expands the available nodes; later builds keep the stored expansion
    // state.
    if( !m_initialized )
    {
      ((Tree)m_tree).expandAvailableNodes(null);
    }

    m_tree.updateTreeState();

    // root is null when the ROOT element or an unknown OBJECTID was used.
    if( m_initialized )
    {
      ((Tree)m_tree).redraw(root);
    }
    m_tree.setUpdatingTree(false);
  }

  public GBFBuilder(GBFTree tree)
  {
    super(tree);
    m_application = (GBFApplication)tree.getForm().getApplication();
    m_form = (GBFForm)m_application.getForm();
    m_tree = tree;
  }

/*****************************************************************************************/
/**
 * Protocol Specification for createNode Method.
 *
 * 1. Description
 *    createNode instantiate a GBFTreeNode.
 *
 * 4. Return
 * 	GBFTreeNode
 */

protected TreeNode createNode(Element e)
{
  String id = e.getAttr(OBJECTID);
  String type = e.getAttr(TYPE);
  String dnr = e.getAttr(DNR);
  String iconid = e.getAttr(ICONSETID);
  String context = e.getAttr(CONTEXT);
  String menumask = e.getAttr(MENU_MASK);
  // DNR is required and must be a decimal number, otherwise parseInt throws NumberFormatException.
  // It gives the count of D1..Dn descriptions.
  String text = convertArrayToString( convertDescsToArray(e, Integer.parseInt(dnr) ) );

  boolean children = true;
  boolean selectable = true;
  String icon = (iconid != null) ? (String)m_icons.get(iconid) : null;
  // Set before the LEAF default below, so a leaf using the "session" default still has loadIcon
  // true.
  boolean loadIcon = icon == null;
  FormCommand[] contextMenu = null;

  // TYPE is required. HEADER nodes cannot be selected. Any type other than HEADER or LEAF is
  // created without children.
  if( type.equalsIgnoreCase(HEADER) )
  {
    selectable = false;
  }
  else if( type.equalsIgnoreCase(LEAF) )
  {
    if( icon == null )
    {
      icon = "session";
    }
  }
  else
  {
    children = false;
  }

  if( context != null )
  {
    GBFCommand cmd = (GBFCommand)m_contextMenus.get(context);
    if( cmd != null )
    {
      contextMenu = cmd.createFormCommandArray();
    }
  }

  // MENU_MASK, when present, must be a decimal integer.
  Integer mem = (menumask != null) ? new Integer(menumask) : null;

  return new GBFTreeNode(this,
                             m_tree,
                             id,
                             text,
                             children,
                             icon,
                             selectable,
                             loadIcon,
                             contextMenu,
                             mem
                            );
}
/*****************************************************************************************/
/**
 * Protocol Specification for convertArrayToString Method.
 *
 * 1. Description
 *    Concatenate each description, each followed by a tab
 *
 * 4. Return
 * 	String
 */

protected String convertArrayToString(String[] desc)
{
  // Each entry is followed by a tab, including the last: {"A", "B"} gives "A\tB\t".
  StringBuffer ret = new StringBuffer();
  for( int i = 0; i < desc.length; i++ )
  {
    ret.append(desc[i]);
    ret.append("\t");
  }
  return ret.toString();
}

/*****************************************************************************************/
/**
 * Protocol Specification for buildNodes Method.
 *
 * 1. Description
 *    buildNodes is responsible for creating the new tree nodes and
 *    attaching them to the tree.
 *
 * 4. Return
 * 	GBFTreeNode root
 */

protected GBFTreeNode buildNodes(Element node)
{
  if( node == null )
  {
    return null;
  }

  Element first = node.getChild();
  boolean isRoot = false;
  // A leading ROOT element means its children become new top-level nodes. Otherwise the first
  // child names an existing node by OBJECTID, and only its children are rebuilt.
  if( first != null && first.getName().equalsIgnoreCase(ROOT) )
  {
    // root
    isRoot = true;
    first = first.getChild();
  }
  else if( first == null )
  {
    return null; // no roots to add
  }

  // get the root
  GBFTreeNode parent = isRoot ? null :
                       (GBFTreeNode)((Tree)m_tree).findTreeNode(first.getAttr(OBJECTID));

  // If the named node is not found, the element itself is treated as a new top-level node.
  first = (parent == null) ? first : first.getChild();

  // remove any current children
  ((Tree)m_tree).removeTreeNodeChildren(parent, false);

  // create child nodes
  TreeNode[] nodes = null;
  // Under an existing parent, the new nodes were already attached by createNodeBranch; only
  // top-level nodes need addTreeNodes.
  if( first != null )
  {
    nodes = createNodeBranch(parent, first);

    // construct the root
    if(parent == null)
    {
      ((Tree)m_tree).addTreeNodes(null, nodes, false);
    }
  }
  return parent;
}

protected void applyCommandAction(Element e)
{
  String itemResource = e.getAttr(ITEM_ID);
  String mflag = e.getAttr(MFLAG);

  int mf = 0;
  boolean check = false;
  boolean radio = false;

  if( mflag != null )
  {
    // Bit 1 disables the item, bit 2 checks it, bit 8 makes it a radio item. "3" gives disabled
    // and checked. Check wins over radio.
    int flags = Integer.parseInt(mflag);
    mf = ((flags & 1) == 1) ? 1: 0;
    check = (flags & 2) == 2;
    radio = (flags & 8) == 8;
  }

  Command cmd = m_application.getCommand(itemResource);

  // Commands unknown to the application only get their enabled state set.
  if( cmd != null ) // command is from a top level menu
  {
    // set state in command
    cmd.setState(mf == 0 );

    GBFCommand gbfcmd = (m_gbfCommands != null) ?
                         (GBFCommand)m_gbfCommands.get(itemResource) :
                         null;

    // While the menu is still being built, only the item type is recorded: 2 for check, 1 for
    // radio.
    if( gbfcmd != null ) // menu is still being built
    {
      if( check )
      {
        gbfcmd.setType(2);
      }
      else if( radio )
      {
        gbfcmd.setType(1);
      }
    }
    else
    {

      // Without the check bit, the radio state is set to the radio bit, so a plain item clears its
      // radio mark.
      if( check )
      {
        ((AbstractFormWidget)m_form).checkMenuItem(itemResource, check);
      }
      else
      {
        ((AbstractFormWidget)m_form).radioMenuItem(itemResource, radio);
      }
    }
  }
  else
  {
    ((AbstractFormWidget)m_form).setMenuEnabled(itemResource, mf == 0);
  }
}

protected GBFCommand createGBFCommand(Element e, GBFCommand parent, int pos)
{
  String itemResource = e.getAttr(ITEM_ID);
  String[] text_accel = getLabelAndAccessKey(e);
  String iconid = e.getAttr(ICONSETID);
  String menumask = e.getAttr(MENU_MASK);
  String mflag = e.getAttr(MFLAG);
  String button = e.getAttr(BUTTON);

  String icon = (iconid != null) ? (String)m_icons.get(iconid) : null;

  if( icon != null )
  {
    // resolve the icon reference
    icon = getFramework().getImageRefNoTheme(icon, "erp");
  }

  GBFCommand ret;

  // pos 3 marks commands under a context menu; the fourth argument is false only for them.
  Command cmd = m_application.createCommand(itemResource,
                                            text_accel[0],
                                            icon,
                                            pos != 3,
                                            text_accel[1]
                                            );
  ret = new GBFCommand(cmd, pos);
  // Registered before applyCommandAction at the end of this method, so the check or radio type
  // lands on this GBFCommand.
  m_gbfCommands.put(itemResource, ret);

  // Items with a BUTTON attribute, or with no parent menu, go on the toolbar.
  if( button != null || parent == null )
  {
    m_toolbar.addChild(ret);
  }

  cmd.setInfo((menumask != null) ? new Integer(menumask) : null);
  cmd.setInfo2((mflag != null) ? new Integer(mflag) : null);

  if( parent != null )
  {
    parent.addChild(ret);
  }

  applyCommandAction(e);

  return ret;
}

protected String removeString(String input, String target)
{
  StringBuffer temp = new StringBuffer();
  int tlen = target.length();
  int len = input.length();
  if( tlen == 0 )
  {
    return input;
  }
  int idx;
  for( int i = 0; i < len; i = idx+tlen )
  {
    idx = input.indexOf(target, i);
    if( idx == -1 )
    {
      idx = input.length();
    }
    if( idx > i )
    {
      temp.append( input.substring(i, idx) );
    }
  }

  return temp.toString();
}

public FormCommand[] getMenu()
{
  return m_topMenu.createFormCommandArray();
}

public FormCommand[] getToolbar()
{
  return m_toolbar.createFormCommandArray();
}


/********************************************************************************************/
/**
 * Protocol Specification for buildMenusAndToolbar Method.
 *
 * 1. Description
 *    buildMenusAndToolbar saves the top menu label and menu items in a tree
 *    of GBFCommands
 */

protected void buildMenusAndToolbar(Element commands)
{
  // commands must be non-null; its children are the top-level groups and commands.
  buildCommands(commands.getChild(), m_topMenu, false);
}

/********************************************************************************************/
/**
 * Protocol Specification for applyActions Method.
 *
 * 1. Description
 *    applyActions applies each node action or menu command action.
 */

protected void applyActions(Element action)
{
  if( action == null )
  {
    return;
  }
  Element e = action.getChild();

  for( ; e != null; e = e.getNext() )
  {
    String name = e.getName();

    // Every element that is not a NODE is treated as a menu command action.
    if( name.equalsIgnoreCase(NODE) )
    {
      applyNodeAction(e);
    }
    else
    {
      // not a node so it is a top menu or toolbar menu command
      applyCommandAction(e);
    }
  }
}
/********************************************************************************************/
/**
 * Protocol Specification for applyNodeSelection Method.
 *
 * 1. Description
 *    applyNodeSelection saves the objectid of the selected node in the tree
 */

protected void applyNodeSelection(Element selnode)
{
  if(selnode == null)
  {
    return;
  }
  String objectid = selnode.getAttr(OBJECTID);
  m_tree.storeNodeSelection(objectid);
}

/********************************************************************************************/
/**
 * Protocol Specification for convertDescsToArray Method.
 *
 * 1. Description
 *    convertDescsToArray creates an array of string containing all
 *     descriptions associated with a tree node.
 */

protected String[] convertDescsToArray(Element ele, int cnt)
{
  // Reads attributes D1..Dcnt; missing ones become "-". For cnt 3 with only D1 and D3 set, the
  // result is {D1, "-", D3}. cnt 0 gives an empty array.
  String[] desc = new String[cnt];

  for( int i = 0; i < cnt; i++ )
  {
    Integer num = new Integer(i+1);
    String descLabel = new StringBuffer("D").append(num.toString()).toString();
    String temp = ele.getAttr(descLabel);
    if( temp != null)
    {
      desc[i] = temp;
    }
    else
    {
      desc[i] = "-";
    }
  }

  return desc;
}

/********************************************************************************************/

protected TreeNode[] createNodeBranch( TreeNode parent, Element node)
{
  TreeNode[] ret;
  Vector nodes = new Vector(30, 10);
  TreeNode current;

  // Depth-first over the siblings. Descendants are attached via addChild; only this level is
  // returned.
  while( node != null )
  {
    current = createNode(node);

    if( parent != null )
    {
      parent.addChild(current);
    }

    nodes.addElement(current);

    createNodeBranch(current, node.getChild());
    node = node.getNext();
  }

  ret = convertVectorToArray(nodes);
  return ret;
}

/********************************************************************************************/
/**
 * Protocol Specification for buildCommands Method.
 *
 * 1. Description
 *    buildCommands recursively creates menus, commands and separators
 *    from the sibling elements starting at ele.
 */

protected void buildCommands(Element ele, GBFCommand parent, boolean nullText)
{
  GBFCommand current = null;

  for( ; ele != null; ele = ele.getNext() )
  {
    String name = ele.getName();
    if( name.equalsIgnoreCase(GROUP) )
    {
      // create menu and process children
      current = createMenu(ele, parent);
      // Once a group has no label, every command below it is built as a context command (pos 3). A
      // BUTTONONLY group yields a null parent, so its commands go to the toolbar.
      if( ele.hasChildren() )
      {
        boolean t = nullText;
        if( !t && current != null )
        {
          t = (current.getText() == null );
        }
        buildCommands(ele.getChild(), current, t);
      }
    }
    else if( name.equalsIgnoreCase(COMMAND) )
    {
      // build menuitem and get associated command
      int pos = 0;
      if(nullText)
      {
        pos = 3;
      }
      current = createGBFCommand(ele, parent, pos);
    }
    else if( name.equals(SEPARATOR) )
    {
      // Like commands, a separator with no parent menu goes on the toolbar.
      ((parent != null) ? parent : m_toolbar).addChild(new GBFCommand());
    }
  }
}
/********************************************************************************************/

protected TreeNode[] convertVectorToArray(Vector input)
{
  int size = input.size();
  GBFTreeNode[] ret = new GBFTreeNode[size];
  for( int i = 0; i < size; i++ )
  {
    // Every element must be a GBFTreeNode, as createNode returns, or the cast fails.
    ret[i] = (GBFTreeNode)input.elementAt(i);
  }
  return ret;
}

/********************************************************************************************/
/**
 * Protocol Specification for createMenu Method.
 *
 * 1. Description
 *    createMenu creates a menu for a group; groups without a label are
 *    stored as context menus.
 */

protected GBFCommand createMenu(Element group, GBFCommand parent)
{
  String button = group.getAttr(BUTTONONLY);
  // don't create menus from buttons
  if( button != null )
  {
    return null;
  }

  String resource = group.getAttr(ITEM_ID);
  String[] text_accel = getLabelAndAccessKey(group);

  GBFCommand ret = new GBFCommand(resource, text_accel[0], text_accel[1]);

  // contexts have no text so make sure to get an id for the context menu
  if( text_accel[0] == null )
  {
    m_contextMenus.put(resource, ret);
  }
  else // no context menu
  {
    parent.addChild(ret);
  }
  return ret;
}
/********************************************************************************************/
/**
 * Protocol Specification for applyNodeAction Method.
 *
 * 1. Description
 *    applyNodeAction is responsible for applying actions to an existing tree
 *     node.
 */

protected void applyNodeAction(Element e)
{
  String objectid = e.getAttr(OBJECTID);
  TreeNode node = ((Tree)m_tree).findTreeNode(objectid);
  String type = e.getAttr(TYPE);

  // RESTART is handled before the null check, so it also runs for an objectid not in the tree.
  if(type.equalsIgnoreCase(RESTART))
  {
    m_tree.removeStoredBranchState(objectid);
    // expand one level from last root
    ((Tree)m_tree).expandAvailableNodes(node);
    return;
  }

  if(node == null)
  {
    return;
  }

  // Any other TYPE is ignored.
  if( type.equalsIgnoreCase(EXPAND) )
  {
    // store expand action
    m_tree.storeNodeExpansion(objectid, true);
  }
  else if(type.equalsIgnoreCase(COLLAPSE) )
  {
    // store collapse action
    m_tree.storeNodeExpansion(objectid, false);
  }
  else if(type.equalsIgnoreCase(REMOVE) )
  {
    // remove all stored actions concerning ancestors to this node
    TreeNode ancestor = node.getParent();
    if( ancestor != null )
    {
      m_tree.removeStoredBranchState(ancestor.getNodeId());
    }

    ((Tree)m_tree).removeTreeNode(node);

  }
}

/**
 * A menu, command or separator entry that is converted to FormCommands.
 */
  private class GBFCommand
  {
    private Vector m_children;
    private String m_id;
    private String m_label;
    private String m_accessKey;
    private Command m_command;
    private int m_type;

    public String getId() { return m_id; }

    public FormCommand[] createFormCommandArray()
    {
      int cnt = m_children.size();
      FormCommand[] fcmds = new FormCommand[cnt];
      for( int i = 0; i < cnt; i++)
      {
        fcmds[i] = ((GBFCommand)m_children.elementAt(i)).toFormCommand();
      }
      return fcmds;
    }

    // return a FormCommand
    private FormCommand toFormCommand()
    {
      FormCommand cmd;
      if( m_children == null )
      {
        if( m_command != null )
        {
          cmd = new FormCommand(m_command, m_type);
        }
        else
        {
          cmd = new FormCommand();
        }
      }
      else
      {
        cmd = new FormCommand(m_id,
                              m_label,
                              m_accessKey,
                              createFormCommandArray()
                              );
      }

      return cmd;
    }

    public GBFCommand(Command cmd, int type)
    {
      m_command = cmd;
      m_type = type;
    }

    public GBFCommand(String id, String label, String accessKey)
    {
      m_id = id;
      m_label = label;
      m_accessKey = accessKey;
      m_children = new Vector();
    }

    public GBFCommand() { }

    public void addChild(GBFCommand cmd)
    {
      m_children.addElement(cmd);
    }

    public void setType(int type)
    {
      m_type = type;
    }

    public String getText() { return m_label; }
 }
}
