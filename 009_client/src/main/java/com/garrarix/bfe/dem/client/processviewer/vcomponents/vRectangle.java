/*
 * Paints a rectangle component in one of six border styles chosen by m_borderLine, or as a black
 * outline in print mode. All drawing uses the position, size and zoom fields shared from
 * vComponent. Every bevel style first fills the rectangle, then draws light and dark edge lines
 * over it.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;

public class vRectangle extends vComponent {
	protected void drawOutdent(Graphics g) {
		// A width argument lw draws lw-1 lines, so 2 draws one line and 4 draws three.
		drawTopLeftLines(2, Color.white, g);
		drawBottomRightLines(2, Color.gray, g);
		drawBottomRightLines(1, Color.gray, g);
	}

	protected void drawHeavyIndent(Graphics g) {
		drawTopLeftLines(4, Color.gray, g);
		drawBottomRightLines(4, Color.white, g);
	}

	public void draw(Graphics g) {
		super.draw(g);

		if (getParent().isInPrintMode()) {
			if (!isTransparent()) {
				drawPrintRectangle(g);
			}
		} else {
			// Built once from the geometry at the first screen draw, then reused while it is
			// non-null.
			if (m_rect == null) {
				m_rect = new vCompRectangle(m_startx, m_starty, m_width, m_height, getSelectColor());
			}

			if (!isTransparent()) {
				// Values outside 0 to 5 draw nothing.
				switch (m_borderLine) {
				case 0: // outdent
					drawRectangle(g);
					drawOutdent(g);
					break;
				case 1: // heavy outdent
					drawRectangle(g);
					drawHeavyOutdent(g);
					break;
				case 2: // indent
					drawRectangle(g);
					drawIndent(g);
					break;
				case 3: // heavy indent
					drawRectangle(g);
					drawHeavyIndent(g);
					break;
				case 4: // shadow
					// The shadow is drawn first so the rectangle covers it, leaving only the
					// offset edge visible.
					drawShadow(g);
					drawRectangle(g);
					break;
				case 5: // no border effect
					drawRectangle(g);
					break;
				}
			}
		}
	}

	protected void drawVerticalDashedLine(Graphics g, int x, int y1, int y2, int len, int blank) {
		// Each dash covers len+1 pixels because drawLine includes both ends. For example, len 2
		// and blank 3 start dashes at y1, y1+5 and so on, and the last dash may run up to len
		// pixels past y2.
		for (int i = y1; i < y2; i += len + blank) {
			g.drawLine(x, i, x, i + len);
		}

	}

	protected void drawHeavyOutdent(Graphics g) {
		drawTopLeftLines(4, Color.white, g);
		drawBottomRightLines(4, Color.gray, g);
	}

	protected void drawHorizontalDashedLine(Graphics g, int x1, int y, int x2, int len, int blank) {
		for (int i = x1; i < x2; i += len + blank) {
			g.drawLine(i, y, i + len, y);
		}

	}

	//draw a rectangle for print mode
	protected void drawPrintRectangle(Graphics g) {
		g.setColor(Color.black);

		if (isDimmed()) {
			drawHorizontalDashedLine(g, m_startx, m_starty, m_startx + m_width - 1, 2, 3);
			// Starts one pixel lower so the corner already drawn by the top line is not drawn
			// again.
			drawVerticalDashedLine(g, m_startx, m_starty + 1, m_starty + m_height - 1, 2, 3);
			drawHorizontalDashedLine(g, m_startx, m_starty + m_height - 1, m_startx + m_width - 1, 2, 3);
			drawVerticalDashedLine(g, m_startx + m_width - 1, m_starty, m_starty + m_height - 1, 2, 3);
		} else {
			g.drawLine(m_startx, m_starty, m_startx + m_width - 1, m_starty);
			g.drawLine(m_startx, m_starty + 1, m_startx, m_starty + m_height - 1);
			g.drawLine(m_startx, m_starty + m_height - 1, m_startx + m_width - 1, m_starty + m_height - 1);
			g.drawLine(m_startx + m_width - 1, m_starty, m_startx + m_width - 1, m_starty + m_height - 1);
		}
	}

	private void drawBottomRightLines(int lw, Color edgecolor, Graphics g) {
		g.setColor(edgecolor);
		for (int i = 1; i < lw; i++) {
			// Line i is inset i-1 from the left or top and i from the bottom or right, so i=1
			// draws the row at m_starty+m_height-1.
			g.drawLine(m_startx + i - 1, m_starty + m_height - i, m_startx + m_width - i, m_starty + m_height - i);
			g.drawLine(m_startx + m_width - i, m_starty + i - 1, m_startx + m_width - i, m_starty + m_height - i);
		}
	}

	protected void drawEmptyBorder(Graphics g) {
		g.setColor(getBorderColor());
		g.drawRect(m_startx, m_starty, m_width, m_height);

		g.setColor(getBorderColor());
		for (int i = 1; i < (getBorderWidth() + 1); i++) {
			g.drawLine(m_startx, m_starty + i - 1, m_startx + m_width - 1, m_starty + i - 1);
			g.drawLine(m_startx + i - 1, m_starty + i, m_startx + i - 1, m_starty + m_height - i);
		}
	}

	protected void drawShadow(Graphics g) {
		// The shadow offset grows with zoom: m_z 1.5 gives (int)10.5, which is 10 pixels.
		int shadow = (int) (7 * m_z);
		g.setColor(getShadowColor());
		g.fillRect(m_startx + shadow, m_starty + shadow, m_width, m_height);
	}

	private void drawTopLeftLines(int lw, Color edgecolor, Graphics g) {
		g.setColor(getBorderColor());
		g.drawRect(m_startx, m_starty, m_width, m_height);
		g.setColor(edgecolor);

		for (int i = 1; i < lw; i++) {
			// Stops i+1 short of the right edge, leaving that end to the bottom-right lines.
			g.drawLine(m_startx + i - 1, m_starty + i - 1, m_startx + m_width - (i + 1), m_starty + i - 1);
			g.drawLine(m_startx + i - 1, m_starty + i, m_startx + i - 1, m_starty + m_height - i);
		}
	}

	protected void drawIndent(Graphics g) {
		drawTopLeftLines(2, Color.gray, g);

		drawBottomRightLines(2, Color.white, g);
	}

	protected boolean mayBeClicked() {
		return !isDimmed();
	}

	protected void drawRectangle(Graphics g) {
		g.setColor(getBorderColor());
		// The border color fills the whole area, then the inner fill is inset by the border width
		// on each side. With width 2, a 50x30 rectangle keeps a 46x26 fill.
		g.fillRect(m_startx, m_starty, m_width, m_height);

		if (!isDimmed()) {
			g.setColor(m_fillc);
		} else {
			g.setColor(m_dimmedColor);
		}
		int width = getBorderWidth();
		g.fillRect(m_startx + width, m_starty + width, m_width - 2 * width, m_height - 2 * width);
	}
}
