/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class GridContainerWidgetBeanInfo 
{
}
