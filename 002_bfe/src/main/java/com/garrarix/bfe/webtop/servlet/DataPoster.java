/*
 * Sends form-encoded key/value pairs to a URL as a raw HTTP/1.0 POST and reads back the reply.
 * Callers fill the table with setData, then call submit, which encodes the table through
 * getData(), writes the request, and checks the status line. A reply without "200" ends in an
 * IOException. Otherwise each response header is put into the same table, so getData(key) returns
 * it afterwards, and the body lines are kept in the content string.
 */
package com.garrarix.bfe.webtop.servlet;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

public class DataPoster
{
  private static Class dataPosterClass;

  /**
   * The logger's class comes from classForName, and the class is cached in the static field
   * declared above.
   */
  private static final Category LOG = Category.getInstance((dataPosterClass != null) ? dataPosterClass : (dataPosterClass = classForName("com.garrarix.bfe.webtop.servlet.DataPoster")));

  public final String getContent()
  {
    return _content;
  }

  private Hashtable _data = new Hashtable();
  private String _url = null;
  private String _content = "";

  public DataPoster(String in_targetUrl)
  {
    _url = in_targetUrl;
  }

  public final void setData(String in_key, String in_value)
  {
    _data.put(in_key, in_value);
  }

  public final String getData(String in_key)
  {
    return (String)_data.get(in_key);
  }

  /**
   * Joins entries as key=value& in Hashtable enumeration order and then cuts the last '&', so at
   * least one entry must be set first. For example, a=1 and b="x y" give "a=1&b=x+y", possibly
   * with the pairs in the other order.
   */
  public final String getData()
  {
    String result = "";
    for (final Enumeration keys = _data.keys(); keys.hasMoreElements();)
    {
      String key = (String)keys.nextElement();
      String value = (String)_data.get(key);
      result += URLEncoder.encode(key) + "=" + URLEncoder.encode(value) + "&";
    }
    return result.substring(0, result.length() - 1);
  }

  /**
   * Needs the target URL as the first argument, and prints the session.id header that the reply
   * writes into the table.
   */
  public static final void main(String[] in_selectedURL) throws IOException
  {
    String url = in_selectedURL[0];

    DataPoster dp = new DataPoster(url);
    dp.setData("method", "validate");
    dp.setData("baan.user", "webtop");
    dp.setData("baan.password", "PASSWORD_PLACEHOLDER");
    dp.setData("baan.system", "wolf");

    dp.submit();

    System.out.println(dp.getData("session.id"));
  }

  private static Class classForName(String in_className)
  {
    try
    {
      return Class.forName(in_className);
    }
    catch (java.lang.ClassNotFoundException ce)
    {
      //Converts the checked exception into an error.
      throw new java.lang.NoClassDefFoundError(ce.getMessage());
    }
  }


  public void submit() throws IOException
  {
    URL url = new URL(_url);
    String host = url.getHost();
    int portno = url.getPort();
    // getPort returns -1 when the URL names no port, so the HTTP default is used.
    if (portno == -1)
    {
      portno = 80;
    }
    String file = url.getFile();
    if (file.length() == 0)
    {
      file = "/";
    }
    String data = getData();

    StringBuffer request = new StringBuffer();
    request.append("POST " + file + " HTTP/1.0\r\n");
    request.append("Host: " + host + "\r\n");
    request.append("Accept-Language: en-us\r\n");
    request.append("Accept: */*\r\n");
    request.append("Pragma: no-cache\r\n");
    request.append("User-Agent: WebTop DataPoster/1.0\r\n");
    // The character count equals the byte count, because encoded data is ASCII and writeBytes
    // writes one byte per character.
    request.append("Content-length: " + data.length() + "\r\n");
    request.append("Content-type: application/x-www-form-urlencoded\r\n");
    request.append("\r\n");
    request.append(data);

    Socket socket = new Socket(host, portno);
    try
    {
    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

    dos.writeBytes(request.toString());

    BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    String responseLine = input.readLine();
    // Any status line that contains "200" anywhere counts as success.
    if (responseLine == null || responseLine.indexOf("200") < 0)
    {
      LOG.error("HTTP ERROR [" + responseLine + "] on REQUEST:\n" + request.toString() + "\nOriginal request:\n");
      String statusLine = responseLine;
      while (responseLine != null && responseLine.length() != 0)
      {
        LOG.error(responseLine);
        responseLine = input.readLine();
      }
      throw new IOException(url.toString() + " gave HTTP response " + statusLine);
    }

    // Header lines are stored as data entries
    int pos = 0;
    String name = null;
    String value = null;
    // Reading stops at the blank line that ends the headers. Lines without a colon are skipped,
    // and a header overwrites any request field with the same name.
    while (responseLine != null && responseLine.length() != 0)
    {
      pos = responseLine.indexOf(":");
      if (pos > 0)
      {
        name = responseLine.substring(0, pos).trim();
        value = responseLine.substring(pos + 1).trim();

        _data.put(name, value);
      }
      responseLine = input.readLine();
    }

    // The remaining lines form the content
    while (responseLine != null)
    {
      responseLine = input.readLine();
      if (responseLine != null)
      {
        // Lines are joined with no separator, and earlier content is not cleared, so a second
        // submit appends to it.
        _content = _content + responseLine;
      }
    }

    }
    finally
    {
      socket.close();
    }
  }
}
