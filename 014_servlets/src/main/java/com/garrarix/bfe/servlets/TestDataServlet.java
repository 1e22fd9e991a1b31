/*
 * Sends a stored XML data file, named by the SESSION request parameter, back to the client. doPost
 * builds the path from the xmldata.dir property and answers 400 for any name that resolves outside
 * that directory. Otherwise it sends the file's contents as the data argument of a WebTopResponse.
 * doGet runs the same code.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.ReaderContents;
import com.garrarix.bfe.util.WebServerProperties;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestDataServlet extends HttpServlet
{

    public TestDataServlet()
    {
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        PropertiesView props = new WebServerProperties();
        String fsep = props.getProperty("xmldata.dir");
        String XMLname = fsep + req.getParameter("SESSION") + ".xml";
        // Example: with xmldata.dir "/data/xml/" and SESSION "../etc/a", the canonical path
        // /data/etc/a.xml fails this check.
        if(!isInsideDataDir(fsep, XMLname))
        {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        WebTopResponse response = new WebTopResponse();
        ReaderContents contents = new ReaderContents(XMLname);
        System.out.println(XMLname + " read.");
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
        response.setArg("data", contents.contents(true));
        response.send(out);
        out.close();
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        doPost(req, res);
    }

    private static boolean isInsideDataDir(String prefix, String fileName)
        throws IOException
    {
        // Appending one character and taking the parent gives the directory part of the prefix,
        // whether or not it ends in a separator; a prefix with no directory part falls back to the
        // current directory.
        File parent = new File(prefix + "x").getParentFile();
        File base = (parent == null ? new File(".") : parent).getCanonicalFile();
        String target = new File(fileName).getCanonicalPath();
        // The trailing separator rejects siblings such as /data/xmlother that share the same text
        // prefix.
        return target.startsWith(base.getPath() + File.separator);
    }
}
