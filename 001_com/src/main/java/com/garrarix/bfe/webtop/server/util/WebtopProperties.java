package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.webtop.server.AbstractBackend;
import com.garrarix.bfe.webtop.server.Log4jProperties;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

public class WebtopProperties extends XMLReadWriteProperties {
  private static WebtopProperties s_webtopProperties = null;
  private static Category LOG;

  private static Hashtable     m_backends;
  private static Vector        m_independentBackends;
  private static Vector        m_allBackends;
  private static Hashtable     s_webtopservices;

  /**
   * Get the instance of this class
   */
  public static synchronized WebtopProperties getInstance()
  {
    if (s_webtopProperties == null)
    {
      try
      {
        // The constructor already runs init(), so the defaults, including the "Backends" ones,
        // exist before initBackends reads them.
        s_webtopProperties = new WebtopProperties();
        Log4jProperties.getInstance();
        LOG = Category.getInstance(WebtopProperties.class);
        // LOG must be set before initBackends runs, because instantiateBackend logs through it.
        // Log4jProperties.getInstance() comes first so that logging is configured before the
        // category is taken.
        s_webtopProperties.initBackends();        
      }
      catch (IOException ioException)
      {
        // A failed load leaves the instance null, so the next call tries to read the file again.
        s_webtopProperties = null;
      }
    }
    return s_webtopProperties;
  }


  /**
   * Add backend, makes changes on runtime.
   */
  public boolean addBackend(String className)
  {
    // check if we already have the backend for the passed class name
    AbstractBackend backend = getBackendByClassName(className);
    // Any later call for a class that is already registered returns here. Dependency cycles end
    // here because the backend is put into m_backends before its dependents are added.
    if (backend != null) 
        return true;
    
    backend = instantiateBackend(className);
    if (backend != null)
    {
      m_backends.put(backend.getIdentifier(), backend);
      m_allBackends.addElement(backend.getIdentifier());
      if (!backend.isDependent())
        m_independentBackends.addElement(backend.getIdentifier());

      // Dependents are added recursively, and the results of those calls are ignored. A dependent
      // that fails to load does not make this call return false.
      Enumeration backends = backend.getDependentBackends();
      while(backends.hasMoreElements())
      {
        String className2 = (String)backends.nextElement();
        addBackend( className2 );
      }

      // save backend information to properties
      for (int i = 0; i < m_allBackends.size(); i++)
      {
        String name2 = (String)m_allBackends.elementAt(i);
        changeProperty("Backends", name2, m_backends.get(name2).getClass().getName());
      }
      // Only the full list is kept sorted. The independent list keeps the order in which backends
      // were added.
      BubbleSort.sort(m_allBackends);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Adds a new named baan environment (alias) with its bus component.
   * Returns false if the alias is already defined.
   */
  public boolean addBaanEnvironment(String alias, String busComponent)
  {
    for (Enumeration e = getBaanEnvironments(); e.hasMoreElements(); )
    {
      String curAlias = (String)e.nextElement();
      // Aliases are compared without regard to case, so "Prod" is rejected when "prod" exists.
      if (curAlias.equalsIgnoreCase(alias))
        return false;
    }
    changeProperty("BaanERP", "baanerp.environment." + alias + ".buscomponent", busComponent);
    return true;
  }

  /**
   * Returns a specified backend
   */
  public AbstractBackend getBackend(String name)
  {
    return (AbstractBackend)m_backends.get(name);
  }


  /**
   * Instantiate a backend object.
   */
  private AbstractBackend instantiateBackend(String className)
  {
    AbstractBackend backend = null;
    Class aClass;

    try
    {
      // Load the class to instantiate
      aClass = Class.forName(className);
      // Instantiate the backend
      backend = (AbstractBackend)aClass.newInstance();
      return backend;
    }
    catch (ClassNotFoundException e)
    {
      LOG.fatal("Can't find backend class: " + className, e);
      return null;
    }
    catch (InstantiationException e)
    {
      LOG.fatal("Can't instantiate backend class: " + className, e);
      return null;
    }
    catch (IllegalAccessException e)
    {
      LOG.fatal("Trouble in backend class.", e);
      return null;
    }
    catch (ClassCastException cce)
    {
      LOG.fatal("This class (" + className + ") does not extend the AbstractBackend class.", cce);
      return null;
    }
  }

  /**
   * Return the name and location of a resource file
   */
  public String getResourceFile(String language)
  {
    String	resourceFile;

    // Is there a file for this class?
    resourceFile = getProperty("I18N", language);
    // A language with no entry falls back to the "default" entry that init() registers.
    if (resourceFile == null)
      // Use the default resource file
      return getProperty("I18N", "default");

    return resourceFile;
  }

  public Enumeration getLanguages() {
    return LanguageToLCConverter.getAvailableLanguages();
  }
  
  /**
   * Return the backend that has the passed class name, of any.
   */
  public AbstractBackend getBackendByClassName(String className)
  {
    Enumeration en = m_backends.elements();
    AbstractBackend backend;
    while ( en.hasMoreElements() )
    {
      backend = (AbstractBackend)en.nextElement();
      if ( backend.getClass().getName().equals( className ) )
        return backend;
    }
    
    return null;
  }

  /**
   * Get Bus Component Name for the supplied environment/alias
   */
  public String getBusComponentName( String environment )
  {
    String propertyName = "baanerp.environment." + environment + 
                          ".buscomponent";
    String value = getProperty( "BaanERP", propertyName );
    // remove spaces , etc.
    value = StringUtil.replace( value, " ", "" );
    return value;
  }

  public int getUserContextPoolSize() {
    return getPropertyInt( "General", "webtop.user.context.pool.size", 101 );
  }

  public void setUserContextPoolSize( String userContextPoolSize ) {
    int intContextPoolSize =  Integer.parseInt( userContextPoolSize );
    // Values below 101 are raised to 101, so "50" is stored as "101". Text that is not a number
    // throws NumberFormatException.
    if (intContextPoolSize < 101)
      intContextPoolSize = 101; 
    
    changeProperty( "General", "webtop.user.context.pool.size", 
        Integer.toString(intContextPoolSize) );
  }
  
  public String getUserContextPoolStorage() {
    String className;

    className = getProperty("General", "webtop.user.context.pool.storage", "com.garrarix.bfe.webtop.server.usercontext.UserContextStorageToFile");

    return className;
  }

  /**
   * Get all registered backends
   */
  public Enumeration getAvailableBackends( boolean allBackends )
    {
    if ( allBackends )
      return m_allBackends.elements();
    else
      return m_independentBackends.elements();
    }

  /**
   * Returns the log configuration file
   */
  public String getLogConfigFile() {
    String rc = s_webtopProperties.getProperty( "General", "webtop.logconfiguration" );
    return rc;
  }

  /**
   * Returns the default user context to use on startup of WebTop
   */
  public String getDefaultUserContext( ) {
    String value = getProperty( "General", 
                                "webtop.user.context.pool.defaultWUC", 
                                "default" );
    return value;
  }

  public String getLoginAuthorizer() {
    String propImpl = getProperty( "Login", 
                                   "webtoplogin.authorizer" );
    if ( propImpl == null) {
      LOG.fatal("Unable to get webtoplogin.authorizer from webtoplogin.properties file");
      throw new WebTopException( WebTopException.Category.WEBTOP_FATAL,
        "Unable to get webtoplogin.authorizer from webtoplogin.properties file"
      );
    }
    return propImpl;
  }

   public String getServletMapping(){
     String srv_map = getProperty( "Servlets", 
                                   "mapping", "/servlet" ).trim();
     return srv_map;
   }

  /**
   * Constructor
   */
  private WebtopProperties() throws IOException
  {
    super(WebtopUtils.getWebtopConfigPath() + "WebtopProperties.xml");
    this.init();
  }

  /**
   * Returns a numeric property
   */
  public final int getPropertyInt( String category, String propname )
  {
    return getPropertyInt( category, propname, -1);
  }

   public final int getPropertyInt( String category, String propname, int defaultvalue  )
   {
    String s = getProperty( category, propname );

    // A missing value gives the default. A value that is not an integer is logged and gives -1.
    if ( s == null ) return defaultvalue;

    int result = -1;

    try
    {
      result = Integer.parseInt( s );
    }
    catch (NumberFormatException ex)
    {
      LOG.warn( "Property " + propname + " in category " + category
              + " can not be converted to an integer!" );
    }
    return result;
  }

  /**
   * Returns the servlet path of a service, prefixed with the servlet mapping
   */
  public String getPhysicalServlet( String backend, String name )
   {
    String servletClass = "";
    String returnURL = "";
    // "webtop" is matched without regard to case and is looked up in the built-in service table.
    // Any other name must be a registered backend.
    if ( backend.equalsIgnoreCase( "webtop" ) )
      servletClass = (String)s_webtopservices.get( name );
    else
      servletClass = getBackend( backend ).getServiceImplementation( name ).trim();

    String mapping = getServletMapping();
    // The mapping is normalised to start and end with "/". For example, "servlet" becomes
    // "/servlet/", so "LoginServlet" under "webtop" yields
    // "/servlet/com.garrarix.bfe.webtop.servlet.login.LoginServlet".
    if( ! mapping.endsWith("/")  )
       mapping = mapping + "/"; 
    if(! mapping.startsWith("/"))
       mapping = "/"+mapping;

    returnURL = mapping + servletClass;
    return returnURL;
   }




  /**
   * Remove Baan Environment
   */
  public void removeBaanEnvironment(String aAlias)
  {
    deleteProperty("BaanERP", "baanerp.environment." + aAlias + ".buscomponent");
  }

  public boolean hasMultipleBaanServersWithSinglePassword()
  {
    return false;
  }


  /**
   * Returns true if exactly one baan environment is defined
   */
  public boolean hasSingleBaanServer()
  {
    // loop to get environments..count
    int count = 0;
    // count is raised after each element. If count is already 1 when the loop tests again, a
    // second environment exists, so the loop stops there without reading the rest.
    for (Enumeration aEnum = getBaanEnvironments(); aEnum.hasMoreElements(); ++count)
    {
      if (count == 1)
      {
        return false;
      }

      String a = (String) aEnum.nextElement();
    }
    if (count == 1)
    {
      return true;
    }
    return false;
  }

  /**
   * Get the configured servlet port
   */
  public int getPortNumber()
  {
    return getPropertyInt( "Servlets", "port", 80);
  }

  /**
   * Get the available skins
   */
  public Enumeration getSkins()
  {
    Vector skins = new Vector();
    // Walk through all the properties, and get property names starting with webtop.skin.*
    for (Enumeration aEnum = getPropertyNames("General"); aEnum.hasMoreElements(); )
    {
      String name = (String) aEnum.nextElement();

      // Check for this property
      String property = "webtop.skin.";
      // The skin name is the part after the prefix, so "webtop.skin.purple" gives "purple". The
      // contains check drops repeated names.
      if (name.startsWith(property))
      {
        // Is this skin already in the list?
        String skin = name.substring(property.length());
        if (skins.contains(skin) == false)
          skins.addElement(skin);
      }
    }

    return skins.elements();
  }

  /**
   * Get the defined baan environments
   */
  public Enumeration getBaanEnvironments()
  {
    Vector environments = new Vector();

    Enumeration e = getPropertiesStartingWith("BaanERP", "baanerp.environment");
    while( e.hasMoreElements() ) {
      String environmentName = (String)e.nextElement();
      // The alias lies between the prefix and the next dot, so
      // "baanerp.environment.prod.buscomponent" gives "prod". Each matching name needs a dot after
      // the alias.
      environmentName = environmentName.substring( "baanerp.environment.".length() );
      environmentName = environmentName.substring( 0, environmentName.indexOf(".") );
      environments.addElement( environmentName );
    }
    
    // The result is sorted, and addBaanEnvironment and both server-count checks rely on this list.
    BubbleSort.sort( environments );
    return environments.elements();
  }

  /**
   * Returns true if more than one baan environment is defined
   */
  public boolean hasMultipleBaanServersWithMultiplePasswords()
  {
    // loop to get environments..count
    int count = 0;
    for (Enumeration aEnum = getBaanEnvironments(); aEnum.hasMoreElements(); ++count)
    {
      String a = (String) aEnum.nextElement();
    }
    if (count > 1)
    {
      return true;
    }
    return false;
  }

  public String getLoginAuthenticator()
  {
    String propImpl = getProperty("Login",
        "webtoplogin.authenticator");
    if (propImpl == null)
    {
      LOG.fatal("Unable to get webtoplogin.authenticator from webtoplogin.properties file");
      throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
          "Unable to get webtoplogin.authenticator from webtoplogin.properties file");
    }
    return propImpl;
  }

  public String getRelativeServletMapping()
  {
    String srv_map = getProperty("Servlets", "mapping",
        "servlet").trim();
    // Only one leading slash is removed, so "/servlet" becomes "servlet". Trimming happens before
    // that check.
    if (srv_map.startsWith("/"))
      srv_map = srv_map.substring(1);
    return srv_map.trim();
  }

  public boolean useBaanAuthentication() {
    // This is an exact, case-sensitive class name match. It throws like getLoginAuthenticator when
    // the authenticator property is missing.
    return getLoginAuthenticator().equals(
        "com.garrarix.bfe.erp.server.BaanAuthenticator");
  }
  
  private void initBackends()
  {
    // Load all backends
    m_backends = new Hashtable();
    m_allBackends = new Vector();
    m_independentBackends = new Vector();
    Enumeration en = getPropertyNames("Backends");
    while (en.hasMoreElements())
    {
      String name = (String)en.nextElement();
      // The property name, not getIdentifier(), is the key here. A class that cannot be loaded is
      // logged and skipped.
      AbstractBackend backend = instantiateBackend( getProperty("Backends", name ) );
      if (backend != null)
      {
        m_backends.put(name, backend);
        m_allBackends.addElement(name);
        if (!backend.isDependent())
          m_independentBackends.addElement(name);

        // Load the default properties for the backend
        AbstractBackend.DefaultProperty[] defaultProperties = backend.getDefaultProperties();
        // Only backends that instantiate contribute their default properties.
        if (defaultProperties != null)
          for (int i = 0; i < defaultProperties.length; i++)
            addPropertyDefault(defaultProperties[i].m_category, defaultProperties[i].m_propertyName, defaultProperties[i].m_value);
      }
    }

    // This keeps m_allBackends sorted, as addBackend does.
    BubbleSort.sort(m_allBackends);
  }

  /**
   * Initializes the properties
   */
  public final void init()
  {
    // Login defaults
    addPropertyDefault("Login", "webtoplogin.authenticator",
        "com.garrarix.bfe.webtop.server.login.PropertiesAuthenticator");
    addPropertyDefault("Login", "webtoplogin.authorizer",
        "com.garrarix.bfe.webtop.server.login.PropertiesAuthorizer");
    addPropertyDefault("Login", "webtoplogin.allowmodifyusercontext","true");
    addPropertyDefault("Login", "webtoplogin.allowoverridepassword","true");

    // Backend defaults
    addPropertyDefault("Backends", "eboks", "com.garrarix.bfe.eboks.server.Backend");
    addPropertyDefault("Backends", "erp", "com.garrarix.bfe.erp.server.Backend");
    addPropertyDefault("Backends", "dem", "com.garrarix.bfe.dem.server.Backend");

    // Servlet defaults
    addPropertyDefault("Servlets", "host", "localhost");
    addPropertyDefault("Servlets", "port", "80");
    addPropertyDefault("Servlets", "mapping","/servlet");

    // I18N defaults
    addPropertyDefault("I18N", "zh", "chineseSimplified.properties");
    addPropertyDefault("I18N", "cn", "chineseSimplified.properties");
    addPropertyDefault("I18N", "tw", "chineseTraditional.properties");
    addPropertyDefault("I18N", "da", "danish.properties");
    addPropertyDefault("I18N", "nl", "dutch.properties");
    addPropertyDefault("I18N", "en", "english.properties");
    addPropertyDefault("I18N", "fi", "finnish.properties");
    addPropertyDefault("I18N", "fr", "french.properties");
    addPropertyDefault("I18N", "de", "german.properties");
    addPropertyDefault("I18N", "it", "italian.properties");
    addPropertyDefault("I18N", "ja", "japanese.properties");
    addPropertyDefault("I18N", "ko", "korean.properties");
    addPropertyDefault("I18N", "es", "spanish.properties");
    addPropertyDefault("I18N", "sv", "swedish.properties");
    addPropertyDefault("I18N", "br", "portugeseBrazilian.properties");
    addPropertyDefault("I18N", "pt", "portugeseEuropean.properties");

    // getResourceFile relies on this entry as its fallback.
    addPropertyDefault("I18N", "default", "english.properties");
    // "default" should always be available. It will be used if a matching file for a certain language is not found.
    
    // General defaults
    addPropertyDefault("General", "webtop.user.context.dir", WebtopUtils.getWebtopConfigPath() +
        "usercontexts");
    addPropertyDefault("General", "webtop.user.context.suffix", "wuc");
    addPropertyDefault("General", "webtop.user.context.pool.size", "101");
    addPropertyDefault("General", "webtop.skin." + "corporate", "");
    addPropertyDefault("General", "webtop.skin." + "ms", "");
    addPropertyDefault("General", "webtop.skin." + "purple", "");

    addPropertyDefault("General", "webtop.logconfiguration", WebtopUtils.getWebtopConfigPath() +
        "webtoplog.properties");

    // Set up the webtop services hashtable
    s_webtopservices = new Hashtable();
    s_webtopservices.put("NavigationServlet", "com.garrarix.bfe.webtop.servlet.WebTopNavigationServlet");
    s_webtopservices.put("UserSettingsServlet", "com.garrarix.bfe.webtop.servlet.login.UserSettingsServlet");
    s_webtopservices.put("WUCServlet", "com.garrarix.bfe.webtop.servlet.WUCServlet");
    s_webtopservices.put("LoginServlet", "com.garrarix.bfe.webtop.servlet.login.LoginServlet");
    s_webtopservices.put("FormCacheServlet", "com.garrarix.bfe.webtop.servlet.FormCacheServlet");
    s_webtopservices.put("FormDisplayServlet", "com.garrarix.bfe.webtop.servlet.FormDisplayServlet");
    s_webtopservices.put("UtilServlet", "com.garrarix.bfe.webtop.servlet.UtilServlet");

    // Check to see if the usercontext directory exists.  If it does not
    // create it.  This will allow for easy access to the user context files
    // without having to go to the code
    File usercondir = new File(getUserContextDirectory());
    if (!usercondir.isDirectory())
    {
      // mkdir creates only the last element of the path.
      usercondir.mkdir();
    }

  }

  /**
   * Get the directory for recordings
   */
  public String getRecordingDirectory()
  {
    return getProperty("General", "recording.dir", "C:\\TEMP");
  }



  /**
   * Get the directory for the user context files
   */
  public String getUserContextDirectory()
  {
    return getProperty("General", "webtop.user.context.dir", "C:\\TEMP");
  }


  /**
   * Set the directory for the user context files
   */
  public void setUserContextDirectory(String name)
  {
    changeProperty("General", "webtop.user.context.dir", name);
  }


  /**
   * Get the directory for the form cache path files
   */
  public String getFormCacheDirectory()
  {
    // The result is null when the property is not set.
    return getProperty("BaanERP", "form.cache.dir", null);
  }


  /**
   * Remove a registered backend
   */
  public void removeBackend(String name)
  {
    // name must be a registered backend. It leaves the lists before its dependents are removed,
    // depth first, by looking them up by class name, so a dependency cycle ends here.
    AbstractBackend backend = getBackend(name);
    Enumeration en = backend.getDependentBackends();
    m_backends.remove(name);
    m_allBackends.removeElement(name);
    m_independentBackends.removeElement(name);
    while( en.hasMoreElements() ) {
      String className = (String)en.nextElement();
      AbstractBackend backend2 = getBackendByClassName( className );
      if ( backend2 != null )
        removeBackend( backend2.getIdentifier() );
    }

    // The remaining backends are written back before this backend's own entry is deleted.
    for (int i = 0; i < m_allBackends.size(); i++)
    {
      String name2 = (String)m_allBackends.elementAt(i);
      changeProperty("Backends", name2, m_backends.get(name2).getClass().getName());
    }

    // Remove the backend from the properties
    deleteProperty("Backends", name);
  }

  /**
   * Get the user context suffix
   */
  public String getUserContextSuffix()
  {
    return getProperty("General", "webtop.user.context.suffix", "wuc");
  }

  /**
   * Get the configured servlet host name
   */
  public String getHostName()
  {
      String ServerName = getProperty( "Servlets", "host", "localhost" );
      return(ServerName);
  }

}
