/*
 * Holds string name/value pairs and renders them as an HTML page with one TEXTAREA per pair, the
 * value escaped and wrapped in CDATA; loading that page calls top.CRequest_handleResponse with the
 * form. Request.send builds these from the server's TEXTAREA elements and from the local user
 * context.
 */
package com.garrarix.bfe.applet;

import java.util.Enumeration;
import java.util.Hashtable;

public class Response {

   /**
    * setArg ignores nulls, so every stored key and value can be escaped in toString without a null
    * check.
    */
   private Hashtable _args = new Hashtable();

   public String toString() {
   
      StringBuffer buf = new StringBuffer();
      buf.append("<HTML>");
      buf.append("<BODY ONLOAD='top.CRequest_handleResponse(document.forms[0]);'>");
      buf.append("<FORM>");
      Enumeration keys = _args.keys();
      while (keys.hasMoreElements()) {
         String key = (java.lang.String)keys.nextElement();
         String value = (java.lang.String)_args.get(key);
         buf.append("<TEXTAREA NAME='" + escape(key) + "'>");
         buf.append("<![CDATA[" + escape(value) + "]]>");
         buf.append("</TEXTAREA>");
      }
      buf.append("</FORM>");
      buf.append("</BODY>");
      buf.append("</HTML>");
      return buf.toString();
   }
   
   public void setArg(java.lang.String arg, java.lang.String value) {
   
      if (arg == null || value == null)
         return;
      _args.put(arg, value);
   }
   
   public String getArg(java.lang.String arg) {
   
      return (java.lang.String)_args.get(arg);
   }
   
   public String getArg(java.lang.String name, String def) {
   
      String value = (java.lang.String)_args.get(name);
      return (value == null ? def : value);
   }

   /**
    * Replaces the five characters that are special in HTML; for example "a<'b'" becomes
    * "a&lt;&#39;b&#39;". Request.htmlDecode undoes these same five entities.
    */
   private static String escape(String text) {

      StringBuffer out = new StringBuffer();
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '\'': out.append("&#39;"); break;
            case '"': out.append("&quot;"); break;
            default: out.append(c);
         }
      }
      return out.toString();
   }
}
