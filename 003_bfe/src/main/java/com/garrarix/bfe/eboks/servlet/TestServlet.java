/*
 * Runs three self-tests in turn (index and search, table of contents retrieval, conversion into
 * html) and writes their output into one html page, marking each section with its outcome
 * afterwards. Each test has its own try, so a failing test still lets the later ones run. An
 * EBoksException adds its logging info before the stack trace, while any other Throwable gives
 * only the trace. handleDoGetAndPost wraps the tests in HTML tags and a CSS link.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs the tests of index and search, of the retrieval of the table of contents
 * and of the conversion into html, and prints their results as html.
 */
public class TestServlet extends EBoksServlet {  
    
    public static void printTests(PrintStream ps){
       // IndexAndSearchServlet and HtmlServlet write through this buffered writer over ps, so it
       // is flushed after each of them to push their output out before ps is written to directly.
       PrintWriter pw = new PrintWriter(ps);
       boolean result;
        
       // Reset before each test; either catch sets it false, and addToHeader then marks the
       // section whose id is passed in.
       result = true;
       try {
           header(ps, "Testing index and search", "header1");
           IndexAndSearchServlet.print(pw);
           pw.flush(); 
        } catch (EBoksException e){
           result = false;
           error(ps, e.getLoggingInfo());
           header(ps,"stack trace");
           e.printStackTrace(ps);
        } catch (Throwable t){
            result = false;
            header(ps,"stack trace");
            t.printStackTrace(ps);
        }
        footer(ps);
        addToHeader(ps, "header1",result);  
        
        result = true;
        try {
            header(ps, "Testing retrieval of table of contents (TOC)", "header2");
            NavigationServlet.print(ps);
         } catch (EBoksException e){
            result = false;
            error(ps, e.getLoggingInfo());
            header(ps,"stack trace");
            e.printStackTrace(ps);
         } catch (Throwable t){
             result = false;
            header(ps,"stack trace");
             t.printStackTrace(ps);
         }
         footer(ps);
         addToHeader(ps, "header2",result);  
        
        result = true;

        try {
            // Defines wtStartApp so that links in the converted html show an alert instead of
            // starting an application.
            ps.println("<SCRIPT language='JSCRIPT'>function wtStartApp(id, version){alert('Links are not working in this test environment');}</SCRIPT>");
            header(ps, "Testing conversion of beem-xml-file into html", "header3");
            HtmlServlet.print(pw);
            pw.flush(); 
         } catch (EBoksException e){
            result = false;
            error(ps, e.getLoggingInfo());
            header(ps,"stack trace");
            e.printStackTrace(ps);
         } catch (Throwable t){
             result = false;
            header(ps,"stack trace");
             t.printStackTrace(ps);
         }
         footer(ps);
         addToHeader(ps, "header3",result);  
        
   }    

    public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ServletOutputStream sos = response.getOutputStream();
        PrintStream ps = new PrintStream(sos);
        ps.println("<HTML>");
        String vdir = WebTopServlet.getVirtualDirectory(request);
        // A second writer directly on the servlet stream, used only for the CSS link and flushed
        // so the link is written out before printTests starts.
        PrintWriter pw = new PrintWriter(sos);
        com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(pw, vdir);
        pw.flush();

        printTests(ps);

        ps.println("</HTML>");
    }
}
