package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFByte;
import com.garrarix.bfe.webtop.server.webtopform.WFDataSource;
import com.garrarix.bfe.webtop.server.webtopform.WFDataType;
import com.garrarix.bfe.webtop.server.webtopform.WFDate;
import com.garrarix.bfe.webtop.server.webtopform.WFDouble;
import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFEnumValue;
import com.garrarix.bfe.webtop.server.webtopform.WFEnumerate;
import com.garrarix.bfe.webtop.server.webtopform.WFFloat;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFInteger;
import com.garrarix.bfe.webtop.server.webtopform.WFLong;
import com.garrarix.bfe.webtop.server.webtopform.WFString;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * FieldInfo describes all properties of an Edit on the client.
 */
@SuppressWarnings("rawtypes")
abstract class FieldInfo extends InfoObject implements IFieldInfo {

    /**
     * Any field of the form is in turn part of a field collection.
     */
    private FieldCollection m_myFieldCollection = null;

    /**
     * Read from SERIAL_NUMBER.
     */
    private int m_serialNumber;

    /**
     * Read from SEQUENCE_MODE, and may be overridden later through setSequenceMode(int).
     */
    private int m_seqMode;

    /**
     * Label describing the field containing.
     */
    private String m_label;

    /**
     * Unique name for the field in the form. The name consists of tablename concatenated with
     * ".", concatenated with the fieldname. For example: "ttccom001.nama" for ttccom001 name
     * field.
     */
    private String m_name;

    /**
     * Describes the element number of a field. Field element only differ from others within the
     * same array.
     */
    private String m_elementNumber;

    /**
     * Field type (input or output only).
     */
    private FieldType m_fieldType = new FieldType();

    /**
     * Has browse? browse type
     */
    private BrowseType m_browse = BrowseType.NONE;

    /**
     * Defines what kind of application may use this field, it also has influence on what the Web
     * user can do with the field.
     */
    private RepresentationType m_representationType = new RepresentationType();

    /**
     * Type of control used to display the field.
     */
    private ControlType m_controlType = null;

    /**
     * DisplayInfo is used to find out what kind of field it is.
     */
    private DisplayInfo m_displayInfo;

    /**
     * Store the Flag which tells if the field is an echo field.
     */
    private boolean m_echoField;

    /**
     * Store the Flag which tells if the field is mandatory table mandatory.
     */
    private boolean m_mandatoryForTable = false;

    /**
     * Stores the initial value for the field.
     */
    private String m_initialValue;

    /**
     * Store the Flag which tells if the field is mandatory.
     */
    private boolean m_mandatoryForField = false;

    /**
     * Enumeration value that represents a checked checkbox.
     */
    private int m_checkBoxTrueValue = 1;

    /**
     * label of column in overview
     */
    private String m_overviewLabel = "";

    /**
     * zoomsession of the field
     */
    private String m_zoomSession = "";

    /**
     * Sets the type of the control to the given value.
     * 
     * @param type
     */
    final void setControlType(ControlType type) {
        m_controlType = type;
    }

    /**
     * Returns the control type.
     * 
     * @return
     */
    final ControlType getControlType() {
        return m_controlType;
    }

    /**
     * Parses the field type out of the PROPERTYLIST tag.
     * 
     * @param infoElement
     */
    private void setFieldType(Element infoElement) {
        // The numeric field type is taken from the ID attribute of FIELD_TYPE. getInputMode and
        // getDisplayMode depend on it.
        m_fieldType.setValue(Integer.valueOf(Util.getAttrValueOf(infoElement, "FIELD_TYPE", "ID")));
    }

    /**
     * Returns the field type object linked to this field.
     * 
     * @return the WFDataType object created with the correct type
     */
    final WFDataType getWFDataType() {
        WFDataType result = null;
        EnumeratedType dType = getDomainInfo().getDomainType();

        if (dType.equals(DomainType.DT_STRING) || dType.equals(DomainType.DT_STRING_MB)) {
            WFString wfs = new WFString(getDomainInfo().getLength());
            // The domain case is lower-cased before lookup, so "UPPER" and "upper" select the same
            // case. Unlike addDomainInfoToPropertyView, this path requires a non-null domain case.
            wfs.setCase((WFString.Case) WFString.Case.info.value(getDomainInfo().getDomainCase().toLowerCase()));
            result = wfs;
        }
        else if (dType.equals(DomainType.DT_ENUMERATED)) {
            WFEnumerate en = new WFEnumerate(new WFInteger());
            // optional enumerations get an empty entry
            if (!controlIsCheckbox() && !isMandatoryForField() && !controlIsRadiobutton() && !isMandatoryForTable()) {
                en.addEnumValue(new WFEnumValue("0", ""));
            }
            // Enumeration values and labels are read by the same index, so the labels vector must
            // be at least as long as the values vector.
            for (int i = 0; i < getDomainInfo().getEnumerationValues().size(); i++) {
                Integer val = (Integer) getDomainInfo().getEnumerationValues().elementAt(i);
                String label = (String) getDomainInfo().getEnumerationLabels().elementAt(i);
                WFEnumValue wefv = new WFEnumValue(val.toString(), label);
                if (controlIsCheckbox()) {
                    String tv = "falsevalue";
                    // Exactly the values equal to the checkbox true value (default 1) are marked
                    // "truevalue". Every other value is "falsevalue".
                    if (val.intValue() == getCheckboxTrueValue()) {
                        tv = "truevalue";
                    }
                    wefv.setType(tv);
                }
                en.addEnumValue(wefv);
            }
            result = en;
        }
        else if (dType.equals(DomainType.DT_UTCDATE)) {
            result = new WFDate(WFDate.Type.UTC);
        }
        else if (dType.equals(DomainType.DT_DATE)) {
            result = new WFDate(WFDate.Type.NO_UTC);
        }
        else if (dType.equals(DomainType.DT_UBYTE8)) {
            result = new WFByte();
        }
        else if (dType.equals(DomainType.DT_INTEGER16)) {
            result = new WFInteger();
        }
        else if (dType.equals(DomainType.DT_LONG32)) {
            result = new WFLong();
        }
        else if (dType.equals(DomainType.DT_FLOAT32)) {
            result = new WFFloat();
        }
        else if (dType.equals(DomainType.DT_DOUBLE64)) {
            result = new WFDouble();
        }
        else if (dType.equals(DomainType.DT_TEXT)) {
            Contract.unreachable("A field with a Text domain should not appear here");
        }
        else if (dType.equals(DomainType.DT_SET)) {
            Contract.unreachable("The Set datatype is not supported anymore. "
                    + "Please modify the domain of field " + getName());
        }
        else if (dType.equals(DomainType.DT_NODATA)) {
            result = null;
        }
        else {
            Contract.unreachable("Invalid datatype specified for " + getName());
        }

        // DT_NODATA yields no type object, so there is nothing to mark as mandatory.
        if (result != null) {
            result.setMandatory(m_mandatoryForField || m_mandatoryForTable);
        }

        return result;
    }

    /**
     * Returns the data source object linked to this field.
     * 
     * @return
     */
    final WFDataSource getWFDataSource() {
        // Label, persistence and zoom session follow the same rules as
        // getBasicPropertyViewElement: label and persistence only for main table fields, zoom
        // session only when there is a browse. Keep both methods in step.
        WFDataSource result = new WFDataSource(getSourceId(), getWFDataType());

        if (isMainTableField(getSessDefReference().getSessionInfo().getMainTableName())) {
            String label = getLabel();
            if (label != null && !label.equals("")) {
                result.setLabel(label);
            }
            result.setPersistent();
        }
        if (hasBrowse()) {
            result.setZoomSession(getZoomSession());
        }

        return result;
    }

    /**
     * Parses the control type out of the PROPERTYLIST tag.
     * 
     * @param infoElement
     */
    abstract void setControlType(Element infoElement);

    /**
     * Returns true if the control type is an option set (radio buttons), false otherwise.
     * 
     * @return
     */
    final boolean controlIsRadiobutton() {
        // The control type must be set before this is called, or equals is invoked on null. The
        // same holds for controlIsCheckbox.
        return getControlType().equals(ControlType.OPTIONSET);
    }

    /**
     * appends and initializes a propertyview element.
     * 
     * @param parent
     * @return
     */
    private Element getBasicPropertyViewElement(Element parent) {
        Element result = Util.appendElement(parent, "PROPERTYVIEW");

        result.setAttribute("ID", getSourceId());

        // Elements going into the main table need persistency.
        if (isMainTableField(getSessDefReference().getSessionInfo().getMainTableName())) {
            String label = getLabel();
            if (label != null && !label.equals("")) {
                result.setAttribute("LABEL", getLabel());
            }

            result.setAttribute("PERSISTENT", "TRUE");
        }

        // If the fields has a browse assistant, we need to register a zoomsession in combination
        // with the browse mode
        if (hasBrowse()) {
            result.setAttribute("MODE", "BROWSE");
            result.setAttribute("ZOOMSESSION", getZoomSession());
        }

        return result;
    }

    /**
     * Sets the mandatory flag for table inputfields.
     * 
     * @param initValueElem
     */
    private void setMandatoryForTable(Element initValueElem) throws FormParseException {
        Contract.require(!Contract.isOff() && !initValueElem.getNodeName().equals("INITIAL_VALUE")
                ? "Wrong element passed to setMandatory" : null);

        String mandatory = initValueElem.getAttribute("MANDATORY");
        m_mandatoryForTable = testMandatoryForTable(mandatory);
    }

    /**
     * Builds the overviewfields for all overview components.
     * 
     * @param parentNode
     * @throws FormParseException
     */
    public abstract boolean buildOneOverviewField(Node parentNode) throws FormParseException;

    /**
     * Builds the detail field shown in a zoom.
     * 
     * @param root
     * @throws FormParseException
     */
    public abstract boolean buildOneDetailInZoomField(Node root) throws FormParseException;

    /**
     * Method which reads the information for one field. Such field can be part of a table or
     * stand-alone.
     * 
     * @param infoElement
     *            Element object containing field of which an attribute is wanted
     */
    private void readOneField(Element infoElement) throws FormParseException {

        // The message is built only when contracts are on and the check fails; otherwise null is
        // passed.
        Contract.require(!Contract.isOff() && infoElement == null ? "Argument should not be null" : null);

        Contract.require(!Contract.isOff() && !infoElement.getNodeName().equals("FIELDS")
                ? "An element named FIELDS should be passed to this method" : null);

        // Each setter reads its own child of the FIELDS element. Numeric values (serial number,
        // sequence mode, element, field type id) go through Integer.valueOf and throw
        // NumberFormatException if absent or not numeric.
        setSerialNumber(infoElement);
        setName(infoElement);
        setFieldType(infoElement);
        setSequenceMode(infoElement);

        // Both this call and the next one look up the INITIAL_VALUE child. Its MANDATORY attribute
        // must hold one of the values accepted by testMandatoryForTable, or parsing fails.
        setMandatory(infoElement);
        setInitialValue((Element) Util.descendTag(infoElement, "INITIAL_VALUE"));

        setElementNumber(infoElement);
        setEcho(infoElement);
        setBrowseType(infoElement);
        setLabel(infoElement);
        setZoomSession(infoElement);
    }

    /**
     * Retrieves the serial number of the field from form definition
     * 
     * @param infoElement
     */

    private void setSerialNumber(Element infoElement) {

        m_serialNumber = Integer.valueOf(Util.getDataValueOf(infoElement, "SERIAL_NUMBER")).intValue();
    }

    /**
     * Returns the serial number of the field
     * 
     * @return
     */

    final int getSerialNumber() {
        return m_serialNumber;
    }

    /**
     * Returns the width of this field, expressed in characters.
     * 
     * @return the width of this field in characters
     */
    final int getSize() {
        return getDomainInfo().getDisplayLength();
    }

    /**
     * Set overviewlabel of column in overview
     * 
     * @param overviewLabel overviewlabel of column in overview
     */
    final void setOverviewLabel(String overviewLabel) {
        m_overviewLabel = overviewLabel;
    }

    /**
     * Returns the overviewlabel of column in overview
     * 
     * @return overviewlabel of column in overview
     */
    final String getOverviewLabel() {
        // Empty is reported as null, so callers need only test for null.
        if (m_overviewLabel == null || m_overviewLabel.equals("")) {
            return null;
        }
        else {
            return m_overviewLabel;
        }
    }

    /**
     * Returns the sequence mode of the field
     * 
     * @return
     */

    final int getSequenceMode() {
        return m_seqMode;
    }

    /**
     * Set sequencemode
     * 
     * @param seqMode
     */
    final void setSequenceMode(int seqMode) {
        m_seqMode = seqMode;
    }

    /**
     * Retrieves the sequence mode of the field from form definition
     * 
     * @param infoElement
     */
    private void setSequenceMode(Element infoElement) {

        m_seqMode = Integer.valueOf(Util.getDataValueOf(infoElement, "SEQUENCE_MODE")).intValue();
    }

    /**
     * Sets whether or not this field is mandatory to be filled out
     * 
     * @param infoElement
     *            Element object containing field of which an attribute is wanted
     */
    private void setMandatory(Element infoElement) throws FormParseException {
        Element initValueElem = (Element) Util.descendTag(infoElement, "INITIAL_VALUE");

        setMandatoryForTable(initValueElem);
        setMandatoryForField(infoElement);
    }

    /**
     * Builds the detailfields for all form components.
     * 
     * @param root
     * @throws FormParseException
     */
    public abstract boolean buildOneDetailField(Node root) throws FormParseException;

    /**
     * Checks whether the ECHO_FIELD flag in the FORMTYPE section is set or not. Note that this
     * flag has only meaning for APPLICATION String datatypes
     * 
     * @return true if the ECHO_FIELD flag is set, false otherwise
     */
    private boolean isEchoField() {
        return m_echoField;
    }

    /**
     * Removes a given type of representation to this field for this form type.
     * 
     * @param representationType
     *            type of representation to remove from this field
     */
    final void removeRepresentationType(int representationType) {
        m_representationType.removeRepresentationType(representationType);
    }

    /**
     * Checks whether this field supports the specified type of representation for this specific
     * form type.
     * 
     * @param representationType
     *            type of representation we want to check
     * @return true if the field supports the specified type of representation for this specific
     *         form type, false otherwise
     */
    final boolean hasRepresentationType(int representationType) {
        return m_representationType.hasRepresentationType(representationType);
    }

    /**
     * Checks whether this field supports at least one of the representation types in the
     * representation type object passed in as an argument
     * 
     * @param repType
     *            representation type object to check against
     * @return true if both support at least one common representation type, false otherwise
     */

    final boolean hasRepresentationType(RepresentationType repType) {
        return m_representationType.hasRepresentationType(repType);
    }

    /**
     * Makes the edit read-only when the session is a display session.
     * 
     * @param resultEditField
     */

    final void setWFInputModeForSessionType(WFEdit resultEditField) {
        // Only display sessions force read-only. For other sessions the edit's input mode is left
        // as it was.
        if (getSessionType().equals(SessionType.DISPLAY)) {
            resultEditField.setInputMode(WFEdit.InputMode.READ_ONLY);
        }
    }

    /**
     * Checks whether a field has a zoomfield zoomsession attached.
     * 
     * @return true if this field has a zoomsession attached.
     */
    final boolean hasBrowse() {

        if (m_browse == BrowseType.NONE) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Builds the type information of a PropertyView node in the DOM tree based on the information
     * contained in a DisplayInfo object and the information contained in this field description.
     * This method is used by every field since it generates the following in the WebTop form :
     * <p>
     * </P>
     * <UL>
     * <LI> The element representing the type of the field (used by the applet for the validation
     * on the user input)
     * <LI> The mandatory attribute on that type element
     * </UL>
     * 
     * @param pvParent
     *            the PropertyView element where we should insert the type info
     * @param displayInfo
     *            the display info object containing the information about the type of the edit
     */

    final void addDomainInfoToPropertyView(Element pvParent, BaanDomainInfo displayInfo) {
        Contract.require(!Contract.isOff() && pvParent == null ? "Null argument was passed" : null);
        Element typeElement = null;
        if (displayInfo.getDomainType().equals(DomainType.DT_STRING) || displayInfo.getDomainType().equals(DomainType.DT_STRING_MB)) {
            typeElement = Util.appendElement(pvParent, "STRING");
            String maxLength = new Integer(displayInfo.getLength()).toString();
            Contract.require(!Contract.isOff() && ((maxLength == null) || (maxLength.equals("0")))
                    ? "MAXLENGTH attribute should never be set to 0" : null);
            typeElement.setAttribute("MAXLENGTH", maxLength);
            // Don't set this attribute if it's a lowercase string
            String cas = displayInfo.getDomainCase();
            // A null case also leaves the attribute out. The comparison ignores letter case.
            if (cas != null && !cas.equalsIgnoreCase("lower")) {
                typeElement.setAttribute("CASE", cas);
            }
        }
        else if (displayInfo.getDomainType().equals(DomainType.DT_ENUMERATED)) {
            Element setElement = Util.appendElement(pvParent, "SET");
            typeElement = Util.appendElement(setElement, "INTEGER");
            // optional enumerations get an empty entry
            if (!controlIsCheckbox() && !isMandatoryForField() && !controlIsRadiobutton() && !isMandatoryForTable()) {
                Element valueElement = Util.appendElement(setElement, "VALUE");
                valueElement.setAttribute("DESCRIPTION", "");
                Util.appendTextNode(valueElement, "0");
            }
            for (int i = 0; i < displayInfo.getEnumerationValues().size(); i++) {
                int val = ((Integer) displayInfo.getEnumerationValues().elementAt(i)).intValue();
                String label = (String) displayInfo.getEnumerationLabels().elementAt(i);
                Element valueElement = Util.appendElement(setElement, "VALUE");

                valueElement.setAttribute("DESCRIPTION", label);
                if (controlIsCheckbox()) {
                    String tv = "falsevalue";
                    if (val == getCheckboxTrueValue()) {
                        tv = "truevalue";
                    }
                    valueElement.setAttribute("TYPE", tv);
                }
                Util.appendTextNode(valueElement, String.valueOf(val));
            }
        }
        else {

            if (displayInfo.getDomainType().equals(DomainType.DT_UBYTE8)) {
                typeElement = Util.appendElement(pvParent, "INTEGER");
                typeElement.setAttribute("BITS", "8");
            }
            else if (displayInfo.getDomainType().equals(DomainType.DT_INTEGER16)) {
                typeElement = Util.appendElement(pvParent, "INTEGER");
                typeElement.setAttribute("BITS", "16");
            }
            else if (displayInfo.getDomainType().equals(DomainType.DT_LONG32)) {
                typeElement = Util.appendElement(pvParent, "INTEGER");
                typeElement.setAttribute("BITS", "32");
            }
            else if (displayInfo.getDomainType().equals(DomainType.DT_FLOAT32)) {
                typeElement = Util.appendElement(pvParent, "FLOAT");
                typeElement.setAttribute("BITS", "32");
            }
            else if (displayInfo.getDomainType().equals(DomainType.DT_DOUBLE64)) {
                typeElement = Util.appendElement(pvParent, "FLOAT");
                typeElement.setAttribute("BITS", "64");
            }
            else if (displayInfo.getDomainType().equals(DomainType.DT_DATE)) {
                typeElement = Util.appendElement(pvParent, "DATE");
                typeElement.setAttribute("TYPE", "NO_UTC");
            }
            // special case for all types of date/datetime; date and time each get their own
            // property view
            else if (displayInfo.getDomainType().equals(DomainType.DT_UTCDATE)) {
                // A UTC date domain can give up to two property views. With both date and time
                // shown, this view gets the DATE element, and a second basic view is appended to
                // the same parent for the TIME element. With only one part shown, a single view is
                // produced.
                if (displayInfo.hasDateDisplay()) {
                    if (getSessDefReference().getSessionInfo().isBackendCorelli()) {
                        // The ".date" suffix is added only for a Corelli backend. For other
                        // backends the date view keeps the plain source id.
                        Util.addExtentionToSourceId("ID", pvParent, ".date");
                    }
                    typeElement = Util.appendElement(pvParent, "DATE");
                    typeElement.setAttribute("TYPE", "UTC");
                    if (displayInfo.hasTimeDisplay()) {
                        // pvParent is reassigned, so the ".time" suffix, the TIME element and the
                        // later MANDATORY attribute go to the new view rather than the date view.
                        pvParent = getBasicPropertyViewElement((Element) pvParent.getParentNode());
                    }
                }
                if (displayInfo.hasTimeDisplay()) {
                    // extend the source id if there was a date display or for a Corelli backend
                    if (getSessDefReference().getSessionInfo().isBackendCorelli() || displayInfo.hasDateDisplay()) {
                        Util.addExtentionToSourceId("ID", pvParent, ".time");
                    }

                    typeElement = Util.appendElement(pvParent, "TIME");
                    typeElement.setAttribute("TYPE", "UTC");
                }
            }
            else if (displayInfo.getDomainType().equals(DomainType.DT_TEXT)) {
                Contract.unreachable("A field with a Text domain should not appear here");
            }
            else {
                Contract.unreachable("BaanERP domain is not recognized");
            }
        }

        // Add the mandatory attribute to the type element
        if (m_mandatoryForField || m_mandatoryForTable) {
            typeElement.setAttribute("MANDATORY", "true");
        }

    }

    /**
     * Returns the ID string used to relate the property view from the PropertyList to its initial
     * value from the DefaultData and its corresponding value from the values.
     * 
     * @return a string containing the ID
     */
    final String getSourceId() {
        String sourceName = getName();
        String elementNumber = getElementNumber();
        // Element numbers above 1 get ":n" appended, e.g. "ttccom001.nama" with element "3" passes
        // ":3" to addExtentionToSourceId. Element 1 keeps the bare name. setElementNumber already
        // maps values below 1 to "1", so element 0 shares the id of element 1.
        if (Integer.valueOf(elementNumber).intValue() > 1) {
            sourceName = Util.addExtentionToSourceId(sourceName, ":" + elementNumber);
        }
        return sourceName;
    }

    /**
     * Sets the zoomsession for this field
     * 
     * @param infoElement
     */
    final void setZoomSession(Element infoElement) {
        m_zoomSession = Util.getDataValueOf(infoElement, "PROGRAM");
    }

    /**
     * Returns the zoomsession for this field
     * 
     * @return
     */
    final String getZoomSession() {
        return m_zoomSession;
    }

    /**
     * Reads the label for this field
     * 
     * @param infoElement
     */
    private void setLabel(Element infoElement) {
        m_label = null;
        String description[] = {"so description", "mo description", "description"};
        // Label contexts are tried in order "so description", "mo description", "description",
        // stopping at the first non-empty result. If all are empty, m_label keeps the last result,
        // and getLabel turns an empty label into null.
        for (int j = 0; j < description.length && (m_label == null || m_label.equals("")); j++) {
            m_label = Util.readLabelWithContext(infoElement, "FIELD_LABELS", description[j]);
        }
    }

    /**
     * Returns the label for this field
     * 
     * @return
     */
    final String getLabel() {
        // Empty is reported as null, so callers need only test for null.
        if (m_label == null || m_label.equals("")) {
            return null;
        }
        else {
            return m_label;
        }
    }

    /**
     * Returns a reference to the form the field is part of
     * 
     * @return the FormInfo object containing the field
     */
    final FormInfo getMyFormInfo() {
        Contract.require(!Contract.isOff() && m_myFieldCollection == null
                ? "FieldInfo object hasn't been properly initialized" : null);
        return getMyFieldCollection().getCurrentFormInfoReference();
    }

    /**
     * Returns the mandatory for table state of the field
     * 
     * @return a reference to the flag indicating the mandatoryForTable state of the field
     */
    private boolean isMandatoryForTable() {
        return m_mandatoryForTable;
    }

    /**
     * Reads all information of one FIELD node.
     * 
     * @param fieldNodeOut
     * @param fieldNodeIn
     */
    void readAllFieldInfo(Node fieldNodeOut, Node fieldNodeIn) throws FormParseException {

        Contract.require(!Contract.isOff() && fieldNodeOut == null ? "No FieldNode passed to FieldInfo" : null);
        // Field values are read before DisplayInfo is built. getDomainInfo returns null until this
        // method has run, so type and length queries must come after it.
        readOneField((Element) fieldNodeOut);
        m_displayInfo = new DisplayInfo((Element) fieldNodeOut);
    }

    /**
     * Builds the zoom field.
     * 
     * @param root
     * @throws FormParseException
     */
    public abstract boolean buildOneZoomField(Node root) throws FormParseException;

    /**
     * Set element number off component
     * 
     * @param infoElement
     * @throws FormParseException
     */
    private void setElementNumber(Element infoElement) throws FormParseException {
        String elementnr = Util.getDataValueOf(infoElement, "ELEMENT");

        // Normalize the element
        if (Integer.valueOf(elementnr).intValue() < 1) {
            // Values below 1 are stored as "1", so getSourceId adds no suffix for them.
            m_elementNumber = "1";
        }
        else {
            m_elementNumber = elementnr;
        }
    }

    /**
     * Get element number of component
     * 
     * @return the element number
     */
    final String getElementNumber() {
        return m_elementNumber;
    }

    /**
     * Reads mandatory for field. (Mandatory is only for apps mode).
     * 
     * @param infoElement
     */
    private void setMandatoryForField(Element infoElement) {
        m_mandatoryForField = Util.getERPEngineBoolean(infoElement, "MANDATORY_INPUT");
    }

    /**
     * Initializes member variables FieldCollection and session definition. Reads all information
     * of one FIELD node.
     * 
     * @param session
     * @param fieldCollection
     * @param baanDefNodeIn
     * @param baanDefNodeOut
     * @param valuesNode
     */
    final void initialize(SessionDefinition session, FieldCollection fieldCollection,
            Node baanDefNodeIn, Node baanDefNodeOut, Node valuesNode) throws FormParseException {
        // The collection and the session are stored before reading, so readAllFieldInfo
        // implementations can already use getMyFieldCollection and getSessDefReference.
        m_myFieldCollection = fieldCollection;
        setSessDefReference(session);
        readAllFieldInfo(baanDefNodeIn, baanDefNodeOut, valuesNode);
    }

    /**
     * Tells the fileinfo whether or not it is part of the main table
     * 
     * @param mainTable
     * @return true if the field belongs to the main table, false otherwise
     */
    private boolean isMainTableField(String mainTable) {
        Contract.require(!Contract.isOff() && mainTable == null
                ? "A null argument is not allowed for this method" : null);

        boolean mainTableField = false;

        // The table name is the text before the first '.', e.g. "ttccom001.nama" gives
        // "ttccom001". A name with no dot, or one that starts with a dot, never counts as a main
        // table field.
        int firstPart = m_name.indexOf('.');
        if (firstPart > 0) {
            String tableName = m_name.substring(0, firstPart);
            if (tableName.equals(mainTable)) {
                mainTableField = true;
            }
        }

        return mainTableField;
    }

    /**
     * Reads all information of one FIELD node.
     * 
     * @param fieldNode
     * @param fieldNodeIn
     * @param valuesNode
     */
    abstract void readAllFieldInfo(Node fieldNode, Node fieldNodeIn, Node valuesNode) throws FormParseException;

    /**
     * Helper method to determine the actual maxlength of this field.
     * 
     * @return the maxlength
     */
    final int getMaxLength() {
        int rv = getDomainInfo().getMaxInputLength();

        // A maximum input length of 0 falls back to the display length, e.g. 0 with a display
        // length of 30 gives 30. Checkboxes keep 0.
        if (!controlIsCheckbox() && (rv == 0)) {
            rv = getSize();
        }

        return rv;
    }

    /**
     * Returns true of the field supports at least one of the representation types supported by the
     * form, false otherwise.
     * 
     * @return true if the field supports at least one of the representation types supported by the
     *         form, false otherwise
     */
    final boolean representationMatchesBuildmode() {
        return hasRepresentationType(getSessDefReference().getRepresentationType());

    }

    /**
     * Determines the input mode for an edit from the field type.
     * 
     * @return the InputMode for this edit
     */
    final WFEdit.InputMode getInputMode() {
        int fieldType = getFieldType();
        WFEdit.InputMode inputMode = WFEdit.InputMode.READ_WRITE;
        // field types 1 and 3 are output only
        if (fieldType == 1 || fieldType == 3) {
            inputMode = WFEdit.InputMode.READ_ONLY;
        }

        return inputMode;
    }

    /**
     * Adds a given type of representation to this field for this form type.
     * 
     * @param representationType
     *            type of representation to added to this field
     */
    final void addRepresentationType(int representationType) {
        m_representationType.addRepresentationType(representationType);
    }

    /**
     * Returns true if the control type is a checkbox, false otherwise.
     * 
     * @return
     */
    final boolean controlIsCheckbox() {
        return getControlType().equals(ControlType.CHECKBOX);
    }

    /**
     * Methode to store initial value in object.
     * 
     * @param initValueElement
     */
    private void setInitialValue(Element initValueElement) {
        Contract.require(!Contract.isOff() && !initValueElement.getNodeName().equals("INITIAL_VALUE")
                ? "Wrong element passed to setInitialValue" : null);

        m_initialValue = initValueElement.getAttribute("TABLE_INITIAL_VALUE");
    }

    /**
     * Store echo field in object.
     * 
     * @param infoElement
     */
    private void setEcho(Element infoElement) {
        m_echoField = Util.getERPEngineBoolean(infoElement, "ECHO_FIELD");
    }

    /**
     * Get the WebTop edit type.
     * 
     * @return
     */
    WFEdit.Type getWFEditType() {
        // Determine the WebTop edit type.
        WFEdit.Type editType = null;
        EnumeratedType ctrlType = getControlType();
        if (ctrlType != null) {
            // UNDEFINED is treated as an edit box. LISTBOX and LISTBOX_STRING both map to LISTBOX,
            // and OPTIONSET maps to RADIOBUTTON. A null or unlisted control type leaves editType
            // null.
            if (ctrlType.equals(ControlType.EDITBOX) || ctrlType.equals(ControlType.UNDEFINED)) {
                editType = WFEdit.Type.EDITBOX;
            }
            else if (ctrlType.equals(ControlType.CHECKBOX)) {
                editType = WFEdit.Type.CHECKBOX;
            }
            else if (ctrlType.equals(ControlType.COMBOBOX)) {
                editType = WFEdit.Type.COMBOBOX;
            }
            else if (ctrlType.equals(ControlType.LABELONLY)) {
                editType = WFEdit.Type.LABELONLY;
            }
            else if (ctrlType.equals(ControlType.LISTBOX)) {
                editType = WFEdit.Type.LISTBOX;
            }
            else if (ctrlType.equals(ControlType.LISTBOX_STRING)) {
                editType = WFEdit.Type.LISTBOX;
            }
            else if (ctrlType.equals(ControlType.OPTIONSET)) {
                editType = WFEdit.Type.RADIOBUTTON;
            }
            else if (ctrlType.equals(ControlType.PICTURE)) {
                editType = WFEdit.Type.PICTURE;
            }
        }

        Contract.require(!Contract.isOff() && editType == null ? "Unknown type of Edit" : null);
        return editType;
    }

    /**
     * Set field name in object.
     * 
     * @param infoElement
     */
    private void setName(Element infoElement) {
        m_name = Util.getDataValueOf(infoElement, "FIELD_NAME");
    }

    /**
     * Get field name.
     * 
     * @return the name of this field
     */
    final String getName() {
        return m_name;
    }

    /**
     * Returns a reference to the browse type
     * 
     * @return a BrowseType object containing the type of browse of this field
     */
    final BrowseType getBrowseType() {
        return m_browse;
    }

    /**
     * @param browse
     */
    final void setBrowseType(BrowseType browse) {
        this.m_browse = browse;
    }

    /**
     * Sets the browse type from the ZOOM element.
     * 
     * @param infoElement
     */
    final void setBrowseType(Element infoElement) {
        String zoom = Util.getDataValueOf(infoElement, "ZOOM");

        // The ZOOM value must be present and non-empty before it is mapped to a browse type.
        Contract.require(!Contract.isOff() && zoom == null
                ? "The ZOOM element in the form dump should contain a value, returned null instead" : null);
        Contract.require(!Contract.isOff() && zoom.equals("")
                ? "The ZOOM element in the form dump should contain a value, returned empty instead" : null);

        // Any browse type other than NONE makes hasBrowse true, which adds MODE=BROWSE and the
        // zoom session to the property view.
        m_browse = (BrowseType) BrowseType.info.baanValue(zoom);
    }

    /**
     * Returns a reference to the field segments which contain this field
     * 
     * @return a Vector object containing references to field segment objects
     */
    abstract Vector getFieldSegments();

    /**
     * Add PropertyView info to given DOM node.
     * 
     * @param pvWrapperRec
     */
    void addPropertyView(Element pvWrapperRec) {
        // Fields without data only get a basic property view when they are label-only.
        BaanDomainInfo domainInfo = getDomainInfo();
        // Only domains with data other than text get a typed property view. NODATA and TEXT fields
        // get a bare view when the control is label-only, and no view otherwise.
        if (domainInfo.getDomainType() != DomainType.DT_NODATA && domainInfo.getDomainType() != DomainType.DT_TEXT) {
            Element pv = getBasicPropertyViewElement(pvWrapperRec);
            addDomainInfoToPropertyView(pv, getDomainInfo());
        }
        else if (m_controlType.equals(ControlType.LABELONLY)) {
            getBasicPropertyViewElement(pvWrapperRec);
        }

    }

    /**
     * Returns the field collection the field is part of
     * 
     * @return the FieldCollection object containing the field
     */
    final FieldCollection getMyFieldCollection() {
        Contract.require(!Contract.isOff() && m_myFieldCollection == null
                ? "FieldInfo object hasn't been properly initialized" : null);
        return m_myFieldCollection;
    }

    /**
     * Helper method used to determine the display mode for an edit.
     * 
     * @return the DisplayMode for this edit
     */
    final WFEdit.DisplayMode getDisplayMode() {
        WFEdit.DisplayMode mode = WFEdit.DisplayMode.VISIBLE;
        // field type 4 is hidden
        if (getFieldType() == 4) {
            mode = WFEdit.DisplayMode.HIDDEN;
        }

        return mode;
    }

    /**
     * Helper method used to determine the browse mode for an edit.
     * 
     * @return the BrowseMode for this edit.
     */
    final WFEdit.BrowseMode getBrowseMode() {
        WFEdit.BrowseMode mode = WFEdit.BrowseMode.NOBROWSE;

        if (hasBrowse()) {
            mode = WFEdit.BrowseMode.BROWSE;
        }
        return mode;
    }

    /**
     * Helper method used to determine the password mode for an edit
     * 
     * @return the PasswordMODE for this edit
     */
    final WFEdit.PasswordMode getPasswordMode() {
        WFEdit.PasswordMode mode = WFEdit.PasswordMode.NOPASSWORD;
        // Input is masked unless ECHO_FIELD is set, so a field without the flag becomes a password
        // edit.
        if (!isEchoField()) {
            mode = WFEdit.PasswordMode.PASSWORD;
        }

        return mode;
    }

    /**
     * Methode to read and test mandatory flag.
     * 
     * @return true if mandatory, false otherwise.
     */
    final private boolean testMandatoryForTable(String tableInitVal) throws FormParseException {
        Contract.require(!Contract.isOff() && tableInitVal == null
                ? "A null argument is not allowed for this method" : null);

        boolean mandatory = false;
        // Position in this array decides the result in the switch below. Reordering it changes
        // which values are mandatory.
        String possibleValues[] = {"ttyeno.yes", "ttyeno.no", "", "0"};

        int i = 0;
        int index = -1;
        while (i < possibleValues.length && index == -1) {
            if (tableInitVal.equals(possibleValues[i])) {
                index = i;
            }
            i++;
        }

        // Only "ttyeno.yes" makes the field mandatory for the table. "ttyeno.no", an empty
        // attribute and "0" all mean not mandatory, and any other value throws FormParseException
        // naming the field. The search stops at the first match, and no match leaves index at -1,
        // which falls to the default case.
        switch (index) {
            case 0:
                mandatory = true;
                break;

            case 1:
            case 2:
            case 3:
                mandatory = false;
                break;

            default:
                throw new FormParseException("The parsing of this form went wrong on field: "
                        + getName() + "  Please report this to your support organization");
        }

        return mandatory;
    }

    /**
     * check if field is mandatory.
     * 
     * @return true if the field is mandatory
     */
    private boolean isMandatoryForField() {
        return m_mandatoryForField;
    }

    /**
     * Returns an edit object. The actual edit returned depends on the value of the type attribute
     * contained in the FIELD tag.
     * 
     * @return the edit field created, null otherwise
     */
    abstract WFEdit addEdit(WFGroup group);

    /**
     * @return DisplayInfo object of this field.
     */
    final DisplayInfo getDomainInfo() {
        return m_displayInfo;
    }

    /**
     * Store trueValue.
     * 
     * @param trueValue
     */
    final void setCheckboxTrueValue(int trueValue) {
        // Replaces the default true value of 1 used when marking checkbox enumeration values.
        m_checkBoxTrueValue = trueValue;
    }

    /**
     * @return true value.
     */
    final int getCheckboxTrueValue() {
        return m_checkBoxTrueValue;
    }

    /**
     * @param infoElement
     */
    abstract void setCheckboxTrueValue(Element infoElement);

    /**
     * @return the type of the field (either input, output, ref_input ...)
     */
    final int getFieldType() {
        return m_fieldType.getValue();
    }
}
