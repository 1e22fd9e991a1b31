package com.garrarix.bfe.webtop.server.fom;

/** Visitor-Interface für {@link ControlOrGroup}.
 */
public interface IControlOrGroupVisitor {
	/**
	 * @param cmd
	 */
	void visitCommand(Command cmd);
	/**
	 * @param group
	 */
	void visitGroup(Group group);
	/**
	 * @param group
	 */
	void visitMultiGroup(MultiGroup group);
	/**
	 * @param edit
	 */
	void visitEdit(Edit edit);
	/**
	 * @param label
	 */
	void visitLabel(Label label);
}
