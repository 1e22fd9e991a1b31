/*
 * Mirrors character input: each chunk read from the wrapped reader is also written to a writer and
 * flushed at once, so the copy keeps pace with reading.
 */
package com.garrarix.bfe.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies everything read to a writer too (tee).
 */
public class TeeReader extends Reader
{
   private final Reader m_reader;
   private final Writer m_writer;
   private final boolean m_ignoreClose;

   public void close() throws IOException
   {
      m_reader.close();

      // When ignoreClose is true the writer is neither flushed nor closed here, so it stays usable
      // after this reader is closed.
      if( !m_ignoreClose )
      {
         m_writer.flush();
         m_writer.close();
      }
   }

   public TeeReader(Reader reader, Writer writer, boolean ignoreClose)
   {
      m_reader = reader;
      m_writer = writer;
      m_ignoreClose = ignoreClose;
   }

   public int read(char[] charBuf, int offset, int length) throws IOException
   {
      int input = m_reader.read(charBuf, offset, length);

      if( input != -1 )
      {
         m_writer.write(charBuf, offset, input);
         m_writer.flush();
      }

      return input;
   }
}
