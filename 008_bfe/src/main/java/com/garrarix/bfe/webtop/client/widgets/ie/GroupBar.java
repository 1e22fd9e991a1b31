/*
 * Renders a bar of stacked groups as an HTML table, where each group is one row holding a header
 * button and a container for its content widget. One group is the active one, and its row takes
 * the full height while the other containers are hidden. Clicking a header calls Group.activate(),
 * which asks the bar's activateGroup to deactivate the previous group and switch to the new one.
 * Markup is built as strings and written to innerHTML through JSObject, so settings made "prior to
 * build" apply only at the next build, while activate(boolean) edits the live DOM styles directly.
 * Adding, removing and renaming groups go through dialogs, followed by a rebuild and resize.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.Modaldialog;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IMenuProvider;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

public class GroupBar
    extends Widget
    implements IWidget, IMenuProvider, IActiveWidget {
  /**
   * Groups in display order; the int indexes used by setActiveGroupPriorToBuild, getContentGroup
   * and getActiveGroupNumber refer to positions in this list.
   */
  Vector m_groups = new Vector();
  Group m_activeGroup = null;
  /**
   * Kept so activate(JSObject) can reapply hiding once the DOM exists; its length is also taken as
   * the number of hidden headers when Group.resize works out the space left for content.
   */
  Group[] m_hiddenGroups = new Group[] {};
  /**
   * Executed with a null widget every time a group is switched on through Group.activate(true).
   */
  Command m_onSelectGroupCommand = null;

  /**
   * One row of the bar: the header button sits above a container that holds the content widget,
   * and m_active decides the row's height and the container's visibility.
   */
  protected class Group
      extends Widget
      implements IWidget {
    String m_description;
    private GroupButton m_button;
    private ContainerWidget m_container;
    private Widget m_content;
    private boolean m_active;
    private boolean m_hidden;

    final GroupBar groupBar;

    /**
     * Menu order is the content's object items, then the bar's group items, then the content's
     * class items, with separators between sections.
     */
    private PopUpMenu createPopupMenu() {
      PopUpMenu father = new PopUpMenu(this, 200, 18, 50, 50);

      if (m_content instanceof IMenuProvider) {
        IMenuProvider MenuContent = (IMenuProvider) m_content;
        MenuContent.getObjectMenuItems(father);
        WidgetFactory.createPopUpSeparator(this, father);
      }

      // Counting before the bar adds its items means a second separator appears only if the bar
      // contributed something; for example, 3 content items plus a separator give 4, and if
      // getMenuItems adds none the size stays 4 and no extra separator is added.
      int iNumBeforeGroupMenu = father.getItemSize();
      groupBar.getMenuItems(this, father);

      if (m_content instanceof IMenuProvider) {
        if (iNumBeforeGroupMenu < father.getItemSize()) {
          WidgetFactory.createPopUpSeparator(this, father);
        }
        IMenuProvider MenuContent = (IMenuProvider) m_content;
        MenuContent.getClassMenuItems(father);
      }
      return father;
    }

    /**
     * The active row is 100% high and the others 0%, so the active row takes all table height the
     * header rows leave over.
     */
    protected String getRowHeight() {
      return m_active ? "100%" : "0%";
    }

    protected String getDisplay() {
      return m_active ? "inline" : "none";
    }

    /**
     * Rebuilds only the content's markup in place, then re-activates the content because its DOM
     * has just been replaced.
     */
    protected void refreshInnerHtml() {
      StringBuffer sb = new StringBuffer();
      JSObject content = m_content.getDOMObject();
      m_content.buildInnerHtml(sb);
      content.setMember("innerHTML", sb.toString());

      if (m_content instanceof IActiveWidget) {
        ( (IActiveWidget) m_content).activate(null);
      }
    }

    protected String getDescription() {
      return m_description;
    }

    public boolean isHidden() {
      return m_hidden;
    }

    public Group(GroupBar parent, IFrameworkChild myParent,
                 String description, Widget content) {
      super(myParent);

      groupBar = parent;
      m_active = false;
      m_hidden = false;

      m_description = description;
      m_content = content;

      Command commandOnClick = new Command(this);
      commandOnClick.setExecutable(new IExecutable() {
        public void execute(IWidget widget) {
          activate();
        }
      });

      Command commandOnRight = new Command(this);
      commandOnRight.setExecutable(new IExecutable() {
        public void execute(IWidget widget) {
          onRightMousedown();
        }
      });

      m_button = new GroupButton(this, description, commandOnClick,
                                 commandOnRight);
      // Sized from the active group's width minus 16, the same offset resize uses; for the first
      // group the width is 0, which GroupButton.resize ignores, so the label is not truncated.
      m_button.resize(parent.m_activeGroup == null ? 0 :
                      parent.m_activeGroup.getWidth() - 16, -1);

      m_container = new ContainerWidget(this);
      // A tabindex of -1 keeps the container out of sequential keyboard tab order.
      m_container.setOtherAttributesPriorToBuild(NameValuePair.create(
          "TABINDEX", "-1"));

      m_container.addWidget(m_content);

      // New groups start inactive; this seeds the row height and container styles for the first
      // build.
      setActivePriorToBuild(m_active);
      setStylePriorToBuild(NameValuePair.create("vAlign", "top"));
    }

    public void hide(boolean toBeHidden) {
      m_hidden = toBeHidden;
      if (toBeHidden) {
        display("none");
      }
      else {
        display("inline");
      }
    }

    protected Widget getContentWidget() {
      return m_content;
    }

    public String getTag() {
      return "TR";
    }

    public void destroy() {
      m_container.destroy();
      super.destroy();
    }

    protected short getVisibilityShort() {
      return m_active ? VISIBILITY_VISIBLE : VISIBILITY_HIDDEN;
    }

    /**
     * Each group receives the whole bar height and subtracts one header plus 1px margin per
     * visible group; with height 400, 5 groups, 1 hidden and a 20px button, the container gets 400
     * - 4*21 = 316.
     */
    public void resize(int width, int height) {
      m_button.resize(width - 16, -1);
      int availHeight = height -
          ( (groupBar.m_groups.size() - groupBar.m_hiddenGroups.length) *
           (m_button.getHeight() + 1)); // +1=margin
      m_container.resize(width, availHeight);
    }

    protected void refreshDescription(String newDescription) {
      this.m_description = newDescription;
      m_button.refreshDescription(newDescription);
    }

    /**
     * Does nothing if already active, so clicking the open header does not rerun the select
     * command.
     */
    protected void activate() {
      if (!m_active) {
        groupBar.activateGroup(this);
      }
    }

    /**
     * Sets the live DOM styles and also the prior-to-build state, so a later rebuild keeps the
     * same look; content activation and the select command run only when switching on.
     */
    protected void activate(boolean active) {
      m_active = active;
      JSObject style = m_container.getDOMStyleObject();
      style.setMember("visibility", m_active ? "inherit" : "hidden");
      style.setMember("display", getDisplay());
      getDOMStyleObject().setMember("height", getRowHeight());
      setActivePriorToBuild(active);

      if (active) {
        Widget content = getContentWidget();
        if (content instanceof IActiveWidget) {
          ( (IActiveWidget) content).activate(null);
        }

        if (groupBar.m_onSelectGroupCommand != null) {
          groupBar.m_onSelectGroupCommand.execute(null);
        }
      }
    }

    /**
     * Adds add, remove and rename items, each bound on click to a Command that names a GroupBar
     * method; remove and rename pass this group as argument.
     */
    protected void getDefaultMenuItems(Menu father) {
      Framework framework = getFramework();

      DynamicMenuItem item;
      item = new DynamicMenuItem(this, father,
                                 framework.getResource("WT_SCP_POP_ADD_GROUP.text"),
                                 framework.getResource(
          "WT_SCP_POP_ADD_GROUP.description"));
      item.enableEventPriorToBuild( EVENT_ONCLICK,
                                   new Command(this, groupBar, "addGroup"));

      item = new DynamicMenuItem(this, father,
                                 framework.getResource("WT_SCP_POP_REMOVE_GROUP.text"),
                                 framework.getResource(
          "WT_SCP_POP_REMOVE_GROUP.description"));
      item.enableEventPriorToBuild( EVENT_ONCLICK,
                                   new Command(this, groupBar, "removeGroup",
                                               new Object[] {this}));

      item = new DynamicMenuItem(this, father,
                                 framework.getResource("WT_SCP_POP_RENAME_GROUP.text"),
                                 framework.getResource(
          "WT_SCP_POP_RENAME_GROUP.description"));
      item.enableEventPriorToBuild( EVENT_ONCLICK,
                                   new Command(this, groupBar, "renameGroup",
                                               new Object[] {this}));
    }

    /**
     * Only records styles for the next build; the live DOM is unchanged until then.
     */
    public void setActivePriorToBuild(boolean active) {
      m_active = active;
      setStylePriorToBuild(NameValuePair.create("height", getRowHeight()));
      m_container.addStylePriorToBuild(NameValuePair.create("display",
          getDisplay(), "visibility",
          m_active ? "inherit" : "hidden")
                                    );
    }

    /**
     * The surrounding TR comes from getTag; the single cell holds the header button followed by
     * the content container.
     */
    public void buildInnerHtml(StringBuffer sb) {
      sb.append("<TD>");
      m_button.build(sb);
      m_container.build(sb);
      sb.append("</TD>");
    }

    /**
     * Any open popup is closed first, and an empty menu is never shown.
     */
    protected void onRightMousedown() {
      Framework framework = getFramework();
      framework.hidePopupMenu();
      PopUpMenu popup = createPopupMenu();
      if (popup.getItemSize() > 0) {
        framework.showPopupMenu(popup);
      }
    }

    protected int getContentHeight() {
      return m_container.getHeight();
    }
  }

  /**
   * The bar keeps no framework state: this returns null and setState ignores its argument.
   */
  public StateType getState() {
    return (StateType) null;
  }

  public void setState(StateType state) {
  }

  public void setOnSelectGroupCommand(Command command) {
    m_onSelectGroupCommand = command;
  }

  protected int getGroupContentHeight() {
    return m_activeGroup != null ? m_activeGroup.getContentHeight() : 0;
  }

  protected int getGroupContentWidth() {
    return getWidth();
  }

  /**
   * The first group added becomes active; later groups stay inactive until activated.
   */
  public Group addGroup(String description, Widget content) {
    Group group = new Group(this, this, description, content);
    m_groups.addElement(group);
    if (m_activeGroup == null) {
      setActiveGroupPriorToBuild(m_groups.size() - 1);
    }
    return group;
  }

  /**
   * Interactive add: asks for a name in a modal dialog, then makes the new group active, unlike
   * addGroup(String, Widget).
   */
  public void addGroup() {
    Framework framework = getFramework();
    framework.hidePopupMenu();

    Modaldialog dlg = new Modaldialog(this, "addgroup.html");
    dlg.appendParam(framework.getSkin());
    dlg.appendParam(framework.getResource("WT_SCP_POP_ADD_GROUP.text"));
    dlg.appendParam(framework.getResource("OK"));
    dlg.appendParam(framework.getResource("CANCEL"));
    dlg.appendParam(framework.getResource("WT_SCP.description"));

    String description = "";

    // A null result means the dialog was cancelled and nothing changes.
    if ( (description = (String) dlg.show("help:no; status:no")) != null) {
      // The height is captured before the rebuild and is the one passed to resizeGroups.
      int beforeheight = getHeight();
      addGroup(description, getNewContent());
      setActiveGroupPriorToBuild(m_groups.size() - 1);
      // The whole table is rebuilt so the new row exists in the DOM before resizing it.
      refreshInnerHtml();
      resizeGroups(getWidth(), beforeheight);
    }
  }

  protected Widget getNewContent() {
    return (Widget) null;
  }

  /**
   * A null name from the dialog leaves the group unchanged.
   */
  public void renameGroup(Group group) {
    Framework framework = getFramework();
    framework.hidePopupMenu();

    String newDescription = "";

    newDescription = ShortcutItem.showRenamedialog(this,
        group.getDescription());
    if (newDescription != null) {
      group.refreshDescription(newDescription);
    }
  }

  /**
   * The canvas argument is not used; hiding is reapplied here because hideGroups skips DOM work
   * when nothing has been built yet.
   */
  public void activate(JSObject canvas) {
    if (m_hiddenGroups.length > 0) {
      hideGroups(m_hiddenGroups);
    }
  }

  /**
   * If the requested group is hidden, the first visible group in list order is activated instead;
   * if every group is hidden, the previous group is still switched off and no group is switched
   * on.
   */
  public void activateGroup(Group group) {
    if (m_activeGroup != null) {
      m_activeGroup.activate(false);
    }

    if (group.isHidden()) {
      for (int i = 0; i < m_groups.size(); i++) {
        Group nextGroup = (Group) m_groups.elementAt(i);
        if (!nextGroup.isHidden()) {
          m_activeGroup = nextGroup;
          nextGroup.activate(true);
          return;
        }
      }
      return;
    }

    m_activeGroup = group;
    group.activate(true);
  }

  /**
   * Matches by identity and stops at the first group whose content is that widget; with no match
   * nothing changes.
   */
  protected void activateGroupWithContent(Widget content) {
    Group foundGroup = null;

    for (Enumeration enu = m_groups.elements();
         enu.hasMoreElements() && foundGroup == null; ) {
      Group candidate = (Group) enu.nextElement();
      if (candidate.getContentWidget() == content) {
        foundGroup = candidate;
      }
    }

    if (foundGroup != null) {
      activateGroup(foundGroup);
    }
  }

  /**
   * Requires an active group; with none, the call throws a NullPointerException.
   */
  protected void refreshActiveGroup() {
    m_activeGroup.refreshInnerHtml();
  }

  public static void main(String[] args) {
    GroupBar grpbar = new GroupBar(null);
    grpbar.addGroup("testgroup", new Button(null, "1"));
  }

  /**
   * Returns -1 when no group is active, or when the active group is not in the list.
   */
  protected int getActiveGroupNumber() {
    return m_groups.indexOf(m_activeGroup);
  }

  /**
   * Indexes at or past the end give null; a negative index makes Vector.elementAt throw.
   */
  protected Widget getContentGroup(int group) {
    return group < m_groups.size() ?
        ( (Group) m_groups.elementAt(group)).getContentWidget() :
        (Widget) null;
  }

  /**
   * The bar's object menu is the group menu for the active group, and it is empty when none is
   * active.
   */
  public void getObjectMenuItems(Menu father) {
    if (m_activeGroup != null) {
      getMenuItems(m_activeGroup, father);
    }
  }

  /**
   * Empty in this class; Group.createPopupMenu calls it for each right-click menu.
   */
  protected void getMenuItems(Group group, Menu father) {
  }

  /**
   * Clears every group and then marks group i; an index at or past the end leaves all groups
   * inactive and m_activeGroup unchanged. This affects only the next build.
   */
  public void setActiveGroupPriorToBuild(int i) {
    int numTabs = m_groups.size();

    for (int j = 0; j < numTabs; j++) {
      ( (Group) m_groups.elementAt(j)).setActivePriorToBuild(false);
    }

    if (i < numTabs) {
      Group g = (Group) m_groups.elementAt(i);
      g.setActivePriorToBuild(true);
      m_activeGroup = g;
    }
  }

  public String getTag() {
    return "DIV";
  }

  public GroupBar(IFrameworkChild myParent) {
    super(myParent);
    setClassNamePriorToBuild("SCBAR");
    setOtherAttributesPriorToBuild(NameValuePair.create("visibility",
        "inherit"));
  }

  /**
   * Rebuilds the whole table, then re-runs activate(true) on the active group to push live styles
   * and fire the select command; requires an active group.
   */
  public void refreshInnerHtml() {
    StringBuffer sb = new StringBuffer();
    JSObject object = getDOMObject();
    buildInnerHtml(sb);
    object.setMember("innerHTML", sb.toString());
    m_activeGroup.activate(true);
  }

  /**
   * The last remaining group cannot be removed; removal needs a "yes" from a confirmation box.
   */
  public void removeGroup(Group group) {
    new StringBuffer();
    Framework framework = getFramework();
    framework.hidePopupMenu();

    if (m_groups.size() > 1) {
      Messagebox Box = new Messagebox(this,
                                      framework.getResource("WT_SCP.deletegroup"),
                                      "");
      Box.addButton(framework.getResource("YES"), "button.yes");
      Box.addButton(framework.getResource("NO"), "button.no");

      String sResult = (String) Box.show();
      if ("button.yes".equals(sResult)) {
        m_groups.removeElement(group);
        group.destroy();

        // If the removed group was active, the first group in the list becomes the active one.
        if (m_activeGroup == group) {
          setActiveGroupPriorToBuild(0);
        }

        // Sizes are set before the rebuild, so the rebuilt markup already carries the new
        // dimensions.
        resizeGroups(getWidth(), getHeight());
        refreshInnerHtml();
      }
    }
    else {
      Messagebox Box = new Messagebox(this,
                                      framework.getResource(
          "WT_SCP.lastgroup"), "");
      Box.addButton(framework.getResource("OK"), "button.ok");

      Box.show();
    }
  }

  public Widget getContentActiveGroup() {
    return m_activeGroup != null ? m_activeGroup.getContentWidget() :
        (Widget) null;
  }

  protected Group getActiveGroup() {
    return m_activeGroup;
  }

  /**
   * If the active group gets hidden, the first visible group is activated; for example, with A, B
   * and C and A active, hiding {A} activates B. If all groups are hidden, none is switched on.
   */
  public void hideGroups(Group[] hiddenGroups) {
    m_hiddenGroups = hiddenGroups;
    if (getDOMObject() != null) {
      int tabToBeActivated = -1;
      boolean groupToBeHidden = false;

      for (int i = 0; i < m_groups.size(); i++) {
        Group group = (Group) m_groups.elementAt(i);
        if (contains(hiddenGroups, group)) {
          group.hide(true);
          if (group == m_activeGroup) {
            groupToBeHidden = true;
          }
        }
        else {
          group.hide(false);
          if (tabToBeActivated == -1) {
            tabToBeActivated = i;
          }
        }
      }

      if (groupToBeHidden && tabToBeActivated != -1) {
        activateGroup( (Group) m_groups.elementAt(tabToBeActivated));
      }
    }
  }

  /**
   * Groups are destroyed before the bar itself.
   */
  public void destroy() {
    Enumeration enu = m_groups.elements();
    while (enu.hasMoreElements()) {
      ( (Group) enu.nextElement()).destroy();
    }
    super.destroy();
  }

  /**
   * Compares by identity, not by equals.
   */
  private boolean contains(Group[] hiddenGroups, Group group) {
    boolean contains = false;

    for (int i = 0; i < hiddenGroups.length; i++) {
      if (hiddenGroups[i] == group) {
        contains = true;
        break;
      }
    }

    return contains;
  }

  /**
   * The table fills the bar, and each group builds one TR inside it.
   */
  public void buildInnerHtml(StringBuffer sb) {
    sb.append(
        "<table style='height:100%;width:100%' border=0 cellspacing=0 cellpadding=0>");
    for (Enumeration enu = m_groups.elements(); enu.hasMoreElements(); ) {
      ( (Group) enu.nextElement()).build(sb);
    }
    sb.append("</table>");
  }

  public void getClassMenuItems(Menu father) {
  }

  public void resize(int width, int height) {
    super.resize(width, height);
    resizeGroups(width, height);
  }

  protected Enumeration getGroups() {
    return m_groups.elements();
  }

  /**
   * Clears only the list and the active reference; the groups are not destroyed and the markup is
   * unchanged until the next build.
   */
  public void removeAllGroups() {
    m_groups.removeAllElements();
    m_activeGroup = null;
  }

  /**
   * Passes the full bar size to every group, and each group subtracts the header space itself.
   */
  private void resizeGroups(int width, int height) {
    for (Enumeration enu = m_groups.elements(); enu.hasMoreElements(); ) {
      ( (Group) enu.nextElement()).resize(width, height);
    }
  }
}
