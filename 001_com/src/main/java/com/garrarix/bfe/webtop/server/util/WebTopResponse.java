/*
 * Collects named string arguments and writes them to an HTTP response as a UTF-8 RESPONSE
 * document, with one ARG element per entry and each value inside CDATA. Callers fill it with
 * setArg and then call send, which closes the writer when done. ARG elements come out in Hashtable
 * enumeration order, not in insertion order.
 */
package com.garrarix.bfe.webtop.server.util;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

public class WebTopResponse {
    private static Category LOG;
    private Hashtable _args;

    public WebTopResponse() {
        _args = new Hashtable();
    }

    public void setArg(String name, String value) {
        if (value != null) {
            _args.put(name, value);
        } else {
            // Null becomes an empty string because Hashtable rejects null values, and send calls
            // replace on every value.
            _args.put(name, new String());
        }
    }

    public String getArg(String name) {
        return (String) _args.get(name);
    }

    public void send(HttpServletResponse httpservletresponse) throws IOException {
        Object writer = null;
        // The servlet API throws IllegalStateException from getOutputStream when getWriter was
        // already used on this response.
        try {
            // write the response as UTF-8
            writer = new PrintWriter(new OutputStreamWriter(httpservletresponse.getOutputStream(), "UTF8"));
        } catch (IllegalStateException e) {
            throw new RuntimeException("Use WebtopServlet.getResponseWriter() instead of HttpServletResponse.getWriter() directly.");
        }
        send(((PrintWriter) (writer)));
    }

    protected void send(PrintWriter printwriter) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("sending wtResponse.......");
        }
        printwriter.println("<RESPONSE>");
        for (Enumeration enumeration = _args.keys(); enumeration.hasMoreElements();) {
            String name = (String) enumeration.nextElement();
            String value = (String) _args.get(name);
            printwriter.println((new StringBuffer()).append("<ARG NAME='").append(name).append("'>").toString());
            // split any "]]>" so the value cannot end the CDATA section early
            printwriter.print((new StringBuffer()).append("<![CDATA[").append(value.replace("]]>", "]]]]><![CDATA[>")).append("]]>").toString());
            printwriter.println("</ARG>");
        }

        printwriter.println("</RESPONSE>");
        // Closing flushes the buffered UTF-8 output and closes the response stream, so nothing
        // more can be written afterwards.
        printwriter.close();
    }

    static {
        LOG = Category.getInstance(WebTopResponse.class);
    }
}
