/*
 * Empty package-private class with no members.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class DragBeanInfo {
}
