/*
 * Empty package-private class with no members, fields or methods; it adds no behavior.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class WBTabCommandsWidgetBeanInfo
{
}
