/*
 * Stand-in for the old IBM XML parser's SAX parser (not served by any registry); hands on to Xerces.
 */
package com.ibm.xml.parsers;

public class SAXParser extends org.apache.xerces.parsers.SAXParser implements com.ibm.xml.framework.XMLParser
{
}
