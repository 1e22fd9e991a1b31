package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps the information of one Form group in the ERP system.
 */
public class GroupInfo extends InfoObject {

/**
 * Unique GroupId for each group
 */
private int m_id;


/**
 * Is this group a virtual group
 */
private boolean  m_virtualGroup = false;

/**
 * Id of the parent group of this group.
 */
private int m_parent;


/**
 * Id of the first child group of this
 */
private int m_child = 0;


/**
 * Id of the next group with the same parent as this one
 */
private int m_next;


/**
 * Id of the previous group with the same parent as this one
 */
private int m_previous;


/**
 * Text to display as group header (tabsession)
 */
private String m_header;


/**
 * Text to display as group header in details session.
 */
private String m_frameHeader;


/**
 * Text to display as tab header.
 */
private String m_tabHeader;


/**
 * Is this group a repeating group?
 */
private boolean m_isRepeating;

/**
 * Is this group shown in the detail session?
 */
private boolean m_inDetailsSession;

/**
 * Is this group shown in the overview session?
 */
private boolean m_inOverviewSession;


/**
 * If the header is shown in a box (True) or with text only (False)
 */
private boolean m_showBox;

/**
 * Reference to the groupcoll object where this object is contained.
 */
private GroupCollection m_collection;


/**
 * Id of the first field of this group (or 0 if the group has no fields).
 */
private int m_firstField = 0;

/**
 * Contains the information to do alignment in the group element
 */
private AlignmentType m_alignment = new AlignmentType();


/**
 * Indicates the number of subgroups per tab (in session
 * with more than one tab)
 */
private int m_subGroupsPerTab;


/**
 * Indicates if the subgroups have to be shown on a new tab
 */
private boolean m_subGroupsOnNewTab = false;

/**
 * Returns the unique groupid for this group.
 */
public int getId()
{
    return m_id;
}


/**
 * Initializes the GroupInfo object with information from the form group node.
 * @param def input SessionDefinition object to use for referencing.
 * @param nd node containing the form group record
 */
protected void initialize(SessionDefinition def, Node nd)
{
    // The session definition must be set first, because setCollection takes the collection from
    // it.
    setSessDefReference(def);
    readOneGroupInfo(nd);
    setCollection(getSessDefReference().getGroupCollection());

} //initialize()


/**
 * Retrieves the GroupInfo object for the group with id groupId
 */
private GroupInfo getGroupInfoForID(int groupId)
{
    return getSessDefReference().getGroupCollection().getGroupInfo(groupId);
} // getGroupInfoForID()


/**
 * Gets all the fields that belong to a certain group.
 * @return all fields that belong to this group, or null if there are none
 */
protected Vector getAllFields()
{
    Vector fields = new Vector();
    Enumeration enumer =
        getSessDefReference().getFieldInfoOnFirstForm().elements();


    while (enumer.hasMoreElements())
    {
        DynFieldInfo fi = (DynFieldInfo)enumer.nextElement();
        if (fi.getGroup() == getId())
            fields.addElement(fi);
    }
    // Returns null rather than an empty Vector when nothing matches, so callers must test for
    // null.
    if (fields.size() > 0)
        return fields;
    return null;
} // getAllFields()


/**
 * Build up all the fields in this group and (all of) its subgroups.
 * The fields are all added to the input element.
 *
 * @param el where to add the field definitions to
 * @param isViewSession true, if view fields only are to be added
 * (use in LW and PW session)
 * @param inSubgroups true, if fields from (all) subgroups also to be added
 * @exception FormParseException when fields are not to be added
 */
protected void buildFields(Element el,
                           boolean isViewSession,
                           boolean inSubgroups)
    throws FormParseException
{
    int firstField = getFirstField();
    if (firstField != 0)
      {
        // group contains fields, so build the first field.
        // This will add all fields following the first one as well...
        Vector flds = getSessDefReference().getFieldInfoOnFirstForm();

        boolean finished = false;
        Element parElem = el;
        for (int x = 0 ; x<flds.size() && !finished;x++)
          {
            DynFieldInfo field = (DynFieldInfo)flds.elementAt(x);
            // Only the single field whose sequence mode equals the group's first field starts the
            // build. The rest are reached through the next-field chain, which is why the loop
            // stops after the first match. If no field matches, including on a representation type
            // mismatch, nothing is built for this group.
            if (field.getGroup() == getId() &&
                field.getSequenceMode() == firstField &&
                field.hasRepresentationType(getSessDefReference().getRepresentationType()))
              {
                // A vertical wrapper is inserted only when the first field has a successor. It
                // also requires a detail session, or a view session with more than one view field.
                // Otherwise the fields go straight into el.
                if (field.getNextField() != 0 &&
                    (inDetail() || (isViewSession && getViewFieldCount() > 1)))
                  {
                    parElem = Util.insertVerticalGroupElement(el);
                  }
                buildVerticalFieldGroup(parElem, field, isViewSession);

                finished = true;
              }
          }
      }
    
    // The recursion follows the child chain and then the next-sibling chain. A call with
    // inSubgroups therefore also builds this group's following siblings, not only its subgroups.
    // The recursion depth grows with the number of groups visited.
    if (inSubgroups) {
        // add the fields of all subgroups
        if (hasChild())
          {
            getFirstChildGroupInfo().buildFields(el, isViewSession, inSubgroups);
          }

        // next subgroup
        if (hasNext())
          {
            getNextGroupInfo().buildFields(el, isViewSession, inSubgroups);
          }
    }
} //buildFields()


/**
 * Set this group's showbox attribute.
 * @param b the value to use
 */
protected void setShowBox(boolean b)
{
	m_showBox = b;
}

/**
 * Gets this group's showbox attribute.
 * @see #setShowBox
 */
protected boolean getShowBox()
{
	return m_showBox;
}

/**
 * Indicates if subgroups have to be shown on a new tab
 * TRUE ... a new tab for each subgroup
 * FALSE ... all subgroups on the same tab
 */
protected boolean subGroupsOnNewTab()
{
	return m_subGroupsOnNewTab;
} //subGroupsOnNewTab


/**
 * Add this group and all following groups to the input parent element.
 */
protected void buildGroupAndFollowing(Element parent) throws FormParseException
{
    Element newElem = parent;
    if (!isRepeating())
      {
        newElem = buildGroup(parent);
      }

    // A repeating group gets no element of its own, so its children are attached to the parent
    // element. In that case the following siblings' elements land in the parent before this
    // group's children do.
    if (null != newElem && hasNext())
      {
        GroupInfo nextGroup = getNextGroupInfo();
        // Siblings always go into the same parent as this group, never into newElem.
        nextGroup.buildGroupAndFollowing(parent);
      }

    // after each group, also its child groups must be built
    // (also if they are repeating)
    if (null != newElem && hasChild())
      {
        GroupInfo childGroup = getFirstChildGroupInfo();
        childGroup.buildGroupAndFollowing(newElem);
      }
} // buildGroupAndFollowing()


/**
 * Retrieves the attribute which indicates the number of subgroups per
 * tab (in sessions with more than one tab)
 */
protected int getSubGroupsPerTab()
{
	return m_subGroupsPerTab;
}

/**
 * Indicates if this group is repeating. It is repeating if it is itself marked
 * as repeating, or if it is somewhere in a branch of repeating groups.
 *
 * @return true, if this group or one of it's parents is repeating
 */
protected boolean isRepeatingByBirth()
{
    boolean found = false;
    if (isRepeating())
      found = true;
    else
      {
        GroupInfo curGroup = this;
        // The walk depends on the parent chain ending in a null parent. Otherwise it only stops on
        // finding a repeating ancestor.
        while ((curGroup = curGroup.getParentGroupInfo()) != null &&
               !found)
          {
            if (curGroup.isRepeating())
              found = true;
          }
      }
    return found;
} // isRepeatingByBirth()


/**
 * Sets the attribute which indicates the number of subgroups per
 * tab (in sessions with more than one tab)
 */
protected void setSubGroupsPerTab(int pSGPT)
{
	m_subGroupsPerTab = pSGPT;
}

/**
 * Gets first group object that is a direct child of this one.
 */
protected GroupInfo getFirstChildGroupInfo()
{
    return getGroupInfoForID(getFirstChildGroup());
} // getFirstChildGroupInfo()


/**
 * Reads one GroupInfo record from the given node.
 * @param nd The element node, containing Form group record
 */
protected void readOneGroupInfo(Node  nd)
{
    Integer temp;
    Element el = (Element)nd;

    // The message is non-null only when contracts are on and the node is missing, so with
    // contracts off a null node is not caught here. The cast above does not fail on null.
    Contract.require(!Contract.isOff() && null == el ?
        "FORM_GROUPS tag required" : null);

    // 0 - Read Group Id, and transform to integer
    temp = new Integer(Util.getDataValueOf(el, "GROUP_ID"));
    m_id = temp.intValue();

    m_virtualGroup=Util.getERPEngineBoolean(el, "VIRTUAL_GROUP");

    // 1 - Read Parent Group, and transform to integer
    temp = new Integer(Util.getDataValueOf(el, "PARENT_GROUP"));
    m_parent = temp.intValue();

    // 2 - Read First Child Group, and transform to integer
    temp = new Integer(Util.getDataValueOf(el, "FIRST_CHILD_GROUP"));
    m_child = temp.intValue();

    // 3 - Read Next Group, and transform to integer
    temp = new Integer(Util.getDataValueOf(el, "NEXT_GROUP"));
    m_next = temp.intValue();

    // 4 - Read Previous Group, and transform to integer
    temp = new Integer(Util.getDataValueOf(el, "PREVIOUS_GROUP"));
    m_previous = temp.intValue();

    // 5 - Read Header, and initialize as string
    m_header = Util.getAttrValueOf(el, "GROUP_HEADER", "ID");

    //6 - Read the framedescription
    m_frameHeader=Util.readLabelWithContext(nd, "GROUP_HEADER", "frame description");

    //7 - Read the tab description
    m_tabHeader=Util.readLabelWithContext(nd, "GROUP_HEADER", "tab description");


    // m_isRepeating.
    m_isRepeating = Util.getERPEngineBoolean(el, "REPEATING");

    // m_inDetailsSession
    m_inDetailsSession = Util.getERPEngineBoolean(el, "DETAILS_SESSION");

    // m_inOverViewSession
    m_inOverviewSession = Util.getERPEngineBoolean(el, "OVERVIEW_SESSION");

	// Read the showbox
    m_showBox = Util.getERPEngineBoolean(el, "SHOW_GROUP_BOX");

    // 8 - Read the subgroups per tab for sessions with more than one tab
    temp = new Integer(Util.getDataValueOf(el, "SUBGROUPS_NEXT_TO_EACH_OTHER"));
    m_subGroupsPerTab = temp.intValue();

    // 9 - Read the first field in this group
    temp = new Integer(Util.getDataValueOf(el, "FIRST_FIELD"));
    m_firstField = temp.intValue();

    // 10 - Read the attribute which indicates if subgroups have to be shown on a new tab
    if (isRootGroup())
      m_subGroupsOnNewTab = Util.getERPEngineBoolean(el, "SUBGROUP_ON_NEW_PAGE");

    temp = new Integer(Util.getDataValueOf(el, "GROUP_ALIGNMENT"));
    // Maps the stored alignment onto 1, 2 or 3. For example 5 gives 3, -2 gives 1 and 1 gives 2. A
    // value of 0 leaves the AlignmentType default untouched.
    if (temp.intValue() > 1) {
        m_alignment.setAlignment(3);
    } else if (temp.intValue() < 0) {
        m_alignment.setAlignment(1);
    } else if (temp.intValue() == 1) {
        m_alignment.setAlignment(2);
    } 

} //readOneGroupInfo()


/**
 * Returns the id of the first child group of this.
 */
public int getFirstChildGroup()
{
    return m_child;
}


/**
 * Sets the id of the first child group of this.
 */
protected void setFirstChildGroup(int id)
{
    m_child = id;
}


/**
 * Checks if there are view fields defined in this group.
 */
protected boolean hasViewFields()
{
    int cnt = getViewFieldCount();
    // Any count of zero or less counts as having no view fields.
    if (cnt <= 0)
        return false;
    return true;
} //hasViewFields()


/**
 * Adds all the members of a vertical member group.
 * DTD-element cardinality: FIELD|HORIZONTAL_FIELD_GROUP
 * + SUBGROUP?(HORIZONTAL_GROUP? FIELD|HORIZONTAL_FIELD_GROUP)*
 * @param el parent element to which the members are to be added
 * @param firstMember the first member of the group (only members with
 * next-fields set are part of the group)
 * @param isViewOnly should only view fields be set
 */
private void buildVerticalFieldGroup(Element el,
		    		     DynFieldInfo firstMember,
    					 boolean isViewOnly)
    throws FormParseException
{
    if (firstMember.getChildField() != 0)
      {
        // if field has children, and if one of these children
        // is a view field (or not viewSession) then make a horizontal
        // group. If not, add the field and its children directly.
        
    	if (inDetail() ||
    			(isViewOnly && firstMember.getGroupInfo().hasViewFields()))
          {
            // add the dynfieldgroup to the parent directly
            Element newFG = Util.createHorizontalGroupElement(el);
    
            buildHorizontalFieldGroup(newFG, firstMember, isViewOnly);
    
            // The horizontal wrapper is appended only if something was built into it. In view-only
            // mode this keeps rows without view fields from leaving empty elements.
            if (newFG.hasChildNodes())
              {
                el.appendChild(newFG);
              }
          }
        else
		  {
    		buildHorizontalFieldGroup(el, firstMember, isViewOnly);

          }
      }
    else
      {
        firstMember.buildOneField(el, isViewOnly);
      }

    DynFieldInfo nextField = firstMember.getNextFieldInfo();
    // Recurses once per field in the next-field chain, so the depth equals the chain length.
    if (null != nextField)
    	buildVerticalFieldGroup(el, nextField, isViewOnly);

} //buildVerticalFieldGroup()


/**
 * Indicates whether this is a repeating group, and if it is not root.
 * @return true, if this object represents a repeating group and not the root
 */
protected boolean isRepeating()
{
    // The root group (id 1) is never treated as repeating, even when it is flagged so.
    return (m_isRepeating && m_id != 1);
}


/**
 * Sets the first field for this group.
 * All the following fields are thus determined automatically.
 * @param first first field in the group
 */
protected void setFirstField(int first)
{
    m_firstField = first;
} //setFirstField()

/**
 * Gets the first field for this group.
 * All the following fields can be determined from there.
 */
protected int getFirstField()
{
    return m_firstField;
}


/**
 * Returns the header for this GroupInfo object.
 */
public String getHeader()
{
    return m_header;
}


/**
 * If there is a frame description, return it, else return null.
 */
protected String getFrameHeader()
{
    // An empty description is returned as null, so callers such as buildGroup only need a null
    // test.
    if (null == m_frameHeader || m_frameHeader.equals(""))
      return null;
    else
      return m_frameHeader;
}


/**
 * Sets a link to the GroupCollection object from which this object is part of.
 */
protected void setCollection(GroupCollection col)
{
    m_collection = col;
}


/**
 * Returns true if this is the root group (groupid=1), else false.
 */
protected boolean isRootGroup()
{
    // The root group is identified only by id 1.
    if (m_id != 1)
        return false;
    else
        return true;
}


/**
 * Returns the parent group of this (id).
 */
protected int getParentGroup()
{
    return m_parent;
}


/**
 * Returns the parent group of this group, looked up in its own collection.
 */
final GroupInfo getParentGroupInfo()
{
    return getGroupInfoForID(m_parent);
}


/**
 * Adds a horizontal field group strcuture into the referenced parent element.
 * @param el parent to be extended with the field group structure
 * @param firstMember the first member of this field
 * group
 * @param viewOnly only the view fields of this group will be added.
 */
private void buildHorizontalFieldGroup(Element el,
		    				 DynFieldInfo firstMember,
                                     boolean viewOnly)
	throws FormParseException
{
    firstMember.buildOneField(el, viewOnly);

    DynFieldInfo childField = firstMember.getChildFieldInfo();
    if (null != childField)
      {
        // if any member in this fieldgroup has nextField set,
        // this group is  a vertical group allign on the left side

        if (childField.hasNextField())
          {
            if (inDetail() || (viewOnly && childField.isViewField()))
              {
                Element newFG = Util.insertVerticalGroupElement(el);
				buildVerticalFieldGroup(newFG, childField, viewOnly);
                if (newFG.hasChildNodes())
                  {
                    // When the child fields sit behind the first member, the vertical group is
                    // wrapped in VALIGN with FROM="1".
                    if (firstMember.childFieldsBehind())
                      {
                        Element valignEl = el.getOwnerDocument().createElement("VALIGN");
                        valignEl.setAttribute("FROM", "1");
                        valignEl.appendChild(newFG);
    					el.appendChild(valignEl);
                      }
                    else
                      el.appendChild(newFG);
                  } // if
                else
                  newFG.getParentNode().removeChild(newFG);
              }
            else
              {
                buildVerticalFieldGroup(el, childField, viewOnly);
              }
          } // if
        else
          { // any member in this field group is not followed by another
            // field, or there are no children...
            if (inDetail() || (viewOnly && childField.isViewField()))
              {

                if (firstMember.childFieldsBehind())
                  {
                    Element valignEl = el.getOwnerDocument().createElement("VALIGN");
                    valignEl.setAttribute("FROM", "1");

                    if (childField.hasChildField())
                      {
                        // insert element to make the rows ok
                        Element newFG = Util.insertHorizontalGroupElement(valignEl);
                        buildHorizontalFieldGroup(newFG, childField, viewOnly);

                        // valignEl is appended only when the inner horizontal group received
                        // content.
                        if (newFG.hasChildNodes())
                          el.appendChild(valignEl);
                      }
                    else
                      {
                        buildHorizontalFieldGroup(valignEl, childField, viewOnly);
                        if (valignEl.hasChildNodes())
                          el.appendChild(valignEl);
                      }
                  }
                else
                  {

                    // A VALIGN parent with a child that has its own children gets an extra
                    // horizontal group to keep the rows together. The reassignment only affects
                    // the local el.
                    if (isValignElement(el) && childField.hasChildField())
                      {
                        el = Util.insertHorizontalGroupElement(el);
                      }

                    buildHorizontalFieldGroup(el, childField, viewOnly);
                  }
              }
            else
              {
            	  // Outside detail sessions, and for non-view children in view mode, children are
            	  // added flat into el without wrappers.
            	  buildHorizontalFieldGroup(el, childField, viewOnly);
              }
          }
      } // if
} // buildHorizontalFieldGroup()

/**
 * Indicates whether this is a repeating group or not.
 */
protected void setIsRepeating(boolean n)
{
    m_isRepeating = n;
}


/**
 * Returns the number of view fields in this group.
 */
protected int getViewFieldCount()
{
    Vector v = getAllFields();
    int result = 0;

    if (null == v)
        return result;

    Enumeration enumer = v.elements();
    while (enumer.hasMoreElements())
      {
        DynFieldInfo fi = (DynFieldInfo)enumer.nextElement();
        if (fi.isViewField())
            result++;
      }
    return result;
}


/**
 * Checks if this group has any child groups.
 */
protected boolean hasChild()
{
    // Id 0 means there is no child group.
    if (0 == m_child)
        return false;
    else
        return true;
}


/**
 * Builds all the viewfields in this group (and in its subgroups if requested.)
 * @param el where to add the field definitions to
 * @param inSubgroups true, if fields from (all) subgroups also to be added
 * @exception FormParseException when fields are not to be added
 */
protected void buildViewFields(Element el, boolean inSubgroups)
    throws FormParseException
{
    buildFields(el, true, inSubgroups);
} //buildViewFields()


/**
 * Overwrite (some fields of) the data in this GroupInfo object.
 */
public void setInfo(int ID, String Header, int FirstChildGroup, int Next, int Parent)
{
    // Only these five fields are overwritten. The previous id, the flags, the headers other than
    // m_header and the first field keep their values.
    m_id = ID;
    m_header = Header;
    m_child = FirstChildGroup;
    m_next = Next;
    m_parent = Parent;
}


/**
 * Gets the next GroupInfo object from the collection.
 * If null is returned, there are no more nextgroups.
 */
protected GroupInfo getNextGroupInfo()
{
    return getGroupInfoForID(getNextGroup());
}


/**
 * Checks if there is a next group for this one in the collection.
 */
protected boolean hasNext()
{
    // Id 0 means there is no next group.
    if (0 == m_next)
        return false;
    else
        return true;
}


/**
 * Gets the previous GroupInfo object from the collection.
 * If null is returned, there are no more previousgroups.
 */
protected GroupInfo getPreviousGroupInfo()
{
    return getGroupInfoForID(getPreviousGroup());
}


/**
 * Checks if there is a previous group for this one in the collection.
 */
protected boolean hasPrevious()
{
    // Id 0 means there is no previous group.
    if (0 == m_previous)
        return false;
    else
        return true;
}


/**
 * Sets boolean which indicates if the group has to be added to
 * forms which represent the details session.
 */
protected void setInDetailsSession(boolean inDetails)
{
    m_inDetailsSession = inDetails;
}


/**
 * Returns true if group must be shown in details frame.
 */
protected boolean getInDetailsSession()
{
    return m_inDetailsSession;
}


/**
 * Sets boolean which indicates if the group has to be added to
 * forms which represent the overview session.
 */
protected void setInOverviewSession(boolean inOverview)
{
    m_inOverviewSession = inOverview;
}


/**
 * Sets the next group id.
 */
protected void setNextGroup(int n)
{
    m_next = n;
}


/**
 * Gets the next group id.
 */
public int getNextGroup()
{
    return m_next;
}


/**
 * Sets the previous group id.
 */
protected void setPreviousGroup(int n)
{
    m_previous = n;
}


/**
 * Gets the previous group id.
 */
protected int getPreviousGroup()
{
    return m_previous;
}


/**
 * Returns true if group must be shown in overview frame.
 */
protected boolean getInOverviewSession()
{
    return m_inOverviewSession;
}
/**
* Is the group a virtual group?
*/
protected boolean isVirtual()
{
    return m_virtualGroup;
}

/**
 * Set this group's alignment type.
 * @param a the value of the alignment (see groupinfo DTD).
 */
protected void setAlignment(int a)
{
    m_alignment.setAlignment(a);
}

/**
 * Return the alignment type for this group
 * @see #setAlignment
 */
protected int getAlignment()
{
    return m_alignment.getAlignment();
}


/**
 * If there is a tab description, return it, else return null.
 */
protected String getTabHeader()
{
    // An empty description is returned as null, as with the frame header.
    if (null == m_tabHeader || m_tabHeader.equals(""))
      return null;
    else
      return m_tabHeader;
}

/**
 * Creates a group element in the given parent element.
 * @param el The parent element to which the group will be added.
 */
protected Element buildGroup(Element el)
    throws FormParseException
{
    Element newElement = el;
    String label = null;

    // Alignment is applied only when the group has subgroups or fields, so an empty group gets no
    // VALIGN.
    if (inDetail() && (getFirstChildGroup() != 0 || getFirstField() != 0) )
      {
        newElement = alignGroup(el);
      }
    // add the groupbox if the session is overview or details or
    // if subgroups have to be shown on a new tab...
    if ( inDetail() || getSessDefReference().getGroupCollection().subGroupsOnNewTab())
      {
      	// The subgroups-per-tab count is passed to the horizontal group as a string, for example 2
      	// becomes "2".
      	String nr = String.valueOf(getSubGroupsPerTab());
        newElement = Util.insertHorizontalGroupElement(newElement,nr);
        newElement.setAttribute("ID", String.valueOf(getId()));
        if ( inDetail() && getShowBox())
          {
            // only for details session
            newElement.setAttribute("SHOWBOX", "TRUE");
            label = getFrameHeader();
          }
    	if (getSessDefReference().getGroupCollection().subGroupsOnNewTab())
          {
            // If both apply, the tab header replaces the frame header chosen above.
            if ( getSessDefReference().getTabCollection().hasMultipleTabs() && getParentGroupInfo().isRootGroup())
              {

                // in case the parentgroup is the root group and
                // we want to place all group contents on a new tab ==>
                // use tabstructures
                label = getTabHeader();
              }
          }

        if (null != label)
          {
            newElement.setAttribute("LABEL", label);
          }
      } // if
    // Detail sessions build all fields and other sessions only view fields. Subgroups are left out
    // because buildGroupAndFollowing builds the child groups itself.
    if (inDetail())
      {
        buildFields(newElement, false, false);
      }
    else buildFields(newElement, true, false);

	return newElement;
} // buildGroup()

/**
 * Aligns the group members horizontal or vertical. The group will
 * only be aligned if fields are to be added to the group
 * @param el parent element which is extended with the valign element (if any)
 */
protected Element alignGroup(Element el)
{
    // Alignment 1 wraps the group in VALIGN TO="1" TOINCLUSIVE="FALSE", and alignment 3 in VALIGN
    // TO="0". Any other value returns el unchanged.
    if (getAlignment() == 1)
        {
        el = Util.createElement(el, "VALIGN");
        el.setAttribute("TO", "1");
        el.setAttribute("TOINCLUSIVE", "FALSE");
        }
    else if (getAlignment() == 3)
        {
        el = Util.createElement(el, "VALIGN");
        el.setAttribute("TO", "0" );
        }

    return el;
} // alignGroup()

/**
 * Is the element a valign element?
 * @param el XML element to check
 * @return true, if the element is a valign
 */
private boolean isValignElement(Element el)
{
    return el.getNodeName().equals("VALIGN");
}

} //eoc GroupInfo
