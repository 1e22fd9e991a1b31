/*
 * Holds a parsed XML tree and answers queries over it in document order. Either parsing
 * constructor runs an XMLTokenizer through XMLParser; a parse error is printed and kept in _error
 * with _root left null, and isOk and getError report it. getNextElement and getPrevElement step in
 * pre-order and reverse pre-order, and every findElement variant scans from _root with
 * getNextElement. The findElementFrom variants reuse those scans by swapping _root for the length
 * of the search. merge folds another document's tree into this one, matching elements by name and
 * optionally by a key attribute.
 */
package com.garrarix.bfe.xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

/** XMLDocument. */
public class XMLDocument {
    private Element _root=null;
    private XMLParseException _error=null;
    /** Edit document. */
    public final void merge(XMLDocument thSelf, Hashtable keys) {
        Element eIn = thSelf.getRootElement().getChild();
        Element eTh = getRootElement().getChild();
        mergeElement(eTh, eIn, keys);
    }
    /** Document is OK or not. */
    public final boolean isOk() {
        if (_error != null)
            return false;
        return true;
    }
    /** Root-element. */
    public final Element getRootElement() {
        return _root;
    }
    /** Previous elemnt */
    public final Element getPrevElement(Element elt) {
        if (elt.getPrev() != null) {
            Element prevElt = elt.getPrev();
            while (prevElt.hasChildren())
                prevElt = prevElt.getChild().getLast();
            return prevElt;
        }
        return elt.getParent();
    }
    /** Find element in document. */
    public final Element findElement(String name) {
        Element elt = _root;
        while (elt != null) {
            if (elt.getName() != null && elt.getName().equals(name))
                return elt;
            elt = getNextElement(elt);
        }
        return null;
    }
    /** Find element in document. */
    public final Element findElement(String name, String attr) {
        if (attr == null)
            return findElement(name);
        if (attr.length() == 0)
            return findElement(name);
        Element elt = _root;
        while (elt != null) {
            if (elt.getName() != null && elt.getName().equals(name))
                if (elt.getAttr(attr) != null)
                    return elt;
            elt = getNextElement(elt);
        }
        return null;
    }

    public final String toString() {
        return _root.toXMLString();
    }

    public XMLDocument(InputStream in) {
        XMLTokenizer tokenizer = new XMLTokenizer(in);
        XMLParser parser = new XMLParser(tokenizer);
        try {
            _root = parser.parse();
        } catch (XMLParseException ex) {
            ex.printStackTrace();
            _error = ex;
        }
    }

    /**
     * A null or empty string gives an empty root with null name and value and no error, so isOk is
     * true.
     */
    public XMLDocument(String xml) {
        if (xml == null) {
            _root = new Element(null, null);
            return;
        }
        if (xml.length()==0) {
            _root = new Element(null, null);
            return;
        }
        long start = System.currentTimeMillis();
        XMLTokenizer tokenizer = new XMLTokenizer(xml);
        XMLParser parser = new XMLParser(tokenizer);
        try {
            _root = parser.parse();
            long total = System.currentTimeMillis() - start;
        } catch (XMLParseException ex) {
            ex.printStackTrace();
            _error = ex;
        }
    }

    /**
     * The attribute must equal attrval; a null attrval never matches, because equals is called on
     * the found value.
     */
    public final Element findElement(String name, String attr, String attrval) {
        if (attr == null)
            return findElement(name);
        if (attr.length() == 0)
            return findElement(name);
        Element elt = _root;
        while (elt != null) {
            if (elt.getName() != null && elt.getName().equals(name)) {
                String thatAttrVal = elt.getAttr(attr);
                if (thatAttrVal != null)
                    if (thatAttrVal.equals(attrval))
                        return elt;
            }
            elt = getNextElement(elt);
        }
        return null;
    }
    /** Find element in document from the element. */
    public final Element findElementFrom(Element from, String name) {
        if (from == null)
            return findElement(name);
        Element root = _root;
                this._root = getNextElement(from);
        Element foundElt = findElement(name);
                this._root = root;
        return foundElt;
    }
    /** Find in document from. */
    public final Element findElementFrom(Element from, String name, String attr) {
        if (from == null)
            return findElement(name, attr);
        Element root = _root;
                this._root = getNextElement(from);
        Element foundElt = findElement(name, attr);
                this._root = root;
        return foundElt;
    }
    /** Find element in document from. */
    public final Element findElementFrom(Element from, String name, String attr, String attrval) {
        if (from == null)
            return findElement(name, attr, attrval);
        Element root = _root;
                this._root = getNextElement(from);
        Element foundElt = findElement(name, attr, attrval);
                this._root = root;
        return foundElt;
    }

    /**
     * Scans the sibling chain that starts at list for the first element matching eTh. The match is
     * by name alone, or by name and attribute value when keys maps eTh's name to an attribute.
     */
    public final Element findEqualElement(Element list, Element eTh, Hashtable keys) {
        Element thatElt= list;
        while (thatElt != null) {
            String attr = (String)keys.get(eTh.getName());
            if (attr == null) {
                if (thatElt.isEqualByName(eTh))
                    return thatElt;
            } else {
                if (thatElt.isEqualByNameAndAttr(eTh, attr))
                    return thatElt;
            }
            thatElt = thatElt.getNext();
        }
        return null;
    }
    /** Add deep copy of element. */
    public final void addElement(Element elt, Element newElt) {
        Element copyElt = newElt.deepCopy();
        elt.getParent().addChild(copyElt);
    }

    public final void write(PrintWriter out) {
        _root.write(out);
    }

    /**
     * Parses the file named by args[0] and exits with -1 on a parse error. Otherwise it prints the
     * parse time and the document, then lists every element forwards and then backwards.
     */
    public static final void main(String[] args) {
        try {
            System.out.println("Parsing...");
                                long time = System.currentTimeMillis();
            FileInputStream in = new FileInputStream(args[0]);
            XMLDocument xmlDoc = new XMLDocument(in);
                                time = System.currentTimeMillis() - time;
            if (xmlDoc.getError() != null) {
                System.out.println(xmlDoc.getError());
                System.exit(-1);
            }
            System.out.println("Time:" + time);
            PrintWriter out = new PrintWriter(System.out);
            xmlDoc.write(out);
            out.flush();
            Element elt = xmlDoc.getRootElement();

            System.out.println(" -- ELEMENTS -- ");

            // The loop stops on the last element and prints it after the loop, so elt holds the
            // last element when the reverse walk begins.
            while (xmlDoc.getNextElement(elt) != null) {
                System.out.println(elt.toString());
                        elt = xmlDoc.getNextElement(elt);
            }
            System.out.println(elt.toString());

            System.out.println("\n -- REVERSE ELEMENTS -- ");

            while (elt != null) {
                System.out.println(elt.toString());
                        elt = xmlDoc.getPrevElement(elt);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** Merging. */
    public final void mergeElement(Element e1, Element e2, Hashtable keys) {
        Element eIn = e2;
        while (eIn != null) {
            Element eFound = findEqualElement(e1, eIn, keys);
            if (eFound == null) {
                addElement(e1, eIn);
            } else {
                eFound.merge(eIn);
                if (eFound.getChild() == null) {
                    for (Element c = eIn.getChild(); c != null; c = c.getNext())
                        eFound.addChild(c.deepCopy());
                } else
                    mergeElement(eFound.getChild(), eIn.getChild(), keys);
            }
            eIn = eIn.getNext();
        }
    }
    /** Find next element. */
    public final Element getNextElement(Element elt) {
        if (elt.hasChildren())
            return elt.getChild();
        if (elt.getNext() != null)
            return elt.getNext();
        Element par = elt.getParent();
        while (par != null) {
            if (par.getNext() != null)
                return par.getNext();
            else
                par = par.getParent();
        }
        return null;
    }
    /********************* Error.  */
    public final String getError() {
        if (_error != null)
            return _error.toString();
        return null;
    }
}
