/*
 * Sends name/value pairs to a URL as an HTTP/1.0 form POST over a plain socket and reads back the
 * reply. Values given to setData are URL-encoded into the request body by getData(). After submit,
 * the response header fields are merged into the same table, so getData(name) also returns header
 * values, and the body lines are added to the content string. main shows the order of calls:
 * construct, set data, submit, then read the results.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataPoster {

   private static final Log LOG = Log.create("DataPoster");

   /**
    * Holds the request parameters and, after submit, the response headers. A header with the same
    * name as a parameter overwrites it.
    */
   private Hashtable _data = new Hashtable();
   private String _url = null;
   private String _content = "";

   /**
    * @return the remaining content after sending in this form
    */
   public final String getContent() { return _content; }

   public DataPoster(String url) {
      _url = url;
   }

   public final void setData(String name, String value) {
      _data.put(name, value);
   }

   public final String getData(String name) {
      return (String) _data.get(name);
   }

   public final String getData() {
      String data = "";
      Enumeration keys = _data.keys();
      while (keys.hasMoreElements()) {
         String key   = (String) keys.nextElement();
         String value = (String) _data.get(key);

         // Each pair ends with '&', so a=1 and b=2 give "a=1&b=2&", and the last character is cut
         // off below. The pair order follows the Hashtable key order.
         data += URLEncoder.encode(key)
               + "="
               + URLEncoder.encode(value)
               + "&";
      }

      return data.substring(0, data.length()-1);
   }

   public static final void main(String[] argv) throws IOException {
      String url = argv[0];

      DataPoster poster = new DataPoster(url);
      poster.setData("method", "validate");
      poster.setData("baan.user", "webtop");
      poster.setData("baan.password", "<password>");
      poster.setData("baan.system", "wolf");
      poster.submit();
      System.out.println(poster.getData("session.id"));
   }

   public void submit() throws IOException {
      URL url = new URL(_url);

      String host = url.getHost();

      int port = url.getPort();
      // getPort returns -1 when the URL names no port, so the HTTP default port is used.
      if (port == -1) {
         port = 80;
      }

      String file = url.getFile();
      if (file.length() == 0) {
         file = "/";
      }
      String data = this.getData();

      StringBuffer request = new StringBuffer();
      request.append("POST "+file+" HTTP/1.0\r\n");
      request.append("Host: "+host+"\r\n");
      request.append("Accept-Language: en-us\r\n");
      request.append("Accept: */*\r\n");
      request.append("Pragma: no-cache\r\n");
      request.append("User-Agent: WebTop DataPoster/1.0\r\n");
      // URL-encoded text is ASCII, so its character count equals the number of bytes writeBytes
      // sends.
      request.append("Content-length: " + data.length() + "\r\n");
      request.append("Content-type: application/x-www-form-urlencoded\r\n");
      request.append("\r\n");
      request.append(data);

      Socket socket = new Socket(host, port);
      try {
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      out.writeBytes(request.toString());

      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

      String line = in.readLine();

      // check for an HTTP 200 response...
      if (line == null || line.indexOf("200") < 0) {
         // Any status line that does not contain "200" counts as a failure. The headers up to the
         // blank line are logged before an IOException is thrown.
         LOG.error(LOG.isOff()?null:"HTTP ERROR [" + line + "] on REQUEST:\n" + request.toString() + "\nOriginal request:\n");
         String statusLine = line;

         // on HTTP error, dump the response headers
         while (line != null && line.length() != 0) {
            LOG.error(LOG.isOff()?null:line);
            line = in.readLine();
         }

         throw new IOException(url.toString() + " gave HTTP response " + statusLine);
      }


      // Header lines are read until the first empty line. Lines with no colon after the first
      // character are skipped.
      while (line != null) {
         if (line == null || line.length() == 0)
            break;
         else {
            int sep = line.indexOf(":");

            if (sep > 0) {
               String name = line.substring(0, sep).trim();
               String value = line.substring(sep+1).trim();
               _data.put(name, value);
            }
         }

         line = in.readLine();
      }

      // The remaining body lines are joined without line separators.
      while (line != null) {
         line = in.readLine();
         if (line != null) {
            _content += line;
         }
      }

      } finally {
         // The socket is closed on both success and failure.
         socket.close();
      }
   }
}
