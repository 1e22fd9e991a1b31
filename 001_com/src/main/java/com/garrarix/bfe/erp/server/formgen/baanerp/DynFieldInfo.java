/*
 * Holds the metadata of one dynamic form field and writes that field's DOM elements into a
 * generated form. readAllFieldInfo reads the detail and overview labels, then readOneDynamicField
 * fills in the group, control type, linked parent, next and child sequence numbers, flags and
 * representation types 1 to 3. Linked fields are found by linear scans over the first form's
 * fields, and the view, index, index-view and index-grid tests recurse through parent or previous
 * fields when the field depends on its parent. buildOneField is the main entry point: it checks
 * the build mode for this field and for the field it depends on, then hands off to the detail,
 * zoom-detail or grid builders according to the requested category set.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Meta information about a Baan ERP dynamic field
 */

class DynFieldInfo extends FieldInfo 
	implements IFieldInfo {

	//----------------- PRIVATE VARIABLES HOLDING FIELD METAINFORMATION  -------------------------------------------------------------
	
	private int m_groupId;
	/**
	 * Sequence numbers of linked fields. hasParentField treats 0 as "none", while hasChildField
	 * and hasNextField treat any value of 0 or less as "none".
	 */
	private int m_parentField;
	private int m_childField;
	private int m_nextField;
	private int m_previousField; // attribute is not used; the previous field is looked up in getPreviousField
	/**
	 * The field's own VIEW_FIELD flag; isViewField can still come out different because of
	 * inheritance through parents and index-view ancestors.
	 */
	private boolean m_isViewField = false;
	private boolean m_childFieldsBehind;
	private boolean m_dependentOnParent;
	/**
	 * Both null and "" mean "no detail label" to getDetailLabel, but addLabelElement only checks
	 * for null, so "" still produces a LABEL element with empty text.
	 */
	private String m_detailLabel = null;
	/**
	 * Falls back to 0 when BEHIND_ENUM_CONSTANT is missing or not numeric.
	 */
	private int m_behindEnumConstant;
	/**
	 * Set from bit 0 of the numeric GRID value, or from the engine boolean when GRID is not
	 * numeric.
	 */
	private boolean m_allowInGrid;
	/**
	 * Stays null until setLabelPosition runs; getLabelPosition checks this with a contract.
	 */
	private PositionType m_labelPosition = null;

	//----------------- DYNAMIC FORM FIELD VARIOUS  -------------------------------------------------------------
        
        private FieldCollection getFieldCollection()
        {
            // getPreviousField and getPreviousFieldInfo scan this collection, whereas
            // getFieldInfoOnSeqNo scans getFieldInfoOnFirstForm.
            return getSessDefReference().getFirstFormInfo().getFieldCollection();		
        }

	final Element addEditElement(Node parent, boolean isDetailRepresentation) {
		Element e = addEditElement(parent);
		// Picks the detail label for detail representations and the overview label otherwise; a
		// null label leaves the element exactly as the base addEditElement built it.
		String label = isDetailRepresentation ? getDetailLabel() : getOverviewLabel();
		if (label != null) {
			e.setAttribute("LABEL", label);
		}
		return e;
	}

        final boolean childFieldsBehind()
        {
            return m_childFieldsBehind;
        }

        private void setChildFieldsBehind(Element fieldElement) {
		m_childFieldsBehind = 
                   Util.getERPEngineBoolean(fieldElement, "CHILD_FIELDS_BEHIND");
	}

	/**
	 * Resolves the number to a field through getMyFieldCollection, then returns the first
	 * FIELD-bound command whose bind object equals that field's sequence number, or null when no
	 * command matches.
	 */
	DynCommandInfo findRelatedFieldCommand(int fieldSequenceNumber) {
		DynCommandInfo commandInfo 	= null;
                FieldInfo fieldInfo             =
                        getMyFieldCollection().getFieldInfo(fieldSequenceNumber);
               
		// Search for matching field command
		Enumeration number =
                        getMyFormInfo().getFormCommandCollection().getCommandInfo().elements(); 
		// Scans in the command collection's order and stops at the first match.
		while (number.hasMoreElements()) {
                    DynCommandInfo info =
                           (DynCommandInfo)number.nextElement();                    
			if ((info.getBindType() == BindType.FIELD) && 
				      (info.getBindObject() == fieldInfo.getSequenceMode())) {
				commandInfo = info;
				break;
			}
		} 
		
		return commandInfo;
	}

	final void setBehindEnumConstant(Element fieldElement) {
		String sBehindEnumConstant 		= Util.getDataValueOf(fieldElement, "BEHIND_ENUM_CONSTANT");
		try {
			// Integer.parseInt also throws NumberFormatException for null, so a missing value and
			// a non-numeric value both end up as 0.
			m_behindEnumConstant 		= Integer.parseInt(sBehindEnumConstant);
		}
		catch (NumberFormatException ex) {
			m_behindEnumConstant		= 0;
		}
	}

	final int getBehindEnumConstant() {
		return m_behindEnumConstant;
	}

	/**
	 * Returns true as soon as the checkbox and build-mode checks pass, even when no element gets
	 * appended, for example for a field that is neither a view nor an index-view field.
	 */
	public boolean buildOneDetailInZoomField(Node parent) {

		boolean addField = false;

		if (isFirstCheckboxOnGroupbox() || (!representationMatchesBuildmode())) {
			return addField;
		}

		addField = true;

		// If field is an displayonly, add a label, otherwise add a field
		if (hasRepresentationType(3)) {
			if (isViewField() || isIndexViewField()) {
				// Label-only controls and fields without data get a label carrying a position
				// instead of an edit field.
				if (getControlType().equals(ControlType.LABELONLY) || (getDomainInfo().getDomainType() == DomainType.DT_NODATA)) {
					Element element = addLabelElement(parent);
					addLabelPositionAttribute(element);
				}
				else {
					if (getDomainInfo().getDomainType().equals(DomainType.DT_TEXT)) {
						// Don't create a caption, only a label. So set the current value of caption to
						// an empty string, since addLabelElement will use the caption text to create a label
						m_detailLabel = "";
						addLabelElement(parent);
					}
					else {
						// A read-only edit field that uses the detail label.
						Element element = addEditElement(parent, true);
						addReadOnly(element);
					}
				} 
			}
		}

		return addField;
	}

	public boolean buildOneOverviewField(Node parent) {
		boolean addField = false;
		if (hasRepresentationType(2)) {
			// Needs representation type 2, overview mode, a control that is not label-only and a
			// domain that holds data; only then is the result true.
			if (inOverview() && (!getControlType().equals(ControlType.LABELONLY)) && (getDomainInfo().getDomainType() != DomainType.DT_NODATA)) {
                    				Element element = addEditElement(parent, false);
				addMandatoryAttribute(element);
				addBrowse(element);
				// The column is marked hidden only outside detail mode, and only for view or
				// index-view fields.
				addHiddenForColumnsInView(element);
				addField = true;
			}
		}
		return addField;
	}

	final GroupInfo getGroupInfo() {
		return getSessDefReference().getGroupInfo(getGroup());
	}

	final boolean hasChildField() {
		if (getChildField() <= 0) {
			return false;
		}
		return true;
	}

	final boolean hasNextField() {
		if (getNextField() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * The previous field is found by scanning; 0 means no field names this one as its next field.
	 */
	private boolean hasPreviousField() {
		if (getPreviousField() == 0) {
			return false;
		}
		return true;
	}
        
	/**
	 * Prefers the child over the next field, and returns it only if that field is flagged
	 * dependent on its parent. Example: child 0 and next 7 with DEPENDENT_ON_PARENT_FIELD true
	 * returns field 7; with the flag false the result is null.
	 */
	final DynFieldInfo getDependentFieldInfo() {
		// Return the child or next field info object if it depends on this field.
		DynFieldInfo child = null;
		if (hasChildField()) {
			child = getChildFieldInfo();
		}
		else if (hasNextField()) {
			child = getNextFieldInfo();
		}
		if ((child != null) && (child.isDependentOnParent() != true)) {
			child = null;
		}
		return child;
	}

       final int getGroup() {
		return m_groupId;
	}

	final void setGroup(int groupId) {
		m_groupId = groupId;
	}

	/**
	 * GROUP_ID is required: a missing or empty value throws FormParseException, and a non-numeric
	 * value throws NumberFormatException.
	 */
	private void setGroup(Element element) 
                throws FormParseException 
        {
		String group = Util.getDataValueOf(element, "GROUP_ID");
		if ((group == null) || (group.equals(""))) {
			throw new FormParseException("Group ID undefined of field \"" + getName() + "\"");
		}
		m_groupId = new Integer(group).intValue();
	}

	/**
	 * Any category other than the four tested here returns false.
	 */
	final boolean matchesCategory(FieldCategory category) {
		if (category.equals(FieldCategory.INDEXGRID)) {
			if (isIndexGridField()) {
				return true;
			}
		}
		else if (category.equals(FieldCategory.INDEXVIEW)) { 
			if (isIndexViewField()) {
				return true;
			}
		}
		else if (category.equals(FieldCategory.REGULAR)) {
			if (isRegularField()) {
				return true;
			}
		}
		else if (category.equals(FieldCategory.VIEW)) {
			if (isViewField()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Order matters here: setControlType reads the domain info, so it relies on the base field
	 * read done earlier in readAllFieldInfo, and controlIsCheckbox needs the control type to be
	 * set already.
	 */
	private void readOneDynamicField(Node dynamicField)
                throws FormParseException 
	{	
		setGroup((Element)dynamicField);
		setControlType((Element)dynamicField);

		// Only checkboxes read CONSTANT_VALUE_FOR_YES, and it must be numeric.
		if (controlIsCheckbox()) {
			setCheckboxTrueValue((Element)dynamicField);
		}

          	setViewField(Util.getERPEngineBoolean((Element)dynamicField, "VIEW_FIELD"));

		// Each of parent, next and child is required; a missing value throws FormParseException.
		setParent((Element)dynamicField);
		setNext((Element)dynamicField);
		setChild((Element)dynamicField);
		setChildFieldsBehind((Element)dynamicField);
		setDependantOnParent((Element)dynamicField);
		setBehindEnumConstant((Element)dynamicField);
		setAllowInGrid((Element)dynamicField);
		setLabelPosition(dynamicField);
		
		// A DETAILS_SESSION ID of "1" maps the field to representation type 1.
		if (Util.getAttrValueOf((Element)dynamicField, "DETAILS_SESSION", "ID").equals("1")) {
			addRepresentationType(1);
		}
		if (Util.getAttrValueOf((Element)dynamicField, "OVERVIEW_SESSION", "ID").equals("1")) {
			// The field must be mapped to both the overview and the zoom representation
			addRepresentationType(2);
			addRepresentationType(3);
		}
	}

	final boolean buildOneField(Node parent, 
                FieldCategorySet categorySet) 
                throws FormParseException {

		boolean builtOneField = false;
		if (!representationMatchesBuildmode()) {
			return builtOneField;
		}
	
		// A dependent field is also skipped when its parent, or its previous field if it has no
		// parent, does not match the build mode.
		if (m_dependentOnParent) {
			// If this is a dependent field then check if the field to which 
			// this one is dependent for form suppression needs to be skipped
			// because its representation doesn't match.
			
	 		FieldInfo parentField = getParentOrPrevious(); 
			if (parentField != null) {
				if (! parentField.representationMatchesBuildmode()) {
					return builtOneField;
				}
			}
		}

		
		boolean moInd	= inDetail();
		boolean zoInd	= inOverview();
		boolean docInd	= inZoom();
		
		boolean cvGlobalViewFlag 		= categorySet.hasFieldCategory(FieldCategory.VIEW);
		boolean cvGlobalIndexViewFlag 	= categorySet.hasFieldCategory(FieldCategory.INDEXVIEW);
		boolean cvGlobalIndexGridFlag 	= categorySet.hasFieldCategory(FieldCategory.INDEXGRID);		
		boolean cvGlobalRegularFlag 	= categorySet.hasFieldCategory(FieldCategory.REGULAR);		
		boolean cvFieldInDetails 		= hasRepresentationType(1);
		boolean cvFieldIsView 			= isViewField();
		boolean cvFieldIsIndexView 		= isIndexViewField();		
		boolean cvFieldIsIndexGrid		= isIndexGridField();
		boolean cvFieldIsIndexGridP		= isIndexGridFieldByParent();

		// Later builders overwrite builtOneField, so the result reflects the last builder that
		// ran. Example: in overview mode, a regular view field that is allowed in the grid first
		// gets a detail field, and then the grid builder's result replaces that value.
		if (moInd && cvFieldInDetails) {
			builtOneField = buildOneDetailField(parent);
		}
		if (zoInd || docInd) {
			// View fields that are not index-view fields need the VIEW category; index-view fields
			// need INDEXVIEW.
			if ((cvGlobalViewFlag && cvFieldIsView && (!cvFieldIsIndexView)) ||
					(cvGlobalIndexViewFlag && cvFieldIsIndexView)) {
				if (zoInd) {
					builtOneField = buildOneDetailField(parent);
				} else if (docInd) {
					builtOneField = buildOneDetailInZoomField(parent);
				}
			}
			// Fields that are index-grid fields, either themselves or through their parent chain,
			// need INDEXGRID and never fall back to REGULAR; all other fields need only REGULAR.
			if (allowedInGrid()) {
				if (cvFieldIsIndexGrid) {
					if (cvGlobalIndexGridFlag) {
						builtOneField = buildOneGridField(parent);
					}
				} else if (cvFieldIsIndexGridP) {
					if (cvGlobalIndexGridFlag) {
						builtOneField = buildOneGridField(parent);
					}
				} else if (cvGlobalRegularFlag) {
					builtOneField = buildOneGridField(parent);
				} 
			}
		}
		return builtOneField;
	}

	final int getParentField() {
		return m_parentField;
	}

	/**
	 * Returns true whenever the field is not the first checkbox on a groupbox and the build mode
	 * matches, even when the condition below adds no element.
	 */
	public boolean buildOneDetailField(Node parent) {
        
		boolean moInd 				= inDetail();
		boolean cvFieldInDetails 	= hasRepresentationType(1);
		boolean cvFieldInOverview	= hasRepresentationType(2);
		boolean cvFieldIsView		= isViewField();
		boolean cvFieldIsIndexView  = isIndexViewField();
		boolean addField;

		if (isFirstCheckboxOnGroupbox()) {
			addField = false; 
		} else {
			if (!representationMatchesBuildmode()) {
				addField = false;
			} else {
				// Builds either detail-typed fields in detail mode or overview-typed fields that
				// are view or index-view fields.
				if (((cvFieldInDetails) && (moInd)) ||
				    ((cvFieldInOverview) && (cvFieldIsView || cvFieldIsIndexView))) {
					// If field is a read-only, add a label, otherwise add a field
					if (getControlType().equals(ControlType.LABELONLY) || (getDomainInfo().getDomainType() == DomainType.DT_NODATA)) {
						Element element = addLabelElement(parent);
						addLabelPositionAttribute(element);
					}
					else {
						if (getDomainInfo().getDomainType().equals(DomainType.DT_TEXT)) {
							// Don't create a caption, only a label. So set the current value of caption to
							// an empty string, since addLabelElement will use the caption text to create a label
							m_detailLabel = "";
							addLabelElement(parent);
						}
						else {
							// An editable field using the detail label, plus a mandatory marker, a
							// browse element and an optional command button.
							Element element = addEditElement(parent, true);
							addMandatoryAttribute(element);
							addBrowse(element);
							addFieldCommand(element);
						}
					}
				}
				addField = true;
			} 
		}
		return addField;
	}

	final boolean hasDependentField() {
		if (getDependentFieldInfo() == null) {
			return false;
		}
		return true;
	}

	final void setViewField(boolean isViewField) {
		m_isViewField = isViewField;
	}

	final void addLabelPositionAttribute(Element element) {
		EnumeratedType labelPosition = getLabelPosition();
		// BEFORE is the default and is not written out; any other position is written in upper
		// case. getLabelPosition fails its contract if the position was never set.
		if (!labelPosition.equals(PositionType.BEFORE)) {
			element.setAttribute("LABELPOSITION", labelPosition.toString().toUpperCase());
		}
	}

	/**
	 * Stops at the first category that matches; an empty category set gives false.
	 */
	final boolean inCategorySet(FieldCategorySet categorySet) {
		Enumeration categories = categorySet.getCategories().elements();
		boolean inCategorySet = false;
		while (categories.hasMoreElements() && !inCategorySet) {
			if (matchesCategory((FieldCategory)categories.nextElement())) {
				inCategorySet = true;
			}
		}
		return inCategorySet;
	}

	/**
	 * Walks up the parent chain and stops at the first index-view ancestor, or when a parent
	 * sequence number is not found among the first form's fields.
	 */
	private boolean hasIndexViewFieldAsParent() {
		boolean hasIndexViewFieldAsParent = false;
		DynFieldInfo parent = null;

		// Check if one of the field's parents is an indexviewfield
		if (hasParentField()) {
			parent = getParentFieldInfo();

			while (!hasIndexViewFieldAsParent && (parent != null)) {
				if (parent.isIndexViewField()) {
					hasIndexViewFieldAsParent = true;
				}
				else {
					parent = parent.getParentFieldInfo();
				}
			}
		}
		return hasIndexViewFieldAsParent;
	}

	final void addHiddenForColumnsInView(Element element) {
		if (! inDetail()) {
			if (isViewField() || isIndexViewField()) {
				element.setAttribute("HIDDEN", "TRUE");
			}
		}
	}

	final void setDetailLabel(String detailLabel) {
		m_detailLabel = detailLabel;
	}

	final String getDetailLabel() {
		// Treats an empty label the same as a missing one.
		if ((m_detailLabel == null) || (m_detailLabel.equals(""))) {
			return null;
		}
		return m_detailLabel;
	}

	//----------------- PACKAGE METHODS  -------------------------------------------------------------
        
	void readAllFieldInfo(Node mfLinkNode,	
                Node mfDynFieldNode, 
                Node mfDynFieldSegmentNode)
                throws FormParseException {
		// Contract.require gets a message only when contracts are on and no segment node was
		// passed.
		Contract.require(!Contract.isOff() && mfDynFieldSegmentNode == null ? "No FieldDynamicNode passed to FieldInfo" : null);
		readAllFieldInfo(mfLinkNode, mfDynFieldNode);

		// The detail label tries the "so description" context first and falls back to
		// "description"; the overview label does the same with "mo description". The dynamic
		// segment is read only after both labels are set.
		setDetailLabel(Util.readLabelWithContext(mfLinkNode, "FIELD_LABELS", "so description"));
		if (getDetailLabel() == null) {
			setDetailLabel(Util.readLabelWithContext(mfLinkNode, "FIELD_LABELS", "description"));
		}
		setOverviewLabel(Util.readLabelWithContext(mfLinkNode, "FIELD_LABELS", "mo description"));
		if (getOverviewLabel() == null) {
			setOverviewLabel(Util.readLabelWithContext(mfLinkNode, "FIELD_LABELS", "description"));
		}
		readOneDynamicField(mfDynFieldSegmentNode);
	}

	final DynFieldInfo getParentFieldInfo() {
		// Returns null when the parent's sequence number is not among the first form's fields.
		return getFieldInfoOnSeqNo(getParentField());
	}
        
	public boolean buildOneZoomField(Node parent) {
		// Add field in zoom part as a read-only edit field.
		// Label-only fields and fields without data are skipped.
		boolean addField = false;      
		
                
		if (hasRepresentationType(3) && inZoom()) {
			if (!getControlType().equals(ControlType.LABELONLY) && (getDomainInfo().getDomainType() != DomainType.DT_NODATA)) {
				// A read-only edit field that uses the overview label; buildOneGridField ignores
				// the returned value.
				Element element = addEditElement(parent, false);
				addReadOnly(element);				
				addHiddenForColumnsInView(element);
			}
                        
		}
 		return addField;
	}

	private boolean buildOneGridField(Node parent) {
        
		// Every case except a text domain returns true, even when neither branch below builds
		// anything.
		boolean builtOneField = true;
                
                
		// Scrolling fields (textareas) must be excluded from the grid
		if (getDomainInfo().getDomainType().equals(DomainType.DT_TEXT)) {
			return false;
		}

		// Overview mode takes precedence over zoom mode.
		if (inOverview() && hasRepresentationType(2)) {
			buildOneOverviewField(parent);
		}
		else if (inZoom() && hasRepresentationType(3)) {
			buildOneZoomField(parent);
		}                
		return builtOneField;
	}

	final boolean hasParentField() {
		// Only 0 counts as "no parent" here; negative values are treated as a parent.
		if (m_parentField == 0) {
			return false;
		}
		return true;
	}

	final void setChild(int child) {
		m_childField = child;
	}


	private void setChild(Element fieldElement) 
                throws FormParseException {
		// The child is read from FOLLOWUP_FIELD_ID and is required.
		String child = Util.getDataValueOf(fieldElement, "FOLLOWUP_FIELD_ID");
		if ((child == null) || (child.equals(""))) {
			throw new FormParseException("Childfield ID undefined of field \"" + getName() + "\"");
		}
		m_childField = new Integer(child).intValue();
	}

	/**
	 * Takes the field's own or inherited view flag and cancels it when any ancestor is an
	 * index-view field. Example: own flag true but the parent is an index-view field gives false.
	 */
	final boolean isViewField() {
		// Is field used in view?

		boolean cvIsViewField 	= isViewFieldByParent();
		if (cvIsViewField) { 
			cvIsViewField 	= ! hasIndexViewFieldAsParent();
		}
		return cvIsViewField;
	}

	/**
	 * Checks against the session's current index: with no current index or no name the answer is
	 * false. A dependent field that is not in the index inherits the answer from its parent or
	 * previous field, recursively.
	 */
	final boolean isIndexField() {
		// Checks if a field is index field or not.
		 
		String sCurrentIndex;
		boolean isIndexField = false;

		sCurrentIndex = getSessDefReference().getCurrentIndex();
		if ((sCurrentIndex == null) || (getName() == null)) {
			return isIndexField;
		}

		IndexCollection indexCollection = getSessDefReference().getSessionInfo().getIndexCollection();
		if (indexCollection == null) {
			return isIndexField;
		}

		isIndexField = indexCollection.isFieldInIndex(sCurrentIndex, getName());
		if (!isIndexField && isDependentOnParent()) {
			DynFieldInfo parent = getParentOrPrevious();
			if (parent != null) {
				isIndexField = parent.isIndexField();
			}
		}
		return isIndexField;
	}

	private boolean isRegularField() {
		// Checks whether a field IS a regular field or NOT
		return (!isViewField()) && (!isIndexField()) ; 
	}

	/**
	 * Returns null when parent is not an Element, and returns parent itself when there is no
	 * detail label, so callers then set LABELPOSITION on the parent.
	 */
	final Element addLabelElement(Node parent) {
		Element element = null;

		if (parent instanceof Element) {
			element = (Element)parent;
			if (m_detailLabel != null) {
				element = Util.appendElement(parent, "LABEL");
				element.setAttribute("TEXT", m_detailLabel);
				// SOURCEID is added only for label-only controls.
				if ((getControlType().equals(ControlType.LABELONLY))) {
					element.setAttribute("SOURCEID", getSourceId());
				}
			}
		}
		return element;
	}


	private void setDependantOnParent(Element fieldElement) {
		m_dependentOnParent = Util.getERPEngineBoolean(fieldElement, "DEPENDENT_ON_PARENT_FIELD");
	}

	/**
	 * If the field's own flag is false and it depends on its parent, the result comes from the
	 * parent's isViewField, or from the previous field's when there is no parent.
	 */
	private boolean isViewFieldByParent() {
		// If m_isViewField is already set to true, don't check parent/previous fields
		boolean isViewField 	= m_isViewField;

		if (!m_isViewField && isDependentOnParent()) {
			if (hasParentField()) {
				isViewField 	= getParentFieldInfo().isViewField();
			}
			else if (hasPreviousField()) {
				isViewField 	= getPreviousFieldInfo().isViewField();
			}
		}
		return isViewField;
	}

	private boolean allowedInGrid() {
		return m_allowInGrid;
	}

	final void setNext(int next) {
		m_nextField = next;
	}

	private void setNext(Element fieldElement) 
                throws FormParseException {
		// NEXT_FIELD is required; a missing value throws FormParseException.
		String next = Util.getDataValueOf(fieldElement, "NEXT_FIELD");
		if ((next == null) || (next.equals(""))) {
			throw new FormParseException("Nextfield ID undefined of field \"" + getName() + "\"");
		}
		m_nextField = new Integer(next).intValue();
	}

            //Retrieve field information for the specified field sequence number
	//Null is returned when the field sequence number is not known
	         
         private DynFieldInfo getFieldInfoOnSeqNo(int fieldSequenceNumber) {
		DynFieldInfo fieldInfo 	= null;
		Enumeration fields 		= this.getSessDefReference().getFieldInfoOnFirstForm().elements();
		while (fields.hasMoreElements()) {
			DynFieldInfo fi = (DynFieldInfo)fields.nextElement();
			if (fi.getSequenceMode() == fieldSequenceNumber) {
				fieldInfo = fi;
                                break;
			}
		}
		return fieldInfo;
	}
        
        Vector getFieldSegments() {
            return null;
        }
	/**
	 * Prefers the parent and uses the previous field only when there is no parent; returns null
	 * when neither exists or the lookup fails.
	 */
	private DynFieldInfo getParentOrPrevious() {
		DynFieldInfo parent = null;
		if (hasParentField()) {
			parent = getParentFieldInfo();
		}
		else if (hasPreviousField()) {
			parent = getPreviousFieldInfo();
		}
		return parent;
	}

	private void setLabelPosition(Node mfDynField) {
		String defaultPosition = Util.getDataValueOf(((Element)mfDynField), 
                    "POSITION");
		// Values with the "ttadv.lpos." prefix are mapped through PositionType.info; anything else
		// becomes BEFORE. An unmapped prefixed value leaves the position null.
		if (defaultPosition.startsWith("ttadv.lpos.")) {
			m_labelPosition = (PositionType)PositionType.info.baanValue(defaultPosition);
		}
		else {
			m_labelPosition = PositionType.BEFORE;
		}
	}

	final PositionType getLabelPosition() {
		Contract.require(!Contract.isOff() && m_labelPosition == null ? getName() + ": Label position undefined" : null);
		return m_labelPosition;
	}

	/**
	 * Looks the command up by this field's serial number; when no command exists the element is
	 * left unchanged.
	 */
	final void addFieldCommand(Element element) {
		DynCommandInfo fieldCommand = findRelatedFieldCommand(getSerialNumber());
		if (fieldCommand != null) {	
			Element parent = (Element)Util.getParentElement(element);
			// Field is made smaller to make room for a button. If there is an VALIGN element as the parent of FIELD, 
			// the FROM attribute needs to be increased by 1 because the FIELD element retrieves a new column
			if ((parent != null) && (parent.getNodeName().equals("VALIGN"))) {

				String sFrom = parent.getAttribute("FROM");
				if ((sFrom != null) && (! sFrom.equals(""))) {
					// The field takes up a new column for its button. Example: FROM "3" becomes
					// "4"; a non-numeric value throws NumberFormatException.
					int from = Integer.valueOf(sFrom);
					parent.setAttribute("FROM", (new Integer(++from)).toString());
				}
			}

			// Wraps the field in a new GROUP so that the command button is built next to it, with
			// all children placed in one row.
			element = Util.insertAbove("GROUP", element);
			addDebugID(element);
			element.setAttribute("CHILDRENPERROW", "all");
			fieldCommand.buildFieldCommandUnder(element, 0);
		}
	}

	private boolean controlTypeMatchesDomain() {
		// check what kind of control, combined with what kind of domain
		EnumeratedType domainType = getDomainInfo().getDomainType();
		// A listbox needs an enumerated or set domain; every other control matches any domain.
		if (getControlType().equals(ControlType.LISTBOX)) {
			return ((domainType.equals(DomainType.DT_ENUMERATED)) 
				|| (domainType.equals(DomainType.DT_SET)));
		}
		return true;
	}

	private void setParent(Element fieldElement) 
                throws FormParseException {
		// PARENT_FIELD is required; a missing value throws FormParseException.
		String parent = Util.getDataValueOf(fieldElement, "PARENT_FIELD");
		if ((parent == null) || (parent.equals(""))) {
			throw new FormParseException("Parent field ID undefined of field \"" + getName() + "\"");
		}
                m_parentField = new Integer(parent).intValue();
	}

	final void setParent(int parent) {
		m_parentField = parent;
	}
        
	final boolean isDependentOnParent() {
		return m_dependentOnParent;
	}

	final boolean isIndexGridFieldByParent() {
		// Recurses up the parent chain until a field that is itself an index-grid field is found.
		boolean isIndexGridField = isIndexGridField();
		if (!isIndexGridField && hasParentField()) {
			isIndexGridField = getParentFieldInfo().isIndexGridFieldByParent();
		}
		return isIndexGridField;
	}

	final int getChildField() {
		return m_childField;
	}

	final int getNextField() {
		return m_nextField;
	}

	/**
	 * Returns the first field, in collection order, whose next field is this one.
	 */
	private int getPreviousField() {
		// The previous field is the field whose next field is this field
		boolean found = false;
		int previousField = 0;
		Enumeration fields = getFieldCollection().getFieldInfo().elements();
		while (!found && fields.hasMoreElements()) {
			DynFieldInfo fi = (DynFieldInfo)fields.nextElement();
			if (fi.getNextField() == this.getSequenceMode()) {
				found = true;
				previousField = fi.getSequenceMode();
			}
		}
		return previousField;
	}

	/**
	 * Uses the current index when dynamic index switching is on, otherwise the id of the first
	 * sorted index. The field matches directly, by inheritance from its parent or previous field
	 * when it is dependent, or through a parent that is an index-view field when this field is a
	 * view field by parent. With no index at all the result is false.
	 */
	final boolean isIndexViewField() {
		String sCurrentIndex 	= null;		
		boolean isIndexViewField = false;
		// Get the current index when dynamic index switching is used,
		// otherwise the first sorted index
		IndexCollection indexCollection = getSessDefReference().getSessionInfo().getIndexCollection();
		if (getSessDefReference().getSessionInfo().hasDynamicIndexSwitching()) {
			sCurrentIndex = getSessDefReference().getCurrentIndex();
		}
		else {
			IndexCollection.Index index = indexCollection.getFirstSortedIndex();
			if (index != null) {
				sCurrentIndex = index.getId();
			}
		}

		if (sCurrentIndex != null) {
			isIndexViewField = indexCollection.isFieldInViewForIndex(sCurrentIndex, getName());
			if (!isIndexViewField && isDependentOnParent()) {
				DynFieldInfo parent = getParentOrPrevious();
				if (parent != null) {
					isIndexViewField = parent.isIndexViewField();
				}
			}
			if (!isIndexViewField && hasParentField()) {
				DynFieldInfo parent = getParentFieldInfo();
				isIndexViewField = isViewFieldByParent() && parent.isIndexViewField();
			}
		}
		return isIndexViewField;
	}

	/**
	 * Example: a field that is both in the index and in the index view gives false.
	 */
	final boolean isIndexGridField() {
		// Checks whether a field IS a index grid field or NOT
		// An indexgridfield is a field which matches the index, but is NOT an indexview field
		return isIndexField() && !isIndexViewField();
	}

	final boolean isFirstCheckboxOnGroupbox() {
		// If this is a groupbox, the first checkbox must
		// be skipped.
		if (!getControlType().equals(ControlType.CHECKBOX)) {
			return false;
		}
		GroupInfo groupInfo = getGroupInfo();
		// All three must hold: the group shows a checkbox on its groupbox, shows the box, and has
		// this field as its first field.
		if ((groupInfo.getCheckboxOnGroupbox()) 		&& 
			(groupInfo.getShowBox()) 					&& 
			(groupInfo.getFirstField() == getSequenceMode())) {
			return true;
		}
		return false;
	}
        

	/**
	 * Follows the child chain and becomes false at the first field that has a next field. Example:
	 * A has child B, and B has next C, so A gives false; a field with no links gives true.
	 */
	final boolean hasChildFieldsOnly() {
		// NextField doesn't belong to ChildField
		// So, if there is a child and a next field,
		// the last one is NOT in the child-tree
		boolean hasChildFieldsOnly 	= true;
		if (hasNextField()) {
			hasChildFieldsOnly 	= false;
		}
		else {
			if (hasChildField()) {
				hasChildFieldsOnly = getChildFieldInfo().hasChildFieldsOnly();
			}
		}
		return hasChildFieldsOnly;
	}

	/**
	 * Mirrors hasChildFieldsOnly: follows the next chain and becomes false at the first field that
	 * has a child.
	 */
	final boolean hasNextFieldsOnly() {
		boolean hasNextFieldsOnly 	= true;
		if (hasChildField()) {
			hasNextFieldsOnly 	= false;
		}
		else {
			if (hasNextField()) {
				hasNextFieldsOnly = getNextFieldInfo().hasNextFieldsOnly();
			}
		}
		return hasNextFieldsOnly;
	}

	final DynFieldInfo getChildFieldInfo() {
		return getFieldInfoOnSeqNo(getChildField());
	}

	final DynFieldInfo getNextFieldInfo() {
		return getFieldInfoOnSeqNo(getNextField());
	}

	/**
	 * Same scan as getPreviousField, but returns the field object, or null when no field's next
	 * field is this one.
	 */
	private DynFieldInfo getPreviousFieldInfo() {
		DynFieldInfo info		= null;
		boolean found			= false;

		Enumeration fields 		= getFieldCollection().getFieldInfo().elements();
		while (!found && fields.hasMoreElements()) {
			DynFieldInfo fi = (DynFieldInfo)fields.nextElement();
			if (fi.getNextField() == this.getSequenceMode()) {
				found 			= true;
				info 			= fi;
			}
		}
		return info;
	}
	
	
	final void setCheckboxTrueValue(Element fieldElement) {
		// A non-numeric CONSTANT_VALUE_FOR_YES throws NumberFormatException.
		setCheckboxTrueValue(new Integer(Util.getDataValueOf(fieldElement, "CONSTANT_VALUE_FOR_YES")).intValue());
	}
        
	private void setAllowInGrid(Element fieldElement) 
        {
        	String gridVal = Util.getDataValueOf(fieldElement, "GRID");
        	
        	try
        	{
            	    // Only bit 0 counts. Example: "3" gives true and "2" gives false; a missing or
            	    // non-numeric value falls back to the engine boolean.
            	    if ( (Integer.parseInt(gridVal) & 1) == 1 )
            	        m_allowInGrid = true;
            	    else
            	        m_allowInGrid = false;
        	}
        	catch (Exception e)
        	{
                    m_allowInGrid = Util.getERPEngineBoolean(fieldElement, 
                            "GRID");
        	}
	}

	final void setControlType(Element fieldElement) {
		String defaultWindowsControl = Util.getDataValueOf(fieldElement, "WINDOWS_CONTROL");
		ControlType cType = null;
		// Control values with the "ttadv.ctrl" prefix are mapped through ControlType.info, and an
		// unknown value fails the contract check when contracts are on; other values become
		// UNDEFINED.
		if (defaultWindowsControl.startsWith("ttadv.ctrl")) {
			cType 			= (ControlType)ControlType.info.baanValue(defaultWindowsControl);
			Contract.check(!Contract.isOff() && cType == null 
				? "Unknown control type encountered: " + defaultWindowsControl : null);
			setControlType(cType);
		}
		else {
			// If ERPEngine doesn't support this control, disable the control.
			setControlType(ControlType.UNDEFINED);
		}

		// Runs after mapping, so a listbox without an enumerated or set domain is reset to
		// UNDEFINED.
		if (!controlTypeMatchesDomain()) {
			setControlType(ControlType.UNDEFINED);
		}
	}
}
