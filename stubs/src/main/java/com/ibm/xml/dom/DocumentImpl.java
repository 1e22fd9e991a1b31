/*
 * Stand-in for the old IBM XML parser's DOM document (not served by any registry); hands on to Xerces.
 */
package com.ibm.xml.dom;

public class DocumentImpl extends org.apache.xerces.dom.DocumentImpl
{
}
