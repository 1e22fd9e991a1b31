/*
 * Package-private empty class that declares no fields, methods or constructors.
 */
package com.garrarix.bfe.webtop.util;

class CharToNumBeanInfo
{
}
