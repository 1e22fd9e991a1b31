/*
 * Walks help XML files and writes an HTML table of broken references. go picks the folders, opens
 * the writer and resets the counters, then checkDirectory and checkFile recurse down to single
 * files. checkFile sets s_currentFile and feeds each line to checkLine, which splits it into start
 * tags and hands ID, href and image SRC values to checkLink and checkImage. Those add rows through
 * brokenLink, which shares the static writer and counters and ends the walk once the limit is
 * reached. All this state is static and holds one run, so the check methods rely on go having set
 * s_writer and reset the counters.
 */
package com.garrarix.bfe.eboks.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Checks for broken links.
 */
public class   LinkChecker
{
    /**
     * Row kinds passed to brokenLink, which turns each into the text of the row's first cell; the
     * LC kinds are the results of the case checks.
     */
    private final static int   LINK_TYPE_ANCHOR    =  0;
    private final static int   LINK_TYPE_LINK      =  1;
    private final static int   LINK_TYPE_IMAGE     =  2;
    private final static int   LINK_TYPE_LC_LINK   =  3;
    private final static int   LINK_TYPE_LC_IMG    =  4;

    /**
     * Report target for the current run, set by go and written only through brokenLink and go.
     */
    private static Writer    s_writer;
    /**
     * File whose lines are being checked; set by checkFile and used for bare #anchor links, image
     * paths and the File column of each row.
     */
    private static File      s_currentFile;

    /**
     * Counts the non-null links given to checkLink, broken or not; images are not counted. With
     * s_brokenLinkCount it gives the percentage go prints.
     */
    private static int       s_linkCount;
    private static int       s_brokenLinkCount;

    /**
     * After this many broken links the walk is ended with an IllegalStateException, which go
     * catches to complete the report.
     */
    public final static int  MAX_BROKEN_LINKS_REPORTED = 100;


/*
 * Returns the attribute-value for an empty tag of the type <type a="b"/>,
 * name will be a, and value is b.
    <Entry Type="Page" ID="Gen_TPBase17">
 */
    public static String      getValue(String tag, String name, String mustContainAtLeast[], String mustNotContain[])
    {
       String      ret = null;
       int         idx;

        //check for name ignore case
        try
        {
            // Matching ignores case and uses only the first occurrence of name; every word in
            // mustContainAtLeast must appear and none in mustNotContain, otherwise null is
            // returned.
            idx = tag.toLowerCase().indexOf(name.toLowerCase());
            if (idx != -1)
            {
                //does it contain all the optional words?
                if (mustContainAtLeast != null)
                {
                    for (int i=0; i<mustContainAtLeast.length; i++)
                        if (tag.toLowerCase().indexOf(mustContainAtLeast[i].toLowerCase())== -1)
                            return null;
                }
                //does it not contain any of the no words
                if (mustNotContain != null)
                {
                    for (int i=0; i<mustNotContain.length; i++)
                        if (tag.toLowerCase().indexOf(mustNotContain[i].toLowerCase()) != -1)
                            return null;
                }

                // Example: for <Link role="x" href="a/b.xml#top"/> and name "href", the text from
                // "href" on is cut after its first quote and stopped at the next quote, giving
                // a/b.xml#top.
                ret = tag.substring(idx, tag.length());
                ret = ret.substring (ret.indexOf("\"")+1, ret.length());
                ret = ret.substring (0, ret.indexOf("\""));
            }
        }
        catch (RuntimeException e)
        {
            // A value without both quotes makes the last substring throw, so it ends here as null.
            ret = null;
        }

        return ret;
    }


    /**
     * Checks one reference of the form file, file#anchor or #anchor for the given language and
     * version; a null link is ignored and not counted.
     */
    public static void      checkLink      (String link, int lineNr, String lc, String version)
    {
       File     f;
       String   anchor = null;
       String   orgLink = link;

        try
        {
            if (link != null)
            {

                // check the anchor
                int charPos = link.indexOf('#');
                if (charPos != -1)
                {
                    // Example: "gen/page#top" splits into anchor "top" and link "gen/page", while
                    // "#top" leaves an empty link.
                    anchor = link.substring(charPos+1, link.length());
                    link = link.substring(0, charPos);
                }

                // now locate the XML document
                f = null;
                // charPos 0 means a bare #anchor, which refers to the file being scanned; without
                // '#' charPos is -1 and the file is looked up through FileUtil.
                if (charPos != 0)
                {
                    f = FileUtil.getXMLFile(link, new FileUtil.InOutString(version), new FileUtil.InOutString(lc));
                }
                else
                {
                    f = s_currentFile;
                }

                // check the anchor inside the document
                if (anchor != null && !checkAnchor(f, "noversion", lc, anchor))
                {
                    // The anchor must appear on a line holding "Entry" and ID="anchor"; a missing
                    // anchor adds a row, but the case check below still runs.
                    brokenLink(lineNr, LINK_TYPE_ANCHOR, orgLink);
                }

                // now check the link itself
                try
                {

                    // convert file names to unix paths
                    String canonicalPath = f.getCanonicalPath().replace(File.separatorChar, '/');
                    // strip the '.xml'
                    canonicalPath  = canonicalPath.substring(0,canonicalPath.length()-4);

                    // Drop a leading '/' so the next step cuts off the first path element.
                    if( link.startsWith("/") ) link = link.substring(1,link.length());

                    // strip the directory path up to the first '/'
                    if( link.indexOf('/') != -1 ) link = link.substring(link.indexOf('/'),link.length());

                    // Example: "/gen/page" becomes "gen/page" and then "/page", which the path of
                    // .../gen/page.xml without ".xml" contains, so nothing is reported; the test
                    // is case-sensitive, so "/Page" against that path would give a wrong-case row.
                    // For "#top" the link is empty and indexOf returns 0, so this check never
                    // flags it.
                    if (canonicalPath.indexOf(link) == -1)
                    {
                        brokenLink(lineNr, LINK_TYPE_LC_LINK, orgLink);
                    }
                }
                catch (IOException e)
                {
                }
            }
        }
        catch (EBoksException e)
        {
            // A lookup that fails with EBoksException for a specific version is tried once more
            // with "noversion"; only a failure without a version becomes a broken-link row.
            if (!version.equals("noversion"))
            {
                checkLink(orgLink, lineNr, lc, "noversion");
                // Returning here keeps the link from being counted twice, since the retry already
                // counts it.
                return;
            }

            // The row shows the link as cut at '#', without the anchor.
            brokenLink(lineNr, LINK_TYPE_LINK, link);
        }
        // Each non-null link is counted once here, whether it was reported or not.
        if (orgLink != null)
            s_linkCount++;
    }


    /**
     * Appends one table row of type, line number, absolute path of s_currentFile and link; write
     * errors are ignored, but the row still counts toward the limit.
     */
    private static void       brokenLink  (int lineNr, int type, String link)
    {
        try
        {
            s_writer.write("<TR>");
            if (type == LINK_TYPE_ANCHOR)
                s_writer.write("<TD>anchor</TD>");
            else if (type == LINK_TYPE_LINK)
                s_writer.write("<TD>link</TD>");
            else if (type == LINK_TYPE_IMAGE)
                s_writer.write("<TD>image</TD>");
            else if (type == LINK_TYPE_LC_LINK)
                s_writer.write("<TD>link (wrong case)</TD>");
            else if (type == LINK_TYPE_LC_IMG)
                s_writer.write("<TD>image (wrong case)</TD>");

            s_writer.write("<TD>" + lineNr + "</TD><TD>" + s_currentFile.getAbsolutePath() + "</TD><TD>" + link + "</TD>");
            s_writer.write("</TR>\n");
        }
        catch (Exception e)
        {
        }
        s_brokenLinkCount++;
        // go catches this exception, so it ends the walk, and the table is still closed and the
        // percentage written.
        if (s_brokenLinkCount >= MAX_BROKEN_LINKS_REPORTED){
            try {
                s_writer.write("Link checking is stopped, but there are more broken links.");
            }catch (Exception e){
            }
            // The exception is unchecked, so no check method declares it; go catches it around its
            // folder loop.
            throw new IllegalStateException("Link checking is stopped, but there are more broken links.");
        }
    }


    /**
     * Returns true at the first line of file that passes checkLineForAnchor; a missing or
     * unreadable file gives false.
     */
    public static boolean      checkAnchor      (File file, String version, String lc, String anchor)
    {
       boolean       ret     = false;
       BufferedReader br      = null;
       String        line    = null;

        try
        {

            br = new BufferedReader(
                        new FileReader(file));

            do
            {
                line = br.readLine();

                if (line != null && checkLineForAnchor(line, version, lc, anchor))
                {
                    // Setting line to null ends the loop at the first match.
                    line = null;
                    ret  = true;
                }
            }

            while (line != null);

            br.close();
        }
        catch (IOException e)
        {
        }

        return ret;
    }


    /**
     * Matches a line holding "Entry" and the exact text ID="anchor", for example <Entry
     * Type="Page" ID="top"> for anchor top; both tests are case-sensitive.
     */
    public static boolean      checkLineForAnchor  (String line, String vers, String lc, String anchor)
    {
        return  line.indexOf("Entry") != -1 &&
                line.indexOf("ID="+"\"" + anchor + "\"") != -1;
    }



    /**
     * Returns each <...> span of one line in order, leaving out end tags that start with "</"; for
     * "<a x=1/>text</a><b>" it gives <a x=1/> and <b>. A tag that is not closed on the same line
     * is not returned.
     */
    public static Enumeration     getStartTags      (String line)
    {
       Vector        v;
       String        substring;
       int           idx1;
       int           idx2;

        substring = line;

        idx1 = substring.indexOf('<');
        idx2 = substring.indexOf('>', idx1);

        v = new Vector();
        while (idx1 != -1 && idx2 != -1)
        {
            // charAt(idx1+1) is in range because the matching '>' lies after the '<'.
            if (substring.charAt(idx1+1) != '/')
                v.addElement(substring.substring(idx1, idx2+1));

            // The scan goes on after this tag, so idx1 and idx2 always refer to the remaining
            // text.
            substring = substring.substring(idx2+1, substring.length());

            idx1 = substring.indexOf('<');
            idx2 = substring.indexOf('>', idx1);
        }

        return     v.elements();
    }


    /**
     * Only a path ending in "xml", in any case, is read; other files are skipped, and a read error
     * ends this file without writing a row.
     */
    public static void     checkFile(File file,String lc,String version)
    {
       BufferedReader br = null;
       int         lineNumber;
       String      line = null;

        // Set first so that rows and bare #anchor links found in this file refer to it.
        s_currentFile = file;

        if (file.getAbsolutePath().toLowerCase().endsWith("xml"))
        {
            try
            {
                br = new BufferedReader(new FileReader(file));

                lineNumber = 0;
                do
                {
                    // Incremented before reading, so line numbers start at 1.
                    lineNumber++;
                    line = br.readLine();

                    if (line != null)
                    {
                        checkLine(line, lineNumber, lc, version);
                    }
                }
                while (line != null);

                br.close();
            }
            catch (IOException e)
            {
            }
            finally
            {
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
    }


    /**
     * Checks the SRC of an HTML:IMG tag against the directory of s_currentFile: a missing file
     * gives an image row, and the case check runs whether or not the file exists. Images are not
     * added to s_linkCount.
     */
    public static void      checkImage         (String line, int lineNumer, String lc, String version)
    {
       String    link;
       File      imgFile;

        // check link
        link = getValue(line, "SRC", new String[]{"HTML:IMG"}, null);

        if (link != null)
        {

            // The '/' separators of the link become the platform separator before it is joined to
            // the directory.
            imgFile = new File(FileUtil.checkPath(s_currentFile.getParent()) + link.replace('/', File.separatorChar));

            if (!imgFile.exists())
            {
                brokenLink(lineNumer, LINK_TYPE_IMAGE, link);
            }

            // now check the case
            try
            {
                // convert file names to unix paths
                String canonicalPath = imgFile.getCanonicalPath().replace(File.separatorChar, '/');
                // get directory path up to the first '/'
                if (link.indexOf('/') != -1) link=link.substring(link.indexOf('/'),link.length());
                // Example: "img/Logo.gif" is cut to "/Logo.gif"; a canonical path ending in
                // /logo.gif does not contain it, so a wrong-case row is written with the cut link.
                if (canonicalPath.indexOf(link) == -1)
                {
                    brokenLink(lineNumer, LINK_TYPE_LC_IMG, link);
                }
            }
            catch (IOException e)
            {
            }


        }
    }

    /**
     * Runs one whole check. args is either null or empty, meaning all language directories written
     * to links.htm, or exactly {output, start directory}, where output is a file name, a Writer or
     * null, and the directory is relative to FileUtil.getHelpDir().
     */
    private static void go(Object args[]) {

        String folders[];
        Object output = "links.htm";

        File  file;

        try {
            // If the language directories cannot be listed, the run stops before any output is
            // opened.
            folders = FileUtil.getLCDirectories();
        } catch (Throwable t) {
            System.err.println("Webtop not properly installed: " + t.toString());
            return;
        }
        if( args != null && args.length > 0 ) {
            // One argument, or three or more, is rejected with a usage message and nothing is
            // written.
            if( args.length != 2 ) {
                System.err.println("Usage:   java com.garrarix.bfe.eboks.server.LinkChecker <output-file> <starting directory>");
                System.err.println("example: java com.garrarix.bfe.eboks.server.LinkChecker links.txt baanerp/B52a/en/tc/com/");
                return;
            }
            output = args[0];
            String d = FileUtil.getHelpDir()+args[1];
            file = new File(d);
            if( ! file.exists() ) {
                System.err.println("Cannot find starting directory: "+file.getAbsolutePath());
                return;
            }
            // A start directory replaces the full directory list.
            folders = new String[] {d};
        }

        s_writer = null;
        try {
            // A null output, as from check with a null file name, writes to standard output.
            if( output == null ) s_writer = new PrintWriter( System.out );
            else if( output instanceof Writer ) s_writer = (Writer)output;
            else s_writer = new FileWriter((String) output);

            s_writer.write("<TABLE border=1>");
            s_writer.write("<TR>");
            s_writer.write("<TD>Type</TD>");
            s_writer.write("<TD>Line nr.</TD>");
            s_writer.write("<TD>File</TD>");
            s_writer.write("<TD>Link</TD>");
            s_writer.write("</TR>\n");


            // The counters are static, so they are reset here or they would carry over from an
            // earlier run.
            s_linkCount       = 0;
            s_brokenLinkCount = 0;

            String lc,version;

            try {
                for (int i=0; i<folders.length; i++)
                {
                   File    dir;

                    dir = new File(folders[i]);
                    lc = null;
                    version = null;
                    try {
                        // A NullPointerException from getLC falls back to "en"; a missing version
                        // falls back to "noversion", which checkLink also uses for its last retry.
                        lc = FileUtil.getLC(folders[i]);
                    } catch (NullPointerException npe) {
                        lc = "en";
                    }
                    try {
                        version = FileUtil.getVersion(folders[i]);
                    } catch (NullPointerException npe) {
                        // no version found for directory, assume 'noversion'
                    }
                    if (version == null) {
                        version = "noversion";
                    }


                    // An entry can be a single file, which is checked directly.
                    if (dir.isDirectory())
                        checkDirectory(dir, lc, version);
                    else
                        checkFile(dir, lc, version);
                }
            } catch (IllegalStateException limitReached) {
                // the limit of broken links ends the walk; the report is still completed below
            }

            // Reached after a normal end or after the broken-link limit, so in both cases the
            // table is closed and the percentage written.
            s_writer.write("</TABLE>");
            // Example: 3 broken rows against 60 counted links prints 5.0%.
            String text = "\n\nPercentage broken links: "
                          + (100*((float)s_brokenLinkCount/(float)s_linkCount))
                          + "%";
            s_writer.write("<BR><SPAN>" + text + "</SPAN>");
            s_writer.flush();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if( s_writer != null ) {
                try {
                    // Only a writer opened here from a file name is closed; a caller's Writer and
                    // the System.out wrapper are just flushed and stay open.
                    if( output instanceof String ) s_writer.close();
                    else s_writer.flush();
                } catch (IOException ioe) {
                }
            }
        }

    }

    /**
     * Each start tag is tried against five ID and href patterns; getValue returns null for a
     * pattern that does not fit the tag, and checkLink ignores null, so only fitting patterns lead
     * to a check. Images are checked after the links.
     */
    public static void     checkLine(String line,int lineNumber,String lc,String version)
    {
       Enumeration       e;
       String                s;


        e = getStartTags(line);
        while (e.hasMoreElements())
        {
            s = (String)e.nextElement();

            checkLink(getValue(s, "ID", new String[]{"<Entry Type=\"Page"}, null),lineNumber,lc,version);
            checkLink(getValue(s, "ID", new String[]{"<IndexEntry"}, null),lineNumber,lc,version);
            checkLink(getValue(s, "ID", new String[]{"<Glossary "}, null),lineNumber,lc,version);
            checkLink(getValue(s, "ID", new String[]{"<ManualTopic"}, null),lineNumber,lc,version);
            checkLink(getValue(s, "href", new String[]{"<Link role="}, null),lineNumber,lc,version);

            //check for images
            checkImage(s,lineNumber,lc,version);
        }
    }


    /**
     * Scans the help structure for broken links
     * and writes the broken links to links.htm or to the given output file.
     * This method is synchronized: only one thread can access it at the time.
     */
    public static synchronized void main(String args[]) {
        go(args);
    }

    /**
     * Scans the help structure below the given directory for broken links
     * and writes them to the output file.
     */
    public static void check(String outputFile, String fromDirectory) {
        go(new String[]{outputFile, fromDirectory});
    }

    /**
     * Scans the entire help structure for broken links
     * and writes them to the output file.
     */
    public static void check(String outputFile) {
        // The empty directory makes go start at FileUtil.getHelpDir() itself.
        check(outputFile, "");
    }

    /**
     * Scans the help structure below the given directory for broken links
     * and writes the broken links to the Writer.
     */
    public static void check(Writer outputWriter, String fromDirectory) {
        // The Writer passes through go unchanged and is only flushed, not closed.
        go(new Object[]{outputWriter, fromDirectory});
    }

    /**
     * Recurses depth-first; File.list gives no fixed order, so the order of rows between files can
     * vary.
     */
    public static void     checkDirectory(File dir,String lc,String version)
    {
       File     file;
       String[] files;

        files = dir.list();
        for (int i=0; i<files.length; i++)
        {
            file = new File(FileUtil.checkPath(dir.getAbsolutePath()) + files[i]);

            if (file.isDirectory())
                checkDirectory(file, lc, version);
            else
                checkFile(file, lc, version);
        }
    }


}
