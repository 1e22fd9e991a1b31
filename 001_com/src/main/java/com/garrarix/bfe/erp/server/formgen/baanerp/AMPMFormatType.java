package com.garrarix.bfe.erp.server.formgen.baanerp;

/**
 * Enumerated values for the "ttapfm" property. Besides the three constants, the public constructor
 * lets other code create instances.
 */
public class AMPMFormatType extends BaanEnumeratedType
{
    //
    // Instances
    //

    static final AMPMFormatType NO = new AMPMFormatType("no");
    static final AMPMFormatType BEFORE = new AMPMFormatType("before");
    static final AMPMFormatType AFTER = new AMPMFormatType("after");

    /**
     * Creates an instance of this class corresponding to the given name.
     */
    public AMPMFormatType( String name )
    {
        super(name);
    }

    //
    // Static details
    //

    static final BaanInfo info =
        new BaanInfo( AMPMFormatType.class,
                         "ttapfm" );
}
