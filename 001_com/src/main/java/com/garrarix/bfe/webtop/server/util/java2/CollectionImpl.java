package com.garrarix.bfe.webtop.server.util.java2;

import java.util.Vector;

/**
 * Implementation for Collection
 */
class CollectionImpl
    implements Collection
{
    /**
     * Private members to hold the values. 
     */
    private Vector m_elements = null;  // collection elements
    
    /**
     * package-private constructor.
     * @param v - holds collection elements.
     */
    CollectionImpl( Vector v )
    {
    	// The vector is shared, not copied; TreeMap.values passes the map's own value vector.
    	m_elements = v;
    }
    
    /**
     * Adds an object to the collection
     */    
    public boolean add( Object o )
    {
        // A null vector stands for an empty collection and is created on first add.
        if( m_elements == null ){
	        m_elements = new Vector();
        }
        m_elements.addElement( o);
        // Always true; duplicates are kept.
        return true;
    }
                
    /**
     * Returns whether or not the collection contains the referenced
     * object.
     */
    public boolean contains( Object o )
    {
        return ( m_elements != null && m_elements.contains( o ) );    
    }    
    
    /**
     * returns size of the collection
     */
    public int size()
    {
        return ( (m_elements == null) ? 0 : m_elements.size() );
    }        
    
    /**
     * returns the vector underneath
     */
    final Vector getElements(){
    	return m_elements;
    }
    
    /**
     * sets the vector underneath
     */
    final void setElements( Vector v ){
    	m_elements = v;
    }
    
    /**
     * returns an iterator to iterate over this collection
     */
    public Iterator iterator(){
    	// The iterator reads the same vector, so it sees later changes to it.
    	return ( new IteratorImpl( m_elements ) ); 
    }
            
    /**
     * clear the contents of this collection
     */
    public void clear(){
    	// Drops the reference instead of emptying the vector, so a shared vector, such as the
    	// map's values, keeps its contents.
    	m_elements = null;
    }

    /**
     * returns the true if Collection is Empty
     */
    public boolean isEmpty(){
    	return ( (m_elements == null) ? true : 
    				( (m_elements.size() == 0) ? true : false ) );
    }      
        
}
