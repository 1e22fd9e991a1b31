package com.garrarix.bfe.b3;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;

import testutil.ErpData;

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
		// the user's row of the data folder, its language and the second company
		Map<String, String> user = ErpData.row("ttaad200", "user", "webtop");
		assertEquals(user.get("comp"), data.getValue("company.number"));
		assertEquals(ErpData.row("ttaad110", "clan", user.get("clan")).get("dsca"), data.getValue("erp.language.string"));
		Map<String, String> second = ErpData.rows("ttaad100").get(1);
		assertEquals(String.format("%3s", second.get("comp")).replace(' ', '0') + "  " + second.get("cpnm"), data.getValue("available.company.1"));

		// the user's startup menu, as a DOM element
		BaanDLLCall call = conn.createDLLCall("ottdllreadmenu", "getmenudatawebtop", "elements");
		call.addPrimitiveParameter("menu.code", "in", "string", "10", user.get("cmen"));
		call.addPrimitiveParameter("no.levels", "in", "int", "1");
		call.execute();
		Element menu = (Element) call.getReturnValue();
		assertEquals(user.get("cmen"), menu.getAttribute("CODE"));

		// ERPNavigationServlet falls back to "getmenudata" when the text tells of an unknown function
		try {
			conn.createDLLCall("ottdllreadmenu", "nosuchfunction", "elements").execute();
			fail();
		} catch (B3Exception e) {
			assertTrue(e.getException().toString(), e.getException().toString().indexOf("unknown") > 0);
		}
		B3ConnectionManager.closeConnection(data.getID());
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
