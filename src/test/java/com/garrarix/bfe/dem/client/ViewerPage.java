package com.garrarix.bfe.dem.client;

import com.garrarix.bfe.dem.client.processviewer.DiaViewer;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vComponent;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer;
import com.garrarix.bfe.erp.client.commands.FormCommand;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.*;

import netscape.javascript.JSObject;
import stubs.applethost.AppletHost;
import stubs.applethost.PageObject;

/**
 * The script of the webtop page (and of dem/viewer.htm, the page PVForm shows): the Framework
 * applet in the applet host (code base at the running web app), started as the page starts it, with
 * the erp and dem backends added by name. Prints each step.
 *
 *   ViewerPage backends CODEBASE SESSION
 *     companies, the dem navigation tree, the central modeling company check, a business-logic
 *     call and the ERP session form opened.
 *   ViewerPage viewer CODEBASE PROCESSID DEMKEY TITLE
 *     a PVForm for the process, then ViewerApplet on the viewer page, whose
 *     genericFunctionCall(element, function, args...) the page hands to the form, the backend or
 *     the framework; prints the drawn diagram ("shape CLASS x,y").
 */
public class ViewerPage
{
	public static void main(String[] args) throws Exception
	{
		// like the browser, the pages keep the session cookies; the login page logs demo in first
		java.net.CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
		String login = new URL(new URL(args[1]), "../servlet/com.garrarix.bfe.webtop.servlet.login.").toString();
		Acme.Crypto.SE se = Acme.Crypto.SE.getInstance();
		System.out.println("login: " + post(login + "LoginServlet", "webtop.method=button.login&webtop.user=demo&webtop.password="
				+ se.es("demo1") + "&login.hashcode=" + se.es("127.0.0.1") + "&login.hash2=" + se.es("h2")).contains("wuc.new"));
		// a profile with the ERP back end on, opened as the profile dialog does
		post(login + "UserSettingsServlet", "webtop.method=wuc.remove.ok&wuc.name=dempage");
		post(login + "UserSettingsServlet", "webtop.method=wuc.new");
		post(login + "UserSettingsServlet", "webtop.method=modify.ok&env.name=dempage&skin=corporate&language=english&target.erp=-1");
		String profile = post(login + "UserSettingsServlet", "webtop.method=wuc.open&wuc.name=dempage");
		System.out.println("profile: " + profile.replaceAll("(?s).*(ERP: [^<\"]*).*", "$1").replaceAll("(?s)<.*", "opened"));
		AppletHost host = new AppletHost(new URL(args[1]), new URL(new URL(args[1]), "../webtop.htm"));
		host.show(Collections.singletonList(Framework.class.getName()), Collections.singletonList(new HashMap<>()), 800, 600);
		Object framework = host.getApplets().nextElement();
		// the applets' own class loader holds the page objects they see
		Class<?> page = framework.getClass().getClassLoader().loadClass(ViewerPage.class.getName());
		page.getMethod(args[0], Object.class, Object.class, String[].class).invoke(null, host, framework, args);
		host.quit();
	}

	private static String post(String url, String body) throws Exception
	{
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("ISO-8859-1"));
		try (java.io.InputStream in = c.getInputStream())
		{
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	/** The page's start calls on the framework applet. */
	private static Framework start(Object framework)
	{
		Framework fw = (Framework) framework;
		fw.loadStart();
		// the rendered page's body, as the browser lays it out
		JSObject body = (JSObject) ((JSObject) JSObject.getWindow(fw).getMember("document")).getMember("body");
		body.setMember("offsetWidth", Double.valueOf(800));
		body.setMember("offsetHeight", Double.valueOf(600));
		fw.setUser("demo");
		fw.setLanguage("english");
		fw.setSkin("corporate");
		fw.addBackend("erp", false);
		fw.addBackend("dem", false);
		fw.loadEnd();
		System.out.println("backends: " + fw.getBackend("erp").getClass().getName() + ", " + fw.getBackend("dem").getClass().getName());
		return fw;
	}

	public static void backends(Object host, Object framework, String[] args) throws Exception
	{
		Framework fw = start(framework);
		com.garrarix.bfe.erp.client.Backend erp = (com.garrarix.bfe.erp.client.Backend) fw.getBackend("erp");
		Backend dem = (Backend) fw.getBackend("dem");
		DEMNodeProvider nodes = (DEMNodeProvider) dem.getNodeProvider();
		step("erp companies", () -> {
			erp.retrieveCompanies();
			return "current " + erp.getCurrentCompany();
		});
		step("dem tree", () -> {
			TreeNode[] roots = nodes.getRootNodes(new Tree(fw, nodes));
			String s = roots.length + " root nodes, model " + nodes.getModelId() + " version " + nodes.getVersionId()
					+ " company " + nodes.getCentralModelingCompany();
			for (int i = 0; i < roots.length; i++)
				s += "\nnode " + roots[i].getType() + " " + roots[i].getNodeId() + " " + roots[i].getLabel();
			return s;
		});
		step("central modeling company", () -> {
			String[] companies = dem.checkCentralModelingCompany();
			return companies == null ? "in sync" : companies[0] + " / " + companies[1];
		});
		step("business logic", () -> new FormCommand(fw.getCommLib(), args[2], "view.refresh").getRequest().send());
		step("session form", () -> {
			String s = "started " + fw.startApplication("erp", args[2], new Hashtable());
			for (Enumeration e = erp.getBackendForms(); e.hasMoreElements(); )
				s += ", form " + e.nextElement().getClass().getName();
			return s;
		});
	}

	private static void step(String name, java.util.concurrent.Callable<Object> step)
	{
		try
		{
			System.out.println(name + ": " + step.call());
		}
		catch (Throwable t)
		{
			System.out.println(name + " failed: " + t);
		}
	}

	public static void viewer(Object host, Object framework, String[] args) throws Exception
	{
		Framework fw = start(framework);
		Backend dem = (Backend) fw.getBackend("dem");
		Hashtable data = new Hashtable();
		data.put("processid", args[2]);
		data.put("demkey", args[3]);
		data.put("title", args[4]);
		data.put("idlist", args[2] + ";");
		data.put("treepath", "");
		data.put("printAfterCreation", "false");
		PVForm form = new PVForm(fw, dem, args[2], 0, data);
		Map<String, Object> elements = new HashMap<>();
		elements.put("form", form);
		elements.put("backend", dem);
		elements.put("frameWork", fw);
		PageObject.defineFunction("genericFunctionCall", a -> call(elements.get(a[0]), (String) a[1], Arrays.copyOfRange(a, 2, a.length)));
		host.getClass().getMethod("show", List.class, List.class, int.class, int.class).invoke(host,
				Collections.singletonList(ViewerApplet.class.getName()), Collections.singletonList(new HashMap<>()), 600, 400);
		ViewerApplet viewer = null;
		for (Enumeration e = fw.getAppletContext().getApplets(); e.hasMoreElements(); )
		{
			Applet a = (Applet) e.nextElement();
			if (a instanceof ViewerApplet)
				viewer = (ViewerApplet) a;
		}
		// the viewer page's onload: the form's process goes to the applet
		viewer.addNewDiagram(form.getProcessId(), args[4], args[3], args[2] + ";", "");
		System.out.println("meta: " + dem.requestMetaData("dem_defs.bdm").split("\n")[0]);
		vDiagramContainer diagram = (vDiagramContainer) ((DiaViewer) viewer.getComponent(0)).getDiagram();
		System.out.println("diagram: " + (diagram == null ? "none" : diagram.getVComponents().size() + " shapes"));
		if (diagram != null)
			for (Object o : diagram.getVComponents())
				System.out.println("shape " + o.getClass().getSimpleName() + " " + ((vComponent) o).getXPos() + "," + ((vComponent) o).getYPos());
	}

	/** The page's script: runs the public method of that name and argument count on the element. */
	private static Object call(Object target, String name, Object[] args)
	{
		for (Method m : target.getClass().getMethods())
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
