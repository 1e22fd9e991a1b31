/*
 * Keeps one process-wide recording state and appends each logged service call to two XML files,
 * one holding call results and one holding call requests. All state lives in static fields shared
 * by every caller. The synchronized public methods switch recording on or off for a user context
 * and save that choice in the context. isOn, getFilename and logAction reload the state from the
 * context whenever the user or context differs from the last one read. Logging only happens when
 * the recording.wuc property, read once at class load, is true, and each file is kept as one
 * RECORDER element whose closing tag is overwritten and rewritten on every append.
 */
package com.garrarix.bfe.erp.servlet.util;

import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.VersionInfo;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class Recorder
{
  /**
   * True only when the recording.wuc property is 'true'; otherwise logAction returns at once.
   */
  private static boolean m_testing = false;
  private static boolean m_enabled = false;
  /**
   * File name used under both the results folder and the recordings folder.
   */
  private static String  m_filename = "";
  /**
   * Base directory taken from recording.dir, defaulting to C:\TEMP; it stays empty when
   * recording.wuc is not true.
   */
  private static String  m_rootdir = "";
  /**
   * Number of the last call written; 0 means unknown, so logAction recovers it from the recordings
   * file.
   */
  private static long    m_sequence = 0l;
  /**
   * User and context whose stored state was last loaded or saved; readUserContext skips the reload
   * while they match.
   */
  private static String  m_user = "";
  private static String  m_context = "";

  static
  {
    try
    {
      XMLProperties props = WebtopProperties.getInstance ();

      String wuc = props.getProperty ("General",
                                      "recording.wuc",
                                      "false");
      if (wuc.equalsIgnoreCase ("true"))
      {
        m_testing = true;
        m_rootdir = props.getProperty ("General",
                                       "recording.dir",
                                       "C:\\TEMP");
        m_filename = "RECORDING.XML";
      }
      else
      {
        m_testing = false;
      }
    }
    catch (Exception e)
    {
      // A failure reading the properties only prints a trace and keeps the defaults, so m_testing
      // stays false.
      e.printStackTrace ();
    }
  }

  //switch off recording
  public static synchronized void switchOff (String user, String context) throws ServletException
  {
    // Clears the flag, then saves 'off' and the current file name, so a later readUserContext for
    // this pair finds recording off.
    switchOff ();
    m_user = user;
    m_context = context;
    saveUserContext (user, context);
  }

  //switch off recording
  private static void switchOff ()
  {
    m_enabled = false;
  }

  public static synchronized String getFilename (String user, String context)
  {
    readUserContext (user, context);
    return m_filename;
  }

  //check if recording is on
  public static synchronized boolean isOn (String user, String context)
  {
    readUserContext (user, context);
    return m_enabled;
  }

  private static void setFilename (String filename)
  {
    m_filename = filename;
  }

  //restores the recording status from the user context
  private static void readUserContext (String user, String context)
  {
    // The state is reloaded only when the pair changes; calls for the same pair keep the in-memory
    // state, including changes made by switchOn and switchOff.
    if (!user.equals (m_user) || !context.equals (m_context))
    {
      try
      {
        UserContext u = new UserContext (user, context);
        String state = u.getWUCValue ("erp", "RegressionTest", "Recorder", "State");
        String file;
        if (state != null && state.equalsIgnoreCase ("on"))
        {
          file = u.getWUCValue ("erp", "RegressionTest", "Recorder", "File");
          if (file == null) file = "recording.xml";
          // Passing false keeps the existing files and sequence, so resuming a stored 'on' state
          // appends instead of truncating.
          switchOn (file, false);
          setFilename (file);
        }
        else
        {
          switchOff ();
        }
        // The pair is recorded only after a successful load, so a failed read is retried on the
        // next call.
        m_user = user;
        m_context = context;
      }
      catch (UserContextException e1)
      {
        m_enabled = false;
        e1.printStackTrace ();
      }
      catch (IOException e)
      {
        m_enabled = false;
        e.printStackTrace ();
      }
    }
  }

  //log an action
  public static synchronized void logAction (String xml, String result, String service, String method, HttpSession session)
  {
    if (!m_testing) return;//Recorder off
    // Sessions without a stored context return before any reload, leaving the shared state as it
    // is.
    if (session.getValue ("webtop.user.context") == null) return;//No user context defined
    readUserContext ((String) session.getValue ("webtop.user"), (String) session.getValue ("webtop.user.context"));
    if (!m_enabled) return; //Recording not on
    String modifiedResult = result;

    // Remove all dates
    Calendar cal = Calendar.getInstance ();
    // Each occurrence of today's date as 8 digits in year, month, day order is cut out of the
    // result, so recordings made on different days compare equal.
    String patternMonth = String.format ("%04d%02d%02d",
                                         cal.get (Calendar.YEAR),
                                         cal.get (Calendar.MONTH) + 1,
                                         cal.get (Calendar.DAY_OF_MONTH));
    int begin = modifiedResult.indexOf (patternMonth);
    while (begin != -1)
    {
      modifiedResult = modifiedResult.substring (0, begin) + modifiedResult.substring (begin + 8, modifiedResult.length ());
      // remove time
      int timeStart = modifiedResult.indexOf (".time", begin);
      if (timeStart != -1)
      {
        int startPos = modifiedResult.indexOf (">", timeStart);
        int endPos = modifiedResult.indexOf ("<", timeStart);
        modifiedResult = modifiedResult.substring (0, startPos + 1) + " " + modifiedResult.substring (endPos);
      }
      begin = modifiedResult.indexOf (patternMonth);
    }
    // Remove all dates
    String patternDay = String.format ("%02d%02d%04d",
                                       cal.get (Calendar.DAY_OF_MONTH),
                                       cal.get (Calendar.MONTH) + 1,
                                       cal.get (Calendar.YEAR));
    begin = modifiedResult.indexOf (patternDay);
    while (begin != -1)
    {
      modifiedResult = modifiedResult.substring (0, begin) + " " + modifiedResult.substring (begin + 8, modifiedResult.length ());
      begin = modifiedResult.indexOf (patternDay);
    }
    result = modifiedResult;

    // The result file sits under a folder named for the build number; both files are opened
    // read-write and closed by the try block.
    try (RandomAccessFile resultFile = new RandomAccessFile (m_rootdir + "/plb_results/" + VersionInfo.getBuildNumber () + "/" + m_filename, "rw");
         RandomAccessFile xmlFile = new RandomAccessFile (m_rootdir + "/recordings/" + m_filename, "rw"))
    {
      // 11 is the length of '</RECORDER>': seeking back that far lets the next write overwrite the
      // closing tag, append a call and then write the tag again.
      if (resultFile.length () > 0 && xmlFile.length () > 0)
      {
        // After a restart the counter is 0, so it is recovered from the last SEQUENCENUMBER in the
        // recordings file; for example, 41 found there makes the next call 42.
        if (m_sequence == 0l) m_sequence = lastSequence (xmlFile); //after a restart
        resultFile.seek (resultFile.length () - 11);
        xmlFile.seek (xmlFile.length () - 11);
      }
      else
      {
        // If either file is empty, both are emptied and restarted as an open RECORDER element,
        // with numbering from 1.
        m_sequence = 0l;
        resultFile.setLength (0);
        xmlFile.setLength (0);
        resultFile.writeBytes ("<RECORDER>");
        xmlFile.writeBytes ("<RECORDER>");
      }
      m_sequence++;
      // The result copy goes through XMLDocument before writing, while the request copy below is
      // written as given; writeBytes keeps only the low byte of each char.
      resultFile.writeBytes (new XMLDocument ("<RECORDEDCALL SEQUENCENUMBER=\"" + m_sequence + "\" " +
                                              "SERVICE=" + "\"" + service + "\" " +
                                              "METHOD=\"" + method + "\">" +
                                              result +
                                              "</RECORDEDCALL>"
                                             ).toString ());
      resultFile.writeBytes ("</RECORDER>");
      xmlFile.writeBytes    ("<RECORDEDCALL SEQUENCENUMBER=\"" + m_sequence + "\" " +
                             "SERVICE=" + "\"" + service + "\" " +
                             "METHOD=\"" + method + "\">" +
                             xml +
                             "</RECORDEDCALL></RECORDER>");
    }
    catch (IOException e)
    {
      e.printStackTrace ();
    }
  }

  //the number of the last call in a recording file
  private static long lastSequence (RandomAccessFile file) throws IOException
  {
    // Reads the whole file from the current position, which is the start for a freshly opened
    // file, as ISO-8859-1 so each byte maps to one char.
    byte[] data = new byte[(int) file.length ()];
    file.readFully (data);
    String text = new String (data, "ISO-8859-1");
    // 16 is the length of 'SEQUENCENUMBER="'; when the text is absent, lastIndexOf gives -1, start
    // becomes 15 and the method returns 0.
    int start = text.lastIndexOf ("SEQUENCENUMBER=\"") + 16;
    return start < 16 ? 0l : Long.parseLong (text.substring (start, text.indexOf ('"', start)));
  }

  /**
   * @param filename file to be recorded
   */
  public static synchronized void switchOn (String user, String context, String filename) throws ServletException, IOException
  {
    // Truncates both files and resets the sequence, then saves 'on' and the file name in the
    // context.
    switchOn (filename);
    setFilename (filename);
    m_user = user;
    m_context = context;
    saveUserContext (user, context);
  }

  private static void switchOn (String filename) throws IOException
  {
    switchOn (filename, true);
  }

  private static void switchOn (String filename, boolean truncate) throws IOException
  {
    // Both target files are checked by resolveInFolder before the flag is set, so a rejected name
    // throws IOException and leaves recording unchanged.
    File folder = new File (m_rootdir + "/plb_results/" + VersionInfo.getBuildNumber ());
    File file = resolveInFolder (folder, filename);
    File xmlfolder = new File (m_rootdir + "/recordings");
    File xmlfile = resolveInFolder (xmlfolder, filename);
    m_enabled = true;
    // The folders are created here so that logAction can later open files inside them.
    folder.mkdirs ();
    xmlfolder.mkdirs ();

    if (truncate)
    {
      //truncate any existing recording files
      OutputStreamWriter resultFile = new FileWriter (file);
      OutputStreamWriter xmlFile = new FileWriter (xmlfile);
      resultFile.close ();
      xmlFile.close ();
      m_sequence = 0l;
    }
  }

  //resolves a file name to a file directly below or inside the given folder
  private static File resolveInFolder (File folder, String filename) throws IOException
  {
    // For example, with folder recordings, 'a.xml' resolves inside it, while '../a.xml' resolves
    // outside and throws; appending the separator stops a sibling such as 'recordings2' from
    // passing the prefix test.
    File file = new File (folder, filename);
    String base = folder.getCanonicalPath ();
    if (!base.endsWith (File.separator)) base = base + File.separator;
    if (!file.getCanonicalPath ().startsWith (base))
      throw new IOException ("Invalid recording file name: " + filename);
    return file;
  }


  //store recording information in user context
  private static void saveUserContext (String userName, String contextName) throws ServletException
  {
    try
    {
      UserContext user = new UserContext (userName, contextName);

      // Each value is deleted before it is added again, so the context holds one State entry and
      // one File entry.
      user.deleteWUCFragment ("erp", "RegressionTest", "Recorder", "State");
      Element wucFrag = user.addWUCFragment ("erp", "RegressionTest", "Recorder", "State");
      if (wucFrag == null) throw new ServletException ("setKeyValue could not get wucfragment");
      if (m_enabled)
      {
        user.setWUCValue (wucFrag, "on");
      }
      else
      {
        user.setWUCValue (wucFrag, "off");
      }
      user.deleteWUCFragment ("erp", "RegressionTest", "Recorder", "File");
      wucFrag = user.addWUCFragment ("erp", "RegressionTest", "Recorder", "File");
      if (wucFrag == null) throw new ServletException ("setKeyValue could not get wucfragment");
      // The current file name is saved even when switching off, so the form later shows the last
      // one used.
      user.setWUCValue (wucFrag, m_filename);
      // Writes the changes; a UserContextException is only printed, so callers see no failure.
      user.flush ();
    }
    catch (UserContextException e)
    {
      e.printStackTrace ();
    }
  }
}
