package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Session definition whose factory methods create the dynamic variants of forms, fields, commands
 * and tabs. Group boxes and labels are never built, and asStatic always throws.
 */
public
class DynSessionDefinition extends SessionDefinition {

    /** The collection of all informations about forms under this session type. */
    private FormCollection m_formCollection = null;
    /**
     * Always holds a DynamicTabCollection, because setTabCollection casts whatever it is given.
     */
    private DynamicTabCollection m_tabCollection = null;

    /**
     * Checks if the session is a zoom session.
     *
     * @return the flag indicating if the session is a zoom session.
     * @see GroupInfo#getInOverviewSession
     */
    protected boolean isZoomSession() {
    	return getRootGroupInfo().getInOverviewSession();
    }

    
    /**
     * Returns the form collection for this session.
     *
     * @return the form collection for this session.
     */
    public FormCollection getFormCollection() {
        return m_formCollection;
    }
    /**
     * Creates and initializes the form collection for this session.
     *
     * @return the form collection for this session.
     */
    protected
    FormCollection createFormCollection(final Node inDoc) throws FormParseException {
        /* Create the various form information. */
        FormCollection formCollection = new DynFormCollection();
        // The field is set before initialize runs. getFormCollection therefore returns the new
        // collection during initialization, and still does if initialize throws.
        m_formCollection = formCollection;
        formCollection.initialize(this, inDoc);
        return formCollection;
    }
    
    /**
     * Returns the tab collection for this session.
     *
     * @return the tab collection for this session.
     */
    public TabCollection getTabCollection() {
        return m_tabCollection;
    }
    
    /**
     * Builds the list of all tabs.
     *
     * @return the list of all tabs for the dynamic session.
     */
    protected
    TabCollection createTabCollection(final Node inDoc) throws FormParseException {
        TabCollection tabCollection = new DynamicTabCollection();
        tabCollection.initialize(this);
        
        // The new collection is only returned, not stored. getTabCollection sees it only after
        // setTabCollection is called with it.
        final GroupInfo rootGroup = getGroupCollection().getRootGroupInfo();
        
        // A single tab holds the root group when subgroups are not put on separate tabs or there
        // are at most two groups. For example, a root plus one subgroup (size 2) gives one tab for
        // the root.
        if (!getGroupCollection().subGroupsOnNewTab() || 
        		getGroupCollection().getGroupInfo().size() <= 2) {
            DynamicTabInfo tabInfo = new DynamicTabInfo();
            tabInfo.initialize(this, inDoc, rootGroup);
            tabCollection.addTab(tabInfo);
            return tabCollection;
        }
        
        // Only the root's direct children are walked. Repeating children are skipped because
        // DynamicTabInfo.initialize requires a non-repeating group, and the root itself gets no
        // tab in this branch.
        for(GroupInfo curr = rootGroup.getFirstChildGroupInfo();
             curr != null;
             curr = curr.getNextGroupInfo()) {
            /* Group that are NOT repeating get a tab. */
            if (!curr.isRepeating()) {
                DynamicTabInfo tabInfo = new DynamicTabInfo();
                tabInfo.initialize(this, inDoc, curr);
                tabCollection.addTab(tabInfo);
            }
        }
        return tabCollection;
    }
    
    
    /**
     * Always fails, because this is a dynamic session.
     *
     * @throws FormParseException always.
     */
    @Override
    public StatSessionDefinition asStatic() throws FormParseException {
        // Callers that need dynamic-only members such as getRepeatingGroupInfo must go through
        // asDynamic instead.
        throw new FormParseException("This is not a STATIC object");
    }

    /**
     * Returns this session as a dynamic session definition.
     *
     * @return this
     */
    @Override
    public DynSessionDefinition asDynamic() {
        return this;
    }


    /**
     *Method that Builds all the tab for this session.
     * <p>
     * Preconditions: {@code target != null, this.getTabCollection != null}
     * </p>
     *
     * @param  target  the top level element of the style sheet.
     */
    @Override
    protected
    void buildAllTabs(final Element target) throws FormParseException {
        // Needs setTabCollection to have been called, or this fails with NullPointerException.
        getTabCollection().buildUnder(target);
    }
    
    /**
     * Constructs the session definition for this form.
     */
    public
    DynSessionDefinition() {
        // Runs for both constructors, because the Node constructor calls this() before readAllInfo
        // parses anything.
        setSessionType(2);
    }
    
    /**
     * Constructs and initializes the session definition for this form.
     *
     * @param  sessDefNodeRef   The reference to root node representing
     *                          the XML DOM tree of the session definition object.
     */
    public
    DynSessionDefinition(Node sessDefNodeRef) throws FormParseException {
        /*
         * Create the session object and do some initialization of data.
         */
        this();
        /*
         * Parse all the information required by the session (belonging to this object).
         */
        readAllInfo(sessDefNodeRef);
    }


    /**
     * Creates a field info.
     *
     * @param fieldCollRef  the reference to the field collection.
     * @param formFieldNode the reference to the node for this field.
     * @param elemFormFieldAdditionalNode the reference to the node
     *        for any additional information about this field.
     * @param elemFormFieldDynamicNode the reference to the node
     *        for any additional dynamic information about this field.
     * @return the field.
     * @throws FormParseException when parsing of the parameters has failed.
     */
    protected
    FieldInfo createDateFieldInfo(FieldCollection fieldCollRef,
                                               Node formFieldNode,
                                               Node elemFormFieldAdditionalNode,
                                               Node elemFormFieldDynamicNode) throws FormParseException {
        FieldInfo    fieldInfo = new DynDateFieldInfo();

        fieldInfo.initialize(this, fieldCollRef,
        		formFieldNode, elemFormFieldAdditionalNode, elemFormFieldDynamicNode);
        return fieldInfo;
    }

	/**
	 * Gets group info of repeating group  of this session.
	 * @return the reference to the GroupInfo object representing the repeating group of this session.
	 */
	protected GroupInfo getRepeatingGroupInfo() throws FormParseException {
		return getGroupInfo(getRepeatingGroup());
	}
	
	/**
	 * Checks if the session is an overview session.
	 * @return the flag indicating if the session is overview session
     * @see GroupInfo#getInOverviewSession
	 */
	protected boolean isOverviewSession() {
		return getRootGroupInfo().getInOverviewSession();
	}
	
	/**
	 *Implementation of getRepeatingGroup, which returns the 
	 * repeating group for this session, or 0 if no repeating group.
	 * see  getRepeatingGroupInfo()
     *
     * @return the id of the repeating group, or 0 if none.
     */
    public
    int getRepeatingGroup() {
        // Contract.require gets a message only when checks are on and the session is not dynamic.
        // With checks off it always gets null.
        Contract.require(!Contract.isOff() && !isDynamic()
                             ? "only dynamic form can have a repeating group" : null);
        
        int ret = 0;
        // The first repeating non-root group in getGroupInfo() enumeration order wins, and any
        // later repeating groups are ignored. 0 means none was found.
        for (Enumeration  e = getGroupInfo().elements(); e.hasMoreElements(); ) {
            GroupInfo g = (GroupInfo)e.nextElement();
            // Repeating group must NOT be group 1, because that's root group.
            
            if (g.isRepeating() && g.getId() != 1 ) {
                ret = g.getId();
                break;
            }
        }
        return ret;
        
    }
    
	/**
	 * Creates an instance of the form, 
	 * this method overrides the SessionDefinition object.
	 * @param formNodeRef
	 * @throws FormParseException
	 */
	protected
    FormInfo createFormInfo(final Node formNodeRef) throws FormParseException {
    	FormInfo formInfo = new DynFormInfo();
    	formInfo.initialize(this, formNodeRef);
    	
    	return formInfo;
    }
	/**
     * Creates a seg field info.
     *
     * @param fieldCollRef  the reference to the field collection.
     * @param formFieldNode the reference to the node for this field.
     * @param elemFormFieldAdditionalNode the reference to the node
     *        for any additional information about this field.
     * @param elemFormFieldDynamicNode the reference to the node
     *        for any additional dynamic information about this field.
     * @return the field.
     * @throws FormParseException when parsing of the parameters has failed.
     */
    protected
    FieldInfo createSegFieldInfo(FieldCollection fieldCollRef,
                                               Node formFieldNode,
                                               Node elemFormFieldAdditionalNode,
                                               Node elemFormFieldDynamicNode) throws FormParseException {
        FieldInfo    fieldInfo = new DynSegFieldInfo();
		
        fieldInfo.initialize(this, fieldCollRef,
        		formFieldNode, elemFormFieldAdditionalNode, elemFormFieldDynamicNode);
        return fieldInfo;
    }

    /**
     *Factory Method for creating commandInfo
     * By default, returns Dynamic Command Info.
     *
     * @return  a non-null CommandInfo.
     */
    protected  CommandInfo createCommandInfo(Node inDoc) {
    	CommandInfo ret = new DynCommandInfo();
    	ret.initialize(this, inDoc);
    	return ret;
    }
	
	/**
	 * Creates an instance of the group collection,
	 * this method overrides the superclass method.
	 * @param sessionNodeRef
	 * @throws FormParseException
	 */
	@Override
	protected GroupCollection createGroupCollection(final Node sessionNodeRef) throws FormParseException {
		GroupCollection groupCollection = new GroupCollection();
		
		groupCollection.initialize(this, sessionNodeRef);
		
		return groupCollection;
	}
	
	/**
	 * This method Checks if the session is a detail session.
	 * It overrides the Superclass version.
	 * @return the flag indicating if the session is detail session
     * @see GroupInfo#getInDetailsSession
	 */
	@Override
	protected boolean isDetailSession() {
		return getRootGroupInfo().getInDetailsSession();
	}
	
	/***
    * Creates an empty group box collection
    * @param formNodeRef not used.
    * @return always null because dynamic forms cannot handle group boxes
    */
   @Override
   protected final
   GroupBoxCollection createGroupBoxCollection(final Node formNodeRef) throws FormParseException {
       // Final, so no subclass can turn group boxes on, and callers must accept a null collection.
       return null;
   }
   
   /**
    * Creates an empty label collection
    * @param formNodeRef not used.
    * @return always null because dynamic forms cannot handle labels
    */
   @Override
   protected final
   LabelCollection createLabelCollection(final Node formNodeRef) throws FormParseException {
       // Final, so no subclass can turn labels on, and callers must accept a null collection.
       return null;
   }
   
   /**
    * Convenience method that checks if this session has a
    * repeating group.
    *
    * @return the flag indicating whether this session definition has
    *         a repeating group: true if it has, false otherwise
    * @see DynSessionDefinition#getRepeatingGroup
    */
   public
   boolean hasRepeatingGroup() {
       // False exactly when getRepeatingGroup returns 0.
       return (getRepeatingGroup() != 0) ? true : false;
   }
   
   /**
    * Factory creation of the group info. 
    * Open interfaces: Factory Method. 
    * Create the BFE object that represents group info
    * 
    * @param sessionDefinitionRef 
    *           the reference to the session definition.
    */
   protected
   GroupInfo createGroupInfo(final Node sessionDefinitionRef) {
	   GroupInfo ret = new GroupInfo();
	   ret.initialize(this, sessionDefinitionRef);
	   return ret;
   }
   
   /**
    * Factory creation of the FieldInfo.
    *
    * @param fieldCollRef  the reference to the field collection.
    * @param formFieldNode the reference to the node for this field.
    * @param elemFormFieldAdditionalNode the reference to the node
    *        for any additional information about this field.
    * @return the field.
    * @throws FormParseException when parsing of the parameters has failed.
    */
   protected
   FieldInfo createFieldInfo(FieldCollection fieldCollRef,
                                              Node formFieldNode,
                                              Node elemFormFieldAdditionalNode,
                                              Node elemFormFieldDynamicNode) throws FormParseException {

       FieldInfo fieldInfo = new DynFieldInfo();

       fieldInfo.initialize(this, fieldCollRef,
                    formFieldNode, elemFormFieldAdditionalNode, elemFormFieldDynamicNode);

       return fieldInfo;
   }
   
	protected void setTabCollection(TabCollection tabs) {
		// Throws ClassCastException for any TabCollection that is not a DynamicTabCollection.
		m_tabCollection = (DynamicTabCollection) tabs;
	}
   
}
