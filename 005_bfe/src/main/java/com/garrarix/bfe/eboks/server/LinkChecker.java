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

/**
 * Scans XML help files line by line, checks the link targets, anchors and image files they name,
 * and writes each broken one as an HTML table row to s_writer. All run state is static, so every
 * caller shares the counters, the writer and the current file.
 */
public class LinkChecker
{
    /**
     * Set by go and used by brokenLink for every report row.
     */
    private static Writer s_writer;
    /**
     * Set by checkFile before a file's lines are read. Anchor-only links, image paths and report
     * rows all refer to it.
     */
    private static File s_currentFile;
    private static int s_linkCount;
    private static int s_brokenLinkCount;

    /**
     * When this many broken links have been reported, brokenLink throws IllegalStateException. go
     * catches it, so the walk ends there and the report is still completed and flushed.
     */
    public static final int MAX_BROKEN_LINKS_REPORTED = 100;

    /**
     * Finds p_value case-insensitively and returns the text between the first two double quotes
     * after it. Every p_contains string must occur in the line and no p_doesNotContain string may
     * occur, otherwise null. The first occurrence of p_value anywhere in the line is used.
     * Example: for <Link role="x" href="a/b"> and "href" the result is a/b.
     */
    public static String getValue(String p_line, String p_value, String[] p_contains, String[] p_doesNotContain)
    {
        try
        {
            // Get position of the value
            int valuePos = p_line.toLowerCase().indexOf(p_value.toLowerCase());

            // Continue when the value exists
            if (valuePos != -1)
            {
                // When p_contains parameter is filled then also this aspect should be checked
                if (p_contains != null)
                {
                    for (int i = 0; i< p_contains.length; i++)
                    {
                        if(p_line.toLowerCase().indexOf(p_contains[i].toLowerCase()) == -1)
                        {
                            return null;
                        }
                    }
                }

                // When p_doesNotContain parameter is filled then also this aspect should be checked
                if (p_doesNotContain != null)
                {
                    for (int i = 0; i< p_doesNotContain.length; i++)
                    {
                        if(p_line.toLowerCase().indexOf(p_doesNotContain[i].toLowerCase()) != -1)
                        {
                            return null;
                        }
                    }
                }

                // Return the value without the enclosing " characters
                String returnString = p_line.substring(valuePos, p_line.length());
                // With no quote, indexOf gives -1, so this keeps the whole rest. The next line
                // then calls substring(0, -1), and the RuntimeException handler turns that into
                // null.
                String valueOnly = returnString.substring(returnString.indexOf("\"") + 1, returnString.length());
                return valueOnly.substring(0, valueOnly.indexOf("\""));
            }
        }
        catch (RuntimeException dummy)
        {
            // A malformed value is treated as not found
            return null;
        }

        // Also reached when p_value does not occur in the line.
        return null;
	}

    /**
     * A null link is ignored and not counted. A link is split at '#' into a file part and an
     * anchor. The file is first looked up with the given version and then with "noversion".
     */
    public static void checkLink(String link, int lineNr, String langCode, String version)
    {
        // Store the link for error reporting
        String brokenLink = link;

        // Proceed when there is a link
        if (link != null)
        {
            // Find the anchor of the link
            try
            {
                // Example: "tc/com/page#sec1" gives the file part "tc/com/page" and the anchor
                // "sec1". A link starting with '#' leaves an empty file part.
                int anchorPosition = link.indexOf('#');
                String anchor = null;

                if (anchorPosition != -1)
                {
                    // Split the anchor from the link
                    anchor = link.substring(anchorPosition + 1, link.length());
                    link = link.substring(0, anchorPosition);
                }
                File currentFile = null;

                // A link that consists of an anchor only refers to the current file
                if (anchorPosition != 0)
                {
                    // An EBoksException from this lookup is handled below as a missing file, which
                    // triggers the "noversion" retry.
                    currentFile = FileUtil.getXMLFile(link, new FileUtil.InOutString(version), new FileUtil.InOutString(langCode));
                }
                else
                {
                    currentFile = s_currentFile;
                }

                // Check the anchor
                if (anchor != null)
                {
                    // checkLineForAnchor ignores the version and language, so the fixed
                    // "noversion" has no effect on the result.
                    if (!checkAnchor(currentFile, "noversion", langCode, anchor))
                    {
                        // The anchor was not found so report it
                        brokenLink(lineNr, 0, brokenLink);
                    }
                }

                // Now check if the case is correct
                try
                {
                    // An anchor-only link has an empty file part, so the case check is skipped for
                    // it.
                    if (!link.equals(""))
                    {
                        // The canonical path carries the case the file system returns, so
                        // comparing it with the link text shows a link whose case differs from the
                        // file on disk.
                        String currentFileName = currentFile.getCanonicalPath().replace(File.separatorChar, '/');

                        // Strip of the XML is any
                        if (currentFileName.toLowerCase().endsWith(".xml"))
                        {
                            // Links are written without the extension, so ".xml" (4 characters) is
                            // removed before comparing.
                            currentFileName = currentFileName.substring(0, currentFileName.length() - 4);
                        }
                        
                        // First strip off the slash is any
                        String checkLink;
                        if (link.startsWith("/"))
                        {
                            checkLink = link.substring(1, link.length());
                        }
                        else
                        {
                            checkLink = link;
                        }

                        // The link can be relative so find the start of the part that can checked
                        checkLink = checkLink.substring(Math.max(checkLink.indexOf('/'), 0), checkLink.length());

                        if (currentFileName.indexOf(checkLink) == -1)
                        {
                            brokenLink(lineNr, 3, brokenLink);
                        }
                    }
                }
                catch (IOException dummy)
                {
                    // Ignore it
                }
            }
            catch (EBoksException dummy)
            {
                // The file can not be found, so the link is broken
                // But the getXMLFile() call was made with the current version
                // and if that is not found you may use the noversion tag
                if (!version.equals("noversion"))
                {
                    // Try to retrieve the other version
                    checkLink(brokenLink, lineNr, langCode, "noversion");
                    // Returning here leaves the counting to the retry, so the link is counted
                    // once.
                    return;
                }
                else
                {
                    // Reports the link without its anchor, unlike the other reports, which use the
                    // full link.
                    brokenLink(lineNr, 1, link);
                }
            }
            // Only links that get this far count toward the percentage. Image checks never add to
            // this count.
            s_linkCount++;
        }
    }

    /**
     * Writes one report row. The type is 0 anchor, 1 link, 2 image, 3 link with wrong case, 4
     * image with wrong case; other values leave the type cell out. Write failures are ignored, but
     * the link still counts toward the limit.
     */
    private static void brokenLink(int lineNr, int type, String link)
    {
        try
        {
            s_writer.write("<TR>");

            if (type == 0)
            {
                s_writer.write("<TD>anchor</TD>");
            }
            else if (type == 1)
            {
                s_writer.write("<TD>link</TD>");
            }
            else if (type == 2)
            {
                s_writer.write("<TD>image</TD>");
            }
            else if (type == 3)
            {
                s_writer.write("<TD>link (wrong case)</TD>");
            }
            else if (type == 4)
            {
                s_writer.write("<TD>image (wrong case)</TD>");
            }

            // Needs s_currentFile, so it only works after checkFile has set it.
            s_writer.write("<TD>" + lineNr + "</TD><TD>" + s_currentFile.getAbsolutePath() + "</TD><TD>" + link + "</TD>");
            s_writer.write("</TR>\n");
        }
        catch (Exception dummy)
        {
            // Just ignore the exceptions
        }

        // Increase the number of broken links
        s_brokenLinkCount++;

        // Check of we reached the limit of broken links
        if (s_brokenLinkCount >= MAX_BROKEN_LINKS_REPORTED)
        {
            // Stop the link checking
            String message = "Link checking is stopped, but there are more broken links.";

            try
            {
                // Make sure the user knows about the problems and then abort
                s_writer.write(message);
            }
            catch (Exception dummy)
            {
                // Just continue
            }

            // Throw the relevant exception
           throw new IllegalStateException(message);
        }
    }

    /**
     * Returns true when some line of the file contains ID="anchor". An IOException, including a
     * missing file, gives false.
     */
    public static boolean checkAnchor(File currentFile, String version, String langCode, String anchor)
    {
        // Read the current file line by line and check if the anchor is found
        String line;
        boolean foundAnchor = false;

        try
        {
            BufferedReader in = new BufferedReader(new FileReader(currentFile));

            // Read the line
            line = null;

            try
            {
                do
                {
                    line = in.readLine();

                    // Parse the line to see if the anchor is found
                    if (line != null)
                    {
                        // Setting line to null ends the loop at the first match, so the rest of
                        // the file is not read.
                        if (checkLineForAnchor(line, version, langCode, anchor))
                        {
                            // Set line to null so the file is closed
                            line = null;

                            foundAnchor = true;
                        }
                    }
                } while (line != null);
            }
            finally
            {
                // Make sure the stream is closed
                in.close();
            }
        }
        catch (IOException ioException)
        {
            // No need for further processing
        }

        return foundAnchor;
    }

    /**
     * Returns the start tags found on one line. Closing tags (starting with "</") are skipped, and
     * tags split over several lines are not seen.
     */
    public static Enumeration getStartTags(String line)
    {
        Vector startTagVector = new Vector();

        // Retrieve all the start tags in the line
        int startPos;
        int endPos;

        String searchString = line;

        // The loop ends as soon as either '<' or '>' is missing from the remaining text.
        while ((startPos = searchString.indexOf('<')) != -1 &&
                (endPos = searchString.indexOf('>')) != -1)
        {
            // When there the > sign does not follow the < sign then strip the first part of the search string
            if (endPos > startPos)
            {
                // Check for closing tag
                if (searchString.charAt(startPos + 1) != '/')
                {
                    // Retrieve the tag
                    String startTag = searchString.substring(startPos, endPos + 1);

                    // Store the tag in the implementations internal means
                    startTagVector.addElement(startTag);
                }

                // Remove the start tag
                searchString = searchString.substring(endPos + 1, searchString.length());
            }
            else
            {
                // Remove the first part of the search string
                searchString = searchString.substring(startPos, searchString.length());
            }
        }

        return startTagVector.elements();
    }

    /**
     * s_currentFile is set even for files that are then skipped. The suffix test has no dot, so
     * any name ending in "xml" is checked.
     */
    public static void checkFile(File currentFile, String langCode, String version)
    {
        s_currentFile = currentFile;

        // Only check XML files
        if (currentFile.getAbsolutePath().toLowerCase().endsWith("xml"))
        {
            String line;
            int lineNr;

            try
            {
                BufferedReader in = new BufferedReader(new FileReader(currentFile));

                // Read the line
                line = null;
                lineNr = 0;

                try
                {
                    do
                    {
                        // Incremented before each read, so line numbers start at 1.
                        lineNr++;

                        line = in.readLine();

                        // Parse the line to see if they are links
                        if (line != null)
                        {
                            checkLine(line, lineNr, langCode, version);
                        }
                    } while (line != null);
                }
                finally
                {
                    // Make sure the stream is closed
                    in.close();
                }
            }
            catch (IOException ioExc)
            {
                // The exception should not occur because the file should be accessable
            }
        }
    }

    /**
     * Only tags that contain HTML:IMG are checked. SRC is resolved against the directory of the
     * current file. The case check runs even when the file was already reported missing.
     */
    public static void checkImage(String line, int lineNr, String langCode, String version)
	{
        // Check for any <IMAGE SRC="..." RELWIDTH="..." RELHEIGHT="..." .../> objects
        String imageFile = getValue(line, "SRC", new String[] { "HTML:IMG" }, null);

        // Continue when the image source is found
        if (imageFile != null)
        {
            // Check if the file exists
            File currentFile = new File(FileUtil.checkPath(s_currentFile.getParent()) + imageFile.replace('/', File.separatorChar));

            if (!currentFile.exists())
            {
                // The image file was not found
                brokenLink(lineNr, 2, imageFile);
            }

            // Now check if the case is correct
            try
            {
                String currentFileName = currentFile.getCanonicalPath().replace(File.separatorChar, '/');

                // The link can be relative so find the start of the part that can checked
                String checkLink = imageFile.substring(Math.max(imageFile.indexOf('/'), 0), imageFile.length());

                if (currentFileName.indexOf(checkLink) == -1)
                {
                    brokenLink(lineNr, 4, checkLink);
                }
            }
            catch (IOException dummy)
            {
                // Ignore it
            }
        }
    }

    /**
     * args is either empty or null, which checks every language directory and writes to links.htm.
     * Otherwise it holds exactly two entries: the output (a file name String or a Writer) and a
     * start directory relative to the help directory.
     */
    private static void go(Object[] args)
	{
        // Specify some default parameters
        Object outputFile = "links.htm";
        Object startingDir = null;

        String[] subdirs = null;

        // Read and check parameters before using them
        try
        {
            // Called even when a start directory is given, so any failure here aborts the run
            // before the report is opened.
            subdirs = FileUtil.getLCDirectories();
        }
        catch (Throwable thrException)
        {
            System.err.println("Webtop not properly installed: " + thrException.toString());

            // Exit the method
            return;
        }

        if (args != null && args.length > 0)
        {
            if (args.length != 2)
            {
                System.err.println("Usage:   java com.garrarix.bfe.eboks.server.LinkChecker <output-file> <starting directory>");
                System.err.println("example: java com.garrarix.bfe.eboks.server.LinkChecker links.txt baanerp/B52a/en/tc/com/");

                return;
            }
            else
            {
                // Get output file
                outputFile = args[0];

                // Get the starting directory
                startingDir = args[1];

                // Check if the specified directory is valid
                String startPathName = FileUtil.getHelpDir() + (String)startingDir;
                File startPath = new File(startPathName);

                if (!startPath.exists())
                {
                    System.err.println("Cannot find starting directory: " + startPath.getAbsolutePath());

                    return;
                }

                // Set the directories
                subdirs = new String[1];
                subdirs[0] = startPathName;
            }
        }

        Writer opened = null;

        try
        {
            // args[0] may be null, and in that case the report goes to System.out.
            if (outputFile == null)
                s_writer = new PrintWriter(System.out);
            else
            if (outputFile instanceof Writer)
                s_writer = (Writer) outputFile;
            else
                s_writer = opened = new FileWriter((String) outputFile);

            // Write report header
            s_writer.write("<CODE><TABLE border=1><TR><TD><B>Type</B></TD><TD><B>Line nr.</B></TD><TD><B>File</B></TD><TD><B>Link</B></TD></TR>\n");

            // Reset per run, because the counters are static and survive earlier runs.
            s_linkCount = 0;
            s_brokenLinkCount = 0;

            // Walk through all the directories
            try
            {
                for (int i = 0; i < subdirs.length; i++)
                {
                    File pathName = new File(subdirs[i]);

                    // Set the language dependant variables
                    String langCode = null;

                    // Read the language code from the HelpSetup.xml
                    // The getLC method returns the 2 character language code
                    try
                    {
                        langCode = FileUtil.getLC(subdirs[i]);
                    }
                    catch (NullPointerException dummy)
                    {
                        // A NullPointerException from getLC falls back to English.
                        langCode = "en";
                    }

                    String version = "noversion";

                    // Get the version from the subdir[i]
                    try
                    {
                        version = FileUtil.getVersion(subdirs[i]);
                    }
                    catch (NullPointerException dummy)
                    {
                        // Use default option
                    }

                    if (version == null)
                    {
                        // getVersion may return null or throw, and both cases end up as "noversion".
                        version = "noversion";
                    }

                    // Check the directory or file
                    if (pathName.isDirectory())
                    {
                        checkDirectory(pathName, langCode, version);
                    }
                    else
                    {
                        checkFile(pathName, langCode, version);
                    }
                }
            }
            catch (IllegalStateException limitReached)
            {
                // brokenLink ends the walk at the limit of broken links, and the report is still
                // completed below.
            }

            // Complete report
            s_writer.write("</TABLE></CODE>");

            // Example: 3 broken out of 60 counted links gives 5.0%. With no counted links the
            // float division 0/0 prints "NaN%".
            String message = new StringBuffer().append("\n\nPercentage broken links: ").
                                                 append(100 * ((float) s_brokenLinkCount/ (float) s_linkCount)).
                                                 append("%").
                                                 toString();
            s_writer.write("<BR><SPAN>" + message + "</SPAN>");

            s_writer.flush();
        }
        catch (IOException ioExc)
        {
            ioExc.printStackTrace();
        }
        finally
        {
            // A writer opened here from a file name is closed again; a caller's Writer stays open
            if (opened != null)
            {
                try
                {
                    opened.close();
                }
                catch (IOException ioExc)
                {
                    ioExc.printStackTrace();
                }
            }
        }
	}

    /**
     * Every start tag on the line is tested against five link patterns and the image pattern.
     * Patterns that do not match give null, which checkLink ignores. The tag tests are
     * case-insensitive.
     */
    public static void checkLine(String line, int lineNr, String languageCode, String version)
    {
        Enumeration startTags = getStartTags(line);

        String value;

        while (startTags.hasMoreElements())
        {
            String tag = (String) startTags.nextElement();

            // Check for any <Entry Type="Page" ID="..." .../> objects
            value = getValue(tag, "ID", new String[] { "<Entry Type=\"Page" }, null);

            checkLink(value, lineNr, languageCode, version);

            // Check for any <IndexEntry ID="..." .../> objects
            value = getValue(tag, "ID", new String[] { "<IndexEntry" }, null);

            checkLink(value, lineNr, languageCode, version);

            // Check for any <Glossary ID="..." .../> objects
            value = getValue(tag, "ID", new String[] { "<Glossary " }, null);

            checkLink(value, lineNr, languageCode, version);

            // Check for any <ManualTopic ID="..." .../> objects
            value = getValue(tag, "ID", new String[] { "<ManualTopic" }, null);

            checkLink(value, lineNr, languageCode, version);

            // Check for any <Link role="..." .../> objects
            value = getValue(tag, "href", new String[] { "<Link role=" }, null);

            checkLink(value, lineNr, languageCode, version);

            // Check images
            checkImage(tag, lineNr, languageCode, version);
        }
    }

    /**
     * Static synchronized, so this entry point locks the LinkChecker class for the whole run. The
     * check methods do not take that lock.
     */
    public synchronized static void main(String[] args)
    {
        go(args);
    }

    /**
     * Case-sensitive match of the exact text ID="anchor". The version and langCode are not used.
     */
    public static boolean checkLineForAnchor(String line, String version, String langCode, String anchor)
    {
        boolean foundAnchor = false;

        // Parse the line to see if the anchor is found
        if (line.indexOf("ID=\"" + anchor + "\"") != -1)
        {
            foundAnchor = true;
        }

        return foundAnchor;
    }

    public static void check(String startingDir, String outputFile)
    {
        go(new String[] { outputFile, startingDir });
    }

    public static void check(String startingDir)
    {
        check(startingDir, "");
    }

    /**
     * Checks all files in the given directory and its subdirectories.
     */
    public static void checkDirectory(File currentDir, String lc, String version)
    {
        String[] filesAndDirs = currentDir.list();
        for (int i = 0; i < filesAndDirs.length; i++)
        {
            File currentFileOrDir = new File(FileUtil.checkPath(currentDir.getAbsolutePath()) + filesAndDirs[i]);

            if (currentFileOrDir.isDirectory())
            {
                checkDirectory(currentFileOrDir, lc, version);
            }
            else
            {
                checkFile(currentFileOrDir, lc, version);
            }
        }
    }

    /**
     * The caller's Writer receives the report. go flushes it but leaves closing it to the caller.
     */
    public static void check(Writer pw, String startingDir)
    {
        go(new Object[] { pw, startingDir });
    }
}
