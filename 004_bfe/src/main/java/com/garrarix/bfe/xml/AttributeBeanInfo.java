package com.garrarix.bfe.xml;

/** Attribute Bean Information */
class AttributeBeanInfo {
}
