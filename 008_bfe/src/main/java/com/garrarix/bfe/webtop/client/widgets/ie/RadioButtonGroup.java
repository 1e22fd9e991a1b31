/*
 * Groups radio inputs built from id and label pairs and records which id is selected. Each button
 * registers an onclick Command that calls the group's onClick with its id. onClick records the
 * selection and passes the button to the optional handler. buildStart checks the recorded button
 * when the group is built, through the DOM element if it exists or a prebuild attribute otherwise.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Hashtable;

import netscape.javascript.JSObject;

public class RadioButtonGroup extends GridContainerWidget {

	String m_selectedId = null;
	IExecutable m_handler = null;
	/**
	 * Maps each button id to its button; a repeated id replaces the earlier entry, though both
	 * buttons stay in the grid.
	 */
	Hashtable m_radioButtons = new Hashtable(5);

	public void setHandlerPriorToBuild(IExecutable handler) {
		m_handler = handler;
	}	
	public String getSelectedId() {
		return m_selectedId;
	}	
	/**
	 * buttonId must name a button of this group.
	 */
	public void selectButton(String buttonId) {
		((RadioButton)m_radioButtons.get(buttonId)).check();
		m_selectedId = buttonId;
	}	
	/**
	 * An id not in the group is still recorded, and the handler gets null.
	 */
	public void onClick(String buttonId) {
		m_selectedId = buttonId;
		if (m_handler != null)
			m_handler.execute((RadioButton)m_radioButtons.get(buttonId));
	}	
	public void buildStart() {
		if (m_selectedId != null)
			selectButton(m_selectedId);			
	}	
	/**
	 * idsAndLabels holds id and label pairs: {"a","A","b","B"} makes two buttons, and the first id starts
	 * selected. A trailing unpaired entry is ignored; with fewer than two entries no button is
	 * made and the selection stays null.
	 */
	public RadioButtonGroup(IFrameworkChild parent, String idsAndLabels[], int border) {
		super(parent, false, 0, 0, border);
		if (idsAndLabels.length > 1) {
			m_selectedId = idsAndLabels[0];
			int k = 0;
			do {
				if (k >= idsAndLabels.length - 1)
					break;
				RadioButton radiobutton = new RadioButton(this, this, idsAndLabels[k], idsAndLabels[k + 1]);
				addWidget(radiobutton);
				m_radioButtons.put(radiobutton.getButtonId(), radiobutton);
				k += 2;
			} while (true);
		}
	}
    
	public static class RadioButton extends Widget {

		String m_buttonId;
		String m_label;
		final RadioButtonGroup group;
		
		public String getTag() {			
			return "INPUT";
		}
		
		public String getButtonId() {
			return m_buttonId;
		}
		/**
		 * The label is written as the element's inner HTML.
		 */
		public void buildInnerHtml(StringBuffer html) {
			html.append(m_label);
		}
		void check() {
			JSObject element = getDOMObject();
			if (element != null) {
				element.call(
                    "setAttribute",
                    new Object[] {
                        "checked", new Boolean(true)});
				return;
			} else {				
				setBooleanAttributesPriorToBuild(
                    new String[] {
                        "checked"});
				return;
			}
		}
		
		public RadioButton(RadioButtonGroup buttonGroup, IFrameworkChild parent, String buttonId, String label) {
            super(parent);
            group = buttonGroup;
			m_buttonId = buttonId;
			m_label = label;
			// All buttons share the group's id as the input name, so the browser keeps only one of
			// them checked at a time.
			setOtherAttributesPriorToBuild(NameValuePair
                                               .create(
                                                       "type", "radio", "name",
                                                       buttonGroup.getId()));
			enableEventPriorToBuild(EVENT_ONCLICK,
                                    new Command(this, buttonGroup, "onClick", new String[] {
                                        m_buttonId}
                                                ));
		}
	}
}
