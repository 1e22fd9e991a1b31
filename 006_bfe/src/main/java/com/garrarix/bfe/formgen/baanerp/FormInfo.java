/*
 * Abstract base that turns one form's DOM node into header metadata (id, version, title, size,
 * type, orientation, occurrences) and into the collections the form holds. initialize must store
 * the session definition before parsing, because readFormInfo builds every collection through that
 * definition's factory methods. All values come from the HEADER tag, the form's command node and,
 * for static forms only, the offset, group boxes and labels. The getters just return what that one
 * parse stored.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Handles all general BaanERP Form information.
 */
public abstract class FormInfo extends InfoObject
{

    private String             		m_id;
    private String             		m_version;
    private String			m_title;
    private String			m_shortName;
    private StandardCommandCollection	m_standardCommands;
    private DefaultButtonInfo            m_defaultButton;
    /**
     * The ID attribute of the FORM_TYPE tag, parsed as an int.
     */
    private int              		m_formType;
    private String                      m_shortDescription;
    private String             		m_formSize;
    private int              		m_maxRows;
    private int              		m_maxColumns;
    /**
     * Raw FORM_OFFSET value. It stays 0 unless the form is static, and getFormOffset reports it
     * one higher.
     */
    private int              		m_formOffset = 0;
    private int                         m_numberOfOccurrences;
    /**
     * Set from the HORIZONTAL flag of the header. The vertical layout is just the negation of this
     * flag, so a form is always exactly one of the two.
     */
    private boolean			m_horizontalGrid;
    private FieldCollection		m_fieldCollection;
    private GroupBoxCollection 		m_groupboxCollection;
    private LabelCollection		m_labelCollection;
    private CommandCollection           m_formCommandCollection;


    protected StandardCommandCollection getStandardCommandCollection()
    {
        return m_standardCommands;
    }


    /**
     * Used only for static forms. The parsing is left to the session definition's factory, which
     * gets the whole form node.
     */
    GroupBoxCollection newGroupBoxCollection(Node aNode)
	throws FormParseException
    {
        return getSessDefReference().createGroupBoxCollection(aNode);
    }


    LabelCollection newLabelCollection(Node aNode)
	throws FormParseException
    {
        return getSessDefReference().createLabelCollection(aNode);
    }

    
    protected boolean isVerticalGrid()
    {
	return ! m_horizontalGrid;
    }


    protected boolean isHorizontalGrid()
    {
	return m_horizontalGrid;
    }


    private void setOrientation(Element aHeaderTag)
    {
	m_horizontalGrid = Util.getERPEngineBoolean(aHeaderTag,
						    "HORIZONTAL");
    }

    
    public int getNumberOfOccurrences()
    {
        return m_numberOfOccurrences;
    }

    public FormInfo()
    {
    }


    /**
     * The order matters: readFormInfo calls getSessDefReference for standard commands, form
     * commands, fields and group boxes, so the reference has to be set first.
     */
    public void initialize(SessionDefinition aSessionDef,
			   Node aNode) throws FormParseException
    {
	setSessDefReference  (aSessionDef);
	readFormInfo(aNode);
    }

    public FieldCollection getFieldCollection()
    {

        return m_fieldCollection;
    }



    public GroupBoxCollection getGroupBoxCollection()
    {

        return m_groupboxCollection;
    }


    public LabelCollection getLabelCollection()
    {

        return m_labelCollection;
    }


    public void setId(String aId)
    {

        m_id = aId;
    }



    public void setVersion(String aVersion)
    {

        m_version = aVersion;
    }


    public void setTitle(String aTitle)
    {
        m_title = aTitle;
    }


    public void setShortName(String aShortName)
    {
        m_shortName = aShortName;
    }


    public String getVersion()
    {

        return m_version;
    }


    public String getId()
    {

        return m_id;
    }


    public String getTitle()
    {

        return m_title;
    }


    public String getShortName()
    {

        return m_shortName;
    }


    public String getFormSize()
    {
        return m_formSize;
    }


    public int getFormType()
    {
        return m_formType;
    }

    public CommandCollection getFormCommandCollection()
    {
        return m_formCommandCollection;
    }

    /**
     * @return the default button
     */
	protected DefaultButtonInfo getDefaultButton() {
		return m_defaultButton;
	}

    public String getShortDescription()
    {
        return m_shortDescription;
    }

    /**
     * Converts the stored offset to one-based. FORM_OFFSET="3" gives 4, and a non-static form,
     * which keeps 0, gives 1.
     */
    public int getFormOffset()
    {
        return m_formOffset + 1;
    }

    /**
     * readFormInfo initialises all the member variables
     * AND extracts FormInfo from the DOM node
     *
     * @param aNode the form node
     * @exception FormParseException
     */
    private void readFormInfo(Node aNode) throws FormParseException
    {
        // Every header value below is read from this tag, so it has to exist.
        Element theHeaderTag =
                (Element)Util.descendTag (aNode, "HEADER");
        // The condition is folded into the argument: a message goes to require only when contracts
        // are on and HEADER is absent, otherwise null is passed.
        Contract.require(!Contract.isOff() && theHeaderTag == null ?
                         "BaanERP form should have a HEADER tag" : null);
        m_id = theHeaderTag.getAttribute("ID");
        setId(m_id);

        // The version comes from the PVRC attribute.
        m_version = theHeaderTag.getAttribute("PVRC");

        // The short name is taken from the same ID attribute as the id.
        m_shortName = theHeaderTag.getAttribute("ID");
        m_formSize = theHeaderTag.getAttribute("SIZE");
        // Find maximum of rows
        m_maxRows = new Integer(Util.getDataValueOf(theHeaderTag, "NUMBER_OF_ROWS")).intValue();
        // Both counts are parsed with new Integer, so text that is not a decimal int throws
        // NumberFormatException.
        m_maxColumns = new Integer(Util.getDataValueOf(theHeaderTag, "NUMBER_OF_COLUMNS")).intValue();
        Element theDescriptionTag = (Element)Util.descendTag(theHeaderTag, "DESCRIPTION");
        Contract.require(!Contract.isOff() && theDescriptionTag == null ?
                         "BaanERP form should have a description" : null);
        // Only the first child's text is used, trimmed. An empty DESCRIPTION tag gives "" rather
        // than null.
        m_title = theDescriptionTag.hasChildNodes() ?
                  theDescriptionTag.getFirstChild().getNodeValue().trim() :
                  "";

        // Built from the whole form element, not from the header.
        m_defaultButton = new DefaultButtonInfo((Element)aNode);
        // Set form orientation (horizontal/vertical)
        setOrientation(theHeaderTag);

        Element aTagWork = (Element)Util.descendTag(theHeaderTag, "FORM_TYPE");
        m_formType = new Integer(aTagWork.getAttribute("ID")).intValue();

        m_shortDescription = null;
        // If SHORT_DESCRIPTION has no child, the short description stays null.
        Node theNode = Util.descendTag(theHeaderTag, "SHORT_DESCRIPTION").getFirstChild();
        if (theNode != null)
            m_shortDescription = theNode.getNodeValue().trim();

	
        aTagWork = (Element)Util.descendTag(theHeaderTag, "NUMBER_OF_OCCURRENCES");
        // The first child's text is trimmed before parsing, so the value " 5 " gives 5.
        m_numberOfOccurrences = new Integer(aTagWork.getFirstChild().getNodeValue().trim()).intValue();

	// The standard commands come from the OPTION_ACTIVE tag in the header.
	Element theStandardCommandsTag =
	    (Element)Util.descendTag(theHeaderTag, "OPTION_ACTIVE");
	m_standardCommands =
	    getSessDefReference().createStandardCommandCollection
	    (theStandardCommandsTag);

        // Read the form commands
        Node aCommandRootNode = null;
        // Form commands sit outside the header, under the form's CHILDREN node.
        aCommandRootNode = Util.matchPath(aNode, "\\FORM\\CHILDREN\\FORM_COMMANDS");
        m_formCommandCollection = getSessDefReference().createCommandCollection(aCommandRootNode);


        // Only static forms read FORM_OFFSET, group boxes and labels. Otherwise the offset keeps 0
        // and the group box and label collections stay null.
        if (isStatic())

        {
            // Read the FORM_OFFSET attribute

            m_formOffset = new Integer(theHeaderTag.getAttribute("FORM_OFFSET")).intValue();

	    // Read the GROUP BOXes
	    m_groupboxCollection = newGroupBoxCollection(aNode);
	    // Read the LABELs
	    m_labelCollection	 = newLabelCollection   (aNode);
            
        }

        // Read the FIELDs
        
        m_fieldCollection = getSessDefReference().createFieldCollection
            (this, aNode);
	
    }
}
