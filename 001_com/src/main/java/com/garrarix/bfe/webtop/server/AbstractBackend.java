/*
 * The base class that repository backends extend. Its default methods make a backend visible,
 * independent, without configurator, admin or diagnostics servlet, and ready to accept any user,
 * and subclasses override what they need. Per-user data comes from the request's existing session:
 * the UserContext stored as "webtop.user.context.object". The override credentials live in that
 * context under backend id, "overridecredentials", backend id, with the keys "override", "user"
 * and "password". createOverrideCredentialsDialog reads these keys to build one XML wizard page,
 * and addBackendCredentialsToHttpSession reads them to put "<id>.username" and "<id>.password"
 * into the session.
 */
package com.garrarix.bfe.webtop.server;

import Acme.Crypto.SE;

import com.garrarix.bfe.webtop.server.login.IConfigurator;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.ResourceManager;
import com.garrarix.bfe.webtop.server.util.WebTopException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Abstract backend for different repositories.
 */
public abstract class AbstractBackend
{
  protected String i18n(String localeString, String messageKey)
  {
    return ResourceManager.getMessage(localeString, messageKey);
  }

  public String getAdminServlet()
  {
    return null;
  }

  /**
   * Called by the front end to know whether or not this backend must be
   * hidden to the user.
   */
  public boolean mustBeHiddenInFrontEnd(HttpServletRequest request)
  {
    return false;
  }

  public boolean isDependent()
  {
    return false;
  }

  /**
   * Returns the identifier of this backend.
   */
  public abstract String getIdentifier();

  /**
   * Returns null, after logging an error, when getConfigurator gives null, and this is the
   * default. Otherwise it returns XML markup for wizard page number step. The Back, Next and
   * Finish buttons get their state and target steps from step and from the configurator's
   * hasDialog.
   */
  public String createOverrideCredentialsDialog(String localeString, int step, HttpServletRequest httpServletRequest)
  {
    // If there is no session or no stored context, uc is null. The getWUCValue calls below then
    // throw inside the try, and the catch leaves all three defaults empty.
    UserContext uc = getUserContextFromRequest(httpServletRequest);
    IConfigurator c = getConfigurator();
    if (c == null)
    {
      LOG.error("Unable to call this method while no configurator specified for this backend");
      return null;
    }
    String backendId = getIdentifier();
    String usernameLabel = i18n(localeString, "erp.login.group1.name");
    String passwordLabel = i18n(localeString, "erp.login.group1.password");
    String validateUCLabel = i18n(localeString, "webtop.setprofile.validate");
    String defaultOverride = null;
    String defaultUsername = null;
    String defaultPassword = null;
    try
    {
      // Here the override flag must equal "TRUE" exactly. addBackendCredentialsToHttpSession
      // compares it ignoring case, so a stored "true" counts there but shows an unchecked box
      // here.
      defaultOverride = uc.getWUCValue(backendId, "overridecredentials", backendId, "override");
      defaultUsername = uc.getWUCValue(backendId, "overridecredentials", backendId, "user");
      String encryptedPassword = uc.getWUCValue(backendId, "overridecredentials", backendId, "password");
      if (encryptedPassword != null)
      {
        // Only a stored, non-null value goes through SE.getInstance().ds. Any exception from that
        // call or from the lookups is logged as a warning, and the fields stay at their defaults.
        defaultPassword = SE.getInstance().ds(encryptedPassword);
      }
    }
    catch (Exception e)
    {
      LOG.warn("couldn't read credentials from wuc", e);
    }
    // Nulls become empty strings so that the equals calls and escapeXml below never get null.
    defaultOverride = defaultOverride != null ? defaultOverride : "";
    defaultUsername = defaultUsername != null ? defaultUsername : "";
    defaultPassword = defaultPassword != null ? defaultPassword : "";
    String enableOverride = "FALSE";
    // editEnable is the READONLY attribute of the two edit fields. With override "TRUE" the fields
    // are editable ("NO") and the box is checked. In every other case they are read-only ("YES")
    // and the box is unchecked.
    String editEnable = defaultOverride.equals("TRUE") ? "NO" : "YES";
    if (defaultOverride.equals("TRUE"))
    {
      enableOverride = "TRUE";
    }
    String retval = "<GROUP>\n";
    retval += "<LABEL NAME=\"" + i18n(localeString, "webtop.setprofile.overridelabel1") + "\"/>\n";
    retval += "</GROUP>\n";
    retval += "<GROUP COLSPAN=\"2\">\n";
    // The ONCLICK script turns the enable state of the elements "user", "password" and
    // "validatecredentials.<backendId>" on or off. These must stay identical to the IDs emitted
    // below. The script uses &apos; because it sits inside a double-quoted attribute.
    retval += "<CHECKBOX NAME=\"" + i18n(localeString, "webtop.setprofile.overridecheck") + "\" ID=\"password.override\" ";
    retval += "ONCLICK=\"dlg.setElementEnableState(&apos;user&apos;,this.checked);dlg.setElementEnableState(&apos;password&apos;,this.checked);"
        + "dlg.setElementEnableState(&apos;validatecredentials." + backendId + "&apos;,this.checked)\"";
    retval += ">" + enableOverride + "</CHECKBOX>\n";
    retval += "</GROUP>\n";
    retval += "<GROUP ADD=\"COL\" COLS=\"2\">\n";
    // Only the stored user and password values are escaped. Labels from i18n are inserted as they
    // are.
    retval += "<EDIT NAME=\"" + usernameLabel + "\" ID=\"user\" SIZE=\"15\" READONLY=\"" + editEnable + "\">" + escapeXml(defaultUsername) + "</EDIT>\n";
    retval += "<LABEL NAME=\"\"/>\n";
    retval += "<PASSWORD NAME=\"" + passwordLabel + "\" ID=\"password\"  SIZE=\"15\" READONLY=\"" + editEnable + "\" ENCRYPT=\"TRUE\">" + escapeXml(defaultPassword) + "</PASSWORD>\n";
    // The button ID carries backendId, the same string the checkbox script refers to. Its ENABLED
    // state follows the override flag.
    retval += "<BUTTON NAME=\"" + validateUCLabel + "\" ID=\"validatecredentials." + backendId + "\" TARGET=\"webtop\" SERVICE=\"UserSettingsServlet\"";
    retval += " ENABLED=\"" + enableOverride + "\" TOOLTIP=\"" + i18n(localeString, "webtop.setprofile.validate.tooltip") + "\"/>\n";
    retval += "</GROUP>\n";
    /* Add the wizard buttons */
    retval += "<GROUP ADD=\"COL\" ALIGN=\"RIGHT\">\n";
    String enableNext = "FALSE";
    String enableFinish = "FALSE";
    String enableBack = "FALSE";
    int backStep = 0;
    // Exactly one of Next and Finish is enabled. For example, at step 2 with no dialog for step 3,
    // Finish is enabled and Next is disabled.
    if (c.hasDialog(step + 1, httpServletRequest))
    {
      enableNext = "TRUE";
    }
    else
    {
      enableFinish = "TRUE";
    }
    // At step 0, Back stays disabled and points at step 0. For example, at step 3 Back's ID ends
    // in ".2", Next's in ".4", and Cancel's and Finish's in ".3".
    if (step != 0)
    {
      enableBack = "TRUE";
      backStep = step - 1;
    }
    retval += "<BUTTON NAME=\"" + i18n(localeString, "webtop.setprofile.cancel") + "\" ID=\"wizard.cancel." + backendId + "." + step + "\" " + "TARGET=\"webtop\" SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" TOOLTIP=\""
            + i18n(localeString, "webtop.setprofile.cancel.tooltip") + "\"/>\n";
    retval += "<BUTTON NAME=\"" + i18n(localeString, "webtop.setprofile.back") + "\" ID=\"wizard.backfromoverride." + backendId + "." + backStep + "\" "
        + "  TARGET=\"webtop\" SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" ENABLED=\"" + enableBack + "\" TOOLTIP=\"" + i18n(localeString, "webtop.setprofile.back.tooltip") + "\"/>\n";
    retval += "<BUTTON NAME=\"" + i18n(localeString, "webtop.setprofile.next") + "\" ID=\"wizard.nextfromoverride." + backendId + "." + (step + 1) + "\" "
        + "  TARGET=\"webtop\" SERVICE=\"UserSettingsServlet\" DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\" ENABLED=\"" + enableNext + "\" TOOLTIP=\""
            + i18n(localeString, "webtop.setprofile.next.tooltip") + "\"/>\n";
    retval += "<BUTTON NAME=\"" + i18n(localeString, "webtop.setprofile.finish") + "\" ID=\"wizard.finishfromoverride." + backendId + "." + step + "\" "
        + "    TARGET=\"webtop\" SERVICE=\"UserSettingsServlet\" DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\" ENABLED=\"" + enableFinish + "\" TOOLTIP=\""
            + i18n(localeString, "webtop.setprofile.finish.tooltip") + "\"/>\n";
    retval += "</GROUP>\n";
    return retval;
  }

  /**
   * Replaces the five XML special characters. For example, a<b&"c" becomes
   * a&lt;b&amp;&quot;c&quot;. The text must not be null.
   */
  private static String escapeXml(String text)
  {
    // The buffer starts at the input length and grows as entities lengthen the output. A null text
    // throws NullPointerException at text.length().
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      switch (ch)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Returns null when there is no session. Otherwise it returns the stored attribute, which can
   * itself be null if nothing was stored under that name.
   */
  protected UserContext getUserContextFromRequest(HttpServletRequest httpServletRequest)
  {
    HttpSession session = getHttpSession(httpServletRequest);
    if (session == null)
    {
      return null;
    }
    return (UserContext)session.getValue("webtop.user.context.object");
  }

  /**
   * @return true if the credentials dialog should automatically appear after
   *         showing the main dialog
   */
  public boolean autoShowOverrideCredentials()
  {
    return true;
  }

  /**
   * Returns the jar files this backend needs that may not be present on the
   * server.
   */
  public RequiredJar[] getRequiredJars()
  {
    return new RequiredJar[] {};
  }

  public static class RequiredJar
  {
    public RequiredJar(String someClassInTheJar, String jarName)
    {
      m_oneOfTheClassesInTheJar = someClassInTheJar;
      m_jarName = jarName;
    }
    /**
     * Class.forName loads and initialises the named class. Any Throwable, such as
     * ClassNotFoundException, NoClassDefFoundError or an initialiser error, counts as "not in
     * classpath".
     */
    public boolean isJarInClassPath()
    {
      boolean retval = true;
      try
      {
        Class.forName(m_oneOfTheClassesInTheJar);
      }
      catch (Throwable e)
      {
        retval = false;
      }
      return retval;
    }
    public String m_oneOfTheClassesInTheJar;
    public String m_jarName;
  }

  public static class DefaultProperty
  {
    public DefaultProperty(String category, String propertyname, String propertyvalue)
    {
      m_category = category;
      m_propertyName = propertyname;
      m_value = propertyvalue;
    }
    public String m_category;
    public String m_propertyName;
    public String m_value;
  }

  /**
   * Should return a set of properties and their default values.
   */
  public DefaultProperty[] getDefaultProperties()
  {
    // The default is null, not an empty array, so callers have to handle null.
    return null;
  }

  private static Category LOG = Category.getInstance(AbstractBackend.class);

  /**
   * Each instance has its own map from service name to implementation name. Adding the same name
   * again replaces the earlier entry, and Hashtable rejects null names or values with
   * NullPointerException.
   */
  private Hashtable m_services = new Hashtable();

  protected void addService(String serviceName, String serviceImplementation)
  {
    m_services.put(serviceName, serviceImplementation);
  }

  /**
   * Returns the implementation registered for the given service name, or null
   * if there is none.
   */
  public String getServiceImplementation(final String serviceName)
  {
    // The cast holds because addService is the only writer and it stores only Strings.
    return (String)m_services.get(serviceName);
  }

  /**
   * Used to validate user name and password against backend.
   * 
   * @return true if the user is valid
   * @throws UserContextException
   * @throws WebTopException
   */
  public boolean validateUser(String username, String password, HttpServletRequest httpServletRequest) throws UserContextException, WebTopException
  {
    // The default accepts any username and password.
    return true;
  }

  /**
   * The default returns a new placeholder Object on every call and ignores its arguments.
   */
  public Object getConnection(String username, String password, HttpServletRequest httpServletRequest) throws UserContextException, WebTopException
  {
    return new Object();
  }

  /**
   * Stores the credentials for this backend in the http session, using the
   * override credentials from the user context when they are enabled.
   * 
   * @param httpServletRequest
   *          user request
   */
  public void addBackendCredentialsToHttpSession(HttpServletRequest httpServletRequest)
  {
    // Starts from the login credentials in the session, "webtop.user" and "webtop.password". If
    // the override flag equals "TRUE" in any case, the stored override values replace them, and a
    // missing stored value becomes an empty string.
    UserContext uc = getUserContextFromRequest(httpServletRequest);
    HttpSession session = getHttpSession(httpServletRequest);
    String backendId = getIdentifier();
    String username = (String)session.getValue("webtop.user");
    String password = (String)session.getValue("webtop.password");
    String encrPassword = null;

    try
    {
      if (uc != null)
      {
        String useOverride = uc.getWUCValue(backendId, "overridecredentials", backendId, "override");
        if (useOverride != null && useOverride.equalsIgnoreCase("TRUE"))
        {
          username = uc.getWUCValue(backendId, "overridecredentials", backendId, "user");
          if (username == null)
          {
            username = "";
          }
          encrPassword = uc.getWUCValue(backendId, "overridecredentials", backendId, "password");
          if (encrPassword != null)
          {
            password = SE.getInstance().ds(encrPassword);
          }
          else
          {
            password = "";
          }
        }
      }
    }
    catch (UserContextException e)
    {
      LOG.warn("could not read override credentials from UserContext.", e);
    }
    // The keys are prefixed with the backend id, so a backend with id "crm" writes "crm.username"
    // and "crm.password".
    session.putValue(backendId + ".username", username == null ? session.getValue("webtop.user") : username);
    session.putValue(backendId + ".password", password == null ? session.getValue("webtop.password") : password);
  }

  /**
   * Should return an enumerator with the dependents of this backend. It must
   * return an empty enumeration if this backend has no dependents.
   */
  public Enumeration getDependentBackends()
  {
    // Returns a new empty enumeration on each call, which keeps the empty-when-no-dependents rule.
    return new Vector().elements();
  }

  public String getDiagnosticesServlet()
  {
    return null;
  }

  public IConfigurator getConfigurator()
  {
    return null;
  }

  protected HttpSession getHttpSession(HttpServletRequest request)
  {
    // getSession(false) never creates a session. A request without one logs an error and yields
    // null.
    HttpSession session = request.getSession(false);
    if (session == null)
    {
      LOG.error("Could not obtain HttpSession object");
      return null;
    }
    else
    {
      return session;
    }
  }
}
