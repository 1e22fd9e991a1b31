package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
	Groep element uit session def
*/
class GroupInfo extends InfoObject {			

	private GroupCollection m_collection;
	private int m_id;
	
	private boolean m_virtualGroup;
	
	private int m_parent;
	private int m_child=0;
	private int m_next;
	private int m_previous;
	private String m_header;
	private String m_frameHeader;
	private String m_tabHeader;
	private int m_firstField=0;
	
	private RepresentationType m_representationType = new RepresentationType();
	private boolean m_isRepeating;
	private boolean m_showBox;
	private int m_subGroupsPerTab;
	private boolean m_nextToOther;
	private boolean m_subGroupsOnNewTabDetail = false;
	private WFGroup.Alignment m_alignment;
	private boolean m_checkboxOnGroupbox = false;
	private boolean m_subGroupsOnNewTabOverview = false;
	
	/**
	   @return the id of this group (pointer in ERP engine)
	   
	   */
	final int getId(){
		return m_id;
	}
	
	final void setShowBox(boolean p_showBox){
		m_showBox = p_showBox;
	}

	final boolean getShowBox(){
		return m_showBox;
	}

	/**
		Many checks can be made faster with a quick test if there are 
		any indexview fields in this group. For this method counts 
		can be added quickly...
		
		only internal use
	*/
	final int getIndexViewFieldCount(){
		int count = 0;
		Enumeration fields = getAllFieldsInGroup().elements();
		while (fields.hasMoreElements()) {
			DynFieldInfo field = ((DynFieldInfo) fields.nextElement());
			if (field.isIndexViewField()) {
				count++;
			}
		}
		return count;
	}

	/**
		@return the maximum number of sub groups next to each other on a tab
	*/
	final int getSubGroupsPerTab(){
		return m_subGroupsPerTab;
	}

	/**
		Used to determine if non repeating group is part of recursion
	*/
	final boolean isRepeatingByBirth() {
		// Walks up the parent chain. It stops at the first repeating ancestor, or when the parent
		// lookup yields null.
		boolean result = false;
		if (isRepeating()) {			
			result = true;
		}
		else {
			GroupInfo group = this;
			while(((group = group.getParentGroupInfo())!= null) && !result) {
				if (group.isRepeating()) {
					result = true;
				}
			}
		}		
		return result;
	}

	/**
	   private because this is used in the initialization of a GROUP only
	   @param p_subGroupsPerTab Paramater voor dynamisch layout elements 
								Geeft het max aantal groepen per tabblad aan
	   */
	private void setSubGroupsPerTab(int p_subGroupsPerTab){
		m_subGroupsPerTab = p_subGroupsPerTab;
	}
	
	private void readOneGroupInfo(Node p_node){		
		Element e = (Element)p_node;
		// Precedence makes this (!isOff && e == null) ? message : null. A null message means the
		// requirement holds.
		Contract.require(!Contract.isOff() && e == null ? "FORM_GROUPS tag required" : null);
		
		// new Integer throws NumberFormatException on a non-numeric value. Unlike FUTURE_USE_1,
		// nothing here catches it.
		m_id =  new Integer(Util.getDataValueOf(e,"GROUP_ID")).intValue();
		m_virtualGroup = Util.getERPEngineBoolean(e,"VIRTUAL_GROUP");
		
		m_parent = new Integer(Util.getDataValueOf(e,"PARENT_GROUP")).intValue();
		m_child = new Integer(Util.getDataValueOf(e,"FIRST_CHILD_GROUP")).intValue();
		m_next= new Integer(Util.getDataValueOf(e,"NEXT_GROUP")).intValue();
		m_previous= new Integer(Util.getDataValueOf(e,"PREVIOUS_GROUP")).intValue();
		m_header = Util.getAttrValueOf(e,"GROUP_HEADER","ID");
		m_frameHeader = Util.readLabelWithContext(p_node, "GROUP_HEADER", "frame description");
		m_tabHeader = Util.readLabelWithContext(p_node, "GROUP_HEADER", "tab description");
		// The raw engine value is narrowed on the next line. A group can be repeating only if its
		// parent is 1 and it has no previous group.
		m_isRepeating = Util.getERPEngineBoolean(e,"REPEATING");

		// Only a first group directly below the root group can be repeating
		m_isRepeating = m_isRepeating && m_parent == 1 && m_previous == 0;

		// A details session gives representation type 1. An overview session gives both types 2
		// and 3.
		if (Util.getAttrValueOf((Element)p_node,"DETAILS_SESSION","ID").equals("1")){
			addRepresentationType(1);
		}
		if (Util.getAttrValueOf((Element)p_node,"OVERVIEW_SESSION","ID").equals("1")){
			addRepresentationType(2);
			addRepresentationType(3);
		}
		
		m_showBox = Util.getERPEngineBoolean(e,"SHOW_GROUP_BOX");
		// read dynamic layout info
		setSubGroupsPerTab(new Integer(Util.getDataValueOf(e,"SUBGROUPS_NEXT_TO_EACH_OTHER")).intValue());
		m_nextToOther = Util.getERPEngineBoolean(e,"NEXT_TO_OTHER_GROUP");	
		m_firstField =  new Integer(Util.getDataValueOf(e,"FIRST_FIELD")).intValue();
		
		// The mapping is as follows. A value above 1, or checkboxes only, gives NONE_ALIGNED. A
		// value below 0 gives FIRST_ALIGNED. A value of 1 gives ALL_ALIGNED. A value of 0 assigns
		// nothing, so m_alignment keeps its previous value.
		int alignment = new Integer(Util.getDataValueOf(e,"GROUP_ALIGNMENT")).intValue();
		boolean checkboxes_only = Util.getERPEngineBoolean(e,"CHECKBOXES_ONLY");
		if ((alignment > 1) || checkboxes_only){
			m_alignment =  WFGroup.Alignment.NONE_ALIGNED;
		}
		else{
			if (alignment < 0) {
				m_alignment =  WFGroup.Alignment.FIRST_ALIGNED;
			}
			else {
				if (alignment == 1) {
					m_alignment =  WFGroup.Alignment.ALL_ALIGNED;
				}
			}
		}
		
		// FUTURE_USE_1 is a bit set, and a non-numeric value counts as 0. Bit 1 is the checkbox on
		// the group box. Bit 2 is the rich view, and bit 4 puts subgroups on a new tab in the
		// overview; both are read for the root only. For example, 5 turns on the checkbox and the
		// overview tab setting, but not the rich view.
		int flags = 0;
		try
		{
		    flags = Integer.parseInt(Util.getDataValueOf(e, "FUTURE_USE_1"));
		}
		catch (NumberFormatException nfe)
		{
		    flags = 0;
		}
		m_checkboxOnGroupbox = (flags & 1) == 1;		

		if (isRootGroup()) {
		    boolean richView = (flags & 2) == 2;
		    // The rich view is only ever switched on here, never reset to false.
		    if (richView) getSessDefReference().setRichView(richView);
		    
            m_subGroupsOnNewTabDetail = (Util.getERPEngineBoolean(e,"SUBGROUP_ON_NEW_PAGE"));

            // Forms older than version 8 follow the detail setting for the overview
            m_subGroupsOnNewTabOverview = ((flags & 4) == 4);
            try
            {
                // A non-numeric form version reaches Contract.unreachable. If that returns, the
                // overview setting keeps the value of bit 4.
                int version = Integer.parseInt (getSessDefReference().getFirstFormInfo().getVersion());
                if (version < 8)
                    m_subGroupsOnNewTabOverview = m_subGroupsOnNewTabDetail;
            }
            catch (NumberFormatException nfe)
            {
                Contract.unreachable("Unable to obtain form version number (from within GroupInfo)");
            }            
            }		
        }

	
	/**
		gives a direct reference to child
	*/
	final GroupInfo getFirstChildGroupInfo(){
		return getGroupInfoForID(getFirstChildGroup());
	}

	/**
		Find the field, that matches the sequence mode.
		@return null if no field is found, otherwise the first fieldinfo with the same sequence mode.
		  Mostly used for determining a checkbox, that needs to be placed on the group.
	*/
	private FieldInfo getFieldBySeqNr(int p_Mode) {
		Enumeration fields = getAllFieldsInGroup().elements();
		FieldInfo retval = null;
		while (fields.hasMoreElements()) {
			FieldInfo x = (FieldInfo) fields.nextElement();
			if (x.getSequenceMode() == p_Mode) {
				retval = x;
				break;
			}
		}
		return retval;
	}


	/**
		Builds the given field and its following siblings below each other,
		child fields are built in horizontal groups.
	*/
	private void buildVerticalFieldGroup(Node p_Element, DynFieldInfo p_field, FieldCategorySet p_categories) throws FormParseException {
		// The null check comes before appendComment, which reads the field's sequence mode.
		if (p_field == null)
			return;
		appendComment(p_Element, "start GroupInfo.buildVerticalFieldGroup id=" + this.m_id + " field=" + p_field.getSequenceMode());

		if (!representationMatchesBuildmode())
			return;

		boolean detail = inDetail();
		boolean overview = inOverview();
		boolean zoom = inZoom();
		boolean richView = hasRichView();
		
		boolean p_forView = p_categories.hasFieldCategory(FieldCategory.VIEW);		
		boolean p_forIndexView = p_categories.hasFieldCategory(FieldCategory.INDEXVIEW);		
		boolean p_forIndexGrid = p_categories.hasFieldCategory(FieldCategory.INDEXGRID);		
		boolean p_forParam = p_categories.hasFieldCategory(FieldCategory.REGULAR);		
		boolean isView = p_field.isViewField();
		boolean isIndexView = p_field.isIndexViewField();
		if (p_field.hasChildField()){
			if (detail || p_forView || p_forIndexView || (richView && overview)) {
				Element horz = Util.createHorizontalGroupElement(p_Element);
				buildHorizontalFieldGroup(horz, p_field, p_categories);
				if (Util.hasNonCommentChildNodes(horz)){
					p_Element.appendChild(horz);
					appendComment(p_Element, "appended child-Vert 1.");
				}
			}
			else if (overview || zoom){
				// voor overview en zoom alleen de children uitwerken
				if (p_forParam || p_forIndexGrid){
					buildHorizontalFieldGroup(p_Element, p_field, p_categories);
				}
			}
		}
		else if (!p_forIndexView && p_forView && isView && isIndexView) {
			// This field will not be included, because also another fieldlist will follow.
		}
		else{
			// The regular case...
			p_field.buildOneField(p_Element, p_categories);
		}
		
		DynFieldInfo nextField = p_field.getNextFieldInfo();
		if (nextField != null){
			// Sibling: use vertical template
			buildVerticalFieldGroup(p_Element, nextField, p_categories);
		}
		appendComment(p_Element, "end GroupInfo.buildVerticalFieldGroup id=" + this.m_id + " field=" + p_field.getSequenceMode());
	}
	
	/**
	   @return Het id van eerste child van Groep in session def
	   
	   */
	final int getFirstChildGroup(){
		return m_child;
	}
	
	final void setFirstChildGroup(int p_child){
		m_child = p_child;
	}

	final boolean hasViewFields(){
		if (getViewFieldCount() > 0){
			return true;
		}
		return false;
	}
	
	/**
		only internal use
	*/
	private boolean hasFields(){
		return !getAllFieldsInGroup().isEmpty();
	}
	
	/**
		Geeft aan of deze repeating is of niet
		daarbij wordt voor de root group de daadwerkelijke repeating
		waarde verzwegen (repeating = false).
		
		@return true als group repeating is
	*/
	final boolean isRepeating(){
	    // exclude root: always false.
	    return (m_isRepeating && (m_id != 1));
	}
	
	final void setFirstField(int first_field){
		m_firstField = first_field;
	}
	
	/**
	   @return Het eerste veld in een groep in een formulier
	   
	   */
	final int getFirstField(){
		return m_firstField;
	}
	
	
	/**
		Building the UI fields for all sub elements from this element.
		If there is a child field, the current field will be ... 
		included...
	*/
	private void buildHorizontalFieldGroup(Node p_Element, DynFieldInfo p_field, FieldCategorySet p_categories) throws FormParseException {
		appendComment(p_Element,"start GroupInfo.buildHorizontalFieldGroup id=" + this.m_id + " field=" + p_field.getSequenceMode());
		if (!representationMatchesBuildmode())
			return;

		boolean detail = inDetail();
		boolean overview = inOverview();
		boolean zoom = inZoom();
		boolean richView = hasRichView();
		
		boolean p_forView = p_categories.hasFieldCategory(FieldCategory.VIEW);		
		boolean p_forIndexView = p_categories.hasFieldCategory(FieldCategory.INDEXVIEW);		
		boolean p_forIndexGrid = p_categories.hasFieldCategory(FieldCategory.INDEXGRID);		
		boolean p_forParam = p_categories.hasFieldCategory(FieldCategory.REGULAR);		
				
		boolean result = p_field.buildOneField(p_Element, p_categories);
		DynFieldInfo child = p_field.getChildFieldInfo();
		if (child != null) {
			if (detail || p_forView || p_forIndexView || (richView && overview)) {
				Element valign_el = null;
				// The VALIGN FROM="1" is only made when the children follow this field and the
				// field itself produced output. It is attached at the end, and only if it received
				// non-comment content.
				if (p_field.childFieldsBehind() && result){
					// Java precedence reads this as (inDetail() && p_field.inDetail()) ||
					// p_field.inCategorySet(p_categories).
					if (inDetail() && p_field.inDetail() || p_field.inCategorySet(p_categories))	{
						Element valign = Util.createElement(p_Element,"VALIGN");
						valign.setAttribute("FROM","1");
						valign_el =valign;
					}
				}
				
				Element vert = null;
				Element horz = null;
				if (child.hasNextField()) {
					vert = Util.createVerticalGroupElement(p_Element);
					buildVerticalFieldGroup(vert, child ,p_categories);
					// Vertical and horizontal groups holding only comments are dropped, so no
					// empty layout elements are appended.
					if (!Util.hasNonCommentChildNodes(vert)){
						vert = null;	
					}
				}
				else{
					if (child.hasChildField() && p_field.childFieldsBehind()){
						horz = Util.createHorizontalGroupElement(p_Element);
						buildHorizontalFieldGroup(horz, child,p_categories);
						if (!Util.hasNonCommentChildNodes(horz)){
							horz = null;	
						}
					}
				}
				if (valign_el != null){
					if (vert != null) {
						valign_el.appendChild(vert);
						appendComment(p_Element, "appended child-Horz 1.");
					}
					else if (horz != null){
						valign_el.appendChild(horz);
						appendComment(p_Element, "appended child-Horz 1.");
					}
					else if (!child.hasNextField()){
						// hm: VALIGN was there.... ==> itemgrids withou follow up?
						// add to VALIGN....
						buildHorizontalFieldGroup(valign_el, child, p_categories);
					}
					if (Util.hasNonCommentChildNodes(valign_el)){
						if (Contract.isOn()){
							String msg= "A VALIGN should not have more as one child element\n"+ Util.printElementAndKin(valign_el); 
							// The VALIGN must wrap exactly one element, either the vertical group,
							// the horizontal group or the child field.
							Contract.require(Util.hasZeroOrOneChild(valign_el) ? null : msg);
						}
						p_Element.appendChild(valign_el);
						appendComment(p_Element, "appended child-horz 2.");
					}
				}
				else if (vert != null){
					p_Element.appendChild(vert);
					appendComment(p_Element, "appended child-horz 3.");
				}
				else if (horz != null){
					p_Element.appendChild(horz);
					appendComment(p_Element, "appended child-horz 3.");
				}
				else if (!child.hasNextField()){
					buildHorizontalFieldGroup(p_Element, child, p_categories);
				}
			}
			else if  (overview || zoom){
				// voor overview en zoom alleen de children uitwerken
				if (p_forParam || p_forIndexGrid) {
					if (child.hasNextField()) {
						buildVerticalFieldGroup(p_Element, child, p_categories);
					}
					else{
						buildHorizontalFieldGroup(p_Element, child, p_categories);
					}
				}
			}
		}
		appendComment(p_Element,"end GroupInfo.buildHorizontalFieldGroup id=" + this.m_id + " field=" + p_field.getSequenceMode());
	}
	
	/**
		@return true if this group represents the one and only root group
	*/
	final boolean isRootGroup(){
		if (m_id == 1){
			return true;
		} 
		return false;		
	}
	
	/**
	   @return Het id van ouder van Groep in session def
	   
	   */
	final int getParentGroup(){
		return m_parent;
	}
	
	/**
		fields op first form en volg velden...
	*/
	private Vector getAllFieldsInGroup(){
		// Scans every field on the first form on each call, keeping form order. The count and has
		// methods therefore cost one full scan each.
		Vector myFields = new Vector();
		Enumeration list = getSessDefReference().getFieldInfoOnFirstForm().elements();
		while (list.hasMoreElements()) {
			DynFieldInfo x = (DynFieldInfo) list.nextElement();
			if (x.getGroup() == getId()) {
				myFields.addElement(x);
			}
		}
		return myFields;
	}
	
	/**
	 * @return true if this group will have a checkbox which switches the detailview of the group on or off.
	 */
	final boolean getCheckboxOnGroupbox() {
		return m_checkboxOnGroupbox;
	}
	
	final void setIsRepeating(boolean p_isRepeating){	 
		m_isRepeating = p_isRepeating;
	}
	
	final void removeRepresentationType(int p_representationType){
		m_representationType.removeRepresentationType(p_representationType);
	}
	
	final boolean hasRepresentationType(int p_representationType){
		return m_representationType.hasRepresentationType(p_representationType);
	}
	
	final boolean hasRepresentationType(RepresentationType p_representationType){
		return m_representationType.hasRepresentationType(p_representationType);
	}
	
	/** Om te bepalen dat de subgroepen op een nieuw tabblad in de overview getoont moeten worden
	*/
	final boolean subGroupsOnNewTabOverview(){				
		return m_subGroupsOnNewTabOverview;
	}


	final boolean hasPrevious(){
		if (m_previous == 0){
			return false;
		} 
		return true;		
	}
	
	/**
		@return null if no label
	*/
	final String getTabHeader(){
		// An empty label is reported as null, just like a missing one.
		if ((m_tabHeader == null) || (m_tabHeader.equals(""))){
			return null;
		} 
		return m_tabHeader;		
	}
	
	/**
		return dhet alignment attribuut van deze groep
		
		@return NONE_ALIGNED, FIRST_ALIGNED, ALL_ALIGNED
	*/
	private WFGroup.Alignment getAlignment(){
		return m_alignment;		
	}
	
	/**
		Met wrapper via getGroupInfoForID
		kijkt mooi alleen naar eigen collectie
	*/
	final GroupInfo getParentGroupInfo(){
	    return getGroupInfoForID(m_parent);
	}
	
	/**
		Geeft eerste veld voor deze group (1 en maar 1)
	*/
	final DynFieldInfo getFirstFieldInfo(){
		// Returns the first field whose sequence mode equals m_firstField, or null when none
		// matches.
		DynFieldInfo field = null;
		Enumeration list = getAllFieldsInGroup().elements();			
		while ((list.hasMoreElements()) && (field == null)){
			DynFieldInfo element = (DynFieldInfo) list.nextElement();
			if (isFirstField(element)) {	
				field  = element;
			}
		}
		return field;
	}
	
	final boolean hasFirstField(){
		if (m_firstField == 0){
			return false;
		} 
		return true;		
	}
	
	final boolean isFirstField(FieldInfo p_field){
		if (p_field.getSequenceMode() != m_firstField){
			return false;
		} 
		return true;		
	}
	
	/**
		Reads this group from the session definition node
	*/
	final void initialize(SessionDefinition p_sessionDefinition, Node p_node){							
		// The session definition must be set before reading. readOneGroupInfo uses it for the rich
		// view and the form version of the root group.
		this.setSessDefReference (p_sessionDefinition);
		this.readOneGroupInfo(p_node);							
		this.setCollection(getSessDefReference().getGroupCollection());	
	}
	
	private GroupInfo getGroupInfoForID(int p_index){
		// Lookups go through the session definition's group collection, not m_collection.
		return getSessDefReference().getGroupCollection().getGroupInfo(p_index);
	}

	/**
		bouwen veld info voor deze groep (met behulp van children
		in Vertical slots
	*/
	final void buildFields(Node p_Element, FieldCategorySet p_categories) throws FormParseException {
		appendComment(p_Element, "start GroupInfo.buildFields id=" + this.m_id);
		if (representationMatchesBuildmode() && hasFields()){
			// getFirstFieldInfo can return null; buildVerticalFieldGroup then adds nothing.
			buildVerticalFieldGroup(p_Element, this.getFirstFieldInfo(), p_categories);
		}
		appendComment(p_Element, "end GroupInfo.buildFields id=" + this.m_id);
	}
	
	final boolean hasIndexViewFields (){
		if (getIndexViewFieldCount() > 0){
			return true;
		}
		return false;
	}
	
	
	final boolean representationMatchesBuildmode() {
		//use getSessDefRef instead of this.sessDefRef
		return hasRepresentationType(getSessDefReference().getRepresentationType());		
	}
	
	final void addRepresentationType(int p_representationType){
		m_representationType.addRepresentationType(p_representationType);
	}
	
	/**
	   @return boolean Als groepen naar een nieuw tab gaat of niet
	   */
	final boolean subGroupsOnNewTabDetail(){
		return m_subGroupsOnNewTabDetail;
	}

	
	/**
	   @return De Header van een Groep uit session def
	   
	   */
	final String getHeader(){
		return m_header;
	}
	
	/**
	   @return De Framets header van een Groep uit session def
	   
	   */
	final String getFrameHeader(){
		// An empty frame header is reported as null, so callers only need to test for null.
		if ((m_frameHeader == null) || (m_frameHeader.equals(""))){
			return null;
		} 
		return m_frameHeader;		
	}

	final void setCollection(GroupCollection p_collection){
		m_collection = p_collection;
	}
	
	final int getViewFieldCount(){
		int count = 0;
		Enumeration fields = getAllFieldsInGroup().elements();
		while (fields.hasMoreElements()) {
			DynFieldInfo field = ((DynFieldInfo) fields.nextElement());
			if (field.isViewField()) {
				count++;
			}
		}
		return count;
	}

	final boolean hasChild(){
		if (m_child == 0){
			return false;
		} 
		return true;		
	}
	
	/**
	   @return boolean
	   */
	private boolean containsField(DynFieldInfo p_field){
		if (p_field.getGroup() != this.getId()){
			return false;
		} 
		return true;		
	}


	final void buildViewFields(Node p_Element) throws FormParseException {
		appendComment(p_Element, "start GroupInfo.buildViewFields id=" + this.m_id);
		if (!representationMatchesBuildmode())
			return;

		// With dynamic index switching, index-view fields and view fields are built in two
		// separate passes. The VIEW-only pass leaves out fields that are both view and index-view
		// (see buildVerticalFieldGroup). Without switching, one pass covers both categories.
		if (hasDynamicIndexSwitching()) {
			FieldCategorySet view_categories = new FieldCategorySet(FieldCategory.INDEXVIEW);
			buildGroup(p_Element, view_categories, false,true, false);
			
			FieldCategorySet non_view_categories = new FieldCategorySet(FieldCategory.VIEW);
			buildGroup(p_Element, non_view_categories, false,true, false);
		} else {
			FieldCategorySet all_view_categories = new FieldCategorySet();
			all_view_categories.addFieldCategory(FieldCategory.VIEW);
			all_view_categories.addFieldCategory(FieldCategory.INDEXVIEW);
			buildGroup(p_Element, all_view_categories, false,true, false);
		}
		appendComment(p_Element, "end GroupInfo.buildViewFields id=" + this.m_id);
	}

	/**
	   @return true if a field of this group is shown in the overview
	   */
	private boolean hasOverviewFields(){
		boolean late_find=false;
		Enumeration list = this.getAllFieldsInGroup().elements();
		while ((list.hasMoreElements()) && (late_find==false)) {
			DynFieldInfo  field = (DynFieldInfo) list.nextElement();
			if (field.hasRepresentationType(2)) {
				late_find = true;
			}
		}
		return late_find;
	}

	/**
 	 * Sets general properties of a group.
	 * 
	 * @param p_ID		Identifier of the group.
	 * @param p_header	Readible header of this group without extra information about display or alignment.
	 * @param p_child	Identifier of first child group.
	 * @param p_next	Identifier of next group on the same group level.
	 * @param p_parent	Identifier of group one level above. Zero for root group.
	 */
	final void setInfo(int p_ID, String p_header, int p_child, int p_next, int p_parent){
		// Only the id, header and the child, next and parent links are set here. m_previous and
		// the other layout settings keep their values.
		m_id = p_ID;
		m_header = p_header;
		m_child =p_child;
		m_next = p_next;
		m_parent = p_parent;
	}
	
	
	/**
	   @return the next group on the same level
	   
	   */
	final GroupInfo getNextGroupInfo(){
		return getGroupInfoForID(getNextGroup());
	}

	/**
	 * @return true if there is another group on the same level
	 */
	final boolean hasNext(){
	  if (m_next == 0){
	    return false;
	  } 
	  return true;		

	}

	/**
	   @return the previous group on the same level
	   
	   */
	final GroupInfo getPreviousGroupInfo(){
		return getGroupInfoForID(getPreviousGroup());
	}
	
	/**
		Determines the node a group is added to; when sub groups are placed
		next to each other a new horizontal group element may be appended.
	*/
	private Node getTargetForNext(Node p_Element){
		boolean richView = hasRichView();
		
		Node node = p_Element;
		// Java precedence reads this as inDetail() || (inOverview() && richView) ||
		// subGroupsOnNewTabOverview().
		if (inDetail() || inOverview() && richView || getSessDefReference().getGroupCollection().subGroupsOnNewTabOverview()){
			
			GroupInfo group = this.getParentGroupInfo();
			// A new horizontal element is only opened when the parent places more than one
			// subgroup per tab.
			if ((group != null) && (group.getSubGroupsPerTab() > 1)) {
				// test on each new element if we need a new tag,
				// 1. if there is no previous group, put this one on a new tag
				// 2. when a previous entry exists with a different nextToOther value, add a new tag to the parent
				String nrOfCellsInHorz = "1";
				// For example, if the parent has subGroupsPerTab 3 and this group is next to the
				// other, the new horizontal element gets "3" cells. Otherwise it gets "1".
				if (this.isNextToOther()){
					nrOfCellsInHorz = String.valueOf(group.getSubGroupsPerTab());
				}
				if (!this.hasPrevious()){
					node = Util.appendHorizontalGroupElement(p_Element, nrOfCellsInHorz);			
				}
				else if (this.getPreviousGroupInfo().isNextToOther() != this.isNextToOther()){
					// add a new horz tag to the this' parent
					node = Util.appendHorizontalGroupElement(p_Element.getParentNode(), nrOfCellsInHorz);			
				}
			}		
		}
		return node;
	}
		
	/**
		@return true iff this group is normaly displayed next to another (group)
	*/
	final boolean isNextToOther(){
	  return m_nextToOther;
	}

	/**
	 * Builds this group and, through recursion, its children and following siblings. The root
	 * group gets no GROUP element: its fields and child groups go straight into the target node.
	 * Every other group gets a GROUP element, which is wrapped in an alignment VALIGN in detail or
	 * view mode. Groups whose representation does not match the build mode add nothing, but still
	 * pass the build on to their next sibling.
	 */
	final void buildGroup(Node p_Element, FieldCategorySet p_categories, boolean with_next, boolean with_children, boolean overrule_repeating) throws FormParseException {
		appendComment(p_Element, "start GroupInfo.buildGroup id=" + this.m_id + " next=" + with_next + " child=" + with_children);

		boolean richView = hasRichView();
		boolean detail = inDetail();
		boolean overview = inOverview();

		boolean view_mode = p_categories.hasFieldCategory(FieldCategory.VIEW) || 
						    p_categories.hasFieldCategory(FieldCategory.INDEXVIEW);

		Node startAt = p_Element;
		Node useNode = getTargetForNext(startAt);
		
		Node addField = useNode;
		Element myElement = null;
		
		if (this.representationMatchesBuildmode()){			
			// node the child groups are built in
			Node childTarget;
			if (isRootGroup()) {
				this.buildFields(useNode, p_categories);
				childTarget = useNode;
			}
			else {
				if (detail || view_mode){
					addField = alignGroup(addField);				
				}
				
				myElement = Util.appendElement(addField, "GROUP");
				
				this.buildFields(myElement, p_categories);
				
				myElement.setAttribute("ID",String.valueOf(this.getId()));
				String label = null;
				
				if ((detail || (overview && richView && view_mode)) && getShowBox()){
					appendComment(p_Element, "starting to add showbox attribute..");
					appendComment(p_Element, "vars : detail=" + detail + " overview=" +  overview + " richView=" + richView);
					
					myElement.setAttribute ("SHOWBOX","TRUE");
					label = getFrameHeader();

					if (this.getCheckboxOnGroupbox()){
						// The group box checkbox is the group's first field, but only when that
						// field is a checkbox. A non-empty label of that field replaces the frame
						// header.
						FieldInfo fi = getFieldBySeqNr(getFirstField());
						if ((fi != null) && (fi.getControlType().equals(ControlType.CHECKBOX))){
							myElement.setAttribute("CHECKBOX", fi.getSourceId());
							String temp = fi.getLabel();
							if (temp != null && !temp.equals("")){
								label = temp;
							}
						}
					}
				}
				
				if (label != null) {
					myElement.setAttribute("LABEL", label);
				}								
				childTarget = myElement;
			}
			
			GroupInfo child = getFirstChildGroupInfo();
		
			if (with_children && hasChild()) {
				appendComment(p_Element, "GroupInfo.buildFields building childgroup for id=" + this.m_id);
				// A repeating first child is skipped in favour of its next sibling, unless the
				// caller overrules this. That sibling can be null, hence the check below.
				if (!overrule_repeating && child.isRepeating()) {
					child = child.getNextGroupInfo();
				}
				if (child != null) {
					// Children are built with with_next set, so the whole child level is built
					// through the sibling chain.
					child.buildGroup(childTarget, p_categories, true, true, false);
				}
			}
			
			// Make sure no empty groups are added
			if ((myElement != null) && (Util.hasNonCommentChildNodes(myElement) == false)) {
				myElement.getParentNode().removeChild(myElement);
			}
						
			// dump the useless alignment
			if ((Util.hasNonCommentChildNodes(addField) == false) && addField.getParentNode() != null && addField != startAt) {
				addField.getParentNode().removeChild(addField);
				if (useNode != startAt) {
					if (Util.hasNonCommentChildNodes(useNode) == false && useNode.getParentNode() != null) {
						useNode.getParentNode().removeChild(useNode);
					}				
				}
			}
		}// representation matches buildmode		
		
		if (with_next && hasNext()){
			appendComment(p_Element, "GroupInfo.buildFields building nextgroup for id=" + this.m_id);
						
			// use useNode if it is still attached, otherwise the original element
			Node nextGroupElement = (useNode.getParentNode() != null ? useNode : p_Element);

			GroupInfo next = getNextGroupInfo();
			// Siblings are built with overrule_repeating true. Repeating is decided only for the
			// first child, in the skip above.
			next.buildGroup(nextGroupElement, p_categories, true, with_children, true);
		}
		
		appendComment(p_Element, "end GroupInfo.buildGroup id=" + this.m_id + " next=" + with_next + " child=" + with_children);
	}
	
	/**
		Wraps the group in a VALIGN element according to its alignment
	*/
	final Node alignGroup(Node p_Element)
	{
		// FIRST_ALIGNED wraps the group in VALIGN TO="1" TOINCLUSIVE="FALSE". NONE_ALIGNED wraps
		// it in VALIGN TO="0". ALL_ALIGNED returns the input node unchanged, and so does a null
		// input.
		Node retval = p_Element;
		if (p_Element == null) return retval;
		
		if (WFGroup.Alignment.FIRST_ALIGNED.equals(getAlignment())){
			retval = Util.appendElement(p_Element,"VALIGN");
			Element temp = (Element)retval;
			temp.setAttribute("TO","1");
			temp.setAttribute("TOINCLUSIVE","FALSE");
		} else if (WFGroup.Alignment.NONE_ALIGNED.equals(getAlignment())){
			retval = Util.appendElement(p_Element,"VALIGN");
			Element temp = (Element)retval;
			temp.setAttribute("TO","0");
		}
		
		return retval;
	}
	

	
	/**
	   @param p_nextGroup
	   */
	final void setNextGroup(int p_nextGroup){
		m_next = p_nextGroup;
	}
	
	/**
	   Een wrapper voor recursie
	   @param p_requestElement
	   */
	final void buildGroupAndNonRepeatingChildren(Element p_requestElement, FieldCategorySet p_categories) throws FormParseException {
	    this.buildGroup(p_requestElement, p_categories, false,true, false);	
	}
	
	/**
	   @return Het id van de Next group in de FormGroup in session def
	   
	   */
	final int getNextGroup(){
		return m_next;
	}
	
	/**
	   return virtualGroup - part of ERP engine use
	   */
	final boolean isVirtual(){
		return m_virtualGroup;
	}
	
	/**
	   @param p_previousGroup
	   */
	final void setPreviousGroup(int p_previousGroup){
		m_previous = p_previousGroup;
	}
	
	/**
	   @return Het id van de Previous group in de FormGroup in session def
	   
	   */
	final int getPreviousGroup(){
		return m_previous;
	}

}
