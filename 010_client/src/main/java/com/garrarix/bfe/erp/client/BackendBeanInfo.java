/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.garrarix.bfe.erp.client;

class BackendBeanInfo
{
}
