/*
 * Stand-in for the ERP server's business-object runtime: runs a method of a business object or manager.
 */
package com.garrarix.b3.boi1.metadata;

public interface IMethodAdapter
{
}
