package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFDataSource;
import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFLabel;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A form field built from its static and dynamic XML. It is linked to other fields by sequence
 * numbers (parent, child, next), which are resolved in the first form's field collection. A link
 * of 0 means no such field. The previous field is not stored in the XML; it is derived as the
 * field whose next field is this one.
 */
class DynFieldInfo extends FieldInfo implements IFieldInfo
{
	private int	m_groupId;		//Id of the Group
	private int	m_parentField;		//Parent field sequence Id
	private int	m_childField;		//Child field sequence Id
	private int	m_nextField;		//Next field sequence Id
	private int	m_previousField	= -1;	//Previous field sequence Id
	private DynFieldInfo	m_previousFieldInfo;	//Previous DynFieldInfo (performance buffer)
	private boolean m_isViewField	= false;		//Is view field
	private boolean	m_childFieldsBehind;	//Are childfields being added behind the current field ?
	private boolean m_dependentOnParent;	//Is the fields value dependent on its parent
	private String m_detailLabel	= null;	//Field label for detail session label
	private int	m_behindEnumConstant;	//ConstantId for first field in behind mode
	private boolean m_allowInGrid;
	private PositionType	m_labelPosition	= null;

	private FieldCollection getFieldCollection()
	{
		return getSessDefReference().getFirstFormInfo().getFieldCollection();
	}

	final void setBehindEnumConstant(Element xmlFieldInfo)
	{
		try
		{
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so a missing or malformed value leaves the constant at 0.
			m_behindEnumConstant = Integer.parseInt(Util.getDataValueOf(xmlFieldInfo, "BEHIND_ENUM_CONSTANT"));
		}
		catch (final NumberFormatException nfex)
		{
			m_behindEnumConstant = 0;
		}
	}

	final boolean childFieldsBehind()
	{
		return m_childFieldsBehind;
	}

	private void setChildFieldsBehind(Element xmlFieldInfo) 
	{
		m_childFieldsBehind = Util.getERPEngineBoolean(xmlFieldInfo, "CHILD_FIELDS_BEHIND");
	}

	DynCommandInfo findRelatedFieldCommand()
	{
		// The first command bound to FIELD whose bind object equals this field's sequence number
		// is used. null means the field has no command.
		final Enumeration formCmds = getMyFormInfo().getFormCommandCollection().getCommandInfo().elements();
		DynCommandInfo relatedCmdInfo = null;
		while (formCmds.hasMoreElements())
		{
			final DynCommandInfo dynCmdInfo = (DynCommandInfo) formCmds.nextElement();
			if (dynCmdInfo.getBindType() == BindType.FIELD && 
				dynCmdInfo.getBindObject() == getSequenceMode())
			{
				relatedCmdInfo = dynCmdInfo;
				break;
			}
		}
		return relatedCmdInfo;
	}

	final int getBehindEnumConstant()
	{
		return m_behindEnumConstant;
	}

	public boolean buildOneDetailInZoomField(Node parent)
	{
		// The first checkbox on a shown groupbox is not built as a field here.
		if (isFirstCheckboxOnGroupbox() || !representationMatchesBuildmode()) return false;
		if (hasRepresentationType(3) && (isViewField() || isIndexViewField()))
		{
			if (getControlType().equals(ControlType.LABELONLY) || getDomainInfo().getDomainType() == DomainType.DT_NODATA)
				addLabelPositionAttribute(addLabelElement(parent));
			else if (getDomainInfo().getDomainType().equals(DomainType.DT_TEXT))
			{
				setDetailLabel("");
				addLabelElement(parent);
			}
			else
			{
				final WFEdit editField = addEdit(createDummyGroup());
				editField.setLabel(getDetailLabel());
				editField.setInputMode(WFEdit.InputMode.READ_ONLY);
				editField.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
				editField.toXML(parent);
			}
		}
		return true;
	}

	public boolean buildOneOverviewField(Node parent)
	{
		boolean fieldAdded = false;
		if (hasRepresentationType(2) && inOverview() && !getControlType().equals(ControlType.LABELONLY) &&
			getDomainInfo().getDomainType() != DomainType.DT_NODATA)
		{
			final WFEdit wfe = addEdit(createDummyGroup());
			wfe.setLabel(getOverviewLabel());
			wfe.setBrowseMode(getBrowseMode());
			addHiddenForColumnsInView(wfe);
			setWFInputModeForSessionType(wfe);
			wfe.toXML(parent);
			fieldAdded = true;
		}
		return fieldAdded;
	}

	final GroupInfo getGroupInfo()
	{
		return getSessDefReference().getGroupInfo(getGroup());
	}

	final boolean hasChildField()
	{
		// Sequence numbers are positive. 0 means no child.
		return getChildField() > 0;
	}

	final boolean hasNextField()
	{
		return getNextField() > 0;
	}

	//indicates that a previous field exists
	private boolean hasPreviousField()
	{
		return getPreviousField() > 0;
	}

	//getGroup will return the ID of the group
	final int getGroup()
	{
		return m_groupId;
	}

	final void setGroup(int newGroup)
	{
		m_groupId = newGroup;
	}

	//setGroup retrieves the ID of the group
	private void setGroup(Element xmlFieldInfo) throws FormParseException
	{
		String sGroupNo = Util.getDataValueOf(xmlFieldInfo, "GROUP_ID");
		// A null or empty value throws FormParseException. new Integer throws
		// NumberFormatException for non-numeric text.
		if ( sGroupNo == null || sGroupNo.equals("") )
		{
			throw new FormParseException("Group ID undefined of field \"" + getName() + '"');
		}
		m_groupId = new Integer(sGroupNo).intValue();
	}

	final boolean matchesCategory(FieldCategory category)
	{
		if 		(category.equals(FieldCategory.INDEXGRID) && isIndexGridField()) 	return true;
		else if (category.equals(FieldCategory.INDEXVIEW) && isIndexViewField()) 	return true;
		else if (category.equals(FieldCategory.REGULAR)   && isRegularField()) 		return true;
		else if (category.equals(FieldCategory.VIEW)      && isViewField()) 		return true;

		return false;
	}

	//readOneDynamicField stores all the dynamic information about the field
	private void readOneDynamicField(Node fieldDynamicNode) throws FormParseException
	{
		setGroup((Element) fieldDynamicNode);
		// The control type must be set before the checkbox test below. setControlType also checks
		// the control against the domain, so the static info read first must already hold the
		// domain.
		setControlType((Element) fieldDynamicNode);
		if (controlIsCheckbox())
			setCheckboxTrueValue((Element) fieldDynamicNode);

		setViewField(Util.getERPEngineBoolean((Element) fieldDynamicNode, "VIEW_FIELD"));
		setParent((Element) fieldDynamicNode);
		setNext((Element) fieldDynamicNode);
		setChild((Element) fieldDynamicNode);
		setChildFieldsBehind((Element) fieldDynamicNode);
		setDependantOnParent((Element) fieldDynamicNode);
		setBehindEnumConstant((Element) fieldDynamicNode);
		setAllowInGrid((Element) fieldDynamicNode);
		setLabelPosition(fieldDynamicNode);

		if (Util.getAttrValueOf((Element) fieldDynamicNode, "DETAILS_SESSION", "ID").equals("1"))
		{
			addRepresentationType(1);
		}

		// An overview session entry enables both overview (2) and zoom (3) representations. A
		// details entry enables only 1.
		if (Util.getAttrValueOf((Element) fieldDynamicNode, "OVERVIEW_SESSION", "ID").equals("1"))
		{
			addRepresentationType(2);
			addRepresentationType(3);
		}
	}

	//Build one field adds one field to the parent structure
	final boolean buildOneField(Node parentBBE, FieldCategorySet categories) throws FormParseException
	{
		boolean fieldAdded = false;

		if (!representationMatchesBuildmode())
		{
			//Only build the field if its representation matches the session being built
			return fieldAdded;
		}

		//If this field should depend on one of its parent or previous field, check that
		//this field can be displayed in the session that is being rendered because a parent
		//could belong to a totally different session type
		if (m_dependentOnParent)
		{
			FieldInfo fi = getParentOrPrevious();
			if ( fi != null && !fi.representationMatchesBuildmode() )
			{
				return fieldAdded;
			}
		}

		//Evaluate the checks once into local variables
		final boolean inDetail	= inDetail();
		final boolean inOverview	= inOverview();
		final boolean inZoom		= inZoom();
		final boolean viewFieldCategoryToBuild	= categories.hasFieldCategory(FieldCategory.VIEW);
		final boolean indexViewCategoryToBuild	= categories.hasFieldCategory(FieldCategory.INDEXVIEW);
		final boolean indexGridCategoryToBuild	= categories.hasFieldCategory(FieldCategory.INDEXGRID);
		final boolean regularCategoryToBuild	= categories.hasFieldCategory(FieldCategory.REGULAR);
		final boolean detailFieldsToBuild		= hasRepresentationType(1);
		final boolean viewField						= isViewField();
		final boolean indexViewField				= isIndexViewField();
		final boolean indexGridField				= isIndexGridField();
		final boolean indexGridFieldByParent	= isIndexGridFieldByParent();

		if (inDetail && detailFieldsToBuild)
		{
			fieldAdded = buildOneDetailField(parentBBE);
		}

		//In overview session and in Zoom session as well
		if (inOverview || inZoom)
		{
			// && binds tighter than ||, so this reads (view category and a view field that is not
			// an index view field) or (index view category and an index view field).
			if (viewFieldCategoryToBuild && viewField && !indexViewField || indexViewCategoryToBuild && indexViewField)
			{
				//The field is a view field so call the appropriate build method
				//to write it into the structure
				if (inOverview)
				{
					fieldAdded = buildOneDetailField(parentBBE);
				}
				else if (inZoom)
				{
					fieldAdded = buildOneDetailInZoomField(parentBBE);
				}
			}

			// The grid branch runs after the view-field branch. When it builds a grid field, its
			// result replaces fieldAdded from the earlier branches.
			if (allowedInGrid())
			{
				if (indexGridField)
				{
					if (indexGridCategoryToBuild)
					{
						fieldAdded = buildOneGridField(parentBBE);
					}
				}
				else if (indexGridFieldByParent)
				{
					if (indexGridCategoryToBuild)
					{
						fieldAdded = buildOneGridField(parentBBE);
					}
				}
				else if (regularCategoryToBuild)
				{
					fieldAdded = buildOneGridField(parentBBE);
				}
			}
		}
		return fieldAdded;
	}

	final int getParentField()
	{
		return m_parentField;
	}

	public boolean buildOneDetailField(Node parent)
	{
		final boolean inDetail	= inDetail();
		final boolean detailFieldsToBuild	= hasRepresentationType(1);
		final boolean overviewFieldsToBuild	= hasRepresentationType(2);
		final boolean viewField			= isViewField();
		final boolean indexViewField	= isIndexViewField();

		if (isFirstCheckboxOnGroupbox() || !representationMatchesBuildmode()) return false;
		if (detailFieldsToBuild && inDetail || overviewFieldsToBuild && (viewField || indexViewField))
		{
			// Label-only fields and fields without data are written as labels
			if (getControlType().equals(ControlType.LABELONLY) || getDomainInfo().getDomainType() == DomainType.DT_NODATA )
				addLabel(parent);
			else if (getDomainInfo().getDomainType().equals(DomainType.DT_TEXT))
			{
				// The label is set to "" rather than null. addLabel tests the raw field, so a
				// label element with empty text is still written, while getDetailLabel reports no
				// label.
				setDetailLabel("");
				addLabel(parent);
			}
			else
			{
				final WFEdit editField = addEdit(createDummyGroup());
				editField.setLabel(getDetailLabel());
				editField.setBrowseMode(getBrowseMode());
				addFieldCommand((Element) editField.toXML(parent));

			}
		}
		// true is returned even when neither branch wrote anything. false is returned only for the
		// first checkbox on a groupbox or a representation mismatch.
		return true;
	}

	final void setViewField(boolean viewField)
	{
		m_isViewField = viewField;
	}

	// Add the label position attribute unless the label is placed before the control
	final void addLabelPositionAttribute(final Element labelElem)
	{
		final EnumeratedType labPos = getLabelPosition();
		// BEFORE is the default position, so the attribute is written only for other positions, in
		// upper case.
		if (!labPos.equals(PositionType.BEFORE))
			labelElem.setAttribute("LABELPOSITION", labPos.toString().toUpperCase());
	}

	final boolean inCategorySet(FieldCategorySet categories)
	{
		boolean inCategory = false;
		final Enumeration cats = categories.getCategories().elements();
		// Stops at the first matching category. An empty set gives false.
		while (cats.hasMoreElements() && !inCategory)
		{
			FieldCategory category = (FieldCategory) cats.nextElement();
			if (matchesCategory(category))
			{
				inCategory = true;
			}
		}
		return inCategory;
	}

	// Test if field is viewfield on indexgrid by one of its parents.
	private boolean hasIndexViewFieldAsParent()
	{
		// Walks the parent chain upward and stops at the first index view field or when no parent
		// is found.
		boolean hasIndexViewParent = false;
		if ( hasParentField() )
		{
			DynFieldInfo parent = getParentFieldInfo();
			while ( !hasIndexViewParent && parent != null )
			{
				if ( parent.isIndexViewField() )
				{
					hasIndexViewParent = true;
				}
				else
				{	
					parent = parent.getParentFieldInfo();
				}
			}			
		}
		return hasIndexViewParent;
	}

	final void addHiddenForColumnsInView(WFEdit wfe)
	{
		// Outside detail sessions, view and index view fields are kept as hidden columns.
		if (!inDetail() && (isViewField() || isIndexViewField()))
			wfe.setDisplayMode(WFEdit.DisplayMode.HIDDEN);
	}

	//Store the detail label
	final void setDetailLabel(String detailLabel)
	{
		m_detailLabel = detailLabel;
	}

	//Retrieve the detail label
	final String getDetailLabel()
	{
		if (m_detailLabel == null || m_detailLabel.equals(""))
		{
			return null;
		}
		else
		{
			return m_detailLabel;
		}
	}

	//readAllFieldInfo sets all of the field information retrieved from xml
	//to private variables that will be used later
	void readAllFieldInfo(Node fieldBasicNode, Node sessionNode, Node fieldDynamicNode) throws FormParseException
	{
		Contract.require(!Contract.isOff() && fieldDynamicNode == null ? "No FieldDynamicNode passed to FieldInfo" : null);

		// read static FieldInfo		
		readAllFieldInfo(fieldBasicNode, sessionNode);

		setDetailLabel(Util.readLabelWithContext(fieldBasicNode, "FIELD_LABELS", "so description"));
		// getDetailLabel returns null for an empty label too, so an empty "so description" also
		// falls back to "description". The overview label below is handled the same way.
		if (getDetailLabel() == null)
		{
			setDetailLabel(Util.readLabelWithContext(fieldBasicNode, "FIELD_LABELS", "description"));
		}
		setOverviewLabel(Util.readLabelWithContext(fieldBasicNode, "FIELD_LABELS", "mo description"));
		if (getOverviewLabel() == null)
		{
			setOverviewLabel(Util.readLabelWithContext(fieldBasicNode, "FIELD_LABELS", "description"));
		}

		// read dynamic FieldInfo
		readOneDynamicField(fieldDynamicNode);
	}

	final DynFieldInfo getParentFieldInfo()
	{
		return getFieldInfoOnSeqNo(getParentField());
	}

	public boolean buildOneZoomField(Node parent)
	{
		boolean fieldAdded = false;
		if (hasRepresentationType(3) && inZoom() && !getControlType().equals(ControlType.LABELONLY) &&
			getDomainInfo().getDomainType() != DomainType.DT_NODATA)
		{
			final WFEdit editField = addEdit(createDummyGroup());
			editField.setLabel(getOverviewLabel());
			editField.setInputMode(WFEdit.InputMode.READ_ONLY);
			editField.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
			addHiddenForColumnsInView(editField);
			editField.toXML(parent);
			fieldAdded = true;
		}
		return fieldAdded;
	}

	private boolean buildOneGridField(Node parent)
	{
		//Text fields cannot be added to grids
		if ( getDomainInfo().getDomainType().equals(DomainType.DT_TEXT) )
		{
			return false;
		}

		//In case of Overview and the field is of a representation type that requires it
		//add the element to the parent structure

		if (inOverview() && hasRepresentationType(2))
		{
			buildOneOverviewField(parent);
		}
		else if (inZoom() && hasRepresentationType(3))
		{
			buildOneZoomField(parent);
		}
		// true is returned for every non-text field, whether or not the session type and
		// representation led to a control being written.
		return true;
	}

	final boolean hasParentField()
	{
		// Tests against 0, unlike the child and next checks, which test for a positive value.
		return m_parentField != 0;
	}

	final void setChild(int child)
	{
		m_childField = child;
	}

	private void setChild(Element fieldInfo) throws FormParseException
	{
		String sChildNo = Util.getDataValueOf(fieldInfo, "FOLLOWUP_FIELD_ID");
		if ( sChildNo == null || sChildNo.equals("") )
		{
			throw new FormParseException("Childfield ID undefined of field \"" + getName() + '"');
		}
		m_childField = new Integer(sChildNo).intValue();
	}

	final boolean isViewField()
	{
		// A field that is a view field by itself or by its parent chain still stops being one when
		// any ancestor is an index view field.
		boolean isViewField = isViewFieldByParent();
		if ( isViewField )
		{
			isViewField = !hasIndexViewFieldAsParent();
		}				
		return isViewField;
	}

	final boolean isIndexField()
	{
		boolean isIndexField = false;
		final String currIndex = getSessDefReference().getCurrentIndex();
		// Without a current index or a field name, the field is never an index field.
		if ( currIndex == null || getName() == null ) 
		{
			return isIndexField;
		}

		final IndexCollection idxCollection = getSessDefReference().getSessionInfo().getIndexCollection();
		if (idxCollection != null)
		{
			isIndexField = idxCollection.isFieldInIndex(currIndex, getName());
			//If the field is not yet determined to be part of the current index, then if the field is dependent on its parent or previous
			//field we could determine if it is part of the current index through it
			if (!isIndexField && isDependentOnParent())
			{
				final DynFieldInfo fieldInfo = getParentOrPrevious();

				if (fieldInfo != null)
				{
					isIndexField = fieldInfo.isIndexField();
				}
			}
		}

		return isIndexField;
	}

	private boolean isRegularField()
	{
		return !isViewField() && !isIndexField();
	}

	//Add the label to the field's group and return the created element so content can be added to it if required
	final Element addLabelElement(Node parent)
	{
		// If there is no detail label, the parent itself is returned, so callers add attributes to
		// the parent. If the parent is not an Element, null is returned.
		Element dummyElem = null;
		if (parent instanceof Element)
		{
			dummyElem = (Element) parent;

			if (m_detailLabel != null)
			{
				dummyElem = Util.appendElement(parent, "LABEL");
				dummyElem.setAttribute("TEXT", m_detailLabel);
				if (getControlType().equals(ControlType.LABELONLY))
					dummyElem.setAttribute("SOURCEID", getSourceId());
			}
		}
		return dummyElem;
	}

	private void setDependantOnParent(Element fieldInfo) 
	{
		m_dependentOnParent = Util.getERPEngineBoolean(fieldInfo, "DEPENDENT_ON_PARENT_FIELD");
	}

	//Is the field a view field by itself or through its parent/previous field
	private boolean isViewFieldByParent()
	{
		//Start with the field's own view field status
		boolean isViewField = m_isViewField;

		//If the field is not yet determined to be viewfield, then if the field is dependent on its parent or previous
		//sequence, consider its parent/previous viewfield status as well
		if (!isViewField && isDependentOnParent())
		{
			// The parent takes precedence over the previous field, and the check recurses up that
			// chain.
			if (hasParentField())
			{
				isViewField = getParentFieldInfo().isViewField();
			}
			else if (hasPreviousField())
			{
				isViewField = getPreviousFieldInfo().isViewField();
			}
		}

		return isViewField;
	}

	private boolean allowedInGrid()
	{
		return m_allowInGrid;
	}

	final void setNext(int nextField)
	{
		m_nextField = nextField;
	}

	private void setNext(Element fieldInfo) throws FormParseException
	{
		String sNextNo = Util.getDataValueOf(fieldInfo, "NEXT_FIELD");
		if ( sNextNo == null || sNextNo.equals("") )
		{
			throw new FormParseException("Nextfield ID undefined of field \"" + getName() + '"');
		}
		m_nextField = new Integer(sNextNo).intValue();
	}

	private DynFieldInfo getFieldInfoOnSeqNo(int seqNo)
	{
		return getFieldCollection().getFieldInfoForSeqMode(seqNo);
	}

	void setAllowedInGrid(boolean allowed)
	{
		m_allowInGrid = allowed;
	}

	Vector getFieldSegments()
	{
		return null;
	}

	DynFieldInfo getParentOrPrevious()
	{
		DynFieldInfo fieldInfo = null;
		if ( hasParentField() )
		{
			fieldInfo = getParentFieldInfo();
		}
		else if ( hasPreviousField() )	//If there is no parent, then check if there is a previous field
		{
			fieldInfo = getPreviousFieldInfo();
		}

		return fieldInfo;
	}

	/**
	 * A value without the "ttadv.lpos." prefix, including an empty one, defaults to BEFORE.
	 */
	private void setLabelPosition(Node fieldDynamicNode)
	{
		// read label labelposition
		final String sPosition = Util.getDataValueOf((Element) fieldDynamicNode, "POSITION");
		// Only if Label Position exists and has the correct format
		if (sPosition.startsWith("ttadv.lpos."))
			m_labelPosition = (PositionType) PositionType.info.baanValue(sPosition);
		else
			m_labelPosition = PositionType.BEFORE;
	}

	final PositionType getLabelPosition()
	{
		// Contract: m_labelPosition must have label position defined.
		Contract.require(!Contract.isOff() && m_labelPosition == null ? getName() + ": Label position undefined" : null);

		return m_labelPosition;
	}

	final void addFieldCommand(final Element wfeElem)
	{
		final DynCommandInfo relatedCmdInfo = findRelatedFieldCommand();
		if (relatedCmdInfo != null)
		{
			// A GROUP is inserted above the edit element so the edit and the command's tools share
			// one row.
			final Element group = Util.insertAbove("GROUP", wfeElem);
			addDebugID(group);
			group.setAttribute("CHILDRENPERROW","all");
			final Element toolsGroup = relatedCmdInfo.buildFieldCommandUnder(group, 0, getSourceId());
			if ( toolsGroup != null )
			{
				Util.insertAbove("VALIGN",toolsGroup).setAttribute("FROM","1");
			}
		}
	}
	
	// All listboxes must have an accompanying enumerated or set
	private boolean controlTypeMatchesDomain()
	{
		final EnumeratedType domainType = getDomainInfo().getDomainType();
		if ( getControlType().equals(ControlType.LISTBOX) )
		{
			return domainType.equals(DomainType.DT_ENUMERATED) || domainType.equals(DomainType.DT_SET);
		}
		return true;
	}

	private void setParent(Element fieldInfo) throws FormParseException
	{
		String sParentNo = Util.getDataValueOf(fieldInfo, "PARENT_FIELD");
		if ( sParentNo == null || sParentNo.equals("") )
		{
			throw new FormParseException("Parent field ID undefined of field \"" + getName() + '"');
		}
		m_parentField = new Integer(sParentNo).intValue();
	}

	final void setParent(int parent)
	{
		m_parentField = parent;
	}

	//Returns the current value of the private variable dependantOnParent that indicates
	//if the field depends on any of its parents in the way that it can be displayed or not
	final boolean isDependentOnParent()
	{
		return m_dependentOnParent;
	}

	final boolean isIndexGridFieldByParent()
	{
		boolean indexGridField = isIndexGridField();
		// Only parents are followed here, not previous fields.
		if ( !indexGridField && hasParentField() )
		{
			indexGridField = getParentFieldInfo().isIndexGridFieldByParent();
		}
		return indexGridField;
	}

	//getChildField returns the sequence number of the child field
	final int getChildField()
	{
		return m_childField;
	}

	//getNextField returns the sequence mode of the next field
	final int getNextField()
	{
		return m_nextField;
	}

	//Return the sequence id of the previous field
	private int getPreviousField()
	{
		//If the previous field is requested and it is yet unknown, read the previous field
		if (m_previousField == -1)
		{
			//Search through all the elements in the collection in order to find the previous one

			m_previousField = 0;

			// m_previousField uses -1 for "not searched yet" and 0 for "no previous field".
			// Setting it to 0 here ends the loop at the first field whose next field is this one.
			// If none is found it stays 0, so hasPreviousField is false and the scan is not
			// repeated.
			final Enumeration elements = getFieldCollection().getFieldInfo().elements();
			while (m_previousField == 0 && elements.hasMoreElements())
			{
				//Retrieve the field information into a temporary local field info
				final DynFieldInfo tempDynFieldInfo = (DynFieldInfo) elements.nextElement();
				//If this field has the next field the current field, then the elements sequence is the previous of the current field
				if (tempDynFieldInfo.getNextField() == getSequenceMode())
					m_previousField = tempDynFieldInfo.getSequenceMode();
			}
		}
		return m_previousField;
	}

	final boolean isIndexViewField()
	{
		boolean isIndexViewField = false;

		String currIndex = null;
		final IndexCollection indexCollection = getSessDefReference().getSessionInfo().getIndexCollection();
		
		// Difference between static and dynamic is that actual index is dynamic,
		// the other cases are the same and can be fetched from the index collection
		// easily by looking at the first index.
		if ( getSessDefReference().getSessionInfo().hasDynamicIndexSwitching() )
		{
			currIndex = getSessDefReference().getCurrentIndex();
		}
		else
		{
			final IndexCollection.Index currentIndex = indexCollection.getFirstSortedIndex();
			if (currentIndex != null)
			{
				currIndex = currentIndex.getId();
			}
		}

		if (currIndex != null)
		{
			isIndexViewField = indexCollection.isFieldInViewForIndex(currIndex, getName());
			//If the field is not yet determined to be part of the current index, then if the field is dependent on its parent or previous
			//field we could determine if it is part of the current index through it
			if (!isIndexViewField && isDependentOnParent())
			{
				final DynFieldInfo fieldInfo = getParentOrPrevious();
				if (fieldInfo != null)
				{
					isIndexViewField = fieldInfo.isIndexViewField();
				}
			}
			//If not determined yet, a view field by parent whose parent is an index view field counts as well
			if ( !isIndexViewField && hasParentField() )
			{
				final DynFieldInfo parent = getParentFieldInfo();
				isIndexViewField = isViewFieldByParent() && parent.isIndexViewField();
			}			
		}
		return isIndexViewField;
	}
	
	final boolean isIndexGridField()
	{
		// An index field that is shown as an index view column is not also built as a grid column.
		return isIndexField() && !isIndexViewField();
	}
	
	// add a WFEdit using the type of editmask
	WFEdit addEdit(WFGroup wfg)
	{
		WFEdit wfe = wfg.creaddWFEdit(getWFEditType(), getSize(), getMaxLength(), getWFDataSource());
		wfe.setInputMode(getInputMode());
		wfe.setDisplayMode(getDisplayMode());
		wfe.setBrowseMode(getBrowseMode());
		wfe.setPasswordType(getPasswordMode());
		//Set the dependantOnParent status of the edit to that of the field
		wfe.setDependentOnParent(isDependentOnParent());
		return wfe;
	}

	private void addLabel(Node parent)
	{
		if (m_detailLabel != null)
		{
			final WFLabel label = createDummyGroup().creaddWFLabel(m_detailLabel);
			if (getControlType().equals(ControlType.LABELONLY))
				label.setWFDataSource(new WFDataSource(getSourceId(), null));

			// Add labelposition as possible child of label
			final EnumeratedType labPos = getLabelPosition();
			if (!labPos.equals(PositionType.BEFORE))
				label.setLabelPosition(labPos.toString());

			//Set the dependantOnParent status of the label to that of the field
			label.setDependentOnParent(isDependentOnParent());
			label.toXML(parent);
		}
	}

	final boolean isFirstCheckboxOnGroupbox()
	{
		if (!getControlType().equals(ControlType.CHECKBOX))
			return false;

		final GroupInfo groupInfo = getGroupInfo();
		return groupInfo.getCheckboxOnGroupbox() && groupInfo.getShowBox() && 
			groupInfo.getFirstField() == getSequenceMode(); 
	}

	//hasChildFieldsOnly indicates if the field has only children fields
	final boolean hasChildFieldsOnly()
	{
		// True when neither this field nor any field down its child chain has a next field. For
		// example, A with child B and B with child C, none with a next field, gives true.
		boolean hasChildFieldsOnly = true;
		if (hasNextField())
			hasChildFieldsOnly = false;
		else if (hasChildField())
		{
			hasChildFieldsOnly = getChildFieldInfo().hasChildFieldsOnly();
		}
		return hasChildFieldsOnly;
	}

	//hasNextFieldsOnly indicates whether the field has only next fields
	final boolean hasNextFieldsOnly()
	{
		// The mirror of hasChildFieldsOnly: true when no field along the next chain has a child.
		boolean hasNextFieldsOnly = true;

		if (hasChildField())
		{
			hasNextFieldsOnly = false;
		}
		else if (hasNextField())
		{
			hasNextFieldsOnly = getNextFieldInfo().hasNextFieldsOnly();
		}
		return hasNextFieldsOnly;
	}

	final DynFieldInfo getChildFieldInfo()
	{
		return getFieldInfoOnSeqNo(getChildField());
	}

	final DynFieldInfo getNextFieldInfo()
	{
		return getFieldInfoOnSeqNo(getNextField());
	}

	//Return a DynFieldInfo for the previous field
	private DynFieldInfo getPreviousFieldInfo()
	{
		//Make sure there is a previous field and that it is not a duplicate call to this method
		if (hasPreviousField() && m_previousFieldInfo == null)
		{
			// The result is cached in m_previousFieldInfo. It is found by the same rule as
			// getPreviousField: the first field in the collection whose next field is this one.
			// The scan only runs when a previous field exists and nothing is cached yet.
			final Enumeration elements = getFieldCollection().getFieldInfo().elements();
			while (m_previousFieldInfo == null && elements.hasMoreElements())
			{
				DynFieldInfo tempDynFieldInfo = (DynFieldInfo) elements.nextElement();
				//The field whose next field is the current field is the previous field
				if (tempDynFieldInfo.getNextField() == getSequenceMode())
				{
					m_previousFieldInfo = tempDynFieldInfo;
				}
			}
		}
		return m_previousFieldInfo;
	}

	final void setCheckboxTrueValue(Element fieldInfo) 
	{
		// The value is parsed by new Integer, so a non-numeric value throws NumberFormatException.
		setCheckboxTrueValue(new Integer(Util.getDataValueOf(fieldInfo, "CONSTANT_VALUE_FOR_YES")).intValue());
	}

	private void setAllowInGrid(Element fieldInfo) 
	{
		final String bitFields = Util.getDataValueOf(fieldInfo, "GRID");
		try
		{
			// Only bit 0 of GRID counts, so "3" gives 3 & 1 = 1 (allowed) and "2" gives 2 & 1 = 0
			// (not allowed). A value that is not an integer falls back to the engine boolean
			// reading of the same key.
			m_allowInGrid = (Integer.parseInt(bitFields) & 0x0001) == 0x0001;
		}
		catch ( Exception ex )
		{
			m_allowInGrid = Util.getERPEngineBoolean(fieldInfo, "GRID");
		}
	}

	// Set the correct control type (e.g. checkbutton) depending on the WINDOWS_CONTROL value
	// (e.g. ttadv.ctrl.checkbutton).
	final void setControlType(Element staticField)
	{
		// A value without the "ttadv.ctrl" prefix gives UNDEFINED. So does a listbox whose domain
		// is neither enumerated nor set, which is checked last.
		final String ctrlType = Util.getDataValueOf(staticField, "WINDOWS_CONTROL");
		if (!ctrlType.startsWith("ttadv.ctrl"))
		{
			// If the control type is not found, initialize with undefined.
			setControlType(ControlType.UNDEFINED);
		}
		else
		{
			final ControlType thisType = (ControlType) ControlType.info.baanValue(ctrlType);
			Contract.check(!Contract.isOff() && thisType == null ? "Unknown control type encountered: " + ctrlType : null);
			setControlType(thisType);
		}

		// On construction of the control type, check whether it matches the domain
		if(!controlTypeMatchesDomain())
			setControlType(ControlType.UNDEFINED);
	}

}
