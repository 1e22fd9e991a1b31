/*
 * Stand-in for the old IBM XML parser's parser type (not served by any registry).
 */
package com.ibm.xml.framework;

public interface XMLParser
{
	void parse(String systemId) throws org.xml.sax.SAXException, java.io.IOException;
}
