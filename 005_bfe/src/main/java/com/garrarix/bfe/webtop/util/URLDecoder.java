package com.garrarix.bfe.webtop.util;

/**
 * Decodes URL-encoded text ("x-www-form-urlencoded"): '+' stands for a blank
 * and "%XX" for the character with the hexadecimal code XX.
 */
public abstract class URLDecoder
{
    /**
     * Decode a URL-encoded string.
     * @param encoded The encoded text, may be null
     * @return The decoded text, null for null
     */
    public static String URLdecode(String encoded)
    {
        if (encoded == null)
            return null;
        StringBuffer buf = new StringBuffer(encoded.length());
        for (int i=0; i<encoded.length(); ++i)
        {
            char c = encoded.charAt(i);
            if (c == '+')
                c = ' ';
            else if (c == '%' && i + 2 < encoded.length() && isHex(encoded.charAt(i+1)) && isHex(encoded.charAt(i+2)))
            {
                c = (char)Integer.parseInt(encoded.substring(i+1, i+3), 16);
                i += 2;
            }
            buf.append(c);
        }
        return buf.toString();
    }

    private static boolean isHex(char c)
    {
        return Character.digit(c, 16) >= 0;
    }
}
