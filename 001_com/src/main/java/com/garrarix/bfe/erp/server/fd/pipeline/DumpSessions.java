/*
 * Command-line tool that turns XFE dump files into cached DHTML forms. Arguments are parsed first:
 * the options set where XML Form Definitions go, their file-name prefix and the cache directory,
 * and every plain parameter is taken as a dump file name. Each file is then passed in turn to one
 * shared OfflineSessionPipeline.
 */
package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.webtop.server.util.CommandLine;
import com.garrarix.bfe.webtop.server.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.util.FormCacheManager;

import java.io.IOException;
import java.util.Vector;

public class DumpSessions {
    public DumpSessions(String [] args) {
        m_arguments = args;
    }

    public static void main(String [] args) {
        DumpSessions d = new DumpSessions(args);
        d.run();
    }

    /**
     * A null fd-directory switches XMLFD writing off, and a null fd-prefix is stored as an empty
     * prefix.
     */
    private void interpretCommandLineArguments() 
        throws CommandLine.ParseException, IOException
    {
        CommandLine.ParseResult result = new CommandLine(m_arguments, 
            new String[] {
            },
            new String[] {
            },
            // options that take an argument
            new String[] { 
                "fd-directory", "fd-prefix", "cache-directory" 
            }).parseResult();
        m_pipeline.setXMLFDDirectory(result.getOptionArgument("fd-directory"));
        m_pipeline.setXMLFDPrefix(result.getOptionArgument("fd-prefix"));
        FormCacheManager.setCacheDirectory(result.getOptionArgument("cache-directory"));
        m_fileNames = result.getParameters();
    }

    private void run() {
        // The pipeline is created before the arguments are read because
        // interpretCommandLineArguments calls its setters.
        m_pipeline = new OfflineSessionPipeline();
        try {
            interpretCommandLineArguments();
        } catch (CommandLine.ParseException exception) {
            System.err.println("Incorrect command line arguments");
            return;
        } catch (IOException exception) {
            System.err.println("Exception during initialization:");
            System.err.println(ExceptionUtil.stackTraceFor(exception));
            return;
        }
        // Each file is handled on its own, so one dump that fails only prints its stack trace and
        // the next file is still converted.
        for (int i = 0; i < m_fileNames.size(); i++) {
            String m_fileName = (String) m_fileNames.elementAt(i);
            System.out.print("Starting conversion of XFE dump \"" + m_fileName + "\"... ");
            try {
                m_pipeline.run(m_fileName);
                System.out.println("Done!");
            } catch (Throwable throwable) {
                System.out.println("Error!");
                System.out.println("-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-!-");
                System.out.println("Something went wrong converting the XFE dump in file \"" + m_fileName + "\"...");
                System.out.println(ExceptionUtil.stackTraceFor(throwable));
            }
        }
    }

    private final String[] m_arguments;
    private OfflineSessionPipeline m_pipeline;
    private Vector m_fileNames;
}
