package com.garrarix.bfe.webtop.client.widgets.ie;

class NavigationWindowEBoks$SearchWindow$1 extends Thread {

	final NavigationWindowEBoks.SearchWindow searchWindow;

	NavigationWindowEBoks$SearchWindow$1(NavigationWindowEBoks.SearchWindow searchwindow) {
		super();
		searchWindow = searchwindow;
	}

	public void run() {
		String s = "";
		int i = searchWindow.m_backendsAndVersions.getSelectedValue();
		// Entry 0 means all shown backends; entry n maps to content id n - 1, so entry 3 picks id
		// 2.
		if (i > 0) {
			s = searchWindow.navigationWindowEBoks.m_eboksBackend.getContentId(i - 1);
		} else {
			s = searchWindow.navigationWindowEBoks.m_navigationWindow.getShownEboksBackendsCommaSeparated();
		}
		searchWindow.search(
			searchWindow.m_edit.getValue(),
			searchWindow.m_fullTextSearch.getValue(),
			s);
	}

}
