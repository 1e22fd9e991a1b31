/*
 * Stand-in for the ERP server's business-object runtime: the metadata of a business-object manager.
 */
package com.garrarix.b3.boi1.metadata;

public interface IManagerMetadata
{
}
