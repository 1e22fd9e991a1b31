/*
 * A lazily created singleton Properties that holds the log4j settings from the file named by
 * WebtopProperties. On first creation it writes a default configuration if the file does not
 * exist, loads the file, and hands its path to PropertyConfigurator.configureAndWatch, so log4j
 * rereads the file when it changes. setLogLevel and setLogFile change one property and at once
 * rewrite the whole file through save, which is how a change reaches the watched log4j
 * configuration. Only getInstance is synchronized.
 */
package com.garrarix.bfe.webtop.server;

import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Loads properties from a property file and provides method to set back the changed properties.
 *
 */
public class Log4jProperties extends Properties {

   private static Category LOG = Category.getInstance(Log4jProperties.class);
   private static Log4jProperties       s_log4jproperties = null;

   private File                  m_log4jproperties    = null;
   private String                 m_path2logsettings = null;

   public final static String INFO  = "INFO";
   public final static String DEBUG = "DEBUG";
   public final static String WARNING = "WARN";
   public final static String ERROR = "ERROR";
   public final static String FATAL = "FATAL";

  /**
   * Synchronized so that concurrent first calls create a single instance. The config path is read
   * only once, so a later change in WebtopProperties is not seen.
   */
  public static synchronized Log4jProperties getInstance()
  {
     if (s_log4jproperties == null)
     {
        String configFile = WebtopProperties.getInstance().getLogConfigFile();
        s_log4jproperties = new Log4jProperties(configFile);
     }

     return s_log4jproperties;
  }

   /**
    * Loads a property file.
    * @param a_log4jpropfile the path to the property file
    */
   private Log4jProperties(String a_log4jpropfile)
   {
      super();
      m_path2logsettings = a_log4jpropfile;

      m_log4jproperties = new File(a_log4jpropfile);

      try
      {

         // The default sends the root category at ERROR to Appender1, a FileAppender writing
         // webtop.log under the webtop config path. It is saved first so that the load below and
         // log4j read the same file.
         if (!m_log4jproperties.exists())
         {
            put("log4j.rootCategory", ERROR + ", " + "Appender1");
            put("log4j.appender.Appender1.layout.ConversionPattern", " %d [%t] %-5p %c %x - %m%n");
            put("log4j.appender.Appender1.layout", "org.apache.log4j.PatternLayout");
            put("log4j.appender.Appender1.File", WebtopUtils.getWebtopConfigPath() + "webtop.log");
            put("log4j.appender.Appender1", "org.apache.log4j.FileAppender");
            save();
         }

         FileInputStream fis = new FileInputStream(m_log4jproperties);

         if (fis == null)
         {
            LOG.fatal("Could not find webtoplog.properties.");
            return;
         }

         // Loaded entries replace the defaults put above under the same keys.
         load(fis);
         fis.close();

         try
         {
            // Failures here are printed to stderr rather than sent to LOG.
            PropertyConfigurator.configureAndWatch(m_path2logsettings);
         }
         catch(java.lang.Exception exc)
         {
             System.err.println("Log4j initialization failed !");
             exc.printStackTrace();
         }

      }

      catch (FileNotFoundException ex)
      {
         // The constructor never throws. On a missing file or an I/O error, the instance keeps
         // whatever was put so far and getInstance still returns it.
         LOG.fatal(new StringBuffer().append("Loading properties from ").append(m_path2logsettings).append("webtoplog.properties file failed. File is not found.").toString(), ex);
      }
      catch (IOException excep)
      {
         LOG.fatal(new StringBuffer().append("Error writing ").append(m_path2logsettings).append("webtoplog.properties. Check if file is writable.").toString(), excep);
      }
   }

   /**
    * @return the log level from log4j.rootCategory
    */
   public String getLogLevel()
   {
      // Matches by prefix in the order INFO, DEBUG, WARN, ERROR, FATAL. For example, "DEBUG,
      // Appender1" gives DEBUG, and a missing or unknown value gives ERROR.
      String rootCategory = getProperty("log4j.rootCategory", "");
      if (rootCategory.startsWith(INFO))
      {
         return INFO;
      }
      else if (rootCategory.startsWith(DEBUG))
      {
         return DEBUG;
      }
      else if (rootCategory.startsWith(WARNING))
      {
         return WARNING;
      }
      else if (rootCategory.startsWith(ERROR))
      {
         return ERROR;
      }
      else if (rootCategory.startsWith(FATAL))
      {
         return FATAL;
      }
      return ERROR;
   }

   /**
    * set the log level into log4j.rootCategory
    */
   public void setLogLevel(String logLevel)
   {
      // Any value besides the five constants, for example "TRACE" or a lowercase "warn", becomes
      // ERROR, and a null level throws NullPointerException. The root category is rewritten with
      // Appender1 as its only appender.
      if (!logLevel.equals(INFO) && !logLevel.equals(DEBUG) && !logLevel.equals(WARNING) && !logLevel.equals(ERROR) && !logLevel.equals(FATAL))
      {
         logLevel= ERROR;
      }
      put("log4j.rootCategory", logLevel + ", " + "Appender1");
      try
      {
         save();
      }
      catch (IOException excep)
      {
         LOG.fatal(new StringBuffer().append("Error writing ").append(m_path2logsettings).append(". Check if file is writable.").toString(), excep);
      }
   }

   public String getLogFile()
   {
   	// Returns null if the property is absent.
   	return getProperty("log4j.appender.Appender1.File");  
   }
   
   public void setLogFile(String logFile)
   {
   	put("log4j.appender.Appender1.File", logFile);
      try
      {
         save();
      }
      catch (IOException excep)
      {
         LOG.fatal(new StringBuffer().append("Error writing ").append(m_path2logsettings).append(". Check if file is writable.").toString(), excep);
      }
   }   
   
   /**
    * Store the properties to the file.
    * @throws IOException
    */
   public void save() throws IOException
   {
      // Overwrites the whole file, and the stream is closed in finally even if writing fails.
      // Properties.save(OutputStream, String) reports no I/O error itself, so an IOException here
      // comes from opening or closing the stream.
      FileOutputStream fos = new FileOutputStream(m_log4jproperties);
      try
      {
         save(fos, null);
      }
      finally
      {
         fos.close();
      }
   }

   public String getConfigFile()
   {
      return m_path2logsettings;
   }

}
