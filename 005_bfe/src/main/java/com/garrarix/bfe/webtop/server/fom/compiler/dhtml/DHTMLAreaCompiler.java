/*
 * Turns a group into a DHTML command area by walking its children with the visitor methods and
 * passing commands, separators and nested command groups to the builder. compile must run first
 * because it stores the builder that every visit method uses. Group contents are not built at
 * once: each area or labelled group gives the builder a command that fills it later. Only commands
 * and groups may appear inside an area.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Command;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.webtop.server.fom.Label;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.util.ICommand;

import java.util.Enumeration;

public class DHTMLAreaCompiler
    implements IControlOrGroupVisitor {

    private final DHTMLFormCompiler m_compiler;
    private IDHTMLFormBuilder m_builder;

    public DHTMLAreaCompiler(final DHTMLFormCompiler compiler) {
        m_compiler = compiler;
    }

    /**
     * Copies the label, action ID, button flag, shortcut key and bind object from the command into
     * a new DHTML command and hands it to the builder.
     */
    public void visitCommand(final Command command) {
        final DHTMLCommand c = new DHTMLCommand();
        c.setLabel(command.getLabel());
        c.setActionID(command.getActionID());
        c.setAsButton(command.showAsButton());
        c.setShortcutKey(command.getShortcutKey());
        c.setBindObject(command.getBindObject());
        m_builder.buildCommand(c);
    }

    public void compile(final Group group, final IDHTMLFormBuilder builder) {
        m_builder = builder;
        final DHTMLCommandGroup area = new DHTMLCommandGroup();
        area.setLabel(group.getLabel());
        m_builder.buildArea(area, createCommandToBuildGroupContents(group));
    }

    void buildGroupContents(final Group group) {
        // The loop body is empty; each child is visited in the update clause, in the group's own
        // order.
        for (final Enumeration i = group.getControlOrGroups().elements(); i.hasMoreElements(); ((ControlOrGroup) i.nextElement()).accept(this));
    }

    public void visitGroup(final Group group) {
        final String label = group.getLabel();

        // An unlabelled group is flattened into the surrounding level between two separators. A
        // labelled group becomes a nested command group, shown as a button when its layout type is
        // button.
        if (label == null) {
            m_builder.buildCommandSeparator(new DHTMLCommandSeparator());
            buildGroupContents(group);
            m_builder.buildCommandSeparator(new DHTMLCommandSeparator());
        } else {
            final DHTMLCommandGroup cg = new DHTMLCommandGroup();
            cg.setLabel(label);
            cg.setAsButton("button".equals(group.getLayoutType()));
            m_builder.buildCommandGroup(cg, createCommandToBuildGroupContents(group));
        }
    }

    /**
     * MultiGroup, Edit and Label children are rejected through Contract.unreachable.
     */
    public void visitMultiGroup(final MultiGroup group) {
        Contract.unreachable("MultiGroup not allowed within area");
    }

    public void visitEdit(final Edit edit) {
        Contract.unreachable("Edit not allowed within area");
    }

    public void visitLabel(final Label label) {
        Contract.unreachable("Label not allowed within area");
    }

    /**
     * The returned command builds the group's contents only when executed, using whichever builder
     * is stored at that time.
     */
    private ICommand createCommandToBuildGroupContents(final Group a_group) {
        return new ICommand() {
            public void execute() {
                buildGroupContents(a_group);
            }
        };
    }
}
