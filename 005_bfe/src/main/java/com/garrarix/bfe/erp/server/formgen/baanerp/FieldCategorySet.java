package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Vector;

/**
 * FieldCategorySet is used to determine which
 * fields will be added to the metadata.
 */
public class FieldCategorySet
{

	/**
	 * Null means the set is empty; the Vector is created on the first add.
	 */
	private Vector m_fieldCategorySet = null;

	/**
	 * The reset() method resets the values of the FieldCategorySet,
	 * so that it can be reused.
	 */
	final void reset()
	{
		m_fieldCategorySet = null;
	}


	/**
	 * Adds a value to the FieldCategorySet.
	 * Values that are already in the set will be ignored.
	 *
	 * @param fieldCategory one of:
	 * <UL>
	 * <LI>FieldCategory.REGULAR
	 * <LI>FieldCategory.VIEW
	 * <LI>FieldCategory.INDEXVIEW
	 * <LI>FieldCategory.INDEXGRID
	 * </UL>
	 */
	final void addFieldCategory( FieldCategory fieldCategory )
	{
		if ( m_fieldCategorySet == null )
			m_fieldCategorySet = new Vector();

		if ( !m_fieldCategorySet.contains( fieldCategory ) )
			m_fieldCategorySet.addElement( fieldCategory );
	}

	public FieldCategorySet() {}


	public FieldCategorySet( FieldCategory fieldCategory )
	{
		addFieldCategory( fieldCategory );
	}


	/**
	 * Returns null while the set is empty, otherwise the internal Vector itself, so changing the
	 * result changes the set.
	 */
	final Vector getCategories()
	{
		return m_fieldCategorySet;
	}

	final boolean hasFieldCategory( FieldCategory fieldCategory )
	{
		return m_fieldCategorySet != null && m_fieldCategorySet.contains( fieldCategory );
	}

}
