package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base for one form field read from a FIELDS element of the form dump; initialize must run before
 * any builder or getter that needs the collection, name or domain.
 */
abstract class FieldInfo extends InfoObject implements IFieldInfo {
	private int m_serialNumber;

	private String m_elementNumber;

	private FieldType m_fieldType = new FieldType();

	private BrowseType m_browse = BrowseType.NONE;

	private RepresentationType m_representationType = new RepresentationType();

	/**
	 * Starts null; controlIsCheckbox, controlIsRadiobutton and addPropertyView require a control
	 * type to have been set first.
	 */
	private ControlType m_controlType = null;

	private DisplayInfo m_displayInfo;

	private boolean m_echoField;

	private boolean m_mandatoryForTable = false;

	private String m_initialValue;

	private boolean m_mandatoryForField = false;

	private String m_name;

	private int m_checkBoxTrueValue = 1;

	private int m_seqMode;

	private String m_label;

	private String m_overviewLabel = "";

	private FieldCollection m_myFieldCollection = null;

	final void setControlType(ControlType controlType) {
		m_controlType = controlType;
	}

	final ControlType getControlType() {
		return m_controlType;
	}

	private void setFieldType(final Element fieldAsElement) {
		m_fieldType
				.setValue(Integer.valueOf(Util.getAttrValueOf(fieldAsElement, "FIELD_TYPE", "ID")));
	}

	abstract void setControlType(Element controlAsElement);

	/**
	 * Requires the control type to be set; with it still null this call throws.
	 */
	final boolean controlIsRadiobutton() {
		return getControlType().equals(ControlType.OPTIONSET);
	}

	final BrowseType getBrowse() {
		return m_browse;
	}

	final void setBrowse(final BrowseType browse) {
		m_browse = browse;
	}

	final void setBrowse(final Element zoomAsElement) {
		final String zoomValue = Util.getDataValueOf(zoomAsElement, "ZOOM");
		// Each message is built only when contracts are on and the check fails; otherwise null is
		// passed.
		Contract.require(!Contract.isOff() && zoomValue == null
				? "The ZOOM element in the form dump should contain a value, returned null instead" : null); //$NON-NLS-1$
		Contract.require(!Contract.isOff() && zoomValue.equals("")
				? "The ZOOM element in the form dump should contain a value, returned empty instead" : null); //$NON-NLS-1$
		m_browse = (BrowseType) BrowseType.info.baanValue(zoomValue);
	}

	Element addEditElement(final Node propertyViewAsNode) {

		Element editElement = null;
		editElement = Util.appendElement(propertyViewAsNode, "EDIT"); //$NON-NLS-1$
		editElement.setAttribute("SOURCEID", getSourceId()); //$NON-NLS-1$

		// Date and UTC date fields get no SIZE or MAXLENGTH attribute.
		if (getDomainInfo().getDomainType() != DomainType.DT_DATE
				&& getDomainInfo().getDomainType() != DomainType.DT_UTCDATE) {
			final String size = String.valueOf(getDomainInfo()
					.getDisplayLength());
			final String maxLength = String.valueOf(getDomainInfo()
					.getMaxInputLength());
			Contract.require(!Contract.isOff() && (size == null || size.equals("0"))
					? "Field " + getName() + " - SIZE attribute should never be set to 0" : null); //$NON-NLS-1$ //$NON-NLS-2$
			editElement.setAttribute("SIZE", size); //$NON-NLS-1$
			// Checkboxes get no MAXLENGTH. A maximum input length of 0 falls back to the display
			// size, e.g. display 10 and max 0 gives MAXLENGTH 10.
			if (!this.controlIsCheckbox() && maxLength != null) {
				if (maxLength.equals("0"))
					editElement.setAttribute("MAXLENGTH", size); //$NON-NLS-1$
				else
					editElement.setAttribute("MAXLENGTH", maxLength); //$NON-NLS-1$
			}
		}

		// A field whose input is not echoed is written as a password edit.
		if (isEchoField() == false)
			editElement.setAttribute("PASSWORD", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$

		switch (getFieldType()) {
		// Falls through on purpose: DISPLAY_ONLY gets both HIDDEN and READONLY, DISPLAY only
		// READONLY.
		case FieldType.DISPLAY_ONLY:
			editElement.setAttribute("HIDDEN", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$
		case FieldType.DISPLAY:
			editElement.setAttribute("READONLY", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$            
			break;
		// INPUT and UNDEFINED add neither attribute.
		case FieldType.INPUT_ONLY:
			editElement.setAttribute("HIDDEN", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$    
			break;
		}

		addControlTypeAttribute(editElement);

		return editElement;
	}

	private Element getBasicPropertyViewElement(final Element parentElement) {
		final Element currentElement = Util.appendElement(parentElement,
				"PROPERTYVIEW"); //$NON-NLS-1$
		currentElement.setAttribute("ID", getSourceId()); //$NON-NLS-1$
		// LABEL and PERSISTENT are set only for fields of the session's main table; an empty label
		// is left out.
		if (isMainTableField(getSessDefReference().getSessionInfo()
				.getMainTableName())) {
			final String label = getLabel();
			if (label != null && !label.equals(""))
				currentElement.setAttribute("LABEL", getLabel()); //$NON-NLS-1$
			currentElement.setAttribute("PERSISTENT", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (hasBrowse())
			currentElement.setAttribute("MODE", "BROWSE"); //$NON-NLS-1$ //$NON-NLS-2$

		return currentElement;
	}

	/**
	 * Sets mandatory for table.
	 * 
	 * @param mandatoryAsElement
	 *            Element containing MANDATORY attribute.
	 * @throws FormParseException
	 *             if the MANDATORY attribute has an unrecognized value.
	 */
	private void setMandatoryForTable(final Element mandatoryAsElement)
			throws FormParseException
	{
		// check that only a single node is received of type INITIAL_VALUE
		Contract.require(!Contract.isOff()
				&& !mandatoryAsElement.getNodeName().equals("INITIAL_VALUE")
				? "Wrong element passed to setMandatory" : null); //$NON-NLS-1$

		m_mandatoryForTable = testMandatoryForTable(mandatoryAsElement
				.getAttribute("MANDATORY")); //$NON-NLS-1$

	}

	public abstract boolean buildOneDetailInZoomField(Node sessionInfo)
			throws FormParseException;

	public abstract boolean buildOneOverviewField(Node sessionInfo)
			throws FormParseException;

	/**
	 * Reads one field depending on their type.
	 * 
	 * @param fieldAsElement
	 *            reference to one &lt;FIELDS&gt; sub-tree
	 * @exception FormParseException
	 *                if the MANDATORY value of the initial value is not recognized.
	 */
	private void readOneField(final Element fieldAsElement)
			throws FormParseException {
		Contract.require(!Contract.isOff() && fieldAsElement == null
				? "Argument should not be null" : null); //$NON-NLS-1$
		Contract.require(
				!Contract.isOff() && !fieldAsElement.getNodeName().equals("FIELDS") //$NON-NLS-1$
				? "An element named FIELDS should be passed to this method" : null); //$NON-NLS-1$	

		// first some base fields for all types:
		setSerialNumber(fieldAsElement);
		// The name must be read before setMandatory, because the exception thrown there for an
		// unknown MANDATORY value quotes getName().
		setName(fieldAsElement);
		setFieldType(fieldAsElement);
		setSequenceMode(fieldAsElement);
		setMandatory(fieldAsElement);
		// Both this and setMandatory read the same INITIAL_VALUE child of the field.
		setInitialValue((Element) Util.descendTag(fieldAsElement, "INITIAL_VALUE")); //$NON-NLS-1$
		setElementNumber(fieldAsElement);
		setEcho(fieldAsElement);
		setBrowse(fieldAsElement);
		setLabel(fieldAsElement);

	}

	private void setSerialNumber(final Element fieldAsElement) {
		// Throws NumberFormatException if SERIAL_NUMBER is missing or not an integer.
		m_serialNumber = Integer
				.valueOf(Util.getDataValueOf(fieldAsElement, "SERIAL_NUMBER")); //$NON-NLS-1$
	}

	final int getSerialNumber() {
		// NOTE: the serial number is not validated
		return m_serialNumber;
	}

	final void setOverviewLabel(final String label) {
		m_overviewLabel = label;
	}

	/**
	 * An empty overview label is reported as null, the same way getLabel treats an empty label.
	 */
	final String getOverviewLabel() {
		if (m_overviewLabel == null || m_overviewLabel.equals(""))
			return null;
		return m_overviewLabel;
	}

	final int getSequenceMode() {
		return m_seqMode;
	}

	final void setSequenceMode(final int seqMode) {
		m_seqMode = seqMode;
	}

	/**
	 * Throws NumberFormatException if SEQUENCE_MODE is missing or not an integer.
	 */
	private void setSequenceMode(final Element fieldAsElement) {
		m_seqMode = Integer.valueOf(Util.getDataValueOf(fieldAsElement,
				"SEQUENCE_MODE")); //$NON-NLS-1$
	}

	private void setMandatory(final Element fieldAsElement)
			throws FormParseException {
		// there are two fields with directly related semantics, so if you
		// change things here, make sure to consult setMandatoryForField()
		// before doing anything to this method

		setMandatoryForTable((Element) Util.descendTag(fieldAsElement,
				"INITIAL_VALUE")); //$NON-NLS-1$
		setMandatoryForField(fieldAsElement);

	}

	public abstract boolean buildOneDetailField(Node sessionInfo)
			throws FormParseException;

	private boolean isEchoField() {
		return m_echoField;
	}

	void addControlTypeAttribute(final Element fieldAsElement)
	{
		EnumeratedType controlType = getControlType();
		// A null control type, or any type not listed here, adds no TYPE attribute.
		if (controlType != null) {
			if (controlType.equals(ControlType.CHECKBOX)) {
				fieldAsElement.setAttribute("TYPE", "checkbox"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (controlType.equals(ControlType.COMBOBOX)) {
				fieldAsElement.setAttribute("TYPE", "combobox"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (controlType.equals(ControlType.LABELONLY)) {
				fieldAsElement.setAttribute("TYPE", "label_only"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (controlType.equals(ControlType.LISTBOX)) {
				fieldAsElement.setAttribute("TYPE", "listbox"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (controlType.equals(ControlType.LISTBOX_STRING)) {
				fieldAsElement.setAttribute("TYPE", "listbox_string"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (controlType.equals(ControlType.OPTIONSET)) {
				fieldAsElement.setAttribute("TYPE", "radiobutton"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (controlType.equals(ControlType.PICTURE)) {
				fieldAsElement.setAttribute("TYPE", "picture"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Either mandatory for field, or mandatory for table.
	 * 
	 * @return boolean if the field is mandatory
	 */
	private boolean isMandatory() {
		// there are two fields with directly related semantics, so if you
		// change things here, make sure to consult setMandatoryForField()
		// before doing anything to this method

		boolean mandatory = false;
		// Only INPUT and INPUT_ONLY fields can be mandatory; display fields never are, whatever
		// their flags say.
		if (getFieldType() == FieldType.INPUT
				|| getFieldType() == FieldType.INPUT_ONLY) {
			mandatory = (isMandatoryForTable() || isMandatoryForField());
		}

		return mandatory;
	}

	final void removeRepresentationType(final int displayOrInputOnly)
	{
		m_representationType.removeRepresentationType(displayOrInputOnly);

	}

	final boolean hasRepresentationType(final int displayOrInputOnly) {
		return m_representationType.hasRepresentationType(displayOrInputOnly);
	}

	final boolean hasRepresentationType(final RepresentationType rType) {
		return m_representationType.hasRepresentationType(rType);
	}

	/**
	 * @return boolean if browse mode is needed
	 */
	final boolean hasBrowse() {
		// Any browse type other than NONE turns on browse mode.
		if (m_browse == BrowseType.NONE)
			return false;
		return true;
	}

	/**
	 * Add basic attributes to the NUMBER or STRING element, based on a domain
	 * type.
	 * 
	 * @param propertyViewAsElement
	 *            reference to a PROPERTYVIEW element. Cannot be null.
	 * @param domainInfo
	 *            reference to a domain object that knows the domain's type.
	 */
	final void addDomainInfoToPropertyView(Element propertyViewAsElement,
			final BaanDomainInfo domainInfo) {
		Contract.require(!Contract.isOff() && propertyViewAsElement == null
				? "Null argument was passed" : null); //$NON-NLS-1$

		Element tempElement = null;

		if (domainInfo.getDomainType().equals(DomainType.DT_STRING)
				|| domainInfo.getDomainType().equals(DomainType.DT_STRING_MB))
		{
			tempElement = Util.appendElement(propertyViewAsElement, "STRING"); //$NON-NLS-1$
			final String length = new Integer(domainInfo.getLength())
					.toString();
			Contract.require(!Contract.isOff() && (length == null || length.equals("0"))
					? "MAXLENGTH attribute should never be set to 0" : null); //$NON-NLS-1$
			tempElement.setAttribute("MAXLENGTH", length);
			// Also set the case of the string, if there is any
			final String domaincase = domainInfo.getDomainCase();
			if (domaincase != null)
				tempElement.setAttribute("CASE", domaincase);

		} else if (domainInfo.getDomainType().equals(DomainType.DT_ENUMERATED)) {
			final Element setElement = Util.appendElement(propertyViewAsElement, "SET"); //$NON-NLS-1$
			tempElement = Util.appendElement(setElement, "INTEGER");

			// Adds an empty choice with value 0 so the user can leave the field unset; checkboxes,
			// radio buttons and mandatory fields never get it.
			if (controlIsCheckbox() == false && isMandatoryForField() == false
					&& controlIsRadiobutton() == false
					&& isMandatoryForTable() == false) {
				final Element checkElement = Util.appendElement(setElement, "VALUE"); //$NON-NLS-1$
				checkElement.setAttribute("DESCRIPTION", ""); //$NON-NLS-1$
				Util.appendTextNode(checkElement, "0"); //$NON-NLS-1$
			}
			// Values and labels are paired by index, so the label vector must be at least as long
			// as the value vector.
			for (int i = 0; i < domainInfo.getEnumerationValues().size(); i++) {
				final int value = (Integer) domainInfo.getEnumerationValues()
						.elementAt(i); //$NON-NLS-1$
				final String description = (String) domainInfo
						.getEnumerationLabels().elementAt(i);
				tempElement = Util.appendElement(setElement, "VALUE");
				tempElement.setAttribute("DESCRIPTION", description); //$NON-NLS-1$
				if (controlIsCheckbox()) {
					String valueName = "falsevalue";
					// Only the value equal to the checkbox true value (1 unless set) is tagged
					// truevalue; every other value is falsevalue.
					if (value == getCheckboxTrueValue())
						valueName = "truevalue";
					tempElement.setAttribute("TYPE", valueName);
				}
				Util.appendTextNode(tempElement, String.valueOf(value));
			}
		} else if (domainInfo.getDomainType().equals(DomainType.DT_UBYTE8))
		{
			tempElement = Util.appendElement(propertyViewAsElement, "INTEGER"); //$NON-NLS-1$
			tempElement.setAttribute("MIN", "0"); //$NON-NLS-1$
			tempElement.setAttribute("BITS", "8"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (domainInfo.getDomainType().equals(DomainType.DT_INTEGER16))
		{
			tempElement = Util.appendElement(propertyViewAsElement, "INTEGER"); //$NON-NLS-1$
			tempElement.setAttribute("MIN", "0"); //$NON-NLS-1$
			tempElement.setAttribute("BITS", "16"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (domainInfo.getDomainType().equals(DomainType.DT_LONG32)) {
			tempElement = Util.appendElement(propertyViewAsElement, "INTEGER"); //$NON-NLS-1$
			tempElement.setAttribute("MIN", "0"); //$NON-NLS-1$
			tempElement.setAttribute("BITS", "32"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (domainInfo.getDomainType().equals(DomainType.DT_FLOAT32)) {
			tempElement = Util.appendElement(propertyViewAsElement, "FLOAT"); //$NON-NLS-1$
			tempElement.setAttribute("BITS", "32"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (domainInfo.getDomainType().equals(DomainType.DT_DOUBLE64))
		{
			tempElement = Util.appendElement(propertyViewAsElement, "FLOAT"); //$NON-NLS-1$
			tempElement.setAttribute("BITS", "64"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (domainInfo.getDomainType().equals(DomainType.DT_DATE))
		{
			tempElement = Util.appendElement(propertyViewAsElement, "DATE"); //$NON-NLS-1$
			tempElement.setAttribute("TYPE", "NO_UTC"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (domainInfo.getDomainType().equals(DomainType.DT_UTCDATE))
		{
			// When both date and time are shown, the date and the time go in two PROPERTYVIEWs
			// under the same parent.
			if (domainInfo.hasDateDisplay()) {
				// set .date extension for corelli backend
				if (getSessDefReference().getSessionInfo()
						.isBackendCorelli() == true)
					Util.addExtentionToSourceId("ID", propertyViewAsElement, ".date"); //$NON-NLS-1$

				final Element dateElement = Util.appendElement(
						propertyViewAsElement, "DATE"); //$NON-NLS-1$
				dateElement.setAttribute("TYPE", "UTC"); //$NON-NLS-1$ //$NON-NLS-2$

				if (domainInfo.hasTimeDisplay()) // datetime overview setup
				// needs two separate
				// fields
				{
					// Replaces the local reference, so the TIME element below goes into a second
					// PROPERTYVIEW and not the date one.
					propertyViewAsElement = getBasicPropertyViewElement((Element) propertyViewAsElement
							.getParentNode());
				}
			}
			// The .time suffix is added when a date view already exists, so the two views get
			// distinct IDs; a time-only field keeps its plain ID unless the backend is Corelli.
			if (domainInfo.hasTimeDisplay()) {
				// set .time extension for backend
				if (getSessDefReference().getSessionInfo().isBackendCorelli()
						|| domainInfo.hasDateDisplay())
					Util.addExtentionToSourceId("ID", propertyViewAsElement, ".time"); //$NON-NLS-1$

				final Element timeElement = Util.appendElement(
						propertyViewAsElement, "TIME"); //$NON-NLS-1$
				timeElement.setAttribute("TYPE", "UTC"); //$NON-NLS-1$ //$NON-NLS-2$
			}

		} else if (domainInfo.getDomainType().equals(DomainType.DT_TEXT))
		{
			// addPropertyView filters DT_TEXT and DT_NODATA out before calling this method.
			Contract.unreachable("A field with a Text domain should not appear here"); //$NON-NLS-1$
		} else {
			Contract.unreachable("BaanERP domain is not recognized"); //$NON-NLS-1$
		}
	}

	/**
	 * Build the field's source id from its name. If the element number is
	 * above 1, a colon and the element number are appended.
	 * 
	 * @return The source id
	 */

	final String getSourceId()
	{
		String name = getName(); //$NON-NLS-1$
		final String elementStr = getElementNumber();
		// Throws NumberFormatException if the element number is not an integer. Element 3 of field
		// "tab.fld" gives "tab.fld:3"; element 1 keeps the bare name.
		final int element = Integer.valueOf(elementStr);
		if (element > 1) // See javadoc
		{
			name = Util.addExtentionToSourceId(name, ":" + elementStr); //$NON-NLS-1$
		}
		return name;
	}

	/**
	 * See if a field requires browse mode, and set the attribute if it does.
	 * 
	 * @param propertyViewAsElement
	 *            the element to set the MODE attribute on
	 */
	final void addBrowse(final Element propertyViewAsElement) {
		Contract.require(!Contract.isOff() && propertyViewAsElement == null
				? "Cannot add an attribute to a null Element" : null); //$NON-NLS-1$
		if (hasBrowse() == true)
			propertyViewAsElement.setAttribute("MODE", "BROWSE"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Set the m_label variable to the value retrieved.
	 * 
	 * @params fieldAsElement, the field element to retrieve label from
	 */
	private void setLabel(final Element fieldAsElement)
	{
		// Reset first so a reread does not keep a label from an earlier read.
		m_label = null;
		// label contexts that are ok
		final String context[] = { "so description", "mo description",
				"description" };
		// test each context, stop when one was found
		for (int i = 0; i < context.length; i++) {
			// Contexts are tried in the listed order, and the first non-empty label wins.
			if (m_label == null || m_label.equals(""))
				m_label = Util.readLabelWithContext(fieldAsElement, "FIELD_LABELS",
						context[i]);
			else
				return;
		}
	}

	/**
	 * Return the label to display.
	 */
	final String getLabel()
	{
		// Some fields have label "" in the FIELD_LABELS, which would result
		// in an empty label in the propertyview. Return null for those
		// (labels are not mandatory).
		if (m_label != null && !m_label.equals(""))
			return m_label;
		return null;
	}

	final FormInfo getMyFormInfo() {
		Contract.require(!Contract.isOff()
				&& (m_myFieldCollection == null)
				? "FieldInfo object hasn't been properly initialized" : null);
		// Valid only after initialize has set the field collection.
		return getMyFieldCollection().getCurrentFormInfoReference();
	}

	/**
	 * @return mandatory for table.
	 */
	private boolean isMandatoryForTable()
	{
		return m_mandatoryForTable;
	}

	void readAllFieldInfo(final Node fieldAsNode,
			final Node somethingElse) throws FormParseException {
		Contract.require(!Contract.isOff() && fieldAsNode == null
				? "No FieldNode passed to FieldInfo" : null);

		final Element fieldAsElement;

		// first some base fields for all types:
		fieldAsElement = (Element) fieldAsNode;
		// Base fields are read before DisplayInfo is built, and getDomainInfo returns null until
		// this line has run.
		readOneField(fieldAsElement);

		// and now some common addition for detail and zoom fields
		m_displayInfo = new DisplayInfo(fieldAsElement);
	}

	public abstract boolean buildOneZoomField(Node sessionInfo)
			throws FormParseException;

	/**
	 * Read element number. This value should be of type 'integer'. Only >1
	 * values are used as an addition in the SOURCEID, as this is the number used
	 * for multiple fields.
	 */
	private void setElementNumber(final Element fieldAsElement)
			throws FormParseException {
		final String tempElementNumber = Util.getDataValueOf(fieldAsElement,
				"ELEMENT"); //$NON-NLS-1$

		// values below 1 are treated as 1
		if (Integer.valueOf(tempElementNumber) < 1) {
			m_elementNumber = "1";
		} else {
			m_elementNumber = tempElementNumber;
		}
	}

	final String getElementNumber() {
		return m_elementNumber;
	}

	/**
	 * Set mandatory for field.
	 * 
	 * @param fieldAsElement
	 *            field Node structure.
	 */
	private void setMandatoryForField(final Element fieldAsElement) {
		m_mandatoryForField = Util.getERPEngineBoolean(fieldAsElement, "MANDATORY_INPUT"); //$NON-NLS-1$        
	}

	final void initialize(final SessionDefinition referenceToSessDef,
			final FieldCollection myFieldCollection, final Node fieldInfoAsNode,
			final Node tableInfoAsNode, final Node sessionInfoAsNode)
			throws FormParseException {
		// The collection and session definition are set before reading so that code run during
		// reading can reach them.
		m_myFieldCollection = myFieldCollection;
		setSessDefReference(referenceToSessDef);
		readAllFieldInfo(fieldInfoAsNode, tableInfoAsNode, sessionInfoAsNode);
	}

	private boolean isMainTableField(final String mainTableName) {
		Contract.require(!Contract.isOff() && mainTableName == null
				? "A null argument is not allowed for this method" : null); //$NON-NLS-1$
		final int dotPosition = m_name.indexOf('.');
		boolean isMainTableField = false;
		// Only a prefix before the first dot counts: "tab.fld" matches main table "tab", while a
		// name with no dot or a leading dot never matches.
		if (((dotPosition > 0) && m_name.substring(0, dotPosition).equals(
				mainTableName))) {
			// The field is indeed part of the main table.
			isMainTableField = true;
		}
		return isMainTableField;
	}

	abstract void readAllFieldInfo(Node fieldInfoAsNode, Node tableInfoAsNode,
			Node sessionInfoAsNode) throws FormParseException;

	final boolean representationMatchesBuildmode() {
		return hasRepresentationType(getSessDefReference()
				.getRepresentationType());
	}

	final void addRepresentationType(final int rType)
	{
		m_representationType.addRepresentationType(rType);
	}

	final boolean controlIsCheckbox() {
		return getControlType().equals(ControlType.CHECKBOX);
	}

	private void setInitialValue(final Element initialValueAsElement)
	{
		Contract.require(!Contract.isOff()
				&& !initialValueAsElement.getNodeName().equals("INITIAL_VALUE")
				? "Wrong element passed to setInitialValue" : null);

		// getAttribute yields "" rather than null when TABLE_INITIAL_VALUE is absent.
		m_initialValue = initialValueAsElement
				.getAttribute("TABLE_INITIAL_VALUE");
	}

	@SuppressWarnings("unused")
	private String getInitialValue() {
		return m_initialValue;
	}

	void addReadOnly(final Element fieldAsElement) {
		if (inZoom())
			fieldAsElement.setAttribute("READONLY", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void setEcho(final Element fieldAsElement) {
		// When ECHO_FIELD is false, addEditElement writes the edit as a password field.
		m_echoField = Util.getERPEngineBoolean(fieldAsElement, "ECHO_FIELD"); //$NON-NLS-1$
	}

	private void setName(final Element fieldAsElement) {
		m_name = Util.getDataValueOf(fieldAsElement, "FIELD_NAME"); //$NON-NLS-1$
	}

	final String getName() {
		return m_name;
	}

	abstract Vector getFieldSegments();

	/**
	 * Adds a PROPERTYVIEW for the field, with the field's sourceid.
	 */
	void addPropertyView(final Element parentAsElement)
	{
		final BaanDomainInfo domainInfo = getDomainInfo();

		// No-data and text fields get a bare PROPERTYVIEW only when shown as a label, and none at
		// all otherwise; they never reach addDomainInfoToPropertyView.
		if (domainInfo.getDomainType() == DomainType.DT_NODATA
				|| domainInfo.getDomainType() == DomainType.DT_TEXT) {
			// Uses the field directly, so a null control type throws here.
			if (m_controlType.equals(ControlType.LABELONLY))
				getBasicPropertyViewElement(parentAsElement);
		} else {

			addDomainInfoToPropertyView(
					getBasicPropertyViewElement(parentAsElement), getDomainInfo());
		}
	}

	/**
	 * @return my FieldCollection
	 */
	final FieldCollection getMyFieldCollection()
	{
		Contract.require(!Contract.isOff()
				&& (m_myFieldCollection == null)
				? "FieldInfo object hasn't been properly initialized" : null);
		return m_myFieldCollection;
	}

	/**
	 * Tests the MANDATORY value of the initial value: "ttyeno.yes" means
	 * mandatory, "ttyeno.no", "" and "0" mean not mandatory.
	 * 
	 * @param dbValue
	 *            The value of the MANDATORY attribute.
	 * @throws FormParseException
	 *             if the value is not recognized.
	 */
	private boolean testMandatoryForTable(final String dbValue)
			throws FormParseException {
		Contract.require(!Contract.isOff() && dbValue == null
				? "A null argument is not allowed for this method" : null); //$NON-NLS-1$
		// The array position of each value must match the YES, NO, EMPTY1 and EMPTY2 indexes
		// below.
		final String arrayOfComparands[] = { "ttyeno.yes", "ttyeno.no", "", "0" }; //$NON-NLS-1$
		
		final int YES = 0, NO = 1, EMPTY1 = 2, EMPTY2 = 3;
		// Stays -1 when no value matches, which reaches the default branch and throws.
		int foundComparand = -1;
		boolean mandatoryForTable;

		// Find which of the known values the attribute has.
		for (int i = 0; i < arrayOfComparands.length && foundComparand == -1; i++) {
			if (dbValue.equals(arrayOfComparands[i])) {
				foundComparand = i;
			}
		}

		switch (foundComparand) {
		case YES:
			mandatoryForTable = true;
			break;
		case NO:
		case EMPTY1:
		case EMPTY2:
			mandatoryForTable = false;
			break;
		// Any MANDATORY value other than the four known ones aborts parsing of the form.
		default:
			throw new FormParseException("The parsing of this form went wrong on field: "
					+ getName() + "  Please report this to your support organization"); 
		}
		return mandatoryForTable;
	}

	/**
	 * Get mandatory for field.
	 * 
	 * @return if the field's input is mandatory
	 */
	private boolean isMandatoryForField() {
		return m_mandatoryForField;
	}

	/**
	 * @return Summary of domain types with the unique required information.
	 */
	final DisplayInfo getDomainInfo() {
		return m_displayInfo;
	}

	/**
	 * Adds the MANDATORY attribute if the field is mandatory.
	 * 
	 * @param fieldAsElement
	 *            element to add the MANDATORY attribute to.
	 */
	void addMandatoryAttribute(final Element fieldAsElement) {
		// there are two fields with directly related semantics, so if you
		// change things here, make sure to consult setMandatoryForField()
		// before doing anything to this method

		if (this.isMandatory()) {
			fieldAsElement.setAttribute("MANDATORY", "TRUE");
		}
	}

	final void setCheckboxTrueValue(final int v) {
		m_checkBoxTrueValue = v;
	}

	final int getCheckboxTrueValue() {
		return m_checkBoxTrueValue;
	}

	abstract void setCheckboxTrueValue(final Element fieldAsElement);

	final int getFieldType() {
		return m_fieldType.getValue();
	}
}
