package com.garrarix.bfe.webtop.server.util.java2;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implementation for Set
 */
class SetImpl
    extends CollectionImpl implements Set
{
    /**
     * package-private constructor
     */
    SetImpl( Vector v ){
    	// remove potential duplicates
    	super( null );
    	// Copies into a new vector, so the set never shares the caller's vector; v must not be
    	// null.
    	Vector unique = new Vector();
    	Enumeration list = v.elements();
    	while(list.hasMoreElements()){
    		Object tmp = list.nextElement();
    		// Duplicates are judged by equals, in the order of first appearance.
    		if( !unique.contains( tmp ) ){
    			unique.addElement( tmp );
    		}
    	}
    	setElements( unique );
    }

    /**
     * Adds an object to the collection
     * return false if the object was not added
     */    
    public boolean add( Object o )
    {
    	boolean result = true;
    	Vector list = getElements();
        if( list == null ){
	        list = new Vector();
	        setElements( list );
        }
        // Returns false and leaves the set unchanged if an equal object is already present.
        if( !list.contains( o) ){
	        list.addElement( o );
        }else{
        	result = false;   // didnt add object
        }
        return result;
    }
}
