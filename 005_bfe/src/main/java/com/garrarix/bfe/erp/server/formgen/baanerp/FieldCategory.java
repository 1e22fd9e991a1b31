/*
 * Fixed set of field categories, each one a single named instance that is compared by identity,
 * used to filter which fields a group build emits.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.util.EnumeratedType;

class FieldCategory extends EnumeratedType
{

	/**
	 * The private constructor keeps the four constants below as the only instances.
	 */
	private FieldCategory( String fieldName )
	{
		super( fieldName );
	}


	static final FieldCategory REGULAR = new FieldCategory( "regular" );
	static final FieldCategory VIEW = new FieldCategory( "view" );
	static final FieldCategory INDEXVIEW = new FieldCategory( "indexview" );
	static final FieldCategory INDEXGRID = new FieldCategory( "indexgrid" );

	public static final EnumeratedType.Info info =
		new Info( FieldCategory.class );

}
