/*
 * Serves a help topic as HTML: the request's id picks the topic, the optional type parameter
 * becomes the anchor, and the language comes from getLanguageCode. main renders the same topic to
 * standard output from a language code and a help id given on the command line.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.servlets.WebTopServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlServlet extends WebTopServlet {

  // Parameters
  //==========================
  // id (required)
  // type (optional)

  public void handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
    String id = httpServletRequest.getParameter("id");
    // A missing id is fatal before any output is written.
    if(id == null)
      throw new EBoksException("eboks.error.fatal", "No id given");
    // A null anchor is passed through to the stylesheet as it is.
    String anchor = httpServletRequest.getParameter("type"); // type = anchor, ie. href=#anchor

    String localeString = getLanguageCode(httpServletRequest);
    HTMLGenerator htmlGenerator = new HTMLGenerator();
    htmlGenerator.fillHTML(localeString, id, httpServletResponse.getWriter(), anchor);
  }

  public static void main(String[] argv) {
    if(argv.length != 2) {
      System.out.println("   or: java com.garrarix.bfe.servlets.eboks.HtmlServlet <language-code> <help-id>");
      return;
    }
    HTMLGenerator htmlGenerator = new HTMLGenerator();
    StringWriter xmlWriter = new StringWriter();
    PrintWriter pw = new PrintWriter(xmlWriter);
    // The HTML is collected in a StringWriter and printed after the transform; no anchor is
    // passed.
    htmlGenerator.fillHTML(argv[0], argv[1], pw, null);
    System.out.println(xmlWriter.toString());
  }

}
