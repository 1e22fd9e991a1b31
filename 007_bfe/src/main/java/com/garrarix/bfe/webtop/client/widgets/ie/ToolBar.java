/*
 * Renders a horizontal toolbar as a DIV holding three absolutely positioned DIVs: a fixed-width
 * left cap, a right cap, and a middle strip whose HTML is joined from each item's getDiv output.
 * Before activation, build produces the markup from m_items, m_w and the current state. activate
 * then looks up the rendered elements by id and activates every item, after which moveTo, setState
 * and resize edit the live DOM styles directly. Adding or removing items empties m_items and m_w,
 * re-visits items through setItemPosition in their new order, then redraws the middle strip unless
 * allowRedraw(false) is in force.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

public final class ToolBar extends Widget implements IActiveWidget {

	/**
	 * Items in display order; destroy casts each to Widget, so entries must be Widget subclasses
	 * as well as IToolBarItem.
	 */
	private Vector m_items = new Vector();
	
	public static final int s_deltaW = 5;
	/**
	 * Inner width of the middle strip; it places the right cap in buildInnerHtml and is compared
	 * with the visible middle width in resize to detect overflow.
	 */
	private int m_w = 0;
	
	private JSObject m_body = null;
	private boolean m_active = false;
	private StateType m_state = StateType.ENABLED;
	public static final int s_leftwidth = 11;
	public static final int s_rightwidth = 16;
	/**
	 * Overflow tooltip text, fetched from the framework resources on the first overflow and reused
	 * afterwards.
	 */
	private String m_widthOverflow = null;
	private IContainerWidget m_applicationContainer = null;

	private JSObject m_document = null;
	private JSObject m_container = null;
	private JSObject m_middleContainer = null;
	
	private boolean m_redrawAllowed = true;
	
	public boolean isActive() {
		return m_active;
	}
	
	// updateOnResizeContainer() needs an application container
	public void setApplicationContainer(IContainerWidget applicationContainer) {
		m_applicationContainer = applicationContainer;
	}

	public void updateOnResizeContainer() {
		// Only an enabled toolbar follows its container's width; a hidden one keeps its last size.
		if (m_applicationContainer != null && m_state.equals(StateType.ENABLED)) {
			resize(BrowserVersion.getMember(m_applicationContainer.getDOMObject(), "offsetWidth"));
		}
	}
	
	JSObject getDocumentObject() {
		return m_document;
	}
	
	public StateType getState() {
		return m_state;
	}
	
	public void setState(StateType state) {
		StateType oldState = m_state;
		// The new state is stored even before activation, so buildStyle uses it when the markup is
		// first built; the DOM is touched only once active.
		m_state = state;
		
		if (!m_active) {
			return;
		}
		
		if (m_state != oldState && !m_state.equals(oldState)) {
			// Only ENABLED and HIDDEN change visibility; a change to any other state leaves the
			// element as it is.
			if (m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED)) {
				// toolbar's hidden -> enabled
				JSObject style = (JSObject) m_container.getMember("style");
				style.setMember("visibility", "visible");
			} else if (m_state == StateType.HIDDEN || m_state.equals(StateType.HIDDEN)){
				// toolbar's enabled -> hidden
				JSObject style = (JSObject) m_container.getMember("style");
				style.setMember("visibility", "hidden");
			}			
		}
	}

	final void insertToolBarItemAt(IToolBarItem item, int index) {
		m_items.insertElementAt(item, index);
	}
	
	void setInnerWidth(int w) {
	    m_w = w;
	}
	
	public ToolBar(IFrameworkChild parent, String styleName) {
		super(parent);
		setClassNamePriorToBuild(styleName);
	}
	
	public int getInnerWidth() {
	    return m_w;
	}
	
	private void redraw() {
	    if (!m_redrawAllowed) {
	        return;
	    }
	    
	    if (m_active) {
	        if (m_middleContainer != null) {
	            StringBuffer innerHtml = new StringBuffer();
	            int s = m_items.size();
	            
	            for (int i = 0; i < s; ++i) {
	                IToolBarItem item = (IToolBarItem) m_items.elementAt(i);
	                
	                String itemHtml = item.getDiv();
	                innerHtml.append(itemHtml);
	            }
	            
	            // Replacing innerHTML swaps out the old item markup, so activate then runs again
	            // over every item against the new markup.
	            m_middleContainer.setMember("innerHTML", innerHtml.toString());
	            activate(m_body);
	        }
	    } else {
	        // Before activation there are no elements to patch, so build runs instead.
	        build(new StringBuffer());
	    }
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
	
	public String getTag() {
		return "DIV";
	}
	
	protected void buildStyle(StringBuffer sb) {
		sb.append(" ");
		// Any state other than ENABLED builds the toolbar hidden, not just HIDDEN.
		if (m_state != StateType.ENABLED && !m_state.equals(StateType.ENABLED)) {
			// hidden
			sb.append(StyleUtil.css(m_x, m_y, -1, -1, null, "hidden"));
		} else {
			// enabled
			sb.append(StyleUtil.css(m_x, m_y, -1, -1));
		}
	}
	
	public void destroy() {
		super.destroy();
		
		Enumeration e = m_items.elements();
		
		while (e.hasMoreElements()) {
			Widget item = (Widget) e.nextElement();
			item.destroy();
			item = null;
		}
		
		m_items.removeAllElements();
		// After destroy the toolbar cannot be reused: m_items and m_state are null and later calls
		// on them would fail.
		m_items = null;

		m_document = null;
		m_container = null;
		m_middleContainer = null;
		m_applicationContainer = null;
		m_body = null;

		m_state = null;
	}
	
	public void resize(int width) {
		// Does nothing before activation, as the element handles are only found in activate.
		if(m_active) {
			JSObject outerStyle = (JSObject) m_container.getMember("style");
			outerStyle.setMember("width", new Integer(width));
			
			JSObject middleStyle = (JSObject) m_middleContainer.getMember("style");
			
			// Widths of left and right side of the toolbar do not change on resize
			JSObject rightSideImageObject = (JSObject) m_document.call("getElementById", new StringBuffer().append(m_Id).append("Right").toString());
			JSObject rightStyle = (JSObject) rightSideImageObject.getMember("style");
			
			// The caps keep fixed widths, so the middle gets the rest: width 300 gives 300 - 11 -
			// 16 = 273 and puts the right cap at left 284.
			int middleWidth = width - s_leftwidth - s_rightwidth;
			int rightXPosition = s_leftwidth + middleWidth;
			
			middleStyle.setMember("width", new Integer(middleWidth));
			// Clipping to the middle width hides items beyond it rather than letting them run
			// under the right cap.
			middleStyle.setMember("clip", new StringBuffer()
				.append("rect(0px ").append(Integer.toString(middleWidth)).append("px ")
				.append(Integer.toString(m_height)).append("px 0px)").toString()
			);
			rightStyle.setMember("left", new Integer(rightXPosition));
			
			// check for width overflow
			if(middleWidth < getInnerWidth()) {
				rightSideImageObject.setMember("className", new StringBuffer().append(m_className).append("RIGHTFULL").toString());
				if(m_widthOverflow == null) {
					m_widthOverflow = getFramework().getResource("WT_TOOLBAR.widthoverflow");
				}
				rightSideImageObject.setMember("title", m_widthOverflow);
			} else {
				rightSideImageObject.setMember("className", new StringBuffer().append(m_className).append("RIGHT").toString());
				rightSideImageObject.setMember("title", "");
			}
		}
	}
	
	public void activate(JSObject body) {
		m_body = body;

		// Elements are looked up only on the first activation; later calls, such as from redraw,
		// only re-activate the items.
		if (m_active == false) {
			m_document = m_body == null ? (JSObject) getFramework().getDocument() : (JSObject) m_body.getMember("document");
			m_container = (JSObject) m_document.call("getElementById", m_Id);
			m_middleContainer = (JSObject) m_document.call("getElementById", new StringBuffer().append(m_Id).append("Middle").toString());
	    }
		
		int s = m_items.size();
		
		for (int i = 0; i < s; ++i) {
			IToolBarItem toolbarItem = (IToolBarItem) m_items.elementAt(i);
			toolbarItem.activate(body);
		}

		// Set after the items are activated and before the resize, because resize does nothing
		// while m_active is false.
		m_active = true;
		updateOnResizeContainer();
	}
	
	public void buildInnerHtml(StringBuffer sb) {

		sb.append("<div ");
		sb.append( StyleUtil.css(0, 0, s_leftwidth, m_height) );
		sb.append(" class='"); sb.append(m_className); sb.append("LEFT");
		sb.append("' id='"); sb.append(m_Id); sb.append("Left'>");
		sb.append("</div>");
		
		sb.append("<div ");
		// The right cap starts straight after the middle strip at left 11 + m_w; resize later
		// moves it to fit the container.
		sb.append( StyleUtil.css(s_leftwidth + m_w, 0, s_rightwidth, m_height) );
		sb.append(" class='"); sb.append(m_className); sb.append("RIGHT");
		sb.append("' id='"); sb.append(m_Id); sb.append("Right'>");
		sb.append("</div>");
		
		sb.append("<div ");
		sb.append( StyleUtil.css(s_leftwidth, 0, m_w, m_height) );
		sb.append(" class='"); sb.append(m_className);
		// The Left, Right and Middle suffixes on m_Id are the ids that activate and resize look
		// up.
		sb.append("' id='"); sb.append(m_Id); sb.append("Middle'>\n");

		IToolBarItem widget = null;
		int s = m_items.size();

		for (int i = 0; i < s; ++i) {
			widget = (IToolBarItem) m_items.elementAt(i);
			String div = widget.getDiv();
			sb.append(div);
		}

		sb.append("</div>");
	}

	final int getItemSize() {
		return m_items.size();
	}

	public void addDynamicItem(IToolBarItem item, int index) {
		// With index -1 nothing is repositioned and only the redraw runs.
		if (index != -1) {
			int s = m_items.size();
			
			// An index past the end is clamped so the item goes last.
			if (index >= s) {
				index = s;
			}

			Vector items = m_items;
			// List and width start empty; afterwards they hold whatever the setItemPosition calls
			// add during this pass.
			m_items = new Vector();
			m_w = 0;
			s = items.size();
			
			// Runs s + 1 times to place the new item among the old ones: with three old items and
			// index 1 the order visited is old 0, new item, old 1, old 2.
			for (int i = 0; i <= s; ++i) {
				if (i < index) {
					((IToolBarItem) items.elementAt(i)).setItemPosition();
				} else if (i == index) {
					item.setItemPosition();
				} else if (i > index) {
					((IToolBarItem) items.elementAt(i - 1)).setItemPosition();
				} 
			} 
		}

		redraw();
	}
	
	public void removeDynamicItem(int index) {
	    int s = m_items.size();

		// A -1 or out-of-range index leaves the toolbar unchanged and skips the redraw.
		if ((index == -1) || (index >= s)) {
			return;
		}

		Vector items = m_items;
		m_items = new Vector();
		setInnerWidth(0);
		s = items.size();
		
		// The item at index is skipped: with four items and index 2, items 0, 1 and 3 are
		// revisited.
		for(int i = 0; i < s; ++i) {
			if (i < index) {
				((IToolBarItem) items.elementAt(i)).setItemPosition();
			} else if (i > index) {
				((IToolBarItem) items.elementAt(i)).setItemPosition();
			} 
		} 

		redraw();
	}
	
	// refresh after hide state change
	final void refreshAfterHideStateChange() {
		
		// Same rebuild as the dynamic add and remove, keeping every item in its current order.
		Vector items = m_items;
		m_items = new Vector();
		setInnerWidth(0);
		int s = items.size();
		
		for(int i = 0; i < s; ++i) {
			IToolBarItem item = (IToolBarItem) items.elementAt(i);
			item.setItemPosition();
		} 

		redraw();		
	}

	public void moveTo(int x, int y) {
		m_x = x;
		m_y = y;
	
		// Coordinates are kept while inactive so buildStyle places the toolbar at them on the
		// first build.
		if(m_active) {
			JSObject style = (JSObject) m_container.getMember("style");
			style.setMember("left", new Integer(m_x));
			style.setMember("top", new Integer(m_y));
		}
	}
	
	// allow or suppress redraws
	public void allowRedraw(boolean redrawAllowed) {
	    m_redrawAllowed = redrawAllowed;
	}

}
