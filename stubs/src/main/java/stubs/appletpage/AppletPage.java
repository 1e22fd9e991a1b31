/*
 * Stand-in for the script of the page that holds the applets (the browser's JavaScript calling the
 * applets' public methods through LiveConnect): shows the applets in stubs.applethost.AppletHost,
 * then makes the page's calls given on the command line and prints each answer.
 */
package stubs.appletpage;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.util.*;

import stubs.applethost.AppletHost;

/**
 * The code base points at the running web app (its path up to "applet" gives the servlet mapping).
 *
 *   AppletPage CODEBASE DOCUMENTBASE CLASS[,CLASS...] CALL...
 *
 * A CALL is "method|arg|arg..." on the current applet (the first one, or the one "@Name" chose by
 * its simple class name), ".method|arg..." on the answer of the call before, or "sleep|SECONDS".
 * "post|URL|BODY" submits a form of the page (URL relative to the document base) and prints the
 * answer; "show|CLASS" shows one more applet (CLASS may be "-" for none at the start, so that the page
 * can log in before its applet starts) and makes it the current one.
 * "frame|dem/viewer.htm|CLASS" loads that page, with its applet CLASS, in a frame of the page whose
 * framework is the current applet (see ViewerPageScript); the applet becomes the current one.
 * Each answer is printed as "call method -> answer". Like the browser, the page keeps the session
 * cookies the web app sets. The host stops the applets (stop, destroy) at the end.
 */
public class AppletPage
{
	public static void main(String[] args) throws Exception
	{
		java.net.CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
		java.net.URL page = new java.net.URL(args[1]);
		AppletHost host = new AppletHost(new java.net.URL(args[0]), page);
		List<Applet> applets = args[2].equals("-") ? new ArrayList<>() : show(host, args[2]);
		Object applet = applets.isEmpty() ? null : applets.get(0);
		Object last = applet;
		for (int i = 3; i < args.length; i++)
		{
			String[] call = args[i].split("\\|", -1);
			if (call[0].startsWith("@"))
			{
				for (Applet a : applets)
					if (a.getClass().getSimpleName().equals(call[0].substring(1)))
						applet = last = a;
				continue;
			}
			if (call[0].equals("frame") && call[1].equals("dem/viewer.htm"))
			{
				// the page's script sees the page objects of the applets' class loader
				Class<?> script = applet.getClass().getClassLoader().loadClass(ViewerPageScript.class.getName());
				applet = last = script.getMethod("load", Object.class, Object.class, String.class).invoke(null, host, applet, call[2]);
				applets.add((Applet) applet);
				continue;
			}
			if (call[0].equals("show"))
			{
				applets = show(host, call[1]);
				applet = last = applets.get(applets.size() - 1);
				continue;
			}
			if (call[0].equals("post"))
			{
				// the page submits a form (e.g. its login form) to an address relative to the page
				java.net.URLConnection c = new java.net.URL(page, call[1]).openConnection();
				c.setDoOutput(true);
				c.getOutputStream().write(call[2].getBytes("ISO-8859-1"));
				try (java.io.InputStream in = c.getInputStream())
				{
					System.out.println("post " + call[1] + " -> " + new String(in.readAllBytes(), "ISO-8859-1"));
				}
				continue;
			}
			if (call[0].equals("sleep"))
			{
				Thread.sleep(Long.parseLong(call[1]) * 1000);
				continue;
			}
			Object target = call[0].startsWith(".") ? last : applet;
			String name = call[0].startsWith(".") ? call[0].substring(1) : call[0];
			Object answer;
			try
			{
				answer = invoke(target, name, Arrays.copyOfRange(call, 1, call.length));
			}
			catch (Exception e)
			{
				Throwable t = e.getCause() != null ? e.getCause() : e;
				t.printStackTrace();
				answer = "failed: " + t;
			}
			System.out.println("call " + name + " -> " + answer);
			System.out.flush();
			if (answer != null)
				last = answer;
		}
		host.quit();
	}

	/** Shows the applets (CLASS,CLASS...) in the host; answers all applets of the page. */
	private static List<Applet> show(AppletHost host, String classes) throws Exception
	{
		List<Map<String, String>> params = new ArrayList<>();
		for (String c : classes.split(","))
			params.add(new HashMap<>());
		host.show(Arrays.asList(classes.split(",")), params, 800, 600);
		return Collections.list(host.getApplets());
	}

	/** Runs the public method of that name and argument count, converting the texts. */
	private static Object invoke(Object target, String name, String[] args) throws Exception
	{
		for (Method m : target.getClass().getMethods())
		{
			if (!m.getName().equals(name) || m.getParameterCount() != args.length)
				continue;
			Class<?>[] types = m.getParameterTypes();
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				values[i] = types[i] == boolean.class ? (Object) Boolean.valueOf(args[i])
					: types[i] == int.class || types[i] == Integer.class ? (Object) Integer.valueOf(args[i]) : args[i];
			return m.invoke(target, values);
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}
}
