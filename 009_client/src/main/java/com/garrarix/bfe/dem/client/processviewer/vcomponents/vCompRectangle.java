package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Selection frame of a symbol: the area used for the contains check,
 * drawn in the select colour while the symbol is selected.
 */
public class vCompRectangle extends Rectangle {
    private Color m_color;

    public vCompRectangle(int x, int y, int width, int height, Color color) {
        super(x, y, width, height);
        m_color = color;
    }

    /**
     * Draws the frame twice, on the bounds and one pixel outside them.
     */
    public void draw(Graphics g) {
        g.setColor(m_color);
        g.drawRect(x, y, width, height);
        g.drawRect(x - 1, y - 1, width + 2, height + 2);
    }
}
