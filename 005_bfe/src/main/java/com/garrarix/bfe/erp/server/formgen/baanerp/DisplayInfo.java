/*
 * Builds display settings for a form field from its XML element. The superclass is built from the
 * field's domain element. Three flags read from the field then say whether the display length,
 * display format and maximum input length follow the domain. adjustToFieldDomainInfo uses the
 * domain type to choose which of these values to override from the field's own
 * DISPLAY_LENGTH_DIGITS or DISPLAY_FORMAT children. Domain types with no branch there, such as
 * set, are left untouched by it.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.util.EnumeratedType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DisplayInfo
  extends BaanDomainInfo
{
  /**
   * True when the field takes its display format from the domain rather than from its own
   * DISPLAY_FORMAT element.
   */
  private boolean m_displayFormatLinkedToDomain;
  
  private boolean hasDisplayFormatLinkedToDomain()
  {
    return m_displayFormatLinkedToDomain;
  }
  
    DisplayInfo(Element el)
    throws FormParseException
  {
    // The domain element is found under the path FIELD_NAME\DOMAIN of the field element and sets
    // up the inherited domain values.
    super( (Element)Util.descendTag(el, "FIELD_NAME\\DOMAIN"));
    
    // The three link flags must be read before adjustToFieldDomainInfo, which checks them to
    // decide what to override; if it ran first, all three would still be false there.
    setLinkDisplayLengthDigitsToDomain(el);
    setDisplayFormatLinkedToDomain(el);
    setLinkMaxInputLengthToDomain(el);
    
    adjustToFieldDomainInfo(el);
  }
  
  private void setLinkDisplayLengthDigitsToDomain(Node el)
  {
    m_linkDisplayLengthDigitsToDomain = Util.getERPEngineBoolean((Element)el, "LINK_DISPLAY_LENGTH_DIGITS");
  }
  
  private void adjustToFieldDomainInfo(Element el) throws FormParseException
  {
    EnumeratedType domType = getDomainType();
    if ((domType.equals(DomainType.DT_STRING)) || (domType.equals(DomainType.DT_STRING_MB)))
    {
      if (!hasLinkDisplayLengthDigitsToDomain()) {
        setDisplayLength(el, "DISPLAY_LENGTH_DIGITS");
      }
      if (!hasLinkMaxInputLengthToDomain()) {
        setMaxInputLength(el, "DISPLAY_LENGTH_DIGITS");
      }
    }
    else if (domType.equals(DomainType.DT_ENUMERATED))
    {
      if (!hasLinkDisplayLengthDigitsToDomain()) {
        setDisplayLength(el, "DISPLAY_LENGTH_DIGITS");
      }
    }
    else if ((domType.equals(DomainType.DT_DOUBLE64)) || (domType.equals(DomainType.DT_FLOAT32)))
    {
      // For float and double, a positive display-format length wins over DISPLAY_LENGTH_DIGITS.
      // For example, with no flag linked and a format of length 12, the display length and then
      // the maximum input length both become 12.
      if ((!hasLinkDisplayLengthDigitsToDomain()) || (!hasDisplayFormatLinkedToDomain()))
      {
        Element displayFormatElement = (Element)Util.descendTag(el, "DISPLAY_FORMAT");
        int iLengthOfDisplayFormat = getLengthOfDisplayFormat(displayFormatElement);
        if (iLengthOfDisplayFormat > 0) {
          setDisplayLength(iLengthOfDisplayFormat);
        } else if (!hasLinkDisplayLengthDigitsToDomain()) {
          setDisplayLength(el, "DISPLAY_LENGTH_DIGITS");
        }
      }
      if ((hasLinkDisplayLengthDigitsToDomain()) && (!hasDisplayFormatLinkedToDomain()))
      {
        int iLengthOfDisplayFormat = 0;
        Element displayFormatElement = (Element)Util.descendTag(el, "DISPLAY_FORMAT");
        iLengthOfDisplayFormat = getLengthOfDisplayFormat(displayFormatElement);
        if (iLengthOfDisplayFormat > 0) {
          setDisplayLength(iLengthOfDisplayFormat);
        }
      }
      if (!hasLinkMaxInputLengthToDomain()) {
        setMaxInputLength(getDisplayLength());
      }
    }
    else if ((domType.equals(DomainType.DT_UBYTE8)) || (domType.equals(DomainType.DT_INTEGER16)) || (domType.equals(DomainType.DT_LONG32)) || (domType.equals(DomainType.DT_TEXT)))
    {
      // Whole-number and text types take the field's digit count unless both length and format are
      // linked.
      if ((!hasLinkDisplayLengthDigitsToDomain()) || (!hasDisplayFormatLinkedToDomain())) {
        setDisplayLength(el, "DISPLAY_LENGTH_DIGITS");
      }
    }
    else if ((domType.equals(DomainType.DT_DATE)) || (domType.equals(DomainType.DT_UTCDATE)))
    {
      if ((!hasLinkDisplayLengthDigitsToDomain()) || (!hasDisplayFormatLinkedToDomain()))
      {
        Element displayFormatElement = (Element)Util.descendTag(el, "DISPLAY_FORMAT");
        // A date whose format is not linked must carry its own format specifier; an empty
        // DISPLAY_FORMAT element stops parsing, and the message names the domain.
        if ((!hasDisplayFormatLinkedToDomain()) && (!displayFormatElement.hasChildNodes())) {
          throw new FormParseException(new StringBuffer().append("Domain: ").append(getDomainName()).append(" has been set to use a custom-defined format specifier, but no format specifier is present.\n").append("Please check Display Format properties of related field.").toString());
        }
        setDisplayLength(el, "DISPLAY_LENGTH_DIGITS");
        if (!hasDisplayFormatLinkedToDomain()) {
          // The field's format is applied with the display length just read, so the length has to
          // be set first.
          setDisplayFormat(displayFormatElement, getDisplayLength());
        }
      }
    }
  }
  
  private boolean hasLinkDisplayLengthDigitsToDomain() {
    return m_linkDisplayLengthDigitsToDomain;
  }
  
  private void setLinkMaxInputLengthToDomain(Element el)
  {
    m_linkMaxInputLengthToDomain = Util.getERPEngineBoolean(el, "LINK_INPUT_LENGTH_DIGITS");
  }
  
  private void setOverallLength(Element el) throws FormParseException
  {
    el = (Element)Util.descendTag(el, "DISPLAY_LENGTH_DIGITS");
    if (el == null) {
      throw new FormParseException("Cannot find DISPLAY_LENGTH_DIGITS tag");
    }
    if (el.hasChildNodes()) {
      m_overallLength = Integer.valueOf(Util.getNodeDataValue(el)).intValue();
    } else {
      m_overallLength = 0;
    }
  }
  
  private int getOverallLength() { return m_overallLength; }
  
  private void setDisplayFormatLinkedToDomain(Element el)
  {
    m_displayFormatLinkedToDomain = Util.getERPEngineBoolean(el, "DISPLAY_FORMAT_LINKED");
  }
  
  private boolean hasLinkMaxInputLengthToDomain()
  {
    return m_linkMaxInputLengthToDomain;
  }
  
  private boolean m_linkDisplayLengthDigitsToDomain;
  private boolean m_linkMaxInputLengthToDomain;
  private int m_overallLength;
}
