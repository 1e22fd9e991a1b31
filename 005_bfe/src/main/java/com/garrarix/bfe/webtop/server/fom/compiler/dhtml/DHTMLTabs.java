/*
 * A tabs widget that holds its Tab pages in insertion order. Each Tab is a DHTMLPage with its own
 * root group and label. addAllWidgetsTo adds the tabs widget first and then each tab's root group,
 * so the widget set receives the whole tree.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

public class DHTMLTabs extends DHTMLBaseWidget
{
	private final Vector m_tabs = new Vector();

	public  void
	accept( IDHTMLWidgetVisitor visitor )
		throws DHTMLException
	{
		visitor.visitTabs( this );
	}

	public  static  Tab
	createTab()
	{
		return new Tab();
	}

	public  static  Tab
	createTab( String label )
	{
		return new Tab( label );
	}

	public  String
	getLabel()
	{
		// The tabs widget itself has no label; labels are held by each Tab.
		return null;
	}

	public void addAllWidgetsTo( DHTMLWidgetSet widgetSet )
	{
		widgetSet.add( this );
		// Every tab must have a root group before this call.
		for ( Enumeration e = getTabs().elements(); e.hasMoreElements(); )
			((Tab)e.nextElement()).getRootGroup().addAllWidgetsTo( widgetSet );
	}

	public  Vector
	getTabs()
	{
		// Returns the internal Vector itself, so changes made by callers change these tabs.
		return m_tabs;
	}

	public void addTab( Tab tab )
	{
		m_tabs.addElement( tab );
	}

	public  static  class   Tab extends DHTMLPage
	{
		private DHTMLGroup    m_rootGroup;
		private String        m_label;

		/**
		 * The constructors are package-private, so code outside the package creates tabs through
		 * createTab.
		 */
		Tab() {}

		Tab( String label )
		{
			setLabel( label );
		}

		public void setRootGroup(DHTMLGroup rootGroup)
		{
			m_rootGroup = rootGroup;
		}

		public DHTMLGroup getRootGroup()
		{
			return m_rootGroup;
		}

		public void setLabel(String label)
		{
			m_label = label;
		}

		public String getLabel()
		{
			return m_label;
		}
	}
}
