package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Class that implements the common methods and attributes of menus (dynamic and static)
 * This class has to be extended to implement the specific behaviour of the menu type.
 *
 * The overOpen property controls how submenus are opened:
 *
 * -	OverOpen = true (default)
 * The user activates a submenu by hovering over a menu item.
 *
 * -	OverOpen = false
 * The user has to click on the menu item that triggers a submenu to see the submenu.
 */
public abstract class Menu extends Widget implements IMenu,Skinable
 {
	// ---------------------
	// Inner-class Constants
	// ---------------------
	private final String m_imgCheck;
	private final String m_imgCheckMouseOver;
	private final String m_imgDot;
	private final String m_imgDotMouseOver;
	private final String m_imgEmpty;
	
	/**
	 * child menu arrow width
	 */
	public final static int s_subImageWidth = 16;
	
	/**
	 * child menu arrow height
	 */
	public final static int s_subImageHeight = 16;

	// ------------------
	// Inner-class State
	// ------------------
	
	/**
	 * x position of the dynamic menu
	 */
	private int 	m_x;
	
	/**
	 * y position of the dynamic menu
	 */
	private int 	m_y;
	
	/**
	 * distance of movement in horizontal direction - default by zero
	 * child menu will be moved by whole menu
	 */
	private int		m_xmove = 0;
	
	/**
	 * distance of movement in vertical direction - default by zero
	 * child menu will be moved by whole menu
	 */
	private int		m_ymove = 0;
	
	/**
	 * total height of menu (default = -1)
	 */
	private int		m_height = -1;
	
	/**
	 * total width of menu (default = -1)
	 */
	private int 	m_width = -1;
	
	/**
	 * height of menu item
	 */
	private int 	m_itemH = -1;
	
	/**
	 * vector of elements in the menu.
	 */
	private Vector m_items = new Vector();
	
	/**
	 * sets the behaviour of the menu w.r.t 'onmouseover' & 'onclick' events
	 * of a menu item - default: true
	 */
	private boolean m_overOpen = true;
	
	/**
	 * specifies if the menu is activated (true) or not (false)
	 */
	private boolean m_active = false;
	
	/**
	 * Index of the currently selected item
	 */
	private int m_selectedIndex = -1;
	
	/**
	 * Maximum length of the text of an item.
	 */
	private int m_maxtextlength = 0;
	
	/**
	 * It stores the body of the frameset where this menu writes to the document
	 */
	private JSObject m_body = null;
	
	/**
	 * It stores the sub-menu index that is currently showing
	 */
	private int m_childShown = -1;
	
	/**
	 * Indicates if the html for the div is already written.
	 */
	private boolean m_divWritten = false;
	
	/**
	 * All the inner html for a menu - 1st level items
	 */
	private String m_innerDiv = "";
	
	/**
	 * Reference to the dynamic menu item that owns this menu (this property
	 * is only valid if this menu is a "child" of another menu, ie: "isChild" = true).
	 */
	private DynamicMenuItem m_parentItem = null;
	
	/**
	 * Reference to the menu that includes this menu as one of its items.
	 */
	private Menu m_parent = null;
	/**
	 * Indicates if the menu is destroyed or not
	 */
	private boolean m_isDestroyed = false;
	
	// -----------------------
	// Inner-class Constructor
	// -----------------------

	/**
	 * Instantiates a Menu
	 * @param f An IFrameworkChild
	 * @param width Number of pixels for the width of each item
	 * @param height Number of pixels for the height of each item
	 */
	protected Menu(IFrameworkChild f, int width, int height)
	{
		this(f);
		m_width = width;
		m_itemH = height;
		// For example, a width of 140 allows 20 characters.
		m_maxtextlength = m_width/7;	// width divided by an assumed character width of 7 pixels
	}

	/**
	 * Instantiates a Dynamic Menu - This
	 * type of constructor is used when creating a submenu already having
	 * a DynamicMenuItem.
	 * @param f An IFrameworkChild
	 * @param item DynamicMenuItem that will create this element
	 */
	protected Menu(IFrameworkChild f, DynamicMenuItem item)
	{
		this(f);
		m_parent = item.getMenu();
		m_parentItem = item;
		// Width and item height are taken from the parent menu.
		m_width = m_parent.getTotalWidth();
		m_itemH = m_parent.getItemHeight();
		// A submenu opens to the right of its parent, aligned with the owning item. For example, a
		// parent at x=10, y=30 with width 150 and an item at y=40 gives x=160, y=70.
		m_x = m_parent.getXPosition() + m_parent.getTotalWidth();
		m_y = m_parent.getYPosition() + item.m_y;
		m_maxtextlength = m_width/7;	// width divided by an assumed character width of 7 pixels
	}

	/**
	 * Instantiates a Dynamic Menu
	 * @param f An IFrameworkChild
	 * @param item Dynamic menu item that will create this element
	 * @param width Number of pixels for the width of the item
	 */
	protected Menu(IFrameworkChild f, DynamicMenuItem item, int width)
	{
		this(f, item);
		// Only the width and the maximum text length are replaced. The x position was already
		// derived from the parent's width.
		m_width = width;
		m_maxtextlength = m_width/7;	// width divided by an assumed character width of 7 pixels
	}

	/**
	 * Instantiates a Dynamic Menu . This is the base constructor
	 * that all others invoke.
	 * @param f An IFrameworkChild
	 */
	protected Menu(IFrameworkChild f)
	{
		super(f);
		
		// Image references are resolved once here and stay fixed for the life of the menu.
		Framework fw = getFramework();
		m_imgDot = fw.getImageRef("menu/dot_filled.gif");
		m_imgDotMouseOver = fw.getImageRef("menu/dot_filled_mo.gif");
		m_imgEmpty = fw.getImageRef("menu/empty.gif");
		m_imgCheck = fw.getImageRef("menu/check.gif");
		m_imgCheckMouseOver = fw.getImageRef("menu/check_mo.gif");
	}

	// --------------------------
	//  Inner-Class Public Methods
	// --------------------------

	public void destroy() 
	{
		// The widget is destroyed before its items. Afterwards the item list is null, and
		// getItemSize reports 0.
		super.destroy();
		// destroy children - menu items
		Enumeration e = m_items.elements();
		while(e.hasMoreElements())
		{
			Widget w = (Widget)e.nextElement();
			w.destroy();
			w = null;
		}
		m_items.removeAllElements();
		m_items = null;
		m_body = null;
		
		m_innerDiv = null;
		m_parent = null;
		m_parentItem = null;
		m_isDestroyed = true;
	}

	/**
	 * Indicates whether the menu is destroyed
	 * @return True if the menu is destroyed
	 */
	public boolean isDestroyed() {return m_isDestroyed;}

	/**
	 * Retrieves the empty image
	 * @return Image
	 */
	public String getEmptyImage() {return m_imgEmpty;}

	/**
	 * Gets the current "dot" image for 1st level items.
	 * @return Image
	 */
	public String getDotImage() {return m_imgDot;}

	/**
	 * Mouse over the dot image for 1st level items.
	 * @return Image
	 */
	public String getDotImageMouseOver() {return m_imgDotMouseOver;}

	/**
	 * Gets the check image for items
	 * @return Image
	 */
	public String getCheckImage() {return m_imgCheck;}

	/**
	 * Gets the check image for items (mouse over)
	 * @return Image
	 */
	public String getCheckImageMouseOver() {return m_imgCheckMouseOver;}

	/**
	 * Retrieves the total height of the menu
	 * @return The total height of the menu
	 */
	public final int getTotalHeight() {return m_height;}

	/**
	 * Retrieves the total width of menu.
	 * @return The total width of the menu
	 */
	public final int getTotalWidth() {return m_width;}

	/**
	 * Retrieves the list of items currently in the menu
	 * @return Vector as a list of items
	 */
	protected final Vector getItems() {return m_items;}
	
	/**
	 * Retrieves the index of the sub-menu item that is currently
	 * showing
	 */
	protected final int getChildShown() {return m_childShown;}

	/**
	 * Retrieves the absolute x position within the frame of this menu element
	 * @return int
	 */
	final int getXPosition() {return m_x;}

	/**
	 * Retrieves the absolute y position within the frame of this menu element
	 * @return int
	 */
	final int getYPosition() {return m_y;}

	/**
	 * Retrieves the HTML for this menu
	 * @return HTML for the menu
	 */
	protected abstract String getDHTML();

	/**
	 * Sets the body of the frame where the menu div is written
	 * @param body The body JS object
	 */
	public final void setBody(JSObject body) {m_body = body;}
	
	/**
	 * Retrieves the body of the frame where the menu div is written
	 * @return The body JS object
	 */
	protected final JSObject getBody() {return m_body;}

	/**
	 * Forces redrawing the menu
	 */
	public abstract void redraw();

	/**
	 * Retrieves the location of the definition of this menu
	 * @return Location
	 */
	public abstract String getLocation();

	/**
	 * Builds the HTML for this menu.
	 */
	abstract void makeDHTML();

	/**
	 * Provides standard element activation
	 */
	public abstract void select();
	
	/**
	 * Called for the item that is removed from the menu
	 * @param item The removed menu item
	 */
	protected void removeAccessKeyHook(IMenuItem item) {};

	// --------------------------
	//  IMenu Methods
	// --------------------------

	/**
	 * Gets the image that indicates the presence of a sub-menu
	 * @return Image
	 */
	final String getSubImage() {return getFramework().getImageRef("menu/list-node0.gif");}
	
	/**
	 * Gets the image that indicates the presence of a sub-menu (mouse over state)
	 * @return Image
	 */
	final String getSubImageOver() {return getFramework().getImageRef("menu/list-node1.gif");}

	/**
	 * Gets the property of the menu that controls its behaviour when a menu
	 * item is clicked ( mouse over or mouse click ).
	 * @return True for mouse over, false for mouse click
	 */
	final boolean overOpen() {return m_overOpen;}

	/**
	 * Sets the behaviour of the menu: mouse over propagation or click
	 * @param b Propagation behaviour: true for mouse over or false for click
	 */
	protected final void setOverOpen(boolean b) {	m_overOpen = b;}

	/**
	 * Adds an item to the list of items of the menu
	 * @param item MenuItem (superclass) to be added to the list
	 */
	final void addMenuItem(IMenuItem item) {m_items.addElement(item);}

	/**
	 * Retrieves a specific item from the list of items in the menu
	 * @param position The index of the element to be retrieved
	 * @return An IMenuItems
	 */
	final IMenuItem getMenuItemAt(int position) {return (IMenuItem)m_items.elementAt(position);}

	/**
	 * Inserts a MenuItem in a given location of the list of items
	 * @param mi MenuItem to be inserted
	 * @param position Index of the location
	 */
	final void insertMenuItemAt(IMenuItem mi,int position) {m_items.insertElementAt(mi,position); }

	/**
	 * Sets the total height of the menu
	 * @param h Height in pixels
	 */
	final void setTotalHeight(int h) {m_height = h;}

	/**
	 * Sets the selected index of the item item to be highlighted
	 * @param i Selected index value
	 */
	final void setSelectedIndex(int i) {m_selectedIndex = i;}

	/**
	 * Retrieves the index of the currently highlighted item in this menu.
	 * @return Selected index value
	 */
	final int getSelectedIndex() {return m_selectedIndex;}

	/**
	 * Retrieves the height of an item
	 * @return The height of this item in px
	 */
	final int getItemHeight() {return m_itemH;}

	/**
	 * Retrieves the maximum length of the text for a given menu-item.
	 * @return Number of characters
	 */
	final int getMaxTextLength() {return m_maxtextlength;};

	/**
	 * Finds a nested element in a menu
	 * @param id Item id
	 */
	public final IMenuItem getMenuItem(String id)
	{
		// Depth first: an item's own id is checked before its submenu is searched, and the first
		// match wins. Returns null when nothing matches.
		for(int i = 0; i < getItemSize(); i++)
		{
			Widget item = (Widget)getMenuItemAt(i);
			if(item.getId().equals(id))
			{
				return((IMenuItem)item);
			}
			else if(item instanceof DynamicMenuItem && ((DynamicMenuItem)item).hasChild())
			{
				IMenuItem found = ((DynamicMenuItem)item).getChild().getMenuItem(id);
				if(found != null)
				{
					return(found);
				}
			}
		}
		return(null); // Not found
	}

	/**
	 * Finds a nested sub-menu in a menu
	 * @param id Menu id
	 */
	public final IMenu getMenu(String id)
	{
		for(int i = 0; i < getItemSize(); i++)
		{
			IMenuItem item = getMenuItemAt(i);
			if(item instanceof DynamicMenuItem && ((DynamicMenuItem)item).hasChild())
			{
				Menu submenu = ((DynamicMenuItem)item).getChild();
				// A submenu's own id is checked before the menus nested inside it.
				if(submenu.getId().equals(id))
				{
					return(submenu);
				}
				IMenu found = submenu.getMenu(id);
				if(found != null)
				{
					return(found);
				}
			}
		}
		return(null); // Not found
	}

	/**
	 * Retrieves the menu where this menu is a child (that has this menu as its "child").
	 * @return Menu that has a reference to this child menu.
	 */
	protected final Menu getParent() {return m_parent;}

	/**
	 * Retrieves the dynamic menu item that owns this menu as its "child").
	 * @return Dynamic menu item as an IMenuItem that refers to this child menu.
	 */
	protected final DynamicMenuItem getParentItem() {return m_parentItem;}

	/**
	 * Indicates whether this menu is a child of another menu
	 * @return True if this menu has a parent menu
	 */
	protected final boolean isChild() {if (m_parent == null) return false; else return true;}

	/**
	 * Indicates whether the div for this menu is written to the frame or not
	 * @return True if the div for this menu is written to the frame, false otherwise.
	 */
	private final boolean isDivWritten() {return m_divWritten;}

	/**
		 * Dynamically add a submenu to this menu.
		 * @param submenu The menu to be added as a sub-menu to a given item
		 */
	public final void addDynamicMenu(IMenu submenu) {
		Menu ms = (Menu)submenu;
		// && binds tighter than ||, so this reads (child of an active parent) || (div already
		// written). In any other state nothing is rebuilt here; the HTML is built on the next
		// activation.
		if(ms != null && ms.isChild() && (isChild() && m_parent.isActive() || m_divWritten)) {
			makeDHTML();
			postDynamicMenu();
			};
		};

	/**
	 * Dynamically remove a submenu from this menu.
	 * @param submenu The menu to be removed from the item
	 */
	public final void removeDynamicMenu(IMenu submenu) {
		Menu ms = (Menu)submenu;
		// Same condition as addDynamicMenu. Here the submenu is detached from the item that owns
		// it before posting.
		if(ms != null && ms.isChild() && (isChild() && m_parent.isActive() || m_divWritten)) {
			ms.getParentItem().setChild(null);
			postDynamicMenu();
			};
		};

	/**
	 * Dynamically add an item to a dynamic menu.
	 * @param item The item to be added to the menu
	 * @param position index in which to add the item
	 * @param fsubmenu Whether the dynamic menu item has a child menu
	 */
	public abstract void addDynamicItem(IMenuItem item, int position, boolean fsubmenu);

	/**
	 * Dynamically remove an item from a dynamic menu.
	 * @param position index of item to be removed
	 */
	public abstract void removeDynamicItem(int position);

	/**
		 * Removes all dynamic menu items in this menu
		*/
	public final void removeAllDynamicItems()
		{ for (int i = getItemSize()-1; i >= 0; i--)
				removeDynamicItem(i);
		}

	/**
		 * Resets the items list.
		*/
	private void refreshItems()
		{ m_items = new Vector(); }


	/**
		 * Retrieves the highlighted item of this dynamic menu.
		 * @return The index of the highlighted menu item in this menu, or -1 if
		 * there are no highlighted items in this menu.
		*/
public final int getHighlightedItemIndex()
		{ int size = getItemSize();
			for (int i = 0; i < size; i++)
	{ IMenuItem w = getMenuItemAt(i);
		// Only dynamic items can be highlighted. The lowest highlighted index is returned.
		if ((w instanceof DynamicMenuItem) && ((DynamicMenuItem)w).isHighlighted())
			return i;
	}
			return -1;
		}



	// --------------------------
	// * INNER PROPOGATION methods
	// --------------------------

	/**
	 * Sets the moving distances of the menu.
	 * @param x Horizontal moving distance
	 * @param y Vertical moving distance
	 */
	final void setPositionMove(int x, int y) {m_xmove = x; m_ymove = y;}

	/**
	 * Retrieves the horizontal size of the moving distance.
	 * @return int as the horizontal moving distance
	 */
	protected final int getXMove() {return m_xmove;}

	/**
	 * Retrieves the vertical size of the moving distance.
	 * @return int as the vertical moving distance
	 */
	protected final int getYMove() {return m_ymove;}

	/**
	 * Retrieves the number of items in this element
	 * @return number of items in this element
	 */
	final int getItemSize() {if (m_items == null) return 0; else return m_items.size();}

	/**
	 * Sets the horizontal position of the menu
	 * @param x Horizontal position in pixels
	 */
	protected final void setXPosition(int x) {m_x = x;}

	/**
	 * Sets the vertical position of the menu
	 * @param y Vertical position in pixels
	 */
	final void setYPosition(int y) {m_y = y;}

	/**
	 * Sets the current div state to written (true) or not written (false)
	 * @param b State to which to set the div written field
	 */
	private void setDivWritten(boolean b) {m_divWritten = b;}

	/**
		 * Sets the inner HTML for this menu
		 * @param html String containing the HTML for this menu
		 */
protected final void setInnerHTML(String html) {m_innerDiv = html;}

	/**
		 * Retrieves the inner HTML for this menu
		 * @return String containing the HTML for this menu
		 */
	public final String getInnerHTML() {return m_innerDiv;}

	/**
	 * Indicates whether the menu is active
	 * @return True if the menu is active
	 */
	final boolean isActive() {return m_active;}
	
	/**
	 * Sets the active state of the menu
	 */
	private void setActive(boolean b) {m_active = b;}

	/**
	 * Activates the items of this menu in the menu frame, marks the menu as
	 * active, sets the moving distances of the child menus and moves the menu.
	 */
	public final void postActivate() {
		// find my document for activation
		JSObject doc = m_body != null ? (JSObject)m_body.getMember("document") : getFramework().getDocument();
		// The items live in the document of the frame named by the menu id plus "frame", inside
		// the owning document.
		JSObject obj = (JSObject)doc.getMember("frames");
		obj = (JSObject)obj.getMember(m_Id + "frame");
		obj = (JSObject)obj.getMember("document");
		obj = (JSObject)obj.getMember("body");
		int i, n = getItemSize();
		for(i=0;i<n;i++) getMenuItemAt(i).activate(obj);
		// The extra 3 pixels are added only on the first activation. It must run before
		// setActive(true), or repeated activations would keep growing the height.
		if(!m_active) setTotalHeight(getTotalHeight()+3);
		setActive(true);
		// activate child menus
		for(i=0;i<n;i++) {
			IMenuItem mi = getMenuItemAt(i);
			if(mi instanceof DynamicMenuItem && ((DynamicMenuItem)mi).hasChild()) {
				Menu ms = ((DynamicMenuItem)mi).getChild();
				ms.setBody(m_body);
				// Child offsets are cumulative. With a move distance set, the child is placed from
				// it; otherwise from getX()/getY(). For example, xmove=100, ymove=20, width=150
				// and item y=40 give the child (250,60).
				if(m_xmove>0 || m_ymove>0) {
					ms.setPositionMove(m_xmove + m_width, m_ymove + ((DynamicMenuItem)mi).m_y);
					}
				else {
					ms.setPositionMove(getX() + m_width, getY() + ((DynamicMenuItem)mi).m_y);
					}
				}
			}
		// Move main-menu
		if(m_xmove>0 || m_ymove>0) moveTo(m_xmove,m_ymove);
		}


	/**
	 * Activates the menu. A child menu whose parent is not active activates
	 * its parent instead. The div of the menu is written to the body if it
	 * is not written yet, otherwise the menu is post-activated.
	 */
	public final void activate()
	{
		// A menu with no items is never written or activated, including after destroy, since
		// getItemSize then returns 0.
		if (getItemSize() == 0) // With zero items, do not do anything
			return; 
		// A child whose parent is not active activates the parent instead and returns, so this
		// menu is not written in this call.
		if (isChild() && !m_parent.isActive())
		{	m_parent.activate(); return; }
		JSObject body = m_body;
		// Without a body set through setBody, the framework document's body is used.
		if (body == null)
		{	JSObject doc = getFramework().getDocument(); body = (JSObject)doc.getMember("body"); }
		// The first call only builds the HTML and appends it at the end of the body with
		// insertAdjacentHTML("BeforeEnd"). Item activation and positioning happen only on a later
		// call, through postActivate.
		if (!m_divWritten)
		{	makeDHTML();
			Object[] args = new Object[2];
			args[0] = "BeforeEnd";
			args[1] = getDHTML();
			body.call("insertAdjacentHTML", args);
			setDivWritten(true); 
		}
		else
			postActivate(); // Activate items, child menus and position 
	}

	/**
		 * Changes the skin for this element, and its children
		 * @param skin The new skin
		 */
public final void changeSkin(String skin)
	{
			// Nothing is changed until the menu is active and has items. Until then the frame
			// document holding the stylesheet has not been set up through activation.
			if (m_active)
			{
				int i=0;
				int lstSize = getItemSize();
				IMenuItem mIt = null;

				// Change the skin of the menu itself
				if (lstSize > 0)
				{
					JSObject doc = m_body != null ? (JSObject)m_body.getMember("document") : getFramework().getDocument();
					JSObject obj = (JSObject)doc.getMember("frames");
					obj = (JSObject)obj.getMember(m_Id + "frame");
					obj = (JSObject)obj.getMember("document");

					// Change stylesheet of the document
					obj = (JSObject)obj.getMember("styleSheets");
					// Only the first stylesheet of the menu frame is repointed at menu.css for the
					// new skin. Items take the skin only if they are Skinable.
					obj = (JSObject)obj.getMember(String.valueOf(0));
					obj.setMember("href", getFramework().getStyleSheetRef("menu.css"));
					// Change items of each menu
					for (i = 0; i < lstSize; i++){
						mIt = getMenuItemAt(i);
						if (mIt instanceof Skinable)
							((Skinable)mIt).changeSkin(skin);
					}
				}


			}

		}

	/**
		 * Tracks the change in hide state. Performs the re-layout
     * of the entire menu: active state, item size, and item position, and re-draws the menu
     * with the hide state changed items.
		*/
final void refreshAfterHideStateChange()
  {
    // An inactive menu is activated first.
    if (!m_active)
      activate();

    // The old vector is kept locally because refreshItems replaces m_items with an empty one
    // before any item is repositioned.
    Vector items = m_items;
		// reset item height and item positon
		refreshItems();
    // Height is reset to -1, the same value as an unset menu, before the items are laid out again.
    setTotalHeight(-1);
    int lst = items.size();
		for (int i = 0; i < lst; i++)
			((IMenuItem)items.elementAt(i)).setItemPosition();
    redraw();
		}
	
	/**
	 * Called when an item is added to a dynamic menu.
	 */
	protected final void postAddDynamicItem(IMenuItem item,int i)
	{
		// A menu whose div is written but which is not active is rebuilt and activated before its
		// layout changes.
		if (!m_active && m_divWritten)
		{
			// Write html and activate parent element, if exists
			makeDHTML();
			activate();
		}
		// An index of -1 skips relayout, and the item is not added to the list.
		if (i != -1)
		{
			// The item is appended first so that it is inside the snapshot taken below. The loop
			// relies on that to reach it by index.
			if (!m_items.contains(item)) m_items.addElement(item);
			// The index is clamped to the list size, which now includes the new item. For example,
			// i=10 with 4 entries becomes 4, so every entry keeps its order and the new item ends
			// up last.
			if ( i >= getItemSize()) i = getItemSize();
				Vector i_lst = m_items;
				refreshItems(); setTotalHeight(-1);
				int lst = i_lst.size();
				for (int j = 0; j < lst; j++){
					// New order after the append: positions before i keep their item, position i
					// takes the new item, and later positions take the item one slot earlier. For
					// example, [A,B,C,X] with i=1 becomes A, X, B, C; the appended X at the end is
					// skipped by the j-1 lookup.
					if (j < i)((IMenuItem)i_lst.elementAt(j)).setItemPosition();
					else if (j == i)item.setItemPosition(); 
					else if (j > i) ((IMenuItem)i_lst.elementAt(j-1)).setItemPosition();
				}
		}
		// Redraw happens only once the div exists. Before that, the next activation renders the
		// new state.
		if (m_divWritten) redraw();
	}
			
	/**
				 * Called when an item is removed from a dynamic menu.
				*/
	protected final void postRemoveDynamicItem(int index)
	{
		if (!m_active && m_divWritten)
		{
					// Write html and activate parent element, if exists
		  makeDHTML();
		  activate();
		}
		Vector i_lst = m_items;
		refreshItems(); setTotalHeight(-1);
		int lst = i_lst.size();
		for (int j = 0; j < lst; j++)
		{
		  IMenuItem mItem =(IMenuItem)i_lst.elementAt(j);
					// The item at index must still be in the list when this runs. It gets
					// removeAccessKeyHook instead of setItemPosition, which is how it is left out
					// of the rebuilt layout. An out-of-range index leaves every item in place.
					if (j < index) mItem.setItemPosition();
					else if (j == index) removeAccessKeyHook(mItem);
					else if (j > index) mItem.setItemPosition();
		}
				// As when adding, the redraw waits until the div is written.
				if (m_divWritten)
					redraw();

	}	
			
	/**
	 * Called after a submenu is added to or removed from this menu.
	 */
	protected abstract void postDynamicMenu();

	public final void hideLastShownSubMenu() {
		// Precondition: the item at m_childShown is a DynamicMenuItem with a child menu.
		if(m_childShown!=-1) {
			IMenuItem w = getMenuItemAt(m_childShown);
			Menu ms = ((DynamicMenuItem)w).getChild();
			// Cleared before recursing, so a repeated call does nothing.
			m_childShown = -1;
			if(ms.getItemSize() > 0) {
				ms.hide();
				// Hides the whole chain of open submenus below, then deselects the item that was
				// open in the child.
				ms.hideLastShownSubMenu();
				if(ms.getSelectedIndex() != -1) {
					((DynamicMenuItem)ms.getMenuItemAt(ms.getSelectedIndex())).deselect();
					}
				}
			}
		}

	public final void showSubMenu(int index) {
		DynamicMenuItem menuItem = (DynamicMenuItem)getMenuItemAt(index);
		Menu ms = menuItem.getChild();
		// An empty submenu is neither activated nor shown, but its index is still recorded below.
		if(ms.getItemSize() > 0) {
			// The child is activated lazily on its first show.
			if(!ms.isActive()) {
				ms.activate();
				}
			ms.show();
			}
		m_childShown = index;
		}

	}
