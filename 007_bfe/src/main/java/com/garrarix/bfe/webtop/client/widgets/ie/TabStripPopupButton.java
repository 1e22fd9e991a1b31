/*
 * Image button in a tab strip that, when its access key is pressed, takes focus and has the owning
 * strip show its pop-up.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;

class TabStripPopupButton extends ImageButton {
	final TabWidget.TabStrip strip;
	
	TabStripPopupButton(TabWidget.TabStrip parent, IFrameworkChild pp, String img, String mouseOverImg) {
		super(pp, img, mouseOverImg);
		strip = parent;
	}
	public void accessKeyPressed() {
		setFocus();
		strip.showPopup();
	}
}
