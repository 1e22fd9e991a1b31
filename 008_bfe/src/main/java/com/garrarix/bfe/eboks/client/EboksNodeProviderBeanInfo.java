/*
 * Empty bean-information class for EboksNodeProvider, declaring no members.
 */
package com.garrarix.bfe.eboks.client;

class EboksNodeProviderBeanInfo
{
}
