/*
 * Represents one node of an XML tree and writes it back as text. Each node links to its parent,
 * its first child and its previous and next siblings, so a node's children form a doubly linked
 * list reached through the first child. Attributes are kept in insertion order in a vector. The
 * node's text is written escaped, as a CDATA section or as a comment, depending on flags set by
 * setCDATA and setComment. Serialization recurses from write, which detaches the parent for the
 * duration of the call so that indentation starts at column zero.
 */
package com.garrarix.bfe.webtop.util.xml;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

public class Element
{
   private String _name = null;
   private String _value = null;
   /**
    * Used only when the element has no children; if both this flag and _comment are set, CDATA
    * wins in writeImpl.
    */
   private boolean _cdata = false;
   private boolean _comment = false;
   /**
    * Kept in insertion order; duplicate names are not rejected, and lookups return the first
    * match.
    */
   private Vector _attrs = new Vector();

   /**
    * The parent holds only its first child; later children are reached by following _next from it.
    */
   private Element _next = null;
   private Element _prev = null;
   private Element _child = null;
   /**
    * getLevel follows this link to compute indentation, and isRoot tests it.
    */
   private Element _parent = null;


   public final Element getChild ()
   {

      return( _child );
   }

   public final void addAttr ( Attribute attr )
   {
      _attrs.addElement( attr );
   }

   //----------------------------------------------------;
   public final void delAttr ( String name )
   //----------------------------------------------------;
   {
      // Only the first attribute with this name is removed, so a duplicate of it stays.
      Attribute attr = getAttrRef( name );
      if ( null != attr )
      {
         _attrs.removeElement( attr );
      }//if
   }//delAttr()

   //----------------------------------------------------;
   public final void addAttr (  String name, String value )
   //----------------------------------------------------;
   {
      // Nothing checks for an existing name: adding id twice leaves two entries, and getAttr
      // returns the first.
      _attrs.addElement( new Attribute(name,value) );
   }//addAttr()

   public final void setChild ( Element child )
   {
      _child = child;
   }


   /**
    * Two elements match when their names are equal and the named attribute is either missing on
    * both or has equal values; for example, <item id="1"> matches <item id="1"> but not <item>.
    */
   public final boolean isEqualByNameAndAttr ( Element elt, String attr )
   {
      if ( !isEqualByName(elt) )
      {
         return( false );
      }//if

      String v1 = getAttr( attr );
      String v2 = elt.getAttr( attr );
      if ( (null == v1) && (null == v2) )
      {
         return( true );
      }//if

      if ( (null == v1) || (null == v2) )
      {
         return false;
      }//if

      if ( v1 == v2 ) return true;
      if ( v1.equals(v2) ) return true;

      return false;
   }//isEqualByNameAndAttr()

   /**
    * Takes elt's value even when it is null, adds attributes this element lacks and overwrites
    * those that differ. Attributes present only here are kept, and the children and the CDATA and
    * comment flags are left unchanged. For example, <a x="1" y="2"> merged with <a x="3" z="4">
    * becomes <a x="3" y="2" z="4">.
    */
   public final void merge ( Element elt )
   {
      _value = elt.getValue();

      Vector vA = elt.getAttrVector();
      for ( int i=0; i<vA.size(); i++)
      {
         Attribute a = (Attribute) vA.elementAt(i);
         String n = a.getName();
         String v = getAttr( n );
         if ( null == v )
         {
            addAttr( n, a.getValue() );
         }//if
         else
         {
            if ( !v.equals(a.getValue()) )
            {
               // getAttrRef finds the same first entry that getAttr read, so the first of any
               // duplicates is the one updated.
               getAttrRef( n ).setValue( a.getValue() );
            }//if
         }
      }//for
   }//merge()

   /**
    * Indentation is four spaces per ancestor from getLevel, and tidy adds it plus a newline per
    * tag. The branches produce a block with nested children, an inline value such as <a
    * x="1">hi</a>, or a self-closing tag such as <a x="1"/>.
    */
   private final void writeImpl (PrintWriter out, boolean tidy )
   {
      int i;
      String tabs = "";
      int level = getLevel();

      for ( i=0; i<level; i++)
      {
         tabs += "    ";
      }//for

      if ( tidy )
      {
         out.print( tabs );
      }//if

      out.print( "<" + getName() );

      writeAttributes( out );

      if ( hasChildren() )
      {
         // A non-empty value is written escaped right after the start tag and before the children;
         // the CDATA and comment flags play no part in this branch.
         if ( null != _value && _value.length() > 0 )
         {
            out.print( ">" );
            writeValue( out, _value );
            if ( tidy ) out.print( "\n" );
         }//if
         else
         {
            out.print( ">" );
            if ( tidy ) out.print( "\n" );
         }//else

         writeChildren( out, tidy );

         if ( tidy )
         {
             out.print( tabs );
         }//if

         out.print( "</" + getName() + ">" );

         if ( tidy ) out.print( "\n" );
      }//if
      else
         if ( null != _value )
         {
            // An empty but non-null value still yields separate start and end tags, such as
            // <a></a>, not a self-closing tag.
            out.print(">");
            if ( _cdata )
            {
              String str = "<![CDATA[";
              str += _value;
              str += "]]>";
              out.print( str );
            }//if
            else if ( _comment )
            {
              String str = "<!--";
              str += _value;
              str += "-->";
              out.print( str );
            }//if
            else
            {
              writeValue( out, _value );
            }//else
            out.print( "</" + getName() + ">" );
            if ( tidy ) out.print( "\n" );
         }//if
         else
         {
            // Only a null value together with no children gives the self-closing form.
            out.print( "/>" );
            if ( tidy ) out.print( "\n" );
         }
      // The writer is flushed after each element, nested ones included.
      out.flush();
   }//writeImpl()

   /**
    * Returns the live Attribute object, so calling setValue on it changes this element; the first
    * name match in insertion order wins.
    */
   public final Attribute getAttrRef (  String attrName )
   {
      int cnt = _attrs.size();

      for ( int i=0; i<cnt; i++)
      {
         Attribute attr = (Attribute) _attrs.elementAt( i );

         String name = attr.getName();
         if ( attrName == name || attrName.equals(name) )
           return( attr );
      }
      return( null );
   }//getAttrRef()

   public final String toXMLString()
   {
      return (toXMLString(true));
   }//toXMLString

   /**
    * Renders through write into an in-memory buffer, so the element comes out as a top-level node
    * whatever its depth in the tree.
    */
   public final String toXMLString( boolean tidy )
   {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter( sw );
      write( pw, tidy );

      return( sw.toString() );
   }//toXMLString

   public final Element getNext()
   {
      return( _next );
   }//getNext()

   public final void setNext ( Element elt )
   {
      _next = elt;
   }//setNext()


   /**
    * Builds a detached copy with the name, the value, new Attribute objects for each attribute,
    * and recursive copies of each child appended in order. The copy has no parent or siblings. Its
    * CDATA and comment flags start false, because only the name and value go through the
    * constructor.
    */
   public final Element deepCopy()
   {
      Element tmp =  new Element( _name, _value );
      int l;

      for ( l = 0 ; l < _attrs.size() ; l++ )
      {
        Attribute a = (Attribute) _attrs.elementAt(l);
        tmp.addAttr( a.getName(), a.getValue() );
      }

      Element curElt = _child;
      Element cc;

      while ( null != curElt )
      {
        cc = curElt.deepCopy();
        tmp.addChild( cc );
        curElt = curElt.getNext();
      }//while
      return tmp;
   }//deepCopy()

   /**
    * Follows the next links to the last sibling; returns this element when it is already last.
    */
   public final Element getLast()
   {
      Element tmp = this;

      while ( null != tmp.getNext() )
      {
         tmp = tmp.getNext();
      }//while

      return tmp;
   }//getLast()

   public final boolean hasValue()
   {
      if ( null == _value )
      {
        return( false );
      }//if
      return( true );
   }//hasValue()

   public final void setComment( String value )
   {
     _value = value;
     _comment = true;
   }//setComment()

   /**
    * Follows the prev links to the first sibling, which is the one the parent holds as its child.
    */
   public final Element getFirst()
   {
      Element tmp = this;

      while ( null != tmp.getPrev() )
      {
         tmp = tmp.getPrev();
      }//while
      return tmp;
   }//getFirst()

   public final Element getPrev()
   {
      return( _prev );
   }//getPrev()

   public final void setPrev ( Element elt )
   {
      _prev = elt;
   }//setPrev()

   /**
    * Clearing the parent makes getLevel return 0 for this element and count its children from it,
    * so an element nested three levels deep is still written starting at column zero. The parent
    * is restored afterward.
    */
   public final void write( PrintWriter out, boolean tidy)
   {
      Element pElt = getParent();
      setParent( null );
      writeImpl( out, tidy );
      setParent( pElt );
   }//write()

   /**
    * Escapes the five XML special characters for text and attribute values; for example, a<b&"c"
    * becomes a&lt;b&amp;&quot;c&quot;.
    */
   private final void writeValue( PrintWriter out, String str)
   {
      // A null string writes nothing, so an attribute with a null value appears as name="".
      if ( null == str) return;

      for ( int i=0; i<str.length(); i++)
      {
         switch ( str.charAt(i) )
         {
            case '<':
              out.print("&lt;");
              break;

            case '>':
              out.print("&gt;");
              break;

            case '&':
              out.print("&amp;");
              break;

            case '\'':
              out.print("&apos;");
              break;

            case '\"':
              out.print("&quot;");
              break;

            default:
              out.print( str.charAt(i) );
              break;
         }//switch
      }//for
   }//writeValue

   /**
    * Returns the internal vector itself, not a copy; merge iterates over it directly.
    */
   public final Vector getAttrVector()
   {
      return( _attrs );
   }//getAttrsVector()


   /**
    * Appends at the end of the sibling list by walking from the first child, so each append takes
    * time in proportion to the number of existing children. The parent link is set before the
    * child is linked in.
    */
   public final void addChild ( Element child )
   {
       child.setParent( this );
      if ( !hasChildren() )
      {
         setChild( child );
      }//if
      else
      {
         Element last = getChild();
         while ( null != last.getNext() )
         {
            last= last.getNext();
         }//while
         last.setNext( child );
         child.setPrev( last );
      }//else
   }//addChild()

   /**
    * Does nothing for an element whose parent is not this one. Otherwise the child is unlinked
    * from its neighbours, and its own parent and sibling links are cleared so it can be inserted
    * elsewhere.
    */
   public final void delChild ( Element child )
   {
      if ( child.getParent() != this )
      {
         return;
      }//if

      child.setParent( null );

      Element prev = child.getPrev();
      Element next = child.getNext();
      // Removing the first child moves the head to its next sibling, which then has no previous
      // sibling.
      if ( child == _child )
      {
         _child = next;
         if ( null != next ) next.setPrev( null );
      }
      else if ( null != prev )
      {
         prev.setNext( next );
         if ( null != next ) next.setPrev( prev );
      }
      child.setNext(null);
      child.setPrev(null);
   }//delChild()

   public final String getName()
   {
      return( _name );
   }//getName()

   public final void setName ( String name )
   {
      _name = name;
   }//setName()

   /**
    * True for any element without a parent, including one detached by delChild and, during write,
    * the element being written.
    */
   public final boolean isRoot()
   {
      Element prt = getParent();
      if ( null == prt )
      {
         return( true );
      }//if
      else
      {
         return( false );
      }//else
   }//isRoot

   /**
    * Each attribute is written as a space, the unescaped name, and the escaped value in double
    * quotes, for example id="a&amp;b".
    */
   private final void writeAttributes( PrintWriter out )
   {
      int cnt = _attrs.size();
   for ( int i = 0 ; i < cnt ; i++ )
   {
        Attribute attr = (Attribute) _attrs.elementAt( i );

        out.print( " " + attr.getName() + "=\"" );
        writeValue( out, attr.getValue() );
        out.print( "\"" );
    }//for
   }//writeAttributes()

   /**
    * Counts ancestors: a top-level element is at level 0, its children at level 1, and so on.
    */
   public final int getLevel()
   {
      int cnt = 0;
      Element curElt = getParent();
      while ( null != curElt )
      {
         cnt++;
         curElt = curElt.getParent();
      }//while
      return( cnt );
   }//getLevel()

   public final String getValue()
   {
      return( _value );
   }//getValue()

   public final String getValue( String _default )
   {
      if ( null == _value )
      {
         return( _default );
      }//if
      return( _value );
   }//getValue()

   public final String getValue( boolean trimmed )
   {
      if ( null != _value )
      {
         if ( trimmed )
         {
            return( _value.trim() );
         }//if
         else
         {
            return( _value );
         }//else
      }//if
      else
      {
         return( null );
      }//else
   }//getValue()

   /**
    * Clears the CDATA flag but not the comment flag, so a value set after setComment is still
    * written as a comment.
    */
   public final void setValue( String value )
   {
      _value = value;
      _cdata = false;
   }//setValue()

   public final void setValue( String value, boolean trimmed )
   {
      _value = trimmed ? value.trim() : value;
      _cdata = false;
   }//setValue()

   /**
    * An element created with only a name has a null value and is written self-closing until a
    * value or a child is added.
    */
   public Element( String name)
   {
      this( name, null );
   }//Element()

   public Element( String name, String value)
   {
      _name = name;
      _value = value;
   }//Element()

   public final String getValueTrimmed ()
   {
      if ( null != _value )
      {
         return( _value.trim() );
      }//if
      else
      {
         return( null );
      }//else
   }//getValueTrimmed()

   public final Element getParent()
   {
      return( _parent );
   }//getParent()

   public final void setParent ( Element parent )
   {
      _parent = parent;
   }//setParent()

   public final String toString()
   {
      StringBuffer sb = new StringBuffer();

      sb.append( getClass().getName() );
      sb.append( "["         );
      sb.append( "name="     );
      sb.append( _name       );
      sb.append( ","         );
      sb.append( "value="    );
      sb.append( _value      );

    int cnt = _attrs.size();
    for ( int k = 0 ; k < cnt ; k++ )
      {
         Attribute attr = (Attribute) _attrs.elementAt( k );
         sb.append( "," );
         sb.append( attr.toString() );
      }//for

      sb.append( "]"         );

      return( sb.toString() );
   }//toString()

   /**
    * Inserts child directly before the given sibling, which is expected to be a child of this
    * element; when that sibling was the first child, child becomes the new first child.
    */
   public final void addChildBefore ( Element before, Element child )
   {
      child.setParent( this );

      Element prev = before.getPrev();
      before.setPrev( child );
      child.setNext( before );
      child.setPrev( prev );

      if ( null != prev )
      {
         prev.setNext( child );
      }//if
      else
      {
         setChild( child );
      }//else

   }//addChildBefore()

   /**
    * Writes the children in sibling order; each child's writeImpl recurses into its own children.
    */
   private final void writeChildren (PrintWriter out, boolean tidy )
   {
      Element curElt = getChild();
      while ( null != curElt )
      {
         curElt.writeImpl( out, tidy );
         curElt = curElt.getNext();
      }//while
   }

   /**
    * A null elt never matches; otherwise the names are compared by reference first and then with
    * equals.
    */
   public final boolean isEqualByName ( Element elt )
   {

      if ( null == elt )
      {
        return( false );
      }//if

       String name = elt.getName();
      if ( name == _name )
      {
        return( true );
      }//if

      if ( name.equals(_name) )
      {
        return( true );
      }//if

     return( false );
   }//isEqualByName()

   /**
    * Returns the value of the first attribute with this name, or null when there is none; an
    * attribute stored with a null value also gives null.
    */
   public final String getAttr( String attrName )
   {
      int cnt = _attrs.size();

      for ( int i=0; i<cnt; i++)
      {
         Attribute attr = (Attribute) _attrs.elementAt( i );

         String name = attr.getName();
         if ( attrName == name || attrName.equals(name) )
         {
           return( attr.getValue() );
         }
      }
      return( null );
   }//getAttr()

   /**
    * The default is returned both when the attribute is missing and when its stored value is null.
    */
   public final String getAttr( String attrName, String _default )
   {
      String r = getAttr( attrName );
      if ( null != r )
      {
        return( r );
      }
      else
      {
        return( _default );
      }
    }//getAttr()

   /**
    * Inserts child right after the given sibling; the first-child link never changes, since that
    * sibling stays in front of child.
    */
   public final void addChildAfter ( Element after, Element child )
   {
       child.setParent( this );

      Element next = after.getNext();
      after.setNext( child );
      child.setNext( next );
      child.setPrev( after );

      if ( null != next )
      {
         next.setPrev( child );
      }//if
   }//addChildAfter()


   public final boolean hasChildren()
   {
      if ( null == getChild() )
      {
        return( false );
      }//if
      return( true );
   }//hasChildren()

   /**
    * Marks the value to be written as <![CDATA[...]]> when the element has no children; a later
    * setValue clears the mark.
    */
   public final void setCDATA( String value )
   {
     _value = value;
     _cdata = true;
   }//setCDATA()

}//Element
