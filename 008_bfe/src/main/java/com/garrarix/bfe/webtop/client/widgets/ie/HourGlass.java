/*
 * Shows an hourglass image in an absolutely positioned 157 by 165 container, built from a child
 * InternetWidget whose inner HTML is a DIV holding the image. The widget hides itself when load is
 * called, and show centers it in the framework's area each time it is displayed.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;

public class HourGlass extends ContainerWidget {
        private static final int m_height = 165;
        private static final int m_width = 157;
        public HourGlass(IFrameworkChild parent) {
                super(parent);
                setPositionPriorToBuild(POSITION_ABSOLUTE);
                setWidthPriorToBuild(m_width);
                setHeightPriorToBuild(m_height);
                InternetWidget hg = new InternetWidget(this);
                hg.addFrameworkStyles();
                addWidget(hg);
                StringBuffer builder = new StringBuffer();
                builder.append("<DIV id=thediv>");
                builder.append("<IMG id=theimg src=");
                builder.append(parent.getFramework().getImageRef("hourglass.gif"));
                builder.append("></DIV>");
                hg.setInnerHtml(builder.toString());
        }
        public String getTag() {
                return "DIV";
        }
        public void load() {
                hide();
        }
        public void show() {
                super.show();
                // Centering truncates toward zero. In a 1024 by 768 framework, x = 0.5*(1024-157)
                // = 433.5 becomes 433 and y = 301.5 becomes 301. A framework narrower than the
                // widget gives a negative offset.
                moveTo((int)(0.5*(getFramework().getWidth()-m_width)),(int)(0.5*(getFramework().getHeight()-m_height)));
        }
}
