package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.webtopform.WFEdit;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 *	Takes a DynFieldInfo and splits the OptionSetField in as much fields as ENUMERATED values exist.
 *	These fields are type 'dynradiobutton'.
 *
 */
public class OptionSetFieldInfo extends DynFieldInfo implements IFieldInfo
{

/**	Builds a read-only listbox for the ZOOM representation of an enumerated domain.
 *	@return true if a field was built.
 */
public boolean buildOneZoomField(Node parent)
{
	boolean didBuild = false;
	
	// Builds nothing and returns false unless ZOOM (3) is active and the domain is enumerated.
	if (hasRepresentationType(3) && (getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED))
	{
		// construct the listbox
		WFEdit dynradioedit = addEdit(createDummyGroup());
		
	
		dynradioedit.setLabel(getOverviewLabel());
		dynradioedit.setType(WFEdit.Type.LISTBOX);
		// Zoom is always read-only, whatever the session type. Compare buildOneOverviewField.
		dynradioedit.setInputMode(WFEdit.InputMode.READ_ONLY);
		dynradioedit.toXML(parent);
		
		didBuild = true;	
	}
	
	return didBuild;
}



OptionSetFieldInfo()
{
}
	
/**
 *	Add DynRadioButtonInfo's to the field collection of the session definition.
 *	Use number of enumerated values for the number of '(vProperty) newFields'.
 */
Vector createAdditionalInfoObjects(Node actionParent, Node methodsParent, Node datafieldsParent) throws FormParseException
{
	DynRadiobuttonInfo newFields[] = null;
	Vector greedyVector = new Vector();
	SessionDefinition refSessDef = getSessDefReference();
	FieldCollection refFieldCol = getMyFieldCollection();
	int seqModeNumber;
	int numValues;


	// Remove the DETAIL representation type from this vProperty.
	removeRepresentationType(1);
	
	// Get number of enumerations.
	Vector enumerations = getDomainInfo().getEnumerationValues();
	// With zero enumeration values, the loop never runs. This field's next then stays unchanged,
	// but DETAIL has already been removed.
	numValues = enumerations.size();
	
	newFields = new DynRadiobuttonInfo[numValues]; 
		
	// We're going to add a DynRadiobuttonInfo for every enumeration value.
	// All these new fields have to occur after the existing field in the
	// sequence. 	
	for (int i = 0; i < numValues; i++)
	{
		// Create a DynRadiobuttonInfo and add it to the vector. 
		newFields[i] = new DynRadiobuttonInfo(this,(Integer)enumerations.elementAt(i));
		// Every radio button shares this field's session definition and field collection.
		newFields[i].initialize(refSessDef,
								refFieldCol,
								actionParent,
								methodsParent,
								datafieldsParent );
								
		newFields[i].setAllowedInGrid(false);						

		// The following calls complete two operations:
		//  1. Create a unique sequence mode for this new DynRadioButton in the
		//     top level descriptor.
		//  2. Make a connection between this new fields.

		seqModeNumber = refSessDef.getNextAvailableSeqMode();
		// Each button takes a fresh sequence mode from the session definition, so the buttons are
		// chained through these numbers.
		newFields[i].setSequenceMode(seqModeNumber);

		// Only the first button links to this field, and only it allows field commands. Example:
		// with three values, this -> b0 -> b1 -> b2.
		if (i == 0)
		{
			// Make the field before the first in the set refer to the first.	
			setNext(seqModeNumber);
			newFields[i].setFieldCommandAllowed(true);
		}
		else
		{
			// Not the first
			// Unusual walk in the vector: last added field before this should refer to this.
			//
			newFields[i-1].setNext(seqModeNumber);
		}

		// Buttons are returned in enumeration order. The next of the last button is not set here.
		greedyVector.addElement(newFields[i]);
	}
	return greedyVector;
}


public boolean buildOneDetailInZoomField(Node parent)
{
	// DETAIL is removed in createAdditionalInfoObjects and drawn by the radio buttons, so this
	// field builds no detail output.
	return false;
}


public boolean buildOneOverviewField(Node parent)
{
	boolean didBuild = false;
	
	if (hasRepresentationType(2) && (getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED))
	{
		// construct the listbox
		WFEdit dynradioedit = addEdit(createDummyGroup());
		
	
		dynradioedit.setLabel(getOverviewLabel());
		dynradioedit.setType(WFEdit.Type.LISTBOX);
		// Unlike zoom, the overview input mode follows the session type.
		setWFInputModeForSessionType(dynradioedit);
		dynradioedit.toXML(parent);
		
		didBuild = true;	
	}
	
	return didBuild;
}



public boolean buildOneDetailField(Node parent)
{
	return false;
}


}
