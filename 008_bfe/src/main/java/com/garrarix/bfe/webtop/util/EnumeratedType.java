package com.garrarix.bfe.webtop.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <br>
 * Title: Enumerated Type Class<br>
 * Description: This class abstracts the Java 'pseudo-enumerated types'.<br>
 *              Every instance is registered per concrete class, in the
 *		order of creation. An EnumeratedType.Info object gives
 *		access to the instances of a class.<p>
 * Example:<br>
 * <pre>
 * public static final EnumeratedType.Info INFO = new EnumeratedType.Info(TestEnum.class);
 * public static final TestEnum DINGO = new TestEnum("DINGO");
 * protected TestEnum(String pTitle) {
 *	super(pTitle);
 * }
 * </pre>
 *
 */
public class EnumeratedType implements Serializable
{
	// Store all instances in a hash-table index by their class
	private final static Hashtable s_typeValueCombinations = new Hashtable();
	private int m_index;
	final String m_idString;

	/**
	 * This returns the name of this enumerated-value: the title it was initialized with in the
	 * constructor.
	 */
	public String toString()
	{
		return m_idString;
	}

	/**
	 * This instantiates an instance of the class and stores it in the hash-table for later reference.
	 */
	protected EnumeratedType(String aIdString)
	{
		// Instances are grouped by runtime class, so a subclass's values are listed under the
		// subclass and not under its parent.
		Class myClassObject = this.getClass();
		if (s_typeValueCombinations.containsKey(myClassObject) == false)
			s_typeValueCombinations.put(myClassObject, new Vector());
		Vector myValuesForClass = valuesForClass(myClassObject);
		// The index is the creation order within the class, starting at 0. Every instance stays
		// registered in the static table for good.
		m_index = myValuesForClass.size();
		m_idString = aIdString;
		myValuesForClass.addElement(this);
	}

	/**
	 * return the hash-code of the Enumerated type.
	 * Uses the hash-code of the string.
	 */
	public int hashCode()
	{
		return m_idString.hashCode();
	}

	public int index()
	{
		return m_index;
	}

	static Vector valuesForClass(Class aKey)
	{
		return (Vector) s_typeValueCombinations.get(aKey);
	}

	/**
	 * This compares another object for equality.
	 * Returns true when it is of the same class and has the same id string.
	 * @param anObject The object to compare to.
	 * @return true of equal.
	 */
	public boolean equals(Object anObject)
	{
		if (anObject == null)
			return false;
		// Requires the same concrete class and the same id. Two instances created with the same id
		// are equal but have different indexes.
		if (anObject.getClass().equals(this.getClass()) == false)
			return false;
		return m_idString.equals(((EnumeratedType) anObject).m_idString);
	}


	/**
	 * This returns the enumeration-values for a class-type.
	 */
	public static class Info
	{
		private final Class m_class;

		public Info(Class aClass)
		{
			m_class = aClass;
		}

		public Enumeration elements()
		{
			// At least one instance of the class must exist first. Otherwise valuesForClass
			// returns null and this throws a NullPointerException.
			return EnumeratedType.valuesForClass(m_class).elements();
		}

		public EnumeratedType value(String aSearchString)
		{
			for (Enumeration myElements = elements(); myElements.hasMoreElements();) {
				EnumeratedType myType = (EnumeratedType) myElements.nextElement();
				// With duplicate ids, the first instance created wins. Returns null when no id
				// matches.
				if (myType.m_idString.equals(aSearchString)) {
					return myType;
				}
			}
			return null;
		}
	}
}
