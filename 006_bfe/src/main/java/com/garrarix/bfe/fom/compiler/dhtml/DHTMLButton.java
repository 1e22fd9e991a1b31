/*
 * Button widget that stores its label and action ID in a DHTMLCommandHandler created with this
 * button, and passes every command-handler call on to it. The label setters and getters map onto
 * the handler's action label, so getLabel and getActionLabel return the same string. Visitors
 * reach it through visitButton.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

public class DHTMLButton extends DHTMLBaseWidget implements IDHTMLCommandHandler {

	private final DHTMLCommandHandler m_handler = new DHTMLCommandHandler(this);

	public boolean isStandardCommand() {
		return m_handler.isStandardCommand();
	}


	public DHTMLButton() {

	}


	/**
	 * Does the same as the no-argument form followed by setLabel and setActionID.
	 */
	public DHTMLButton(String label, String actionID) {

		setLabel(label);
		setActionID(actionID);
	}


	public void accept(IDHTMLWidgetVisitor visitor) {
		visitor.visitButton(this);
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLCommandHandler#getActionLabel()
	 */
	public String getActionLabel() {
		return m_handler.getActionLabel();
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLCommandHandler#getActionID()
	 */
	public String getActionID() {
		return m_handler.getActionID();
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLCommandHandler#setActionID(java.lang.String)
	 */
	public void setActionID(String ActionID) {
		m_handler.setActionID(ActionID);
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLCommandHandler#setLabel(java.lang.String)
	 */
	public void setLabel(String ActionLabel) {
		// The label is stored as the handler's action label; no separate field holds it.
		m_handler.setActionLabel(ActionLabel);
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLCommandHandler#getLabel()
	 */
	public String getLabel() {
		return m_handler.getActionLabel();
	}
}
