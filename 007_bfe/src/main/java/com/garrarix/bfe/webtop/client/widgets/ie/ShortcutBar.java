/*
 * Shows a scrollable column of shortcut items inside a group bar and draws it into the browser
 * page through JSObject. Items arrive from XML elements in load, from backend defaults, from drag
 * and drop, from paste, or from an add dialog, and each item is told which bar owns it. Drawing is
 * done only by refreshInnerhtml: it writes the items from m_topItem into the DOM, measures them
 * against the group content height to find the window's end, then places the scroll buttons. A
 * resize that comes before activate is kept in m_newWidth until activation. Keys are numeric
 * strings from a static counter shared by every bar.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IMenuProvider;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.util.xml.Element;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

public final class ShortcutBar extends Widget implements IMenuProvider, IActiveWidget {
	private GroupBar m_groupBar;
	/**
	 * ShortcutItem objects in display order; m_topItem and m_downItem mark the visible window
	 * [m_topItem, m_downItem) within it.
	 */
	private Vector m_items = new Vector();
	private ScrollButton m_scrollUp = null;
	private ScrollButton m_scrollDown = null;
	private int m_topItem = 0;
	private int m_downItem = 0;
	/**
	 * Highest numeric key seen or issued by any bar; getUniqId counts up from it.
	 */
	private static int s_highestId = 0;
	private String m_key = null;
	private boolean m_activated = false;
	/**
	 * Width from a resize, used by getGroupbarWidth in place of the group bar's width; 0 means
	 * none is pending.
	 */
	private int m_newWidth = 0;
	
	/**
	 * Image button for scrolling, with position priority 2 and event 1 bound to the given command
	 * before it is built.
	 */
	private static class ScrollButton extends ImageButton {
		final ShortcutBar shortcutBar;

		public ScrollButton(ShortcutBar shortcutBar,
				IFrameworkChild parent, String img, String mouseOverImg, Command command) {
			super(parent, img, mouseOverImg);
			
			this.shortcutBar = shortcutBar;
			setPositionPriorToBuild((short) 2);
			enableEventPriorToBuild((short) 1, command);
		}
	}
	
	/**
	 * Keeps the maximum only, e.g. loading keys "3" then "7" leaves 7, so the next getUniqId
	 * returns "8".
	 */
	private static void registerUniqId(int id) {
		if (s_highestId < id) {
			s_highestId = id;
		}
	}
    /**
     * Three sections split by separators: this bar's items, the group bar's items, then the
     * icon-size and show/hide entries.
     */
    private PopUpMenu createPopupMenu() {
		PopUpMenu result = new PopUpMenu(this, 200, 18, 50, 50);
		
		getObjectMenuItems(result);
		new Separator(this, result);
		m_groupBar.getObjectMenuItems(result);
		new Separator(this, result);
		getClassMenuItems(result);
		return result;
    }
    
	private void test() {
	}
	/*
	 * (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.client.widgets.IActiveWidget#getState()
	 */
	public StateType getState() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.client.widgets.IActiveWidget#setState(StateType)
	 */
	public void setState(StateType newState) {
	}
	/**
	 * Adds buffer.copy() rather than the buffered item, then has the group bar activate the group
	 * that holds this bar.
	 */
	public void pasteItem() {
		ShortcutItem buffer = ShortcutItem.getBuffer();
		
		if (buffer != null) {
			getFramework().hidePopupMenu();
			addShortcut(buffer.copy());
			m_groupBar.activateGroupWithContent(this);
		}
	}
	/**
	 * Scrolls only while items are hidden below, e.g. with 10 items and m_downItem 6, m_topItem
	 * goes up by one.
	 */
	public void onDown() {
		if (m_downItem < m_items.size()) {
			m_topItem++;
			refreshInnerhtml();
		}
	}
	private int getGroupbarHeight() {
		return m_groupBar.getGroupContentHeight();
	}
	/**
	 * After m_activated is set, resize redraws at once; m_newWidth is cleared after drawing so the
	 * group bar's width is used from then on.
	 */
	public void activate(JSObject document) {
		m_activated = true;
		refreshInnerhtml();
		m_newWidth = 0;
	}
	/**
	 * The key must parse as an int or parseInt throws. For "groupdata", quotes become spaces and
	 * the trimmed text after the first '=' is kept, e.g. x="abc" gives abc. Any other name needs
	 * at least eight characters for substring, and its part after "shortcut" goes to the item. An
	 * item is kept only when its eboks flag matches the framework's mode. Returns "" when there is
	 * no groupdata child.
	 */
	public String load(String key, Element newValues) {
		ShortcutItem item;
		Element values = newValues.getChild();
		String groupData = "";
		String tagname, value;
		Framework framework = getFramework();

		m_key = key;
		registerUniqId(Integer.parseInt(key));
		
		while (values != null) {
			tagname = values.getAttr("NAME", "");
			if (tagname.equals("groupdata")) {
				groupData = values.getValue("").replace('"', ' ');
				groupData = groupData.substring(groupData.indexOf("=") + 1).trim();
			} else if (tagname.substring(0, 8).equals("shortcut")) {
				item = new ShortcutItem(this);
				item.load(tagname.substring(8, tagname.length()), values);
				if (item.isFromEboks() == framework.isInEboksMode()) {
					m_items.addElement(item);
					item.setShortcutBar(this);
				}
			}
			values = values.getNext();
		}
		return groupData;
	}
	public void removeShortcut(ShortcutItem item) {
		m_items.removeElement(item);
		refreshInnerhtml();
	}
	/**
	 * Each item saves itself; the bar adds nothing of its own.
	 */
	public void save() {
		Enumeration items = m_items.elements();
		
		while (items.hasMoreElements()) {
			((ShortcutItem)items.nextElement()).save();
		}
	}
	/**
	 * Setting returnValue to false on the event cancels the browser's default action, which lets
	 * the drop go ahead for valid shortcut text.
	 */
	public void onDragOver() {
		JSObject event = getFramework().getEvent();
		Object data = ((JSObject)event.getMember("dataTransfer")).call("getData", "Text");
		if (data == null) {
			return;
		}
		String text = data.toString();
		
		if (ShortcutItem.isValidDragText(text)) {
			event.setMember("returnValue", new Boolean(false));
		}
	}
	/**
	 * Fields come from the dragged text. Parameters are read as PARAMKEY0/PARAMVALUE0,
	 * PARAMKEY1/PARAMVALUE1 and so on until a key is missing, and they are passed only when PARAMS
	 * is present. Failures while building or adding the item are traced and printed, not thrown.
	 */
	public void onDrop() {
		JSObject event = getFramework().getEvent();
		JSObject dataTransfer = (JSObject)event.getMember("dataTransfer");
		
		event.setMember("returnValue", new Boolean(false));
		String text = dataTransfer.call("getData", "Text").toString();
		
		if (ShortcutItem.isValidDragText(text)) {
			String label = ShortcutItem.getValueFromDescription(text, "LABEL");
			String backend = ShortcutItem.getValueFromDescription(text, "BACKEND");
			String treepath = ShortcutItem.getValueFromDescription(text, "TREEPATH");
			String action = ShortcutItem.getValueFromDescription(text, "ACTION");
			String mode = ShortcutItem.getValueFromDescription(text, "MODE");
			String params = ShortcutItem.getValueFromDescription(text, "PARAMS");
			Hashtable parameters = new Hashtable(1);
			int i = 0;
			String key;
			
			if (params != null) {
				key = ShortcutItem.getValueFromDescription(text, "PARAMKEY" + i);
				while (key != null) {
					parameters.put(key, ShortcutItem.getValueFromDescription(text, "PARAMVALUE" + i));
					i++;
					key = ShortcutItem.getValueFromDescription(text, "PARAMKEY" + i);
				}
			}
			try {
				addShortcut(new ShortcutItem(this, label, backend, treepath, action, mode, params == null ? null : parameters));
			} catch (Exception e) {
				Tracer.getInstance().trace(e.getMessage());
				e.printStackTrace();
			}
		}
		dataTransfer.setMember("dropEffect", "none");
	}
	/**
	 * Adds every default shortcut of each available backend without redrawing.
	 */
	public void createDefaults() {
		AbstractBackend[] backends = getFramework().getAvailableBackends();
		
		for (int i = 0; i < backends.length; i++) {
			Enumeration items = backends[i].getDefaultShortcuts();
			
			while (items.hasMoreElements()) {
				ShortcutItem item = (ShortcutItem)items.nextElement();
				m_items.addElement(item);
				item.setShortcutBar(this);
			}
		}
	}
	/**
	 * A bar with no key from load gets a fresh one on first call.
	 */
	public String getKey() {
		if (m_key == null) {
			m_key = getUniqId();
		}
		return m_key;
	}
	public void addShortcut(ShortcutItem item) {
		m_items.addElement(item);
		item.setShortcutBar(this);
		refreshInnerhtml();
		Framework framework = getFramework();
		framework.isInEboksMode();
		item.hasAction();
		framework.isAnonymousUser();
	}
	/**
	 * Paste is enabled only while the shortcut buffer holds an item.
	 */
	public void getObjectMenuItems(Menu target) {
		Framework framework = getFramework();
		DynamicMenuItem item;
		
		item = new DynamicMenuItem(this, target, framework.getResource("WT_SCP_POP_ADD_ITEM.text"), framework.getResource("WT_SCP_POP_ADD_ITEM.description"));
		item.enableEventPriorToBuild((short) 1, new Command(this, this, "addItem"));
		item = new DynamicMenuItem(this, target, framework.getResource("WT_SCP_POP_PASTE.text"), framework.getResource("WT_SCP_POP_PASTE.description"), null,
				framework.getImageRef("popupmenu/paste.gif"), framework.getImageRef("popupmenu/paste_mo.gif"), framework.getImageRef("popupmenu/paste_dis.gif"));
		item.enableEventPriorToBuild((short) 1, new Command(this, this, "pasteItem"));
		if (ShortcutItem.getBuffer() == null) {
			item.setState(StateType.DISABLED);
		} else {
			item.setState(StateType.ENABLED);
		}
	}
    public void buildInnerHtml(StringBuffer result) {
		// All real building is done in activate
    }
	/**
	 * Draws the visible window, then the up button when items are hidden above and the down button
	 * when items are hidden below.
	 */
	private String buildActivehtml() {
		StringBuffer result = new StringBuffer();
		int i;
		
		for (i = m_topItem; i < m_downItem; i++) {
			((ShortcutItem)m_items.elementAt(i)).build(result);
		}
		if (m_topItem > 0) {
			m_scrollUp.build(result);
		}
		if (m_downItem < m_items.size()) {
			m_scrollDown.build(result);
		}
		return result.toString();
	}
	/**
	 * The DIV fills its parent with overflow hidden, so scrolling happens only through the
	 * buttons. The handlers are bound by method name through Command.
	 */
	public ShortcutBar(GroupBar groupBar) {
		super(groupBar);
		
		m_groupBar = groupBar;
		
		setClassNamePriorToBuild("scbar");
		setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%", "overflow-y", "hidden", "overflow-x", "hidden"));
		getFramework();
		m_scrollUp = new ScrollButton(this, this, "shortcutbar/grp-up.gif", "shortcutbar/grp-up_mo.gif", new Command(this, this, "onUp"));
		m_scrollDown = new ScrollButton(this, this, "shortcutbar/grp-down.gif", "shortcutbar/grp-down_mo.gif", new Command(this, this, "onDown"));

		enableEventPriorToBuild((short) 14, new Command(this, this, "onRightMousedown"));
		enableEventPriorToBuild((short) 18, new Command(this, this, "onDragEnter"));
		enableEventPriorToBuild((short) 17, new Command(this, this, "onDragOver"));
		enableEventPriorToBuild((short) 19, new Command(this, this, "onDrop"));
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.Widget#getTag()
	 */
	public String getTag() {
		return "DIV";
	}
	/**
	 * Items are destroyed first, then both scroll buttons, then the widget itself.
	 */
	public void destroy() {
		Enumeration items = m_items.elements();
		
		while (items.hasMoreElements()) {
			((ShortcutItem)items.nextElement()).destroy();
		}
		m_scrollUp.destroy();
		m_scrollDown.destroy();
		super.destroy();
	}
	/**
	 * The counter goes up before use, so keys are issued as "1", "2" and so on after any loaded
	 * maximum.
	 */
	protected static String getUniqId() {
		registerUniqId(++s_highestId);
		return Integer.toString(s_highestId);
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.Widget#resize(int, int)
	 */
	public void resize(int w, int h) {
		// Before activation only the width is stored; after it the DOM width is set and the bar is
		// redrawn.
		m_newWidth = w;
		if (m_activated) {
			getDOMStyleObject().setMember("width", Integer.toString(m_newWidth));
			refreshInnerhtml();
			m_newWidth = 0;
		}
	}
	/**
	 * A null result from the dialog adds nothing; the new item gets an empty tree path.
	 */
	public void addItem() {
		Framework framework = getFramework();
		framework.hidePopupMenu();
		Hashtable newValues = ShortcutItem.showAddDialog(this, null);
		if (newValues != null) {
			addShortcut(new ShortcutItem(this,(String)newValues.get("desc"), (String)newValues.get("appl"), "", (String)newValues.get("action"), (String)newValues.get("mode")));
		}
	}
	/**
	 * m_downItem is set to the size first, so all items from m_topItem are rendered and can report
	 * their heights. Example: maxHeight 100 and heights 40, 40, 40 give height 120 after three
	 * items; 120 > 100, so m_downItem ends at m_topItem + 2. With heights 50, 50 it stops at
	 * exactly 100 and keeps both.
	 */
	private void calculateDownItem() {
		int i;
		int height = 0;
		
		m_downItem = m_items.size();
		JSObject o = getDOMObject();
		int maxHeight = getGroupbarHeight();
		
		o.setMember("innerHTML", buildActivehtml());
		
		m_downItem = m_topItem;
		while (m_downItem < m_items.size() && height < maxHeight) {
			height += ((ShortcutItem)m_items.elementAt(m_downItem)).getHeight();
			m_downItem++;
		}
		// The last item does not fit completely
		if (height > maxHeight) {
			m_downItem--;
		}
	}
	/**
	 * Returns the pending resize width when one exists, else the group bar's content width.
	 */
	protected int getGroupbarWidth() {
		if (m_newWidth > 0) {
			return m_newWidth;
		}
		return m_groupBar.getGroupContentWidth();
	}
	/**
	 * Accepts valid shortcut text as a move and cancels the default so a drop can follow.
	 */
	public void onDragEnter() {
		JSObject event = getFramework().getEvent();
		JSObject dataTransfer = (JSObject)event.getMember("dataTransfer");
		Object data = dataTransfer.call("getData", "Text");
		String text = data == null ? null : data.toString();
		
		if (ShortcutItem.isValidDragText(text)) {
			event.setMember("returnValue", new Boolean(false));
			dataTransfer.setMember("dropEffect", "move");
		}
	}
	/**
	 * Redraws the active group only when the setting actually changes.
	 */
	public void setSmallIcons(Boolean b) {
		Framework framework = getFramework();
		
		framework.hidePopupMenu();
		if (framework.isSmallIconsInGroupbar() != b.booleanValue()) {
			framework.setIsSmallIconsInGroupbar(b);
			m_groupBar.refreshActiveGroup();
		}
	}
	public void onRightMousedown() {
		Framework framework = getFramework();
		
		framework.hidePopupMenu();
		framework.showPopupMenu(createPopupMenu());
	}
	/**
	 * Lowers the counter only for the current highest key, e.g. highest 8: unregister 8 gives 7,
	 * unregister 5 changes nothing.
	 */
	protected static void unregisterUniqId(int id) {
		if (s_highestId == id) {
			s_highestId--;
		}
	}
	/**
	 * The write in calculateDownItem already drew every item from m_topItem with no down button,
	 * which is right when all of them fit. So HTML is written again only when some items are cut
	 * off. Buttons sit 25 px from the right edge, the up one at y 10 and the down one at the
	 * bottom.
	 */
	protected void refreshInnerhtml() {
		calculateDownItem();
		JSObject o = getDOMObject();
		if (m_downItem < m_items.size()) {
			o.setMember("innerHTML", buildActivehtml());
		}
		int width = getGroupbarWidth();
		int height = getGroupbarHeight();
		
		if (m_topItem > 0) {
			m_scrollUp.moveTo(width - 25, 10);
		}
		if (m_downItem < m_items.size()) {
			m_scrollDown.moveTo(width - 25, height - m_scrollDown.getHeight());
		}
	}
	/**
	 * A filled dot marks whichever icon size the framework currently uses.
	 */
	public void getClassMenuItems(Menu target) {
		Framework framework = getFramework();
		DynamicMenuItem item;
		DynamicMenuItem smallItem;
		
		item = new DynamicMenuItem(this, target, framework.getResource("WT_SCP.hidetext"), framework.getResource("WT_SCP.hidetext"));
		item.enableEventPriorToBuild((short) 1, framework.getCommands().SB_SHOWHIDE);
		
		new Separator(this, target);
		item = new DynamicMenuItem(this, target, framework.getResource("WT_SCP_POP_LARGEICONS.text"), framework.getResource("WT_SCP_POP_LARGEICONS.description"));
		item.enableEventPriorToBuild((short) 1, new Command(this, this, "setSmallIcons", new Object[]{new Boolean(false)}));
		smallItem = new DynamicMenuItem(this, target, framework.getResource("WT_SCP_POP_SMALLICONS.text"), framework.getResource("WT_SCP_POP_SMALLICONS.description"));
		smallItem.enableEventPriorToBuild((short) 1, new Command(this, this, "setSmallIcons", new Object[]{new Boolean(true)}));

		if (framework.isSmallIconsInGroupbar()) {
			smallItem.setImage(framework.getImageRef("menu/dot_filled.gif"), framework.getImageRef("menu/dot_filled_mo.gif"), null);
		} else {
			item.setImage(framework.getImageRef("menu/dot_filled.gif"), framework.getImageRef("menu/dot_filled_mo.gif"), null);
		}
	}
    /**
     * Scrolls back by one item while any are hidden above.
     */
    public void onUp() {
		if (m_topItem > 0) {
			m_topItem--;
			refreshInnerhtml();
		}
    }

}
