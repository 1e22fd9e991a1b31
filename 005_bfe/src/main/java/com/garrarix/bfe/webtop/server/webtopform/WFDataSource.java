/*
 * Form data source built on a PropertyView. The constructor stores the data type, sets the ID and
 * copies a non-empty description into the property name. The label accessors and zoom-session
 * settings then read and write the same property view.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.PropertyView;

/**
 * A class for data sources
 */
public class WFDataSource extends WFBaseDataSource
{
	
	final String getId() {
		return getPropertyView().getID();
	}
	
	private WFDataType m_wfDataType;
	final WFDataType getWFDataType() {
		return m_wfDataType;
	}

	/**
	 * Private, so every instance has an id.
	 */
	private WFDataSource() {
	}
	
	public WFDataSource(String anId, WFDataType aWFDataType) {
		this(anId, aWFDataType, null);
	}
	
	public WFDataSource(String anId, WFDataType aWFDataType, String aDescr)
	{
		m_wfDataType = aWFDataType;
		setDataSource(new PropertyView());
		// A null data type leaves the property view's type unset.
		setWFDataType(aWFDataType);
		getDataSource().setID(anId);
		// Both null and "" descriptions leave the property name unchanged.
		if (aDescr != null && !aDescr.equals(""))
			getPropertyView().setPropertyName(aDescr);
	}

	public void setPersistent() {
		getDataSource().setPersistent(true);
	}
	
	public boolean getPersistent() {
		return getDataSource().getPersistent();
	}
	
	final PropertyView getPropertyView()
	{
		return (PropertyView)getDataSource();
	}

	public void setZoomSession(String aZoomSession)
	{
		// Setting a zoom session also marks the property as browsable.
		getPropertyView().setBrowsable(true);
		getPropertyView().setZoomSession(aZoomSession);
	}

	public String getZoomSession()
	{
		return getPropertyView().getZoomSession();
	}

	public void setLabel(String aLabel)
	{
		((PropertyView)getDataSource()).setPropertyName(aLabel);
	}

	public String getLabel()
	{
		return getPropertyView().getPropertyName();
	}
	
	public void setWFDataType(WFDataType aWFDataType) {
		if (aWFDataType != null) {
			getDataSource().setDataType(aWFDataType.getDataType());
		}		
	}
	
}
