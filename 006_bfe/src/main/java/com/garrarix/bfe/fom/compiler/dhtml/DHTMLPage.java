package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>DHTMLPage</code> is the base class for pages for DHTML form
 * generation.
 * 
 */
public abstract class DHTMLPage {

    /**
     * Returns the {@link DHTMLGroup} of this <code>DHTMLPage</code>.
     */
    public abstract DHTMLGroup getRootGroup();

    /**
     * Sets the {@link DHTMLGroup} of this <code>DHTMLPage</code>.
     */
    public abstract void setRootGroup(DHTMLGroup group);

    /**
     * Adds a {@link DHTMLCommandGroup} to this <code>DHTMLPage</code>.
     */
    public void addArea(DHTMLCommandGroup area) {

        // Area labels must be unique within a page. getArea() and containsArea() match on the
        // label.
        Contract.require(!Contract.isOff() && containsArea(area.getLabel())
                ? "an area called " + area.getLabel() + " should not be present" : null);

        m_areas.addElement(area);
    }

    /**
     * Checks if this <code>DHTMLPage</code> contains an area with the given
     * <code>areaLabel</code>.
     */
    public boolean containsArea(String areaLabel) {

        for (int i = 0; i < m_areas.size(); i++) {

            // A null areaLabel throws NullPointerException here. An area with a null label never
            // matches.
            if (areaLabel.equals(((DHTMLCommandGroup) m_areas.elementAt(i)).getLabel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the area with the given <code>areaLabel</code>.
     */
    public DHTMLCommandGroup getArea(String areaLabel) {

        // The area must exist. The null return below happens only when contracts are off and no
        // area matches.
        Contract.require(!Contract.isOff() && !containsArea(areaLabel)
                ? "an area called " + areaLabel + " should be present" : null);

        for (int i = 0; i < m_areas.size(); i++) {

            DHTMLCommandGroup area = ((DHTMLCommandGroup) m_areas.elementAt(i));
            if (areaLabel.equals(area.getLabel())) {

                return area;
            }
        }

        return null;
    }

    /**
     * Returns an <code>Enumeration</code> over the areas, in the order they were added.
     */
    public Enumeration getAreas() {

        return m_areas.elements();
    }

    /**
     * Adds a nested DHTMLPage.
     */
    public void addNestedPage(DHTMLPage page) {

        // Nested pages keep the order they were added in. The same page can be added more than
        // once.
        m_nestedPages.addElement(page);
    }

    /**
     * Returns an <code>Enumeration</code> over the nested
     * <code>DHTMLPage</code>s.
     */
    public Enumeration getNestedPages() {

        return m_nestedPages.elements();
    }

    // ------------------------------------------------------------------------
    // Private.

    private final Vector m_areas = new Vector();
    private final Vector m_nestedPages = new Vector();
}
