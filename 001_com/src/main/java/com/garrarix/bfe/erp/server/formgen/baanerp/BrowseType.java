package com.garrarix.bfe.erp.server.formgen.baanerp;

/**
	Wrapper around  BrowseType in order to make it look like
	a EnumeratedType.
*/
class BrowseType extends BaanEnumeratedType
{
	/*
		Placeholder for empty menu. (TT_ADV_BROWSE_TYPE)
	*/
	static final BrowseType NONE = new BrowseType( "none" );
	/*
		Placeholder for object menu in session. (TT_ADV_BROWSE_TYPE)
	*/
	static final BrowseType SESSION = new BrowseType( "session" );
	/*
		Placeholder for free menu. (TT_ADV_BROWSE_TYPE)
	*/
	static final BrowseType MENU = new BrowseType( "menu" );

	/*
		This BrowseType is an enumeration. In accordance to the ENUM-structure of EnumeratedType,
		we create in this class an instance of EnumeratedType.Info with static variables
		NONE, SESSION and MENU.
	*/
	static final BaanEnumeratedType.BaanInfo info = new BaanEnumeratedType.BaanInfo( BrowseType.class, "ttadv.zoom" );

	/**
	 * Private, so NONE, SESSION and MENU are the only instances. The info object resolves
	 * "ttadv.zoom.<label>" to them.
	 */
	private BrowseType( String label )
	{
		super( label );
	}
}
