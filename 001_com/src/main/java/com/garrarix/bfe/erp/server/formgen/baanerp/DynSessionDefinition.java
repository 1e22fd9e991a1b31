package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//  SessionDefinition describes the major sections of a BaaN form.  Each BaaN form has a SessionDefinition 
//  that is read from an XML session definition. The definition is 
//  converted to a tree of objects in memory. The SessionDefinition is used to build documents 
//  describing the various forms.
//  This class is used to manage a session definition for a dynamic session definition.
//
//  @see  TabCollection
//
public class DynSessionDefinition extends SessionDefinition 
{



// Type:    Redefinition of SessionDefinition
// OBjective:
//              Checks for a group is a zoom session definition
// Return:      boolean
//
    final boolean isZoomSession() 
    {
        // Without a root group there is no representation type, so this and the other session
        // predicates return false.
        GroupInfo ginfo = getRootGroupInfo();
        if(   ginfo == null ) return false;
        return ginfo.hasRepresentationType(3);
    }


    final SanityChecker createSanityChecker(Element e) {
        // Dynamic sessions are checked by DynamicSanityChecker, which adds the alignment and
        // empty-group checks.
        return new DynamicSanityChecker(this,e);
    }

//  Type:   n.a.
//  Objective:
//      Utility
//
    final FormCollection getFormCollection(){ return m_formCollection; }

//  Type:   n.a.
//  Objective:
//      Utility
//
    final void setTabCollection(TabCollection tabCol) { m_tabCollection = (DynamicTabCollection)tabCol; }


    final FormCollection createFormCollection(Node sessionDefinitionNode) throws FormParseException 
    {
        FormCollection fmColl = new DynFormCollection();
        // Stored before initialize runs, so getFormCollection already returns it during
        // initialization.
        m_formCollection = fmColl;
        fmColl.initialize(this,sessionDefinitionNode);
        return fmColl;
    }

//  Type:   Logic
//  Objective:
//      Creates the TabCollection for the detail session
//
    final TabCollection createTabCollection(Node groupCollectionNode) throws FormParseException 
    {
        // The detail tab layout follows the subGroupsOnNewTabDetail flag; the overview layout uses
        // subGroupsOnNewTabOverview.
        return createTabCollection(groupCollectionNode, getSessDefReference().getGroupCollection().subGroupsOnNewTabDetail());
    }




    final TabCollection getTabCollection()
    {
        // Detail uses m_tabCollection; anything else uses the overview collection, which may be
        // the same object. If inDetail throws anything at all, the detail collection is used.
        DynamicTabCollection result = null;
        result = m_tabCollection;
        try {
            if(! inDetail()) {
                result = m_overviewTabCollection;
            }
        } catch(Throwable srex) {
            result = m_tabCollection;
        }
        return result;
    }


// TYPE:        Trivial
// OBJECTIVE:
//              Here we have no static session definition
//
    final StatSessionDefinition asStatic() throws FormParseException
    {
        // Always throws, because a dynamic definition has no static form.
        throw new FormParseException("This is not a STATIC object");
    }


//  Type:   n.a.
//  Objective:
//      Returns this session definition as a dynamic one.
//
    final DynSessionDefinition asDynamic()
    {
        return this;
    }



    final TabCollection createOverviewTabCollection(Node groupCollectionNode) throws FormParseException 
    {
        GroupCollection groupCollection = getSessDefReference().getGroupCollection();
        // When both flags match, the tabs would come out the same, so the detail collection is
        // shared. This happens only if setTabCollection has already run; otherwise a new
        // collection is built.
        if (groupCollection.subGroupsOnNewTabDetail() == groupCollection.subGroupsOnNewTabOverview() 
                && m_tabCollection != null) {
            return m_tabCollection; // can use same collection
        } else {
            TabCollection result = createTabCollection(groupCollectionNode, getSessDefReference().getGroupCollection().subGroupsOnNewTabOverview());
            return result;
        }
    }
    
    private TabCollection createTabCollection(Node groupCollectionNode, boolean bNewTab) throws FormParseException 
    {
        // Returned with no tabs when there is no root group.
        TabCollection tc = new DynamicTabCollection();
        tc.initialize(this);
        GroupInfo rootGroup = getGroupCollection().getRootGroupInfo();
        if (rootGroup == null) {
            return tc;
        }
        // One tab per non-repeating child group, otherwise a single tab for the root group
        if (bNewTab && rootGroupChildCount() > 1) {
            // Repeating children are counted by rootGroupChildCount but get no tab. For example, a
            // root with one repeating child and two plain children yields two tabs.
            GroupInfo group = rootGroup.getFirstChildGroupInfo();
            while (group != null)  {
                if (! group.isRepeating()) {
                    DynamicTabInfo tabInfo = new DynamicTabInfo();
                    tabInfo.initialize(this,groupCollectionNode,group);
                    tc.addTab(tabInfo);
                }
                group = group.getNextGroupInfo();
            }
        } else {
            // Without the new-tab layout, or with at most one child, the root group fills a single
            // tab.
            DynamicTabInfo tabInfo = new DynamicTabInfo();
            tabInfo.initialize(this, groupCollectionNode, rootGroup);
            tc.addTab(tabInfo);
        }
        return tc;
    }





    private int rootGroupChildCount() {
        int count=0;
        GroupInfo rootGroup = getGroupCollection().getRootGroupInfo();
        if (rootGroup == null)
            return 0;
        // Counts every child group, repeating or not; three children give 3. A true hasChild is
        // taken to mean the first child is non-null.
        if (rootGroup.hasChild()) {
            count++;
            GroupInfo group = rootGroup.getFirstChildGroupInfo();
            while (group.hasNext()) {
                group = group.getNextGroupInfo();
                count++;
            }
        }
        return count;
    }




//  Type:   Abstraction
//  Objective:
//      Independent from how the tabs collection has been created, this default routine builds them
//      inside the parentNode
//
    final void buildAllTabs(Element parentNode)  throws FormParseException {
        // Goes through getTabCollection, so inDetail decides whether the detail or the overview
        // tabs are built.
        getTabCollection().buildUnder(parentNode);
    }









    //--------------------------------------------
    //  L A Y O U T
    //--------------------------------------------    
    //  Two tab collections: one for the detail and one for the overview session.
    private FormCollection m_formCollection;
    
    private DynamicTabCollection m_tabCollection;
    private DynamicTabCollection m_overviewTabCollection;


//------------------
//
//   OVERVIEW SESSION ONLY PART
//
//------------------

//  Type:   Predicate
//  Objective:
//      Predicates defined for each session type, to avoid checking representation types all the time
//

    final boolean isDetailSession() 
    {
        GroupInfo ginfo = getRootGroupInfo();
        if(   ginfo == null ) return false;
        return ginfo.hasRepresentationType(1);
    }


//
//  Type:   Used prevalently
//  Objective:
//      Utility <br/>
//        Boolean returns true if the session has a repeating group<br/>
//
    final boolean hasRepeatingGroup() {
        return (getRepeatingGroupInfo() != null);
    }

    GroupInfo getRepeatingGroupInfo() 
    {
        GroupInfo retValue= null;
        GroupInfo rootGrp= getRootGroupInfo();
        if( rootGrp == null )
            return null;
        // The root must have the session's current representation type and at least one child.
        // Only the first child group is looked at, so a repeating group in a later position is not
        // returned.
        if(rootGrp.hasRepresentationType(getRepresentationType()) && rootGrp.hasChild())
        {
            GroupInfo grp = rootGrp.getFirstChildGroupInfo();
            // Only a repeating first child group is returned
            if(grp.isRepeating())
                retValue = grp;
        }
        return retValue;
    }

//
//  Type:   Predicate
//  Objective:
//      Determines if the representation type calls for an Overview session.
//
  final boolean isOverviewSession() 
  {
      GroupInfo ginfo = getRootGroupInfo();
      if(   ginfo == null )
          return false;

      return ginfo.hasRepresentationType(2);
  }


//  Type:   Predicate
//  Objective:
//      Help function that gets the id of the repeating group<br/>
//      When no repeating group is present, 0 is returned.<br/>
//
    private int getRepeatingGroup() 
    {
        // Fails under contracts for a non-dynamic definition. The constructor sets the dynamic
        // flag before anything else.
        Contract.require(!Contract.isOff() && !isDynamic() ? "only dynamic form can have a repeating group" : null);
        int retval= 0;
        GroupInfo rptGrpInfo= getRepeatingGroupInfo();
        if( rptGrpInfo != null ) retval= rptGrpInfo.getId();
        return retval;
    }



//  Type:   Accessor
//  Objective:
//      Utility
//
    final boolean hasRichView()    { return m_richView; }






    final CommandInfo createCommandInfo(Node fieldElementNode) {
        CommandInfo cmdInfo = new DynCommandInfo();
        cmdInfo.initialize(this,fieldElementNode);
        return cmdInfo;
    }








//  Type:   Constructor
//  Objective:
//      This constructor handles the dynamic session definitions, treating 
//      groups differently from the static session definitions.
//
    DynSessionDefinition(Node groupCollectionNode) throws FormParseException {
        // Set before reading, so isDynamic() already holds for checks made during readAllInfo.
        setSessionIsDynamic();
        readAllInfo(groupCollectionNode);
        // Overview tabs are created last, after readAllInfo, so a detail collection set by then
        // can be shared.
        setOverviewTabCollection(createOverviewTabCollection(groupCollectionNode));
    }




//  Type:   Utility
//  Objective:
//      Sets the rich view flag
//
    final void setRichView(boolean value) { m_richView = value; }




    final FieldInfo createOptionSetFieldInfo(FieldCollection parent, Node fieldNamenode, Node domainNode, Node repsNode) throws FormParseException {
        // Each factory creates the concrete field class and initializes it with this definition as
        // owner.
        FieldInfo fieldInfo = new OptionSetFieldInfo();
        fieldInfo.initialize(this,parent,fieldNamenode,domainNode,repsNode);
        return fieldInfo;
    }

    final FieldInfo createFieldInfo(FieldCollection parent, Node fieldNamenode, Node domainNode, Node repsNode) throws FormParseException {
        FieldInfo fieldInfo = new DynFieldInfo();
        fieldInfo.initialize(this,parent,fieldNamenode,domainNode,repsNode);
        return fieldInfo;
    }


    final FieldInfo createDateFieldInfo(FieldCollection parent, Node fieldNamenode, Node domainNode, Node repsNode) throws FormParseException {
        FieldInfo fieldInfo = new DynDateFieldInfo();
        fieldInfo.initialize(this,parent,fieldNamenode,domainNode,repsNode);
        return fieldInfo;
    }

    final FieldInfo createSegFieldInfo(FieldCollection parent, Node fieldNamenode, Node domainNode, Node repsNode) throws FormParseException {
        FieldInfo fieldInfo = new DynSegFieldInfo();
        fieldInfo.initialize(this,parent,fieldNamenode,domainNode,repsNode);
        return fieldInfo;
    }





//           --------------------------------------------
//           Create Objects From The Session Definition
//           --------------------------------------------


    final GroupCollection createGroupCollection(Node groupCollectionNode) throws FormParseException { 
        GroupCollection groupCollection = new GroupCollection();
        groupCollection.initialize(this,groupCollectionNode);
        return groupCollection;
    }

    //
    // No group box collection for dynamic sessions
    //
    final GroupBoxCollection createGroupBoxCollection( Node node ) throws FormParseException {
        // Callers must accept null here.
        return null;
    }

    final GroupInfo createGroupInfo( Node node ) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.initialize(this,node);
        return groupInfo;
    }


    /**
     * The cast throws if the collection is not a DynamicTabCollection; setTabCollection behaves
     * the same way.
     */
    private void setOverviewTabCollection(TabCollection tabCol) { m_overviewTabCollection = (DynamicTabCollection)tabCol; }

//
//  No label collection for dynamic sessions
//
    final LabelCollection createLabelCollection( Node messagesNode ) throws FormParseException {
        // Callers must accept null here as well.
        return null;
    }




}
