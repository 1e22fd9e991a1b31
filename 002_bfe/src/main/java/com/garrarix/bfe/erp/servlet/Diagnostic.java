/*
 * Writes HTML diagnostic pages to a PrintWriter supplied by the caller: configured environments,
 * the adapter version, bus.* system properties and live connection counts. The constructor takes
 * the WebtopProperties instance and creates a DiagnosticBaanEnvironment delegate only when a
 * required class can be loaded; otherwise the environment and test-connection pages write nothing.
 * showGeneralInfo puts together the header, the environment list, the version table and the
 * properties table, while showActiveInfo lists connections from B3ConnectionManager, and resetPeak
 * clears the peak counter before showing that list. Each section checks with ClassUtil.verifyClass
 * that the library is present before using it. The server name is static, so it is shared by all
 * instances and by getHeader.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.erp.server.b3.B3ConnectionManager;
import com.garrarix.bfe.webtop.server.util.ClassUtil;
import com.garrarix.bfe.webtop.server.util.VersionInfo;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.version.Version;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.ServletContext;

/**
 * Diagnostic servlet for displaying information regarding the Baan
 * environment configured in the bus properties.
 * 
 */
public class Diagnostic {
   /**
    * Static so the static getHeader can read it; until setServerName is called the header shows
    * "null".
    */
   private static String m_serverName;

   private ServletContext m_servletContext;
   /**
    * Null when the required class is missing; the delegating methods check this before each call.
    */
   private DiagnosticBaanEnvironment m_baanEnvironmentDiagnostic;
   private WebtopProperties m_webtopProperties;


   /**
    * Builds the page header with server name, build number, current time and
    * the given header text.
    * @return String content
    */
   public static String getHeader(String headerText) {
      // Time-only short format of the default locale, so the header shows the time of day but no
      // date.
      DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
      StringBuffer buffer = new StringBuffer();
      buffer.append("<TABLE width='100%'><TR valign=top>");
      buffer.append("<TD><B><FONT SIZE=2 FACE='Arial'>Server name: " + m_serverName
          + "</FONT></B></TD>");
      buffer.append("<TD align=right><B><FONT SIZE=2 FACE='Arial'>Webtop build: "
            + VersionInfo.getBuildNumber() + "<BR>Current time: " +
           formatter.format(new Date()) + "</FONT><B></TD>");
      buffer.append("</TR>");
      // headerText is inserted as is; callers pass fixed titles.
      buffer.append("<TR valign=bottom><TD colspan=2><B><FONT SIZE=5 FACE='Arial'>"
         +headerText+"</FONT></B><HR></TD></TR>");
      buffer.append("</TABLE>");
      return buffer.toString();
   }






      /**
     * Prints the Baan environments to the web page.
     */
   private void printBaanEnvironments(String requestURI, PrintWriter writer)
   {

       Enumeration baanEnvironments;
       String baanEnvironmentName;

       try {

         // Read inside the try, so a failure while loading the environments is reported by the
         // catch below.
         baanEnvironments = m_webtopProperties.getBaanEnvironments();

         writer.println("<H2>Available Baan environments</H2>");
         // When the version class is missing, configured environments are not listed at all.
         if (!ClassUtil.verifyClass("com.valmeren.version.Version")) {
              writer.println("<FONT color=red>OpenWorld (b3.jar) is not in the classpath</FONT>");
         }
         else if (baanEnvironments.hasMoreElements()) {
            writer.println("<UL>");
            // Sorted by the helper of the other, fully qualified Diagnostic class, because it has
            // the same simple name as this one.
            Enumeration elements = com.garrarix.bfe.webtop.servlet.Diagnostic.sortEnumeration(baanEnvironments);

            while (elements.hasMoreElements()) {
               baanEnvironmentName = (String) elements.nextElement();
               // Each link returns to the same URI with category=baanEnvironment and the name; the
               // caller dispatches it.
               writer.println("<LI><A HREF=" + requestURI + "?category=baanEnvironment&name=" + baanEnvironmentName + ">" + baanEnvironmentName + "</A></LI>");
            }

            writer.println("</UL>");
         }
         else {
            writer.println("<FONT color=red>No Baan environments are specified!</FONT>");
         }


         writer.println("<HR>");
         writer.println("<H2>Active Connections</H2>");
         // Checks the class again because the connections section is written even after the
         // environment section fails its check.
         if (!ClassUtil.verifyClass("com.valmeren.version.Version")) {
              writer.println("<FONT color=red>OpenWorld (b3.jar) is not in the classpath</FONT>");
         }
         else {
             writer.println("<A HREF=" + requestURI + "?category=active>Active connections</A>");
             writer.println("<HR>");
         }

      } catch (Exception e) {
         // Any exception from either section is shown inline instead of ending the page.
         writer.println("<FONT color=red>Unable to list Baan environments: " + e + "</FONT>");
      }
   }






   /**
    * Constructor
    * @param servletContext Servlet context.
    */
   public Diagnostic (ServletContext servletContext)
   {
      m_servletContext = servletContext;

      // Load the properties file
      m_webtopProperties = WebtopProperties.getInstance();

      // The delegate is created only when this class can be loaded, so it is never used without
      // it.
      if (ClassUtil.verifyClass("com.valmeren.co.BaanDLLCall")) {
          m_baanEnvironmentDiagnostic = new DiagnosticBaanEnvironment();
      }
   }

   private void printOWVersion(PrintWriter writer) {
       writer.println("<H2>Version of Baan OpenWorld Adapter</H2>");
       if (!ClassUtil.verifyClass("com.valmeren.version.Version")) {
           writer.println("<FONT color=red>OpenWorld (b3.jar) is not in the classpath</FONT>");
       }
       else {
           writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
           // These static Version calls are only reached after the class check above succeeds.
           writer.println("<TR><TD>Version</TD><TD>" + Version.getB3VersionString() + "</TD></TR>");
           writer.println("<TR><TD>Patch level</TD><TD>" + Version.getB3PatchLevel() + "</TD></TR>");
           writer.println("<TR><TD>Protocol version</TD><TD>" + Version.getProtocolVersionString() + "</TD></TR>");
           writer.println("<TR><TD>Build date</TD><TD>" + Version.getBuildDateString() + "</TD></TR>");
           writer.println("</TABLE>");
           writer.println("<HR>");
       }
   }


   /**
    * Writes nothing when the delegate could not be created.
    */
   public void showBaanEnvironmentInfo(String baanEnvironmentName, String requestURI, PrintWriter writer) {
       if (m_baanEnvironmentDiagnostic != null) {
           m_baanEnvironmentDiagnostic.showBaanEnvironmentInfo(baanEnvironmentName, requestURI, writer);
       }
   }

   public void showActiveInfo(String requestURI, PrintWriter writer) {
      writer.println("<HTML><HEAD><TITLE>Web server OpenWorld Connections</TITLE></HEAD>");
      // Makes the browser reload the page every 60 seconds, so the counts stay current.
      writer.println("<META HTTP-EQUIV=Refresh CONTENT=\"60;\">");
      writer.println("<BODY oncontextmenu='return false' topmargin=5>");
      // inner frame content
      writer.println(getHeader("Active OpenWorld Connections"));

      int connections = B3ConnectionManager.getNumberOfConnections();
      int peak = B3ConnectionManager.getPeakNumberOfConnections();

      // Display the number of connections
      writer.println("Number of connections: "+connections+
          "&nbsp;(peak: " +peak+
          "&nbsp;<A HREF=" + requestURI + "?category=resetpeak>Reset</A>)");


      // Display a table with name : value for each entry
      writer.println("<TABLE border ><TR><TH>User</TH><TH>BusComponent</TH><TH>Client Info</TH></TR>");
      // Each enumerated element replaces this array and is read as a String[] with user, bus
      // component and client info at indexes 0 to 2.
      String[] connectionStrings = new String[2];
      Enumeration actives = B3ConnectionManager.getConnectedUsersAndBusComponents();
      while (actives.hasMoreElements()) {
          connectionStrings = (String[]) actives.nextElement();
          writer.println("<TR><TD>" + connectionStrings[0]
                     + "</TD><TD>" + connectionStrings[1]
                     + "</TD><TD>" + connectionStrings[2]
                     + "</TD></TR>");
      }
      writer.println("</TABLE>");
      writer.println("<A HREF=" + requestURI + ">Back</A> to Thin ERP diagnostics");
      writer.println("</BODY></HTML>");
      writer.flush();
   }


   /**
     * Set an (optional) server name to display in the header.
     *
     * @param serverName The servername to display
     */
    public void setServerName(String serverName) {
        m_serverName = serverName;
    }


   /**
    * The user name and password are passed to the delegate unchanged; nothing is written if the
    * delegate is missing.
    */
   public void showTestConnection(String b3EnvironmentName, String userName, String pwd, String requestURI, PrintWriter writer) {
       if (m_baanEnvironmentDiagnostic != null) {
           m_baanEnvironmentDiagnostic.showTestConnection(b3EnvironmentName, userName, pwd, requestURI, writer);
       }
   }


   private void printBusProperties(PrintWriter writer) {
       writer.println("<H2>OpenWorld bus.properties</H2>");
       // Creating the provider and getting its directory service serves as a probe; if it fails
       // the message is written and the table is skipped.
       if (ClassUtil.verifyClass("com.valmeren.services.directory.DirectoryServiceProvider")) {
           // Test if the bus properties file can be found
           try {
               DirectoryServiceProvider dsp = new DirectoryServiceProvider();
               dsp.getDirectoryService();
           }
           catch (Exception e) {
               writer.println("<FONT color=red>The bus.properties file cannot be found</FONT>");
               return;
           }
       }
       else {
           // When the class is missing the table below is still printed from the system
           // properties.
           writer.println("<FONT color=red>OpenWorld (b3.jar) is not in the classpath</FONT>");
       }

       writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
       // All system property keys are sorted, then filtered by prefix in the loop.
       Enumeration keys = com.garrarix.bfe.webtop.servlet.Diagnostic.sortEnumeration(System.getProperties().keys());
       while (keys.hasMoreElements()) {
           String key = (String) keys.nextElement();
           // Only keys starting with "bus." are listed.
           if (!key.startsWith("bus.")) {
               continue;
           }
           String value = System.getProperty(key);
           writer.println("<TR><TD>" + key + "</TD><TD>" + value + "</TD></TR>");
       }
       writer.println("</TABLE>");
       writer.println("<HR>");
   }



   public void showGeneralInfo(String requestURI, PrintWriter writer, int memTotal) {
      writer.println("<HTML><HEAD><TITLE>Thin ERP diagnostics</TITLE></HEAD>");
      writer.println("<BODY oncontextmenu='return false' topmargin=5>");
      // inner frame content
      writer.println(getHeader("Thin ERP diagnostics"));

      // The context path is everything before "/servlet"; e.g. "/erp/servlet/Diag" gives "/erp",
      // while "/servlet/Diag" (index 0) or no match (index -1) falls back to "/webtop".
      int idx = requestURI.indexOf("/servlet");
      String path = (idx <= 0 ? "/webtop" : requestURI.substring(0, idx));

       // Link to troubleshooting page
       writer.println("<A href='" + path + "/troubleshooting.htm' target='_blank'>More troubleshooting help</A><BR>");

       // display the list of Baan environments configured
       printBaanEnvironments(requestURI, writer);
       // Sections appear in this order: environments, version, bus properties.
       printOWVersion(writer);
       printBusProperties(writer);
       writer.println("</BODY></HTML>");
       writer.flush();
   }

   public void resetPeak(String requestURI, PrintWriter writer) {
       // Reset happens first, so the page shown right after reports the new peak.
       B3ConnectionManager.resetPeakNumberOfConnections();
       showActiveInfo(requestURI, writer);
   }


}
