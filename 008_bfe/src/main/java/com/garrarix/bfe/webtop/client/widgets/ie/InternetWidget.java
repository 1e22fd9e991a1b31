package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;
import com.ms.com.ComFailException;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * IFRAME widget. Its DOM object is the frame window, found by id in the window's frames and cached
 * once found.
 */
public class InternetWidget extends InnerHtmlWidget implements Skinable, IActiveWidget
{
	private Url          m_url;
	private JSObject     m_domObject; // the DOM object (frame) associated with this InternetWidget
	private InternetWidget m_parent;
	private Vector         m_children = new Vector();
	private boolean        m_frameRegistered = false;
	private Vector         m_styleSheets = new Vector(10);
	
	public void handleResize(){};

	/**
	 * Implementation for the Skinable interface
	 * @param newSkin type java.lang.String
	 */
	public void changeSkin(String newSkin)
	{		
		// A null DOM or missing members end in NullPointerException or ComFailException. Both are
		// caught, so the skin change stops silently for this frame.
		JSObject dom = getDOMObject();
		try
		{
			JSObject jsDoc = (JSObject)dom.getMember("document");
			String previousSkin = getFramework().getPreviousSkin();

			// handle images
			JSObject images = (JSObject)jsDoc.getMember("images");
			// Walks document.images by index until a member is missing or is not a JSObject.
			for(int i = 0;
					images.getMember(String.valueOf(i)) != null &&
					images.getMember(String.valueOf(i)) instanceof JSObject;
					i++)
			{
				JSObject image = (JSObject)images.getMember(String.valueOf(i));
				String  path = image.getMember("src").toString();
				if(path != null)
				{
					// Paths without "/oldSkin/" come back null and are left untouched.
					path = replaceSkin(path, previousSkin, newSkin);
					if(path != null)
					{
						image.setMember("src", path);
					}
				}
			}

			// handle style sheets
			JSObject styleSheets = (JSObject)jsDoc.getMember("styleSheets");
			// Sheets are matched by index, so registered sheets must sit at the same positions in
			// document.styleSheets. The stored path is updated so the next skin change starts from
			// it.
			if(m_styleSheets.size() > 0)
			{
				for(int i = 0; i < m_styleSheets.size(); i++)
				{
					JSObject styleSheet = (JSObject)styleSheets.getMember(String.valueOf(i));
					String   path = replaceSkin((String)m_styleSheets.elementAt(i),
														   previousSkin, newSkin);
					if(path != null)
					{
						styleSheet.setMember("href", path);
						m_styleSheets.setElementAt(path, i);
					}
				}
			}
			else
			{
				// With no registered sheets, every sheet whose href contains the previous skin is
				// rewritten.
				for(int i = 0;
						styleSheets.getMember(String.valueOf(i)) != null &&
						styleSheets.getMember(String.valueOf(i)) instanceof JSObject;
						i++)
				{
					JSObject styleSheet = (JSObject)styleSheets.getMember(String.valueOf(i));
					String   path = styleSheet.getMember("href").toString();
					if(path != null)
					{
						if(path.indexOf(previousSkin) > -1)
						{
							path = replaceSkin(path, previousSkin, newSkin);
							if(path != null)
							{
								styleSheet.setMember("href", path);
							}
						}
					}
				}
			}
		}
		catch(java.lang.NullPointerException e)
		{

		}
		catch(ComFailException e)
		{

		}
	}
	/**
	 * Implementation for IActiveWidget
	 * @return  com.garrarix.bfe.webtop.client.util.StateType
	 */
	public StateType getState()
	{
		return null;
	}
	/**
	 * Implementation for IActiveWidget
	 * @param state com.garrarix.bfe.webtop.client.util.StateType
	 */
	public void setState(StateType state)
	{

	}
	/**
	 * returns the JSObject representation of the HTML body
	 * @return netscape.javascript.JSObject
	 */
	public JSObject getBody()
	{
		return (JSObject)((JSObject)getWindow().getMember("document")).getMember("body");
	}
	/**
	 * Replaces the old skin in the specified path by the new skin.
	 * @param path type java.lang.String
	 * @return java.lang.String
	 */
	private String replaceSkin(String path, String oldSkin, String newSkin)
	{
		String sPath = "/" + oldSkin + "/";
		int idx = path.indexOf(sPath);

		if(idx >= 0)
		{
			// determine begin- and end-substrings
			String pathBegin = path.substring(0, idx + 1);
			String pathEnd = path.substring(idx + oldSkin.length() + 1);

			return pathBegin + newSkin + pathEnd;
		}
		else 
		{
			return null;
		}
	}
	/**
	 * InternetWidget
	 * @param parent type com.garrarix.bfe.webtop.client.IFrameworkChild
	 */
	public InternetWidget(IFrameworkChild parent)
	{
		this(parent, new Url("internetwidget.htm", true));
	}
	/**
	 * InternetWidget
	 * @param parent type com.garrarix.bfe.webtop.client.IFrameworkChild
	 * @param url type com.garrarix.bfe.webtop.client.util.Url
	 */
	public InternetWidget(IFrameworkChild parent, Url url)
	{
		super(parent);
		m_url = url;
		// Until the framework is activated, the frame shows empty.htm, and activate() later
		// navigates to m_url. The frame is named by the widget id, which getDOMObject uses to find
		// it.
		setOtherAttributesPriorToBuild(NameValuePair.create("src", 
		                               (getFramework().isActivated()) ? m_url.toString() : "empty.htm", 
		                                "name", getId(),
		                                "FRAMEBORDER", "0"));
		setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
	}

	public InternetWidget(IFrameworkChild parent, String id, Url url)
	{
		super(parent);
		// The id is a prefix, made unique by the widget's own id, as several forms may be open.
		changeId(id + getId());
		m_url = url;
		// The frame loads its URL only when the framework is activated. Its name equals the id so
		// getDOMObject can find it in window.frames.
		setOtherAttributesPriorToBuild(
			NameValuePair.create("src", 
								 getFramework().isActivated() ? m_url.toString() : "empty.htm",
								 "name", getId(),
								 "frameborder", "0",
								 "hidefocus", "true" ));
		
		setStylePriorToBuild(NameValuePair.create("width","100%","height","100%"));
	}
	/**
	 * Sets the parent and registers this widget as its child.
	 * @param parent type com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget
	 */
	public void setParent(InternetWidget parent)
	{
		m_parent = parent;
		// Children are loaded by the parent's load(), so the parent must be set before the parent
		// loads.
		m_parent.m_children.addElement(this);
	}
	public String getTag()
	{
		return "IFRAME";
	}
	/**
	 * Unregisters the frame (if registered) and destroys this widget.
	 */
	public void destroy()
	{
		// Only a frame that went through load() is unregistered.
		if(m_frameRegistered)
		{
			getFramework().unregisterFrame(getDOMObject());
		}
		super.destroy();
	}
	/**
	 * Implementation for getDOMObject.
	 * @return netscape.javascript.JSObject
	 */
	public JSObject getDOMObject()
	{
		return getDOMObject(getWindow());
	}
	public JSObject getDOMObject(JSObject window)
	{
		// Returns the cached frame. Until the frame is found, the given window itself is returned,
		// and nothing is cached.
		if(m_domObject != null)
			return m_domObject;

		JSObject frames = (JSObject)window.getMember("frames");
		if(frames.getMember(getId()) instanceof JSObject)
		{
			m_domObject = (JSObject)frames.getMember(getId());
			return m_domObject;
		}
		else
			return window;
	}
	/**
	 * loads the specified url
	 * @param url type com.garrarix.bfe.webtop.client.util.Url
	 */
	public void navigateTo(Url url)
	{
		m_url = url;
		JSObject dom = getDOMObject();
		if(dom != null)
		{
			JSObject location = (JSObject)dom.getMember("location");
			// location.replace loads the URL without adding a history entry.
			location.call("replace", new String[] { m_url.toString() });
		}
	}
	/**
	 * activate calls navigateTo
	 */
	public void activate(JSObject newWin)
	{
		navigateTo(m_url);
	}
	/**
	 * Registers this frame and loads the child frames registered so far.
	 */
	public void load()
	{
		// Flagged first so destroy() unregisters the frame.
		m_frameRegistered = true;
		JSObject dom = getDOMObject();
		// This frame becomes the window, so the children below look themselves up inside it.
		setWindow(dom);

		//register the frame with the framework
		getFramework().registerFrame(dom);

		// call load on my children registered so far
		Enumeration elemEnum = m_children.elements();
		while(elemEnum.hasMoreElements())
		{
			InternetWidget iw = (InternetWidget) elemEnum.nextElement();
			iw.setWindow(dom);
			iw.load();
		}
	}
	/**
	 * Builds and returns the link tag for a single style sheet.
	 * @return java.lang.String
	 */
	private static String buildStyleSheetRef(String styleSheet)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<LINK rel='stylesheet' type='text/css' href='");
		sb.append(styleSheet);
		sb.append("'>");
		return sb.toString();
	}
	/**
	 * Disconnects this InternetWidget from its DOM peer.
	 */
	private void preDestroy()
	{
		// Blanks the frame and drops the cached reference. Any failure is ignored so the cache is
		// cleared anyway.
		try
		{
			getDOMObject();
			m_domObject.setMember("src", "empty.htm");
		}
		catch(Throwable t)
		{
		}
		m_domObject = null;
	}
	public void loadInReverseOrder()
	{
		// Only a top-level widget starts loading; children are loaded by their parent.
		if(m_parent == null)
			load();
	}
	/**
	 * no-op for InternetWidget, since there is no end tag
	 * @param htmlBuf type java.lang.StringBuffer
	 */
	public void buildInnerHtml(StringBuffer htmlBuf)
	{
	}
	/**
	 * Returns html tags linking to all style sheets for this iframe.
	 * @return java.lang.String
	 */
	public String buildStyleLinks()
	{
		// Links are built in the order the sheets were added.
		String[] styleSheets = new String[m_styleSheets.size()];
		m_styleSheets.copyInto(styleSheets);
		return buildStyleLinks(styleSheets);
	}
	/**
	 * Builds and returns style sheet links as concatenated single string.
	 * @return java.lang.String
	 */
	public static String buildStyleLinks(String[] styleSheets)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < styleSheets.length; i++)
		{
			sb.append(buildStyleSheetRef(styleSheets[i]));
		}
		return sb.toString();
	}
	/**
	 * addFrameworkStyles
	 */
	public void addFrameworkStyles()
	{
		// Framework sheets are added only when none are registered yet, so repeated calls do not
		// duplicate them.
		if(m_styleSheets.size() == 0)
		{
			String[] refs = getFramework().getStyleSheets();
			for(int i = 0; i < refs.length; i++)
				addStyle(refs[i]);
		}
	}
	/**
	 * Forwards the click to the framework.
	 */
	public void handleClick()
	{
		getFramework().handleClick();
	}
	/**
	 * addStyle
	 * @param styleSheet type java.lang.String
	 */
	public void addStyle(String styleSheet)
	{
		m_styleSheets.addElement(getFramework().getStyleSheetRef(styleSheet));
	}
	/**
	 * addStyle
	 * @param styleSheet type java.lang.String
	 * @param media      type java.lang.String
	 */
	public void addStyle(String styleSheet, String media)
	{
		m_styleSheets.addElement(getFramework().getStyleSheetRef(styleSheet, media));
	}
}
