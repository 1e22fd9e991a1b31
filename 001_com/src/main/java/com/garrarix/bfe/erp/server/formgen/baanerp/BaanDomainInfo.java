package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This class represents a Baan Domain in the webtop.
 */
class BaanDomainInfo
{
	private static final int DISPLAY_DATE = 1;
	private static final int DISPLAY_TIME = 2;

	private DomainType m_domainType;
	private String m_domainName;
	private String m_domainCase;
	private int m_length;
	private int m_displayLength;
	private int m_maxInputLength;
	private int m_lengthBefore;
	private int m_lengthAfter;
	private Vector m_enumValues;
	private Vector m_enumLabels;
	private int m_dateTimeDisplay;
	/**
	*  default ampm to NO, if AMPM specified read the value
	*/
	private AMPMFormatType m_ampmFormatType;
	private int m_dateLength;
	private int m_timeLength;
	/**
	This boolean is set true if the order is DATETIME and
	false if the order is TIMEDATE. The boolean is used to
	determine which comma separated value represents the date
	field and time field.
	*/
	private boolean m_orderIsDateTime;
	private Element m_domainElement;

	/**
	 * Fields get defaults first, and the readers run only when the element has child nodes;
	 * otherwise the domain stays DT_NODATA with zero lengths.
	 */
	BaanDomainInfo(Element domainElement) throws FormParseException
	{
		m_domainType = DomainType.DT_NODATA;
		m_length = 0;
		m_displayLength = 0;
		m_maxInputLength = 0;
		m_lengthAfter = m_lengthBefore = 0;
		m_enumValues = new Vector();
		m_enumLabels = new Vector();
		m_dateTimeDisplay = 0;
		m_dateLength = m_timeLength = 0;
		m_orderIsDateTime = true;
		m_ampmFormatType = null;
		// This must be set before the readers run, because getFieldname() uses it to build the
		// FormParseException messages they throw.
		m_domainElement = domainElement;

		if (domainElement.hasChildNodes())
		{
			setDomainName(domainElement);
			// The type must be read before readBaanDomainInfo, which picks what to read from it.
			setDomainType(domainElement);
			setDomainCase(domainElement);
			readBaanDomainInfo(domainElement);
		}

		return;
	}
	/**
	Reads the number of digits after the decimal point
	from the domain element.
	*/
	private void setLengthAfter( Element domainElement )
	{
		// The message is non-null only when contracts are on and the element is not a DOMAIN tag.
		Contract.require( !Contract.isOff() && !domainElement.getTagName().equals( "DOMAIN" ) ? "Invalid element passed to this method" : null );
		// new Integer(String) throws NumberFormatException when the value is missing or not
		// numeric.
		m_lengthAfter = new Integer( Util.getDataValueOf( domainElement, "NUMBER_OF_DIGITS_AFTER" ) ).intValue();
	}
	/**
	Returns the number of digits after the decimal point.
	*/
	final int getLengthAfter()
	{
		return m_lengthAfter;
	}
	/**
	Verifies whether a displayLength has been set.
	The displayLength is set in the information
	provided by readBaanDomainInfo.
	*/
	private boolean displayLengthSet()
	{
		if (m_displayLength > 0)
			return true;

		return false;
	}
	private void setDateLength( int _length )
	{
		m_dateLength = _length;
	}
	/**
	Determines the different display types (date and time)
	Stores this information.
	*/
	final void setDisplayFormat(Element displayElement, int currLength) throws FormParseException
	{
		// Clears the date and time flags first, so a second call does not keep flags from an
		// earlier format.
		clearDateTimeDisplay();
		// The element must have a first child; readBaanDomainInfo checks hasChildNodes() before
		// calling this.
		String strFormat = displayElement.getFirstChild().getNodeValue().trim();

		if (strFormat.equals(""))
		{
			throw new FormParseException(
					"Field \""
						+ getFieldname()
						+ "\" with a domain of Date or UTCDate does not have a format specifier (neither according to domain nor custom-defined)."
						+ "\nPlease check Display Format properties of related field.");
		}

		/*
		A DISPLAY FORMAT has the form : "%u : %U"
		The u (or D) means date display.
		The U means time display.
		*/
		if (strFormat.indexOf("u") >= 0 || strFormat.indexOf("D") >= 0)
			addDateDisplay();

		// A "%u : %U" format sets both flags; "%D" sets only the date flag.
		if (strFormat.indexOf("U") >= 0)
			addTimeDisplay();

		/*
		Next we have to determine the order of the date/time.
		From this we can determine the date part and the time part
		of the value.
		*/
		String sLength = displayElement.getAttribute("LENGTH");
		// The order is recomputed only when a LENGTH attribute is present; otherwise it keeps its
		// current value (true by default).
		if (sLength != null && !sLength.equals(""))
		{
			// "%u : %U" gives 1 < 6, so date-time. With no "u", indexOf gives -1, which also
			// yields true.
			m_orderIsDateTime = strFormat.indexOf("u") < strFormat.indexOf("U");
		}

		// Must run after the order is set, because the LENGTH split reads orderIsDateTime().
		setUTCDateDisplayLength(displayElement, currLength);
		setAMPMFormat(displayElement);
	}
	/**
	Convers a display length value as in 10,5 to an integer which
	represents the date length.
	*/
	private void setDateLength(Element displayElement)
	{
		String sLength = displayElement.getAttribute("LENGTH");
		if (sLength != null && !sLength.equals(""))
		{
			if (orderIsDateTime())
				m_dateLength = Integer.valueOf(sLength.substring(0, sLength.indexOf(',')));
			else
				m_dateLength = Integer.valueOf(sLength.substring(sLength.indexOf(',') + 1));
		}
	}
	final int getDateLength()
	{
		return m_dateLength;
	}
	final boolean orderIsDateTime()
	{
		return m_orderIsDateTime;
	}
	/**
	Adds boolean TimeDisplay to the collection of
	display date types.
	*/
	final void addTimeDisplay()
	{
		Contract.require(!Contract.isOff() && !(getDomainType() == DomainType.DT_DATE || getDomainType() == DomainType.DT_UTCDATE) ? "Only a domain of type Date or UTCDateTime have its DateDisplay set" : null);
		m_dateTimeDisplay = m_dateTimeDisplay | DISPLAY_TIME;
	}
	/**
	This method inserts the enum value into the correct
	position in the enumeration vector. This way we can assure that
	the vector of enumvalues will always be sorted. The getEnumerationLabels() vector is then implicitly
	sorted at the same time.
	*/
	private void addEnumerationValue(int value, String label)
	{
		int pos;
		// Stops at the first larger value. Because of <=, a duplicate goes after the existing
		// equal values and keeps its arrival order.
		for (pos = 0; pos < numberOfEnumerationValues() && getEnumerationValue(pos) <= value; pos++)
			;

		// Value and label are inserted at the same position, so index i of both vectors always
		// refers to the same entry.
		m_enumValues.insertElementAt(new Integer(value), pos);
		m_enumLabels.insertElementAt(label, pos);
	}
	/**
	Returns the vector of enumeration labels.
	The returning implicitly implies that the vector should
	be sorted. This is done when adding enumeration values and
	labels.
	*/
	final Vector getEnumerationLabels()
	{
		// Returns the internal vector itself; changes made by a caller affect this domain and can
		// break the alignment with the values.
		return m_enumLabels;
	}
	/**
	Sets the values for the date time display lengths.
	*/
	private void setUTCDateDisplayLength(Element displayElement, int currLength) throws FormParseException
	{
		// If both date and time are shown, LENGTH is split on the comma. If only one is shown, it
		// gets the whole currLength. If neither is shown, both lengths stay unchanged.
		if (bothDateAndTime())
		{
			setDateLength(displayElement);
			setTimeLength(displayElement);
		}
		else if (hasDateDisplay())
			setDateLength(currLength);
		else if(hasTimeDisplay())
			setTimeLength(currLength);
	}
	/**
	Reads the domain code and sets it as the domain name.
	*/
	private void setDomainName(Element domainElement)
	{
		Contract.require(!Contract.isOff() && !domainElement.getTagName().equals("DOMAIN") ? "Invalid element passed to this method" : null);
		m_domainName = Util.getNodeDataValue(Util.descendTag(domainElement, "DOMAIN_CODE"));
	}
	final String getDomainName()
	{
		return m_domainName;
	}
	/**
	Reads the data type of the domain and sets the domain type.
	Domains of type Set are not supported.
	*/
	private void setDomainType(Element domainElement) throws FormParseException
	{
		Contract.require(!Contract.isOff() && !domainElement.getTagName().equals("DOMAIN") ? "Invalid element passed to this method" : null);
		String sDataType = Util.getDataValueOf(domainElement, "DATA_TYPE");
		// baanValue expects the data type in the form "<domain name>.<label>".
		m_domainType = (DomainType) DomainType.info.baanValue(sDataType);

		// An unsupported Set type stops parsing of the form with a FormParseException.
		if (m_domainType.equals(DomainType.DT_SET))
		{
			throw new FormParseException(
				"Field \""
					+ getFieldname()
					+ "\" has a domain of type Set which is not supported in the Webtop. Please adjust session");
		}
	}
	/**
	Returns the domain type.
	*/
	final DomainType getDomainType()
	{
		return m_domainType;
	}
	/**
	Sets the MaxInputLength.
	*/
	final void setMaxInputLength(int _maxInputLength)
	{
		m_maxInputLength = _maxInputLength;
	}
	/**
	Returns the MaxInputLength.
	*/
	final int getMaxInputLength()
	{
		return m_maxInputLength;
	}
	/**
	Reads the length from the given tag of the domain element.
	*/
	private void setLength( Element domainElement, String tag )
	{
		Contract.require( !Contract.isOff() && !domainElement.getTagName().equals( "DOMAIN" ) ? "Invalid element passed to this method" : null );
		m_length = new Integer( Util.getDataValueOf( domainElement, tag ) ).intValue();
	}
	private void setLength( int _length )
	{
		m_length = _length;
	}
	/**
	Returns the length, or the display length when no length has been set.
	*/
	final int getLength()
	{
		// A zero length falls back to the display length.
		if ( m_length != 0 )
			return m_length;
		return m_displayLength;
	}
	/**
	Set the DisplayLength.
	Returns boolean. True if there was a LENGTH recognized in domainElement.
	*/
	final boolean setDisplayLength( Element domainElement, String tag )
	{
		boolean boolSuccess = false;
		String stringDisplayLength = Util.getDataValueOf( domainElement, tag );
		// Returns false only when the tag value is null; an empty or non-numeric value throws
		// NumberFormatException.
		if ( stringDisplayLength != null )
		{
			m_displayLength = new Integer( stringDisplayLength ).intValue();
			boolSuccess = true;
		}
		return boolSuccess;
	}
	private void setLengthBefore( Element domainElement )
	{
		Contract.require( !Contract.isOff() && !domainElement.getTagName().equals( "DOMAIN" ) ? "Invalid element passed to this method" : null );
		m_lengthBefore = new Integer( Util.getDataValueOf( domainElement, "NUMBER_OF_DIGITS_BEFORE" ) ).intValue();
	}
	final int getLengthBefore()
	{
		return m_lengthBefore;
	}
	final void setDisplayLength( int _displayLength )
	{
		m_displayLength = _displayLength;
	}
	final int getDisplayLength()
	{
		return m_displayLength;
	}
	/**
		This method retrieves the MaxLength from a domain.
	*/
	final void setMaxInputLength( Element domainElement, String tag )
	{
		// Unlike setDisplayLength, this does not check for null, so a missing tag throws.
		m_maxInputLength = new Integer( Util.getDataValueOf( domainElement, tag ) ).intValue();
	}
	/**
	Verifies whether a TimeDisplay has been set.
	The TimeDisplay value is set in setDisplayFormat.
	*/
	final boolean hasTimeDisplay()
	{
		if ( ( m_dateTimeDisplay & DISPLAY_TIME ) != DISPLAY_TIME )
			return false;
		else
			return true;
	}
	private int getEnumerationValue( int index )
	{
		return ( (Integer) m_enumValues.elementAt( index ) ).intValue();
	}
	private void setAMPMFormat( Element displayElement )
	{
		/*
		Default AM FM is no format.
		*/
		m_ampmFormatType = AMPMFormatType.NO;
		String strAMPMFormat = displayElement.getAttribute( "AMPM" );
		if ( strAMPMFormat != null && !strAMPMFormat.equals( "" ) )
			m_ampmFormatType = (AMPMFormatType) AMPMFormatType.info.baanValue( strAMPMFormat );
	}
	/**
	Returns the enumeration values. The vector is kept sorted
	when adding enumeration values.
	*/
	final Vector getEnumerationValues()
	{
		return m_enumValues;
	}
	private int numberOfEnumerationValues()
	{
		return m_enumValues.size();
	}
	/**
	Assistant to get the name of the field for exception setting.
	*/
	private String getFieldname()
	{
		// The parent of the DOMAIN element must have a first child whose node value is the field
		// name.
		Node fieldProperties = m_domainElement.getParentNode();
		return fieldProperties.getFirstChild().getNodeValue().trim();
	}
	/**
	Reads the conversion case of the domain and sets it.
	*/
	private void setDomainCase(Element domainElement)
	{
		Contract.require( !Contract.isOff() && !domainElement.getTagName().equals( "DOMAIN" ) ? "Invalid element passed to this method" : null );
		String strCase = Util.getDataValueOf( domainElement, "CONVERSION" );
		if (strCase != null)
		{
			// Only values ending in "upper" or "lower" set a case; anything else leaves the
			// previous value (null by default).
			if (strCase.endsWith("upper"))
				m_domainCase = "upper";
			else if (strCase.endsWith("lower"))
				m_domainCase = "lower";
		}
	}
	final String getDomainCase()
	{
		return m_domainCase;
	}
	private void setTimeLength(int _length)
	{
		m_timeLength = _length;
	}
	/**
	Sets the time length for this domain.
	*/
	private void setTimeLength(Element dsplFormat)
	{
		String sLength = dsplFormat.getAttribute("LENGTH");
		if (sLength != null && !sLength.equals(""))
		{
			if (orderIsDateTime())
				m_timeLength = Integer.valueOf(sLength.substring(sLength.indexOf(',')+1));
			else
				m_timeLength = Integer.valueOf(sLength.substring(0, sLength.indexOf(',')));
		}
	}
	final int getTimeLength()
	{
		return m_timeLength;
	}
	/**
	Verifies whether a DateDisplay has been set.
	The DateDisplay value is set in setDisplayFormat.
	*/
	final boolean hasDateDisplay()
	{
		if ((m_dateTimeDisplay & DISPLAY_DATE) != DISPLAY_DATE)
			return false;
		else
			return true;
	}
	/**
	Reads out the LENGTH-attribute of the DisplayFormat element,
	or the size of the DisplayFormat when the LENGTH attribute is not found.
	*/
	final int getLengthOfDisplayFormat(Element displayFormat)
	{
		Contract.require( !Contract.isOff() && !displayFormat.getTagName().equals( "DISPLAY_FORMAT" ) ? "Invalid element passed to this method" : null );
		int nLength = 0;

		/*
		Name of the display format,
		can be:
		1) name of a domain,
		2) DISPLAY_ACCORDING_TO_DOMAIN
		3) specification of a display format such as, %dD
		*/
		String sLength = displayFormat.getAttribute("LENGTH");
		// A LENGTH attribute takes precedence over the format text.
		if (sLength != null && !sLength.equals(""))
			nLength = Integer.valueOf(sLength);
		else   // The LENGTH attribute is missing, so the display format is treated as a string
		{
			Node tmp = displayFormat.getFirstChild();
			if (tmp != null)
			{
				String strDisplayLengthSpec = tmp.getNodeValue().trim();
				if (strDisplayLengthSpec != null && !strDisplayLengthSpec.equals(""))
				{
					// Formats starting with "%" give 0, so the caller falls back to its computed
					// length. For "99V99", 5 - 1 = 4; only one is subtracted, however many V's
					// there are.
					if (!strDisplayLengthSpec.startsWith("%"))
					{
						nLength = strDisplayLengthSpec.length();
						if (strDisplayLengthSpec.indexOf('V') >= 0)
							--nLength;
					}
				}
			}
		}

		return nLength;
	}
	final void addDateDisplay()
	{
		Contract.require(!Contract.isOff() && !(getDomainType() == DomainType.DT_DATE || getDomainType() == DomainType.DT_UTCDATE) ? "Only a domain of type Date or UTCDateTime have its DateDisplay set" : null);
		m_dateTimeDisplay = m_dateTimeDisplay | DISPLAY_DATE;
	}
	private void clearDateTimeDisplay()
	{
		m_dateTimeDisplay = 0;
	}
	/**
		This method returns the
		format in which we should show the time.
		(NO, AM, FM or Both ).
		*/
	protected AMPMFormatType getAMFMFormat()
	{
		return m_ampmFormatType;
	}
	/**
		Sets different fields based on the domainType of the
		given domain element: lengths, display lengths, maximum
		input lengths, enumeration values and date/time display formats.
		*/
	private void readBaanDomainInfo(Element domainElement) throws FormParseException
	{
		Contract.require( !Contract.isOff() && !domainElement.getTagName().equals( "DOMAIN" ) ? "Invalid element passed to this method" : null );
		EnumeratedType dType = getDomainType();
		if ( dType.equals(DomainType.DT_STRING ) || dType.equals(DomainType.DT_STRING_MB ) )
		{
			setLength( domainElement, "STRING_LENGTH" );
			setDisplayLength( domainElement, "STRING_LENGTH" );
			setMaxInputLength( domainElement, "STRING_LENGTH" );
		}
		else if ( dType.equals(DomainType.DT_ENUMERATED ) )
		{
			setDisplayLength( domainElement, "DISPLAY_LENGTH_OF_ENUM" );

			// The ENUMERATE list is looked up from the parent of the DOMAIN element, not inside
			// the domain element.
			Element enumerationList = (Element)Util.descendTag( domainElement.getParentNode(), "ENUMERATE" );

			if ( enumerationList != null )
			{
				NodeList enums = enumerationList.getElementsByTagName( "ENUM" );
				for ( int i = 0; i < enums.getLength(); i++ )
				{
					Element element = (Element)enums.item( i );
					// Each ENUM needs a numeric CONSTANT attribute and a DESCRIPTION child;
					// otherwise this throws.
					int value = new Integer( element.getAttribute( "CONSTANT" ) ).intValue();
					Element enumLabelElement = (Element)Util.descendTag( element, "DESCRIPTION" );
					String label = enumLabelElement.getAttribute( "ID" );
					addEnumerationValue( value, label );
				}
			}
		}
		else if (dType.equals(DomainType.DT_DOUBLE64) || dType.equals(DomainType.DT_FLOAT32))
		{
			setLengthBefore(domainElement);
			setLengthAfter(domainElement);
			// With 5 digits before and 2 after: length is 7 and max input is 5 + 2 + 1 = 8. With 0
			// after, max input is 5.
			setLength(getLengthAfter() + getLengthBefore());

			setMaxInputLength(getLengthBefore() + (getLengthAfter() == 0 ? 0 : getLengthAfter() + 1));

			Element displayFormat = (Element)Util.descendTag(domainElement, "DISPLAY_FORMAT");
			int nLength = getLengthOfDisplayFormat(displayFormat);
			// Both values set here replace the max input length computed above.
			if (nLength > 0)
			{
				setDisplayLength(nLength);
				setMaxInputLength(nLength);
			}
			else
			{
				// Length 7 gives a display length of (int)5.25 = 5 and a max input length of 9;
				// lengths up to 4 are shown in full.
				setDisplayLength(getLength() > 4 ? (int)(getLength()*0.75) : getLength());
				setMaxInputLength(getLength() + 2);
			}
		}
		else if (dType.equals(DomainType.DT_UBYTE8) || dType.equals(DomainType.DT_INTEGER16) || dType.equals(DomainType.DT_LONG32) || dType.equals(DomainType.DT_TEXT))
		{
			setLengthBefore(domainElement);
			// For these types the digit count before the point serves as length, max input and
			// default display length.
			setLength(domainElement, "NUMBER_OF_DIGITS_BEFORE");
			setMaxInputLength(domainElement, "NUMBER_OF_DIGITS_BEFORE");

			Element displayFormat = (Element)Util.descendTag( domainElement, "DISPLAY_FORMAT" );
			int nLength = getLengthOfDisplayFormat( displayFormat );
			if ( nLength > 0 )
				setDisplayLength( nLength );
			else
				setDisplayLength( getLength() );
		}
		else if (dType.equals(DomainType.DT_DATE) || dType.equals(DomainType.DT_UTCDATE))
		{
			Element displayFormat = (Element) Util.descendTag(domainElement, "DISPLAY_FORMAT");

			// A display format is always necessary
			if (!displayFormat.hasChildNodes())
			{
				throw new FormParseException("Field \""
					+ getFieldname()
					+ "\" has been set to use the format specifier according to domain, but no format specifier is present."
					+ "\nPlease check Display Format properties of related field.");
			}

			// The display length for dates is read from DISPLAY_LENGTH_OF_ENUM and becomes
			// currLength when only a date or only a time is shown.
			setDisplayLength(domainElement, "DISPLAY_LENGTH_OF_ENUM");
			setDisplayFormat(displayFormat, getDisplayLength());
		}
	}
	final boolean bothDateAndTime()
	{
		return (hasDateDisplay() && hasTimeDisplay());
	}
}
