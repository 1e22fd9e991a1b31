/*
 * Lays out a pane splitter as two absolutely positioned images in a container: a separator line
 * and a resize icon, which is the part handed to a drag helper. moveTo keeps the icon 10 pixels
 * left of and 4 above the line, and getX adds that offset back to give the line's x. Readiness
 * comes from the separator's readystatechange event. Until the image reports complete, getWidth
 * returns 1 instead of a real width. Moves and resizes do nothing while the widget is hidden.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IDrag;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

/**
 *
 * Deze widget handelt het splitsen van panes af.
 */
public
class SplitterWidget extends ContainerWidget {
    private IWidget m_separator = null;
    private IWidget m_resizeImg = null;
    /**
     * Icon offsets from the separator. They stay -1 until the first visible moveTo sets them to 10
     * and 4.
     */
    private int m_offsetYResizeImage = -1;
    private int m_offsetXResizeImage = -1;
    private boolean m_ready = false;

    public int getX() {
        // Example: with the icon at x 90 and an offset of 10, this returns 100, the separator's x.
        return m_resizeImg.getX() + m_offsetXResizeImage;
    }

    public void separatorReady() {
        // Runs through the readystatechange command that the constructor registers on the
        // separator.
        check(m_separator);
    }

    public SplitterWidget(IFrameworkChild parent) {
        super(parent);

        String tip = getFramework().getResource("WT_RESIZEIMAGE.tooltip");

        // De splitter
        m_separator = WidgetFactory.createImageInstance(this,
                this.getFramework().getImageRef("resizeline.gif"));
        m_separator.enableEventPriorToBuild(EVENT_ONREADYSTATECHANGE, new Command(this, this, "separatorReady"));
        m_separator.setPositionPriorToBuild(POSITION_ABSOLUTE);
        m_separator.setClassNamePriorToBuild("separator");
        this.addWidget(m_separator);

        // de resize, ook een afbeelding
        m_resizeImg = WidgetFactory.createImageInstance(this,
                this.getFramework().getImageRef("resizeicon.gif"));
        m_resizeImg.setPositionPriorToBuild(POSITION_ABSOLUTE);
        m_resizeImg.setClassNamePriorToBuild("resizeimage");
        m_resizeImg.setTooltipPriorToBuild(tip);
        this.addWidget(m_resizeImg);
    }

    public void resize(int x, int y) {
        if (isVisible()) {
            // Only the separator line is resized; the resize icon keeps its own size.
            m_separator.resize(x, y);
        }
    }

    public void addToDragWidget(IDrag drag) {
        // The resize icon. The one that is draggable
        drag.add(m_resizeImg);
    }

    public void resizeImgReady() {
        check(m_resizeImg);
    }

    public void moveTo(int x, int y) {
        if (isVisible()) {
            if (m_offsetXResizeImage < 0) {
                // iconen
                m_offsetXResizeImage = 10;
                m_offsetYResizeImage = 4;
            }

            // Verplaats met deze maat
            m_separator.moveTo(x, y);
            m_resizeImg.moveTo(x - m_offsetXResizeImage,
                    y - m_offsetYResizeImage);
        }
    }

    private void check(IWidget w) {
        // Skips widgets that have no DOM node yet. Once m_ready is true, nothing here sets it back
        // to false.
        if (w.getDOMObject() != null) {
            if (((String) w.getDOMObject().getMember("readyState"))
                    .equalsIgnoreCase("complete"))
                m_ready = true;
        }
    }

    public int getWidth() {
        // UNINITIALIZED = 1. Width kan namelijk 0 zijn en kan hierom
        // niet dienen als UNINITIALIZED.

        if (!m_ready)
            return 1;
        else
            return m_separator.getWidth();
    }
}
