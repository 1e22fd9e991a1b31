/*
 * Models one XML element as a node of a linked tree: each node points to its first child, its
 * parent and its previous and next siblings, so a child list is a doubly linked chain that starts
 * at the parent's _child. Attributes sit in an ordered Vector, and every lookup by name takes the
 * first match. Tree edits (addChild, addChildBefore, addChildAfter, delChild) relink those four
 * pointers. write serializes the subtree as indented text, using getLevel for the indentation and
 * escaping values through writeValue, while the CDATA and comment flags choose how a leaf's value
 * is written.
 */
package com.garrarix.bfe.xml;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

//      Element.
public class Element {
    private String _name     = null;
    private String _value    = null;
    /**
     * These flags choose how a leaf's value is written; setValue clears _cdata but nothing here
     * ever clears _comment.
     */
    private boolean _cdata   = false;
    private boolean _comment = false;
    private Vector _attrs    = new Vector();
    /**
     * Sibling links: the first child of a parent has _prev null and the last one has _next null.
     */
    private Element _next    = null;
    private Element _prev    = null;
    /**
     * Only the first child is held here; the rest are reached through its _next chain.
     */
    private Element _child   = null;
    private Element _parent  = null;

    public final Element getChild() {
        return _child;
    }

    public final void addAttr(Attribute a) {
        _attrs.addElement(a);
    }

    public final void delAttr(String name) {
        Attribute attr = getAttrRef(name);
        if (attr != null)
            _attrs.removeElement(attr);
    }

    public final void addAttr(String name, String value) {
        _attrs.addElement(new Attribute(name, value));
    }

    public final void setChild(Element e) {
        _child = e;
    }

    /**
     * True when the names match and the attribute attrName has equal values on both elements, with
     * both absent counting as equal; id="1" against id="1" matches, while id="1" against no id
     * does not.
     */
    public final boolean isEqualByNameAndAttr(Element thSelf, String attrName) {
        if (!isEqualByName(thSelf))
            return false;
        String startValue = getAttr(attrName);
        String endValue   = thSelf.getAttr(attrName);
        if (startValue == null && endValue == null)
            return true;
        if (startValue == null || endValue == null)
            return false;
        return startValue.equals(endValue);
    }

    /**
     * Copies the other element's value over this one, even a null value. Then each of its
     * attributes is added when missing here, or its value overwritten when it differs. Attributes
     * present only here are kept, and children are not touched.
     */
    public final void merge(Element thSelf) {
            _value = thSelf.getValue();
            // объединяем все атрибуты
        Vector attTh  = thSelf.getAttrVector();
        for (int i = 0; i < attTh.size(); i++) {
            Attribute ai = (Attribute)attTh.elementAt(i);
            String attName = ai.getName();
            String val     = getAttr(attName);
            if (val == null)
                addAttr(attName, ai.getValue());
            else
            if (!val.equals(ai.getValue()))
                getAttrRef(attName).setValue(ai.getValue());
        }
    }

    /**
     * Indents four spaces per ancestor. An element with children puts its value, if any, right
     * after the start tag and writes the children on the following lines. A leaf with a value is
     * written on one line; a leaf without one becomes a self-closing tag. For example, a leaf b at
     * level 1 with x="1<2" and no value gives '    <b x="1&lt;2"/>'.
     */
    private final void writeImpl(PrintWriter out) {
        String indent = "";
        for (int i = 0; i < getLevel(); i++) indent += "    ";
        out.print(indent + "<" + getName());
        writeAttributes(out);
        if (hasChildren()) {
            // In this branch the CDATA and comment flags are not consulted: the value is always
            // escaped.
            if (_value != null) {
                out.print(">");
                writeValue(out, _value);
                out.print("\n");
            } else {
                out.print(">\n");
            }
            writeChildren(out);
            out.print(indent + "</" + getName() + ">\n");
        } else {
            if (_value != null) {
                out.print(">");
                if (_cdata)
                    out.print("<![CDATA[" + _value + "]]>");
                else
                if (_comment)
                    out.print("<!--" + _value + "-->");
                else
                    writeValue(out, _value);
                out.print("</" + getName() + ">\n");
            } else {
                out.print("/>\n");
            }
        }
        // Flushes after each element, so also after every child written through writeChildren.
        out.flush();
    }

    /**
     * Returns the stored Attribute object itself, so changes made to it show in this element. name
     * must not be null, since equals is called on it.
     */
    public final Attribute getAttrRef(String name) {
        for (int i = 0; i < _attrs.size(); i++) {
            Attribute attr = (Attribute)_attrs.elementAt(i);
            if (name.equals(attr.getName()))
               return attr;
        }
        return null;
    }

    /**
     * Goes through write, so the element is serialized as if it had no parent and starts without
     * indentation.
     */
    public final String toXMLString() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);
        write(out);
        return stringWriter.toString();
    }

    public final Element getNext() {
        return _next;
    }

    public final void setNext(Element e) {
        _next = e;
    }
    /** просто имена и значения */
    public final Element deepCopy() {
        Element newElt = new Element(_name, _value);
            // атрибуты
        for (int i = 0; i < _attrs.size(); i++) {
            Attribute ai = (Attribute)_attrs.elementAt(i);
            newElt.addAttr(ai.getName(), ai.getValue());
        }
            // дети
        Element c = _child;
        while (c != null) {
            newElt.addChild(c.deepCopy());
            c = c.getNext();
        }
        return newElt;
    }

    /**
     * Walks the sibling chain forward to its end; returns this when there is no next sibling.
     */
    public final Element getLast() {
        Element last = this;
        while (last.getNext() != null) {
            last = last.getNext();
        }
        return last;
    }

    public final boolean hasValue() {
        if (_value == null)
            return false;
        return true;
    }

    /**
     * Marks the value to be written as <!--value--> when the element has no children.
     */
    public final void setComment(String value) {
        _value = value;
        _comment = true;
    }

    public final Element getFirst() {
        Element first = this;
        while (first.getPrev() != null) {
            first = first.getPrev();
        }
        return first;
    }

    public final Element getPrev() {
        return _prev;
    }

    public final void setPrev(Element e) {
        _prev = e;
    }

    /**
     * Clears the parent while writeImpl runs, so getLevel counts from this element: it is written
     * at level 0 and its children at level 1, whatever its depth in the tree. The parent is
     * restored afterwards.
     */
    public final void write(PrintWriter out) {
        Element par = getParent();
        setParent(null);
        writeImpl(out);
        setParent(par);
    }

    /**
     * Replaces the five XML special characters with entities; for example a<b & "c" becomes a&lt;b
     * &amp; &quot;c&quot;.
     */
    private final void writeValue(PrintWriter out, String value) {
        if (value == null)
            return;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&' : out.print("&amp;");  break;
                case '<' : out.print("&lt;");   break;
                case '>' : out.print("&gt;");   break;
                case '"' : out.print("&quot;"); break;
                case '\'': out.print("&apos;"); break;
                default  : out.print(ch);       break;
            }
        }
    }

    /**
     * Returns the live Vector, not a copy; merge on another element reads it, and changes made
     * through it change this element.
     */
    public final Vector getAttrVector() {
        return _attrs;
    }

    /**
     * Appends e at the end of the child chain, walking the siblings to find the last one. e's own
     * _next link is left as it is.
     */
    public final void addChild(Element e) {
        e.setParent(this);
        if (!hasChildren()) {
            setChild(e);
            return;
        }
        Element c = getChild();
        while (c.getNext() != null) {
            c = c.getNext();
        }
        c.setNext(e);
        e.setPrev(c);
    }

    /**
     * Does nothing unless e's parent is this element. Removing the first child moves _child to the
     * next sibling; otherwise the neighbours are linked to each other. e leaves with its parent
     * and sibling links cleared.
     */
    public final void delChild(Element e) {
        if (e.getParent() != this)
            return;
        e.setParent(null);
        Element prev = e.getPrev();
        Element next = e.getNext( );
        if (e == _child) {
            _child = next;
            if (null != next) {
                next.setPrev(null);
            }
        } else {
            if (null != prev) {
                prev.setNext(next);
                if (null != next) {
                    next.setPrev(prev);
                }
            }
        }
        e.setNext(null);
        e.setPrev(null);
    }

    public final String getName() {
        return _name;
    }

    public final void setName(String name) {
        _name = name;
    }

    public final boolean isRoot() {
        if (getParent() == null)
            return true;
        return false;
    }

    private final void writeAttributes(PrintWriter out) {
        for (int i = 0; i < _attrs.size(); i++) {
            Attribute attr = (Attribute)_attrs.elementAt(i);
            out.print(" " + attr.getName() + "=\"");
            writeValue(out, attr.getValue());
            out.print("\"");
        }
    }

    /**
     * Counts ancestors: a root gives 0, its child 1 and a grandchild 2.
     */
    public final int getLevel() {
        int i = 0;
        Element par = getParent();
        while (par != null) {
            i++;
            par = par.getParent();
        }
        return i;
    }

    public final String getValue() {
        return _value;
    }

    public final String getValue(String defVal) {
        if (_value == null)
            return defVal;
        else
            return _value;
    }

    public final String getValue(boolean encode) {
        if (_value != null) {
            if (encode)
                return _value.trim();
            else
                return _value;
        }
        return null;
    }

    public final void setValue(String str) {
        _value = str;
        _cdata = false;
    }

    /**
     * With encode true, str is trimmed, so it must be non-null in that case.
     */
    public final void setValue(String str, boolean encode) {
        _value = encode ? str.trim() : str;
        _cdata = false;
    }
    /** Конструктор */
    public Element(String name) {
        this(name, null);
    }

    public Element(String name, String value) {
        _name  = name;
        _value = value;
    }

    public final String getValueTrimmed() {
        if (_value != null)
            return _value.trim();
        return null;
    }

    public final Element getParent() {
        return _parent;
    }

    public final void setParent(Element elt) {
        _parent = elt;
    }

    /**
     * Lists the name, the value and each attribute's own toString, for example
     * ...Element[name=a,value=null,...Attribute[name=x,value=1]].
     */
    public final String toString() {
        StringBuffer str = new StringBuffer();
                     str.append(getClass().getName() + "[");
                     str.append("name="  + _name + ",");
                     str.append("value=" + _value);
        for (int i = 0; i < _attrs.size(); i++) {
            Attribute attr = (Attribute)_attrs.elementAt(i);
            str.append("," + attr.toString());
        }
                     str.append("]");
        return str.toString();
    }

    /**
     * Inserts newElt just before nextTh; when nextTh was the first child, newElt becomes _child.
     * nextTh's parent is not read, so nextTh is taken as a child of this element.
     */
    public final void addChildBefore(Element nextTh, Element newElt) {
        newElt.setParent(this);
        Element prev = nextTh.getPrev();
        nextTh.setPrev(newElt);
        newElt.setNext(nextTh);
        newElt.setPrev(prev);
        if (prev != null)
            prev.setNext(newElt);
        else
            setChild(newElt);
    }

    private final void writeChildren(PrintWriter out) {
        Element c = getChild();
        while (c != null) {
            c.writeImpl(out);
            c = c.getNext();
        }
    }

    /**
     * Calls equals on the other element's name, so a null element gives false, and the other's
     * name must not be null.
     */
    public final boolean isEqualByName(Element thSelf) {
        if (thSelf == null)
            return false;
        String startName = thSelf.getName();
        String endName   = _name;
        return startName.equals(endName);
    }

    public final String getAttr(String name) {
        for (int i = 0; i < _attrs.size(); i++) {
            Attribute attr = (Attribute)_attrs.elementAt(i);
            if (name.equals(attr.getName()))
               return attr.getValue();
        }
        return null;
    }

    /**
     * defVal is returned when no attribute has that name or when the matching attribute's value is
     * null.
     */
    public final String getAttr(String name, String defVal) {
        String retStr = getAttr(name);
        if (retStr != null)
            return retStr;
        return defVal;
    }

    /**
     * Inserts newElt right after prevTh and links prevTh's old next sibling behind it. _child
     * never changes here, since prevTh stays in front.
     */
    public final void addChildAfter(Element prevTh, Element newElt) {
        newElt.setParent(this);
        Element next = prevTh.getNext();
                        prevTh.setNext(newElt);
                        newElt.setNext(next);
                        newElt.setPrev(prevTh);
        if (next != null)
            next.setPrev(newElt);
    }

    public final boolean hasChildren() {
        if (getChild() == null)
            return false;
        return true;
    }

    public final void setCDATA(String value) {
        _value = value;
        _cdata = true;
    }
}
