/*
 * Callbacks for the three kinds of command tree element: groups, separators and commands.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

public interface IDHTMLCommandTreeVisitor {
	void visitCommandGroup(DHTMLCommandGroup dhtmlCommandGroup);
	void visitCommandSeparator(DHTMLCommandSeparator dhtmlCommandSeparator);
	void visitCommand(DHTMLCommand dhtmlCommand);
}
