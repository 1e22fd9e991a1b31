/*
 * Fans every write, flush and close out to each writer taken from the constructor's enumeration,
 * always in the order that enumeration yielded them.
 */
package com.garrarix.bfe.util;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class MultiplexingWriter extends Writer {

  private final Vector m_writers = new Vector();

  /**
   * If one writer throws, the exception propagates and the writers after it are not closed.
   */
  public void close() throws IOException {
    for (Enumeration e = m_writers.elements(); e.hasMoreElements();) {
      ((Writer) e.nextElement()).close();
    }
  }

  /**
   * Consumes the given enumeration, so the caller can't iterate it again.
   */
  public MultiplexingWriter(Enumeration writers) {
    for (Enumeration e = writers; e.hasMoreElements();) {
      Writer each = (Writer) e.nextElement();
      m_writers.addElement(each);
    }
  }

  public void write(char[] cbuf, int off, int len) throws IOException {
    for (Enumeration e = m_writers.elements(); e.hasMoreElements();) {
      ((Writer) e.nextElement()).write(cbuf, off, len);
    }
  }

  public void flush() throws IOException {
    for (Enumeration e = m_writers.elements(); e.hasMoreElements();) {
      ((Writer) e.nextElement()).flush();
    }
  }
}
