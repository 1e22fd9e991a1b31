/*
 * Drives the web application's servlets through post and WebApp.request and checks their effects
 * on disk and in later answers: the servlet log file, the diagnostics and shutdown pages,
 * recording and playback of calls, and the brick game's high score list. Tests that write under
 * config/recording add their paths to made, and those paths are deleted after each test.
 * ErpServletsTest.removeProfiles runs once all tests are done.
 */
package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.garrarix.bfe.util.VersionInfo;
import com.garrarix.bfe.xml.XMLDocument;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

import testutil.Programs;
import testutil.WebApp;

/** Logging, record settings and the brick game's high scores. */
public class AdminServletsTest
{
	/** Files, then their folders, that a test made; a folder is removed only when left empty. */
	private final List<Path> made = new ArrayList<>();

	@After
	public void removeWhatWasMade()
	{
		// Deletes in list order, so each file goes before the folder listed after it; File.delete
		// returns false on a folder that still holds anything, so folders with other contents
		// stay.
		for (Path p : made)
			p.toFile().delete();
	}

	@AfterClass
	public static void removeProfiles() throws Exception
	{
		ErpServletsTest.removeProfiles();
	}

	@Test
	public void errorsGoToTheConfiguredLogFile() throws Exception
	{
		// nanoTime makes the method name unique, so a matching log line can only come from this
		// request.
		String marker = "m" + System.nanoTime();
		post("eboks.IndexAndSearchServlet", "method=" + marker, null);
		String log = new String(Files.readAllBytes(Programs.ROOT.resolve("target/logs/servlets.log")), "ISO-8859-1");
		assertTrue(log.contains("ERROR! Unknown method: " + marker));
	}

	@Test
	public void requestsOpenNoFurtherLogFiles() throws Exception
	{
		// Counts this JVM's descriptors that point to servlets.log after each of two rounds of 20
		// requests; equal counts show that the second round opened no new handles.
		int[] open = new int[2];
		for (int round = 0; round < 2; round++)
		{
			for (int i = 0; i < 20; i++)
				post("eboks.IndexAndSearchServlet", "method=m" + i, null);
			for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles())
				if (fd.getCanonicalPath().endsWith("servlets.log"))
					open[round]++;
		}
		assertEquals(open[0], open[1]);
	}

	@Test
	public void diagnosticsAndShutdown() throws Exception
	{
		String c = ErpServletsTest.erpSession("erp22", "secret");
		String page = post("DiagnosticsServlet", null, c).body;
		has(page, "SAXON 6.5.3");
		has(post("DiagnosticsServlet", "category=baanEnvironment&name=none", c).body, "could <B>not</B> be established");
		has(post("DiagnosticsServlet", "category=connect&name=demo&userName=jsmith&password=secret", c).body, "Connection successfully established");
		has(post("DiagnosticsServlet", "category=connect&name=demo&userName=jsmith&password=bad", c).body, "refused user 'jsmith'");
		post("erp.ERPDataServlet", "method=getCompanies", c);
		has(post("DiagnosticsServlet", "category=active", c).body, "<TD>jsmith</TD>");
		// The first shutdown post only asks for confirmation; the token in the link of its answer
		// must come back in the query before the shutdown happens.
		String ask = post("admin.ShutdownServlet", "action=shutdown&sure=yes", c).body;
		has(ask, "Are you sure?");
		// The regex reduces the whole page to the word characters that follow ?token=.
		has(post("admin.ShutdownServlet?token=" + ask.replaceAll("(?s).*\\?token=(\\w+).*", "$1"), "action=shutdown&sure=yes", c).body, "All connections closed");
		// After shutdown, the user is no longer listed as active and a data call answers with an
		// error.
		assertFalse(post("DiagnosticsServlet", "category=active", c).body.contains("<TD>jsmith</TD>"));
		has(post("erp.ERPDataServlet", "method=getCompanies", c).body, "error.msg");
	}

	@Test
	public void recordedCallsPlayBack() throws Exception
	{
		String c = ErpServletsTest.erpSession("erp23", "secret");
		String scenario = "t" + System.nanoTime() + ".xml";
		Path results = Programs.ROOT.resolve("config/recording/plb_results"), build = results.resolve(VersionInfo.getBuildNumber());
		// Each file comes before its folder in the list, so removeWhatWasMade can delete the
		// folders once they are empty.
		made.addAll(Arrays.asList(results.resolveSibling("recordings").resolve(scenario), build.resolve(scenario), build,
			results.resolve("T23").resolve(scenario), results.resolve("T23")));
		// Recording stays on until the next set with record=no, so the three calls in between go
		// into the named scenario.
		has(post("util.RecordServlet", "command=set&record=yes&filename=" + scenario, c).body, "name=record value=yes checked");
		post("erp.ERPDataServlet", "method=getFormFieldData&sessionCode=tdsls4100m000&sessionMode=multi", c);
		post("erp.GBFServlet", "method=GetFormTreeData&sessionCode=tdsls4500m000", c);
		post("erp.GBFServlet", "method=CallBusinessLogic&sessionId=2&commandType=SELECT&node=order.1002", c);
		assertFalse(post("util.RecordServlet", "command=set&record=no", c).body.contains("checked"));
		Path recorded;
		try (java.util.stream.Stream<Path> found = Files.walk(results))
		{
			// The recording lands in a build folder under plb_results, found by walking the tree
			// for the scenario name.
			recorded = found.filter(p -> p.endsWith(scenario)).findFirst().get();
		}
		Files.createDirectories(results.resolve("T23"));
		// The copy under T23 is the baseline that playback compares against.
		Files.copy(recorded, results.resolve("T23").resolve(scenario));
		String play = "command=playback&util=1&webtop.user=demo&webtop.user.context=erp23&scenario=" + scenario + "&compareWithBuild=";
		String out = post("util.PlaybackServlet", play + "T23", null).body;
		has(out, "Call# 000001: method=getFormFieldData\t\t; testresult=passed");
		// split yields one more piece than there are matches, so subtracting one counts the 3
		// passed calls.
		assertEquals(out, 3, out.split("testresult=passed").length - 1); // the GBF calls too
		// the page plays back in the session of its user, not of the last one to log in
		post("util.PlaybackServlet", "command=login&webtop.user=demo&webtop.user.context=erp23", c);
		post("util.PlaybackServlet", "command=login&webtop.user=demo&webtop.user.context=demo", null);
		has(post("util.PlaybackServlet", play.replace("&util=1", "") + "T23", c).body, "Call# 000001: method=getFormFieldData\t\t; testresult=passed");
		Path kept = results.resolve("T23").resolve(scenario);
		// Changing C000002 to C000009 in the baseline makes the replayed first call differ from
		// it, so that call fails.
		Files.write(kept, new String(Files.readAllBytes(kept)).replace("C000002", "C000009").getBytes());
		has(post("util.PlaybackServlet", play + "T23", null).body, "method=getFormFieldData\t\t; testresult=failed");
		// A comparison with the recording's own build folder is refused because it is the current
		// build.
		has(post("util.PlaybackServlet", play + recorded.getParent().getFileName(), null).body, "same build as the current build");
	}

	@Test
	public void aRecordingWhoseBuildHasNoResultsStartsAfresh() throws Exception
	{
		String c = ErpServletsTest.erpSession("erp23", "secret");
		String scenario = "t" + System.nanoTime() + ".xml", call = "<RECORDEDCALL SEQUENCENUMBER=\"1\" SERVICE=\"ERPDataServlet\" METHOD=\"getFormFieldData\"><CALLINFO/></RECORDEDCALL>";
		Path recording = Programs.ROOT.resolve("config/recording/recordings").resolve(scenario);
		Path build = Programs.ROOT.resolve("config/recording/plb_results").resolve(VersionInfo.getBuildNumber());
		made.addAll(Arrays.asList(recording, build.resolve(scenario), build));
		// Two calls numbered 1 and 2 are already in the recording before the new recording starts.
		Files.write(recording, ("<RECORDER>" + call + call.replace("\"1\"", "\"2\"") + "</RECORDER>").getBytes()); // an earlier build's
		post("util.RecordServlet", "command=set&record=yes&filename=" + scenario, c);
		post("erp.ERPDataServlet", "method=getFormFieldData&sessionCode=tccom1100m000&sessionMode=multi", c);
		post("util.RecordServlet", "command=set&record=no", c);
		String recorded = new String(Files.readAllBytes(recording));
		// A second child under the root would mean the old calls were kept; null after the first
		// child shows the file now holds the one new call.
		assertNull(recorded, new XMLDocument(recorded).getRootElement().getChild().getNext()); // one call, nothing after the root
	}

	@Test
	public void highScoresAreSavedInOrder() throws Exception
	{
		String msg = "t" + System.nanoTime();
		// 2147483647 is Integer.MAX_VALUE, so this score ranks first, and its line holds name,
		// score and message joined by backquotes.
		has(WebApp.request("servlet/com.garrarix.bfe.servlets.extra.SaveServlet?name=Ann&score=2147483647&msg=" + msg, null, null).body, "ok");
		Path scores = Programs.ROOT.resolve("config/eboks/extra/brickheads/scores.txt");
		assertTrue(Files.readAllLines(scores).get(0).equals("Ann`2147483647`" + msg));
		// Zo%C3%AB is a URL-encoded UTF-8 name; its line is then read back from the top of the
		// list exactly as written.
		has(WebApp.request("servlet/com.garrarix.bfe.servlets.extra.SaveServlet?name=Zo%C3%AB&score=2147483647&msg=" + msg, null, null).body, "ok");
		String named = Files.readAllLines(scores).get(0); // a name with a non-ASCII letter, as written
		// A score that is not a number answers with the NumberFormatException text.
		has(WebApp.request("servlet/com.garrarix.bfe.servlets.extra.SaveServlet?name=Ann&score=lots", null, null).body, "error: java.lang.NumberFormatException");
		// Posts from the current line count up to 20 inclusive, one more than fills the list;
		// scores fall as -1000 - i but stop at -1019, so i = 19 and i = 20 both post -1019 and the
		// last post ties the lowest score.
		for (int i = Files.readAllLines(scores).size(); i <= 20; i++) // fills the list, then ties only its last score
			has(WebApp.request("servlet/com.garrarix.bfe.servlets.extra.SaveServlet?name=Bo&score=" + Math.max(-1000 - i, -1019) + "&msg=low", null, null).body, "ok");
		// The list holds 20 lines even after the tying post.
		assertEquals(20, Files.readAllLines(scores).size());
		assertTrue(Files.readAllLines(scores).contains(named)); // kept through the rewrites
		// -2000 is below every score on the list, and the list still holds 20 lines afterward.
		has(WebApp.request("servlet/com.garrarix.bfe.servlets.extra.SaveServlet?name=Cy&score=-2000&msg=lowest", null, null).body, "ok");
		assertEquals(20, Files.readAllLines(scores).size());
	}
}
