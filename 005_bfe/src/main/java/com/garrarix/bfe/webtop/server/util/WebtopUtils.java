package com.garrarix.bfe.webtop.server.util;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers for locating configuration and resources, using the servlet config when one has
 * been set.
 */
public class WebtopUtils 
{

    private static WebtopUtils m_instance = new WebtopUtils();
    private static ServletConfig m_servletConfig = null;
    private static String m_webtopConfigPath = null;
    private static String m_htmlDirectory = null;
    
    private WebtopUtils()
    {
    
    }
    
    /**
     * Attempts (through the class loader) to determine the directory in which
     * the specified resource can be located. Returns NULL if it 
     * couldn't find the directory.
     * 
     * @param osResource A resource name, for example "WebtopProperties.xml".
     * @return String The path.
     */
    public static String getDirectory(String osResource)
    {
        String resultPath = null;
        
        try
        {
            Class utilsClass = WebtopUtils.class;
            String pathHint = "/" + osResource;
            URL url = utilsClass.getResource(pathHint);
            resultPath =  url.getFile();
            resultPath = resultPath.substring(0, resultPath.length() - pathHint.length());
            File testTemp = new File(resultPath);
            if ( !testTemp.exists() )
            {
                // Strip the URL prefix and trailing separator characters as well.
                resultPath =  url.getFile();
                resultPath = resultPath.substring(5, resultPath.length() - pathHint.length() - 2);
            }

            testTemp = new File(resultPath);
            if (!testTemp.exists())
            {
                resultPath = null;
            }
        }
        catch (Exception e)
        {
            resultPath = null;
        }
            
        return resultPath;
    }

    /**
     * A null class loader means the bootstrap loader, so the system class loader is asked instead.
     */
    private InputStream innerGetResourceAsStream(String localLocation)
    {
        // Return the first occurrence of a file with this name in the
        // classpath.
        ClassLoader loader = getClass().getClassLoader();
        InputStream result = null;
        if (loader != null)
        {
            result = loader.getResourceAsStream(localLocation);
        }
        else
        {
            result = ClassLoader.getSystemResourceAsStream(localLocation);
        }
        return result;
    }
    
    /**
     * Resources from the servlet context take precedence over the classpath.
     */
    public static InputStream getResourceAsStream(String resourceName)
    {
        if (m_servletConfig != null)
        {
            InputStream ins = m_servletConfig.getServletContext().getResourceAsStream(resourceName);
            if (ins != null)
            {
                return ins;
            }
        }
        return m_instance.innerGetResourceAsStream(resourceName);
    }
    
  /**
   * The result is cached and always ends with File.separator, for example "/etc/webtop" becomes
   * "/etc/webtop/". A null result is not cached, so the lookup is retried on the next call.
   */
  public static String getWebtopConfigPath()
  {
    if ( m_webtopConfigPath != null )
        return m_webtopConfigPath;

//
// Read the path to the configuration directory from the init parameters.
//
String sPath = getInitParameter("WebtopConfigPath");
    
    if (sPath == null)
    {
// Falls back to the directory that holds the properties file on the classpath.
sPath = getDirectory("WebtopProperties.xml");
    }
    
    if ( sPath != null && !sPath.endsWith(File.separator))
    {
        sPath += File.separator;
    }
    m_webtopConfigPath = sPath;
    return sPath;
  }

  /**
   * The context init parameter wins over the servlet's own init parameter. Every failure is
   * swallowed, including no servlet config set yet, and gives null.
   */
  public static String getInitParameter(String name)
  {
    String parameterval = null;
          
        try
        {
                Method method;
  
                // First try the init parameter of the servlet context.
    Class cs1 =  Class.forName("javax.servlet.ServletContext");
    Class cs2 =  Class.forName("java.lang.String");
       
    method = cs1.getMethod("getInitParameter", new Class[] {cs2});
      if (method != null) {
      parameterval = (String )method.invoke(m_servletConfig.getServletContext(), new Object[] {name});
      }
        }
        catch (Exception e1)
        {
        }
        
        if ( parameterval == null )
        {
            try
            {
                Method method;
                Object servletname;
       
                // Then fall back to the init parameter of the servlet config.
    Class cs1 =  Class.forName("javax.servlet.ServletConfig");
    method = cs1.getMethod("getServletName", null);
      if (method != null) {
      servletname = method.invoke(m_servletConfig, null);
    System.out.println("Get init-param from :"+(String) servletname);
      }
      
     parameterval = m_servletConfig.getInitParameter(name);
    }
      catch (Exception e2)
      {
            }
        }

   return parameterval;
  }
  
  /**
   * Get the base directory of the HTML and JS files.  If the servlet is deployed under
   * /webtop/servlet/webtoplogin then this method will return "/webtop".
   * 
   * @return The directory of the html files, never null.
   */
  public static String getHTMLDirectory(HttpServletRequest request)
  {
      // The first request that reaches here fixes the value for all later callers.
      if (m_htmlDirectory != null)
      {
          return m_htmlDirectory;
      }
      
      if (request != null)
      {
          String requestURI = request.getRequestURI();
          int index = requestURI.indexOf("/servlet");
          // No "/servlet" in the URI, or one at position 0, gives "/webtop".
          if (index == -1 || index == 0)
          {
              m_htmlDirectory = "/webtop";
          }
          else    
          {
              m_htmlDirectory = requestURI.substring(0,  index);
          }
          return m_htmlDirectory;
      }
      System.err.println("m_htmlDirectory not set in WebtopUtils");
      return "";
  }
  
  public static void setServletConfig(ServletConfig config)
  {
  	// Only the first config is kept; later calls have no effect.
  	if ( m_servletConfig == null ) 
  	  m_servletConfig = config;
  }
}
