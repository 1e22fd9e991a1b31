/*
 * Pairs a thin separator line image with a resize icon image and moves them as one, with the icon
 * offset to the left of and above the line. Readiness is checked through the separator DOM
 * object's readyState, and until it reports "complete" the widget claims a width of 1. The resize
 * icon is the part handed to a drag operation.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import netscape.javascript.JSObject;

/**
 * Used for the resize of widgets.
 */
public class SplitterWidget extends ContainerWidget {
    private IWidget m_separator = null;
    private IWidget m_resizeImg = null;
    /**
     * Both offsets stay at -1 until the first visible moveTo sets them, so getX is only meaningful
     * after that.
     */
    private int m_offsetYResizeImage = -1;
    private int m_offsetXResizeImage = -1;
    private boolean m_ready = false;

    public int getX() {
		// Adds back the offset that moveTo subtracted, giving the separator's x: moveTo(200, 50)
		// puts the icon at 190, and getX returns 200.
		return m_resizeImg.getX() + m_offsetXResizeImage;
    }
    public void separatorReady() {
    	check(m_separator);
    }
    public SplitterWidget(IFrameworkChild parent) {
        super(parent);

        // Create separator line
        String tooltip = getFramework().getResource("WT_RESIZEIMAGE.tooltip");

        m_separator = new Image(this, getFramework().getImageRef("resizeline.gif"));
        m_separator.enableEventPriorToBuild((short) 12, new Command(this, this, "separatorReady"));
        m_separator.setPositionPriorToBuild((short) 2);
        m_separator.setClassNamePriorToBuild("separator");
        addWidget(m_separator);

        // Create resize image
        m_resizeImg = new Image(this, getFramework().getImageRef("resizeicon.gif"));
        m_resizeImg.setPositionPriorToBuild((short) 2);
        m_resizeImg.setClassNamePriorToBuild("resizeimage");
        m_resizeImg.setTooltipPriorToBuild(tooltip);
        addWidget(m_resizeImg);
    }
    public void resize(int w, int h) {
        if (isVisible()) {
            // While hidden, resize and moveTo do nothing, so the position from the last visible
            // call is kept.
            m_separator.resize(w, h);
        }
    }
    public void addToDragWidget(Drag result) {
        result.add(m_resizeImg);
    }
    public void resizeImgReady() {
        check(m_resizeImg);
    }
    public void moveTo(int x, int y) {
        if (isVisible()) {
            if (m_offsetXResizeImage < 0) {
                    m_offsetXResizeImage = 10;
                    m_offsetYResizeImage = 4;
            }

            m_separator.moveTo(x, y);
            m_resizeImg.moveTo(x - m_offsetXResizeImage, y - m_offsetYResizeImage);
        }
    }
    private void check(IWidget sender) {
        JSObject o = sender.getDOMObject();

        if (o != null) {
            String readyState = (String)o.getMember("readyState");

            // Once m_ready is true it stays true; any other readyState leaves the flag unchanged.
            if (readyState.equalsIgnoreCase("complete")) {
                m_ready = true;
            }
        }
    }

    public int getWidth() {
        if (!m_ready) {
            return 1;
        }
        return m_separator.getWidth();
    }
}
