/*
 * Runs the PlaybackUtil tool in a JVM of its own against the running web app, with a config file
 * that names the server, user, user context and batch, and checks the HTML log and history it
 * writes under config/recording. The test lays down an empty recording and an empty base result
 * for build BL0047 and expects a log for build BL0048. It then plays the batch again without a
 * comparison build, and finally runs the tool with no arguments. The files it made in the shared
 * recording folders are removed afterwards.
 */
package com.garrarix.bfe.testutil;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;
import testutil.WebApp;

/**
 * The playback tool replaying a batch of recorded scenarios through the web app's PlaybackServlet;
 * recordings and results are under recording.dir of WebServer.properties (config/recording).
 */
public class PlaybackUtilTest
{
	@Test
	public void replaysEachScenarioOfTheBatchAndKeepsAHistory() throws Exception
	{
		Path root = Programs.ROOT.resolve("config/recording");
		Path recording = root.resolve("recordings/p006test.xml");
		Path base = root.resolve("plb_results/BL0047/p006test.xml");
		Path result = root.resolve("plb_results/BL0048/p006test.xml");
		Path html = root.resolve("plb_results_html");
		Path dir = Programs.tempDir("playback");
		try {
			Files.createDirectories(base.getParent());
			Files.createDirectories(html);
			Files.write(recording, "<RECORDER></RECORDER>".getBytes());
			Files.write(base, "<RECORDER></RECORDER>".getBytes());
			Files.write(dir.resolve("batch.xml"), "<PLAYBACKBATCH COMPAREWITHBUILD='BL0047'><SCENARIO NAME='p006test.xml'/></PLAYBACKBATCH>".getBytes());
			String server = WebApp.base().substring("http://".length(), WebApp.base().length() - 1);
			Files.write(dir.resolve("config.xml"), ("<CONFIG><WEBSERVER>" + server + "</WEBSERVER><USERNAME>demo</USERNAME>"
					+ "<USERCONTEXT>work</USERCONTEXT><BATCH>" + dir.resolve("batch.xml") + "</BATCH></CONFIG>").getBytes());
			Programs.Run r = Programs.run(Programs.ROOT, null, "com.garrarix.bfe.testutil.PlaybackUtil", dir.resolve("config.xml").toString());
			// An empty output means the tool printed nothing; the output is also the failure
			// message.
			assertEquals(r.out, "", r.out);
			// Exactly one matching log must exist, so no earlier res…_BL0048.htm may be in the
			// folder when the test starts.
			File[] logs = html.toFile().listFiles((d, n) -> n.startsWith("res") && n.endsWith("_BL0048.htm"));
			assertEquals(1, logs.length);
			String log = new String(Files.readAllBytes(logs[0].toPath()));
			assertTrue(log, log.contains("*** PLAYING BACK SCENARIO: p006test.xml (current build:BL0048, comparing with build:BL0047) ***"));
			// The history is UTF-16BE and must begin with a byte order mark, then link to the log
			// just written.
			String history = new String(Files.readAllBytes(html.resolve("index.htm")), "UTF-16BE");
			assertTrue(history, history.startsWith("\uFEFF<HTML>") && history.contains("<A HREF=\"" + logs[0].getName() + "\">Playback Result for "));

			// a batch that names no build to compare with is played back as well
			Files.write(dir.resolve("batch.xml"), "<PLAYBACKBATCH><SCENARIO NAME='p006test.xml'/></PLAYBACKBATCH>".getBytes());
			r = Programs.run(Programs.ROOT, null, "com.garrarix.bfe.testutil.PlaybackUtil", dir.resolve("config.xml").toString());
			assertEquals(r.out, "", r.out);
			// The second run is expected to write the same log file, so logs[0] is read again
			// rather than listed anew.
			log = new String(Files.readAllBytes(logs[0].toPath()));
			assertTrue(log, log.contains("*** PLAYING BACK SCENARIO: p006test.xml (current build:BL0048, comparing with build:) ***"));

			r = Programs.run(dir, null, "com.garrarix.bfe.testutil.PlaybackUtil");
			assertTrue(r.out, r.out.startsWith("The first argument (Configuration File) is missing!"));
		} finally {
			// Everything in the html folder except .gitignore goes, logs and history alike.
			for (File f : html.toFile().listFiles((d, n) -> !n.equals(".gitignore")))
				f.delete();
			Files.deleteIfExists(recording);
			Files.deleteIfExists(base);
			Files.deleteIfExists(result);
			base.getParent().toFile().delete(); // the folders only when left empty
			result.getParent().toFile().delete();
		}
	}
}
