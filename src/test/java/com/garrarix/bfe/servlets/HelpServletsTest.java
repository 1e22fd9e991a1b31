/*
 * Posts to the help servlets without a session and checks the page HTML, index and search lists,
 * table-of-contents nodes and error answers. Node ids take the form book*node, with _ROOTNODE as
 * the book's root.
 */
package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 21: the online help over the help tree in config/eboks. */
public class HelpServletsTest
{
	@Test
	public void pageIndexAndSearch() throws Exception
	{
		String page = post("eboks.HtmlServlet", "id=welcome", null).body;
		has(page, "<h1>Welcome</h1>");
		has(page, "HtmlServlet?id=login");
		// The index for a letter answers its entries joined by "|" inside an HTML comment.
		has(post("eboks.IndexAndSearchServlet", "method=getindexlist&indexCode=p", null).body, "<!--password|profile-->");
		has(post("eboks.IndexAndSearchServlet", "method=getsearchlist&searchCode=password", null).body, "Logging in||login");
	}

	@Test
	public void tableOfContents() throws Exception
	{
		has(post("eboks.NavigationServlet", "method=getRootNodes", null).body, "Webtop help");
		String book = post("eboks.NavigationServlet", "method=getNodes&parent=webtop*start", null).body;
		// The start book's children include the welcome page but not entries outside that book.
		assertTrue(book, book.contains("&lt;action&gt;welcome&lt;/action&gt;") && !book.contains("profiles"));
		// Parents are listed from the root down, comma separated.
		has(post("eboks.NavigationServlet", "method=getIDsOfParentsAsCommaSeparatedString&node=login", null).body, "<!--webtop*_ROOTNODE,webtop*start-->");
		has(post("eboks.NavigationServlet", "method=getNodes&parent=webtop*nosuchbook", null).body, "error.msg");
	}

	@Test
	public void selfTestRunsTheHelpTools() throws Exception
	{
		// The streams are saved before the self-test and put back after it, so later output is not
		// left redirected by the servlet's run.
		java.io.PrintStream out = System.out, err = System.err;
		String page = post("eboks.EBoksTestServlet", null, null).body;
		System.setOut(out);
		System.setErr(err);
		has(page, "Root-node: Webtop help");
		has(page, "<h1>Welcome</h1>");
	}

	@Test
	public void missingOrUnknownArgumentsAreErrors() throws Exception
	{
		// An unknown page answers a message page, while a missing id answers error.msg.
		has(post("eboks.HtmlServlet", "id=nosuchpage", null).body, "The online help page could not be made.");
		has(post("eboks.HtmlServlet", "type=anchor", null).body, "error.msg");
		has(post("eboks.IndexAndSearchServlet", "method=getindexlist", null).body, "error.msg");
		has(post("eboks.IndexAndSearchServlet", "method=other", null).body, "error.msg");
	}
}
