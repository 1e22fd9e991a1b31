package com.garrarix.bfe.erp.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TextUploadServlet extends HttpServlet {

  // Attributes

  private int                        textSize = 0;
 
  private int                        errorCode;

  private static final int maxFileSize  = 512 * 1024;

  //Operations

  public synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws 
         ServletException, IOException {
           
      errorCode = 0;

      textSize = request.getContentLength();
      if (textSize > 4096) {
        errorCode = -2;
      // Get the binary (upload) data from the client.
        ServletInputStream in      = request.getInputStream();
      // Get a file reader from the input stream.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader( in ));
        String curLine = bufReader.readLine();
        while ( curLine != null )
          curLine = bufReader.readLine();
        in.close();
        PrintWriter out = response.getWriter();
        out.println("<BODY oncontextmenu='return false' ONLOAD='top.importError(" + errorCode + ");'>");
        out.println("</BODY>");
        out.close();
        errorCode = 0;
        return;
      }


      // Get the binary (upload) data from the client.
      ServletInputStream in      = request.getInputStream();

      // Get a file reader from the input stream.
      BufferedReader bufReader = new BufferedReader(new InputStreamReader( in ));

      // Prepare some objects and variables to return to the client.
      PrintWriter out = response.getWriter();
      String myContentType = null;
      Vector lines = new Vector();

      // Now, we extract and save the source lines.
      lines = prepareText(bufReader);
      Enumeration LinesElmnts = lines.elements();

      // Report the result to our client
      if (errorCode == 0) {
        out.println("<BODY oncontextmenu='return false' ONLOAD='top.importReady();'>");
        out.println("<FORM>");
        out.println("<TEXTAREA COLS=80 ROWS=15>");
        while (LinesElmnts.hasMoreElements())
        {
          out.println(escapeHtml(LinesElmnts.nextElement().toString()));
        }
        out.println("</TEXTAREA>");
        out.println("</FORM>");
        out.println("</BODY>");
      }
      else {
        out.println("<BODY oncontextmenu='return false' ONLOAD='top.importError(" + errorCode + ");'>");
        out.println("</BODY>");
        errorCode = 0;
      }

      if (out != null) out.close();
  }

  public Vector prepareText(BufferedReader bufReader) throws IOException {
    String curLine = null;
    Vector ret = new Vector();
    int lineCount = 0;

    // Now, we extract and save the source lines.
    curLine = bufReader.readLine();
    while ( curLine != null )
    {
      lineCount ++; 
      //our check for a source file - it should be a plain text file
      if (lineCount == 3) {
        if (curLine.indexOf("text/plain") == -1) {
          ret.removeAllElements();
          errorCode = -1;
          return ret;
        }
      }
      if (lineCount > 4) ret.addElement(curLine);
      // read the next line into curLine
      curLine = bufReader.readLine();
    }
    // drop the closing multipart boundary line
    if (!ret.isEmpty()) ret.removeElementAt(ret.size()-1);
    return ret;
  }

  // Escapes markup characters so uploaded text cannot close the TEXTAREA.
  private static String escapeHtml(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }


}
