/*
 * Carries a parse failure message together with the line number, character position and text of
 * the input line where it occurred. toString shows that line of text above the message.
 */
package com.garrarix.bfe.webtop.util.xml;

public class XMLParseException extends Exception
{

   //--------------------------------------------------------;
   // PRIVATE Member Data
   //--------------------------------------------------------;
   private int _line = 0;
   private int _pos = 0;
   private String _inputLine = null;


   public final int getLine()
   {
      return (_line);
   }

   public String toString()
   {
      String ret = "";
      // The result is the input line, a newline, then the message and " at line " with the number;
      // the position is not included.
      ret = _inputLine + "\n" ;
      ret = ret + this.getMessage() + " at line " + _line;
      return( ret );
   }//toString()

   public XMLParseException ( String msg, int line, int pos, String inputLine )
   {
      super( msg );

      _line = line;
      _pos = pos;
      _inputLine = inputLine;
   }//XMLParseException


   public final String getInputLine ()
   {
      return( _inputLine );
   }//getInputLine()

   public final int getPos ()
   {
      return( _pos );
   }//getPos()

}//XMLParseException
