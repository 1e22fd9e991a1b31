package com.garrarix.bfe.webtop.client.widgets.ie;

class NavigationWindowEBoks$IndexWindow$1 extends Thread {

	final NavigationWindowEBoks.IndexWindow indexWindow;

	NavigationWindowEBoks$IndexWindow$1(NavigationWindowEBoks.IndexWindow indexwindow) {
		super();
		indexWindow = indexwindow;
	}

	/**
	 * Reads the search text and the shown backends when the thread runs, not when it is created.
	 */
	public void run() {
		indexWindow.index(
			indexWindow.m_edit.getValue(),
			indexWindow.navigationWindowEBoks.m_navigationWindow.getShownEboksBackendsCommaSeparated());
	}
}
