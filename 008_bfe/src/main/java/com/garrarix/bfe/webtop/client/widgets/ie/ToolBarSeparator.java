package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;

import netscape.javascript.JSObject;

// Class: ToolBarSeparator
//
/**
	This widget represents the separator of different
	tool bar buttons.

	@see TTFrameworkBase
	@see ToolBar
	@see ToolBarButton
*/

public final class
ToolBarSeparator extends Widget implements IToolBarItem
{
// ********************************
// Data members
// ********************************

	private	StateType   m_state= StateType.ENABLED;
	private	ToolBar		m_toolbar = null;
	private	boolean		m_active = false;
	private	int		m_index = -1;

// ********************************
// Another public methods
// ********************************

	// public method: getState
	/**
		Get the state of the Separator.  The state can be HIDDEN, DISABLED or
		ENABLED.

		@return the state of the Separator.

			@see StateType
	*/
	public StateType getState()
	{
		return m_state;
	}

	/**
		Set the state of the widget to newState.	The state can be HIDDEN,
		DISABLED or ENABLED.  The state will determine how it will be painted
		into the surface.

		@param		newState	the state of the widget.
		@return Nothing

			@see StateType
	*/
	public void setState(StateType newState)
	{
		StateType oldState = m_state;
		m_state = newState;
		
		// Before activation the state is only stored, and no re-layout happens.
		if (!m_active)
			return;

		// A change to ENABLED or HIDDEN, or out of HIDDEN, re-lays out the toolbar; a change
		// from ENABLED to DISABLED does not.
		if (m_state != oldState && !m_state.equals(oldState) )
		{
			// refresh if hide status change
			if ( m_state==StateType.ENABLED || m_state.equals(StateType.ENABLED))
				m_toolbar.refreshAfterHideStateChange();
			else if ( m_state==StateType.HIDDEN || m_state.equals(StateType.HIDDEN)
				|| oldState==StateType.HIDDEN || StateType.HIDDEN.equals(oldState))
				m_toolbar.refreshAfterHideStateChange();
		}
	}

	public String getDiv(){
    		StringBuffer buff = new StringBuffer();
		build(buff);
		return buff.toString();
	}

	// public SeparatorTBar class constructor
	public ToolBarSeparator(IFrameworkChild framework, ToolBar tbar)
	{
		super(framework);
		this.m_toolbar = tbar;

		// Appended to the toolbar at construction, so separators are created in display order.
		setItemPosition();
		setClassNamePriorToBuild("SEPARATOR");
		setYPriorToBuild(0);
	}

	public String getTag()
	{
		return "DIV";
	}

	public final void destroy()
	{
		super.destroy();
		m_state = null;
		m_toolbar = null;
	}

	public void setItemPosition()
	{
		m_index = m_toolbar.getItemSize();
		m_toolbar.insertToolBarItemAt (this, m_index);
		
		// calculate the new border of the toolbar.
		if ( !(m_state == StateType.HIDDEN || m_state.equals(StateType.HIDDEN)))
		{
			// A visible separator takes 12 px: an inner width of 26 gives x 26 and a new inner
			// width of 38.
			m_width = 12;
			m_x = m_toolbar.getInnerWidth();
			m_toolbar.setInnerWidth(m_x + m_width);
		}
	}
	
	// public method: buildStyle
	// redefined buildStyle to use off set for vertical centering of widget
	protected void buildStyle(StringBuffer buffer)
	{
		buffer.append(" ");
		// A 2 px line inset 2 px at top and bottom, so a toolbar height of 24 gives a height of
		// 20. Left is the item offset plus s_deltaW.
		buffer.append(StyleUtil.css(m_x + ToolBar.s_deltaW, m_y + 2,
			2, m_toolbar.m_height - 2 - 2));
	}

	/** public method: activate
		@params JSObject - the window object
		This method is called when the projecs has been
		initilised. Any HTML element refernceces should
		be obtained here.
	*/

	public void	activate(JSObject windowObj)
	{
		m_active = true; 
	}


	/** public method: setToolTip
		@params String
	*/
	public void	setToolTip(String tooltip)
	{
    }

	public String getStatusText()
	{
		// SeparatorTBar doesn't have status
		return "";
	}
}
