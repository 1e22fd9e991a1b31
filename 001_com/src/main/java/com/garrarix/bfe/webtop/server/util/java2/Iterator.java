package com.garrarix.bfe.webtop.server.util.java2;

/**
 * Iterator to traverse over members of a collection.
 */
public interface Iterator
{
    /** 
     * Returns true if the iteration has more elements.
     */
    public boolean hasNext(); 
    
    /** 
     * Returns the next element in the iteration.
     */
    public Object next();
    
    
}
