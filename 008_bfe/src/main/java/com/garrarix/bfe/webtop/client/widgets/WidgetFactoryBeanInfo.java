/*
 * Empty class with no members.
 */
package com.garrarix.bfe.webtop.client.widgets;

class WidgetFactoryBeanInfo {
}
