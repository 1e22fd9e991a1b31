package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.ITabWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.TabWidget;

/**
 * Representation of the area in the WebTop desktop,
 * where are situated widgets of the current application.
 */
public class ContainerApplication extends GridContainerWidget {

    private TabWidget m_tabWidget;
    public TabWidget getTabWidget() {
    	return m_tabWidget;
    }

    public ITabWidget getWorkbook() {
    	return m_tabWidget;
    }

	/**
	 * Constructor
	 *
	 * @param owner Reference to the framework child. Needed to register the Container.
	 *
	 */
	public ContainerApplication(IFrameworkChild owner) {

		super(owner, false, 0,0,0);

		// The same priority value is given to the container and to its tab widget.
		setPositionPriorToBuild((short) 2);

		m_tabWidget = new TabWidget(this, (short) 0);
		m_tabWidget.setPositionPriorToBuild((short) 2);
		addWidget(m_tabWidget);
	}

	public void resize(int width, int height) {

		super.resize(width, height);
		// Resizing is skipped while the tab widget is not visible.
		if (m_tabWidget.isVisible()) { // because m_tabWidget can be just created - so probably it is not yet connected with the html
			// The tab widget sits at (6,6) and is 12 pixels narrower and 8 pixels shorter than the
			// container. For example, a 400x300 container gives a 388x292 tab widget.
			m_tabWidget.resize(width - 12, height - 8);
		}
	}

	/* (non-Javadoc)
	 * No IMDOM title needed for application
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget#setTitle(java.lang.String)
	 */
	public void setTitle(String title) {}

	public void moveTo(int x, int y) {

		super.moveTo(x, y);
		// Every move puts the tab widget back at (6,6).
		m_tabWidget.moveTo(6,6);
	}

}
