/*
 * Declares an empty package-private class with no members.
 */
package com.garrarix.bfe.eboks.client;

class EBoksFormBeanInfo 
{
}
