/*
 * Command-line tool that converts XFE dump files into cached DHTML forms. It reads the options
 * fd-directory, fd-prefix, cache-directory and templates-directory, plus file-name parameters, and
 * uses them to configure an OfflineSessionPipeline and the cache directory. It sends only ERROR
 * log messages to standard error. It then runs the pipeline on each file in turn, printing Done or
 * Error per file.
 */
package com.garrarix.bfe.fd.pipeline;

import com.garrarix.bfe.util.CommandLine;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.util.FormCacheManager;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.PrintWriterTarget;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class DumpSessions
{
  private final String[] m_arguments;
  private OfflineSessionPipeline m_pipeline;
  private Vector m_fileNames;

  public DumpSessions(String[] arguments)
  {
    m_arguments = arguments;
  }

  public static void main(String[] arguments)
  {
    new DumpSessions(arguments).run();
  }

  /**
   * The option names are given as options that take an argument; no plus or minus switches are
   * accepted. The remaining plain parameters are taken as dump file names.
   */
  private void interpretCommandLineArguments() throws CommandLine.ParseException, IOException
  {
    String[] noPluses = {};
    String[] noMinuses = {};
    String[] arguments =
      {"fd-directory",
       "fd-prefix",
       "cache-directory",
       "templates-directory"};
    CommandLine.ParseResult parseResult =
      new CommandLine(m_arguments, noPluses, noMinuses, arguments)
        .parseResult();


    m_pipeline
      .setXMLFDDirectory(parseResult.getOptionArgument("fd-directory"));
    m_pipeline
      .setXMLFDPrefix(parseResult.getOptionArgument("fd-prefix"));
    m_pipeline.setNon4GLTemplatesDirectory(parseResult.getOptionArgument("templates-directory"));

    FormCacheManager.setCacheDirectory(parseResult.getOptionArgument("cache-directory"));
    m_fileNames = parseResult.getParameters();

  }

  private void run()
  {
    // The pipeline must exist before the arguments are parsed, because parsing configures it.
    m_pipeline = new OfflineSessionPipeline();

    try
    {
      interpretCommandLineArguments();
    }
    catch (CommandLine.ParseException exc)
    {
      System.err.println("Incorrect command line arguments");
      return;
    }
    catch (IOException exc)
    {
      System.err.println("Exception during initialization:");
      System.err.println(ExceptionUtil.stackTraceFor(exc));
      return;
    }

    setLoggingConfiguration();

    for (int i = 0; i < m_fileNames.size(); i++)
    {
      String fileName = (String) m_fileNames.elementAt(i);

      System.out.print("Starting conversion of XFE dump \"" + fileName + "\"... ");

      // Catching Throwable lets one failing dump be reported without stopping the remaining files.
      try
      {
        m_pipeline.run(fileName);
        System.out.println("Done!");
      }
      catch (Throwable exc)
      {
        System.out.println("Error!");
        System.out.println("-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-");
        System.out.println("Something went wrong converting the XFE dump in file \"" + fileName + "\"...");
        System.out.println(ExceptionUtil.stackTraceFor(exc));
      }
    }
  }

  /**
   * ERROR messages go to standard error; every other message type gets an empty target list and is
   * dropped.
   */
  private void setLoggingConfiguration()
  {
    Log.getConfiguration().setSelector(new Log.ISelector()
    {
      public boolean isAnythingSelected() { return true; }
      public Enumeration outputsFor(Log.MessageType messageType)
      {
        Vector targets = new Vector();
        if (messageType.equals(Log.MessageType.ERROR))
          targets.addElement(new PrintWriterTarget(System.err).getPrintWriter());
        return targets.elements();
      }
    });
  }
}
