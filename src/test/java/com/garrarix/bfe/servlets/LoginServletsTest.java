/*
 * Drives the tree B login servlets over HTTP through WebApp and supplies the helpers the other
 * servlet tests import statically: post sends a form body to a servlet, has checks that an answer
 * contains a part, and login yields a session cookie for demo. The tests cover password checks, a
 * profile's whole life from creation to removal, and the dialogs and session answers of the
 * backend login servlets.
 */
package com.garrarix.bfe.servlets;

import static org.junit.Assert.*;

import org.junit.Test;

import testutil.WebApp;

/** The tree B logins through the real web.xml. */
public class LoginServletsTest
{
	static WebApp.Answer post(String servlet, String body, String cookie) throws Exception
	{
		// The servlet name is relative to the servlets package, so 'login.SilentLogin' reaches
		// servlet/com.garrarix.bfe.servlets.login.SilentLogin.
		return WebApp.request("servlet/com.garrarix.bfe.servlets." + servlet, body, cookie);
	}

	static void has(String body, String part)
	{
		// The whole body is the failure message, so a failed check shows what the servlet actually
		// answered.
		assertTrue(body, body.contains(part));
	}

	/** Logs the user demo in (Credential.properties) and answers the session cookie. */
	static String login() throws Exception
	{
		WebApp.Answer a = post("login.SilentLogin", "webtop.user=demo&webtop.password=demo1", null);
		// Checking the start page first makes a failed login fail here, not in a later call that
		// needs the cookie.
		has(a.body, "/webtop/webtop.htm?theme=standard&language=english&maxapps=4");
		return a.cookie;
	}

	@Test
	public void webtopLoginChecksThePassword() throws Exception
	{
		has(post("login.WebTopLoginServlet", "method=loginDialog", null).body, "ID=&#39;webtop.password&#39;");
		has(post("login.WebTopLoginServlet", "method=validate&webtop.user=demo&webtop.password=demo1", null).body, "<!--webtop-->");
		// A rejected password shows as an answer without any session, not as an error text.
		assertFalse(post("login.WebTopLoginServlet", "method=validate&webtop.user=demo&webtop.password=bad", null).body.contains("session"));
		has(post("login.SilentLogin", "webtop.user=demo&webtop.password=bad", null).body, "alert('Invalid login or password.')");
		has(post("login.WebTopLoginServlet", "method=nothing", null).body, "Invalid method nothing");
	}

	@Test
	public void profileKeepsBackendCredentialsAndSettings() throws Exception
	{
		String cookie = login();
		String create = "method=environment.new&environment.new.env.name=t17&environment.new.erp=true"
			+ "&environment.erp.baan.environment=demo&environment.erp.baan.user=jsmith&environment.new.maxapps=3";
		has(post("login.WebTopUserContextServlet", create, cookie).body, "<!--ok-->");
		// The same create body sent a second time answers exists instead of ok.
		has(post("login.WebTopUserContextServlet", create, cookie).body, "<!--exists-->");
		has(post("WUCServlet", "method=getFragment&application=erp", cookie).body, "baan.user=jsmith");
		has(post("WUCServlet", "method=getSkinAndLanguage&userContextName=t17", cookie).body, "<!--3-->");
		has(post("login.WebTopDialogServlet", "dialog=dialogEnv", cookie).body, "t17");
		post("login.WebTopUserContextServlet", "method=environment.select&environment.select.user.context=demo", cookie);
		has(post("login.WebTopUserContextServlet", "method=environment.remove&environment.remove.user.context=t17", cookie).body, "<!--ok-->");
		assertFalse(post("login.WebTopDialogServlet", "dialog=dialogEnv", cookie).body.contains("t17"));
	}

	@Test
	public void backendLoginsAnswerTheirDialogAndSession() throws Exception
	{
		has(post("erp.BaanLoginServlet", "method=loginDialog", null).body, "&lt;OPTION&gt;demo&lt;/OPTION&gt;");
		has(post("erp.BaanLoginServlet", "method=validate&baan.user=jsmith&baan.password=secret&baan.environment=demo", null).body, "<!--jsmith.demo-->");
		assertFalse(post("erp.BaanLoginServlet", "method=validate&baan.user=jsmith&baan.password=bad&baan.environment=demo", null).body.contains("session"));
		has(post("eboks.LoginServlet", "method=validate&eboks.user=demo&eboks.password=demo1", null).body, "<!--demo.system-->");
		assertFalse(post("eboks.LoginServlet", "method=validate&eboks.user=demo&eboks.password=bad", null).body.contains("session"));
		// Both a wrong password and a missing one answer invalid.
		has(post("login.LoginServlet", "method=validate&user.name=jdoe&user.password=x", null).body, "<!--invalid-->");
		has(post("login.LoginServlet", "method=validate&user.name=jdoe", null).body, "<!--invalid-->");
		has(post("login.WebTopDialogServlet", "dialog=dialogNewEnv", login()).body, "ID=&#39;erp&#39;&gt;TRUE");
	}
}
