package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import netscape.javascript.JSObject;

/**
 * Menu item of fixed height 2 with no text, image or access key.
 */
public class Separator extends Widget implements IMenuItem
{

   private Menu m_menu = null;
   private StateType m_state =StateType.ENABLED;
   private int m_itemH = 2;        /* Height is fixed, "-" size is set here  */
   private int m_y = 0;
   private int m_index = 0;
   private String m_div = "";

/**

	 * Interface

	 */

	public String getAccessKey()
	{
		  return null;
	}

	/**

	 * Interface

	 */

	public StateType getState()
	{
		  return m_state;
	}

	/**

	 * Interface

	 */

	public void setState(StateType a_state)
	{
		  // States are compared both by identity and by equals.
		  if (m_state != a_state && !m_state.equals(a_state))
		  {
		  	// Cannot change the state of separator to HIDDEN.
		    if (a_state == StateType.HIDDEN || a_state.equals(StateType.HIDDEN))
		    	return;

		    m_state = a_state;
			// A return to ENABLED refreshes the menu. DISABLED and READONLY only store the state.
			if (a_state == StateType.ENABLED || a_state.equals(StateType.ENABLED))
				m_menu.refreshAfterHideStateChange();
			else if (a_state == StateType.DISABLED || a_state.equals(StateType.DISABLED))
				;
			else if (a_state == StateType.READONLY || a_state.equals(StateType.READONLY))
				;
			else if (a_state == StateType.HIDDEN || a_state.equals(StateType.HIDDEN))
				// If the state was changed to HIDDEN, then refresh the menu
				m_menu.refreshAfterHideStateChange();
		  }
	}

	/**
	  * Interface
	  */

	public String getDiv()
	{
	    return m_div;
	}


   /**
    *
    *	Constructor
    *
    */

   public Separator(IFrameworkChild a_parent, Menu menu)
   {
	  super(a_parent);
	  m_menu = menu;
	  // Registers this item in the menu, so menu must not be null.
	  setItemPosition();
   }

   /**
	*	Compute item's position
	*/

   public void setItemPosition()
   {
	  IMenuItem item;

	  // Read before adding, so it equals this item's index in the menu.
	  int indx = m_menu.getItemSize();//Add this item as item of the menu.
	  // Each call adds this item to the menu again.
	  m_menu.addMenuItem(this);
	  m_index = indx;

	  // The offset is 1 plus the heights of earlier items that are not hidden. For example, three
	  // items of height 20 with one hidden give 41.
	  m_y = 1;
	  // Total height and offset are only updated when the menu's item height is not negative.
	  if (m_menu.getItemHeight() >= 0)
	  {
		  /* Knowing all item's vertical position is fixed (the real item's height is not known) */
		  m_menu.setTotalHeight(m_menu.getTotalHeight() + m_itemH);    /* Total menu's height increased */
		  for (int i=0; i<indx; i++)
		  {
			 item = m_menu.getMenuItemAt(i);
			 EnumeratedType state = item.getState();
			 if (state != StateType.HIDDEN && !state.equals(StateType.HIDDEN))
				m_y += item.getItemH();                /* Cumulatively compute the item's vertical position */
		  }
	  }
   }

	/**
	 *	Interface
	 */

	 public boolean hasAccessKey()
	 {
		 return false;
	 }

   /**
    * Interface
    */

	public int getItemH()
	{
		return m_itemH;
	}

	/**
	 * Interface
	 */

	public void activate(JSObject a_window)
	{

	}

	/**
	 *	Interface
	 */

	public final int getIndex()
	{
		return m_index;
	}

	/**
	 * Interface
	 */

	public void setImage(String value, String img_name,String selected)
	{

	}

	/**
	 * Interface
	 */

	public final String getImage()
	{
	    return null;
	}

	public void makeDHTML()
	{
		// Only an ENABLED separator renders. In any other state the div stays empty.
		m_div = "";
		if (m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED))
		{
		  StringBuffer l_innerHTML = new StringBuffer();
		  l_innerHTML.append("<div ");
		  // A 1-pixel line, 2 narrower than the menu, at the computed offset.
		  l_innerHTML.append(StyleUtil.css(0, m_y, m_menu.getTotalWidth() - 2, 1));
		  l_innerHTML.append(" class='SEPARATOR' id='").append(m_Id).append("'></div>"); /* Separator rendered in separator-styled div */
		  m_div = l_innerHTML.toString();
		}
	}

	/**
	 * Interface
	 */

	public String getText()
	{
		return "";
	}

	/**
	 * Interface
	 */

	public void setText(String text)
	{

	}
}
