/*
 * Defines four label position values, each built from a lowercase word, plus an info object
 * pairing this class with "ttadv.lpos"; the private constructor means no other class can create
 * more instances.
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
	
	static final BaanEnumeratedType.BaanInfo info =
		new BaanEnumeratedType.BaanInfo( PositionType.class, "ttadv.lpos" );
	
    private PositionType(String p_str)
    {
        super(p_str);        
    }

}
