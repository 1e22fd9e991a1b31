/*
 * Static DOM helpers that the serialisers use to create and append elements and to derive element
 * names from class names.
 */
package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;
import com.ibm.xml.dom.DocumentImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Util {

    String m_className;

    /**
     * Each call builds a new document, so every returned element belongs to a document of its own.
     */
    static Element getNewElement(final String name) {
        final DocumentImpl doc = new DocumentImpl();
        return doc.createElement(name);
    }

    /**
     * The parent's owner document creates the new element, so parent must sit inside a document.
     * The appended child is returned.
     */
    static Element appendElementTo(final Node parent, final String name) {
        Contract.require(!Contract.isOff() && parent == null ? "Cannot append element to a null target" : null);
        final Document doc = parent.getOwnerDocument();
        final Element el = doc.createElement(name);
        return (Element) parent.appendChild(el);
    }

    static Element appendElementWithTextTo(final Node parent, final String name, final String value) {
        Contract.require(!Contract.isOff() && parent == null ? "Cannot append element to a null target" : null);
        final Document doc = parent.getOwnerDocument();
        final Node el = doc.createElement(name);
        final Node txt = doc.createTextNode(value);
        el.appendChild(txt);
        return (Element) parent.appendChild(el);
    }

    /**
     * Turns nested-class separators into dots and keeps the text after the last dot. For
     * SortOrder$Field this yields Field, and a class in no package keeps its whole name.
     */
    static String getShortClassname(final Class clazz) {
        String name = clazz.getName();
        name = name.replace('$', '.');
        final int dotAt = name.lastIndexOf('.');
        return name.substring(dotAt + 1);
    }
}
