/*
 * Applet that links the browser page to the server's servlets. init publishes this instance
 * through getApplet, then loads the user context (WUC) over HTTP and turns tracing on or off from
 * it. start runs a keep-alive timer whose ticks send a ping request, and stop ends that timer and
 * sends all queued user-context changes in one request. The other public methods create Request,
 * Response, XML and helper objects or wrap tracing, profiling, the shared response cache and
 * session parsing for outside callers. onParallelCommand chains three server calls and merges
 * their XML replies into one document.
 */
package com.garrarix.bfe.applet;

import com.garrarix.bfe.xml.Attribute;
import com.garrarix.bfe.xml.Element;
import com.garrarix.bfe.xml.XMLDocument;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/*! @doc The applet which allows Web clients to access the Web application server.
 */
public class WebTopApplet extends Applet
{
   private Stack _timings = new Stack();

   public boolean DEBUG = false;

   /*! @doc Reference to the singleton (see {@link getApplet()}).
    @see WebTopApplet#getApplet()
    */
   private static Applet _applet = null;

   /*! @doc Reference to the trace.
    @see Tracer#getInstance()
    @see WebTopApplet#trace(String)
    */
   private Tracer _tracer = Tracer.getInstance();

   private Profiler _profiler = new Profiler();

   private XMLDocument _userContext = null;

   /**
    * Holds Requests queued by addUserContextChange; saveUserContext reads their application,
    * category, component, property and value arguments.
    */
   private Vector _userContextChanges = new Vector();

   /**
    * Keep-alive timer, created in start when absent and cleared in stop.
    */
   private TimerThread m_thread;

   private SessionBuilder m_sessionBuilder = new SessionBuilder();

   public void stop()
   {
      trace("WebTopApplet::stop");
      
      if (m_thread != null && m_thread.isAlive()) 
      {
         // Clearing the reference makes the next start build a fresh TimerThread instead of
         // reusing this one.
         m_thread.stop();
         m_thread = null;
      }
      
      // Queued user-context changes are sent to the server each time the applet stops.
      saveUserContext();
   }

   public final SessionList buildSessionList(String elements)
   {
      traceStart("Parsing response (size=" + elements.length() + ")...");

      long startTime = System.currentTimeMillis();

      // One SessionBuilder is shared by every call on this applet.
      SessionList sl = m_sessionBuilder.build(elements);

      long timeTaken = System.currentTimeMillis() - startTime;

      // The elapsed time is formatted here, but traceEnd discards its argument, so the text never
      // reaches the tracer.
      traceEnd("done (time=" + timeTaken + "ms)\n");

      return sl;
   }

   public void clearCachedResponse()
   {
      // The cache belongs to the Request class, not to this applet, so clearing it affects every
      // Request.
      Request.setCache(null);
   }

   void sendKeepAliveRequest()
   {
      trace("WebTopApplet::sendKeepAliveRequest");
      // Called on each timer tick; the reply is discarded, and caching is off so a stored reply is
      // not reused.
      loadURL("/servlet/com.garrarix.bfe.servlets.erp.ERPDataServlet?method=ping", false);
   }

   public void profileStart(int cookie, String clssName)
   {
      _profiler.traceStart(cookie, clssName);
   }

   public XCharacterGroupHelper createXCGHelper(
      int nrClass, int nrGroup, boolean hintGroup)
   {
      return new XCharacterGroupHelper(nrClass, nrGroup, hintGroup);
   }

   public void setTracerOff()
   {
      _tracer.disable();
   }

   public void setProfilerOff()
   {
      _profiler.disable();
   }

   public final void closeConnection()
   {
      traceStart("Closing connection...");

      Request req = new Request("DataServlet", "erp");
      req.setArg("method", "closeConnection");

      Response response = req.send();

      boolean success = false;

      if (response != null)
      {
         // Success needs callResult to be exactly TRUE; a null response or a missing callResult
         // both count as failure, and the outcome is only traced, not returned.
         String status = response.getArg("callResult");
         
         if (status == null) status = "FALSE";

         success = status.equals("TRUE");
      }

      if (success)
         traceEnd("Ok");
      else
         traceEnd("Failed!");
   }

   public void addUserContextChange(Request req)
   {
      // Changes are only queued here; nothing is sent until saveUserContext runs, at the latest
      // from stop.
      _userContextChanges.addElement(req);
   }

   public void cacheResponse(String responseName, String responseContents)
   {
      // The cache holds one Response carrying a single named argument, and a later call replaces
      // it.
      Response response = new Response();
      response.setArg(responseName, responseContents);
      Request.setCache(response);
   }

   public Response getCachedResponse()
   {
      return Request.getCachedResponse();
   }

   /**
    * Loads the given path from the host of the document base.
    * Returns null if loading fails.
    */
   public String loadURL(String what, boolean cach)
   {
      long start = System.currentTimeMillis();

      trace("Sending request...");

      String response = null;

      InputStream is = null;

      try
      {
         // Create URL
         URL docBase = getApplet().getDocumentBase();

         // Example: "servlet/x" becomes "/servlet/x", so the path always follows the host and port
         // with a slash.
         if (!what.startsWith("/"))
            what = "/" + what;

         // The request uses http on the document base's host and port, as Request does.
         URL url = new URL("http://" + docBase.getHost() + ":" + docBase.getPort() + what);

         // Open connection
         URLConnection conn = url.openConnection();

         conn.setDoInput(true);
         conn.setDoOutput(false);
         // cach decides whether the URLConnection may use cached content; the keep-alive and WUC
         // loads both pass false.
         conn.setUseCaches(cach);

         conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

         is = conn.getInputStream();

         ByteArrayOutputStream sb = new ByteArrayOutputStream();

         byte[] tmpBuf = new byte[4096];

         int len = is.read(tmpBuf);

         // read returns -1 at end of stream, which ends the loop. The collected bytes are decoded
         // once with the platform default charset.
         while (len > 0)
         {
            sb.write(tmpBuf, 0, len);

            len = is.read(tmpBuf);
         }

         response = sb.toString();

         long taken = System.currentTimeMillis() - start;

         trace("done (" + taken + "ms)");
      }
      catch (Exception e)
      {
         // Hide exception from caller
      }
      finally
      {
         // The stream is closed whether reading succeeded or threw, and any failure while closing
         // is ignored.
         if (is != null)
         {
            try
            {
               is.close();
            }
            catch (Exception e)
            {
               // Ignore failure to close
            }
         }
      }

      // Null whenever building the URL, connecting or reading throws, because the catch block
      // swallows the exception.
      return response;
   }

   public void debug(String msg)
   {
      trace(msg);
   }

   public void traceStart(String msg)
   {
      _tracer.traceStart(msg);
   }

   public void start()
   {
      trace("WebTopApplet::start");

      if (m_thread == null)
      {
         // Each tick of this timer sends the ping request through sendKeepAliveRequest.
         TimerThread.TimerListener listener  = new TimerThread.TimerListener ()
         {
            public void tick()
            {
               sendKeepAliveRequest();
            }
         };
         
         m_thread = new TimerThread ("WebTop Keep-alive Timer", listener, 15);
      }

      m_thread.start ();
   }

   private void loadWUC()
   {
      // A null result from loadURL leaves _userContext null and does not change the tracer's
      // state.
      String wuc = loadURL("/servlet/com.garrarix.bfe.servlets.WUCServlet?method=load", false);

      if (wuc != null)
      {
         _userContext = parseXML(wuc);

         // TRACE defaults to OFF, so only an exact ON enables tracing and any other value turns it
         // off.
         if (_userContext.getRootElement().getAttr("TRACE", "OFF").equals("ON"))
            setTracerOn();
         else
            setTracerOff();

         trace("Loading WUC succeeded. WUC is cached locally!");
      }
   }

   public Response createResponse()
   {
      return new Response();
   }

   public void setProfilerDetailLevel(int detailLevel)
   {
      _profiler.setDetailLevel(detailLevel);
   }

   public XMLDocument parseXML(String xml)
   {
      traceStart("Parsing XML (size=" + xml.length() + ")...");

      long startTime = System.currentTimeMillis();

      XMLDocument doc = new XMLDocument(xml);

      long timeTaken = System.currentTimeMillis() - startTime;

      traceEnd("done (time=" + timeTaken + "ms)\n");

      return doc;
   }

   public void saveUserContext()
   {
      // With no changes queued, no request is sent at all.
      if (_userContextChanges.size() == 0)
      {
         trace("No user context changes");
         return;
      }

      traceStart("Saving user context changes...");

      Request req = new Request("WUCServlet");
      req.setArg("method", "setCompoundKeyValues");

      // Each queued change is flattened into numbered arguments: with two changes the one
      // setCompoundKeyValues request carries application0 to value0 and application1 to value1.
      for (int i = 0; i < _userContextChanges.size(); i++)
      {
         Request userContextChange = (Request) _userContextChanges.elementAt(i);
         String application = userContextChange.getArg("application");
         String category = userContextChange.getArg("category");
         String component = userContextChange.getArg("component");
         String property = userContextChange.getArg("property");
         String value = userContextChange.getArg("value");

         req.setArg("application" + i, application);
         req.setArg("category" + i, category);
         req.setArg("component" + i, component);
         req.setArg("property" + i, property);
         req.setArg("value" + i, value);
      }

      // The response is not inspected, so a failed save is still traced as done.
      req.send();

      traceEnd("done");
   }

   public XMLDocument getUserContext()
   {
      return _userContext;
   }

   /*! @doc Indentation util.
    */
   private final String spaces(int length)
   {
      StringBuffer buf = new StringBuffer();

      for (int i = 0; i < length; i++)
         buf.append(' ');

      return buf.toString();
   }

   public void setTracerOn()
   {
      _tracer.enable();
   }

   public void setProfilerOn()
   {
      _profiler.enable();
   }

   public void profileEnd(int cookie)
   {
      _profiler.traceEnd(cookie);
   }

   public boolean isCacheFilled()
   {
      return Request.isCacheFilled();
   }

   public static final Applet getApplet()
   {
      return _applet;
   }

   public Attribute createAttribute(String name, String value)
   {
      return new Attribute(name, value);
   }

   public Element createElement(String name, String value)
   {
      return new Element(name, value);
   }

   public Object getNULL()
   {
      return null;
   }

   public Request createRequest(String servlet)
   {
      return new Request(servlet);
   }

   public Request createRequest(String servletName, String securityDomain)
   {
      return new Request(servletName, securityDomain);
   }

   public void traceEnd(String ignored)
   {
      // The message argument is dropped and only the tracer's end marker is written, so timing
      // texts built by callers are never passed to the tracer.
      _tracer.traceEnd();
   }

   public void init()
   {
      trace("WebTopApplet::init");

      // From here on getApplet returns this instance; loadWUC needs it for the document base.
      _applet = this;

      loadWUC();
   }

   public XMLDocument createXMLDocument(String xml)
   {
      traceStart("Parsing XML (size=" + xml.length() + ")...");

      long startTime = System.currentTimeMillis();

      XMLDocument document = new XMLDocument(xml);

      long timeTaken = System.currentTimeMillis() - startTime;

      traceEnd("done (time=" + timeTaken + "ms)\n");

      return document;
   }
   
   public XMLDocument onParallelCommand(String context, String sessionId, String commandId)
   {
      // Maps each element tag to the attribute that merge receives as its key: SESSION and COMMAND
      // by ID, TUPLE by NUMBER.
      Hashtable uniqueKeys = new Hashtable ();
      uniqueKeys.put("SESSION", "ID");
      uniqueKeys.put("COMMAND", "ID");
      uniqueKeys.put("TUPLE", "NUMBER");
      
      Request req = new Request("DataServlet", "erp");
      req.setArg("method", "callBusinessLogic");
      req.setArg("sessionId", sessionId);
      req.setArg("commandId", commandId);
      // The first call runs the command as a FORM command with an empty tuple list on the caller's
      // session.
      req.setArg("commandType", "FORM");
      req.setArg("tuples", "");
      Response response = req.send();
      
      XMLDocument document = new XMLDocument (response.getArg("callResult"));
      Element root = document.findElement("SESSION");
      
      // If the reply has no SESSION, or that session has no CODE, the first reply is returned
      // without further calls.
      if (root == null) return document;
      
      String newSessionId = root.getAttr("ID");
      String code = root.getAttr("CODE");
      
      if (code == null) return document;
      
      // The second call, still under the caller's sessionId, runs start.session.from.webtop with
      // the new session's CODE and ID, and its reply is merged into the first document.
      req = new Request("DataServlet", "erp");
      req.setArg("method", "functionCall");
      req.setArg("sessionId", sessionId);
      req.setArg("functionName", "start.session.from.webtop");
      req.setArg("arg0", "");
      req.setArg("arg1", "0");
      req.setArg("arg2", code);
      req.setArg("arg3", newSessionId);
      response = req.send();
      
      XMLDocument doc1 = new XMLDocument (response.getArg("callResult"));
      document.merge(doc1, uniqueKeys);
      
      // The third call refreshes the new session's view and merges that reply too, so the returned
      // document combines all three responses.
      req = new Request("DataServlet", "erp");
      req.setArg("method", "callBusinessLogic");
      req.setArg("sessionId", newSessionId);
      req.setArg("commandId", "view.refresh");
      response = req.send();
      
      doc1 = new XMLDocument (response.getArg("callResult"));
      document.merge(doc1, uniqueKeys);
      
      return document;
   }

   /**
	   * Write something to the trace.
	   *
	   * This trace function will provide familiarization with the BFE development.
	   * As it is all there for developers it seems useful to provide an extra
	   * facility that helps finding your way around.
	   */
   public void trace(String info)
   {
      _tracer.trace(info);
   }
}
