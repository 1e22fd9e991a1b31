/*
 * Stand-in for the ERP server's business-object runtime: builds the metadata of the generated
 * business-object classes.
 */
package com.garrarix.b3.boi1.metadata;

public interface IMetadataFactory
{
    IPrimalObjectMetadata createPrimalObjectMetadata(String javaType, String xmlType, Object attributes);

    IParameterMetadata createParameterMetadata(int scope, String name, IPrimalObjectMetadata type, Object attributes);

    IParameterMetadata createParameterMetadata(int scope, String name, String businessObjectClass, Object attributes);

    IParameterMetadata createParameterMetadata(int scope, String name, IIteratorMetadata type, Object attributes);

    IMethodMetadata createMethodMetadata(String name, IParameterMetadata[] parameters, IParameterMetadata result,
                                         IMethodAdapter adapter, Object attributes);

    IMemberMetadata createPrimalMemberMetadata(String name, IPrimalObjectMetadata type, int minOccurs, int maxOccurs,
                                               IMemberAccessor accessor, Object attributes);

    IMemberMetadata createMemberMetadata(String name, String businessObjectClass, int minOccurs, int maxOccurs,
                                         IMemberAccessor accessor, Object attributes);

    IBusinessObjectMetadata createBusinessObjectMetadata(String className, String name, IMethodMetadata[] methods,
                                                         IMemberMetadata[] members, Object attributes);

    IIteratorMetadata createIteratorMetadata(String businessObjectClass, Object attributes);

    IManagerMetadata createManagerMetadata(String className, IMethodMetadata[] methods, String[] businessObjectClasses,
                                           Object attributes);
}
