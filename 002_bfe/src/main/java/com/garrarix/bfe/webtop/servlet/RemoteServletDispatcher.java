/*
 * Relays an incoming servlet request to a servlet on another host as a single POST and streams
 * that servlet's reply into the local response. Callers create it with host, port and path, may
 * add extra parameters with addParameter, and then call forward. The body sends the extra
 * parameters first, followed by every parameter of the incoming request, all as escaped name=value
 * pairs joined by '&'.
 */
package com.garrarix.bfe.webtop.servlet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteServletDispatcher
{
  private String _servletURL = null;
  private String _host = null;
  private int _port = 80;

  /**
   * Extra parameters keyed by name: a repeated name overwrites the earlier value, and a Hashtable
   * gives no fixed order when they are serialized.
   */
  private Hashtable _data;

  public RemoteServletDispatcher(String host, int port, String servletURL)
  {
    _data = new Hashtable();
    _host = host;
    _port = port;
    _servletURL = servletURL;
  }

  public final void addParameter(String name, String value)
  {
    if ((name != null) && (value != null))
      _data.put(name, value);
  }

  /**
   * Joins the extra parameters as escaped name=value pairs separated by '&' and drops the trailing
   * '&'; with no parameters it returns an empty string.
   */
  public final String getAdditionalData()
  {
    String out = "";

    for (Enumeration e = _data.keys(); e.hasMoreElements(); ) {
      String name = (String)e.nextElement();
      String value = (String)_data.get(name);
      out += encode(name) + "=" + encode(value) + "&";
    }
    if (out.length() > 0)
      out = out.substring(0, out.length() - 1);

    return out;
  }

  private static String encode(String s)
  {
    return s.replace('&', '\uE001').replace('=', '\uE002').replace('?', '\uE003');
  }

 /**
  * Copies 4 KB at a time until read returns 0 or -1; an IOException is printed and rethrown
  * unchecked, carrying only its message.
  */
 private void copy(InputStream in, OutputStream out)
  {
    try
    {
      synchronized (in)
      {
        synchronized (out)
        {
          byte[] buffer = new byte[4096];

          while (true)
          {
            int bytesRead = in.read(buffer);
            if (bytesRead <= 0)
              break;
            out.write(buffer, 0, bytesRead);
          }
        }
      }
    }
    catch(IOException e)
    {
    	e.printStackTrace();
    	throw new RuntimeException(e.getMessage());
    }
  }

  public void forward(HttpServletRequest req, HttpServletResponse resp) throws
      ServletException, IOException {
    try {

      HttpURLConnection urlConn;
      DataOutputStream out = null;
      InputStream in = null;
      URL url = new URL("http", _host, _port, _servletURL);
      urlConn = (HttpURLConnection)url.openConnection();
      urlConn.setDoInput(true);
      urlConn.setDoOutput(true);
      urlConn.setRequestMethod("POST");

      int contentLength = req.getContentLength();
      urlConn.connect();
      try {
      out = new DataOutputStream(urlConn.getOutputStream());
      // The appended '&' separates the extra parameters from the request ones; when there are
      // none, the lone '&' is discarded so the body does not start with it. With extra 'a=1' and
      // request 'b=2', the body grows to 'a=1&b=2&', and the trailing '&' is cut below.
      String content = getAdditionalData() + "&";
      content = content.equals("&") ? "" : content;

      // request parameters arrive decoded and are encoded again for the remote servlet
      // (a WebTopServlet: its WebtopServletRequest reads UTF-8 with '&', '=', '?' as U+E001-U+E003)
      for (Enumeration e = req.getParameterNames(); e.hasMoreElements(); ) {
        String paramName = (String)e.nextElement();
        String paramValue = req.getParameter(paramName);
        content += encode(paramName) + "=" + encode(paramValue) + "&";
      }
      if (content.length() > 0)
        content = content.substring(0, content.length() - 1);

      out.write(content.getBytes("UTF8"));
      out.close();
      in = urlConn.getInputStream();
      copy(in, resp.getOutputStream());
      } finally {
        if (out != null)
          out.close();
        if (in != null)
          in.close();
        urlConn.disconnect();
      }
    }
    catch (Exception e) {
    	e.printStackTrace();
    	throw new RuntimeException(e.getMessage());
    }
  }

}
