/*
 * Duplicates output: every write goes to a primary writer and then to a second one, which is
 * flushed after each write. close always closes the primary and closes the second only when
 * ignoreClose is false.
 */
package com.garrarix.bfe.util;

import java.io.IOException;
import java.io.Writer;

public class TeeWriter extends Writer
{
   private final Writer m_writer;
   private final Writer m_secondWriter;
   private final boolean m_ignoreClose;

   public void close() throws IOException
   {
      m_writer.close();

      if( !m_ignoreClose )
      {
         m_secondWriter.close();
      }
   }

   public TeeWriter(Writer writer, Writer secondWriter, boolean ignoreClose)
   {
      m_writer = writer;
      m_secondWriter = secondWriter;
      m_ignoreClose = ignoreClose;
   }

   public void write(char[] cbuf, int off, int len) throws IOException
   {
      m_writer.write(cbuf, off, len);
      m_secondWriter.write(cbuf, off, len);
      m_secondWriter.flush();
   }

   public void flush() throws IOException
   {
      m_writer.flush();
      m_secondWriter.flush();
   }
}
