/*
 * Turns a Group that acts as an area into DHTML commands, command groups and separators through an
 * IDHTMLFormBuilder. compile stores the builder and hands it the area's command group together
 * with a deferred command. When that command is executed, it walks the group's children, and each
 * child's accept calls back into the visit methods here. Commands become DHTMLCommand entries, and
 * groups become nested command groups or runs bounded by separators. Multi-groups, edits and
 * labels are treated as unreachable inside an area.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Command;
import com.garrarix.bfe.fom.ControlOrGroup;
import com.garrarix.bfe.fom.Edit;
import com.garrarix.bfe.fom.Group;
import com.garrarix.bfe.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.fom.Label;
import com.garrarix.bfe.fom.MultiGroup;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.ICommand;

import java.util.Enumeration;

public class DHTMLAreaCompiler implements IControlOrGroupVisitor {
                               
	/**
	 * Set by compile; any visit made before compile runs would find it null.
	 */
	private IDHTMLFormBuilder m_builder;

	private final DHTMLFormCompiler m_compiler;

	
	
	/**
	 * The group's children are walked only when the builder executes the returned command.
	 */
	private ICommand createCommandToBuildGroupContents(
		final Group group) {
		return new MyICommand1(group);
	}
	
	// Builds the contents of the given group when executed.
	class MyICommand1 implements ICommand{
		private final Group group;
		
		MyICommand1(final Group group){
			this.group=group;
		}
		public void execute() {
				   buildGroupContents(group);
		}
	}
	
	
	public DHTMLAreaCompiler(DHTMLFormCompiler compiler) {
		m_compiler = compiler;
	}


	public void visitCommand(Command command) {
		DHTMLCommand c = new DHTMLCommand(); 
		c.setLabel(command.getLabel());
		c.setActionID(command.getActionID());
		// showAsButton decides whether the builder is told to show this command as a button.
		c.setAsButton(command.showAsButton());
		m_builder.buildCommand(c);
	}


	public void compile(Group area,
			IDHTMLFormBuilder builder) {
		m_builder = builder;

		DHTMLCommandGroup cg = new DHTMLCommandGroup();
		cg.setLabel(area.getLabel());
		// Children are not visited here; they are built only when the builder executes the
		// command.
		m_builder.buildArea(cg, createCommandToBuildGroupContents(area));
	}


	void buildGroupContents(Group group) {

		for (Enumeration e = group.getControlOrGroups(); e.hasMoreElements();) {
			ControlOrGroup child = (ControlOrGroup) e.nextElement();
			child.accept(this);
		}
	}


	public void visitGroup(Group group) {
		String label = group.getLabel();

		// An unlabelled group is inlined between two separators, while a labelled one gets its own
		// command group whose contents are built later.
		if (label == null) {
			m_builder.buildCommandSeparator(new DHTMLCommandSeparator());
			buildGroupContents(group);
			m_builder.buildCommandSeparator(new DHTMLCommandSeparator());

		} else {
			DHTMLCommandGroup cg = new DHTMLCommandGroup();
			cg.setLabel(label);

			m_builder.buildCommandGroup(cg, createCommandToBuildGroupContents(group));
		}
	}


	public void visitMultiGroup(MultiGroup multiGroup) {
		Contract.unreachable("MultiGroup not allowed within area");
	}


	public void visitEdit(Edit edit) {
		Contract.unreachable("Edit not allowed within area");
	}


	public void visitLabel(Label label) {
		Contract.unreachable("Label not allowed within area");
	}
}
