/*
 * Stand-in for the ERP server's business-object runtime: the metadata of a business-object class.
 */
package com.garrarix.b3.boi1.metadata;

public interface IBusinessObjectMetadata
{
}
