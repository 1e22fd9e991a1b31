/*
 * Holds an ordered Vector of child widgets inside a SPAN, builds them in that order as its inner
 * HTML and passes window changes down to them. addWidget sets this as the child's container, and
 * removeWidget destroys the child. The neighbour helpers return null at either end and for widgets
 * the list does not hold. destroy destroys this widget, then every child, then drops the list.
 * destroyContainerOnly leaves the children and the list as they are.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.eboks.util.SortUtil;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import netscape.javascript.JSObject;

public class ContainerWidget extends Widget implements IContainerWidget
{

	private Vector m_widgets;

	public ContainerWidget(IFrameworkChild child, int left, int top, int right,
			int bottom)
	{
		super(child);
		m_widgets = new Vector();
		// Widths are written as plain numbers, so (1, 0, 1, 0) gives border-left-width "1" and
		// border-top-width "0".
		setStylePriorToBuild(NameValuePair.create("border-style", "solid",
				"border-left-width", "" + left,
				"border-top-width", "" + top, "border-right-width", "" + right,
				"border-bottom-width", "" + bottom));
	}

	public String getTag()
	{
		return "SPAN";
	}

	public void sortWidgets(String method)
	{
		// Replaces the list with what SortUtil returns, so the next build follows the new order.
		m_widgets = SortUtil.sort(Locale.getDefault(), m_widgets, method, false);
	}

	public boolean isEmpty()
	{
		return m_widgets.isEmpty();
	}

	public void removeWidget(IWidget widget)
	{
		m_widgets.removeElement(widget);
		widget.destroy();
	}

	public boolean isFirstWidget(IWidget widget)
	{
		// Compares by identity; an empty list always gives false.
		return m_widgets.isEmpty() ? false : widget == m_widgets.firstElement();
	}

	public boolean isLastWidget(IWidget widget)
	{
		return m_widgets.isEmpty() ? false : widget == m_widgets.lastElement();
	}

	public boolean isOnlyWidget()
	{
		return m_widgets.size() == 1;
	}

	public IWidget getFirstWidget()
	{
		return m_widgets.isEmpty() ? null : (IWidget) m_widgets.firstElement();
	}

	public IWidget getLastWidget()
	{
		return m_widgets.isEmpty() ? null : (IWidget) m_widgets.lastElement();
	}

	public IWidget getPreviousWidget(IWidget widget)
	{
		int i = m_widgets.indexOf(widget);
		// For the first widget, i is 0, so i - 1 is -1 and the result is null.
		if (i == -1 || i - 1 < 0)
			return null;
		else
			return (IWidget) m_widgets.elementAt(i - 1);
	}

	public IWidget getNextWidget(IWidget widget)
	{
		int i = m_widgets.indexOf(widget);
		if (i == -1 || i + 1 >= m_widgets.size())
			return null;
		else
			return (IWidget) m_widgets.elementAt(i + 1);
	}

	public void destroy()
	{
		super.destroy();
		for (Enumeration e = getWidgets(); e.hasMoreElements();)
		{
			Widget w = (Widget) e.nextElement();
			w.destroy();
		}

		m_widgets.removeAllElements();
		// After this, any call that uses the list throws NullPointerException.
		m_widgets = null;
	}

	public void destroyContainerOnly()
	{
		// Children are neither destroyed nor removed, and the list stays in place.
		super.destroy();
	}

	public ContainerWidget(IFrameworkChild child)
	{
		super(child);
		m_widgets = new Vector();
	}

	public void buildInnerHtml(StringBuffer buf)
	{
		for (Enumeration e = m_widgets.elements(); e.hasMoreElements();)
			((IWidget) e.nextElement()).build(buf);

	}

	public Enumeration getWidgets()
	{
		return m_widgets.elements();
	}

	public void addWidget(IWidget widget)
	{
		m_widgets.addElement(widget);
		widget.setContainerWidget(this);
	}

	public void removeAllWidgets()
	{
		// Removes from the front until the list is empty, destroying each widget.
		while (m_widgets.size() > 0)
			removeWidget((IWidget) m_widgets.firstElement());
	}

	public void setWindow(JSObject newWindow)
	{
		super.setWindow(newWindow);
		Enumeration e = m_widgets.elements();
		while (e.hasMoreElements())
		{
			((IWidget)e.nextElement()).setWindow(newWindow);
		}
	}
}
