/*
 * Paints a right-pointing triangle whose vertical edge lies at m_startx and whose apex sits at
 * m_startx+s_lasty, m_starty+m_width/2. drawTriangle builds an outer polygon padded by
 * getBorderWidth() and fills it with getBorderColor(). It then has drawEmptyBorder fill a smaller
 * inner triangle on top, so the border shows as a rim. Both methods store their polygon in the
 * shared s_triangle field. drawShadow offsets whichever polygon was stored last, so the shadow's
 * shape depends on which drawing method ran before it.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class vTriangleRight extends vTriangle {

	/**
	 * Draws the two slanted edges grey at 1 to 3 px outside and the vertical left edge light grey
	 * at 1 and 2 px outside; the left edge and lower slanted edge run to m_starty+m_height, while
	 * the polygons use m_width for their height.
	 */
	protected void drawOutdent(Graphics g) {
		g.setColor(Color.gray);
		g.drawLine(m_startx+s_lasty+1, m_starty+(m_width/2), m_startx-1, m_starty-1);
		g.drawLine(m_startx+s_lasty+2, m_starty+(m_width/2), m_startx-2, m_starty-2);
		g.drawLine(m_startx+s_lasty+3, m_starty+(m_width/2), m_startx-2, m_starty-3);
		g.setColor(Color.gray);
		g.drawLine(m_startx-1, m_starty+m_height+1, m_startx+s_lasty+1, m_starty+(m_width/2));
		g.drawLine(m_startx-2, m_starty+m_height+2, m_startx+s_lasty+2, m_starty+(m_width/2));
		g.drawLine(m_startx-2, m_starty+m_height+3, m_startx+s_lasty+3, m_starty+(m_width/2));
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-1, m_starty-1, m_startx-1, m_starty+m_height+1);
		g.drawLine(m_startx-2, m_starty-2, m_startx-2, m_starty+m_height+2);
	}

	/**
	 * Five lines per slanted edge and three for the left edge. The slanted edges fade outward from
	 * grey through light grey to white, and the left edge darkens from light grey to dark grey,
	 * the opposite order to drawHeavyOutdent.
	 */
	protected void drawHeavyIndent(Graphics g) {
		g.setColor(Color.gray);
		g.drawLine(m_startx+s_lasty+1, m_starty+(m_width/2), m_startx-1, m_starty-1);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+s_lasty+2, m_starty+(m_width/2), m_startx-2, m_starty-2);
		g.drawLine(m_startx+s_lasty+3, m_starty+(m_width/2), m_startx-2, m_starty-3);
		g.setColor(Color.white);
		g.drawLine(m_startx+s_lasty+4, m_starty+(m_width/2), m_startx-3, m_starty-4);
		g.drawLine(m_startx+s_lasty+5, m_starty+(m_width/2), m_startx-3, m_starty-5);
		g.setColor(Color.gray);
		g.drawLine(m_startx-1, m_starty+m_height+1, m_startx+s_lasty+1, m_starty+(m_width/2));
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-2, m_starty+m_height+2, m_startx+s_lasty+2, m_starty+(m_width/2));
		g.drawLine(m_startx-2, m_starty+m_height+3, m_startx+s_lasty+3, m_starty+(m_width/2));
		g.drawLine(m_startx-3, m_starty+m_height+4, m_startx+s_lasty+4, m_starty+(m_width/2));
		g.setColor(Color.white);
		g.drawLine(m_startx-3, m_starty+m_height+5, m_startx+s_lasty+5, m_starty+(m_width/2));
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-1, m_starty-1, m_startx-1, m_starty+m_height+1);
		g.setColor(Color.gray);
		g.drawLine(m_startx-2, m_starty-2, m_startx-2, m_starty+m_height+2);
		g.setColor(Color.darkGray);
		g.drawLine(m_startx-3, m_starty-3, m_startx-3, m_starty+m_height+3);

	}

	/**
	 * Mirror of drawHeavyIndent: the slanted edges darken outward to dark grey while the left edge
	 * lightens to white.
	 */
	protected void drawHeavyOutdent(Graphics g) {
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+s_lasty+1, m_starty+(m_width/2), m_startx-1, m_starty-1);
		g.setColor(Color.gray);
		g.drawLine(m_startx+s_lasty+2, m_starty+(m_width/2), m_startx-2, m_starty-2);
		g.drawLine(m_startx+s_lasty+3, m_starty+(m_width/2), m_startx-2, m_starty-3);
		g.setColor(Color.darkGray);
		g.drawLine(m_startx+s_lasty+4, m_starty+(m_width/2), m_startx-3, m_starty-3);
		g.drawLine(m_startx+s_lasty+5, m_starty+(m_width/2), m_startx-3, m_starty-3);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-1, m_starty+m_height+1, m_startx+s_lasty+1, m_starty+(m_width/2));
		g.setColor(Color.gray);
		g.drawLine(m_startx-2, m_starty+m_height+2, m_startx+s_lasty+2, m_starty+(m_width/2));
		g.drawLine(m_startx-2, m_starty+m_height+3, m_startx+s_lasty+3, m_starty+(m_width/2));
		g.drawLine(m_startx-3, m_starty+m_height+3, m_startx+s_lasty+4, m_starty+(m_width/2));
		g.setColor(Color.darkGray);
		g.drawLine(m_startx-3, m_starty+m_height+3, m_startx+s_lasty+5, m_starty+(m_width/2));
		g.setColor(Color.gray);
		g.drawLine(m_startx-1, m_starty-1, m_startx-1, m_starty+m_height+1);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-2, m_starty-2, m_startx-2, m_starty+m_height+2);
		g.setColor(Color.white);
		g.drawLine(m_startx-3, m_starty-3, m_startx-3, m_starty+m_height+3);

	}

	/**
	 * b pads the outer triangle on the left, top and bottom, and the apex is pushed out by b plus
	 * 2*m_z, so the rim at the point grows with m_z. For m_startx 10, s_lasty 30, b 2 and m_z 1.0,
	 * the apex x is 10+30+2+2 = 44.
	 */
	protected void drawTriangle(Graphics g) {
		int b = getBorderWidth();
		int xp[] = {m_startx-b, m_startx+s_lasty+b+(int)(2*m_z), m_startx-b};
		int yp[] = {m_starty-b, m_starty+(m_width/2), m_starty+m_width+b};
		s_triangle = new Polygon(xp, yp, 3);

		g.setColor(getBorderColor());
		g.fillPolygon(s_triangle);

		// drawEmptyBorder overwrites s_triangle with the inner triangle, so after drawTriangle the
		// shared polygon holds the inner shape, not the padded one.
		drawEmptyBorder(g);
	}

	/**
	 * Keeps the true apex and left x but pulls the top and bottom corners in by 2*m_z, so with m_z
	 * 1.0 and m_width 20 the triangle spans m_starty+2 to m_starty+18 instead of 0 to 20.
	 */
	protected void drawEmptyBorder(Graphics g) {
		int xp[] = {m_startx, m_startx+s_lasty, m_startx};
		int yp[] = {m_starty+(int)(2*m_z), m_starty+(m_width/2), m_starty+m_width-(int)(2*m_z)};
		s_triangle = new Polygon(xp, yp, 3);

		if(!isDimmed())
			g.setColor(m_fillc);
		else g.setColor(m_dimmedColor);
		g.fillPolygon(s_triangle);
	}

	/**
	 * Shifts the stored s_triangle down and right by m_z*7 (7 px at m_z 1.0) and fills it mid
	 * grey. It then shifts the polygon back so repeated calls do not drift.
	 */
	protected void drawShadow(Graphics g) {
		int w = (int)(m_z*7);
		s_triangle.translate(w, w);
		g.setColor(new Color(0x8e, 0x8e, 0x8e));
		g.fillPolygon(s_triangle);
		s_triangle.translate(-w, -w);
	}


	/**
	 * Single-weight version of drawHeavyIndent: light grey at 1 and 2 px outside the slanted edges
	 * with white at 3 px, and light grey then dark grey on the left edge.
	 */
	protected void drawIndent(Graphics g) {
		g.setColor(Color.lightGray);
		g.drawLine(m_startx+s_lasty+1, m_starty+(m_width/2), m_startx-1, m_starty-1);
		g.drawLine(m_startx+s_lasty+2, m_starty+(m_width/2), m_startx-2, m_starty-2);
		g.setColor(Color.white);
		g.drawLine(m_startx+s_lasty+3, m_starty+(m_width/2), m_startx-2, m_starty-3);
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-1, m_starty+m_height+1, m_startx+s_lasty+1, m_starty+(m_width/2));
		g.drawLine(m_startx-2, m_starty+m_height+2, m_startx+s_lasty+2, m_starty+(m_width/2));
		g.setColor(Color.white);
		g.drawLine(m_startx-2, m_starty+m_height+3, m_startx+s_lasty+3, m_starty+(m_width/2));
		g.setColor(Color.lightGray);
		g.drawLine(m_startx-1, m_starty-1, m_startx-1, m_starty+m_height+1);
		g.setColor(Color.darkGray);
		g.drawLine(m_startx-2, m_starty-2, m_startx-2, m_starty+m_height+2);
	}

	/**
	 * Recomputes the same padded polygon as drawTriangle and strokes it in black without a fill,
	 * leaving it in s_triangle for any later drawShadow.
	 */
	protected void drawPrintTriangle(Graphics g) {
		int b = getBorderWidth();
		int xp[] = {m_startx-b, m_startx+s_lasty+b+(int)(2*m_z), m_startx-b};
		int yp[] = {m_starty-b, m_starty+(m_width/2), m_starty+m_width+b};
		s_triangle = new Polygon(xp, yp, 3);

		g.setColor(Color.black);
		g.drawPolygon(s_triangle);
	}


}
