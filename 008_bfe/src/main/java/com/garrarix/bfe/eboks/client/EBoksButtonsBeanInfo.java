package com.garrarix.bfe.eboks.client;

/**
 * Bean-information for class EBoksButtons.
 */
class EBoksButtonsBeanInfo
{
}
