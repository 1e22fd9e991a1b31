/*
 * Reports the version, build number, build date and build time held in static fields. Build date
 * and time are returned as stored unless they equal a build token literal. In that case
 * readFileDate replaces both with the last-modified time of the class file or its containing
 * archive, or with "unknown" when that cannot be found.
 */
package com.garrarix.bfe.webtop.server.util;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VersionInfo
{
  /** Take build date and time from the timestamp of the class file or its archive */
  private static void readFileDate()
  {
    // Set first so that any failure below, which is silently caught, leaves both values as
    // "unknown".
    s_buildDate = "unknown";
    s_buildTime = "unknown";

    try
    {
      // search for class and get the timestamp
      VersionInfo.class.getClassLoader();

      String resource =
      ClassLoader.getSystemResource("com/garrarix/bfe/webtop/server/util/VersionInfo.class").
                              getFile();
      // resource contains either
      // /FILE/home/.../bin/+/com/garrarix/.../VersionInfo.class
      // /ZIP/home/.../bin/webtop.jar+/com/garrarix/.../VersionInfo.class
      // /home/.../bin/webtop.jar!/com/garrarix/.../VersionInfo.class

      int pos = resource.indexOf("/+/");

      // The "/+/" form marks a class directory: "/FILE" entries lose the prefix and the marker,
      // while "/ZIP" entries keep only the archive path between prefix and marker.
      if (pos > 0)
      {
        // running from class directory
        if (resource.startsWith("/FILE"))
        {
          resource = resource.substring(5,pos) + resource.substring(pos+3);
        }
        else if (resource.startsWith("/ZIP"))
        {
          resource = resource.substring(4,pos);
        }
      }
      else
      {
        // running from a zipped library
        pos = resource.indexOf("!");

        // For a URL such as "file:/home/x/webtop.jar!/com/...", everything from "!" on is cut, and
        // the "file:/" prefix is then removed below.
        if (pos > 0)
        {
          resource = resource.substring(0,pos);
        }

        // remove "file:/" string
        if (resource.toLowerCase().startsWith("file:/"))
        {
          resource = resource.substring(6);
        }
      }

      resource = resource.replace('/',File.separatorChar);

      // lastModified gives 0 for a missing file, which leaves the "unknown" values in place.
      long ts = new File(resource).lastModified();

      if (ts > 0)
      {
        Date d = new Date(ts);
        DateFormat df = DateFormat.getDateInstance(
                        DateFormat.LONG,Locale.getDefault());
        // The time is formatted in the German locale, while the date uses the default locale.
        DateFormat tf = DateFormat.getTimeInstance(
                        DateFormat.SHORT,Locale.GERMAN);

        df.setTimeZone(TimeZone.getDefault());
        tf.setTimeZone(TimeZone.getDefault());
        s_buildDate = df.format(d);
        s_buildTime = tf.format(d);
      }
    }
    catch (Exception ex)
    {
    }
  }

  private static String s_version = "2.0";
  private static String s_buildNumber = "DI0139";
  private static String s_buildTime = "11:27";
  private static String s_buildDate = "20-Jan-2003";

  public static String getVersion()
  {
    return ( s_version == null ? "unspecified" : s_version);
  }
  public static void main(String args[])
  {
    System.out.println ("Webtop version " + getVersion());
    System.out.println ("Build number   " + getBuildNumber());
    System.out.println ("Build date     " + getBuildDate());
    System.out.println ("Build time     " + getBuildTime());
  }
  public static String getBuildNumber()
  {
    // The unreplaced token literal is reported as "unspecified".
    if (s_buildNumber.equals("@build.number@"))
    {
      return "unspecified";
    }

    return s_buildNumber;
  }

  public static String getBuildTime()
  {
    if (s_buildTime.equals("@build.time@"))
    {
      // readFileDate sets both fields, so later calls no longer match the token and the file is
      // not read again.
      readFileDate();
    }

    return s_buildTime;
  }
  public static String getBuildDate()
  {
    if (s_buildDate.equals("@build.date@"))
    {
      readFileDate();
    }

    return s_buildDate;
  }
}
