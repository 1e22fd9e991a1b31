package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import java.util.Enumeration;

public
class ShortcutGroupBar extends GroupBar
implements IWidget {

    /**
     * ShortcutGroupBar()
     *
     * Construeer een lege Groepbar
     */
    public ShortcutGroupBar(IFrameworkChild parent) {
        super(parent);
    }

    /**
     * Maak een nieuwe clientarea aan, een ShortcutBar.
     */
    protected Widget getNewContent() {
        // Every group's content is a ShortcutBar; save and addShortcut cast on that.
        return new ShortcutBar(this);
    }

    public void resize(int x, int y) {
        super.resize(x, y);

        // de huidige groep ook groot maken.
        Widget w = this.getContentActiveGroup();
        // The content of the active group is resized together with the bar, if there is an active
        // group.
        if (w != null) w.resize(x, y);
    }

    protected void getMenuItems(Group group,
                                Menu menu) {
        // de default menu popup items voor een groep.
        group.getDefaultMenuItems(menu);
    }

    /**
     * save()
     *
     * Save the current registery to the WUC
     *
     * Naam:                        Waarde
     * activegroup                  nummer van de actieve groep
     * icon                         true / false
     *
     * shortcutgroup[key] groupdata = omschrijving van elke groep.
     *
     * De key voor deze groepbar is verschillend voor refmode / eboks mode.
     */
    public void save() {
        UserContext profile = UserContext.getInstance(getFramework().getCommLib());
        // Each mode has its own profile key: "shortcuts", or "shortcutshelp" in Eboks mode.
        // Settings of one mode never overwrite the other.
        String key = "shortcuts" + (getFramework().isInEboksMode() ? "help" : "");

        // verzamel de globale gegeven voor de shortcutbar
        // hierbij worden voor ref & ebok-mode eigen instellingen
        // opgeslagen
        profile.setWUCValue("webtop",
                key,
                "shortcutpane",
                "activegroup",
                "" + this.getActiveGroupNumber());
        profile.setWUCValue("webtop",
                key,
                "shortcutpane",
                "icon",
                new Boolean(getFramework().isSmallIconsInGroupbar())
                        .toString());

        // loop voor elke groep
        GroupBar.Group group;
        for (Enumeration e = this.getGroups(); e.hasMoreElements();) {
            group = (GroupBar.Group) e.nextElement();
            // getKey gives a new key on first save to bars that were not loaded from the profile.
            ShortcutBar b = (ShortcutBar) group.getContentWidget();
            profile.setWUCValue("webtop",
                    key,
                    "shortcutgroup" + b.getKey(),
                    "groupdata",
                    group.getDescription());
            // The group description is written before the bar saves its own items.
            b.save();
        }
    }

    public void addShortcut(ShortcutItem item) {
        // Without an active group the item is dropped without notice.
        if (getContentActiveGroup() != null)
            ((ShortcutBar) getContentActiveGroup()).addShortcut(item);
    }

}
