/*
 * Declares an empty class whose constructor only calls Object's constructor.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

class ListBeanInfo
{

public ListBeanInfo() 
{
	super();
}

}
