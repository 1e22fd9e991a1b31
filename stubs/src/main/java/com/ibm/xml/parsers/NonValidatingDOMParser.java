/*
 * Stand-in for the old IBM XML parser's non-validating DOM parser (not served by any registry).
 * It hands on to Xerces, which has the same API under org.apache.xerces.
 */
package com.ibm.xml.parsers;

public class NonValidatingDOMParser extends org.apache.xerces.parsers.DOMParser
{
}
