/*
 * Declares an empty package-private class without any members or behavior.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class ShortcutItemBeanInfo {
}
