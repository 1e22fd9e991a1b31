/*
 * Draws an oval diagram element. In print mode it outlines the oval in black, and dimmed ovals get
 * a broken outline. Otherwise it paints the border effect chosen by m_borderLine and then fills
 * the interior, inset by the border width. The border effects are stacks of arcs 1 to 4 pixels
 * larger than the oval, painted in greys on the upper-left and lower-right halves to look raised
 * or sunken. The selection rectangle is created on the first draw outside print mode.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;

public class vOval extends vComponent {
	    	
  private void drawOvalHeavyOutdent(Graphics g) {
    // white hard 
    g.setColor(Color.white);
    // Layers go from outermost to innermost, so each smaller arc covers the inner part of the one
    // before; a start of 45 with an extent of 180 covers the upper-left half.
    g.fillArc(m_startx - 4,m_starty - 4, m_width + 8, m_height + 8, 45, 180);
	    	
    	// grey soft
    g.setColor(Color.lightGray);
    g.fillArc(m_startx - 3,m_starty - 3, m_width + 6, m_height + 6, 45, 180);
		      
    // grey soft2	
    g.setColor(Color.lightGray);
    g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 45, 180);
		      
    // grey
    g.setColor(Color.gray);
    g.fillArc(m_startx - 1, m_starty - 1, m_width + 2, m_height + 2, 45, 180);
		    	
    // grey dark
    g.setColor(Color.darkGray);
    // Negative extents sweep clockwise, so these arcs shade the lower-right side; of this darkGray
    // quarter only the outer ring stays visible under the smaller grey arcs.
    g.fillArc(m_startx - 4,m_starty - 4, m_width + 8, m_height + 8, 0, -90);

    g.setColor(Color.gray);
    g.fillArc(m_startx - 3,m_starty - 3, m_width + 6, m_height + 6, 45, -180);
		      
    g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 10, -210);
		      
    g.fillArc(m_startx - 1, m_starty - 1, m_width + 2, m_height + 2, 70, -210);
  }
	    	
  private void drawOval(Graphics g) {
    // Dimmed ovals are filled with m_dimmedColor instead of the fill colour.
    if ( !this.isDimmed() ) {
      g.setColor(m_fillc);
    } else {
      g.setColor(m_dimmedColor);
    }

    int borderwidth = getBorderWidth();
		
    // The inset keeps the border ring visible: a border width of 2 on a 40x20 oval fills a 36x16
    // oval starting 2 pixels in.
    g.fillOval((m_startx+borderwidth), (m_starty+borderwidth), 
               m_width - 2*borderwidth, m_height- 2*borderwidth);
  }
	    	
		public void draw(Graphics g) {
      super.draw(g);

			// --------------------------------------
      // printmode 
			// --------------------------------------
			if (getParent().isInPrintMode()) {
      		g.setColor(Color.black);
      if ( isDimmed() ) {
        // Draws 10-degree arcs every 20 degrees, 18 in all, for a broken outline; the return skips
        // the solid outline.
        int d = 10;
        for (int j=0; j<360; j = j+d+d)
          g.drawArc(m_startx, m_starty, m_width, m_height,j, d);
        return;
      }

      g.drawOval(m_startx, m_starty, m_width,m_height);
    }
    else {
      if (m_rect == null) {
        m_rect = new vCompRectangle(m_startx, m_starty, m_width, m_height, getSelectColor());
      }
      
      // border style
      switch(m_borderLine) {
      // Values outside 0 to 5 draw no border effect, only the fill.
      case 0 : this.drawOvalOutdent(g); break;
      case 1 : this.drawOvalHeavyOutdent(g); break;
      case 2 : this.drawOvalIndent(g); break;
      case 3 : this.drawOvalHeavyIndent(g);break;
      case 4:
               // The shadow goes first, so the border-coloured oval then covers all of it except
               // the offset part.
               drawOvalShadow(g);
               drawOvalNoBorder(g);
               break;
      case 5 : drawOvalNoBorder(g); break;
      }
      
      // The fill comes last, so it covers the inside of every border effect.
      this.drawOval(g);

    }
    return;
  }
	                    
	
  /**
   * Sunken look: black and light grey on the upper-left half, light grey and grey on the
   * lower-right half.
   */
  private void drawOvalIndent(Graphics g) {
    // black
    g.setColor(Color.black);
    g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 45, 180);
		    	
    	// grey soft
    g.setColor(Color.lightGray);
    g.fillArc(m_startx - 1,m_starty - 1, m_width + 2, m_height + 2, 45, 180);
    	    
    	// grey soft2	
    g.setColor(Color.lightGray);
    g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 45, -180);
		      
    	// grey
    g.setColor(Color.gray);
    g.fillArc(m_startx - 1, m_starty - 1, m_width + 2, m_height + 2, 45, -180);
    }
	
    private void drawOvalNoBorder(Graphics g) {
        g.setColor(getBorderColor());
        g.fillOval(m_startx, m_starty, m_width, m_height);
    }

    private void drawOvalShadow(Graphics g) {
		// The shadow offset scales with zoom: at zoom 1.5 it is 10 pixels right and down.
		int s = (int)(7 * m_z);
		g.setColor(new Color(142,142,142));
        g.fillOval(m_startx + s, m_starty + s, m_width, m_height);
    }

	private void drawOvalOutdent(Graphics g) {
			// grey soft
		g.setColor(Color.lightGray);
		g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 45, 180);
		        
		// grey
	    g.setColor(Color.gray);
	    g.fillArc(m_startx - 1, m_starty - 1, m_width + 2, m_height + 2, 45, 180);
	        	    
        g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 45, -180);

        // grey soft 
        g.setColor(Color.lightGray);
        g.fillArc(m_startx - 1,m_starty - 1, m_width + 2, m_height + 2, 45, -180);	    
        	
	}

	private void drawOvalHeavyIndent(Graphics g) {

        // grey dark
        g.setColor(Color.darkGray);
        g.fillArc(m_startx - 4,m_starty - 4, m_width + 8, m_height + 8, 45, 180);
                        
        g.setColor(Color.gray);
        g.fillArc(m_startx - 3,m_starty - 3, m_width + 6, m_height + 6, 45, 180);

		// grey soft2          
       	g.setColor(Color.lightGray);
		g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 45, 180);


      	// grey soft
        g.setColor(Color.lightGray);
        g.fillArc(m_startx - 1,m_starty - 1, m_width + 2, m_height + 2, 45, 180);
 

        g.setColor(Color.white);
        // These arcs start at 46 degrees, one degree past the upper-half arcs, so the two halves
        // overlap by a degree there.
        g.fillArc(m_startx - 4,m_starty - 4, m_width + 8, m_height + 8, 46, -181);

        g.setColor(Color.lightGray);
        g.fillArc(m_startx - 3,m_starty - 3, m_width + 6, m_height + 6, 46, -181);
                      
								// grey soft2          
               	g.setColor(Color.lightGray);
				g.fillArc(m_startx - 2,m_starty - 2, m_width + 4, m_height + 4, 46, -181);
				      
				// grey
                g.setColor(Color.gray);
				g.fillArc(m_startx - 1, m_starty - 1, m_width + 2, m_height + 2, 46, -181);
                                

	}
	
	public void drawSelect(Graphics g) {
			// Only the selection colour is set here; nothing is drawn.
			if (this.isSelected()) {
					g.setColor(getSelectColor());
			}
	}

}
