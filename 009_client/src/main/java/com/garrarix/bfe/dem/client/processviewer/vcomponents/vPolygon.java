/*
 * Draws a polyline component whose corner points are kept twice: setMidpoints stores an unzoomed
 * copy and a working copy, and each draw rebuilds the working copy by scaling the unzoomed points
 * by the zoom factor m_z. The hit-test shape is built lazily from the working points and m_style
 * on the first draw, so setStyle must come before that to affect it. getCalcValues loads one
 * segment's ends, length and point size into shared fields, and drawFatLine renders a segment as a
 * plain line or as a filled four-corner band.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Graphics;
import java.awt.Point;

public class vPolygon extends vComponent {
	/**
	 * Zoomed points, rewritten on every draw; getCalcValues reads segment ends from here.
	 */
	protected Point m_midpoints[];
	protected vCompPolygon m_poly;
	protected int m_linewidth;
	protected int m_direction;
	private vArrow m_arrow;
	protected int m_arrowHead;
	protected double m_Tdistance;
	protected double m_pointsize;
	protected int m_fromlineX;
	protected int m_fromlineY;
	protected int m_tolineX;
	protected int m_tolineY;
	protected int m_linestyle;
	private int m_style;
	/**
	 * Unzoomed points; draw always scales from these, so repeated zoom changes never compound.
	 */
	private Point m_oldMP[];
	private int m_dimmedLineWidth;
	private int m_dimmedLinePattern;

	public int getDirection() {
		return m_direction;
	}

	public void createPolygon() {
		m_poly = new vCompPolygon(m_midpoints, m_style);
	}

	/*
	 * creates the polygon if needed, scales the midpoints and draws the arrow
	 */
	public void draw(Graphics g) {
		super.draw(g);

		// Within this class the shape is only created here and never rebuilt, so later changes to
		// midpoints or style do not reach contains.
		if (m_poly == null) {
			createPolygon();
		}
		// Each point is rebuilt from its unzoomed copy, e.g. (10,20) at zoom 1.5 becomes (15,30);
		// the int casts truncate.
		for (int z = 0; z < m_oldMP.length; z++) {
			m_midpoints[z] = new Point((int) (m_oldMP[z].x * m_z),
									   (int) (m_oldMP[z].y * m_z));
		}
		if (m_arrow != null) {
			m_arrow.draw(g);
		}
	}

	public vPolygon() {
		if (m_direction != 0) {
			m_arrow = new vArrow();
		}
	}

	//set dimmed line pattern
	public void setDimmedLinePattern(int pattern) {
		m_dimmedLinePattern = pattern;
	}

	protected void drawFatLine(double fromlineX, double fromlineY,
							   double tolineX, double tolineY, Graphics g) {
		double alpha;
		int deltaCx = 0, deltaCy = 0, deltaAx = 0, deltaAy = 0,
			   deltaFx = 0, deltaFy = 0;
		int xPoints[] = new int[4];
		int yPoints[] = new int[4];
		// Half the zoomed line width; a band narrower than two pixels, or any print output, falls
		// back to a one-pixel drawLine.
		double width = m_linewidth * m_z / 2.0;

		//thin lines and print mode use a plain line, otherwise a filled polygon
		if ((width < 1) || getParent().isInPrintMode()) {
			g.drawLine((int) fromlineX, (int) fromlineY,
					   (int) tolineX, (int) tolineY);
		} else {
			// Adding s_halfPI to the segment angle gives the direction perpendicular to the
			// segment, along which the band is widened.
			alpha = getAngle(fromlineX, fromlineY, tolineX, tolineY) +
				   vComponent.s_halfPI;

			// The total offset of 2*width is split between the two sides with rounding; e.g. width
			// 2 and cos(alpha)=1 gives deltaCx=2, deltaAx=4, deltaFx=2, so each side gets two
			// pixels.
			deltaCx = (int) (width * Math.cos(alpha) + 0.5);
			deltaAx = (int) (2 * width * Math.cos(alpha));
			deltaFx = deltaAx - deltaCx;
			deltaCy = (int) (width * Math.sin(alpha) + 0.5);
			deltaAy = (int) (2 * width * Math.sin(alpha));
			deltaFy = deltaAy - deltaCy;

			// Corners 0 and 3 sit on one side of the segment and 1 and 2 on the other, ordered
			// 0-1-2-3 so the outline goes around the band instead of crossing itself.
			yPoints[0] = (int) (fromlineY + deltaFx);
			yPoints[1] = (int) (fromlineY - deltaCx);
			yPoints[3] = (int) (tolineY + deltaFx);
			yPoints[2] = (int) (tolineY - deltaCx);
			xPoints[0] = (int) (fromlineX - deltaFy);
			xPoints[1] = (int) (fromlineX + deltaCy);
			xPoints[3] = (int) (tolineX - deltaFy);
			xPoints[2] = (int) (tolineX + deltaCy);

			g.fillPolygon(xPoints, yPoints, 4);
		}
	}

	//set style
	public void setStyle(int style) {
		m_style = style;
	}

	//return style
	public int getStyle() {
		return m_style;
	}

	//set line style
	public void setLineStyle(int style) {
		m_linestyle = style;
	}

	// return line style
	public int getLineStyle() {
		return m_linestyle;
	}

	//method to calc from/to line, Tlinelength, pointsize
	protected void getCalcValues(int pos) {
		//get x,y of the segment ends
		m_fromlineX = m_midpoints[pos].x;
		m_fromlineY = m_midpoints[pos].y;

		// pos + 1 must be a valid index, so pos may range only up to length minus two.
		m_tolineX = m_midpoints[pos + 1].x;
		m_tolineY = m_midpoints[pos + 1].y;
		//get Tlinelength
		m_Tdistance = Math.abs(Math.sqrt((double) ( (m_fromlineX - m_tolineX) *
											(m_fromlineX - m_tolineX))
										 +
										 ( (m_fromlineY - m_tolineY) *
											(m_fromlineY - m_tolineY))));
		//get pointsize
		m_pointsize = 2 * m_linewidth * m_z;
	}

	//Polygon contains
	public boolean contains(int x, int y) {
		// Returns false until the first draw has built the shape.
		if (m_poly != null) {
			return m_poly.contains(x, y);
		} else {
			return false;
		}
	}

	//returns arrow
	public vArrow getArrow() {
		return m_arrow;
	}

	//set dimmed line width
	public void setDimmedLineWidth(int width) {
		m_dimmedLineWidth = width;
	}

	//return angle
	protected double getAngle(double p1x, double p1y, double p2x, double p2y) {
		double alpha = 0.0;
		// Equal y values would divide by zero, so s_halfPI is returned instead; otherwise atan
		// measures the segment from the vertical, e.g. (0,10) to (10,0) gives atan(10/10).
		if (p1y == p2y) {
			alpha = s_halfPI;
		} else {
			alpha = Math.atan( (p2x - p1x) / (p1y - p2y));
		}
		return alpha;
	}

	//set Points
	public void setMidpoints(Point ppoint[]) {
		// Both arrays get their own Point objects, so changes made by the caller afterwards do not
		// reach this component.
		m_oldMP = new Point[ppoint.length];
		m_midpoints = new Point[ppoint.length];

		for (int i = 0; i < ppoint.length; i++) {
			int x = ppoint[i].x;
			int y = ppoint[i].y;

			m_midpoints[i] = new Point(x, y);
			m_oldMP[i] = new Point(x, y);
		}
	}

	//return points
	public Point[] getMidpoints() {
		return m_midpoints;
	}

	//set line width
	public void setLineWidth(int width) {
		m_linewidth = width;
	}

	//return line width
	public int getLineWidth() {
		// A zoomed width of 0.5 or less reports 1; otherwise the product is truncated, e.g. width
		// 3 at zoom 1.5 gives 4.
		if ( (m_linewidth * m_z) <= 0.5) {
			return 1;
		} else {
			return (int) (m_linewidth * m_z);
		}
	}

	//set direction
	public void setDirection(int in) {
		m_direction = in;
	}

}
