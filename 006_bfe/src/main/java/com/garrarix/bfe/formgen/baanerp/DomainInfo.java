/*
 * Builds the display settings of one form field from its domain, then lets the field's own values
 * override them. The constructor hands the FIELD_NAME\DOMAIN element to the base class and reads
 * three link flags from the field node. Only after that does it call adjustToFieldDomainInfo,
 * which branches on the domain type and on those flags. A false flag means the field's own
 * DISPLAY_LENGTH_DIGITS or DISPLAY_FORMAT replaces the domain value, while a true flag leaves the
 * domain value in place.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.util.EnumeratedType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DomainInfo extends BaanDomainInfo {

	/* -------- MEMBER VARIABLES -------- */
        
    private int     m_overallLength;

	/**
	 * Each link flag is true when the matching value comes from the domain and false when the
	 * field node supplies it.
	 */
	private boolean m_displayFormatLinkedToDomain;
	private boolean m_linkDisplayLengthDigitsToDomain;
	private boolean m_linkMaxInputLengthToDomain;

	/* -------- ACCESSORS -------- */

    private boolean hasDisplayFormatLinkedToDomain() {
        return m_displayFormatLinkedToDomain;
    }


	/* -------- CONSTRUCTION -------- */

	DomainInfo(Element fieldNode) throws FormParseException {
		super((Element)Util.descendTag(fieldNode, "FIELD_NAME\\DOMAIN"));
		
		// These three reads must come before the adjustment below, because it decides every
		// override from these flags.
		setLinkDisplayLengthDigitsToDomain(fieldNode);
		setDisplayFormatLinkedToDomain(fieldNode);
		setLinkMaxInputLengthToDomain(fieldNode);
		
		adjustToFieldDomainInfo(fieldNode);
	}
	/**
	 * Reads whether the display length is linked to the domain
	 * @param fieldNode
	 */
	private void setLinkDisplayLengthDigitsToDomain(Node fieldNode) {
	    m_linkDisplayLengthDigitsToDomain = Util.getERPEngineBoolean((Element)fieldNode, "LINK_DISPLAY_LENGTH_DIGITS" );  
	}
	/**
	 * If DisplayFormat or DisplayWidth is not linked with domain 
	 * then adjust those values to the field's own settings.
	 * @param fieldNode
	 * @throws FormParseException
	 */ 
	private void adjustToFieldDomainInfo(Element fieldNode) throws FormParseException {
	    EnumeratedType domainType = getDomainType();
	    // -- STRING TYPES -> ADJUST DISPLAY WIDTH --
	    if (domainType.equals(DomainType.DT_STRING) || domainType.equals(DomainType.DT_STRING_MB)) {
	       
	        // For string types the field's DISPLAY_LENGTH_DIGITS sets both the display length and
	        // the maximum input length, each only when its own flag is false.
	        if (!hasLinkDisplayLengthDigitsToDomain()) {
	            setDisplayLength(fieldNode, "DISPLAY_LENGTH_DIGITS");
	        }    
	        if (!hasLinkMaxInputLengthToDomain()) {
	            setMaxInputLength(fieldNode, "DISPLAY_LENGTH_DIGITS");
	        }
	    }
	    // -- ENUMERATED TYPE --
	    else if (domainType.equals(DomainType.DT_ENUMERATED )) { 

	        // Enumerated domains take only the display length from the field; the maximum input
	        // length stays as the domain set it.
	        if (!hasLinkDisplayLengthDigitsToDomain()) {
	            setDisplayLength(fieldNode, "DISPLAY_LENGTH_DIGITS");
	        }
	    }
	    // -- NUMERICAL TYPES --
	    else if (domainType.equals(DomainType.DT_DOUBLE64) || domainType.equals(DomainType.DT_FLOAT32)) {
	        // -- OVERALL WIDTH NEEDS TO BE KEPT IN ACCOUNT: GET LENGTH --
	        if (!hasLinkDisplayLengthDigitsToDomain() || !hasDisplayFormatLinkedToDomain()) {
	            // Float and double fields take their display length from the length of the field's
	            // DISPLAY_FORMAT when either flag is false; a length of zero or less keeps the
	            // current value.
	            Element display = (Element)Util.descendTag(fieldNode,"DISPLAY_FORMAT");
	            int displayFormatLength = getLengthOfDisplayFormat(display);
	            if (displayFormatLength > 0) {
	            	setDisplayLength(displayFormatLength);    
	            }
	        }
	        if (hasLinkDisplayLengthDigitsToDomain() && !hasDisplayFormatLinkedToDomain()) {
	            Element display = (Element)Util.descendTag(fieldNode,"DISPLAY_FORMAT");
	            int displayFormatLength = getLengthOfDisplayFormat(display);
	            if (displayFormatLength > 0) {
	            	setDisplayLength(displayFormatLength);    
	            }
	        }
            
            // The maximum input length follows the display length as it stands after the steps
            // above, so a format length of 12 gives a maximum input length of 12.
            if (!hasLinkMaxInputLengthToDomain()) {
                setMaxInputLength(getDisplayLength());
            }
	    }
	    else if (domainType.equals(DomainType.DT_UBYTE8)|| domainType.equals(DomainType.DT_INTEGER16) ||
	            domainType.equals(DomainType.DT_LONG32) || domainType.equals(DomainType.DT_TEXT)) {
	        if (!hasLinkDisplayLengthDigitsToDomain() || !hasDisplayFormatLinkedToDomain()) {
	           setDisplayLength(fieldNode, "DISPLAY_LENGTH_DIGITS"); 
	        }
	    }
	    // -- DATE TYPES --
	    else if (domainType.equals(DomainType.DT_DATE)|| domainType.equals(DomainType.DT_UTCDATE)) {
	        // -- ONLY USE DISPLAY WIDTH --
	        if (!hasLinkDisplayLengthDigitsToDomain() || !hasDisplayFormatLinkedToDomain()) {
	            
	            // Date fields need a DISPLAY_FORMAT with child nodes; an empty one raises
	            // FormParseException naming the domain before any length is changed.
	            Element display = (Element)Util.descendTag(fieldNode,"DISPLAY_FORMAT");
		        if (!display.hasChildNodes()) {
					throw new FormParseException("Domain: " + getDomainName() +
							" has been set to use a custom-defined format specifier, but no format specifier is present."+	
							"\nPlease check Display Format properties of related field.");
		        }

	            setDisplayLength(fieldNode, "DISPLAY_LENGTH_DIGITS");
	            
	            
	            
	            // This call uses the display length just read from the field, so it must follow
	            // setDisplayLength.
	            setUTCDateDisplayLength(display, getDisplayLength());   
	        }
	    }
	}
	
	
	/**
	 * @return Returns if display length is linked with domain. 
	 */
	private boolean hasLinkDisplayLengthDigitsToDomain() {
	    return m_linkDisplayLengthDigitsToDomain;   
	}
	
	private void setLinkMaxInputLengthToDomain(Element fieldNode) {
		m_linkMaxInputLengthToDomain = Util.getERPEngineBoolean(fieldNode, "LINK_INPUT_LENGTH_DIGITS" ); 	
	}

    /**
     * A missing DISPLAY_LENGTH_DIGITS raises FormParseException, an empty element gives 0, and
     * non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    private void setOverallLength(Element fieldNode) throws FormParseException {
        Element domainTypeNode = (Element)Util.descendTag(fieldNode,
                "DISPLAY_LENGTH_DIGITS");
        if (domainTypeNode == null) {
            throw new FormParseException("Cannot find DISPLAY_LENGTH_DIGITS tag");
        }
        if (domainTypeNode.hasChildNodes()) {
            m_overallLength = Integer.valueOf(Util.getNodeDataValue(domainTypeNode)).intValue();
            
        } else {
            m_overallLength = 0;
        }
    }
    
    private int getOverallLength() {
        return m_overallLength;
    }

    
    private void setDisplayFormatLinkedToDomain(Element fieldNode) {
	     this.m_displayFormatLinkedToDomain = Util.getERPEngineBoolean(fieldNode,
	            "DISPLAY_FORMAT_LINKED");
	}

	private boolean hasLinkMaxInputLengthToDomain() {
		return m_linkMaxInputLengthToDomain;	    
	}
	
}
