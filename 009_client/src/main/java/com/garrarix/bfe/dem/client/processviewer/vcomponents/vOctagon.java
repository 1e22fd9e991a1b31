/*
 * Gives a rectangle element an octagon look. After the rectangle is drawn, four black diagonals
 * cut each corner at a third of the width and height, unless the element is transparent.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;

public class vOctagon extends vRectangle {
		
		public void draw(Graphics g) {
				super.draw(g);
				if (!isTransparent()) {
				    drawOctagon(g);
				}
		}
		
		private void drawOctagon(Graphics g) {
				g.setColor(Color.black);
				// In a 90x60 box the top-left cut runs from 30 pixels along the top edge to 20
				// pixels down the left edge; the -1 keeps the right and bottom cuts on the last
				// pixel inside.
				g.drawLine(m_startx + m_width / 3, m_starty, m_startx, 
						m_starty + m_height / 3);
				// upper--right side
				g.drawLine(m_startx + m_width - m_width / 3, m_starty, m_startx + m_width- 1, 
						m_starty + m_height / 3);
						
				g.drawLine(m_startx + m_width / 3, m_starty + m_height-1, m_startx, 
						m_starty + m_height - m_height / 3);
						//lower--right side
				g.drawLine(m_startx + m_width - m_width / 3, m_starty + m_height - 1, m_startx + m_width - 1, 
					m_starty + m_height - m_height / 3);
				
		}
}
