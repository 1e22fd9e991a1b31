/*
 * Draws a polyline connector through vPolygon, then adds end decorations chosen by m_arrowHead and
 * m_direction. These are open target heads built from two widened lines, a filled source triangle,
 * or a crow's foot at the source. Each decoration first calls getCalcValues for one segment. It
 * then reads the segment end coordinates, m_Tdistance and m_pointsize, which the point helpers
 * also use.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class vArrow extends vPolygon {
	private int m_arrowSource;
	private int m_arrowTarget;
	
	public void setTarget(int value) {
		m_arrowTarget = value;
	}
		
	
	private void drawtargetArrowhead(int index,Graphics g) {
		
		getCalcValues(index);

		Point p = calculateLatePoint(m_pointsize);

		int[] xpos = new int[3];
		int[] ypos = new int[3];

		// Adding a quarter turn to the segment angle makes x2 and y2 an offset of length
		// m_pointsize across the line, so the two barb ends sit on either side of p.
		double y = getAngle(m_fromlineX, m_fromlineY, m_tolineX, m_tolineY)+vComponent.s_halfPI;

		int y2 = (int) (m_pointsize * Math.cos(y));
		int x2 = (int) (m_pointsize * Math.sin(y));

		ypos[0] = p.y+ y2 -1;
		ypos[1] = p.y- y2 -1;
		ypos[2] = m_tolineY-1;
 
		xpos[0] = p.x -x2;
		xpos[1] = p.x +x2;
		xpos[2] = m_tolineX;
		// The barbs are drawn one pixel wider than the line, and the width is restored afterwards
		// so later drawing is unaffected.
		int oldLineWidth = m_linewidth;
		this.setLineWidth(oldLineWidth+1);
		drawFatLine(xpos[2],ypos[2],xpos[1],ypos[1],g);
		drawFatLine(xpos[2],ypos[2],xpos[0],ypos[0],g);
		this.setLineWidth(oldLineWidth);

	}
	
	public void draw(Graphics g) {
		super.draw(g);
		// In print mode the decorations are drawn in black, after super.draw has painted the line.
		if (this.getParent().isInPrintMode()) {
			g.setColor(Color.black);
		}
		// Head type 1 places heads by direction: 1 at the end of the last segment, 2 at both ends,
		// 3 at the source only. Type 23 draws a crow's foot at the source, and any other value
		// adds nothing.
		if (m_arrowHead == 1) {
			if (m_direction==1) {
				drawtargetArrowhead(m_midpoints.length-2,g);
			} else if (m_direction == 2) {
				drawtargetArrowhead(m_midpoints.length-2,g);
				drawsourceArrowhead(g);
			} else if (m_direction == 3){
				drawsourceArrowhead(g);
			} 
		} else if (m_arrowHead==23) {
		 	drawCrowfeetSource(0,g);
		}
	}		
	private void drawsourceArrowhead(Graphics g) {
		getCalcValues(0);

		Point p = calculateNextPoint(m_pointsize);

		int[] xpos = new int[3];
		int[] ypos = new int[3];

		double y = getAngle(m_fromlineX, m_fromlineY, m_tolineX, m_tolineY)+vComponent.s_halfPI;

		int y2 = (int) (m_pointsize * Math.cos(y));
		int x2 = (int) (m_pointsize * Math.sin(y));

		ypos[0] = p.y+ y2;
		ypos[1] = p.y- y2;
		ypos[2] = m_midpoints[0].y;
 
		xpos[0] = p.x -x2;
		xpos[1] = p.x +x2;
		xpos[2] = m_midpoints[0].x;

		// Unlike the target head, the source head is a filled triangle with its tip on the first
		// midpoint.
		g.fillPolygon(xpos,ypos,3);

	}

	private Point calculateNextPoint(double pointsize) {
		Point p =  new Point(0,0);
		// d is the share of the segment that two point sizes cover, measured from the start. From
		// (0,0) to (100,0) with m_Tdistance 100 and pointsize 5, d is 0.1 and p is (10,0).
		double d = 2*pointsize/m_Tdistance;

		p.x = (int)(m_fromlineX + d*(m_tolineX-m_fromlineX));
		p.y = (int)(m_fromlineY + d*(m_tolineY-m_fromlineY));
		return p;
	}

    public void setArrowHead(int aHead) {
        m_arrowHead = aHead ;
    }
	private void drawCrowfeetSource(int index,Graphics g) {
		getCalcValues(index);

		Point p = calculateNextPoint(m_pointsize);

		int[] xpos = new int[3];
		int[] ypos = new int[3];

		double y = getAngle(m_fromlineX, m_fromlineY, m_tolineX, m_tolineY)+vComponent.s_halfPI;

		int y2 = (int) (m_pointsize * Math.cos(y));
		int x2 = (int) (m_pointsize * Math.sin(y));

		// The two spread points sit across the segment start and the tip p lies further along, so
		// the lines fan out toward the start.
		ypos[0] = m_fromlineY+ y2;
		ypos[1] = m_fromlineY- y2;
		ypos[2] = p.y;
 
		xpos[0] = m_fromlineX -x2;
		xpos[1] = m_fromlineX +x2;
		xpos[2] = p.x;

		drawFatLine(xpos[2],ypos[2],xpos[1],ypos[1],g);
		drawFatLine(xpos[2],ypos[2],xpos[0],ypos[0],g);
	}

	private Point calculateLatePoint(double pointsize) {
		Point p =  new Point(0,0);

		// Uses the same share as calculateNextPoint but measured back from the end, so the example
		// segment gives (90,0).
		double d = 2*pointsize/m_Tdistance;

		p.x = (int)(m_tolineX - d*(m_tolineX-m_fromlineX));
		p.y = (int)(m_tolineY - d*(m_tolineY-m_fromlineY));
	
		return p;
	}

	public void setSource(int value) {
		m_arrowSource = value;
	}
}
