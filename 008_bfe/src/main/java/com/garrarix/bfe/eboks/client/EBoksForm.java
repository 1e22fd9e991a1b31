package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;

import netscape.javascript.JSObject;

/**
 * Panel of the EBoks-Viewer.<br>
 *
 * <p>
 *
 * During instantiation it retrieves the desired html-page from the 
 * HtmlServlet on the server and shows it below a toolbar.
 *
 * <p>
 *
 * Beans-compliant class.
 */
public class EBoksForm extends AbstractFormWidget
{
	private EBoksButtons m_buttons;
	private InternetWidget m_widget;
	private String m_titleForHeader;
	private String m_pageHtml;
	private String m_formCode;
	private String m_version;
	private String m_fromBackend;
	private String m_content;
	private Backend m_eboksBackend;
	private String m_anchor = "";
	private int m_scrollPosition = -1;
	
	
	public boolean getEnableClose() 
	{ 
		return false; 
	}


	/**
	 * The page widget is loaded before the form opens; update runs last.
	 */
	public void open()
	{
		m_widget.load();
		super.open();
		update();
	}
	

	public boolean getDisableCurrent() 
	{ 
		return false; 
	}


	public void changeButtonsState()
	{
		m_buttons.changeState();
		return;
	}



	public void setTreePath(String treePath)
	{
		m_treePath = treePath;
		// Without a given tree path, one is derived from the originating backend. Buttons are
		// refreshed because sync depends on the tree path.
		if (m_treePath == null && m_fromBackend != null)
		{
			m_treePath = getFramework().getBackend(m_fromBackend).translateNavigationPathFromNode(m_formCode);
			if (m_treePath != null)
				changeButtonsState();
		}
	}


	/**
	 * Constructs a form for a page of the eboks backend.
	 */
	public EBoksForm(IFrameworkChild parent, AbstractBackend backend, String formCode, String version, int opMode)
	{
		// Defaults the originating backend to "eboks".
		this(parent, backend, formCode, version, opMode, "eboks");
	}
	
	
	/**
	 * For non-eboks backends, the version and backend must be mentioned in the formCode, for eboks not
	 */
	public EBoksForm(IFrameworkChild parent, AbstractBackend backend, String formCode, String version, int opMode, String fromBackend)
 	{
		super(parent, backend, formCode, opMode);

		m_eboksBackend = (Backend)backend;
		m_formCode = formCode;

		m_fromBackend = fromBackend;

		// With no version, it is taken from formCode when formCode carries one; otherwise
		// m_version stays null.
		if (version == null)
		{
			if (GeneralUtil.containsBackendAndVersion(formCode))
				m_version = GeneralUtil.getIncludedVersion(formCode);			
		}
		else
		{
			m_version = version;
			// For eboks pages with an explicit version, the backend and version are folded into
			// the form code.
			if (m_fromBackend.equals("eboks"))
				if (!GeneralUtil.containsBackendAndVersion(formCode))
				{
					String backend1 = GeneralUtil.getBackendViaID(m_formCode);
					m_formCode = GeneralUtil.includeBackendAndVersion(m_formCode, backend1, m_version);
				}
		}

		// split off the anchor after the last '#' ('^' counts as '#')
		m_formCode = m_formCode.replace('^', '#');
		// Only the last '#' splits, e.g. "page^sec" gives form code "page" and anchor "sec".
		// Backend and version found on the anchor move to the form code.
		int firstIndex = m_formCode.lastIndexOf('#');
		if (firstIndex != -1)
		{
			m_anchor = m_formCode.substring(firstIndex + 1, m_formCode.length());
			m_formCode = m_formCode.substring(0, firstIndex);
			if (GeneralUtil.containsBackendAndVersion(m_anchor))
			{
				m_formCode = GeneralUtil.includeBackendAndVersion(m_formCode, m_anchor);
				m_anchor = GeneralUtil.excludeBackendAndVersion(m_anchor);
			}
		}

		if (m_fromBackend.equals("eboks"))
		{
			// m_content is the backend named in the form code for eboks pages, else the
			// originating backend. getTitleForTab uses it.
			m_content = GeneralUtil.getBackendViaID(m_formCode);
		}
		else
		{
			m_content = m_fromBackend;
		}

		// add internet widget containing html page to reflect data of the item selected in the navigation pane // 
		m_widget = new InternetWidget(this, new Url(getFramework().getWebtopRelativeBase() + "eboks/eboks.htm", true));
		
		m_widget.addStyle("apps.css");
		m_widget.addStyle("helpfiles.css");

		// add widget containing button for history, forward, etc. at top of dialog-pane
		m_buttons = new EBoksButtons(this, this);
		m_buttons.setParent(this);
		addWidget(m_buttons);
		setRowStyle("height=20px");

		// This must follow the creation of m_widget, whose style links are prepended. It fetches
		// with the caller's version argument, not m_version.
		m_pageHtml = getHelpHtml(m_formCode, version, m_fromBackend);

		// try to get the title from the html page
		if (m_pageHtml == null) // error
			m_titleForHeader = m_formCode;
		else
		{
			// The tags are case-sensitive; 7 is the length of "<title>". A missing tag falls back
			// to the form code as title.
			int firstIndex1 = m_pageHtml.indexOf("<title>");
			int lastIndex = m_pageHtml.indexOf("</title>");
	
			if (firstIndex1 == -1 || lastIndex == -1)
				m_titleForHeader = m_formCode; // error
			else
				m_titleForHeader = m_pageHtml.substring(firstIndex1 + 7, lastIndex);


			// extract version out document
			firstIndex1 = m_pageHtml.indexOf("<VERSION>");
			lastIndex = m_pageHtml.indexOf("</VERSION>");
			// Stays "?" unless both VERSION and LC tags are present.
			String languageCode = "?";
	
			if (firstIndex1 != -1 && lastIndex != -1) 
			{
				String coma_version = m_pageHtml.substring(firstIndex1 + 9, lastIndex); // 9 = length of <VERSION>

				// The version inside the page wins, and the form code is rebuilt to carry it.
				if (!coma_version.equals(m_version))
				{
					String backend1 = GeneralUtil.getBackendViaID(m_formCode);
					m_formCode = GeneralUtil.excludeBackendAndVersion(m_formCode);
					m_formCode = GeneralUtil.includeBackendAndVersion(m_formCode, backend1, coma_version);  // change version to the one in the page
					m_version = coma_version;
				}

				firstIndex1 = m_pageHtml.indexOf("<LC>");
				lastIndex = m_pageHtml.indexOf("</LC>");
				if (firstIndex1 != -1 && lastIndex != -1) 
				{
					languageCode = m_pageHtml.substring(firstIndex1 + 4, lastIndex); // 4 = length of <LC>
				}
			}			

			// Booklets get no feedback link. The test uses the constructor argument, not the
			// adjusted form code.
			if (!formCode.startsWith("booklet:"))
			{
				// add link for feedback
				AbstractBackend backend1 = getFramework().getBackend(m_fromBackend);
				if (backend1 != null && backend1.addHelpFeedback())
				{
					String feedback = "";

					// The mail subject names the form code without backend and version, with
					// spaces encoded as %20.
					String formCode1 = m_formCode;
					if (GeneralUtil.containsBackendAndVersion(formCode1))
						formCode1 = GeneralUtil.excludeBackendAndVersion(formCode1);

					feedback = "<BR><IMG SRC='" + getFramework().getWebtopRelativeBase() + 
							   "images/mail.gif'><A CLASS='FeedbackLink' " + 
							   "HREF='mailto:feedback@help.example?subject=Feedback%20on%20" + formCode1 + 
							   ",%20" + m_version + ",%20" + languageCode + "'>" + 
							   getFramework().getResource("WT_EBOKS.sendFeedback") + "</A>";

					m_pageHtml += feedback;
				}
			}

		}

		// As with the toolbar, the row style is set right after the widget is added.
		addWidget(m_widget);

		m_widget.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
		setRowStyle("style='width:100%; height:100%'");
	}

	
	public IFormWidget getParent()
	{
		return null;
	}
	
	
	public Backend getEBoksBackend()
	{
		return m_eboksBackend;
	}
	

	public String getFromBackend()
	{
		return m_fromBackend;
	}


	public short getShowCurrent() 
	{
		return 4;
	}


	public void setActionType(String actionType)
	{
		m_actionType = actionType;
		if (m_actionType == null)
		{
			int i = m_formCode.indexOf(" ");
			if (i == -1)
				i = m_formCode.length();
			// Takes the text from the second character up to the first space. A form code with no
			// space gives the text from the second character to the end.
			m_actionType = m_formCode.substring(1, i);
		}
	}


	public String getTitleForHeader()
	{
		return m_titleForHeader;
	}
	
	
	public void scroll()
	{
		// A saved scroll position, -1 meaning none, takes precedence over the anchor.
		if (m_scrollPosition != -1)
			BrowserVersion.setMember(m_widget.getBody(), "scrollTop", m_scrollPosition);
		else
		{
			String anchor = getAnchor();
			if (!"".equals(anchor))
				internalScrollToAnchor(anchor);
		}
	}
	

	public int getScrollPosition()
	{
		return BrowserVersion.getMember(m_widget.getBody(), "scrollTop");
	}


	public String getVersion()
	{
		return m_version;		
	}


	public String getHelpHtml(String formCode, String version, String backend)
	{
		// Connect to server to retrieve html-page with doc. 		
		Request request = new Request(getFramework().getCommLib(), "HtmlServlet", backend);
		request.setArg("id", formCode);		
		request.setArg("version", version);		
		String html = request.submit(false);
		// A null reply gives null, and the constructor then uses the form code as title.
		if (html == null)
			return null;
			
		return m_widget.buildStyleLinks() + "\n" + html;
	}


	public String getFormHtml()
	{
		return m_pageHtml;
	}


	public boolean isShowable()
	{
		return getFormHtml() != null;
	}


	public void printHtml()
	{
		// show html in the console
		System.out.println(m_pageHtml);
	}
	
	
	protected String getTitleForShortcut()
	{
		return getTitleForHeader();
	}


	public void setOriginalBackend(String backend)
	{
		m_originalBackend = backend;
		if (m_originalBackend == null)
			m_originalBackend = m_fromBackend;
	}
	

	public String getTitleForTab()
	{
		return m_eboksBackend.getContentDescription(m_content, m_version) + ' ' + getFramework().getResource("WT_APPL_BAANERP.text");
	}
	
	
	public String getFormCode()
	{
		return m_formCode;
	}
	

	public String getAnchor()
	{
		return m_anchor;
	}


	public void print()
	{
		JSObject element = m_widget.getDOMObject();
		// Focus comes first so that print acts on this widget's page.
		element.call("focus", null);
		element.call("print", null);
	}


	/**
	 * Opens the current page again at the given anchor.
	 */
	public void scrollToAnchor(String anchor)
	{
		// A leading '#' is dropped because one is added below. The page is reopened through the
		// backend, not scrolled in place.
		if (anchor.startsWith("#"))
			anchor = anchor.substring(1, anchor.length());

		m_eboksBackend.startApplicationWithVersion(m_formCode + '#' + anchor, m_version, "eboks");
	}


	protected void internalScrollToAnchor(String anchor)
 	{
		try
		{
			JSObject htmlWindow = m_widget.getDOMObject();
			// escape the anchor for use inside a quoted script string
			String escaped = anchor == null ? null : anchor.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
			// An anchor with no matching element id leaves the scroll position unchanged. Script
			// errors are printed and ignored.
			htmlWindow.eval("var element = document.getElementById('" + escaped + "'); if (element != null) document.body.scrollTop = element.offsetTop;");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void scrollToPositionPriorToBuild(int position)
	{
		// Applied later by scroll().
		m_scrollPosition = position;
		return;
	}
}
