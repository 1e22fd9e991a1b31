package com.garrarix.bfe.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is a container class that just holds onto a collection of RepresentationTypes.
 */
public class RepresentationType 
{
    // Constants section. If you change these values then I suggest you 
    // turn around read your own program so you don't get lost 

	public static final int DETAILS  = 1;
	/**
	 * The types are stored as Integer objects, and lookups compare them by value.
	 */
	public static final int OVERVIEW = 2; 	
	public static final int ZOOM     = 3; 	

    // Attribute Section
    
        /// All the RepresentationTypes which the FieldCollection have been
        /// captures from.
        
    private Vector m_representationTypes = new Vector();

    /**
     * Builds a container holding exactly one type.
     */
    public static RepresentationType create(int a_representationType)
    {
        RepresentationType retRepresentationType = new RepresentationType();
        
        retRepresentationType.addRepresentationType(a_representationType);

        return retRepresentationType;        
    }

    public Enumeration getEnumerator()
    {
        return m_representationTypes.elements();
    }

        /** This function returns true if the current container contains 
            the desired RepresentationType
        */
    
    public boolean hasRepresentationType(int a_representationType)
    {
        // A linear scan. An empty container always returns false.
        Enumeration representationTypes = m_representationTypes.elements();
        
        // If the next element equals the one we are looking for
        // then we return true to indicate this

        while (representationTypes.hasMoreElements())
        {
            if (((Integer) representationTypes.nextElement()).
                equals(new Integer(a_representationType)))
            {
                return true;
            }
        }
        
        return false;    
    }

        /** This functions returns true if at least one of the elements
        at least one of the passed parameters elements is found in this 
        elements.

        That is if a field for example is found to be part of a 
        Overview Enumeration then this function will return true if 
        passed a FormRepresentationTypesEnumeration containing Overview 
        or Details.
        */
        
    public boolean hasRepresentationType(RepresentationType a_representationTypes)
    {
        // True when the two containers share at least one type. An empty container on either side
        // gives false.
        Enumeration representationTypes = m_representationTypes.elements();
        
        // If the next element equals any of the passed parameter 
        // RepresentationType then we return true to indicate this

        while (representationTypes.hasMoreElements())
        {
            Integer currentElement = 
                (Integer) representationTypes.nextElement();
                
            Enumeration representationTypesToCheck = 
                a_representationTypes.getEnumerator();
                
            while (representationTypesToCheck.hasMoreElements())
            {
                Integer typeToCheck = 
                    (Integer) representationTypesToCheck.nextElement();
                    
                if (currentElement.equals(typeToCheck))
                {
                    return true;
                }                    
            }
        }

        return false;    
    }


        /** This functions adds a new representation type to this container.
        */

	public void addRepresentationType(int a_representationType)
    {
        // No duplicate check is made; adding a type twice stores it twice, which does not change
        // the lookups.
        m_representationTypes.addElement(new Integer(a_representationType));    
    }

    public void RemoveAll()
    {
        m_representationTypes.removeAllElements();
    }
}
