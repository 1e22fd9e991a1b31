package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class to handle all field specific info relevant to the Idiom XML form.
 * Subclasses supply the field type specific behavior.
 */
public abstract class FieldInfo
		extends InfoObject {

	/**
	 * The following fields represent the FIELDS sections that are found in the
	 * Baan form
	 */
	// Reference to this fieldInfo's collection object
	private FieldCollection m_myFieldCollection = null;
	// Field's serial number
	private int							m_serialNumber;
	// Field's sequence mode
	private int							m_seqMode;
	// Label for this field
	private String						m_label;
	// Baan field differs for each table appearance. E.g: item.dsca and repi.dsca
	private String						m_name;
	// Element number; values below 1 are stored as 1
	private String						m_elementNumber;
	// Type determining if this field should be accessible  ([0],1,2,[3],[4] values)
	// 0 is to indicate an undefined value
	private FieldType					m_type							= new FieldType();
	// Browse (zoom) type of this field
	private BrowseType					m_browse						= BrowseType.NONE;
	// The field's representation types. Multiple representation types are possible
	private RepresentationType			m_representationType			= new RepresentationType();
	// Type of control; remains null until it is set
	private ControlType					m_controlType					= null;
	// Boolean, true if echo
	private boolean						m_echoField;
	// Boolean indicating if the field is mandatory for the table
	private boolean						m_mandatoryForTable				= false;
	// Initial value string
	private String						m_initialValue;
	// Boolean indicating if the field is mandatory for input
	private boolean						m_mandatoryForField				= false;
	// Object containing all domain related info
	private DomainInfo					m_domainInfo;
	// Value representing the checked state of a checkbox
	private int							m_checkBoxTrueValue				= 1;
	// Column overview label
	private String						m_overviewLabel					= "";

	/**
	 * Sets the control type to a specific value.
	 * To be used only for specific actions like defining the type of control for a
	 * grid header etc...
	 */
	protected void setControlType(ControlType controlType)
	{
		m_controlType = controlType;
	}


	/**
	 * Reads ELEMENT and keeps the text as given when it is 1 or more, so "05" stays "05" while "0"
	 * or "-3" become "1". Text that is not a whole number throws NumberFormatException, not
	 * FormParseException.
	 */
	private void setElementNumber(Element fieldNode) throws FormParseException
	{
		String elementStr = Util.getDataValueOf(fieldNode, "ELEMENT");

		// Values below 1 are replaced by 1
		int element = Integer.valueOf(elementStr).intValue();
		if (element < 1)
			m_elementNumber = "1";
		else
			m_elementNumber = elementStr;

	}
	/**
	 * Gets the value of this field's element number
	 *@return The element number
	 *
	 */
	protected String getElementNumber()
	{
		return m_elementNumber;
	}

	// ---------------------------------------------
  /** setMandatoryForField sets the boolean indicating if the field is mandatory for input*/
  private void setMandatoryForField(Element fieldNode) {
  	m_mandatoryForField = Util.getERPEngineBoolean(fieldNode, "MANDATORY_INPUT");
  }

	/**
	 * Initializes the object
	 *@param sessDef The session definition this field belongs to
	 *@param m_myFieldCollection The collection to which this field belongs
	 *@param sourceNode A XML Node containing the field information
	 *
	 */
	protected void initialize(SessionDefinition sessDef,
								FieldCollection m_myFieldCollection,
								Node sourceNode,
								Node actionNode,
								Node treeListNode)
	throws FormParseException
	{
		// The collection and session are stored before the read step so that code run while
		// reading can reach them. getMyFieldCollection requires the collection to be non-null.
		this.m_myFieldCollection = m_myFieldCollection;
		setSessDefReference(sessDef);

		readAllFieldInfo(sourceNode, actionNode, treeListNode);
	}

	/** isMandatoryForTable returns true if the field is mandatory for the table */
	private boolean isMandatoryForTable() {
		return m_mandatoryForTable;
	}

	/** Query whether a field belongs to the master table or not**/
	private boolean isMainTableField(String mainTable) {
		// Argument shall not be null
		Contract.require(!Contract.isOff() && mainTable == null ? "A null argument is not allowed for this method" : null);

		boolean isMasterTableField = false;
		// Only a dot after the first character splits table from field. A name with no dot, or one
		// that starts with a dot, is never a main table field. For example, "item.dsca" with main
		// table "item" gives true.
		int dotCharIndex = m_name.indexOf('.');

		if (dotCharIndex > 0) {
			// Table and field names are separated by a dot.
			String tableName = m_name.substring(0, dotCharIndex);
			if (tableName.equals(mainTable)) {
				isMasterTableField = true;
			}
		}

		return isMasterTableField;
	}

	protected abstract void buildOneZoomField(Element prompt)
	throws FormParseException;

	/**
	 * readAllFieldInfo reads all the details about one field in the BaanERP
	 * idiom XML form
	 */
	protected abstract void readAllFieldInfo(Node sourceNode, Node actionNode,
			Node treeListNode)
	throws FormParseException;

	/** Set control type to a specific value  */
	protected abstract void setControlType(Element actionNode);

	/** setBrowse reads the zoom type of this field.*/
	protected void setBrowse(Element actionNode) {

		String attrValue = Util.getDataValueOf(actionNode, "ZOOM");

		Contract.require(!Contract.isOff() && attrValue == null
				? "The ZOOM element in the form dump should contain a value, returned null instead" : null);
		Contract.require(!Contract.isOff() && attrValue.equals("")
				? "The ZOOM element in the form dump should contain a value, returned empty instead" : null);

		// The ZOOM text is mapped to its BrowseType. Any value other than BrowseType.NONE makes
		// hasBrowse true.
		m_browse = (BrowseType)BrowseType.info.baanValue(attrValue);
	}

	// --------------------------------------------------------------------------------------------------
	protected void addRepresentationType(int representationType)
	{
		m_representationType.addRepresentationType(representationType);
	}
	// --------------------------------------------------------------------------------------------------

	/** Returns true if the control type of this field is a checkbox */
	protected boolean controlIsCheckbox() {
		// The control type stays null until a setControlType call, and calling equals on null
		// throws. So the control type must be set before the EDIT element or an enumerated
		// property view is built.
		return getControlType().equals(ControlType.CHECKBOX);
	}

	/** addEditElement adds the idiom "EDIT" element for this field.*/
	protected Element addEditElement(Element parent) {
		Element edit = null;
		String size = null, maxLength = null;
		edit = Util.createElement(parent, "EDIT");
		edit.setAttribute("SOURCEID", getSourceId());

		// Date and UTC date fields get neither SIZE nor MAXLENGTH.
		if (getDomainInfo().getDomainType() != DomainType.DT_DATE
				&& getDomainInfo().getDomainType() != DomainType.DT_UTCDATE) {
			size = String.valueOf(getDomainInfo().getDisplayLength());
			maxLength = String.valueOf(getDomainInfo().getMaxInputLength());

			Contract.require(!Contract.isOff() && (size == null
					|| size.equals("0")) ? "Field " + getName()
					+ " - SIZE attribute should never be set to 0" : null);

			edit.setAttribute("SIZE", size);
			// In case of Checkbox, MAXLENGTH is never output in Idiom
          if (!controlIsCheckbox() && maxLength != null) {
               // A maximum input length of 0 falls back to the display length. For example,
               // display 10 and max 0 gives MAXLENGTH="10".
               if (maxLength.equals("0")) {
                    edit.setAttribute("MAXLENGTH", size);
               } else {
                    edit.setAttribute("MAXLENGTH", maxLength);
               }
          }

		}

      // The checkbox flag is added for every domain type, including dates.
      if (controlIsCheckbox())
           edit.setAttribute("SHOWASCHECKBOX", "TRUE");

		// Handle records that are not echo (passwords)
		if (!isEchoField())
			edit.setAttribute("PASSWORD", "TRUE");

		// DISPLAY_ONLY falls through, so it is both hidden and read-only. INPUT_ONLY is hidden but
		// stays editable. INPUT and UNDEFINED add no attribute.
		switch (getType()) {
		case FieldType.DISPLAY_ONLY:
			edit.setAttribute("HIDDEN", "TRUE");
			//fall-through
		case FieldType.DISPLAY:
			edit.setAttribute("READONLY", "TRUE");
			break;
		case FieldType.INPUT_ONLY:
			edit.setAttribute("HIDDEN", "TRUE");
			break;
		default:
			break;
		}
		return edit;
	}

	/** getBasicPropertyViewElement returns a PROPERTY element with initialized attributes.*/
	private Element getBasicPropertyViewElement(Element parent) {
		Element propertyViewNode = Util.createElement(parent, "PROPERTYVIEW");
		propertyViewNode.setAttribute("ID", getSourceId());
		// Only fields of the session's main table get a LABEL and PERSISTENT. Other fields carry
		// just the ID.
		if (isMainTableField(getSessDefReference().getSessionInfo().getMainTableName())) {
			String label = getLabel();
			if (label != null && !label.equals("")) {
				propertyViewNode.setAttribute("LABEL", getLabel());
			}
			propertyViewNode.setAttribute("PERSISTENT", "TRUE");
		}
		return propertyViewNode;
	}

	/** setInitialValue sets the initial value for this field*/
	private void setInitialValue(Element initialValueNode) {
		// The argument must be an INITIAL_VALUE element
		Contract.require(!Contract.isOff() && !initialValueNode.getNodeName().equals("INITIAL_VALUE") ? "Wrong element passed to setInitialValue" : null);

		// DOM getAttribute returns "" rather than null when the attribute is absent. The
		// empty-string test on the initial value for enumerated domains depends on this.
		m_initialValue = initialValueNode.getAttribute("TABLE_INITIAL_VALUE");
	}

	/** getInitialValue returns the initial value of this field*/
	private String getInitialValue() {
		return m_initialValue;
	}

	/** setMandatoryForTable sets the boolean indicating if the field is mandatory for the table*/
	private void setMandatoryForTable(Element initialValueNode) throws FormParseException {

		// The argument must be an INITIAL_VALUE element
		Contract.require(!Contract.isOff() && !initialValueNode.getNodeName().equals("INITIAL_VALUE") ? "Wrong element passed to setMandatory" : null);

		// The MANDATORY attribute is tried first. When it is absent, "" counts as not mandatory
		// and the element's text content decides.
		if (testMandatoryForTable(initialValueNode.getAttribute("MANDATORY")))
			m_mandatoryForTable = true;
		else  {
			String mandatoryValue = Util.getNodeDataValue(initialValueNode);
			if (mandatoryValue != null)
				m_mandatoryForTable = testMandatoryForTable(mandatoryValue);
			else
				m_mandatoryForTable = false;
		}			
	}

	/** testMandatory value compares the argument to the different mandatory representation strings.*/
	private boolean testMandatoryForTable(String attrMandatoryValue) throws FormParseException {
		// The method argument should never be null
		Contract.require(!Contract.isOff() && attrMandatoryValue == null ? "A null argument is not allowed for this method" : null);

		// The array index must equal these constants. Only "ttyeno.yes" means mandatory.
		// "ttyeno.no", "" and "0" mean not mandatory.
		final int YES = 0, NO = 1, BLANK = 2, ZERO = 3;
		final String[] mandatoryValues = new String[]{
				"ttyeno.yes",
				"ttyeno.no",
				"",
				"0"};
		int value = -1;
		boolean isMandatory = false;

		int index = 0;
		// The loop stops at the first match. If nothing matches, value stays -1 and the default
		// branch rejects the whole form.
		while (index < mandatoryValues.length && value == -1) {
			if (attrMandatoryValue.equals(mandatoryValues[index]))
				value = index;
			index++;
		}

		switch (value) {
		case YES:
			isMandatory = true;
			break;
		case NO:
		case BLANK:
		case ZERO:
			isMandatory = false;
			break;
		default:
			// Throwing a FormParseException means that the form must not be used to generate a gui.
			throw new FormParseException("The parsing of this form went wrong on field: " +getName() +
			"  Please report this to your support organization");
		}

		return isMandatory;
	}

	// -----------------------------------------------------------------------
	/** readOneField reads all the details about one field in the BaanERP
		idiom XML form
	* */
	private void readOneField(Element fieldNode) throws FormParseException {

		Contract.require(!Contract.isOff() && fieldNode == null
		    ? "Argument should not be null" : null);
		Contract.require(!Contract.isOff() && !fieldNode.getNodeName().equals("FIELDS")
		    ? "An element named FIELDS should be passed to this method" : null);

		// The name is read first because the FormParseException raised while reading the mandatory
		// state quotes getName. The mandatory state and the initial value both read the
		// INITIAL_VALUE child.
		setSerialNumber(fieldNode);
		setName(fieldNode);
		setType(fieldNode);
		setSequenceMode(fieldNode);
		setMandatory(fieldNode);
		setInitialValue((Element)Util.descendTag(fieldNode, "INITIAL_VALUE") );
		setElementNumber(fieldNode);
		setEcho(fieldNode);
		setBrowse(fieldNode);
		setLabel(fieldNode);
	}

	// ----------------------------------
		/** Saves field's serial number into private member*/
	 private void setSerialNumber(Element fieldsNode) {
			// Missing or non-numeric SERIAL_NUMBER text throws NumberFormatException.
			m_serialNumber = Integer.valueOf(Util.getDataValueOf(fieldsNode, "SERIAL_NUMBER"));
		}

	/** Returns field's serial number*/
	 protected int getSerialNumber() {
		 return m_serialNumber;
	 }

		// ----------------------------------
	private void setEcho(Element fieldNode) {
		m_echoField = Util.getERPEngineBoolean(fieldNode, "ECHO_FIELD");
	}

		// ----------------------------------

		/** Saves field's name into private member*/
	 private void setName(Element fieldsNode) {
			m_name		= Util.getDataValueOf(fieldsNode, "FIELD_NAME");
	 }

	 /** Returns field's name*/
	 protected String getName() {
		 return m_name;
	 }

	/** Initializes the private member that represents the field's type**/
		private void setType(Element fieldsNode) {
			// The type comes from the ID attribute of FIELD_TYPE. FieldType.setValue only accepts
			// 0 to 4.
			m_type.setValue(
					Integer.valueOf(
							Util.getAttrValueOf(
									fieldsNode,
				        			"FIELD_TYPE",
				        			"ID")));
		}

		/** Returns the private member that represents the field's type.**/

	 protected int getType() {return m_type.getValue();}

	// -----------------------------------------------------------
 protected abstract Vector getFieldSegments();

	protected abstract void buildOneDetailInZoomField(Element prompt)
 throws FormParseException;

 protected abstract void buildOneOverviewField(Element prompt)
 throws FormParseException;

	protected void setOverviewLabel(String overviewLabel)
	{
		m_overviewLabel = overviewLabel;
	}

	protected String getOverviewLabel()
	{
		// An empty overview label is reported as null, the same as an unset one.
		if (m_overviewLabel == null  || m_overviewLabel.equals(""))
			return null;
		else
			return m_overviewLabel;
	}
	// -----------------------------------------------------------
	/** Setter method for the sequence mode private data member**/
	private void setSequenceMode(Element fieldsNode) {
		// Converts the string into an integer and saves it as the sequence mode
		m_seqMode = Integer.valueOf(Util.getDataValueOf(fieldsNode, "SEQUENCE_MODE"));
	}

	/** Getter for the seqMode private data member**/
	protected int getSequenceMode() {
		return m_seqMode;
	}

	// -----------------------------------------------------------
	/** setMandatory sets the mandatory state of this field. Mandatory
	 * can be true for both input only and input field types.*/
	private void setMandatory(Element fieldsNode) throws FormParseException {
		setMandatoryForTable((Element)Util.descendTag(fieldsNode, "INITIAL_VALUE") );
		setMandatoryForField(fieldsNode);
	}

	// -----------------------------------------------------------

	protected void addPropertyView(Element actionNode) {
		// Domain type NODATA should not be added to the property view
		if (getDomainInfo().getDomainType() != DomainType.DT_NODATA) {
			Element setNode = getBasicPropertyViewElement(actionNode);
			addDomainInfoToPropertyView(setNode,getDomainInfo());
		}
	}
	// -----------------------------------------------------------
	/** Returns true if this field echoes its input**/
	private boolean isEchoField() {
		return m_echoField;
	}

	protected abstract void buildOneDetailField(Element fieldsNode)
	throws FormParseException;

	protected FieldCollection getMyFieldCollection() {
		Contract.require(!Contract.isOff() && m_myFieldCollection == null ? "FieldInfo object hasn't been properly initialized" : null);
		return m_myFieldCollection;
	}
	// -----------------------------------------------------------
	/**
	 * Default constructor
	 */
	protected FieldInfo() {
	}

	// ---------------------------------------------------------------------
	private boolean isMandatory() {
		boolean isMandatory = false;
		// Only INPUT and INPUT_ONLY fields can be mandatory. DISPLAY types never are, whatever the
		// table or field flags say.
		if (getType() == FieldType.INPUT || getType() == FieldType.INPUT_ONLY) {
			isMandatory = (isMandatoryForTable() || isMandatoryForField()) ? true : false;
		}
		return isMandatory;
	}

	// --------------------------------------------------------------------------------------------------
	protected boolean hasRepresentationType(int representationType)
	{
		return m_representationType.hasRepresentationType(representationType);
	}
	// --------------------------------------------------------------------------------------------------
	protected boolean hasRepresentationType(RepresentationType representationType)
	{
		return m_representationType.hasRepresentationType(representationType);
	}

	/** isMandatoryForField returns true if the field is mandatory for input */
	private boolean isMandatoryForField() {

		return m_mandatoryForField;
	}

	/** hasBrowse returns true if this field has a browse/zoom.*/
	private boolean hasBrowse() {
		boolean hasBrowse = false;
		if (m_browse != BrowseType.NONE) hasBrowse = true;
		return hasBrowse;
	}

	// ------------------------------------------------------------------
	/**
	 * Adds the domain info to the PROPERTYVIEW element
	 *
	 *@param  propertyView	The PROPERTYVIEW element
	 *@param  domainInfo	The input domainInfo
	 */
	protected void addDomainInfoToPropertyView(Element propertyView, BaanDomainInfo domainInfo) {

		Contract.require(!Contract.isOff() && propertyView == null ? "Null argument was passed" : null);

		Element elementNode = null;
		String length = null;

		// Extract the data type and add information to the syntax tree accordingly.
		if (domainInfo.getDomainType().equals(DomainType.DT_STRING) || domainInfo.getDomainType().equals(DomainType.DT_STRING_MB))
		{
			elementNode = Util.createElement(propertyView, "STRING");
			// MAXLENGTH comes from the domain length, not from the field's display length.
			length = new Integer(domainInfo.getLength()).toString();

			Contract.require(!Contract.isOff() && (length == null || length.equals("0"))
					? "MAXLENGTH attribute should never be set to 0" : null);

			elementNode.setAttribute("MAXLENGTH", length);
			String domainCase = domainInfo.getDomainCase();
			// CASE is written only when the domain defines one.
			if(domainCase!=null)
				elementNode.setAttribute("CASE", domainCase);
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_ENUMERATED))
		{
			int value;
			String valueDescription;

			Element tmpNode = null;
			elementNode = Util.createElement(propertyView, "SET");
			// An INTEGER child is placed in the SET before any VALUE. The reference is dropped,
			// but the element stays in the document.
			tmpNode = Util.createElement(elementNode, "INTEGER");
			tmpNode = null;
			// puts in an empty entry if NOT a checkbox
			if (!controlIsCheckbox()) {
				// A blank choice with value 0 is offered unless the field is mandatory for input,
				// or it is mandatory for the table and also has a non-empty initial value.
				if (!isMandatoryForField() && (getInitialValue().equals("") || !isMandatoryForTable())) {
					tmpNode = Util.createElement(elementNode, "VALUE");
					tmpNode.setAttribute("DESCRIPTION", "");
					Util.createTextNode(tmpNode, "0");
				}
			}

			// Values and labels are parallel vectors matched by index, so the label vector must be
			// at least as long as the value vector.
			for (int i = 0; i < domainInfo.getEnumerationValues().size(); i++) {
				value = ((Integer)domainInfo.getEnumerationValues().
					     elementAt(i)).intValue();
				valueDescription = (String)domainInfo.
					               getEnumerationLabels().elementAt(i);
				tmpNode = Util.createElement(elementNode, "VALUE");
				tmpNode.setAttribute("DESCRIPTION", valueDescription);

				// Add special characteristics if it is a checkbox
				if (controlIsCheckbox()) {
					String falseTrueValue = "falsevalue";
					// Only the value equal to the checkbox true value (1 unless set) is marked
					// truevalue. Every other value is falsevalue.
					if (value == getCheckboxTrueValue()) {
						falseTrueValue = "truevalue";
					}
					tmpNode.setAttribute("TYPE", falseTrueValue);
				}
				Util.createTextNode(tmpNode, String.valueOf(value));
			}
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_UBYTE8))
		{
			elementNode = Util.createElement(propertyView, "INTEGER");
			// All integer domains are written with MIN 0 and differ only in BITS: 8, 16 or 32.
			elementNode.setAttribute("MIN", "0");
			elementNode.setAttribute("BITS", "8");
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_INTEGER16))
		{
			elementNode = Util.createElement(propertyView, "INTEGER");
			elementNode.setAttribute("MIN", "0");
			elementNode.setAttribute("BITS", "16");
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_LONG32))
		{
			elementNode = Util.createElement(propertyView, "INTEGER");
			elementNode.setAttribute("MIN", "0");
			elementNode.setAttribute("BITS", "32");
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_FLOAT32))
		{
			elementNode = Util.createElement(propertyView, "FLOAT");
			elementNode.setAttribute("BITS", "32");
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_DOUBLE64))
		{
			elementNode = Util.createElement(propertyView, "FLOAT");
			elementNode.setAttribute("BITS", "64");
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_DATE))
		{
			elementNode = Util.createElement(propertyView, "DATE");
			elementNode.setAttribute("TYPE", "NO_UTC");
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_UTCDATE))
		{
			// A UTC date becomes two property views. The existing one gets ".date" added to its ID
			// and holds DATE. A new sibling under the same parent gets ".time" and holds TIME.
			Util.addExtentionToSourceId("ID",propertyView, ".date");

			elementNode = Util.createElement(propertyView, "DATE");
			elementNode.setAttribute("TYPE", "UTC");

			Element pv = (Element)propertyView.getParentNode();

			// The sibling is built the same way, so a main table field gets LABEL and PERSISTENT
			// on both views.
			propertyView = getBasicPropertyViewElement(pv);
			Util.addExtentionToSourceId("ID",propertyView, ".time");

			elementNode = Util.createElement(propertyView, "TIME");
			elementNode.setAttribute("TYPE", "UTC");
		}
		else if (domainInfo.getDomainType().equals(DomainType.DT_TEXT))
		{
			// Text domains are already flagged when the field is read.
			Contract.unreachable("A field with a Text domain should not appear here");
		}
		else
		{
			Contract.unreachable("BaanERP domain is not recognized");
		}
     }

   protected DomainInfo getDomainInfo() {
	return m_domainInfo;
   }

   protected String getSourceId() {
   	String name = getName();
   	String element = getElementNumber();
   	// An element number above 1 adds ":" plus the number to the name. For example, "item.dsca"
   	// with element "3" gets the suffix ":3". Element 1 keeps the plain name.
   	int res = Integer.valueOf(element).intValue();
   	   	if (res > 1) {
   		name = Util.addExtentionToSourceId(name,":" + element);
   	}
   	return name;

   }

	/** addBrowse add the TYPE=BROWSE attribute to the "element"'s attribute list if there
	 *  is a browse defined for this field.*/
	protected void addBrowse(Element element) {
		Contract.require(!Contract.isOff() && element == null ? "Cannot add an attribute to a null Element" : null);

		// Nothing is added when the browse type is NONE.
		if (hasBrowse()) element.setAttribute("TYPE", "BROWSE");
	}

	/** addMandatory adds the "mandatory" IDIOM attribute*/
	protected void addMandatoryAttribute(Element element) {
		if (isMandatory()) element.setAttribute("MANDATORY", "TRUE");
	}


	protected void setCheckboxTrueValue(int value)
	{
		m_checkBoxTrueValue = value;
	}
	/**
	 * Defaults to 1 until a subclass sets it.
	 */
	protected int getCheckboxTrueValue()
	{
		return m_checkBoxTrueValue;
	}
	protected abstract void setCheckboxTrueValue(Element enumerationsNode);

   private void setLabel(Element labelsNode ) {
		// The label is reset so the loop always starts from the first context.
		m_label = null;

		// Contexts are tried in this order, and the first non-empty label wins. If all are empty,
		// getLabel returns null.
		String[] contexts = {"so description", "mo description", "description"};
		int index = 0;
		while ((m_label==null || m_label.equals("")) && index<contexts.length)
		{
			m_label = Util.readLabelWithContext(labelsNode, "FIELD_LABELS", contexts[index]);
			index++;
		}
   }


	/**
	 * Getter for the label
	 * @return The label
	 * */
	protected String getLabel()
	{
		if (m_label == null  || m_label.equals(""))
			return null;
		else
			return m_label;
	}

	protected FormInfo getMyFormInfo() {
		Contract.require(!Contract.isOff() && m_myFieldCollection == null ? "FieldInfo object hasn't been properly initialized" : null);
		return getMyFieldCollection().getCurrentFormInfoReference();
	}

	/** Reads the field details and the domain info of the given field node */
	protected void readAllFieldInfo(Node sourceNode, Node actionNode)
	throws FormParseException
	{
		Contract.require(!Contract.isOff() && sourceNode == null ? "No FieldNode passed to FieldInfo" : null);

		readOneField((Element)sourceNode);
		// The domain info is built from the same FIELDS node, after the field details.
		m_domainInfo = new DomainInfo((Element)sourceNode);

		Contract.require(!Contract.isOff() && m_domainInfo.getDomainType() == DomainType.DT_TEXT
				? "Field " + getName() + " has a domain of type Text, which is not supported in Corelli" : null);
	}

	protected ControlType getControlType()
	{
		return m_controlType;
	}
}
