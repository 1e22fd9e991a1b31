package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.Skinable;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import netscape.javascript.JSObject;

/**
 * Internet Explorer menu item. Until activate() supplies the document it exists only as a markup
 * string built by makeDHTML(). After activation every visual change goes straight to the live DOM.
 * Each item adds itself to its parent menu while it is being constructed.
 */
public class DynamicMenuItem extends Widget implements IMenuItem, Skinable 
{
    private boolean    m_active    = false;
    private boolean    m_hasLeftImage    = false;
    private boolean    m_highlight   = false;
    private int        m_index     = -1;
    private int        m_itemH     = -1;
    private int        m_width     = -1;
    
    private JSObject   m_body      = null;
    
    private Menu       m_child     = null;
    private Menu       m_menu      = null;
    
    private String     m_cleantext = "";
    private String     m_div       = "";
    private String     m_leftImage    = null;
    private String     m_leftImage_dis    = null;
    private String     m_leftImage_mo     = null;
    private String     m_statustext   = "";
    private String     m_text      = null;
    
    private boolean    m_selected  = false;
    private StateType   m_state    = StateType.ENABLED;

	/**
	 * Creates a DynamicMenuItem (IE version)
	 *
	 * @param pParent The parent widget.
	 * @param pMenu the parent menu.
	 * @param pText the text.
	 * @param pStatusText the status text.
	 */
	public DynamicMenuItem(IFrameworkChild pParent, Menu pMenu, String pText, String pStatusText)
	{
		this(pParent, pMenu, pText, pStatusText, null);
	}

	/**
	 * Creates a DynamicMenuItem (IE version)
	 *
	 * @param pParent the parent widget of the menu item.
	 * @param pMenu the parent menu.
	 * @param pText the text.
	 * @param pStatusText the status text.
	 * @param pAccessKey the access key.
	 */
	public DynamicMenuItem(IFrameworkChild pParent, Menu pMenu, String pText,
	                       String pStatusText, String pAccessKey)
	{
		super(pParent);
		
		m_menu = pMenu;
		m_statustext = pStatusText;

		// Items are two less than the menu's total width; for example, a menu width of 150 gives
		// items 148 wide.
		m_width = m_menu.getTotalWidth() - 2;
		m_itemH = m_menu.getItemHeight();
		
		// Must run after m_menu is set, because it reads the menu's item count to pick this item's
		// index and registers the item there.
		setItemPosition();

		// Set the text, only if no access key has been set or defined as none
		if ((pAccessKey == null) || (pAccessKey == "") || (pAccessKey.equals("")))
		{
			// The text is only set here when the access key is null or empty. Otherwise m_text
			// stays null and the clean text stays empty after construction.
			initText(pText, pAccessKey);
		}
	}

	/**
	 * Creates a DynamicMenuItem (IE version)
	 *
	 * @param pParent the parent widget of the menu item.
	 * @param pMenu the parent menu.
	 * @param pText the text.
	 * @param pStatusText the status text.
	 * @param pAccessKey the access key.
	 * @param pLeftImage the left image.
	 */
	public DynamicMenuItem(IFrameworkChild pParent, Menu pMenu, String pText,
	                       String pStatusText, String pAccessKey, String pLeftImage)
	{
		this(pParent, pMenu, pText, pStatusText, pAccessKey);
		setLeftImage(pLeftImage);
		// Set after setLeftImage, so this constructor marks the item as having a left image
		// only when pLeftImage is given.
		m_hasLeftImage = pLeftImage != null;
	}

	/**
	 * Creates a DynamicMenuItem (IE version)
	 *
	 * @param pParent the parent widget of the menu item.
	 * @param pMenu the parent menu.
	 * @param pText the text.
	 * @param pStatusText the status text.
	 * @param pAccessKey the access key.
	 * @param pLeftImage the left image.
	 * @param pLeftImage_mo the left image mouseover.
	 */
	public DynamicMenuItem(IFrameworkChild pParent, Menu pMenu, String pText,
	                       String pStatusText, String pAccessKey, String pLeftImage,
	                       String pLeftImage_mo)
	{
		this(pParent, pMenu, pText, pStatusText, pAccessKey, pLeftImage);
		m_leftImage_mo = pLeftImage_mo;
	}

	/**
	 * Creates a DynamicMenuItem (IE version)
	 *
	 * @param pParent the parent widget of the menu item.
	 * @param pMenu the parent menu.
	 * @param pText the text.
	 * @param pStatusText the status text.
	 * @param pAccessKey the access key.
	 * @param pLeftImage the left image.
	 * @param pLeftImage_mo the left image mouseover.
	 * @param pLeftImage_dis the left image disabled.
	 */
	public DynamicMenuItem(IFrameworkChild pParent, Menu pMenu, String pText,
	                       String pStatusText, String pAccessKey, String pLeftImage,
	                       String pLeftImage_mo, String pLeftImage_dis)
	{
		this(pParent, pMenu, pText, pStatusText, pAccessKey, pLeftImage, pLeftImage_mo);
		m_leftImage_dis = pLeftImage_dis;
	}

	/**
	 * Sets the DHTML div that represents this object
	 *
	 * @param pDiv the div
	 */
	protected final void setDiv(String pDiv)
	{
		m_div = pDiv;
	}
	
	/**
	 * Indicates if this Item is active or not
	 *
	 * @return true if it is active
	 */
	protected final boolean isActive()
	{
		return m_active;
	}
	
	/**
	 * Returns the DHTML Div
	 *
	 * @return the Div
	 */
	public final String getDiv()
	{
		return m_div;
	}
	
	/**
	 * Returns a pointer to the document body
	 *
	 * @return Pointer to the document body
	 */
	protected final JSObject getBody()
	{
		return m_body;
	}

	/**
	 * Indicates if this item has a left image or not
	 *
	 * @return true if it has a left image
	 */
	protected final boolean hasLeftImage()
	{
		return m_hasLeftImage;
	}
	
	/**
	 * Use to set the image
	 *
	 * @param pLeftImg normal-state image
	 * @param pLeftImage_mo over-state image
	 * @param pLeftImage_dis disabled-state image
	 */
	public final void setImage(String pLeftImg, String pLeftImage_mo, String pLeftImage_dis)
	{
		setLeftImage(pLeftImg);
	  	m_leftImage_mo = pLeftImage_mo;
	  	m_leftImage_dis = pLeftImage_dis;

	  	// Active items swap the image in the live document. Items already rendered to a div get
	  	// the whole menu markup rebuilt. Otherwise only the fields change.
	  	if (m_active)
	  		((JSObject)((JSObject)m_body.getMember("document")).getMember(m_Id + "LeftImg")).setMember("src", getLeftImage());
	  	else if (!getDiv().equals(""))
	  		m_menu.makeDHTML();
	}
	
	/**
	 * Returns the image (one and only)
	 *
	 * @return image
	 */
	public String getImage()
	{
		return getLeftImage();
	}
	
	/**
	 * Returns the Image on the left of the Menuitem
	 *
	 * @return The Image on the left of the Menuitem
	 */
	protected final String getLeftImage()
	{
		return m_leftImage;
	}

	/**
	 * Sets the Image on the left of the Menuitem
	 *
	 * @param pImg the Image on the left of the Menuitem
	 */
	protected final void setLeftImage(String pImg)
	{
		m_leftImage = pImg;
		
		if (m_leftImage != null)
		{
			m_hasLeftImage = true;
	  	}
	  	else
	  	{
	    	m_hasLeftImage = false;
	  	}
	}
	
	/**
	 * Called when the user moves his mouse over this item
	 */
	public final void mouseOver()
	{
		// Does nothing until activate() has supplied the body object.
		if (m_active)
		{     		
	    	// See if there were allready items that where moused over from the parent or a child of the parent, deselect them
	    	int lHighlight = m_menu.getHighlightedItemIndex();
	    	
	    	// Clears any other highlighted item in this menu and in this item's submenu, so only
	    	// one item per menu shows as highlighted.
	    	if (lHighlight != -1)
	    	{
	  			if (getIndex() != lHighlight)
	  			{
	  				((DynamicMenuItem)m_menu.getMenuItemAt(lHighlight)).mouseOut();
	  			}
	  		}
	  		
	    	if (hasChild())
	    	{
	    		int lChildHighlight = getChild().getHighlightedItemIndex();
		    	if (lChildHighlight != -1)
		    	{
		      		((DynamicMenuItem)getChild().getMenuItemAt(lChildHighlight)).mouseOut();	   	
				}
			}
		  
			// Highlight the item, only when it is enabled and not selected
			if ((!m_selected) && ((m_state == StateType.ENABLED) || (m_state.equals(StateType.ENABLED))))
			{
				
		  		try
		  		{
		  			JSObject lDocument = (JSObject)m_body.getMember("document");
		  			
		  			/** 
		  			 * change the className value of the tag with this.id+"ImgBack"
		  			 * for highlighting the menuitem
		  			 */
		  		       
		    		((JSObject)lDocument.call("getElementById", new Object[]{m_Id + "ImgBack"})).setMember("className", "MISELECTED");

					setHighlighted(true);
	
					// The status bar is only touched when status text is non-empty. mouseOut uses
					// the same test to clear it.
					if (m_statustext != "" && !m_statustext.equals(""))
					{
	  					getFramework().getWindow().setMember("status", m_statustext);
					}

					// Leftimage event for dynamic menuitems.
					// Check if the highlighted subitem has a leftimage for mouseover.
					if (m_hasLeftImage == true && m_leftImage_mo != null)
					{
						((JSObject)lDocument.getMember(m_Id + "LeftImg")).setMember("src", m_leftImage_mo);
		   		  	}
		  		}
				catch (NullPointerException npe) {}
			}
		
			// Now check whether the correct subitem is shown, if not, replace it
			if (m_menu.overOpen())
			{	
				if (getIndex() != m_menu.getSelectedIndex())
				{
					m_menu.hideLastShownSubMenu();
			    		if (m_menu.getSelectedIndex() != -1)
			    			((DynamicMenuItem)m_menu.getMenuItemAt(m_menu.getSelectedIndex())).deselect();	
					    if (hasChild())
					   	{
					    	// No need to do anything if there is no child, so don't do anything in that case
					    	if ((m_state == StateType.ENABLED) || (m_state.equals(StateType.ENABLED)))
					    		select();
					   	} 
			  	}	
			}
		}
	}

	/**
	 * Called when the user moves his mouse out of this item
	 */
	public final void mouseOut()
	{
		// Selected items keep their highlight on mouse out; only deselect() resets them.
		if ((m_active) && (!m_selected))
		{
			if ((m_state == StateType.ENABLED) || (m_state.equals(StateType.ENABLED)))
			{
			
				try
			    {
					JSObject		lDocument	= (JSObject) m_body.getMember("document");
					/** 
					* change the className value of the tag with this.id+"ImgBack"
					* for no longer highlighting the menuitem
					*/
					((JSObject)lDocument.call("getElementById", new Object[]{m_Id + "ImgBack"})).setMember("className", "MINORMAL");

					m_highlight = false;
		
					if (m_statustext != "" && !m_statustext.equals(""))
					{
						getFramework().getWindow().setMember("status", "");
					}
			
		       		// The normal image is only restored when a mouseover image could have replaced
		       		// it.
		       		if (m_hasLeftImage == true && m_leftImage_mo != null)
					{
						((JSObject)lDocument.getMember(m_Id + "LeftImg")).setMember("src", getLeftImage());
			     	}
			    }
			    catch (NullPointerException npe) {}
			}
		}
	}

	/** 
	 * Sets this object in activated state
   	 */ 
	public final void activate(JSObject pBody)
	{
		// All later DOM updates go through the "document" member of this object, so it must be set
		// before select(), deselect() or mouseUp() run.
		m_body = pBody;
		m_active = true;
	}
	
	/**
	 * Returns the total width
	 *
	 * @return the width
	 */
	protected final int getTotalWidth()
	{
		return m_width;
	}
	
	/**
	 * Returns the Widgets text
	 *
	 * @return the text
	 */
	public final String getText()
	{
		return m_cleantext;
	}
	
	/**
	 * Sets the Widget text to pText  
	 *
	 * @param pText the text
	 */
	public final void setText(String pText)
	{
		// The unmarked text is stored first; getText() always returns it without the <u> markup.
		setCleanText(pText);
		if (hasAccessKey())
		{
			boolean lChanged = false;
			String sAccessKey = getAccessKey();
			// Tries a case-sensitive match first, then the upper-case key. One character at the
			// match is replaced, which assumes a one-character key. Examples: "file" with "f"
			// gives "<u>f</u>ile"; "File" with "f" gives "<u>F</u>ile".
			int index = pText.indexOf(sAccessKey);
			  
			if (index == -1)
			{
				index = pText.indexOf(sAccessKey.toUpperCase());
				lChanged = true;
			}    
			
			if (index != -1)
			{
			    if (lChanged)
			    {
			       	pText = pText.substring(0, index) + "<u>" + sAccessKey.toUpperCase() + "</u>" + pText.substring(index + 1);
			    }
			    else
			    {
			      	pText = pText.substring(0, index) + "<u>" + sAccessKey.toLowerCase() + "</u>" + pText.substring(index + 1);
			    }
			}
		}
		  
		m_text = pText;     		
 		
 		// Active items rewrite the live element found by id through document.all. Rendered but
 		// inactive items get the menu markup rebuilt.
 		if (m_active)
 		{
 			((JSObject)((JSObject)((JSObject)m_body.getMember("document")).getMember("all")).getMember(m_Id)).setMember("innerHTML", "&nbsp;" + m_text);
 		}
 		else if (!getDiv().equals(""))
 		{
			m_menu.makeDHTML();
		}
	}
	
	/**
	 * Returns the status text  
	 *
	 * @return status text
	 */  
	protected final String getStatusText()
	{
		return m_statustext;
	}
	
	/**
	 * Sets this object selected if not already selected or children of this item
	 * are selected. Also calls the select method in the Menu     
	 */
	public final void select()
	{
		// Order matters: the menu is activated, any other highlight is cleared, and the selected
		// index is recorded before the DOM is changed.
		if (!m_menu.isActive()) 
		{
			m_menu.activate();
		}
	  
		// First remove the possible highlight
		int lHighlight = m_menu.getHighlightedItemIndex();
		if ((lHighlight > -1) && (lHighlight != getIndex()))
		{
			((DynamicMenuItem)m_menu.getMenuItemAt(lHighlight)).mouseOut();
		}
	 
		// Add itself to the selected index
		m_menu.setSelectedIndex(getIndex());
			
		// Nothing here guards against a missing body, so select() needs activate() to have run.
		JSObject lDocument = (JSObject) m_body.getMember("document");

		// Now set the Image to mouseover when the menuitem has a child
		if (hasChild())
		{
			((JSObject)lDocument.getMember(m_Id + "ItemImg")).setMember("src", m_menu.getSubImageOver());
		}

		/** 
		 * change the className values of the tags to let this menuitem and its left image
		 * really highlighted
		 */
		((JSObject)((JSObject)lDocument.getMember("all")).getMember(m_Id + "ImgBack")).setMember("className", "MISELECTED"); 
	  
		if (m_hasLeftImage && m_leftImage_mo != null)
		{
			((JSObject)lDocument.getMember(m_Id + "LeftImg")).setMember("src", m_leftImage_mo);
		}

		setHighlighted(true);
		
		setSelected(true);
		// The menu is notified last, once this item's index and flags are already recorded.
		m_menu.select();
	}
	
	/**
	 * Deselects this item  
	 */
	public final void deselect()
	{
		// Also runs when the menu lists this item as selected even though its own flag is clear.
		if (m_selected || getIndex() == m_menu.getSelectedIndex())
		{
			JSObject lDocument = (JSObject)m_body.getMember("document");

			if (hasChild())
			   	((JSObject)lDocument.getMember(m_Id + "ItemImg")).setMember("src", m_menu.getSubImage());

			/** 
			 * change the className values of the tags to let this menuitem and its left image
			 * no longer be highlighted
			 */
			((JSObject)((JSObject)lDocument.getMember("all")).getMember(m_Id + "ImgBack")).setMember("className", "MINORMAL");

			if (m_hasLeftImage && m_leftImage_mo != null)
			   	((JSObject)lDocument.getMember(m_Id + "LeftImg")).setMember("src", getLeftImage());
		
			setHighlighted(false);
			setSelected(false);

			// Set the selected index to -1 so no item is selected
			m_menu.setSelectedIndex(-1);
		}
	}
	
	/**
	 * Returns the item height
	 *
	 * @return the height
	 */
	public final int getItemH()
	{
		return m_itemH;
	}
	
	/**
	 * Returns the index inside the parent, this only becomes valid after the menitem has been added to the parent 
	 *
	 * @return the index
	 */
	public final int getIndex()
	{
		return m_index;
	}
	
	/**
   	 * Returns the current state of this widget
   	 *
   	 * @return the state
  	 */
  	public final StateType getState()
  	{
	    return m_state;
  	}
  
  	/**
   	 * Sets the current state of this widget (ENABLED, DISABLED or HIDDEN)
   	 *
   	 * @param pState the state
   	 */
  
  	public final void setState(StateType pState)
  	{
  		// The previous state is kept so that only real changes, and changes away from HIDDEN,
  		// trigger updates. A requested HIDDEN is stored as DISABLED.
  		StateType lCurrentState = m_state;
	    m_state = pState;

	    if(m_state.equals(StateType.HIDDEN))
	    {
	      m_state = StateType.DISABLED;
	    }
    
	    if ((m_state != lCurrentState) && (!m_state.equals(lCurrentState)))
	    {
	    	// Changed from HIDDEN?
	    	if ((lCurrentState == StateType.HIDDEN) || (lCurrentState.equals(StateType.HIDDEN)))
	    	{
	    		m_menu.refreshAfterHideStateChange();
	    	}
	    
	    	if ((m_state == StateType.ENABLED) || (m_state.equals(StateType.ENABLED)))
	    	{
	    		// If active use DOM interface, else call makeDHTML() to change the Div string
			    	
	    		addAccessKeyHook();
			    	
			    if (m_active)
			    {
					try
					{
				    	JSObject lDocument = (JSObject)m_body.getMember("document");
				    	JSObject lAll = (JSObject)lDocument.getMember("all");
				     	JSObject lItem = (JSObject)lAll.getMember(m_Id + "ImgBack");
				     	lItem.setMember("className", "MINORMAL");

						setHighlighted(false);

				     	if (m_hasLeftImage == true)
				     	{
				     		JSObject lLeft = (JSObject)lDocument.getMember(m_Id + "LeftImg");
				     		lLeft.setMember("className", "MIIMGENABLED");
	
				      		// The src is only reset when a disabled image could have replaced the
				      		// normal one.
				      		if (m_leftImage_dis != null)
				      		{
				      			lLeft.setMember("src", getLeftImage());
				      		}
				     	}
				  	}
				  	catch(Exception e)
				  	{
						getFramework().getCommLib().trace("Setting of state of menuitem "+getText()+" with id "+getId()+" and parent id "+getMenu().getId()+" failed");
				  	}
				}
				else if (getDiv() != "" && !getDiv().equals(""))
				{
					// Call DHTML to change the Div string
					m_menu.makeDHTML();
			    }
	    	}
	    	else if ((m_state == StateType.DISABLED) || (m_state.equals(StateType.DISABLED)))
	    	{
	    		removeAccessKeyHook();
	    		
	    		if (m_active)
	    		{
					try
					{
				     	JSObject lDocument = (JSObject)m_body.getMember("document");
				     	JSObject lAll = (JSObject)lDocument.getMember("all");
						JSObject lItem = (JSObject)lAll.getMember(m_Id + "ImgBack");
				     	lItem.setMember("className", "MIDISABLED");
	
						setHighlighted(false);
				      	
						if (m_hasLeftImage == true)
						{
					    	JSObject lLeft = (JSObject)lDocument.getMember(m_Id + "LeftImg");
				        	lLeft.setMember("className", "MIIMGDISABLED");

				        	if (m_leftImage_dis != null)
				        	{
					          	lLeft.setMember("src", m_leftImage_dis);
				        	}
				     	}
				  	}
				  	catch(Exception e)
				  	{
					 	getFramework().getCommLib().trace("Setting of state of menuitem "+getText()+" with id "+getId()+" and parent id "+getMenu().getId()+" failed");
				  	}
				}
				else if (getDiv() != "" && !getDiv().equals(""))
				{
				  	// Call DHTML to change the Div string
					m_menu.makeDHTML();
			    }
			}
	    	else if ((m_state == StateType.HIDDEN) || (m_state.equals(StateType.HIDDEN)))
	   		{ 
	   			// Changed to HIDDEN?
	    		m_menu.refreshAfterHideStateChange();
	    	}
	    }
	}
	
	/**
	 * Sets the selected flag to pSelected 
	 *
	 * @param pSelected
	 */
	protected final void setSelected(boolean pSelected)
	{
		m_selected = pSelected;
	}
	
	/**
	 * Returns the selected flag
	 *
	 * @return selected flag 
	 */
	protected final boolean isSelected()
	{
		return m_selected;
	}
	
	/**
	 * Sets the highlighted flag to pHighlight   
	 *
	 * @param pHighlight
	 */
	protected final void setHighlighted(boolean pHighlight)
	{
		m_highlight = pHighlight;
	}
	
	/**
	 * Returns the hightlighted flag   
	 *
	 * @return highlighted flag
	 */
	final boolean isHighlighted()
	{
		return m_highlight;
	}
	
	/**
	 * Indicates if this item has a child or not
	 *
	 * @return true if it has child
	 */
	final boolean hasChild()
	{
		if (m_child == null)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the child of this item  
	 *
	 * @return the child Menu of this item
	 */
	final Menu getChild()
	{
		return m_child;
	}
	
	/**
	 * Sets the child 
	 *
	 * @param pChild the Menu
	 */
	final void setChild(Menu pChild)
	{
		m_child = pChild;
	}

	/**
	 * Returns the parent menu
	 *
	 * @return the menu
	 */
	public final Menu getMenu()
	{
		return m_menu;
	}
	
	/**
	 * Calls al necessary functions to set the position of this menuitem
	 */
	public final void setItemPosition()
	{
		// Appends the item: its index is the current item count, so the third item created gets
		// index 2.
		m_index = m_menu.getItemSize();
	  	m_menu.insertMenuItemAt(this, m_index);
	  	
  		// Hidden items take no vertical space.
  		if ((m_state != StateType.HIDDEN) && (!m_state.equals(StateType.HIDDEN)))
	  	{		  
	  
		  	m_y = 0;

		    // Add space for itself
		    m_menu.setTotalHeight(m_menu.getTotalHeight() + m_menu.getItemHeight());

			// The offset is the sum of the heights of earlier visible items; three visible items
			// of height 20 give m_y = 60.
			for (int i = 0; i < m_index; i++)
			{
				IMenuItem lItem = m_menu.getMenuItemAt(i);
		  		EnumeratedType lState = lItem.getState();
		  		if ((lState != StateType.HIDDEN) && (!lState.equals(StateType.HIDDEN)))
		  		{
		  	 		m_y = m_y + lItem.getItemH();
		  		}
		  	}
		 
		  	// From the constructor m_child is still null, so this branch only matters when the
		  	// position is recomputed later.
		  	if (hasChild())
		  	{
				// Aligns the submenu's top with this item's top.
				m_child.setYPosition(m_menu.getYPosition() + m_y);
		  		if (m_child.isActive())
		  		{
		  			m_child.moveTo(m_child.getXPosition() - 1, m_child.getYPosition());
				}
			}
	  	}
	 }
	 
	/**
 	 * Sets the clean text and the display text, shortened to the
 	 * maximum text length of the menu
 	 *
 	 * @param pText the text to shorten
 	 * @param pAccessKey the accesskey
 	 */
	protected void initText(String pText, String pAccessKey)
	{
        // Null text is treated as the empty string.
        String lText = pText != null ? pText: "";
        setCleanText(lText);

    	// Keeps the first max-3 characters and appends "...", so the shown text is exactly max
    	// long: with max 20, a 25-character text becomes 17 characters plus "...". The clean text
    	// keeps the full string.
    	if (lText.length() > m_menu.getMaxTextLength())
    	{ 
        	lText = lText.substring(0, m_menu.getMaxTextLength() - 3) + "...";
		}
	
	    setTextString(lText);
	}
	
	/**
	 * Returns the Access Key
	 *
	 * @return the access key
	 */
	public String getAccessKey()
	{
		// In this class there is never an access key, so setText() adds no markup.
		return "";
	}
	
	/**
 	 * For adding the access key functionality
	 */
	protected void addAccessKeyHook()
	{  	
	}
	
	/**
	 * For removing the access key functionality
	 */
	protected void removeAccessKeyHook()
	{   
	}
	
	/**
	 * Returns true if there is an access key defined, false otherwise
	 *
	 * @return true or false
	 */
	public boolean hasAccessKey()
	{
		return false;
	}
	
	/**
 	 * Sets the attributes that are necessary to make a dynamic menu item
 	 */
	public void makeDHTML()
	{
		// Markup element names and ids are m_Id+"ImgBack", m_Id+"LeftImg", m_Id and
		// m_Id+"ItemImg". mouseOver, select, setState and the other methods look elements up by
		// these exact names, so renaming one breaks those lookups.
		StringBuffer lout = new StringBuffer();
	  
	  	// Whether the item is shown enabled
	  	boolean bEnabled = ((m_state == StateType.ENABLED) || (m_state.equals(StateType.ENABLED)));
	  
		if (bEnabled)
	    	lout.append("<div class='MINORMAL' id='");
	  	else
	    	lout.append("<div class='MIDISABLED' id='");
	  
	  	lout.append(m_Id);
	  	lout.append("ImgBack' ");
	  	lout.append(StyleUtil.css(0, m_y, getTotalWidth(), getItemH()));
	  	// Handlers find the menu by id through top.framework when the event fires, so the markup
	  	// holds no object references and does nothing once the widget is gone.
	  	lout.append(" onmouseover=\"var wgt=top.framework.getWidgetByID('");
		lout.append(m_menu.m_Id);
		lout.append("'); if (wgt!=null){wgt.getMenuItem('");
		lout.append(m_Id);
		lout.append("').mouseOver();}\"");
		lout.append(" onmouseout=\"var wgt=top.framework.getWidgetByID('");
		lout.append(m_menu.m_Id);
		lout.append("'); if (wgt!=null){wgt.getMenuItem('");
		lout.append(m_Id);
		lout.append("').mouseOut();}\"");
		lout.append(" onmouseup=\"var wgt=top.framework.getWidgetByID('");
		lout.append(m_menu.m_Id);
		lout.append("'); if (wgt!=null){wgt.getMenuItem('");
		lout.append(m_Id);
		lout.append("').mouseUp();}\">");
	  	
	  	if (m_hasLeftImage)
	  	{
	    	lout.append("<img ");
	    	lout.append(StyleUtil.css(1, 0));
		
	    	if (bEnabled)
	    	{
	      		lout.append(" class='MIIMGENABLED' name='");
	      		lout.append(m_Id);
	      		lout.append("LeftImg' src='");
	      		lout.append(getLeftImage());
	    	}
	    	else
	    	{ 
	    		if (m_leftImage_dis != null)
	    		{
			      	lout.append(" class='MIIMGDISABLED' name='");
			      	lout.append(m_Id);
			      	lout.append("LeftImg' src='");
			      	lout.append(m_leftImage_dis);
	    		}
				else
				{
					lout.append(" class='MIIMGDISABLED' name='");
					lout.append(m_Id);
					lout.append("LeftImg' src='");
					lout.append(getLeftImage());
				}
	    	}
	    	lout.append("' width=16 height=16>");
	  	}
	  	
	  	lout.append("<div ");
	  	// The text starts 20px in, clear of the 16px left image at x 1, and is 20px narrower: a
	  	// 148 wide item gives a 128 wide text area.
	  	lout.append(StyleUtil.css(20, 0, getTotalWidth() - 20, getItemH()));
	  	lout.append(" id='");
	  	lout.append(m_Id);
  		// The full text is shown as a tooltip only when initText had to shorten it.
  		if (getText().length() > m_menu.getMaxTextLength())
  		{
  			lout.append("' title='");
  			lout.append(getText().replaceAll("'", "&#39;"));
  		}
  		lout.append("'>&nbsp;");
  		lout.append(getTextString());
	  	lout.append("</div>");
	  	
	  	// Now add the sub image if necessary
	  	if (hasChild())
	  	{
	    	lout.append("<img ");
	    	// The submenu arrow occupies the rightmost 16px of the item.
	    	lout.append(StyleUtil.css(getTotalWidth() - 16, 0));
	    	lout.append(" name='");
	    	lout.append(m_Id);
	   	 	lout.append("ItemImg' src='");
   			lout.append(m_menu.getSubImage());
	    	lout.append("' width='");
	    	lout.append(16);
	    	lout.append("' height='");
	    	lout.append(16);
	    	lout.append("'>");
	  	}
	  
	  	lout.append("</div>");
	  
	  	setDiv(lout.toString());
	}

	/**
	*  Sets the text without access key markup
	*/
	protected final void setCleanText(String pText)
	{
		m_cleantext = pText;
	}

	/**
	*  TextString - return formatted (access keys ...)
	*/
	protected final String getTextString()
	{
		return m_text;
	}

	protected final void setTextString(String pText)
	{
		m_text = pText;
	}

	/** 
	*  Called by Menu's mouseDown, call mouseUp.
	*/
	public final void mouseUp()
	{
		// A click on an enabled, active item toggles it. An unselected item deselects the current
		// selection and becomes selected. A selected item closes the last shown submenu and
		// deselects itself.
		if ((m_state == StateType.ENABLED) || (m_state.equals(StateType.ENABLED)))
		{
			if (m_active == true)
			{
				if (!m_selected) 
				{
					// Deselect other possible selected item
					if (m_menu.getSelectedIndex() != -1)
						((DynamicMenuItem)m_menu.getMenuItemAt(m_menu.getSelectedIndex())).deselect();
				
					select();
				}
				else 
				{	
					m_menu.hideLastShownSubMenu();
					deselect();
				}
			}
		}
	}

	/**
	* change skin (stylesheet)
	*
	* @param		pSkin  name of stylesheet-dir without / e.g. "myskin"
	*/
	public final void changeSkin(String pSkin)
	{
		// Replaces only the first occurrence of the previous skin name in each image path; with
		// previous "old" and new "blue", "skins/old/a.gif" becomes "skins/blue/a.gif". Inactive
		// items keep their paths, and the submenu is switched first.
		int lFirst;
		int lLen;
		String lStr;
		String lPrevious;
		
		if (m_active)
		{
		    if (hasChild())
			{
      			getChild().changeSkin(pSkin);
    		}
			if (m_hasLeftImage)
			{
				JSObject lDocument = (JSObject)m_body.getMember("document");
				lPrevious = getFramework().getPreviousSkin();
				
				lLen = lPrevious.length();
				lFirst = m_leftImage.indexOf(lPrevious);
				if (lFirst != -1)
				{
    				lStr = m_leftImage.substring(0, lFirst);
    				lStr+= pSkin;
    				lStr+= m_leftImage.substring(lFirst+lLen);
    				m_leftImage = lStr;
    			}
				if (m_leftImage_dis != null)
				{
					lFirst = m_leftImage_dis.indexOf(lPrevious);  
					if (lFirst != -1)
					{
	  					lStr = m_leftImage_dis.substring(0, lFirst);
	  					lStr+= pSkin;
	  					lStr+= m_leftImage_dis.substring(lFirst+lLen);
	  					m_leftImage_dis = lStr;
	  				}    
				}
				if (m_leftImage_mo != null)
				{
    				lFirst = m_leftImage_mo.indexOf(lPrevious);  
					if (lFirst != -1)
					{
	  					lStr = m_leftImage_mo.substring(0, lFirst);
	  					lStr+= pSkin;
	  					lStr+= m_leftImage_mo.substring(lFirst+lLen);
	  					m_leftImage_mo = lStr;
	  				}
				}
				((JSObject)lDocument.getMember(m_Id + "LeftImg")).setMember("src", m_leftImage);
			}
		}
	}

	/**
	* Releases the child menu and all references held by this item
	*/
	public void destroy()
	{
		// The submenu is destroyed before the references are dropped. Afterwards m_menu and
		// m_state are null, so calls that use them fail.
		super.destroy();
		if (hasChild())
			m_child.destroy();   
		m_active    = false;
		m_body      = null;
		m_child     = null;
		m_cleantext = null;
		m_div       = null;
		m_leftImage    = null;
		m_leftImage_dis    = null;
		m_leftImage_mo     = null;
		m_menu      = null;
		m_state     = null;
		m_statustext= null;
		m_text      = null;
	}
}
