package com.garrarix.bfe.erp.server.formgen.baanerp;

/**
	Wrapper around  BindType in order to make it look like
	a EnumeratedType.

	This BindType is an enumeration. In accordance to the ENUM-structure of EnumeratedType,
	we create in this class an instance of EnumeratedType.Info with static variables
	FORM, GROUP, FIELD, PRINT and PRINT_GROUP, which are
	instances of the BindType.
	*/
class BindType extends BaanEnumeratedType
{
	/*
		Placeholder for form in object list box. (TT_ADV_BIND_TYPE)
	*/
	static final BindType FORM = new BindType( "form" );
	/*
		Placeholder for group in object list box. (TT_ADV_BIND_TYPE)
	*/
	static final BindType GROUP = new BindType( "group" );
	/*
		Placeholder for field in object list box. (TT_ADV_BIND_TYPE)
	*/
	static final BindType FIELD = new BindType( "field" );
	/*
		Placeholder for print in object list box. (TT_ADV_BIND_TYPE)
	*/
	static final BindType PRINT = new BindType( "print" );
	/*
		Placeholder for print group in object list box. (TT_ADV_BIND_TYPE)
	*/
	static final BindType PRINT_GROUP = new BindType( "print group" );

	/*
		The info instance of this enumeration, for the domain "ttadv.btyp".
	*/
	static final BaanEnumeratedType.BaanInfo info = new BaanEnumeratedType.BaanInfo( BindType.class, "ttadv.btyp" );

	/**
	 * Private, so FORM, GROUP, FIELD, PRINT and PRINT_GROUP are the only instances. The info
	 * object resolves "ttadv.btyp.<label>" to them.
	 */
	private BindType( String label )
	{
		super( label );
	}
}
