/*
 * Drives the ERP, text, admin, recording and process-model servlets over HTTP through the
 * statically imported post, has, login and openProfile helpers, with cookies carrying each
 * session. The first test runs calls on a profile with no ERP connection and expects each error
 * answer. Later tests register a bus component and log in through the playback servlet to get ERP
 * credentials, then use calls that need them. Shared files under the repository config folder are
 * saved first and restored, or new files deleted, in finally blocks. Profiles opened with
 * openProfile are removed again with the UserSettingsServlet.
 */
package com.garrarix.bfe.erp.servlet;

import static com.garrarix.bfe.webtop.servlet.WebtopServletsTest.*;
import static org.junit.Assert.*;

import com.garrarix.bfe.webtop.server.util.VersionInfo;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.Test;
import testutil.Programs;
import testutil.WebApp;

/**
 * The tree A ERP and process-model servlets. Without the licence the
 * profile opens with the licence message and no ERP connection is made, so each ERP call answers
 * its error; the jobs that need no connection work.
 */
public class ErpJobsTest
{
	@Test
	public void erpDataFormsMenusReportsAndModelsStopWithoutAConnection() throws Exception
	{
		// openProfile returns the cookie of a session on the new profile t10, which the last call
		// of this test removes.
		String cookie = openProfile("t10");
		// With no connection, the data and report servlets name the missing environment, while
		// both navigation servlets answer with a B3Exception.
		has(post("erp.servlet.ERPDataServlet", "method=getCompanies", cookie).body, "doesn't specify a valid environment");
		has(post("erp.servlet.ERPFormServlet", "id=tdsls4100m000", cookie).body, "The form could not be shown because of an error.");
		has(post("webtop.servlet.FormDisplayServlet", "webtop.method=generate&sessionCode=tdsls4100m000&language=2&sessionMode=overview&formType=XFE", cookie).body, "Exception occurred:");
		has(post("erp.servlet.ERPNavigationServlet", "method=getRootNodes", cookie).body, "B3Exception");
		has(post("erp.servlet.ReportServlet?report=r.txt", null, cookie).body, "doesn't specify a valid environment");
		has(post("erp.servlet.CustomizeServlet", "method=load&sessionCode=tdsls4100m000", cookie).body, "The connection to the ERP server is broken.");
		has(post("dem.servlet.ProcessViewerServlet", "method=getDiagram&demkey=1&processid=p1", cookie).body, "<ARG NAME='errorMessage'>");
		has(post("dem.servlet.NavigationServlet", "method=getRootNodes", cookie).body, "B3Exception");
		has(post("dem.servlet.DEMDataServlet", "method=getCompanies&cmcompany=100", cookie).body, "error.message");
		post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=t10", cookie);
	}

	@Test
	public void textsGoToTheServerFileAndTheTextServiceNeedsTheConnection() throws Exception
	{
		String cookie = login();
		// putTextOnServer answers with the name of the file it wrote under config/formcache.
		has(post("erp.servlet.TextServlet", "method=putTextOnServer&fName=t11.txt&fText=first line", cookie).body, "t11.txt");
		has(post("erp.servlet.TextServlet", "method=getTextFromServer&fName=t11.txt", cookie).body, "[first line\n]");
		Path file = Programs.ROOT.resolve("config/formcache/t11.txt"), other = Files.writeString(Files.createTempFile("t11", ".txt"), "kept");
		// A path outside the text folder answers 404 even though the file exists, and the file is
		// left in place, as the true from deleteIfExists then shows.
		assertEquals(404, post("erp.servlet.downloadServlet", "sourceFilePath=" + other, cookie).status); // not a file of the text folder
		assertTrue(Files.deleteIfExists(other));
		has(post("erp.servlet.downloadServlet", "sourceFilePath=" + file, cookie).body, "first line");
		// Polls for up to 50 × 100 ms, that is five seconds, because the file is removed only
		// after the answer is sent.
		for (int i = 0; i < 50 && Files.exists(file); i++)
			Thread.sleep(100); // the servlet deletes the file after the answer's last byte
		assertFalse(Files.exists(file));
		assertEquals(404, post("erp.servlet.downloadServlet", "sourceFilePath=" + file, cookie).status); // now missing
		// Head of one multipart part with boundary b. Each test below appends its content and the
		// closing boundary.
		String part = "--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n";
		// The uploaded text comes back HTML-escaped inside a textarea, with its CRLF ending turned
		// into \n.
		has(post("erp.servlet.TextUploadServlet", part + "imported <line>\r\n--b--\r\n", cookie).body, "imported &lt;line&gt;\n</TEXTAREA>");
		// A part declared as an image is refused with importError(-1) instead of being shown.
		has(post("erp.servlet.TextUploadServlet", part.replace("text/plain", "image/gif") + "x\r\n--b--\r\n", cookie).body, "top.importError(-1)");
		has(post("erp.servlet.TextServlet", "method=boi_TextRead&company=100&language=2&textField=x&textNumber=1", cookie).body, "The text could not be handled because of an error.");
		has(post("erp.servlet.TextServlet", "method=nothing", cookie).body, "unknown method");
	}

	@Test
	public void erpAdminPagesNeedTheAdministrator() throws Exception
	{
		String user = login();
		// An ordinary login is refused by all three ERP admin servlets.
		for (String servlet : new String[] {"SmartLinksServlet", "BaanAuthenticatorAdminServlet", "AdminServlet"})
			has(post("erp.servlet." + servlet, null, user).body, "not authenticated as an Administrator");
		// The cookie from the webtop admin login is accepted by the ERP admin servlets below.
		String admin = post("webtop.servlet.AdminServlet", "webtop.method=login&admin.password=admin", null).cookie;
		has(post("erp.servlet.AdminServlet", null, admin).body, "Form dumps admin");
		has(post("erp.servlet.BaanAuthenticatorAdminServlet", null, admin).body, "Display name");
		has(post("erp.servlet.DiagnosticsServlet?category=active", null, admin).body, "Number of connections: 0");
		Path properties = Programs.ROOT.resolve("config/WebtopProperties.xml"), directory = Programs.ROOT.resolve("config/erp-server/directory.xml");
		// Saved so that the finally block can restore both files whatever the servlets write into
		// them.
		String saved = Files.readString(properties), savedDirectory = Files.readString(directory);
		try
		{
			has(post("erp.servlet.CompanyColorServlet", "method=add&company=100&color=red", user).body, "not authenticated as an Administrator");
			// A refused colour change must leave the properties file untouched.
			assertFalse(Files.readString(properties).contains("red"));
			has(post("erp.servlet.CompanyColorServlet", "method=add&company=100&color=red", admin).body, "<TD STYLE='background-color:red'>");
			has(post("erp.servlet.CompanyColorServlet", "method=add&company=abc&color=red", admin).body, "Invalid company number (abc)");
			// a bus component added with "Add new" is found in the directory by the name the environment keeps
			post("erp.servlet.BaanAuthenticatorAdminServlet", "baanauthenticator.method=add.buscomponent&displayname=t12&addbuscomponent=addNew&bcid=t12&baanhost=localhost&asmport=7150&bsepath=/bse", admin);
			// The connect diagnostic finds t12 by the bus component id given when it was added.
			has(post("erp.servlet.DiagnosticsServlet?category=connect&name=t12&userName=jsmith&password=secret", null, admin).body, "Connection successfully established");
		}
		finally
		{
			post("erp.servlet.BaanAuthenticatorAdminServlet", "baanauthenticator.method=remove.t12", admin);
			Files.writeString(properties, saved);
			Files.writeString(directory, savedDirectory);
		}
		// a smart link saved drops the cached forms of its from session
		Path links = Programs.ROOT.resolve("config/smartlink.properties");
		String savedLinks = Files.readString(links);
		// Form cache of module sls under B52a/2, made here with two cached overview forms.
		Path module = Programs.ROOT.resolve("config/formcache/erp/B52a/2/package-td/module-sls");
		try
		{
			String link = "method=update&fromSession=tdsls4100m000&toOverviewSession=tccom4100m000&keyFields=bpid&refFields=";
			Files.createDirectories(module);
			Files.writeString(module.resolve("tdsls4100m000overview"), "");
			Files.writeString(module.resolve("tdsls4101m000overview"), "");
			has(post("erp.servlet.SmartLinksServlet", link + "stbp&fromField=stbp", admin).body, "tccom4100m000");
			// Saving a link from tdsls4100m000 deletes only that session's cached form; the other
			// session's form stays.
			assertArrayEquals(new String[] {"tdsls4101m000overview"}, module.toFile().list());
			// a link moved to another from session leaves the other links of its old session there
			post("erp.servlet.SmartLinksServlet", link + "ofbp&fromField=ofbp", admin);
			String moved = link.replace("=tdsls4100m000", "=tdsls4101m000") + "ofbp&fromField=ofbp&selFromSession=tdsls4100m000&selFromField=ofbp";
			// The moved link names its old entry through selFromSession and selFromField, and the
			// answer still lists tdsls4100m000 with its stbp link.
			has(post("erp.servlet.SmartLinksServlet", moved, admin).body, "tdsls4100m000(stbp)");
		}
		finally
		{
			Files.writeString(links, savedLinks);
			Files.deleteIfExists(module.resolve("tdsls4101m000overview"));
			Files.deleteIfExists(module.resolve("tdsls4100m000overview"));
			// Walks up from module-sls, deleting each folder until it reaches B52a, which is kept.
			for (Path d = module; !d.endsWith("B52a"); d = d.getParent())
				Files.deleteIfExists(d);
		}
	}

	@Test
	public void recordAndPlaybackUtilities() throws Exception
	{
		// the playback login gives the session ERP credentials; an environment that is not
		// registered is refused by the connection's own check, a registered one records a call that
		// plays back as passed, and as failed once its kept result is changed
		String cookie = openProfile("t14"), admin = post("webtop.servlet.AdminServlet", "webtop.method=login&admin.password=admin", null).cookie;
		// Ends with environment= so that each call appends the environment name.
		String play = "erp.servlet.util.PlaybackServlet?command=login&webtop.user=jsmith&webtop.password=secret&environment=";
		Path root = Programs.ROOT.resolve("config/recording"), properties = Programs.ROOT.resolve("config/WebtopProperties.xml");
		// kept is the baseline of build BL0001, and result is the file for the current build
		// number.
		Path kept = root.resolve("plb_results/BL0001/t14.xml"), result = root.resolve("plb_results/" + VersionInfo.getBuildNumber() + "/t14.xml");
		String saved = Files.readString(properties);
		try
		{
			has(post(play + "nosuch", null, cookie).body, "Scenario:");
			has(post("erp.servlet.util.RecordServlet?command=set&record=yes", null, null).body, "Not logged in!");
			// After the login with nosuch, the session's environment is nosuch, which has no bus
			// component.
			has(post("erp.servlet.ERPDataServlet", "method=getCompanies", cookie).body, "doesn't specify a valid buscomponent for environment nosuch");
			post("erp.servlet.BaanAuthenticatorAdminServlet", "baanauthenticator.method=add.buscomponent&displayname=demo&addbuscomponent=addExisting&buscomponent=demo", admin);
			post(play + "demo", null, cookie);
			// a login through the ERP authenticator keeps the connection it opens in the renewed session
			String setup = "webtop.method=login.configuration&action=submit&optionsAuthorizer=predefined&predefauthorizer=com.garrarix.bfe.webtop.server.login.PropertiesAuthorizer&optionsAuthenticator=predefined&predefauthenticator=com.garrarix.bfe.";
			// Switches to the ERP authenticator for one silent login, then back to the properties
			// authenticator, so that later logins use the usual one.
			post("webtop.servlet.AdminServlet", setup + "erp.server.BaanAuthenticator", admin);
			String erpUser = post("webtop.servlet.login.LoginServlet", "webtop.method=silent.login&webtop.user=jsmith&webtop.password=secret", null).cookie;
			post("webtop.servlet.AdminServlet", setup + "webtop.server.login.PropertiesAuthenticator", admin);
			has(post("erp.servlet.ERPDataServlet", "method=getCompanies", erpUser).body, "100  Main company");
			post("erp.servlet.ERPDataServlet", "method=closeConnection", erpUser);
			has(post("erp.servlet.util.RecordServlet?command=login&webtop.user=demo&webtop.user.context=t14", null, cookie).body, "Recording off");
			has(post("erp.servlet.util.RecordServlet?command=set&record=yes&filename=t14.xml", null, cookie).body, "Recording on");
			has(post("erp.servlet.ERPDataServlet", "method=getFormFieldData&sessionCode=tdsls4100m000&sessionMode=overview", cookie).body, "<SESSION");
			has(post("erp.servlet.util.RecordServlet?command=set&record=no", null, cookie).body, "Recording off");
			has(post("erp.servlet.ERPDataServlet", "method=getFormFieldData&sessionId=1&numRecords=1&whereClause=tdsls400.orno < 1002", cookie).body, "<SESSION"); // a filter's where clause
			Files.createDirectories(kept.getParent());
			// Copies the current build's result as the BL0001 baseline, so the first playback
			// compares equal content and passes.
			Files.copy(result, kept);
			String playback = "erp.servlet.util.PlaybackServlet?command=playback&scenario=t14.xml&compareWithBuild=BL0001&writeresult=on";
			has(post(playback, null, cookie).body, "readonly>PASSED");
			// Changing one state in the baseline makes the same playback fail.
			Files.writeString(kept, Files.readString(kept).replace("STATE=\"active\"", "STATE=\"closed\""));
			has(post(playback, null, cookie).body, "TEST RESULT: FAILED");
		}
		finally
		{
			post("erp.servlet.ERPDataServlet", "method=closeConnection", cookie);
			post("erp.servlet.BaanAuthenticatorAdminServlet", "baanauthenticator.method=remove.demo", admin);
			Files.writeString(properties, saved);
			post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=t14", cookie);
			Files.deleteIfExists(root.resolve("recordings/t14.xml"));
			Files.deleteIfExists(result);
			Files.deleteIfExists(kept);
			// File.delete removes a folder only when it is empty, so folders holding other results
			// stay.
			kept.getParent().toFile().delete(); // only when left empty, as below
			result.getParent().toFile().delete();
		}

		// tree A: the tool plays each scenario through PlaybackServlet; the shipped login
		// authenticator gives the ERP calls no environment (README)
		Path dir = Programs.tempDir("playbackA");
		String call = "<RECORDER><RECORDEDCALL SEQUENCENUMBER=\"1\" SERVICE=\"ERPDataServlet\" METHOD=\"getFormFieldData\"><FORMFIELDDATA/></RECORDEDCALL></RECORDER>";
		// files and texts are paired by index: a recording, its baseline, a batch naming the
		// scenario, and a config pointing to the server, user and batch.
		Path[] files = {root.resolve("recordings/a37.xml"), root.resolve("plb_results/BL0001/a37.xml"), dir.resolve("batch.xml"), dir.resolve("cfg.xml")};
		String server = WebApp.base().substring("http://".length(), WebApp.base().length() - 1);
		String[] texts = {call, call, "<PLAYBACKBATCH COMPAREWITHBUILD='BL0001'><SCENARIO NAME='a37.xml'/></PLAYBACKBATCH>",
			"<CONFIG><WEBSERVER>" + server + "</WEBSERVER><USERNAME>demo</USERNAME><USERPASSWORD>demo1</USERPASSWORD><BATCH>" + files[2] + "</BATCH></CONFIG>"};
		// Snapshot of the existing HTML reports, so that only reports made by this run are
		// deleted.
		File[] before = root.resolve("plb_results_html").toFile().listFiles();
		try
		{
			for (int i = 0; i < files.length; i++)
			{
				Files.createDirectories(files[i].getParent());
				Files.writeString(files[i], texts[i]);
			}
			// The tool prints nothing, and its results go to the HTML reports.
			assertEquals("", Programs.run(Programs.ROOT, null, "com.garrarix.bfe.erp.server.testutil.PlaybackUtil", files[3].toString()).out);
			String log = "";
			for (File f : root.resolve("plb_results_html").toFile().listFiles((d, n) -> n.endsWith(".htm")))
				log += Files.readString(f.toPath());
			has(log, "wrap=off>An error occured: com.garrarix.bfe.webtop.server.util.WebTopException: Unable to get environment from usercontext");
			has(log, "<A HREF='#a37.xml'>a37.xml</A>"); // the changed scenario's link and its target
			has(log, "<A NAME='a37.xml'>");
		}
		finally
		{
			for (File f : root.resolve("plb_results_html").toFile().listFiles())
				if (!Arrays.asList(before).contains(f))
					f.delete();
			Files.deleteIfExists(files[0]);
			Files.deleteIfExists(files[1]);
			Files.deleteIfExists(root.resolve("plb_results/" + VersionInfo.getBuildNumber() + "/a37.xml"));
			for (String d : new String[] {"BL0001", VersionInfo.getBuildNumber()})
				root.resolve("plb_results/" + d).toFile().delete(); // only when left empty
		}
	}

	@Test
	public void aChangedProcessModelIsFetchedOnceThenServedFromTheCache() throws Exception
	{
		// the stand-in answers the process-model tree of the ERP user: user u1, his process P1, its role
		String cookie = openProfile("t38"), admin = post("webtop.servlet.AdminServlet", "webtop.method=login&admin.password=admin", null).cookie;
		Path dll = Programs.ROOT.resolve("config/erp-server/otgintwebtop"), properties = Programs.ROOT.resolve("config/WebtopProperties.xml");
		// key formats an escaped dem_key attribute; for example, format(key, "process", "P1")
		// gives dem_key="&lt;process id=&quot;P1&quot;/&gt;". end closes the node list and adds an
		// empty error message.
		String saved = Files.readString(properties), end = "</output.node.id><error.mess/></reply>", key = "dem_key=\"&lt;%s id=&quot;%s&quot;/&gt;\"";
		// Two replies: for u1, process P1 with change date 100 and children, and for P1, role R1
		// labelled ROLE.
		String nodes = "<replies><reply in.id=\"u1\"><getdmbnodes>0</getdmbnodes><output.node.id><process " + String.format(key, "process", "P1")
			+ " description=\"P1\" has_childs=\"1\" change.date=\"100\"/>" + end + "<reply in.id=\"P1\"><getdmbnodes>0</getdmbnodes><output.node.id><role "
			+ String.format(key, "role", "R1") + " description=\"ROLE\" has_childs=\"0\"/>" + end + "</replies>";
		// p1 asks for the children of the process P1 node, with the parent key URL-encoded.
		String tree = "dem.servlet.NavigationServlet?method=getNodes&parent=", p1 = tree + URLEncoder.encode("<process id=\"P1\"/>", "UTF-8");
		try
		{
			Files.createDirectories(dll);
			Files.writeString(dll.resolve("getusernode.xml"), "<reply><getusernode>0</getusernode><dataset cm.company=\"100\"/><output.node.id><user "
				+ String.format(key, "user", "u1") + " description=\"u1\"/>" + end);
			Files.writeString(dll.resolve("getdmbnodes.xml"), nodes);
			post("erp.servlet.BaanAuthenticatorAdminServlet", "baanauthenticator.method=add.buscomponent&displayname=demo&addbuscomponent=addExisting&buscomponent=demo", admin);
			post("erp.servlet.util.PlaybackServlet?command=login&webtop.user=jsmith&webtop.password=secret&environment=demo", null, cookie);
			has(post("dem.servlet.NavigationServlet?method=getRootNodes", null, cookie).body, "<label>u1</label>");
			has(post(tree + URLEncoder.encode("<user id=\"u1\"/>", "UTF-8"), null, cookie).body, "<label>P1</label>");
			has(post(p1, null, cookie).body, "<label>ROLE</label>");
			// P1 changes on the backend at 200: the next visit fetches its nodes, and later visits keep them
			Files.writeString(dll.resolve("getlastmodified.xml"), "<reply><getlastmodified>0</getlastmodified><output.node.id><process change.date=\"200\"/>" + end);
			Files.writeString(dll.resolve("getdmbnodes.xml"), nodes.replace("ROLE", "NEW"));
			has(post(p1, null, cookie).body, "<label>NEW</label>");
			// The last modified date stays 200, so this newer reply is not fetched and NEW is
			// served from the cache.
			Files.writeString(dll.resolve("getdmbnodes.xml"), nodes.replace("ROLE", "LATER"));
			has(post(p1, null, cookie).body, "<label>NEW</label>");
		}
		finally
		{
			post("erp.servlet.ERPDataServlet", "method=closeConnection", cookie);
			post("erp.servlet.BaanAuthenticatorAdminServlet", "baanauthenticator.method=remove.demo", admin);
			Files.writeString(properties, saved);
			post("webtop.servlet.login.UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=t38", cookie);
			for (String f : new String[] {"getusernode.xml", "getdmbnodes.xml", "getlastmodified.xml"})
				Files.deleteIfExists(dll.resolve(f));
			// The folder is removed only after its three reply files.
			Files.deleteIfExists(dll);
		}
	}
}
