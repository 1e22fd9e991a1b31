/*
 * Visitor over form controls and groups; each element's accept calls the one method that matches
 * its own kind.
 */
package com.garrarix.bfe.fom;

public interface IControlOrGroupVisitor {
	public void visitCommand(Command command);

	public void visitGroup(Group group);
	
	public void visitMultiGroup(MultiGroup multiGroup);
	
	public void visitEdit(Edit edit);
	
	public void visitLabel(Label label);
}
