package com.garrarix.bfe.webtop.servlet.login;

import Acme.Crypto.SE;

import com.garrarix.bfe.webtop.server.login.IAuthenticate;
import com.garrarix.bfe.webtop.server.login.LoginParameters;
import com.garrarix.bfe.webtop.server.util.ExtClassLoader;
import com.garrarix.bfe.webtop.server.util.ExtClassLoader1;
import com.garrarix.bfe.webtop.server.util.ResourceManager;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Servlet checking the user credentials: authenticating and authorizating him
 * or present the login dialog if necessary.
 * 
 */
public class LoginServlet extends WebTopServlet
{
  private static Class loginServletClass;
  private LoginParameters s_loginParameters = LoginParameters.getInstance();
	private static Category LOG = Category.getInstance(loginServletClass != null ? loginServletClass : (loginServletClass = classForName("com.garrarix.bfe.webtop.servlet.login.LoginServlet")));
  private static WebtopProperties s_webtopProperties = WebtopProperties.getInstance();

  private void getLoginDialog(String language, WebTopResponse wtResp)
  {
    /*
     * Make the environment selecting combo box if we have multiple Baan
     * environments with multiple password
     */
    String environment = "";
    if (s_webtopProperties.useBaanAuthentication() && s_webtopProperties.hasMultipleBaanServersWithMultiplePasswords())
    {
      String baanEnvironment = ResourceManager.getMessage(language, "erp.login.group1.environment");

      environment = "<SELECT NAME=\"" + baanEnvironment + "\" ID=\"baan.environment\">";

      Enumeration envs = s_webtopProperties.getBaanEnvironments();
      while (envs.hasMoreElements())
      {
        String env = (String) envs.nextElement();
        environment = environment + "<OPTION>" + env + "</OPTION>";
      }

      environment = environment + "</SELECT>";
    }

    String loginTitle = ResourceManager.getMessage(language, "webtop.login.title");
    ResourceManager.getMessage(language, "webtop.login.group1");
    String username = ResourceManager.getMessage(language, "webtop.login.group1.name");
    String password = ResourceManager.getMessage(language, "webtop.login.group1.password");
    String loginButton = ResourceManager.getMessage(language, "webtop.login.loginbutton");

    String dialog = "";
    dialog = dialog + "<DIALOG NAME=\"" + loginTitle + "\">\n";

    // group1
    dialog = dialog + "<GROUP>\n";
    dialog = dialog + environment;
    dialog = dialog + "<EDIT NAME=\"" + username + "\" ID=\"webtop.user\" DOMAIN=\"mandatory\"></EDIT>\n";
    dialog = dialog + "<PASSWORD NAME=\"" + password + "\" ID=\"webtop.password\" DOMAIN=\"mandatory\" ENCRYPT=\"TRUE\"></PASSWORD>\n";
    dialog = dialog + "</GROUP>\n";

    // login button
    dialog = dialog + "<GROUP ALIGN=\"CENTER\">\n";
    dialog = dialog + "<BUTTON NAME=\"" + loginButton + "\" ID=\"button.login\" DEFAULT=\"TRUE\" TARGET=\"webtop\" SERVICE=\"LoginServlet\" LOCATION=\"BOTTOM\" />";
    dialog = dialog + "</GROUP>\n";

    dialog = dialog + "<DOMAINS>\n";
    dialog = dialog + "<DOMAIN ID=\"mandatory\" REQUIRED=\"YES\"/>";
    dialog = dialog + "</DOMAINS>\n";

    dialog = dialog + "</DIALOG>\n";

    wtResp.setArg("dialog", dialog);
  }


  /**
   * Authenticate/validate received userName/password on the service side and
   * proceed if validated.
   * 
   * @param userName user name of webtop user
   * @param password unencrypted password of webtop user
   * @param request servlet request
   * @param response servlet response
   * @exception WebTopException thrown when authentication/validation fails
   */
  private void login(String userName, String password, HttpServletRequest request, HttpServletResponse response) throws WebTopException
  {
    IAuthenticate authenticator = s_loginParameters.getAuthenticator();

    // a new session before authenticating, so what the authenticator keeps in it (an ERP connection) stays open
    renewSession(request);

    validateLogin(userName, password, authenticator, request);

    proceedLogin(userName, password, authenticator, request, response);
  }


  /**
   * Handles the login dialog and login requests.
   * 
   * @param request servlet request
   * @param response servlet response
   */
  public void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    String method = request.getParameter("webtop.method");

    HttpSession session = request.getSession(true);

    // don't refresh session when a user tries to open the login page when
    // already logged in. Clear everything and try to relogin.
    if (method != null && method.equals("logindialog") && session.isNew() == false)
    {
      session.invalidate();
      session = request.getSession(true);
    }

    String language = WebTopServlet.getLanguageCode(request);
    WebTopResponse wtResp = new WebTopResponse();

    String user = request.getRemoteUser();
    LOG.debug("user: (from request) " + user);

    try
    {
      if (method == null)
      {
        LOG.fatal("No method given");
      }
      else if (method.equals("logindialog"))
      {
        getLoginDialog(language, wtResp);
        wtResp.setArg("language", WebTopServlet.getLanguage(language));
        wtResp.send(response);
      }
      else if (method.equals("button.login"))
      {
        String username = request.getParameter("webtop.user");
        String passwordEnc = request.getParameter("webtop.password");
        String password = passwordEnc == null ? null : SE.getInstance().ds(passwordEnc);

        login(username, password, request, response);
      }
      else if (method.equals("silent.login"))
      {
        login(request.getParameter("webtop.user"), request.getParameter("webtop.password"), request, response);
      }
      else
      {
        LOG.fatal("Unknown method");
      }

    }
    catch (WebTopException we)
    {
      // use the language of the request for the error message
      we.setLanguage(WebTopServlet.getLanguageCode(request));


      // use only the error message when exception was thrown to show to user
      String msg = we.getErrorMsg();

      // on other categories, use the category message instead
      if (((EnumeratedType) we.getErrorCategory()).equals(WebTopException.Category.CUSTOM_MESSAGE) == false)
      {
        msg = we.getCategoryMessage();
      }

      LOG.fatal(msg, we);

      if (method.equals("silent.login") == false)
      {
        /*
         * everything is done through the dialog, so pass argument
         */
        wtResp.setArg("error", "error.msg");
        wtResp.setArg("error.message", msg);
        wtResp.send(response);
      }
      else
      {
        /*
         * A silent login gets the error message as a plain HTML page.
         */

        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        we.printStackTrace();

        out.println("<html><head></head><body oncontextmenu='return false'><center><h1>" + msg + "</body></html>");
      }
    }
  }


  /**
   * Helper needed to catch class not found exception
   */
  private static Class classForName(String classnaam)
  {
    try
    {
      return Class.forName(classnaam);
    }
    catch (ClassNotFoundException x)
    {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }


  /**
   * Replace the current session by a new one, keeping its values.
   */
  private static HttpSession renewSession(HttpServletRequest request)
  {
    HttpSession old = request.getSession(false);
    String[] names = new String[0];
    Object[] values = new Object[0];
    if (old != null)
    {
      names = old.getValueNames();
      values = new Object[names.length];
      for (int i = 0; i < names.length; i++)
      {
        values[i] = old.getValue(names[i]);
      }
      old.invalidate();
    }
    HttpSession session = request.getSession(true);
    for (int i = 0; i < names.length; i++)
    {
      session.putValue(names[i], values[i]);
    }
    return session;
  }


  /**
   * Validate received userName/password on the server side
   * 
   * @param userName user name of webtop user
   * @param password unencrypted password of webtop user
   * @param authenticate used authentication implementation
   * @param request servlet request
   * @exception WebTopException thrown when validation fails
   */
  private void validateLogin(String userName, String password, IAuthenticate authenticate, HttpServletRequest request) throws WebTopException
  {
    if (userName == null || password == null || authenticate.authenticate(userName, password, request) == false)
    {
      throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.login.failed");
    }

    // load webtop's Lc class through an extended class loader
    ClassLoader cl;

    if (System.getProperty("java.version").startsWith("1.1"))
    {
      cl = new ExtClassLoader1();
    }
    else
    {
      cl = new ExtClassLoader(this.getClass().getClassLoader());
    }

    Object lc = null;

    try
    {
      lc = cl.loadClass("com.garrarix.bfe.webtop.server.util.Lc").newInstance();
    }
    catch (ClassNotFoundException cne)
    {
      LOG.fatal("Lc class not found");
    }
    catch (InstantiationException cie)
    {
      LOG.fatal("Lc class could not be instantiated");
    }
    catch (IllegalAccessException ea)
    {
      LOG.fatal("Lc class: IllegalAccessException");
    }

    HttpSession session = request.getSession(false);

    session.putValue("hostname", request.getServerName());
    session.putValue("lc", lc);
  }


  /**
   * Handle a legal and authenticated request to login to webtop. The session
   * for the authenticated user is filled with relevant information and the
   * request is forwarded to the UserSettingsServlet.
   * 
   * @param userName user name of webtop user
   * @param password unencrypted password of webtop user
   * @param authenticate used authentication implementation
   * @param request servlet request
   * @param response servlet response
   * @exception WebTopException thrown when proceed login fails
   */
  private void proceedLogin(String userName, String password, IAuthenticate authenticate, HttpServletRequest request, HttpServletResponse response) throws WebTopException
  {
    HttpSession session = request.getSession(false);

    session.putValue("webtop.user", userName);
    session.putValue("webtop.password", password);

    // encrypted client address and hashcode sent along with the request
    String hashcodeClient = request.getParameter("login.hashcode");
    String hashcode2Client = request.getParameter("login.hash2");

    String ipAdrServer = "127.0.0.1";
    String hashcodeServer = "";

    if (hashcode2Client != null && hashcodeClient != null)
    {
      // decrypt the client address
      ipAdrServer = SE.getInstance().ds(hashcodeClient);
      // decrypt the client hashcode
      hashcodeServer = SE.getInstance().ds(hashcode2Client);
    }

    // No hashcode sent or local address. Use fallback to get real ip address.
    if (ipAdrServer.equals("127.0.0.1") || ipAdrServer.equals("localhost"))
    {
      ipAdrServer = request.getRemoteAddr();
      hashcodeServer = ipAdrServer;
    }


    LOG.debug("received login request from " + ipAdrServer + "@" + hashcodeServer);


    // store the client location and hashcode in the session
    session.putValue("webtop.clientlocation", ipAdrServer + "@" + hashcodeServer);


    String servletPath = s_webtopProperties.getServletMapping();
    String dispatchTo = servletPath + "/com.garrarix.bfe.webtop.servlet.login.UserSettingsServlet";

    try
    {
      forward(request, response, dispatchTo);
    }
    catch (ServletException se)
    {
      LOG.fatal("Could not forward request to UserSettingsServlet", se);
      throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Could not forward request to UserSettingsServlet", se);
    }
    catch (IOException ie)
    {
      LOG.fatal("Could not forward request to UserSettingsServlet", ie);
      throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Could not forward request to UserSettingsServlet", ie);
    }
    catch (IllegalStateException se)
    {
      LOG.fatal("Could not forward request to UserSettingsServlet", se);
      throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Could not forward request to UserSettingsServlet", se);
    }
  }
}
