/*
 * Renders a one-row, three-cell table, with a left corner image, a middle cell and a right corner
 * image. The middle cell's id is the widget id plus "pane", and its content comes from
 * buildInnerInnerHtml, which is empty here. refresh rebuilds only that content and writes it into
 * the live middle cell. The images are made in the constructor and destroyed before the base
 * widget.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

import netscape.javascript.JSObject;

public class ApplicationFooter extends Widget
{
	private IWidget m_leftimage = null;
	private IWidget m_rightimage = null;

	public ApplicationFooter(IFrameworkChild child)
	{
		super(child);
		String str = "calendar/rounding-lowerbar_left.gif";
		m_leftimage = WidgetFactory.createImageInstance(this,getFramework().getImageRef(str));
		str = "calendar/rounding-lowerbar_right.gif";
		m_rightimage = WidgetFactory.createImageInstance(this,getFramework().getImageRef(str));
		// Set before build so the class is written into the TABLE start tag.
		setClassNamePriorToBuild("sestitlebottom");
	}

	public String getTag()
	{
		return "TABLE";
	}

	public void destroy()
	{
		m_leftimage.destroy();
		m_rightimage.destroy();
		super.destroy();
	}

	/**
	 * Empty by default, so the middle cell stays blank unless a subclass overrides this; both
	 * buildInnerHtml and refresh use it.
	 */
	protected void buildInnerInnerHtml(StringBuffer buf)
	{
	}

	public void buildInnerHtml(StringBuffer buf)
	{
		buf.append("<TR>");
		buf.append("<TD HEIGHT=18 valign=bottom>");
		m_leftimage.build(buf);
		buf.append("</TD>");
		buf.append("<TD id='");
		buf.append(getId());
		buf.append("pane' width=100%>");
		buildInnerInnerHtml(buf);
		buf.append("</TD>");
		buf.append("<TD HEIGHT=18 valign=bottom>");
		m_rightimage.build(buf);
		buf.append("</td>");
		buf.append("</TR>\n");
	}

	public void refresh()
	{
		StringBuffer buffer = new StringBuffer();
		buildInnerInnerHtml(buffer);
		// For a widget id X this looks up "Xpane", the id written in buildInnerHtml; if no such
		// element is found, the content is not written.
		JSObject element = (JSObject)getFramework().getDocument().call("getElementById",new String[]{getId()+"pane"});
		if(element!=null)
			element.setMember("innerHTML", buffer.toString());
	}

	protected void buildStyle(StringBuffer buffer)
	{
		buffer.append(" style='visibility:visible;'");
		buffer.append(" cellspacing=0 cellpadding=0 border=0");
	}

}
