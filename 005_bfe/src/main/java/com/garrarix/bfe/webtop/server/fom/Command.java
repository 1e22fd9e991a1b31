package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * Control - Command. A command may be shown as a button.
 * 
 */
public class Command extends Control {

    private String m_label;
    private String m_actionID;
    private String m_bindObject;
    /**
     * -1 means no sequence number. Such commands are not reordered in setContainer.
     */
    private int m_SeqNo = -1;
    private String m_shortcutKey;

    /**
     * Refer to {@link ControlOrGroup#setContainer(ControlOrGroupContainer, IControlOrGroupContainer, int)}
     */
    public void setContainer(ControlOrGroupContainer container, IControlOrGroupContainer parentContainer, int indexInContainer) {
    	// Reordering runs after the base bookkeeping and only when a sequence number is set.
    	super.setContainer(container, parentContainer, indexInContainer);
    	
    	if(getSeqNo() != -1) {
			// order this control into the sequence-no.ascendent
	    	int index = -1;
			// index counts every element, commands or not, so it is a position in the container.
			Enumeration controlInContainer = container.getControlOrGroups().elements();
			while(controlInContainer.hasMoreElements()) {
				index++;
				
				ControlOrGroup controlOrGroupInContainer = (ControlOrGroup) controlInContainer.nextElement();
				if(controlOrGroupInContainer instanceof Command){
					Command commandInContainer = (Command) controlOrGroupInContainer;
					// The loop stops at the first command with a higher number. Commands still at
					// -1 never match unless this number is below -1.
					if(getSeqNo() < commandInContainer.getSeqNo()) {
						// If this command already sits just before that command, nothing moves.
						// For example, this command at 2 and the higher one at 3 means no move.
						if(indexInContainer != (index -1)) {
							container.changePositionOfElementAt(indexInContainer, index);
						}
						
						return;
					}
				}				
			}
			// No higher number was found, so index is now the last position. Unless this command
			// is already there, it moves to index + 1.
			if(index != indexInContainer) {
				container.changePositionOfElementAt(indexInContainer, index +1);
			}
    	}
    }

    /**
     * @return true, this command is considered as button, false otherwise.
     */
    public boolean showAsButton() {
	// The layout type is matched against "button" ignoring case. A null layout type gives false.
	return ("button".equalsIgnoreCase(getLayoutType()));
    }

    /**
     * @return false if the shortcut key is undefined.
     */
    public boolean hasShortcutKey() {
    	if(m_shortcutKey == null){
    		return false;
    	} else{
    		return true;
    	}
    }

    /**
     * @return returns the bean-name that will be used to bind the command to a method that allows to register the
     *         controlID
     */
    public String getBindObject() {
	return m_bindObject;
    }

    /**
     * sets the bean-name that will be used to bind the command to a method that allows to register the controlID
     * 
     * @param bindObject
     *            to set
     */
    public void setBindObject(String bindObject) {
	m_bindObject = bindObject;
    }

    /*
     * @see com.garrarix.bfe.webtop.server.fom.IVisitableElement#accept( com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor)
     */
    public void accept(IControlOrGroupVisitor visitor) {
        visitor.visitCommand(this);
    }
    
    /**
     * @return true if the commands defined a bindObject
     */
    public boolean hasBindObject(){
    	if(m_bindObject == null){
    		return false;
    	} else{
    		return true;
    	}
    }

    /**
     * @return actionID associated with this command
     */
    public String getActionID() {
	return m_actionID;
    }

    /**
     * actionID associated with this command
     * 
     * @param actionID
     *            to set
     */
    public void setActionID(String actionID) {
    	// A null actionID fails only when contracts are on. When they are off, null is still
    	// assigned.
    	Contract.require(!Contract.isOff() && actionID == null ? "For a command the actionID must always been set" : null);
    	m_actionID = actionID;
    }

    /**
     * @return the shortcut key associated with the command.
     */
    public String getShortcutKey() {
	return m_shortcutKey;
    }
    
    /**
     * Has no effect for a command.
     */
    public void setChildFieldBehind() {
    }
   
    /**
     * @return Always false.
     */
    public boolean getChildFieldBehind() {
    	return false;
    }

    /**
     * @return int Sequence Number
     */
    public int getSeqNo() {
	return m_SeqNo;
    }

    /**
     * Sets the sequence Number
     * 
     * @param seqNo
     *            to set
     */
    public void setSeqNo(int seqNo) {
	m_SeqNo = seqNo;
    }

    /**
     * set the shortcut key associated with the command.
     * 
     * @param shortcutKey
     *            to set
     */
    public void setShortcutKey(String shortcutKey) {
	m_shortcutKey = shortcutKey;
    }

    /**
     * @param label
     *            to set
     */
    public void setLabel(String label) {
	// Line breaks are converted when the label is set, so getLabel returns text with <br> in it.
	m_label = convertCRLF(label);
    }

    /**
     * @return the label
     */
    public String getLabel() {
	return m_label;
    }

    /*
     * @see com.garrarix.bfe.webtop.server.fom.Control#toXML()
     */
    Element toXML(Element parent) {
	Element self = super.toXML(parent);
	Util.appendElementWithTextTo(self, "ACTION_ID", getActionID());
	// SEQ_NO is written even when no sequence number is set, as "-1".
	Util.appendElementWithTextTo(self, "SEQ_NO", new Integer(getSeqNo()).toString());
	Util.appendElementWithTextTo(self, "BUTTON", (new Boolean(showAsButton()).toString()));
	return self;
    }

}
