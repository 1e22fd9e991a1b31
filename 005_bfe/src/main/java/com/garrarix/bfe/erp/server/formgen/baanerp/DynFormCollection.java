/*
 * Builds each form's info for dynamic sessions by passing its parse node to the dynamic session
 * definition.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Node;

class DynFormCollection
    extends FormCollection
{
    FormInfo newFormInfo(Node parseFormNode)
        throws FormParseException
    {
        return getSessDefReference().asDynamic().createFormInfo(parseFormNode);
    }
}
