/*
 * Declares an empty package-private class with no members and no behaviour.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class MenuBeanInfo {}
