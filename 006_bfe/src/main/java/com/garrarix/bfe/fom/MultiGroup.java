/*
 * Group of controls or groups that is bound to a data source and an action ID. Its children are
 * kept in a ControlOrGroupContainer that receives this group at construction. Adding children,
 * counting them, listing them and listing areas all go through that container. Visitors reach it
 * through visitMultiGroup, and DHTMLAreaCompiler treats a multi-group inside an area as
 * unreachable.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;

public class MultiGroup extends ControlOrGroup implements IControlOrGroupContainer, IDataSourceRef {
	/**
	 * The container is given this group when it is created, and it holds every child that add
	 * passes in.
	 */
	private final ControlOrGroupContainer m_controlOrGroupContainer = 
		new ControlOrGroupContainer(this); 
	
	private String m_label;

	private DataSource m_dataSource;
	private String m_actionID;

	public boolean isArea() {
		// A multi-group never counts as an area, even though isContainer reports that it holds
		// children.
		return false;
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.IDataSourceRef#setDataSource(com.garrarix.bfe.fom.DataSource)
	 */
	public void setDataSource(DataSource dataSource) {
		m_dataSource = dataSource;
	}

	

	public DataSource getDataSource() {
		return m_dataSource;
	}


	public void add(ControlOrGroup cog) {
		m_controlOrGroupContainer.add(cog);
	}


	public int getNumberOfControlOrGroups() {
		return m_controlOrGroupContainer.getNumberOfControlOrGroups();
	}

	public boolean isContainer() {
		return true;
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.ControlOrGroup#accept(com.garrarix.bfe.fom.IControlOrGroupVisitor)
	 */
	public void accept(IControlOrGroupVisitor visitor) {
		visitor.visitMultiGroup(this);
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.ControlOrGroupContainer#getControlOrGroups()
	 */
	public Enumeration getControlOrGroups() {
		return m_controlOrGroupContainer.getControlOrGroups();
	}


	public String getActionID() {
		return m_actionID;
	}


	public void setActionID(String string) {
		m_actionID = string;
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.ControlOrGroup#getAreas()
	 */
	public Enumeration getAreas() {
		return m_controlOrGroupContainer.getAreas();
	}


	public void setLabel(String label) {
		m_label = label;
	}
	
	public String getLabel() {
		return m_label;
	}

	public boolean isLegalUserEventName(String string) {
		// No event name is legal for a multi-group, whatever string is passed.
		return false;
	}

}
