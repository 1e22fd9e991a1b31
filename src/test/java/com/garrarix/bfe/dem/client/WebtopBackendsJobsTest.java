/*
 * Runs the webtop desktop from start to finish. Each test builds a list of scripted steps, runs
 * AppletPage as a separate program on a display, and searches its captured output for page calls,
 * status lines and call results. desktop() supplies the shared prefix: login, the Process profile
 * with the chosen skin, and the first Framework calls. Each test then appends its own calls.
 */
package com.garrarix.bfe.dem.client;

import static com.garrarix.bfe.webtop.servlet.WebtopServletsTest.login;
import static com.garrarix.bfe.webtop.servlet.WebtopServletsTest.post;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.*;
import org.junit.After;
import org.junit.Test;
import stubs.appletpage.AppletPage;
import testutil.Programs;
import testutil.WebApp;

/**
 * The erp and dem backends of the webtop and the process viewer, each run by the
 * page stand-in AppletPage against the web app: demo logs in and opens a profile with the ERP back end
 * on, then the page starts the Framework applet in the order its code expects (loadStart first).
 */
public class WebtopBackendsJobsTest
{
	/**
	 * Runs after every test and deletes the Process profile that desktop() created with wuc.new
	 * and modify.ok, logging in again to do so.
	 */
	@After
	public void removeProfile() throws Exception
	{
		post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=Process", login());
	}

	private static String desktop(String skin, String... calls) throws Exception
	{
		String base = WebApp.base();
		List<String> args = new ArrayList<>(Arrays.asList(base + "applets/", base + "webtop.htm",
			"com.garrarix.bfe.webtop.client.communication.LoginApplet,com.garrarix.bfe.webtop.client.Framework",
			"createRequest|LoginServlet", ".setArg|webtop.method|button.login", ".setArg|webtop.user|demo", ".setEncryptedArg|webtop.password|demo1", ".send",
			"createRequest|UserSettingsServlet", ".setArg|webtop.method|wuc.new", ".send",
			"createRequest|UserSettingsServlet", ".setArg|webtop.method|modify.ok", ".setArg|env.name|Process", ".setArg|skin|" + skin,
			".setArg|language|english", ".setArg|target.erp|-1", ".send",
			"createRequest|UserSettingsServlet", ".setArg|webtop.method|wuc.open", ".setArg|wuc.name|Process", ".send",
			"@Framework", "loadStart", "setUser|demo", "setLanguage|english", "setSkin|" + skin, "addBackend|erp|false", "addBackend|dem|false"));
		// The test's own calls come after both backends are added.
		args.addAll(Arrays.asList(calls));
		String out = Programs.runOnDisplay(Programs.tempDir("webtop"), null, AppletPage.class.getName(), args.toArray(new String[0])).out;
		// Every run, whatever the skin, must reach the ERP licence refusal and must not show an
		// untranslatable text or a missing properties file.
		assertTrue(out, out.contains("<LABEL NAME=\"ERP: No valid licence for the ERP web front end.\"/>"));
		assertFalse(out, out.contains("Untranslatable text") || out.contains("Properties file not found"));
		return out;
	}

	@Test
	public void erpAndDemBackendsAreLoadedByNameAndTheErpSessionEndsBehindTheLicence() throws Exception
	{
		// The unknown backend nosuch must fail with a page alert while erp and dem still load.
		// getBackend prints class@hash, so only the class is matched. Opening form tdsls4100m000
		// through the URL then fails.
		String out = desktop("corporate", "addBackend|nosuch|false", "loadEnd", "getBackend|erp", "getBackend|dem",
			"changeURL|" + WebApp.base() + "webtop.htm?startupbackend=erp&formid=tdsls4100m000", "sleep|2");
		assertTrue(out, out.contains("page: window.alert(\"Failed creating backend nosuch\")"));
		assertTrue(out, out.contains("call getBackend -> com.garrarix.bfe.erp.client.Backend@"));
		assertTrue(out, out.contains("call getBackend -> com.garrarix.bfe.dem.client.Backend@"));
		assertTrue(out, out.contains("Failed to open the form tdsls4100m000 (erp)"));
	}

	@Test
	public void viewerOfTheProcessFormRunsUpToTheLicenceRefusal() throws Exception
	{
		// The URL opens process 0100 in dem. The frame entry loads the viewer page with
		// ViewerApplet, and the skin goes from purple to ms and then to corporate.
		String out = desktop("purple", "loadEnd", "changeURL|" + WebApp.base() + "webtop.htm?startupbackend=dem&formid=0100&processid=0100&title=Process"
			+ "&idlist=0100;&demkey=<process id=\"0100\" process.id=\"\" proc_vers=\"\" nested.proc.id=\"\"/>",
			"frame|dem/viewer.htm|com.garrarix.bfe.dem.client.ViewerApplet", "sleep|1", "changeSkin|ms", "changeSkin|corporate", "getComponentCount");
		// (?s) lets .* span the lines of the output.
		assertFalse(out, out.matches("(?s).*FileNotFoundException: \\S*/dem/meta/.*"));
		assertTrue(out, out.contains("page: window.genericFunctionCall(\"backend\", \"requestModel\", \"0100\", \"<process id=\"0100\""));
		assertTrue(out, out.contains("page: window.showModelessDialog(\"MessageBox.htm\", \"Process viewer error"));
		assertTrue(out, out.contains("status: The diagram could not be loaded."));
		assertTrue(out, out.contains("innerHTML = Process (0100) [Company-1] [Version] [Model]"));
		assertTrue(out, out.contains("call getComponentCount -> 1")); // a skin change keeps one diagram viewer
	}
}
