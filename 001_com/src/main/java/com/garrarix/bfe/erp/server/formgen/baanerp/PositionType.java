/*
 * Defines four label positions (before, beforeright, above, after) as the fixed instances of a
 * BaanEnumeratedType, plus a BaanInfo linking this class to its backend domain name.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

/**
 * This class represents Label position values in the BaanERP backend
 * 
 */
class PositionType extends BaanEnumeratedType
{
	static final PositionType BEFORE     = new PositionType( "before" );
	static final PositionType BEFORERIGHT= new PositionType( "beforeright" );
	static final PositionType ABOVE      = new PositionType( "above" );
	static final PositionType AFTER      = new PositionType( "after" );
	
	private static Class positionTypeClass;

	/**
	 * positionTypeClass is still null while the static initializer runs, so the class is looked up
	 * by name; a missing class surfaces as NoClassDefFoundError.
	 */
	static final BaanEnumeratedType.BaanInfo info =
		new BaanEnumeratedType.BaanInfo( (positionTypeClass != null) ? positionTypeClass : (positionTypeClass = loadClass( "com.garrarix.bfe.erp.server.formgen.baanerp.PositionType" )), "ttadv.lpos" );

	private static Class loadClass( String name )
	{
		try
		{
			return( Class.forName( name ));
		}
		catch ( ClassNotFoundException e )
		{
			throw( new NoClassDefFoundError( e.getMessage() ));
		}
	}
	
    /**
     * Private, so the four constants are the only instances.
     */
    private PositionType(String p_str)
    {
        super(p_str);        
    }

}
