/*
 * Draws a connection line through the m_midpoints polyline in a style chosen by getLineStyle:
 * solid, dashed, dotted or dash-dot, with any other value drawn solid. The patterned styles call
 * getCalcValues for each segment, which fills the from and to coordinates and m_Tdistance. They
 * then step m_fromlineX and m_fromlineY forward in place, one pattern period per step. In print
 * mode lines are black, and dimmed lines in print mode are always dashed and get no selection
 * outline.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;

public class vLine extends vPolygon {
    private void drawLine(Graphics g) {
        // Each pair of consecutive midpoints forms one segment, so with fewer than two points
        // nothing is drawn.
        for (int i = 0; i < m_midpoints.length - 1; i++) {
                drawFatLine(m_midpoints[i].x, m_midpoints[i].y,
                            m_midpoints[i+1].x, m_midpoints[i+1].y, g);

            // Round caps go on inner joints only, not on the first or last point: with four
            // points, caps go on points 1 and 2.
            if ( i < m_midpoints.length - 2)
                drawEndofLine(m_midpoints[i + 1].x, m_midpoints[i + 1].y, g);
                    
        }
    }
    
		private void dashedLine(Graphics g) {
    				double s, t;

				// The dashed period is s+t = 5 pixels; each step draws a dash over t/(s+t) of the
				// step vector and then advances a full step.
				s = 3;	
				t = 2;

    				for (int j=0; j < m_midpoints.length - 1; j++) {
    				
    					    // get linelength: a^2 + b^2 = c^2
   			      	getCalcValues(j);
		        		// Counts the pattern periods in the segment: a 50-pixel horizontal segment
		        		// gives 10 steps with sdx = 5 and a dash 2 pixels long.
		        		double Sdistance = (m_Tdistance / (s+t));	
            		
            		double sdx = (m_tolineX - m_fromlineX) / Sdistance;
            		double sdy = (m_tolineY - m_fromlineY) / Sdistance;
		            int tempdx = (int)((t / (s + t)) * sdx);
                int tempdy = (int)((t / (s + t)) * sdy);
                		for (int i = 0; i < (int)Sdistance; i++) {
		                		// draw line seperately over m_z diff and space-distance
		                		drawFatLine(m_fromlineX,m_fromlineY,m_fromlineX + tempdx,
		                				m_fromlineY + tempdy,g);
		                		// Each step starts from the truncated int position, so the
		                		// drawFatLine after the loop covers what remains up to the exact
		                		// end point.
		                		m_fromlineX = (int)(m_fromlineX + sdx);
			                	m_fromlineY = (int)(m_fromlineY + sdy);
						}
					drawFatLine(m_fromlineX, m_fromlineY, m_tolineX, m_tolineY,g);
				}
		}
		
		
		public void draw(Graphics g) {
				super.draw(g);
				
				// Dimmed lines in print mode stop after the dashed pattern, so drawSelect is not
				// called for them.
				if ( getParent().isInPrintMode() && this.isDimmed()) {
				    // always draw dimmed lines as black!
				    g.setColor(Color.black);
				    this.dashedLine(g);
				}
				else {
				    if (getParent().isInPrintMode()) {
				        g.setColor(Color.black);
				    }

				    switch (getLineStyle()) {
				    case 0:    this.drawLine(g);      break;
                    case 1:    this.dashedLine(g);    break;
                    case 2:    this.dottedLine(g);    break;
                    case 3:    this.dashDotLine(g);   break;
                    default:   this.drawLine(g);      break;
		    }
				    drawSelect(g);
				}
		}
			
		private void dottedLine(Graphics g)	{
		    // Dot pitch grows with line width: a width of 2 gives s = t = 4, so one dot every 8
		    // pixels.
		    double t = 2 + this.getLineWidth();
		    double s = 2 + this.getLineWidth();
 				for (int j=0; j < m_midpoints.length - 1; j++) {
				    getCalcValues(j);
		        double Sdistance = (m_Tdistance / (s+t));	
            		double sdx = (m_tolineX - m_fromlineX) / Sdistance;
            		double sdy = (m_tolineY - m_fromlineY) / Sdistance;
		            int tempdx = (int)((t / (s + t)) * sdx);
                int tempdy = (int)((t / (s + t)) * sdy);
                		for (int i = 0; i < (int)Sdistance; i++) {
                		// Each dot sits at the step's start point, shifted back by half the line
                		// width to centre it there.
                		g.fillOval(m_fromlineX - getLineWidth()/2, 
                				   m_fromlineY - getLineWidth()/2, 
                				   1 + (1 * m_linewidth)  + 1, 
					   			   1 + (1 * m_linewidth));	
		                m_fromlineX = (int)(m_fromlineX + sdx);
			              m_fromlineY = (int)(m_fromlineY + sdy);
						  }
					}
			}

		private void dashDotLine(Graphics g) {
    
        double s, t;
        s = 7;
        t = 20;

        for (int j=0; j < m_midpoints.length - 1; j++) {
            // get linelength: a^2 + b^2 = c^2
            getCalcValues(j);

            // One dash-dot period is s+t+s = 34 pixels: a dash covering 20/34 of the step, then a
            // dot 27/34 of the way along it.
            double Sdistance = (m_Tdistance / (s+t+s));	

            double sdx = (m_tolineX - m_fromlineX) / Sdistance;
            double sdy = (m_tolineY - m_fromlineY) / Sdistance;
            
            int templdx = (int)((t / (s + t + s)) * sdx);
            int templdy = (int)((t / (s + t + s)) * sdy);

            int tempinner_dx = (int)(((s+t) / (s + t + s)) * sdx);
            int tempinner_dy = (int)(((s+t) / (s + t + s)) * sdy);

            for (int i = 0; i < (int)Sdistance; i++){
                // draw line seperately over m_z diff and space-distance
		                drawFatLine(m_fromlineX,m_fromlineY,m_fromlineX + templdx,
                            m_fromlineY + templdy,g);

		                // draw a little point
                    g.fillOval(m_fromlineX + tempinner_dx - 1 - getLineWidth()/2,
                               m_fromlineY + tempinner_dy - 1 - getLineWidth()/2,
                               getLineWidth() + 2, getLineWidth() + 1);

                    m_fromlineX = (int)(m_fromlineX + sdx);
                    m_fromlineY = (int)(m_fromlineY + sdy);
            }

            // draw the rest
            drawFatLine(m_fromlineX, m_fromlineY, m_tolineX, m_tolineY,g);
        }
};

private void drawEndofLine(int x, int y, Graphics g)
{
    // The cap is centred using the zoomed width m_linewidth*m_z, while its size comes from
    // getLineWidth().
    g.fillOval((int)(x - m_linewidth*m_z/2) , (int)(y - m_linewidth*m_z/2) ,
               getLineWidth(), getLineWidth());
}

public void drawSelect(Graphics g) {
    // Only the selection polygon m_poly is drawn here, and only while the line is selected.
    if (this.isSelected()) {
        m_poly.draw(g);
    }
}

}
