/*
 * Builds the edit elements for a date field in four layouts: zoom, overview, detail-in-zoom and
 * detail. Each layout branches on the domain type. A UTC date becomes separate date and time edit
 * elements, ordered by the domain's date/time order. A plain date becomes a single edit element
 * sized to the date length. A no-data domain raises FormParseException, and any other type goes to
 * Contract.unreachable. The zoom and detail-in-zoom layouts mark their elements READONLY, while
 * the overview and detail layouts add the mandatory and browse attributes. Both detail layouts
 * give each UTC part its own POSITION, shifted by reposition.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;

public class StatDateFieldInfo extends StatFieldInfo
{
    /**
     * Read-only layout; a UTC date with neither a date nor a time display gets no elements, and
     * the method simply ends.
     */
    protected void buildOneZoomField (Element p_parent)
        throws FormParseException
    {
       if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
           Vector theElements = buildDateTimeElements( p_parent );
           if (theElements != null) {
               Element elem = null;
               for( int i = 0; i < theElements.size(); i++ ) {
                   elem = (Element)theElements.elementAt( i );
                   elem.setAttribute ("READONLY", "TRUE");
               }
               // elem is the last element in display order, so when both parts exist only the first
               // one keeps its label.
               if( getDomainInfo().bothDateAndTime() ) {
                  elem.removeAttribute( "LABEL" );
               }
               return;
           }
       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
           // For a plain date, POSITION is set inside addDateBlock only for single-occurrence
           // fields.
           Element l_fieldElement = addDateBlock (p_parent);
           l_fieldElement.setAttribute ("READONLY", "TRUE");

       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
           // A field with no domain data cannot be sized, so form generation stops here.
           throw new FormParseException ("No domain information found for field " + getName());
       } else {
           Contract.unreachable ("Unspecified Date type");
       }
    }

    /**
     * Moves a position string past the part just placed: the number after the first comma grows by
     * the width of the part that comes first. For example, "3,10" with date-first order and a date
     * length of 10 becomes "3,20". A string with no comma, or with a non-numeric tail, throws.
     */
    private String
    reposition( String pos ) {
       int firstPart = pos.indexOf( ',' );
       int len = Integer.valueOf(pos.substring( firstPart + 1 )).intValue();
       // In date-first order the first part is the date, so its width is added; otherwise the
       // first part is the time, so the time width is added.
       if( getDomainInfo().orderIsDateTime() ) {
          len += getDomainInfo().getDateLength();
       }
       else {
          len += getDomainInfo().getTimeLength();
       }
       return pos.substring( 0, firstPart ) + "," + String.valueOf( len );
    }

    /**
     * Returns null when neither part is displayed; otherwise returns one or two elements, in the
     * order given by orderIsDateTime, which is the order the callers walk to assign positions.
     */
    private Vector buildDateTimeElements( Element p_parent ) {
       Element l_tElem = null,l_dElem = null;
       Vector returnElements = null;

       l_dElem = buildDateElement( p_parent );
       l_tElem = buildTimeElement( p_parent );
       returnElements = null;
       if( (l_dElem != null) || (l_tElem != null) ) {
          returnElements = new Vector( 2 );
          if( getDomainInfo().orderIsDateTime() ) {
             if( l_dElem != null )
                returnElements.addElement( l_dElem );
             if( l_tElem != null )
                returnElements.addElement( l_tElem );
          }
          else {
             if( l_tElem != null )
                returnElements.addElement( l_tElem );
             if( l_dElem != null )
                returnElements.addElement( l_dElem );
          }
       }
       return returnElements;
    }

    /**
     * Returns null when the domain has no date display; the element's SOURCEID gets a ".date"
     * suffix so the two parts can be told apart.
     */
    private Element buildDateElement( Element p_parent ) {
       Element returnElem = null;
       if( getDomainInfo().hasDateDisplay() ) {
          returnElem = addEditElement (p_parent);
          Util.addExtentionToSourceId( "SOURCEID", returnElem, ".date" );
          // SIZE and MAXLENGTH both take the date length, so the box allows exactly as many
          // characters as it shows.
          String sizeOfDisplay = String.valueOf (getDomainInfo().getDateLength());
          returnElem.setAttribute ("SIZE", sizeOfDisplay);
          returnElem.setAttribute ("MAXLENGTH", sizeOfDisplay);
       }
       return returnElem;
    }

    /**
     * Time counterpart of buildDateElement, with a ".time" suffix and the time length as its
     * width.
     */
    private Element buildTimeElement( Element p_parent ) {
       Element returnElem = null;
       if( getDomainInfo().hasTimeDisplay() ) {
          returnElem = addEditElement (p_parent);
          Util.addExtentionToSourceId( "SOURCEID", returnElem, ".time" );
          String sizeOfDisplay = String.valueOf( getDomainInfo().getTimeLength() );
          returnElem.setAttribute( "SIZE", sizeOfDisplay );
          returnElem.setAttribute( "MAXLENGTH", sizeOfDisplay );
        }
        return returnElem;
    }

    /**
     * Editable layout: each UTC part, and a plain date block, gets the mandatory attribute and
     * browse support; it sets no POSITION for UTC parts.
     */
    protected void
        buildOneOverviewField (Element p_parent)
        throws FormParseException
    {
       if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
           Vector theElements = buildDateTimeElements( p_parent );
           if (theElements != null) {
               Element elem = null;
               for( int i = 0; i < theElements.size(); i++ ) {
                   elem = (Element)theElements.elementAt( i );
                   addMandatoryAttribute (elem);
                   addBrowse( elem );
               }
               // Same label rule as in the zoom layout: only the first part keeps its LABEL.
               if( getDomainInfo().bothDateAndTime() ) {
                  elem.removeAttribute( "LABEL" );
               }
               return;
           }
       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
           Element l_fieldElement = addDateBlock (p_parent);
           addMandatoryAttribute (l_fieldElement);
           addBrowse( l_fieldElement );

       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
           throw new FormParseException ("No domain information found for field " + getName());
       } else {
           Contract.unreachable ("Unspecified Date type");
       }
    }                                 

    /**
     * Read-only variant of the detail layout, with explicit positions.
     */
    protected void buildOneDetailInZoomField (Element p_parent)
        throws FormParseException
    {
       if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
           Vector theElements = buildDateTimeElements( p_parent );
           if (theElements != null) {
               Element elem = null;
               // The first part starts at the field's own position within the form offset; each
               // later part starts after the width of the part before it.
               String pos = getPositionInfo (getMyFormInfo().getFormOffset());
               for( int i = 0; i < theElements.size(); i++ ) {
                   elem = (Element)theElements.elementAt( i );
                   elem.setAttribute ("POSITION", pos);
                   elem.setAttribute ("READONLY", "TRUE");
                   // With date-first order, date length 10 and a start of "3,10", the date gets
                   // "3,10" and the time gets "3,20".
                   pos = reposition( pos );
               }
               if( getDomainInfo().bothDateAndTime() ) {
                  elem.removeAttribute( "LABEL" );
               }
               return;
           }
       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
           Element l_fieldElement = addDateBlock (p_parent);
           l_fieldElement.setAttribute ("READONLY", "TRUE");

       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
           throw new FormParseException ("No domain information found for field " + getName());
       } else {
           Contract.unreachable ("Unspecified Date type");
       }
    }

   /**
    * Single edit element for a plain date, sized to the date length; the callers add the
    * layout-specific attributes afterwards.
    */
   private Element addDateBlock( Element p_parent ) {
      Element l_fieldElement;
      l_fieldElement = addEditElement (p_parent);
      String sizeOfDisplay = String.valueOf(getDomainInfo().getDateLength());
      l_fieldElement.setAttribute ("SIZE",
                                   sizeOfDisplay);
      l_fieldElement.setAttribute ("MAXLENGTH",
                                   sizeOfDisplay);
      // Position only for single-occurrence fields
      if (hasRepresentationType (1)) {
          l_fieldElement.setAttribute ("POSITION",
                                       getPositionInfo (getMyFormInfo().getFormOffset()));
      }
      return l_fieldElement;
    }

    /**
     * Editable detail layout: positions are chained as in buildOneDetailInZoomField, but the parts
     * get the mandatory and browse attributes instead of READONLY.
     */
    protected void buildOneDetailField (Element p_parent)
        throws FormParseException
    {
       if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
           Vector theElements = buildDateTimeElements( p_parent );
           if (theElements != null) {
               Element elem = null;
               String pos = getPositionInfo( getMyFormInfo().getFormOffset() );
               for( int i = 0; i < theElements.size(); i++ ) {
                   elem = (Element)theElements.elementAt( i );
                   addMandatoryAttribute (elem);
                   addBrowse( elem );
                   elem.setAttribute( "POSITION", pos );

                   pos = reposition( pos );
               }
               if( getDomainInfo().bothDateAndTime() ) {
                  elem.removeAttribute( "LABEL" );
               }
               return;
           }
       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
           Element l_fieldElement = addDateBlock (p_parent);
           addMandatoryAttribute (l_fieldElement);
           addBrowse( l_fieldElement );

       } else
       if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
           throw new FormParseException ("No domain information found for field " + getName());
       } else {
           // The message includes the unexpected domain type to help trace which field failed.
           Contract.unreachable ("Unspecified Date type: " + getDomainInfo().getDomainType());
       }
    }

}
