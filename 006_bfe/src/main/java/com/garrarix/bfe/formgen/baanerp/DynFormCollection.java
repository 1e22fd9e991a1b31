package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Node;

/**
 * This class extends the FormCollection
 *
 * It uses the dynamic form infos instead of general form infos.
 */

public class DynFormCollection extends FormCollection
{
    /**
     * Overrides <code>FormCollection</code>
     */
    FormInfo newFormInfo(Node node) throws FormParseException
    {
        // Forms are created through the dynamic session definition, so the collection holds
        // dynamic form infos.
        return getSessDefReference().asDynamic().createFormInfo(node);
    }
}
