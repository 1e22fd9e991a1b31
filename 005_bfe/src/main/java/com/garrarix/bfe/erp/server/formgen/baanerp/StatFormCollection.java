/*
 * Form collection for static sessions; each form node becomes a form info built by the static
 * session definition.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Node;

class StatFormCollection extends FormCollection {

	FormInfo newFormInfo(Node formXml) throws FormParseException {
		return getSessDefReference().asStatic().createFormInfo(formXml);
	}

}
