package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;
import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;

/** The online help over the help tree in config/eboks. */
public class HelpServletsTest
{
	@Test
	public void pageIndexAndSearch() throws Exception
	{
		String page = post("eboks.HtmlServlet", "id=welcome", null).body;
		has(page, "<h1>Welcome</h1>");
		has(page, "HtmlServlet?id=login");
		has(post("eboks.IndexAndSearchServlet", "method=getindexlist&indexCode=p", null).body, "<!--password|profile-->");
		has(post("eboks.IndexAndSearchServlet", "method=getsearchlist&searchCode=password", null).body, "Logging in||login");
		// the last word of the index, and the titles of a search for several words as written
		has(post("eboks.IndexAndSearchServlet", "method=getindexlist&indexCode=welcome", null).body, "<!--welcome-->");
		has(post("eboks.IndexAndSearchServlet", "method=getsearchlist&searchCode=webtop+desktop", null).body, "<!--Welcome||welcome");
	}

	@Test
	public void tableOfContents() throws Exception
	{
		has(post("eboks.NavigationServlet", "method=getRootNodes", null).body, "Webtop help");
		String book = post("eboks.NavigationServlet", "method=getNodes&parent=webtop*start", null).body;
		assertTrue(book, book.contains("&lt;action&gt;welcome&lt;/action&gt;") && !book.contains("profiles"));
		has(post("eboks.NavigationServlet", "method=getIDsOfParentsAsCommaSeparatedString&node=login", null).body, "<!--webtop*_ROOTNODE,webtop*start-->");
		has(post("eboks.NavigationServlet", "method=getNodes&parent=webtop*nosuchbook", null).body, "error.msg");
	}

	@Test
	public void tableOfContentsTakesPageIdsWithAFolderAndNoExtension() throws Exception
	{
		// a help tree of its own (eboks.basePath is relative to the working folder), run from the servlet's main
		Path dir = helpTree("toc", "guide", "<TOC TITLE='Guide'><BOOK ID='start' TITLE='Start'><PAGE ID='topics/intro'>Introduction</PAGE></BOOK></TOC>");
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.servlets.eboks.NavigationServlet", "guide", "en");
		has(r.out, "Root-node: Guide");
	}

	@Test
	public void aFailedIndexRunLeavesNoTruncatedIndex() throws Exception
	{
		// a table of contents cut short: the run fails, and the next start must make the index anew
		Path dir = helpTree("index", "webtop", "<TOC TITLE='Guide'><BOOK");
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.servlets.eboks.IndexGenerator");
		assertFalse(r.out, Files.exists(dir.resolve("config/eboks/help/webtop/en/index.xml")));
	}

	/** A help tree of its own with one backend's English table of contents, in a new working folder. */
	static Path helpTree(String name, String backend, String toc) throws Exception
	{
		Path dir = Programs.tempDir(name);
		Path help = Files.createDirectories(dir.resolve("config/eboks/help"));
		Files.createDirectories(help.resolve("xsl"));
		for (String xsl : new String[] {"index.xsl", "GenerateTOC.xsl"})
			Files.copy(Programs.ROOT.resolve("config/eboks/help/xsl/" + xsl), help.resolve("xsl/" + xsl));
		Files.write(Files.createDirectories(help.resolve(backend + "/en/toc")).resolve("backendTOC.xml"), toc.getBytes());
		return dir;
	}

	@Test
	public void selfTestRunsTheHelpTools() throws Exception
	{
		java.io.PrintStream out = System.out, err = System.err;
		String page = post("eboks.EBoksTestServlet", null, null).body;
		boolean consoleBack = System.out == out && System.err == err;
		System.setOut(out);
		System.setErr(err);
		assertTrue("System.out and System.err are the console's again", consoleBack);
		has(page, "Root-node: Webtop help");
		has(page, "<h1>Welcome</h1>");
	}

	@Test
	public void missingOrUnknownArgumentsAreErrors() throws Exception
	{
		has(post("eboks.HtmlServlet", "id=nosuchpage", null).body, "The online help page could not be made.");
		has(post("eboks.HtmlServlet", "type=anchor", null).body, "error.msg");
		has(post("eboks.IndexAndSearchServlet", "method=getindexlist", null).body, "error.msg");
		has(post("eboks.IndexAndSearchServlet", "method=other", null).body, "error.msg");
	}
}
