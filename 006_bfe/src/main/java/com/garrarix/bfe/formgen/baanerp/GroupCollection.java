package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds all the group information for one BaanERP form.
 */
public class GroupCollection extends InfoObject
{
    private Vector      m_vectorGroupInfo;
    private boolean     m_subGroupsOnNewTab = false;


    public GroupCollection()
    {
	// The vector stays null until initialize or setGroupInfoForTest runs. Lookups by a nonzero id
	// before that throw NullPointerException.
	m_vectorGroupInfo = null;
    }


    public void initialize(SessionDefinition aSessionDef,
			   Node               aNode) throws FormParseException
    {
	// Order matters. Virtual groups are removed while reading, and only then are the root group's
	// tab setting and the view-field dependencies taken from the remaining groups.
	setSessDefReference    (aSessionDef);
	readAllGroupInfo       (aNode);
	setSubGroupsOnNewTab   ();
	processDependentOnParent();
    }


    public boolean subGroupsOnNewTab()
    {
	return m_subGroupsOnNewTab;
    }


    private void processDependentOnParent()
    {
	Enumeration    theEnum        = getGroupInfo().elements();

	while (theEnum.hasMoreElements())
	{

	    // For each first field of each group ...

	    GroupInfo  theGroupInfo  = (GroupInfo) theEnum.nextElement();
	    DynFieldInfo  theField       = (DynFieldInfo)
		getFieldInfoOnSeqNo(theGroupInfo.getFirstField());
	    
	    // Groups without a first field, or whose first sequence number matches no field, are
	    // skipped.
	    if (theField != null)

		processDependentNextFields(theField);
	    
	}
    }


    /**
     * Removes the virtual groups that are not the root group.
     * The fields of a removed group are moved to its previous group
     * (or its parent group when it has no previous group), and the
     * neighbouring groups are relinked.
     */


    private void removeVirtualGroups()
    {
	Vector theRemovedGroups = new Vector();

	for (int index = 0; index < m_vectorGroupInfo.size(); index++)
	{
	    GroupInfo theGroup = (GroupInfo) m_vectorGroupInfo.elementAt(index);
	    
	    // A virtual group that is not the root is folded into its previous group, or into its
	    // parent when it has no previous sibling.
	    if(theGroup.isVirtual() && !theGroup.isRootGroup())
	    {
		boolean        hasParent = false;
		GroupInfo      thePrevGroup;
		GroupInfo      theNextGroup;
		thePrevGroup = getGroupInfo(theGroup.getPreviousGroup());
		
        if(thePrevGroup == null)
		{
		    thePrevGroup = getGroupInfo(theGroup.getParentGroup());
		    hasParent = true;
		}
		theNextGroup = getGroupInfo(theGroup.getNextGroup());
		// Fields move only into a previous group that has none. Otherwise the virtual group keeps
		// its fields and is not removed.
		if (thePrevGroup.getFirstField() == 0 &&
		    theGroup.getFirstField() != 0)
		{
		    
            thePrevGroup.setFirstField  (theGroup.getFirstField());
		    theGroup.setFirstField      (0);
		}
		
		// The group has no fields left.

        if(theGroup.getFirstField() == 0)
		{

		    if (theNextGroup != null)

		    {

			    // When the group was its parent's first child, the next sibling becomes the
			    // parent's first child.
			    if(hasParent == true)
                thePrevGroup.setFirstChildGroup(theNextGroup.getId ());
                else
                thePrevGroup.setNextGroup      (theNextGroup.getId ());
    		    theNextGroup.setPreviousGroup  (hasParent ? 0 : thePrevGroup.getId ());

		    }
		    else if (hasParent == true)
		    {
			    thePrevGroup.setFirstChildGroup(0);
		    }
		    else
		    {
			    thePrevGroup.setNextGroup      (0);
		    }

		    // Move the fields of this group to the previous group.

            changeFieldGroupIds(theGroup.getId(), thePrevGroup.getId());
		    // Now get rid of the GROUPs

            theRemovedGroups.addElement(theGroup);
		    
		}
	    }
	}

	// Removal happens after the scan so that removing elements does not shift indices while the
	// loop runs.
	for (int removed = 0; removed < theRemovedGroups.size(); removed++)
	{
	    GroupInfo curGroup = (GroupInfo)theRemovedGroups.elementAt(removed);
	    m_vectorGroupInfo.removeElement(curGroup);
	}
    }


    protected GroupInfo newGroupInfo (Node aNode) throws FormParseException
    {
	return getSessDefReference().asDynamic().createGroupInfo (aNode);
    }


    // Sets the group information directly, for testing.

    public void setGroupInfoForTest(Vector aGroupInfo)
    {
        m_vectorGroupInfo = aGroupInfo;
    }



    private void changeFieldGroupIds(int oldGroupId, int newGroupId)
    {
	Enumeration theEnum = getSessDefReference().getFieldInfoOnFirstForm().elements();

	while (theEnum.hasMoreElements())
	{
	    DynFieldInfo theFieldInfo = (DynFieldInfo) theEnum.nextElement();
	    
	    if (theFieldInfo.getGroup() == oldGroupId)

	    {
		theFieldInfo.setGroup(newGroupId);
	    }
	}
    }


    /**
     *  Appends the fields of the child group to the last field
     *  of the parent group.
     */

    private void appendFields(GroupInfo parentGroupInfo,
                              GroupInfo childGroupInfo)
    {
		int iFieldSeq = parentGroupInfo.getFirstField();
		
        if (iFieldSeq != 0)
		{

	    // iFieldSeq != 0 - parent group info has fields.
	    // find the last field of the group, and then append
	    // the child group information fields at the end

	    DynFieldInfo theField = (DynFieldInfo)getFieldInfoOnSeqNo(iFieldSeq);
	    
	    while (theField.getNextField() != 0)

		theField = theField.getNextFieldInfo();
	    
	    theField.setNext(childGroupInfo.getFirstField());

		}
		else
		{

	    // The parent group has no fields,
	    // so set the child fields as the parent's fields.

	    parentGroupInfo.setFirstField(childGroupInfo.getFirstField());

		}
    }
    
    
    private void processDependentNextFields(DynFieldInfo aField)
    {

	if (aField != null)

	{

	    // Also handle the field's children.

	    processDependentChildFields(aField);
	    int        iNextSeqNo = 0;

	    // Recursion depth grows by one per field in the next-field chain.
	    if ((iNextSeqNo = aField.getNextField()) != 0)
		processDependentNextFields((DynFieldInfo) getFieldInfoOnSeqNo(iNextSeqNo));
	}
    }
    
    
    private void processDependentChildFields(DynFieldInfo aParentField)
    {
	DynFieldInfo        theChildField;
	int                 iChildSeqNo = 0;

	if ((iChildSeqNo = aParentField.getChildField()) != 0)

	{

	    theChildField = (DynFieldInfo)getFieldInfoOnSeqNo(iChildSeqNo);
	    
	    // View status passes down the child chain. With A a view field and B and C each dependent
	    // on its parent, all three become view fields.
	    if (aParentField.isViewField() && theChildField.dependentOnParent())
		theChildField.setViewField(true);
	    
	    processDependentChildFields(theChildField);
	    
	}
    }
    
    
    private void setSubGroupsOnNewTab()
    {
	m_subGroupsOnNewTab = getRootGroupInfo().subGroupsOnNewTab();
    }
    
    
    /**
     * This is a linear search over the first form's fields by sequence number. It returns the
     * first match, or null when none matches.
     */
    protected FieldInfo getFieldInfoOnSeqNo(int aSeqNo)
    {
	FieldInfo         theFieldInfo = null;
	Enumeration       theEnum      = getSessDefReference().getFieldInfoOnFirstForm().elements();

	while (theEnum.hasMoreElements())
	{
	    FieldInfo theField = (FieldInfo)theEnum.nextElement();
	    if (theField.getSequenceMode() == aSeqNo)

	    {
		theFieldInfo = theField;
		break;
	    }
	}
	return theFieldInfo;
    }
    
    
    public Vector getGroupInfo()
    {
	return m_vectorGroupInfo;
    }
    
    
    public GroupInfo getRootGroupInfo ()
    {
	// The root group is the one with id 1.
	return getGroupInfo(1);
    }

    
    public GroupInfo getGroupInfo (int aGroupId)
    {
		GroupInfo      	  iGroupInfo  = null;
		boolean	          iIsFound    = false;
		
		// Id 0 means no group and returns null without searching. With an empty vector, the
		// do-while calls nextElement first and throws NoSuchElementException.
		if (aGroupId != 0) {
	    	Enumeration theEnum = m_vectorGroupInfo.elements();
	    	do
	    	{
				iGroupInfo = (GroupInfo)theEnum.nextElement();
				if (iGroupInfo.getId() == aGroupId)

		   		iIsFound = true;

	    	}while(theEnum.hasMoreElements() && iIsFound == false);
	    
	    	if (iIsFound == false)
				iGroupInfo = null;
	    
		}
		return iGroupInfo;
    }
    
    
    private void readAllGroupInfo(Node aNode) throws FormParseException
    {
	Element theFormRootNode =
	    (Element)Util.matchPath(aNode, "\\ROOT\\FORMS\\FORM\\CHILDREN\\FORM_GROUPS");
	
	Contract.require( !Contract.isOff() && theFormRootNode == null ?
			  "FORM_GROUPS tag may occur only once" : null);

	NodeList theFieldNodes = theFormRootNode.getElementsByTagName("FIELDS");

	// There is one GroupInfo per FIELDS element under FORM_GROUPS, at any depth, in document
	// order.
	m_vectorGroupInfo = new Vector(theFieldNodes.getLength());

	for (int curField = 0; curField < theFieldNodes.getLength (); curField++)

	{

	    m_vectorGroupInfo.addElement(newGroupInfo((Element)theFieldNodes.item (curField)));

	}

        removeVirtualGroups();
    }

}
