/*
 * Draws one 16-by-16 image button inside a ToolBar and tracks its state as ENABLED, DISABLED or
 * HIDDEN. The constructor calls setItemPosition, which appends the button to the toolbar and
 * claims the next 26-pixel slot, so creating a button is what adds it. The toolbar later
 * concatenates the getDiv output of its buttons into its middle strip. Mouse over and mouse out
 * swap the DIV between the BTNROLL and BTN classes and set or clear the window status text, while
 * state changes swap the image class between ENABLED and DISABLED.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;

import netscape.javascript.JSObject;

public final class ToolBarButton extends Widget implements IToolBarItem {
	private static final String sEnabledClass = "ENABLED";
	private static final String sDisabledClass = "DISABLED";
	private ToolBar m_toolbar = null;
	private boolean m_active = false;
	private String m_image = "";
	private StateType m_state = StateType.ENABLED; //ENABLED,DISABLED,HIDDEN
	private String m_status = "";
	/**
	 * Position in the toolbar list, refreshed each time setItemPosition re-appends the button.
	 */
	private int m_index = -1;
	
	private static final int sImagew = 16;
	private static final int sImageh = 16;

	protected String getImgClassName() {
		if (m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED)) {
			// enabled
			return sEnabledClass;
		} else {
			// disabled or hidden
			return sDisabledClass;
		}
	}
	public void mouseOver() {
		if (m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED)) {
			JSObject div = getDOMObject();
			div.setMember("className", new StringBuffer().append(m_toolbar.m_className).append("BTNROLL").toString());
			
			if(!m_status.equals("")) {
				getFramework().getWindow().setMember("status", m_status);
			}
		}
	}
	
	public StateType getState() {
		return m_state;
	}
	
	/**
	 * HIDDEN is mapped to DISABLED before the comparison, so only a button that started HIDDEN
	 * through the five-argument constructor can leave that state, which re-lays out the whole
	 * toolbar.
	 */
	public void setState(StateType state) {
		StateType oldState = m_state;
		m_state = state;

		// hidden is not supported here: treat it as disabled
		if (m_state.equals(StateType.HIDDEN)) {
			m_state = StateType.DISABLED;
		}
		
        if (m_state != oldState && !m_state.equals(oldState)) {
            
            if (oldState == StateType.HIDDEN || m_state == StateType.HIDDEN ||
                oldState.equals(StateType.HIDDEN) || m_state.equals(StateType.HIDDEN)) {
                // state change from or to hidden -> need to refresh after hide state change
                m_toolbar.refreshAfterHideStateChange();
            }
             
            if (!m_active) {
                return;
            }
            
            // Resets the DIV to the BTN class, so a button disabled while hovered loses its
            // BTNROLL look.
            if (m_state.equals(StateType.DISABLED)) {
                // DISABLED
                JSObject div = getDOMObject();
                div.setMember("className", new StringBuffer().append(m_toolbar.m_className).append("BTN").toString());
            }
            
            // The image is found by the name written in buildInnerHtml.
            if (!m_state.equals(StateType.HIDDEN)) {
                // enabled or disabled: change image class
                JSObject img = (JSObject) m_toolbar.getDocumentObject().getMember(new StringBuffer().append(m_Id).append("TBImage").toString());
                img.setMember("className", getImgClassName());
            }
        }
	}
	
	/**
	 * Produces the button's full element markup as a string for the toolbar to splice into its
	 * middle strip.
	 */
	public String getDiv() {
		StringBuffer sb = new StringBuffer();
		build(sb);
        return sb.toString();
	}
	
	public ToolBarButton(IFrameworkChild parent, ToolBar toolbar, String image) {
		super(parent);
		m_toolbar = toolbar;
		m_image = image;

		// Registering here means the button already occupies a slot before any build.
		setItemPosition();
		
		setYPriorToBuild(0);
		setClassNamePriorToBuild( toolbar.m_className + "BTN" );

		// mouse over / mouse out events
		enableEventPriorToBuild((short) 4, new Command(this, this, "mouseOver"));
		enableEventPriorToBuild((short) 5, new Command(this, this, "mouseOut"));
	}

	public ToolBarButton(IFrameworkChild parent, ToolBar toolbar, String image, String status) {
		this(parent, toolbar, image);
		m_status = status;
	}

	public ToolBarButton(IFrameworkChild parent, ToolBar toolbar, String image, String status, StateType state) {
		this(parent, toolbar, image, status);
		m_state = state;
	}

	// update the image class to the current state
	public void updateButtonImageState() {
		// Skips inactive buttons, whose image is not on the page yet, and hidden ones, which have
		// no image.
		if(m_active && !m_state.equals(StateType.HIDDEN)) {
			JSObject img = (JSObject) m_toolbar.getDocumentObject().getMember(new StringBuffer().append(m_Id).append("TBImage").toString());
			img.setMember("className", getImgClassName());
		}		
	}
	
	public String getTag() {
		return "DIV";
	}
	protected void buildStyle(StringBuffer sb) {
		sb.append(" ");
		// Left is the slot start plus padding minus one, and top centres the image vertically;
		// e.g. slot 26 in a 24-pixel toolbar gives left 30, top (24 - 16) / 2 = 4, width 18 and
		// height 16.
		sb.append( StyleUtil.css(m_x + ToolBar.s_deltaW - 1, m_y + (((com.garrarix.bfe.webtop.client.widgets.Widget) m_toolbar).m_height - ToolBarButton.sImageh) /2 , ToolBarButton.sImagew + 2, ToolBarButton.sImageh) );
	}
	public final void destroy() {
		super.destroy();
		m_state = null;
		m_status = null;
		m_toolbar = null;
		m_tooltip = null;
	}
	
	/**
	 * Appends the button to the toolbar's list. Unless hidden, it is placed at the current inner
	 * width and widens the toolbar by 5 + 16 + 5 = 26; a hidden button stays in the list but takes
	 * no room.
	 */
	public void setItemPosition() {
		m_index = m_toolbar.getItemSize();
		m_toolbar.insertToolBarItemAt(this, m_index);

		if (m_state != StateType.HIDDEN && !m_state.equals(StateType.HIDDEN)) {
			m_x = m_toolbar.getInnerWidth();
			m_width = ToolBar.s_deltaW + ToolBarButton.sImagew + ToolBar.s_deltaW;
			m_toolbar.setInnerWidth(m_x + m_width);
		}
	}

	/**
	 * Falls back to the document's all collection by id; a string result or any exception is
	 * reported as null.
	 */
	public JSObject getDOMObject() {
		JSObject object = super.getDOMObject();

		if (object != null) {
			return object;
		}

		try {
			JSObject tobject = (JSObject) m_toolbar.getDocumentObject().getMember("all");
			Object o = tobject.getMember(getId());

			if (o instanceof String) {
				return null;
			}

			return (JSObject) o;
		} catch (Throwable ex) {
			return null;
		}
	}
	
	/**
	 * Only records activation; the body is not used because the DOM node is looked up when needed.
	 */
	public void activate(JSObject body) {
		m_active = true;
	}
	
	public void buildInnerHtml(StringBuffer sb) {
		// A hidden button builds an empty DIV with no image.
		boolean visible = (m_state != StateType.HIDDEN && !m_state.equals(StateType.HIDDEN));
		
		if(visible) {
			sb.append("<img class='"); sb.append( getImgClassName() ); // differentiate between enabled / disabled state
			sb.append("' name='"); sb.append(m_Id);
			sb.append("TBImage' id='"); sb.append(m_Id);
			sb.append("TBImage' src='");sb.append(m_image);sb.append("'");
			sb.append(" width="); sb.append(sImagew); sb.append(" height="); sb.append(sImageh);		
	        sb.append(">");
	    }
	}
	
	/**
	 * Kept for the next build and, when active, written straight to the live DIV.
	 */
	public void setToolTip(String tooltip) {
		setTooltipPriorToBuild(tooltip);
		
		if(m_active) {
			JSObject div = getDOMObject();
			div.setMember("title", tooltip);
		}
	}

	/**
	 * The status text is cleared even when the button is not enabled.
	 */
	public void mouseOut() {
		if (m_state == StateType.ENABLED || m_state.equals(StateType.ENABLED)) {
			JSObject div = getDOMObject();
			div.setMember("className", new StringBuffer().append(m_toolbar.m_className).append("BTN").toString());
		}
		getFramework().getWindow().setMember("status", "");
	}

	public void accessKeyPressed() {
		// activate button
		// disabled buttons can have an access key, so only react when enabled
		if(m_state.equals(StateType.ENABLED)) {
			// Event code 1 is the same code WBTabCommandsWidget binds as its click event.
			handleEvent((short) 1);
		}
	}
	
	public String getStatusText() {
		return m_status;
	}
}
