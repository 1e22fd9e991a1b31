/*
 * Draws a triangle-shaped component: after the base drawing, print mode goes to one print hook,
 * while screen mode picks a border hook by m_borderLine, then draws the body and the selection.
 * The static fields are shared by all instances, so each draw overwrites them.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Graphics;
import java.awt.Polygon;

  public class vTriangle extends vComponent
  {
    protected static Polygon s_triangle;
    protected static int s_lasty;


    public void draw(Graphics g)
    {
      super.draw(g);

      // Equilateral height for side m_width, truncated to int; width 10 gives sqrt(100 - 25) =
      // 8.66, stored as 8.
      s_lasty = (int) Math.sqrt(m_width * m_width - (m_width / 2) * (m_width / 2));
            
      // Print mode skips the border and the selection.
      if (getParent().isInPrintMode())
          drawPrintTriangle(g);
      else
      {

        if (m_rect == null)
          m_rect = new vCompRectangle(m_startx, m_starty, m_width, m_height, getSelectColor());


        switch (m_borderLine)
        {
         case 0:
           drawOutdent(g);
           break;
         case 1:
           drawHeavyOutdent(g);
           break;
         case 2:
           drawIndent(g);
           break;
         case 3:
           drawHeavyIndent(g);
           break;
         case 4:
           drawShadow(g);
           break;
         case 5:
           drawEmptyBorder(g);
           break;
         default:
            // other border types are unspecified for triangles
            break;
        }
        // The body is drawn after the border so it paints over it.
        drawTriangle(g);
        drawSelect(g);
      }
    }

    /**
     * Empty here, as are the other hooks below.
     */
    protected void drawTriangle(Graphics g)
    {    
    }

     protected void drawPrintTriangle(Graphics g)
    {

    }
    protected void drawOutdent(Graphics g)
    {
    }


    protected void drawHeavyOutdent(Graphics g)
    {
    }

    protected void drawEmptyBorder(Graphics g)
    {
    }

    protected void drawShadow(Graphics g)
    {
    }

    protected void drawHeavyIndent(Graphics g)
    {
    }

    protected void drawIndent(Graphics g)
    {
    }

  }
