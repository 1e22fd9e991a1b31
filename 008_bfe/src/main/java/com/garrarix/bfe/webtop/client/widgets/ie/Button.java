/*
 * Draws a clickable button as a one-row table inside a SPAN: a left cap image, a centred label
 * cell and a right cap image. change() swaps the cap images and the CSS classes of the live label
 * cell and text. setState uses it for the enabled, disabled and hidden looks, and the mouse
 * handlers use it for the over, down and normal looks. mouseUp fires the action event only when
 * the press started on this button. Event wiring is installed on the first getTag call. When mouse
 * dynamics are on, click commands are moved to the action event. filter then admits that event
 * only for keyCode 0 with button 0 or 1, Enter or Space, and never while the button is disabled.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

import netscape.javascript.JSObject;

/**
 * A generic Button built from the Tab images.
 */
public class Button extends Widget implements IActiveWidget
{

	/**
	 * Starts ENABLED; the mouse handlers react only in that state.
	 */
	private StateType m_state;
	private String m_innerWidth = null;
	private String m_label;
	private Image m_leftImage;
	private Image m_rightImage;
	/**
	 * Read once by the first getTag call and by every enableEventPriorToBuild and buildInnerHtml
	 * call, so it must be settled before those calls.
	 */
	protected boolean m_canHaveFocusAndMouseOverDynamics;

	/**
	 * The current classes; change updates them even when no DOM element is found, so a rebuild
	 * keeps the last look.
	 */
	protected String m_bgClass = "BTNBG";
	protected String m_txtClass = "BTN";

	/**
	 * Cached DOM elements found by id suffix "bg" and "txt"; they stay null until a lookup
	 * succeeds.
	 */
	private JSObject m_bg;
	private JSObject m_txt;
	/**
	 * True from mouseDown until mouseUp or mouseOut, so a press begun elsewhere and released here
	 * fires nothing.
	 */
	private boolean m_mouseDown = false;
	private boolean m_firstTime = true;
	private int m_marginTop = 1;
	private int m_marginBottom = 1;

	/**
	 * Creates a button with the default images.
	 * 
	 * @param child
	 *            The handle to the Framework.
	 * @param label
	 *            The label/caption of the button.
	 */
	public Button(IFrameworkChild child, String label)
	{
		super(child);
		m_label = label;
		m_state = StateType.ENABLED;
		String leftImage = "tabs/tabs-leftcom.gif";
		String rightImage = "tabs/tabs-rightcom.gif";
		// m_leftImage is still null here, so this call creates both cap images.
		setImageNames(leftImage, rightImage);

		m_canHaveFocusAndMouseOverDynamics = true;
	}

	/**
	 * Sets the label on this Button.
	 * 
	 * @param label
	 *            The label that must appear on the button.
	 */
	protected void setLabel(String label)
	{
		m_label = label;
	}

	/**
	 * Returns the label on this Button.
	 * 
	 * @return The label that appears on this button.
	 */
	protected String getLabel()
	{
		return m_label;
	}

	/**
	 * Set a fixed width on the inner table acting as the label.
	 * 
	 * @param width
	 *            the width of the inner table/div. If null or zero length the
	 *            attribute is ommitted.
	 */
	protected void setInnerWidth(String width)
	{
		m_innerWidth = width;
	}

	protected void setMarginTop(int pixels)
	{
		m_marginTop = pixels;
	}

	protected void setMarginBottom(int pixels)
	{
		m_marginBottom = pixels;
	}

	/**
	 * Installs the event commands on the first call.
	 * 
	 * @return The tag of this Button, always "SPAN".
	 */
	public String getTag()
	{
		// m_firstTime limits handler registration to one pass, however often getTag is called.
		if (m_firstTime)
		{
			// in this case all of the commands must be installed!!!!!
			m_firstTime = false;
			if (m_canHaveFocusAndMouseOverDynamics)
			{
				// Only keydown activates the action directly; mouse clicks reach it through
				// mouseUp calling handleEvent(EVENT_ONACTION).
				short data[] =
				{
					EVENT_ONKEYDOWN
				};
				setEventsActivatingActionEventPriorToBuild(data);
				enableEventPriorToBuild(EVENT_ONMOUSEOVER, new Command(
						this, this, "mouseOver"));
				enableEventPriorToBuild(EVENT_ONMOUSEOUT, new Command(
						this, this, "mouseOut"));
				enableEventPriorToBuild(EVENT_ONMOUSEDOWN, new Command(
						this, this, "mouseDown"));
				enableEventPriorToBuild(EVENT_ONMOUSEUP, new Command(
						this, this, "mouseUp"));

			}
			else
			{
				// Without mouse dynamics, both click and keydown activate the action directly.
				short data[] =
				{
					EVENT_ONCLICK, EVENT_ONKEYDOWN
				};
				setEventsActivatingActionEventPriorToBuild(data);
			}
		}
		return "SPAN";
	}

	/**
	 * Destroys this Button.
	 */
	public void destroy()
	{
		m_leftImage.destroy();
		m_rightImage.destroy();
		super.destroy();
	}

	/**
	 * Finds a child element by id through the DOM element's "all" collection; any failure, such as
	 * no rendered element, yields null.
	 */
	private JSObject getJSObject(String id)
	{
		try
		{
			JSObject element = getDOMObject();
			JSObject all = (JSObject) element.getMember("all");
			return (JSObject) all.getMember(id);
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	protected void setImageNames(String sLeft, String sRight)
	{
		String leftName = getFramework().getImageRef(sLeft);
		String rightName = getFramework().getImageRef(sRight);
		// The first call creates the images, and later calls only change their sources, so the
		// existing widgets stay in place.
		if (m_leftImage == null)
		{
			m_leftImage = (Image) WidgetFactory.createImageInstance(this,
					leftName);
			m_rightImage = (Image)WidgetFactory.createImageInstance(this,rightName);
		}
		else
		{
			m_leftImage.setImage(leftName);
			m_rightImage.setImage(rightName);
		}
	}

	private void change(String sLeft, String sRight, String bgClass,
			String txtClass)
	{

		setImageNames(sLeft, sRight);

		// A failed lookup is retried on the next change, and a success is cached.
		if (m_bg == null)
		{
			m_bg = getJSObject(getId() + "bg");
		}
		if (m_txt == null)
		{
			m_txt = getJSObject(getId() + "txt");
		}

		m_bgClass = bgClass;
		m_txtClass = txtClass;

		if (m_bg != null)
		{
			m_bg.setMember("className", m_bgClass);
		}
		if (m_txt != null)
		{
			m_txt.setMember("className", m_txtClass);
		}

	}

	protected boolean filter(short etype)
	{
		if (etype == EVENT_ONACTION)
		{
			if (m_state == StateType.DISABLED)
			{
				return false;
			}
			// Example: a Tab keydown has keyCode 9, so it is rejected and no action runs; Enter
			// (13) or Space passes.
			JSObject evt = (JSObject) getWindow().getMember("event");
			int keycode = BrowserVersion.getMember(evt, "keyCode");
			int btn = BrowserVersion.getMember(evt, "button");
			return (keycode == 0 && (btn == 0 || btn == 1))
					|| (keycode == '\r') || (keycode == ' ');
		}

		// Every other event type passes unfiltered.
		return true;
	}

	public void mouseOver()
	{
		if (m_state == StateType.ENABLED)
		{
			change("tabs/tabs-leftcomover.gif", "tabs/tabs-rightcomover.gif",
					"BTNBGOVER", "BTNOVER");
		}
	}

	public void mouseOut()
	{
		if (m_state == StateType.ENABLED)
		{
			m_mouseDown = false;
			change("tabs/tabs-leftcom.gif", "tabs/tabs-rightcom.gif", "BTNBG",
					"BTN");
		}
	}

	public void mouseDown()
	{
		if (m_state == StateType.ENABLED)
		{
			m_mouseDown = true;
			change("tabs/tabs-leftcomdown.gif", "tabs/tabs-rightcomdown.gif",
					"BTNBGDOWN", "BTNDOWN");
		}
	}

	public void mouseUp()
	{
		if (m_state == StateType.ENABLED)
		{
			// The flag is saved first because mouseOut clears it; the look is reset and the action
			// fires only if the press began here.
			boolean b = m_mouseDown;
			mouseOut();
			if (b)
			{
				handleEvent(EVENT_ONACTION);
			}
		}
	}

	public void enable()
	{
		setState(StateType.ENABLED);
	}

	public void disable()
	{
		setState(StateType.DISABLED);
	}

	protected String getAdjustedLabelForBuild()
	{
		return getLabel();
	}

	public void activate(JSObject window)
	{
	}

	public StateType getState()
	{
		return m_state;
	}

	public void setState(StateType state)
	{
		// Leaving HIDDEN makes the button show again, inline, before the new look is applied.
		if (m_state == StateType.HIDDEN && state != StateType.HIDDEN)
		{
			display("inline");
		}
		if (state == StateType.DISABLED)
		{
			change("tabs/tabs-leftcomdis.gif", "tabs/tabs-rightcomdis.gif",
					"BTNBGDIS", "BTNDISABLED");
		}
		else if (state == StateType.HIDDEN)
		{
			// Hiding only changes display, so the images and classes keep their previous look.
			display("none");
		}
		else
		// state = enabled
		{
			change("tabs/tabs-leftcom.gif", "tabs/tabs-rightcom.gif", "BTNBG",
					"BTN");
		}
		// Stored last so that the HIDDEN check above compares against the previous state.
		m_state = state;
	}

	public void buildInnerHtml(StringBuffer buf)
	{
		buf.append("<TABLE ");

		buf.append("style='margin-bottom: ");
		buf.append(m_marginBottom);
		buf.append("px;");

		buf.append("margin-top: ");
		buf.append(m_marginTop);
		buf.append("px;");

		buf.append("' ");

		buf.append("border=0 ");
		buf.append("cellspacing=0 cellpadding=0>");
		buf.append("<TR>");
		buf.append("<TD>");
		m_leftImage.build(buf);
		buf.append("</TD>");
		// The "bg" and "txt" id suffixes must match what change() looks up.
		buf.append("<TD id=");
		buf.append(getId());
		buf.append("bg CLASS='");
		buf.append(m_bgClass);
		buf.append("' ALIGN='center'");
		if (m_innerWidth != null && m_innerWidth.length() > 0)
		{
			buf.append(" WIDTH='");
			buf.append(m_innerWidth);
			buf.append("'");
		}
		buf.append("><nobr>");
		if (m_canHaveFocusAndMouseOverDynamics)
		{
			// tabIndex=0 makes the text focusable for keydown, and UNSELECTABLE stops text
			// selection on clicks.
			buf.append("<DIV UNSELECTABLE='on' id=");
			buf.append(getId());
			buf.append("txt tabIndex=0 class=");
			buf.append(m_txtClass);
			buf.append(">");
		}
		// This subclass hook returns the label unchanged by default.
		buf.append(getAdjustedLabelForBuild());
		if (m_canHaveFocusAndMouseOverDynamics)
		{
			buf.append("</DIV>");
		}
		buf.append("</nobr>");
		buf.append("</TD>");
		buf.append("<TD>");
		m_rightImage.build(buf);
		buf.append("</TD>");
		buf.append("</TR>");
		buf.append("</TABLE>");
	}

	public void setWindow(JSObject newWindow)
	{
		// The cap images get the same window so that their DOM lookups run against it.
		super.setWindow(newWindow);
		m_leftImage.setWindow(newWindow);
		m_rightImage.setWindow(newWindow);
	}

	/**
	 * When mouse dynamics are on, click commands are moved to the action event, so filter and
	 * mouseUp decide when they run.
	 */
	public void enableEventPriorToBuild(short eventType, Command command)
	{
		if (m_canHaveFocusAndMouseOverDynamics)
		{
			// event 1 is handled through event 10, see filter and mouseUp
			if (eventType == EVENT_ONCLICK)
			{
				super.enableEventPriorToBuild(EVENT_ONACTION, command);
			}
			else
			{
				super.enableEventPriorToBuild(eventType, command);
			}
		}
		else
		{
			super.enableEventPriorToBuild(eventType, command);
		}
	}

}
