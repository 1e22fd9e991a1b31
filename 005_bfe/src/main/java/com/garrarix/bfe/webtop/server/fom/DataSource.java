package com.garrarix.bfe.webtop.server.fom;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * <p>Title: DataSource</p>
 * <p>Description: Base class for all sources of data (ITypable). Can either be
 * 	  of a "storage" or a "view" nature.</p>
 */
public abstract class DataSource  implements ITypable, IDataSourceAcceptor {


    public abstract void accept(IDataSourceVisitor dataSourceVisitor_);

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC


    ////////////////////////////////////////////////////////////////////////////////
    // INQUIRIES


    final boolean hasLocation()
    {
        return (getLocation() == null) ? false : true;
    }

    public String getZoomSession()
    {
        return m_zoomSessionCode;
    }

    // accessors
    public final Location getLocation()
    {
        return m_location;
    }

    public String getID()
    {
        return m_ID;
    }


    public boolean getReadOnly()
    {
        return m_readOnly;
    }
    /*
     * @Overrides: {@link Object#hashCode() Object.hashCode()} in class
     *      {@link Object Object}.
     */
    public int hashCode()
    {
        // without an ID fall back to the identity hash
        String id = getID();
        // The hash follows the ID, and setID can change it. Change the ID only while the object is
        // not in a hashed collection.
        return (id != null) ? id.hashCode() : super.hashCode();
    }

    /**
     * Returns wether or not our identifier is also another identifier or not.
     *
     * @param other_ The <code>Object</code> on which we test if they are equal or not.
     * @return Whether or not this is the same identifier as <code>other</code>.
     */
    public boolean equals(Object other_)
    {
        boolean equals = false;
        if (other_ instanceof DataSource) {
            DataSource other = (DataSource) other_;
            String id = getID();
            String otherID = other.getID();
            // With both IDs null, the identity hash fallback makes distinct objects unequal,
            // barring a hash collision. With only one ID null, the result is false.
            if (id == null  &&  otherID == null) {
                equals = (hashCode() == other_.hashCode());
            } else if (id != null  &&  otherID != null) {
                equals = id.equals(otherID);
            }
        }
        return equals;
    }

    /**
     * Returns wether or not we've been browsable.
     *
     * @return Wether or not we've been browsable.
     */
    public boolean isBrowsable()
    {
        return m_browsable;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // iterators


    public Enumeration getDependents()
    {
        return m_dependents.elements();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // MUTATORS


    public void setZoomSession(String zoomSession)
    {
        m_zoomSessionCode = zoomSession;
    }

    public void setReadOnly(boolean readOnly_)
    {
        m_readOnly = readOnly_;
    }

    // location

    public final void setLocation(Location location_)
    {
        m_location = location_;
    }

    // ID

    public void setID(String ID_)
    {
        m_ID = ID_;
    }

    // dependent

    /**
     * Add a dependent to this source.
     *
     * @param dataSource_ The source to add as a dependent.
     */
    public void addDependent(DataSourceView dataSource_)
    {
        // contains compares IDs through equals. An equal view replaces the stored one in place,
        // and setSource is called only for a newly added entry.
        if (!m_dependents.contains(dataSource_)) {
            m_dependents.addElement(dataSource_);
            dataSource_.setSource(this);
        } else {
            m_dependents.setElementAt(dataSource_, m_dependents.indexOf(dataSource_));
        }
    }

    /**
     * Remove a dependent from this source.
     *
     * @param dataSourceView_ The view to remove as a dependent.
     *
     * @return The view removed as dependent or null if this view
     * 		   wasn't registered to be a dependent.
     */
    public DataSourceView removeDependent(DataSourceView dataSourceView_)
    {
        DataSourceView retview = null;
        // Removal is by equals, so an equal view registered earlier is removed. The argument
        // itself gets a null source and is returned.
        if (m_dependents.contains(dataSourceView_)) {
            m_dependents.removeElement(dataSourceView_);
            dataSourceView_.setSource(null);
            retview = dataSourceView_;
        }
        return retview;
    }

    /**
     * Sets whether or not we are persistent.
     *
     * @param persistent_
     */
    public void setPersistent(boolean persistent_)
    {
        m_persistent = persistent_;
    }

    /**
     * Returns the top data source for this data source.
     *
     * @return The top data source for this data source.
     */
    public abstract DataSourceStorage getTopDataSource();

    /**
     * Returns wether or not we are persistent.
     *
     * @return Wether or not we are persistent.
     */
    public boolean getPersistent()
    {
        return m_persistent;
    }

    /**
     * Registers this data source as browsable/not browsable.
     *
     * @param browsable_ The browsable mode of the DataSourceInformation
     * 		   object. True for browsable false for non browsable.
     */
    public void setBrowsable(boolean browsable_)
    {
        m_browsable = browsable_;
    }

    //
    // ITypable forwarding
    //

    public DataType getDataType()
    {
        return m_typable.getDataType();
    }

    public void setDataType(DataType dataType_)
    {
        m_typable.setDataType(dataType_);
    }

    // XML

    Element toXML(Element element_)
    {
        Element child = null;
        // A source without an ID writes nothing and returns null.
        if (getID() != null) {
            child = Util.appendElementTo(element_,  Util.getShortClassname(this.getClass()));

            // ID
            Util.appendElementWithTextTo(child, "ID", getID());

            // persistent
            Util.appendElementWithTextTo(child, "PERSISTENT", new Boolean(getPersistent()).toString());

            // browse
            Util.appendElementWithTextTo(child, "BROWSE", new Boolean(isBrowsable()).toString());
            // ZOOMTO is written only for browsable sources.
            if (isBrowsable()) {
                // browse target
                Util.appendElementWithTextTo(child, "ZOOMTO", getZoomSession());
            }

            // type
            DataType dataType = getDataType();
            if (dataType != null) {
                dataType.toXML(child);
            }

            // Location
            if (hasLocation()) {
                getLocation().toXML(child);
            }

            // Dependents
            for (int idx = 0; idx < m_dependents.size(); idx++) {
                DataSourceView dsi = (DataSourceView) m_dependents.elementAt(idx);
                dsi.toXML(child);
            }
        }

        return child;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE

    // Members
    private final Vector m_dependents = new Vector();
    /**
     * Data type access is forwarded to this Typable, which is created with this source.
     */
    private Typable m_typable = new Typable(this);

    private Location m_location;
    private String m_ID;

    private boolean m_persistent = false;
    private boolean m_readOnly = false;
    private boolean m_browsable = false;                      // browsable
    private String m_zoomSessionCode;
}
