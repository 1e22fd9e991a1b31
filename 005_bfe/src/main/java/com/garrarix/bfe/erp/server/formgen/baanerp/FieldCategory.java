/*
 * Enumeration of the four field categories that FieldCategorySet filters combine. The constructor
 * is private, so these constants are the only instances. The public info object is built from this
 * class, which is loaded by name and cached in categoryClass.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.util.EnumeratedType;

class FieldCategory extends EnumeratedType
{

	private FieldCategory( String fieldName )
	{
		super( fieldName );
	}


	static final FieldCategory REGULAR = new FieldCategory( "regular" );
	static final FieldCategory VIEW = new FieldCategory( "view" );
	static final FieldCategory INDEXVIEW = new FieldCategory( "indexview" );
	static final FieldCategory INDEXGRID = new FieldCategory( "indexgrid" );

	public static final EnumeratedType.Info info =
		new Info( FieldCategory.categoryClass != null ?
				  FieldCategory.categoryClass :
				  ( FieldCategory.categoryClass =
					loadClass(
						"com.garrarix." +
						"bfe.erp.server.formgen.baanerp.FieldCategory" ) ) );

	/**
	 * Has no initializer, so the value stored here while info is being built is kept.
	 */
	private static Class categoryClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, keeping the original message.
	 */
	private static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

}
