/*
 * Stand-in for the ERP server's business-object runtime: the metadata of a primal type (Java type and XML type).
 */
package com.garrarix.b3.boi1.metadata;

public interface IPrimalObjectMetadata
{
}
