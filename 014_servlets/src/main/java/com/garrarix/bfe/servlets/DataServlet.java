/*
 * Dispatches a posted request by its method parameter, matched ignoring case: getFormFieldData and
 * callBusinessLogic each read a call-info string through an overridable hook, hand it with the
 * session to the matching subclass method and send the returned string as the callResult arg,
 * while ping sends an empty response. Any other name goes to handleBackendSpecificMethod, which
 * fails unless a subclass overrides it.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopException;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base class used for the implementation of a WebTop servlet that
 * reacts to HTTP requests and calls the appropriate server-side methods.
 * This base class doesn't implement any specific method, but calls
 * the methods handleBackendSpecificMethod(), getFormFieldData() and
 * callBusinessLogic() that are provided by subclasses.
 */
abstract public class DataServlet extends WebTopServlet {
   private static final Log LOG = Log.create("DataServlet");

   /**
    * The default logs and throws, so nothing is sent for that request; an override adds methods by
    * filling webTopResponse, which handleRequest sends afterwards.
    */
   protected void handleBackendSpecificMethod(HttpServletRequest request, WebTopResponse webTopResponse) throws ServletException {
      String method = request.getParameter("method");
      LOG.error(LOG.isOff()?null:"doPost() doesn't support \"" + method + "\" method");
      throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
                                "HTTP request posted for unknown method \"" + method + "\"");
   }

   abstract protected String callBusinessLogic(String callInfo, HttpSession session) throws ServletException;

   /**
    * Both call-info hooks read the callInfo parameter by default; overriding one changes the input
    * of that method only.
    */
   protected String getInfoForLogicCall(HttpServletRequest request) {
      return request.getParameter("callInfo");
   }

   public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession();
      WebTopResponse webTopResponse = new WebTopResponse();
      String method = request.getParameter("method");

      LOG.info(LOG.isOff()?null:"doPost() starts handling request for method: " + method);

      // A missing method is rejected before dispatch, since the equalsIgnoreCase calls below need
      // a non-null name.
      if (method == null) {
         LOG.error("doPost() didn't receive a \"method\" parameter");
         throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
                                   "HTTP request doesn't contain \"method\" parameter");
      }
      if (method.equalsIgnoreCase("getFormFieldData")) {
         String callInfo = getInfoForDataCall(request);
         // The message is built only when contract checks are on and callInfo is null; in every
         // other case null is passed to Contract.check.
         Contract.check(!Contract.isOff() && callInfo == null ? "DataServlet.doPost(): expected a valid callInfo parameter in request" : null);
         webTopResponse.setArg("callResult", getFormFieldData(callInfo,session));
      } else if (method.equalsIgnoreCase("callBusinessLogic")) {
         String callInfo = getInfoForLogicCall(request);
         Contract.check(!Contract.isOff() && callInfo == null ? "DataServlet.doPost(): expected a valid callInfo parameter in request" : null);
         webTopResponse.setArg("callResult", callBusinessLogic(callInfo,session));
      } else if (method.equalsIgnoreCase("ping")) {
         // do nothing
      } else {
         handleBackendSpecificMethod(request, webTopResponse);
      }
      // Sending follows dispatch, so a branch that throws leaves this response unsent.
      webTopResponse.send(out);
      out.close();

      LOG.info(LOG.isOff()?null:"doPost() finished handling request for method " + method);
   }

   abstract protected String getFormFieldData(String callInfo, HttpSession session) throws ServletException;

   protected String getInfoForDataCall(HttpServletRequest request) {
      return request.getParameter("callInfo");
   }
}
