package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fields of one form, read from FORM_FIELDS together with their matching FORM_FIELDS_ADDITIONAL
 * and FORM_FIELDS_DYNAMIC entries.
 */
public
class FieldCollection extends InfoObject {

	/**
	 * Reference to my form, which is a ...Info, which is a read only database of information about objects, not really an object.
	 */
	private FormInfo     m_myFormInfo = null;

	/**
	 * Collection of fields.
	 */
	private Vector             m_vectorFieldInfo = new Vector();

	/** Reference to the current form under construction. 
     *  It is kept here instead of being passed as a parameter
     *  to all the methods that need it.
     */
    private FormInfo       m_currentFormInfo = null;

	/**
     * Initialize a collection of FieldInfo objects
     *
     * @param  sessDefRef  reference to the session definition.
     * @param  formNodeRef form information node reference.
     * @throws FormParseException
     */
    public void initialize(SessionDefinition sessDefRef, final Node formNodeRef,
            FormInfo formInfo) throws FormParseException {
        // Both references are set before reading, because the field factories go through
        // getSessDefReference and receive this collection while the fields are created.
        setSessDefReference(sessDefRef);
        /*
         * Kept as a reference helper, so that the signatures of the
         * methods needing it do not have to change.
         */
        setCurrentFormInfoReference(formInfo);

        readAllFieldInfo(formNodeRef);

    }
    
   /**
    * Sets the form currently under construction.
    * @param formInfo current form under construction
    */
   private void setCurrentFormInfoReference(FormInfo formInfo) {
	   m_currentFormInfo = formInfo;
   }
   
  /**
   * Returns the form currently under construction.
   * @return current form under construction
   */
  public FormInfo getCurrentFormInfoReference() {
	   return m_currentFormInfo;
  }
    
    
	/**
	* Gets Data of Field Additional.
	* @param  number     - serial number of find tag.
	* @param  nodeList   - hold field node to extract data from.
	* @return            - reference to element of corresponded serial number.
	*/
	private
	Element getFieldAdditionalElement(int number, NodeList nodeList) {
		// Linear scan by SERIAL_NUMBER. With no match, the last element scanned is returned rather
		// than null, and null comes back only for an empty list. A non-numeric serial number
		// throws NumberFormatException.
		int    i, len ;
		int    field_number ;
		Element elemRef = null;
		
		if ((len = nodeList.getLength()) > 0) {
			i = 0;
			do {
				elemRef = (Element) nodeList.item(i) ;
				field_number = Integer.valueOf(Util.getDataValueOf(elemRef, "SERIAL_NUMBER")).intValue() ;
				i ++ ;
			} while (field_number != number && i < len) ;
		}
		return elemRef ;
	}
	/**
	 *Creates and initializes a FieldInfo object from hte given DOM nodes of form fields, form fields additional and form fields dynamic.
     *Prcondition: All parameters must be not null.
     *NOTE: FormFieldAdditionalNodeRef is not NullObject because FormFieldDynamicNodeRef cannot have fields that can be not in FormFieldsAdditionalNodeRef
	 *@param formFieldNode   
	 * @param formFieldAdditionalNode  
	 * @param formFieldDynamicNode
	 * @return
	 */
	private
	FieldInfo newFieldInfo(final Node formFieldNode,
			final Node formFieldAdditionalNode, final Node formFieldDynamicNode) throws FormParseException {
		
		return getSessDefReference().createFieldInfo(this, formFieldNode, formFieldAdditionalNode, formFieldDynamicNode);
	}

	/**
	 *Adds the given field to the field collection.
	 *Perconditions: All Parameters must be not null.
	 *@param fieldInfoVRef 
	 */
	public void addFieldInfo(FieldInfo fieldInfoVRef) {
		m_vectorFieldInfo.addElement(fieldInfoVRef);
	}

	public void setFieldInfoForTest(Vector v) {
		// Replaces the backing vector itself, so later addFieldInfo calls add to the given vector.
		m_vectorFieldInfo = v ;
	}
	/**
	 * Gets Data of Field Dymanic.
	 * @param  number     - serial number of find tag.
	 * @param  nodeList   - hold field node to extract data from.
	 * @return            - reference to element of corresponded serial number.
	 */
	private
	Element getFieldDynamicElement(int number, NodeList nodeList) {
		// Same scan as getFieldAdditionalElement. With no match the last element is returned, and
		// null only for an empty list.
		int    i, len ;
		int    field_number ;
		Element elemRef = null;
		
		if ((len = nodeList.getLength()) > 0) {
			i = 0;
			do {
				elemRef = (Element) nodeList.item(i) ;
				field_number = Integer.valueOf(Util.getDataValueOf(elemRef, "SERIAL_NUMBER")).intValue() ;
				i ++ ;
			} while (field_number != number && i < len) ;
		}
		return elemRef ;
	}
	/**
     * It creates and initializes a date FieldInfo object from the given form field, and form field additional nodes.
     *
     * @param  formFieldNode          not null
     * @param  formFieldAdditionalNode    if null there isn't
     *                                    a form field element for a field.
     *		  For a particular field may have a form field additional
     *		  only if the field is of type DATE.
     * Postcondition: the returned object conforms the DateFieldInfo class 
     * invariants
     */
	private
	FieldInfo newDateFieldInfo(final Node formFieldNode,
			final Node formFieldAdditionalNode, final Node formFieldDynamicNode) throws FormParseException {
		return getSessDefReference().createDateFieldInfo(this, formFieldNode, formFieldAdditionalNode, formFieldDynamicNode);
	}

	/**
	 * Returns the Vector of the FieldInfo.
	 *  
	 *@return the vector with all fields.
     */
    public Vector getFieldInfo() {
        // Returns the internal vector itself, so callers' changes affect this collection.
        return m_vectorFieldInfo;
    }
	
    /**
	 *Gets field information by serial number.
     *
     * @param fn    Serial number that identifies the element.
     * @return      The FieldInfo with the given serial Number if found
     *              otherwise null is returned.  
     */
    public FieldInfo getFieldInfo(final int fn) {
        Enumeration         e           = m_vectorFieldInfo.elements();
        FieldInfo fieldInfo = null;
        // An empty collection throws NoSuchElementException on the first nextElement. A missing
        // serial number yields null.
        do {
            fieldInfo = (FieldInfo)e.nextElement();
        } while (fn != fieldInfo.getSerialNumber() && e.hasMoreElements());
        if (fn != fieldInfo.getSerialNumber()){
            fieldInfo = null;
        }
        return fieldInfo;
    }
    
    /**
     *Returns pointer to new object of <i>FieldCollection</i> with fields, which are available
     *in either of given <i>FiledCollection</i> Vector.
     *Only one field is copied from original FieldCollection Vector, if
     *fields are available in multiple <i>FieldCollection</i> objects with
     *same Field ID.
     *Total instance of fields in returned object is union of fields in of original 
     * vector.
     *
     *Preconditions: All parameters must be not null
     *
     *@param  vect     Vector of FieldCollection whose unison is to be
     *                 calculated. Hence vect can not be {@code null}.
     *@return  FieldCollection object which is union of all FieldCollection in the
     *         Vector passed as parameter.
     */
    
    public static FieldCollection union    (Enumeration vect) {
        // The result is never initialized, so it has no session definition and no current form. It
        // holds the same FieldInfo objects, not copies.
        FieldCollection retFieldColl = new FieldCollection();
        FieldCollection fieldColl    = null;
        FieldInfo fieldInfo;
        Vector     alreadyInserted  = new Vector();
        Enumeration e         ;
        // The key is the field name extended with "." and the element number, so the same name at
        // element 1 and at element 2 counts as two fields.
        String fldNameAndW = " ";
        for (e = vect ; e.hasMoreElements() ; ) {
            fieldColl = (FieldCollection) e.nextElement() ;
            Enumeration         f = fieldColl.getFieldInfo().elements();
            while(f.hasMoreElements()) {
                fieldInfo = (FieldInfo)f.nextElement();
                //
                // prepare unique reference for this field by catenating
                // the element position with the fieldName.
                //
                fldNameAndW = Util.addExtentionToSourceId(fieldInfo.getName(),
                                                          new StringBuffer().append(".")
                                                          .append(fieldInfo.getElementNumber())
                                                          .toString());
                // The first collection in enumeration order that supplies a key wins.
                // Vector.contains makes this quadratic in the number of fields.
                if(!alreadyInserted.contains(fldNameAndW)) {
                    retFieldColl.addFieldInfo(fieldInfo);
                    alreadyInserted.addElement(fldNameAndW);
                }
            }
        }
        return retFieldColl;
    }


	/**
	 * Creates a FieldInfo of a segmented field.
	 * @param formFieldNode
	 * @param formFieldAdditionalNode
	 * @param formFieldDynamicNode
	 * @throws FormParseException
	 */
	private FieldInfo newSegFieldInfo(final Node formFieldNode,
	                final Node formFieldAdditionalNode, final Node formFieldDynamicNode) throws FormParseException {
		return getSessDefReference().createSegFieldInfo(this, formFieldNode, formFieldAdditionalNode, formFieldDynamicNode);
	}
	/**
	 * Convenience method that checks whether the form has only one occurrence.
	 *
	 * Preconditions:     m_currentFormInfo != null
	 *
	 * @return true if only one record will be viewed/edited/added on this
	 *         form; otherwhise false.
	 */
    
	public boolean isOneOccurrence() {
		// Needs initialize to have set the current form, or this fails with NullPointerException.
		if ( getCurrentFormInfoReference().getNumberOfOccurrences() == 1) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * Check to see if the field is of type date.
     *
     * @param fieldRef
     * @return true if field is of type date; otherwhise returns false.
     */
	private 
	boolean fieldIsOfTypeDate(Element fieldRef) {
		boolean ret = false;
		final Element descendDomainRef = (Element)Util.descendTag(fieldRef, "FIELD_NAME\\DOMAIN");
		String    fieldDataType = Util.getDataValueOf(descendDomainRef, "DATA_TYPE");
		// A missing or empty DATA_TYPE means not a date. Only DT_DATE and DT_UTCDATE count as
		// dates.
		if (fieldDataType != null && !fieldDataType.equals("")) {
			DomainType t = (DomainType)  DomainType.info.baanValue(fieldDataType);
			ret = (t != null &&
				   (t.equals(DomainType.DT_DATE) || t.equals(DomainType.DT_UTCDATE)));
		}
	    return ret;
	}
	/**
	 * Reads all field information of the form.
	 *
	 *@param  formNodeRef  the form information node.
     */
	private
	void readAllFieldInfo(final Node formNodeRef) throws FormParseException {
		final Element formFieldsRef =
			(Element) Util.matchPath(formNodeRef, "\\FORM\\CHILDREN\\FORM_FIELDS");
		final Element formFieldsAdditionalRef =
			(Element) Util.matchPath(formNodeRef, "\\FORM\\CHILDREN\\FORM_FIELDS_ADDITIONAL");
		
		final Element formFieldsDynamicRef =
				(Element) Util.matchPath(formNodeRef, "\\FORM\\CHILDREN\\FORM_FIELDS_DYNAMIC");
		
		// With checks off, a missing tag is not reported here and fails with NullPointerException
		// at getElementsByTagName below.
		Contract.require(!Contract.isOff() && formFieldsRef == null
							? "FORM_FIELDS tag required" : null);
		Contract.require(!Contract.isOff() && formFieldsAdditionalRef == null
								? "FORM_FIELDS_ADDITIONAL tag required" : null);
		Contract.require(!Contract.isOff() && formFieldsDynamicRef == null
								? "FORM_FIELDS_DYNAMIC tag required" : null);
		final NodeList formFieldsNodeList =
			formFieldsRef.getElementsByTagName("FIELDS");
		final NodeList formFieldsAdditionalNodeList =
			formFieldsAdditionalRef.getElementsByTagName("FIELDS");
		final NodeList formFieldsDynamicNodeList =
				formFieldsDynamicRef.getElementsByTagName("FIELDS");

		   int i;
		   Element elemFormFieldRef = null;
		   Element elemFormFieldAdditionalRef = null;
		   Element elemFormFieldDynamicRef = null;
		   int serialNumber = 0;
		   /* {+list of FieldInfo}FORM FIELDS */
		   for (i=0 ; i<formFieldsNodeList.getLength(); i++) {
			   elemFormFieldRef = (Element) formFieldsNodeList.item(i);
			   // A missing or non-numeric SERIAL_NUMBER throws NumberFormatException and stops
			   // reading the form.
			   serialNumber = Integer.valueOf(Util.getDataValueOf(elemFormFieldRef, "SERIAL_NUMBER")).intValue();
			   elemFormFieldAdditionalRef = getFieldAdditionalElement(serialNumber, formFieldsAdditionalNodeList);
			   elemFormFieldDynamicRef = getFieldDynamicElement(serialNumber, formFieldsDynamicNodeList);
			 // If the field is not of type date and did not have segments then create 
			 // a plain field; otherwise create a segmented or date field.
			 FieldInfo fieldInfo = null;
			 final Node domSegment = Util.descendTag(elemFormFieldRef, "FIELD_NAME\\DOMAIN_SEGMENTS");
			 // Segments take precedence, so a segmented date field becomes a segmented field.
			 // Anything neither segmented nor date falls through to a plain field.
			 if (domSegment != null) {
				 fieldInfo = newSegFieldInfo(elemFormFieldRef, elemFormFieldAdditionalRef, elemFormFieldDynamicRef);
			 }
			 else if (fieldIsOfTypeDate(elemFormFieldRef)){
			 //Nested else used to execute only one creator method
			   fieldInfo = newDateFieldInfo(elemFormFieldRef,
					   elemFormFieldAdditionalRef, elemFormFieldDynamicRef);
			 }
			 if (fieldInfo == null) {
				fieldInfo = newFieldInfo(elemFormFieldRef, elemFormFieldAdditionalRef, elemFormFieldDynamicRef);
			 }
			 Contract.require(!Contract.isOff() && fieldInfo == null ? "A FieldInfo object should be present" : null);
			 addFieldInfo(fieldInfo);
		}
	}
}
