/*
 * Holds an empty package-private class with no fields, constructors or methods.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class MenuItemBeanInfo
{
}
