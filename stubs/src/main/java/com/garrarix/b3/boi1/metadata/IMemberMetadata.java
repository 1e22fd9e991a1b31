/*
 * Stand-in for the ERP server's business-object runtime: the metadata of a member of a business object.
 */
package com.garrarix.b3.boi1.metadata;

public interface IMemberMetadata
{
}
