package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.UserContext;

import java.util.Enumeration;

/**
 * The ShortcutGroupBar is a GroupBar with specific functionality for shortcut groups.
 * 
 * @see GroupBar
 * @see ShortcutBar
 */
public class ShortcutGroupBar extends GroupBar {
	/**
	 * Constructor of the ShortcutGroupBar.
	 * 
	 * @param parent the parent of this widget.
	 */
	public ShortcutGroupBar(IFrameworkChild parent) {
		super(parent);
	}
	/**
	 * Overridden from GroupBar to return an instance of ShortcutBar.
	 * 
	 * @return an instance of ShortcutBar.
	 * @see ShortcutBar
	 */
	protected Widget getNewContent() {
		return new ShortcutBar(this);
	}
	/**
	 * Resizes the group bar and the content of the active group.
	 */
	public void resize(int w, int h) {
		super.resize(w, h);
		Widget w2 = getContentActiveGroup();
		if (w2 != null) {
			w2.resize(w, h);
		}
	}
	protected void getMenuItems(Group group, Menu target) {
		group.getDefaultMenuItems(target);
	}
	/**
	 * Saves the properties of the ShortcutGroupBar to the UserContext.
	 * 
	 * @see UserContext#setWUCValue(String, String, String, String, String)
	 */
	public void save() {
		UserContext context = UserContext.getInstance(getFramework().getCommLib());
			
		String mode = getFramework().isInEboksMode() ? "shortcutshelp" : "shortcuts";
		context.setWUCValue("webtop", mode, "shortcutpane", "activegroup", "" + getActiveGroupNumber());
		context.setWUCValue("webtop", mode, "shortcutpane", "icon", new Boolean(getFramework().isSmallIconsInGroupbar()).toString());
		Enumeration groups = this.getGroups();
		Group group;
		ShortcutBar content;
		
		while (groups.hasMoreElements()) {
			group = (Group)groups.nextElement();
			content = (ShortcutBar)group.getContentWidget();
				
			context.setWUCValue("webtop", mode, "shortcutgroup" + content.getKey(), "groupdata", group.getDescription());
			content.save();
		}
	}
	/**
	 * Ignored when there is no active group.
	 */
	public void addShortcut(ShortcutItem item) {
		if (getContentActiveGroup() != null) {
			((ShortcutBar)getContentActiveGroup()).addShortcut(item);
		}
	}
}
