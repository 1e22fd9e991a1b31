package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.junit.Test;

import stubs.applethost.AppletHost;
import testutil.Programs;
import testutil.WebApp;

/** Job 29: the WebTopApplet in the applet host against the tree B servlets. */
public class WebTopAppletTest
{
	@Test
	public void appletLoadsTheUserContextAndSendsRequests() throws Exception
	{
		String cookie = ErpServletsTest.erpSession("erp29", "secret");
		post("WUCServlet", "method=setKeyValue&application=webtop&category=desktop&component=color&property=NameValue&value=green", cookie);
		String out = Programs.runOnDisplay(Programs.tempDir("p29"), null, WebTopAppletTest.class.getName(), WebApp.base(), cookie).out;
		has(out, "NAME=\"erp29\"");
		has(out, "color=green");
		has(out, "companies=1,'100  Main company','200  Sales company'");
		has(out, "parallel=<callResult>\n    <SESSION CODE=\"tccom1100m000\"");
	}

	/**
	 * The page around the applet (the browser keeps the session cookie of the login): shows the
	 * applet in the host, then calls it as the page's script does. Arguments: code base, cookie.
	 */
	public static void main(String[] args) throws Exception
	{
		CookieManager cookies = new CookieManager();
		HttpCookie session = new HttpCookie(args[1].substring(0, args[1].indexOf('=')), args[1].substring(args[1].indexOf('=') + 1));
		session.setPath("/");
		session.setVersion(0);
		cookies.getCookieStore().add(new URI(args[0]), session);
		CookieHandler.setDefault(cookies);
		URL base = new URL(args[0]);
		AppletHost host = new AppletHost(base, base);
		host.show(Arrays.asList("com.garrarix.bfe.applet.WebTopApplet"), Arrays.asList(new HashMap<String, String>()), 100, 100);
		Applet applet = host.getApplets().nextElement();
		System.out.println("wuc=" + call(applet, "getUserContext"));
		Object color = call(applet, "createRequest", "WUCServlet");
		for (String[] a : new String[][] { { "method", "getKeyValue" }, { "application", "webtop" }, { "category", "desktop" }, { "component", "color" }, { "property", "NameValue" } })
			call(color, "setArg", a[0], a[1]);
		System.out.println("color=" + call(call(color, "send"), "getArg", "value"));
		Object companies = call(applet, "createRequest", "DataServlet", "erp");
		call(companies, "setArg", "method", "getCompanies");
		System.out.println("companies=" + call(call(companies, "send"), "getArg", "menuItems"));
		System.out.println("parallel=" + call(applet, "onParallelCommand", "", "1", "tccom1100m000"));
		host.quit();
	}

	private static Object call(Object target, String name, Object... args) throws Exception
	{
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
				return m.invoke(target, args);
		throw new NoSuchMethodException(name);
	}
}
