package com.garrarix.bfe.eboks.servlet;

import static com.garrarix.bfe.webtop.servlet.WebtopServletsTest.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import org.junit.After;
import org.junit.Test;
import testutil.Programs;

/** The tree A online help (content under config/helpbooks/, WebtopProperties eBoks.basePath). */
public class HelpJobsTest
{
	static final String CONTENT = "&content=%20(webtop%20version%202.0)";

	/** A visitor who has not logged in gets a profile of the user Anonymous: those made here go after each test. */
	private final File anonymous = Programs.ROOT.resolve("config/usercontexts/Anonymous").toFile();
	private final List<String> before = Arrays.asList(Objects.requireNonNullElse(anonymous.list(), new String[0]));

	@After
	public void removeVisitorProfiles()
	{
		for (File f : Objects.requireNonNullElse(anonymous.listFiles(), new File[0]))
			if (!before.contains(f.getName()))
				f.delete();
		anonymous.delete(); // only when left empty
	}

	@Test
	public void pagesTableOfContentsIndexAndSearch() throws Exception
	{
		has(post("eboks.servlet.HtmlServlet?id=/webtop/help_welcome/introduction&version=2.0", null, null).body, "<h1>Introduction</h1>");
		has(post("eboks.servlet.HtmlServlet?id=/webtop/help_welcome/none&version=2.0", null, null).body, "This help topic is not available.");
		has(post("eboks.servlet.NavigationServlet?method=getRootNodes", null, null).body, "<label>Webtop help</label>");
		has(post("eboks.servlet.IndexAndSearchServlet?method=getsearchlist&searchCode=introduction&fullText=yes" + CONTENT, null, null).body, "Introduction||/webtop/help_welcome/introduction");
		has(post("eboks.servlet.IndexAndSearchServlet?method=getindexlist&indexCode=l" + CONTENT, null, null).body, "[logging]");
		// a help version that is not installed has no child nodes
		has(post("eboks.servlet.NavigationServlet?method=getNodes&parent=/webtop/help_welcome/introduction%20(webtop%20version%209.9)", null, null).body, "nodes");
	}

	/** A topic whose own name holds the word "version" is looked up by that name, before its (backend version) suffix. */
	@Test
	public void aTopicNamedWithTheWordVersionIsLookedUp() throws Exception
	{
		has(post("eboks.servlet.HtmlServlet?id=/webtop/help_welcome/new%20version%20notes%20(webtop%20version%202.0)", null, null).body,
			"This help topic is not available.");
	}

	@Test
	public void adminUploadAndDiagnosticsNeedTheAdminPassword() throws Exception
	{
		has(post("eboks.servlet.AdminServlet", null, null).body, "not authenticated as an Administrator");
		has(post("eboks.servlet.AdminServlet?adminpassword=admin", null, null).body, "EBoks Admin page");
		String lcDir = Programs.ROOT.resolve("config/helpbooks/webtop/2.0/en") + "/";
		has(post("eboks.servlet.UploadServlet?getDirs=1", null, null).body, "webtop");
		has(post("eboks.servlet.UploadServlet?uploadRtfFile=1&lcDir=" + lcDir, upload("t15.rtf", "bad"), null).body, "incorrect password");
		Path rtf = Programs.ROOT.resolve("config/helpbooks/webtop/2.0/en/t15.rtf");
		has(post("eboks.servlet.UploadServlet?uploadRtfFile=1&lcDir=" + lcDir, upload("t15.rtf", "admin"), null).body, "done.");
		has(Files.readString(rtf), "{\\rtf1 t15}");
		Files.delete(rtf);
		Path outside = Files.createTempDirectory("t15"); // a folder outside the help tree
		has(post("eboks.servlet.UploadServlet?uploadRtfFile=1&lcDir=" + outside + "/", upload("t15.rtf", "admin"), null).body, "invalid file name");
		Files.delete(outside);
		has(post("eboks.servlet.DiagnosticsServlet", null, null).body, "Saxon Version");
		has(post("eboks.servlet.TestServlet", null, null).body, "Testing index and search");
	}

	/** The body the help editor sends: length-prefixed file name and password, then the RTF. */
	static String upload(String name, String password)
	{
		return (char) name.length() + name + (char) password.length() + password + "{\\rtf1 t15}";
	}
}
