package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import netscape.javascript.JSObject;

/**
 * IMG element used as a button. A click event request (1) is turned into event 10, which filter()
 * limits to plain mouse presses, Enter or Space.
 */
public class ImageButton extends Widget implements Skinable
{
	private String m_imgButton = "";
	private String m_imgButtonOver = "";

	private String m_classOver = null;
	private String m_classOut = null;
	private String m_backend = null;
	/**
	 * Turns the specified event on. Event type 1 is mapped to event type 10.
	 * @param eventType type short
	 * @param cmd       type com.garrarix.bfe.webtop.client.Command
	 */
	public void enableEventPriorToBuild(short eventType, Command cmd)
	{
		// turn on click event also for onkeydown
		if(eventType == EVENT_ONCLICK)
			super.enableEventPriorToBuild(EVENT_ONACTION, cmd);
		else
			super.enableEventPriorToBuild(eventType, cmd);
	}
	/**
	 * Override a method defined on Widget.
	 * @param eventType type short
	 */
	protected boolean filter(short eventType)
	{
		// filter allowed down events: mouse buttons 0/1 without key, return (13) or space (32)
		if(eventType == EVENT_ONACTION)
		{
			// Reads the window's current event object, so this only holds while the event is being
			// dispatched.
			JSObject evt = (JSObject)getWindow().getMember("event");
			int keyCode = BrowserVersion.getMember(evt, "keyCode");
			int button  = BrowserVersion.getMember(evt, "button");
			return (keyCode == 0 && (button == 0 || button == 1)) ||
						 keyCode == 13 || 
						 keyCode == 32;
		}
		else
			return true;
	}
	/**
	 * Does nothing until the element exists. The image swap is skipped when no hover image was
	 * given.
	 */
	public void over()
	{
		JSObject dom = getDOMObject();
		if(dom != null)
		{
			if(m_classOver != null)
				dom.setMember("className", m_classOver);

			// Uses the same backend choice as out() and changeSkin(), so hover and normal images
			// resolve the same way.
			if(m_imgButtonOver.length() > 0)
			{
				if(m_backend != null)
					dom.setMember("src", getFramework().getImageRef(m_imgButtonOver, m_backend));
				else
					dom.setMember("src", getFramework().getImageRef(m_imgButtonOver));
			}
		}
	}
	/**
	 * Implementation for the Skinable interface
	 * @param newSkin type java.lang.String
	 */
	public void changeSkin(String newSkin)
	{
		// newSkin is not read here. The base image is resolved again through the framework under
		// the current backend.
		if(m_backend != null)
		{
			// Repeats BORDER and tabIndex from the constructor next to the new src.
			setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton, m_backend),
													"BORDER", "0", "tabIndex", "0"));

			JSObject dom = getDOMObject();
			if(dom != null)
			{
				dom.setMember("src", getFramework().getImageRef(m_imgButton, m_backend));
			}
		}
		else
		{
			setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton),
													"BORDER", "0", "tabIndex", "0"));

			JSObject dom = getDOMObject();
			if(dom != null)
			{
				dom.setMember("src", getFramework().getImageRef(m_imgButton));
			}
		}
	}
	/**
	 * Class ImageButton
	 * @param framework type com.garrarix.bfe.webtop.client.IFrameworkChild
	 * @param btn type java.lang.String
	 */
	public ImageButton(IFrameworkChild framework, String btn)
	{
		super(framework);

		// Null is stored as an empty string.
		m_imgButton = (btn != null) ? btn : "";
		setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton),
												"BORDER", "0", "tabIndex", "0"));
		setEventsActivatingActionEventPriorToBuild(new short[] {EVENT_ONCLICK, EVENT_ONKEYDOWN});
		setStylePriorToBuild(NameValuePair.create("cursor", "hand"));
	}
	/**
	 * Class ImageButton
	 * @param btn type java.lang.String
	 * @param over type java.lang.String
	 */
	public ImageButton(IFrameworkChild framework, String btn, String over)
	{
		this(framework, btn);

		setImageOver((over != null) ? over : "");

		// turn mouse over and out events if necessary
		if(!m_imgButtonOver.equals(""))
		{
			// The command names match the over() and out() methods of this class.
			enableEventPriorToBuild(EVENT_ONMOUSEOVER, new Command(this, this, "over"));
			enableEventPriorToBuild(EVENT_ONMOUSEOUT, new Command(this, this, "out"));
		}
	}
	/**
	 * ImageButton
	 * @param framework type com.garrarix.bfe.webtop.client.IFrameworkChild
	 * @param btn type java.lang.String
	 * @param classOut type java.lang.String
	 * @param classOver type java.lang.String
	 */
	public ImageButton(IFrameworkChild framework, String btn, String classOut, String classOver)
	{
		// Hover handlers are added only when classOver is non-null. classOut is passed on even
		// when null.
		this(framework, btn);

		m_classOut = classOut;
		m_classOver = classOver;

		setClassNamePriorToBuild(classOut);

		// turn mouse over and out events if necessary
		if(m_classOver != null)
		{
			enableEventPriorToBuild(EVENT_ONMOUSEOVER, new Command(this, this, "over"));
			enableEventPriorToBuild(EVENT_ONMOUSEOUT, new Command(this, this, "out"));
		}
	}
	public String getTag()
	{
		return "IMG";
	}
	public boolean hasEndTag()
	{
		return false;
	}
	/**
	 * @param newBackend java.lang.String
	 */
	public void setBackend(String newBackend)
	{
		// Only the src for the next build changes; an element already built keeps its image. A
		// null backend leaves the earlier src in place.
		m_backend = newBackend;

		if(m_backend != null)
		{
			setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton, m_backend),
													"BORDER", "0", "tabIndex", "0"));
		}
	}
	/**
	 * @param newImgButtonOver java.lang.String
	 */
	protected void setImageOver(String newImgButtonOver)
	{
		m_imgButtonOver = newImgButtonOver;
	}
	/**
	 * A no-op, since ImageButton has no end-tag.
	 * @param buffer type java.lang.StringBuffer
	 */
	public void buildInnerHtml(StringBuffer buffer)
	{
		// this is a no-op, since ImageButton has no end-tag.
	}
	/**
	 * Mirrors over(): the element is left alone until it exists, and the image is reset only when
	 * a hover image was set.
	 */
	public void out()
	{
		JSObject dom = getDOMObject();
		if(dom != null)
		{
			// Tests m_classOver so the class is restored only when over() changed it.
			if(m_classOver != null)
				dom.setMember("className", m_classOut);

			if(m_imgButtonOver.length() > 0)
			{
				if(m_backend != null)
					dom.setMember("src", getFramework().getImageRef(m_imgButton, m_backend));
				else
					dom.setMember("src", getFramework().getImageRef(m_imgButton));
			}
		}
	}
}
