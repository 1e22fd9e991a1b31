package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.eboks.util.SortUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Class SortedList. SortedList keeps two lists, a sorted object list and a
 * sorted list of keys which is used to sort the objects.
 *
 */
public class SortedList implements Serializable
{

	/** Construct a sorted list with US locale */
	public SortedList(boolean ignoreDuplicates)
	{
		// A fixed locale keeps the order independent of the JVM default.
		this(Locale.US, ignoreDuplicates); // Use US as locale instead of default
	}

	/** Construct a sorted list with any locale.
	 Will by default use collator */
	public SortedList(Locale locale, boolean ignoreDuplicates)
	{
		m_locale = locale;
		m_collator = Collator.getInstance(m_locale);
		try
		{
			// Tertiary strength keeps keys that differ only in case or accents distinct.
			m_collator.setStrength(Collator.TERTIARY);
		}
		catch (IllegalArgumentException e)
		{
			;
		} // strength could not be set; keep the collator's default


		m_ignoreDuplicates = ignoreDuplicates;
	}

	/**
	 * Keys and objects are parallel: index i in one belongs to index i in the other, and both must
	 * change together.
	 */
	private transient Vector m_keysOfSortedStrings = new Vector (50);
	private Vector m_sortedObjects = new Vector (50);
	private boolean m_ignoreDuplicates;
	private transient Collator m_collator = null;
	private Locale m_locale = null;

	/** Add an object to the list with string. The position in the sorted list
	 is returned.  */

	public int addObject(Object object, String stringToSort)
	{
		// The key comes from stringToSort, not from the object itself.
		CollationKey ck = m_collator.getCollationKey(stringToSort);
		return SortUtil.insertElementSorted (m_collator,
																				 m_keysOfSortedStrings,
																				 m_sortedObjects,
																				 object,
																				 ck, m_ignoreDuplicates);
	}

	/** Add an object to the list sorted by its string form. The position in
	 the sorted list is returned.  */
	public int addObject(Object object)
	{
		// Sorts by the object's string form, so a null object fails here.
		return addObject(object, object.toString());
	}

	/** Return an enumerator of the list */

	public Enumeration elements()
	{
		return getSortedObjects ();
	}

	/** Return the element in with position index */

	public Object elementAt(int index)
	{
		return m_sortedObjects.elementAt(index);
	}


	/** Return the collator for this instance */
	protected Collator getCollator()
	{
		return m_collator;
	}

	/** get the key of a sorted object */
	protected CollationKey getCollationKey(String key)
	{
		return m_collator.getCollationKey(key);
	}

	/**
	 * This is the live key list; changing it breaks its pairing with the objects.
	 */
	protected Vector getKeysOfSortedObjects()
	{
		return m_keysOfSortedStrings;
	}

	public Enumeration getSortedObjects()
	{
		return m_sortedObjects.elements ();
	}

	/** get the position in the list of a given object */
	public int getPosition(Object object)
	{
		// Looks up by object.toString(), so it matches entries whose sort string was their string
		// form.
		CollationKey ck = m_collator.getCollationKey(object.toString());
		return SortUtil.getPosition(
						m_collator, ck, m_keysOfSortedStrings, false);
	}

	/** Return the size of the list */
	public int size()
	{
		return m_sortedObjects.size();
	}

	/**
	 * This method adds an object on the last position in the sorted list. The
	 * caller has to assure that adding this object keeps the order of the sorted
	 * list. If the object is added in the incorrect position, the sorted list is
	 * in an invalid state. Parameters : object: The object to add.
	 *
	 * @return the position at which the object is added.
	 */
	public int addObjectAtLastPositionInSortedList(Object object)
	{
		// Appends to both lists without comparing, so the caller must supply an object that sorts
		// last.
		m_sortedObjects.addElement(object);
		CollationKey ck = m_collator.getCollationKey(object.toString());
		m_keysOfSortedStrings.addElement(ck);
		return (m_keysOfSortedStrings.size() - 1);
	}

	/** Write the source strings of the keys; the collator and keys are rebuilt on read */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		out.writeInt(m_keysOfSortedStrings.size());
		for (int i = 0; i < m_keysOfSortedStrings.size(); i++)
		{
			out.writeObject(((CollationKey) m_keysOfSortedStrings.elementAt(i)).getSourceString());
		}
	}

	/** Recreate the collator for the stored locale and rebuild the keys */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		m_collator = Collator.getInstance(m_locale);
		m_collator.setStrength(Collator.TERTIARY);
		int count = in.readInt();
		m_keysOfSortedStrings = new Vector (50);
		for (int i = 0; i < count; i++)
		{
			m_keysOfSortedStrings.addElement(m_collator.getCollationKey((String) in.readObject()));
		}
	}
}
