/*
 * Replaces the rectangle's drawing steps with rounded-corner versions while keeping the inherited
 * draw, which picks a border effect and calls these overrides. The bevel effects fill overlapping
 * gray and light gray rounded rectangles, and the offset between them leaves a gray band along the
 * top-left for indents or along the bottom-right for outdents. drawEmptyBorder repaints the full
 * body, so every bevel and the shadow repaint it before adding their overlay. Print mode draws an
 * outer and an inner rounded outline, dashed when dimmed.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;

public class vRoundRectangle extends vRectangle {
	/**
	 * Corner arc diameter before zoom, static and so shared by every instance; at zoom 1.5 the
	 * arcs are 33 pixels across.
	 */
	private static int s_roundSize = 22;

	protected void drawOutdent(Graphics g) {
		drawTopLeftLines(3, g);
	}

	protected void drawHeavyIndent(Graphics g) {
		drawBottomRightLines(5, g);
	}

	protected void drawHeavyOutdent(Graphics g) {
		drawTopLeftLines(5, g);
	}

	private void drawDashedArc(Graphics g, int x, int y, int w, int h, int start, int len, int end) {
		// Arcs of len degrees alternate with gaps of the same size; start 90, len 10, end 180
		// draws arcs starting at 90, 110, 130, 150 and 170.
		for (int i = start; i < end; i += len + len) {
			g.drawArc(x, y, w, h, i, len);
		}
	}

	//draw a rectangle for print mode
	protected void drawPrintRectangle(Graphics g) {
		int width = getBorderWidth();
		g.setColor(Color.black);

		if (isDimmed()) {
			// Half the zoomed corner diameter; the straight dashed segments stop this far short of
			// each corner so the arcs fill the gap.
			int dia = ((int) (s_roundSize * m_z) / 2);

			drawHorizontalDashedLine(g, m_startx + dia, m_starty, m_startx + m_width + 1 - dia, 2, 3);
			drawHorizontalDashedLine(g, m_startx + width + dia, m_starty + width, m_startx + m_width - width - dia + 1, 2, 3);
			drawHorizontalDashedLine(g, m_startx + dia, m_starty + m_height + 1, m_startx + m_width + 1 - dia, 2, 3);
			drawHorizontalDashedLine(g, m_startx + width + dia, m_starty + m_height + 1 - width, m_startx + m_width - width - dia + 1, 2, 3);
			drawVerticalDashedLine(g, m_startx, m_starty + dia, m_starty + m_height + 1 - dia, 2, 3);
			drawVerticalDashedLine(g, m_startx + width, m_starty + dia + width, m_starty + m_height + 1 - dia - width, 2, 3);
			drawVerticalDashedLine(g, m_startx + m_width + 1, m_starty + dia, m_starty + m_height + 1 - dia, 2, 3);
			drawVerticalDashedLine(g, m_startx + m_width + 1 - width, m_starty + dia + width, m_starty + m_height + 1 - dia - width, 2, 3);
			// Doubled back to the full diameter, which is the bounding box size drawArc needs for
			// a quarter circle.
			dia *= 2;
			drawDashedArc(g, m_startx, m_starty, dia, dia, 90, 10, 180);
			drawDashedArc(g, m_startx + width, m_starty + width, dia, dia, 90, 10, 180);
			drawDashedArc(g, m_startx + m_width + 1 - dia, m_starty, dia, dia, 0, 10, 90);
			drawDashedArc(g, m_startx + m_width + 1 - width - dia, m_starty + width, dia, dia, 0, 10, 90);
			drawDashedArc(g, m_startx + m_width + 1 - dia, m_starty + m_height + 1 - dia, dia, dia, 270, 10, 360);
			drawDashedArc(g, m_startx + m_width + 1 - width - dia, m_starty + m_height + 1 - width - dia, dia, dia, 270, 10, 360);
			drawDashedArc(g, m_startx, m_starty + m_height + 1 - dia, dia, dia, 180, 10, 270);
			drawDashedArc(g, m_startx + width, m_starty + m_height + 1 - width - dia, dia, dia, 180, 10, 270);
		} else {
			// Outer and inner outlines are drawn one border width apart, matching the framed body
			// painted on screen.
			g.drawRoundRect(m_startx, m_starty, m_width + 1, m_height + 1,
						 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));
			g.drawRoundRect(m_startx + width, m_starty + width, m_width - 2 * width + 1, m_height - 2 * width + 1,
						 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));
		}
	}

	private void drawBottomRightLines(int lw, Graphics g) {
		drawEmptyBorder(g);
		g.setColor(Color.gray);

		// The gray shape starts one pixel in and the light gray starts lw pixels in, so with lw 3
		// a two-pixel gray band stays visible along the top and left, giving the sunken look.
		g.fillRoundRect(m_startx + 1, m_starty + 1, m_width - lw, m_height - lw,
					 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));

		g.setColor(Color.lightGray);

		g.fillRoundRect(m_startx + lw, m_starty + lw, m_width - 2 * lw + 2, m_height - 2 * lw + 2,
					 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));
	}

	protected void drawEmptyBorder(Graphics g) {
		// The plain body stands in for the empty border, so each helper that calls this repaints
		// the whole body first.
		drawRectangle(g);
		return;
	}

	protected void drawShadow(Graphics g) {
		// The shadow is painted before the body so the body covers the overlap; the offset is 10
		// pixels at zoom 1.
		int shadow = (int) (10 * m_z);

		g.setColor(getShadowColor());
		g.fillRoundRect(m_startx + shadow, m_starty + shadow, m_width, m_height,
					 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));
		drawEmptyBorder(g);
	}

	private void drawTopLeftLines(int lw, Graphics g) {
		drawEmptyBorder(g);
		g.setColor(Color.gray);

		// Gray ends at the full width while light gray ends lw pixels short, so with lw 5 a
		// five-pixel gray band shows along the bottom and right, giving the raised look.
		g.fillRoundRect(m_startx + lw, m_starty + lw, m_width - lw, m_height - lw,
					 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));

		g.setColor(Color.lightGray);

		g.fillRoundRect(m_startx + lw - 1, m_starty + lw - 1, m_width - 2 * lw + 1, m_height - 2 * lw + 1,
					 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));
	}

	protected void drawIndent(Graphics g) {
		drawBottomRightLines(3, g);
	}

	protected void drawRectangle(Graphics g) {
		int width = getBorderWidth();

		g.setColor(getBorderColor());
		// The border shape is one pixel larger with a slightly wider corner arc, so its rounded
		// edge stays visible around the inset body's corners.
		g.fillRoundRect(m_startx, m_starty, m_width + 1, m_height + 1,
					 (int)((s_roundSize + 1) * m_z), (int)((s_roundSize + 1) * m_z));
		if (!isDimmed()) {
			g.setColor(m_fillc);
		} else {
			g.setColor(m_dimmedColor);
		}
		// The body is inset by the border width on every side; dimmed components use the dimmed
		// colour.
		g.fillRoundRect(m_startx + width, m_starty + width, m_width - 2 * width + 1, m_height - 2 * width + 1,
					 (int) (s_roundSize * m_z), (int) (s_roundSize * m_z));
	}
}
