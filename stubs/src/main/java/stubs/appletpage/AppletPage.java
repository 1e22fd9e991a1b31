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
 * Each answer is printed as "call method -> answer". Like the browser, the page keeps the session
 * cookies the web app sets. The host stops the applets (stop, destroy) at the end.
 */
public class AppletPage
{
	public static void main(String[] args) throws Exception
	{
		java.net.CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
		AppletHost host = new AppletHost(new java.net.URL(args[0]), new java.net.URL(args[1]));
		List<String> classes = Arrays.asList(args[2].split(","));
		List<Map<String, String>> params = new ArrayList<>();
		for (String c : classes)
			params.add(new HashMap<>());
		host.show(classes, params, 800, 600);
		List<Applet> applets = Collections.list(host.getApplets());
		Object applet = applets.get(0);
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
