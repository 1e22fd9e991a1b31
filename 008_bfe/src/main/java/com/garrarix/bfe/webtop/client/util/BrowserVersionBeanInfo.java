/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.garrarix.bfe.webtop.client.util;

class BrowserVersionBeanInfo 
{
}
