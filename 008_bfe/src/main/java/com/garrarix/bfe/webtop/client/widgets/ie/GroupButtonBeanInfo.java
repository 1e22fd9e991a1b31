/*
 * Declares an empty package-private class holding no fields or methods.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class GroupButtonBeanInfo {
}
