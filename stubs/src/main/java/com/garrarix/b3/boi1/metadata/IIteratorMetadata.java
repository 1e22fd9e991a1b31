/*
 * Stand-in for the ERP server's business-object runtime: the metadata of an iterator over business objects.
 */
package com.garrarix.b3.boi1.metadata;

public interface IIteratorMetadata
{
}
