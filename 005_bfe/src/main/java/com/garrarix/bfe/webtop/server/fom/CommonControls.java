package com.garrarix.bfe.webtop.server.fom;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Container of common controls and groups.
 */
public class CommonControls implements IControlOrGroupContainer {

    /**
     * The container is created with this object as its owner.
     */
    private final ControlOrGroupContainer m_controlOrGroupContainer = new ControlOrGroupContainer(this);

    /*
     * @see com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer#getOrientation()
     */
    public ControlOrGroupContainer.Orientation getOrientation() {
	return m_controlOrGroupContainer.getOrientation();
    }

    /**
     * CommonControls are never an area.
     * 
     * @see com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer#isArea()
     */
    public boolean isArea() {
	return false;
    }

    /**
     * Adds the new Group or Control to the list of controls and groups
     * 
     * @param newControlOrGroup
     *            to add
     */
    public void add(ControlOrGroup newControlOrGroup) {
        // Unlike BaseGroup.add, there is no position check; any control or group is accepted.
        m_controlOrGroupContainer.add(newControlOrGroup);
    }

    /**
     * @return the number of sub groups or controls in this group
     */
    public int getNumberOfControlOrGroups() {
        return m_controlOrGroupContainer.getNumberOfControlOrGroups();
    }

    /**
     * removes the Group or Control and adds the newGroupOrControl to the list of controls
     * 
     * @param oldGroupOrControl
     *            to remove
     * @param newGroupOrControl
     *            to add
     */
    public void replace(ControlOrGroup oldGroupOrControl, ControlOrGroup newGroupOrControl) {
        m_controlOrGroupContainer.replace(oldGroupOrControl, newGroupOrControl);
    }

    /*
     * @see com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer#getControlOrGroups()
     */
    public Vector getControlOrGroups() {
        return m_controlOrGroupContainer.getControlOrGroups();
    }

    /*
     * @see com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer#getAreas()
     */
    public Enumeration getAreas() {
        return m_controlOrGroupContainer.getAreas();
    }

    /**
     * 
     * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#toXML(Element)
     */
    Element toXML(Element parentElement) {
        // The element name comes from the runtime class, so a subclass is serialized under its own
        // short name.
        String shortname = Util.getShortClassname(this.getClass());
        Element self = Util.appendElementTo(parentElement, shortname);
        // SIZE is the number of direct children at serialization time. The children themselves are
        // not appended here.
        self.setAttribute("SIZE", new Integer(getNumberOfControlOrGroups()).toString());
        return (self);
    }

    /**
     * removes the Group or Control from the list
     * 
     * @param groupOrControl
     *            to remove
     */
    public void remove(ControlOrGroup groupOrControl) {
    	m_controlOrGroupContainer.remove(groupOrControl);
    }

	/*
	 * @see com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer#setOrientation(com.garrarix.bfe.webtop.server.fom.ControlOrGroupContainer.Orientation)
	 */
	public void setOrientation(ControlOrGroupContainer.Orientation orientation) {
		//the orientation of common controls is not changed
	}
}
