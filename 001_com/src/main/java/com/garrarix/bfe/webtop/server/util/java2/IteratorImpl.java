package com.garrarix.bfe.webtop.server.util.java2;

import java.util.Vector;

/**
 * Implementation for Iterator
 */
class IteratorImpl
    implements Iterator
{
    /**
     * Private members to hold the values. 
     */
    private int m_index     = 0;     // index of the member returned by iterator 
    private Vector m_vector = null;  // collection to be iterated over
    
    /**
     * package-private constructor.
     * @param v - holds collection elements.
     */
    IteratorImpl( Vector v ){
    	m_vector = v;
    }
    
    /** 
     * Returns true if the iteration has more elements.
     */
    public boolean hasNext(){
    	// A null vector iterates as empty; size is read on every call, so elements added meanwhile
    	// are seen.
    	return ( (m_vector != null) && (m_index < m_vector.size() ) );
    } 
    
    /** 
     * Returns the next element in the iteration.
     */
    public Object next(){
    	Object o = null;
    	if( m_vector != null && m_index < m_vector.size() ){
    		// Past the end this returns null instead of throwing, so null cannot tell the end
    		// apart from a stored null.
    		o = m_vector.elementAt( m_index++ );
    	}  
    	return o; 
    }
    
}
