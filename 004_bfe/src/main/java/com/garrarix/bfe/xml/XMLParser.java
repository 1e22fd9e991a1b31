/*
 * Builds an Element tree from the token stream of an XMLTokenizer. Between steps _token holds the
 * lookahead token: advance reads the next one and match only checks it, so each step matches and
 * then advances. _curElt is the innermost open element; an opening tag adds a child to it and
 * descends, while '/>' and a matching close tag climb back to the parent. Parsing starts under a
 * synthetic ROOT element so that top-level elements have a parent. Errors are thrown as
 * XMLParseException with the tokenizer's line, position and input line.
 */
package com.garrarix.bfe.xml;

/** XMLParser */
public class XMLParser {
    private XMLTokenizer _tokenizer = null;
    /**
     * The element that new children and attributes attach to; it is back at the synthetic root
     * when every tag is closed.
     */
    private Element      _curElt    = null;
    private int          _token     = 0;
    /** Цикл для атрибутов */
    private final void parseAttributes() throws XMLParseException {
        while (_token == XMLToken.ATTRNAME) {
            String name  = getTokenString();
                   advance();
                   match(XMLToken.ASSIGN);
                   advance();
                   match(XMLToken.ATTRVALUE);
            String value = getTokenString();
            // Добавляем новый атрибут в текущий эл.
            Attribute attr = new Attribute(name, value);
            _curElt.addAttr(attr);
                   advance();
        }
        // Заключительный тег (конец или пустой)
        switch (_token) {
            // Конец открывающего тега
            case XMLToken.TAGEND:      break;
            // Пустой элемент
            case XMLToken.TAGENDEMPTY: _curElt = _curElt.getParent(); break;
            default: error("'>' or '/>' expected!");
        }
    }

    /**
     * Parses under a synthetic "ROOT" element and returns its first child, detached. The input
     * must hold at least one element, else a parse error is thrown; further top-level siblings stay
     * linked through getNext.
     */
    public final Element parse() throws XMLParseException {
        Element root = new Element("ROOT");
        _curElt = root;
        advance();
        while (true) {
            // At end of input every element must be closed, with _curElt back at the synthetic
            // root; otherwise the innermost open element is reported.
            if (_token == XMLToken.EOF) {
                if (_curElt != root)
                    error("</" + _curElt.getName() + "> expected!");
                break;
            }
            switch (_token) {
                case XMLToken.TAGSTART      : parseElementOpen();  break;
                case XMLToken.TAGSTARTCLOSE : parseElementClose(); break;
                default :  error("'<' or '</' exptected!");
            }
        }
        // The result is the synthetic root's first child; clearing its parent makes it read as a
        // root for isRoot and getLevel.
        _curElt = _curElt.getChild();
        if (_curElt == null)
            error("'<' expected!");
        _curElt.setParent(null);
        return _curElt;
    }

    public XMLParser(XMLTokenizer tokenizer) {
        _tokenizer = tokenizer;
    }

    private final String getTokenString() {
        return _tokenizer.getTokenString();
    }

    private final void advance() throws XMLParseException {
        _token = _tokenizer.getNextToken();
    }

    /**
     * Only compares; the token is not consumed.
     */
    private final void match(int tokenType) throws XMLParseException {
        if (tokenType != _token)
            error(XMLToken.getName(tokenType) + " expected!");
    }

    /**
     * Consumes '</' name '>'. The name must equal that of _curElt, so <a><b></a> fails with '</b>'
     * expected, and only on a match does _curElt move to the parent.
     */
    private final void parseElementClose() throws XMLParseException {
        // "</"
                  match(XMLToken.TAGSTARTCLOSE);
                  advance();
                  match(XMLToken.ELTNAME);
        String tagName = getTokenString();
        if (!_curElt.getName().equals(tagName))
            error("'</" + _curElt.getName() + ">' expected!");
            // Reached only when the names match, since error always throws.
            _curElt = _curElt.getParent();
                advance();
                match(XMLToken.TAGEND);
                advance();
    }

    /**
     * Consumes '<' and the name, attaches a new element to _curElt and makes it current. It then
     * handles what follows: '>' with at most one value token, '/>' which closes the element at
     * once, or attributes.
     */
    private final void parseElementOpen() throws XMLParseException {
        // "<"
                        match(XMLToken.TAGSTART);
                        advance();
                        match(XMLToken.ELTNAME);
        String name   = getTokenString();
        // Добавляем новый эл.
        Element newElt = new Element(name);
                _curElt.addChild(newElt);
                _curElt = newElt;
                        advance();
                        switch (_token) {
                            case XMLToken.TAGEND      :
                                                advance();
                                                if (_token == XMLToken.ELTVALUE) {
                                                    _curElt.setValue(getTokenString());
                                                        advance();
                                                } else if (_token == XMLToken.CDATA) {
                        String tokenString = getTokenString();
                        // The token text still holds its delimiters; dropping 9 leading and 3
                        // trailing characters, the lengths of '<![CDATA[' and ']]>', keeps only
                        // the content.
                        String cdataValue  = tokenString.substring(9, tokenString.length() - 3);
                        _curElt.setCDATA(cdataValue);                                                                    ;
                                                        advance();
                                                } else if (_token == XMLToken.COMMENT) {
                        String tokenString = getTokenString();
                        // 4 and 3 are the lengths of '<!--' and '-->', so only the comment text is
                        // kept.
                        String cdataValue  = tokenString.substring(4, tokenString.length() - 3);
                        _curElt.setComment(cdataValue);                                                                    ;
                                                        advance();
                                               }
                                                break;
                            case XMLToken.TAGENDEMPTY : _curElt = _curElt.getParent(); advance(); break;
                            case XMLToken.ATTRNAME    : parseAttributes();
                                                // parseAttributes left the tag end unconsumed. After
                                                // '>' an optional value follows; after '/>' the
                                                // element is already closed and only that token is
                                                // skipped.
                                                if (_token == XMLToken.TAGEND) {
                                                    advance();
                                                    if (_token == XMLToken.ELTVALUE) {
                                                        _curElt.setValue(getTokenString());
                                                            advance();
                                                    } else if (_token == XMLToken.CDATA) {
                        String tokenString = getTokenString();
                        String cdataValue  = tokenString.substring(9, tokenString.length() - 3);
                        _curElt.setCDATA(cdataValue);                                                                    ;
                                                        advance();
                                                } else if (_token == XMLToken.COMMENT) {
                        String tokenString = getTokenString();
                        String cdataValue  = tokenString.substring(4, tokenString.length() - 3);
                        _curElt.setComment(cdataValue);                                                                    ;
                                                        advance();
                                               }
                                               } else
                                                    advance();
                                                break;
                            default                   : error("'>', '/>' or attribute-name expected!");
                        }
    }

    /**
     * Always throws, so code after a call to it runs only when the check passed.
     */
    private final void error(String msg) throws XMLParseException {
        throw new XMLParseException(msg, _tokenizer.getLine(), _tokenizer.getPos(), _tokenizer.getInputLine());
    }

}
