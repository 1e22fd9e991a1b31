package com.garrarix.bfe.webtop.client;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import org.junit.Test;
import testutil.Programs;
import stubs.appletpage.AppletPage;
import testutil.WebApp;
import com.garrarix.bfe.webtop.servlet.WebtopServletsTest;

/**
 * The webtop client (parts 007 and 008) in the applet host against the web app: the desktop, the
 * applets and the client test mains.
 */
public class WebtopClientTest
{
	private static final String FRAMEWORK = "com.garrarix.bfe.webtop.client.Framework";
	private static final String LOGIN_APPLET = "com.garrarix.bfe.webtop.client.communication.LoginApplet";

	/** Runs AppletPage (the applet with its page's calls) in a JVM of its own, with a display. */
	static String page(String document, String applet, String... calls) throws Exception
	{
		String base = WebApp.base();
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").toString(), "-cp",
			Programs.ROOT.resolve("config") + File.pathSeparator + System.getProperty("java.class.path"),
			AppletPage.class.getName(), base + "applets/", base + document, applet));
		cmd.addAll(Arrays.asList(calls));
		Process p = new ProcessBuilder(cmd).directory(Programs.ROOT.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
		p.waitFor();
		return out;
	}

	/** demo logs in, makes and opens a profile, then gets the desktop with the eboks and admin backends. */
	static String desktop(String... calls) throws Exception
	{
		List<String> all = new ArrayList<>(Arrays.asList(LOGIN));
		all.addAll(Arrays.asList("createRequest|UserSettingsServlet", ".setArg|webtop.method|wuc.new", ".send",
			"createRequest|UserSettingsServlet", ".setArg|webtop.method|modify.ok", ".setArg|env.name|t25", ".setArg|skin|corporate", ".setArg|language|english",
			".setArg|target.erp|-1", ".send",
			"createRequest|UserSettingsServlet", ".setArg|webtop.method|wuc.open", ".setArg|wuc.name|t25", ".send",
			"@Framework", "loadStart", "setUser|demo", "setLanguage|english", "setSkin|corporate",
			"addBackend|eboks|false", "addBackend|admin|false", "loadEnd", "getWorkbookId"));
		all.addAll(Arrays.asList(calls));
		try
		{
			return page("webtop.htm", LOGIN_APPLET + "," + FRAMEWORK, all.toArray(new String[0]));
		}
		finally
		{
			WebtopServletsTest.post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=t25", WebtopServletsTest.login());
		}
	}

	static String open(String url)
	{
		return "changeURL|http://localhost/webtop.htm?startupbackend=internet&formid=" + url;
	}

	@Test
	public void frameworkBuildsTheDesktopOpensAFormAndAHelpWindow() throws Exception
	{
		String out = desktop(open("http://localhost/start.htm"), "sleep|2",
			"changeURL|http://localhost/webtop.htm?helpid=tt/tt0001&version=7", "sleep|1",
			"getWidgetByID|widget0", ".getDOMStyleObject", ".getMember|visibility", "close");
		String workbook = out.substring(out.indexOf("call getWorkbookId -> ") + 22).split("\\s")[0];
		assertTrue(out, out.contains("<TABLE id=" + workbook + " ") && out.contains("call getMember -> visible"));
		assertTrue(out, out.matches("(?s).*class='tabActive'.*>http://localhost/start.htm</SPAN>.*"));
		assertTrue(out, out.contains("page: window.setArguments(\"" + WebApp.base()
			+ "servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet?theme=corporate&language=english&eboks=true&userid=demo"
			+ "&helpid=tt/tt0001&startupbackend=eboks&version=7&system=eboks&ebokslight=true\")"));
		assertTrue(out, out.contains("page: window.open(\"" + WebApp.base() + "servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet\")"));
		assertTrue(out, out.contains("call close -> null") && !out.contains("showMessage"));
	}

	/** The desktop's page address without a form or help id starts nothing, and fails nothing. */
	@Test
	public void aPageAddressWithoutAFormOpensNothing() throws Exception
	{
		String out = desktop("changeURL|http://localhost/webtop.htm", "close");
		assertTrue(out, out.contains("call changeURL -> null") && out.contains("call close -> null"));
	}

	static final String[] LOGIN = {"createRequest|LoginServlet", ".setArg|webtop.method|button.login", ".setArg|webtop.user|demo",
		".setEncryptedArg|webtop.password|demo1", ".send"};

	@Test
	public void commAppletSendsARequestAndReadsTheResponse() throws Exception
	{
		String out = page("webtop.htm", "com.garrarix.bfe.webtop.client.communication.CommApplet", "createRequest|LoginServlet",
			".setArg|webtop.method|logindialog", ".send", ".getArg|language", "createXMLDocument|<A><B>v&amp;w</B></A>", ".findElement|B", ".getValue");
		assertTrue(out, out.contains("call getArg -> english"));
		assertTrue(out, out.contains("call getValue -> v&w"));
	}

	/** The login carries the client address encrypted; '&' and '=' in a value stay in that value. */
	@Test
	public void loginAppletLogsIn() throws Exception
	{
		String out = page("login.htm", LOGIN_APPLET, LOGIN);
		assertTrue(out, out.contains("call send -> <RESPONSE><ARG NAME='dialog'>") && out.contains("ID=\"wuc.new\""));
		out = page("login.htm", LOGIN_APPLET, "createRequest|LoginServlet",
			".setArg|webtop.method|button.login", ".setArg|webtop.user|demo&webtop.user=demo", ".setEncryptedArg|webtop.password|demo1", ".send");
		assertTrue(out, out.contains("page: window.showMessage(") && !out.contains("wuc.new"));
	}

	@Test
	public void eboksAppletPointsTheHelpFrameAtTheHelpServlet() throws Exception
	{
		String out = page("eboksapp.htm?helpid=tt/tt0001&version=7", "com.garrarix.bfe.eboks.client.EBoksApplet");
		assertTrue(out, out.contains(".theFrame.location.replace(\"" + WebApp.base().replaceAll("/$", "")
			+ "/servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet?helpid=tt/tt0001&version=7&ebokslight=true\")"));
	}

	/** A form opens in a page of its own, selected; closing it removes page and tab and selects the other. */
	@Test
	public void workbookPagesFollowTheirForms() throws Exception
	{
		String out = desktop("sleep|2", open("http://localhost/a.htm"), "sleep|2", open("http://localhost/b.htm"), "sleep|2",
			"getLastActiveForm|internet", ".close");
		String beforeClose = out.substring(0, out.indexOf("call getLastActiveForm"));
		String afterClose = out.substring(beforeClose.length());
		assertTrue(out, beforeClose.substring(beforeClose.lastIndexOf("class='tabActive'")).contains(">http://localhost/b.htm</SPAN>"));
		int b = out.indexOf("TITLE=''>http://localhost/b.htm");
		String tabB = out.substring(out.lastIndexOf("<SPAN id=", b) + 9).split(" ")[0];
		assertTrue(out, afterClose.contains("#" + tabB + ".outerHTML = \n"));
		assertTrue(out, afterClose.matches("(?s).*class='tabActive'[^\\n]*>http://localhost/a.htm</SPAN>.*"));
	}

	/** Opening the list of pages again: the list shown before leaves the page and the status bar is cleared. */
	@Test
	public void popupMenuMakesWayForTheNextOne() throws Exception
	{
		// widget100 is the button of the tab strip that lists the pages
		String out = desktop("sleep|2", "handleEvent|widget100|10", "handleEvent|widget100|10", "close");
		assertTrue(out, out.matches("(?s).*<IMG id=widget100 [^>]*tabs-popup.gif.*"));
		String first = out.substring(out.indexOf("menuid=") + 7).split("\"")[0];
		String after = out.substring(out.indexOf("call handleEvent -> "));
		assertTrue(out, after.contains("page: window.status = \n") && after.contains("#" + first + "frame.outerHTML = \n"));
	}

	/** A menu key is the first free character of its text, with shift when asked; else the default. */
	@Test
	public void keyRegistryFindsTheFirstFreeKey() throws Exception
	{
		String out = desktop("getKeyRegistry", ".findUniqueKey|none|Open|true", "getKeyRegistry", ".findUniqueKey|none||false");
		assertTrue(out, out.contains("call findUniqueKey -> shift+o"));
		assertTrue(out, out.contains("call findUniqueKey -> none"));
	}

	@Test
	public void clientTestMainsRun() throws Exception
	{
		Programs.Run r = Programs.run(Programs.ROOT, null, "com.garrarix.bfe.webtop.client.DataSource");
		assertTrue(r.out, r.out.contains("Rij 1: ValueA1 - valueB1_changed - valueC1"));
		for (String main : new String[] {"com.garrarix.bfe.webtop.client.util.Url", "com.garrarix.bfe.webtop.client.widgets.ie.Tree",
			"com.garrarix.bfe.webtop.client.widgets.ie.DataGrid", "com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget"})
			assertEquals(main, 0, Programs.run(Programs.ROOT, null, main).exit);
	}
}
