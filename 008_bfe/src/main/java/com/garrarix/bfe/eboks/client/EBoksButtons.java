/*
 * Builds and drives the navigation toolbar above an EBoksForm page. It holds back and forward
 * buttons, each followed by a drop-down arrow that lists earlier or later pages, plus print, sync
 * and, when tracing is on, an html dump button. Each button's click command carries the button's
 * own name, and a public method of that name here (back, history, forward, future, print, sync,
 * html) acts on the parent form or its eboks backend. Popup entries call goBack or goForward with
 * a step count, and changeState, run from load, enables or hides buttons from the backend's
 * history and the form's tree path.
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.Button;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageButton;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

/**
 * The toolbar of the dialog-pane.<br>
 *
 * Beans-compliant class.
 */
public class EBoksButtons extends InternetWidget
{
	/**
	 * Form this toolbar serves; changeState treats null as the initial state, with navigation
	 * disabled.
	 */
	private EBoksForm m_parent;
	private GridContainerWidget m_container;
	/**
	 * Maps each button name to its widget so that changeState, the popup handlers and setWindow
	 * can reach it; the spacer cells are not stored here.
	 */
	private Hashtable m_buttons;


	// html 
	// ----

	public void html() 
	{
		// Dumps the parent's page html to the console; the button that triggers this exists only
		// if tracing was enabled at construction.
		m_parent.printHtml();
	}


	private PopUpMenu createPopupMenu(Enumeration labels, String action)
	{
		PopUpMenu menu = new PopUpMenu(this, 250, 18, 50, 50);
	
		getFramework();
		
		// Entries are numbered from 1, so the first label calls the action with 1, meaning one
		// step, and the third label passes 3.
		int nr = 1;
		while (labels.hasMoreElements())
		{
			String label = (String)labels.nextElement();
			DynamicMenuItem item = new DynamicMenuItem(this, menu, label, "", "");
			item.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, action, new Object[] {new Integer(nr)}));
			nr++;
		}
		
		return menu;
	}
	

	private void addButton(String name) 
	{ 
		addButton(name, false); 
	}

	private void addSpeedButton(String name) 
	{ 
		addButton(name, true); 
	}

	private void addButton(String name, boolean showPopup) 
	{
		// Resource key prefix: "back" gives WT_TB_BACK, which is read as WT_TB_BACK.text and
		// WT_TB_BACK.description.
		String p = "WT_TB_" + name.toUpperCase();

		Widget button = null;
		if(showPopup)
		{
			// Speed buttons show only the arrow image and read no text resource, but they still
			// get the tooltip set below.
			button = new ImageButton(this, "down.gif", "down_mo.gif");
		}
		else
		{
			String text = getFramework().getResource(p + ".text");
			button = new Button(this, text);
		}
		// The command's action is the button name itself, matching a handler method of the same
		// name in this class.
		button.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, name));

		String description = getFramework().getResource(p + ".description");
		button.setTooltipPriorToBuild(description);
		m_buttons.put(name, button);

		m_container.addWidget(button);
	}


	protected void changeState()
	{
		Button back = (Button)m_buttons.get("back");
		Button forward = (Button)m_buttons.get("forward");
		ImageButton history = (ImageButton)m_buttons.get("history");
		ImageButton future = (ImageButton)m_buttons.get("future");
	
		// Reached only if the constructor got a null form; both directions then start disabled and
		// their drop-downs hidden.
		if (m_parent == null)
		{
			// initial state
			back.setState(StateType.DISABLED);
			forward.setState(StateType.DISABLED);
			history.display("none");
			future.display("none");
		}
		else
		{
			// One step of history is enough to enable back; the drop-down arrow is shown or hidden
			// together with the button.
			if (m_parent.getEBoksBackend().hasHistory(1))
			{
				back.setState(StateType.ENABLED);
				history.display("inline");
			}
			else
			{
				back.setState(StateType.DISABLED);
				history.display("none");
			}
			if (m_parent.getEBoksBackend().hasFuture(1))
			{
				forward.setState(StateType.ENABLED);
				future.display("inline");
			}		
			else 
			{
				forward.setState(StateType.DISABLED);
				future.display("none");
			}
		}

		Button sync = (Button)m_buttons.get("sync");
		String treePath = m_parent == null ? null : m_parent.getTreePath();
	
		// sync is possible for eboks pages and for pages with a tree path
		if (m_parent != null && m_parent.getFromBackend().equals("eboks"))
		{
			sync.setState(StateType.ENABLED);
		}
		else
		if (treePath == null || treePath.equals(""))
		{
			// Pages from other backends can be synced only when they carry a non-empty tree path.
			sync.setState(StateType.DISABLED);
		}
		else
		{
			sync.setState(StateType.ENABLED);
		}
	}
	
	
	public void sync()
	{
		// Syncs the backend's most recently active form, not necessarily this parent. Eboks pages
		// (matched here ignoring case, unlike changeState) sync by form code; others sync by tree
		// path through their own backend.
		EBoksForm form = (EBoksForm)m_parent.getBackend().getLastActiveForm();
	
		String fromBackend = form.getFromBackend();
		if (fromBackend.equalsIgnoreCase("eboks"))
			m_parent.getBackend().sync(form.getFormCode());
		else
			getFramework().getBackend(fromBackend).sync(form.getTreePath());
	}


	/**
	 * The only constructor for EBoksButtons. 
	 */
	public EBoksButtons(IFrameworkChild parent, EBoksForm form) 
 	{
		super(parent);
		// The parent is needed before the buttons are built; EBoksForm also calls setParent again
		// after construction.
		setParent(form);

		m_buttons = new Hashtable();
		
		m_container = new GridContainerWidget(this, 0, 0, 0);  

		// The order of adds is the left-to-right layout. Each speed button follows its main
		// button, and "&nbsp;" cells separate the groups.
		addButton("back");
		addSpeedButton("history");
		m_container.addWidget("&nbsp;");
		addButton("forward");
		addSpeedButton("future");
		m_container.addWidget("&nbsp;");
		addButton("print");
		m_container.addWidget("&nbsp;");
		addButton("sync");
		m_container.addWidget("&nbsp;");

		// Tracing is checked only here, so enabling it later adds no html button.
		if (Tracer.getInstance().isEnabled())
			addButton("html");

		addFrameworkStyles();

		// Set html
		setInnerHtml(m_container.build());
  	}	


	protected void setParent(EBoksForm parent)
	{
		m_parent = parent;
	}


	public void goBack(Integer nr)
	{
		int steps = nr.intValue();
		m_parent.getEBoksBackend().back(steps);
	}
	

	public void load()
	{
		super.load();
		// Runs after the base load so the buttons reflect the backend's history and the tree path
		// once the toolbar is live.
		changeState();
	}


	public void history()
	{
		Enumeration history = m_parent.getEBoksBackend().getHistory(10);

		// Each history label becomes an entry that calls goBack with its position; the menu opens
		// at the parent's position, offset 50 downward.
		PopUpMenu menu = createPopupMenu(history, "goBack");
		getFramework().showPopupMenu(menu, (com.garrarix.bfe.webtop.client.widgets.ie.Widget) m_buttons.get("history"), m_parent.getX(), m_parent.getY() + (50));
	}


	public void forward()
	{
		m_parent.getEBoksBackend().forward(1);
	}
	
	
	public void goForward(Integer nr)
	{
		int steps = nr.intValue();
		m_parent.getEBoksBackend().forward(steps);
	}
	
	
	public void setWindow(JSObject window)
  	{
		super.setWindow(window);

		// Only the widgets stored in m_buttons receive the window; the container and spacer cells
		// do not.
		Enumeration children = m_buttons.elements();
		while (children.hasMoreElements())
		{
			com.garrarix.bfe.webtop.client.widgets.ie.Widget child = (com.garrarix.bfe.webtop.client.widgets.ie.Widget)children.nextElement();
			child.setWindow(window);
		}
	}


	public void handleClick()
	{
	}
	
	
	public void print()
	{
		m_parent.print();
	}


	public void back()
	{
		m_parent.getEBoksBackend().back(1);
	}


	public void future()
	{
		Enumeration history = m_parent.getEBoksBackend().getFuture(10);

		PopUpMenu menu = createPopupMenu(history, "goForward");
		getFramework().showPopupMenu(menu, (com.garrarix.bfe.webtop.client.widgets.ie.Widget) m_buttons.get("future"), m_parent.getX(), m_parent.getY() + (50));
	}
}
