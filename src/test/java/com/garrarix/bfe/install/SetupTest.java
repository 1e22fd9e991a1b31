/*
 * Runs the install programs in separate processes: setup with paths taken from options, from
 * console answers and from a properties file, its GUI wizard on a display, the help installer and
 * the zip unpacker. jars puts the archives setup unpacks into a fresh folder. setup extracts them
 * into the folders it is given and fills the %WEBTOP_ placeholders in the configuration files with
 * absolute paths. A repeated console run offers the paths of the first run as defaults.
 */
package com.garrarix.bfe.install;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.*;
import java.util.Properties;
import javax.imageio.ImageIO;
import org.junit.Test;
import testutil.Programs;

public class SetupTest
{
	/** The five archives setup reads from the current folder. */
	private static Path jars(Path dir) throws Exception
	{
		Programs.zip(dir.resolve("html.jar"), "index.html", "<html/>");
		Programs.zip(dir.resolve("servlets.jar"), "s.txt", "s");
		Programs.zip(dir.resolve("applets.jar"), "a.txt", "a");
		Programs.zip(dir.resolve("library.jar"), "l.txt", "l");
		// The two files in config.jar carry the placeholders that setup replaces; the file mode
		// test checks both.
		Programs.zip(dir.resolve("config.jar"), "WebServer.properties", "html=%WEBTOP_HTML_DIR%\nconfig=%WEBTOP_CONFIG_DIR%\n",
			"bin/setenv.sh", "LIB=%WEBTOP_LIB_DIR%\n");
		// The real path makes the absolute paths setup writes comparable with dir.resolve results.
		return dir.toRealPath();
	}

	@Test
	public void allOptionsUnpacksTheFiveJarsAndFillsThePaths() throws Exception
	{
		Path dir = jars(Programs.tempDir("setup"));
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.install.setup",
			"-h", "h", "-s", "s", "-a", "a", "-l", "l", "-c", "c");
		assertEquals(r.out, 0, r.exit);
		assertTrue(Files.exists(dir.resolve("h/index.html")));
		assertTrue(Files.exists(dir.resolve("l/l.txt")));
		String props = new String(Files.readAllBytes(dir.resolve("c/WebServer.properties")));
		assertFalse(props, props.contains("%WEBTOP_"));
		// setup leaves WebtopInstall.prop in the current folder.
		assertTrue(Files.exists(dir.resolve("WebtopInstall.prop")));
	}

	@Test
	public void badOptionPrintsUsage() throws Exception
	{
		Programs.Run r = Programs.run(Programs.tempDir("setup"), null, "com.garrarix.bfe.install.setup", "-x");
		// An unknown option ends the run with exit status 255.
		assertEquals(255, r.exit);
	}

	@Test
	public void consoleModeAsksThePathsAndOffersTheRememberedOnes() throws Exception
	{
		Path dir = jars(Programs.tempDir("setup"));
		// One answer per line for each of the five folders.
		Programs.Run r = Programs.run(dir, "h\ns\na\nl\nc\n", "com.garrarix.bfe.install.setup", "-b");
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("HTML directory:") && r.out.contains("Webtop Installation Completed"));
		assertTrue(Files.exists(dir.resolve("a/a.txt")));
		// Empty answers take the offered default, which is shown in brackets as the first run's
		// absolute html folder.
		r = Programs.run(dir, "\n\n\n\n\n", "com.garrarix.bfe.install.setup", "-b");
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("HTML directory [" + dir.resolve("h") + "] :"));
		// With no input at all, the prompts get no answers and setup ends with status 1.
		r = Programs.run(dir, "", "com.garrarix.bfe.install.setup", "-b");
		assertEquals(r.out, 1, r.exit);
	}

	@Test
	public void fileModeTakesThePathsFromTheFileAndKeepsAnExistingConfiguration() throws Exception
	{
		Path dir = jars(Programs.tempDir("setup"));
		Files.write(dir.resolve("install.properties"), "html=h\nservlets=s\napplets=a\nlibrary=l\nconfig=c\n".getBytes());
		Files.createDirectories(dir.resolve("c"));
		// An existing WebServer.properties is kept instead of being replaced by config.jar's copy,
		// but its placeholder is still filled: the expected text keeps kept=yes and the absolute
		// config path.
		Files.write(dir.resolve("c/WebServer.properties"), "kept=yes\nconfig=%WEBTOP_CONFIG_DIR%\n".getBytes());
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.install.setup", "-f", "install.properties");
		assertEquals(r.out, 0, r.exit);
		assertTrue(Files.exists(dir.resolve("s/s.txt")));
		String props = new String(Files.readAllBytes(dir.resolve("c/WebServer.properties")));
		assertEquals("kept=yes\nconfig=" + dir.resolve("c") + "\n", props);
		assertEquals("LIB=" + dir.resolve("l") + "\n", new String(Files.readAllBytes(dir.resolve("c/bin/setenv.sh"))));
	}

	@Test
	public void wizardClosedWhileCopyingStillEnds() throws Exception
	{
		// Starts main of this class in its own process on a display.
		Programs.Run r = Programs.runOnDisplay(Programs.tempDir("wizard"), null, "com.garrarix.bfe.install.SetupTest");
		assertEquals(r.out, 0, r.exit);
	}

	/** setup's calls on the GUI wizard, with the window closed while the files are copied: 0 once endInstall returns. */
	public static void main(String[] args) throws Exception
	{
		// the wizard's image panel asks for the size of its image, known once the panel is made
		ImageIO.write(new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB), "gif", new File("webtop.gif"));
		// A 100 by 60 image must give a preferred panel size of 115 by 75, which is 15 pixels more
		// each way; otherwise the exit status is 2.
		if (!new ImagePanel("webtop.gif").getPreferredSize().equals(new Dimension(115, 75)))
			System.exit(2);
		GuiWizard w = new GuiWizard();
		w.startInstall(1);
		// The window is closed after startInstall(1) and before endInstall, which must still
		// return.
		w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		Thread t = new Thread(w::endInstall);
		t.setDaemon(true);
		t.start();
		// Waits at most ten seconds; if the thread is still alive, endInstall has not returned and
		// the exit status is 1.
		t.join(10000);
		System.exit(t.isAlive() ? 1 : 0);
	}

	@Test
	public void helpInstallerUnpacksTheZipIntoTheHelpFolderOfTheBasePath() throws Exception
	{
		Path dir = Programs.tempDir("help");
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(Programs.ROOT.resolve("config/WebServer.properties").toFile()))
		{
			config.load(in);
		}
		// The base path is the eboks.basePath setting resolved against the temporary folder,
		// created first so the help folder can go under it.
		Path base = Files.createDirectories(dir.resolve(config.getProperty("eboks.basePath")));
		Programs.zip(dir.resolve("help.zip"), "webtop/en/page.xml", "<page/>");
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.install.BaanErpHelpInstall", "help.zip");
		assertEquals(r.out, 0, r.exit);
		assertTrue(Files.exists(base.resolve("help/webtop/en/page.xml")));
		// A zip file that does not exist ends the run with status 1.
		r = Programs.run(dir, null, "com.garrarix.bfe.install.BaanErpHelpInstall", "missing.zip");
		assertEquals(r.out, 1, r.exit);
	}

	@Test
	public void unpackExtractsAZipAndRefusesEntriesOutsideTheFolder() throws Exception
	{
		Path dir = Programs.tempDir("unpack");
		Programs.zip(dir.resolve("ok.zip"), "d/f.txt", "f");
		// The entry ../evil.txt would land one level above out, in dir itself, so its absence
		// there shows the entry was refused.
		Programs.zip(dir.resolve("bad.zip"), "../evil.txt", "e");
		Programs.run(dir, null, "com.garrarix.bfe.install.Unpack", "ok.zip", "out");
		assertTrue(Files.exists(dir.resolve("out/d/f.txt")));
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.install.Unpack", "bad.zip", "out");
		assertTrue(r.out, r.out.contains("Could not unzip"));
		assertFalse(Files.exists(dir.resolve("evil.txt")));
	}
}
