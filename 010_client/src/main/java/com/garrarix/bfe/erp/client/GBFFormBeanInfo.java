/*
 * Declares an empty package-private class with no members of its own.
 */
package com.garrarix.bfe.erp.client;

 class GBFFormBeanInfo
{
}
