/*
 * Runs three self-tests in turn — index and search, table of contents, and HTML conversion — and
 * writes their output into one HTML page. Each test prints a header and calls the matching
 * servlet's static print. Any exception is caught and printed with its stack trace, so a failing
 * test does not stop the ones after it. After each footer, addToHeader marks the section's header
 * with its pass flag. handleDoGetAndPost wraps the page in HTML tags and a CSS link and runs the
 * tests with LogUtil logging to the same stream.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.LogUtil;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestServlet extends EBoksServlet {

	public static void printTests(PrintStream out, String virtDir) {
		// The writer wraps the same stream as out but buffers. It is flushed after each
		// writer-based print so its text stays in order with text written directly to out.
		PrintWriter pWriter = new PrintWriter(out);
		// ----------------------------------------------------------------
		//
		boolean ok = true;
		try {
			EBoksServlet.header(out, "Testing index and search", "header1");
			IndexAndSearchServlet.print(pWriter);
			pWriter.flush(); // pWriter isn't flushed automatically.
		} catch (EBoksException e) {
			ok = false;
			// For EBoksException the logging info is shown before the trace. Other Throwables get
			// only the trace.
			EBoksServlet.error(out, ((WebTopException) e).getLoggingInfo());
			EBoksServlet.header(out, "stack trace");
			e.printStackTrace(out);
		} catch (Throwable e) {
			ok = false;
			EBoksServlet.header(out, "stack trace");
			e.printStackTrace(out);
		}
		EBoksServlet.footer(out);
		// Called after the section body, once the pass flag for this test is known.
		EBoksServlet.addToHeader(out, "header1", ok);
		// ----------------------------------------------------------------
		//
		ok = true;
		try {
			EBoksServlet.header(out,
					"Testing retrieval of table of contents (TOC)", "header2");
			NavigationServlet.print(out);
		} catch (EBoksException e) {
			ok = false;
			EBoksServlet.error(out, ((WebTopException) e).getLoggingInfo());
			EBoksServlet.header(out, "stack trace");
			e.printStackTrace(out);
		} catch (Throwable e) {
			ok = false;
			EBoksServlet.header(out, "stack trace");
			e.printStackTrace(out);
		}
		EBoksServlet.footer(out);
		EBoksServlet.addToHeader(out, "header2", ok);
		// ----------------------------------------------------------------
		//
		ok = true;
		try {
			// Defines wtStartApp on the page, so links in the converted HTML show an alert instead
			// of starting an application.
			out
					.println("<SCRIPT language='JSCRIPT'>function wtStartApp(id, version){alert('Links are not working in this test environment');}</SCRIPT>");
			EBoksServlet.header(out,
					"Testing conversion of beem-xml-file into html", "header3");
			HtmlServlet.print(pWriter, virtDir);
			pWriter.flush(); // pWriter isn't flushed automatically.
		} catch (EBoksException e) {
			ok = false;
			EBoksServlet.error(out, ((WebTopException) e).getLoggingInfo());
			EBoksServlet.header(out, "stack trace");
			e.printStackTrace(out);
		} catch (Throwable e) {
			ok = false;
			EBoksServlet.header(out, "stack trace");
			e.printStackTrace(out);
		}
		EBoksServlet.footer(out);
		EBoksServlet.addToHeader(out, "header3", ok);
		// ----------------------------------------------------------------
		//
	}

	public void handleDoGetAndPost(HttpServletRequest req,
			HttpServletResponse res) throws ServletException, IOException {

		ServletOutputStream sOut = res.getOutputStream();
		
		PrintStream pOut = new PrintStream(sOut);
	    
	    // The try/finally ends logging even when a test section or the page writing throws.
	    LogUtil.startLogging(pOut);
	    
	    try {
		    //
			pOut.println("<HTML>");
			//
		    String virtDir = WebTopServlet.getVirtualDirectory(req);
		    // A second writer on the raw output stream. It is flushed before printTests writes
		    // through pOut, so the CSS link comes before the test output.
		    PrintWriter pWriter = new PrintWriter(sOut);
		    com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(pWriter, virtDir);
		    pWriter.flush();
		    //
			printTests(pOut, virtDir);
			pOut.println("</HTML>");
	    }
	    finally {
	    	LogUtil.endLogging();
	    }
	}

}
