/*
 * Builds and drives a horizontal menu bar as browser HTML, reaching the page's DOM through
 * JSObject calls. buildInnerHtml writes a left cap, a right cap and a middle strip holding one
 * clickable div per menu, with inline handlers that call back into mouseOver, mouseOut, mouseDown
 * and keyUp. activate must run after that markup is in the document: it binds the document,
 * measures and lays out the items, and places each drop-down menu; most other DOM-touching methods
 * depend on the document it stores. select and deselect track one open menu through
 * m_selectedIndex and keep the framework's record of the activated menu bar in step, so only one
 * bar is open at a time.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IMenuBarListener;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * MenuBar for Microsoft Internet Explorer.
 */
public final class MenuBar extends Widget implements Skinable, IActiveWidget
{
    /**
     * Pixel widths of the left and right cap divs; they are added around the summed item width in
     * layout, resize and getContentWidth.
     */
    private   static final int           s_leftwidth = 11;
    private   static final int           s_rightwidth = 16;

    private		      String          m_widthOverflow = null;
    /**
     * Index of the menu whose drop-down is open, or -1 when none is open.
     */
    private           int             m_selectedIndex = -1;
    private           boolean         m_overOpen = false;

    /**
     * Document fragment passed to activate, or null when the framework document is used; handed on
     * to every menu.
     */
    private           JSObject        m_body = null;
    private           StateType        m_state = StateType.ENABLED;

    private           boolean         m_applicationmode = false;
    private           IMenuBarListener m_menuBarListener = null;

    /**
     * Application pane position recorded at activate and at each select in application mode, so
     * select can shift menus by only the change since then.
     */
    private           int             m_applicationpaneleft = 0;
    private           int             m_applicationpanetop  = 0;

    private           Vector          m_items = new Vector();
    private           boolean         m_active = false;
    /**
     * Sum of the laid-out item widths, set by activate.
     */
    private           int             m_innerWidth = 0;

    /**
     * Document found by activate; methods that look up elements by id assume activate has already
     * run.
     */
    private           JSObject        m_documentObject = null;

    private           boolean         m_attached = false;

    private           boolean         m_autogenerateAccessKeys = false;

    /**
     * Set by moveTo when the bar moves before activation, so activate places the three cap and
     * strip divs at the new position.
     */
    private           boolean         m_mustMoveDuringActivate = false;

    /**
     * Offsets from jsSetOffsets, added to the drop-down positions computed in activate.
     */
    private           int             m_offsetLeft = 0;
    private           int             m_offsetTop = 0;

    protected void buildStyle(StringBuffer buf)
    {
    }


    /**
     * With a menu already open, hovering another non-empty item opens it through mouseDown;
     * otherwise it only gets the rollover class. Items with no entries and the open item are
     * ignored.
     */
    public void mouseOver(String index)
    {
      int i = Integer.parseInt(index);
      if (m_selectedIndex!=i && ((MenuBarMenu)m_items.elementAt(i)).getItemSize()>0)
	  {
        // use hilight only when no selected menu
        if (m_overOpen || m_selectedIndex!=-1) mouseDown(i); 
		else
		{
          ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Item").append(i).toString())).setMember("className", "MBARIROLL");
          // The WEBTOPBAR style also changes the right cap class so the cap matches the hovered
          // state.
          if (m_className=="WEBTOPBAR" || m_className.equals("WEBTOPBAR"))
            ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString())).setMember("className", "WEBTOPBARRIGHTOVER");
		}
	  }
    }

    String getLocation()
    {
        return(getFramework().getWebtopAbsoluteBase());
    }

    /**
     * Sets the item for menu caller to the disabled class when its menu has no entries, else to
     * the normal class.
     */
    void updateMenuBarForMenu(int caller, int length)
    { 
      JSObject obj = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Item").append(caller).toString());
      if (length==0) obj.setMember("className", "MBARIDIS"); else obj.setMember("className", "MBARI");
    }

    public StateType getState()
	{
	  return m_state;
	}


	public void setState(StateType state)
	{

		// Does nothing when the state is unchanged; any state other than ENABLED hides the whole
		// bar.
		if (m_state != state && !m_state.equals(state))
		{
			m_state = state;
			String visible = "hidden";
			if (m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED)) visible = "visible";

			JSObject obj = (JSObject)m_documentObject.call("getElementById", m_Id);
			    obj = (JSObject)obj.getMember("style");
			    obj.setMember("visibility", visible);
		}
	}

	/**
	 * Unregister this Active list.
	 */
	public void detachFromKeyRegistry()
	{
	  if (m_items!=null)
	  {
	    Enumeration en = m_items.elements();
	    IKeyRegistry reg = getFramework().getKeyRegistry();
	    while (en.hasMoreElements()) reg.removeEntry(((MenuBarMenu)en.nextElement()).getAccessKey());
	  }
	}


	/**
	 * Reregister this Active list. If not activated, then the Active list will not be attached.
	 */
	public void attachToKeyRegistry()
	{
	  attachToKeyRegistry(false);
	}


	public void attachToKeyRegistry(boolean force)
	{
	  // The first call without force only marks the bar as attached and returns; later calls, or a
	  // forced first call, register every menu's access key. For example, attachToKeyRegistry()
	  // then attachToKeyRegistry() registers keys only on the second call.
	  if (!m_attached) 
	  {
	    m_attached = true;
	    if (!force) return;
	  }
	  Enumeration en = m_items.elements();
	  while (en.hasMoreElements()) ((MenuBarMenu)en.nextElement()).attachToKeyRegistry();
   	}


	public void select(int index)
	{
	  // Closes any other activated bar and this bar's open menu before opening the new one, which
	  // keeps one drop-down open across all bars.
	  Framework frame = getFramework();
  	  MenuBar mbar = frame.getActivatedMenuBar();
	  if (mbar!=null && mbar!=this) mbar.deselect();
	  deselect();

	  ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Item").append(index).toString())).setMember("className", "MBARISEL");
	  if (m_className == "WEBTOPBAR" || m_className.equals("WEBTOPBAR"))
          ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString())).setMember("className", "WEBTOPBARRIGHTSEL");
	  MenuBarMenu wgt = (MenuBarMenu)m_items.elementAt(index);
	  // Menus without an access key leave the registry's current key code as it was; otherwise its
	  // first character is used.
	  if (!(wgt.getAccessKey().equals(""))) wgt.getRegistry().setCurrentKeyCode(wgt.getAccessKey().charAt(0));
	  // In application mode the pane may have moved since the last layout; each drop-down is
	  // shifted by the difference. For example, pane left moving from 100 to 130 moves every menu
	  // 30 pixels right.
	  if (m_applicationmode)
	  {
	    int newleft = frame.getApplicationPaneLeft();
	    int dx = newleft - m_applicationpaneleft;
	    int newtop  = frame.getApplicationPaneTop();
	    int dy = newtop - m_applicationpanetop;
	    int size = m_items.size();
	    for (int i = 0; i < size; i++)
	    {
	      MenuBarMenu item = (MenuBarMenu)m_items.elementAt(i);
	      item.moveBy(dx, dy);
	    }
	    m_applicationpaneleft = newleft;
	    m_applicationpanetop  = newtop;
	  }
	  wgt.showItems(true);
	  m_selectedIndex = index;
      // Registering this bar comes last because the deselect calls above set the framework's
      // activated bar to null.
      frame.hidePopupMenu();
      frame.activatedMenuBar(this);
	}


	/**
	 * Activates this menubar for the object and window.
	 * @param  tiny  The document fragment to activate this menubar on, or null for the framework document.
	 */
	public void activate(JSObject tiny)
	{
      m_body = tiny;

      Framework fw = getFramework();
      // Elements are looked up in the fragment's document when a fragment is given.
      m_documentObject = m_body==null ? (getFramework()).getDocument() : (JSObject)m_body.getMember("document");

      // First pass measures all items and keeps the tallest scrollHeight, so every item gets the
      // same height in the second pass.
      int maxh = 0;

      JSObject obj = null;
      JSObject middle = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Middle").toString());
               middle = (JSObject)middle.getMember("style");
      JSObject left   = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Left").toString());
               left   = (JSObject)left.getMember("style");
      JSObject right  = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString());
               right  = (JSObject)right.getMember("style");

      MenuBarMenu  menu = null;
      int          i = 0, x = 0, width = 0;
      Enumeration  en = m_items.elements();
      String       itemBaseId = new StringBuffer().append(m_Id).append("Item").toString();
      Integer      itemHeight = null;
      Menu         item = null;
      JSObject     itemStyle = null;
      // Every item is measured; every item gets the tallest height.
      while (en.hasMoreElements())
      { // get height from each item
        menu = (MenuBarMenu)en.nextElement();
        obj = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(itemBaseId).append(i).toString());
        x = (int)BrowserVersion.getMember(obj, "scrollHeight");
        if (x>maxh) maxh = x; 
        i++;
      }

      int offsettop = 0;
      // Items shorter than the bar height minus 4 are centred vertically, and the bar height is
      // kept. For example, m_height 24 and tallest item 16 give offsettop (24-16-4)/2 = 2 and maxh
      // 24.
      if (maxh<m_height-4) { offsettop=(m_height-maxh-4)/2; maxh=m_height; }

      int  itemy = m_y+maxh;
      i = 0;
      itemHeight = new Integer(maxh);
      en = m_items.elements();
      m_applicationpaneleft = fw.getApplicationPaneLeft();
      m_applicationpanetop  = fw.getApplicationPaneTop();
      // In application mode the drop-downs are placed relative to the application pane, 10 pixels
      // in and 6 pixels down.
      int left1 = m_applicationmode ? m_applicationpaneleft+10 : 0;
	  // Drop-downs open just below the bar, at its top plus the item height.
	  int yhere = itemy + (m_applicationmode ? m_applicationpanetop+6 : 0) + m_offsetTop;
	  int xhere = m_x+left1+width+s_leftwidth+m_offsetLeft;
      // Second pass lays items side by side inside the middle strip, each one pixel wider than its
      // scrollWidth. For example, widths 40 and 55 give item lefts 0 and 41 and a total width of
      // 97, and their drop-downs start at xhere and xhere+41.
      while (en.hasMoreElements())
      {
        item = (MenuBarMenu)en.nextElement();
        obj = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(itemBaseId).append(i).toString());
        itemStyle = (JSObject)obj.getMember("style");
        x = (int)BrowserVersion.getMember(obj, "scrollWidth")+1;
        itemStyle.setMember("width", new Integer(x));
        itemStyle.setMember("height", itemHeight);
        itemStyle.setMember("left", new Integer(width));
        itemStyle.setMember("top", new Integer(offsettop));
		item.setPositionMove(xhere,yhere);
        item.setBody(m_body);
        width+=x;
        xhere+=x;
        i++;
      }

      middle.setMember("width", new Integer(width));
      middle.setMember("height", new Integer(maxh+2));

      // The caps and the stored bar height take the item height plus 2, matching the middle strip.
      itemHeight = new Integer(maxh+2);
      left.setMember("height", itemHeight);
      right.setMember("height", itemHeight);
      // The right cap sits just after the items: m_x + 11 + total width.
      right.setMember("left", new Integer(m_x+s_leftwidth+width));
      m_height = maxh+2;
      m_innerWidth = width;
      m_active = true;
	  // Applies a move made before activation, since moveTo could not touch the DOM then.
	  if (m_mustMoveDuringActivate==true)
	  {
	      left.setMember("left",new Integer(m_x));
	      left.setMember("top",new Integer(m_y));

	      int x1 = m_x+s_leftwidth;
	      int x2 = x1+(m_innerWidth);

		  middle.setMember("left", new Integer(x1));
		  middle.setMember("top",new Integer(m_y));

		  right.setMember("left", new Integer(x2));
		  right.setMember("top",new Integer(m_y));

	  	  m_mustMoveDuringActivate = false;
	  }

      // The listener gets the full bar width; with items totalling 97 that is 11+97+16 = 124.
      if (m_menuBarListener!=null) m_menuBarListener.updateFromMenuBar(s_leftwidth+width+s_rightwidth);
	}


	/**
	 * Top-level menus are searched by id first; only if none matches is each menu asked to search
	 * its own submenus, in order.
	 */
	public MenuBarMenu getMenu(String name)
	{
	  int size = m_items.size();
	  MenuBarMenu temp = null;
	  for (int i = 0; i < size; i++)
	  {
	    temp = (MenuBarMenu)m_items.elementAt(i);
	    if (temp.getId().equals(name)) return temp;
	  }
	  for (int i = 0; i < size; i++)
	  { /* try to find menu in submenu */
	    temp = (MenuBarMenu)((MenuBarMenu)m_items.elementAt(i)).getMenu(name);
		if (temp!=null) return temp;
	  }
	  return null;
	}


    public void handleClick()
    {
      // A click while a menu is open closes it unless the clicked element's id occurs in this
      // bar's markup; an error reading the event source counts as a click outside.
      if (m_selectedIndex!=-1)
      {
        String text = null;
        try
        { 
          text = ((JSObject)((JSObject)getFramework().getWindow().getMember("event")).getMember("srcElement")).getMember("id").toString();
        }
        catch (NullPointerException e) 
        {
          text = null;
        }
        if (text==null || text=="" || text.equals("") || !containsDiv(text)) deselect();
      } 
    }

    public void mouseOut(String index)
    {
      int i = Integer.parseInt(index);
      // Restores the normal class when leaving a non-empty item that is not open; an empty item
      // goes back to the disabled class.
      if (m_selectedIndex!=i && ((MenuBarMenu)m_items.elementAt(i)).getItemSize()>0)
	  {
        ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Item").append(i).toString())).setMember("className", "MBARI");
        if (m_className == "WEBTOPBAR" || m_className.equals("WEBTOPBAR"))
          ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString())).setMember("className", "WEBTOPBARRIGHT");
	  }
	  else if (m_selectedIndex!=i && ((MenuBarMenu)m_items.elementAt(i)).getItemSize()==0)
	       ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Item").append(i).toString())).setMember("className", "MBARIDIS");
    }


    public void accessKeyPressed()
    {
	   // An access key always opens the first menu.
	   select(0);
    }

    public int getContentWidth()
    {
        // Full bar width: item widths plus both caps.
        return (m_innerWidth+s_leftwidth+s_rightwidth);
    }


    public void deselect()
    {
      // Only an open menu is closed and its access key state cleaned up; the framework's activated
      // bar is cleared in every case.
      if (m_selectedIndex!=-1)
      {
        Framework fw = getFramework();
        IKeyRegistry currentregistry = fw.getKeyRegistry();
        currentregistry.cleanUpKeyRegistry(currentregistry);
        ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Item").append(m_selectedIndex).toString())).setMember("className", "MBARI");
        if (m_className == "WEBTOPBAR" || m_className.equals("WEBTOPBAR"))
          ((JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString())).setMember("className", "WEBTOPBARRIGHT");
        ((MenuBarMenu)m_items.elementAt(m_selectedIndex)).showItems(false);
        m_selectedIndex = -1;		
      }
      getFramework().activatedMenuBar(null);
    }


	/**
     * Enables or disables the automatic creation of access keys.
	 *
	 * @param  createKeys  If true, access keys are created automatically.
	 */
	public void setAutoCreateAccessKeys(boolean createKeys)
	{
	  m_autogenerateAccessKeys = createKeys;
	}



	/**
	 * Changes skin of enclosed widgets.
	 * @param	index The skin definition.
	 */
	public void changeSkin(String index)
	{
	  // Items that do not implement Skinable are skipped.
	  Object obj = null;
	  int i = 0, size = m_items.size();
	  while (i < size)
	  {
	    obj = m_items.elementAt(i);
		if (obj instanceof Skinable) ((Skinable)obj).changeSkin(index);
		i++;
	  }
	}



	/**
     * Returns whether access keys are created automatically.
	 *
	 * @return  True if the automatic creation of access keys is enabled.
	 */
	public boolean getAutoCreateAccessKeys()
	{
	  return m_autogenerateAccessKeys;
	}


	/**
     * Returns the IMenuItem instance corresponding to the menuitem Id.
	 *
	 * @param   itemId  The requested menu Id.
	 * @return  IMenuItem instance, or null if not found.
	 */
	public IMenuItem getMenuItem(String itemId)
	{
	  // Returns the first match found while asking each menu in order.
	  int size = m_items.size();
	  IMenuItem mia = null;
	  int i = 0;
	  while (i < size)
	  {
	    mia = ((MenuBarMenu)m_items.elementAt(i)).getMenuItem(itemId);
		if (mia != null) return mia;
		i++;
	  }
	  return null;
	}

    public MenuBar(IFrameworkChild framework, String className, boolean appmode)
    {
      super(framework);

      m_applicationmode = appmode;
      // The class name is set before any HTML is built, since buildInnerHtml and the hover code
      // use it as a class prefix.
      setClassNamePriorToBuild(className);
    } 

	/**
	 * Returns the HTML tag name of this widget.
	 * @return The HTML tag name of the widget.
	 */
	 public String getTag()
	 {
	   return "DIV";
	 }

    /**
     * Destroys this widget and all its menus. After calling the destroy
     * method the instance of this class is no longer usable.
     */
    public void destroy()
    {
      // The widget itself is destroyed first, then every menu, and the references are dropped.
      super.destroy();
      Widget wgt = null;
      Enumeration en = m_items.elements();
      while (en.hasMoreElements()) 
      {
        wgt = ((Widget)en.nextElement());
        wgt.destroy();
        wgt = null;
      }
      m_items.removeAllElements();
      m_items = null;
      m_body = null;
      m_className = null;
      m_documentObject = null;
    }

    public void setMenuBarListener(IMenuBarListener listener)
    {
      m_menuBarListener = listener;
    }
         

    public void resize(int aWidth)
    {
      // The middle strip gets the given width minus both caps; for example aWidth 200 gives 173.
      // Nothing changes in the DOM until the bar is active.
      int x=aWidth-s_rightwidth-s_leftwidth;

      if (m_active)
      {
        JSObject left = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Middle").toString());
                 left = (JSObject)left.getMember("style");
        int x1 = m_x+s_leftwidth+x;
        JSObject right = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString());
        JSObject rightStyle = (JSObject)right.getMember("style");
        rightStyle.setMember("left", new Integer(x1));
        left.setMember("width", new Integer(x));
        // The clip rectangle hides items beyond the new width, e.g. rect(0px 173px 26px 0px) for
        // width 173 and height 26.
        left.setMember("clip",new StringBuffer().append("rect(0px ").append(Integer.toString(x)).append("px ").append(Integer.toString(m_height)).append("px 0px)").toString());
	    // When the strip is narrower than the items, the right cap switches to the FULL class and
	    // shows a tooltip; the tooltip text is loaded once and kept in m_widthOverflow.
	    if (x<m_innerWidth)
		{
		  right.setMember("className",new StringBuffer().append(m_className).append("RIGHTFULL").toString());
		  if (m_widthOverflow==null)
		  {
		    m_widthOverflow = getFramework().getResource("WT_MENU.widthoverflow");
		  }
          right.setMember("title",m_widthOverflow);
		} else
		{
		  right.setMember("className",new StringBuffer().append(m_className).append("RIGHT").toString());
          right.setMember("title","");
		}
	  }
    }

    final MenuBarMenu getMenuAt(int index)
    {
      return (MenuBarMenu)m_items.elementAt(index);
    }

    public void addItem(String caption, MenuBarMenu item, String accesskey)
    {
      // The index of the new item equals the current count, which also names the underline
      // element.
      int index = m_items.size();
      if (accesskey!=null)
      {
        boolean succeeded = true;
        // The uppercase form of the key is tried first and wins if found; otherwise the lowercase
        // form is used. Exactly one caption character is replaced, so the key is treated as one
        // character. For example, "File" with key "f" becomes "<u id='{Id}0u'>F</u>ile". A key
        // found in neither case leaves the caption as it is.
        int i = caption.indexOf(accesskey.toUpperCase());
        if (i==-1) { i = caption.indexOf(accesskey.toLowerCase()); succeeded = false; }
        if (i!=-1)
        { StringBuffer left = new StringBuffer(caption.substring(0,i));
          StringBuffer right = new StringBuffer(caption.substring(i+1));
          if (succeeded) caption = new StringBuffer().append(left).append("<u id='").append(m_Id).append(index).append("u'>").append(accesskey.toUpperCase()).append("</u>").append(right).toString(); 
          else caption = new StringBuffer().append(left).append("<u id='").append(m_Id).append(index).append("u'>").append(accesskey.toLowerCase()).append("</u>").append(right).toString(); 
        }
      }
      // Non-breaking spaces pad the caption, one before and two after.
      caption = new StringBuffer().append("&nbsp;").append(caption).append("&nbsp;&nbsp;").toString();
      item.setText(caption);
      m_items.addElement(item);
    }


    public void keyUp()
    {
      int keycode = BrowserVersion.getMember((JSObject)getFramework().getWindow().getMember("event"), "keyCode");
      // Enter (13) or Space (32) toggles the bar: it opens the first menu when none is open, else
      // closes the open one.
      if (keycode==13 || keycode==32)
	  {
		if (m_selectedIndex==-1) select(0); else deselect();
	  }
    }

	public int getSelectedIndex()
	{
	  return m_selectedIndex;
	}

    public void buildInnerHtml(StringBuffer innerHtml)
	{

	  // leftsid positions every item at 0,0 in the markup; activate sets their real left and top
	  // later.
	  String leftsid=StyleUtil.css(0,0),
	  		 middleid=StyleUtil.css(m_x+s_leftwidth,m_y,m_width,m_height),
			 script="";

	  innerHtml.append("<div ");
	  innerHtml.append(StyleUtil.css(m_x, m_y, s_leftwidth, m_height));
	  innerHtml.append(" class='");
      innerHtml.append(m_className);
      innerHtml.append("LEFT' id='");
      innerHtml.append(m_Id);
      innerHtml.append("Left'></div><div ");
      innerHtml.append(StyleUtil.css(m_x, m_y, s_rightwidth, m_height));

	  // Only WEBTOPBAR items get a tab index and a keyup handler, so the bar can be driven from
	  // the keyboard.
	  if (m_className.equals("WEBTOPBAR"))
	    script = new StringBuffer().append(" TABINDEX=1 onkeyup=\"var wgt=top.framework.getWidgetByID('").append(m_Id).append("'); if (wgt!=null){wgt.keyUp();}\"").toString();

	  // For WEBTOPBAR the right cap forwards hover and press events as item 0.
	  if (m_className.equals("WEBTOPBAR"))
      {//right
        innerHtml.append(" onmouseover=\"var wgt=top.framework.getWidgetByID('");
        innerHtml.append(m_Id);
        innerHtml.append("'); if (wgt!=null){wgt.mouseOver(");
        innerHtml.append(0);
        innerHtml.append(");}\" onmouseout=\"var wgt=top.framework.getWidgetByID('");
        innerHtml.append(m_Id);
        innerHtml.append("'); if (wgt!=null){wgt.mouseOut(");
        innerHtml.append(0);
        innerHtml.append(");}\" onmousedown=\"var wgt=top.framework.getWidgetByID('");
        innerHtml.append(m_Id);
        innerHtml.append("'); if (wgt!=null){wgt.mouseDown(");
        innerHtml.append(0);
        innerHtml.append(");}\"");
      }
	  innerHtml.append(" class='");
      innerHtml.append(m_className);
      innerHtml.append("RIGHT' id='");
      innerHtml.append(m_Id);
      innerHtml.append("Right'></div><div ");
      innerHtml.append(middleid);
      innerHtml.append(" class=");
      innerHtml.append(m_className);
      innerHtml.append(" id='");
      innerHtml.append(m_Id);
      innerHtml.append("Middle'>");
      Enumeration en = m_items.elements();

	  int i = 0;
      while (en.hasMoreElements())
      {
        MenuBarMenu item=(MenuBarMenu)en.nextElement();
        // Each menu learns its index here, and that index matches the Item div id that activate
        // and the handlers look up.
        item.setIndex(i);
        innerHtml.append("<div ");
        innerHtml.append(script);
        innerHtml.append(leftsid);
        innerHtml.append(" id='");
        innerHtml.append(m_Id);
        innerHtml.append("Item");
        innerHtml.append(i);
        innerHtml.append("' onclick=\"event.cancelBubble=true;\" onmouseover=\"var wgt=top.framework.getWidgetByID('");
        innerHtml.append(m_Id);
        innerHtml.append("'); if (wgt!=null){wgt.mouseOver(");
        innerHtml.append(i);
        innerHtml.append(");}\" onmouseout=\"var wgt=top.framework.getWidgetByID('");
        innerHtml.append(m_Id);
        innerHtml.append("'); if (wgt!=null){wgt.mouseOut(");
        innerHtml.append(i);
        innerHtml.append(");}\" onmousedown=\"var wgt=top.framework.getWidgetByID('");
        innerHtml.append(m_Id);
        innerHtml.append("'); if (wgt!=null){wgt.mouseDown(");
        innerHtml.append(i);
        innerHtml.append(");}\"");
		// Menus with no entries start with the disabled class.
		innerHtml.append(item!=null && item.getItemSize()>0 ? " class='MBARI'>" : " class='MBARIDIS'>");
        innerHtml.append(item.getText());
        innerHtml.append("</div>");
        i++;
	  }
      innerHtml.append("</div>\n");
    }


    public void jsSetOffsets(Object x_offset, Object y_offset)
	{
	  // Offsets may come from script as numbers with fractions; they go through Double and are
	  // truncated, e.g. "12.7" becomes 12.
	  int 		x = new Double(x_offset.toString()).intValue(),
	  		    y = new Double(y_offset.toString()).intValue();

	  // The new offsets are always stored, but menus are shifted only when the bar is active;
	  // before that activate applies them when it computes positions.
	  if (x!=m_offsetLeft || y!=m_offsetTop)
	  {
	    int xDiff = x-m_offsetLeft,
	        yDiff = y-m_offsetTop;
        m_offsetLeft = x;
        m_offsetTop  = y;
		if (!isActive()) return;
     	for (int i = 0; i < m_items.size(); i++)
     	  ((MenuBarMenu)m_items.elementAt(i)).moveBy(xDiff,yDiff);
	  }
    }


    public void mouseDown(int index)
	{
      // Pressing the open item or an empty item closes the menu; pressing another non-empty item
      // opens it.
      if (m_selectedIndex!=index && ((MenuBarMenu)m_items.elementAt(index)).getItemSize()>0)
        select(index); else deselect();
    }

    final int getItemSize()
    {
        return m_items.size();
    }

    /**
     * Stores the new position; an active bar moves its divs and drop-downs at once, while an
     * inactive bar leaves the move for activate.
     */
    public void moveTo(int x, int y)
    {
    	int xDiff = x-m_x;
    	int yDiff = y-m_y;
    	m_x = x;
    	m_y = y;
		if (m_active)
		{ // menu is already printed
		  // In this branch the style named left belongs to the Middle div and middleStyle to the
		  // Left div; the lines below use them by those roles.
		  JSObject left = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Middle").toString());
		  left = (JSObject)left.getMember("style");

		  JSObject currentli = null;
		  currentli = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Left").toString());
		  currentli = (JSObject)currentli.getMember("style");
      JSObject middleStyle = currentli;

      currentli = (JSObject)m_documentObject.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString());
		  currentli = (JSObject)currentli.getMember("style");

		  middleStyle.setMember("left", new Integer(m_x));
		  middleStyle.setMember("top",new Integer(m_y));

			  // x and y are reused here as the left edges of the middle strip and the right cap.
			  x = (m_x+s_leftwidth);
			  y = x+(m_innerWidth);

			  left.setMember("left", new Integer(x));
			  left.setMember("top",new Integer(m_y));

			  currentli.setMember("left", new Integer(y));
			  currentli.setMember("top",new Integer(m_y));

		  // move submenu's
          int size = m_items.size();
	  	  MenuBarMenu item = null;
	  	  for (int i = 0; i < size; i++)
          {
        	item = (MenuBarMenu)m_items.elementAt(i);
          	item.moveBy(xDiff,yDiff);
          }
	 	  m_mustMoveDuringActivate = false;
		} else if (xDiff!=0 || yDiff!=0) m_mustMoveDuringActivate = true;
    }

    public boolean containsDiv(String id)
    {
      // A plain substring search in the bar's innerHTML, so an id that appears anywhere in the
      // markup counts as inside.
      JSObject eventobject = (JSObject)m_documentObject.call("getElementById", m_Id);
      if ( eventobject.getMember("innerHTML").toString().indexOf(id) == -1) return(false);
      return(true);
    }

    public boolean isActive() { return m_active; }
}
