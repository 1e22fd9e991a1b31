/*
 * Collects sort orders in insertion order and serialises them as one SortOrders element whose
 * children are the elements each SortOrder writes.
 */
package com.garrarix.bfe.webtop.server.fom;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class SortOrders {

    private final Vector m_sortOrders;

    public void add(final SortOrder order) {
        m_sortOrders.addElement(order);
    }

    public Enumeration getSortOrders() {
        return m_sortOrders.elements();
    }

    public SortOrders() {
        m_sortOrders = new Vector();
    }

    /**
     * An empty collection still yields an empty SortOrders element.
     */
    Element toXML(final Element parent) {
        final Element e = Util.appendElementTo(parent, Util.getShortClassname(getClass()));
        final Enumeration all = getSortOrders();
        while (all.hasMoreElements()) {
            ((SortOrder) all.nextElement()).toXML(e);
        }

        return e;
    }
}
