/*
 * Exposes a command's action label and ID, and whether it is standard.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

public interface IDHTMLCommandHandler {

	public boolean isStandardCommand();
	
	public String getActionLabel();

	public String getActionID();
}
