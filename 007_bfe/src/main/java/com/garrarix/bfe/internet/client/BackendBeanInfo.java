/*
 * Declares a package-private class with no fields or methods.
 */
package com.garrarix.bfe.internet.client;

class BackendBeanInfo {
}
