/*
 * Serves requests that select, create, modify or remove a user's named contexts ("environments");
 * handleRequest picks the action from the "method" parameter. Create and modify open a UserContext
 * for the session's webtop.user and the given name. For each backend flagged "true", they copy
 * matching request parameters into Credentials NameValue fragments as name=value pairs. They then
 * set the skin, language and maxapps framework fragments when those parameters are present.
 * Backend names come from DispatchServletProperties, and each handler that completes writes a
 * WebTopResponse whose user.context argument reports the outcome.
 */
package com.garrarix.bfe.servlets.login;

import com.garrarix.bfe.servlets.DispatchServletProperties;
import com.garrarix.bfe.servlets.WebTopServlet;
import com.garrarix.bfe.usercontext.UserContext;
import com.garrarix.bfe.usercontext.UserContextException;
import com.garrarix.bfe.usercontext.UserContextPool;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebTopUserContextServlet extends WebTopServlet {
  
  /**
  * Returns the selected backends to create a user context for
  * @return Vector
  */
  private Vector getSelectedBackends(HttpServletRequest req) {
    // The backend list is rebuilt from the properties on every call. A backend is selected by a
    // parameter "environment.new.<backend>" or "environment.modify.<backend>" whose value is
    // "true".
    Vector backends = getAvailableBackends();
    Vector selected = new Vector(backends.size());
    Enumeration names = null;
    String name = null;

    names = req.getParameterNames();
    while (names.hasMoreElements()) {
      name = (String)names.nextElement();
      for (int i = 0; i < backends.size(); i++) {
        // Names are compared case-insensitively. If both the new and modify flags for one backend
        // are true, that backend is added twice.
        if (name.equalsIgnoreCase("environment.new." + (String)backends.elementAt(i)) ||
            name.equalsIgnoreCase("environment.modify." + (String)backends.elementAt(i)) ) {
          // Only the value "true", in any letter case, selects the backend; any other value leaves
          // it out.
          if (req.getParameter(name).equalsIgnoreCase("true"))
            selected.addElement((String)backends.elementAt(i));
        }
      }
    }
    return selected;
  }    
  
  /**
   * Replaces the credentials and framework settings of an existing user context
   */
  private void environmentModify(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    HttpSession session = req.getSession(false);
    String context = null;
    String value = null;
    String user = (String)session.getValue("webtop.user");
    String userContext = req.getParameter("environment.modify.env.name");
    UserContext userProfile = null;
    PrintWriter out = null;
    WebTopResponse dis = null;

    try {
      // The profile for this user and context name; the fragment calls below edit it.
      userProfile = new UserContext(user, userContext);
      Vector backends = getSelectedBackends(req);
      Enumeration names = null;
      for (int i = 0; i < backends.size(); i++) {
        // The enumeration is fetched again for each backend because one pass through it uses it
        // up.
        names = req.getParameterNames();
      
        // Remove existing saved credentials
        userProfile.deleteWUCFragment((String)backends.elementAt(i), "LoginInfo", "Credentials");
        
        // Add the new ones
        while (names.hasMoreElements()) {
          context = (String)names.nextElement();
          // We're interested in the backends the user selected
          if (context.startsWith("environment." + (String)backends.elementAt(i))) {
            value = req.getParameter(context);
            context = context.substring(context.indexOf('.')+((String)backends.elementAt(i)).length()+2);
            context = context + "=" + value;
            // Each pair gets its own NameValue fragment under the backend's LoginInfo/Credentials.
            org.w3c.dom.Element id = userProfile.addWUCFragment((String)backends.elementAt(i), "LoginInfo", "Credentials", "NameValue");
            userProfile.setWUCValue(id, context);
          }
        }
      }
  
      // Replace the current look and feel
      String skin = req.getParameter("environment.modify.skin");
      // A missing parameter keeps the stored setting. Deleting before adding leaves a single look
      // fragment.
      if (skin != null) {
        userProfile.deleteWUCFragment("webtop", "framework", "look");
        userProfile.setWUCValue(userProfile.addWUCFragment("webtop", "framework", "look", "NameValue"),
                                "skin=" + skin);
      }
      // Replace the current selected language
      String lang = req.getParameter("environment.modify.lang");
      if (lang != null) {
        userProfile.deleteWUCFragment("webtop", "framework", "i18n");
        userProfile.setWUCValue(userProfile.addWUCFragment("webtop", "framework", "i18n", "NameValue"),
                                "lang=" + lang);
      }
      // Replace the current maximum number of applications
      String maxapps = req.getParameter("environment.modify.maxapps");
      if (maxapps != null) {
        userProfile.deleteWUCFragment("webtop", "framework", "numapps");
        userProfile.setWUCValue(userProfile.addWUCFragment("webtop", "framework", "numapps", "NameValue"),
                                "maxapps=" + maxapps);
      }
    } catch (UserContextException e) { throw new ServletException(e.getMessage(), e); }
    
    // Success reply. The session's selected context is not changed by a modify.
    dis = new WebTopResponse();
    dis.setArg("user.context", "ok");
    out = res.getWriter();
    dis.send (out);

  }

  /**
   * Handles the HTTP request
   *
   * @param   req     HttpServletRequest ; HttpServlet Request object with the client request
   * @param   res     HttpServletResponse; HttpServlel Response object to send XML document
   * @return          nothing
   */

  public void handleRequest (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    String action = req.getParameter("method");

    // Action names match without regard to case. An unrecognised method writes no response.
    if (action.equalsIgnoreCase("environment.select"))      environmentSelect(req, res);
    else if (action.equalsIgnoreCase("environment.new"))    environmentNew(req, res);
    else if (action.equalsIgnoreCase("environment.modify")) environmentModify(req, res);
    else if (action.equalsIgnoreCase("environment.remove")) environmentRemove(req, res);
  }


  /**
   * Creates a new user context unless one with the same name exists
   */
  private void environmentNew(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    HttpSession session = req.getSession(false);
    String context = null;
    String value = null;
    String user = (String)session.getValue("webtop.user");
    String userContext = req.getParameter("environment.new.env.name");
    UserContext userProfile = null;
    PrintWriter out = null;
    WebTopResponse dis = null;
    String[] existing = null;

    try {
      // A null list is treated as no existing contexts. The check ignores case, so "Work" clashes
      // with "work".
      existing = UserContext.listWUCNames(user);
      if (existing != null) {
        for (int i = 0; i < existing.length; i++) {
          if (existing[i].equalsIgnoreCase(userContext)) {
            dis = new WebTopResponse();
            // The request ends here with "exists", and nothing is created or changed.
            dis.setArg("user.context", "exists");
            out = res.getWriter();
            dis.send (out);
            return;
          }
        }
      }
      // From here the steps match environmentModify, except that credentials are only added and
      // not first deleted.
      userProfile = new UserContext(user, userContext);
      Vector backends = getSelectedBackends(req);
      Enumeration names = null;
      for (int i = 0; i < backends.size(); i++) {
        names = req.getParameterNames();
      
        // Add the new ones
        while (names.hasMoreElements()) {
          context = (String)names.nextElement();
          // We're interested in the backends the user selected
          if (context.startsWith("environment." + (String)backends.elementAt(i))) {
            value = req.getParameter(context);
            context = context.substring(context.indexOf('.')+((String)backends.elementAt(i)).length()+2);
            context = context + "=" + value;
            org.w3c.dom.Element id = userProfile.addWUCFragment((String)backends.elementAt(i), "LoginInfo", "Credentials", "NameValue");
            userProfile.setWUCValue(id, context);
          }
        }
      }

      // Add the framework settings that were given
      String skin = req.getParameter("environment.new.skin");
      if (skin != null) {
        // The delete runs on the new context too, so at most one look fragment results.
        userProfile.deleteWUCFragment("webtop", "framework", "look");
        userProfile.setWUCValue(userProfile.addWUCFragment("webtop", "framework", "look", "NameValue"),
                                "skin=" + skin);
      }

      String lang = req.getParameter("environment.new.lang");
      if (lang != null) {
        userProfile.deleteWUCFragment("webtop", "framework", "i18n");
        userProfile.setWUCValue(userProfile.addWUCFragment("webtop", "framework", "i18n", "NameValue"),
                                "lang=" + lang);
      }

      String maxapps = req.getParameter("environment.new.maxapps");
      if (maxapps != null) {
        userProfile.deleteWUCFragment("webtop", "framework", "numapps");
        userProfile.setWUCValue(userProfile.addWUCFragment("webtop", "framework", "numapps", "NameValue"),
                                "maxapps=" + maxapps);
      }


    } catch (UserContextException e) { throw new ServletException(e.getMessage(), e); }
    // Reached only after every fragment step succeeds; the new context becomes the session's
    // active one.
    session.putValue("webtop.user.context", userContext);

    dis = new WebTopResponse();
    dis.setArg("user.context", "ok");
    out = res.getWriter();
    dis.send (out);

  }

  /**
   * Deletes a user context
   */
  private void environmentRemove(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    HttpSession session = req.getSession(false);
    String user = (String)session.getValue("webtop.user");
    String userContext = req.getParameter("environment.remove.user.context");
    PrintWriter out = null;
    WebTopResponse dis = null;

    try {
      // Deletion goes through the pool singleton rather than a UserContext instance. The session's
      // webtop.user.context is left as it is.
      UserContextPool.getInstance().deleteWUC(user, userContext);
    } catch (UserContextException e) { throw new ServletException(e.getMessage(), e); }
    dis = new WebTopResponse();
    dis.setArg("user.context", "ok");
    out = res.getWriter();
    dis.send (out);

  }

  /**
  * Returns the backend names, taken as the prefixes before the first dot
  * of the dispatch servlet property names
  * @return Vector
  */
  private Vector getAvailableBackends() {
    Vector backends = new Vector();
    Vector parameters = new Vector();
    PropertiesView properties = null;
    Enumeration names = null;
    String name = null;
    
    try {
      // The properties are loaded anew on each call. A load failure is printed and then rethrown
      // unchecked, so the calling action ends without a response.
      properties = new DispatchServletProperties();
    } catch (Exception exception) {
      exception.printStackTrace();
      throw new RuntimeException("Unable to load dispatch servlet properties", exception);
    }
    names = properties.propertyNames();
    while (names.hasMoreElements()) {
      name = (String)names.nextElement();
      int dot_pos = name.indexOf('.');
      // A position above zero skips names with no dot and names that begin with a dot. For
      // example, "crm.url" and "crm.port" both yield "crm".
      if (dot_pos > 0) {
        name = name.substring(0, dot_pos);
        // Keeps each prefix once, in the order the property names are enumerated.
        if (! backends.contains(name)) {
          backends.addElement(name);
        }
      }
    }
    return backends;
  }

  /**
   * Sets the environment to use
   */
  private void environmentSelect(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    PrintWriter out = null;
    WebTopResponse dis = null;
    HttpSession session = req.getSession(false);
    // The name is stored as given, with no check that such a context exists for the user.
    session.putValue("webtop.user.context", req.getParameter("environment.select.user.context"));
    
    dis = new WebTopResponse();
    dis.setArg("user.context", "ok");
    out = res.getWriter();
    dis.send (out);

  }

}
