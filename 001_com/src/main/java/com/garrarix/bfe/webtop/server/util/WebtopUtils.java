/*
 * Finds WebTop's configuration directory and loads resources, using a ServletConfig when one has
 * been registered and the classpath otherwise. setServletConfig stores the first config given, and
 * getResourceAsStream and getInitParameter read it from then on. getWebtopConfigPath tries the
 * "WebtopConfigPath" init parameter first. If that is absent, it uses the directory that holds
 * WebtopProperties.xml on the classpath, which getDirectory works out.
 */
package com.garrarix.bfe.webtop.server.util;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import javax.servlet.ServletConfig;

public class WebtopUtils {
  private static WebtopUtils m_instance = new WebtopUtils();
  static private ServletConfig m_servletConfig = null;

  private WebtopUtils() {
  }

  private static String m_webtopConfigPath = null;

  private static Class webtopUtilsClass;

  public static String getDirectory(String sFile) {
    try {
      // The Class object is looked up once and kept in the static field for later calls.
      Class webtopUtilsClass = WebtopUtils.webtopUtilsClass != null ? WebtopUtils.webtopUtilsClass
          : (WebtopUtils.webtopUtilsClass = classForName("com.garrarix.bfe.webtop.server.util.WebtopUtils"));
      String sResource = "/" + sFile;
      URL url = webtopUtilsClass.getResource(sResource);
      // Cuts "/" plus the file name off the resource's URL path, so
      // "/opt/cfg/WebtopProperties.xml" gives "/opt/cfg".
      String sPath = url.getFile().substring(0, url.getFile().length() - sResource.length());

      if (new File(sPath).exists() == false) {
        // If that directory does not exist, a second guess drops the first five characters and two
        // more at the end; null comes back unless one of the guesses exists.
        sPath = url.getFile().substring(5, url.getFile().length() - sResource.length() - 2);
      }

      if (new File(sPath).exists() == true) {
        return sPath;
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    }
  }

  private InputStream innerGetResourceAsStream(String sResource) {
    InputStream inStream;
    ClassLoader loader = getClass().getClassLoader();
    // A null loader means the bootstrap loader, so the system loader is asked instead.
    if (loader != null) {
      inStream = loader.getResourceAsStream(sResource);
    } else {
      inStream = ClassLoader.getSystemResourceAsStream(sResource);
    }
    return inStream;
  }

  public static InputStream getResourceAsStream(String sResource) {
    // The servlet context is tried first, and the class loader is used when there is no config or
    // the context finds nothing.
    if (m_servletConfig != null) {
      InputStream inStream = m_servletConfig.getServletContext().getResourceAsStream(sResource);
      if (inStream != null) {
        return inStream;
      }
    }
    return m_instance.innerGetResourceAsStream(sResource);
  }

  public static String getWebtopConfigPath() {
    if (m_webtopConfigPath != null)
      return m_webtopConfigPath;

    String sPath = getInitParameter("WebtopConfigPath");
    if (sPath == null)
      sPath = getDirectory("WebtopProperties.xml");

    // Adds a trailing separator so callers can append a file name directly.
    if (sPath != null && sPath.endsWith(File.separator) == false)
      sPath = sPath + File.separator;

    // Only a non-null path really caches, so a null result is worked out again on the next call.
    m_webtopConfigPath = sPath;
    return sPath;
  }

  private static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public static String getInitParameter(String sKey) {
    String sResult = null;

    // Any failure here, including no registered config, leaves sResult null and moves on to the
    // ServletConfig lookup.
    try {
      // Look up ServletContext.getInitParameter by reflection
      Method method = null;
      Class def = Class.forName("javax.servlet.ServletContext");

      method = def.getMethod("getInitParameter", new Class[] { Class.forName("java.lang.String") });
      if (method != null)
        sResult = (String) method.invoke(m_servletConfig.getServletContext(), new Object[] { sKey });

    } catch (Exception e) {
    }

    if (sResult == null) {
      try {
        Method method = null;
        String sSevletName;

        Class def = Class.forName("javax.servlet.ServletConfig");
        method = def.getMethod("getServletName", new Class[] {});
        if (method != null) {
          sSevletName = (String) method.invoke(m_servletConfig, new Object[] {});
          System.out.println("Get init-param from :" + sSevletName);
        }

        sResult = m_servletConfig.getInitParameter(sKey);
      } catch (Exception e) {
      }
    }

    return sResult;
  }

  public static void setServletConfig(ServletConfig config) {
    // Only the first config is kept; later calls are ignored.
    if (m_servletConfig == null)
      m_servletConfig = config;
  }
}
