/*
 * Stand-in for the ERP server's business-object runtime: the metadata of a parameter or result.
 */
package com.garrarix.b3.boi1.metadata;

public interface IParameterMetadata
{
    int SCOPE_IN = 1;
    int SCOPE_OUT = 2;
}
