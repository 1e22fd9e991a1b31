package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.HTMLGenerator;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This servlet returns an HTML page of the help content.
 */
public class HtmlServlet extends EBoksServlet {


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

    String id = request.getParameter("id");
    if (id == null) {
      throw new EBoksException("eboks.error.fatal", "No id given");
    }

    String version = null;
    if (GeneralUtil.containsBackendAndVersion(id)) {
      id = StringUtil.replace(id, "%20", " ");
      version = GeneralUtil.getIncludedVersion(id);
      if (! id.startsWith("booklet:")) {
        // Remove the backend and version from this id
        id = GeneralUtil.excludeBackendAndVersion(id);
      }
    }
    if (version == null) {
      version = request.getParameter("version");
    }
    if (version == null) {
      version = "noversion";
    }

    String anchor = null;
    if (id.indexOf('#') != -1) {
      int pos = id.indexOf('#');
      anchor = id.substring(pos + 1, id.length());
      id = id.substring(0, pos);
    } else {
      anchor = request.getParameter("anchor");
    }
    String languageCode = WebTopServlet.getLanguageCode(request);
    HTMLGenerator generator = new HTMLGenerator();
    generator.fillHTML(version, languageCode, id, getResponseWriter(response), anchor);
  }


  /**
   *  This method prints some output to the stream
   *
   *@param  out  Print stream to write to.
   */
  public static void print(PrintWriter out) {
    new HTMLGenerator().fillHTML("2.0", "en", "/webtop/help_welcome/introduction", out, null);
  }
}
