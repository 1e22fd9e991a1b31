/*
 * Drives the web application's servlets over HTTP, as a browser or the login applet would, and
 * checks each answer by a substring of its body. Every path goes through post, which prefixes the
 * servlet package, and every check goes through has. The login and openProfile helpers return a
 * session cookie, and later posts pass that cookie on to stay in the same session. Tests that
 * change config/Credential.properties or config/WebtopProperties.xml put the saved text back in a
 * finally block. The profiles t2 and t3 are written under config/usercontexts/demo and removed by
 * the end of their tests.
 */
package com.garrarix.bfe.webtop.servlet;

import static org.junit.Assert.*;

import Acme.Crypto.SE;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import testutil.Programs;
import testutil.WebApp;

/** The tree A webtop servlets through the real web.xml (user demo of config/Credential.properties). */
public class WebtopServletsTest
{
	/**
	 * The servlet name becomes servlet/com.garrarix.bfe.<servlet>, so a query string may follow
	 * it. WebApp.request sends a GET when body is null and a form POST otherwise. The answer's
	 * cookie is the server's new Set-Cookie value, or else the cookie passed in.
	 */
	public static WebApp.Answer post(String servlet, String body, String cookie) throws Exception
	{
		return WebApp.request("servlet/com.garrarix.bfe." + servlet, body, cookie);
	}

	public static void has(String body, String part)
	{
		// The whole body is the assertion message, so a failure shows the page that was actually
		// answered.
		assertTrue(body, body.contains(part));
	}

	/** Logs demo in as the login applet does (encrypted password and client hash); answers the cookie. */
	public static String login() throws Exception
	{
		WebApp.Answer a = post("webtop.servlet.login.LoginServlet", "webtop.method=button.login&webtop.user=demo&webtop.password="
			+ SE.getInstance().es("demo1") + "&login.hashcode=" + SE.getInstance().es("10.1.2.3") + "&login.hash2=" + SE.getInstance().es("h2"), null);
		// Success is recognised by the new-profile button of the profile page; a refused login
		// answers no such id.
		has(a.body, "ID=\"wuc.new\"");
		return a.cookie;
	}

	/** Logs demo in and opens a new profile NAME with the ERP back end on; answers the cookie. */
	public static String openProfile(String name) throws Exception
	{
		String cookie = login();
		// Removes any profile of this name left by an earlier run, so that the creation below
		// starts clean; its answer is not checked.
		post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=" + name, cookie);
		post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.new", cookie);
		// The saved profile shows up as a radio button of that name in the list that is answered.
		has(post("webtop.servlet.login.UserSettingsServlet", "webtop.method=modify.ok&env.name=" + name + "&skin=corporate&language=english&target.erp=-1", cookie).body, "<RADIO NAME=\"" + name + "\"");
		// Opening only reaches the ERP licence message, so the test relies on no ERP licence being
		// installed.
		has(post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.open&wuc.name=" + name, cookie).body, "ERP: No valid licence for the ERP web front end.");
		return cookie;
	}

	@Test
	public void loginChecksTheEncryptedPasswordAndLogsTheMissingLicenceClass() throws Exception
	{
		has(post("webtop.servlet.login.LoginServlet", "webtop.method=logindialog", null).body, "ENCRYPT=\"TRUE\"");
		Path log = Programs.ROOT.resolve("config/webtop.log");
		// The log's size before the login marks where this login's lines start, so older lines
		// cannot satisfy the check below.
		long logged = Files.size(log);
		login();
		// ISO-8859-1 maps every byte to a character, so the read never fails on the log's
		// encoding; the cast assumes a log under 2 GB.
		has(Files.readString(log, StandardCharsets.ISO_8859_1).substring((int) logged), "Lc class not found");
		// A wrong password that is encrypted is refused. The silent login below takes the password
		// plainly and answers an HTML page with the message in an h1. A missing password is
		// refused as well.
		has(post("webtop.servlet.login.LoginServlet", "webtop.method=button.login&webtop.user=demo&webtop.password=" + SE.getInstance().es("bad"), null).body, "User name or password incorrect.");
		has(post("webtop.servlet.login.LoginServlet", "webtop.method=silent.login&webtop.user=demo&webtop.password=bad", null).body, "<h1>User name or password incorrect.");
		has(post("webtop.servlet.login.LoginServlet", "webtop.method=button.login&webtop.user=demo", null).body, "User name or password incorrect.");
		// An unknown method on the login servlet answers an empty body rather than an error page.
		assertEquals("", post("webtop.servlet.login.LoginServlet", "webtop.method=nothing", null).body);
	}

	@Test
	public void profilesOpenWithTheLicenceMessageAndKeepUserSettings() throws Exception
	{
		String cookie = openProfile("t2");
		// Confirming the disabled back ends answers the page address carrying the profile's skin
		// and language.
		has(post("webtop.servlet.login.UserSettingsServlet", "webtop.method=disabledbackends.ok", cookie).body, "webtop.htm?skin=corporate&language=english");
		// the profile saved by the client is the one answered and kept by the next change
		post("webtop.servlet.WUCServlet", "method=saveUserContext&UserContext=<USERCONTEXT NAME=\"t2\" USER=\"demo\"><APPLICATION NAME=\"webtop\">"
			+ "<CATEGORY NAME=\"framework\"><COMPONENT NAME=\"look\"><PROPERTY NAME=\"NameValue\">skin=purple</PROPERTY></COMPONENT>"
			+ "<COMPONENT NAME=\"i18n\"><PROPERTY NAME=\"NameValue\">lang=english</PROPERTY></COMPONENT></CATEGORY></APPLICATION><APPLICATION NAME=\"erp\"/></USERCONTEXT>", cookie);
		// The skin comes back as purple, from the context saved just above and not from the
		// corporate skin chosen at creation.
		has(post("webtop.servlet.WUCServlet", "method=getSkinAndLanguage&userContextName=t2", cookie).body, "[purple]");
		// A truncated context is refused with an error argument instead of replacing the saved
		// one.
		has(post("webtop.servlet.WUCServlet", "method=saveUserContext&UserContext=<USERCONTEXT NAME=\"t2\"", cookie).body, "<ARG NAME='error'>");
		String key = "application=webtop&category=desktop&component=colors&property=background";
		// [1] is the answer of a successful setKeyValue.
		has(post("webtop.servlet.WUCServlet", "method=setKeyValue&" + key + "&value=blue", cookie).body, "[1]");
		has(post("webtop.servlet.WUCServlet", "method=getKeyValue&" + key, cookie).body, "[blue]");
		// The file still holds skin=purple after setKeyValue rewrote it, so that write started
		// from the saved context.
		has(Files.readString(Programs.ROOT.resolve("config/usercontexts/demo/t2.wuc")), "skin=purple");
		has(post("webtop.servlet.WebTopNavigationServlet", "method=getRootNodes", cookie).body, "<label>ERP</label>");
		// the ERP wizard: the environment page, then the page for another user name and password, whose Next tries them
		post("webtop.servlet.login.UserSettingsServlet", "webtop.method=configure.erp&env.name=t2&skin=corporate&language=english&target.erp=-1", cookie);
		has(post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wizard.next.erp.1&baan.environment=demo", cookie).body, "<CHECKBOX NAME=\"Use another user name and password\"");
		has(post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wizard.nextfromoverride.erp.2", cookie).body, "No valid licence for the ERP web front end.");
		// Removal answers a dialog page, and the file is gone afterwards.
		has(post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=t2", cookie).body, "<DIALOG");
		assertFalse(Files.exists(Programs.ROOT.resolve("config/usercontexts/demo/t2.wuc")));
		// With a session, an unknown method answers the error page; the login servlet answered an
		// empty body instead.
		has(post("webtop.servlet.login.UserSettingsServlet", "webtop.method=nothing", cookie).body, "An error has occurred.");
	}

	@Test
	public void userSettingsAnswerAnErrorBeforeAProfileIsOpen() throws Exception
	{
		String cookie = login();
		// Only a login has happened and no profile is open, so both writing and loading answer an
		// error.
		has(post("webtop.servlet.WUCServlet", "method=setCompoundKeyValues&application0=webtop&category0=desktop&component0=icons&property0=NameValue&value0=large", cookie).body, "<ARG NAME='error'>");
		has(post("webtop.servlet.WUCServlet", "method=load", cookie).body, "<ARG NAME='error'>");
		// a user id is no login: a load without one reads no profile
		has(post("webtop.servlet.WUCServlet", "method=load&userid=demo", null).body, "<ARG NAME='error'>");
		// A null body makes this a GET, with the page id and version in the query string.
		has(post("eboks.servlet.HtmlServlet?id=/webtop/help_welcome/introduction&version=2.0", null, cookie).body, "<h1>Introduction</h1>");
	}

	@Test
	public void aProfileLockedForEditingIsReleasedWhenTheSessionEnds() throws Exception
	{
		// Two sessions of the same user demo: one has the profile open, and the other takes it for
		// editing.
		String user = openProfile("t3");
		String editor = login();
		// While t3 is being modified in the editor session, it is locked against other writers.
		post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.modify&wuc.name=t3", editor);
		String key = "application=webtop&category=desktop&component=colors&property=background";
		Path wuc = Programs.ROOT.resolve("config/usercontexts/demo/t3.wuc");
		post("webtop.servlet.WUCServlet", "method=setKeyValue&" + key + "&value=red", user);
		// The write from the other session does not reach the file while the lock is held.
		assertFalse(Files.readString(wuc).contains("red"));
		// Closing the editor's session releases the lock, so the next write goes through.
		post("webtop.servlet.DispatchServlet", "method=closesession", editor);
		post("webtop.servlet.WUCServlet", "method=setKeyValue&" + key + "&value=green", user);
		has(Files.readString(wuc), "green");
		// This removal is not in a finally block; a t3 left by a failed run is removed by
		// openProfile's first step.
		post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=t3", user);
	}

	@Test
	public void adminConsoleAndLoginAdminNeedTheAdminPassword() throws Exception
	{
		// Neither admin servlet serves a request that has no admin session.
		has(post("webtop.servlet.AdminServlet", "webtop.method=login&admin.password=bad", null).body, "Wrong Administrator password.");
		has(post("webtop.servlet.login.PropertiesAuthenticatorAdminServlet", "", null).body, "not authenticated as an Administrator");
		has(post("webtop.servlet.AdminServlet", "webtop.method=manage.backends", null).body, "not authenticated as an Administrator");
		// The cookie of a successful admin login is the admin session used below.
		String admin = post("webtop.servlet.AdminServlet", "webtop.method=login&admin.password=admin", null).cookie;
		has(post("webtop.servlet.AdminServlet", "webtop.method=manage.backends", admin).body, "com.garrarix.bfe.erp.server.Backend");
		Path other = Files.writeString(Files.createTempFile("t4", ".txt"), "not a profile");
		// show.wuc takes any file path and refuses one that does not hold a user profile.
		has(post("webtop.servlet.AdminServlet", "webtop.method=show.wuc&wucid=" + other, admin).body, "Not a user profile file");
		Files.delete(other);
		has(post("webtop.servlet.login.PropertiesAuthorizerAdminServlet", "", admin).body, "Allow users to create/modify user profiles");
		Path credentials = Programs.ROOT.resolve("config/Credential.properties");
		// The saved text is written back in finally, so the user t4 added below does not outlive
		// the test.
		String saved = Files.readString(credentials);
		try
		{
			// a request that did not come from the page adds no one; the page's own form adds the user
			String add = "webtop.servlet.login.PropertiesAuthenticatorAdminServlet", user = "propertiesauthenticator.method=add.user&username=t4&password=pw4";
			// The regex keeps only the token attribute of the form in the page. If the page had no
			// token, replaceAll would leave the whole body unchanged as the "token".
			String token = post(add, user, admin).body.replaceAll("(?s).*name='token' value='([^']*)'.*", "$1");
			// The first post, which has no token, leaves the credentials without t4.
			assertFalse(Files.readString(credentials).contains("t4="));
			has(post(add, user + "&token=" + token, admin).body, "value='t4'");
			// The new user can log in at once, with no restart of the web app.
			has(post("webtop.servlet.login.LoginServlet", "webtop.method=button.login&webtop.user=t4&webtop.password=" + SE.getInstance().es("pw4"), null).body, "ID=\"wuc.new\"");
		}
		finally
		{
			Files.writeString(credentials, saved);
		}
	}

	@Test
	public void dispatchForwardsToTheServiceAndDataServletsAnswer() throws Exception
	{
		String cookie = login();
		// Dispatch hands the request to UtilServlet of the webtop target, which maps the language
		// code nl to dutch.
		has(post("webtop.servlet.DispatchServlet", "target=webtop&service=UtilServlet&method=LC2Language&code=nl", cookie).body, "[dutch]");
		// another host (this web app by its address): the request goes on by HTTP as the client sends it
		WebtopProperties p = WebtopProperties.getInstance();
		Path properties = Programs.ROOT.resolve("config/WebtopProperties.xml");
		String saved = Files.readString(properties);
		URL self = new URL(WebApp.base());
		try
		{
			// Pointing the Servlets host and port at this web app's own address makes the
			// dispatcher treat it as another host, so it forwards the request by HTTP.
			p.changeProperty("Servlets", "host", self.getHost());
			p.changeProperty("Servlets", "port", String.valueOf(self.getPort()));
			has(post("webtop.servlet.DispatchServlet", "target=webtop&service=LoginServlet&webtop.method=button.login&webtop.user=demo&webtop.password="
				+ SE.getInstance().es("demo1"), cookie).body, "ID=\"wuc.new\"");
		}
		finally
		{
			// The host is reset in the running properties, and the file is restored from its saved
			// text.
			p.changeProperty("Servlets", "host", "localhost");
			Files.writeString(properties, saved);
		}
		// A ping needs no target or service; only its status is checked.
		assertEquals(200, post("webtop.servlet.DispatchServlet", "method=ping", cookie).status);
		has(post("webtop.servlet.FormCacheServlet", "webtop.method=dialog", cookie).body, "FormCache Manager");
	}

	@Test
	public void diagnosticsLoggingAndShutdownPages() throws Exception
	{
		// These three admin pages are plain GETs with no session.
		has(post("webtop.servlet.DiagnosticsServlet", null, null).body, "WebtopProperties.xml");
		has(post("webtop.servlet.admin.LogAdminServlet", null, null).body, "root");
		has(post("webtop.servlet.admin.ShutdownServlet", null, null).body, "Active users");
		// a request that did not come from the confirmation page only asks again; the page's own form closes them
		WebApp.Answer ask = post("webtop.servlet.admin.ShutdownServlet?action=shutdown&sure=yes", null, null);
		has(ask.body, "Are you sure?");
		// The regex keeps the form's action after the servlet prefix, with any query it carries,
		// so post can send the form back with the cookie from this answer.
		String form = ask.body.replaceAll("(?s).*ACTION=\"/servlet/com.garrarix.bfe.([^\"]*)\".*", "$1");
		has(post(form, "action=shutdown&sure=yes", ask.cookie).body, "All connections closed");
	}
}
