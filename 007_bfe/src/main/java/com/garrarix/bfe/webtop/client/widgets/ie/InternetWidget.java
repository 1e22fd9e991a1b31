/*
 * IFRAME widget that shows a URL and can form a tree of nested frames. The src is the real URL
 * only if the framework is already activated; otherwise it starts as "empty.htm", and activate
 * later navigates to the stored URL. The frame's DOM window is looked up by id in the host
 * window's frames and cached. load registers the frame with the framework and passes its window
 * down to each child. The widget keeps its own list of style sheet references, used to build LINK
 * tags and rewritten when the skin changes.
 */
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

public class InternetWidget extends InnerHtmlWidget implements Skinable, IActiveWidget
{
	private Url m_url;
	private JSObject m_domObject;
	private InternetWidget m_parent;
	private Vector m_children = new Vector();
	private boolean m_frameRegistered = false;
	private Vector m_styleSheets = new Vector(10);
	
	public InternetWidget(IFrameworkChild parent)
	{
		this(parent, (String)null);
	}

	public InternetWidget(IFrameworkChild parent, String id)
	{
		this(parent, id, new Url("internetwidget.htm", true));
	}

	public InternetWidget(IFrameworkChild parent, Url url)
	{
		this(parent, null, url);
	}

	public InternetWidget(IFrameworkChild parent, String id, Url url)
	{
		super(parent, id);
		m_url = url;
		setOtherAttributesPriorToBuild(
			NameValuePair.create("src", 
								 getFramework().isActivated() ? m_url.toString() : "empty.htm",
								 "name", getId(),
								 "frameborder", "0",
								 "hidefocus", "true" ));
		
		setStylePriorToBuild(NameValuePair.create("width","100%","height","100%"));
	}

	public String getTag()
	{
		return "IFRAME";
	}
	
	public void setParent(InternetWidget parent)
	{
		m_parent = parent;
		// Also registers this frame as a child, so the parent's load cascades to it.
		m_parent.m_children.addElement(this);
	}
	
	public void handleResize()
	{
	}
	
	public void destroy()
	{
		// The flag is set only by load, so a frame that was never loaded is not unregistered.
		if (m_frameRegistered)
		    getFramework().unregisterFrame(getDOMObject());
		super.destroy();
	}
	
	public JSObject getDOMObject()
	{
		return getDOMObject(getWindow());		
	}

	public JSObject getDOMObject(JSObject foo)
	{
		// The frame is cached only once it is found. Until then, the passed window itself is
		// returned and not cached, so later calls look it up again.
		if (m_domObject != null)
			return m_domObject;
		JSObject frames = (JSObject)foo.getMember("frames");
		
		if (frames.getMember(getId()) instanceof JSObject)
		{
			m_domObject = (JSObject)frames.getMember(getId());
			return m_domObject;
		}
		return foo;
	}

	public void navigateTo(Url url)
	{
		m_url = url;
		JSObject dom = (JSObject) getDOMObject();
		if (dom != null)
		{
			JSObject loc = (JSObject)dom.getMember("location");
			// location.replace swaps out the current history entry instead of adding a new one.
			loc.call("replace", new String[]{m_url.toString()});
		}
	}
	
	public void activate(JSObject doc)
	{
		navigateTo(m_url);
	}
	
	public void load()
	{
		// Each child gets this frame's window before its own load, so its lookup searches this
		// frame's frames collection.
		m_frameRegistered = true;
		JSObject o = getDOMObject();
		setWindow(o);
		getFramework().registerFrame( o );
		Enumeration e = m_children.elements();
		while (e.hasMoreElements())
		{
			InternetWidget child = (InternetWidget)e.nextElement();
			child.setWindow( o );
			child.load();
		}
	}
	
	private static String buildStyleSheetRef(String s)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<LINK rel='stylesheet' type='text/css' href='");
		sb.append(s);
		sb.append("'>");
		return sb.toString();
	}

	public void loadInReverseOrder()
	{
		// Only a root frame starts loading; children are loaded through the parent's load cascade.
		if (m_parent == null)
			load();
	}
	
	/**
	 * Left empty because an IFRAME's content comes from its src, not from inner HTML.
	 */
	public void buildInnerHtml(StringBuffer html)
	{
		
	}
												  		
	public String buildStyleLinks()
	{
		String[] styleSheets = new String[m_styleSheets.size()];
		m_styleSheets.copyInto( styleSheets );
		return buildStyleLinks( styleSheets );
	}
												  		
	public static String buildStyleLinks(String[] styleSheets)
	{		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < styleSheets.length; i++)
			sb.append(buildStyleSheetRef(styleSheets[i]));

		return sb.toString();
	}
	
	public void addFrameworkStyles()
	{
		// Runs only while the list is empty, so repeated calls do not add the framework sheets
		// twice.
		if (m_styleSheets.size() == 0)
		{
			String[] styleSheets = getFramework().getStyleSheets();
			for (int i = 0; i < styleSheets.length; i++)
				addStyle(styleSheets[i]);
		}
	}
												  		
	public void handleClick()
	{   
		getFramework().handleClick();
	}

	public void addStyle(String s)
	{	
		m_styleSheets.addElement(getFramework().getStyleSheetRef(s));
	}

	public void addStyle(String s, String media)
	{	
		m_styleSheets.addElement(getFramework().getStyleSheetRef(s, media));
	}
	
	public void changeSkin(String skin)
	{   		
		JSObject dom = getDOMObject();
		try
		{
			JSObject doc = (JSObject) dom.getMember("document");
			String previousSkin = getFramework().getPreviousSkin();
			JSObject imgs = (JSObject) doc.getMember("images");
			// Walks document.images by index "0", "1", and so on, stopping at the first entry that
			// is not a JS object.
			for (int i=0; (imgs.getMember(String.valueOf(i))!=null)&&(imgs.getMember(String.valueOf(i)) instanceof JSObject); i++)
			{
				JSObject img = (JSObject) imgs.getMember(String.valueOf(i));
				String s = img.getMember("src").toString();
				if (s!=null)
				{
					s = replaceSkin(s, previousSkin, skin);
					if (s!=null)
						img.setMember("src",s);
				}
			}
			
			JSObject style = (JSObject) doc.getMember("styleSheets");
			// If the widget has its own list, sheet i in the document is assumed to match entry i.
			// The rewritten href is stored back into the list too, so the next skin change starts
			// from it.
			if (m_styleSheets.size() > 0)
			{
				for (int i = 0; i < m_styleSheets.size(); ++i)
				{
					JSObject sheet = (JSObject) style.getMember(String.valueOf(i));
					String s = (String)m_styleSheets.elementAt(i);
					s = replaceSkin(s, previousSkin, skin);
					if (s!=null)
					{
						sheet.setMember("href",s);
						m_styleSheets.setElementAt(s, i);
					}
				}
			}
			else
			{
				for (int i=0; (style.getMember(String.valueOf(i))!=null)&&(style.getMember(String.valueOf(i)) instanceof JSObject); i++)
				{
					JSObject sheet = (JSObject) style.getMember(String.valueOf(i));
					String s = sheet.getMember("href").toString();
					// With no own list, only sheets whose href contains the previous skin name are
					// rewritten.
					if ((s != null) && (s.indexOf(previousSkin) > -1))
					{
						s = replaceSkin(s, previousSkin, skin);
						if (s!=null)
							sheet.setMember("href",s);				
					}
				}
			}
		}
		catch (NullPointerException npe)
		{
			// Ignore
		} catch( ComFailException ce ) 
		{
			// Ignore
		}
	}

	public StateType getState()
	{
		return null;
	}

	public void setState( StateType state )
	{
		// Nothing
	}

	public JSObject getBody()
	{
	    JSObject document = (JSObject)getWindow().getMember("document");
		return (JSObject)document.getMember("body");
	}
	
	private String replaceSkin(String input, String oldSkin, String newSkin)
	{
		// Example: "css/blue/main.css" with "blue" changed to "red". The index is 3, the start
		// part is "css/", and the end part is substring(8), which is "/main.css". The result is
		// "css/red/main.css". With no match the function returns null, which callers treat as
		// "leave unchanged".
		int index = input.indexOf("/" + oldSkin + "/");
		if (index >= 0)
		{
			String startpart = input.substring(0, index + 1);
			String endpart = input.substring(index + oldSkin.length() + 1);
			startpart = startpart + newSkin;
			startpart += endpart;
			return startpart;
		}
		else
			return null; 
	}
}
