/*
 * Collects named string values and writes them as an HTML page whose body, on load, passes its
 * first form to top.CRequest_handleResponse. Each value sits in a textarea named after its key,
 * HTML-encoded and wrapped in an HTML comment.
 */
package com.garrarix.bfe.util;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class WebTopResponse {
    
    private Hashtable _args;
    
    public WebTopResponse() {
        _args = new Hashtable();
    }
    
    public void setArg(String arg, String value) {
        // A null value is stored as an empty string because Hashtable rejects null values; getArg
        // then returns "" for it and returns null only for keys never set.
        if (value != null) {
            _args.put(arg, value);
        } else {
            _args.put(arg, new String());
        }
    }
    
    public String getArg(String arg) {
        return (String) _args.get(arg);
    }
    
    public static void main(String[] args) {
        WebTopResponse wtResponse = new WebTopResponse();
        
        wtResponse.setArg("NAME","<NAME><FNAME>John</FNAME><LNAME>Doe</LNAME><NAME>");
        wtResponse.setArg("ADDRESS","Example Street 1");
        wtResponse.setArg("CITY","Exampletown");
        
        PrintWriter out = new PrintWriter(System.out);
        wtResponse.send(out);
        out.flush();
    }

    public void send(PrintWriter out) {
        System.out.println("sending wtResponse.......");
        out.println("<HTML>");
        out.println("<BODY ONLOAD='top.CRequest_handleResponse(document.forms[0]);'>");
	    out.println("<FORM>");
        
        // Hashtable key order is unspecified, so the textareas may appear in any order.
        final Enumeration e = this._args.keys();
        while (e.hasMoreElements()) {
            String arg = (String) e.nextElement();
            String value = (String) _args.get(arg);
	        out.println("<TEXTAREA NAME='"+htmlEncode(arg)+"'>");
	        out.print("<!--"+htmlEncode(value)+"-->");
	        out.println("</TEXTAREA>");
        }
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");
    }

    /**
     * Escapes the five HTML-special characters, so <a href="x"> becomes &lt;a
     * href=&quot;x&quot;&gt;.
     */
    static String htmlEncode(String s) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(ch);
            }
        }
        return buf.toString();
    }
}
