package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

public class Group extends BaseGroup {
	/**
	 * Dispatches to the visitor's group method.
	 */
	public void accept(IControlOrGroupVisitor v) { v.visitGroup(this); }

	/** Indicates whether FormTable or area.
	 * @return {@code true} if it is an area, {@code false} if it is a FormTable.
	 */
	public boolean isArea() { return "area".equalsIgnoreCase(getLayoutType()); }

	/** Indicated whether layouted.
	 * @return {@code true} if it is layouted {@code false} if it isn't layouted.
	 * Always returns inverse of {@link #isArea}.
	 */
	public boolean isLayouted() { return !isArea(); }

	/** @return always {@code true}
	 */
	public boolean isContainer() { return true; }

	//{{{Attribute: ID
	private String m_id;
	/** Sets Id of this group.
	 * @param id The ID of this group.
	 */
	public void setId(String id) {m_id = id;}
	/** @return Id of this group.
	 */
	public String getId() { return m_id; }
	/** Indicated whether it is a physical group.
	 * @return {@code true} if it is a physical group, {@code false} otherwise.
	 * A group is physical if its Id is set.
	 */
	public boolean isPhysicalGroup() { return (m_id == null)?false:true; }
	//}}}

	// ControlGroup
	// Show border box
	private boolean m_showBox = false;
	public void setShowBox(boolean showBox) { m_showBox = showBox; }
	public boolean getShowBox() { return m_showBox; }

	/** Show group box as tabbed view
	 */
	private boolean m_showAsTabs = false;
	public void setShowAsTabs(boolean showAsTabs) { m_showAsTabs = showAsTabs; }
	public boolean getShowAsTabs() { return m_showAsTabs; }

	// DisplayField
	// Group is checkbox
	private String m_checkboxField;
	public void setCheckboxField(String field) { m_checkboxField = field; }
	public String getCheckboxField() { return m_checkboxField; }

	//{{{Attribute: Label
	private String m_label;
	public void setLabel(String label) {m_label = label;}
	public String getLabel() {return m_label;}
	/**
	 * Null and empty labels both count as no label.
	 */
	public boolean hasLabel() { return (m_label == null || m_label.equals(""))?false:true; }
	//}}}
	//{{{Outputs
	/** @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#toXML(org.w3c.dom.Element)
	 */
	Element toXML(Element parent) {
		Element elem = super.toXML(parent);
		
		// ID and CHECKBOX are written only when set; the remaining attributes are always written.
		if (getId() != null) elem.setAttribute("ID", getId());
		if (getCheckboxField() != null)	elem.setAttribute("CHECKBOX", getCheckboxField());

		// CPR holds the actual children per row, and SIZE_OF_CONTAINER holds the number of direct
		// children.
		elem.setAttribute("CPR", new Integer(getActualChildrenPerRow()).toString());
		elem.setAttribute("SIZE_OF_CONTAINER", new Integer(getNumberOfControlOrGroups()).toString());
		// Both flags are written as "true" or "false" and default to false.
		elem.setAttribute("SHOW_BOX", new Boolean(getShowBox()).toString());
		elem.setAttribute("SHOW_AS_TABS", new Boolean(getShowAsTabs()).toString());

		return elem;
	}
	//}}}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#isLegalUserEventName(java.lang.String)
	 */
	public boolean isLegalUserEventName(String eventName) {
		// Groups accept no user event names.
		return false;
	}
}
