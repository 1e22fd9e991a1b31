/*
 * Reads a Baan domain definition from a DOMAIN element and keeps the field sizes, enumeration
 * constants and date/time display settings derived from it. The constructor reads the domain code,
 * data type and case conversion. readBaanDomainInfo then branches on the data type to fill the
 * lengths, display length and maximum input length, or the sorted enumeration list, or the
 * date/time display flags. Date and UTC date domains go through setUTCDateDisplayLength, which
 * first runs setDisplayFormat to set the flag bits and the date/time order, then uses them to
 * decide how LENGTH is split. Callers read the results through the package-level getters after
 * construction.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to read Baan domain information from a DOMAIN element.
 */


class BaanDomainInfo
{
    /**
     * Reads NUMBER_OF_DIGITS_AFTER as an int; a missing or non-numeric value makes the Integer
     * constructor throw NumberFormatException.
     */
    private void setLengthAfter(Element domDefNode)
    {
        // A non-null message reaches Contract.require only when contracts are on and the tag is
        // not DOMAIN; with contracts off, the && short-circuits and the tag is not even read.
        Contract.require(!Contract.isOff() && !domDefNode.getTagName().equals("DOMAIN")
                ? "Invalid element passed to this method" : null);

        m_lengthAfter = new Integer(Util.getDataValueOf(domDefNode, "NUMBER_OF_DIGITS_AFTER")).intValue();
    }

    final int getLengthAfter()
    {
        return m_lengthAfter;
    }

    /**
     * True only for a positive display length; 0, the initial value, means none has been set.
     */
    private boolean displayLengthSet()
    {
        if (m_displayLength <= 0)
            return false;
        else
            return true;
    }

    private void setDateLength(int dateLength)
    {
        m_dateLength = dateLength;
    }

    /**
     * Clears and rebuilds the date/time flags from the format text, so a second call replaces the
     * earlier flags rather than adding to them. A lowercase 'u' or a 'D' sets the date bit and an
     * uppercase 'U' sets the time bit; a format holding both ends with both bits set.
     */
    final void setDisplayFormat(Element displayFormat) throws FormParseException
    {
        clearDateTimeDisplay();

        String displayInfo = displayFormat.getFirstChild().getNodeValue().trim();
        if (displayInfo.equals(""))
        {
            throw new FormParseException(
                    "Field \""
                            + getFieldname()
                            + "\" with a domain of Date or UTCDate does not have a format specifier (neither according to domain nor custom-defined)."
                            + "\nPlease check Display Format properties of related field.");
        }

        if (displayInfo.indexOf("u") >= 0 || displayInfo.indexOf("D") >= 0)
        {
            addDateDisplay();
        }

        if (displayInfo.indexOf("U") >= 0)
        {
            addTimeDisplay();
        }

        // The order is recomputed only when LENGTH is present; otherwise m_orderIsDateTime keeps
        // its previous value, which is true by default. If 'u' is absent, indexOf gives -1, which
        // counts as date first.
        String strLength = displayFormat.getAttribute("LENGTH");
        if (strLength != null && !strLength.equals(""))
        {
            // field is UTCDateTime

            // order is DateTime if "u" is before "U"
            m_orderIsDateTime = displayInfo.indexOf("u") < displayInfo.indexOf("U");
        }

    }

    /**
     * Expects LENGTH as two comma-separated numbers such as "10,8". With date-first order the date
     * length is the part before the comma (10); otherwise it is the part after it (8). Needs
     * orderIsDateTime already set by setDisplayFormat.
     */
    private void setDateLength(Element displayFormat)
    {
        String strLength = displayFormat.getAttribute("LENGTH");
        if (strLength != null && !strLength.equals(""))
        {
            if (orderIsDateTime())
                m_dateLength = Integer.valueOf(strLength.substring(0, strLength.indexOf(',')));
            else
                m_dateLength = Integer.valueOf(strLength.substring(strLength.indexOf(',') + 1));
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

    final void addTimeDisplay()
    {
        // Here the message is built only when the domain is neither Date nor UTCDate.
        Contract.require(!Contract.isOff() && getDomainType() != DomainType.DT_DATE
                && getDomainType() != DomainType.DT_UTCDATE
                ? "Only a domain of type Date or UTCDateTime have its DateDisplay set" : null);

        // Sets only the time bit, so the date bit can stay set alongside it.
        m_dateTimeDisplay |= DISPLAY_TIME;
    }

    /**
     * Keeps m_enumValues sorted ascending, with m_enumLabels at the same indexes. The scan stops
     * at the first larger value, so a duplicate goes after the existing equal ones. Inserting 3,
     * 1, 2 gives [1, 2, 3].
     */
    private void addEnumerationValue(int enumValue, String label)
    {
        int i = 0;
        while (i < numberOfEnumerationValues() && getEnumerationValue(i) <= enumValue)
            i++;
        m_enumValues.insertElementAt(new Integer(enumValue), i);
        m_enumLabels.insertElementAt(label, i);
    }

    /**
     * Returns the internal vector itself; its entries match getEnumerationValues by index.
     */
    final Vector getEnumerationLabels()
    {
        return m_enumLabels;
    }

    /**
     * Uses the flags that setDisplayFormat has just computed. When both date and time are shown,
     * LENGTH is split by setDateLength and setTimeLength. When only one is shown, the given
     * displayLength goes to that part alone. When neither is shown, no length changes.
     */
    final void setUTCDateDisplayLength(Element displayFormat, int displayLength) throws FormParseException
    {
        setDisplayFormat(displayFormat);
        if (bothDateAndTime())
        {
            setDateLength(displayFormat);
            setTimeLength(displayFormat);
        }
        else if (hasDateDisplay())
            setDateLength(displayLength);
        else
        {
            if (hasTimeDisplay())
                setTimeLength(displayLength);
        }

    }

    private void setDomainName(Element domDefNode)
    {
        Contract.require(!Contract.isOff() && !domDefNode.getTagName().equals("DOMAIN")
                ? "Invalid element passed to this method" : null);

        // The domain name is the data value of the DOMAIN_CODE descendant.
        Node domainNode = Util.descendTag(domDefNode, "DOMAIN_CODE");
        m_domainName = Util.getNodeDataValue(domainNode);
    }

    final String getDomainName()
    {
        return m_domainName;
    }

    /**
     * Maps the DATA_TYPE text through DomainType.info.baanValue. A Set domain throws
     * FormParseException, which propagates out of the constructor.
     */
    private void setDomainType(Element domDefNode) throws FormParseException
    {
        Contract.require(!Contract.isOff() && !domDefNode.getTagName().equals("DOMAIN")
                ? "Invalid element passed to this method" : null);

        String dataType = Util.getDataValueOf(domDefNode, "DATA_TYPE");
        // parse the data type: convert it to an EnumeratedType of DomainType
        m_domainType = (DomainType) DomainType.info.baanValue(dataType);

        if (m_domainType.equals(DomainType.DT_SET))
        {
            throw new FormParseException("Field \"" + getFieldname() + "\" has a domain of type Set"
                    + " which is not supported in the Webtop. Please adjust session");
        }
    }

    final DomainType getDomainType()
    {
        return m_domainType;
    }

    final void setMaxInputLength(int maxInputLength)
    {
        m_maxInputLength = maxInputLength;
    }

    final int getMaxInputLength()
    {
        return m_maxInputLength;
    }

    /**
     * engine names the child tag whose number becomes m_length, for example STRING_LENGTH or
     * NUMBER_OF_DIGITS_BEFORE.
     */
    private void setLength(Element domDefNode, String engine)
    {
        Contract.require(!Contract.isOff() && !domDefNode.getTagName().equals("DOMAIN")
                ? "Invalid element passed to this method" : null);

        m_length = new Integer(Util.getDataValueOf(domDefNode, engine)).intValue();
    }

    private void setLength(int length)
    {
        m_length = length;
    }

    /**
     * Falls back to the display length while m_length is 0, as for enumerated and date domains,
     * for which readBaanDomainInfo sets no length.
     */
    final int getLength()
    {
        if (m_length != 0)
            return m_length;
        return m_displayLength;
    }

    /**
     * Returns false and leaves the display length unchanged when the lookup gives null; a
     * non-numeric value throws NumberFormatException.
     */
    final boolean setDisplayLength(Element domDefNode, String engine)
    {
        boolean foundlen = false;
        String value = Util.getDataValueOf(domDefNode, engine);
        if (value != null)
        {
            m_displayLength = new Integer(value).intValue();
            foundlen = true;
        }
        return foundlen;
    }

    private void setLengthBefore(Element domDefNode)
    {
        Contract.require(!Contract.isOff() && !domDefNode.getTagName().equals("DOMAIN")
                ? "Invalid element passed to this method" : null);

        m_lengthBefore = new Integer(Util.getDataValueOf(domDefNode, "NUMBER_OF_DIGITS_BEFORE")).intValue();
    }

    final int getLengthBefore()
    {
        return m_lengthBefore;
    }

    final void setDisplayLength(int length)
    {
        m_displayLength = length;
    }

    final int getDisplayLength()
    {
        return m_displayLength;
    }

    /**
     * Unlike setDisplayLength(Element, String), there is no null check here: a missing value makes
     * the Integer constructor throw NumberFormatException.
     */
    final void setMaxInputLength(Element domDefNode, String engine)
    {
        m_maxInputLength = new Integer(Util.getDataValueOf(domDefNode, engine)).intValue();
    }

    final boolean hasTimeDisplay()
    {
        // Tests only the DISPLAY_TIME bit of the flag word, independent of the date bit.
        if ((m_dateTimeDisplay & DISPLAY_TIME) != DISPLAY_TIME)
            return false;
        return true;
    }

    private int getEnumerationValue(int index)
    {
        Integer enumValue = (Integer) m_enumValues.elementAt(index);
        return enumValue.intValue();
    }

    /**
     * An element without children leaves every field at its default, for example type DT_NODATA
     * and all lengths 0. Name, type and case are read first because readBaanDomainInfo branches on
     * the type, and a Set type fails before any length is read.
     */
    BaanDomainInfo(Element domDefNode) throws FormParseException
    {
        m_domainElement = domDefNode;
        if (domDefNode.hasChildNodes())
        {
            this.setDomainName(domDefNode);
            this.setDomainType(domDefNode);
            this.setDomainCase(domDefNode);
            // read other Baan domain information (not Field information)
            readBaanDomainInfo(domDefNode);
        }
    }

    final Vector getEnumerationValues()
    {
        return m_enumValues;
    }

    private int numberOfEnumerationValues()
    {
        return m_enumValues.size();
    }

    private String getFieldname()
    {
        // Used for error messages: the field name is the trimmed text of the first child of the
        // DOMAIN element's parent.
        return m_domainElement.getParentNode().getFirstChild().getNodeValue().trim();
    }

    /**
     * Only a CONVERSION ending in "upper" or "lower" sets a case; any other or missing value
     * leaves m_domainCase null.
     */
    private void setDomainCase(Element domDefNode)
    {
        Contract.require(!Contract.isOff() && !domDefNode.getTagName().equals("DOMAIN")
                ? "Invalid element passed to this method" : null);

        String conversion = Util.getDataValueOf(domDefNode, "CONVERSION");
        if (conversion != null)
        {
            if (conversion.endsWith("upper"))
            {
                m_domainCase = "upper";
            }
            else if (conversion.endsWith("lower"))
            {
                m_domainCase = "lower";
            }
        }
    }

    final String getDomainCase()
    {
        return m_domainCase;
    }

    private void setTimeLength(int timeLength)
    {
        m_timeLength = timeLength;
    }

    /**
     * Mirror of setDateLength(Element): with date-first order the time length comes after the
     * comma, otherwise before it, so "10,8" gives 8 or 10.
     */
    private void setTimeLength(Element displayFormat)
    {
        String strLength = displayFormat.getAttribute("LENGTH");
        if (strLength != null && !strLength.equals(""))
        {
            if (orderIsDateTime())
                m_timeLength = Integer.valueOf(strLength.substring(strLength.indexOf(',') + 1));
            else
                m_timeLength = Integer.valueOf(strLength.substring(0, strLength.indexOf(',')));
        }
    }

    final int getTimeLength()
    {
        return m_timeLength;
    }

    final boolean hasDateDisplay()
    {
        if ((m_dateTimeDisplay & DISPLAY_DATE) != DISPLAY_DATE)
            return false;
        return true;
    }

    /**
     * Gives the width of a DISPLAY_FORMAT. An explicit LENGTH attribute wins; otherwise a literal
     * pattern counts its characters, minus one if it contains a 'V'. For "ZZZ9V99" that is 7 - 1 =
     * 6.
     */
    final int getLengthOfDisplayFormat(Element displayFormat)
    {
        Contract.require(!Contract.isOff() && !displayFormat.getTagName().equals("DISPLAY_FORMAT")
                ? "Invalid element passed to this method" : null);

        int formatLength = 0;
        String strLength = displayFormat.getAttribute("LENGTH");
        if (strLength != null && !strLength.equals(""))
            formatLength = Integer.valueOf(strLength);
        else
        {
            Node formatNode = displayFormat.getFirstChild();
            String format = formatNode == null ? null : formatNode.getNodeValue().trim();
            // A pattern starting with '%', or an empty one, yields 0, which callers treat as
            // having no format width.
            if (format != null && !format.equals("") && !format.startsWith("%"))
            {
                formatLength = format.length();
                if (format.indexOf('V') >= 0)
                    formatLength--; // excluding the 'V' (no separate space is needed
                                    // for it)
            }
        }
        return formatLength;
    }

    final void addDateDisplay()
    {
        Contract.require(!Contract.isOff() && getDomainType() != DomainType.DT_DATE
                && getDomainType() != DomainType.DT_UTCDATE
                ? "Only a domain of type Date or UTCDateTime have its DateDisplay set" : null);

        m_dateTimeDisplay |= DISPLAY_DATE;
    }

    private void clearDateTimeDisplay()
    {
        m_dateTimeDisplay = 0;
    }

    /**
     * Fills the size fields according to the data type; a type matching no branch, such as
     * DT_NODATA, leaves them all at 0.
     */
    private void readBaanDomainInfo(Element domDefNode) throws FormParseException
    {
        Contract.require(!Contract.isOff() && !domDefNode.getTagName().equals("DOMAIN")
                ? "Invalid element passed to this method" : null);

        // reads Field related values of the domain, depending on its data type
        DomainType domainType = getDomainType();
        if (domainType.equals(DomainType.DT_STRING) || domainType.equals(DomainType.DT_STRING_MB))
        {
            // Strings take their storage, display and input lengths all from STRING_LENGTH.
            this.setLength(domDefNode, "STRING_LENGTH");
            this.setDisplayLength(domDefNode, "STRING_LENGTH");
            this.setMaxInputLength(domDefNode, "STRING_LENGTH");

        }
        else if (domainType.equals(DomainType.DT_ENUMERATED))
        {
            // Enumerations get only a display length. The ENUMERATE list is looked up under the
            // DOMAIN element's parent, not inside it, and each ENUM adds its CONSTANT with its
            // DESCRIPTION's ID as the label.
            setDisplayLength(domDefNode, "DISPLAY_LENGTH_OF_ENUM");
            Node parent = domDefNode.getParentNode();
            Element enumNode = (Element) Util.descendTag(parent, "ENUMERATE");
            if (enumNode != null)
            {
                NodeList enums = enumNode.getElementsByTagName("ENUM");
                for (int forEach = 0; forEach < enums.getLength(); forEach++)
                {
                    Element enumeration = (Element) enums.item(forEach);
                    Element descrNode = (Element) Util.descendTag(enumeration, "DESCRIPTION");
                    addEnumerationValue(new Integer(enumeration.getAttribute("CONSTANT")).intValue(), descrNode
                            .getAttribute("ID"));
                }
            }
        }
        else if (domainType.equals(DomainType.DT_DOUBLE64) || domainType.equals(DomainType.DT_FLOAT32))
        {
            this.setLengthBefore(domDefNode);
            this.setLengthAfter(domDefNode);
            // Length counts digits only, while the input length adds one for the decimal point
            // when there are digits after it. Before 5 and after 2 give length 7 and input 8;
            // after 0 gives input 5.
            this.setLength(this.getLengthAfter() + this.getLengthBefore());
            this.setMaxInputLength(this.getLengthBefore()
                    + (this.getLengthAfter() == 0 ? 0 : this.getLengthAfter() + 1));
            // build display format
            Element displayNode = (Element) Util.descendTag(domDefNode, "DISPLAY_FORMAT");
            int displaylen = getLengthOfDisplayFormat(displayNode);
            // A format width overrides both the display length and the input length.
            if (displaylen > 0)
            {
                this.setDisplayLength(displaylen);
                this.setMaxInputLength(displaylen);
            }
            else
            {
                // Decide the size of field and strings for front end
                this.setDisplayLength(this.getLength() > 4 ? (int) (this.getLength() * 0.75) : this.getLength());
                this.setMaxInputLength(this.getLength() + 2);
            }
        }
        else if (domainType.equals(DomainType.DT_UBYTE8) || domainType.equals(DomainType.DT_INTEGER16)
                || domainType.equals(DomainType.DT_LONG32) || domainType.equals(DomainType.DT_TEXT))
        {
            // Integer and text domains take all three lengths from NUMBER_OF_DIGITS_BEFORE; only
            // the display length can come from a format pattern.
            this.setLengthBefore(domDefNode);
            this.setLength(domDefNode, "NUMBER_OF_DIGITS_BEFORE");
            this.setMaxInputLength(domDefNode, "NUMBER_OF_DIGITS_BEFORE");

            // If display format is specified, use the length of the pattern
            int displaylen = getLengthOfDisplayFormat((Element) Util.descendTag(domDefNode, "DISPLAY_FORMAT"));
            if (displaylen > 0)
            {
                this.setDisplayLength(displaylen);
            }
            else
            {
                this.setDisplayLength(this.getLength());
            }
        }

        // ----------------- Date / DateTime ---------------------

        else if (domainType.equals(DomainType.DT_DATE) || domainType.equals(DomainType.DT_UTCDATE))
        {
            Element displayFormat = (Element) Util.descendTag(domDefNode, "DISPLAY_FORMAT");
            // Checked here because setDisplayFormat reads the format text from the element's first
            // child.
            if (!displayFormat.hasChildNodes())
            {
                throw new FormParseException(
                        "Field \""
                                + getFieldname()
                                + "\" has been set to use the format specifier according to domain, but no format specifier is present."
                                + "\nPlease check Display Format properties of related field.");
            }

            // The display length comes from the same DISPLAY_LENGTH_OF_ENUM tag as for
            // enumerations. It is then used when only the date or only the time is shown.
            setDisplayLength(domDefNode, "DISPLAY_LENGTH_OF_ENUM");
            setUTCDateDisplayLength(displayFormat, getDisplayLength());
        }
    }

    final boolean bothDateAndTime()
    {
        return (hasDateDisplay() && hasTimeDisplay());
    }

    /**
     * Bit flags held in m_dateTimeDisplay; the value 3 means both date and time are shown.
     */
    private static final int DISPLAY_DATE = 1;
    private static final int DISPLAY_TIME = 2;

    private DomainType m_domainType = DomainType.DT_NODATA;
    private String m_domainName;
    private String m_domainCase;
    private int m_length = 0; // string length, or number of digits
    // of a numeric domain
    private int m_displayLength = 0;
    private int m_maxInputLength = 0;
    private int m_lengthBefore = 0; // for doubles and numeric domains
    private int m_lengthAfter = 0; // for doubles only
    private Vector m_enumValues = new Vector();
    private Vector m_enumLabels = new Vector();
    private int m_dateTimeDisplay = 0;
    private int m_dateLength = 0;
    private int m_timeLength = 0;
    /**
     * Matters only when both date and time are shown, where it picks which half of LENGTH belongs
     * to the date.
     */
    private boolean m_orderIsDateTime = true;
    private Element m_domainElement;
}
