package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A Reader that can be wrapped around another one,
 * and performs the following substitution:
 * <ul>
 * <li>any uppercase parameter name that occurs between % characters
 *    (like in %TEST%) is substituted with the corresponding value,
 *    as found in the constructor's Map
 * </ul>
 *
 */
public class ParameterSubstitutionReader extends FilterReader {

  //-------- defined state --------
  /**
   * Read but not yet returned characters.
   */
  private String m_buffer = "";

  /**
   * The Map from parameter names to values.
   */
  private final Hashtable m_parameterMap;

  //-------- utilities --------
  private boolean isOpeningDelimiter(final char character) {
    // Opening and closing delimiters are both '%'. A '%' that closes a name is consumed and never
    // reopens one, so in "%A%B%" the 'B' passes through and only the last '%' starts a new
    // candidate.
    if (character != '%')
      return false;
    else
      return true;
  }

  private boolean isClosingDelimiter(final char character) {
    if (character != '%')
      return false;
    else
      return true;
  }

  private Reader getUnderlyingReader() {
    // the wrapped reader is held in the inherited field 'in'
    return in;
  }

  private int getNextCharacterOrMinusOne() throws IOException {
    return getUnderlyingReader().read();
  }

  //-------- constructor --------
  /**
   * Instantiates a new parameter substitution reader.
   * 
   * @param in the in
   * @param parameterMap the parameter map
   */
  public ParameterSubstitutionReader(final Reader in, final Hashtable parameterMap) {
    super(in);
    // The map is kept as given, so later changes to it affect names read afterwards.
    m_parameterMap = parameterMap;
  }

  //-------- operations ---------
  /** Read characters into a portion of an array.
      This results in repeated calls to this class'
      single-character read().
      @param cbuf   Destination buffer
      @param offset Offset at which to start storing characters
      @param length Maximum number of characters to read
      @return       The number of characters read, or -1 if the end of the
                    stream has been reached
      @exception    IOException If an I/O error occurs
  **/
  public int read(final char cbuf[], final int offset, final int length) throws IOException {
    // PRE-CONDITION
    Contract.require(!Contract.isOff() && cbuf == null ? "a valid char array was expected" : null);
    Contract.require(!Contract.isOff() && offset < 0 ? "offset is " + offset + ", but should " + "be non-negative" : null);
    Contract.require(!Contract.isOff() && length < 0 ? "length is " + length + ", but should " + "be non-negative" : null);
    Contract.require(!Contract.isOff() && cbuf.length < offset + length ? cbuf + " should be at least " + offset + " + " + length + " long, but is " + cbuf.length
            + " long" : null);
    // can't distinguish great from erroneous 'read 0' requests
    // -> just satisfy both
    if (length > 0) {
      // read at least one char -> check for EOS
      if (atEnd()) {
        // With length 0 nothing is read and 0 is returned, even at end of stream; otherwise end of
        // stream gives -1, not 0.
        return -1;
      }
    }
    // -> len chars can be returned or EOS can be reached first
    int count = 0;
    while (count < length) {
      if (atEnd()) {
        // end of stream after 'count' chars and before 'length'
        break;
      }
      // else: get next char and note that it was read
      cbuf[offset + count] = (char) read();
      // Going through read() sends every character through substitution; FilterReader's own
      // version would read the wrapped reader directly.
      count++;
    }
    // This can be less than length when the stream ends early, but is never -1 here.
    return count;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.Reader#read(char[])
   */
  public int read(final char[] cbuf) throws IOException {
    // Routes whole-array reads through the substituting read above.
    return read(cbuf, 0, cbuf.length);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.Reader#read()
   */
  public int read() throws IOException {
    // PRE-CONDITION
    // read() may be called at EOS; -1 is returned then
    if (atEnd()) {
      // the buffer is empty, now also in the underlying stream
      return -1;
    }
    Contract.check(!Contract.isOff() && bufferIsEmpty() ? "the buffer should not be empty now" : null);
    char character = m_buffer.charAt(0);
    // The buffer is consumed one character at a time from the front.
    m_buffer = m_buffer.substring(1);
    return (int) character;
  }

  /**
   * Refills only an empty buffer, and returns true only when the wrapped reader is also exhausted.
   */
  private boolean atEnd() throws IOException {
    // PRE-CONDITION
    if (bufferIsEmpty()) {
      tryToFillBuffer();
    }
    boolean atEnd = bufferIsEmpty();
    // POST-CONDITION
    Contract.ensure(!Contract.isOff() && !atEnd && bufferIsEmpty() ? "if the result of atEnd() is false, then the buffer should not be empty" : null);
    return atEnd;
  }

  /**
   * Names are uppercase letters only. "%AB%" is a candidate, while a digit or '_' as in "%A_1%"
   * stops matching and the text passes through.
   */
  private boolean isParameterIdentifierPart(final char character) {
    // hyphen and ".", "@", etc. aren't supported
    return Character.isJavaIdentifierPart(character) && Character.isUpperCase(character);
  }

  private boolean bufferIsEmpty() {
    if (m_buffer.length() != 0) {
      // buffer has contents
      return false;
    }
    // else: nothing left
    return true;
  }

  private void tryToFillBuffer() throws IOException {
    // PRE-CONDITION
    Contract.require(!Contract.isOff() && !bufferIsEmpty() ? "the buffer should be empty" : null);
    // Loops because a substituted value may be empty; reading continues until something is
    // buffered or the stream ends.
    do {
      int character = getNextCharacterOrMinusOne();
      if (character == -1) {
        // EOS -> stop reading
        return;
      }
      // else
      m_buffer = new String(new char[] { (char) character });
      tryToPerformSubstitution();
      // the substituted value is somewhere in the buffer now
    } while (bufferIsEmpty());
    // POST-CONDITION
    Contract.ensure(!Contract.isOff() && bufferIsEmpty() ? "the buffer should be empty" : null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.Reader#ready()
   */
  public boolean ready() throws IOException {
    // Buffered characters count as ready even if the wrapped reader is not.
    return !bufferIsEmpty() || super.ready();
  }

  private String getParameterValue(final String parameterName) {
    // PRE-CONDITION
    Contract.require(!Contract.isOff() && !m_parameterMap.containsKey(parameterName) ? "parameter " + parameterName + " should occur in map " + m_parameterMap : null);
    return (String) m_parameterMap.get(parameterName);
  }

  private void tryToPerformSubstitution() throws IOException {
    // PRE-CONDITION
    Contract.require(!Contract.isOff() && m_buffer.length() != 1 ? "the buffer should contain exactly one character, instead of " + m_buffer : null);
    char character = m_buffer.charAt(0);
    // Any character other than '%' passes through unchanged.
    if (isOpeningDelimiter(character)) {
      // read until the next closing one
      // check that only parameter identification parts occur
      do {
        int nextCharacter = getNextCharacterOrMinusOne();
        // At end of stream the partial name stays in the buffer as read, so a trailing "%AB" is
        // emitted as "%AB".
        if (nextCharacter == -1) {
          // EOS -> further identification is pointless
          return;
        }
        // else
        character = (char) nextCharacter;
        m_buffer += character;
        // The offending character stays in the buffer, so "%a%" passes "%a" unchanged and its last
        // '%' starts a new candidate.
        if (!isParameterIdentifierPart(character) && !isClosingDelimiter(character)) {
          // the character can never become a closing one
          // now that the parameter identifier is wrong;
          // no substitution -> return
          return;
        }
        if (isClosingDelimiter(character)) {
          // a full parameter name was read;
          // try to find the value in the map
          Contract.check(!Contract.isOff() && m_buffer.length() < 2 ? "at least two characters (opening + closing delimiter)" + " should have been read, instead of "
                  + m_buffer : null);
          // "%%" is emitted as both characters, with no unescaping.
          if (m_buffer.length() == 2) {
            // opening + closing delimiter ("%%") occurs
            // -> left as it is, no substitution
            return;
          }
          // else:
          String parameterName = m_buffer.substring(1, m_buffer.length() - 1);
          if (!m_parameterMap.containsKey(parameterName)) {
            // unknown parameter name -> left as it is, no substitution
            return;
          }
          String parameterValue = getParameterValue(parameterName);
          // The value replaces the whole "%NAME%" text and is not scanned again, so any '%' inside
          // it comes out literally.
          m_buffer = parameterValue;
          break;
        } // else: read more
      } while (true);
    }
    // else: not an opening tag -> no substitution
    return;
  }
}
