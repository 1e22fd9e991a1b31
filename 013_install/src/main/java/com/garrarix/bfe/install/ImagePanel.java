package com.garrarix.bfe.install;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;

/**
 * Panel that paints one image offset by a fixed left and top margin, and asks for exactly that
 * much space.
 */
public class ImagePanel extends Panel {

    private Image m_image = null;

    ///////////////////////////////////////////////////////////////////////////

    public ImagePanel(String gifFile) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Toolkit.getImage() loads the image in the background, so it is waited for here; its size
        // is then known when the layout asks for the preferred size.
        m_image = tk.getImage(gifFile);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(m_image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
        }

        initComponents();
    }

    ///////////////////////////////////////////////////////////////////////////

    public void paint(Graphics g) {
        super.paint(g);

        // The panel is the observer, so it is repainted when more image data arrives.
        if (m_image != null)
            g.drawImage(m_image, X_OFFSET, Y_OFFSET, this);
    }

    ///////////////////////////////////////////////////////////////////////////

    private void initComponents() { // GEN-BEGIN:initComponents
    }

    ///////////////////////////////////////////////////////////////////////////

    public Dimension getPreferredSize() {
        int width = 0;
        int height = 0;

        if (m_image != null) {
            // Both values are -1 when the image could not be loaded, which gives a preferred size
            // of 14 x 14. A 100 x 60 image gives 115 x 75.
            width = m_image.getWidth(null);
            height = m_image.getHeight(null);
        }
        return new Dimension(width + X_OFFSET, height + Y_OFFSET);
    }

    ///////////////////////////////////////////////////////////////////////////

    static private final int X_OFFSET = 15;
    static private final int Y_OFFSET = 15;
}
