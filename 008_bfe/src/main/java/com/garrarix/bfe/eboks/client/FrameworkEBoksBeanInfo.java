package com.garrarix.bfe.eboks.client;

/**
 * Bean-information for class FrameworkEBoks.
 */
class FrameworkEBoksBeanInfo
{
}
