/*
 * Stand-in for the ERP server's business-object runtime: the base of the generated business-object
 * classes. An object is a table of member slots, addressed by index; each slot holds a primal value
 * (PrimalVal) or a nested business object, and is known by its XML tag. The classes register their
 * names (tag, short name, class name) and element classes with putBusinessObjectInfo.
 */
package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.metadata.IMemberAccessor;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodAdapter;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;
import com.garrarix.b3.boi1.metadata.MetadataFactory;

import java.util.Dictionary;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BusinessObject
{
    /** Class to {tag, short name, class name}. */
    private static final Hashtable s_info = new Hashtable();

    private String m_tagName;
    private Object[] m_members;
    private String[] m_memberTags;
    private Class[] m_classElements;
    private Dictionary m_elementsByTagName;

    protected BusinessObject(String tagName, int memberCount, int vectorCount, Class[] classElements,
                             Dictionary elementsByTagName, boolean unused)
    {
        m_tagName = tagName;
        m_members = new Object[memberCount + vectorCount];
        m_memberTags = new String[memberCount + vectorCount];
        m_classElements = classElements;
        m_elementsByTagName = elementsByTagName;
    }

    public static void putBusinessObjectInfo(Class objectClass, String[] names, Class[] elementClasses)
    {
        s_info.put(objectClass, names);
    }

    /** The XML tag a business-object class registered (e.g. its table name), or null. */
    static String getTagName(Class objectClass)
    {
        String[] names = (String[]) s_info.get(objectClass);
        return names == null ? null : names[0];
    }

    public static IMetadataFactory getMetadataFactory()
    {
        return MetadataFactory.INSTANCE;
    }

    public static IMethodAdapter createBoMethodAdapter(Class objectClass, int operation, int[] indexes,
                                                       String[] tags, Class targetClass)
    {
        return new MetadataFactory.Part("boMethodAdapter", new Object[]{objectClass, new Integer(operation),
                                                                        indexes, tags, targetClass});
    }

    public static IMemberAccessor createPrimalMemberAccessor(Class objectClass, IPrimalObjectMetadata type,
                                                             int typeCode, int minOccurs, int maxOccurs,
                                                             int index, int elementIndex, String tag)
    {
        return new MetadataFactory.Part("primalMemberAccessor", new Object[]{objectClass, type,
                new Integer(typeCode), new Integer(index), tag});
    }

    public static IMemberAccessor createBoMemberAccessor(Class objectClass, String memberType, int minOccurs,
                                                         int maxOccurs, int index, int elementIndex,
                                                         boolean isVector)
    {
        return new MetadataFactory.Part("boMemberAccessor", new Object[]{objectClass, memberType,
                new Integer(index), Boolean.valueOf(isVector)});
    }

    /** True when the member slot holds a value. */
    protected boolean hasMethod(int index)
    {
        return m_members[index] != null;
    }

    protected PrimalVal getMemberElementPrimal(int index, int typeCode)
    {
        PrimalVal value = (PrimalVal) m_members[index];
        return value != null ? value : new PrimalVal(null);
    }

    protected BusinessObject getMemberElement(int index)
    {
        return (BusinessObject) m_members[index];
    }

    protected void setMemberBusinessElementPrimal(int index, PrimalVal value, String tag)
    {
        m_members[index] = value;
        m_memberTags[index] = tag;
    }

    protected void setMemberBusinessElement(int index, BusinessObject value)
    {
        m_members[index] = value;
        m_memberTags[index] = value == null ? null : value.m_tagName;
    }

    /**
     * Fills the member slots from the children of an XML element, each child by its tag; a
     * child of a member that is a business object fills a new object of its element class.
     */
    void fill(Element element) throws BoiException
    {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            int[] slot = (int[]) m_elementsByTagName.get(child.getNodeName());
            if (slot == null) {
                continue;
            }
            if (slot[2] >= 0) {
                BusinessObject member;
                try {
                    member = (BusinessObject) m_classElements[slot[2]].newInstance();
                } catch (Exception e) {
                    throw new BoiException("Cannot create " + m_classElements[slot[2]] + ": " + e);
                }
                member.fill((Element) child);
                setMemberBusinessElement(slot[0], member);
            } else {
                setMemberBusinessElementPrimal(slot[0], new PrimalVal(child.getTextContent()), child.getNodeName());
            }
        }
    }

    /**
     * A primal member value (string, short, int).
     */
    public static class PrimalVal
    {
        private Object m_value;

        PrimalVal(Object value)
        {
            m_value = value;
        }

        public static PrimalVal getInstance(String value)
        {
            return new PrimalVal(value);
        }

        public static PrimalVal getInstance(short value)
        {
            return new PrimalVal(new Short(value));
        }

        public static PrimalVal getInstance(int value)
        {
            return new PrimalVal(new Integer(value));
        }

        public String getString()
        {
            return m_value == null ? null : m_value.toString();
        }

        public short getShort()
        {
            return (short) getInt();
        }

        public int getInt()
        {
            if (m_value instanceof Number) {
                return ((Number) m_value).intValue();
            }
            return m_value == null ? 0 : Integer.parseInt(m_value.toString().trim());
        }
    }
}
