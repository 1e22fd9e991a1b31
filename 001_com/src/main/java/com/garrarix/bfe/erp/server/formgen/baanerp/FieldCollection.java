package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class FieldCollection extends InfoObject
{
  final void initialize
	(
	  SessionDefinition sessDefReference,
	  Node fromDbfreeFormDescription,
	  FormInfo formInfoReference
	)
	throws FormParseException
  {
	// The factory methods reach the session definition through getSessDefReference, so it must be
	// set before the fields are read.
	setSessDefReference(sessDefReference);

    // The current FormInfo reference is set before readAllFieldInfo() is called,
    // as the field infos created during that call may need it.
	setCurrentFormInfoReference(formInfoReference);

	readAllFieldInfo(fromDbfreeFormDescription);
  }

  private void setCurrentFormInfoReference
	(
	  FormInfo formInfoReference
	)
  {
	currentFormInfo = formInfoReference;
  }

  final FormInfo getCurrentFormInfoReference()
  {
    return(currentFormInfo);
  }

  private boolean fieldIsOptionSet(Element fieldDynamicElement)
  {
    boolean returnValue = false;
    // Without a dynamic element, a field is never treated as an option set.
    if (fieldDynamicElement != null)
    {
	  String controlType = Util.getDataValueOf(fieldDynamicElement, "WINDOWS_CONTROL");
	  if ("ttadv.ctrl.optionset".equals(controlType))
	  {
	    returnValue = true;
	  }
	}
    return(returnValue);
  }

  private Element getFieldAdditionalElement
	(
	  int serialNumber,
	  NodeList allFieldsAdditionalElements
	)
  {
    Element returnValue=null;
    Element fieldAdditionalElement;
    int fieldSerialNumber;

	// This is a linear scan, so reading n fields costs about n*n lookups. A SERIAL_NUMBER that is
	// missing or not numeric throws NumberFormatException. Null is returned when no entry matches.
	for (int i=0; (i<allFieldsAdditionalElements.getLength())&&
				 (returnValue==null); i++)
	{
	  fieldAdditionalElement=(Element)allFieldsAdditionalElements.item(i);
	  fieldSerialNumber=new Integer(Util.getDataValueOf
							(fieldAdditionalElement,"SERIAL_NUMBER")).intValue();
	  if (fieldSerialNumber==serialNumber)
	  {
		returnValue=fieldAdditionalElement;
	  }
	}
	return (returnValue);
  }

  /**
   * Sequence mode 0 means "no field", so it never matches. Otherwise the first field in insertion
   * order with that mode is returned, or null.
   */
  DynFieldInfo getFieldInfoForSeqMode(int aSeqMode)
  {
	Enumeration en;
	DynFieldInfo tmpFieldInfo,returnValue=null;

	if (aSeqMode!=0)
	{
	  en=fieldInfos.elements();
	  while(en.hasMoreElements()&&(returnValue==null))
	  {
		tmpFieldInfo=(DynFieldInfo)en.nextElement();
		if (tmpFieldInfo.getSequenceMode()==aSeqMode)
		  returnValue=tmpFieldInfo;
}
	}
	return returnValue;
  }

  private FieldInfo newFieldInfo
	(
	  Node fieldElement,
	  Node fieldAdditionalElement,
	  Node fieldDynamicElement
	)
	throws FormParseException
  {
    return(getSessDefReference().createFieldInfo
		(
		  this,
		  fieldElement,
		  fieldAdditionalElement,
		  fieldDynamicElement
		)
	  );
  }

  final void addFieldInfo(FieldInfo fieldInfo)
  {
    fieldInfos.addElement(fieldInfo);
  }

  /**
   * Rewires parent, child and next links of option-set radiobuttons to the extra fields loaded for
   * them. Every element of dynRbInfoAL must be a DynRadiobuttonInfo, or the cast below throws. The
   * loop ends because each pass removes at least the first element: directly, or in the inner
   * walk, which starts with that same element.
   */
  private void rearrangeChildrenForExtraFields
	(
	  Vector dynRbInfoAL
	)
  {
	Hashtable tmpFieldsHT;
	DynFieldInfo tmpChildDFI, firstExtraFieldDFI , tmpDFI;
	DynRadiobuttonInfo tmpDRI;
	int tmpValue;

	while (dynRbInfoAL.size()>0)
	{
	  tmpDFI=(DynFieldInfo)dynRbInfoAL.elementAt(0);
	  tmpDRI=(DynRadiobuttonInfo)tmpDFI;
	  firstExtraFieldDFI = getFieldInfoForSeqMode(tmpDRI.getChildField());
	  if (firstExtraFieldDFI == null)
	  {
		dynRbInfoAL.removeElement(tmpDRI);
	  }
	  else
	  {
		if (firstExtraFieldDFI.getBehindEnumConstant()==0)
		{
		  // for this DynRadiobuttonInfo no children
		  // so remove the childlink
		  tmpDRI.setChild(0);
		  dynRbInfoAL.removeElement(tmpDRI);
		}
		else
		{
		  // we can safely give the parent switch that the extra fields in
		  // FORM_FIELDS_ADDITIONAL will change (number of children same)
		  tmpChildDFI=getFieldInfoForSeqMode(firstExtraFieldDFI.getParentField());
		  tmpChildDFI.setChild(0);

		  // find the childs for this DynRadiobuttonInfo and let them know there parent
		  // and parent that DynRadiobuttonInfo what it's new child order is
		  tmpFieldsHT = new Hashtable();
		  tmpDFI=firstExtraFieldDFI;
		  while (tmpDFI!=null)
		  {
			// Keys are the behind-enum constants. If two fields in the chain share a constant, the
			// later one overwrites the earlier one, and only the later one is linked to a
			// radiobutton.
			tmpFieldsHT.put
			(
			  new Integer(tmpDFI.getBehindEnumConstant()),
			  tmpDFI
			);
			tmpDFI=getFieldInfoForSeqMode(tmpDFI.getNextField());
		  }
		  // now that all new radiobuttons are in the tmpFieldsHT we can give the correct parents/child
		  // notation to them
		  while (tmpDRI!=null)
		  {
			tmpDRI.setChild(0);
			tmpValue=tmpDRI.getValue();
			// A radiobutton whose value has no extra field keeps child 0, as set just above. For
			// example, value 3 is linked only if some chained field has behind-enum constant 3.
			tmpDFI=(DynFieldInfo)tmpFieldsHT.get(new Integer(tmpValue));
			if (tmpDFI!=null)
			{
			  tmpDRI.setChild(tmpDFI.getSequenceMode());
			  tmpDFI.setParent(tmpDRI.getSequenceMode());
			  // The extra field now hangs under this radiobutton alone, so its old sibling chain
			  // is cut.
			  tmpDFI.setNext(0);
			}

			dynRbInfoAL.removeElement(tmpDRI);
			try
			{
			  // The sibling walk stops at the first next field that is not a radiobutton. A
			  // next-field value of 0 also stops it, because the lookup then returns null.
			  tmpDRI = (DynRadiobuttonInfo)getFieldInfoForSeqMode(tmpDRI.getNextField());
			} catch (ClassCastException e)
			{
			  tmpDRI = null;
			}
		  }
		}
	  }
	}
  }

  private Element getFieldDynamicElement
	(
	  int serialNumber,
	  NodeList allFieldsDynamicElements
	)
  {
    Element returnValue=null;
    Element fieldDynamicElement;
    int fieldSerialNumber;

	// Same scan and failure rules as for the additional elements. The first matching serial number
	// wins.
	for (int i=0; (i<allFieldsDynamicElements.getLength())&&
				 (returnValue==null); i++)
	{
	  fieldDynamicElement=(Element)allFieldsDynamicElements.item(i);
	  fieldSerialNumber=new Integer
						  (
							Util.getDataValueOf
							(
							  fieldDynamicElement,
							  "SERIAL_NUMBER"
							)
						  ).intValue();
	  if (fieldSerialNumber==serialNumber)
	  {
		returnValue=fieldDynamicElement;
	  }
	}
	return (returnValue);
  }

  private FieldInfo newDateFieldInfo
	(
	  Node fieldElement,
	  Node fieldAdditionalElement,
	  Node fieldDynamicElement
	)
	throws FormParseException
  {
    return(getSessDefReference().createDateFieldInfo
		(
		  this,
		  fieldElement,
		  fieldAdditionalElement,
		  fieldDynamicElement
		)
	  );
  }

  private FieldInfo newSegFieldInfo
	(
	  Node fieldElement,
	  Node fieldAdditionalElement,
	  Node fieldDynamicElement
	)
	throws FormParseException
  {
    return(getSessDefReference().createSegFieldInfo
			(
			  this,
			  fieldElement,
			  fieldAdditionalElement,
			  fieldDynamicElement
			)
	  );
  }

  /**
   * This returns the live vector rather than a copy. Changes made by callers change this
   * collection.
   */
  final Vector getFieldInfo()
  {
    return(fieldInfos);
  }

  /**
   * Merges several collections into one, keyed by name plus "." plus element number; the first
   * field seen for a key wins. Despite its name, the enumeration must yield FieldCollection
   * objects. The input collections are not changed, but their FieldInfo objects are shared with
   * the result.
   */
  static FieldCollection union(Enumeration formInfoEnum)
  {
    String sourceId;
	Vector sourceIds=new Vector();
	Enumeration formInfoEnumeration;
	FieldCollection returnFieldCollection=new FieldCollection();
	FieldCollection additionalFieldCollection;
	FieldInfo additionalFieldInfo, returnFieldInfo;
	Enumeration fieldInfoEnumeration;

	// For each FieldCollection
	formInfoEnumeration=formInfoEnum;
	while(formInfoEnumeration.hasMoreElements())
	{
	  additionalFieldCollection=(FieldCollection)formInfoEnumeration.nextElement();

	  // For each FieldInfo
	  fieldInfoEnumeration=additionalFieldCollection.getFieldInfo().elements();
	  while(fieldInfoEnumeration.hasMoreElements())
	  {
		additionalFieldInfo=(FieldInfo)fieldInfoEnumeration.nextElement(); 
		sourceId=Util.addExtentionToSourceId(additionalFieldInfo.getName(), "."+
									 additionalFieldInfo.getElementNumber());
		// For a repeated key, only the browse is copied and the UTC date replacement is checked. A
		// field is never added twice for the same key, except by the separate date/time branch
		// below.
		if (sourceIds.contains(sourceId)) // Same ID/element tuples?
		{
		  if (additionalFieldInfo.hasBrowse())
		  {
			// This looks up by name only, so it finds the first stored field with that name,
			// whatever its element number.
			returnFieldInfo=returnFieldCollection.getFieldInfo
														(
														  additionalFieldInfo.getName()
														);
			Contract.require(!Contract.isOff() && (returnFieldInfo == null) ? "FieldInfo "+
																	    additionalFieldInfo.getName()+
																	    " not present in FieldCollection" : null);
			returnFieldInfo.setBrowseType(additionalFieldInfo.getBrowseType());
		  }
		  // When both UTCMinDate-Field and MinDate-Field exist, then the MinDate field
		  // should be used.
		  if (additionalFieldInfo.getDomainInfo().getDomainType().equals(
															 DomainType.DT_UTCDATE))
		  {
			returnFieldInfo=returnFieldCollection.getFieldInfo
														(
														  additionalFieldInfo.getName()
														);
			Contract.require(!Contract.isOff() && (returnFieldInfo == null) ? "FieldInfo "+
																	    additionalFieldInfo.getName()+
																	    " not present in FieldCollection" : null);
			if (!(returnFieldInfo.getDomainInfo().bothDateAndTime()))
			{
			  // The current fieldInfo that is already added to the FieldCollection,
			  // but is a UTC-Field. We want to substitute this field with the
			  // additionalFieldInfo. We will do this only when the existing fieldInfo
			  // is a UTC-Field otherwise, because otherwise we face the risk that
			  // when both MinDate field and MinTime field exist, then these fields
			  // will be added twice (because for the MinDate field we will encounter
			  // also the MinTime field next during the iteration, such that the following
			  // ELSE will not take place, but only the first IF-THEN-ELSE, such that the
			  // MinDate and MinTime field will be added twice).
			  if (additionalFieldInfo.getDomainInfo().bothDateAndTime())
			  {
				// The replacement goes to the end of the vector, so field order in the result
				// changes.
				returnFieldCollection.replaceFieldInfo(returnFieldInfo,
													   additionalFieldInfo);
			  }
			  else if (!(returnFieldInfo.getDomainInfo().hasDateDisplay()) &&
					   additionalFieldInfo.getDomainInfo().hasDateDisplay() ||
					   !(returnFieldInfo.getDomainInfo().hasTimeDisplay()) &&
					   additionalFieldInfo.getDomainInfo().hasTimeDisplay())
			  {
				// Since fields with same ID/element tuple, may have the widget not added
				// to the FieldCollection (See code above), the wrong representatitive fieldInfo
				// may be added to the FieldCollection. If both the new additionalFieldInfo
				// and the 'already added' returnFieldInfo are part of a combined date+time
				// widget, the above code will work fine because the right representative
				// fieldInfo is used in the returnfileldCollection for the stacked widget.
				// However, if both objects are part of separated date and time fields, it
				// is unpredicted which field will be used for the representative fieldInfo
				// The following code ensures that in case of a separated date/time field
				// the representative fieldInfo is of a type date and not of the type time.
				if (!(returnFieldInfo.getDomainInfo().hasDateDisplay()) &&
					additionalFieldInfo.getDomainInfo().hasDateDisplay())
				  returnFieldCollection.replaceFieldInfo(returnFieldInfo,
														 additionalFieldInfo);
				else
				  returnFieldCollection.addFieldInfo(additionalFieldInfo);
			  }
			}
		  }
		}
		else
		{
		  // In order to get the method minDate and maxDate for the field correct, we
		  // have decided to add the fieldinfo objects to the fieldcollection that
		  // forces that the fieldcollection have no fieldinfo objects with nodata.
		  if ((additionalFieldInfo.getDomainInfo().getDomainType().equals(
															DomainType.DT_NODATA))&&
			  !(additionalFieldInfo.getControlType().equals(ControlType.LABELONLY)))
		  { // Do not put FieldInfo in FieldCollection.
		  }
		  else
		  {
			// A skipped no-data field does not record its key, so a later field with the same key
			// can still be added.
			sourceIds.addElement(sourceId);
			returnFieldCollection.addFieldInfo(additionalFieldInfo);
		  }
		}
	  }
	}
	return(returnFieldCollection);
  }

  final FieldInfo getFieldInfo(int serialNumberOfField)
  {
	FieldInfo tmpFieldInfo,returnValue=null;
	Enumeration en=fieldInfos.elements();

	while(en.hasMoreElements()&&(returnValue==null))
	{
	  tmpFieldInfo=(FieldInfo)en.nextElement();
	  if (serialNumberOfField==tmpFieldInfo.getSerialNumber())
		returnValue=tmpFieldInfo;
	}
	return returnValue;
  }

  /**
   * name must not be null. The first field with that name is returned.
   */
  final FieldInfo getFieldInfo(String name)
  {
	FieldInfo tmpFieldInfo,returnValue=null;
	Enumeration en=fieldInfos.elements();

	while (en.hasMoreElements()&&(returnValue==null))
	{
	  tmpFieldInfo=(FieldInfo)en.nextElement();
	  if (name.equals(tmpFieldInfo.getName()))
		returnValue=tmpFieldInfo;
	}

	return(returnValue);
  }

  /**
   * Check if the initialized fieldcollection contains exactly 1
   * occurrence.
   *
   * @return  true: fieldcollection has 1 occurrence.
   *			false: fieldcollection has 0 or more than 1 occurrences.
   */
  final boolean isOneOccurrence()
  {
	boolean returnValue=true;

	// This needs initialize to have run first; before that, the current FormInfo is null.
	if ((getCurrentFormInfoReference().getNumberOfOccurrences())!=1)
	{
	  returnValue=false;
	}
	return (returnValue);
  }

  /**
   * Replace oldFieldInfo with additionalFieldInfo in fieldInfos Vector.
   * The new fieldInfo is appended at the end of the Vector.
   *
   * @param   oldFieldInfo The fieldInfo from the fieldInfos collection to
   *							be replaced.
   * @param   additionalFieldInfo The new fieldInfo.
   */
  final void replaceFieldInfo
	(
	  FieldInfo oldFieldInfo,
	  FieldInfo additionalFieldInfo
	)
  {
	// removeElement drops only the first equal element. If oldFieldInfo is absent, the new one is
	// still appended.
	fieldInfos.removeElement(oldFieldInfo);
	fieldInfos.addElement(additionalFieldInfo);
  }

  private boolean fieldIsOfTypeDate(Element fieldElement)
  {
    boolean returnValue=false;
	Element FIELD_NAMESElement;
	String dataType;
	DomainType tempDomainType;

	FIELD_NAMESElement=(Element)Util.descendTag(fieldElement,"FIELD_NAME\\DOMAIN");
	dataType=Util.getDataValueOf(FIELD_NAMESElement,"DATA_TYPE");
	// A missing or empty DATA_TYPE, or one unknown to DomainType, counts as not a date. Both DATE
	// and UTCDATE count as dates.
	if ((dataType!=null)&&!(dataType.equals("")))
	{
	  tempDomainType=(DomainType) DomainType.info.baanValue(dataType);
	  if (tempDomainType!=null)
	  {
		if ((tempDomainType.equals(DomainType.DT_DATE))||
			(tempDomainType.equals(DomainType.DT_UTCDATE)))
		{
		  returnValue=true;
		}
	  }
	}
	return(returnValue);
  }

  private void readAllFieldInfo(Node fromDbfreeFormDescription)
	throws FormParseException
  {
	Element allFieldsElement,allFieldsAdditionalElement,allFieldsDynamicElement;
	NodeList allFieldsElements,allFieldsAdditionalElements,allFieldsDynamicElements;
	Element fieldElement,fieldAdditionalElement,fieldDynamicElement;
	FieldInfo tmpFieldInfo;
	Vector tmpFieldInfos;
	Vector dynRbInfoAL;
	int serialNumberOfField,j;
	
	allFieldsElement = (Element)Util.matchPath
									(
									  fromDbfreeFormDescription,
									  "\\FORM\\CHILDREN\\FORM_FIELDS"
									);
	allFieldsAdditionalElement = (Element)Util.matchPath
											(
											  fromDbfreeFormDescription,
											  "\\FORM\\CHILDREN\\FORM_FIELDS_ADDITIONAL"
											);
	allFieldsDynamicElement = (Element)Util.matchPath
											(
											  fromDbfreeFormDescription,
											  "\\FORM\\CHILDREN\\FORM_FIELDS_DYNAMIC"
											);

	// && binds tighter than ?:, so a message is passed only when contracts are on and the value is
	// null. When contracts are off, a missing tag surfaces later as a NullPointerException.
	Contract.require(!Contract.isOff() && (allFieldsElement == null) ? "FORM_FIELDS tag required" : null);
	Contract.require(!Contract.isOff() && (allFieldsAdditionalElement == null) ? "FORM_FIELDS_ADDITIONAL tag required" : null);
	Contract.require(!Contract.isOff() && (allFieldsDynamicElement == null) ? "FORM_FIELDS_DYNAMIC tag required" : null);

	allFieldsElements=allFieldsElement.getElementsByTagName("FIELDS");
	allFieldsAdditionalElements=allFieldsAdditionalElement
									.getElementsByTagName("FIELDS");
	allFieldsDynamicElements=allFieldsDynamicElement
								.getElementsByTagName("FIELDS");
	dynRbInfoAL = new Vector();
	
	for (int i=0; i<allFieldsElements.getLength(); i++)
	{
	  fieldElement=(Element)allFieldsElements.item(i);
				   serialNumberOfField=new Integer
										   (
											 Util.getDataValueOf
											 (
											   fieldElement,
											   "SERIAL_NUMBER"
											 )
										   ).intValue();
	  fieldAdditionalElement=getFieldAdditionalElement
												(
												  serialNumberOfField,
												  allFieldsAdditionalElements
												);
	  fieldDynamicElement=getFieldDynamicElement
											(
											  serialNumberOfField,
											  allFieldsDynamicElements
											);
	  tmpFieldInfo=null;
	  // The order matters. Segmented domains win over dates, and dates win over option sets, so a
	  // segmented date field gets a segment info.
	  if (Util.descendTag(fieldElement,"FIELD_NAME\\DOMAIN_SEGMENTS")!=null)
	  {
		tmpFieldInfo=newSegFieldInfo(fieldElement,fieldAdditionalElement,
									   fieldDynamicElement);
	  }
	  else if (fieldIsOfTypeDate(fieldElement))
	  {
		tmpFieldInfo=newDateFieldInfo(fieldElement,fieldAdditionalElement,
									   fieldDynamicElement);
	  }
	  else if (fieldIsOptionSet(fieldDynamicElement))
	  {
		tmpFieldInfo = newOptionSetFieldGroupInfo(fieldElement,fieldAdditionalElement,
												  fieldDynamicElement);
		// The extra radiobutton infos are added before the group itself, so they come first in
		// fieldInfos. They are also queued for the rewiring done after the loop.
		tmpFieldInfos = ((OptionSetFieldInfo)tmpFieldInfo).
							createAdditionalInfoObjects(fieldElement,
													  fieldAdditionalElement,
													  fieldDynamicElement);
		for(j=0;j<tmpFieldInfos.size();j++)
		{
		  addFieldInfo((FieldInfo)tmpFieldInfos.elementAt(j));
		  dynRbInfoAL.addElement(tmpFieldInfos.elementAt(j));
		}
	  }

	  // This also covers the case where a specific factory returned null: the field then falls
	  // back to a plain FieldInfo.
	  if (tmpFieldInfo == null)
	  {
		tmpFieldInfo=newFieldInfo
						(
						  fieldElement,fieldAdditionalElement,fieldDynamicElement
						);
	  }

	  Contract.require(!Contract.isOff() && (tmpFieldInfo == null) ? "A FieldInfo object should be present" : null);
	  addFieldInfo(tmpFieldInfo);
	}

	// Now that all fieldinfo objects are added to the FieldCollection and some of
	// them could be dynamic-RB-fieldgroups with extra-loaded fields in the formfile,
	// we may now alter the parent() and child() values for those RB-fieldgroups
	rearrangeChildrenForExtraFields(dynRbInfoAL);
  }

  private FieldInfo newOptionSetFieldGroupInfo
	(
	  Node fieldElement,
	  Node fieldAdditionalElement,
	  Node fieldDynamicElement
	)
	throws FormParseException
  {
	return(getSessDefReference().createOptionSetFieldInfo
		(
		  this,
		  fieldElement,
		  fieldAdditionalElement,
		  fieldDynamicElement
		)
	  );
  }

  final boolean hasFieldInfo(String name)
  {
	boolean hasfieldinfo = false;
	if (getFieldInfo(name) == null)
	{
	  hasfieldinfo = false;
	}
	else
	{
	  hasfieldinfo = true;
	}
	return(hasfieldinfo);
  }

  private FormInfo myFormInfo = null;
  private Vector fieldInfos = new Vector();
  private FormInfo currentFormInfo = null;
}
