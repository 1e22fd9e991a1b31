package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFBackend;
import com.garrarix.bfe.webtop.server.webtopform.WFForm;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DynSessionDefinition extends SessionDefinition
{
private FormCollection  m_formCollection = null; // Collection of Session Forms
private DynamicTabCollection m_tabCollection = null;
private DynamicTabCollection m_overviewTabCollection = null;

/**
 * This method checks if this csf/cof is a zoom session.
 * @return boolean
 */
final boolean isZoomSession()
{
    // Without a root group the session is neither zoom, overview nor detail.
    GroupInfo rootGroup = getRootGroupInfo();
    if (rootGroup == null)
        return false;
    // Representation type 3 is zoom, 2 overview, 1 detail, as the sibling checks use.
    return rootGroup.hasRepresentationType(3);
}

/**
 *
 * Create the dynamic sanity checker
 *
 * @param parseTree
 * @return SanityChecker
 */
final SanityChecker createSanityChecker(Element parseTree)
{
    return new DynamicSanityChecker(this, parseTree);
}

/**
 *
 * Get the form collection
 *
 * @return FormCollection
 */
final FormCollection getFormCollection()
{
    return m_formCollection;
}

/**
 * This method set the tabcollection for the Detail
 *
 * @parem col (tabcollection)
 */
final void setTabCollection(TabCollection col)
{
    // Only DynamicTabCollection instances are accepted; any other type throws ClassCastException.
    m_tabCollection = (DynamicTabCollection)col;
}

/**
 * This method creates the form collection for the logical session.
 *
 *
 * @param parseTree
 * @return FormCollection
 * @exception FormParseException
 */
final FormCollection createFormCollection(Node parseTree) throws FormParseException
{
    // The reference is kept so getFormCollection returns this same instance later.
    m_formCollection = new DynFormCollection();
    m_formCollection.initialize(this, parseTree);
    return m_formCollection;
}

/**
 * This method creates the tab collection for the session(Detail).
 *
 * @param parseTree
 * @return TabCollection
 * @exception FormParseException
 */
final TabCollection createTabCollection(Node parseTree) throws FormParseException
{
    // Whether each first-level group gets its own detail tab is decided by
    // subGroupsOnNewTabDetail.
    return createTabCollection(parseTree, getSessDefReference().getGroupCollection().subGroupsOnNewTabDetail());
}

/**
 *
 * Get the tabcollection
 *
 * @return TabCollection
 */
final  TabCollection getTabCollection()
{
    TabCollection tc = m_tabCollection;
    try
    {
        // Outside the detail the overview collection is returned. If inDetail throws, the detail
        // collection is used instead.
        if (!inDetail())
            tc = m_overviewTabCollection;
    }
    catch (Throwable t)
    {
        // Fall back to the detail tab collection
    }
    return tc;
}

/**
 *
 * Make this a static instance
 *
 * @return StatSessionDefinition
 * @exception FormParseException
 */
final StatSessionDefinition asStatic() throws FormParseException
{
    // A dynamic definition never converts to static; this always throws.
    throw new FormParseException("This is not a STATIC object");
}

/**
 *
 * Make this a dynamic instance
 *
 * @return DynSessionDefinition
 */
final DynSessionDefinition asDynamic()       { return this; }

/**
 * This method creates the tab collection for the session(Overview).
 *
 * @param parseTree
 * @return TabCollection (DynamicTabCollection)
 * @exception FormParseException
 */
final TabCollection createOverviewTabCollection(Node parseTree) throws FormParseException
{
    GroupCollection groupCollection = getSessDefReference().getGroupCollection();
    TabCollection  tabCollection = null;
    // The detail collection is shared only when both tab-per-group flags agree and it already
    // exists; otherwise a new collection is built for the overview.
    if ((groupCollection.subGroupsOnNewTabDetail() == groupCollection.subGroupsOnNewTabOverview())&&
        (m_tabCollection != null))
        tabCollection = m_tabCollection;
    else
        tabCollection = createTabCollection(parseTree, getSessDefReference().getGroupCollection().subGroupsOnNewTabOverview());
    return tabCollection;
}

/**
 * This method generates a TabCollection object and builds a TabInstance for
 * each logical first level BaanERP groups.
 * The parse tree of the form is filtered down to extract the Group information.
 *
 *
 * @param parseTree
 * @param tabPerGroup         create a tab for each first level group
 * @return TabCollection
 * @exception FormParseException
 */
private TabCollection createTabCollection(Node parseTree, boolean tabPerGroup) throws FormParseException
{
    TabCollection tabCollection = new DynamicTabCollection();
    tabCollection.initialize(this);
    GroupInfo rootGroup = getGroupCollection().getRootGroupInfo();

    // With no root group the collection stays empty, with no tabs.
    if (rootGroup == null)
        return tabCollection;

    // A single tab rooted at the root group is built when tabs per group are off or there is at
    // most one first-level group.
    if (!tabPerGroup || (rootGroupChildCount() <= 1)) {
        // Only one tab
        DynamicTabInfo tabInfo = new DynamicTabInfo();
        tabInfo.initialize(this, parseTree, rootGroup);
        tabCollection.addTab(tabInfo);
        return  tabCollection;
    } else {
        // A tab on each non Repeating first level group detail
        GroupInfo child = rootGroup.getFirstChildGroupInfo();
        while (child != null)
        {
            // Repeating first-level groups get no tab of their own, e.g. children A, B
            // (repeating), C give tabs A and C.
            if (!child.isRepeating()) {
                DynamicTabInfo tabInfo = new DynamicTabInfo();
                tabInfo.initialize(this, parseTree, child);
                tabCollection.addTab(tabInfo);
            }
            child = child.getNextGroupInfo();
        }
    }
    return  tabCollection;
}


/**
 *
 * This method determines how many first level (logical BaanERP) groups there are in the session.
 *
 * @return int  Number of groups on first level.
 */
private int rootGroupChildCount()
{
    int count = 0;
    GroupInfo rootGroup = getGroupCollection().getRootGroupInfo();

    if (rootGroup == null)
        return 0;

    // Counts every direct child of the root, repeating ones included, e.g. 3 children give 3. No
    // children give 0.
    if (rootGroup.hasChild()) {
        count++;
        GroupInfo child = rootGroup.getFirstChildGroupInfo();
        // Assumes hasNext is true exactly when getNextGroupInfo returns a non-null group.
        while (child.hasNext())  { child = child.getNextGroupInfo(); count++; }
    }
    return count;
}

/**
 *
 * Builds all the tabs
 *
 * @param sessTree
 * @exception FormParseException
 */
final void buildAllTabs(Element sessTree) throws FormParseException
{
    getTabCollection().buildUnder(sessTree);
}

/**
 * This constructor reads the session definition Node, creates the overview
 * tab collection and registers the backend of the form.
 *
 * @param parseTree - Parse Tree of the Form to initialze the object
 * @exception FormParseException
 */
DynSessionDefinition(Node parseTree) throws FormParseException
{
    // Order matters: the dynamic flag is set before reading, and the info is read before the
    // overview tabs, which need the group collection.
    setSessionIsDynamic();
    readAllInfo(parseTree);
    setOverviewTabCollection(createOverviewTabCollection(parseTree));

    String sessionName = getSessionInfo().getShortName();

    // The backend uses the session short name; the selection name adds ".selected", e.g. "ab"
    // gives "ab.selected".
    WFBackend backend = new WFBackend(sessionName, "BaanERP", getSessionInfo().getFocusEventsNeeded(),
                                      sessionName, sessionName + ".selected");
    WFForm.getInstance(WFForm.Positioning.RELATIVE, backend);
}

/**
 *
 * Set the status of the Presentation Location Field (Rich/Lean) to the given
 * parameter.
 *
 * @param rv
 */
final void setRichView(boolean rv)
{
    // m_richView is an inherited field, shared with hasRichView.
    m_richView = rv;
}

/**
 *
 * Create a dynamic date field.
 *
 * @param fieldCollection
 * @param parseTree
 * @param fieldName
 * @param otherField
 * @return FieldInfo
 * @exception FormParseException
 */
final FieldInfo createDateFieldInfo(FieldCollection fieldCollection,
                                    Node parseTree, Node fieldName, Node otherField) throws FormParseException
{
    FieldInfo f = new DynDateFieldInfo();
    f.initialize(this, fieldCollection, parseTree, fieldName, otherField);
    return f;
}


/**
 * This method checks whether the first child of the root group is repeating,
 * if so it returns that GroupInfo.
 *
 * @return GroupInfo
 */
GroupInfo getRepeatingGroupInfo()
{
    GroupInfo    rootGroupInfo = null;
    GroupInfo    repeatingGroupInfo = null;
    GroupInfo    groupInfo = null;
    rootGroupInfo = getRootGroupInfo();

    if (rootGroupInfo == null)
        return null;

    // A repeating group is found only when the root has the session's representation type and its
    // first child repeats; later children are not checked.
    if ((rootGroupInfo.hasRepresentationType(getRepresentationType())) &&
        (rootGroupInfo.hasChild())) {
        groupInfo = rootGroupInfo.getFirstChildGroupInfo();
        if (groupInfo.isRepeating()) {
            repeatingGroupInfo = groupInfo;
        }
    }
    return repeatingGroupInfo;
}

/**
 * This method checks if this csf/cof is a overview session.
 *
 * @return boolean
 */
final boolean isOverviewSession()
{
    GroupInfo rootGroup = getRootGroupInfo();

    if (rootGroup == null)
        return false;

    return rootGroup.hasRepresentationType(2);
}

/**
 * This method returns the id of the repeating group.
 *
 * @return int (by default zero  --> no group element)
 */
private int getRepeatingGroup()
{
    Contract.require(!Contract.isOff() && !isDynamic() ? "only dynamic form can have a repeating group" : null);
    GroupInfo repGroup = null;
    // 0 is returned when there is no repeating group.
    int repGroupId = 0; // by default there is no repeating group
    repGroup  = getRepeatingGroupInfo();
    if (repGroup != null) {
        repGroupId = repGroup.getId();
    }
    return repGroupId;
}

/**
 * This method checks if the session has a rich view as presentation location.
 *
 * @return boolean
 */
final boolean hasRichView()
{
    return m_richView;
}

/**
 *
 * Create a segmented field info object.
 *
 * @param fieldCollection
 * @param parseTree
 * @param fieldName
 * @param otherField
 * @return FieldInfo
 * @exception FormParseException
 */
final FieldInfo createSegFieldInfo(FieldCollection fieldCollection,
                                   Node parseTree, Node fieldName, Node otherField) throws FormParseException
{
    FieldInfo f = new DynSegFieldInfo();
    f.initialize(this, fieldCollection, parseTree, fieldName, otherField);
    return f;
}


/**
 * This method creates a OptionSetFieldInfo object.
 *
 * @param fieldCollection
 * @param parseTree
 * @param fieldName
 * @param otherField
 * @return FieldInfo
 * @exception FormParseException
 */
final FieldInfo createOptionSetFieldInfo(FieldCollection fieldCollection,
                                         Node parseTree, Node fieldName, Node otherField) throws FormParseException
{
    FieldInfo f = new OptionSetFieldInfo();
    f.initialize(this, fieldCollection, parseTree, fieldName, otherField);
    return f;
}

/**
 *
 * Create a COMMAND info object.
 *
 * @param parseTree
 * @return CommandInfo
 */
final CommandInfo createCommandInfo(Node parseTree)
{
    CommandInfo c = new DynCommandInfo();
    c.initialize(this, parseTree);
    return c;
}

/**
 *
 * Create a group collection.
 *
 * @param parseTree
 * @return GroupCollection
 * @exception FormParseException
 */
final GroupCollection createGroupCollection(Node parseTree) throws FormParseException
{
    GroupCollection g = new GroupCollection();
    g.initialize(this, parseTree);
    return g;
}

/**
 *
 * Create the label collection.
 *
 * @param parseTree
 * @return LabelCollection
 * @exception FormParseException
 */
final LabelCollection createLabelCollection(Node parseTree) throws FormParseException
{
    // Dynamic sessions have no label collection; callers get null.
    return null;
}

/**
 *
 * Create a group box collection.
 *
 * @param parseTree
 * @return GroupBoxCollection
 * @exception FormParseException
 */
final GroupBoxCollection createGroupBoxCollection(Node parseTree) throws FormParseException
{
    // Dynamic sessions have no group box collection; callers get null.
    return null;
}

/**
 * This method checks if this csf/cof has a Detail
 *
 * @return boolean
 */
final boolean isDetailSession()
{
    GroupInfo rootGroup = getRootGroupInfo();

    if (rootGroup == null)
        return false;

    return rootGroup.hasRepresentationType(1);
}

/**
 * This method checks if a repeating group exist
 *
 * @return boolean
 */
final boolean hasRepeatingGroup()
{
    if (getRepeatingGroupInfo() == null)
        return false;
    else
        return true;
}

/**
 * This method sets the overview tabcollection.
 *
 * @parem tab (tabcollection)
 */
private void setOverviewTabCollection(TabCollection tab)
{
    m_overviewTabCollection = (DynamicTabCollection) tab;
}

/**
 *
 * Create a group info object.
 *
 * @param parseTree
 * @return GroupInfo
 */
final GroupInfo createGroupInfo(Node parseTree)
{
    GroupInfo g = new GroupInfo();
    g.initialize(this, parseTree);
    return g;
}

/**
 *
 * Create a dynamic field info object.
 *
 * @param fieldCollection
 * @param parseTree
 * @param fieldName
 * @param otherField
 * @return FieldInfo
 * @exception FormParseException
 */

final FieldInfo createFieldInfo(FieldCollection fieldCollection,
                                Node parseTree, Node fieldName, Node otherField) throws FormParseException
{
    FieldInfo f = new DynFieldInfo();
    f.initialize(this, fieldCollection, parseTree, fieldName, otherField);
    return f;
}
}
