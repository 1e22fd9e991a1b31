/*
 * Declares an empty class with no fields, constructors or methods beyond its defaults.
 */
package com.garrarix.bfe.applet;

/**
 * Package-private, so only code in this package can refer to it.
 */
class SessionBeanInfo {
}
