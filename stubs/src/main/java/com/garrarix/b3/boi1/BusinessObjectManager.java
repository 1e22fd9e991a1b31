/*
 * Stand-in for the ERP server's business-object runtime: a manager of business objects, joined to a
 * user session and connected to a bus component (checked as in BusinessDocumentManager). Its SQL
 * queries are answered from the data folder: tables/<table>.xml holds the rows of a table as
 * elements named after the table, each with one child per column; the table is the tag of the
 * query's business-object class, and each query parameter selects the rows whose column (named by
 * the parameter spec, "table.column") has the given value.
 */
package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodAdapter;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.MetadataFactory;
import com.garrarix.b3impl.boi1.UserSession;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.exception.BusException;
import com.valmeren.services.runtime.DataFolder;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BusinessObjectManager
{
    private UserSession m_userSession;
    private String m_userName;
    private String m_password;
    private String m_backend;

    public BusinessObjectManager() throws BoiException
    {
    }

    public BusinessObjectManager(String userName, String password) throws BoiException
    {
        m_userName = userName;
        m_password = password;
    }

    public void setUserSession(UserSession userSession)
    {
        m_userSession = userSession;
        m_userName = userSession.getUserName();
        m_password = userSession.getPassword();
    }

    public void initialize(String busComponent) throws BoiException
    {
        try {
            BusinessDocumentManager.connect(busComponent, m_userName, m_password);
        } catch (BusException e) {
            throw new BoiException(e.getMessage());
        }
        m_backend = busComponent;
    }

    /**
     * The bus component connected to, or null.
     */
    public Object getCurrentBackend()
    {
        return m_backend;
    }

    public void close()
    {
        m_backend = null;
    }

    public static IMetadataFactory getMetadataFactory()
    {
        return MetadataFactory.INSTANCE;
    }

    public static IMethodAdapter createBsqMethodAdapter(int kind, BaanSqlQuerySpec query, Class managerClass,
                                                        IParameterMetadata[] parameters, IParameterMetadata result,
                                                        int version)
    {
        return new MetadataFactory.Part("bsqMethodAdapter", new Object[]{new Integer(kind), query.m_name,
                managerClass, parameters, result});
    }

    protected BusinessObject baanSqlQueryBusinessObject(BaanSqlQuerySpec query, String[] arguments)
            throws BoiException, BoiApplicationException
    {
        Vector found = select(query, arguments);
        if (found.isEmpty()) {
            throw new BoiApplicationException(query.m_name + ": no row found");
        }
        return (BusinessObject) found.firstElement();
    }

    protected Iterator baanSqlQueryIterator(BaanSqlQuerySpec query, String[] arguments) throws BoiException
    {
        return new Iterator(select(query, arguments));
    }

    /**
     * Queues a query for a later batch run. Nothing here runs such a batch, so the query is not
     * kept; a manager not yet initialized refuses it.
     */
    protected void addBaanSqlQuery(BaanSqlQuerySpec query, String[] arguments) throws IllegalStateException
    {
        if (m_backend == null) {
            throw new IllegalStateException("manager not initialized");
        }
    }

    private Vector select(BaanSqlQuerySpec query, String[] arguments) throws BoiException
    {
        if (m_backend == null) {
            throw new BoiException("manager not initialized");
        }
        Vector result = new Vector();
        String table = tagOf(query.m_returnType.m_class);
        NodeList list;
        try {
            list = DataFolder.getRows(table);
        } catch (java.io.IOException e) {
            throw new BoiException(e.getMessage());
        }
        for (int i = 0; i < list.getLength(); i++) {
            Element row = (Element) list.item(i);
            if (matches(row, query.m_parameters, arguments)) {
                BusinessObject object = newObject(query.m_returnType.m_class);
                object.fill(row);
                result.addElement(object);
            }
        }
        return result;
    }

    private static boolean matches(Element row, BaanSqlQueryParameterSpec[] parameters, String[] arguments)
    {
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            String column = parameters[i].m_column.substring(parameters[i].m_column.lastIndexOf('.') + 1);
            NodeList cells = row.getElementsByTagName(column);
            String value = cells.getLength() == 0 ? null : cells.item(0).getTextContent().trim();
            if (value == null || !sameValue(value, arguments[i].trim())) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(String a, String b)
    {
        try {
            return Long.parseLong(a) == Long.parseLong(b);
        } catch (NumberFormatException e) {
            return a.equals(b);
        }
    }

    private static BusinessObject newObject(Class objectClass) throws BoiException
    {
        try {
            return (BusinessObject) objectClass.newInstance();
        } catch (Exception e) {
            throw new BoiException("Cannot create " + objectClass.getName() + ": " + e);
        }
    }

    private static String tagOf(Class objectClass) throws BoiException
    {
        newObject(objectClass);
        return BusinessObject.getTagName(objectClass);
    }

    public static class BaanSqlQuerySpec
    {
        String m_name;
        BaanSqlQueryReturnTypeSpec m_returnType;
        BaanSqlQueryParameterSpec[] m_parameters;

        public BaanSqlQuerySpec(String sql, String name, Object options, BaanSqlQueryReturnTypeSpec returnType)
        {
            m_name = name;
            m_returnType = returnType;
        }

        public void setParameters(BaanSqlQueryParameterSpec[] parameters)
        {
            m_parameters = parameters;
        }
    }

    public static class BaanSqlQueryParameterSpec
    {
        String m_column;

        public BaanSqlQueryParameterSpec(String name, String type, String column)
        {
            m_column = column;
        }
    }

    public static class BaanSqlQueryReturnTypeSpec
    {
        Class m_class;

        public BaanSqlQueryReturnTypeSpec(Class objectClass)
        {
            m_class = objectClass;
        }
    }
}
