/*
 * Callbacks for visiting a command tree's three node kinds: commands, separators and command
 * groups.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

public interface IDHTMLCommandTreeVisitor {

	
	public void visitCommand(DHTMLCommand cmd);
	
	public void visitCommandSeparator(DHTMLCommandSeparator sep);
	
	public void visitCommandGroup(DHTMLCommandGroup group);
}
