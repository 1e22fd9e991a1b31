/*
 * Wraps an IDHTMLCommandHandler with its own action label, action ID and button flag, which start
 * unset or false and change only through the setters.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

public class DHTMLCommandHandler {
    public DHTMLCommandHandler(IDHTMLCommandHandler handler) {
        m_handler = handler;
    }

    public void setActionLabel(String label) {
        m_actionLabel = label;
    }

    public String getActionLabel() {
        return m_actionLabel;
    }

    public void setActionID(String id) {
        m_actionID = id;
    }

    public String getActionID() {
        return m_actionID;
    }

    /**
     * Tests the wrapped handler's action ID, not m_actionID: any ID without the prefix "form:"
     * counts as standard, so "save" is standard and "form:save" is not.
     */
    public boolean isStandardCommand() {
        return !m_handler.getActionID().startsWith("form:");
    }

    public boolean showAsButton() {
        return m_showASButton;
    }

    public void setAsButton(boolean showAsButton) {
        m_showASButton = showAsButton;
    }

    private String m_actionID;
    private String m_actionLabel;
    private final IDHTMLCommandHandler m_handler;
    private boolean m_showASButton = false;
}
