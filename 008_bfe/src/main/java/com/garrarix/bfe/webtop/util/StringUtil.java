package com.garrarix.bfe.webtop.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Miscelaneous convenient functions involving strings
 *
 */
public abstract class StringUtil
{
    /**
     * Escape the quote character in a string, puts
     * an escape-character before a quote or an escape-character in
     * a string.
     * @param startingText The string to escape
     * @return The escaped string
     */
    public static String escape(String startingText, char quoteChar)
    {
        return escape(startingText, quoteChar, '\\');    
    }
    
    public static String escape(String startingText, char quoteChar, char escapeChar)
    {
	    StringBuffer buf = new StringBuffer();
	    for (int i=0; i<startingText.length(); ++i)
	    {
	        char c = startingText.charAt(i);
	        // The escape character itself is doubled as well, e.g. with quote ' the text a'b\
	        // becomes a\'b\\.
	        if ((c == quoteChar) || (c == escapeChar))
	            buf.append(escapeChar);
	        else if ((c == '\n') || (c == '\r')) {
	            buf.append(escapeChar).append(c == '\n' ? 'n' : 'r');
	            continue;
	        }
		    buf.append(c);
	    }
	    return jsUniCode(buf.toString());
    }
    
    public static String stringToIdentifier(String aString)
    {
        final char REPLACE_CHAR = '_';
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<aString.length(); ++i) {
            // Spaces are dropped and other non-letter/digit characters become '_', e.g. "a-b c"
            // gives "A_BC". Non-ASCII letters count as letters and are kept.
            char curChar = (aString.charAt(i) == ' ' ? ' ' : 
                (Character.isLetterOrDigit(aString.charAt(i)) ? aString.charAt(i) : REPLACE_CHAR));
            if (curChar != ' ')
                buf.append(curChar);
        }
        // Make uppercase, remove spaces
        return buf.toString().toUpperCase();
    }
    
    public static String jsDoubleQuoted(String aText) {
        return '"' + escape(aText, '\"') + '"';    
    }
    
    private StringUtil()
    {
    
    }
    
    /**
     * Replace a string in the source string with another. All strings anywhere in the contained string
     * will be replaced.
     * @param source The string to replace in.
     * @param subStr The sub-string to replace (it will be removed)
     * @param inStr The string to replace the sub-string.
     * @return The modified string.
     */
    public static String replace(String source, String subStr, String inStr)
    {
	    // Strings and index
	    int startIndex = 0, endIndex = source.indexOf(subStr, startIndex);
	    StringBuffer buf = new StringBuffer();

	    // We have a replacement
	    if (endIndex != -1) {
		    // Replaces non-overlapping matches left to right, e.g. replace("aXbX", "X", "-") gives
		    // "a-b-". subStr must be non-empty; with an empty one the search never advances.
		    do {
			    buf.append(source.substring(startIndex, endIndex) + inStr);
			    startIndex = endIndex + subStr.length();
			    endIndex = source.indexOf(subStr, startIndex);
		    } while(endIndex != -1);
		    buf.append(source.substring(startIndex, source.length()));
	    }
	    else {
		    buf.append(source);
	    }

	    return buf.toString();
    }
    
    /**
     * Split a string containing fields separated by a
     * particular char and turn in into a Vector.
     * @param startingText The string
     * @return A Vector containing all fields
     */
    public static Vector split(String startingText, char splitChar)
    {
	    // Only one trailing separator is removed before splitting. An input of just "," therefore
	    // yields an empty Vector.
	    if (startingText.endsWith(""+splitChar))
			startingText = startingText.substring(0, startingText.length()-1);
	    Vector stringTokens = new Vector();

        int first = 0;
        int last = startingText.length() - 1;
        // Leading separators are skipped, and below, runs of separators collapse, so no empty
        // fields are produced. Example: split(",a,,b,", ',') gives [a, b].
        while ((startingText.substring(first).length() > 0) && 
               (startingText.charAt(first) == splitChar)) {
            first++;
        }

        if (startingText.substring(first).length() == 0) {
            return stringTokens;
        }

        int fieldEndIndex = startingText.indexOf(splitChar, first);
        if (fieldEndIndex == -1) {
            stringTokens.addElement(startingText.substring(first));
		}
        else {
		    boolean bLast = false;
		    while (!bLast) {
			    stringTokens.addElement(startingText.substring(first, fieldEndIndex));
    			if (fieldEndIndex < last) {
	    			first    = fieldEndIndex + 1;
		    		while ((startingText.charAt(first) == splitChar) && first < last)
			    		++first;
				    fieldEndIndex = startingText.indexOf(splitChar, first);
    			}
    			else {
    				bLast = true;
    			}
	    		if (fieldEndIndex == -1) {
		    		if (first <= last) {
			    		stringTokens.addElement(startingText.substring(first));
				    }
				    bLast = true;
    			}
	    		if (!bLast && fieldEndIndex == last) {
		    		if (first != fieldEndIndex) {
			    		stringTokens.addElement(startingText.substring(first, fieldEndIndex));
				    }
    				bLast = true;
	    		}
		    }
        }
        return stringTokens;
    }

    private static String formatHex(String aHexString, int aMinimumLength) {
        StringBuffer buf = new StringBuffer();
        // Pads with leading zeros up to the minimum and never truncates, e.g. "e9" with 4 gives
        // "00E9". A char has at most four hex digits, so the result here is always exactly four.
        for (int i=0; i<aMinimumLength-aHexString.length(); ++i) {
            buf.append("0");
        }
        buf.append(aHexString);
        return buf.toString().toUpperCase();
    }
    /**
     * returns the string part of a string, with the nPart'th part with respect to concatenated delimiters.
     * ie. getStringPart("Alpha Beta$$$Gamma", 2, "$") will return "Gamma" and
     * getStringPart("Alpha Beta$$$Gamma", 8, "$") will return "Alpha Beta$$$Gamma"
     */
    public static String getStringPart(String aBaseString, int aPartNumber, String aDelimiters)
    {
        StringTokenizer myTokenizer = new StringTokenizer(aBaseString, aDelimiters);
        int curStringPart = 1;
        while (myTokenizer.hasMoreTokens()) {
            String myNext = myTokenizer.nextToken();
			// Parts are counted from 1, and runs of delimiters count as one. A part number of 0, a
			// negative one, or one past the end returns the whole string.
			if (curStringPart == aPartNumber)
				return myNext;
			curStringPart++;
        }
        return aBaseString;
    }
    
    /**
     * Builds a JavaScript array literal of single-quoted strings, splitting
     * the text at carriage returns.
     */
	public static String jsTextArray(String aString)
	{
		// Splits on carriage return only. A line feed stays inside the item. Example: "a\rb" gives
		// ['a','b'], an empty string gives [''], and a trailing CR adds a final ''.
		char aCR = 13;
	    int startIndex = 0, curIndex;
	    String resultArray = "[";
	    curIndex = aString.indexOf(aCR, startIndex);
	    while (curIndex >= 0) {
	        resultArray += jsSingleQuoted(aString.substring(startIndex, curIndex)) + ",";
	        startIndex = curIndex + 1;
	        curIndex = aString.indexOf(aCR, startIndex);
	    }
	    resultArray += jsSingleQuoted(aString.substring(startIndex, aString.length())) + "]";
		return resultArray;
	}
    
    
    public static String jsSingleQuoted(String aText) {
        return '\'' + escape(aText, '\'') + '\'';    
    }

    private static String jsUniCode(String input) 
    {
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<input.length(); ++i) {
            char cur = input.charAt(i);
            if (cur < '\u0080') {
                buf.append(cur);
            }
            else {
                buf.append("\\u"+formatHex(Integer.toHexString(cur), 4));
            }
        }
        return buf.toString();
    }
}
