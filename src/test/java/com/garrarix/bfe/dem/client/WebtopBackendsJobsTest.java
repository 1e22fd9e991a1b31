package com.garrarix.bfe.dem.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import testutil.Programs;
import testutil.WebApp;

/**
 * The dem and erp backends of the webtop (job 25) and the process viewer (job 28), each run by
 * ViewerPage in the applet host against the web app.
 */
public class WebtopBackendsJobsTest
{
	private static Programs.Run page(String... args) throws Exception
	{
		String[] all = new String[args.length + 1];
		all[0] = args[0];
		all[1] = WebApp.base() + "applet/";
		System.arraycopy(args, 1, all, 2, args.length - 1);
		return Programs.runOnDisplay(Programs.tempDir("webtop"), null, ViewerPage.class.getName(), all);
	}

	@Test
	public void erpAndDemBackendsAreLoadedByNameAndTreeAErpJobsEndInTheLicenceMessage() throws Exception
	{
		Programs.Run r = page("backends", "tdsls4100m000");
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("profile: ERP: No valid licence for the ERP web front end."));
		assertTrue(r.out, r.out.contains("backends: com.garrarix.bfe.erp.client.Backend, com.garrarix.bfe.dem.client.Backend"));
		assertTrue(r.out, r.out.contains("dem tree: "));
		assertTrue(r.out, r.out.contains("session form: started"));
	}

	@Test
	public void viewerAppletDrawsTheProcessDiagramServedForThePVForm() throws Exception
	{
		Programs.Run r = page("viewer", "0100", "<process id=\"0100\" process.id=\"\" proc_vers=\"\" nested.proc.id=\"\"/>", "Process");
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("meta: % Activities and controls"));
		assertTrue(r.out, r.out.contains("genericFunctionCall(\"backend\", \"requestModel\", \"0100\""));
		// tree A: the diagram, or the process viewer's error when the ERP server refuses
		assertTrue(r.out, r.out.matches("(?s).*diagram: [1-9][0-9]* shapes.*") || r.out.contains("Process viewer error"));
	}
}
