/*
 * Supplies the static-form versions of the objects that the shared SessionDefinition parsing asks
 * for, such as StatFormInfo, StatFieldInfo, StatSegFieldInfo, StatDateFieldInfo and
 * StatCommandInfo, each initialized with this session as its owner. It decides from the forms type
 * and the occurrence setting whether the session counts as detail, overview or zoom. Tabs are not
 * read from XML. One StaticTabInfo is made per already-read form, and buildAllTabs hands rendering
 * to that tab collection. Only m_formCollection is assigned here, when createFormCollection runs.
 * The tab collection arrives through setTabCollection.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StatSessionDefinition extends SessionDefinition
{
    private GroupBoxCollection m_groupBoxCollection;
    private LabelCollection m_staticLabelCollection;
    private FormCollection m_formCollection;
    private StaticTabCollection m_tabCollection;

    /**
     * No parsing happens here, unlike the Node constructor, so every collection stays null until
     * something else fills it.
     */
    public StatSessionDefinition()
    {
        m_groupBoxCollection = null;
        m_staticLabelCollection = null;
        m_formCollection = null;
        m_tabCollection = null;
        setSessionType(1);
    }

    /**
     * The nulls must be assigned before readAllInfo. Parsing sets m_formCollection through
     * createFormCollection, and resetting it afterwards would throw the parsed collection away.
     */
    public StatSessionDefinition(Node aSessionNode)
        throws FormParseException
    {
        m_groupBoxCollection = null;
        m_staticLabelCollection = null;
        m_formCollection = null;
        m_tabCollection = null;
        setSessionType(1);
        readAllInfo(aSessionNode);
    }

	protected GroupBox createGroupBox(Node valueOfItems)
	{
        GroupBox aGroupBox = new GroupBox();
		aGroupBox.initialize(this, valueOfItems);
		return aGroupBox;

	}

    protected StaticLabelInfo createStaticLabelInfo(Node aStaticLabelNode)
	{
		StaticLabelInfo aStaticLabelInfo = new StaticLabelInfo();
		aStaticLabelInfo.initialize(this, aStaticLabelNode);
		return aStaticLabelInfo;
	}

    public LabelCollection getLabelCollection()
	{
		return m_staticLabelCollection;
	}

    public GroupBoxCollection getGroupBoxCollection()
	{
		return m_groupBoxCollection;
	}

    public LabelCollection createLabelCollection(Node aStaticLabelNode)
        throws FormParseException
	{
		LabelCollection staticLabelCollection = new LabelCollection();
		staticLabelCollection.initialize(this, aStaticLabelNode);
		return staticLabelCollection;
	}

    public GroupBoxCollection createGroupBoxCollection(Node aLayoutNode)
        throws FormParseException
	{
		GroupBoxCollection groupBoxCollection = new GroupBoxCollection();
		groupBoxCollection.initialize(this, aLayoutNode);
		return groupBoxCollection;
	}

    public FormCollection getFormCollection()
	{
		return m_formCollection;
	}

    public boolean hasRepeatingGroup()
    {
    	return false;
    }


    /**
     * Keeps every command that is shown as a button or is not bound to a field. A FIELD-bound
     * command that is not shown as a button yields null instead of an object.
     */
    protected CommandInfo createCommandInfo(Node theValueOf)
	{
		CommandInfo aCommandInfo = new StatCommandInfo();
		aCommandInfo.initialize(this, theValueOf);
		if ( (aCommandInfo.showAsButton()) || (aCommandInfo.getBindType() != BindType.FIELD) )
		{
			return aCommandInfo;
		}
		// field commands that are not shown as a button are dropped.
		return null;
	}

	/**
	 * Stores the new collection as well as returning it, so getFormCollection returns this
	 * StatFormCollection after parsing.
	 */
	protected FormCollection createFormCollection(Node theFormsNode)
	    throws FormParseException
	{
	    m_formCollection = new StatFormCollection();
	    m_formCollection.initialize(this, theFormsNode);

		return m_formCollection;
	}

	/**
	 * The forms node is ignored, because tabs are derived from the form infos already read. If
	 * this runs before the forms are read, the collection is empty.
	 */
	protected TabCollection createTabCollection(Node theFormsNode)
	    throws FormParseException
	{
	    return createTabCollection();
	}

    protected FieldInfo createDateFieldInfo(FieldCollection aFieldCollection, Node aFieldDefinitionNode, Node aDomainDefinitionNode,Node aDictionaryNode)
        throws FormParseException
	{
		FieldInfo aDateFieldInfo = new StatDateFieldInfo();
		aDateFieldInfo.initialize(this, aFieldCollection, aFieldDefinitionNode,aDomainDefinitionNode, aDictionaryNode);
		return aDateFieldInfo;
	}

    protected FieldInfo createFieldInfo(FieldCollection aFieldCollection, Node aFieldDefinitionNode, Node aDomainDefinitionNode,Node aDictionaryNode)
        throws FormParseException
	{
		FieldInfo aFieldInfo = new StatFieldInfo();
		aFieldInfo.initialize(this, aFieldCollection, aFieldDefinitionNode, aDomainDefinitionNode, aDictionaryNode);
		return aFieldInfo;
	}

    protected FieldInfo createSegFieldInfo(FieldCollection aFieldCollection, Node aFieldDefinitionNode, Node aDomainDefinitionNode,Node aDictionaryNode)
        throws FormParseException
	{
		FieldInfo aFieldInfo = new StatSegFieldInfo();
		aFieldInfo.initialize(this, aFieldCollection, aFieldDefinitionNode, aDomainDefinitionNode, aDictionaryNode);
		return aFieldInfo;
	}

    protected FormInfo createFormInfo(Node aFormNode)
        throws FormParseException
	{
		FormInfo myFormInfo = new StatFormInfo();
		myFormInfo.initialize(this, aFormNode);
		return myFormInfo;
	}

    /**
     * Forms types 1 and 4 are always detail. Type 3 is detail only when the session has one
     * occurrence. For example, type 3 with several occurrences fails here but passes
     * isOverviewSession.
     */
    protected boolean isDetailSession()
	{
		int formType = getFormsType();
		return ( formType == 1) || (formType == 4) ||
			(  isOneOccurrence() && ( formType == 3 ) );
	}

    /**
     * Type 2 is always overview. Type 3 is overview only when there is more than one occurrence,
     * the exact complement of its detail case.
     */
    protected boolean isOverviewSession()
	{
		int formType = getFormsType();
		return ( formType == 2) ||
			(  !isOneOccurrence() && ( formType == 3 ) );
	}

    /**
     * A static session is a zoom session exactly when it is an overview session, so types 2 and
     * multi-occurrence 3 count as both.
     */
    protected boolean isZoomSession()
	{
		return isOverviewSession();
	}

    /**
     * Static sessions never build a group collection, so reaching this is a contract violation.
     * Null is returned only if Contract.unreachable returns normally.
     */
    protected GroupCollection createGroupCollection(Node aDefinitionNode)
        throws FormParseException
	{
		Contract.unreachable("only dynamic form can have a GroupCollection");
		return null;
	}

    protected GroupInfo createGroupInfo(Node aGroupNode)
	{
		GroupInfo aGroupInfo = new GroupInfo();
		aGroupInfo.initialize(this,aGroupNode);
		return aGroupInfo;
	}

    public TabCollection getTabCollection()
	{
		return m_tabCollection;
	}

    /**
     * The cast throws ClassCastException for any TabCollection other than StaticTabCollection.
     */
    protected void setTabCollection(TabCollection aTabCollection)
	{
		m_tabCollection = (StaticTabCollection) aTabCollection;
	}

    /**
     * In detail, tabs are built under a new GROUP child of aGroupTag; otherwise they go directly
     * under aGroupTag. The tab collection must already be set.
     */
    protected void buildAllTabs(Element aGroupTag)
        throws FormParseException
	{
		Element insertPoint = aGroupTag;

		if ( inDetail() )
		{
			insertPoint = Util.createElement(aGroupTag,"GROUP");
		}

		getTabCollection().buildUnder(insertPoint);

	}

    protected StaticLabelInfo createTextAsLabel(Node aTextNode)
	{
		StaticLabelInfo textAsLabel = new StaticLabelInfo();
	 	textAsLabel.textAsLabel(this,aTextNode);
		return textAsLabel;
	}

    /**
     * Wraps each form info, in form order, as one StaticTabInfo. initialize must run before
     * addTab, because addTab copies the collection's current session reference into each tab.
     */
    protected TabCollection createTabCollection()
	{
		StaticTabCollection tabCollection = new StaticTabCollection();
		tabCollection.initialize(this);
		Enumeration nextForm = getAllFormInfo().elements();
		while(nextForm.hasMoreElements())
		{
			tabCollection.addTab(new StaticTabInfo((StatFormInfo) nextForm.nextElement()));
		}

		return tabCollection;
	}

    protected void buildCommonControlsUnder(Element aGroup)
	{
	}

    /**
     * A static definition is its own static view. asDynamic below always throws
     * FormParseException.
     */
    public StatSessionDefinition asStatic()
	{
		return this;
	}

    public DynSessionDefinition asDynamic()
	throws FormParseException
	{
		throw new FormParseException("Attempt to access a STATIC form as if it were a DYNAMIC one");
	}
}
