package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

/**
 * <p>Title: DataSourceStorage</p>
 * <p>Description: Base class for data source "storages". A storage differs from
 * 	    a "view" in that it "supports" sort orders and maintains on its own
 * 		top data storage. </p>
 *
 */
public abstract class DataSourceStorage extends DataSource {

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC


    ////////////////////////////////////////////////////////////////////////////////
    // SORT ORDERS

    public boolean hasSortOrders()
    {
        // A null value means no sort orders, so setSortOrders(null) clears them.
        return (m_sortOrders == null) ? false : true;
    }
    /**
     * Get the SortOrders.
     * @return This DataStorages SortOrders.
     */
    public SortOrders getSortOrders()
    {
        return m_sortOrders;
    }

    /**
     * Set the SortOrders for this DataStorage.
     * @param sortOrders_ The SortOrders to register for this DataSource.
     */
    public void setSortOrders(SortOrders sortOrders_)
    {
        m_sortOrders = sortOrders_;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // DataSource interface

    /**
     * @see com.garrarix.bfe.webtop.server.fom.DataSource#getTopDataSource()
     */
    public DataSourceStorage  getTopDataSource()
    {
        // A storage is its own top, which ends the recursion in DataSourceView.getTopDataSource.
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // XML

    Element toXML(Element element_)
    {
        // super.toXML returns null when the ID is null.
        Element child = super.toXML(element_);

        if (hasSortOrders()) {
            m_sortOrders.toXML(child);
        }

        return child;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE


    // Members
    private SortOrders m_sortOrders;  // The requested sort orders for this data source.
}
