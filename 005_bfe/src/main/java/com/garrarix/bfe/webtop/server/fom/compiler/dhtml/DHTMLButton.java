/*
 * Button widget whose label and action ID are kept in a command handler created for this button,
 * so getLabel and getActionLabel return the same text. It dispatches visitors to visitButton and
 * may carry a bind object.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

public class DHTMLButton extends DHTMLBaseWidget
    implements IDHTMLCommandHandler {

    private final DHTMLCommandHandler m_handler = new DHTMLCommandHandler(this);
    private String m_bindObject;

    public String getActionID() {
        return m_handler.getActionID();
    }

    public String getActionLabel() {
        return m_handler.getActionLabel();
    }

    public boolean isStandardCommand() {
        return m_handler.isStandardCommand();
    }

    /**
     * Buttons never report a shortcut key.
     */
    public String getShortcutKey() {
        return null;
    }

    public DHTMLButton() {
    }

    /**
     * Sets the label before the action ID, and the handler stores both.
     */
    public DHTMLButton(final String label, final String actionID) {
        setLabel(label);
        setActionID(actionID);
    }

    public void accept(final IDHTMLWidgetVisitor visitor) {
        visitor.visitButton(this);
    }

    public String getBindObject() {
        return m_bindObject;
    }

    final void setBindObject(final String bindObject) {
        m_bindObject = bindObject;
    }

    public boolean hasBindObject() {
        if (m_bindObject == null) {
            return false;
        }
        return true;
    }

    public void setLabel(final String label) {
        m_handler.setActionLabel(label);
    }

    public String getLabel() {
        return m_handler.getActionLabel();
    }

    public void setActionID(final String actionID) {
        m_handler.setActionID(actionID);
    }
}
