/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.garrarix.bfe.webtop.client.widgets;

class WidgetBeanInfo {

}
