/*
 * Keeps an ordered list of DataSource objects for the DATASOURCES element. add appends without
 * checking for duplicates or null. toXML writes one child element and then asks each source, in
 * insertion order, to append itself under it.
 */
package com.garrarix.bfe.webtop.server.fom;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * <p>Title: DataSources</p>
 * <p>Description: Domain object representing the DATASOURCES xml element.</p>
 *
 */
public class DataSources {

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC

    ////////////////////////////////////////////////////////////////////////////////
    // get/set
    public Enumeration getDataSources()
    {
        // The Enumeration is backed by the list itself, not by a snapshot.
        return m_dataSources.elements();
    }


    ////////////////////////////////////////////////////////////////////////////////
    // iteration
    public void add(DataSource dataSource_)
    {
        m_dataSources.addElement(dataSource_);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // XML

    Element toXML(Element element_)
    {
        Element child = Util.appendElementTo(element_, Util.getShortClassname(this.getClass()));

        // DataSources
        for (int idx = 0; idx < m_dataSources.size(); idx++) {
            DataSource ds = (DataSource) m_dataSources.elementAt(idx);
            // DataSource.toXML appends nothing and returns null when the source has no ID, so
            // sources without an ID are left out of the output.
            ds.toXML(child);
        }

        return child;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE

    // Members
    private     Vector            m_dataSources = new Vector();
}
