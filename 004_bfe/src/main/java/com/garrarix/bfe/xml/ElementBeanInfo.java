package com.garrarix.bfe.xml;

/** Element Bean Information. */
class ElementBeanInfo {
}
