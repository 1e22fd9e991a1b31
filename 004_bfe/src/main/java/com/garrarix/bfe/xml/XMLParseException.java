/*
 * Carries a parse error message together with the tokenizer's line, position and the text of the
 * line being read.
 */
package com.garrarix.bfe.xml;

public class XMLParseException extends Exception {
    private int    _line;
    private int    _pos;
    private String _inputLine;

    public final int getLine() {
        return _line;
    }

    public String toString() {
        String msg = _inputLine + "\n";
               msg += getMessage();
               msg += " at line ";
               msg += _line;
        return msg;
    }

    public XMLParseException(String msg, int line, int pos, String inputLine) {
        super(msg);
        _line      = line;
        _pos       = pos;
        _inputLine = inputLine;
    }

    public final String getInputLine() {
        return _inputLine;
    }

    public final int getPos() {
        return _pos;
    }
}
