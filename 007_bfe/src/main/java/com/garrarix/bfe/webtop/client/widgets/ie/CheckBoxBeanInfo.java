/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class CheckBoxBeanInfo {
}
