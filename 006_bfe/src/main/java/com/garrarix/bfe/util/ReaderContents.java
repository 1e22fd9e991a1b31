package com.garrarix.bfe.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ReaderContents {

  String m_fileName;
  boolean m_fileCached = false;
  String m_contents;

  public ReaderContents(String aFileName) {
    m_fileName = aFileName;
  }

  /**
   * Read this file and cache its contents.
   * <p>
   * Read the file in one line at a time and write all lines
   * as a single string to 'fileContentsBuffer'.
   */
  private void read() throws IOException {
    StringBuffer fileContentsBuffer = new StringBuffer();
    try {
      BufferedReader inBuffer = new BufferedReader(new FileReader(m_fileName));
      try {
        // read and write each line
        String line = inBuffer.readLine();
        while (line != null) {
          // readLine drops line terminators and none are added back, so lines "a" and "b" yield
          // "ab".
          fileContentsBuffer.append(line);
          // and read the next line (or null)
          line = inBuffer.readLine();
        }
      } finally {
        inBuffer.close();
      }
    } catch (FileNotFoundException e) {
      throw new IOException(e.toString());
    }
    m_contents = fileContentsBuffer.toString();
    // Set only after a complete read, so a failed read is retried on the next call.
    m_fileCached = true;
  }

  public String contents() throws IOException {
    if (!m_fileCached) {
      // no caching -> read the contents of this file
      read();
    }
    // Later calls return the cached text even if the file changes; contents(true) rereads it.
    return m_contents;
  }

  /**
   * Cache the new contents of the file.
   * @param refreshContents If true, reread the contents of this file
   * @return If refresh is true, then return the newly-retrieved contents, else
   *         return the previous contents
   */
  public String contents(boolean refreshContents) throws IOException {
    if (refreshContents || !m_fileCached) {
      // no caching -> read the contents of this file
      read();
    }
    return m_contents;
  }
}
