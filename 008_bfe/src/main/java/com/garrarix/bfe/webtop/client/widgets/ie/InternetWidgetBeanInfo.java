/*
 * Declares an empty package-private class whose only constructor is the implicit no-argument one.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class InternetWidgetBeanInfo {
}
