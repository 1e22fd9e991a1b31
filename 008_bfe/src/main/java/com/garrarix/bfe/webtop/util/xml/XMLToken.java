package com.garrarix.bfe.webtop.util.xml;

///////////////////////////////////////////////////////////////////
//                                                               //
//                      XMLTOKEN                                 //
//                                                               //
///////////////////////////////////////////////////////////////////

/**
 * The token types produced by the tokenizer
 */
public class XMLToken
{
   /**
    * Element open
    */
   public static final int TAGSTART             =  0;
   /**
    * Element end
    */
   public static final int TAGEND               =  1;
   /**
    * Element start with slash
    */
   public static final int TAGSTARTCLOSE        =  2;
   /**
    * Element end an empty element
    */
   public static final int TAGENDEMPTY          =  3;
   /**
    * Element name
    */
   public static final int ELTNAME              =  4;
   /**
    * Value of non empty element
    */
   public static final int ELTVALUE             =  5;
   /**
    * Attribute name
    */
   public static final int ATTRNAME             =  6;
   /**
    * Attribute value
    */
   public static final int ATTRVALUE            =  7;
   /**
    * Assign
    */
   public static final int ASSIGN               =  8;
   /**
    * CDATA tag
    */
   public static final int CDATA                =  9;
   /**
    * Comment tag
    */
   public static final int COMMENT              = 10;
   /**
    * Invalid token
    */
   public static final int INVALID              = -1;
   /**
    * End Of File
    */
   public static final int EOF                  = -2;

   /**
    * Holds constants only and is never instantiated.
    */
   private XMLToken()
   {
   }//XMLToken()

   /**
    * Gets the display name of a token type
    */
   public static final String getName ( int token )
   {

      // Gives the names used in parser messages of the form "<name> expected!". INVALID and EOF
      // are negative, so they never clash with the type codes 0 to 10. Unknown codes give a fixed
      // text rather than failing.
      switch ( token )
      {
      case EOF:
         return ( "EOF" );
      case INVALID:
         return ( "INVALID" );
      case TAGEND:
         return ( ">" );
      case TAGSTART:
         return ( "<" );
      case TAGSTARTCLOSE:
         return ( "</" );
      case TAGENDEMPTY:
         return ( "/>" );
      case ELTNAME:
         return ( "Element name" );
      case ELTVALUE:
         return ( "Element value" );
      case ASSIGN:
         return ( "=" );
      case ATTRNAME:
         return ( "Attribute name" );
      case ATTRVALUE:
         return ( "Attribute value" );
      case CDATA:
         return ( "<!CDATA[[" );
      case COMMENT:
         return ( "<!--" );
     default:
         return ("UNKNOWN TOKEN");
      }//switch
   }//getName()

}//XMLToken
