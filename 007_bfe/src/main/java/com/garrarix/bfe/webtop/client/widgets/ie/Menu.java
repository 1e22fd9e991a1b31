package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

public abstract class Menu extends Widget implements Skinable {

private final String m_imgCheck;
private final String m_imgCheckMouseOver;
private final String m_imgDot;
private final String m_imgDotMouseOver;
private final String m_imgEmpty;
/*package*/ final String getSubImage(){return getFramework().getImageRef("menu/arrow-right.gif");}
/*package*/ final String getSubImageOver(){return getFramework().getImageRef("menu/arrow-right_mo.gif");}
public String getCheckImage(){return m_imgCheck;}
public String getCheckImageMouseOver(){return m_imgCheckMouseOver;}
public String getDotImage(){return m_imgDot;}
public String getDotImageMouseOver(){return m_imgDotMouseOver;}    
public String getEmptyImage(){return m_imgEmpty;}
public static final int s_subImageWidth = 16;
public static final int s_subImageHeight = 16;
    
private int m_x = 0;
private int m_y = 0;
private int m_xmove = 0;
private int m_ymove = 0;
/**
 * -1 until set; reset to -1 whenever items are repositioned.
 */
private int m_height = -1;
private int m_width = -1;     //width of items(i.e. text width)
private int m_itemH = -1;     //item height
private Vector m_items = new Vector();
private boolean m_overOpen = true;
private boolean m_active = false;
private int m_selectedIndex = -1;
private int m_maxtextlength = 0;
private JSObject m_body = null; 
/**
 * -1 when no sub menu is shown.
 */
private int m_childShown = -1; //which child is shown
private boolean m_divWritten = false;
private String m_innerDiv  = "";
private DynamicMenuItem m_parentItem = null;
private Menu m_parent = null;
private boolean m_isDestroyed = false;

    
//----------------------------------------------------------------------------    
/*package*/ final boolean overOpen() {return m_overOpen;}
protected final void setOverOpen(boolean open){m_overOpen = open;}
/*package*/ final IMenuItem getMenuItemAt(int index){return (IMenuItem)m_items.elementAt(index);}
/*package*/ final void setTotalHeight(int h){m_height = h;}
public final int getTotalHeight(){return m_height;}

public abstract void select();
protected final int getChildShown(){return m_childShown;}
//----------------------------------------------------------------------------

/** 
 *  Get the menu object given the id
 */
public final Menu getMenu(String menuId)
{
    // Depth first: each child menu's id is checked before its own sub menus, and null is returned
    // when no id matches.
    for (int i = 0; i < getItemSize(); i++)
    {
        IMenuItem D = getMenuItemAt(i);
        Menu menu = null;
        if (D instanceof DynamicMenuItem)
        {
            if (((DynamicMenuItem)D).hasChild())
            {
                menu = ((DynamicMenuItem)D).getChild();
                if (menu.getId().equals(menuId))
                    return menu;
                
                menu = menu.getMenu(menuId);
                if (menu != null)
                {
                    //recursively search the children
                    return menu;
                }
            }
        }
    }
    return null;
}
/** 
 *   Get the item height
 */
/*package*/ final int getItemHeight(){return m_itemH;}

public boolean isDestroyed(){return m_isDestroyed;}

public abstract void addDynamicItem(IMenuItem item, int pos, boolean redraw);

/** 
 * Show a sub menu
 */
public final void showSubMenu(int index)
{
    Menu child = ((DynamicMenuItem)getMenuItemAt(index)).getChild();
    // An empty child is not shown, yet its index is still recorded as shown.
    if(child.getItemSize() > 0)
    {
        if(!child.isActive())
            child.activate();
        child.show();
    }
    m_childShown = index;
}

/** Post a dynamic menu
 */
protected abstract void postDynamicMenu();

/** 
 *  Get the menu-item object given the id
 */
public final IMenuItem getMenuItem(String menuitemId)
{
    for (int i = 0; i < getItemSize(); i++)
    {
        // Every item is cast to Widget, so items must be widgets for this search.
        Widget D = (Widget)getMenuItemAt(i);
        IMenuItem menuItem = null;
        if(D.getId().equals(menuitemId))
           return (IMenuItem)D;
        
        if (D instanceof DynamicMenuItem)
        {
            if (((DynamicMenuItem)D).hasChild())
            {
                menuItem = (((DynamicMenuItem)D).getChild()).getMenuItem(menuitemId);
                if (menuItem != null)
                {
                    //recursively search the children
                    return menuItem;
                }
            }
        }
    }
    return null;
}
    /** 
     *  Post add a dynamic menu
     */
    protected final void postAddDynamicItem(IMenuItem menuItem, int index)
    {
        // A menu whose div exists but is not active is rebuilt and activated before its items
        // change.
        if(!m_active && m_divWritten)
        {  
            makeDHTML();
            activate();
        }

        // An index of -1 skips insertion and repositioning; only the redraw below still runs.
        if(index != -1)
        {
            //the item does not alredy exists
            if(!m_items.contains(menuItem))
                m_items.addElement(menuItem);
            
            // An index past the end is clamped to the size, so the loop never reaches i == index
            // and every item, the new one last, is positioned in stored order.
            if(index >= getItemSize())
                index = getItemSize();

            //refresh the vector of menu items
            Vector oldVector = m_items;        
            refreshItems();
            // The total height is reset to -1 whenever the item list is rebuilt.
            setTotalHeight(-1);

            for (int i = 0, n = oldVector.size(); i < n; i++)
            {
               if(i < index)
               {
                  ((IMenuItem)oldVector.elementAt(i)).setItemPosition();
               }
                else if (i == index)
               {
                  menuItem.setItemPosition();
               }
                else if (i > index)
               {
                  ((IMenuItem)oldVector.elementAt(i - 1)).setItemPosition();
               }           
        }        
        }
        if (m_divWritten)
            redraw();
    }

    /** Destroy the list of menu item and the container itself.
     *  Call this function when an approriate event arrives (e.g. onUnload())
     */
    public void destroy()
    {
        // m_items becomes null here; getItemSize() then returns 0, so the loops in this class see
        // an empty menu.
        super.destroy();
        
        //Underlying implement
        for (Enumeration e = m_items.elements(); e.hasMoreElements();)
        {
            Widget temp = (Widget)e.nextElement();
            temp.destroy();
            temp = null;
        }

        m_items.removeAllElements();
        m_items = null;
        m_body = null;
        m_innerDiv = null;
        m_parent = null;
        m_parentItem = null;
        m_isDestroyed = true;
    }
    public final int getTotalWidth(){return m_width;}

    /** Simple helper returning all items of the menu.
     */
   protected final Vector getItems(){return m_items;}
   /*package*/ final int getXPosition(){return m_x;}
   protected final void setXPosition(int x){m_x = x;}

    /**
     *  Removes all items of the menu 
     */
    public final void removeAllDynamicItems()  
    {
        // Removing from the last index down keeps the lower indices valid while items are taken
        // out.
        for (int i = getItemSize() - 1; i >= 0; i--)    
        {
            removeDynamicItem(i);       
        }
    }
    private void refreshItems(){m_items = new Vector();}
   /*package*/ final int getYPosition(){return m_y;}
   /*package*/ final void setYPosition(int y){m_y = y;}

    /** 
     *  returns the current location frame 
     */
    public abstract String getLocation();

/** 
 *  Get the X move
 */
protected final int getXMove(){return m_xmove;}

    /** 
     *  Remove a dynamic menu
     */
    public final void removeDynamicMenu(Menu menu) 
    {
        Menu removedMenu = menu;
        if (removedMenu == null || !removedMenu.isChild())
            return;

        // The child link is cleared only when this menu's div is written or it is a child of an
        // active parent; otherwise nothing changes.
        if ((isChild() && m_parent.isActive()) || m_divWritten)
        {
            removedMenu.getParentItem().setChild(null);
            postDynamicMenu();
        }
    }

   /** 
    *  Set the indicator whether the div of the menu has been written
    */
    private void setDivWritten(boolean divWritten){m_divWritten = divWritten;}

    /**
     *  Get the index of the menu item that is currently highlighted 
     *  @return the index of the highlighted DynamicMenuitem
     */
    public final int getHighlightedItemIndex()
    {
        // Returns the first highlighted dynamic item, or -1 when none is.
        int size = getItemSize();
        for(int i = 0; i < size; i++)
        {
            IMenuItem D = getMenuItemAt(i);
            if(D instanceof DynamicMenuItem)
            {
                if(((DynamicMenuItem)D).isHighlighted())
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /** 
     * Returns the parent DynamicMenuItem 
     */
   protected final DynamicMenuItem getParentItem(){return m_parentItem;}

    /** Post removes a dynamic menu item
     */
    protected final void postRemoveDynamicItem(int index)
    {
        if(!m_active && m_divWritten)
        {  
            makeDHTML();
            activate();
        }

        //refresh the vector of menu items
        Vector oldVector = m_items;        
        refreshItems();
        setTotalHeight(-1);

        // The item at index is skipped when positioning and only loses its access key hook, so it
        // drops out of the rebuilt list, for example removing 1 from [A,B,C] positions A and C.
        for (int i = 0, n = oldVector.size(); i < n; i++)
        {
            IMenuItem D = (IMenuItem)oldVector.elementAt(i);
            if(i < index)
               D.setItemPosition();
            else if (i == index)
               removeAccessKeyHook(D);
            else if (i > index)
               D.setItemPosition();
        }

        if (m_divWritten)
            redraw();
    }

    protected void removeAccessKeyHook(IMenuItem item)
    {}

   /** 
    *   Set the position move of the DHTML layer in HTML page
    *  @param x position
    *  @param y position
    */
    /*package*/ final void setPositionMove(int x, int y)
    {
        m_xmove = x;
        m_ymove = y;
    }

   /** 
    * Get the Y move
    */
protected final int getYMove(){return m_ymove;}

    /** 
     *   Activates the menu
     */
    public final void activate()
    {
        if(getItemSize() == 0)
            return;

        // A child of an inactive parent activates the parent and returns, without activating
        // itself in this call.
        if(isChild() && !m_parent.isActive())
        {
            m_parent.activate();
            return;
        }

        // The body set through setBody is used when present, otherwise the document body.
        JSObject document = m_body == null ? (JSObject)getFramework().getDocument().getMember("body") : m_body;
        // The first activation only writes the menu's HTML at the end of the body; m_active is set
        // only by postActivate, which later calls reach.
        if(!m_divWritten)
        {
            makeDHTML();
            document.call("insertAdjacentHTML", new Object[]{"BeforeEnd", getDHTML()});
            setDivWritten(true);
        }
        else
        {
            postActivate();
        }
    }
    
    /** 
     *   Get the maximum number of character before text truncation
     */
/*package*/  final int getMaxTextLength(){return m_maxtextlength;}

/**
 * Get the HTML div
 */
protected abstract String getDHTML();

/**
 * Re-activate the menu
 */
/*package*/ final void refreshAfterHideStateChange()
{
    if (!m_active)
    {
        activate();
    }

    Vector oldVector = m_items;
    refreshItems();
    setTotalHeight(-1);
    int size = oldVector.size();

    for (int i = 0; i < size; i++)
    {
        IMenuItem D = (IMenuItem)oldVector.elementAt(i);
        D.setItemPosition();
    }
    redraw();
}

/** 
 *  Get the inner html
 */
public final String getInnerHTML(){return m_innerDiv;}

/**
 * Make the div of the menu including all its menu items
 */
abstract void makeDHTML();

/** 
 *  Set the inner html
 */
protected final void setInnerHTML(String html){m_innerDiv = html;}

private void setActive(boolean activated){m_active = activated;}

    /** 
     *  Changes the skin of the menu items and the div
     */
   public final void changeSkin(String section)
    {
        int size = getItemSize();
        // Skin changes are skipped for an inactive or empty menu.
        if(!m_active || size <= 0)
            return;
        
        //change the stylesheet definition that applies stylesheet rules to the menuitems
        JSObject currentStyleSheet = (JSObject)((JSObject)((JSObject)((JSObject)((JSObject)getDocument().getMember("frames"))
                                       .getMember(m_Id + "frame"))
                               .getMember("document"))
                       .getMember("styleSheets"))
                       .getMember(String.valueOf(0));        

        currentStyleSheet.setMember("href",getFramework().getStyleSheetRef("menu.css"));    
        
        //change each item of the menu
        for (int index = 0; index < size; index++)
        {
            IMenuItem menuItem = getMenuItemAt(index);    
            if(menuItem instanceof Skinable)
                ((Skinable)menuItem).changeSkin(section);
        }
    }

    /*package*/ final void insertMenuItemAt(IMenuItem menuItem, int index){m_items.insertElementAt(menuItem,index);}
    
/** 
 *   Set the body to which this object is attached
 */
public final void setBody(JSObject body){m_body = body;}

/** 
 *  Get the body to which this object is attached
 */
protected final JSObject getBody(){return m_body;}

/** 
 * Redraw the menu 
 */
public abstract void redraw();

/**
 * Main parent constructor with some default values.
 * @param p         menu
 * @param width     the total width of the menu
 * @param height    the height of an item of the menu
 */
protected Menu(IFrameworkChild p, int width, int height)
{
    this(p);
    
    m_width = width;    
    m_itemH = height;
    
    // Integer division caps the text length from the width, for example a width of 140 gives 20
    // characters and 145 also gives 20.
    m_maxtextlength = m_width / 7;
}

/**
 * Contructor for a dynamic menu.
 * Size is equals to the size of the parent item.
 * @param p             parent
 * @param parentItem    the parent menu item
 */
protected Menu(IFrameworkChild p, DynamicMenuItem parentItem)
{
     this(p);
    
    m_parent = parentItem.getMenu();
    m_parentItem = parentItem; 
    m_width = m_parent.getTotalWidth();
    m_itemH = m_parent.getItemHeight();
    // A sub menu opens to the right of its parent, for example a parent at x 100 with width 150
    // puts the child at x 250; y is the parent's y plus the parent item's own offset.
    m_x = m_parent.getXPosition() + m_parent.getTotalWidth();
    m_y = m_parent.getYPosition() + parentItem.m_y;
    m_maxtextlength = m_width / 7;
}
/**
 * Contructor for a dynamic menu with a predefined width.
 * Height is equals to the size of the parent item.
 * @param p             parent
 * @param parentItem    the parent menu item
 * @param width         the total width of the menu
 */
protected Menu(IFrameworkChild p, DynamicMenuItem parentItem, int width)
{
   this(p,parentItem);
   m_width = width;
   m_maxtextlength = m_width / 7;
}

protected Menu(IFrameworkChild p)
{
    super(p);
    Framework framework = getFramework();
    m_imgDot = framework.getImageRef("menu/dot_filled.gif");
    m_imgDotMouseOver = framework.getImageRef("menu/dot_filled_mo.gif");
    m_imgEmpty = framework.getImageRef("menu/empty.gif");
    m_imgCheck = framework.getImageRef("menu/check.gif");
    m_imgCheckMouseOver = framework.getImageRef("menu/check_mo.gif");
}
/**
 * @return The parent menu
 */
protected final Menu getParent(){return m_parent;}

private final boolean isDivWritten(){return m_divWritten;}

    /** 
     * Add a dynamic menu
     */
    public final void addDynamicMenu(Menu menu)
    {
        Menu childMenu = menu;
        if(childMenu == null)
            return;

        if(!childMenu.isChild())
            return;

        // Adding a sub menu rebuilds the HTML only under the same condition; a menu without a
        // parent is ignored.
        if((isChild() && m_parent.isActive()) || m_divWritten)
        {
            makeDHTML();
            postDynamicMenu();
       }
    }

   /** 
    *  Hides the last shown sub menu
    */
    public final void hideLastShownSubMenu()
    {
       if(m_childShown == -1)
           return;

       // The shown index is cleared before hiding, and the child then hides its own shown sub
       // menu, so a whole chain closes.
       Menu child = ((DynamicMenuItem)getMenuItemAt(m_childShown)).getChild();
       m_childShown = -1;

       if(child.getItemSize() > 0)
       {
           child.hide();
           child.hideLastShownSubMenu();

           int highlightedMenuItemIndex = child.getSelectedIndex();
           if(highlightedMenuItemIndex != -1)
               ((DynamicMenuItem)child.getMenuItemAt(highlightedMenuItemIndex)).deselect();
       }
    }

/**
* Determines if the menu item has a parent
* @return <code>true</code> if a parent is found
*/
protected final boolean isChild()
{
    if(m_parent == null)
        return false;
    else
        return true;
}

/**
 * @return the webtop document object
 */
public JSObject getDocument()
{
   if (m_body == null)
      return getFramework().getDocument();
   else
      return (JSObject)m_body.getMember("document");
}

    /** 
     * Remove a menu item from its position
     */
    public abstract void removeDynamicItem(int index);

   /** 
    * Add the given menu item to the menu
   */
   final void addMenuItem(IMenuItem menuItem){m_items.addElement(menuItem);}
   final int getSelectedIndex(){return m_selectedIndex;}
   final void setSelectedIndex(int index){m_selectedIndex = index;}

   /** 
    * returns the number of items on this menu
    */
   final int getItemSize()
   {
      if(m_items == null)
          return 0;
      return m_items.size();
   }

   /** 
    * Post activate the menu
    */
   public final void postActivate()
   {   
        // Items are activated against the body of the frame named by the menu id plus "frame",
        // inside the current document.
        JSObject document = (JSObject) ((JSObject)((JSObject) ((JSObject)getDocument().
                                                 getMember("frames")).getMember(m_Id + "frame")).getMember("document")).
                                                 getMember("body");
                            
      //initialize each child of the element
      int nbItems = getItemSize();
      for( int i = 0; i < nbItems; i++)
         getMenuItemAt(i).activate(document);

      //enlarge the total height on the first activation
      if (!m_active)
      {
         setTotalHeight(getTotalHeight() + 3);
      }

    setActive(true);

    for(int i = 0; i < nbItems; i++)
    {
        IMenuItem D = getMenuItemAt(i);
        if(D instanceof DynamicMenuItem)
        {
            if(((DynamicMenuItem)D).hasChild())
            {
                Menu child = ((DynamicMenuItem)D).getChild();    
                    
                   child.setBody(m_body);
                 // A positive move offset places the child relative to that offset, otherwise
                 // relative to getX()/getY(); in both cases it sits one menu width to the right
                 // and at the item's y.
                 if(m_xmove > 0 || m_ymove > 0)
                    child.setPositionMove(m_xmove + m_width, m_ymove + ((DynamicMenuItem)D).m_y);
                else
                   child.setPositionMove(getX() + m_width, getY() + ((DynamicMenuItem)D).m_y);
            }
        }

      }
      // The layer is moved only when an offset has been set.
      if (m_xmove > 0 || m_ymove > 0)
         moveTo(m_xmove, m_ymove);
   }

   /** 
    * Is the menu activated
    * @return whether the menu is activated or not
    */
   final boolean isActive(){return m_active;}
}
