package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tab for one non-repeating group. It renders that group and its subgroups, and keeps the commands
 * bound to any of them.
 */
public
class DynamicTabInfo extends TabInfo{
	
	private GroupInfo m_groupInfo;
	private Vector    m_thisAndAllSubGroups = new Vector();
	private Node      m_inDoc;
	private CommandCollection m_tabCommandCollection;

    /**
     * Initializes the tab information.
     *
     * @param sessDefRef    the reference to the session definition,
     *                      which is the common session definition for all forms
     *                      in the current session.
     * @param inDoc			the XML document representing the form
     * @param groupInfo     the reference to the group for which the tab has been created.
     * @throws  NullPointerException
     *          if groupInfo reference points to null.
     * @throws FormParseException
     */
    protected
    void initialize(SessionDefinition sessDefRef,
                    Node     inDoc, GroupInfo groupInfo) throws FormParseException{

        setSessDefReference(sessDefRef);
        // A null groupInfo fails with NullPointerException here, or in readThisAndAllSubGroups
        // when checks are off.
        Contract.require(!Contract.isOff() && groupInfo.isRepeating()
                    ? "A repeating group cannot be a tab" : null);
        
        m_groupInfo = groupInfo;
        // Must be set before readGroupCommands, which reads the document through getInDoc.
        m_inDoc = inDoc;

        /*
         * Read the commands bound to this group and its subgroups.
         * NOTE: This initialization must be done after the groups/fields have been read.
         */
        readGroupCommands(readThisAndAllSubGroups(groupInfo));       
    }

    
    /**
     * Build group and all subgroups fields under the specified element.
     * We use specified element becuase some overview fields may go to
     * the repeating group even if they are in parent group.
     *
     * @param groupsElement   the top level element of the style sheet.
     * @throws FormParseException
     */
    protected
    void buildTabUnder(final Element groupsElement) throws FormParseException{
        /* zoom or overview session is special, it does not have a group per tab */
        if (inOverview() == false && inZoom() == false) {

            // DynamicTabCollection.buildUnder adds the details repeating group only when there are
            // several tabs. With a single tab it is added here, before this group's own fields.
            if (getSessDefReference().getTabCollection().hasSingleTab()) {
                getTabCollection().buildDetailsRepeatingGroup(groupsElement);
            }
            if (!m_groupInfo.isRepeating()){

                Element holdingElement = null;
                // Only a non-root group with children gets a horizontal holding element. Root or
                // childless groups render straight into groupsElement.
                if (!m_groupInfo.isRootGroup() && m_groupInfo.hasChild()) {
                    holdingElement = Util.createHorizontalGroupElement(groupsElement,
                                                     String.valueOf(m_groupInfo.getSubGroupsPerTab()));
                    holdingElement.setAttribute("ID", String.valueOf(m_groupInfo.getId()));
                }
                if (holdingElement == null) {
                    m_groupInfo.buildFields(groupsElement, false, false);
                }
                else {
                    // Render all fields of this group + its subgroups in a single grid
                    m_groupInfo.buildFields(holdingElement, false, false);
                    // The holding element is attached, through alignGroup, only when at least one
                    // field was rendered into it.
                    if (holdingElement.hasChildNodes()) {
                        m_groupInfo.alignGroup(groupsElement).appendChild(holdingElement);
                    }
                }


                /* Do the subgroups now, as the last things on the page. */
                if (m_groupInfo.hasChild()) {
                    // Subgroups go into groupsElement after the holding element, not inside it.
                    m_groupInfo.getFirstChildGroupInfo().buildGroupAndFollowing(groupsElement);
                }
            }
        }
        else {
            // Overview and zoom order: view fields first, then a MULTIGROUP. Within it come the
            // default button, the repeating group's fields, and then this group's fields.
            buildOverviewViewFields(groupsElement);
            Element multiGroupElement = Util.createElement(groupsElement, "MULTIGROUP");
            addDefaultButton(multiGroupElement, getSessDefReference().getFirstFormInfo());
            multiGroupElement.setAttribute("SOURCEID", 
            								getSessDefReference().getSessionInfo().getShortName());
            if (getSessDefReference().getFirstFormInfo().isVerticalGrid()) {
                multiGroupElement.setAttribute("TYPE", "vertical");
            }
            getTabCollection().buildOverviewRepeatingGroup(multiGroupElement);
            // buildOverviewFields skips repeating groups, so the repeating group's fields from the
            // previous step are not rendered twice.
            buildOverviewFields(multiGroupElement, m_groupInfo);
        }
    }

    /********************
    // Private methods.*
    //******************/

    /**
     * Returns true if the session has at least one view field.
     */
    private
    boolean sessionHasViewField() {
        boolean hasViewFields = false;
        for (Enumeration e = getSessDefReference().getGroupInfo().elements(); e.hasMoreElements(); ) {
            if (((GroupInfo)e.nextElement()).hasViewFields()) {
                hasViewFields = true;
            }
        }
        return hasViewFields;
    }
    
    /**
     * Renders the special overview view fields.
     *
     * @param groupsElement    the top level element of the style sheet.
     */
    private
    void buildOverviewViewFields(Element groupsElement) throws FormParseException{

        // masterGroup starts detached. It is appended only if the flow element ends up with
        // children.
        Element masterGroup = groupsElement.getOwnerDocument().createElement("GROUP");
         // create a VALIGN container in case we have to mess with column spans using EDIT fields.
        Element flowElement = Util.createElement(masterGroup, "VALIGN");
        flowElement.setAttribute("TO", "0");

        if (getSessDefReference().getTabCollection().hasMultipleTabs()) {
            GroupInfo repeatingGroupInfo = getRepeatingGroupInfo();
            if (repeatingGroupInfo != null) {
                repeatingGroupInfo.buildViewFields(flowElement, false);
                if (repeatingGroupInfo.hasChild()) {
                    // this presumes that it is always the first child that is repeating.
                    // Not sure about this at all!
                    repeatingGroupInfo.getFirstChildGroupInfo().buildViewFields(flowElement, true);
                }
            }
        }
        // Own view fields are skipped only when this group is repeating by birth and there are
        // several tabs. Otherwise they follow any repeating-group view fields in the same VALIGN.
        if ((m_groupInfo.isRepeatingByBirth()
             && getSessDefReference().getTabCollection().hasMultipleTabs()) == false) {
            m_groupInfo.buildViewFields(flowElement, false);
            if (m_groupInfo.hasChild()) {
                m_groupInfo.getFirstChildGroupInfo().buildViewFields(flowElement, true);
            }
        }

        if (flowElement.hasChildNodes()) {
            NodeList editList = flowElement.getElementsByTagName("EDIT");
            // Only with more than one EDIT element is the flow element passed to Util.insertBelow
            // with a new vertical group of groupsElement.
            if (editList.getLength() > 1) {
                Util.insertBelow(Util.createVerticalGroupElement(groupsElement), flowElement);
            }
            groupsElement.appendChild(masterGroup);
        }
    }
    
    /**
     * Retrieve the specified BaanGroupInfo object and all of its subgroups
     * and return the complete list of these (inlcuding the original one)
     *@return  Vector of GroupInfo represeting a contiguous list of groups
     */
    private
    Vector readThisAndAllSubGroups(GroupInfo groupInfo){
        // Starts with the group itself, then all its descendants. The group's own siblings are
        // never included, because the walk starts at its first child.
        Vector   groups = new Vector();
        groups.addElement(groupInfo);
        GroupInfo tmpGroupInfoRef = groupInfo.getFirstChildGroupInfo();
        if (tmpGroupInfoRef != null) {
            readSubGroup(groups, tmpGroupInfoRef);
        }
        return sortGroups(groups);
    }
    
    /**
     * Sorts the groups according to group number.
     * Uses a simple bubble sort algorithm, as the number of groups is low.
     * @return sorted vector of groups
     */
    private
    Vector sortGroups(Vector groups) {
        boolean pass =true;

        // Bubble sort by id that repeats passes until a pass makes no swap. Example: ids [3,1,2]
        // become [1,3,2] and then [1,2,3], and a second pass confirms the order. Equal ids keep
        // their order.
        while(pass) {
            pass =false;
            for (int i =0; i < groups.size() -1; i++) {
                GroupInfo g1 = (GroupInfo)groups.elementAt(i);
                GroupInfo g2 = (GroupInfo)groups.elementAt(i+1);
                if (g1.getId() > g2.getId()) {
                    groups.removeElementAt(i+1);
                    groups.insertElementAt(g2,i);
                    pass = true;
                }
            }
        }
        return groups;
    }

    /**
     * Private method that returns all the group of this tab
     */
    private
    Vector getThisAndAllSubGroups() {
        return m_thisAndAllSubGroups;
    }
    
    /**
     * Reads a subgroup. This is a recursive procedure: 
     * we put the subgroup in the vector and then we recursively 
     * visit remaining siblings and subgroups.
     *
     *@param v  Vector of group we use to record all the subgroups
     *@param groupinfo GroupInfo of where we are now
     */
    private
    void readSubGroup(Vector  v , GroupInfo groupinfo){
        //
        // Remember this group
        //
        v.addElement(groupinfo);
        //
        // Now take the neighbors and go visit. The next level of iteration will explore  the nieghbor subtrees.
        //
        GroupInfo tmpGroupInfoRef = groupinfo.getNextGroupInfo();
        // Siblings are visited before children, so recursion depth grows with the number of
        // siblings. The resulting order does not matter because the caller sorts.
        if(tmpGroupInfoRef != null){
            readSubGroup(v, tmpGroupInfoRef);
        }
        //
        // Now stay at this level and explore the group descendant subtree.
        //
        tmpGroupInfoRef = groupinfo.getFirstChildGroupInfo();
        if(tmpGroupInfoRef != null) {
            readSubGroup(v, tmpGroupInfoRef);
        }
    }
    
    private
    void readGroupCommands(Vector thisAndAllSubGroups) throws FormParseException {
        /* { +list of CommandInfo}FORM COMMANDS */
        m_tabCommandCollection = new CommandCollection();
        m_tabCommandCollection.initialize(getSessDefReference());
        // The collection is created before this lookup. It stays empty but non-null when the
        // document has no FORM_COMMANDS.
        Element  elemFormCommand =
            (Element) Util.matchPath(getInDoc(), "\\ROOT\\FORMS\\FORM\\CHILDREN\\FORM_COMMANDS");
        if (elemFormCommand == null) {
            return;
        }

        NodeList nodeList  = elemFormCommand.getElementsByTagName("FIELDS");
        CommandInfo commandInfo;
        for (int i=0 ; i<nodeList.getLength(); i++) {
            // A CommandInfo is created for every FIELDS node but kept only if it is bound to a
            // group of this tab. It is added once for each group in the list whose id equals its
            // bind object.
            commandInfo = m_tabCommandCollection.newCommandInfo(nodeList.item(i));
            for (Enumeration e = thisAndAllSubGroups.elements() ; e.hasMoreElements() ;) {
                GroupInfo groupInfo = (GroupInfo)e.nextElement();
                if (commandInfo.getBindObject() == groupInfo.getId()) {
                    m_tabCommandCollection.addCommandInfo(commandInfo);
                }
            }
        }
    }
    
    /**
     * Returns the reference to the tab command collection.
     */
    protected final
    CommandCollection getTabCommandCollection() {
        return m_tabCommandCollection;
    }

    /**
     * Renders the overview fields of the given group and of all its subgroups.
     *
     * @param target    the element to render the fields under.
     * @param groupInfo the group to render.
     */
    private
    void buildOverviewFields(Element target, GroupInfo groupInfo) throws FormParseException{
        // A repeating group's own fields are skipped, but its children are still rendered.
        if (!groupInfo.isRepeating()) {
            groupInfo.buildFields(target, false, false);
        }
        /* Siblings of the given group are not included. */
        if (groupInfo.hasChild()) {
            buildOverviewFieldsUnder(target, groupInfo.getFirstChildGroupInfo());
        }
    }
    
    /**
     * Renders the subgroups' fields under the given group information.
     *
     * @param target    the element to render the fields under.
     * @param groupInfo the group to render, together with its subgroups and following siblings.
     */
    private
    void buildOverviewFieldsUnder(Element target, GroupInfo groupInfo) throws FormParseException{

        if (!groupInfo.isRepeating()) {
            /* render this group's fields */
            groupInfo.buildFields(target, false, false);
        }

        /* Do the subgroup now. */
        if (groupInfo.hasChild()) {
            buildOverviewFieldsUnder(target, groupInfo.getFirstChildGroupInfo());
        }
        
        /* Do the next if there is any. */
        if (groupInfo.hasNext()) {
            // Recursion depth grows with both nesting and the number of siblings.
            buildOverviewFieldsUnder(target, groupInfo.getNextGroupInfo());
        }
    }
    
    /**
     * Return dynamic repeating group information.
     *
     * @return the repeating group info.
     */
    protected
    GroupInfo getRepeatingGroupInfo() throws FormParseException {
        return getSessDefReference().asDynamic().getRepeatingGroupInfo();
    }

    /**
     * Get XML DOM tree reference representing all the information of a session definition.
     */
    private
    Node getInDoc() {
        return m_inDoc;
    }
    
    /**
     * Convenience method for the tabs: get the dynamic tab collection
     *
     * @return the tab collection for the dynamic tab info.
     */
    private
    DynamicTabCollection getTabCollection() {
        // Throws ClassCastException if the session's tab collection is not a DynamicTabCollection.
        return (DynamicTabCollection)getSessDefReference().getTabCollection();
    }
    
    /**
     * Get label of this tab.
     *
     * @return the label to be used for the tab.
     */
    @Override
    protected
    String getLabel() {
        String tabHeader = m_groupInfo.getTabHeader();

        // An empty tab header is treated like a missing one, and null is returned.
        if (tabHeader != null && tabHeader.equals("") == false) {
            return tabHeader;
        }
        else {
            return null;
        }
    }

}
