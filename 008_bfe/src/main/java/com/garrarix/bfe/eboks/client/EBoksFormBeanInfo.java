package com.garrarix.bfe.eboks.client;

/**
 * Bean-information for class EBoksForm.
 */
class EBoksFormBeanInfo
{
}
