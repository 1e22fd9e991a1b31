/*
 * Package-private class with an empty body and no behavior at all.
 */
package com.garrarix.bfe.webtop.client;

class FrameworkChildBeanInfo
{
}
