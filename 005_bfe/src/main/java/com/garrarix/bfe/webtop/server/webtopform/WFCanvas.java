package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Controls;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <b>Extra abstraction for canvas.
 * 
 * For the moment there is no difference with a group.
 */
public class WFCanvas extends WFBaseGroup implements IWFCanvasOrGroup
{

	private Controls m_controls = null;	
	final Controls getControls()
	{
		Contract.require((!Contract.isOff() && m_controls == null) ? "No Controls object present" : null);
		return m_controls;
	}	

	public boolean isEmpty()
	{
		// A canvas wraps no element; it is empty when its controls hold no children.
		return m_controls.getNumberOfControlOrGroups() == 0;
	}
	
	WFCanvas(IControlOrGroupContainer aContainer, String aTitle, String aType)
	{
		// A canvas wraps no element; its content is kept in the Controls object.
		super(aContainer, null);
		m_controls = new Controls(aType, aTitle);
	}
	
	private WFCommandAreaSet m_wfCommandAreaSet;
	
	/**
	 * Holds the created areas and groups in creation order for XML output.
	 */
	private Vector m_wfBasicStuff = new Vector();

	public WFCommandArea creaddWFCommandArea( WFCommandArea.AreaType aAreaType )
	{
		if (m_wfCommandAreaSet == null)
			m_wfCommandAreaSet = new WFCommandAreaSet(this);
			
		WFCommandArea tWFCommandArea = m_wfCommandAreaSet.getWFCommandArea(aAreaType);
		
		// Repeated requests for the same type return the same area; it is added to the
		// controls and this list only once.
		if (!m_wfBasicStuff.contains(tWFCommandArea))
		{
			m_controls.add(tWFCommandArea.getControlOrGroup());		
			m_wfBasicStuff.addElement(tWFCommandArea);
		}
		return tWFCommandArea;
	}
	
	public WFGroup creaddWFGroup(String aID, String aLabel, WFGroup.Alignment aAlignment, WFGroup.Box aBox)
	{
		WFGroup	tWFGroup = new WFGroupFactory(getContainer()).creaddWFGroup(aID, aLabel, aAlignment, null, aBox);
		m_controls.add(tWFGroup.getControlOrGroup());		
		m_wfBasicStuff.addElement(tWFGroup);
		return tWFGroup;
	}
	
	public final WFGrid creaddWFGrid(String aGridName, String aDisplayedColumns)
	{
		// Like groups, grids are added to the controls and to the output list here.
		WFGrid tWFGrid = new WFGroupFactory(getContainer()).creaddWFGrid(aGridName, aDisplayedColumns);
		m_controls.add(tWFGrid.getControlOrGroup());
		m_wfBasicStuff.addElement(tWFGrid);
		return tWFGrid;
	}		

	/**
	 * Appends a CONTROLS element with the canvas contents to the root
	 * and returns that element.
	 * @param aRoot
	 * @return
	 */
	public final Node toXML(Node aRoot)
	{
		Element aNewElement;
		aNewElement = aRoot.getOwnerDocument().createElement("CONTROLS");
		aRoot.appendChild(aNewElement);
		aNewElement.setAttribute("TITLE", m_controls.getTitle());
		aNewElement.setAttribute("TYPE", m_controls.getType());
		// Children are written in the order they were created.
		for (int i = 0; i < m_wfBasicStuff.size(); i ++)
				((WFBasicFormElement)m_wfBasicStuff.elementAt(i)).toXML(aNewElement);
		return aNewElement;
	}
}
