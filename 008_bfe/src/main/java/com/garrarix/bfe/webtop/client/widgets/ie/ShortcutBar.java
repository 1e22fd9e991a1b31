package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IMenuProvider;
import com.garrarix.bfe.webtop.client.widgets.IShortcutBar;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;
import com.garrarix.bfe.webtop.util.xml.Element;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 *
 * Een ShortcutBar is een container (zie Container) voor een lijst met
 * ShortcutItems. De ShortcutItems kunnen via drop/drag/copy/paste/delete
 * en andere commando's veranderd worden.
 */
public final class ShortcutBar extends Widget implements IShortcutBar, IMenuProvider {
    // De hoogste unieke Id, gedeeld door alle ShortcutBars.
    private static int s_highestId = 0;

    /**
     * Registreer een id zodat s_highestId altijd de hoogste gebruikte id is.
     */
    private static void registerUniqId(int id) {
        // s_highestId only ever rises here, so loaded keys push it up and getUniqId never reuses
        // one. For example, loading keys 3 and 7 leaves it at 7, and the next new key is "8".
        if (s_highestId < id) {
            s_highestId = id;
        }
    }

    /**
     * De items die zich in deze groep bevinden.
     */
    private Vector m_items = new Vector();

    /**
     * De up/down scroll button
     */
    private ScrollButton m_scrollUp = null;
    /**
     * Shown on top of the list only when items are hidden above or below the visible range.
     */
    private ScrollButton m_scrollDown = null;

    // de top & down item die zichbaar zijn qua positie
    private int m_topItem = 0;
    /**
     * m_topItem is the first visible index and m_downItem is the exclusive end, both within
     * 0..m_items.size(). m_downItem is recomputed by calculateDownItem on every refresh.
     */
    private int m_downItem = 0;

    // De Key in het WUC voor deze groupbar
    private String m_key = null;

    /**
     * De groupbar waarvan deze widget een container is
     */
    private GroupBar m_groupBar = null;

    /**
     * Stays false until activate(). Before that, resize only remembers the width in m_newWidth and
     * does not touch the DOM.
     */
    private boolean m_activated = false;
    /**
     * Pending width from resize. A value of 0 means the group content width is used, and it is
     * reset to 0 once a refresh has used it.
     */
    private int m_newWidth = 0;

    /**
     * Creeer een popupmenu voor de juiste functies.
     */
    private PopUpMenu createPopupMenu() {
        // Een popupmenu met de goede afmetingen
        PopUpMenu popupmenu = new PopUpMenu(this, 200, 18, 50, 50);

        // Menu order is this bar's items, a separator, the group's items, a separator, then the
        // class items. m_groupBar is set in the constructor.
        getObjectMenuItems(popupmenu);

        // een separator
        WidgetFactory.createPopUpSeparator(this, popupmenu);

        // de items behorende bij bijv. een groep.
        m_groupBar.getObjectMenuItems(popupmenu);

        // een separator
        WidgetFactory.createPopUpSeparator(this, popupmenu);

        // de items behorende bij deze klasse.
        this.getClassMenuItems(popupmenu);

        return popupmenu;
    }

    private void test() {
    }

    public StateType getState() {
        return null;
    }

    public void setState(StateType state) {
    }

    /**
     * pasteItem()
     *
     * plak een shortcut dmv copy paste
     *
     */
    public void pasteItem() {
        // Nothing happens when nothing has been copied. The bar gets what copy() returns, not the
        // buffered item, so the buffer can be pasted again.
        ShortcutItem item = ShortcutItem.getBuffer();
        if (item != null) {
            this.getFramework().hidePopupMenu();
            this.addShortcut(item.copy());
            // Makes the group holding this bar the active one, so the pasted item is visible.
            m_groupBar.activateGroupWithContent(this);
        }
    }

    /**
     * onDown()
     *
     * Scroll de lijst naar beneden (door TopItem te verhogen)
     *
     */
    public void onDown() {
        // m_downItem equals the list size when the last item is already shown, so scrolling down
        // stops there.
        if (m_downItem < m_items.size()) {
            m_topItem++;
            refreshInnerhtml();
        }
    }

    /**
     * De hoogte van de inhoud van de groepsbar
     */
    private int getGroupbarHeight() {
        return m_groupBar.getGroupContentHeight();
    }

    /**
     * Runs the first real refresh; afterwards the width stored by an earlier resize is dropped,
     * because getGroupbarWidth has already used it.
     */
    public void activate(JSObject html) {
        m_activated = true;
        refreshInnerhtml();
        m_newWidth = 0;
    }

    /*
    *   Widget::load(key, xml)
    *
    * Laad de ShortcutBar uit het WUC en geef de groupdata terug.
    *
    */
    public String load(String key, Element xml) {
        String content = "";

        // Laad de key en registreer deze als id.
        m_key = key;
        // The key must be a decimal integer, or parseInt throws and the load stops. Registering it
        // keeps keys made later by getUniqId above every loaded key.
        registerUniqId(Integer.parseInt(key));

        // laad de children die horen bij deze widget
        // uitzoeken welke shortcuts uit eBoks horen te komen
        Element child = xml.getChild();
        Framework framework = this.getFramework();
        while (child != null) {
            String name = child.getAttr("NAME", "");

            // Als het de groupdata is dan de content onthouden.
            if (name.equals("groupdata")) {
                // Quotes become spaces, then everything up to the first '=' is cut and the rest
                // trimmed. For example, desc="Mail" becomes "Mail". Without '=' the whole value is
                // kept, since indexOf gives -1. A later groupdata child overwrites an earlier one.
                content = child.getValue("").replace('"', ' ');
                // strip!
                content = content.substring(content.indexOf("=") + 1).trim();
            }
            // Als het er met SHORTCUT begint dan moet de rest van de naam
            // gebruikt worden als key voor de nieuwe shortcut
            else if (name.startsWith("shortcut")) {
                ShortcutItem item = new ShortcutItem(this);
                // "shortcut" is 8 characters, so "shortcut12" loads the item with key "12".
                item.load(name.substring(8, name.length()), child);

                // Controleer of deze shortcut hoort op deze plaats,
                // In EBOKS of Remote ?
                if (item.isFromEboks() == framework.isInEboksMode()) {
                    // Items whose Eboks flag differs from the framework's current mode are
                    // dropped, so each mode only lists its own shortcuts. Nothing is redrawn here.
                    m_items.addElement(item);
                    item.setShortcutBar(this);
                }
            }

            // de volgende
            child = child.getNext();
        }

        // Empty when the xml has no groupdata child.
        return content;
    }

    /**
     * removeShortcut()
     *
     * @param item
     *
     * Verwijder een shortcutItem uit deze groep.
     */
    public void removeShortcut(ShortcutItem item) {
        // Removes only the first matching entry and redraws even when the item was not in the
        // list.
        m_items.removeElement(item);
        refreshInnerhtml();
    }

    /**
     * ShortcutBar::save()
     *
     * Save the current shortcutbar to the WUC.
     */
    public void save() {
        // alleen bij shortcuts gebeurt iets.
        for (Enumeration e = m_items.elements(); e.hasMoreElements();)
            ((ShortcutItem) e.nextElement()).save();
    }

    public void onDragOver() {
        JSObject event = getFramework().getEvent();

        // De data ophalen. Dit kan eventueel een security exception
        // geven, bijv. bij het draggen van files.
        JSObject dataTransfer = (JSObject) event.getMember("dataTransfer");
        // Text that is not a valid shortcut description leaves the event's default result, so the
        // browser does not offer a drop here.
        Object data = dataTransfer.call("getData", new Object[] { "Text" });
        String text = data == null ? null : data.toString();

        if (ShortcutItem.isValidDragText(text)) {
            // return false om previously set dropEffect toe te passen.
            event.setMember("returnValue", new Boolean(false));
        }
    }

    public void onDrop() {
        JSObject event = getFramework().getEvent();
        JSObject dataTransfer = (JSObject) event.getMember("dataTransfer");

        // We zijn klaar met deze event.
        event.setMember("returnValue", new Boolean(false));

        // De data die binnen gekomen is ophalen.
        // Dit krijgen we niet op een SecurityException aangezien we alleen
        // deze methode aan kunnen roepen als onDragEnter de text gevalideerd
        // heeft.
        String text
                = dataTransfer.call("getData", new Object[] { "Text" }).toString();

        // The description must name its fields; any field that is missing comes back as null.
        if (ShortcutItem.isValidDragText(text)) {
            String desc = ShortcutItem.getValueFromDescription(text, "LABEL");
            String backend = ShortcutItem.getValueFromDescription(text, "BACKEND");
            String treepath = ShortcutItem.getValueFromDescription(text, "TREEPATH");
            String action = ShortcutItem.getValueFromDescription(text, "ACTION");
            String mode = ShortcutItem.getValueFromDescription(text, "MODE");
            String paramString = ShortcutItem.getValueFromDescription(text, "PARAMS");

            // De paramtable. Deze wordt als null meegegeven wanneer er geen
            // parameters zijn.
            Hashtable paramTable = new Hashtable(1);
            // Parameters are read as PARAMKEY0, PARAMKEY1, … until the first missing index. With
            // keys 0, 1 and 3 only 0 and 1 are stored. Each PARAMKEYn needs a PARAMVALUEn, because
            // Hashtable does not take null values.
            if (paramString != null) {
                int i = 0;
                String paramKey
                        = ShortcutItem.getValueFromDescription(text, "PARAMKEY" + i);
                while (paramKey != null) {
                    String value
                            = ShortcutItem.getValueFromDescription(text, "PARAMVALUE" + i);
                    paramTable.put(paramKey, value);
                    i++;
                    paramKey = ShortcutItem.getValueFromDescription(text, "PARAMKEY" + i);
                }
            }

            // A failure while creating or adding the shortcut is only traced and printed, and the
            // drop is still ended below.
            try {
                // Nu een shortcut toevoegen
                this.addShortcut(new ShortcutItem(this,
                        desc,
                        backend,
                        treepath,
                        action,
                        mode,
                        paramString == null ? null : paramTable));
            } catch (Exception ex) {
                Tracer.getInstance().trace(ex.getMessage());
                ex.printStackTrace();
            }
        }

        // We zijn klaar met deze event.
        dataTransfer.setMember("dropEffect", "none");
    }

    /**
     * ShortcutBar::createDefaults()
     *
     * Creear shortcuts voor elk framework.
     */
    public void createDefaults() {
        // Appends the default shortcuts of every backend in backend order without redrawing; the
        // caller renders them.
        AbstractBackend[] backends = this.getFramework().getAvailableBackends();
        Enumeration en;
        for (int i = 0; i < backends.length; i++) {
            en = backends[i].getDefaultShortcuts();
            while (en.hasMoreElements()) {
                ShortcutItem it = (ShortcutItem) en.nextElement();
                m_items.addElement(it);
                it.setShortcutBar(this);
            }
        }
    }

    /**
     * ShortcutBar::getKey()
     *
     * Geef de identid die bij deze groepbar hoort.
     */
    public String getKey() {
        // Bars that were not loaded from the profile get a fresh id the first time it is asked
        // for, and keep it after that.
        if (m_key == null) {
            m_key = getUniqId();
        }
        return m_key;
    }

    /**
     * ShortcutBar::addShortcut()
     *
     * Voeg een shortcut toe aan de lijst met shortcuts voor deze groupbar.
     */
    public void addShortcut(ShortcutItem item) {
        // The bar is redrawn at once, so the new item shows up, or the down arrow does if it falls
        // below the visible range.
        m_items.addElement(item);
        item.setShortcutBar(this);
        refreshInnerhtml();

        Framework framework = getFramework();
        framework.isInEboksMode();
        item.hasAction();
        framework.isAnonymousUser();
    }

    public void getObjectMenuItems(Menu menu) {
        Framework framework = this.getFramework();

        // De new application
        new DynamicMenuItem(this,
                menu,
                framework.getResource("WT_SCP_POP_ADD_ITEM.text"),
                framework.getResource("WT_SCP_POP_ADD_ITEM.description")).
                enableEventPriorToBuild(EVENT_ONCLICK,
                        new Command(this, this, "addItem"));

        // Plakken geen copy
        DynamicMenuItem paste
                = new DynamicMenuItem(this,
                menu,
                framework.getResource("WT_SCP_POP_PASTE.text"),
                framework.getResource("WT_SCP_POP_PASTE.description"),
                null,
                framework.getImageRef("popupmenu/paste.gif"),
                framework.getImageRef("popupmenu/paste_mo.gif"),
                framework.getImageRef("popupmenu/paste_dis.gif"));
        // Whether paste is enabled is fixed when the menu is built. The menu is built again on
        // every right click, so it follows the current buffer.
        paste.enableEventPriorToBuild(EVENT_ONCLICK,
                new Command(this, this, "pasteItem"));
        if (ShortcutItem.getBuffer() == null) {
            paste.setState(StateType.DISABLED);
        } else {
            paste.setState(StateType.ENABLED);
        }
    }

    /**
     * buildActivehtml()
     *
     * Bouw de html voor deze widget zoals dat er nu uitziet
     */
    private String buildActivehtml() {
        // maak een buffer voor de repeterende toevoegingen
        StringBuffer code = new StringBuffer();

        // 1 voor 1 alle actieve items in de lijst nalopen
        // en in de buffer plakken.
        for (int i = m_topItem; i < m_downItem; i++)
            ((ShortcutItem) m_items.elementAt(i)).build(code);

        // boven en beneden pijltje tekenen als er items
        // boven of onder zijn uitgesloten.
        if (m_topItem > 0) m_scrollUp.build(code);
        // Only the items from m_topItem up to, not including, m_downItem are written out. The
        // arrows are appended after them and positioned by refreshInnerhtml.
        if (m_downItem < m_items.size()) m_scrollDown.build(code);

        // en klaar
        return code.toString();
    }

    public ShortcutBar(GroupBar groupBar) {
        super(groupBar);

        // Set first, because the menus, heights and widths all go through the group bar.
        m_groupBar = groupBar;

        // het uiterlijk van deze widget begint bij 0,0 en is
        // even groot aan zijn container. Als deze scrollt
        // zal de lijst dmv clipping verschuiven.
        this.setClassNamePriorToBuild("scbar");
        // Overflow is hidden so items below the visible range are clipped. The arrow buttons do
        // the scrolling instead of a scrollbar.
        this.setStylePriorToBuild(NameValuePair.create("width", "100%",
                "height", "100%",
                "overflow-y", "hidden",
                "overflow-x", "hidden"));

        this.getFramework();

        // de top & bottom scrollpijltjes. Deze worden alleen getekend
        // als er meer items zijn dan in het window passen.
        m_scrollUp = new ScrollButton(this,
                this,
                "grp-up.gif",
                "grp-up_mo.gif",
                new Command(this, this, "onUp"));
        // Commands name their handler by string, so onUp, onDown and the event handlers below must
        // keep these exact method names.
        m_scrollDown = new ScrollButton(this,
                this,
                "grp-down.gif",
                "grp-down_mo.gif",
                new Command(this, this, "onDown"));

        // de events voor deze widget
        this.enableEventPriorToBuild(EVENT_ONRIGHTMOUSEDOWN,
                new Command(this, this, "onRightMousedown"));
        this.enableEventPriorToBuild(EVENT_ONDRAGENTER,
                new Command(this, this, "onDragEnter"));
        this.enableEventPriorToBuild(EVENT_ONDRAGOVER,
                new Command(this, this, "onDragOver"));
        this.enableEventPriorToBuild(EVENT_ONDROP,
                new Command(this, this, "onDrop"));
    }

    public String getTag() {
        return "DIV";
    }

    public void destroy() {
        // Elk item kan voor zich zelf eventuele treenodes
        // hebben en andere dingen.
        // die gaan we hier destroyen.
        for (Enumeration e = m_items.elements(); e.hasMoreElements();)
            ((ShortcutItem) e.nextElement()).destroy();

        // De scroll pijltjes ook nog verwijderen.
        m_scrollUp.destroy();
        // Items are destroyed before the arrows, and the widget itself is destroyed last through
        // super.
        m_scrollDown.destroy();

        // super
        super.destroy();
    }

    /**
     * Increments before registering, so the registration never changes anything here. With a
     * highest id of 7 this returns "8".
     */
    protected static String getUniqId() {
        registerUniqId(++s_highestId);
        return Integer.toString(s_highestId);
    }

    /**
     * Before activation only the width is stored for the first refresh. After activation it is
     * applied and redrawn at once, then cleared.
     */
    public void resize(int x, int y) {
        m_newWidth = x;
        if (m_activated) {
            this.getDOMStyleObject().setMember("width", Integer.toString(x));
            refreshInnerhtml();
            m_newWidth = 0;
        }
    }

    /**
     * ShortcutBar::addItem()
     *
     * roep de dialog om een nieuwe item toe te voegen.
     */
    public void addItem() {
        this.getFramework().hidePopupMenu();
        // Nothing is added when the dialog gives back null. Items added by hand get an empty tree
        // path.
        Hashtable vals = ShortcutItem.showAddDialog(this, null);
        if (vals != null)
            this.addShortcut(new ShortcutItem(this,
                    (String) vals.get("desc"),
                    (String) vals.get("appl"),
                    "",
                    (String) vals.get("action"),
                    (String) vals.get("mode")));
    }

    /**
     * calculateDownItem()
     *
     * herbereken het laatste item welke zichtbaar is.
     */
    private void calculateDownItem() {
        // Eerst alle items vanaf m_topItem opbouwen zodat hun
        // hoogtes uitgelezen kunnen worden.
        m_downItem = m_items.size();

        // De totale hoogte van de groupbar
        JSObject object = this.getDOMObject();
        // All items from m_topItem are rendered first, because their heights can only be read from
        // the DOM after that.
        int spaceHeight = getGroupbarHeight();

        // update the innerhtml om de hoogtes te kunnen uitlezen.
        object.setMember("innerHTML", buildActivehtml());

        // nu per item kijken hoeveel ruimte dit in beslag neemt
        // tot hij op de toegestaande hoogte uitkomt.
        m_downItem = m_topItem;
        int totalHeight = 0;
        // Items are counted until their summed height reaches the space. For example, with space
        // 100 and items of height 40, three are counted (total 120), and the last one is dropped
        // below, leaving two visible.
        while (m_downItem < m_items.size() && totalHeight < spaceHeight) {
            ShortcutItem it = (ShortcutItem) m_items.elementAt(m_downItem);
            totalHeight += it.getHeight();
            m_downItem++;
        }

        // Als alles binnen de hoogte past is de plek toereikend,
        // anders valt het laatste item af.
        if (totalHeight <= spaceHeight) m_downItem = m_downItem;
        else m_downItem = m_downItem - 1;
    }

    /**
     * ShortcutBar::getGroupbarWidth()
     *
     * geef de breedte van de groupbar.
     */
    protected int getGroupbarWidth() {
        // Breedte
        if (m_newWidth > 0) return m_newWidth;
        else return m_groupBar.getGroupContentWidth();
    }

    /**
     * Accepting means cancelling the default result and marking the drop as a move; invalid text
     * leaves the drag refused.
     */
    public void onDragEnter() {
        // Accepteer de drag als de text geldig is.
        JSObject event = getFramework().getEvent();
        JSObject dataTransfer = (JSObject) event.getMember("dataTransfer");

        Object data = dataTransfer.call("getData", new Object[] { "Text" });
        String text = data == null ? null : data.toString();
        if (ShortcutItem.isValidDragText(text)) {
            event.setMember("returnValue", new Boolean(false));
            dataTransfer.setMember("dropEffect", "move");
        }
    }

    public void buildInnerHtml(StringBuffer buffer) {
        // De inhoud wordt via refreshInnerhtml gezet.
    }

    /**
     * ShortcutBar::setSmallIcons()
     *
     * @param small    Boolean	small icons
     *
     * Zet kleine of grote iconen en ververs de actieve groep.
     */
    public void setSmallIcons(Boolean small) {
        Framework framework = this.getFramework();
        // Any open popup is closed first, even when the icon size does not change.
        framework.hidePopupMenu();

        // Als de status niet wordt veranderd dan doen we niets
        if (framework.isSmallIconsInGroupbar() != small.booleanValue()) {
            // de status zetten en de zooi doen dat bij past.
            framework.setIsSmallIconsInGroupbar(small);
            // The active group is redrawn only when the setting really changes.
            m_groupBar.refreshActiveGroup();
        }
    }

    /**
     * ShortcutBar::onRightMousedown()
     *
     * deze widget is zelf een container. De zijn rechts mousedown
     * is dan dus gelijk aan de container.
     */
    public void onRightMousedown() {
        // Creer een popupmenu
        Framework framework = this.getFramework();
        framework.hidePopupMenu();
        // A new menu is built on every right click, so the paste state and the icon-size marks are
        // current.
        framework.showPopupMenu(createPopupMenu());
    }

    protected static void unregisterUniqId(int id) {
        // Only the most recent id can be released. Releasing an older id leaves s_highestId as it
        // is, so that number is not handed out again.
        if (s_highestId == id) s_highestId--;
    }

    /**
     * ShortCutBar::refreshInnerhtml()
     *
     * Herbereken de innerHTML van deze widget. Aangezien ze als 1
     * geheel in de HTML DocumentModel worden geplakt.
     */
    protected void refreshInnerhtml() {
        calculateDownItem();

        JSObject object = this.getDOMObject();
        // calculateDownItem already wrote every item from m_topItem. Rewriting is needed only when
        // some items do not fit, so the list is cut and the down arrow added.
        if (m_downItem < m_items.size()) {
            object.setMember("innerHTML", buildActivehtml());
        }

        int width = getGroupbarWidth();
        int height = getGroupbarHeight();

        // de scroll pijltjes moeten geplaatst worden afhankelijk
        // van of er naar beneden/boven moet worden gescrollt.
        {
            // Both arrows sit 25px from the right edge. The up arrow is 10px from the top, and the
            // down arrow rests on the bottom using its own height.
            if (m_topItem > 0) m_scrollUp.moveTo(width - 25, 10);

            if (m_downItem < m_items.size())
                m_scrollDown.moveTo(width - 25,
                        height - m_scrollDown.getHeight());
        }
    }


    /**
     * getClassMenuItems
     *
     * @param menu
     *
     * Dit is een van de classe methoden
     */
    public void getClassMenuItems(Menu menu) {
        Framework framework = this.getFramework();

        // Een hide/show menu item
        new DynamicMenuItem(this,
                menu,
                framework.getResource("WT_SCP.hidetext"),
                framework.getResource("WT_SCP.hidetext"))
                .enableEventPriorToBuild(EVENT_ONCLICK,
                framework.getCommands().SB_SHOWHIDE);

        // maak een separator
        WidgetFactory.createPopUpSeparator(this, menu);

        // large en small icons
        DynamicMenuItem largeicons
                = new DynamicMenuItem(this,
                menu,
                framework.getResource("WT_SCP_POP_LARGEICONS.text"),
                framework.getResource("WT_SCP_POP_LARGEICONS.description"));
        // The framework's setting for icon size is changed by the command, which calls
        // setSmallIcons with a Boolean argument.
        largeicons.enableEventPriorToBuild(EVENT_ONCLICK,
                new Command(this, this, "setSmallIcons", new Object[] { new Boolean(false) }));

        DynamicMenuItem smallicons
                = new DynamicMenuItem(this,
                menu,
                framework.getResource("WT_SCP_POP_SMALLICONS.text"),
                framework.getResource("WT_SCP_POP_SMALLICONS.description"));
        // The filled dot is put on whichever of the two entries matches the current setting.
        smallicons.enableEventPriorToBuild(EVENT_ONCLICK,
                new Command(this, this, "setSmallIcons", new Object[] { new Boolean(true) }));

        // Het plaatje zetten voor de kleine dan wel grote iconen.
        // Hiervoor uitzoeken wat er bij de status zou moeten horen.
        if (framework.isSmallIconsInGroupbar())
            smallicons.setImage(framework.getImageRef("menu/dot_filled.gif"),
                    framework.getImageRef("menu/dot_filled_mo.gif"),
                    null);
        else largeicons.setImage(framework.getImageRef("menu/dot_filled.gif"),
                framework.getImageRef("menu/dot_filled_mo.gif"),
                null);
    }

    /**
     * ShortCutBar::onUp()
     *
     * Scroll de lijst naar boven (door TopItem te verlagen)
     */
    public void onUp() {
        // Does nothing when the list is already at the top.
        if (m_topItem > 0) {
            m_topItem--;
            refreshInnerhtml();
        }
    }

    /**
     * class ShortcutBar::ScrollButton
     *
     * Een absoluut gepositioneerde button om mee te scrollen.
     */
    private static class ScrollButton extends ImageButton {
        // De widget waar dit een scrollbutton van is.
        final private ShortcutBar shortcutBar;

        /**
         * The class is static and has no outer instance, so the bar is passed in and kept
         * explicitly.
         */
        public ScrollButton(ShortcutBar shortcutBar,
                            IFrameworkChild parent,
                            String src,
                            String src_mo,
                            Command clickEvent) {
            super(parent, src, src_mo);

            // Om bij de juiste outer class te kunnen komen..
            this.shortcutBar = shortcutBar;

            setPositionPriorToBuild(POSITION_ABSOLUTE);
            // A click runs the given command, either onUp or onDown on the bar.
            enableEventPriorToBuild(EVENT_ONCLICK, clickEvent);
        }
    }
}
