/*
 * Serves business process diagrams as XML through a single request method, getDiagram. Each
 * diagram is kept as a .bpd file in a cache that BpdCacheManager locates from the dataset's
 * company, version and model. The file is reused only when its modification time is not older than
 * the change date the backend reports. Otherwise the diagram is fetched with a backend DLL call,
 * serialized and written back to the cache. When the browser's copy is also current an empty value
 * is returned, and every failure reaches the client as an errorMessage argument with an empty
 * returnValue.
 */
package com.garrarix.bfe.dem.servlet;

import com.garrarix.bfe.dem.server.BpdCacheManager;
import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.erp.server.fd.pipeline.DHTMLGenerator;
import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.util.DOMConverter;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.servlet.AbstractFormServlet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessViewerServlet
   extends AbstractFormServlet
{
   /**
    * Logging category.
    */
   private static final Category LOG;
   
   static
   {
      LOG = Category.getInstance
         (ProcessViewerServlet.class);
   }

   /** company-id string */
   private String m_company;

   /** version-id string */
   private String m_version;

   /** model-id string */
   private String m_model;

   /**
    * Compares the modification-date in cache with the one in the backend.
    * 
    * @param req
    * @param cacheModified modification-date in cache
    * @returns true if the cached diagram is up to date
    */
   private boolean formOnWebserverIsUptodate (
         HttpServletRequest req, String modelId, long cacheModified)
         throws WebTopException
   {
      String myMethodName = "formOnWebserverIsUptodate";

      HttpSession session = req.getSession();

      B3Connection connection = getB3Connection(session);

      // The dem.dataset element from the session's connection data identifies the dataset and is
      // the first input of the DLL call.
      B3Element dataSetId = (B3Element) connection.getConnectionData()
            .getObject("dem.dataset");

      BaanDLLCall call = connection.createDLLCall(
            "otgintwebtop", "getlastmodified", "i8");

      call.addXMLParameter(dataSetId, "in");
      call.addXMLParameter(B3Element.createFromString(modelId), "in");
      call.addXMLOutputParameter("output.node.id");
      // error.mess is an in-out string parameter that starts empty; the backend fills it when the
      // call's return value is negative.
      call.addPrimitiveParameter("error.mess", "inout", "string", "132", "");

      try
      {
         call.execute();
      }
      catch (B3Exception b3e)
      {
         LOG.error(myMethodName + " caught exception", b3e);
         // A failed call is treated as an out-of-date cache, so getDiagram falls back to fetching
         // the diagram instead of failing the request.
         return false;
      }

      // A negative return value is an error reported by the backend, and its text from error.mess
      // becomes a fatal WebTopException.
      if ((Long) call.getReturnValue() < 0)
      {
         String errorMessage =
               (String) call.getPrimitiveOutputParameter("error.mess", "string");
         LOG.error(errorMessage);
         throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
               "error.internal", errorMessage);
      }

      // The first child of the output node carries the change.date attribute; a value that is not
      // a decimal long makes the Long constructor throw NumberFormatException.
      Element out = (Element) call.getXMLOutputParameter("output.node.id");
      Node n = out.getFirstChild();
      Element e = (Element) n;
      String lastChangeDate = e.getAttribute("change.date");
      long newModified = new Long(lastChangeDate).longValue();
      
      LOG.debug("isProcessModified, Cache: " + cacheModified 
            + " backend: " + newModified);
      
      // Equal dates count as current: a cache time of 1000 with a backend time of 1000 returns
      // true, while a backend time of 1001 returns false.
      if (cacheModified < newModified)
      {
         return false;
      }
      else
      {
         return true;
      }
   }

   /**
    * @param req
    * @param modelId
    * @return root-node of the diagram
    */
   private Node getDiagramFromBackend(HttpServletRequest req, String modelId)
         throws WebTopException
   {
      HttpSession session = req.getSession();

      B3Connection connection = getB3Connection(session);

      B3Element dataSetId = (B3Element) connection.getConnectionData()
              .getObject("dem.dataset");

      // Uses the same parameter layout as the getlastmodified call. Here an execution failure
      // raises the dem.error.pv message, and a negative return raises the backend's own error
      // text.
      BaanDLLCall getBpd = connection.createDLLCall(
            "otgintwebtop", "getprocessdiagram", "i8");

      getBpd.addXMLParameter(dataSetId, "in");
      getBpd.addXMLParameter(B3Element.createFromString(modelId), "in");
      getBpd.addXMLOutputParameter("output.node.id");
      getBpd.addPrimitiveParameter("error.mess", "inout", "string", "132", "");
      
      try
      {
         getBpd.execute();
      }
      catch (B3Exception b3e)
      {
         LOG.error ("Could not get BPD from backend", b3e);
         throw new WebTopException (WebTopException.Category.CUSTOM_MESSAGE, "dem.error.pv");
      }

      if ((Long)getBpd.getReturnValue() < 0)
      {
         String errorMessage = (String)getBpd.getPrimitiveOutputParameter("error.mess", "string");
         LOG.error (errorMessage);
         throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE,
               "Internationalized at backend", errorMessage);
      }
      
      Element out = (Element) getBpd.getXMLOutputParameter("output.node.id");
      return out.getFirstChild();
   }
   /**
    * Gets a diagram from the cache if it is up-to-date, otherwise from
    * the backend, storing it in the cache.
    * 
    * @param req 
    * @param response
    * @param resp
    * @throws WebTopException if the diagram could not be obtained or cached
    */
   private void getDiagram(HttpServletRequest req,
         HttpServletResponse response, WebTopResponse resp)
         throws WebTopException
   {
      // demkey is the model id sent to the backend calls, while processid only names the cache
      // file.
      String modelId = req.getParameter("demkey") ;
      String processId = req.getParameter("processid");
      boolean cached = false;

      BpdCacheManager manager = new BpdCacheManager();
      
      HttpSession session = req.getSession();
      B3Connection connection = getB3Connection(session);
      B3Element dataSetId = (B3Element) connection.getConnectionData().getObject("dem.dataset");

      String company = dataSetId.getAttribute("company");
      String version = dataSetId.getAttribute("version");
      String model = dataSetId.getAttribute("model");

      CachedForm form = null;
      File f = null;
      String cachePath = "";
      String fileName = processId + ".bpd";
      // The name must have no directory part: processid ../x gives ../x.bpd, whose getName() is
      // x.bpd, so the request is rejected. A missing processid produces the name null.bpd through
      // string concatenation and passes.
      if (!fileName.equals(new File(fileName).getName()))
      {
         LOG.error("Invalid process id: " + processId);
         throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "dem.error.pv");
      }
      try
      {
         f = manager.getFile("dem", company, version, model, fileName); 
         form = new CachedForm(f);
         cachePath = f.getPath();
      }
      catch (IOException ioe)
      {
         // An IOException from locating the cache file or building the CachedForm ends the request
         // with dem.error.pv.
         throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "dem.error.pv");
      }
      
      String xml = "";

      // Three paths follow. An up-to-date file is read, while a stale file and a missing file both
      // leave cached false, so the diagram is fetched and the file is overwritten or created.
      if (form.exists())
      {
         // in cache
         if (formOnWebserverIsUptodate (req, modelId, form.lastModified()))
         {
            LOG.info ("Using existing form in cache: "
                  + cachePath);

            // up-to-date, get content of file and send to client
            try
            {
               FileInputStream fis = new FileInputStream (f);
               StringBuffer sb = new StringBuffer ();
               try
               {
                  BufferedReader in = new BufferedReader (new InputStreamReader (
                        fis, "UTF8"));
                  String str;
                  // readLine drops line terminators, so the lines are joined without their line
                  // breaks.
                  str = in.readLine ();
                  while (str != null)
                  {
                     sb.append (str);
                     str = in.readLine ();
                  }

                  in.close ();
               }
               finally
               {
                  // The stream is closed in finally so it is released even when reading fails.
                  fis.close ();
               }
               
               xml = sb.toString();
               cached = true;

               // xml is cleared but cached stays true, so nothing is refetched and the client
               // receives an empty returnValue.
               if (formInBrowserIsUptodate (req, response, form))
               {
                  // cache in the browser is up-to-date
                  xml = "";               
               }
            }
            catch (IOException ioe)
            {
               LOG.info ("Unable to read the contents of file "
                     + cachePath);
               // error reading file, create new one
               cached = false;
            }
         }
         else
         {
            // not up-to-date
            LOG.info ("Overwriting existing form in cache: "
                  + cachePath);
         }
      }
      else
      {
         LOG.info ("Creating form in cache: "
               + cachePath);
      }
      
      if (cached == false)
      {
         // get from backend, create file and store
         try
         {
            Node n = getDiagramFromBackend(req, modelId);
            xml = DOMConverter.convertNodeToString(n);

            // Opening the FileOutputStream truncates any existing stale file at cachePath.
            FileOutputStream fos = new FileOutputStream (cachePath);
            try
            {
               BufferedWriter out = new BufferedWriter (new OutputStreamWriter (
                     fos, "UTF8"));
               out.write (xml);
               out.flush ();
               out.close ();
            }
            finally
            {
               fos.close ();
            }
         }
         catch (IOException ioe)
         {
            // A partly written file is deleted so that a later request finds no cached form and
            // fetches again. A WebTopException from getDiagramFromBackend is not caught here and
            // propagates unchanged.
            new File (cachePath).delete ();
            LOG.error ("Could not write BPD to cache file", ioe);
            throw new WebTopException (WebTopException.Category.CUSTOM_MESSAGE,"dem.error.pv");   
         }
      }

      LOG.debug("*** PVSrvlt-getDiagram content=" + xml);
      // returnValue holds the diagram XML, or the empty string when the browser copy is current.
      resp.setArg("returnValue", xml);
   }

   protected String getDefaultLanguageCode()
   {
      return null;
   }

   /**
    * Dispatches on the method parameter, with the null check first so equalsIgnoreCase is never
    * called on null. Any exception thrown inside the try is caught and answered with an empty
    * returnValue and the exception's message as errorMessage. This includes the ServletException
    * for a missing or unknown method.
    */
   public void handleDoGetAndPost(HttpServletRequest req,
         HttpServletResponse resp) throws ServletException, IOException
   {
      WebTopResponse webTopResponse = new WebTopResponse();
      String method = req.getParameter("method");

      String myMethodName = "doPost() ";
      LOG.info(myMethodName + "starts handling request for method: "
            + method);
      try
      {
         if (method == null)
         {
            // missing parameter
            LOG.error(myMethodName + "didn't receive a \""
                  + "method" + "\" parameter");
            throw new ServletException("Request doesn't contain \""
                  + "method" + "\" parameter");
         }
         else if (method.equalsIgnoreCase("getDiagram"))
         {
            getDiagram(req, resp, webTopResponse);
         }
         else
         {
            // unsupported method
            LOG.error(myMethodName
                  + "doesn't support \"" + method + "\" method");
            throw new ServletException(
                  "Request posted for unknown method \"" + method + "\"");
         }
         webTopResponse.send(resp);
         LOG.info(myMethodName
               + "finished handling request for method " + method);
      }
      catch (Exception e)
      {
         // e.getMessage() may be null for exceptions created without a message.
         String message = e.getMessage();
         
         LOG.debug("...PVException catch : " + message);

         webTopResponse.setArg(
               "returnValue", "");
         webTopResponse.setArg(
               "errorMessage", message);
         webTopResponse.send(resp);
      }
   }

   protected String getVersionInfo(HttpSession session)
   {
      String version = null;
      return version;
   }

   // overrides AbstractFormServlet.createDHTMLGenerator
   protected DHTMLGenerator createDHTMLGenerator (HttpSession session,
         String formName, String definitionName, String dataParam)
   {
      return null;
   }
   
   /**
    * Applies the same conversion as the other servlets: a rejected login becomes CUSTOM_MESSAGE
    * asm.password, and any other B3Exception becomes WEBTOP_FATAL with the exception class and
    * text.
    */
   protected B3Connection getB3Connection(HttpSession session)
   {
      B3Connection connection = null;
      try
      {
         connection = B3ConnectionManagerForHttp.getConnection(session);
      }
      catch (B3Exception b3e)
      {
         LOG.error("ProcessViewerServlet could not obtain B3Connection "
               + "from http session", b3e);
         if ("Username or password incorrect".equals(b3e.getMessage()))
         {
            throw new WebTopException(
                  WebTopException.Category.CUSTOM_MESSAGE,
                  "asm.password", b3e);
         }
         else
         {
            throw new WebTopException(
                  WebTopException.Category.WEBTOP_FATAL,
                  "error.internal",
                  "Exception (" + b3e.getClass().getName()
                  + ") while executing BaanDLL call: "
                  + b3e.toString());
         }
      }
      return connection;
   }
}
