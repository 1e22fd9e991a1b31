/*
 * Builds the Webtop and servlet container diagnostics page as HTML and writes it to a PrintWriter.
 * showGeneralInfo is the entry point. It works out a context prefix from the request URI, writes
 * the header from getHeader, then calls the section printers in a fixed order (build info,
 * activation key, installed files, framework properties, container identification, system
 * properties) and closes the page. The constructor captures the servlet context and the
 * WebtopProperties singleton that the sections read. The server name is a static field set through
 * setServerName, so the static getHeader shows the value set last on any instance.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.Log4jProperties;
import com.garrarix.bfe.webtop.server.util.VersionInfo;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.apache.log4j.Category;

/**
 * Diag
 * <BR><BR>
 * Writes the Webtop / servlet container diagnostics page as HTML.
 */
public class Diagnostic
{
    private static Category LOG = Category.getInstance (Diagnostic.class);

    /**
     * Static so that the static getHeader can read it; it is null until setServerName is first
     * called, and a later call on any instance replaces it for all.
     */
    private static String           m_serverName;
    private ServletContext          m_servletContext;
    /**
     * Taken from WebtopProperties.getInstance in the constructor and read by printWebtopProperties
     * for the writable flag, authenticator, authorizer, profile directory and pool size.
     */
    private WebtopProperties        m_webtopProperties;

    /**
     * @return HTML header table with server name, build number, current time and <code>head</code> as title
     */
    public static String getHeader (String head)
    {
        // Builds a two-row table: server name on the left and build number plus current time on
        // the right, then the given title in large type above a rule.
        StringBuffer sb = new StringBuffer ();
        sb.append ("<TABLE width='100%'><TR valign=top>");
        sb.append ("<TD><B><FONT SIZE=2 FACE='Arial'>Server name: " + m_serverName + "</FONT></B></TD>");
        // Short time style in the JVM default locale, so only hours and minutes appear, without
        // the date.
        DateFormat df = DateFormat.getTimeInstance (DateFormat.SHORT);
        sb.append ("<TD align=right><B><FONT SIZE=2 FACE='Arial'>Webtop build: " + VersionInfo.getBuildNumber () + "<BR>Current time: " + df.format (new Date ()) + "</FONT><B></TD>");
        sb.append ("</TR>");
        sb.append ("<TR valign=bottom><TD colspan=2><B><FONT SIZE=5 FACE='Arial'>" + head + "</FONT></B><HR></TD></TR>");
        sb.append ("</TABLE>");
        return sb.toString ();
    }

    private void printWebtopProperties (String requestURI, PrintWriter writer)
    {
        Log4jProperties log4jProps = Log4jProperties.getInstance ();
        writer.println("<H2>Webtop framework properties</H2>");
        writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
        
        // Stays empty when the profile directory exists and is writable, so the red FONT span on
        // the profile row then shows nothing.
        String warningId = "";
        // The warning row is written before any other row so it appears at the top of the table.
        if ( ! m_webtopProperties.isWritable())
        {
            // Without write permission for WebTopProperties.xml the
            // servlet container user context is functional unusable.
            // So show an error at the Webtop disgnostics page.
            writer.println("<TR><TD COLSPAN=2><FONT color=red>" +
                       "WARNING: " + WebtopUtils.getWebtopConfigPath () + "WebtopProperties.xml is not writable for the Servlet container" +
                       "</FONT></TD></TR>");
        }
        writer.println("<TR><TD>Configuration file</TD><TD>" + WebtopUtils.getWebtopConfigPath () + "WebtopProperties.xml" + "</TD></TR>");
        writer.println("<TR><TD>Login Authenticator</TD><TD>" + m_webtopProperties.getLoginAuthenticator () + "</TD></TR>");

        // The extra link row appears only when the configured authenticator is exactly this class
        // name.
        if ( m_webtopProperties.getLoginAuthenticator ().equals ("com.garrarix.bfe.erp.server.BaanAuthenticator"))
        {
            writer.println("<TR><TD>&nbsp;</TD><TD>" + "For diagnostics on BaanAuthenticator look at the <a href=com.garrarix.bfe.erp.servlet.DiagnosticsServlet>thin ERP diagnostics</a>" + "</TD></TR>");
        }
        writer.println("<TR><TD>Login Authorizer</TD><TD>"    + m_webtopProperties.getLoginAuthorizer    () + "</TD></TR>");
        String userContextDirectory = m_webtopProperties.getUserContextDirectory ();
        File f = new File (userContextDirectory);
        
        // The order matters: a path that does not exist also fails isDirectory, so it gets the
        // "not a directory" text, and writability is checked only for real directories.
        if (!f.isDirectory())
        {
            warningId = " (warning: this is not a directory!)";
        }
        else if (!f.canWrite())
        {
            warningId = " (warning: this directory is not writable!)";
        }

        writer.println("<TR><TD>User profile directory</TD><TD>" + userContextDirectory + "<FONT color=red>" + warningId + "</FONT></TD></TR>");
        writer.println("<TR><TD>User profile pool size</TD><TD>"  + m_webtopProperties.getUserContextPoolSize () + "</TD></TR>");
        writer.println("<TR><TD>Log configuration file</TD><TD>"  + log4jProps.getConfigFile ()                  + "</TD></TR>");
        writer.println("<TR><TD>Log file</TD><TD>"                + log4jProps.getLogFile ()                     + "</TD></TR>");

        // get the root category
        Category rootAppender = Category.getRoot();
        // Shows the priority set on the log4j root category.
        writer.println("<TR><TD>Log root level</TD><TD>"          + rootAppender.getPriority () + "</TD></TR>"); 

        writer.println("</TABLE>");
        writer.println("<HR>");
    }

    /**
     * Write information about the server container plus the servlet API
     * to <code>writer</code>.
     */
    private void printWebserverVersion (PrintWriter writer, int sessionTimeout)
    {
        writer.println ("<H2>Servlet container identification</H2>");
        writer.println ("<TABLE Border=\"2\" WIDTH=\"100%\">");
        writer.println ("<TR><TD>Web server</TD><TD>"                + m_servletContext.getServerInfo  () + "</TD></TR>");
        writer.println ("<TR><TD>Servlet API major version</TD><TD>" + m_servletContext.getMajorVersion () + "</TD></TR>");
        writer.println ("<TR><TD>Servlet API minor version</TD><TD>" + m_servletContext.getMinorVersion () + "</TD></TR>");
        // 60*16 is 960 seconds, so 959 or less is flagged. For example, 900 (15 minutes) shows a
        // red row, while exactly 960 shows a normal row. A negative value, which the Servlet API
        // uses for "never expires", also falls into the warning branch.
        if (sessionTimeout < 60*16)
        {
            // A HTTP Session timeout below 16 minutes is shown as a warning.
            writer.println ("<TR><TD><FONT color=red>HTTP Session timeout</FONT></TD><TD><FONT color=red>"  + sessionTimeout + "" +
                            "(warning: HTTP Session timeout must be greater than 959 seconds)</FONT></TD></TR>");
        }
        else
        {
            writer.println ("<TR><TD>HTTP Session timeout</TD><TD>" + sessionTimeout + "</TD></TR>");
        }
        writer.println("</TABLE>");
        writer.println("<HR>");
    }

    /**
     * @param inZoem enumeration to sort
     * @return enumeration sorted case-insensitively on toString () such that
     * <pre>
     * foreach element:
     * element(n).toString () <= element(n+1).toString ()
     * </pre>
     * or <code>inZoem</code> itself when sorting fails
     */
    public static Enumeration sortEnumeration (Enumeration unsorted)
    {
        // Kept so that the input enumeration can be returned when sorting throws.
        Enumeration current = unsorted;
         
        try
        {
            Vector out = new Vector ();
            // Insertion sort on lowercased toString values: each element goes in front of the
            // first stored element that compares strictly greater. Inserting "b", "A", "a" gives
            // [b], then [A,b], then [A,a,b], so elements that compare equal keep their arrival
            // order. Time grows with the square of the element count.
            while ( unsorted.hasMoreElements () )
            {
                Object o = unsorted.nextElement ();
                int size = out.size  ();
                int j;
                String text = o.toString ().toLowerCase ();
                for ( j=0; j<size; j++ )
                {
                    String otherText = out.elementAt (j).toString ().toLowerCase ();
                    int x = text.compareTo (otherText);
                    if ( x < 0 )
                    {
                        break;
                    }
                }
                out.insertElementAt (o, j);
            }
            return out.elements ();
        }
        catch ( Exception e )
        {
            // Any exception, for instance from an element's toString, makes the method return the
            // enumeration it was given instead of a sorted one.
            return current;
        }
    } 

	/**
	 * Constructor
	 */
    public Diagnostic (ServletContext context)
    {
        m_servletContext   = context;
        // The singleton is fetched once here, so later sections read the same properties object.
        m_webtopProperties = WebtopProperties.getInstance ();
    }

    /**
     * List all Java system properties.
     */
    private void printSystemProperties (PrintWriter writer)
    {
        writer.println("<H2>Java system properties</H2>");
        writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
        // Property keys are listed in case-insensitive order through sortEnumeration.
        Enumeration zoem = sortEnumeration (System.getProperties ().keys ());
        while (zoem.hasMoreElements ())
        {
            String key = (String) zoem.nextElement ();
            // Keys starting with "[" or with "bus." are left out of the table.
            if (! key.startsWith ("["))
            {
              if (! key.startsWith ("bus.")) 
              {
                String val = System.getProperty (key);
                writer.println("<TR><TD>" + key + "</TD><TD>" + val + "</TD></TR>");
              }
            }
        }
        writer.println("</TABLE>");
        writer.println("<HR>");
    }


    private void printWebtopLicense (PrintWriter writer, String back)
    {
        FileInputStream  fip  = null;
        InputStream      ip   = null;
        boolean          ok   = false;
        try
        {
            // The stream is opened only to test that the file exists; its contents are never read
            // and it is closed straight away.
            fip  = new FileInputStream (WebtopUtils.getWebtopConfigPath () + "webtop.lic");
            // A FileInputStream constructor either returns a stream or throws, so reaching this
            // line means the file was found.
            if (fip != null)
            {
                ok = true;
                try
                {
                    fip.close ();
                }
                catch (IOException eio)
                {
                    // Ignore the exception
                }
            }
        }
        catch (FileNotFoundException ex)
        {
            // The classpath resource is tried only when the file in the config directory is
            // missing; a non-null stream counts as installed.
            ip =  WebtopUtils.getResourceAsStream ("webtop.lic");
            if (ip != null)
            {
                ok = true;
                try
                {
                    ip.close ();
                }
                catch (IOException eio)
                {
                    // Ignore the exception
                }
            }
        }

        writer.println("<H2>Webtop Activation Key info</H2>");
        writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
        // The page shows only whether a key was found, not its contents.
        if ( ok )
        {
            writer.println("<TR><TD>Installed</TD><TD>Yes</TD><TR>");
        }
        else
        {
        	String filename = "webtop.lic";
            writer.println("<TR><TD>Installed</TD><TD><FONT color=red>" +
                           "The webtop activation key ("+filename+") cannot be found." +
                           "<BR><BR>" +
                           "Please <A href='http://www.support-site.example' TARGET='_blank'>request an activation key</A> by completing the Webtop validation form, and place the key in the Webtop configuration directory."+ 
                           "</FONT></TD><TR>");
        }
        writer.println("</TABLE>");
        writer.println("<HR>");
    }

	/**
	 * Setting servername
	 * 
	 * @param serverName server name
	 */
    public void setServerName(String serverName)
    {
		// The field is static, so this also changes the header for every other Diagnostic
		// instance.
		m_serverName = serverName;
    }

    private void printInstalledFiles (PrintWriter writer)
    {
        try
        {
            // If the resource is missing this is null, and the read below throws. The catch block
            // absorbs that, and the section is left out.
            InputStream in  = m_servletContext.getResourceAsStream ("/BuildInfo.txt");

            int firstByte = in.read ();
            if (firstByte != -1)
            {
                char firstChar = (char) firstByte;
                // The link section is written only when the file's first byte is '['; an empty
                // file or any other first character shows nothing.
                if (firstChar == '[')
                {
                    writer.println ("<H2>Installed files</H2>");
                    writer.println ("See <A HREF=\"/webtop/BuildInfo.txt\">BuildInfo.txt</A>");
                    writer.println ("<HR>");
                }
            }
            in.close ();
        }
        catch (Exception e)
        {
            // Silently ignore errors, this is only for diagnostics.
        }
    }

    /**
     * Prints general diagnostics.
     */
    public void showGeneralInfo (String requestURI, PrintWriter writer, int sessionTimeoutInSeconds)
    {
        // For "/webtop/servlet/Diag" the index is 7 and the prefix is "/webtop". For
        // "/servlet/Diag" the index is 0, and for a URI without "/servlet" it is -1; both fall
        // back to "/webtop".
        int    index  = requestURI.indexOf ("/servlet");
        String prefix = "";
        if (index <= 0)
        {
            // No context path in front of /servlet, or no /servlet at all
            prefix = "/webtop";
        }
        else
        {
            prefix = requestURI.substring (0, index);
        }
        writer.println ("<HTML><HEAD><TITLE>Webtop / Servlet container diagnostics</TITLE></HEAD>");
        writer.println ("<BODY  oncontextmenu='return false' topmargin=5>");
        writer.println (getHeader ("Webtop / Servlet container diagnostics"));
        // The sections appear on the page in the order of these calls.
        printWebtopVersion    (writer); 
        printWebtopLicense    (writer, prefix);
        printInstalledFiles   (writer);
        printWebtopProperties (requestURI, writer);
        printWebserverVersion (writer, sessionTimeoutInSeconds);
        printSystemProperties (writer);
        writer.println ("</BODY></HTML>");
        // The writer is flushed but not closed here; the servlet closes it after this returns.
        writer.flush ();
    }

    private void printWebtopVersion (PrintWriter writer)
    {
        // All four values come from VersionInfo and are printed as they are, one row each.
        String buildDate     = VersionInfo.getBuildDate ();
        String buildTime     = VersionInfo.getBuildTime ();
        String buildNumber   = VersionInfo.getBuildNumber ();
        String version       = VersionInfo.getVersion ();

        writer.println("<H2>Webtop build info</H2>");
        writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
        writer.println("<TR><TD>Webtop version</TD><TD>" + version + "</TD></TR>");
        writer.println("<TR><TD>Build number</TD><TD>"   + buildNumber   + "</TD></TR>");
        writer.println("<TR><TD>Build date</TD><TD>"     + buildDate     + "</TD></TR>");
        writer.println("<TR><TD>Build time</TD><TD>"     + buildTime     + "</TD></TR>");
        writer.println("</TABLE>");
        writer.println("<HR>");
    }
}
