package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;

import netscape.javascript.JSObject;

// Class: ToolBarButton
//
/**
    The ToolBarButton widget is container to show button inside
    the tool bar

	@see TTFrameworkBase
	@see ToolBar
	@see DashBoard
*/

public final class
ToolBarButton extends Widget implements IToolBarItem
{

// ********************************
// Data members
// ********************************

	private static final String	sEnabledClass = "ENABLED"; 
	/**
	 * Image class for every state other than ENABLED.
	 */
	private static final String	sDisabledClass = "DISABLED"; 
	
	// m_toolbar
	//
	// the tool bar that contains this button.
	private	ToolBar		m_toolbar = null;

	// m_active
	private	boolean		m_active = false;

	// image to be shown for this button in the tool bar.
	private	String		m_image = "";

	// m_state
	//
	// the state can be HIDDEN, DISABLED or ENABLED.
	private	StateType	m_state = StateType.ENABLED;

	/**
	 * Image size in pixels, also used to centre the button vertically in the toolbar.
	 */
	private static final int    sImagew = 16;
	private static final int    sImageh = 16;

	// m_status
	//
	// the text shown in the browser status bar while the mouse is over the button.
	private	String	m_status = "";


	// m_index
	//
	// index of the button.
	private	int		m_index = -1;


// ********************************
// Another public methods
// ********************************

	protected String getImgClassName()
	{
		if ((m_state == StateType.ENABLED) || m_state.equals(StateType.ENABLED))
			return sEnabledClass;
		else 
			return sDisabledClass;
	}
		
	// public method: mouseOver
	/**
		Implements the effect on the button as the mouse poind over it.

		@return Nothing
	*/
	public void	mouseOver()
	{
		// Only enabled buttons show the rollover, and the status text is set only when it is
		// non-empty.
		if ((m_state == StateType.ENABLED) || m_state.equals(StateType.ENABLED))
		{
			JSObject container = getDOMObject();
			//to remove the border for the active button
			container.setMember("className", "TBARBTNROLL");
			if ( m_status.equals("") == false)
			{
				// will display the status in the status bar
				JSObject win = getFramework().getWindow();
				win.setMember("status", m_status);
			}
		}
	}

	// public method: getState
	/**
		Get the state of the widget.  The state can be HIDDEN, DISABLED or
		ENABLED.

		@return the state of the widget.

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
		// HIDDEN passed here is stored as DISABLED, so the button keeps its slot and its width.
		if (m_state.equals(StateType.HIDDEN))
			m_state = StateType.DISABLED;
		if (m_state != oldState && !m_state.equals(oldState) )
		{
			// The re-layout runs before the activation check, so it applies even before the
			// toolbar is on the page.
			if (oldState == StateType.HIDDEN || m_state == StateType.HIDDEN ||
				oldState.equals(StateType.HIDDEN) || m_state.equals(StateType.HIDDEN) )
			{
				m_toolbar.refreshAfterHideStateChange();
			}
			
			if (!m_active)
				return;
			if ( m_state.equals(StateType.DISABLED))
			{
				JSObject container = getDOMObject();
				container.setMember("className", "TBARBTN");
			}
			if ( m_state.equals(StateType.HIDDEN) == false)
			{
				// Looked up by the name attribute written in buildInnerHtml.
				JSObject image = (JSObject)m_toolbar.getDocumentObject().getMember(m_Id + "TBImage");
				image.setMember("className", getImgClassName());
			}
		}
	}


	// update the image class to the current state
	public void updateButtonImageState() {
		if(m_active && !m_state.equals(StateType.HIDDEN)) {
			JSObject img = (JSObject) m_toolbar.getDocumentObject().getMember(m_Id + "TBImage");
			img.setMember("className", getImgClassName());
		}
	}

	/** public method: getDiv
		returns the toolbarbutton as a HTMLElement
		@return - HTMLElement */
	public String getDiv()
	{
		StringBuffer buff = new StringBuffer();
		build(buff);
		return buff.toString();
	}

	// public ButtonTBar class constructor
	public ToolBarButton(IFrameworkChild framework, ToolBar tbar, String image, String status)
	{
		// Chains to the three-argument constructor, so the button is already appended to the
		// toolbar here.
		this(framework, tbar, image);
		m_status = status;
	}

	public ToolBarButton(IFrameworkChild framework, ToolBar tbar, String image, String status, StateType state)
	{
		this(framework, tbar, image, status);
		// Assigned after the constructor chain, including setItemPosition, has run.
		m_state=state;
	}

	public ToolBarButton(IFrameworkChild framework, ToolBar tbar, String image)
	{
		super(framework);
		m_toolbar = tbar;
		m_image = image;
		// Appends to the toolbar at construction, so buttons must be created in display order.
		setItemPosition();
		// initialize the widget before the build.
		setYPriorToBuild(0);
		setClassNamePriorToBuild("TBARBTN");
		enableEventPriorToBuild(EVENT_ONMOUSEOVER, new Command(this, this, "mouseOver")); // mouse over
		enableEventPriorToBuild(EVENT_ONMOUSEOUT, new Command(this, this, "mouseOut")); // mouse out
	}

	public String getTag()
	{
		return "DIV";
	}

	public final void destroy()
	{
		super.destroy();
		m_state = null;
		m_status = null;
		m_toolbar = null;
		m_tooltip = null;
	}

	public void setItemPosition()
	{
		// Appends at the end of the toolbar list. A visible button takes 26 px from the current
		// inner width: an inner width of 12 gives x 12 and a new inner width of 38.
		m_index = m_toolbar.getItemSize();
		m_toolbar.insertToolBarItemAt(this, m_index);

		// calculate the new border of the toolbar.
		if ( !(m_state == StateType.HIDDEN || m_state.equals(StateType.HIDDEN)))
		{
			m_x = m_toolbar.getInnerWidth();
			m_width = 26;

			m_toolbar.setInnerWidth(m_x + m_width);
		}

	}

	// public method: buildStyle
	// redefined buildStyle to use off set for vertical centering of widget
	protected void buildStyle(StringBuffer buffer)
	{
		buffer.append(" ");
		// Example: a toolbar height of 24 gives top (24-16)/2 = 4. Left starts 1 px before the
		// item offset, and the width of 18 leaves one spare pixel on each side.
		buffer.append(StyleUtil.css(m_x + ToolBar.s_deltaW - 1, m_y + (m_toolbar.m_height - sImageh)/2,
			sImagew + 2, sImageh));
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

	// public method: build inner html
	public void buildInnerHtml(StringBuffer buffer)
	{
		// A hidden button emits no image.
		if (!(m_state == StateType.HIDDEN || m_state.equals(StateType.HIDDEN)))
		{
			buffer.append("<img class='");
			buffer.append(getImgClassName());
			buffer.append("' name='");
			buffer.append(m_Id);
			buffer.append("TBImage' id='");
			buffer.append(m_Id);
			buffer.append("TBImage' src='");
			buffer.append(m_image);
			buffer.append("' width=");
			buffer.append(sImagew);
			buffer.append(" height=");
			buffer.append(sImageh);
			buffer.append(">");
		}
	}


	/** public method: setToolTip
		@params String
	*/
	public void	setToolTip(String tooltip)
	{
		setTooltipPriorToBuild(tooltip);
		// The tooltip is always kept for the next build; the live element is updated only once
		// active.
		if (m_active)
		{
			JSObject container = getDOMObject();
			container.setMember("title", tooltip);
		}
    }


	// public method: mouseOut
	/**
		Implements the effect on the button as the mouse poind
		goes out of the button.

		@return Nothing
	*/
	public void	mouseOut()
	{
		if ((m_state == StateType.ENABLED) || m_state.equals(StateType.ENABLED))
		{
			JSObject container = getDOMObject();
			//to set the border for the non active button
			container.setMember("className", "TBARBTN");
		}
		
		// The status is cleared whatever the state, so a status set while enabled does not remain.
		JSObject win = getFramework().getWindow();
		win.setMember("status", "");
	}

	public String getStatusText()
	{
		return m_status;
	}
}
