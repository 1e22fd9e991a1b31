package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.webtop.server.fom.IDataSourceRef;
import com.garrarix.bfe.webtop.server.fom.PropertyView;
import com.ibm.xml.dom.DocumentImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This classs implements the base class for all formelements.
 * A form element is a part of the forms tree
 * 
 * A formelement has one controlOrGroup as a decendent.
 * 
 * A formelement is a XML generator and will when traversed generate the 
 * corresponding controlsorgroup. 
 * @see com.garrarix.bfe.webtop.server.webtopform
 */
public abstract class WFBasicFormElement extends WFXMLGenerator implements IControlOrGroupVisitor
{
	private Node m_newElement;
	private Node m_targetElement;
	private ControlOrGroup m_controlOrGroup;
	private ControlOrGroup m_parentControlOrGroup;
	private PropertyView m_propertyView;
	/**
	 * Passed on as -1 where a count, column or sequence number is expected.
	 */
	static final int ALL = -1;

	abstract IControlOrGroupContainer getContainer();

	public void setWFDataSource(WFDataSource wFDataSource)
	{
		ControlOrGroup tControlOrGroup = getControlOrGroup();
		// The data source is registered on the form only when the element can reference one.
		// Otherwise the call does nothing.
		if (tControlOrGroup instanceof IDataSourceRef) {
			WFForm.getInstance().addWFDataSource(wFDataSource);
			((IDataSourceRef)tControlOrGroup).setDataSource(wFDataSource.getPropertyView());
		}
	}
	
	final void setDataSource(String aID)
	{
		// A new property view is made on each call, so earlier references are not updated.
		m_propertyView = new PropertyView();
		m_propertyView.setID(aID);
		
		ControlOrGroup tControlOrGroup = getControlOrGroup();
		if (tControlOrGroup instanceof IDataSourceRef) {
			((IDataSourceRef)tControlOrGroup).setDataSource(m_propertyView);
		}
	}
	
	abstract boolean isWFBaseGroup();
	
	WFBasicFormElement(IControlOrGroupContainer aContainer, ControlOrGroup aControlOrGroup)
	{
		// The element is stored before it is added. A null container leaves it unattached.
		setControlOrGroup(aControlOrGroup);
		if (aContainer != null)
			aContainer.add(aControlOrGroup);
	}

	private void setControlOrGroup(ControlOrGroup aControlOrGroup)
	{
		m_controlOrGroup = aControlOrGroup;
	}

	final ControlOrGroup getControlOrGroup()
	{
		return m_controlOrGroup;
	}
	/**
	 * Sets the Data Model Source for this formelement.
	 * @param aDataSourceID
	 */
	public final void setDataSourceID(String aDataSourceID)
	{
		// Ignored for elements that cannot reference a data source.
		if (getControlOrGroup() instanceof IDataSourceRef)
			setDataSource( aDataSourceID );
	}
	
	public final String getDataSourceID()
	{
		// Null for elements without a data source reference.
		String tDataSourceID = null;
		ControlOrGroup tControlOrGroup = getControlOrGroup();
		if (tControlOrGroup instanceof IDataSourceRef) {
			IDataSourceRef tDataSourceRef = (IDataSourceRef)tControlOrGroup;
			tDataSourceID = tDataSourceRef.getDataSource().getID();
		}
		return tDataSourceID;
	}

	/**
	 * Sets the label for this formelement.
	 * @param aLabel
	 */
	public void setLabel(String aLabel)
	{
		getControlOrGroup().setLabel(aLabel);
	}

	/**
	 * Returns the value of the label for this formelement
	 */
	public String getLabel()
	{
		String tLabel = null;
		// A missing element gives a null label.
		if (getControlOrGroup() != null)
			tLabel = getControlOrGroup().getLabel();
		return tLabel;
	}

	public Node toXML(Node aRoot)
	{
		return super.toXML(aRoot, getControlOrGroup());
	}
	
	/**
	 * Returns this formelement and all its subordinates as an element.
	 * This creates always a new hierarchy and references no original
	 * 
	 * @return Element 
	 */
	public Node toXML()
	{
		// The hierarchy is built under a temporary "dummy" parent and then detached, so the result
		// has no parent.
		Document tDocument = new DocumentImpl();
		Node dummy = tDocument.createElement("dummy");
		
		return ((Element)dummy.removeChild( this.toXML(dummy) ));
	}

}
