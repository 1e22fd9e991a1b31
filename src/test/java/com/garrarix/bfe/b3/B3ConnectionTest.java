/*
 * Opens a connection as webtop/demo through B3ConnectionManager, checks the user values it stores
 * in the connection data, calls a menu-reading DLL function with typed input parameters, expects
 * an unknown function to fail, then closes the connection; a second test expects a wrong password
 * to be refused.
 */
package com.garrarix.bfe.b3;

import static org.junit.Assert.*;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Connecting to the ERP server (the stand-in answering from config/erp-server) and calling its DLL
 * functions through B3ConnectionManager and BaanDLLCall.
 */
public class B3ConnectionTest
{
	@Test
	public void connectsReadsUserInfoAndCallsADLLFunction() throws Exception
	{
		B3ConnectionData data = new B3ConnectionData("webtop", "webtop", "demo");
		B3Connection conn = B3ConnectionManager.getConnection(data);
		// getConnection filled these keys into the data object passed to it, so they are read back
		// from data, not from conn.
		assertEquals("100", data.getValue("company.number"));
		assertEquals("English", data.getValue("erp.language.string"));
		assertEquals("200  Sales company", data.getValue("available.company.1"));

		BaanDLLCall call = conn.createDLLCall("ottdllreadmenu", "getmenudatawebtop", "elements");
		// Each parameter gives name, direction and type; the string parameter takes one more
		// argument, "10", before its value.
		call.addPrimitiveParameter("menu.code", "in", "string", "10", "tdmenu0001");
		call.addPrimitiveParameter("no.levels", "in", "int", "1");
		call.execute();
		Element menu = (Element) call.getReturnValue();
		assertEquals("tdmenu0001", menu.getAttribute("CODE"));
		assertEquals("tdsls4100m000", ((Element) menu.getFirstChild()).getAttribute("CODE"));

		// ERPNavigationServlet falls back to "getmenudata" when the text tells of an unknown function
		try {
			conn.createDLLCall("ottdllreadmenu", "nosuchfunction", "elements").execute();
			fail();
		} catch (B3Exception e) {
			// The wrapped exception's text must contain "unknown" somewhere after its first
			// character.
			assertTrue(e.getException().toString(), e.getException().toString().indexOf("unknown") > 0);
		}
		B3ConnectionManager.closeConnection(data.getID());
		// Once closed, the ID no longer maps to any connection.
		assertNull(B3ConnectionManager.getConnection(data.getID()));
	}

	@Test
	public void wrongPasswordIsRefused()
	{
		try {
			B3ConnectionManager.getConnection(new B3ConnectionData("webtop", "wrong", "demo"));
			fail();
		} catch (B3Exception e) {
			assertEquals(B3Exception.WRONG_PASSWORD, e.getMessage());
		}
	}
}
