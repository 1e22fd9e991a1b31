/*
 * Stand-in for the ERP server's message-bus client: a bus component entry of the directory (an ERP
 * server the web front end connects to by its identifier).
 */
package com.valmeren.services.directory;

import java.util.Enumeration;
import java.util.Vector;

public class BusComponent extends DirectoryEntry
{
    String m_ownerID;
    String m_administratorID;
    String m_companyNumber;
    String m_description;
    String m_physicalLocationID;
    Activation m_activation;
    Vector m_connectionPoints = new Vector();
    Vector m_categories;

    public BusComponent(String identifier, String administratorID)
    {
        super(identifier);
        m_administratorID = administratorID;
    }

    private static Object required(Object value, String attribute) throws AttributeNotSpecifiedException
    {
        if (value == null) {
            throw new AttributeNotSpecifiedException(attribute);
        }
        return value;
    }

    public Activation getActivation() throws AttributeNotSpecifiedException
    {
        return (Activation) required(m_activation, "activation");
    }

    public void setActivation(Activation activation)
    {
        m_activation = activation;
    }

    public Enumeration getConnectionPoints()
    {
        return m_connectionPoints.elements();
    }

    public void setConnectionPoints(Vector connectionPoints)
    {
        m_connectionPoints = new Vector(connectionPoints);
    }

    /**
     * The first connection point.
     */
    public ConnectionPoint getPreferredConnection() throws AttributeNotSpecifiedException
    {
        if (m_connectionPoints.isEmpty()) {
            throw new AttributeNotSpecifiedException("connectionPoint");
        }
        return (ConnectionPoint) m_connectionPoints.firstElement();
    }

    public Enumeration getCategories() throws AttributeNotSpecifiedException
    {
        return ((Vector) required(m_categories, "category")).elements();
    }

    public void setCategories(Vector categories)
    {
        m_categories = new Vector(categories);
    }

    public String getOwnerID()
    {
        return m_ownerID;
    }

    public void setOwnerID(String ownerID)
    {
        m_ownerID = ownerID;
    }

    public int getCompanyNumber() throws AttributeNotSpecifiedException
    {
        return Integer.parseInt(((String) required(m_companyNumber, "companyNumber")).trim());
    }

    public void setCompanyNumber(String companyNumber)
    {
        m_companyNumber = companyNumber;
    }

    public String getDescription() throws AttributeNotSpecifiedException
    {
        return (String) required(m_description, "description");
    }

    public void setDescription(String description)
    {
        m_description = description;
    }

    public String getAdministratorID() throws AttributeNotSpecifiedException
    {
        return (String) required(m_administratorID, "administratorID");
    }

    public void setAdministratorID(String administratorID)
    {
        m_administratorID = administratorID;
    }

    public String getPhysicalLocationID() throws AttributeNotSpecifiedException
    {
        return (String) required(m_physicalLocationID, "physicalLocationID");
    }

    public void setPhysicalLocationID(String physicalLocationID)
    {
        m_physicalLocationID = physicalLocationID;
    }
}
