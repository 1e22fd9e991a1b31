/*
 * Stand-in for the ERP server's business-object runtime: reaches a member slot of a business object.
 */
package com.garrarix.b3.boi1.metadata;

public interface IMemberAccessor
{
}
