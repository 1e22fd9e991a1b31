package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

/**
 * <p>Title: DataSourceView</p>
 * <p>Description: Base class for all vies on a data source. A view differs in that it
 * 		"cannot" contain any sort orders but must have a source on which it is a view.
 * 		This source might a storage or a view on its own.
 *
 */
public abstract class DataSourceView extends DataSource {
    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC

    ////////////////////////////////////////////////////////////////////////////////
    // accessors

    /**
     * Sets the source of this view.
     * @param DataSource_ The source of this view.
     */
    public void setSource(DataSource DataSource_)
    {
        // Set by DataSource.addDependent, and reset to null by removeDependent.
        m_source = DataSource_;
    }

    /**
     * Returns wether or not we have the specified dependent.
     *
     * @param dataSource_ The <code>DataSource</code> which we want to know
     *           if we have as a dependent.
     *
     * @return Whether or not we have the specified dependent.
     */
    public boolean hasDependent(DataSource dataSource_)
    {
        if (dataSource_ != null) {
            Enumeration enumeration = getDependents();
            while (enumeration.hasMoreElements()) {
                // Compares with DataSource.equals, so a dependent with the same ID matches.
                if (((DataSource) enumeration.nextElement()).equals(dataSource_)) {
                    return true;
                }
            }
        }
        return false;
    }

    // DataSource interface

    /**
     * @see com.garrarix.bfe.webtop.server.fom.DataSource#getTopDataSource()
     */
    public DataSourceStorage  getTopDataSource()
    {
        // Walks the source chain up to a storage. Every view on the chain needs a source, and a
        // cycle of views would recurse without end.
        return getSource().getTopDataSource();
    }

    /**
     * Returns the source of this view.
     * @return The source of this view.
     */
    public DataSource getSource()
    {
        // Contract failure when no source is set; with contracts off, null is returned.
        Contract.require(!Contract.isOff() && m_source == null ? "DataSource not set" : null);
        return m_source;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE
    private DataSource m_source;
}
