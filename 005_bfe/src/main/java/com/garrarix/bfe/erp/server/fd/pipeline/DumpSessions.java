/*
 * Converts each XFE dump file named on the command line through one shared OfflineSessionPipeline.
 * main builds the object and calls run, which creates and configures the pipeline, then parses the
 * options into it and into the static cache directory setting, then loops over the remaining
 * parameters as file names. A parse or I/O failure during setup ends the run before any file is
 * processed, while a failure on one file is printed and the loop moves on to the next.
 */
package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.util.CommandLine;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.util.FormCacheManager;

import java.io.IOException;
import java.util.Vector;

/**
 * A class to instantiate an offline session pipeline from the command line.
 */
public class DumpSessions
{
    private final String[] m_arguments;
    private OfflineSessionPipeline m_pipeline;
    private Vector m_fileNames;

    /**
     * Instantiate the DumpSessions, don't do anything else.
     */
    public DumpSessions(String[] arguments)
    {
        m_arguments = arguments;
    }

    /**
     * Main method to interface with command line
     */
    public static void main(String[] arguments)
    {
        new DumpSessions(arguments).run();
    }

    /**
     * Interpret the command line arguments. After that, there is a vector with fileNames.
     * @throws CommandLine.ParseException
     * @throws IOException
     */
    private void interpretCommandLineArguments() throws CommandLine.ParseException, IOException
    {
        // The three named options are read back below with getOptionArgument, and the parameters
        // left after them become the list of file names.
        CommandLine.ParseResult parseResult = new CommandLine(m_arguments, 
                                                              new String[] {},
                                                              new String[] {},
                                                              new String[] {"fd-directory", "fd-prefix",
                                                                            "cache-directory"}).parseResult();

        // m_pipeline must already exist here, which is why run creates it before calling this
        // method.
        m_pipeline.setXMLFDDirectory(parseResult.getOptionArgument("fd-directory"));
        m_pipeline.setXMLFDPrefix(parseResult.getOptionArgument("fd-prefix"));
        FormCacheManager.setCacheDirectory(parseResult.getOptionArgument("cache-directory"));
        
        m_fileNames = parseResult.getParameters();
    }

    /**
     * This method instantiates the pipeline and runs all dumps.
     */
    private void run()
    {
        // The pipeline is created before the arguments are parsed because parsing writes option
        // values into it; the same instance then serves every file.
        m_pipeline = new OfflineSessionPipeline();
        m_pipeline.setXFEPostfix("");
    
        try
        {
            interpretCommandLineArguments();
        }
        catch (CommandLine.ParseException pe)
        {
            System.err.println("Incorrect command line arguments");
    
            return;
        }
        catch (IOException ioe)
        {
            System.err.println("Exception during initialization:");
            System.err.println(ExceptionUtil.stackTraceFor(ioe));
    
            return;
        }
    
        // Each file has its own try block, so a failing dump prints "Error!" and its stack trace
        // to standard output and the remaining files are still converted.
        for (int i = 0; i < m_fileNames.size(); i++)
        {
            String fileName = (String)m_fileNames.elementAt(i);
    
            System.out.print("Starting conversion of XFE dump \"" + fileName + "\"... ");
    
            try
            {
                m_pipeline.run(fileName);
                System.out.println("Done!");
            }
            catch (Throwable t)
            {
                System.out.println("Error!");
                System.out.println("-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-");
                System.out.println("Something went wrong converting the XFE dump in file \"" + fileName + "\"...");
                System.out.println(ExceptionUtil.stackTraceFor(t));
            }
        }
    }

} // end DumpSessions
