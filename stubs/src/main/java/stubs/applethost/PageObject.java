/*
 * Stand-in for the browser page as the applets see it through netscape.javascript.JSObject: the
 * window, its document, elements, frames, collections and style objects. A plain map of members per
 * object; the HTML the applets write into the page (document.write, innerHTML, outerHTML,
 * insertAdjacentHTML) is kept as the page text, and the ids and names found in that text (or in the
 * page loaded from the document base) answer getElementById, document.all (and an element's all) and
 * window.frames; such an element has the tag, an INPUT's value and a SELECT's options and selected
 * index as the text writes them, and keeps what is set on it as a page does. Writes,
 * navigations, evals and calls of page functions are recorded as "page: ..." lines on standard
 * output; page functions and scripts the stand-in does not know answer null. document.applets
 * reaches the host's applets (LiveConnect).
 */
package stubs.applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class PageObject extends JSObject
{
	private static final Pattern ID = Pattern.compile("\\b(?:id|name)\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
	private static PageObject window;
	private static final Map<String, java.util.function.Function<Object[], Object>> functions = new HashMap<>();

	private final String path;
	private final String kind; // window, document, element, collection, all, frames, applets, object
	private final Map<String, Object> members = new LinkedHashMap<>();
	private final List<Object> slots = new ArrayList<>();
	private PageObject document; // the document this object belongs to
	private Object peer; // the Java object behind it (an applet in document.applets)
	private AppletContext context;
	private StringBuilder text; // page text (documents only)
	private Map<String, PageObject> elements; // documents only

	private PageObject(String path, String kind, PageObject document)
	{
		this.path = path;
		this.kind = kind;
		this.document = document;
	}

	/** The window of the page the applet is in; made on the first call. */
	public static synchronized JSObject windowOf(Applet applet)
	{
		if (window == null)
			window = newWindow("window", applet.getDocumentBase(), applet.getAppletContext());
		return window;
	}

	private static PageObject newWindow(String path, URL url, AppletContext context)
	{
		PageObject doc = new PageObject(path + ".document", "document", null);
		doc.document = doc;
		doc.text = new StringBuilder();
		doc.elements = new HashMap<>();
		PageObject w = new PageObject(path, "window", doc);
		w.context = context;
		for (String self : new String[] {"window", "self", "top", "parent"})
			w.members.put(self, w);
		w.members.put("closed", Boolean.FALSE);
		w.members.put("status", "");
		w.members.put("name", "");
		PageObject location = w.object("location");
		location.members.put("href", url == null ? "" : url.toString());
		w.members.put("document", doc);
		PageObject frames = new PageObject(path + ".frames", "frames", doc);
		frames.context = context;
		frames.peer = w;
		w.members.put("frames", frames);
		PageObject navigator = w.object("navigator");
		navigator.members.put("appName", "Microsoft Internet Explorer");
		navigator.members.put("appVersion", "4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
		navigator.members.put("userAgent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
		navigator.members.put("userLanguage", Locale.getDefault().toLanguageTag().toLowerCase());
		PageObject screen = w.object("screen");
		screen.members.put("width", 1024);
		screen.members.put("height", 768);
		PageObject event = w.object("event");
		event.members.put("type", "");
		event.members.put("keyCode", 0);
		event.members.put("button", 0);
		event.members.put("srcElement", null);
		doc.members.put("location", location);
		doc.members.put("body", doc.element("BODY", null));
		doc.members.put("documentElement", doc.element("HTML", null));
		doc.members.put("activeElement", doc.members.get("body"));
		doc.members.put("all", new PageObject(path + ".document.all", "all", doc));
		doc.members.put("frames", frames);
		for (String c : new String[] {"forms", "images", "styleSheets"})
			doc.members.put(c, new PageObject(path + ".document." + c, "collection", doc));
		PageObject applets = new PageObject(path + ".document.applets", "applets", doc);
		applets.context = context;
		doc.members.put("applets", applets);
		doc.members.put("readyState", "complete");
		doc.members.put("title", "");
		doc.members.put("cookie", "");
		if (url != null && !url.getPath().endsWith("/"))
			try (InputStream in = url.openStream())
			{
				doc.addHtml(new String(in.readAllBytes(), "ISO-8859-1"));
			}
			catch (Exception e)
			{
				System.out.println("page: " + url + " not loaded: " + e);
			}
		return w;
	}

	private PageObject object(String name)
	{
		PageObject o = new PageObject(path + "." + name, "object", document);
		members.put(name, o);
		return o;
	}

	private PageObject element(String tag, String id)
	{
		PageObject e = new PageObject(id == null ? path + "." + tag.toLowerCase() : path + "#" + id, "element", this);
		e.members.put("tagName", tag);
		e.members.put("id", id == null ? "" : id);
		e.members.put("className", "");
		e.members.put("innerHTML", "");
		e.members.put("style", new PageObject(e.path + ".style", "object", this));
		e.members.put("document", this);
		e.members.put("all", new PageObject(e.path + ".all", "all", this));
		if (id != null)
			elements.put(id, e);
		return e;
	}

	/** The element with this id, if the page text holds it (or it was given the id); else null. */
	private synchronized PageObject elementById(Object id)
	{
		PageObject e = elements.get(String.valueOf(id));
		if (e == null && known(String.valueOf(id)))
			e = elementFromText(String.valueOf(id));
		return e;
	}

	/** The element the page text writes with this id: its tag, an INPUT's value, a SELECT's options. */
	private PageObject elementFromText(String id)
	{
		Matcher m = Pattern.compile("<(\\w+)([^>]*\\b(?:id|name)\\s*=\\s*[\"']?" + Pattern.quote(id) + "(?=[\"'\\s>])[^>]*)>").matcher(text);
		if (!m.find())
			return element("", id);
		PageObject e = element(m.group(1).toUpperCase(), id);
		if (m.group(1).equalsIgnoreCase("INPUT"))
			e.members.put("value", attribute(m.group(2), "value"));
		if (m.group(1).equalsIgnoreCase("SELECT"))
		{
			PageObject options = new PageObject(e.path + ".options", "collection", this);
			Matcher end = Pattern.compile("</SELECT", Pattern.CASE_INSENSITIVE).matcher(text);
			Matcher o = Pattern.compile("<OPTION\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(text);
			o.region(m.end(), end.find(m.end()) ? end.start() : text.length());
			int selected = -1;
			while (o.find())
			{
				PageObject option = element("OPTION", null);
				option.members.put("value", attribute(o.group(1), "value"));
				if (selected < 0 && o.group(1).matches("(?is).*\\bselected\\b.*"))
					selected = options.slots.size();
				options.slots.add(option);
			}
			e.members.put("options", options);
			e.members.put("selectedIndex", selected >= 0 || options.slots.isEmpty() ? selected : 0);
		}
		return e;
	}

	private static String attribute(String attributes, String name)
	{
		Matcher a = Pattern.compile("\\b" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\"'\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(attributes);
		return !a.find() ? "" : a.group(1) != null ? a.group(1) : a.group(2) != null ? a.group(2) : a.group(3);
	}

	private boolean known(String id)
	{
		Matcher m = ID.matcher(text);
		while (m.find())
			if (m.group(1).equals(id))
				return true;
		return false;
	}

	private synchronized void addHtml(Object html)
	{
		text.append(html);
	}

	private static void record(String line)
	{
		System.out.println("page: " + line);
		System.out.flush();
	}

	private static String list(Object[] args)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; args != null && i < args.length; i++)
			s.append(i > 0 ? ", " : "").append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
		return s.toString();
	}

	private static Object arg(Object[] args, int i)
	{
		return args != null && args.length > i ? args[i] : null;
	}

	/** Gives the page a function of its script: a call of it on the window runs f with the arguments. */
	public static synchronized void defineFunction(String name, java.util.function.Function<Object[], Object> f)
	{
		functions.put(name, f);
	}

	public synchronized Object call(String name, Object... args) throws JSException
	{
		if (peer != null && !"frames".equals(kind))
			return callPeer(name, args);
		if ("window".equals(kind) && functions.containsKey(name))
		{
			record(path + "." + name + "(" + list(args) + ")");
			return functions.get(name).apply(args);
		}
		switch (name)
		{
		case "getElementById":
			return document.elementById(arg(args, 0));
		case "item":
			return arg(args, 0) instanceof Number ? getSlot(((Number) arg(args, 0)).intValue()) : getMember(String.valueOf(arg(args, 0)));
		case "getAttribute":
			return getMember(String.valueOf(arg(args, 0)));
		case "createElement":
			return document.element(String.valueOf(arg(args, 0)).toUpperCase(), null);
		}
		record(path + "." + name + "(" + list(args) + ")");
		switch (name)
		{
		case "write":
		case "writeln":
			for (Object a : args)
				document.addHtml(a);
			return null;
		case "insertAdjacentHTML":
			document.addHtml(arg(args, 1));
			return null;
		case "open":
			if ("document".equals(kind))
			{
				text.setLength(0);
				return this;
			}
			return newWindow(path + ".open(" + list(args) + ")", null, context);
		case "close":
			if ("window".equals(kind))
				members.put("closed", Boolean.TRUE);
			return null;
		case "replace":
		case "assign":
			if (members.containsKey("href"))
				members.put("href", arg(args, 0));
			return null;
		case "setAttribute":
			setMember(String.valueOf(arg(args, 0)), arg(args, 1));
			return null;
		case "removeAttribute":
			members.remove(String.valueOf(arg(args, 0)));
			return null;
		case "appendChild":
		case "removeChild":
		case "insertBefore":
			return arg(args, 0);
		case "createStyleSheet":
			PageObject sheets = (PageObject) document.members.get("styleSheets");
			PageObject sheet = new PageObject(sheets.path + "[" + sheets.slots.size() + "]", "object", document);
			sheets.slots.add(sheet);
			return sheet;
		default:
			return null;
		}
	}

	/** LiveConnect: a call on a Java object runs its public method of that name and argument count. */
	private Object callPeer(String name, Object[] args)
	{
		int n = args == null ? 0 : args.length;
		for (Method m : peer.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == n)
				try
				{
					return wrap(m.invoke(peer, args), path + "." + name + "()");
				}
				catch (Exception e)
				{
					throw new JSException(name + ": " + e);
				}
		throw new JSException(path + " has no method " + name);
	}

	private Object wrap(Object o, String at)
	{
		if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof JSObject)
			return o;
		PageObject p = new PageObject(at, "object", document);
		p.peer = o;
		return p;
	}

	public Object eval(String s) throws JSException
	{
		record(path + ".eval(" + s + ")");
		return null;
	}

	public synchronized Object getMember(String name) throws JSException
	{
		if (members.containsKey(name))
			return members.get(name);
		if ("all".equals(kind))
			return document.elementById(name);
		if ("frames".equals(kind) && document.known(name))
		{
			// a frame the page names: a window of its own inside this one
			PageObject frame = newWindow(path + "." + name, null, context);
			frame.members.put("parent", peer);
			frame.members.put("top", ((PageObject) peer).members.get("top"));
			members.put(name, frame);
			return frame;
		}
		if ("applets".equals(kind))
		{
			Applet a = context.getApplet(name);
			return a == null ? null : wrap(a, path + "." + name);
		}
		if (name.equals("length"))
			return slots.size();
		// the page is laid out nowhere: sizes and positions not set are 0
		if (name.matches("(offset|client|scroll|screen)(Width|Height|Left|Top|X|Y)"))
			return 0;
		if (path.endsWith(".style"))
			return ""; // a style property not set
		if (name.matches("[0-9]+"))
			return getSlot(Integer.parseInt(name));
		return null;
	}

	public synchronized void setMember(String name, Object value) throws JSException
	{
		if ("window".equals(kind) && "location".equals(name) && !(value instanceof JSObject))
		{
			((PageObject) members.get("location")).setMember("href", value);
			return;
		}
		if ("selectedIndex".equals(name))
			value = Integer.valueOf(String.valueOf(value)); // a page keeps it as a number
		members.put(name, value);
		switch (name)
		{
		case "innerHTML":
		case "outerHTML":
			document.addHtml(value);
		case "href":
		case "src":
		case "status":
		case "title":
			record(path + "." + name + " = " + value);
			break;
		case "id":
			if ("element".equals(kind))
				document.elements.put(String.valueOf(value), this);
		}
	}

	/** The index-th entry of a collection (document.applets: the host's applets). */
	private synchronized Object getSlot(int index)
	{
		if ("applets".equals(kind))
		{
			List<Applet> all = Collections.list(context.getApplets());
			return index < all.size() ? wrap(all.get(index), path + "[" + index + "]") : null;
		}
		return index < slots.size() ? slots.get(index) : null;
	}

	public String toString()
	{
		Object href = members.get("href");
		return href != null ? href.toString() : "[object " + path + "]";
	}
}
