/*
 * Paints a downward-pointing triangle. Its flat edge lies along m_starty from m_startx to
 * m_startx+m_width, and its apex sits at m_startx+m_width/2, m_starty+s_lasty. drawTriangle fills
 * a black polygon a pixel or two larger than the shape, then calls drawEmptyBorder to fill the
 * inner triangle, so only a thin black rim stays visible. The indent and outdent methods trace one
 * to five grey lines just outside the three edges, swapping light and dark shades between the two
 * kinds. drawShadow fills the shared s_triangle polygon instead of building its own shape.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class vTriangleBottom extends vTriangle {

	/**
	 * Draws three rings 1 to 3 px outside the edges: the right slanted edge grey shading to dark
	 * grey, the top edge light grey, and the left slanted edge grey then light grey.
	 */
	protected void drawOutdent(Graphics g) {
		g.setColor(Color.gray);
		// m_width/2 is integer division, so for m_width 21 the apex x is m_startx+10, a pixel left
		// of true centre; every method here rounds the same way, so the lines still meet at the
		// apex.
		g.drawLine(m_startx+m_width+1, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+1);
		g.drawLine(m_startx+m_width+2, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+2);
		g.setColor(Color.darkGray);
		g.drawLine(m_startx+m_width+2, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+3);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+m_width+1, m_starty-1, m_startx-1, m_starty-1);
		g.drawLine(m_startx+m_width+2, m_starty-2, m_startx-2, m_starty-2);
		g.setColor(Color.gray);
		g.drawLine(m_startx+(m_width/2), m_starty+s_lasty+1, m_startx-1, m_starty-1);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+(m_width/2), m_starty+s_lasty+2, m_startx-2, m_starty-1);
		g.drawLine(m_startx+(m_width/2), m_starty+s_lasty+3, m_startx-2, m_starty-1);
	}

	/**
	 * Draws five lines per slanted edge, 1 to 5 px outside, and three top lines that widen by 2 px
	 * on each side per row (m_startx-1, -3, -5); the shades run opposite to drawHeavyOutdent.
	 */
	protected void drawHeavyIndent(Graphics g) {
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-1, m_starty-1, m_startx+m_width+1, m_starty-1);
		g.setColor(Color.gray);
		g.drawLine(m_startx-3, m_starty-2, m_startx+m_width+3, m_starty-2);
		g.setColor(Color.darkGray);
		g.drawLine(m_startx-5, m_starty-3, m_startx+m_width+5, m_starty-3);

		g.setColor(Color.lightGray);
		g.drawLine(m_startx-1, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+1);
		g.drawLine(m_startx-2, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+2);
		g.setColor(Color.gray);
		g.drawLine(m_startx-3, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+3);
		g.drawLine(m_startx-4, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+4);
		g.drawLine(m_startx-5, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+5);
		g.setColor(Color.gray);
		g.drawLine(m_startx+m_width+1, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+1);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+m_width+2, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+2);
		g.drawLine(m_startx+m_width+3, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+3);
		g.drawLine(m_startx+m_width+4, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+4);
		g.drawLine(m_startx+m_width+5, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+5);
	}

	/**
	 * Same line geometry as drawHeavyIndent with the shades swapped: the left edge starts grey and
	 * turns light grey outward, and the right edge goes from light grey to dark grey.
	 */
	protected void drawHeavyOutdent(Graphics g) {
		g.setColor(Color.gray);
		g.drawLine(m_startx-1, m_starty-1, m_startx+m_width+1, m_starty-1);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-3, m_starty-2, m_startx+m_width+3, m_starty-2);
		g.drawLine(m_startx-5, m_starty-3, m_startx+m_width+5, m_starty-3);

		g.setColor(Color.gray);
		g.drawLine(m_startx-1, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+1);
		g.drawLine(m_startx-2, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+2);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-3, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+3);
		g.drawLine(m_startx-4, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+4);
		g.drawLine(m_startx-5, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+5);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+m_width+1, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+1);
		g.setColor(Color.gray);
		g.drawLine(m_startx+m_width+2, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+2);
		g.drawLine(m_startx+m_width+3, m_starty-2, m_startx+(m_width/2), m_starty+s_lasty+3);
		g.setColor(Color.darkGray);
		g.drawLine(m_startx+m_width+4, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+4);
		g.drawLine(m_startx+m_width+5, m_starty-3, m_startx+(m_width/2), m_starty+s_lasty+5);
	}

	/**
	 * The black polygon reaches 2 px past each base corner, 1 px above the base and 2 px below the
	 * apex, e.g. x 8..32 for m_startx 10 and m_width 20. drawEmptyBorder must run after this fill,
	 * since painting the inner triangle over it is what leaves only the rim.
	 */
	protected void drawTriangle(Graphics g) {
		int xp[] = {m_startx-2, m_startx+m_width+2, m_startx+(m_width/2) };
		int yp[] = {m_starty-1, m_starty-1, m_starty+s_lasty+2 };
		Polygon p = new Polygon(xp, yp, 3);

		g.setColor(Color.black);
		g.fillPolygon(p);

		drawEmptyBorder(g);
	}

	/**
	 * The inner triangle uses the exact corner coordinates and is filled with m_dimmedColor while
	 * isDimmed() is true, otherwise with m_fillc.
	 */
	protected void drawEmptyBorder(Graphics g) {
		int xp[] = {m_startx, m_startx+m_width, m_startx+(m_width/2) };
		int yp[] = {m_starty, m_starty, m_starty+s_lasty };
		Polygon p = new Polygon(xp, yp, 3);

		if(!isDimmed())
			g.setColor(m_fillc);
		else g.setColor(m_dimmedColor);
		g.fillPolygon(p);
	}

	/**
	 * The offset grows with m_z: m_z 1.0 gives w = 7 px, and m_z 0.5 gives 3 because the int cast
	 * drops the fraction.
	 */
	protected void drawShadow(Graphics g) {
		int w = (int)(m_z*7);
		s_triangle.translate(w, w);
		g.setColor(new Color(0x8e, 0x8e, 0x8e));
		g.fillPolygon(s_triangle);
		// Translate modifies s_triangle in place, so shifting back keeps the next call from
		// starting at an already offset shape and drifting further.
		s_triangle.translate(-w, -w);
	}

	/**
	 * Like drawOutdent, but with the right slanted edge all light grey and the top's outer line
	 * grey, giving the opposite shading.
	 */
	protected void drawIndent(Graphics g) {
		// draw upside down triangle, bottom's edge
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+m_width+1, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+1);
		g.drawLine(m_startx+m_width+2, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+2);
		g.drawLine(m_startx+m_width+2, m_starty-1, m_startx+(m_width/2), m_starty+s_lasty+3);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+m_width+1, m_starty-1, m_startx-1, m_starty-1);
		g.setColor(Color.gray);
		g.drawLine(m_startx+m_width+2, m_starty-2, m_startx-2, m_starty-2);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+(m_width/2), m_starty+s_lasty+1, m_startx-1, m_starty-1);
		g.setColor(Color.darkGray);
		g.drawLine(m_startx+(m_width/2), m_starty+s_lasty+2, m_startx-2, m_starty-1);
		g.setColor(Color.gray);
		g.drawLine(m_startx+(m_width/2), m_starty+s_lasty+3, m_startx-2, m_starty-1);
	}
}
