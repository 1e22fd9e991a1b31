/*
 * Runs an installer that picks five target directories (html, servlets, applets, library, config),
 * unpacks one jar into each, fills path placeholders in three config files and saves the chosen
 * paths. handleCommandLine must run first: it sets the static mode and path fields that main,
 * replaceVars and postProcess all read. The paths come from a graphical wizard, a character
 * wizard, a properties file or the command-line flags. Wizard modes take their defaults from the
 * file that postProcess wrote on an earlier run. The process exits with 0 after a full install, 1
 * when the queries fail or an IOException occurs, and -1 on a bad option combination.
 */
package com.garrarix.bfe.install;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class setup
{
    private static final int CHAR_MODE = 3;

    private static final int CMDLINE_MODE = 1;

    private static final int FILE_MODE = 2;

    private static final int GUI_MODE = 0;

    /**
     * Stays GUI_MODE unless handleCommandLine picks another mode from the flags.
     */
    private static int s_mode = GUI_MODE;

    private static String s_htmlPath = null;

    private static String s_servletsPath = null;

    private static String s_appletsPath = null;

    private static String s_libraryPath = null;

    private static String s_configPath = null;

    /**
     * Set only by -f and read only in FILE_MODE.
     */
    private static String s_filePath = null;

    /**
     * Stays null unless -t is given; it is handed to every Unpack.
     */
    private static PrintStream s_traceStream = null;

    /**
     * Names are relative to the config directory and use the platform separator. getNoUpdateTable
     * turns them into the table that only the config jar's deflate receives.
     */
    private static String []s_noUpdateList = {

        "bin"+File.separator+"formconv.sh",
        "bin"+File.separator+"formconv.bat",
        "WebServer.properties",
        "DispatchServlet.properties",
        "Credential.properties"
     };


    private static void usage()
    {
        System.out.println("Usage:setup [-t]                                             OR");
        System.out.println("      setup -b [-t]                                          OR");
        System.out.println("      setup -h <dir> -s <dir> -a <dir> -l<dir> -c <dir> [-t] OR");
        System.out.println("      setup -f < file> [-t]");
    }

    /** Convert relative to absolute
     * @param path - file path
     * @return absolute path
     */
    private static String getAbsolutePath(String path)
    {
        File f = new File(path);

        // A relative path resolves against the process working directory, so "conf" run from
        // /opt/x becomes /opt/x/conf.
        path = f.getAbsolutePath();

        return path;
    }

    /** Replace variable in file
     * @param in - file path to process
     * @param var - varable to replace
     * @param val - replace with this value
     */
    protected static void replaceInFile(String in, String var, String val)
    {
    	//  need same dir separator
        val = val.replace('\\','/');

        // The whole file is buffered before the same path is opened for writing, because
        // FileOutputStream truncates it. A read failure therefore leaves the file untouched.
        try
        {
            // open input stream
            FileInputStream fis = new FileInputStream(in);
            BufferedReader distin = new BufferedReader(new InputStreamReader(fis));
            String line;

            // read & replace line-by-line
            Vector v = new Vector(100);

            while ((line = distin.readLine()) != null)
            {
                // Only the first occurrence on each line is replaced. With var %X% and val /p, the
                // line a=%X%;%X% becomes a=/p;%X%.
                int index = line.indexOf(var);

                // if variable found
                if (index >= 0)
                {
                	// recreate input
                    StringBuffer buf = new StringBuffer(line.substring(0,index));
                    buf.append(val);
                    buf.append(line.substring(index+var.length()));

                    line = buf.toString();
                }

                // keep line for later when will write out the file
                v.addElement(line);
            }

            // The input must be closed before the same path is reopened for output.
            fis.close();

            // open output stream
            FileOutputStream fos = new FileOutputStream(in);
            BufferedWriter distout = new BufferedWriter(new OutputStreamWriter(fos));

            // write out modified line
            Enumeration lines = v.elements();

            while (lines.hasMoreElements())
            {
                distout.write((String) lines.nextElement());
                // newLine writes the platform separator, so the original line endings are
                // normalised and the file always ends with a newline.
                distout.newLine();
            }

            distout.flush();

            distout.close();
        }
        catch (FileNotFoundException on)
        {
            // Failures are only printed, so the caller continues with the next file or step.
            System.out.println("Could not open file: " + in);
        }
        catch (IOException io)
        {
            System.out.println("IO exception occured during reading or writing of file: " + in);
        }
    }
    /**
     * Main
     * @param args
     */
    public static void main(String[] args)
    {
        // This may call System.exit(-1) before any mode is chosen.
        handleCommandLine(args);
        IWizard iWiz = null;
        boolean doOk = false;
        int ret = 1;

        switch(s_mode)
        {
            case GUI_MODE:
                iWiz = new GuiWizard();
                break;

            case FILE_MODE:
                iWiz = new FileProperties(s_filePath);
                break;

            // Here every path is already set from the flags, so no wizard is created and iWiz
            // stays null for the rest of main.
            case CMDLINE_MODE:
                doOk = true;
                break;

            case CHAR_MODE:
                iWiz = new CharWizard();
                break;

            default:
                break;
        }

        // FileProperties is used twice: once over the saved home-directory file to supply
        // defaults, and in FILE_MODE also as the wizard itself.
        if (iWiz != null)
        {
	        // init input values from file
	        FileProperties loadValues = new FileProperties(getInstallConfigFile());
	        loadValues.startQueries();
	        iWiz.setDefaults(loadValues);

	        // if start queries success, the all paths correct
	        doOk = iWiz.startQueries();

	        // The static paths are overwritten only on success. Any path flags given in a wizard
	        // mode are therefore replaced by the wizard's answers.
	        if (doOk == true)
	        {
                s_htmlPath = iWiz.getHtmlPath();
                s_servletsPath = iWiz.getServletsPath();
                s_appletsPath = iWiz.getAppletsPath();
                s_libraryPath = iWiz.getLibraryPath();
                s_configPath = iWiz.getConfigPath();
	        }
        }

        if (doOk == true)
        {
            // Paths are made absolute before unpacking, so the values later written into config
            // files do not depend on the working directory.
            s_htmlPath = getAbsolutePath(s_htmlPath);
            s_servletsPath = getAbsolutePath(s_servletsPath);
            s_appletsPath = getAbsolutePath(s_appletsPath);
            s_libraryPath = getAbsolutePath(s_libraryPath);
            s_configPath = getAbsolutePath(s_configPath);

            try
            {
                Unpack unpaHtml = new Unpack("html.jar", s_traceStream);
                Unpack unpaServlets = new Unpack("servlets.jar", s_traceStream);
                Unpack unpaApplets = new Unpack("applets.jar", s_traceStream);
                Unpack unpaLibrary = new Unpack("library.jar", s_traceStream);
                Unpack unpaConfig = new Unpack("config.jar", s_traceStream);

                // create progress bar
                int total = unpaHtml.getCount()+unpaServlets.getCount()+unpaApplets.getCount()+unpaLibrary.getCount()+unpaConfig.getCount();
                // The progress total is the sum of the five jar counts, e.g. 10+20+5+30+8 = 73. It
                // is skipped in command-line mode, where iWiz is null.
                if (iWiz != null)
                {
                    iWiz.startInstall(total);
                }

                // get list which file not to update (create new from template)
                Hashtable doNotUpdateList = getNoUpdateTable();

                // iWiz is passed even when it is null, which happens in command-line mode.
                unpaHtml.deflate(s_htmlPath, null, iWiz);
                unpaServlets.deflate(s_servletsPath, null, iWiz);
                unpaApplets.deflate(s_appletsPath, null, iWiz);
                unpaLibrary.deflate(s_libraryPath, null, iWiz);
                // The config jar is unpacked last, before postProcess, because postProcess edits
                // files inside the config directory.
                unpaConfig.deflate(s_configPath, doNotUpdateList, iWiz);

                // execute some routines eg. var replacement
	            postProcess();

                // cleanup stuff
                if (iWiz != null)
                {
                    iWiz.endInstall();
                }

                // done - successfull
                ret = 0;
            }
            catch (IOException e)
            {
                // ret stays 1 and endInstall is not called when unpacking fails.
                System.out.println(e.getMessage());
            }
        }
        // The process exits in every mode, including after the GUI wizard.
        System.exit(ret);
    }
    /**
     * Replace var in file and write out changes
     * @param fileName  file to replace vars with user values
     */
    protected static void replaceVars(String fileName)
    {
    	//  various places are using these paths so fill blanks
        replaceInFile(fileName, "%WEBTOP_HTML_DIR%", s_htmlPath);
        // Each call rereads and rewrites the whole file, so a file makes three passes. Servlets
        // and applets paths are not substituted.
        replaceInFile(fileName, "%WEBTOP_CONFIG_DIR%", s_configPath);
        replaceInFile(fileName, "%WEBTOP_LIB_DIR%", s_libraryPath);
    }

    protected static void handleCommandLine(String[] args)
    {
        boolean ihBuff, issBuff, iasBuff, ilBuff, icBuff, ifBuff, ibBuff, itBuff;
        ibBuff = ihBuff = issBuff = iasBuff = ilBuff = icBuff = ifBuff = itBuff = false;
        int optChar;

        // In this spec, letters followed by a colon are the ones whose value is read with
        // getCurrentValue below; t and b are plain switches.
        Options opt = new Options(args, "tbh:s:a:l:c:f:");

        try
        {
            // An unknown letter goes to default and exits with -1, and a NoSuchElementException
            // from Options is handled the same way.
            while ( (optChar=opt.getopt()) != -1 )
            {
                switch( optChar )
                {
                  case 'h':
                    ihBuff = true;
                    s_htmlPath = opt.getCurrentValue();
                    break;

                  case 'c':
                    icBuff = true;
                    s_configPath = opt.getCurrentValue();
                    break;

                  case 's':
                    issBuff = true;
                    s_servletsPath = opt.getCurrentValue();
                    break;

                  case 'a':
                    iasBuff = true;
                    s_appletsPath = opt.getCurrentValue();
                    break;

                  case 'l':
                    ilBuff = true;
                    s_libraryPath = opt.getCurrentValue();
                    break;

                  case 'f':
                    ifBuff = true;
                    s_filePath = opt.getCurrentValue();
                    break;

                  case 'b':
                    ibBuff = true;
                    break;

                  case 't':
                    itBuff = true;
                    break;

                  default:
                    usage();
                    System.exit(-1);
                }
            }
        }
        catch(java.util.NoSuchElementException e)
        {
          usage();
          System.exit(-1);
        }

        // trace on
        if (itBuff)
        {
            s_traceStream = System.out;
        }

        // now decide on the mode
        if (ihBuff && issBuff && iasBuff && ilBuff && icBuff)
        {
            s_mode = CMDLINE_MODE;
        }

        // Five paths together with -f or -b is a conflict.
        if (s_mode == CMDLINE_MODE && (ifBuff||ibBuff))
        {
            usage();
            System.exit(-1);
        }

        if (ifBuff)
        {
            // -f may be combined only with -t.
            if (ihBuff || issBuff || iasBuff || ilBuff || icBuff || ibBuff)
            {
                usage();
                System.exit(-1);
            }

            s_mode = FILE_MODE;
        }

        // Checked last, so -b with a partial set of path flags selects the character wizard.
        if (ibBuff)
        {
            s_mode = CHAR_MODE;
        }
    }
    /**
     * Do post processing stuff.
     */
    protected static void postProcess()
    {
        // All three files sit under the config directory, which must already be unpacked.
        replaceVars(s_configPath+File.separator+"WebServer.properties");
        replaceVars(s_configPath+File.separator+"bin"+File.separator+"setenv.bat");
        replaceVars(s_configPath+File.separator+"bin"+File.separator+"setenv.sh");

        // save values from user
        String []values = new String []{s_htmlPath, s_servletsPath, s_appletsPath, s_libraryPath, s_configPath};

        // The order is html, servlets, applets, library, config. The values go to the same
        // home-directory file that main reads as wizard defaults on the next run.
        FileProperties loadValues = new FileProperties(getInstallConfigFile());
        loadValues.storeValues(values);
    }
    /**
     * Get full file path for property file.
     * File to to save default values.
     * @return file name path
     */
    private static String getInstallConfigFile()
    {
        String homedir = System.getProperty("user.home");

        // Without user.home the name starts at the filesystem root, e.g. /WebtopInstall.prop on
        // Unix.
        if (homedir == null)
        {
            homedir = "";
        }

        return homedir+File.separator+"WebtopInstall.prop";
    }
    /**
     * Get table with list of files which should not be updated (templates)
     * @return table
     */
    private static Hashtable getNoUpdateTable()
    {
        Hashtable retVal = new Hashtable();

        for (int i = 0; i < s_noUpdateList.length; ++i)
        {
            // Every value is Boolean true, so the table carries only the set of names as keys.
            retVal.put(s_noUpdateList[i], new Boolean(true));
        }

        return retVal;
    }
}
