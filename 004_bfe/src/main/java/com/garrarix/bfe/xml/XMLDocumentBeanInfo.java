package com.garrarix.bfe.xml;

/** XMLDocument Bean Information */
class XMLDocumentBeanInfo {
}
