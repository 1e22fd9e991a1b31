package com.garrarix.bfe.xml;

/** XMLToken Bean Information */
class XMLTokenBeanInfo {

}
