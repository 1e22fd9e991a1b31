/*
 * Declares a package-private class with no fields or methods.
 */
package com.garrarix.bfe.eboks.client;

class FrameworkEBoksBeanInfo {
}
