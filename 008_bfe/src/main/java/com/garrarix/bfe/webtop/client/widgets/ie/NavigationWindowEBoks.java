package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.eboks.client.Backend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.util.JavaDialog;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Navigation window of the help desktop (eBOKS mode): the help contents tree of a
 * NavigationWindow, an index of keywords and a search through the help pages, each a view of
 * its own that the buttons on top switch between. The index and the search ask the
 * IndexAndSearchServlet of the eboks backend; a page chosen from their lists opens as a form.
 */
public class NavigationWindowEBoks extends Widget
{
	private static final int BUTTONS_HEIGHT = 25;

	NavigationWindow m_navigationWindow;
	Backend m_eboksBackend;
	private IndexWindow m_indexWindow;
	private SearchWindow m_searchWindow;
	private final Widget[] m_views;
	private final GridContainerWidget m_buttons;
	private int m_shownView = 0;
	/** Check boxes of the configure dialog, one per help content. */
	private CheckBox[] m_contentBoxes;

	public NavigationWindowEBoks(IFrameworkChild parent)
	{
		super(parent);
		setClassNamePriorToBuild("navigationFrame");
		m_eboksBackend = (Backend) getFramework().getBackend("eboks");
		m_navigationWindow = new NavigationWindow(this);
		m_indexWindow = new IndexWindow(this);
		m_searchWindow = new SearchWindow(this);
		m_views = new Widget[] {m_navigationWindow, m_indexWindow, m_searchWindow};

		m_buttons = new GridContainerWidget(this, 1, 3, 0, 2, 0);
		String[] labels = {"WT_NAVEBOKS.contents", "WT_NAVEBOKS.index", "WT_NAVEBOKS.search"};
		for (int i = 0; i < labels.length; i++)
		{
			Button button = new Button(this, getFramework().getResource(labels[i]));
			button.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "showView", new Object[] {new Integer(i)}));
			m_buttons.addWidgetAt(button, 0, i);
			m_views[i].display(i == 0 ? "block" : "none");
		}
	}

	public String getTag()
	{
		return "DIV";
	}

	public void buildInnerHtml(StringBuffer b)
	{
		m_buttons.build(b);
		for (int i = 0; i < m_views.length; i++)
			m_views[i].build(b);
	}

	public void resize(int width, int height)
	{
		super.resize(width, height);
		for (int i = 0; i < m_views.length; i++)
			m_views[i].resize(width, height - BUTTONS_HEIGHT);
	}

	/** Shows view 0 (contents), 1 (index) or 2 (search). */
	public void showView(Integer view)
	{
		m_shownView = view.intValue();
		for (int i = 0; i < m_views.length; i++)
			m_views[i].display(i == m_shownView ? "block" : "none");
	}

	public Tree getTree()
	{
		return m_navigationWindow.getTree();
	}

	public boolean isTreeVisible()
	{
		return m_shownView == 0;
	}

	public TreeNode showNavigationPath(String machine, String path)
	{
		showView(new Integer(0));
		return m_navigationWindow.showNavigationPath(machine, path);
	}

	/**
	 * A dialog with a check box per help content; the contents left unchecked are hidden from
	 * the tree, the index and the search, and remembered in the user context.
	 */
	public void configure()
	{
		GridContainerWidget grid = new GridContainerWidget(this, -1, 2, 0, 2, 0);
		m_contentBoxes = new CheckBox[m_eboksBackend.getNumberOfContents()];
		for (int i = 0; i < m_contentBoxes.length; i++)
		{
			m_contentBoxes[i] = new CheckBox(grid);
			m_contentBoxes[i].setValue(!m_navigationWindow.isDisabledEBoksGroup(m_eboksBackend.getContentId(i)));
			grid.addWidgetAt(m_contentBoxes[i], i, 0);
			grid.addWidgetAt(new Label(grid, m_eboksBackend.getContentDescription(i)), i, 1);
		}
		JavaDialog.show(grid, getFramework().getResource("WT_NAVP.configure"),
			new Command(this, this, "applyConfiguration"), new Command(this, this, "cancelConfiguration"));
	}

	public void applyConfiguration()
	{
		Vector hidden = new Vector();
		for (int i = 0; i < m_contentBoxes.length; i++)
			if (!m_contentBoxes[i].getValue())
				hidden.addElement(m_eboksBackend.getContentId(i));
		m_navigationWindow.disableEBoksGroups(hidden.elements(), true);
		m_contentBoxes = null;
	}

	public void cancelConfiguration()
	{
		m_contentBoxes = null;
	}

	/** Sends one request to the IndexAndSearchServlet and gives back the named answer. */
	String askServlet(String method, String[] names, String[] values, String answer)
	{
		Request request = new Request(getFramework().getCommLib(), "IndexAndSearchServlet", "eboks");
		request.setArg("method", method);
		for (int i = 0; i < names.length; i++)
			request.setArg(names[i], values[i]);
		Response response = request.send();
		return response == null ? null : response.getArg(answer);
	}

	/** The non-empty parts of text between the separators; none for null. */
	static Vector split(String text, String separator)
	{
		Vector parts = new Vector();
		for (int start = 0; text != null && start < text.length();)
		{
			int end = text.indexOf(separator, start);
			if (end == -1)
				end = text.length();
			if (end > start)
				parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		return parts;
	}

	/** Empties the list and fills it with the entries, each valued by its position. */
	static void fillList(List list, Vector entries)
	{
		while (list.getAllValueDescriptions().length > 0)
			list.removeOption(0);
		for (int i = 0; i < entries.size(); i++)
			list.addOption(i, (String) entries.elementAt(i));
	}

	/**
	 * The keyword index: the words starting with the text typed; choosing a word lists the pages
	 * holding it as a keyword in the search view.
	 */
	public static class IndexWindow extends GridContainerWidget
	{
		final NavigationWindowEBoks navigationWindowEBoks;
		final Edit m_edit;
		private final List m_words;
		private Vector m_wordTexts = new Vector();

		IndexWindow(NavigationWindowEBoks parent)
		{
			super(parent, false, 0, 2, 0);
			navigationWindowEBoks = parent;
			m_edit = new Edit(this);
			m_edit.setSizePriorToBuild(20);
			m_edit.enableEventPriorToBuild(Edit.EVENT_ONCHANGE, new Command(this, this, "startIndex"));
			addWidget(m_edit);
			Button button = new Button(this, getFramework().getResource("WT_NAVEBOKS.find"));
			button.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "startIndex"));
			addWidget(button);
			m_words = new List(this);
			m_words.setSizePriorToBuild(20);
			m_words.enableEventPriorToBuild(EVENT_ONDOUBLECLICK, new Command(this, this, "showWord"));
			addWidget(m_words);
		}

		/**
		 * Reads the search text and the shown backends when the thread runs, not when it is created.
		 */
		public void startIndex()
		{
			new Thread()
			{
				public void run()
				{
					index(m_edit.getValue(), navigationWindowEBoks.m_navigationWindow.getShownEboksBackendsCommaSeparated());
				}
			}.start();
		}

		synchronized void index(String text, String backends)
		{
			String words = navigationWindowEBoks.askServlet("getIndexList", new String[] {"indexCode", "content"},
				new String[] {text, backends}, "indexList");
			m_wordTexts = split(words, "|");
			fillList(m_words, m_wordTexts);
		}

		public void showWord()
		{
			int i = m_words.getSelectedValue();
			if (i >= 0)
				navigationWindowEBoks.m_searchWindow.showSearch((String) m_wordTexts.elementAt(i), false);
		}
	}

	/**
	 * The search: the pages matching the text typed, by keyword or through the full text, in all
	 * shown help contents or the one chosen; choosing a page opens it.
	 */
	public static class SearchWindow extends GridContainerWidget
	{
		final NavigationWindowEBoks navigationWindowEBoks;
		final Edit m_edit;
		final List m_backendsAndVersions;
		final CheckBox m_fullTextSearch;
		private final List m_pages;
		private Vector m_pageLinks = new Vector();

		SearchWindow(NavigationWindowEBoks parent)
		{
			super(parent, false, 0, 2, 0);
			navigationWindowEBoks = parent;
			m_backendsAndVersions = new List(this);
			m_backendsAndVersions.addOption(0, getFramework().getResource("WT_NAVEBOKS.allcontents"));
			for (int i = 0; i < parent.m_eboksBackend.getNumberOfContents(); i++)
				m_backendsAndVersions.addOption(i + 1, parent.m_eboksBackend.getContentDescription(i));
			addWidget(m_backendsAndVersions);
			m_edit = new Edit(this);
			m_edit.setSizePriorToBuild(20);
			addWidget(m_edit);
			m_fullTextSearch = new CheckBox(this);
			m_fullTextSearch.setValue(true);
			addWidget(m_fullTextSearch);
			addWidget(getFramework().getResource("WT_NAVEBOKS.fulltext"));
			Button button = new Button(this, getFramework().getResource("WT_NAVEBOKS.find"));
			button.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "startSearch"));
			addWidget(button);
			m_pages = new List(this);
			m_pages.setSizePriorToBuild(20);
			m_pages.enableEventPriorToBuild(EVENT_ONDOUBLECLICK, new Command(this, this, "openPage"));
			addWidget(m_pages);
		}

		public void startSearch()
		{
			new Thread()
			{
				public void run()
				{
					String backends = "";
					int i = m_backendsAndVersions.getSelectedValue();
					// Entry 0 means all shown backends; entry n maps to content id n - 1, so
					// entry 3 picks id 2.
					if (i > 0)
						backends = navigationWindowEBoks.m_eboksBackend.getContentId(i - 1);
					else
						backends = navigationWindowEBoks.m_navigationWindow.getShownEboksBackendsCommaSeparated();
					search(m_edit.getValue(), m_fullTextSearch.getValue(), backends);
				}
			}.start();
		}

		/** Shows the search view with the pages found for text. */
		void showSearch(String text, boolean fullText)
		{
			m_edit.setValue(text);
			m_fullTextSearch.setValue(fullText);
			navigationWindowEBoks.showView(new Integer(2));
			search(text, fullText, navigationWindowEBoks.m_navigationWindow.getShownEboksBackendsCommaSeparated());
		}

		/** Each hit comes as "title||page id", the hits separated by "<>". */
		void search(String text, boolean fullText, String backends)
		{
			String hits = navigationWindowEBoks.askServlet("getSearchList", new String[] {"searchCode", "fullText", "content"},
				new String[] {text, String.valueOf(fullText), backends}, "searchList");
			Vector links = new Vector();
			Vector titles = new Vector();
			for (Enumeration e = split(hits, "<>").elements(); e.hasMoreElements();)
			{
				String hit = (String) e.nextElement();
				int i = hit.indexOf("||");
				if (i != -1)
				{
					titles.addElement(hit.substring(0, i));
					links.addElement(hit.substring(i + 2));
				}
			}
			synchronized (this)
			{
				fillList(m_pages, titles);
				m_pageLinks = links;
			}
		}

		public synchronized void openPage()
		{
			int i = m_pages.getSelectedValue();
			if (i >= 0)
				navigationWindowEBoks.m_eboksBackend.startApplication((String) m_pageLinks.elementAt(i));
		}
	}
}
