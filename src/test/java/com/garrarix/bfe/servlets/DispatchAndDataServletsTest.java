/*
 * Posts to the dispatch, user context, navigation and test data servlets, mostly as a logged-in
 * user, and checks their answers and status codes. Values set through WUCServlet are read back in
 * later requests that use the same cookie. ErpServletsTest.removeProfiles runs after all tests.
 */
package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.login;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Test;

/** Dispatching, the user context (WUC) and test data through the real web.xml. */
public class DispatchAndDataServletsTest
{
	@AfterClass
	public static void removeProfiles() throws Exception
	{
		ErpServletsTest.removeProfiles();
	}

	@Test
	public void dispatchForwardsByTargetAndService() throws Exception
	{
		String cookie = login();
		post("WUCServlet", "method=setKeyValue&application=webtop&category=desktop&component=color&property=NameValue&value=blue", cookie);
		// With target webtop and service WUCServlet, dispatch passes the other parameters on, so
		// getKeyValue returns the blue set just before, inside an HTML comment.
		has(post("DispatchServlet", "target=webtop&service=WUCServlet&method=getKeyValue&application=webtop&category=desktop&component=color&property=NameValue", cookie).body, "<!--blue-->");
		assertEquals(404, post("DispatchServlet", "target=webtop&service=NoSuchService", cookie).status);
		// A class that exists but is not listed for dispatch gets 404, just like an unknown name.
		assertEquals(404, post("DispatchServlet", "target=webtop&service=com.garrarix.bfe.servlets.DiagnosticsServlet", cookie).status); // not listed
		// ping without target or service answers with an empty body.
		assertEquals("", post("DispatchServlet", "method=ping", cookie).body);
	}

	@Test
	public void userContextKeepsKeyValuesAndFragments() throws Exception
	{
		String cookie = login();
		// The parameters with suffix 0 name the first key of a compound set.
		post("WUCServlet", "method=setCompoundKeyValues&application0=webtop&category0=desktop&component0=icons&property0=NameValue&value0=large", cookie);
		has(post("WUCServlet", "method=getKeyValue&application=webtop&category=desktop&component=icons&property=NameValue", cookie).body, "<!--large-->");
		has(post("WUCServlet", "method=load", cookie).body, "<![CDATA[large]]>");
		post("WUCServlet", "method=deleteFragment&application=webtop&category=desktop&component=icons", cookie);
		assertFalse(post("WUCServlet", "method=getFragment&application=webtop", cookie).body.contains("icons"));
		// setKeyValue with only an application, and an unknown method, both answer with error.msg.
		has(post("WUCServlet", "method=setKeyValue&application=webtop", cookie).body, "error.msg");
		has(post("WUCServlet", "method=nothing", cookie).body, "error.msg");
	}

	@Test
	public void skinAndLanguageIsAnsweredOnce() throws Exception
	{
		String answer = post("WUCServlet", "method=getSkinAndLanguage", login()).body;
		// The first and last positions are equal only when <HTML> occurs at most once.
		assertEquals(answer, answer.indexOf("<HTML>"), answer.lastIndexOf("<HTML>"));
	}

	@Test
	public void navigationListsTheProfilesBackends() throws Exception
	{
		String cookie = ErpServletsTest.erpSession("erp18", "secret");
		has(post("WebTopNavigationServlet", "method=getRootNodes", cookie).body, "&lt;application&gt;erp&lt;/application&gt;");
		// A plain login without an ERP session gets no nodes.
		assertFalse(post("WebTopNavigationServlet", "method=getRootNodes", login()).body.contains("&lt;node&gt;"));
	}

	@Test
	public void testDataStaysInItsFolder() throws Exception
	{
		has(post("TestDataServlet", "SESSION=items", null).body, "A100");
		// A SESSION that climbs out of the test data folder with .. gets status 400.
		assertEquals(400, post("TestDataServlet", "SESSION=../WebServer", null).status);
	}
}
