package com.garrarix.bfe.xml;

/** XMLParser Bean Information. */
class XMLParserBeanInfo {
}
