/*
 * Converts a batch of XFE XML session dumps, one at a time, through an OfflineSessionPipeline and
 * reports the outcome. A caller either parses the command line (interpretCommandLineArguments) or
 * uses the setters, then calls run. run first prepares the log, source, intermediate, templates
 * and target directories, in that order. It groups dumps into function areas by the first two
 * characters of each file name and counts successes and generator, implementation and backend
 * failures per area and in total. It then prints a console table, writes an HTML build log with
 * stack traces, and appends not-webtop-enabled sessions to Conversion.log, which also receives
 * ERROR log messages.
 */
package com.garrarix.bfe.fd.pipeline;

import com.garrarix.bfe.util.CommandLine;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.util.FormCacheManager;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.PrintWriterTarget;
import com.garrarix.bfe.util.SpecialCharacterEscaper;
import com.garrarix.bfe.util.VersionInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The ConvertXFEDumps is used to process a collection of XFE XML Dumps.
 */

public class ConvertXFEDumps {

  private static Log LOG = Log.create("ConvertXFEDumps");

  /** Where the progress and the statistics are printed; the console unless set. */
  private static PrintStream s_out = System.out;

  private final String[] m_arguments;
  private OfflineSessionPipeline m_pipeline;
  private String[] m_fileNames;
  private String m_sourceDirectory = null;
  private String m_IntermediateDirectory = null;
  private String m_targetDirectory = null;
  private String m_templatesDirectory = null;
  /**
   * Must be set before run: initLogDirectory rejects null, and the build log and Conversion.log
   * are both written here.
   */
  String m_logDirectory = null;
  /**
   * True only after interpretCommandLineArguments; while false, initTemplatesDirectory and
   * initTargetDirectory overwrite any templates or target directory given through the setters with
   * the defaults of the pipeline and FormCacheManager.
   */
  private boolean m_startedViaCommandline;
  final String m_logFileName = "Conversion.log";
  /**
   * The three tags mark a failed session's type in the failures vector and also form the suffix of
   * its HTML anchor, e.g. "AB_GEN".
   */
  private final String m_GEN = "GEN";
  private final String m_IMP = "IMP";
  private final String m_BCK = "BCK";
  /**
   * Null until initLogDirectory runs, so initLogDirectory must run before any path is joined with
   * it.
   */
  String m_separator;

/**
 * Create a HTML file containing info about the build. The upper table lists the handled,
 * converted and failed sessions per function area and their percentages, as well as the totals
 * of all failures as three-part sum (generator, implem, backend-specific) and a percentage
 * (calculated as (generator+implem+backend)/total handled). The lower table lists the stack
 * trace of each failed session.
 * The file name consists of the build number and the version info.
 *
 * @param failures The vector containing the data used to fill the failures part: [] == "session name","stacktrace","failure type"
 * @param packages The vector containing the sessions' statistics: [] == "xx","successNo","gen","imp","bck"
 * @param processed Total number of successfully converted sessions.
 * @param genFailures Total number of sessions with generator-related failures.
 * @param impFailures Total number of sessions with implemented-related failures.
 * @param bckFailures Total number of sessions with backend-related failures.
 * @param versionInfo Version info used in the name of the HTML output
 *
 */
  private void createBuildLog(
        Vector failures,
        Vector packages,
        int processed,
        int genFailures,
        int impFailures,
        int bckFailures,
        String versionInfo)
        throws IOException {

    //Set row colours
    String genColor = "fafad2";  //light goldenrod
    String impColor = "e0ffff";  //light cyan
    String bckColor = "fff0f5";  //lavender blush
    String totalBgColor = "b0c4de";  // header rows of both tables
    String successBgColor = "7fffd4";  //aquamarine
    String buildData = VersionInfo.getBuildNumber();
    String buildNo = buildData + "_" + versionInfo + ".htm";
    int gensLinkNo = 0;
    int impsLinkNo = 0;
    int bcksLinkNo = 0;
    int subtotalFailures = 0;
    int subtotalGenFailure = 0;
    int subtotalImpFailure = 0;
    int subtotalBckFailure = 0;
    int subtGF = 0;
    int subtIF = 0;
    int subtBF = 0;

    // The name is "<build number>_<versionInfo>.htm"; when no failing dump supplied version info,
    // run passes "xxx".
    File buildLog = new File(m_logDirectory, buildNo);

    // remove a previous build log
    if (buildLog.exists()
        && !buildLog.delete()) {
      throw new IOException("The old log file \"" + buildLog.getPath() + "\" could not be deleted!");
      }
    PrintWriterTarget log = new PrintWriterTarget(m_logDirectory + m_separator + buildNo, true);
    PrintWriter logWriter = log.getPrintWriter();
    logWriter.println("<HTML>");
    logWriter.println();
    logWriter.println("<HEAD>");
    logWriter.println("<TITLE>");
    logWriter.println(buildData);
    logWriter.println("</TITLE>");
    logWriter.println("</HEAD>");
    logWriter.println();
    logWriter.println("<BODY>");
    logWriter.println();
    logWriter.println("<TABLE BORDER CELLSPACING=2 WIDTH=\"100%\">");
    logWriter.println();
    logWriter.println("<TR VALIGN=\"TOP\" BGCOLOR=\"#" + totalBgColor + "\">");
    logWriter.println("\t<TH WIDTH=\"11%\" ROWSPAN=3>Package<BR><BR>(" + versionInfo + ")</TH>");
    logWriter.println("\t<TH WIDTH=\"12%\" ROWSPAN=3>Total Handled</TH>");
    logWriter.println("\t<TH WIDTH=\"12%\" ROWSPAN=3>Successes</TH>");
    logWriter.println("\t<TH WIDTH=\"65%\" COLSPAN=5>Failures</TH>");
    logWriter.println("</TR>");

    logWriter.println("<TR VALIGN=\"TOP\" BGCOLOR=\"#" + totalBgColor + "\">");
    logWriter.println("\t<TH WIDTH=\"26%\" COLSPAN=2>Total</TH>");
    logWriter.println("\t<TH WIDTH=\"13%\" ROWSPAN=2>Generator</TH>");
    logWriter.println("\t<TH WIDTH=\"13%\" ROWSPAN=2>Implemt.</TH>");
    logWriter.println("\t<TH WIDTH=\"13%\" ROWSPAN=2>Backend-specific</TH>");
    logWriter.println("</TR>");

    logWriter.println("<TR VALIGN=\"TOP\" BGCOLOR=\"#" + totalBgColor + "\">");
    logWriter.println("\t<TH WIDTH=\"13%\">#</TH>");
    logWriter.println("\t<TH WIDTH=\"13%\">%</TH>");
    logWriter.println("</TR>");

    logWriter.println();
    Enumeration allPackages = packages.elements();
    Object[] eachRow = null;

/*  Table's upper part: All failures a per FA part
 *
 *  Total handled per FA == subtotalFailures + <successes>
 *  Percentages are calculated to 2-digit floating number precision as ((subtotalFailures * 10000) / total handled) / 100.0
 */
    while (allPackages.hasMoreElements()) {
      // Each row is built by run: index 0 is the two-character prefix, 1 the successes, and 2 to 4
      // the generator, implementation and backend failure counts.
      eachRow = (Object[]) allPackages.nextElement();
      int successes = ((Integer) eachRow[1]).intValue();
      int gensUnique = ( !((Integer) eachRow[2]).equals(null)) ? ((Integer) eachRow[2]).intValue() : 0;
      int impsUnique = ( !((Integer) eachRow[3]).equals(null)) ? ((Integer) eachRow[3]).intValue() : 0;
      int bcksUnique = ( !((Integer) eachRow[4]).equals(null)) ? ((Integer) eachRow[4]).intValue() : 0;
      subtotalFailures = gensUnique + impsUnique + bcksUnique;
      // run adds a row only when successes plus failures are above zero, so totalHandled is never
      // zero here.
      int totalHandled = successes + subtotalFailures;
      String curPkg = eachRow[0].toString();
      logWriter.println("<TR ALIGN=\"CENTER\">");
      // Each prefix links to the anchor that the lower table puts on its first failed session.
      logWriter.println("\t<TD WIDTH=\"11%\"><A HREF=\"#" + curPkg + "\">" + curPkg + "</A></TD>");
      logWriter.println("\t<TD WIDTH=\"12%\">" + totalHandled + "</TD>");
      logWriter.println("\t<TD WIDTH=\"12%\">" + successes + "</TD>");
      logWriter.println("\t<TD WIDTH=\"13%\">" + subtotalFailures + "</TD>");
      // The integer division truncates before the rounding, so the value keeps two decimals cut
      // off, not rounded: 1 failure of 3 handled gives 10000 / 3 = 3333, shown as 33.33.
      logWriter.println("\t<TD WIDTH=\"13%\">" + (Math.round(((subtotalFailures * 10000) / totalHandled)) / 100.0F) + "</TD>");
      // A non-zero count links to the anchor on the first stack trace of that type in that area; a
      // zero is plain text because no such anchor is written.
      logWriter.println("\t<TD WIDTH=\"13%\" BGCOLOR=\"#" + genColor + "\">"
                                           + ( (gensUnique > 0) ? ("<A HREF=\"#" + curPkg + "_" + m_GEN + "\">" + gensUnique + "</A>") : "0") + "</TD>");
      logWriter.println("\t<TD WIDTH=\"13%\" BGCOLOR=\"#" + impColor + "\">"
                                           + ( (impsUnique > 0) ? ("<A HREF=\"#" + curPkg + "_" + m_IMP + "\">" + impsUnique + "</A>") : "0") + "</TD>");
      logWriter.println("\t<TD WIDTH=\"13%\" BGCOLOR=\"#" + bckColor + "\">"
                                           + ( (bcksUnique > 0) ? ("<A HREF=\"#" + curPkg + "_" + m_BCK + "\">" + bcksUnique + "</A>") : "0") + "</TD>");
      logWriter.println("</TR>");
    }
    logWriter.println();
//  Bottom total for all FA parts
//  Total handled == processed + <all failures>
    if (packages.size() > 0) {
      logWriter.println("<TR ALIGN=\"CENTER\" BGCOLOR=\"#" + successBgColor + "\">");
      logWriter.println("\t<TD WIDTH=\"11%\">Total</TD>");
      logWriter.println("\t<TD WIDTH=\"12%\">" + (processed + genFailures + impFailures + bckFailures) + "</TD>");
      logWriter.println("\t<TD WIDTH=\"12%\">" + processed + "</TD>");
      logWriter.println("\t<TD WIDTH=\"13%\">" + (genFailures + impFailures + bckFailures) + "</TD>");
      // Same truncating percentage as the per-area rows, computed from the overall counters that
      // run passes in.
      logWriter.println("\t<TD WIDTH=\"13%\">" + (Math.round(((genFailures + impFailures + bckFailures) * 10000) / (processed + genFailures + impFailures + bckFailures)) / 100.0F)+"</TD>");
      logWriter.println("\t<TD WIDTH=\"13%\">" + genFailures + "</TD>");
      logWriter.println("\t<TD WIDTH=\"13%\">" + impFailures + "</TD>");
      logWriter.println("\t<TD WIDTH=\"13%\">" + bckFailures + "</TD>");
      logWriter.println("</TR>");
      logWriter.println();
    }
    logWriter.println("</TABLE>");
    logWriter.println();
    logWriter.println("<P>&nbsp;</P>");
    logWriter.println();
    logWriter.println("<TABLE BORDER CELLSPACING=2 WIDTH=\"100%\">");
    logWriter.println();
    logWriter.println("<TR VALIGN=\"TOP\" BGCOLOR=\"#" + totalBgColor + "\">");
    logWriter.println("\t<TH WIDTH=\"11%\">Session</TH>");
    logWriter.println("\t<TH WIDTH=\"89%\">Stack Trace</TH>");
    logWriter.println("</TR>");
    logWriter.println();

/*  Table's lower part: failed sessions grouped by function area, with their stack traces
*/
    String newSessName = "";
    int newLine = 0;
    String[] allSessions = null;
    String curSession = null;
    String tempStr = "";
    String bgColor = null;
    Enumeration listAllSessions = failures.elements();
    while (listAllSessions.hasMoreElements()) {
      allSessions = (String[]) listAllSessions.nextElement();
      curSession = allSessions[0];
      // The prefix check ignores case. The first session of a new area gets the area anchor, and
      // the per-type counters reset so that each type's first trace in this area gets its own
      // anchor.
      if ( !curSession.substring(0, 2).equalsIgnoreCase(newSessName)) { //Starting new FA; Change the name to new FA
        newSessName = curSession.substring(0, 2);
        tempStr = "<A NAME=\"" + newSessName + "\">"+allSessions[0]+"</A>";
        gensLinkNo = 0;
        impsLinkNo = 0;
        bcksLinkNo = 0;
      }
      else tempStr = allSessions[0];
      newLine = 0;
      String curFail = allSessions[2];
      // An identity comparison works here because run stores the very m_GEN, m_IMP and m_BCK
      // constants in the failures vector.
      if (curFail == m_GEN) { //reference comparison
        if (gensLinkNo == 0){
          newLine = 1;
        }
        gensLinkNo++;
        bgColor = genColor;
      }
      else if (curFail == m_IMP) {
        if (impsLinkNo == 0){
          newLine = 1;
        }
        impsLinkNo++;
        bgColor = impColor;
      }
      else {    //must be m_BCK
        if (bcksLinkNo == 0){
          newLine = 1;
        }
        bcksLinkNo++;
        bgColor = bckColor;
      }
      // The stack trace is escaped for HTML before <BR> tags are inserted, so the tags are not
      // escaped.
      String tUpDown = new SpecialCharacterEscaper().convert(allSessions[1]);
      // Each pass replaces the first remaining line break. The loop stops when that break is the
      // last character: "a\nb\n" becomes "a<BR>b\n".
      int result = tUpDown.indexOf("\n");             //replace the line breaks, except a trailing one, with <BR>
      while( result != -1 ) {
        if (result == (tUpDown.length()-1) ) break;  // end of string, well done
        tUpDown = tUpDown.substring(0, result )
                         + "<BR>"
                         + tUpDown.substring(result+1 );
        result = tUpDown.indexOf("\n");
      }
      // newLine is 1 only for the first trace of each failure type within the current area,
      // matching the links in the upper table.
      if (newLine == 1)
        tUpDown = "<A NAME=\"" + newSessName + "_" + curFail + "\">" +
                tUpDown + "\t" + "</A>";

      logWriter.println("<TR VALIGN=\"TOP\" BGCOLOR =\"#"+bgColor+"\">");
      logWriter.println("\t<TD WIDTH=\"11%\">" + tempStr + "</TD>");
      logWriter.println("\t<TD WIDTH=\"89%\">");
      logWriter.println("\t" + tUpDown);
      logWriter.println("\t</TD>");
      logWriter.println("</TR>");
    }

    logWriter.println();
    logWriter.println("</TABLE>");
    logWriter.println();
    logWriter.println("</BODY>");
    logWriter.println();
    logWriter.println("</HTML>");

    log.close();
  }

  /**
   * Left-pads with spaces up to length; a longer string is returned unchanged. For example, ("42",
   * 5) gives "   42".
   */
  private String alignRight(String theString, int length) {

    int stringLen = theString.length();
    for (int i = stringLen; i < length; i++) {
      theString = " "+theString;
    }
    return theString;
  }

    /**
     * Appends to Conversion.log, after any error messages the logger has already written there, a
     * headed list of file names without the ".xml" extension.
     */
    private void logNWESessions(Vector notWebTopEnabledSessions)
        throws IOException {

    PrintWriterTarget nwes = new PrintWriterTarget(m_logDirectory + m_separator + m_logFileName, true);
    PrintWriter nwesWriter = nwes.getPrintWriter();
    nwesWriter.println("");
    nwesWriter.println("---------------------------");
    nwesWriter.println("Not-Webtop-Enabled Sessions");
    nwesWriter.println("---------------------------");
    Enumeration listNWEs = notWebTopEnabledSessions.elements();
    while (listNWEs.hasMoreElements()) {
      nwesWriter.println( (String) listNWEs.nextElement());
    }
    nwes.close();
  }

  /**
   * Right-pads with spaces up to length. run uses it with 60 so the final line covers the progress
   * text that the carriage returns left on the console.
   */
  private String alignLeft(String theString, int length) {

    int stringLen = theString.length();
    for (int i = stringLen; i < length; i++) {
      theString += " ";
    }
    return theString;
  }

  /**
   * Every element must be a String; the cast fails on anything else. An empty vector gives an
   * empty array.
   */
  private static String[] vectorOfStringToArray(Vector v) {
    String[] out = new String[v.size()];
    Enumeration elements = v.elements();
    int i = 0;
    while (elements.hasMoreElements()) {
      out[i] = (String) elements.nextElement();
      ++i;
    }
    return out;
  }

  public static void main(String[] arguments) {

    // The constructor only stores the arguments; nothing is checked until the directories are
    // initialised in run.
    ConvertXFEDumps convertXFEDumps = new ConvertXFEDumps(arguments);

    try {
      convertXFEDumps.interpretCommandLineArguments();
    }
    catch (CommandLine.ParseException e) {
      System.err.println("Incorrect command line arguments");
      return;
    }

    try {
      convertXFEDumps.run();
    }
    catch (IOException ioe) {
      String message = ioe.getMessage();
      // An IOException without a message points the user to Conversion.log, where ERROR messages
      // are written.
      System.err.println(message == null ?
                         "See file \"" + convertXFEDumps.m_logFileName + "\" for more details" :
                         message);
    }
  }

  private void initSourceDirectory() throws IOException {

    if (m_sourceDirectory == null) {
      throw new IOException("Source directory not specified...");
    }
    // File names given on the command line are used as they are. Only when there are none is the
    // directory checked and listed.
    if (m_fileNames == null) {
      File source = new File(m_sourceDirectory);
      if ( !source.exists()) {
        throw new IOException("Directory " + m_sourceDirectory + " does not exist!");
      }
      if ( !source.isDirectory()) {
        throw new IOException(m_sourceDirectory + " is not a directory!");
      }
      // An empty result throws below, which guarantees run's m_fileNames[0] exists.
      m_fileNames = source.list(new DirFilter(".xml"));

      if (m_fileNames.length == 0) {
        throw new IOException("No session dumps found in directory " + m_sourceDirectory);
      }
    }
  }

  private void initIntermediateDirectory() throws IOException {

    // The intermediate directory is optional; when it is absent, the pipeline keeps its own
    // setting.
    if (m_IntermediateDirectory != null) {
      File IntermediateDir = new File(m_IntermediateDirectory);
      if ( !IntermediateDir.exists()
          && !IntermediateDir.mkdirs()) {
        throw new IOException("Unable to create directory " + IntermediateDir.getAbsolutePath());
      }
      if ( !IntermediateDir.isDirectory()) {
        throw new IOException(m_IntermediateDirectory + " is not a directory!");
      }
      m_pipeline.setXMLFDDirectory(m_IntermediateDirectory);
    }
  }

  private void initTemplatesDirectory() throws IOException {

    // The non-short-circuit | evaluates both sides, which has no side effects here. Without a
    // command-line option the pipeline's default templates directory is adopted; otherwise the
    // option is pushed into the pipeline.
    if (!m_startedViaCommandline
        | m_templatesDirectory == null) {
      setTemplatesDirectory(m_pipeline.getNon4GLTemplatesDirectory());
    }
    else {
      m_pipeline.setNon4GLTemplatesDirectory(m_templatesDirectory);
    }
    if (m_templatesDirectory == null) {
      throw new IOException("Templates directory not specified...");
    }
  }

  private void initializeConversion() throws IOException {

    // Log directory goes first, because it sets m_separator and routes ERROR messages to
    // Conversion.log before the other steps can fail.
    initLogDirectory();
    initSourceDirectory();
    initIntermediateDirectory();
    initTemplatesDirectory();
    initTargetDirectory();
  }

  private void interpretCommandLineArguments() throws CommandLine.ParseException {

    // The option "fd-directory" feeds the intermediate directory, and "cache-directory" feeds the
    // target directory.
    String[] arguments = new String[] {"source-directory", "fd-directory", "cache-directory", "templates-directory", "log-directory"};
    CommandLine commandLine = new CommandLine(m_arguments, new String[0], new String[0], arguments);
    CommandLine.ParseResult result = commandLine.parseResult();
    setSourceDirectory(result.getOptionArgument(arguments[0]));
    setIntermediateDirectory(result.getOptionArgument(arguments[1]));
    setTargetDirectory(result.getOptionArgument(arguments[2]));
    setTemplatesDirectory(result.getOptionArgument(arguments[3]));
    setLogDirectory(result.getOptionArgument(arguments[4]));
    // Parameters that are not options become the dump file names, taken relative to the source
    // directory in run.
    m_fileNames = vectorOfStringToArray(result.getParameters());

    if (m_fileNames.length == 0) {
      // null, not an empty array, is what makes initSourceDirectory list the source directory
      // instead.
      m_fileNames = null;
    }
    m_startedViaCommandline = true;
  }

  public ConvertXFEDumps(String arguments[]) {

    m_arguments = arguments;
    m_startedViaCommandline = false;

    m_pipeline = new OfflineSessionPipeline();

  }

  public void run() throws IOException {

    initializeConversion();
    int totalFiles = 0;
    int i = 0;
    int converted = 0;
    int convertedOtf = 0;
    int gens = 0;
    int imps = 0;
    int bcks = 0;
    int xtcGens = 0;
    int xtcImps = 0;
    int xtcBcks = 0;
    int xtcNWEs = 0;
    int tensPerCentIterator = 0;    //Counter to display progress every 10 files
    boolean curWebTopEnabled = true;
    boolean versionFidchedOnce = false;
    String gVerInfo = "xxx";
    totalFiles = m_fileNames.length;
    // Function areas are the first two characters of each file name, so any name shorter than two
    // characters throws here or in the loop.
    String previousFA = m_fileNames[0].substring(0, 2); //First 2 chars in the first file name representing the first function area
    String newFA = null;
    // Rows follow the order of m_fileNames: whenever the prefix differs from the previous file's,
    // a new row starts.
    Vector xtcsPerFA = new Vector(); //Sessions per FA: FA, converted, generator, implementation and backend failures
    Vector allXtcs = new Vector(); //Failed sessions: file name without extension, stack trace, failure type (GEN, IMP or BCK)
    Vector nwes = new Vector();
    String xtcType = "";
    // Each progress line ends with a carriage return and no newline, so the next progress line
    // overwrites it.
    s_out.println();
    s_out.println(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date()) +
                       " - Starting conversion...");
    s_out.print("Handled: 0 of 0 (Converted: 0, Errors: 0)");
    s_out.print('\r');

    for (i = 0; i < totalFiles; i++) {
      String file = m_fileNames[i];

      if ( ! file.substring(0,2).equalsIgnoreCase(previousFA) ) {         //Adds the statistics of the previous function area (all files with the same first 2 chars) and starts a new one
        // An area whose files were all not webtop-enabled has zero in every count and gets no row.
        if ((convertedOtf+gens+imps+bcks)>0)
          xtcsPerFA.addElement(new Object[]{previousFA,new Integer(convertedOtf), new Integer(gens),new Integer(imps),new Integer(bcks) });
        previousFA = file.substring(0,2);
        convertedOtf = 0; gens = 0; imps= 0; bcks= 0;
      }

      try {
        // Success is counted before the pipeline runs; the catch block takes it back, so a failed
        // dump nets zero.
        convertedOtf++; converted++; curWebTopEnabled = true;
        // convert the XFE dump (session)
        m_pipeline.run(m_sourceDirectory + m_separator + file);
      } catch (DHTMLGenerator.ExecutionException exc) {
        convertedOtf--; converted--;
        // A not-webtop-enabled session is neither a success nor a failure: it is only counted and
        // listed, and xtcType is left unchanged because such a session is never added to the
        // failures.
        if (exc.getType() == DHTMLGenerator.ExecutionException.Type.GENERATOR) {
          xtcType = m_GEN;
          gens++; xtcGens++;
        } else if (exc.getType() == DHTMLGenerator.ExecutionException.Type.IMPLEMENTATION) {
          xtcType = m_IMP;
          imps++; xtcImps++;
          } else {
           if (exc.getErrorCode() == "session.not.webtop.enabled") {
             curWebTopEnabled = false;
             xtcNWEs++;
             nwes.addElement( file.substring(0, file.length()-4) ); //file name without ".xml"
          } else {
            xtcType = m_BCK;
            bcks++; xtcBcks++;
          }
        }
        if (curWebTopEnabled) {
          // Version info is read only in this branch, from the first failing dump whose XFE dump
          // is available. If every dump converts, it stays "xxx".
          if (!versionFidchedOnce) {
            try {
              if (m_pipeline.getXFEDump() != null) {
                gVerInfo = m_pipeline.getVersionInfo();
                versionFidchedOnce = true;
              }
            }
            catch (DHTMLGenerator.ExecutionException e) {
              // A dump that could not be read throws again here: it gives no version info, and
              // its failure is listed below like any other.
            }
          }
          // The last four characters are dropped, which is the ".xml" of a listed dump; the
          // remaining name's prefix is what createBuildLog groups and anchors by.
          allXtcs.addElement(new String[]{file.substring(0, file.length()-4), ExceptionUtil.stackTraceFor(exc), xtcType });
          // print the stack trace of the exception
          LOG.error("----- Error during conversion of XFE dump \"" + file + "\" -----");
          LOG.errorException(exc);
        }
      }

      // display the progress
      tensPerCentIterator++;
      // Not-webtop-enabled sessions are removed from both counts: after 10 of 100 files with one
      // such session, it shows "Handled: 9 of 99".
      if (tensPerCentIterator == 10) {  //update the progress every 10 runs
        s_out.print("Handled: " + (i + 1-xtcNWEs) + " of " + (totalFiles-xtcNWEs) + " (Converted: " + converted + ", Errors: " + (xtcGens + xtcImps + xtcBcks) + ")");
        s_out.print('\r');
        tensPerCentIterator = 0;
      }
    }
    // The loop writes an area's row only when the next area starts, so the last area's row is
    // written here.
    if ((convertedOtf+gens+imps+bcks)>0)
          xtcsPerFA.addElement(new Object[]{previousFA,new Integer(convertedOtf), new Integer(gens),new Integer(imps),new Integer(bcks) });

    s_out.println(
        alignLeft(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date()) + " - Done!", 60));

    s_out.println();
    printStatistics(xtcsPerFA, converted, xtcGens, xtcImps, xtcBcks);
    createBuildLog(allXtcs, xtcsPerFA, converted, xtcGens, xtcImps, xtcBcks, gVerInfo);

    // Runs after createBuildLog, so these names are appended to Conversion.log after any error
    // messages.
    if (xtcNWEs>0)
      logNWESessions( nwes );
    
  }

  private void initLogDirectory() throws IOException {

    if (m_logDirectory == null) {
      throw new IOException("Log directory not specified...");
    }
    File logDir = new File(m_logDirectory);
    if ( !logDir.exists()
        && !logDir.mkdirs()) {
      throw new IOException("Unable to create directory " + logDir.getAbsolutePath());
    }
    if ( !logDir.isDirectory()) {
      throw new IOException(m_logDirectory + " is not a directory!");
    }
    // This is the file that setLoggingConfiguration sends ERROR messages to; it is deleted first
    // because every writer on it appends.
    File log = new File(m_logDirectory, m_logFileName);
    m_separator = File.separator;
    // delete the old log file if it exists
    if (log.exists()
        && !log.delete()) {
      throw new IOException("The old log file \"" + log.getPath() + "\" could not be deleted!");
    }
    setLoggingConfiguration();
  }

  /**
   * Sets where the progress and the statistics of the conversions are printed.
   */
  public static void setPrintStream(PrintStream out) {
    s_out = out;
  }

  public void setSourceDirectory(String sourceDirectory) {
    m_sourceDirectory = sourceDirectory;
  }

  public void setIntermediateDirectory(String fdDirectory) {
    m_IntermediateDirectory = fdDirectory;
  }

  public void setTargetDirectory(String targetDirectory) {
    m_targetDirectory = targetDirectory;
  }

  public void setTemplatesDirectory(String templatesDirectory) {
    m_templatesDirectory = templatesDirectory;
  }

  private void initTargetDirectory() throws IOException {

    // As in initTemplatesDirectory: without a command-line option FormCacheManager's cache
    // directory is adopted, otherwise the option is set on FormCacheManager.
    if (!m_startedViaCommandline
        | m_targetDirectory == null) {
      setTargetDirectory(FormCacheManager.getCacheDirectory());
    }
    else {
      FormCacheManager.setCacheDirectory(m_targetDirectory);
    }
    if (m_targetDirectory == null) {
      throw new IOException("Cache directory not specified...");
    }
  }

  public void setLogDirectory(String logDirectory) {
    m_logDirectory = logDirectory;
  }

  /**
   * The three failure counts arrive as onFlaF, net and GUI; only their sum is printed, against the
   * per-area rows.
   */
  private void printStatistics(Vector xtcsPerOneFA, int generated, int onFlaF, int net, int GUI) {

    int errors = onFlaF+net+GUI;
    int mySum = 0;
    s_out.println("--------------------------------------");
    s_out.println("Package  Handled  Converted     Errors");
    s_out.println("--------------------------------------");
    Enumeration enumPackages = xtcsPerOneFA.elements();
    while (enumPackages.hasMoreElements()) {
      Object[] rowPackage = (Object[]) enumPackages.nextElement();
      // A row's failures are its generator, implementation and backend counts; its handled count
      // adds the successes to these.
      int fas = ( ((Integer)rowPackage[2]).intValue() +((Integer)rowPackage[3]).intValue() +((Integer)rowPackage[4]).intValue() );
      // Widths 7, 9, 11 and 11 add up to the 38 characters of the header and the dash rules.
      s_out.print(this.alignLeft(rowPackage[0].toString(), 7));
      s_out.print( this.alignRight(String.valueOf( ((Integer)rowPackage[1]).intValue() + fas ), 9) ); //Session All
      s_out.print(this.alignRight(rowPackage[1].toString(), 11));
      s_out.println(this.alignRight(String.valueOf(fas), 11));
    }
    s_out.println("--------------------------------------");
    s_out.print("Total: ");
    s_out.print(alignRight( Integer.toString( generated+errors ), 9 ));
    s_out.print(alignRight(Integer.toString(generated), 11));
    s_out.println(alignRight(Integer.toString(errors), 11));
    s_out.println("======================================");
    s_out.println();
    if (errors > 0) {
      s_out.println("See file \"" + m_logDirectory + m_separator + m_logFileName + "\" for more details.");
      s_out.println();
    }
  }

  private void setLoggingConfiguration() {

    Log.getConfiguration().setSelector(new Log.ISelector() {
      public boolean isAnythingSelected() {
        return true;
      }

      public Enumeration outputsFor(Log.MessageType messageType) {
        Vector outputs = new Vector();

        // Only ERROR messages get an output, and each gets a new append-mode writer on
        // Conversion.log. If opening it fails, the enumeration is empty and the message is
        // dropped.
        if (messageType.equals(Log.MessageType.ERROR)) {
          try {
            outputs.addElement(new PrintWriterTarget(m_logDirectory + m_separator + m_logFileName, true).
                               getPrintWriter());
          }
          catch (IOException e) {
          }
        }
        return outputs.elements();
      }
    });
  }

  /**
   * Used only by initSourceDirectory to pick dump files from the source directory.
   */
  class DirFilter implements FilenameFilter {

    String m_filter;

    DirFilter(String filter) {
      m_filter = filter;
    }

    public boolean accept(File dir, String name) {

      String filname = name.toLowerCase();
      // The name is lowercased but the filter is not, and any position counts, so "AB01.XML"
      // passes and so does "ab.xml.old".
      int extPlace = new File(filname).getName().lastIndexOf(m_filter);

      if (extPlace == -1) {
        return false;
      }
      else {
        return true;
      }
    }
  }
}
