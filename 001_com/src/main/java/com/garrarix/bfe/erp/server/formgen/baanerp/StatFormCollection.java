/*
 * Creates the form info for each form node through the session definition's static view.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Node;

class StatFormCollection extends FormCollection
{
    FormInfo newFormInfo(Node n) throws FormParseException {
        return getSessDefReference().asStatic().createFormInfo(n);
    }
}
