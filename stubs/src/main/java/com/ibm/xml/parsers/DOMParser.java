/*
 * Stand-in for the old IBM XML parser's DOM parser (not served by any registry); hands on to Xerces.
 */
package com.ibm.xml.parsers;

public class DOMParser extends NonValidatingDOMParser
{
}
