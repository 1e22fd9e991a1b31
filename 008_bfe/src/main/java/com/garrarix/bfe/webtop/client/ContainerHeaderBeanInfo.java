/*
 * Declares an empty package-private class with no members.
 */
package com.garrarix.bfe.webtop.client;

class ContainerHeaderBeanInfo {
}
