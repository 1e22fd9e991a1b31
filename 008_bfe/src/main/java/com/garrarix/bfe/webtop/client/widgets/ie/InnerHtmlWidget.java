package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import netscape.javascript.JSObject;

/**
 * DIV whose content is either a fixed HTML string or the HTML built from an inner widget. The
 * inner widget wins when both are set.
 */
public class InnerHtmlWidget extends Widget
{
	private String  m_innerHtml;
	private IWidget m_innerWidget;
	/**
	 * @param newInnerHtml java.lang.String
	 */
	public void setInnerHtml(String newInnerHtml)
	{
		// While an inner widget is set, this string is not what getInnerHtml returns.
		m_innerHtml = newInnerHtml;

		// Skipped for InternetWidget, whose getDOMObject returns a frame or window rather than
		// this element.
		if(!(this instanceof InternetWidget))
		{
			JSObject dom = getDOMObject();
			if(dom != null)
			{
				dom.setMember("innerHTML", m_innerHtml);
			}
		}
	}
	/**
	 * @return java.lang.String
	 */
	public String getInnerHtml()
	{
		if(m_innerWidget != null)
		{
			StringBuffer buffer = new StringBuffer();
			// The inner widget is built again on every call.
			m_innerWidget.build(buffer);
			return buffer.toString();
		}
		else
			return m_innerHtml;
	}
	/**
	 * Creates a new InnerHtmlWidget with innerHtml.
	 * @param innerHtml The html string that is part of this widget
	 */
	public InnerHtmlWidget(IFrameworkChild parent, String innerHtml)
	{
		this(parent);
		m_innerHtml = innerHtml;
	}
	/**
	 * Creates a new InnerHtmlWidget with an inner widget.
	 * @param innerWidget The widget whose html is part of this widget
	 */
	public InnerHtmlWidget(IFrameworkChild parent, IWidget innerWidget)
	{
		this(parent);
		m_innerWidget = innerWidget;
	}
	/**
	 * Creates a new InnerHtmlWidget.
	 * Inner html has to be set calling setInnerHtml.
	 */
	public InnerHtmlWidget(IFrameworkChild parent)
	{
		super(parent);
	}
	public String getTag()
	{
		return "DIV";
	}
	/**
	 * Overrides Widget.destroy.
	 * <br>Destroys the inner widget (if any), then calls Widget.destroy.
	 */
	public void destroy()
	{
		// The inner widget is owned by this widget and is destroyed before it.
		if(m_innerWidget != null)
			m_innerWidget.destroy();

		super.destroy();
	}
	/**
	 * Sets the inner widget whose html is used as inner html.
	 * @param innerWidget com.garrarix.bfe.webtop.client.widgets.IWidget
	 */
	public void setInnerWidget(IWidget innerWidget)
	{
		m_innerWidget = innerWidget;
	}
	public void buildInnerHtml(StringBuffer htmlBuf)
	{
		String innerHtml = getInnerHtml();
		if(innerHtml != null)
			htmlBuf.append(innerHtml);
	}
	/**
	 * overrides Widget.setWindow.
	 * @param window The javascript window object
	 */
	public void setWindow(JSObject window)
	{		
		super.setWindow(window);
		
		// propagate setWindow call to inner widget (if any)
		if(m_innerWidget != null)
			m_innerWidget.setWindow(window);
	}
}
