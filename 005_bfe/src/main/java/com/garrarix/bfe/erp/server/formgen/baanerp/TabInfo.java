/*
 * Base for the tabs a TabCollection builds: subclasses decide which representation types they
 * have, which commands they carry, how they build their DOM and what label they show. The shared
 * part works out the default button's action from the session kind, the form's default button and
 * standard commands.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;

abstract class TabInfo extends InfoObject {
	
	/**
	 * Sets ACTIONID on anyParent only when getDefaultAction finds an action; otherwise the element
	 * is left untouched.
	 */
	final void addDefaultButton(Element anyParent, FormInfo formInfo) {

        String defaultButtAction = getDefaultAction(formInfo);
        
        if (defaultButtAction != null) {
            anyParent.setAttribute("ACTIONID", defaultButtAction);
        }
	}
	

	abstract boolean hasRepresentationType(int eitherTypeAsIntegerConstant);
	abstract boolean hasRepresentationType(RepresentationType repType);

	abstract CommandCollection getTabCommandCollection();

	/**
	 *	Builds this TabInfo.  Depending on what type of tab info it is, a positioned
	 *	group or a grid or whatever is build.
	 */
	abstract void buildTabUnder(Element anyParent) throws FormParseException;

	/**
	 *	Gets the user description of the form tab.
	 */
	abstract String getLabel();

    /**
     * Detail sessions get no default action. Otherwise the form's button action applies when its
     * type is nonzero; in zoom, the first form's standard commands override it:
     * file.save_and_close, else file.open_readonly.
     */
    String getDefaultAction(FormInfo formInfo) {
        
        String defaultButtAction = null;
        if (!inDetail()) {
            if (formInfo.getDefaultButton().getDefaultButtonType() != 0) {
                defaultButtAction  = formInfo.getDefaultButton().getDefaultButtonAction();
            }
        
            if (inZoom()) {
                if (getSessDefReference().getFirstFormInfo().getStandardCommandCollection().hasStandardCommand (
                                "file.save_and_close")) {
                    defaultButtAction = "file.save_and_close";
                } else if (getSessDefReference().getFirstFormInfo().getStandardCommandCollection().hasStandardCommand(
                                "file.open_readonly")) {
                    defaultButtAction = "file.open_readonly";
                }
            }
            
        }
        return defaultButtAction;
    }
    
}
