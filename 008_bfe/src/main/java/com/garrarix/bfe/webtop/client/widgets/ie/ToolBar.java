package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.IToolBar;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

// Class: ToolBar
//
/**
    The ToolBar widget is container control to show ButtonTBar
    and other SeparatorTBar inside the DashBoard.

    @see TTFrameworkBase
    @see Button
    @see DashBoard
*/

public final class
ToolBar extends Widget implements IToolBar
{
// ********************************
// Data members
// ********************************

	private	Vector				m_items = new Vector();
	/**
	 * Left offset that the items' buildStyle adds to their m_x inside the middle area.
	 */
	public	static final int	s_deltaW = 5; // horizontal offset of the items
	/**
	 * Sum of the widths of visible items, grown by their setItemPosition calls and reset to 0
	 * before each re-layout.
	 */
	private	int					m_w = 0; // total width
	private JSObject			m_body = null;
	private	boolean				m_active = false;
	private	StateType			m_state = StateType.ENABLED;
	private static final int	s_leftwidth = 11;
	private static final int	s_rightwidth = 16;
    /**
     * Loaded from resources on the first overflow, then reused.
     */
    private String              m_widthOverflow = null; // the tooltip when the toolbar is cut at the right
    private IContainerWidget    m_applicationContainer = null; // the container of the toolbar
    private JSObject            m_document = null; // the document of the browser
    private JSObject            m_container = null; // the html div
    private JSObject            m_middleContainer = null; // the html middle div 
    private boolean             m_redrawAllowed = true; // if false, redrawing the items is skipped


// ********************************
// Another public methods
// ********************************

    protected   void buildStyle(StringBuffer buffer)
    {
        buffer.append(" ");
        // Any state other than ENABLED, DISABLED included, builds the toolbar with hidden
        // visibility.
        if (m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED))
            buffer.append(StyleUtil.css(m_x, m_y,   -1, -1));
        else 
            buffer.append(StyleUtil.css(m_x, m_y,   -1, -1, null, "hidden"));
    }


    /**
        Set the application container.

        @param       container     The IContainerWidget to use.
    */
    public void setApplicationContainer (IContainerWidget container)
    {
        m_applicationContainer = container;
    }


   /**
     * updates the widget according to the actual size of the container
     */
    public void updateOnResizeContainer()
    {
        // Resizing needs the container, and is skipped while the toolbar is not ENABLED.
        if (m_applicationContainer == null || !m_state.equals(StateType.ENABLED))
            return;
        int w = BrowserVersion.getMember(m_applicationContainer.getDOMObject(), "offsetWidth");
        resize(w);
    }

    
    JSObject getDocumentObject()
    {
        return m_document;
    }

	// public method: getState
	/**
		Get the state of the Toolbar.  The state can be HIDDEN, DISABLED or
		ENABLED.

		@return the state of the Toolbar.

			@see StateType
	*/
	public StateType getState()
	{
		return m_state;
	}

    /**
        Set the state of the toolbar.

        @param newState            the new state of the toolbar
    */

    public void setState (StateType newState)
    {
        StateType           oldState = m_state;
        
		m_state = newState;

        // Before activation the state is only stored, and the built style then reflects it.
        if (!m_active)
            return;

        if (m_state != oldState && !m_state.equals(oldState))
        {
            // Only ENABLED and HIDDEN change visibility; a switch to DISABLED leaves the page as
            // it is.
            if ( m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED))
			{
                JSObject style = (JSObject)m_container.getMember("style");
                style.setMember("visibility", "visible");
            }
            else if ( m_state == StateType.HIDDEN || m_state.equals(StateType.HIDDEN))
            {
                JSObject style = (JSObject)m_container.getMember("style");
                style.setMember("visibility", "hidden");
            }
        }
    }

	// public method: insertToolBarItemAt
	/**
		Insert toolbar items in ToolBar.

		@param itm	  the toolbar item to be inserted
		@param index  the index of the item.

			@see ToolBarButton
			@see ToolBarSeparator
	*/
	final void insertToolBarItemAt(IToolBarItem itm, int index)
	{
		m_items.insertElementAt(itm, index);
	}

	// public method:
	// Used by SeparatorTBar and ButtonTBar for layout computing,
	// to know the new border for the next control.
	void setInnerWidth(int w)
	{
		m_w = w;
	}

	// public Toolbar class constructor
	public ToolBar(IFrameworkChild framework)
	{
		super(framework);
	}

	public ToolBar(IFrameworkChild framework, String styleName)
	{
		this(framework);
		setClassNamePriorToBuild(styleName);
	}

	// public method: getInnerWidth
	// returns the new border in layout
	public int getInnerWidth ()
	{
		return m_w;
	}

	// update the image state of all buttons
	public void updateButtonImageState() {
		int size = m_items.size();

		for (int i = 0; i < size; ++i) {
			IToolBarItem item = (IToolBarItem) m_items.elementAt(i);

			if (item instanceof ToolBarButton) {
				((ToolBarButton) item).updateButtonImageState();
			}
		}
	}

	// public method: redraw
	// rebuilds the items after the item list has changed
	private void redraw()
	{
        // While allowRedraw(false) holds, item changes update the list and widths but not the
        // page.
        if ( m_redrawAllowed == false)
            return;
        
		JSObject	container;
		if (m_active)
		{

			if ((container = m_middleContainer) != null)
			{
				IToolBarItem itm;
				StringBuffer buff = new StringBuffer();
				for (int i = 0, n=m_items.size(); i < n; i++)
				{
					itm = (IToolBarItem)m_items.elementAt(i);
					buff.append(itm.getDiv());
				}

				container.setMember("innerHTML", buff.toString());
				// reactivate the items after their html was replaced
				activate(m_body);
			}
		}
		else
		{
			build(new StringBuffer());
		}
	}

	public String getTag()
	{
		return "DIV";
	}

	public void destroy()
	{
		super.destroy();
		// Every item must be a Widget. Each one is destroyed before the list is cleared.
		for (Enumeration e = m_items.elements(); e.hasMoreElements(); )
		{
			Widget widget = (Widget) e.nextElement();
			widget.destroy();
			widget = null;
		}
		m_items.removeAllElements();
		m_items = null;
		m_document = null;
		m_container = null;
		m_middleContainer = null;
		m_applicationContainer = null;
		m_body = null;
		m_state = null;
	}

	/**
     * resize the toolbar to fit the new width
     * @param newWidth
     */
    public void resize(int newWidth)
	{
        // Needs activate() first, because the container, middle div and document are resolved
        // there. Example: newWidth 200 gives a middle width of 200-11-16 = 173, the right part at
        // left 184, and clip rect(0px 173px <height>px 0px).
        if (m_active)
        {
            JSObject containerStyle = (JSObject)m_container.getMember("style");
            containerStyle.setMember("width", new Integer(newWidth));
            
            JSObject centralStyle = (JSObject)m_middleContainer.getMember("style");
            JSObject rightContainer = (JSObject)m_document.call("getElementById", new Object[] { m_Id + "Right" });
            JSObject rightStyle = (JSObject)rightContainer.getMember("style");
            int centralWidth = newWidth - s_leftwidth - s_rightwidth;
            int left = centralWidth + s_leftwidth;            
            centralStyle.setMember("width", new Integer(centralWidth));
            centralStyle.setMember("clip", 
                    new StringBuffer("rect(0px ").append(Integer.toString(centralWidth)).append("px ").append(Integer.toString(m_height)).append("px 0px)").toString());
            rightStyle.setMember("left", new Integer(left));
            
            // When the items are wider than the middle area, the right edge switches to
            // TBARRIGHTFULL and shows the overflow tooltip.
            if (centralWidth < getInnerWidth() )
            {
                rightContainer.setMember("className", "TBARRIGHTFULL");
                if ( m_widthOverflow == null)
                {
                    m_widthOverflow = getFramework().getResource("WT_TOOLBAR.widthoverflow");
                }
                rightContainer.setMember("title", m_widthOverflow);
            }
            else
            {
                rightContainer.setMember("className", "TBARRIGHT");
                rightContainer.setMember("title", "");
            }

        }
  	}
   

	// public method: activate
	public void activate(JSObject windowObj)
	{
		m_body = windowObj;

		// Elements are looked up only on the first activation; later calls just re-activate the
		// items and refit the width.
		if (!m_active)
		{			
            m_document = (m_body == null) ? getFramework().getDocument() : (JSObject)m_body.getMember("document");
			m_container = (JSObject)m_document.call("getElementById", new Object[] { m_Id });
			m_middleContainer = (JSObject)m_document.call("getElementById", new Object[] { m_Id + "Middle" });
		}
		
		int count = m_items.size();
		for (int i = 0; i < count; i++)
		{
			IToolBarItem item = (IToolBarItem) m_items.elementAt(i);
			item.activate(windowObj);
		}

		// Set after the items are activated and before the resize, which returns early while
		// inactive.
		m_active = true; 
        
        updateOnResizeContainer();
	}

    /**
        removeDynamicItem widget from given position

        @param          index       the index of  the item to be removed
    */
	public void   removeDynamicItem(int index)
	{
        // -1 or an out-of-range index leaves the list untouched. Otherwise every other item
        // re-appends itself through setItemPosition, so the item at index drops out and positions
        // are repacked from 0.
        if (index == -1 || index >= m_items.size())
			return;
		//remove the old content
		Vector oldContent = m_items;
		m_items = new Vector();
		m_w = 0;
		int itemsCount = oldContent.size();
        for (int j = 0; j < itemsCount; j++)
        {
            if ( j < index)
                ((IToolBarItem) oldContent.elementAt(j)).setItemPosition();
            else if ( j > index)
                ((IToolBarItem) oldContent.elementAt(j)).setItemPosition();
        }
		redraw();
	}
    

    public void buildInnerHtml(StringBuffer buffer)
    {
        // Three divs with ids m_Id plus Left, Right and Middle, matching the lookups in activate
        // and resize. Example: m_w 38 (button 26 + separator 12) puts Right at x 49 and gives
        // Middle a width of 38.
        buffer.append("<div ");
        buffer.append(StyleUtil.css(0, 0, s_leftwidth, m_height));
        buffer.append(" class='TBARLEFT' id='");
        buffer.append(m_Id);
        buffer.append("Left'></div><div ");
        buffer.append(StyleUtil.css(s_leftwidth + m_w, 0, s_rightwidth, m_height));
        buffer.append(" class='TBARRIGHT' id='");
        buffer.append(m_Id);
        buffer.append("Right'></div><div ");
        buffer.append(StyleUtil.css(s_leftwidth, 0, m_w, m_height));
        buffer.append(" class='TBAR' id='");
        buffer.append(m_Id);
        buffer.append("Middle'>\n");

        String html = null;
        for (int i = 0, count = m_items.size(); i < count; i++)
        {
            html = ((IToolBarItem) m_items.elementAt(i)).getDiv();
            buffer.append(html);
        }

        buffer.append("</div>");
    }

    final int   getItemSize()
    {
        return m_items.size();
    }

    final void refreshAfterHideStateChange()
    {
        //remove the old content
        Vector oldContent = m_items;
        // A new list is needed first, because setItemPosition appends at getItemSize(). Hidden
        // items are re-added but take no width, so the visible ones close up.
        m_items = new Vector();
        setInnerWidth(0);
        int itemsCount = oldContent.size();
        for (int j = 0; j < itemsCount; j++)
        {
            ((IToolBarItem) oldContent.elementAt(j)).setItemPosition();
        }
        redraw();
    }
    
    public void moveTo(int x, int y)
    {
        m_x = x; 
        m_y = y;
			
        // Coordinates are always stored for the next build; the DOM is moved only once active.
        if (m_active)
        {
            JSObject style = (JSObject)m_container.getMember("style");
            style.setMember("left", new Integer(x));
            style.setMember("top", new Integer(y));
        }
    }
    
    /**
        addDynamicItem  any item to the given position
        if index is higher than the size of m_items then the item is added at the last position


        @param          item       the item to be added
        @param          index      the index of  the item
    */
    public void   addDynamicItem(IToolBarItem item, int index)
    {
        // -1 skips the re-layout and only redraws. A larger index is clamped to the item count.
        if (index != -1)
        {
            if (index >= m_items.size())
                index = m_items.size();
            //remove the old content
            Vector oldContent = m_items;
            m_items = new Vector();
            m_w = 0;
            int itemsCount = oldContent.size();
            for (int j = 0; j <= itemsCount; j++)
            {
                if ( j < index)
                    ((IToolBarItem) oldContent.elementAt(j)).setItemPosition();
                else if ( j == index)
                {
                    item.setItemPosition();
                }
                else if ( j > index)
                    ((IToolBarItem) oldContent.elementAt(j - 1)).setItemPosition();
            }
        }
        redraw();
    }


/* if enabled=false, redrawing the items after they have been reorganised is skipped
 */
    public void allowRedraw(
        boolean enabled)
    {
        m_redrawAllowed = enabled;
    }

    public boolean isActive ()
    {
        return m_active ;
    }
}
