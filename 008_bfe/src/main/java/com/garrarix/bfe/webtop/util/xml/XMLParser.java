/*
 * Builds an element tree from XMLTokenizer tokens, keeping one token of lookahead in _token.
 * _curElt tracks the innermost open element: an opening tag adds a child to it and descends into
 * that child, while a closing tag or '/>' returns to the parent. parse seeds _curElt with a
 * placeholder ROOT element and loops over '<' and '</' tokens until EOF. It then returns the first
 * element collected under the placeholder. Both tokenizer exceptions and syntax errors surface as
 * this package's XMLParseException, carrying the line, position and input line.
 */
package com.garrarix.bfe.webtop.util.xml;

import com.garrarix.bfe.xml.XMLTokenizer;

///////////////////////////////////////////////////////////////////
//                                                               //
//                           XMLParser                           //
//                                                               //
///////////////////////////////////////////////////////////////////

/**
 * Builds an Element tree from the tokens of an XMLTokenizer
 */
public class XMLParser
{
   private XMLTokenizer _tokenizer = null;
   /**
    * Innermost open element; it starts as the placeholder from parse and must be back at it when
    * the input ends.
    */
   private Element _curElt = null;
   /**
    * Current token type from XMLToken; each parse method expects it on its first token and leaves
    * it on the token after the ones it consumed.
    */
   private int _token = 0;

   /**
    * Returns the text of the current token
    */

   private final String getTokenString()
   {
      return ( _tokenizer.getTokenString() );
   }//getTokenString()

   /**
    * Reads the next token
    */
   private final void advance()
      throws com.garrarix.bfe.webtop.util.xml.XMLParseException
   {
      try {
         _token = _tokenizer.getNextToken();
      } catch ( com.garrarix.bfe.xml.XMLParseException ex ) {
         // Rewraps the tokenizer's exception into this package's type, keeping its message, line,
         // position and input line.
         throw new com.garrarix.bfe.webtop.util.xml.XMLParseException( ex.getMessage(), ex.getLine(), ex.getPos(), ex.getInputLine() );
      }
   }//advance

   /**
    * Fails unless the current token is the given one
    */
   private final void match( int token )
      throws com.garrarix.bfe.webtop.util.xml.XMLParseException
   {
      // Only checks the token; callers call advance to consume it. The message uses
      // XMLToken.getName, so a missing TAGEND reads "> expected!".
      if ( token != _token )
      {
         error( XMLToken.getName( token ) + " expected!" );
      }//if

   }//match()


   /**
    * Parses a closing tag
    */
   private final void parseElementClose()
      throws com.garrarix.bfe.webtop.util.xml.XMLParseException
   {
      match( XMLToken.TAGSTARTCLOSE );
      advance(); // </

      match( XMLToken.ELTNAME );
      String eltName = getTokenString();

      // A mismatched name, such as </b> while <a> is open, is reported together with the expected
      // closing tag.
      if ( !_curElt.getName().equals( eltName ) )
      {
         error( "'</" + _curElt.getName() + ">' expected!" );
      }//if
      // Returns to the parent element; the name token and the final '>' are consumed after this.
      _curElt = _curElt.getParent();

      advance(); //ELTNAME
      match( XMLToken.TAGEND );
      advance(); //TAGEND
   }//parseElementClose()

   /**
    * Parses an opening tag with its attributes and value
    */
   private final void parseElementOpen()
      throws com.garrarix.bfe.webtop.util.xml.XMLParseException
   {
      match( XMLToken.TAGSTART );
      advance(); //TAGSTART

      match( XMLToken.ELTNAME );
      String name = getTokenString();
      Element tmp = new Element( name );

      // The new element is attached and made current before its attributes are read, so
      // parseAttributes adds them to it.
      _curElt.addChild( tmp );
      _curElt = tmp;

      advance(); //ELTNAME

      switch ( _token )
      {
      case XMLToken.TAGEND:
         advance(); //TAGEND
         // At most one text, CDATA or comment token is taken right after '>'; nested elements
         // follow through the main loop in parse.
         if ( _token == XMLToken.ELTVALUE )
         {
            _curElt.setValue( getTokenString() );
            advance();
         }//if
         else if ( _token == XMLToken.CDATA )
           {
            String str = getTokenString();
            // Cuts 9 leading and 3 trailing characters, the lengths of the <![CDATA[ and ]]>
            // delimiters that Element writes; for <![CDATA[x]]>, of length 13, this is
            // substring(9, 10), which is x.
            str = str.substring ( 9, (str.length() - 3) );
            _curElt.setCDATA( str );
            advance();
           }//else if
         else if ( _token == XMLToken.COMMENT )
           {
            String str = getTokenString();
            // Cuts 4 leading and 3 trailing characters, the lengths of <!-- and -->.
            str = str.substring ( 4, (str.length() - 3) );
            _curElt.setComment( str );
            advance();
           }

         break;
      case XMLToken.TAGENDEMPTY:
         // A self-closing tag ends the element at once, so control returns to the parent.
         _curElt = _curElt.getParent();
         advance(); //TAGENDEMPTY
         break;
      case XMLToken.ATTRNAME:
         parseAttributes();
         // parseAttributes leaves _token on '>' or '/>' and has already returned to the parent for
         // '/>', so the else branch only consumes that token.
         if ( _token == XMLToken.TAGEND )
         {
            advance(); //TAGEND
            if ( _token == XMLToken.ELTVALUE )
            {
               _curElt.setValue( getTokenString() );
               advance();
            }//if
            else if ( _token == XMLToken.CDATA )
               {
                  String str = getTokenString();
                  str = str.substring ( 9, (str.length() - 3) );
                  _curElt.setCDATA( str );
                  advance();
               }//else if
               else if ( _token == XMLToken.COMMENT )
                  {
                     String str = getTokenString();
                     str = str.substring ( 4, (str.length() - 3) );
                     _curElt.setComment( str );
                     advance();
                  }//else if
       }//if
         else
            advance(); //TAGENDEMPTY
         break;
      default:
         error( "'>', '/>' or attribute-name expected!" );
      }//switch token

         }//parseElementOpen()

   /**
    * Parses the attributes of an opening tag
    */
   private final void parseAttributes()
      throws com.garrarix.bfe.webtop.util.xml.XMLParseException
   {
      while ( _token == XMLToken.ATTRNAME )
      {
         String name = getTokenString();
         advance(); //attrName
         // Each attribute name must be followed by '=' and then a value token, or the parse fails.
         match( XMLToken.ASSIGN );
         advance(); //ASSIGN
         match( XMLToken.ATTRVALUE );
         String value = getTokenString();

         Attribute a = new Attribute( name, value );
         _curElt.addAttr( a );

         advance(); //attrValue
      }//while



      // Neither '>' nor '/>' is consumed here; the caller does that.
      switch( _token )
      {
      case XMLToken.TAGEND:
         break;
      case XMLToken.TAGENDEMPTY:
         _curElt = _curElt.getParent();
         break;
      default:
         error( "'>' or '/>' expected!" );
      }//switch

         }//parseAttributes()

   /**
    * Parses the whole input and returns the top element
    */
   public final Element parse()
      throws com.garrarix.bfe.webtop.util.xml.XMLParseException
   {
      // A placeholder parent, so that top-level elements have somewhere to attach; it is not part
      // of the result.
      Element tmp = new Element( "ROOT" );
      _curElt = tmp;

      advance(); //start

      // Only '<' and '</' are accepted here, so a value token anywhere except directly after an
      // opening tag raises an error.
      while ( _token != XMLToken.EOF )
      {
         switch ( _token )
         {
         case XMLToken.TAGSTART:
            parseElementOpen();
            break;
         case XMLToken.TAGSTARTCLOSE:
            parseElementClose();
            break;
         default:
            error( "'<' or '</' exptected!" );
         }//switch
      }//while

      // Still being inside an element at EOF means a closing tag is missing, and the error names
      // that element.
      if ( _curElt != tmp )
      {
         error( "</" + _curElt.getName() + "> expected!" );
      }//if
      // Only the first top-level element is returned; any further ones stay linked as its next
      // siblings.
      _curElt = _curElt.getChild();
      if ( _curElt == null )
      {
         error( "'<' expected!" );
      }//if
      // Clearing the parent detaches the result from the placeholder, so isRoot is true for it and
      // getLevel counts from 0.
      _curElt.setParent( null );

      return ( _curElt );
   }//parse()

   /**
    * Creates a parser reading from the given tokenizer
    */
   public XMLParser( XMLTokenizer tk )
   {
      _tokenizer = tk;
   }//XMLParser


   /**
    * Throws an XMLParseException for the current input position
    */
   private final void error( String msg )
      throws com.garrarix.bfe.webtop.util.xml.XMLParseException
   {
      int line = _tokenizer.getLine();

      int pos = _tokenizer.getPos();

      String inputLine = _tokenizer.getInputLine();

      throw ( new XMLParseException( msg, line, pos, inputLine ) );
   }//error()

}// END XMLParser
