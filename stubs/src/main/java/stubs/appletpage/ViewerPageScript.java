/*
 * Stand-in for the script of dem/viewer.htm, the page that the process viewer's form (PVForm) shows in
 * its frame, with the viewer applet in it: the page's genericFunctionCall(element, function, args...)
 * hands the call to the viewer applet ("viewer"), the open process form ("form"), the dem backend
 * ("backend") or the framework of the webtop page ("frameWork", top.framework); its onload hands the
 * form's process to the viewer applet. It runs in the applets' class loader (AppletHost), whose
 * PageObject is the page the applets see.
 */
package stubs.appletpage;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.util.*;

import stubs.applethost.PageObject;

public final class ViewerPageScript
{
	private final Object framework;
	private Applet viewer;

	private ViewerPageScript(Object framework)
	{
		this.framework = framework;
	}

	/** The frame loads the page: its script is defined, the applet shown, then onload runs. */
	public static Applet load(Object host, Object framework, String appletClass) throws Exception
	{
		ViewerPageScript page = new ViewerPageScript(framework);
		PageObject.defineFunction("genericFunctionCall", a -> page.call(page.element(a[0]), (String) a[1], Arrays.copyOfRange(a, 2, a.length)));
		// the host is AppletPage's AppletHost, of another class loader than this class: called by reflection
		int before = Collections.list((Enumeration<?>) host.getClass().getMethod("getApplets").invoke(host)).size();
		host.getClass().getMethod("show", List.class, List.class, int.class, int.class).invoke(host,
				Collections.singletonList(appletClass), Collections.singletonList(new HashMap<>()), 600, 400);
		page.viewer = (Applet) Collections.list((Enumeration<?>) host.getClass().getMethod("getApplets").invoke(host)).get(before);
		Object form = page.element("form");
		page.call(page.viewer, "addNewDiagram", new Object[] {page.call(form, "getProcessId", new Object[0]), page.call(form, "getProcessDesc", new Object[0]),
				page.call(form, "getDemkey", new Object[0]), page.call(form, "getIdList", new Object[0]), page.call(form, "getTreePath", new Object[0])});
		return page.viewer;
	}

	private Object element(Object name)
	{
		switch (String.valueOf(name))
		{
		case "viewer":
			return viewer;
		case "form":
			return call(framework, "getLastActiveForm", new Object[] {"dem"});
		case "backend":
			return call(framework, "getBackend", new Object[] {"dem"});
		case "frameWork":
			return framework;
		default:
			return null;
		}
	}

	/** Runs the public method of that name and argument count on the element. */
	private Object call(Object target, String name, Object[] args)
	{
		for (Method m : target == null ? new Method[0] : target.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
				try
				{
					return m.invoke(target, args);
				}
				catch (Exception e)
				{
					Throwable t = e.getCause() != null ? e.getCause() : e;
					System.out.println("page: " + name + " failed: " + t);
					return null;
				}
		System.out.println("page: no " + name + " on " + target);
		return null;
	}
}
