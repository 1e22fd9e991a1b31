package com.garrarix.bfe.webtop.util.xml;

//--------------------------------------------------------;
class XMLParserBeanInfo
//--------------------------------------------------------;
{

}
