/*
 * Builds each form through the static view of the session definition, whose createFormInfo
 * supplies the FormInfo.
 */
package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Node;

public class StatFormCollection extends FormCollection
{
    FormInfo
    newFormInfo (Node p_formNode)
        throws FormParseException
    {
        return this.getSessDefReference().asStatic().createFormInfo (p_formNode);
    }
}
