/*
 * IMG widget used as a button, whose src is the framework's image reference for m_imgButton,
 * resolved through m_backend when one is set. Optional hover behaviour either swaps the src to a
 * second image or swaps CSS class names, and the constructors wire it to commands that call over
 * and out on events 4 and 5. Activation is routed through event 10, which filter accepts only for
 * a mouse event with button 0 or 1 and no key code, or for Enter or Space. changeSkin, setBackend,
 * over and out all compute the src the same way.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import netscape.javascript.JSObject;

/**
 * ImageButton defines a widget showing an image as a button.
 */
public class ImageButton extends Widget implements Skinable
{

	private String m_imgButton = "";
	private String m_imgButtonOver = "";
	private String m_classOver = null;
	private String m_classOut = null;
	private String m_backend = null;

	public void enableEventPriorToBuild(short event, Command action)
	{
		// Event 1 is registered as event 10, so it passes through the check in filter.
		if (event == 1)
			super.enableEventPriorToBuild((short) 10, action);
		else
			super.enableEventPriorToBuild(event, action);
	}

	protected boolean filter(short event)
	{
		if (event == 10)
		{
			try
			{
				JSObject eventObject = (JSObject) getWindow().getMember("event");
				int keyCode = BrowserVersion.getMember(eventObject,"keyCode");
				int button = BrowserVersion.getMember(eventObject,"button");

				// keyCode 0 with button 0 or 1 counts as a click, and 13 and 32 are the Enter and
				// Space key codes. If reading window.event fails, the event is let through.
				return ((keyCode == 0) && ((button == 0) || (button == 1))) || (keyCode == 13) || (keyCode == 32);

			}
			catch (Throwable t)
			{
				return true;
			}

		}
		return true;
	}

	public void over()
	{        
		JSObject dom = (JSObject) getDOMObject();
		if (dom != null)
		{
			if (m_classOver != null) 
				dom.setMember("className", m_classOver);
			// An empty hover image means no src swap, so only the class changes.
			if (m_imgButtonOver.length() > 0) 
			{
				if (m_backend!=null)
				{
					dom.setMember("src", getFramework().getImageRef(m_imgButtonOver,m_backend));
				}
				else
				{
					dom.setMember("src", getFramework().getImageRef(m_imgButtonOver));
				}
			}
		}
	}

	public void changeSkin(String skin)
	{
		if (m_backend!=null)
		{
			// Updates both the pre-build attributes and, if the element is rendered, the live src,
			// so the new reference holds before and after build.
			setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton,m_backend), 
																"BORDER", "0", "tabIndex", "0"));
			JSObject dom = (JSObject) getDOMObject();
			if (dom != null)
				dom.setMember("src", getFramework().getImageRef(m_imgButton,m_backend));
		}
		else
		{
			setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton), 
																"BORDER", "0", "tabIndex", "0"));
			JSObject dom = (JSObject) getDOMObject();
			if (dom != null)
				dom.setMember("src", getFramework().getImageRef(m_imgButton));
		}
	}
	
	public ImageButton(IFrameworkChild parent, String imgButton)
	{
		super(parent);
		// A null image becomes "", so later length and equality checks on image names never see
		// null.
		m_imgButton = (imgButton != null ? imgButton : "");
		// tabIndex 0 lets the image take keyboard focus, so it can receive the Enter and Space
		// keys accepted in filter.
		setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton), 
															"BORDER", "0", "tabIndex", "0"));
		setEventsActivatingActionEventPriorToBuild(new short[] { 1, 8 });
		setStylePriorToBuild( NameValuePair.create("cursor","hand") );
	}

	public ImageButton(IFrameworkChild parent, String imgButton, String imgOver)
	{
		this(parent, imgButton);
		setImageOver((imgOver != null ? imgOver : ""));
		// Hover handlers are registered only when a hover image was given.
		if (!m_imgButtonOver.equals(""))
		{
			enableEventPriorToBuild((short) 4, new Command(this, this, "over"));
			enableEventPriorToBuild((short) 5, new Command(this, this, "out"));
		}
	}

	public ImageButton(IFrameworkChild parent, String imgButton, String class1, String class2)
	{
		this(parent, imgButton);
		m_classOut = class1;
		m_classOver = class2;
		setClassNamePriorToBuild(m_classOut);
		// class1 is the resting class applied now, and hover handlers are added only when an over
		// class (class2) exists.
		if (m_classOver != null)
		{
			enableEventPriorToBuild((short) 4, new Command(this, this, "over"));
			enableEventPriorToBuild((short) 5, new Command(this, this, "out"));
		}
	}

	/**
	 * Get the HTML tag for this widget.
	 * 
	 * @return HTML tag of this widget: IMG
	 */
	public String getTag()
	{
		return cTAG;
	}
	
	public void setBackend(String backend)
	{
		m_backend = backend;
		// A null backend leaves the attributes as they were, and the live element is not touched
		// here in either case.
		if (backend!=null)
		{
			setOtherAttributesPriorToBuild(NameValuePair.create("src", getFramework().getImageRef(m_imgButton,m_backend),
															    "BORDER", "0", "tabIndex", "0"));
		}
	}	

	protected void setImageOver(String imgOver)
	{
		m_imgButtonOver = imgOver;
	}

	/**
	 * No inner content is written, which matches hasEndTag returning false for the single IMG tag.
	 */
	public void buildInnerHtml(StringBuffer html)
	{		
	}

	public void out()
	{        
            JSObject dom = (JSObject) getDOMObject();
            if (dom != null)
            {
                // The resting class is restored only when an over class exists, mirroring the
                // check in over.
                if (m_classOver != null) 
                    dom.setMember("className", m_classOut);
                if  (m_imgButtonOver.length() > 0) 
				{
					if (m_backend!=null)
						dom.setMember("src", getFramework().getImageRef(m_imgButton,m_backend));
					else
						dom.setMember("src", getFramework().getImageRef(m_imgButton));
                }
            }
        
	}
	
	public void accessKeyPressed()
	{
		// Sends event 10, the code that click activation is mapped to, so the same filter and
		// action apply.
		handleEvent( (short) 10 );
	}
	
	public boolean hasEndTag()
	{
		return false;
	}

	private static final String cTAG = "IMG";
}
