package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

/**
 * Provides the basic information of a Command Object.
 */
public interface IDHTMLCommandHandler {
	/**
	 * Basic data of one command object.
	 */
	String getShortcutKey();
	boolean isStandardCommand();
	String getActionLabel();
	String getBindObject();
	String getActionID();
}
