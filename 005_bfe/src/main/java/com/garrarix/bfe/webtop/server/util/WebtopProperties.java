/*
 * Holds the webtop configuration as a lazily created singleton over an XML properties file named
 * WebtopProperties.xml in the webtop config directory. getInstance runs the constructor, which
 * loads the file and calls init to seed defaults per category. It then prepares logging, assigns
 * LOG, instantiates each backend class listed under Backends, and caches the CompanyColors
 * category. Static tables (backends by identifier, the full and independent identifier lists,
 * company colors, built-in servlet names) are shared by all methods. The add and remove methods
 * update these tables and the stored properties together, while the getters read categories with
 * fallback values.
 */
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

public class WebtopProperties extends XMLReadWriteProperties
{

/**
 * Synchronized so that concurrent first calls build only one instance. LOG is assigned after the
 * constructor and before initBackends, because instantiateBackend and getPropertyInt report
 * through LOG, while the constructor's init does not log.
 */
public static synchronized WebtopProperties getInstance()
{
    if (s_webtopProperties == null)
    {
        try
        {
            s_webtopProperties = new WebtopProperties();
            Log4jProperties.getInstance();
            LOG = Category.getInstance(WebtopProperties.class);
            s_webtopProperties.initBackends();
            s_webtopProperties.initCompanyColors();
        }
        catch (java.io.IOException e)
        {
            // A failed load leaves the singleton null, so this call returns null and the next call
            // tries the whole setup again.
            s_webtopProperties = null;
        }
    }    
    return s_webtopProperties;
}


/**
 * Duplicates are detected by class name, but entries are stored under the backend's own
 * getIdentifier. The method returns true if the class is already registered or was added, and
 * false only when instantiation fails.
 */
public boolean addBackend(String backendClassName)
{
    if (getBackendByClassName(backendClassName) != null)
    {
        return true;
    }
    else
    {
        AbstractBackend backend = instantiateBackend(backendClassName);
        
        if (backend != null)
        {
            // Registering before walking the dependencies matters: if a dependency names this
            // class again, the recursive call finds it through getBackendByClassName and returns
            // at once, so cycles end.
            m_backends.put(backend.getIdentifier(), backend);
            m_allBackends.addElement(backend.getIdentifier());
    
            if (!backend.isDependent()) 
            {
                // Do not make dependent classes available for configuration.
                m_independentBackends.addElement(backend.getIdentifier());
            }
            
            // If there are any dependencies for this backend, then add them also.
            Enumeration enum1 = backend.getDependentBackends();
            while (enum1.hasMoreElements())
            {
                addBackend((String)enum1.nextElement());
            }
            
            // Update the property in the webtopconfig
            for (int i = 0; i < m_allBackends.size(); i++)
            {
                String ident = (String)m_allBackends.elementAt(i);
                AbstractBackend backend2 = (AbstractBackend)m_backends.get(ident);
                changeProperty(CATEGORY_BACKENDS, ident, backend2.getClass().getName());
            }
    
            // Only m_allBackends goes through BubbleSort.sort; m_independentBackends stays in
            // insertion order.
            BubbleSort.sort(m_allBackends);
            
            return true;
            
        }
        else
        {
            return false;
        }
    }
}


/**
 * Environment names are compared ignoring case, so adding "PROD" when "prod" exists returns false.
 * For example, environment "prod" with component "bc1" stores key
 * "baanerp.environment.prod.buscomponent" = "bc1", which getBaanEnvironments later parses back to
 * "prod".
 */
public boolean addBaanEnvironment(String environment, String buscomponent)
{
    Enumeration enum1 = getBaanEnvironments();
    while (enum1.hasMoreElements())
    {
        String existingEnv = (String)enum1.nextElement();
        
        if (existingEnv.equalsIgnoreCase(environment))
        {
            return false;
        }
    }
        
    changeProperty(CATEGORY_BAANERP, CATEGORY_BAANERP_ENVIRONMENT + environment + ".buscomponent", buscomponent);
    
    return true;
}


public AbstractBackend getBackend(String identifier)
{
    return (AbstractBackend)m_backends.get(identifier);
}

/**
 * Removes the backend from the lists, then its dependents, looked up by class name, so a dependency
 * that points back here is no longer found. The identifier must be registered, or getBackend
 * returns null here.
 */
public void removeBackend(String identifier)
{
    // The dependents are read before the backend leaves m_backends, since it cannot be reached by
    // identifier afterwards.
    Enumeration enum1 = getBackend(identifier).getDependentBackends();
    m_backends.remove(identifier);
    m_allBackends.removeElement(identifier);
    m_independentBackends.removeElement(identifier);
    while (enum1.hasMoreElements())
    {
        AbstractBackend abe = getBackendByClassName((String)enum1.nextElement());
        if (abe != null)
        {
            removeBackend(abe.getIdentifier());
        }
    }
    
    // Update the property in the webtopconfig
    for (int i = 0; i < m_allBackends.size(); i++)
    {
        String ident = (String)m_allBackends.elementAt(i);
        AbstractBackend backend2 = (AbstractBackend)m_backends.get(ident);
        changeProperty(CATEGORY_BACKENDS, ident, backend2.getClass().getName());
    }
    
    deleteProperty(CATEGORY_BACKENDS, identifier);
}

public void removeCompanyColor(String companyId)
{
    m_companyColors.remove(companyId);    
    deleteProperty(CATEGORY_COMPANY_COLORS, companyId);
}

public Enumeration getCompanyColors()
{
    return m_companyColors.keys();
}



/**
 * Goes through removeCompanyColor first, which drops both the cached entry and the stored
 * property, then writes both again with the new color.
 */
public void addCompanyColor(String companyId, String color)
{
    removeCompanyColor(companyId);
    m_companyColors.put(companyId, color);
    changeProperty(CATEGORY_COMPANY_COLORS, companyId, color);
}




/**
 * The file path is the config directory plus XMLPROPERTIESFILENAME. init runs here, before LOG is
 * assigned by getInstance.
 */
private WebtopProperties() throws IOException
{
    super(WebtopUtils.getWebtopConfigPath() + XMLPROPERTIESFILENAME);
    init();
}

/**
 * The seeded values match the fallbacks the getters pass, for example port 80, host localhost and
 * mapping /servlet. init also rebuilds s_webtopservices and creates the user context directory.
 */
public final void init()
{
    // Login specifieke properties.
    addPropertyDefault(CATEGORY_LOGIN, KEY_AUTHENTICATOR, DEFAULT_AUTHENTICATOR);
    addPropertyDefault(CATEGORY_LOGIN, KEY_AUTHORIZER, DEFAULT_AUTHORIZER);
    addPropertyDefault(CATEGORY_LOGIN, KEY_ALLOW_MODIFY_USERCONTEXT, "true");
    addPropertyDefault(CATEGORY_LOGIN, KEY_ALLOW_OVERRIDE_PASSWORD, "true");
        
    // Backend specifieke propertis.
    addPropertyDefault(CATEGORY_BACKENDS, "eboks", "com.garrarix.bfe.eboks.server.Backend");
    addPropertyDefault(CATEGORY_BACKENDS, "erp", "com.garrarix.bfe.erp.server.Backend");
    addPropertyDefault(CATEGORY_BACKENDS, "dem", "com.garrarix.bfe.dem.server.Backend");
    
    // De overige propertis.
    addPropertyDefault(CATEGORY_SERVLETS, "host", "localhost");      //$NON-NLS-1$ - localhost is not translatable
    addPropertyDefault(CATEGORY_SERVLETS, "port", "80");        //$NON-NLS-1$ - 80 is not translatable
    addPropertyDefault(CATEGORY_SERVLETS, "mapping", "/servlet");//$NON-NLS-1$ - /servlet is not translatable
        
    addPropertyDefault(CATEGORY_I18N, "zh", "chinesesimplified.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "cn", "chinesesimplified.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "tw", "chinesetraditional.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "da", "danish.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "nl", "dutch.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "en", "english.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "fi", "finnish.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "fr", "french.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "de", "german.properties");    //$NON-NLS-1$ - file names are not translatable

    addPropertyDefault(CATEGORY_I18N, "it", "italian.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "ja", "japanese.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "ko", "korean.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "es", "spanish.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "sv", "swedish.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "br", "portugesebrazilian.properties");    //$NON-NLS-1$ - file names are not translatable
    addPropertyDefault(CATEGORY_I18N, "pt", "portugeseeuropean.properties");    //$NON-NLS-1$ - file names are not translatable
    // The "default" entry is what getResourceFile returns for a language code with no entry of its
    // own.
    addPropertyDefault(CATEGORY_I18N, "default", "english.properties");    //$NON-NLS-1$ - file names are not translatable

    addPropertyDefault(CATEGORY_GENERAL, KEY_USER_CONTEXT_DIR, WebtopUtils.getWebtopConfigPath() + "usercontexts");

    addPropertyDefault(CATEGORY_GENERAL, KEY_USER_CONTEXT_SUFFIX, "wuc");

    // The seeded pool size of 101 equals the lower bound that setUserContextPoolSize enforces.
    addPropertyDefault(CATEGORY_GENERAL, KEY_NUMBER_OF_CONTEXTS_IN_POOL, "101");

    // getSkins takes skin names from the key suffixes after "webtop.skin.", so these keys name the
    // corporate, ms and purple skins even though their values are empty.
    addPropertyDefault(CATEGORY_GENERAL, KEY_CORPORATE, "");

    addPropertyDefault(CATEGORY_GENERAL, KEY_MS, "");

    addPropertyDefault(CATEGORY_GENERAL, KEY_PURPLE, "");
        
    addPropertyDefault(CATEGORY_GENERAL, LOG_CONFIG_FILE_ATTRIBUTE, WebtopUtils.getWebtopConfigPath() + "webtoplog.properties");

// Maps service names to servlet class names. getPhysicalServlet uses this map when the environment
// is "webtop", and its entries are fixed in code rather than read from the file.
s_webtopservices = new Hashtable();
 s_webtopservices.put("NavigationServlet", "com.garrarix.bfe.webtop.servlet.WebTopNavigationServlet");
 s_webtopservices.put("UserSettingsServlet", "com.garrarix.bfe.webtop.servlet.login.UserSettingsServlet");    
 s_webtopservices.put("WUCServlet", "com.garrarix.bfe.webtop.servlet.WUCServlet");    
 s_webtopservices.put("LoginServlet", "com.garrarix.bfe.webtop.servlet.login.LoginServlet");
 s_webtopservices.put("FormCacheServlet", "com.garrarix.bfe.webtop.servlet.FormCacheServlet");
 s_webtopservices.put("FormDisplayServlet", "com.garrarix.bfe.webtop.servlet.FormDisplayServlet");
 s_webtopservices.put("UtilServlet", "com.garrarix.bfe.webtop.servlet.UtilServlet");
    
 
   // Make sure the user context directory exists.
   File userContextDir = new File(getUserContextDirectory());

   // mkdir creates only the final directory, so the parent path must already exist for this to
   // succeed.
   if (!userContextDir.isDirectory())
   {
      userContextDir.mkdir();
   }
   
}






/**
 * Copies the stored CompanyColors category into memory. getCompanyColor and getCompanyColors read
 * only this cache, so they see changes made through addCompanyColor and removeCompanyColor.
 */
private void initCompanyColors()
{
    m_companyColors = new Hashtable();
    Enumeration enum1 = getPropertyNames(CATEGORY_COMPANY_COLORS);
    while (enum1.hasMoreElements())
    {
        String key = (String)enum1.nextElement();
        String value = getProperty(CATEGORY_COMPANY_COLORS, key);
        m_companyColors.put(key, value);
    }
}

public int getPortNumber()
{
    // A non-numeric stored port comes back as -1 from getPropertyInt, not as 80.
    return getPropertyInt(CATEGORY_SERVLETS, "port", 80);
}


public String getHostName()
{
    return getProperty(CATEGORY_SERVLETS, "host", "localhost");
}

public String getServletMapping()
{
    return getProperty(CATEGORY_SERVLETS, "mapping", "/servlet").trim();
}

public String getRelativeServletMapping()
{
    // The fallback here has no leading slash. Only one leading slash is removed, so "/servlet"
    // becomes "servlet" and "//x" becomes "/x".
    String mapping = getProperty(CATEGORY_SERVLETS, "mapping", "servlet").trim();
    if (mapping.startsWith("/"))
    {
        mapping = mapping.substring(1);
    }
    return mapping.trim();
}
public String getRecordingDirectory()
{
    // The fallback is a fixed Windows path, used when no recording directory is configured.
    return getProperty(CATEGORY_GENERAL, RECORDING_DIRECTORY_ATTRIBUTE, "C:\\TEMP" );
}

public String getUserContextDirectory()
{
    return getProperty(CATEGORY_GENERAL, KEY_USER_CONTEXT_DIR, "C:\\TEMP" );
}

public void setUserContextDirectory(String dir)
{
    changeProperty(CATEGORY_GENERAL, KEY_USER_CONTEXT_DIR, dir);
}

public String getFormCacheDirectory()
{
    // The form cache directory is stored in the BaanERP category under the key "form.cache.dir",
    // and this returns null when it is unset.
    return getProperty(CATEGORY_BAANERP, CATEGORY_FORM_CACHE_DIR, null);
}

/**
 * Counts at most one environment. The loop returns false as soon as a second element exists, so
 * zero environments give false, one gives true, and two or more give false on the second pass.
 */
public boolean hasSingleBaanServer()
{
int baanserver = 0;
    
    Enumeration environments = getBaanEnvironments();
    
   while(environments.hasMoreElements())
   {
       if (baanserver==1)
           return false;
           
         ++baanserver;
         environments.nextElement();
   }
   
   if (baanserver==1)
       return true;      
   
   return false;
}

public boolean hasMultipleBaanServersWithMultiplePasswords()
{
    Enumeration enum1 = getBaanEnvironments();
    int count = 0;
    
    while (enum1.hasMoreElements())
    {
        ++count;
        enum1.nextElement();
    }
        
    // Returns true whenever more than one Baan environment is configured; passwords play no part
    // in the check.
    if (count > 1)
    {
        return true;
    }

    return false;
}

/**
 * getAll true returns every identifier, including dependent backends; false returns only those
 * offered for configuration.
 */
public Enumeration getAvailableBackends(boolean getAll)
{
    Enumeration result = null;
    
    if (getAll)
    {
        result = m_allBackends.elements();
    }
    else
    {
        result = m_independentBackends.elements();
    }
    
    return result;
}

public String getCompanyColor(String companyId)
{
    return (String)m_companyColors.get(companyId);
}

public boolean useBaanAuthentication()
{
    // Exact, case-sensitive comparison with the authenticator class name. getLoginAuthenticator
    // throws when the setting is missing.
    return getLoginAuthenticator().equals("com.garrarix.bfe.erp.server.BaanAuthenticator");
}


public Enumeration getSkins()
{
    Vector skins = new Vector();
    Enumeration enum1 = getPropertyNames(CATEGORY_GENERAL);
    while (enum1.hasMoreElements())
    {
        String property = (String)enum1.nextElement();
        String prefix = PREFIX_SKIN + ".";          //$NON-NLS-1$ - Dit is geen string, dus niet vertaalbaar
        // For example, "webtop.skin.corporate" yields "corporate", while a deeper key such as
        // "webtop.skin.ms.x" yields "ms.x". The contains check keeps each name once.
        if (property.startsWith(prefix))
        {
            String st = property.substring(prefix.length());
            if (!skins.contains(st))
            {
                skins.addElement(st);
            }
        }
    }
    return skins.elements();
}


public Enumeration getLanguages()
{
    return LanguageToLCConverter.getAvailableLanguages();
}
public boolean hasMultipleBaanServersWithSinglePassword()
{
    return false;
}

/**
 * Returns the bus component name configured for the given Baan environment, with all spaces removed.
 * 
 * @param environment The Baan environment
 * @return String 
 */
public String getBusComponentName(String environment)
{
    // A missing entry gives "". Spaces are stripped, so "bus comp" returns "buscomp".
    String buscomp = getProperty(CATEGORY_BAANERP, CATEGORY_BAANERP_ENVIRONMENT + environment + ".buscomponent", "");
    return StringUtil.replace(buscomp, " ", "");
}

public Enumeration getBaanEnvironments()
{
    Vector environments = new Vector();
    // The search prefix has no trailing dot, but the cut below uses the dotted constant. Every
    // match must therefore continue with a name and a dot, as in
    // "baanerp.environment.prod.buscomponent" giving "prod"; a key without the later dot makes
    // substring(0, -1) throw.
    Enumeration enum1 = getPropertiesStartingWith(CATEGORY_BAANERP, "baanerp.environment");
    while (enum1.hasMoreElements())
    {
        String property = (String)enum1.nextElement();
        property = property.substring(CATEGORY_BAANERP_ENVIRONMENT.length());
        int endIndex = property.indexOf(".");
        property = property.substring(0, endIndex);
        environments.addElement(property);
    }
    
    BubbleSort.sort(environments);
    
    return environments.elements();
}

public void removeBaanEnvironment(String environment)
{
    // Deletes only the buscomponent key, which is the key that addBaanEnvironment writes for an
    // environment.
    deleteProperty(CATEGORY_BAANERP, CATEGORY_BAANERP_ENVIRONMENT + environment + ".buscomponent");
}


public String getResourceFile(String language)
{
    // An unknown code, or any code with no I18N entry, falls back to the "default" entry; null is
    // returned if that is also missing.
    String result = getProperty(CATEGORY_I18N, language);
    if (result == null)
    {
        result = getProperty(CATEGORY_I18N, "default");
    }
    return result;        
}

/**
 * Returns the name of the authorizer to be used for the loginserver.
 * 
 * @return The name of the Authorizer
 */
public String getLoginAuthorizer()
{
    // Logs through LOG and then throws, so callers never get null. LOG must already be assigned by
    // getInstance.
    String result = getProperty(CATEGORY_LOGIN, KEY_AUTHORIZER);
    if (result == null)
    {
        LOG.fatal("Unable to get " + KEY_AUTHORIZER + " from webtoplogin.properties file");
        throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Unable to get " + KEY_AUTHORIZER + " from webtoplogin.properties file");
    }
    
    return result;
}

/**
 * Returns the name of the authenticator to be used for the loginserver.
 * 
 * @return The name of the Authenticator
 */
public String getLoginAuthenticator()
{
    String result = getProperty(CATEGORY_LOGIN, KEY_AUTHENTICATOR);
    if (result == null)
    {
        LOG.fatal("Unable to get " + KEY_AUTHENTICATOR + " from webtoplogin.properties file");
        throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Unable to get " + KEY_AUTHENTICATOR + " from webtoplogin.properties file");
    }
    
    return result;
}

public String getDefaultUserContext()
{
    // This is the default WUC file for all users.
    return getProperty(CATEGORY_GENERAL,"webtop.user.context.pool.defaultWUC", "default");
}

public final int getPropertyInt(String category, String property)
{
    // -1 serves as the default when the property is missing.
    return getPropertyInt(category, property, -1);
}

public AbstractBackend getBackendByClassName(String classname)
{
    // A linear scan in Hashtable order that returns the first backend whose runtime class name
    // matches. If two identifiers share one class, which one is returned is not fixed.
    Enumeration enum1 = m_backends.elements();
    while (enum1.hasMoreElements())
    {
        AbstractBackend abe = (AbstractBackend)enum1.nextElement();
        if (abe.getClass().getName().equals(classname))
        {
            return abe;
        }
    }
    
    return null;
}

public final int getPropertyInt(String category, String property, int defaultVal)
{
    String prop = getProperty(category, property);
        
    // A missing property returns defaultVal, but an unparsable one returns -1 after a warning. For
    // example, port "abc" makes getPortNumber return -1.
    if (prop == null)
    {
        return defaultVal;
    }
    else
    {
        int result = -1;
        try
        {
            result = Integer.parseInt(prop);
        }
        catch (NumberFormatException nfe)
        {
            LOG.warn("Property " + property + " in category " + 
                    category + " can not be converted to an integer!");
        }
        
        return result;
    }
}


/**
 * Set the maximum pool size. If specified smaller then 101 the pool size will be 101
 * 
 * @param sSize the requested pool size
 */

public void setUserContextPoolSize(String sSize)
{
 // A non-numeric size throws NumberFormatException before anything is stored. "50" is stored as
 // "101", while "200" is stored unchanged.
 int iSize = Integer.parseInt(sSize);
         
      if (iSize < 101)
         iSize = 101; 
            
 changeProperty(CATEGORY_GENERAL, KEY_NUMBER_OF_CONTEXTS_IN_POOL, Integer.toString(iSize));
}

public int getUserContextPoolSize()
{
 return getPropertyInt( CATEGORY_GENERAL, KEY_NUMBER_OF_CONTEXTS_IN_POOL, 101 );
}

public String getUserContextPoolStorage()
{
 return getProperty( CATEGORY_GENERAL, KEY_NUMBER_OF_CONTEXTS_IN_POOL_STORAGE, "com.garrarix.bfe.webtop.server.usercontext.UserContextStorageToFile" );
}


public String getUserContextSuffix()
{
    return getProperty(CATEGORY_GENERAL, KEY_USER_CONTEXT_SUFFIX, "wuc");
}

public String getLogConfigFile()
{
     // Reads through the static singleton rather than this, which is the same object once
     // getInstance has built it.
     return s_webtopProperties.getProperty(CATEGORY_GENERAL, LOG_CONFIG_FILE_ATTRIBUTE);
}

/**
 * Builds the servlet path from the mapping and the implementation name. For example, mapping
 * "servlet", environment "webtop" and service "LoginServlet" give
 * "/servlet/com.garrarix.bfe.webtop.servlet.login.LoginServlet". "webtop" is matched ignoring case;
 * any other environment must be a registered backend identifier.
 */
public String getPhysicalServlet(String environment, String serviceName)
{
       // A service name not in s_webtopservices leaves servletName null, and concatenation then
       // appends "null". An unregistered backend environment makes getBackend return null, so the
       // call below throws.
       String physicalServlet = "";

    String servletName;
     if ( environment.equalsIgnoreCase("webtop") )
     {
        servletName = (String) s_webtopservices.get(serviceName);
     }
     else
     {
        AbstractBackend backend = getBackend(environment);
        servletName = backend.getServiceImplementation(serviceName).trim();
     }
       
     /* Prefix the servlet with the configured servlet mapping
      */
     String serverPath = "";
     serverPath = getServletMapping();

     // The mapping is normalised to have slashes at both ends: "servlet" becomes "servlet/" and
     // then "/servlet/", while "/servlet" only gains the trailing slash.
     if (!serverPath.endsWith("/"))
     {
        serverPath += "/";
     }
 
     if (!serverPath.startsWith("/"))
     {
        serverPath = "/" + serverPath;
     }
     
     physicalServlet = serverPath + servletName;

       return physicalServlet;

}

/**
 * Loads the class by name and calls its no-argument constructor. The four checked or cast failures
 * are logged as fatal and give null, which addBackend and initBackends treat as "skip".
 */
private AbstractBackend instantiateBackend(String backendClassName)
{
    AbstractBackend result = null;
    try
    {
        Class backendClass = Class.forName(backendClassName);
        result = (AbstractBackend)backendClass.newInstance();
    }
    catch (ClassNotFoundException cnfe)
    {
        LOG.fatal("Can't find backend class: " + backendClassName, cnfe);
    }
    catch (InstantiationException ie)
    {
        LOG.fatal("Can't instantiate backend class: " + backendClassName, ie);
    }
    catch (IllegalAccessException eae)
    {
        LOG.fatal("Trouble in backend class.", eae);
    }
    catch (ClassCastException cce)
    {
        LOG.fatal("This class (" + backendClassName + ") does not extend the AbstractBackend class.", cce);
    }
    
    return result;
    
}


/**
 * Unlike addBackend, this keys backends by their property name rather than getIdentifier, does not
 * follow dependencies, and does not write the category back. Each backend's default properties are
 * seeded here, after the file has been loaded.
 */
private void initBackends()
{
    m_backends = new Hashtable();
    m_allBackends = new Vector();
    m_independentBackends = new Vector();
    
    Enumeration enum1 = getPropertyNames(CATEGORY_BACKENDS);
    while (enum1.hasMoreElements())
    {
        String key = (String)enum1.nextElement();
        String value = getProperty(CATEGORY_BACKENDS, key);
        
        AbstractBackend backend = instantiateBackend(value);
        
        if (backend != null)
        {
            m_backends.put(key, backend);
            m_allBackends.addElement(key);
    
            if (!backend.isDependent()) 
            {
                // Do not make dependent classes available for configuration.
                m_independentBackends.addElement(key);
            }
            
            // Now see if this backend wants to register some default properties, and if so
            // do this.
            AbstractBackend.DefaultProperty[] props = backend.getDefaultProperties();
            if (props != null)
            {
                for (int i = 0; i < props.length; i++)
                {
                    addPropertyDefault(props[i].m_category, 
                                                        props[i].m_propertyName, 
                                                        props[i].m_value);
                }
            }
        }
    }
    
    BubbleSort.sort(m_allBackends);
}



private static final String CATEGORY_LOGIN = "Login";
private static final String CATEGORY_BACKENDS = "Backends";
private static final String CATEGORY_SERVLETS = "Servlets";
private static final String CATEGORY_I18N = "I18N";
private static final String CATEGORY_GENERAL = "General";
private static final String CATEGORY_FORM_CACHE_DIR = "form.cache.dir";
private static final String CATEGORY_COMPANY_COLORS = "CompanyColors";
private static final String CATEGORY_BAANERP = "BaanERP";
private static final String KEY_AUTHENTICATOR = "webtoplogin.authenticator";
private static final String KEY_AUTHORIZER = "webtoplogin.authorizer";
private static final String KEY_ALLOW_MODIFY_USERCONTEXT = "webtoplogin.allowmodifyusercontext";
private static final String KEY_ALLOW_OVERRIDE_PASSWORD = "webtoplogin.allowoverridepassword";
private static final String KEY_USER_CONTEXT_DIR = "webtop.user.context.dir";
private static final String KEY_NUMBER_OF_CONTEXTS_IN_POOL = "webtop.user.context.pool.size";
private static final String KEY_NUMBER_OF_CONTEXTS_IN_POOL_STORAGE = "webtop.user.context.pool.storage";
private static final String KEY_USER_CONTEXT_SUFFIX = "webtop.user.context.suffix";
private static final String PREFIX_SKIN = "webtop.skin";
private static final String KEY_CORPORATE = PREFIX_SKIN + ".corporate";
private static final String KEY_MS = PREFIX_SKIN + ".ms";
private static final String KEY_PURPLE = PREFIX_SKIN + ".purple";
private static final String DEFAULT_AUTHENTICATOR = "com.garrarix.bfe.webtop.server.login.PropertiesAuthenticator";
private static final String DEFAULT_AUTHORIZER = "com.garrarix.bfe.webtop.server.login.PropertiesAuthorizer";
private static final String RECORDING_DIRECTORY_ATTRIBUTE = "recording.dir";
private static final String LOG_CONFIG_FILE_ATTRIBUTE = "webtop.logconfiguration";
/**
 * Carries a trailing dot, so environment keys take the form
 * baanerp.environment.<name>.buscomponent.
 */
private static final String CATEGORY_BAANERP_ENVIRONMENT = "baanerp.environment.";
private static final String XMLPROPERTIESFILENAME = "WebtopProperties.xml";

/**
 * Every field below is static, so the tables are shared across the class and are first filled
 * during getInstance.
 */
private static WebtopProperties s_webtopProperties = null;
private static Category LOG;
/**
 * Holds identifiers of non-dependent backends only; this is the list getAvailableBackends(false)
 * returns.
 */
private static Vector m_independentBackends = null;
private static Vector m_allBackends = null;
/**
 * Maps each backend identifier to its live instance.
 */
private static Hashtable m_backends = null;
private static Hashtable s_webtopservices = null;
private static Hashtable m_companyColors = null;

}
