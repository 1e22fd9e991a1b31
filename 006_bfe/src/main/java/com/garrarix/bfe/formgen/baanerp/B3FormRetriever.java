package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.b3.BaanDLLCall;
import com.garrarix.bfe.util.Log;

import org.w3c.dom.Node;

/**
 * Specialized B3 retrieve call to read the Baan form definition node
 * from the DLL.
 */

public class B3FormRetriever 
{
  /**
   * Create a new B3FormRetriever.
   * @param connection The B3Connection used for the DLL call.
   */
  public B3FormRetriever(B3Connection connection)
  {
    m_connection = connection;
  }

  /**
   * Retrieve the form definition of a session.
   */
  public org.w3c.dom.Node GetFormDefinition(String clan, String cpac, String cmod, String cses) throws B3Exception
  {
    // The DLL function's return value, named "elements", is read back as a DOM Node after execute.
    BaanDLLCall dllCall = m_connection.createDLLCall("ottdllxfe_gen", "get.session.definition", "elements");
    
    dllCall.addPrimitiveParameter("clan", "in", "string", null, clan);
    dllCall.addPrimitiveParameter("cpac", "in", "string", null, cpac);
    dllCall.addPrimitiveParameter("cmod", "in", "string", null, cmod);
    dllCall.addPrimitiveParameter("cses", "in", "string", null, cses);
    dllCall.addPrimitiveParameter("vrc.on.rt", "in", "int", "1");

	// Log is done before and after the actual call.

	LOG.start("B3call", "starting call \"Get.Session.Definition\"");

	try
	{
		dllCall.execute();
	}
	catch (B3Exception e)
	{
		// The failure path also ends the "B3call" log entry, so every LOG.start gets an end. It
		// then rethrows the same exception unchanged.
		LOG.end("B3call", "B3 call failed with B3Exception");
		throw e;
	}
	LOG.end("B3call", "B3 call ended successfully");

    return (org.w3c.dom.Node) dllCall.getReturnValue();
  }

  /**
   * Retrieve the form definition for a specific session.
   * 
   * @param clan The language code.
   * @param sessionKey The session code, split into package, module and session code.
   */

   public org.w3c.dom.Node GetFormDefinition(String clan, String sessionKey) throws B3Exception
   {
      // Util splits sessionKey into the package, module and session codes that the four-part
      // overload sends as separate DLL parameters.
      return GetFormDefinition(clan,
                               Util.getPackageCode(sessionKey), 
                               Util.getModuleCode(sessionKey), 
                               Util.getSessionCode(sessionKey));

   }
  private B3Connection m_connection;

  private static final Log LOG = Log.create("B3FormRetriever");
}
