package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.KeyTable;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.util.EnumeratedType;

// **********************************************************************************
/**
 * Defines a single menu item. The menu item can have a image to be shown when the 
 * user hovers over the menu item (imageOver).
 */
public final class MenuItem extends DynamicMenuItem
{
    //--------------------------------------------------------------------------------------
	/** 
     * Item's accesskey. The mnemonic that is used to select the item directly. 
     * ATTENTION: The accesskey is ALWAYS saved in the item as lower case!! 
     */
    private String m_accessKey              = "";

    /**
     * Registry handed in through setRegistry; destroy removes this item's access key from it and
     * then drops the reference.
     */
    private IKeyRegistry m_keyRegistry            = null;
    /**
     * Only stored and returned here; setAccessKey and removeAccessKeyHook use the owning menu's
     * subregistry, not this field.
     */
    private IKeyRegistry m_subRegistry            = null;

	/**
	 * Returns the subregistry, that is used to resolve any accesskeys for
	 * one submenu.
	 * @return Returns the subregistry for this menu item.
	 */
	public IKeyRegistry getSubRegistry()
	{
	    return m_subRegistry;
	}

	//--------------------------------------------------------------------------------------
    /**
	 * Sets the subRegistry for submenu of this item. The subregistry is used to find all
	 * accesskeys of the submenu items.
	 * @param mySubRegistry The registry that is used for this menu item.
	 */
	public void setSubRegistry(IKeyRegistry mySubRegistry)
	{
        m_subRegistry = mySubRegistry;	    
	}
  
    //--------------------------------------------------------------------------------------
    
    protected void removeAccessKeyHook()
    {
        // Only a non-empty key can have an entry. The entry sits in the owning menu's subregistry
        // under the lower-case key. The cast requires the owning menu to be a MenuBarMenu.
        if (m_accessKey != "" &&  !m_accessKey.equals(""))
        {
			IKeyRegistry myRegistry = ((MenuBarMenu)this.getMenu()).getSubRegistry();
   			if (myRegistry != null)
				myRegistry.removeEntry(m_accessKey);
		}
    }

    //--------------------------------------------------------------------------------------
    
    /**
     * This method is called any time a special key (i.e. arrow keys) is pressed. 
     * The key can check if the information comming from the client mactches the one, it is expecting.
     * Normally the widget will not do anything in this case. <br><br>
     * This method calls the specialKeyPressed method of ots menu. This menu determines, if it is the 
     * active menu (there can be several menus at a time), and if so, it will act on the special key.
     * If the menu is not the active one, it will propagate the event to its parent (either another
     * menu or the menu bar itself). Otherwise it will take a adequate action and not propagate the event.
     * 
     *  
     * @param myKey The character corresponding to the key that was pressed. 
     * @param myKeyCode The key code for the key that was pressed.
     */
    public void specialKeyPressed(char myKey, int myKeyCode)
    {
        ((MenuBarMenu)getMenu()).specialKeyPressed(myKey,myKeyCode);
    }    
    
    //--------------------------------------------------------------------------------------
	
    /**
		 * Creates a MenuItem with the given parameters. 
		 * @param myParent       The parent of this widget.
		 * @param myMenu         The menu this widget belongs to.
		 * @param myText         The text (describing the item) to be shown.
		 * @param myDescription  The description, this is usually used for the status bar.
		 */
    public MenuItem(IFrameworkChild myParent, MenuBarMenu myMenu, String myText, String myDescription)
    {
        // Unlike the other constructors this one does not call initText, so no access key is
        // registered and no character is underlined here.
        super(myParent,myMenu,myText,myDescription);
    }

	//--------------------------------------------------------------------------------------
    /**
     * Creates a MenuItem with the given parameters. 
     * @param myParent       The parent of this widget.
     * @param myMenu         The menu this widget belongs to.
     * @param myText         The text (describing the item) to be shown.
     * @param myDescription  The description, this is usually used for the status bar.
     * @param myAccessKey    The accesskey that is used to select the item directly.
     */
    public MenuItem(IFrameworkChild myParent, MenuBarMenu myMenu, String myText, String myDescription, String myAccessKey)
    {
        super(myParent,myMenu,myText,myDescription,myAccessKey);

        // after calling super() the getter-method of event objects can be called
        //	   and some of them (e.g. getX()) return "incorrect" values, ergo the
		//	   initialisation of those values must be done after this call
		this.initText(myText, myAccessKey);
    }

	//--------------------------------------------------------------------------------------
    /**
     * Creates a menuitem without icons. In this constructor again parameters need to be specifed.
     * @param myParent       The parent of this widget.
     * @param myMenu         The menu this widget belongs to.
     * @param myText         The text (describing the item) to be shown.
     * @param myDescription  The description, this is usually used for the status bar.
     * @param myAccessKey    The accesskey that is used to select the item directly.
     * @param myClass        The image to be shown when the item is clicked.
     */
    public MenuItem(IFrameworkChild myParent, MenuBarMenu myMenu, String myText, String myDescription, String myAccessKey, String myClass)
    {
        super(myParent,myMenu,myText,myDescription,myAccessKey,myClass);

        // after calling super() the getter-method of event objects can be called
		//	   and some of them (e.g. getX()) return "incorrect" values, ergo the
		//	   initialisation of those values must be done after this call
		this.initText(myText, myAccessKey);
    }

    //--------------------------------------------------------------------------------------
    
    /**
     * Creates a menu item with the given parameters. In this constructor two icons are specified.
     * @param myParent       The parent of this widget.
     * @param myMenu         The menu this widget belongs to.
     * @param myText         The text (describing the item) to be shown.
     * @param myDescription  The description, this is usually used for the status bar.
     * @param myImage        The image to be shown for the item.
     * @param myAccessKey    The accesskey that is used to select the item directly.
     * @param myImageOver    The image to be shown when the item is hovered over.
     */
    public MenuItem(IFrameworkChild myParent, Menu myMenu, String myText, String myDescription, String myAccessKey, String myImage, String myImageOver)
    {
        super(myParent,myMenu,myText, myDescription,myAccessKey,myImage,myImageOver);

        // after calling super() the getter-method of event objects can be called
		//	   and some of them (e.g. getX()) return "incorrect" values, ergo the
		//	   initialisation of those values must be done after this call
		this.initText(myText, myAccessKey);
    }

	//--------------------------------------------------------------------------------------
	/**
	 * Creates a menu item with the given parameters. In this constructor all 
	 * three icons (normal, mouse over and disabled) are specified.
	 * @param myParent       The parent of this widget.
	 * @param myMenu         The menu this widget belongs to.
	 * @param myText         The text (describing the item) to be shown.
	 * @param myDescription  The description, this is usually used for the status bar.
	 * @param myImage        The image to be shown for the item.
	 * @param myAccessKey    The accesskey that is used to select the item directly.
	 * @param myImageOver    The image to be shown when the item is hovered over.
	 * @param myImageDisabled The image to be shown when the item is disabled.
	 */
    public MenuItem(IFrameworkChild myParent, Menu myMenu, String myText, String myDescription, String myAccessKey, String myImage, String myImageOver, String myImageDisabled)
    {
        super(myParent,myMenu,myText, myDescription,myAccessKey,myImage,myImageOver,myImageDisabled);

        // after calling super() the getter-method of event objects can be called
		//				  and some of them (e.g. getX()) return "incorrect" values, ergo the
		//				  initialisation of those values must be done after this call
		this.initText(myText, myAccessKey);
    }

    //--------------------------------------------------------------------------------------

    public final void destroy()
	{
		// The base class is destroyed first; the registry entry is removed afterwards. Once
		// m_accessKey is null, hasAccessKey returns false and getAccessKey returns null.
		super.destroy();
		
		if (this.hasAccessKey() && m_keyRegistry != null)
			m_keyRegistry.removeEntry(m_accessKey);
			
		m_keyRegistry = null;
		m_subRegistry = null;
		m_accessKey = null;
	}
    
    //--------------------------------------------------------------------------------------

    /** 
     * returns if this menu item has a accesskey 
     */
    public boolean hasAccessKey()
    {
        // True only for exactly one character. A longer key stored by initText still counts as no
        // access key.
        if (m_accessKey == null || m_accessKey == "" || m_accessKey.equals("") || m_accessKey.length() != 1)
            return false;       

        return true;
    }

	/**
     * Sets a accesskey for this item. ATTENTION: The access key is saved as a lower case character!!!
     * 
	 * @param myAccessKey The accesskey to be added. Must be a single character.
	 */
	public void setAccessKey(String myAccessKey)
	{
        // The cast requires a MenuBarMenu. myAccessKey must not be null. Keys that are not exactly
        // one character are ignored and leave the current key in place.
        MenuBarMenu myMenu = ((MenuBarMenu)this.getMenu());

        // A key is taken only while the menu has a registry, but the entry itself is written to
        // the menu's subregistry.
        if (myAccessKey.length() == 1 && myMenu.getRegistry() != null) 
        {
            // Drop the old entry first, so the subregistry never keeps this item under a key it no
            // longer uses.
            if (m_accessKey != "" && !m_accessKey.equals(""))
                myMenu.getSubRegistry().removeEntry(m_accessKey);

            // Stored lower case, e.g. "F" becomes "f". Registry lookups therefore use the
            // lower-case form.
            m_accessKey = myAccessKey.toLowerCase();

            //add entry only for enabled menu items
            if (this.getState() == StateType.ENABLED || this.getState().equals(StateType.ENABLED))
            {
                // Disabled and hidden items keep m_accessKey but get no registry entry, so the key
                // cannot reach them.
                myMenu.getSubRegistry().addEntry(m_accessKey, this);
            }                       
        }
    }
    
	//--------------------------------------------------------------------------------------

    /** 
     * returns the accesskey for this meu item
     */
    public String getAccessKey()
    {
        return m_accessKey;
    }
    
	//--------------------------------------------------------------------------------------
    
    /**
     * This method uses the accesskey set by the user to find the matching character within the text of
     * the menu item. If there is a character matching the key, this character will be underlined.
     * If no character matches, no action is taken.
     * @param myText    The text to be scanned for characters to underline.
     * @param myKey     The accesskey defined by the user.
     */
    protected void initText(String myText, String myKey)
    {
        // a null text would cause an exception
        if (myText == null) myText = "";

        // set the clean text so that we can
		//  get the raw text from the getter-method
		this.setCleanText(myText);
        
        // Check for an overly long text and shorten it if necessary
        if (myText.length() > getMenu().getMaxTextLength())
        {
            // Keeps max - 3 characters and appends "...", so the result is exactly the maximum.
            // For example, max 20 and a 25-character text give 17 characters plus "...". The
            // maximum must be at least 3.
            myText = myText.substring(0, getMenu().getMaxTextLength() - 3) + "...";
        }

        // A null key leaves m_accessKey untouched and shows the text without an underline.
        if (myKey != null)
        {
            // m_accessKey already holds the new key here, so the removal step inside setAccessKey
            // acts on this key rather than on a previous one. A key of another length is still
            // stored but gets no registry entry.
            m_accessKey = myKey.toLowerCase();

            this.setAccessKey(m_accessKey);

            boolean myUpper = false;
            // The lower-case form is searched first and the upper-case form only if that fails.
            // Only the first occurrence is used. "File" with key "f" finds no "f", matches "F" and
            // gives "<u>F</u>ile".
            int myPosition = myText.indexOf(m_accessKey);
       
            if (myPosition == -1)
            {
                myPosition = myText.indexOf(myKey.toUpperCase());
                myUpper = true;
            }

            // The search runs on the possibly shortened text, so a key that only occurs in the
            // cut-off part is not underlined.
            if (myPosition != -1)
            {
                // The underline markup replaces exactly one character of the text at the found
                // position.
                if (myUpper == true)
                    myText = myText.substring(0,myPosition) + "<u>" + myKey.toUpperCase() + "</u>" + myText.substring(myPosition + 1);
                else
                    myText = myText.substring(0,myPosition) + "<u>" + myKey.toLowerCase() + "</u>" + myText.substring(myPosition + 1);
            }
        }        

		// The stored text string may contain <u> markup; makeDHTML writes it into the HTML
		// unchanged.
		this.setTextString(myText);
    }
    
    /**
     * Sets the registry to store the accesskey for this menu item. The registry is used to
     * accept any key strokes corresponding to the submenu of this item.
     * 
     * @param myRegistry    The registry that is used for the submenu of this item. 
     */
    public void setRegistry(IKeyRegistry myRegistry)
    {
        m_keyRegistry = myRegistry;
    }
    
    // ----------------------------------------------------------------------------
    /**
     * Handles a press of the accesskey without selecting a sub item.
     */
    public void accessKeyPressed()
    {
        // false means the submenu is opened instead of its first item being highlighted.
        accessKeyPressed(false);
    }
    
	// ----------------------------------------------------------------------------
    /**
     * A new way to handle access key presses. This method is called when the access key corresponding 
     * to the menuItem was pressed. This is very similar to a mouse click, if there is a subMenu, the
     * subMenu is opened. In the opposite case the "command" connected to this menuItem is triggered.
     * It is important to know, that the menuItem that sends this Event is already activated, so there
     * is no need to either highlight this menuItem, nor to move the mouse over the menuItem. Another
     * characteristic feature is that there will always only be one possible selection in the menu. So
     * there is no need to validate all following Events before issuing this one!
     */
    public void accessKeyPressed(boolean select)
    {      
        // check whether the state is "enabled", not just "not disabled"
        if (this.getState().equals(StateType.ENABLED))
        {
            // in case this menu item does not have a connected subMenu: Nothing to do anymore
            if (!hasChild())
            {
                // Only ENABLED items get here; a DISABLED or HIDDEN item ignores the key
                // completely.
                select();

                // The key registry has to be cleaned up even if there is no sub-menu,
                // as menu items of menus without sub menus also have access keys.
                IKeyRegistry myRegistry = this.getFramework().getKeyRegistry();
                
		        // This branch cleans the framework-wide registry, while the submenu branches below
		        // clean only the submenu's registry.
		        myRegistry.cleanUpKeyRegistry(myRegistry);
            }
            // in case this menu does have a sub menu the open-sub-menu-procedure will take care of this
            else
            {
                // Get the sub menu of this item
                MenuBarMenu myMenu = (MenuBarMenu)this.getChild();

                // Find out, which sub item is currently highlighted
                int myHighlightedSubItemIndex = myMenu.getHighlightedItemIndex();

                // in case select is true, we highlight the first menuItem of the menu, if there is no menu item yet...
                if (select == true)
                {
                    // In case the menu did not have any menu items selected, we select the first one...
                    if (myHighlightedSubItemIndex == -1)
                    {       
                        // ...unless there are no items at all in the menu
                        if (myMenu.getItemSize() > 0)
                        {
                            // The size check guards index 0. The cast requires the submenu's items
                            // to be MenuItem instances.
                            MenuItem myMenuItem = (MenuItem) myMenu.getMenuItemAt(0);                                
     
                            // select the menueItem, different to high lighting, both is still possible...
                            myMenuItem.mouseOver();

                            // The submenu's own access key is turned into a key code and marked as
                            // current in its registry. Only the first character is used, and
                            // getAccessKey must not return null.
                            if (!myMenu.getAccessKey().equals(""))
                            {
                                int myAcessKey_long = KeyTable.getCodeFromCharacter(myMenu.getAccessKey().charAt(0));
                                myMenu.getRegistry().setCurrentKeyCode(myAcessKey_long);    
                            }                                
                        }        
                    }
                    else
                    {
                        // With select true and an item already highlighted, the highlight is
                        // cleared rather than moved.
                        MenuItem myMenuItem = (MenuItem) myMenu.getMenuItemAt(myHighlightedSubItemIndex);                                
                        // unmark the menuItem previously selected
                        myMenuItem.mouseOut();

                        // The key registry of the sub menu has to be cleaned up.
                        IKeyRegistry myRegistry = myMenu.getRegistry();
		                if (myRegistry != null)
			                myRegistry.cleanUpKeyRegistry(myRegistry);
                    }
                }
                // ...the menu will be opened in approved manner. So the user immediate can select an item with cursor keys
                else
                {                                                        
                    // Final activation, the menu will open
                    mouseUp();  
      
                    // Unmark the current selection of the menu item, as this will later be marked again after the mouseUp event
                    if (myHighlightedSubItemIndex != -1)
                    {
                        // Runs after mouseUp has opened the menu, so the previous highlight does
                        // not remain alongside the one mouseUp sets.
                        MenuItem myMenuItem = (MenuItem) myMenu.getMenuItemAt(myHighlightedSubItemIndex);                                
                        myMenuItem.mouseOut();
                    }

                    // Empty all entries. This is placed here, because all entries made where for the part of the tree, that now
                    // will not be used. Otherwise the next key shortcuts could be used for the described part.
                    IKeyRegistry myRegistry = myMenu.getRegistry();
		            // The submenu may have no registry; cleanup is skipped then.
		            if (myRegistry != null)
			            myRegistry.cleanUpKeyRegistry(myRegistry);
                }
            }
        }
    }
    
    //--------------------------------------------------------------------------------------
    public void makeDHTML()
    {
        StringBuffer myText = new StringBuffer();

        //Update the status information of this menuitem and hide it if necessary:      	    
        
        //determine if there is a childMenu as the sub-menu-image needs to know that:
        if ((getState().equals(StateType.HIDDEN) == false) && hasChild())         
        {
            //Disable this entry if the childMenu contains no items:
            if (getChild().getItemSize() == 0)
            {
                // For an item with a submenu, the state is recomputed from the submenu's item
                // count on every build and overrides any earlier state except HIDDEN. An item set
                // to DISABLED with a non-empty submenu becomes ENABLED again.
                setState(StateType.DISABLED);
            }
            else
            {
                setState(StateType.ENABLED);
            }
        }
        
        //Normal HTML-Construction 
        
        MenuBarMenu myMenu = (MenuBarMenu)getMenu();
        
        // Read after the adjustment above, so the rendered state matches the recomputed one.
        EnumeratedType status = getState();

        //add the Classname        
        String className;
        
        // a hidden item gets an empty div
        if (status == StateType.HIDDEN || status.equals(StateType.HIDDEN))
        {
            // A hidden item renders as an empty div with no mouse handlers.
            this.setDiv(myText.toString());
            return;
        }
        
        // Every state other than ENABLED is rendered with the disabled classes.
        boolean myEnabled = ( status == StateType.ENABLED || status.equals(StateType.ENABLED) );

        if (myEnabled != false)
        {                
            className = "MINORMAL";
            myText.append("<div class='");
        }
        else
        {                
            className = "MIDISABLED";
            myText.append("<div class='");
        }

        // The suffixes ImgBack, LeftImg and ItemImg, plus the bare m_Id for the text layer, keep
        // the element ids of one item distinct.
        myText.append( className + "' " + "id='" + m_Id + "ImgBack' ");
        
        myText.append(StyleUtil.css(0, m_y, getTotalWidth(), getItemH()));    
        
        //add the mouse event definitions
        
        myText.append(" onmouseover=\"var wgt=top.framework.getWidgetByID('");
        // The handlers look the menu up by id when the event fires and do nothing if it is gone.
        // The item is then addressed by its own m_Id. The handlers are written for disabled items
        // as well.
        myText.append(myMenu.m_Id);
        myText.append("'); if (wgt!=null){");
        myText.append("wgt.getMenuItem('");
        myText.append(m_Id);
        myText.append("').mouseOver();}\"");

        myText.append(" onmouseout=\"var wgt=top.framework.getWidgetByID('");
        myText.append(myMenu.m_Id);
        myText.append("'); if (wgt!=null){");
        myText.append("wgt.getMenuItem('");
        myText.append(m_Id);
        myText.append("').mouseOut();}\"");

        myText.append(" onmouseup=\"var wgt=top.framework.getWidgetByID('");
        myText.append(myMenu.m_Id);
        myText.append("'); if (wgt!=null){");
        myText.append("wgt.getMenuItem('");
        myText.append(m_Id);
        myText.append("').mouseUp();}\"");
        
        myText.append(">");
        
        if (hasLeftImage() != false)
        {        
            myText.append("<img ");
        	myText.append(StyleUtil.css(1, 0) );
        	if (myEnabled != false)
            {
                myText.append(" class='MIIMGENABLED' name='");
            }
            else
            {
                myText.append(" class='MIIMGDISABLED' name='");
            }
        	// The left image is always rendered at 16 by 16.
        	myText.append(m_Id + "LeftImg' " + "src='" + getLeftImage() + "' width=16 height=16");
            myText.append(">");                    
        }
                    
        // Add a layer to write the text into it, because it is possible that 
        //                the text can exceed the bound of the menu (because of the width
        //                of 2... items) and it will cause rendering problems in Mozilla. The
        //                text will be cut if it exceeds the bounds of the menu then...
        myText.append("<div ");	                
        // The text layer starts at x 20, leaving room for the 16-pixel left image. Its width
        // shrinks by the same 20.
        myText.append(StyleUtil.css(20, 0, getTotalWidth()-20,getItemH()));    
        
        // If the text can exceed the menu bounds, assign a title to the layer
        //                so that the complete text will be shown as a tooltip
        myText.append(" id='" + m_Id );
        // The tooltip carries the full text only when it is longer than the menu's maximum, i.e.
        // when initText shortened the visible text.
        if (getText().length() > myMenu.getMaxTextLength())
        { 
            myText.append("' title='" + getText().replaceAll("'", "&#39;") );
        }
        myText.append( "'>&nbsp;");
        myText.append(getTextString());
        myText.append("</div>");
                    
        if (hasChild())
        {            
            myText.append("<img ");
        	// The submenu arrow is placed 16 pixels from the right edge, matching its 16-pixel
        	// width.
        	myText.append(StyleUtil.css(getTotalWidth() - 16, 0) );
            myText.append(" name='");
        	myText.append(m_Id + "ItemImg' " + "src='" + myMenu.getSubImage() + "' width='" + 16 + "' height='" + 16 + "'>");
        }   
                                                            
        myText.append("</div>");
        
        this.setDiv(myText.toString());
    }
    
    //--------------------------------------------------------------------------------------
}
