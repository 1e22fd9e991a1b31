/*
 * Parses XML text from a stream or a string into an Element tree and offers searches and merging
 * over it. Parsing goes through XMLTokenizer and XMLParser. A failure is kept in _error instead of
 * being thrown, and _root then stays null. Searches walk the tree in document order with
 * getNextElement, and findElementFrom sets a later starting point by swapping _root temporarily.
 * merge folds the top-level children of another document into this one, pairing siblings by name
 * or by an attribute chosen per element name.
 */
package com.garrarix.bfe.webtop.util.xml;

import com.garrarix.bfe.xml.XMLTokenizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

public class XMLDocument
{
   /**
    * The top element returned by the parser, or an unnamed, empty element when the string input is
    * null or empty.
    */
   private Element _root = null;
   private XMLParseException _error = null;

   //---------------------------------------------------------------;
   public final void merge ( XMLDocument newDoc, Hashtable nameAttr )
   //---------------------------------------------------------------;
   {
      // Only the children of the two roots are matched; the roots themselves are neither compared
      // nor merged. nameAttr maps an element name to the attribute that identifies such an element
      // among its siblings, for example item to id.
      Element firstNew = newDoc.getRootElement().getChild();
      mergeElement( getRootElement().getChild()
                  , firstNew
                  , nameAttr
                  );
   }//merge()

   public final boolean isOk()
   {
      if ( null == _error )
      {
         return( true );
      }//if
      else
      {
         return( false );
      }//else
   }//isOk()


   public final Element getRootElement ()
   {
      return( _root );
   }//getRootElement()

   /**
    * Steps back in document order: to the previous sibling's deepest last descendant, or else to
    * the parent, which is null for the root. In <r><a><b/></a><c/></r>, the element before c is b.
    */
   public final Element getPrevElement( Element elt )
   {
      if ( null != elt.getPrev() )
      {
         Element last = elt.getPrev();
         while ( last.hasChildren() )
         {
            last = last.getChild().getLast();
         }//while
         return last;
      }//if
      return elt.getParent();
   }//getPrevElement()

   /**
    * Checks the starting element itself, then every later element in document order; elements with
    * a null name are skipped.
    */
   public final Element findElement( String name )
   {
      Element r = _root;
      while ( null != r )
      {
         if ( r.getName() != null && r.getName().equals(name) )
         {
           return( r );
         }//if

         r = getNextElement( r );
      }//while
      return( null );
   }//findElement()

   public final Element findElement( String name, String attrName )
   {
      // A null or empty attribute name falls back to a search by name alone.
      if ( null == attrName ) return( findElement(name) );
         if ( 0 == attrName.length() ) return( findElement(name) );

      Element r = _root;
      while ( null != r )
      {
         if ( r.getName() != null && r.getName().equals(name) )
         {
                  // Only the presence of the attribute with a non-null value is needed; its
                  // content is not compared.
                  String value = r.getAttr( attrName );
                  if ( null != value )
                  {
                        return( r );
                     }//if
         }//if

         r = getNextElement( r );
      }//while
      return( null );
   }//findElement()

   public final String toString ()
   {
      return( toString( true ) );
   }//toString()

   //--------------------------------------------------------;
   public XMLDocument( InputStream _in )
   //--------------------------------------------------------;
   {
      XMLTokenizer _tk = new XMLTokenizer( _in );
      XMLParser _parser = new XMLParser( _tk );

      try
      {
        _root = _parser.parse();
      }//try
      catch ( XMLParseException ex )
      {
          // The exception is printed and stored rather than rethrown; callers check isOk or
          // getError.
          ex.printStackTrace();
          _error = ex;
      }//catch
   }//XMLDocument()

   /**
    * Null or empty input skips parsing and yields an unnamed, valueless root with no error
    * recorded, so isOk reports true.
    */
   public XMLDocument( String _in )
   {
      if ( null == _in )
      {
        _root = new Element( null, null );
      }//if
      else
      if ( _in.length() == 0 )
      {
        _root = new Element( null, null );
      }//if
      else
      {
         XMLTokenizer _tk = new XMLTokenizer( _in );
         XMLParser _parser = new XMLParser( _tk );

         try
         {
            _root = _parser.parse();
         }//try
         catch ( XMLParseException ex )
         {
            ex.printStackTrace();
            _error = ex;
         }//catch
      }//else
   }//XMLDocument()

   public final String toString( boolean tidy )
   {
      return( _root.toXMLString(tidy) );
   }//toString()

   public final Element findElement( String name, String attrName, String attrValue )
   {
      if ( null == attrName ) return( findElement(name) );
         if ( 0 == attrName.length() ) return( findElement(name) );

      Element r = _root;
      while ( null != r )
      {
         if ( r.getName() != null && r.getName().equals(name) )
         {
                  String value = r.getAttr( attrName );
                  if ( null != value )
                  {
                     // Because the stored value's equals is called, a null attrValue never
                     // matches.
                     if ( value.equals(attrValue) )
                     {
                         return( r );
                        }//if
                     }//if


         }//if

         r = getNextElement( r );
      }//while
      return( null );
   }//findElement()

   //---------------------------------------------------------------------------;
   public final Element findElementFrom( Element from, String name )
   //---------------------------------------------------------------------------;
   {
      if ( null == from ) return( findElement(name) );

      // The search starts at the element after from in document order, so from itself is never
      // returned. It still runs past from's subtree to the end of the document, because
      // getNextElement climbs parent links. _root must be restored afterward since every search
      // reads it, and any other call on this document meanwhile sees the moved start.
      Element old_root = _root;
      _root = getNextElement( from );

      Element found = findElement( name );

      _root = old_root;

      return( found );
   }//findElementFrom()

   //---------------------------------------------------------------------------;
   public final Element findElementFrom( Element from, String name, String attrName )
   //---------------------------------------------------------------------------;
   {
      if ( null == from ) return( findElement(name, attrName) );

      Element old_root = _root;
      _root = getNextElement( from );

      Element found = findElement( name, attrName );

      _root = old_root;

      return( found );
   }//findElementFrom()

   //---------------------------------------------------------------------------;
   public final Element findElementFrom( Element from, String name, String attrName, String attrValue )
   //---------------------------------------------------------------------------;
   {
      if ( null == from ) return( findElement(name, attrName, attrValue) );

      Element old_root = _root;
      _root = getNextElement( from );

      Element found = findElement( name, attrName, attrValue );

      _root = old_root;

      return( found );
   }//findElementFrom()

   /**
    * Scans first and its following siblings and returns the first one that matches elt: by name
    * alone when nameAttr has no entry for elt's name, otherwise by name plus equal values of the
    * mapped attribute.
    */
   public final Element findEqualElement( Element first, Element elt, Hashtable nameAttr )
   {
      Element curElt = first;
      while ( null != curElt )
      {
         String attrName = (String) nameAttr.get( elt.getName() );
         if ( null == attrName )
         {
            if ( curElt.isEqualByName(elt) ) return( curElt );
         }//if
         else
         {
            if ( curElt.isEqualByNameAndAttr(elt, attrName) )
            {
               return( curElt );
            }//if
         }//if
         curElt = curElt.getNext();
      }//while

      return( null );
   }//findEqualElement()

   //---------------------------------------------------------------------------;
   public final void addElement ( Element elt, Element newElt )
   //---------------------------------------------------------------------------;
   {
      // Appends a deep copy under elt's parent, at the end of the sibling list elt belongs to, so
      // the source document is left unchanged.
      Element deep = newElt.deepCopy();
      elt.getParent().addChild( deep );
   }//addElement()


   public final void write( PrintWriter out )
   {
      _root.write( out, true );
   }//write()

   //
   // TEST....
   //
   public static final void main ( String[] args )
   {
      long delta;
      FileInputStream in;

      try
      {
         System.out.println("Parsing...");

         // The timing covers opening the file and parsing it, not the printing that follows.
         delta = System.currentTimeMillis();
         in = new FileInputStream( args[0] );
         XMLDocument doc = new XMLDocument( in );

         delta = System.currentTimeMillis() - delta;
         if ( null != doc.getError() )
         {
             System.out.println ( doc.getError() );
           System.exit( -1 );
         }//if
         System.out.println("Time:" + delta );
         PrintWriter out = new PrintWriter(System.out);
         doc.write( out );
         out.flush();

         Element elt;

         System.out.println(" -- ELEMENTS -- ");
         elt = doc.getRootElement();
         // The loop prints every element except the last, which the loop condition stops before
         // and the line after prints; the reverse walk then starts from that last element and ends
         // after the root.
         while ( null != doc.getNextElement(elt) )
         {
              System.out.println( elt.toString() );
            elt =  doc.getNextElement(elt);
         }//while
         System.out.println( elt.toString() );

         System.out.println("\n -- REVERSE ELEMENTS -- ");
            while ( null != elt )
            {
            System.out.println( elt.toString() );
            elt =  doc.getPrevElement(elt);
            }//while
         return;
      }//try
      catch ( IOException e )
      {
         e.printStackTrace();
      }//catch
   }//main()

   /**
    * For each new sibling with no local match, a deep copy is appended to the local sibling list.
    * When there is a match, the value and attributes are merged, and the children are either
    * copied in full when the local element has none or merged recursively. Appended copies join
    * the list that later new siblings are matched against. For example, with no nameAttr entry,
    * two new <b> elements and no local one give one appended <b>, into which the second <b> is
    * merged.
    */
   public final void mergeElement( Element firstLoc, Element firstNew, Hashtable nameAttr )
   {
      Element curElt = firstNew;
      while ( null != curElt )
      {
         Element elt = findEqualElement( firstLoc, curElt, nameAttr );
         if ( null == elt )
         {
            addElement( firstLoc, curElt );
         }//if
         else
         {
            elt.merge( curElt );
            if ( null == elt.getChild() )
            {
               Element child = curElt.getChild();
               while ( null != child )
               {
                  elt.addChild( child.deepCopy() );
                  child = child.getNext();
               }//while
            }//if
            else
            {
               mergeElement( elt.getChild(), curElt.getChild(), nameAttr );
            }//else
         }//else
         curElt = curElt.getNext();
      }//while
   }//mergeElement()

   /**
    * Gives the next element in document (pre-order) order: the first child, else the next sibling,
    * else the next sibling of the nearest ancestor that has one, and null after the last element.
    * For <r><a><b/></a><c/></r>, the order is r, a, b, c.
    */
   public final Element getNextElement( Element elt )
   {
      if ( elt.hasChildren() )
      {
         return( elt.getChild() );
      }//if

      if ( null != elt.getNext() )
      {
         return( elt.getNext() );
      }//if

      Element parent = elt.getParent();
      while ( null != parent )
      {
         if ( null != parent.getNext() )
         {
            return( parent.getNext() );
         }//if
         parent = parent.getParent();
      }//while

      return( null );
   }//getNextElement()

   /**
    * Null when parsing succeeded or was skipped for empty input.
    */
   public final String getError()
   {
      if ( null != _error )
      {
         return( _error.toString() );
      }//if
      return( null );
   }//getError()

}//XMLDocument
