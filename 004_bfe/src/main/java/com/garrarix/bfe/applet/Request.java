/*
 * Builds a request from a service name, a target and string arguments, and turns it into a
 * Response either locally or over HTTP. send(boolean) first answers getKeyValue and setKeyValue
 * calls to WUCServlet from the applet's in-memory user context XML. Next it returns the single
 * static cached Response if the caller allows it. Otherwise it posts the URL-encoded arguments to
 * the dispatch servlet on the applet's host and reads back TEXTAREA elements. The user context is
 * a tree of APPLICATION, CATEGORY, COMPONENT and PROPERTY elements, each found by its NAME
 * attribute, and local writes are reported to the applet as changes.
 */
package com.garrarix.bfe.applet;

import com.garrarix.bfe.xml.Element;
import com.garrarix.bfe.xml.XMLDocument;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class Request {

   /**
    * Argument names mapped to values; setArg keeps nulls out, so getArg returns null only for
    * absent names. Hashtable key order is unspecified, so arguments are sent and traced in no
    * fixed order.
    */
   private Hashtable _args = new Hashtable();
   private String _service = null;
	private String _target = null;

	private WebTopApplet _applet = null;
   /**
    * Shared by every Request instance; filled by setCache and handed out once, since send(true)
    * clears it after returning it.
    */
   private static Response _cachedResponse = null;

	// -- LOCAL USER CONTEXT
   private XMLDocument _userContext = null;
   private String _webtopUser = "webtop";
   private String _webtopUserContext = "testuser";

	//------------------------------------------------------------------------
	// cache
	//------------------------------------------------------------------------

	public Response sendUseCache() {
		return send(true);
	}

	public static final void setCache(Response response) {
		_cachedResponse = response;
	}

	public static final boolean isCacheFilled() {
		if (_cachedResponse == null) {
			return false;
		}
		return true;
	}

   /**
    * Posts target, service and every argument as a form body to DispatchServlet on the host and
    * port of the applet's document base, and returns the whole reply as text. Any failure,
    * including a connection or read error, is printed and turns into null. The lock is this
    * instance only, so separate Request objects can send at the same time.
    */
   private final synchronized String sendInternal() {
		_applet.traceStart("Sending request...\n");
		String response = null;
		try {
			URL base = WebTopApplet.getApplet().getDocumentBase();
			URL url = new URL("http://" + base.getHost() + ":" + base.getPort() + "/"
			                  + "servlet/" + "com.garrarix.bfe.servlets.DispatchServlet");
			URLConnection c = url.openConnection();
			c.setDoInput(true);
			c.setDoOutput(true);
			c.setUseCaches(false);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			PrintWriter out = new PrintWriter(c.getOutputStream());
			
			// -- ARGUMENTS
			out.write(encode("target", _target) + "&");
         out.write(encode("service", _service));
         Enumeration args = getArgs();
         while (args.hasMoreElements()) {
            java.lang.String arg = (java.lang.String)args.nextElement();
				java.lang.String value = getArg(arg);
				out.write("&" + encode(arg, value));
            _applet.trace(arg + ":" + value);
         }
			// The body is complete and closed before the response stream is opened.
			out.flush();
			out.close();
			
			// -- RESPONSE
			InputStream in = c.getInputStream();
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			byte buf[] = new byte[4096];
			try {
				// read returns -1 at end of stream, which ends the loop; bytes are appended in
				// chunks of up to 4096.
				for (int i = in.read(buf); i > 0; i = in.read(buf)) {
					xml.write(buf, 0, i);
				}
			} finally {
				in.close();
			}
			// Converts the bytes with the platform default charset.
			response = xml.toString();
			_applet.traceEnd("");
		} catch (Throwable err) {
			err.printStackTrace();
			return null;
		}
		return response;
   }

   //----------------------------------------------------------------------
   // constructor
   //----------------------------------------------------------------------
   
   public Request(String service) {

		this(service, "webtop");
	}

	public Request(String service, String target) 
	{
      _service = service;
		// A null target falls back to webtop, so the body always carries a target field.
		_target = (target == null ? "webtop" : target);
		_applet = (WebTopApplet)WebTopApplet.getApplet();

      _userContext = _applet.getUserContext();
   }
   
   //----------------------------------------------------------------------
   // public send
   //----------------------------------------------------------------------
   
   public String send2() {

      return sendInternal();
   }

   /**
    * Uses the single-argument URLEncoder.encode, which applies the platform default charset; for
    * example key "a b" and value "x&y" give "a+b=x%26y".
    */
   private final String encode(String key, String value) {
   
      return URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
   }
   
   public Enumeration getArgs() {
   
      return _args.keys();
   }

   //----------------------------------------------------------------------
   // user context management
   //----------------------------------------------------------------------
   
   private Element addWUCChild(String application, String category, String component, String property) {
   
      // Walks down the user tree by NAME, creating each missing APPLICATION, CATEGORY, COMPONENT
      // and PROPERTY level, and returns the PROPERTY element so the caller can set its value.
      // Existing levels are reused, so repeated calls add no duplicates.
      Element user = _userContext.getRootElement();
      Element applications = getWUCChild(user, application);
      if (applications == null) {
         applications = new Element("APPLICATION");
         applications.addAttr("NAME", application);
         user.addChild(applications);
      }
      Element categories = getWUCChild(applications, category);
      if (categories == null) {
         categories = new Element("CATEGORY");
         categories.addAttr("NAME", category);
         applications.addChild(categories);
      }
      Element components = getWUCChild(categories, component);
      if (components == null) {
         components = new Element("COMPONENT");
         components.addAttr("NAME", component);
         categories.addChild(components);
      }
      Element properties = getWUCChild(components, property);
      if (properties == null) {
         properties = new Element("PROPERTY");
         properties.addAttr("NAME", property);
         components.addChild(properties);
      }
      return properties;
   }
   private void delWUCChild(String application, String category, String component, String property) {
   
      // Removes the property only when the whole path exists.
      Element p = getWUCElement(application, category, component, property);
      if (p != null)
         delWUCChild(p);
   }
   public void delWUCChild(Element p) {
   
      // Detaches p and then, if its parent is left with no children, removes the parent too,
      // climbing until a non-empty parent or an element without a parent is reached.
      Element parent = p.getParent();
      if (parent == null)
         return;
      parent.delChild(p);
      if (parent.getChild() == null)
         delWUCChild(parent);
   }
   
	public void setArg(java.lang.String arg, java.lang.String value) 
   {
      // Null names or values are ignored rather than stored.
      if (arg == null || value == null)
         return;
		_args.put(arg, value);
	}

   public String getArg(java.lang.String name) {
   
      return (String)_args.get(name);
   }

   public String getArg(java.lang.String name, String def)
   {
      String value = (String)_args.get(name);
      return (value == null ? def : value);
   }

   public static final Response getCachedResponse() {
   
      return _cachedResponse;
   }

   private void addUserContextChange() {
   
      _applet.addUserContextChange(this);
   }

   private Response handleUserContextRequest() {
   
      // Only reached when method is getKeyValue or setKeyValue, so method is not null here. A get
      // puts the stored text into the response under value; a set updates the tree and returns an
      // empty response.
      String method = getArg("method");
      String application = getArg("application");
      String category = getArg("category");
      String component = getArg("component");
      String property = getArg("property");
      Response response = new Response();
      if (method.equalsIgnoreCase("getKeyValue"))
         response.setArg("value", getWUCValue(application, category, component, property));
      else if (method.equalsIgnoreCase("setKeyValue"))
         setWUCValue(application, category, component, property, getArg("value"));
      return response;
   }

   private String getWUCValue(String application, String category, String component, String property) {
   
      // Returns an empty string, not null, when any level of the path is missing.
      Element user = _userContext.getRootElement();
      Element applications = getWUCChild(user, application);
      if (applications == null)
         return "";
      Element categories = getWUCChild(applications, category);
      if (categories == null)
         return "";
      Element components = getWUCChild(categories, component);
      if (components == null)
         return "";
      Element properties = getWUCChild(components, property);
      if (properties == null)
         return "";
      return properties.getValue();
   }

   public Response send() {

      return send(false);
   }
      
   public Response send(boolean useCache) {

      // Order matters: local user-context handling wins over the cache, and the cache is checked
      // before any network call. Both local paths still trace the arguments through sendDummy.
      // Returns null when the send fails, the reply is blank or it does not parse.
      String method = getArg("method");
      boolean userContext = (_service.equals("WUCServlet")
                             && ("getKeyValue".equals(method)
                                 || "setKeyValue".equals(method)));
      // If the applet has no user context, these calls go to the server instead.
      if (userContext && _userContext != null) {
      
         sendDummy();
         return handleUserContextRequest();
      }
         
      if (useCache && _cachedResponse != null) {
      
         sendDummy();
         _applet.trace("\n-- RETURN CACHED RESPONSE --");
         Response response = _cachedResponse;
         // Clearing makes the cached response single-use.
         _cachedResponse = null;
         return response;
      }
      try {
         String text = sendInternal();
         if (text == null)
            return null;

			// watch out for empty responses
			text = text.trim();
			if (text.length() == 0) {
				return null;
			}
			
         XMLDocument xml = new XMLDocument(text);
         if (xml.getError() != null) {
            return null;
        }
         Response response = new Response();
         // Starts at the first TEXTAREA and reads every following sibling the same way, with its
         // NAME attribute as key; values are HTML-decoded because the server escapes them.
         Element e = xml.findElement("TEXTAREA");
			
         while (e != null) {
         
            response.setArg(e.getAttr("NAME"), htmlDecode(e.getValue()));
            e = e.getNext();
         }
			return response;
      } catch (Throwable e) {
			e.printStackTrace();
         return null;
      }
   }
   
   private Element getWUCElement(String application, String category, String component, String property) {
   
      // Same walk as getWUCValue, but returns the PROPERTY element itself, or null when a level is
      // missing.
      Element user = _userContext.getRootElement();
      Element applications = getWUCChild(user, application);
      if (applications == null)
         return null;
      Element categories = getWUCChild(applications, category);
      if (categories == null)
         return null;
      Element components = getWUCChild(categories, component);
      if (components == null)
         return null;
      Element properties = getWUCChild(components, property);
      if (properties == null)
         return null;
      return properties;
   }

   private void setWUCValue(String application, String category, String component, String property, String value) {
   
      // An empty or null value deletes the property if present and always records a change. Any
      // other value is written only when it differs from the current one; because getWUCValue
      // yields an empty string for a missing path, setting a value on a new property always writes
      // it.
      String current = getWUCValue(application, category, component, property);
      if (value == null || value.length() == 0) {
         if (current != null)
            delWUCChild(application, category, component, property);
         addUserContextChange();
      } else {
         if (current == null || !current.equals(value)) {
            addWUCChild(application, category, component, property).setCDATA(value);
            addUserContextChange();
         }
      }
   }

   private final void sendDummy() {
      
      // Traces the arguments as a real send would but contacts no server; used when the answer
      // comes from the user context or the cache.
      _applet.traceStart("Sending request...\n");
      Enumeration args = getArgs();
      while (args.hasMoreElements()) {
         java.lang.String arg = (java.lang.String)args.nextElement();
         java.lang.String value = getArg(arg);
         _applet.trace(arg + ":" + value);
      }
      _applet.traceEnd("");
   }

   /**
    * Decodes a value as the servlets send it (HTML-encoded inside a comment, see WebTopResponse).
    */
   private static String htmlDecode(String text) {
      // &amp; is replaced last so text escaped twice decodes only once: "&amp;lt;" becomes "&lt;",
      // not "<".
      String[][] entities = {{"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&#39;", "'"}, {"&amp;", "&"}};
      for (int i = 0; text != null && i < entities.length; i++)
         text = text.replace(entities[i][0], entities[i][1]);
      return text;
   }

   private Element getWUCChild(Element parent, String name) {
   
      // Matches on the NAME attribute alone, whatever the element's tag, and returns the first
      // match or null.
      for (Element child = parent.getChild(); child != null; child = child.getNext())
         if (child.getAttr("NAME").equals(name))
            return child;
      return null;
   }
}
