package testutil;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/** Runs a program's main in its own JVM, as a user starts it, and makes small input files. */
public final class Programs
{
	public static final Path ROOT = Paths.get(System.getProperty("project.root", "../..")).toAbsolutePath().normalize();

	/** Output (stdout and stderr) and exit code of one run. */
	public static final class Run
	{
		public int exit;
		public String out;
	}

	public static Run run(Path dir, String stdin, String mainClass, String... args) throws Exception
	{
		return start(dir, stdin, null, mainClass, args);
	}

	private static String display;

	/**
	 * Like run, for programs with AWT windows (the applet host, dialogs): not headless, on the X
	 * display of $DISPLAY, else on an Xvfb started once for these tests.
	 */
	public static Run runOnDisplay(Path dir, String stdin, String mainClass, String... args) throws Exception
	{
		return start(dir, stdin, display(), mainClass, args);
	}

	private static Run start(Path dir, String stdin, String onDisplay, String mainClass, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		if (onDisplay == null)
			cmd.add("-Djava.awt.headless=true");
		cmd.add("-Duser.home=" + dir.toAbsolutePath());
		cmd.add("-cp");
		cmd.add(ROOT.resolve("config") + File.pathSeparator + System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder b = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true);
		if (onDisplay != null)
			b.environment().put("DISPLAY", onDisplay);
		Process p = b.start();
		try (OutputStream in = p.getOutputStream())
		{
			if (stdin != null)
				in.write(stdin.getBytes("ISO-8859-1"));
		}
		Run r = new Run();
		r.out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
		r.exit = p.waitFor();
		return r;
	}

	private static synchronized String display() throws IOException
	{
		if (display == null)
			display = System.getenv("DISPLAY");
		if (display == null)
		{
			Process x = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1024x768x24", "-nolisten", "tcp")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			Runtime.getRuntime().addShutdownHook(new Thread(x::destroy));
			display = ":" + new BufferedReader(new InputStreamReader(x.getInputStream())).readLine().trim();
		}
		return display;
	}

	/** Writes a zip (or jar) with the given name/content pairs. */
	public static Path zip(Path file, String... nameAndContent) throws IOException
	{
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(file)))
		{
			for (int i = 0; i < nameAndContent.length; i += 2)
			{
				z.putNextEntry(new ZipEntry(nameAndContent[i]));
				z.write(nameAndContent[i + 1].getBytes("ISO-8859-1"));
				z.closeEntry();
			}
		}
		return file;
	}

	public static Path tempDir(String name) throws IOException
	{
		return Files.createTempDirectory(name);
	}

	private Programs()
	{
	}
}
