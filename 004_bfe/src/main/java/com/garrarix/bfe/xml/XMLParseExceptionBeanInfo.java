package com.garrarix.bfe.xml;

/** XMLParseException Bean Information */
class XMLParseExceptionBeanInfo {
}
