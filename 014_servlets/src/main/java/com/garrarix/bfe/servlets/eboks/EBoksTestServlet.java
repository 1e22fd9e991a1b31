/*
 * Runs a fixed list of diagnostic main methods and sends their console output to the HTTP response
 * as text. handleDoGetAndPost points System.out and System.err at the response stream, calls main,
 * and restores the old streams in finally, even if main throws. The method is synchronized because
 * System.out and System.err are shared by the whole JVM. While it runs, anything other threads
 * print to the console also lands in the response.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.servlets.WebTopServlet;

import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EBoksTestServlet extends WebTopServlet {

  public void handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
    handleDoGetAndPost(httpServletRequest, httpServletResponse);
  }

  public void handleDoPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
    handleDoGetAndPost(httpServletRequest, httpServletResponse);
  }

  public synchronized void handleDoGetAndPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
    PrintStream ps = new PrintStream(httpServletResponse.getOutputStream());
    PrintStream oldOut = System.out;
    PrintStream oldErr = System.err;
    System.setOut(ps);
    System.setErr(ps);
    try {
      // main never reads its argv, so null is passed.
      main(null);
    } finally {
      ps.flush();
      System.setOut(oldOut);
      System.setErr(oldErr);
    }
  }

  public static void main(String[] argv) {
    // The PLAINTEXT tag makes the browser show all the following output as raw text, stack traces
    // included.
    System.out.println("<HTML><PLAINTEXT>");
    String[] args = new String[0];

    // Each step has its own try that catches Throwable, so a failing step prints its stack trace
    // into the response and the next step still runs.
    try {
      FileUtil.main(args); println();
    } catch(Throwable th) { th.printStackTrace(); }

    try {
      LanguageToLCConverter.main(args); println();
    } catch(Throwable th) { th.printStackTrace(); }

    try {
      IndexAndSearchServlet.main(new String[]{"en"}); println();
    } catch(Throwable th) { th.printStackTrace(); }

    try {
      NavigationServlet.main(new String[]{"webtop", "en"}); println();
    } catch(Throwable th) { th.printStackTrace(); }

    try {
      HtmlServlet.main(new String[]{"en", "welcome"}); println();
    } catch(Throwable th) { th.printStackTrace(); }

  }

  /**
   * Prints a blank line, a row of asterisks and a blank line to separate one step's output from
   * the next.
   */
  public static void println() {
    System.out.println("");
    System.out.println("****************************************************************************************************************************");
    System.out.println("");
  }


}
