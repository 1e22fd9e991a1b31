package com.garrarix.bfe.erp.client;

/**
 * Package-private and empty; it declares no fields or methods.
 */
class GBFApplicationBeanInfo
{
} // class GBFApplicationBeanInfo
