/*
 * An image button tied to a tab strip that shows the strip's popup on one access key press and
 * hides it on the next, alternating between the two.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;

class
AccessKeyPopupButton extends ImageButton {

    /**
     * Starts false, so the first accessKeyPressed shows the popup and the second hides it again.
     */
    private boolean m_showpopup;
    final TabWidget.TabStrip tabStrip;

    AccessKeyPopupButton(TabWidget.TabStrip tabstrip,
                         IFrameworkChild parent,
                         String src,
                         String src_mo) {
        super(parent, src, src_mo);
        tabStrip = tabstrip;

        m_showpopup = false;
    }

    public void accessKeyPressed() {
        // Popup zichtbaar laten ?
        if (m_showpopup) {
            tabStrip.hidePopup();
            m_showpopup = false;
        } else {
            tabStrip.showPopup();
            m_showpopup = true;
        }
    }
}
