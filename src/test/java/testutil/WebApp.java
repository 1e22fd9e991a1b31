package testutil;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as the README starts it: the real web.xml in a Jetty 9.4 container, on a free
 * port of this machine, started once for all tests.
 */
public final class WebApp
{
	private static Server server;
	private static String base;

	/** Base address, e.g. http://127.0.0.1:PORT/ (servlets at servlet/<class>). */
	public static synchronized String base() throws Exception
	{
		if (server == null)
		{
			// what the app makes and keeps using while it runs: demo's profile of tree B, the brick game's scores
			for (String file : new String[] {"config/wuc/demo/demo.wuc", "config/eboks/extra/brickheads/scores.txt"})
				restoreAtExit(Programs.ROOT.resolve(file));
			server = new Server(new InetSocketAddress("127.0.0.1", 0));
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/");
			ctx.setDescriptor(Programs.ROOT.resolve("src/main/webapp/WEB-INF/web.xml").toString());
			ctx.setResourceBase(Programs.ROOT.resolve("src/main/webapp").toString());
			ctx.setParentLoaderPriority(true);
			server.setHandler(ctx);
			server.start();
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		}
		return base;
	}

	/** Puts the file back as it is now (absent stays absent) when the tests end. */
	private static void restoreAtExit(Path file) throws IOException
	{
		byte[] kept = Files.exists(file) ? Files.readAllBytes(file) : null;
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try
			{
				if (kept == null)
					Files.deleteIfExists(file);
				else
					Files.write(file, kept);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}));
	}

	/** Answer of one request: status code and body. */
	public static final class Answer
	{
		public int status;
		public String body;
		public String cookie;
	}

	/** GET (body null) or POST (form body) with an optional session cookie. */
	public static Answer request(String path, String body, String cookie) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (body != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream())
			{
				o.write(body.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		Answer a = new Answer();
		a.status = c.getResponseCode();
		InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream();
		a.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		String set = c.getHeaderField("Set-Cookie");
		a.cookie = set == null ? cookie : set.split(";")[0];
		return a;
	}

	private WebApp()
	{
	}
}
