package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.VersionFallbackHelper;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.icl.saxon.Version;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This class has one purpose. To diagnose where things of b.fe go wrong.
 */
public class DiagnosticsServlet extends EBoksServlet {

  /**
   *  Handle HTTP Get or HTTP Post
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@exception  ServletException  thrown
   *@exception  IOException       thrown
   */
  public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException {
    
    ServletOutputStream outStr = response.getOutputStream();
      
    PrintStream out = new PrintStream(outStr);
    out.println("<HTML>");
    String virtualDirectory = WebTopServlet.getVirtualDirectory(request);
    PrintWriter pOut = new PrintWriter(outStr);
    com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(pOut, virtualDirectory);
    pOut.flush();
    print(out);
    out.println("</HTML>");
  }


  /**
   *  Print method that prints all diagnostic information
   *
   *@param  out  PrintStream to write to.
   */
  public void print(PrintStream out) {
    String[] LCs;
    try {
      LCs = FileUtil.getLCDirectories();
    } catch (EBoksException e) {
      LCs = new String[0];
      header(out, "Error");
      out.println("There is a problem in your help content directory settings: " + e.getLoggingInfo());
      out.println("Please fix <A href='com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true'>these settings</A>.");
      footer(out);
    }
    // Print the stuff from Saxon
    header(out, "Saxon");
    out.println("Product      : " + Version.getProductName());
    out.println("Saxon Version: " + Version.getVersion());
    out.println("XSL Version  : " + Version.getXSLVersionString());
    out.println("Website      : <A href='" + Version.getWebSiteAddress() + "'>" + Version.getWebSiteAddress() +
        "</A>");
    footer(out);
    // Print the stuff for Lucene
    header(out, "Lucene");
    out.println("Product: Lucene");
    out.println("Website: <A href='http://www.lucene.com'>http://www.lucene.com</A>");
    footer(out);
    // Print stuff about various runtime characteristics
    header(out, "Runtime behaviour");
    out.println("<A HREF=com.garrarix.bfe.eboks.servlet.TestServlet>Runtime behaviour</A>");
    footer(out);
    // Collect the help content directories to choose from for the link check
    String[] helpIds = new String[LCs.length];
    String startId = "";
    for (int i = 0; i < helpIds.length; i++) {
      helpIds[i] = FileUtil.getBackend(LCs[i]) + File.separator + FileUtil.getVersion(LCs[i]) + File.separator + FileUtil.getLC(LCs[i]) + File.separator;
      if (i == 0) {
        startId = helpIds[0];
      }
    }
    header(out, "Check links in help content");
    action(out, "Check links in help content", "com.garrarix.bfe.eboks.servlet.AdminServlet?checklinks=true", "startdir", helpIds, startId);
    footer(out);
    // Print stuff about the directory structure of the help content
    try {
      header(out, "Directory structure of the help content");
      super.print(out);
      FileUtil.print(out);
      footer(out);
    } catch (Throwable e) {
      e.printStackTrace(out);
    }
    // Print stuff about language to language code translations
    try {
      header(out, "Language to language code conversions and vice versa");
      LanguageToLCConverter.print(out);
      footer(out);
    } catch (Throwable e) {
      e.printStackTrace(out);
    }
    // Print stuff about the version fall back definitions
    try {
      header(out, "Version fall back definitions");
      VersionFallbackHelper.print(out);
      footer(out);
    } catch (Throwable e) {
      e.printStackTrace(out);
    }
  }
}
