/*
 * Parses each FORM element under ROOT/FORMS into a FormInfo built by the subclass's newFormInfo,
 * keeps them in document order, and serves lookups by id, the first form, or the whole list.
 * initialize stores the session definition reference before parsing, so it is already set while
 * each form is built.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collection of form info objects.
 */

abstract class FormCollection extends InfoObject {

    /**
     * Stays null until initialize runs, so getFormInfo and getFirstFormInfo throw
     * NullPointerException if called earlier.
     */
    Vector m_vectorFormCollection = null;

    void initialize(final SessionDefinition reference, final Node formsNode)
            throws FormParseException {
        setSessDefReference(reference);
        readAllFormInfo(formsNode);
    }

    /**
     * Linear scan that returns the first form whose id equals the argument, or null when none
     * matches.
     */
    final FormInfo getFormInfo(final String id) {
        FormInfo forminfo = null;
        final Enumeration e = m_vectorFormCollection.elements();
        while (e.hasMoreElements()) {
            final FormInfo temp = (FormInfo) e.nextElement();
            if (temp.getId().equals(id))
            {
                forminfo = temp;
                break;
            }
        }
        return forminfo;
    }

    private void readAllFormInfo(final Node rootNode)
            throws FormParseException {
        Element formsNode;
        final String patternFormsNode = "\\ROOT\\FORMS"; //$NON-NLS-1$		
        formsNode = (Element) Util.matchPath(rootNode, patternFormsNode);
        Contract.require(
                !Contract.isOff() && formsNode == null
                ? "BaanERP form must always contain a FORMS tag" : null); //$NON-NLS-1$

        // getElementsByTagName matches FORM elements at any depth below FORMS, in document order.
        final NodeList forms = formsNode.getElementsByTagName("FORM"); //$NON-NLS-1$
        final int length = forms.getLength();
        int i = 0;
        m_vectorFormCollection = new Vector(length);
        while (i < length) {
            final Node formNodeTableInfo = forms.item(i);
            m_vectorFormCollection.addElement(newFormInfo(formNodeTableInfo));
            i++;
        }
    }

    /**
     * Returns first form.
     * 
     * @return readily build FormInfo data structure
     */

    final FormInfo getFirstFormInfo() {
        // Vector.firstElement throws NoSuchElementException when the dump held no FORM elements.
        return (FormInfo) m_vectorFormCollection.firstElement();
    }

    abstract FormInfo newFormInfo(Node formNodeTableInfo)
            throws FormParseException;

    /**
     * Returns the internal vector itself, so caller changes affect later lookups.
     */
    final Vector getAllFormInfo() {
        return m_vectorFormCollection;
    }
}
