package com.garrarix.bfe.webtop.client.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A vector that grows when an element is inserted, read or set at an
 * index beyond its current size. The new slots are filled with null.
 */
public class ArrayableVector
{
	/**
	 * Backing store; every public method delegates to it, and only the index-based insert, get and
	 * set grow it first.
	 */
	private Vector m_Vector = new Vector();

public ArrayableVector()
{
}

/**
 * Sets the size, not just the capacity, so slots 0 to initialSize-1 exist and hold null; zero or
 * negative leaves it empty.
 */
public ArrayableVector(int initialSize)
{
	extendSize(initialSize);
}

public void insertElementAt(Object obj, int index)
{
	// Pads to index+1 first, then inserts, so on an empty vector insertElementAt(x, 3) leaves size
	// 5 with x at 3 and nulls elsewhere.
	extendSize(index + 1);
	
	m_Vector.insertElementAt(obj, index);

	return;
}

public void removeAllElements()
{
	m_Vector.removeAllElements();

	return;
}

public void removeElement(java.lang.Object obj)
{
	m_Vector.removeElement(obj);

	return;
}

/**
 * @return java.util.Enumeration
 */
public Enumeration elements()
{
	return m_Vector.elements();
}

/**
 * @return java.lang.Object
 * @param index The index to access the object
 */
public Object getElementAt(int index)
{
	// A read grows the vector as a side effect: reading index 5 of a size-2 vector leaves size 6
	// and returns null.
	extendSize(index + 1);
	return m_Vector.elementAt(index);
}

/**
 * @param obj The object to store
 * @param index The index to access the object
 */
public void setElementAt(Object obj, int index)
{
	extendSize(index + 1);
	m_Vector.setElementAt(obj, index);
}

public void addElement(Object obj)
{
	m_Vector.addElement(obj);

	return;
}

/**
 * Grows the vector to at least the given size.
 * @param size int
 */
private void extendSize(int size)
{
	// Never shrinks; a negative index passes through unchanged and the Vector call that follows
	// throws.
	if (m_Vector.size() < size) m_Vector.setSize(size);
}

/**
 * @return The number of objects in the vector
 */
public int getSize()
{
	return m_Vector.size();
}

/**
 * @return The index of the object in the vector; -1 if not in vector
 * @param obj The object to find in the list
 */
public int getIndexOf(Object obj)
{
	return m_Vector.indexOf(obj);
}

/**
 * @param index The index of the object to delete
 */
public void removeElementAt(int index)
{
	// Does not grow; an index at or past the size throws as in Vector.
	m_Vector.removeElementAt(index);
}
}
