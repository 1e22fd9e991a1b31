package com.garrarix.bfe.webtop.server.util.java2;

import com.garrarix.bfe.lang.Contract;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/** 
 * Implementation of the TreeMap class for use in an environment without the Java 2 collections.
 * <P>
 * The Java 2 Collections classes provide the collection interfaces similar to the TreeMap in order to 
 * provide more flexibility and a more standard way of doing things. For a non- Java 2 implementation 
 * you cannot have this fuctionality so this class provides it in a way that is similar to the Java 2 collections. 
 * <P>
 * Please note that these objects are inserted sorted. In addition retrieving by index is not supported. 
 */
public class TreeMap
{
	/**
	 * private member holding key objects 
	 */
	private Vector m_keys;
	/**
	 * private member holding value objects 
	 */
	private Vector m_values;
    /**
     * Constructs an empty map.
     */
    public TreeMap(){
    	// Keys and values are parallel vectors: index i of one belongs to index i of the other,
    	// and keys are kept ascending.
    	m_keys = new Vector();
    	m_values = new Vector();
    }
    
    /**
     * Convenience method to invoke methods of the passed object using reflection
     */
    private Object invoke( Object obj, String methodName, Object[] params ) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {    
        // get class
        Class c = obj.getClass();
        
        // find correct method
        Method m = null;
        for( Class p = c; m == null && p != null; p = p.getSuperclass() ){
            try{
                m = c.getMethod( methodName, new Class[] { p } );
            }catch( NoSuchMethodException e ){
                if( p.getSuperclass() == null ) throw e;
            }
        }
        Contract.check( (!Contract.isOff() && m == null) ? c.getName()+" does not support the method \""+methodName+"\"" : null );

        // The parameter type is searched from the key's own class up through its superclasses,
        // so compareTo(Object) is found as well.
        return( m.invoke( obj, params ) );
    }
    
    /**
     * Returns the Object to which the specified key is mapped in this map.
     */
    public Object get( Object key ){
    	Object result = null;
    	// Lookup uses equals through a linear search, not compareTo.
    	int index = m_keys.indexOf( key );
    	if( index >= 0 ){
    		result = m_values.elementAt(index);
    	}
    	return result;
    }
    
    /**
     * Associates the specified value with the specified key in this map. Returns the value 
     * if it was added, or null if the key was already present or cannot be compared.
     * <P>
     * Assumes that control would have been done so that only objects that can be compared are placed into this structure.
     */
    public Object put( Object key, Object value ) throws ClassCastException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
    	// The result becomes null for a key that cannot be compared or that is already present;
    	// nothing is inserted then.
    	Object result = value;   // return the added value
    	
		// not a valid key object for sorting
		if( !this.isComparable( key ) )	return null; 
		
		// empty --> add to end of list
		// last entry is less than key --> add to end of list
		if( m_keys.isEmpty() || (invokeCompareTo( m_keys.lastElement(), key) < 0) ){
			appendToList( key, value );
		}else{
			// Existing keys go first in these calls, since they are known to be of a comparable
			// class.
			if( invokeCompareTo( m_keys.firstElement(), key ) > 0 ){
				// first entry greater than key --> add to the start of list
				insertInListAt( key, value, 0 );
			}else if( (invokeCompareTo( m_keys.lastElement(), key)  == 0) || 
				(invokeCompareTo( m_keys.firstElement(), key) == 0) ){
				// check for duplicate entry
				return null;  // duplicate entry, no need to continue
			}else{
				// insert into list based on comparable value
				int comparisonVal = 0;  
				int size = m_keys.size();
				// Scan adjacent pairs and insert where key is above keys[i] and below keys[i+1].
				// For keys 10, 20, 30 and key 25: at i=0 25 is above 20, so go on; at i=1 25 is
				// below 30, so insert at 2. The loop then stops because comparisonVal is negative.
				for(int i=0; i<size-1 && result != null && comparisonVal >= 0 ; i++ ){
					int currentComparison = invokeCompareTo( key, m_keys.elementAt(i) );
					if( currentComparison > 0 ){
						if( (comparisonVal=invokeCompareTo( key, m_keys.elementAt(i+1) )) < 0 ){
							insertInListAt( key, value, i+1 );
						}
					}else if( currentComparison == 0 ){
						// A key equal to a middle entry stops the loop without inserting.
						result = null;
					}
				}
			}
		}

    	return result;
    }
    
    /**
     * Invokes the compareTo method on a single key class.
     * Note: At this level can only guarantee that one of the key objects is 
     * 		 a comparable object. The first parameter must be the object that is
     * 		 not likely to be null etc.
     */
    private int invokeCompareTo( Object key1, Object key2 ) throws ClassCastException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
    	int result = 0;
    	// Both keys must be of the same class; an Integer and a Long, for example, fail this
    	// check.
    	Contract.check( (!Contract.isOff() && !key1.getClass().equals( key2.getClass() )) ? key1.getClass().getName()+" is not equal to "+key2.getClass().getName() : null );
    	if( key1 instanceof Integer )
    	{
    		// The result is reduced to -1 or +1 by the two lines below.
    		result = (((Integer)key1).intValue() < ((Integer)key2).intValue()) ? -1 : ((((Integer)key1).intValue() > ((Integer)key2).intValue()) ? 1 : 0);
    		// normalize result
    		if( result < 0 ) result = (result - result -1);
    		if( result > 0 ) result = (result - result +1);
    	}else{
    		// compare the keys, method does error checking so we dont have to
    		Object objComparison = invoke( key1, "compareTo", new Object[]{key2} );
    		// Reflection boxes an int result as Integer; any other return type is rejected.
    		if( objComparison == null || !(objComparison instanceof Integer) ){
    			throw new ClassCastException( "Unable to compare key object" );
    		}
    		result = ((Integer)objComparison).intValue();
    	}
    	return result;
    }
    
    /**
     * Returns the number of key-value mappings in this map.
     */
    public int size(){
    	return m_keys.size();
    }
    
    /**
     * Returns true if this map contains a mapping for the specified key.
     */
    public boolean containsKey( Object key ){
    	return m_keys.contains( key );
    }
 
    /**
     * insert a key into the list at the end of the array
     */
    private void appendToList( Object key, Object value ){
    	m_keys.addElement( key );
    	m_values.addElement( value );
    }
    
    /**
     * remove a key from the list
     */
    private Object removeFromList( int index ){
		// Remove from both vectors at the same index to keep keys and values aligned.
		Object o = m_values.elementAt(index);
    	m_keys.removeElementAt( index );
		m_values.removeElementAt( index );
		return o;
    }
    
    /**
     * Returns a collection view of the values contained in this map.
     */
    public Collection values(){
    	// The view shares the value vector, so it shows later changes to the map.
    	return new CollectionImpl( m_values ); 
    }
 
    /**
     * Returns the first (lowest) key currently in this sorted map.
     */
    public Object firstKey(){
    	if( m_keys.size() == 0 ){
    		return null;
    	}else{
    		return m_keys.firstElement();
    	}
    }

    /**
     * Removes all mappings from this map.
     */
    public void clear(){
    	// New vectors are used, so values() views made earlier keep the old entries.
    	m_keys = new Vector();
    	m_values = new Vector();
    }

    /**
     * Returns the last (highest) key currently in this sorted map.
     */
    public Object lastKey(){
    	if( m_keys.size() == 0 ){
    		return null;
    	}else{
    		return m_keys.lastElement();
    	}
    }
    
    /**
     * returns a cloned version of the map.
     */
    public Object clone(){
    	TreeMap map = new TreeMap();
    	// Vector.clone is shallow: both maps share the same key and value objects.
    	map.m_keys   = (Vector)m_keys.clone();
    	map.m_values = (Vector)m_values.clone();
    	
    	return map;
    }

    /**
     * Returns true if this map maps one or more keys to the specified value.
     */
    public boolean containsValue( Object o ){
    	return m_values.contains( o );
    }

    /**
     * returns a set view of the keys contained in this map.
     */
    public Set keySet(){
    	// SetImpl copies the keys, so the set is a snapshot and changing it does not change the
    	// map.
    	return new SetImpl( m_keys );
    }
 
	/**
	 * inserts an object into list at the specified index.
	 */
    private void insertInListAt( Object key, Object value, int index ){
    	// Only indexes below the current size are allowed; inserting at the end goes through
    	// appendToList.
    	Contract.check( (!Contract.isOff() && (index>=m_keys.size()||index<0)) ? "Index out of range. Current/Allowable: "+index+"/"+m_keys.size() : null );
    	m_keys.insertElementAt( key, index );
    	m_values.insertElementAt( value, index );
    }
    
    /**
     * Removes the mapping for this key from this map if present.
     */
    public Object remove( Object oKey ){
    	Object result=null;
    	// Removal matches by equals, as get does.
    	int index = m_keys.indexOf( oKey );
    	if( index >= 0 ){
    		result = removeFromList( index );
    	}
    	return result;
    }
    
    /**
     * just makes sure that there is a compareTo method and equals method.
     */
    private boolean isComparable( Object obj ){
    	boolean bComparable = false;
    	boolean bequals     = false;
    
    	// getMethods always includes Object.equals, so in practice only a public method named
    	// compareTo decides. Parameter types are not checked, so a key can pass here and still
    	// fail in invoke.
    	if( obj instanceof Integer ){
    		bComparable = true;
    		bequals     = true;
    	}else{
	    	// get class
	    	Class c = obj.getClass();
	    	
	    	// find correct method
	    	Method[] methods = c.getMethods();
	    	for(int i=0; i<methods.length &&(!bComparable || !bequals); i++ ){
	    		if( methods[i].getName().equals( "compareTo" ) ) bComparable = true;
	    		if( methods[i].getName().equals( "equals" )    ) bequals     = true;
	    	}
    	}
    	return( bequals && bComparable );
    }
   

}
