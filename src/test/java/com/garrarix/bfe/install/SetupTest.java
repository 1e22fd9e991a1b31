package com.garrarix.bfe.install;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;

public class SetupTest
{
	@Test
	public void allOptionsUnpacksTheFiveJarsAndFillsThePaths() throws Exception
	{
		Path dir = Programs.tempDir("setup");
		Programs.zip(dir.resolve("html.jar"), "index.html", "<html/>");
		Programs.zip(dir.resolve("servlets.jar"), "s.txt", "s");
		Programs.zip(dir.resolve("applets.jar"), "a.txt", "a");
		Programs.zip(dir.resolve("library.jar"), "l.txt", "l");
		Programs.zip(dir.resolve("config.jar"), "WebServer.properties", "html=%WEBTOP_HTML_DIR%\nconfig=%WEBTOP_CONFIG_DIR%\n");
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.install.setup",
			"-h", "h", "-s", "s", "-a", "a", "-l", "l", "-c", "c");
		assertEquals(r.out, 0, r.exit);
		assertTrue(Files.exists(dir.resolve("h/index.html")));
		assertTrue(Files.exists(dir.resolve("l/l.txt")));
		String props = new String(Files.readAllBytes(dir.resolve("c/WebServer.properties")));
		assertFalse(props, props.contains("%WEBTOP_"));
		assertTrue(Files.exists(dir.resolve("WebtopInstall.prop")));
	}

	@Test
	public void badOptionPrintsUsage() throws Exception
	{
		Programs.Run r = Programs.run(Programs.tempDir("setup"), null, "com.garrarix.bfe.install.setup", "-x");
		assertEquals(255, r.exit);
	}
}
