package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import netscape.javascript.JSObject;

/**
 * Widget whose content is given as inner HTML or as an inner widget.
 */

public class InnerHtmlWidget extends com.garrarix.bfe.webtop.client.widgets.ie.Widget
{
	private String m_innerHtml;
	private IWidget m_innerWidget;
	

	public InnerHtmlWidget(IFrameworkChild parent, String id)
	{
		super(parent, id);
	}

	public InnerHtmlWidget(IFrameworkChild parent, String id, String innerHtml)
	{
		this(parent, id);
		m_innerHtml = innerHtml;
	}

	/**
	 * This widget has no explicit id; content comes from the inner widget.
	 */
	public InnerHtmlWidget(IFrameworkChild parent, IWidget innerWidget)
	{
		this(parent);
		m_innerWidget = innerWidget;
	}

	public InnerHtmlWidget(IFrameworkChild parent)
	{
		super(parent);
	}

	/**
	 * @return the tag of this widget. It's value is DIV.
	 */
	public String getTag()
	{
		return cTAG;
	}
	
	public void destroy()
	{
		// The inner widget is destroyed before this widget's own cleanup.
		if (m_innerWidget != null)
			m_innerWidget.destroy();
		super.destroy();
	}

	public void setInnerHtml(String html)
	{
		m_innerHtml = html;
		// For an InternetWidget the DOM object is a frame window, so the HTML is only stored, not
		// written.
		if (! (this instanceof InternetWidget))
		{
			JSObject dom = (JSObject) getDOMObject();
			if (dom != null)
				dom.setMember( "innerHTML", m_innerHtml );
		}
	}
	
	public String getInnerHtml()
	{
		// An inner widget takes precedence over stored HTML and is rebuilt on every call. With
		// neither set, the result is null.
		if (m_innerWidget != null)
		{
			StringBuffer sb = new StringBuffer();
			m_innerWidget.build(sb);
			return sb.toString();
		}
		return m_innerHtml;
	}

	public void setInnerWidget(IWidget innerWidget)
	{
		m_innerWidget = innerWidget;
	}

	/**
	 * Appends the inner HTML of this widget.
	 * 
	 * @param html stringbuffer for HTML code to be added.
	 */
	public void buildInnerHtml(StringBuffer html)
	{
		String innerHtml = getInnerHtml();
		if (innerHtml != null)
			html.append(innerHtml);
	}

	public void setWindow(JSObject newWindow)
	{
		super.setWindow(newWindow);
		if (m_innerWidget != null)
			m_innerWidget.setWindow(newWindow);
	}

	private static final String cTAG = "DIV";
}
