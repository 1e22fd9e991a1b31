package com.garrarix.bfe.util;

import java.util.Vector;

public abstract class StringUtil {

   /***************************************************************************
   **  escape
   **************************************************************************/
   public static String escape(String a, char chQuote, char chEscape) {
      StringBuffer buf = new StringBuffer();
      for (int i=0; i < a.length(); i++) {
         char ch = a.charAt(i);
         if ( (ch == chQuote ) || (ch == chEscape) ) {
            buf.append(chEscape);
         } else if ( (ch == '\n') || (ch == '\r') ) {
            buf.append(chEscape).append(ch == '\n' ? 'n' : 'r');
            continue;
         }
         buf.append(ch);
      }
      // The Unicode pass runs after escaping; the inserted escape characters are ASCII, so it
      // leaves them alone.
      return jsUniCode(buf.toString());
   }

   public static String stringToIdentifier(String name){
      StringBuffer b = new StringBuffer();
      for(int i=0;i<name.length();i++)
      {
	 char ch='_';
         // Spaces are dropped and other non-letter-or-digit characters become '_', so "a b-c"
         // gives "AB_C".
         if (name.charAt(i)!=' ')
            b.append(Character.isLetterOrDigit(name.charAt(i)) ?
               name.charAt(i):ch);
      }
      return b.toString().toUpperCase();
  }


   /***************************************************************************
   ** jsDoubleQuoted
   **
   **   Output a JavaScript string as literal, double quoted text, including delimiters.
   **************************************************************************/
   public static String jsDoubleQuoted(String a) {
      return "\""+escape(a,'\"','\\')+"\"";
   }

   /***************************************************************************
   ** jsSingleQuoted
   **
   **   Output a JavaScript string as literal, single quoted text, including
   **   delimiters.
   **************************************************************************/
   public static String jsSingleQuoted(String a) {
      return "\'"+escape(a,'\'','\\')+"\'";
   }

   /***************************************************************************
   ** jsTextArray
   **
   ** Output a Memo as a JavaScript text array. A single variable containing
   ** <CR> characters will be converted into a JavaScript array of single
   ** quoted strings, split at each <CR>.
   **************************************************************************/
   public static String jsTextArray(String mem) {
      // Only '\r' splits. "a\rb" gives ['a','b'], a trailing '\r' adds a final '', and an empty
      // memo gives [''].
      String out = new String("[");
      int begin=0;
      int loc=mem.indexOf('\r',begin);
      while(loc>=0){
         out += jsSingleQuoted(mem.substring(begin,loc)) + ",";
         begin=loc+1;
         loc=mem.indexOf('\r',begin);
      }
      out += jsSingleQuoted(mem.substring(begin,mem.length())) + "]";
      return out;
   }

   /***************************************************************************
   ** jsUniCode
   **
   **   Used to insure that JavaScript strings are identified as Unicode
   **************************************************************************/
   private static String jsUniCode(String a) {
      StringBuffer buf = new StringBuffer();
      for (int i=0; i < a.length(); i++){
          char c =a.charAt(i);
          if(c< 128){
              buf.append(c);
          }
          else{
              buf.append("\\u"+formatHex(Integer.toHexString(c),4));
          }
      }
      return buf.toString();
   }

   /***************************************************************************
   ** formatHex
   **
   **   Used by jsUniCode
   **************************************************************************/
   private static String formatHex(String a,int len){
      StringBuffer out = new StringBuffer();
      // Pads with leading zeros up to len and never truncates longer input.
      for(int i=0; i<(len-a.length()); i++)out.append("0");
      out.append(a);
      return out.toString().toUpperCase();
   }

   /**
    * Splits given String value into tokens.
    *
    * @param value        String value.
    * @param delimiterChar char type used as a delimiter.
    * @return Returns a vector of tokens.
    */
   static public Vector split(String value, char delimiterChar) {
      // Leading delimiters are skipped, runs of delimiters count as one, and a trailing delimiter
      // adds no empty token: split(",a,,b,", ',') gives [a, b].
      int i = 0;
      int s = 0;
      int valueSize = value.length() - 1;
      boolean terminate = false;
      Vector result = new Vector();

      // An empty value, or one made only of delimiters, gives an empty vector, because this scan
      // stops at the end of the string.
      for (; i <= valueSize && value.charAt(i) == delimiterChar; i++) {
         // If delimiterChar found on first position ...
      }
      if (i > valueSize) {
         return result;
      }

      s = value.indexOf(delimiterChar, i);

      if (s == -1) {
         result.addElement(value.substring(i));
      } else {
         while (terminate == false) {
            result.addElement(value.substring(i, s));
            if (s == valueSize) {
               break;
            }

            if (s < valueSize) {
               // The loop stops one short of the last character, so a delimiter in the last
               // position is left for the s == valueSize check below.
               for ( i = s + 1; value.charAt(i) == delimiterChar && i < valueSize; i++) {
                  // Ignore duplicate delimiterChars
               }

               s = value.indexOf(delimiterChar, i);
            }

            if (s == -1) {
               result.addElement(value.substring(i));

               terminate = true;
            }

            if (s == valueSize) {
               // When the skipped run reaches the final delimiter, i equals s; this check keeps an
               // empty token out, so "a,," gives [a].
               if (i != s) {
                  result.addElement(value.substring(i, s));
               }

               terminate = true;
            }
         }
      }

      return result;
    }
   private StringUtil(){}

}
