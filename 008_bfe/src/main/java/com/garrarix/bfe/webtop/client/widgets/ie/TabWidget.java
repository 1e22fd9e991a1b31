package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ITabWidget;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * The workbook of the desktop: a strip of tabs above the tab pages. A page holds one form, or a
 * stack of forms shown on top of each other of which only the top one is displayed; only the
 * selected page is displayed. The popup button of the strip lists every page.
 */
public class TabWidget extends GridContainerWidget implements ITabWidget
{
	private static final int TABSTRIP_HEIGHT = 22;

	private final TabStrip m_tabStrip;
	private final ContainerWidget m_pageArea;
	private final Vector m_tabPages = new Vector();
	private TabPage m_selectedPage = null;

	public TabWidget(IFrameworkChild parent, short border)
	{
		super(parent, false, 0, 0, border);
		m_tabStrip = (TabStrip) WidgetFactory.createTabStripInstance(this, this);
		addWidget(m_tabStrip);
		setRowStyle("style='height:" + TABSTRIP_HEIGHT + "px'");
		m_pageArea = new ContainerWidget(this);
		addWidget(m_pageArea);
		setRowStyle("style='height:100%'");
	}

	/**
	 * Writes a widget added after the build at the end of its container's element. Before the
	 * build there is no element, and the container's build writes the widget.
	 */
	static void insertHtml(Widget container, IWidget widget)
	{
		JSObject dom = container.getDOMObject();
		if (dom != null)
		{
			StringBuffer sb = new StringBuffer();
			widget.build(sb);
			dom.call("insertAdjacentHTML", new Object[] {"BeforeEnd", sb.toString()});
		}
	}

	static void removeHtml(IWidget widget)
	{
		JSObject dom = widget.getDOMObject();
		if (dom != null)
			dom.setMember("outerHTML", "");
		widget.clearDOMObject();
	}

	public void addTabPage(IWidget grid, String text, String iconActive, String iconInactive, IWidget panel)
	{
		TabPage page = createTabPage(text, false);
		page.m_iconActive = iconActive;
		page.m_iconInactive = iconInactive;
		page.addContent(grid);
		page.addContent(panel);
	}

	public void addTabPage(IWidget grid, String text, String toolTip, IWidget panel)
	{
		TabPage page = createTabPage(text, false);
		page.m_toolTip = toolTip;
		page.addContent(grid);
		page.addContent(panel);
	}

	private TabPage createTabPage(String text, boolean seethru)
	{
		TabPage page = (TabPage) WidgetFactory.createTabPageInstance(this, this, text, seethru);
		m_tabPages.addElement(page);
		m_tabStrip.addTab(page.m_tab);
		page.display("none");
		m_pageArea.addWidget(page);
		insertHtml(m_pageArea, page);
		return page;
	}

	void removeTabPage(TabPage page)
	{
		int index = m_tabPages.indexOf(page);
		m_tabPages.removeElement(page);
		m_tabStrip.removeTab(page.m_tab);
		removeHtml(page);
		m_pageArea.removeWidget(page);
		if (page.m_disabledPage != null)
			page.m_disabledPage.enable(true);
		if (m_selectedPage == page)
		{
			m_selectedPage = null;
			// The page that took its place, else the one before it, is selected.
			if (!m_tabPages.isEmpty())
				getTabPage(Math.min(index, m_tabPages.size() - 1)).select();
		}
	}

	/**
	 * Shows the selected page and hides all others.
	 */
	void showTabPage(TabPage page)
	{
		m_selectedPage = page;
		for (Enumeration e = m_tabPages.elements(); e.hasMoreElements();)
		{
			TabPage p = (TabPage) e.nextElement();
			p.display(p == page ? "block" : "none");
			p.m_tab.refresh();
		}
		IFormWidget top = page.getTopForm();
		if (top != null)
			top.resizeForm();
	}

	public void setSelectedTabPageIndex(int i)
	{
		getTabPage(i).select();
	}

	public ITabPage getSelectedTabPage()
	{
		return m_selectedPage;
	}

	public ITabPage getTabPage(int i)
	{
		return (TabPage) m_tabPages.elementAt(i);
	}

	int getTabPageCount()
	{
		return m_tabPages.size();
	}

	/**
	 * A new form goes to a new page, on top of the forms of the selected page (STACKED,
	 * STACKED_BORDER), in place of them (REPLACE), or in place of the forms of the page its own
	 * backend shows (REPLACE_FIRST, e.g. help pages).
	 */
	public void showForm(IFormWidget form)
	{
		short mode = form.getShowCurrent();
		TabPage page = null;
		if (mode == IFormWidget.REPLACE_FIRST)
		{
			for (Enumeration e = m_tabPages.elements(); e.hasMoreElements() && page == null;)
			{
				TabPage p = (TabPage) e.nextElement();
				if (p.getTopForm() != null && p.getTopForm().getBackend() == form.getBackend())
					page = p;
			}
		}
		else if (mode != IFormWidget.NEW_TABPAGE)
			page = m_selectedPage;

		if (page == null)
		{
			TabPage current = m_selectedPage;
			page = createTabPage(form.getTitleForTab(), false);
			page.pushForm(form);
			if (form.getDisableCurrent() && current != null)
			{
				current.disable(true);
				page.m_disabledPage = current;
			}
		}
		else if (mode == IFormWidget.STACKED || mode == IFormWidget.STACKED_BORDER)
		{
			form.setFormBelowThisForm(page.getTopForm());
			page.pushForm(form);
		}
		else
			page.replaceForm(form);
		form.select();
	}

	/**
	 * Puts formNew in the place of formOld, which is then closed.
	 */
	public void replaceForm(IFormWidget formNew, IFormWidget formOld)
	{
		TabPage page = (TabPage) formOld.getFormContainer();
		if (page == null || page.m_forms.indexOf(formOld) == -1)
		{
			showForm(formNew);
			return;
		}
		page.m_forms.setElementAt(formNew, page.m_forms.indexOf(formOld));
		page.addFormHtml(formNew);
		removeHtml(formOld);
		formOld.onBeforeClose();
		formNew.select();
	}

	public void showFormOnTopOfOtherForm(IFormWidget formNew, IFormWidget formBelow)
	{
		TabPage page = (TabPage) formBelow.getFormContainer();
		if (page == null)
		{
			showForm(formNew);
			return;
		}
		page.pushForm(formNew);
		formNew.select();
	}

	public void resize(int width, int height)
	{
		super.resize(width, height);
		m_pageArea.resize(width, height - TABSTRIP_HEIGHT);
		if (m_selectedPage != null && m_selectedPage.getTopForm() != null)
			m_selectedPage.getTopForm().resizeForm();
	}

	/**
	 * The row of tabs, one per page, after the button that pops up the list of all pages.
	 */
	public static class TabStrip extends ContainerWidget
	{
		private final TabWidget m_tabWidget;
		private final AccessKeyPopupButton m_popupButton;

		public TabStrip(TabWidget tabWidget, IFrameworkChild parent)
		{
			super(parent);
			m_tabWidget = tabWidget;
			setClassNamePriorToBuild("tabStrip");
			m_popupButton = new AccessKeyPopupButton(this, this, "tabs/tabs-popup.gif", "tabs/tabs-popup_mo.gif");
			m_popupButton.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "showPopup"));
			addWidget(m_popupButton);
		}

		void addTab(Widget tab)
		{
			addWidget(tab);
			insertHtml(this, tab);
		}

		void removeTab(Widget tab)
		{
			removeHtml(tab);
			removeWidget(tab);
		}

		/**
		 * A popup menu with the title of every page; choosing one selects that page.
		 */
		public void showPopup()
		{
			PopUpMenu menu = new PopUpMenu(this, 250, 18, 50, 50);
			for (int i = 0; i < m_tabWidget.getTabPageCount(); i++)
			{
				TabPage page = (TabPage) m_tabWidget.getTabPage(i);
				DynamicMenuItem item = new DynamicMenuItem(this, menu, page.m_text, "");
				item.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "selectTabPage", new Object[] {new Integer(i)}));
			}
			getFramework().showPopupMenu(menu, m_popupButton, 0, m_popupButton.getHeight());
		}

		public void hidePopup()
		{
			getFramework().hidePopupMenu();
		}

		public void selectTabPage(Integer index)
		{
			m_tabWidget.setSelectedTabPageIndex(index.intValue());
		}
	}

	/**
	 * A page of the workbook and the container of the forms it shows; the last form of the stack
	 * is the one displayed. Its tab in the strip shows icon, title and a close button.
	 */
	public static class TabPage extends Widget implements ITabPage
	{
		private final TabWidget m_tabWidget;
		private final Vector m_forms = new Vector();
		private final Tab m_tab;
		private String m_text;
		private String m_toolTip;
		private String m_iconActive;
		private String m_iconInactive;
		private boolean m_enabled = true;
		private boolean m_closeEnabled = true;
		/** The page this page disabled when it opened; enabled again when this page goes. */
		private TabPage m_disabledPage = null;

		public TabPage(TabWidget tabWidget, IFrameworkChild parent, String text, boolean seethru)
		{
			super(parent);
			m_tabWidget = tabWidget;
			m_text = text;
			setClassNamePriorToBuild(seethru ? "tabPageSeeThru" : "tabPage");
			m_tab = new Tab(this);
		}

		public String getTag()
		{
			return "DIV";
		}

		public void buildInnerHtml(StringBuffer sb)
		{
			for (Enumeration e = m_forms.elements(); e.hasMoreElements();)
				((IWidget) e.nextElement()).build(sb);
		}

		IFormWidget getTopForm()
		{
			Object top = m_forms.isEmpty() ? null : m_forms.lastElement();
			return top instanceof IFormWidget ? (IFormWidget) top : null;
		}

		void addContent(IWidget widget)
		{
			if (widget != null)
			{
				m_forms.addElement(widget);
				insertHtml(this, widget);
			}
		}

		/** Writes the form into the page and opens it; the forms below are hidden. */
		void addFormHtml(IFormWidget form)
		{
			for (Enumeration e = m_forms.elements(); e.hasMoreElements();)
			{
				Widget w = (Widget) e.nextElement();
				w.display(w == form ? "block" : "none");
			}
			form.setFormContainer(this);
			insertHtml(this, form);
			form.open();
			updateTitlesFromForm();
		}

		void pushForm(IFormWidget form)
		{
			m_forms.addElement(form);
			addFormHtml(form);
		}

		public void close(IFormWidget form)
		{
			if (!m_forms.removeElement(form))
				return;
			removeHtml(form);
			IFormWidget top = getTopForm();
			if (top == null)
				m_tabWidget.removeTabPage(this);
			else
			{
				((Widget) top).display("block");
				updateTitlesFromForm();
				if (isSelected())
					top.select();
			}
		}

		/** Closes the form shown, as the close button of the tab does. */
		public void close()
		{
			closeByUser();
		}

		/**
		 * All forms of the page make way for formNew; they are closed after it is shown.
		 */
		public void replaceForm(IFormWidget formNew)
		{
			Vector old = (Vector) m_forms.clone();
			m_forms.removeAllElements();
			for (Enumeration e = old.elements(); e.hasMoreElements();)
				removeHtml((IWidget) e.nextElement());
			pushForm(formNew);
			for (int i = old.size() - 1; i >= 0; i--)
				if (old.elementAt(i) instanceof IFormWidget)
					((IFormWidget) old.elementAt(i)).onBeforeClose();
		}

		public boolean select(IFormWidget form)
		{
			return m_forms.contains(form) && select();
		}

		public boolean select()
		{
			if (!m_enabled)
				return false;
			m_tabWidget.showTabPage(this);
			IFormWidget top = getTopForm();
			if (top != null)
				top.onSelect();
			return true;
		}

		public void updateTitlesFromForm()
		{
			IFormWidget top = getTopForm();
			if (top != null)
			{
				m_iconInactive = top.getTabIconInActiveTab();
				setTitle(top.getTitleForTab(), top.getTooltipForTab(), top.getTabIconActiveTab());
				enableClose(top.getEnableClose());
			}
		}

		public void closeByUser()
		{
			IFormWidget top = getTopForm();
			if (m_closeEnabled && m_enabled && top != null)
				top.onBeforeClose();
		}

		public void enableClose(boolean enable)
		{
			m_closeEnabled = enable;
			m_tab.refresh();
		}

		public boolean isEnabled()
		{
			return m_enabled;
		}

		public boolean isSelected()
		{
			return m_tabWidget.getSelectedTabPage() == this;
		}

		public void setTitle(String text, String toolTip, String icon)
		{
			m_text = text;
			m_toolTip = toolTip;
			m_iconActive = icon;
			m_tab.refresh();
		}

		/**
		 * The page can no longer be selected or closed; with disableCurrent its form is greyed
		 * too.
		 */
		public void disable(boolean disableCurrent)
		{
			m_enabled = false;
			IFormWidget top = getTopForm();
			if (disableCurrent && top != null && top.getDOMObject() != null)
				top.getDOMObject().setMember("disabled", Boolean.TRUE);
			m_tab.refresh();
		}

		public void enable(boolean enable)
		{
			if (!enable)
			{
				disable(false);
				return;
			}
			m_enabled = true;
			IFormWidget top = getTopForm();
			if (top != null && top.getDOMObject() != null)
				top.getDOMObject().setMember("disabled", Boolean.FALSE);
			m_tab.refresh();
		}
	}

	/**
	 * The tab of a page: icon, title and close button; a click selects the page.
	 */
	static class Tab extends Widget
	{
		private final TabPage m_page;
		private final ImageButton m_closeButton;

		Tab(TabPage page)
		{
			super(page);
			m_page = page;
			enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, page, "select"));
			m_closeButton = new ImageButton(this, "tabs/tabs-close.gif", "tabs/tabs-close_mo.gif");
			m_closeButton.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, page, "closeByUser"));
		}

		public String getTag()
		{
			return "SPAN";
		}

		public void buildClass(StringBuffer dest)
		{
			buildClass(dest, !m_page.m_enabled ? "tabDisabled" : m_page.isSelected() ? "tabActive" : "tabInactive");
		}

		public void buildInnerHtml(StringBuffer sb)
		{
			String icon = m_page.isSelected() || m_page.m_iconInactive == null ? m_page.m_iconActive : m_page.m_iconInactive;
			if (icon != null)
				sb.append("<IMG SRC='" + getFramework().getImageRef(icon) + "' BORDER=0 ALIGN=absmiddle> ");
			sb.append("<SPAN TITLE='" + (m_page.m_toolTip == null ? "" : m_page.m_toolTip.replace('\'', '"')) + "'>");
			sb.append(m_page.m_text == null ? "" : m_page.m_text);
			sb.append("</SPAN>");
			if (m_page.m_closeEnabled)
				m_closeButton.build(sb);
		}

		/** The class follows the page's state, so the whole tab is written again. */
		public void refresh()
		{
			JSObject dom = getDOMObject();
			if (dom != null)
			{
				StringBuffer sb = new StringBuffer();
				build(sb);
				dom.setMember("outerHTML", sb.toString());
				clearDOMObject();
			}
		}
	}
}
