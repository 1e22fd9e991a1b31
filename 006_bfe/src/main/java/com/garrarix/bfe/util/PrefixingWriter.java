package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

import java.io.IOException;
import java.io.Writer;

public class PrefixingWriter extends Writer {

  private final Writer m_writer;
  private final String m_prefix;

  /**
   * Remember if there was an end of line previous time that write was called.
   * This is used to start the next line with the prefix.
   */
  private boolean m_afterOrBetweenEOL = true;

  /**
   * Remember the last character that was put out.
   */
  private char m_lastChar;

  public void close() throws IOException {
    flush();
    m_writer.close();
  }

  public PrefixingWriter(Writer outputWriter, final String prefix) {
    Contract.require(!Contract.isOff() && outputWriter == null ? "expected a valid writer" : null);
    m_writer = outputWriter;
    m_prefix = prefix;
  }

  public synchronized void write(char[] cbuf, int off, int len) throws IOException {
    StringBuffer buffer = new StringBuffer();
    for (int n = 0; n < len; n++) {
      char currentChar = cbuf[off + n];
      // The prefix goes before a line's first character, not after the break, and "\r\n" counts as
      // one break: "a\r\nb" becomes prefix+"a\r\n"+prefix+"b".
      if (m_afterOrBetweenEOL) {
        // last char was an eol char, so start this character with prefix
        if (m_lastChar != '\r' || currentChar != '\n') {
          // only prefix if the previous char was no '\r' or the
          // current is not '\n'
          buffer.append(m_prefix);
        }
      }
      buffer.append(currentChar);
      // This state carries across calls, so a "\r" ending one call and a "\n" starting the next
      // still count as one break.
      m_afterOrBetweenEOL = isEOL(currentChar);
      m_lastChar = currentChar;
    }
    m_writer.write(buffer.toString());
    // Flushed after every call.
    flush();
  }

  private static boolean isEOL(char c) {
    return c == '\r' || c == '\n';
  }

  public void flush() throws IOException {
    m_writer.flush();
  }
}
