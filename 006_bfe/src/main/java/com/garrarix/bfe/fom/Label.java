/*
 * Form control that shows fixed text; it reports itself to visitors through visitLabel and accepts
 * no user events.
 */
package com.garrarix.bfe.fom;

public class Label extends Control {
	private String m_text = null;

	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.ControlOrGroup#isLegalUserEventName(java.lang.String)
	 */
	public boolean isLegalUserEventName(String eventName) {
		// A label raises no user events, so every event name is rejected.
		return false;
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.ControlOrGroup#accept(com.garrarix.bfe.fom.IControlOrGroupVisitor)
	 */
	public void accept(IControlOrGroupVisitor visitor) {
		visitor.visitLabel(this);
	}


	public String getLabel() {
		// The label and the text are one value, which stays null until setText runs.
		return getText();
	}


	public String getText() {
		return m_text; 
	}
	

	public void setText(String text) {
		m_text = text;
	}
}
