/*
 * Sanity checker for static sessions; run performs only the base class checks.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;

public class StaticSanityChecker extends SanityChecker {

    public StaticSanityChecker(SessionDefinition sessDef, Element element) {
        super(sessDef, element);
    }

    public void run() throws FormParseException {
        super.run();
    }
    
}
