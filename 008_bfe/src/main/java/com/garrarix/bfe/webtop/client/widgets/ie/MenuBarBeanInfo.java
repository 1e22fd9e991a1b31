/*
 * Empty class with no members and no behaviour of its own.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class MenuBarBeanInfo
{
}
