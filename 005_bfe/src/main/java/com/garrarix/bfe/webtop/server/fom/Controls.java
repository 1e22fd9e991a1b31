/*
 * Represents a CONTROLS element: it holds a fixed type and title and hands every containment and
 * orientation call to a ControlOrGroupContainer, which is built with this object as its delegator.
 * Because of that, members added here get this Controls as their container by default, so
 * neighbour lookups in ControlOrGroup read this object's list. isArea always reports false, and
 * toXML writes only the TYPE and TITLE attributes, not the members.
 */
package com.garrarix.bfe.webtop.server.fom;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * <p>Title: Controls</p>
 * <p>Description: Domain object for CONTROLS xml element.</p>
 *
 */
public class Controls implements IControlOrGroupContainer {

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC

    // constructor

    public Controls(String type_, String title_)
    {
        // TODO change to explicit initialization of m_controlOrGroupContainer
        m_type = type_;
        m_title = title_;
    }

    // accessors

    public ControlOrGroupContainer.Orientation getOrientation()
    {
        // This is SINGLE_COLUMN until setOrientation is called.
        return m_controlOrGroupContainer.getOrientation();
    }

    public String getType()
    {
        return m_type;
    }

    public String getTitle()
    {
        return m_title;
    }


    public int getNumberOfControlOrGroups()
    {
        return m_controlOrGroupContainer.getNumberOfControlOrGroups();
    }


    // containment

    public void setOrientation(ControlOrGroupContainer.Orientation orientation_)
    {
        m_controlOrGroupContainer.setOrientation(orientation_);
    }

    public void add(ControlOrGroup controlOrGroup)
    {
        // The container inserts just after its last-used index, and changePositionOfElementAt can
        // move that index, so a new member does not always land at the end.
        m_controlOrGroupContainer.add(controlOrGroup);
    }

    public void remove(ControlOrGroup controlOrGroup)
    {
        // The container lowers its insert index before removing and fails a contract check when
        // the member is absent.
        m_controlOrGroupContainer.remove(controlOrGroup);
    }

    public void replace(ControlOrGroup from_, ControlOrGroup to_)
    {
        m_controlOrGroupContainer.replace(from_, to_);
    }

    /**
     * Returns the members of this container.
     *
     * @return All the members of this container.
     */
    public Vector getControlOrGroups()
    {
        // This is the container's own Vector, not a copy, so changing it changes the membership
        // directly.
        return m_controlOrGroupContainer.getControlOrGroups();
    }

    /**
     *
     * @return An <code>Enumeration</code> of all the areas in this layout dom.
     */
    public Enumeration getAreas()
    {
        return m_controlOrGroupContainer.getAreas();
    }

    //
    // IControlOrGroupContainer interface
    //

    public boolean isArea()
    {
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // XML


    Element toXML(Element element_)
    {
        Element child = Util.appendElementTo(element_,  Util.getShortClassname(this.getClass()));
        child.setAttribute("TYPE",  m_type);
        child.setAttribute("TITLE", m_title);

        return child;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE

    // Members
    private final ControlOrGroupContainer m_controlOrGroupContainer = new ControlOrGroupContainer(this);
    private final String m_type;
    private final String m_title;
}
