/*
 * Exception in the custom-message category that builds its logging text in the constructor. When
 * another exception is embedded, that exception's logging info (or its toString) is appended, then
 * the text is logged and stored. Example: "load failed" wrapping an EBoksException whose info is
 * "no file" gives "load failed: no file".
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.util.WebTopException;

@SuppressWarnings("serial")
public class EBoksException extends WebTopException
{
  public EBoksException(String p_messageKey, String p_loggingInfo)
  {
    this(p_messageKey, p_loggingInfo, null);
  }

  public EBoksException(String p_messageKey, String p_loggingInfo, Throwable p_embeddedException)
  {
    super(Category.CUSTOM_MESSAGE, p_messageKey, null, p_embeddedException);

    String loggingInfo = p_loggingInfo;

    if (p_embeddedException != null)
    {
      String prefix = new StringBuffer().append(loggingInfo).append(": ").toString();

      if (p_embeddedException instanceof EBoksException)
      {
        loggingInfo = new StringBuffer().append(prefix).append(((EBoksException) p_embeddedException).
          getLoggingInfo()).toString();
      }
      else
      {
        loggingInfo = new StringBuffer().append(prefix).append(p_embeddedException.toString()).toString();
      }
    }

    LogUtil.println(loggingInfo);

    if (p_embeddedException != null)
    {
      LogUtil.printStackTrace(p_embeddedException);
    }

    setLoggingInfo(loggingInfo);

    // p_messageKey must be non-null here. The topic-unavailable key is marked with an info icon.
    if (p_messageKey.equals("eboks.error.topicunavailable"))
    {
      setInfo("icon", "info");
    }
  }
}
