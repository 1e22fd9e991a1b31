/*
 * Stand-in for the browser with its Java plug-in (a host): shows applets as one page in an AWT Frame,
 * with the applet stub (parameters, code base, document base) and applet context (images, audio
 * clips, showDocument, showStatus, the other applets of the page) a browser gives them, then calls
 * init() (the applet is shown once it is done) and start(). The applet classes come from the class
 * path through a loader of their own, so that they see the netscape.javascript stand-in in place of
 * the JDK's jdk.jsobject module; their page is stubs.applethost.PageObject. showDocument and
 * showStatus print "showDocument: URL target" and "status: text" lines.
 *
 *   java -cp CP stubs.applethost.AppletHost [-codebase URL] [-documentbase URL] [-size WxH] [-seconds N]
 *        CLASS [name=value ...] [CLASS [name=value ...] ...]
 *
 * The code base (default http://localhost:8080/) points at the running web app; the document base (the
 * page, default the code base) is loaded when it names a file. A name=value after a class is a
 * parameter of that applet (name and width/height too, as in the HTML tag). -seconds N stops the
 * applets and ends after N seconds; closing the window does the same.
 */
package stubs.applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

public class AppletHost implements AppletContext
{
	private final URL codeBase;
	private final URL documentBase;
	private final List<Applet> applets = new ArrayList<>();
	private final Map<String, InputStream> streams = new HashMap<>();
	private final Frame frame = new Frame();
	private ClassLoader loader; // one for the page, as a browser has one per code base

	public AppletHost(URL codeBase, URL documentBase)
	{
		this.codeBase = codeBase;
		this.documentBase = documentBase;
	}

	public static void main(String[] args) throws Exception
	{
		String codeBase = "http://localhost:8080/", documentBase = null;
		int width = 400, height = 300, seconds = 0;
		List<String> classes = new ArrayList<>();
		List<Map<String, String>> params = new ArrayList<>();
		for (int i = 0; i < args.length; i++)
		{
			String a = args[i];
			if (a.equals("-codebase") && i + 1 < args.length)
				codeBase = args[++i];
			else if (a.equals("-documentbase") && i + 1 < args.length)
				documentBase = args[++i];
			else if (a.equals("-size") && i + 1 < args.length)
			{
				String[] wh = args[++i].split("x");
				width = Integer.parseInt(wh[0]);
				height = Integer.parseInt(wh[1]);
			}
			else if (a.equals("-seconds") && i + 1 < args.length)
				seconds = Integer.parseInt(args[++i]);
			else if (a.indexOf('=') > 0 && !classes.isEmpty())
				params.get(params.size() - 1).put(a.substring(0, a.indexOf('=')).toLowerCase(), a.substring(a.indexOf('=') + 1));
			else if (a.startsWith("-") || a.indexOf('=') >= 0)
			{
				classes.clear();
				break;
			}
			else
			{
				classes.add(a);
				params.add(new HashMap<>());
			}
		}
		if (classes.isEmpty())
		{
			System.out.println("usage: AppletHost [-codebase URL] [-documentbase URL] [-size WxH] [-seconds N] CLASS [name=value ...] [CLASS [name=value ...] ...]");
			System.exit(2);
		}
		URL code = new URL(codeBase.endsWith("/") ? codeBase : codeBase + "/");
		AppletHost host = new AppletHost(code, documentBase == null ? code : new URL(code, documentBase));
		host.show(classes, params, width, height);
		if (seconds > 0)
		{
			Thread.sleep(seconds * 1000L);
			host.quit();
		}
	}

	/** Loads the applets, shows them in the frame, then calls init() and start() on each. */
	public void show(List<String> classes, List<Map<String, String>> params, int width, int height) throws Exception
	{
		if (loader == null)
			loader = appletLoader();
		frame.setTitle("Applet host - " + documentBase);
		frame.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				quit();
			}
		});
		List<Stub> stubs = new ArrayList<>();
		for (int i = 0; i < classes.size(); i++)
		{
			Applet applet = (Applet) loader.loadClass(classes.get(i)).getDeclaredConstructor().newInstance();
			Stub stub = new Stub(applet, params.get(i));
			applet.setStub(stub);
			applet.setSize(size(stub.getParameter("width"), width), size(stub.getParameter("height"), height));
			applet.setPreferredSize(applet.getSize());
			applet.setVisible(false); // shown once init() is done, as the plug-in does
			applets.add(applet);
			stubs.add(stub);
			frame.add(applet);
		}
		frame.pack();
		frame.setVisible(true);
		for (Stub stub : stubs)
		{
			stub.applet.init();
			stub.applet.setVisible(true);
			frame.pack();
			stub.applet.start();
			stub.active = true;
		}
	}

	private static int size(String value, int given)
	{
		return value == null ? given : Integer.parseInt(value.trim());
	}

	/** Stops and destroys the applets, closes the window and ends the program. */
	public synchronized void quit()
	{
		for (Applet applet : applets)
		{
			applet.stop();
			applet.destroy();
		}
		frame.dispose();
		System.exit(0);
	}

	/** The class path, with netscape.javascript taken from it before the JDK's module. */
	private static ClassLoader appletLoader() throws Exception
	{
		List<URL> urls = new ArrayList<>();
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
			urls.add(new File(p).toURI().toURL());
		return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())
		{
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (!name.startsWith("netscape.javascript."))
					return super.loadClass(name, resolve);
				synchronized (getClassLoadingLock(name))
				{
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
	}

	private class Stub implements AppletStub
	{
		final Applet applet;
		final Map<String, String> params;
		boolean active;

		Stub(Applet applet, Map<String, String> params)
		{
			this.applet = applet;
			this.params = params;
		}

		public boolean isActive()
		{
			return active;
		}

		public URL getDocumentBase()
		{
			return documentBase;
		}

		public URL getCodeBase()
		{
			return codeBase;
		}

		public String getParameter(String name)
		{
			return params.get(name.toLowerCase());
		}

		public AppletContext getAppletContext()
		{
			return AppletHost.this;
		}

		public void appletResize(int width, int height)
		{
			applet.setSize(width, height);
			applet.setPreferredSize(applet.getSize());
			frame.pack();
		}
	}

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		for (Applet applet : applets)
			if (name.equalsIgnoreCase(applet.getParameter("name")))
				return applet;
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return Collections.enumeration(applets);
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument: " + url + " " + target);
		System.out.flush();
	}

	public void showStatus(String status)
	{
		System.out.println("status: " + status);
		System.out.flush();
	}

	public void setStream(String key, InputStream stream)
	{
		streams.put(key, stream);
	}

	public InputStream getStream(String key)
	{
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys()
	{
		return streams.keySet().iterator();
	}
}
