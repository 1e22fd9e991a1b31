/*
 * Tests the online help tools by running each tool's main as a separate program whose working
 * folder is a temporary copy of the help tree, then checking what it prints or writes.
 * copyHelpTree makes the copy once for the class, and most tests share it through s_dir and s_en.
 * Tests that add files to it delete them again. The update test works on a fresh copy of its own
 * because it deletes a topic. The last tests call the search data source and the version fallback
 * inside this JVM instead.
 */
package com.garrarix.bfe.eboks.server;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Programs;

/**
 * The online help tools, each run from its main on a copy of the shipped help tree
 * (config/helpbooks, found through eBoks.basePath relative to the working folder); then the
 * full-text and keyword search and the version fallback they rest on.
 */
public class HelpToolsTest
{
	/**
	 * Root of the shared copy and the working folder of every tool run that uses it; set once
	 * before any test.
	 */
	private static Path s_dir;
	/**
	 * English topics of webtop help 2.0 in the copy, where the index creator makes its two index
	 * folders.
	 */
	private static Path s_en;

	@BeforeClass
	public static void copyHelpTree() throws IOException
	{
		s_dir = copy(Programs.tempDir("help"));
		s_en = s_dir.resolve("config/helpbooks/webtop/2.0/en");
	}

	/**
	 * Copies files from the repository's config/helpbooks into dir/config/helpbooks under the same
	 * relative paths, creating parent folders first because Files.copy does not. A target that
	 * already exists makes Files.copy throw, so each call needs a fresh dir.
	 */
	private static Path copy(Path dir) throws IOException
	{
		Path from = Programs.ROOT.resolve("config/helpbooks");
		try (Stream<Path> files = Files.walk(from))
		{
			// Iterating over the stream's iterator, rather than calling forEach with a lambda,
			// lets the IOException from Files.copy propagate.
			for (Path f : (Iterable<Path>) files::iterator)
			{
				String rel = from.relativize(f).toString();
				// && binds tighter than ||, so any path starting with xsl is copied whatever its
				// ending. Other files need the .xml ending and must not be an ohmenu.xml, which
				// leaves the menu for the navigation tool to write.
				if (Files.isRegularFile(f) && (rel.startsWith("xsl") || rel.endsWith(".xml") && !rel.endsWith("ohmenu.xml")))
				{
					Path to = dir.resolve("config/helpbooks").resolve(rel);
					Files.createDirectories(to.getParent());
					Files.copy(f, to);
				}
			}
		}
		return dir;
	}

	private static String read(Path p) throws IOException
	{
		// Decodes explicitly as UTF-8 so the checks do not depend on the platform default charset.
		return new String(Files.readAllBytes(p), "UTF-8");
	}

	@Test
	public void navigationDataSourceCreatorMakesTheMenuFromTheBackendTOC() throws Exception
	{
		Programs.Run r = Programs.run(s_dir, null, NavigationDataSourceCreator.class.getName());
		String menu = read(s_dir.resolve("config/helpbooks/baanerp/B52a/en/ohmenu.xml"));
		// The tool's output goes first in the message, so a failure shows both what it printed and
		// the menu it wrote.
		assertTrue(r.out + menu, menu.contains("<Book Title=\"Sales\">") && menu.contains("<Entry Type=\"Page\" ID=\"/baanerp/sales/orders\">Sales orders</Entry>"));
	}

	@Test
	public void indexCreatorBuildsTheSearchIndexes() throws Exception
	{
		Programs.Run r = Programs.run(s_dir, null, IndexAndSearchDataSourceCreator.class.getName());
		assertTrue(r.out, r.out.contains("added file: ") && r.out.contains("login.xml"));
		// The full-text and keyword indexes are separate folders under the language folder.
		assertTrue(Files.isDirectory(s_en.resolve("fulltextSearch")) && Files.isDirectory(s_en.resolve("keywordSearch")));
	}

	@Test
	public void htmlGeneratorRendersATopicThroughItsStylesheet() throws Exception
	{
		Programs.Run r = Programs.run(s_dir, null, HTMLGenerator.class.getName());
		assertTrue(r.out, r.out.contains("<h1>Introduction</h1>"));
		// The topic link is rewritten into a servlet URL carrying id, version and language, with
		// its ampersands escaped as &amp; in the HTML.
		assertTrue(r.out, r.out.contains("HtmlServlet?id=/webtop/help_welcome/login&amp;version=2.0&amp;lc=en\">Logging in</a>"));
	}

	@Test
	public void indexCreatorUpdatesTheIndexesWhenTopicsAreAddedAndRemoved() throws Exception
	{
		// A fresh copy, because this test deletes login.xml, which the shared copy must keep.
		Path dir = copy(Programs.tempDir("help"));
		Path topics = dir.resolve("config/helpbooks/webtop/2.0/en/help_welcome");
		Programs.run(dir, null, IndexAndSearchDataSourceCreator.class.getName());
		// Adding one topic and removing another after the first run makes the second run update
		// existing indexes rather than build new ones.
		Files.write(topics.resolve("logout.xml"), "<ManualTopic ID=\"/webtop/help_welcome/logout\"><title>Logging out</title></ManualTopic>".getBytes("UTF-8"));
		Files.delete(topics.resolve("login.xml"));
		Programs.Run r = Programs.run(dir, null, IndexAndSearchDataSourceCreator.class.getName());
		assertTrue(r.out, r.out.contains("logout.xml") && !r.out.contains("Exception"));
	}

	@Test
	public void linkCheckerReportsBrokenLinks() throws Exception
	{
		Path topic = s_dir.resolve("config/helpbooks/testtoc/1.0/de/broken.xml");
		Path picTopic = s_dir.resolve("config/helpbooks/testtoc/1.0/de/pic.xml");
		Path image = s_dir.resolve("config/helpbooks/testtoc/1.0/de/pic.gif");
		Files.write(topic, "<ManualTopic ID=\"/testtoc/broken\">\n<Link role=\"topic\" href=\"/testtoc/nowhere\">x</Link>\n</ManualTopic>\n".getBytes("UTF-8"));
		Files.write(picTopic, "<ManualTopic ID=\"/testtoc/pic\">\n<HTML:IMG SRC=\"pic.gif\"/>\n</ManualTopic>\n".getBytes("UTF-8"));
		Files.write(image, new byte[0]);
		try
		{
			// The arguments are the report file, written in the working folder, and the subfolder
			// of helpbooks to check.
			Programs.Run r = Programs.run(s_dir, null, LinkChecker.class.getName(), "links.htm", "testtoc/1.0/de/");
			String report = read(s_dir.resolve("links.htm"));
			assertTrue(r.out + report, report.contains("/testtoc/nowhere") && !report.contains("Percentage broken links: 0.0%"));
			assertTrue(report, report.contains("Percentage broken links") && !report.contains("<TD>image")); // an image beside its topic is found
			// at the limit of broken links the walk stops, and the report is still completed
			Files.write(topic, ("<ManualTopic ID=\"/testtoc/broken\">\n" + "<Link role=\"topic\" href=\"/testtoc/nowhere\">x</Link>\n".repeat(100) + "</ManualTopic>\n").getBytes("UTF-8"));
			Programs.run(s_dir, null, LinkChecker.class.getName(), "links.htm", "testtoc/1.0/de/");
			report = read(s_dir.resolve("links.htm"));
			assertTrue(report, report.contains("Link checking is stopped") && report.contains("</TABLE></CODE><BR><SPAN>\n\nPercentage broken links: "));
		}
		finally
		{
			// Removes the three added files so that other tests sharing s_dir see the tree as it
			// was copied.
			Files.delete(topic);
			Files.delete(picTopic);
			Files.delete(image);
		}
	}

	@Test
	public void versionFallbackHelperWalksTheFallbackChain() throws Exception
	{
		Programs.Run r = Programs.run(s_dir, null, VersionFallbackHelper.class.getName());
		// One fallback step per line, ending with null when there is none. Any extra output breaks
		// the exact match.
		assertEquals("31a\n30a\nB52a\n73a\nnull\n", r.out);
	}

	@Test
	public void searchFindsTopicsByFullTextAndByKeyword() throws Exception
	{
		// in this JVM the help tree is the shipped one (eBoks.basePath, relative to the repository root)
		IndexAndSearchDataSource ds = (IndexAndSearchDataSource) DataSourceContainer.create(new IndexAndSearchDataSourceCreator()).getDataSource("webtop", "2.0", "en");

		// true searches the full-text index and false the keyword index.
		List<String> full = links(ds.getSearchList("password", true));
		assertEquals(1, full.size());
		assertTrue(full.toString(), full.get(0).startsWith("Logging in||/webtop/help_welcome/login (webtop"));

		List<String> keyword = links(ds.getSearchList("desktop", false));
		assertEquals(1, keyword.size());
		assertTrue(keyword.toString(), keyword.get(0).startsWith("Introduction||/webtop/help_welcome/introduction"));

		// A word found in no topic gives an empty enumeration, so the count is 0.
		assertEquals(0, links(ds.getSearchList("invoice", true)).size());
	}

	/**
	 * Collects the m_link of each SearchResult in order. The raw Enumeration needs the cast.
	 */
	private static List<String> links(Enumeration results)
	{
		List<String> l = new ArrayList<>();
		while (results.hasMoreElements())
			l.add(((IndexAndSearchDataSource.SearchResult) results.nextElement()).m_link);
		return l;
	}

	@Test
	public void versionFallbackTakesExactVersionsBeforePrefixesAndStopsAtVisitedOnes()
	{
		assertEquals("31a", VersionFallbackHelper.getVersionToFallbackTo("baanerp", "74a", "en", new Hashtable()));
		assertEquals("30a", VersionFallbackHelper.getVersionToFallbackTo("baanerp", "31a7", "en", new Hashtable()));
		// The same table is passed to both calls. The first answers 74a, and the second call for
		// B60a then answers B52a instead.
		Hashtable visited = new Hashtable();
		assertEquals("74a", VersionFallbackHelper.getVersionToFallbackTo("baanerp", "B60a", "en", visited));
		assertEquals("B52a", VersionFallbackHelper.getVersionToFallbackTo("baanerp", "B60a", "en", visited));
		// A book with no fallback entries gives null.
		assertNull(VersionFallbackHelper.getVersionToFallbackTo("unknown", "74a", "en", new Hashtable()));
	}
}
