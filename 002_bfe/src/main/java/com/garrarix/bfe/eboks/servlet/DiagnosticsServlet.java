package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.LogUtil;
import com.garrarix.bfe.eboks.server.VersionFallbackHelper;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.icl.saxon.Version;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet shows the diagnostics information of the help module.
 */
public class DiagnosticsServlet extends EBoksServlet {
    /**
     * This function handles the doGet and the doPost event.
     * It writes an HTML page with the CSS link of the virtual directory and the diagnostics information,
     * while the logging is directed to the same output.
     *
     * @param request  The request of the doGet or the doPost.
     * @param response The response for the doGet or the doPost.
     * @throws ServletException
     * @throws IOException
     */
    public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ServletOutputStream os = response.getOutputStream();
        PrintStream ps = new PrintStream(os);
        LogUtil.startLogging(ps);
        try {
            ps.println("<HTML>");
            String virtualDirectory = WebTopServlet.getVirtualDirectory(request);

            PrintWriter writer = new PrintWriter(os);
            com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(writer, virtualDirectory);
            writer.flush();
            print(ps);
            ps.println("</HTML>");
        } finally {
            LogUtil.endLogging();
        }
    }

    /**
     * This function prints the diagnostics information of the help module.
     *
     * @param ps     The PrintStream to which the information should be written.
     */
    public void print(PrintStream ps) {
        EBoksServlet.header(ps, "Saxon");
        ps.println("Product      : " + Version.getProductName());
        ps.println("Saxon Version: " + Version.getVersion());
        ps.println("XSL Version  : " + Version.getXSLVersionString());
        ps.println("Website      : <A href='" + Version.getWebSiteAddress() + "'>" + Version.getWebSiteAddress() + "</A>");
        EBoksServlet.footer(ps);

        EBoksServlet.header(ps, "Lucene");
        ps.println("Product: Lucene");
        ps.println("Website: <A href='http://www.lucene.com'>http://www.lucene.com</A>");
        EBoksServlet.footer(ps);

        EBoksServlet.header(ps, "Test eBOKS runtime behaviour");
        ps.println("<A HREF=com.garrarix.bfe.eboks.servlet.TestServlet>Runtime behaviour</A>");
        EBoksServlet.footer(ps);

        EBoksServlet.lcDirsAction(ps, "Check links in help content", "com.garrarix.bfe.eboks.servlet.AdminServlet?checklinks=true");

        try {
            EBoksServlet.header(ps, "Directory structure of the help content");
            super.print(ps);
            FileUtil.print(ps);
            EBoksServlet.footer(ps);
        } catch (Throwable e) {
            e.printStackTrace(ps);
        }

        try {
            EBoksServlet.header(ps, "Language to language code conversions and vice versa");
            LanguageToLCConverter.print(ps);
            EBoksServlet.footer(ps);
        } catch (Throwable e) {
            e.printStackTrace(ps);
        }

        try {
            EBoksServlet.header(ps, "Version fall back definitions");
            VersionFallbackHelper.print(ps);
            EBoksServlet.footer(ps);
        } catch (Throwable e) {
            e.printStackTrace(ps);
        }
    }

}
