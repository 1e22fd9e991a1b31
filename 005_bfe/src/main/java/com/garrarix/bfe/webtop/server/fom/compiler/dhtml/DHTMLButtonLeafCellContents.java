/*
 * Table cell contents holding one command, which it renders as a button through the builder and
 * sizes by its label.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Command;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;

public class DHTMLButtonLeafCellContents extends DHTMLLeafCellContents {

    private final Command m_command;

    protected void build() {
        final DHTMLButton button = new DHTMLButton();
        button.setLabel(m_command.getLabel());
        button.setActionID(m_command.getActionID());
        button.setBindObject(m_command.getBindObject());
        getBuilder().buildButton(button);
    }

    public DHTMLButtonLeafCellContents(final Command command) {
        m_command = command;
    }

    /**
     * The width is approximated from the label's character count: Save gives 4, and a null label
     * gives 0.
     */
    public IWidth getContentsWidth() {
        final String label = m_command.getLabel();
        int lenLabel = 0;
        if (label != null) {
            lenLabel = label.length();
        }

        return new ApproximateWidth(lenLabel);
    }
}
