package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.login;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;

import org.junit.After;
import org.junit.Test;

import stubs.appletpage.AppletPage;
import testutil.Programs;
import testutil.WebApp;

/**
 * The WebTopApplet in the page stand-in against the tree B servlets. The page logs in and
 * selects a profile with ERP credentials first (the applet's init loads the profile), then calls the
 * applet as the page's script does.
 */
public class WebTopAppletTest
{
	@After
	public void removeProfile() throws Exception
	{
		post("login.WebTopUserContextServlet", "method=environment.remove&environment.remove.user.context=erp29", login());
	}

	@Test
	public void appletLoadsTheUserContextAndSendsRequests() throws Exception
	{
		String base = WebApp.base(), login = "post|servlet/com.garrarix.bfe.servlets.login.";
		String out = Programs.runOnDisplay(Programs.tempDir("p29"), null, AppletPage.class.getName(), base, base, "-",
			login + "SilentLogin|webtop.user=demo&webtop.password=demo1",
			login + "WebTopUserContextServlet|method=environment.new&environment.new.env.name=erp29&environment.new.erp=true"
				+ "&environment.erp.baan.environment=demo&environment.erp.baan.user=jsmith&environment.erp.baan.password=secret",
			login + "WebTopUserContextServlet|method=environment.select&environment.select.user.context=erp29",
			"show|com.garrarix.bfe.applet.WebTopApplet", "getUserContext",
			"createRequest|DataServlet|erp", ".setArg|method|getCompanies", ".send", ".getArg|menuItems",
			"onParallelCommand||1|tccom1100m000").out;
		has(out, "call getUserContext -> <USERCONTEXT NAME=\"erp29\" USER=\"demo\"");
		has(out, "call getArg -> " + ErpServletsTest.companyMenu("jsmith"));
		has(out, "call onParallelCommand -> <callResult>\n    <SESSION CODE=\"tccom1100m000\"");
	}
}
