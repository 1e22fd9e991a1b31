/*
 * Reports version, build number, build date and build time, printable through main. The date and
 * time getters call readFileDate only while their field is null. readFileDate then derives both
 * values from the modification time of a class file found on the system class path.
 */
package com.garrarix.bfe.util;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VersionInfo {

   private static String s_version     = "1.0";
   private static String s_buildNumber = "BL0048";
   private static String s_buildTime   = "11:23";
   private static String s_buildDate   = "March 25, 2002";


  private static void readFileDate()
  {
    // Set first, so any failure below, such as a missing resource or a bad path, leaves both as
    // "unknown".
    s_buildDate = "unknown";
    s_buildTime = "unknown";

    try
    {
        URL url = ClassLoader.getSystemResource("com/garrarix/bfe/servlets/DispatchServlet.class");
        String strURLtext = url.getFile();
        if (strURLtext.startsWith("/FILE"))
           strURLtext = strURLtext.substring(5);
        //see if we have a /+/
        int index = strURLtext.indexOf("/+/");
        // Drops a "/+/" segment, so "a/+/b" becomes "a/b", before slashes are turned into the
        // platform separator.
        if (index > -1)
          strURLtext = strURLtext.substring(0, index) + strURLtext.substring(index+3);

        String filename = strURLtext.replace('/', System.getProperty("file.separator").charAt(0));
        long t = new File(filename).lastModified();
        // File.lastModified returns 0 when the file does not exist or cannot be read, so both
        // fields then keep "unknown".
        if (t > 0)
        {
            Date date = new Date(t);
            DateFormat fmtDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
            // The date uses the long form in the default locale, while the time uses the short
            // German form of hours and minutes.
            DateFormat fmtTime = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.GERMAN);
            fmtDate.setTimeZone(TimeZone.getDefault());
            fmtTime.setTimeZone(TimeZone.getDefault());
            s_buildDate = fmtDate.format(date);
            s_buildTime = fmtTime.format(date);
           }
    }
    catch(Exception e) {};
  }

   public static String getVersion()
   {
     return (s_version == null )? "unspecified" : s_version;
   }

   public static void main(String[] args) {
     System.out.println("Webtop version " + getVersion() );
     System.out.println("Build number   " + getBuildNumber());
     System.out.println("Build date     " + getBuildDate());
     System.out.println("Build time     " + getBuildTime());
   }

   public static String getBuildNumber()
   {
       return (s_buildNumber == null) ? "unspecified" : s_buildNumber;
   }

   public static String getBuildTime()
   {
      if (s_buildTime == null)
         readFileDate();
      return  s_buildTime;
   }

   public static String getBuildDate()
   {
      if (s_buildDate == null)
         readFileDate();
      return s_buildDate;
   }
}
