package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/**
 * Provides a simple way to fetch forms from XMLConnector.
 */
// TODO rename as WebBuildXFERetriever
public class B3FormRetriever
{
    /**
     * Connects to XMLConnector and obtains the definition of the form.
     *
     * If the<code>Connection</code> cannot be used because of some error,
     * or it fails in reconnecting after having previously worked, do not
     * use it again and create a new one instead.
     */
    private Node GetFormDefinition( String company, String pack, String module, String form ) throws B3Exception
    {
        // The dump is returned in "elements"
        BaanDLLCall call = m_connection.createDLLCall( "ottdllxfe_gen", "get.session.definition", "elements" );
        // Company, package, module and session codes go to get.session.definition as input
        // strings, in this order.
        call.addPrimitiveParameter( "clan", "in", "string", null, company );
        call.addPrimitiveParameter( "cpac", "in", "string", null, pack );
        call.addPrimitiveParameter( "cmod", "in", "string", null, module );
        call.addPrimitiveParameter( "cses", "in", "string", null, form );
        call.addPrimitiveParameter( "vrc.on.rt", "in", "int", "1" );

        try
        {
            // Any B3Exception reaches the caller unchanged.
            call.execute();
        }
        catch ( B3Exception e )
        {
            throw e;
        }

        // don't know why the typecast is needed here
        return (Node) call.getReturnValue();
    }

    // for connecting and fetching the XFE XML
    private B3Connection m_connection;

    //
    // Business operations
    //

    /**
     * Creates an instance.
     */
    public B3FormRetriever( B3Connection connection )
    {
        // Every fetch goes through this single connection, which is stored as given.
        m_connection = connection;
    }

    /**
     * Connects to XMLConnector and obtains the definition of the form.
     *
     * @param   company     The company where the definition is stored.
     * @param   formName    The name of the form, made of package,
     *                      module, and session codes.
     */
    public Node GetFormDefinition( String company, String formName )
        throws B3Exception
    {
        // Util splits formName into package, module and session codes, for a name such as
        // tppdm1500m000.
        return GetFormDefinition( company,
                              Util.getPackageCode( formName ),
                              Util.getModuleCode( formName ),
                              Util.getSessionCode( formName ) );
    }

    //
    // Static details
    //

    private static final Category LOG =
        Category.getInstance( B3FormRetriever.class );
}
