/*
 * Form collection whose newFormInfo passes each form's XML content node to
 * getSessDefReference().asDynamic().createFormInfo.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Node;

/**
 * Collection of Form objects. 
 */

class DynFormCollection
    extends com.garrarix.bfe.erp.server.formgen.baanerp.FormCollection
{
    
    FormInfo newFormInfo(Node content)
            throws FormParseException
    {
        return getSessDefReference().asDynamic().createFormInfo(content);
    }
    
}
