package com.garrarix.bfe.webtop.server.util.java2;

/**
 * Replacement for the Java 2 Collection interface for a core-only implementation.
 */
public interface Collection
{
    /**
     * For specific implementations, adds an object to the Collection, if
     * it gets added and returns true or false
     */
    public abstract boolean add(Object o);

    /**
     * Returns whether or not the collection contains the referenced
     * object.
     */
    public abstract boolean contains(Object o);

    /**
     * returns size of the collection
     */
    public abstract int size();    

    /**
     * returns an iterator to iterate over this collection
     */
    public abstract Iterator iterator();       
            
    /**
     * clear the contents of this collection
     */
    public abstract void clear();

    /**
     * returns the true if Collection is Empty
     */
    public abstract boolean isEmpty();
}
