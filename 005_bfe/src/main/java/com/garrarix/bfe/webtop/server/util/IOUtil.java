/*
 * Copies characters from a Reader to a Writer one at a time until end of stream; neither is
 * flushed or closed.
 */
package com.garrarix.bfe.webtop.server.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public abstract class IOUtil
{
  private IOUtil()
  {
    super();
  }

  public static void copyReaderToWriter(Reader rdr, Writer wrt) throws IOException
  {
    int c;
    while (-1 != (c=rdr.read()))
    {
      wrt.write(c);
    }
  }
}
