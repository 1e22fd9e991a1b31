/*
 * Declares an empty class with no members, visible only inside this package.
 */
package com.garrarix.bfe.webtop.client.resource;

class ResourceBeanInfo
{
}
