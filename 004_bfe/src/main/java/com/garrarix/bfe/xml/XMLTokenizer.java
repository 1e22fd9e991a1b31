/*
 * Splits XML text into numbered tokens that a caller pulls one at a time with getNextToken,
 * reading getTokenString for the matched text. Characters come in one line at a time through
 * getNextChar, with one character of lookahead. After each token a small state machine in
 * getNextToken decides how the next run of plain characters is read: as an element name, attribute
 * name, attribute value or element text. Entities in text and attribute values are replaced as
 * they are read, and errors are thrown with the current line and position.
 */
package com.garrarix.bfe.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;

public class XMLTokenizer {
    /**
     * _state holds one of these or -1. It starts at -1 and returns to -1 after an attribute name
     * or an unrecognised token; getNextToken reads it to decide how to scan characters that are
     * not markup.
     */
    private static final int STATE_ELTNAME = 1;
    private static final int STATE_ELTVALUE = 2;
    private static final int STATE_ATTRNAME = 3;
    private static final int STATE_ATTRVALUE = 4;
    private static final int STATE_ELT = 5;
    /**
     * Set by "</" and cleared by "<", so the next ">" knows whether to move to STATE_ELT or
     * STATE_ELTVALUE.
     */
    private boolean _inCloseTag = false;
    /**
     * The next character not yet taken, or -1 at end of input; scanners peek at it, then keep it
     * with scan() or drop it with skip().
     */
    private int _lookahead = -1;
    /**
     * _line counts the lines read so far, so the first line is 1; _pos is the index in _inputLine
     * just past the lookahead character, because getNextChar has already advanced it.
     */
    private int _line = 0;
    private int _pos = 0;
    private char[] _inputLine = null;
    /**
     * Cleared at the start of each getNextToken; scanEntity swaps in a new buffer instead of
     * editing this one.
     */
    private StringBuffer _tokenString = new StringBuffer();
    private int _tokenStringLen = 0;
    private int _state = -1;
    private BufferedReader _reader = null;
    /**
     * Static, so all instances share it; keys are lower-case and include the '&' and ';'.
     */
    private static Hashtable _entities = new Hashtable();

    static {
        _entities.put("&amp;", "&"); //$NON-LINGUISTIC$

        _entities.put("&lt;", "<"); //$NON-LINGUISTIC$

        _entities.put("&gt;", ">"); //$NON-LINGUISTIC$

        _entities.put("&quot;", "\""); //$NON-LINGUISTIC$

        _entities.put("&apos;", "'"); //$NON-LINGUISTIC$
    }

    private final void skipWhitespace() {
        // isWhitespace(-1) is true and skip() does nothing at end of input, so without the -1 test
        // this loop would never end.
        while (isWhitespace(_lookahead) && (_lookahead != -1))
            skip();
    }

    /**
     * Replaces "&name;" in the token buffer with its character. For example, with buffer "a" and
     * input "&LT;", the buffer becomes "a<". The lookup is case-insensitive. The entity must end
     * with ';' on the same line.
     */
    private final void scanEntity() throws XMLParseException {
        // startpos is where the '&' lands in the buffer, so everything from here to the end after
        // scanning is the entity text.
        int startpos = _tokenString.length();
        scan();
        while ((_lookahead != ';') && (_lookahead != '\n') && (_lookahead != -1))
            scan();
        if (_lookahead != ';')
            error("';' expected!"); //$NON-LINGUISTIC$
        scan();
        String entity = new String(_tokenString.toString().toCharArray(), startpos, _tokenString.length() - startpos).toLowerCase();
        String replace = (String)_entities.get(entity);
        if (replace == null)
            error("invalid entity!"); //$NON-LINGUISTIC$
        String tmpstr = _tokenString.toString();
        // Rebuilds the buffer as the text before '&', then the replacement, then whatever follows
        // the entity; nothing follows in practice, since the ';' was the last character scanned.
        tmpstr =
            new StringBuffer().append(tmpstr.substring(0, startpos)).append(
                replace).append(tmpstr.substring(startpos + entity.length())).toString();
        _tokenString = new StringBuffer(tmpstr);
    }

    private final boolean isWhitespace(int c) {
        // Every code at or below space counts, including tab, newline, other control characters
        // and -1.
        if (c > ' ')
            return false;
        return true;
    }

    public final int getLine() {
        return _line;
    }

    public XMLTokenizer(InputStream in) {
        // InputStreamReader uses the platform default charset. Reading one character here primes
        // _lookahead; for empty input it is -1 and the first getNextToken returns -2.
        _reader = new BufferedReader(new InputStreamReader(in));
        _lookahead = getNextChar();
    }

    public XMLTokenizer(String input) {
        _reader = new BufferedReader(new StringReader(input));
        _lookahead = getNextChar();
    }

    private final void scanCDATA() throws XMLParseException {
        if (!scanPattern("[CDATA["))
            error("<![CDATA[ expected"); //$NON-LINGUISTIC$

        // Runs until "]]>", and extra ']' before the '>' are allowed, so "]]]>" also ends the
        // section. End of input stops the loop without an error, and the token keeps everything
        // from "<!" to the end.
        while (_lookahead != -1) {
            if (_lookahead != ']') {
                scan();
            } else {
                scan();
                if (_lookahead == ']') {
                    scan();
                    while (_lookahead == ']')
                        scan();
                    if (_lookahead == '>') {
                        scan();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called with "<" already in the buffer; returns 9 for CDATA or 10 for a comment as the token
     * type.
     */
    private final int scanPI() throws XMLParseException {
        if (_lookahead != '!') {
            error("! expected!"); //$NON-LINGUISTIC$
            return -1;
        }

        scan();
        if (_lookahead == '[') {
            scanCDATA();
            return 9; // CDATA section
        } else if (_lookahead == '-') {
            scanComment();
            return 10; // comment
        } else {
            error("[!CDATA[ or <!-- expected"); //$NON-LINGUISTIC$
            return -1;
        }
    }

    public final String getTokenString() {
        return _tokenString.toString();
    }

    private final void scan() {
        if (_lookahead != -1) {
            _tokenString.append((char)_lookahead);
            _lookahead = getNextChar();
        }
    }

    private final void scanEltName() throws XMLParseException {
        // Stops at whitespace, '>' or '/', so "<a/>" gives the name "a" followed by the "/>"
        // token.
        while ((!isWhitespace(_lookahead)) && (_lookahead != '>') && (_lookahead != '/')
            && (_lookahead != -1)) {
            scan();
        }
        if (_tokenString.length() == 0)
            error("Element name expected!"); //$NON-LINGUISTIC$
    }

    private final void scanAttrName() throws XMLParseException {
        // Unlike element names, '>' and '/' do not end an attribute name.
        while ((!isWhitespace(_lookahead)) && (_lookahead != '=') && (_lookahead != -1))
            scan();
        if (_tokenString.length() == 0)
            error("Attribute name expected!"); //$NON-LINGUISTIC$
    }

    private final void scanEltValue() throws XMLParseException {
        // Stopping at '\n' means text that spans several lines comes back as one element value
        // token per line.
        while (_lookahead != '<' && _lookahead != '\n' && _lookahead != -1) {
            if (_lookahead == '&')
                scanEntity();
            else
                scan();
        }
    }

    /**
     * A "\n" is added to every line, including a last line that had none, so the scanners always
     * see line ends; an IOException is treated as end of input.
     */
    private final char[] readLine() {
        try {
            String line = _reader.readLine();
            if (line != null)
                return new StringBuffer().append(line).append("\n").toString().toCharArray(); //$NON-LINGUISTIC$

        } catch (IOException e) {
        }
        return null;
    }

    private final int getNextChar() {
        // Serves characters from the current line and reads the next line only when this one is
        // used up.
        if (_inputLine != null && _pos < _inputLine.length)
            return _inputLine[_pos++];
        char line[] = readLine();
        if (line == null)
            return -1;
        _inputLine = line;
        _line++;
        _pos = 0;
        return _inputLine[_pos++];
    }

    private final void skip() {
        if (_lookahead != -1)
            _lookahead = getNextChar();
    }

    public final int getNextToken() throws XMLParseException {
        int returnType = -1;
        _tokenString.setLength(0);

        // skip all whitespace
        if (_state != STATE_ELTVALUE)
            skipWhitespace();
        else if (_lookahead == '\n')
            skipWhitespace();

        switch (_lookahead) {
            case -1 :
                returnType = -2; // end of stream
                break;

            case '<' :
                scan();
                if (_lookahead == '/') {
                    returnType = 2; // "</"
                    _inCloseTag = true;
                    scan();
                } else if (_lookahead == '!') {
                    returnType = scanPI();
                } else {
                    returnType = 0; // "<"
                    _inCloseTag = false;
                }
                break;

            case '=' :
                // Inside text, '=' and '/' do not start markup; they begin an element value
                // instead.
                if (_state == STATE_ELTVALUE) {
                    returnType = 5; // element value
                    scanEltValue();
                } else {
                    returnType = 8; // "="
                    scan();
                }
                break;

            case '/' :
                if (_state == STATE_ELTVALUE) {
                    returnType = 5; // element value
                    scanEltValue();
                } else {
                    // A '/' not followed by '>' leaves returnType at -1, and the state then drops
                    // to -1.
                    scan();
                    if (_lookahead == '>') {
                        returnType = 3; // "/>"
                        scan();
                    }
                }
                break;

            case '>' :
                returnType = 1; // ">"
                scan();
                break;

            default :
                // STATE_ELT and -1 have no case here, so a plain character in those states yields
                // -1 without being consumed.
                switch (_state) {
                    case STATE_ATTRNAME :
                        scanAttrName();
                        returnType = 6; // attribute name
                        break;

                    case STATE_ELTNAME :
                        scanEltName();
                        returnType = 4; // element name
                        break;

                    case STATE_ELTVALUE :
                        scanEltValue();
                        returnType = 5; // element value
                        break;

                    case STATE_ATTRVALUE :
                        scanAttrValue();
                        returnType = 7; // attribute value
                        break;
                }
                break;
        }

        // Picks the state for the next call. For `<a x="1">hi</a>` the tokens are 0, 4 "a", 6 "x",
        // 8, 7 "1", 1, 5 "hi", 2, 4 "a", 1, then -2. The attribute name sets the state to -1
        // through the default branch, but '=' is still matched by its own case.
        switch (returnType) {
            case 1 : // ">"
                if (_inCloseTag) {
                    _inCloseTag = false;
                    _state = STATE_ELT;
                } else
                    _state = STATE_ELTVALUE;
                break;

            case 3 : // "/>"
                _state = STATE_ELTVALUE;
                break;

            case 4 : // element name
            case 7 : // attribute value
                _state = STATE_ATTRNAME;
                break;

            case 8 : // "="
                _state = STATE_ATTRVALUE;
                break;

            case 2 : // "</"
            case 0 : // "<"
                _state = STATE_ELTNAME;
                break;

            case 5 : // element value
                _state = STATE_ELTVALUE;
                break;

            default :
                _state = -1;
                break;
        }

        return returnType;
    }

    public final String getInputLine() {
        // Includes the trailing "\n" that readLine added; returns "" before any line is read.
        if (_inputLine != null)
            return new String(_inputLine, 0, _inputLine.length);
        return ""; //$NON-LINGUISTIC$
    }

    private final void scanComment() throws XMLParseException {
        if (!scanPattern("--"))
            error("<!-- expected"); //$NON-LINGUISTIC$

        // Ends at the first "-->"; end of input stops the loop without an error.
        while (_lookahead != -1) {
            if (_lookahead != '-') {
                scan();
            } else {
                scan();
                if (_lookahead == '-') {
                    scan();
                    if (_lookahead == '>') {
                        scan();
                        break;
                    }
                }
            }
        }
    }

    private final void scanAttrValue() throws XMLParseException {
        // error throws, so a bad opening character never reaches the loop. The quotes themselves
        // are dropped with skip(), while entities inside are replaced; a value may span lines and
        // keeps their newlines.
        if (_lookahead != '\"' && _lookahead != '\'') {
            error("\' or \" expected!"); //$NON-LINGUISTIC$
        }

        int quote = _lookahead;
        skip();
        while ((_lookahead != quote) && (_lookahead != -1)) {
            if (_lookahead == '&')
                scanEntity();
            else
                scan();
        }

        if (_lookahead == -1)
            error(new StringBuffer().append((char)quote).append(" expected!").toString());
        skip();
    }

    private final void error(String text) throws XMLParseException {
        // Because _pos is past the lookahead, the excerpt includes the character that caused the
        // error.
        String line = getInputLine().substring(0, getPos());
        throw new XMLParseException(text, getLine(), getPos(), line);
    }

    public final int getPos() {
        return _pos;
    }

    private final boolean scanPattern(String pattern) {
        int index;
        // Matched characters are consumed even when the pattern fails, so after a mismatch the
        // buffer holds the partial match.
        for (index = 0; index < pattern.length() && _lookahead == pattern.charAt(index); index++)
            scan();
        if (index != pattern.length())
            return false;
        return true;
    }
}
