/*
 * Title bar that shows a non-wrapping label, an optional extra widget and a button in a single-row
 * grid, rebuilt each time it is built. The label is created once in the constructor with the
 * access key, so setTitle only changes its text.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

public class TitleBar extends Widget {
	private String m_title = "";
	private Label m_titleLabel = null;
	private Widget m_button = null;
	private Widget m_additionalWidget;
	private String m_accessKey = null;
	
	public void setAdditionalWidget(Widget newAdditionalWidget) {
		// Only takes effect on the next build, because the grid is put together in buildInnerHtml.
		m_additionalWidget = newAdditionalWidget;
	}
	public TitleBar(IFrameworkChild pp, String title, Widget button) {
		this(pp, title, button, null);
	}
	public TitleBar(IFrameworkChild pp, String title, Widget button, String accessKey) {
		super(pp);
		m_title = title;
		m_button = button;
		m_accessKey = accessKey;
		setClassNamePriorToBuild("titlebar");
		m_titleLabel = new Label(this, m_title, m_accessKey);
		m_titleLabel.setNoWrapPriorToBuild();
		m_titleLabel.setClassNamePriorToBuild(null);
	}
    public String getTag() {
        return "DIV";
    }
	public void setTitle(String title) {
		m_title = title;
		if (m_titleLabel != null) {
			m_titleLabel.setText(m_title);
		}
	}
    public void buildInnerHtml(StringBuffer result) {
		// A new grid is made on every build: a leading blank cell, the label cell stretched to the
		// full width with class titlebartext, then the extra widget if one is set, and the button
		// last.
		GridContainerWidget container = new GridContainerWidget(this, true, 0, 0, 0);
		
		container.setStylePriorToBuild(NameValuePair.create("height", "100%"));
		container.addWidget("&nbsp;");
		container.addWidget(m_titleLabel, 1, 1, "width='100%' class='titlebartext'");
		if (m_additionalWidget != null) {
			container.addWidget(m_additionalWidget);
		}
		container.addWidget(m_button);
		container.build(result);
    }
}
