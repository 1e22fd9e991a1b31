/*
 * Stand-in for the ERP server's business-object runtime: the metadata factory. Each metadata object
 * keeps its kind and the parts it was built from.
 */
package com.garrarix.b3.boi1.metadata;

public class MetadataFactory implements IMetadataFactory
{
    public static final MetadataFactory INSTANCE = new MetadataFactory();

    public static class Part implements IBusinessObjectMetadata, IMemberMetadata, IMethodMetadata,
            IParameterMetadata, IPrimalObjectMetadata, IIteratorMetadata, IManagerMetadata, IMemberAccessor,
            IMethodAdapter
    {
        private String m_kind;
        private Object[] m_parts;

        public Part(String kind, Object[] parts)
        {
            m_kind = kind;
            m_parts = parts;
        }

        public String toString()
        {
            return m_kind + java.util.Arrays.deepToString(m_parts);
        }
    }

    public IPrimalObjectMetadata createPrimalObjectMetadata(String javaType, String xmlType, Object attributes)
    {
        return new Part("primalObject", new Object[]{javaType, xmlType});
    }

    public IParameterMetadata createParameterMetadata(int scope, String name, IPrimalObjectMetadata type,
                                                      Object attributes)
    {
        return new Part("parameter", new Object[]{new Integer(scope), name, type});
    }

    public IParameterMetadata createParameterMetadata(int scope, String name, String businessObjectClass,
                                                      Object attributes)
    {
        return new Part("parameter", new Object[]{new Integer(scope), name, businessObjectClass});
    }

    public IParameterMetadata createParameterMetadata(int scope, String name, IIteratorMetadata type,
                                                      Object attributes)
    {
        return new Part("parameter", new Object[]{new Integer(scope), name, type});
    }

    public IMethodMetadata createMethodMetadata(String name, IParameterMetadata[] parameters,
                                                IParameterMetadata result, IMethodAdapter adapter, Object attributes)
    {
        return new Part("method", new Object[]{name, parameters, result, adapter});
    }

    public IMemberMetadata createPrimalMemberMetadata(String name, IPrimalObjectMetadata type, int minOccurs,
                                                      int maxOccurs, IMemberAccessor accessor, Object attributes)
    {
        return new Part("primalMember", new Object[]{name, type, accessor});
    }

    public IMemberMetadata createMemberMetadata(String name, String businessObjectClass, int minOccurs,
                                                int maxOccurs, IMemberAccessor accessor, Object attributes)
    {
        return new Part("member", new Object[]{name, businessObjectClass, accessor});
    }

    public IBusinessObjectMetadata createBusinessObjectMetadata(String className, String name,
                                                                IMethodMetadata[] methods, IMemberMetadata[] members,
                                                                Object attributes)
    {
        return new Part("businessObject", new Object[]{className, name, methods, members});
    }

    public IIteratorMetadata createIteratorMetadata(String businessObjectClass, Object attributes)
    {
        return new Part("iterator", new Object[]{businessObjectClass});
    }

    public IManagerMetadata createManagerMetadata(String className, IMethodMetadata[] methods,
                                                  String[] businessObjectClasses, Object attributes)
    {
        return new Part("manager", new Object[]{className, methods, businessObjectClasses});
    }
}
