package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws a curve through three midpoints as a cubic Bezier. The curve is approximated by
 * s_precision straight segments found with forward differences, and drawn solid, dashed or dotted.
 */
public class vBezierCurve extends vPolygon {
    /**
     * These fields carry the pattern phase from one segment to the next: the length still to skip
     * (m_whiteleftover) or still to draw (m_colorleftover). Every exit of the dash and dot methods
     * leaves at most one of them nonzero, and neither ever goes negative.
     */
    private double m_whiteleftover;
    private double m_colorleftover;
    private Color m_linecolor;
    /**
     * Static, so shared by all instances; draw fills them right before use. They need six slots
     * because newPoint writes three slots starting at index 3.
     */
    private static int[] s_x = new int[6];
    private static int[] s_y = new int[6];
    /**
     * Number of segments per curve. With 25, calcEMatrix steps t by 0.04 from 0 to 1.
     */
    private static int s_precision = 25;
    private static int s_point_count = 0;
    private static float[][] s_eMatrix = new float[4][4];
    /**
     * Cubic Bezier basis. Multiplied by the four control points it gives the coefficients of t^3,
     * t^2, t and 1 for each axis.
     */
    private static float[][] s_bezierMatrix = {
        {-1.0f, 3.0f, -3.0f, 1.0f},
        {3.0f, -6.0f, 3.0f, 0.0f},
        {-3.0f, 3.0f, 0.0f, 0.0f},
        {1.0f, 0.0f, 0.0f, 0.0f}
                                              };

    /**
     * Thickens the line by repeating it shifted right and down by 0 to m_linewidth/2 pixels. The
     * division is integer, so width 1 gives one pass and width 6 gives four.
     */
    private void drawLine(int x1, int y1, int x2, int y2, Graphics g) {
        for (int c=0; c<=m_linewidth/2; c++) {
            g.drawLine(x1, y1, x2, y2);
            g.drawLine(x1+c, y1  , x2+c, y2  );
            g.drawLine(x1  , y1+c, x2  , y2+c);
        }
    }

    /**
     * Writes the point into three consecutive slots from s_point_count, so s_point_count must be 0
     * or 3 to stay inside the six slots.
     */
    private void newPoint(int x, int y) {
        s_x[s_point_count  ] = x;
        s_x[s_point_count+1] = x;
        s_x[s_point_count+2] = x;
        s_y[s_point_count  ] = y;
        s_y[s_point_count+1] = y;
        s_y[s_point_count+2] = y;
    }

    public void draw(Graphics g) {
        super.draw(g);
        if (m_midpoints.length == 3) {
            // Slots 1..4 become start, start, middle and end, so the start point is used as a
            // double control point.
            calcEMatrix(s_precision);
            s_point_count = 0;
            newPoint(m_midpoints[0].x, m_midpoints[0].y);
            s_point_count += 3;
            newPoint(m_midpoints[2].x, m_midpoints[2].y);
            // Overwrites slot 3, which the second newPoint set to the end point.
            s_x[3] = m_midpoints[1].x;
            s_y[3] = m_midpoints[1].y;
            // A three-point curve is always drawn solid, one pixel wide and black, whatever was
            // set before.
            m_linewidth = 1;
            m_linestyle = 0;
            m_linecolor = Color.black;
        } else {
            return;
        }
        // Limits the width to 6 and maps an unknown style to solid, so one of the three branches
        // below always draws.
        checkValues();
        g.setColor(m_linecolor);
        
        float fx, fx2, fy, fy2;
        int b;
        float[][] A1 = new float[4][2], A2 = new float[4][2], A3 = new float[4][2];
        // Rows 0..3 of A1 take the control points from slots 1..4; slots 0 and 5 are not read.
        b=0; do {
            A1 [b][0] = s_x[1+b];
            A1 [b][1] = s_y[1+b];
        } while (++b < 4);
        multMatrix(s_bezierMatrix, A1, A2);
        // Row 0 of A3 is the start point and rows 1..3 hold the first, second and third forward
        // differences. The loop consumes them, so they are rebuilt on every draw.
        multMatrix(s_eMatrix, A2, A3);
        fx = A3[0][0];
        fx2 = fx;
        fy = A3[0][1];
        fy2 = fy;
        // Step along the curve using forward differences.
        for (b=0; b < s_precision; b++) {
            // The order matters: each difference is advanced with the next row's value before that
            // row is updated. After s_precision steps fx2, fy2 reach the end point, up to float
            // rounding.
            fx2 += A3[1][0];
            A3[1][0] += A3[2][0];
            A3[2][0] += A3[3][0];
            fy2 += A3[1][1];
            A3[1][1] += A3[2][1];
            A3[2][1] += A3[3][1];
            if (m_linestyle == 0) {
                drawLine((int)fx, (int)fy, (int)fx2, (int)fy2, g);
            } else 
            if (m_linestyle == 1) {
                drawDashedLine((int)fx, (int)fy, (int)fx2, (int)fy2, g);
            } else 
            if (m_linestyle == 2) {
                drawDottedLine((int)fx, (int)fy, (int)fx2, (int)fy2, g);
            }
            fx = fx2;
            fy = fy2;
        }
    }

    /**
     * Draws one segment of a dashed curve, continuing the pattern left by the previous segment.
     * The period is 24 units (color 7 + white 17); the first 17 units are drawn and the last 7
     * skipped.
     */
    private void drawDashedLine(int startx, int starty, int endx, int endy, Graphics g) {
        // Initizlize some constants.
        double xlength, steplength;
        double xs = startx;
        double ys = starty;
        double xe = endx;
        double ye = endy;
        final int color = 7;
        final int white = 17;
        // Calculate the total length of the line. This means calculating 
        // the difference between the beginpoint and the endpoint of this
        // line.
        xlength = Math.abs(Math.sqrt((xs-xe)*(xs-xe) + (ys-ye)*(ys-ye)));
        // Calculate the total length of steps (color + white) in the total line
        steplength = xlength/(color+white);
        // Calculate a single step, so the difference between startpoint and
        // endpoint for a single step.
        double dxs = ((double)color/xlength)*(xe-xs);
        double dys = ((double)color/xlength)*(ye-ys);
        // Calculate the length of the line, step by step. If necessary draw line.
        if (m_colorleftover >= xlength) {
            // If the length is not big enough, draw a complete line
            drawLine((int)xs, (int)ys, (int)xe, (int)ye, g);
            // Store under used length for next line
            m_colorleftover -= xlength;
            m_whiteleftover  = 0; 
            return;
        } else {
            if (m_whiteleftover >= xlength) {
                m_colorleftover  = 0;
                m_whiteleftover -= xlength;
                return;
            }
            // Finishes the dash left over from the previous segment, then skips a gap of color (7)
            // units.
            if (m_colorleftover != 0) {
                // Use the length of the previous line
                // to start next drawing the line cover the difference that
                // was not used.
                double xs2, ys2;
                xs2 = (m_colorleftover/xlength)*(xe-xs) + xs;
                ys2 = (m_colorleftover/xlength)*(ye-ys) + ys;
                drawLine((int)xs, (int)ys, (int)xs2, (int)ys2, g);
                // Now that we are here, we have to adjust the length of the line
                // and start point to the new values.
                xs = xs2;
                ys = ys2;
                xe = endx;
                ye = endy;
                xlength = Math.abs(Math.sqrt((xs-xe)*(xs-xe) + (ys-ye)*(ys-ye)));
                m_whiteleftover = color;
                if (m_whiteleftover >= xlength) {
                    m_colorleftover  = 0;
                    m_whiteleftover -= xlength;
                    return;
                }
            }
            if (m_whiteleftover != 0) {
                double xs2, ys2;
                xs2 = (m_whiteleftover/xlength)*(xe-xs) + xs;
                ys2 = (m_whiteleftover/xlength)*(ye-ys) + ys;
                xs = xs2;
                ys = ys2;
            } 
            xe = endx;
            ye = endy;
            xlength = Math.abs(Math.sqrt((xs-xe)*(xs-xe) + (ys-ye)*(ys-ye)));
            // Remainder after whole periods. For example, length 60 gives 2 periods (48) and a
            // remainder of 12.
            m_colorleftover = (xlength)%(color+white);
            xlength = xlength/(color+white);
            // Step vector for one whole period; dxs2, dys2 is the part of it that gets drawn.
            dxs = (xe-xs)/xlength;
            dys = (ye-ys)/xlength;
            double dxs2 = (double)white/(color+white)*dxs;
            double dys2 = (double)white/(color+white)*dys;
            for (int cx=0; cx<(int)xlength; cx++) {
                // Adding 0.5 rounds to the nearest pixel for nonnegative coordinates.
                drawLine((int)(xs+0.5), (int)(ys+0.5), (int)(xs+dxs2+0.5), (int)(ys+dys2+0.5), g);
                xs += dxs;
                ys += dys;
            }
            // If length of lines to end point is smaller than then length of 
            // a single white piece of length, then finish this line.
            if (m_colorleftover <= white) {
                // If length is smaller, extend line, else make a shorter line
                drawLine((int)(xs+0.5), (int)(ys+0.5), (int)(xe+0.5), (int)(ye+0.5), g);
                m_colorleftover = white - m_colorleftover;
                m_whiteleftover = 0;
            } else if (m_colorleftover > white) {
                drawLine((int)(xs+0.5), (int)(ys+0.5), (int)(xs+dxs2+0.5), (int)(ys+dys2+0.5), g);
                m_whiteleftover = white+color-m_colorleftover;
                m_colorleftover = 0;
            } else {
                m_whiteleftover = 0;
                m_colorleftover = 0;            
            }
        }

    }

    /**
     * Multiplies the 4x4 matrix A by the 4x2 matrix B into result. Result is cleared first, so it
     * must not be B.
     */
    private void multMatrix(float[][] A, float[][] B, float[][] result) {
        int a,b,c;
        a=0; do {
            b=0; do {
                result[a][b]=0;
            } while (++b < 2);
        } while (++a < 4);
        a=0; do {
            b=0; do {
                c=0; do {
                    result[a][b]=result[a][b]+A[a][c]*B[c][b];
                } while (++c < 4);
            } while (++b < 2);
        } while (++a < 4);
    }

    /**
     * Dotted variant of drawDashedLine. The period is 7 units (color 6 + white 1), with one dot at
     * the start of each period; the leftover fields are shared with the dashed pattern.
     */
    private void drawDottedLine(int startx, int starty, int endx, int endy, Graphics g) {
        // Initizlize some constants.
        double xlength, steplength;
        double xs = startx;
        double ys = starty;
        double xe = endx;
        double ye = endy;
        final int color = 6;
        final int white = 1;
        // Calculate the total length of the line. This means calculating 
        // the difference between the beginpoint and the endpoint of this
        // line.
        xlength = Math.abs(Math.sqrt((xs-xe)*(xs-xe) + (ys-ye)*(ys-ye)));
        // Calculate the total length of steps (color + white) in the total line
        steplength = xlength/(color+white);
        // Calculate a single step, so the difference between startpoint and
        // endpoint for a single step.
        double dxs = ((double)color/xlength)*(xe-xs);
        double dys = ((double)color/xlength)*(ye-ys);
        // Calculate the length of the line, step by step. If necessary draw a dot.
        if (m_colorleftover >= xlength) {
            // If the length is not big enough, draw a single dot
            g.fillOval((int)(xs + 0.5 - m_linewidth/2), (int)(ys + 0.5 - m_linewidth/2), 2+m_linewidth, 1+m_linewidth);
            // Store under used length for next line
            m_colorleftover -= xlength;
            m_whiteleftover  = 0; 
            return;
        } else {
            if (m_whiteleftover >= xlength) {
                m_colorleftover  = 0;
                m_whiteleftover -= xlength;
                return;
            }
            if (m_colorleftover != 0) {
                // Use the length of the previous line
                // to start next drawing the line cover the difference that
                // was not used.
                double xs2, ys2;
                xs2 = (m_colorleftover/xlength)*(xe-xs) + xs;
                ys2 = (m_colorleftover/xlength)*(ye-ys) + ys;
                g.fillOval((int)(xs + 0.5 - m_linewidth/2), (int)(ys + 0.5 - m_linewidth/2), 2 + m_linewidth, 1 + m_linewidth);
                // Now that we are here, we have to adjust the length of the line
                // and start point to the new values.
                xs = xs2;
                ys = ys2;
                xe = endx;
                ye = endy;
                xlength = Math.abs(Math.sqrt((xs-xe)*(xs-xe) + (ys-ye)*(ys-ye)));
                m_whiteleftover = color;
                if (m_whiteleftover >= xlength) {
                    m_colorleftover  = 0;
                    m_whiteleftover -= xlength;
                    return;
                }
            }
            if (m_whiteleftover != 0) {
                double xs2, ys2;
                xs2 = (m_whiteleftover/xlength)*(xe-xs) + xs;
                ys2 = (m_whiteleftover/xlength)*(ye-ys) + ys;
                xs = xs2;
                ys = ys2;
            } 
            xe = endx;
            ye = endy;
            xlength = Math.abs(Math.sqrt((xs-xe)*(xs-xe) + (ys-ye)*(ys-ye)));
            m_colorleftover = (xlength)%(color+white);
            xlength = xlength/(color+white);
            dxs = (xe-xs)/xlength;
            dys = (ye-ys)/xlength;
            double dxs2 = (double)white/(color+white)*dxs;
            double dys2 = (double)white/(color+white)*dys;
            for (int cx=0; cx<(int)xlength; cx++) {
                g.fillOval((int)(xs + 0.5 - m_linewidth/2), (int)(ys + 0.5 - m_linewidth/2), 2+m_linewidth, 1+m_linewidth);
                xs += dxs;
                ys += dys;
            }
            // If length of lines to end point is smaller than then length of 
            // a single white piece of length, then finish this line.
            if (m_colorleftover <= white) {
                g.fillOval((int)(xs + 0.5 - m_linewidth/2), (int)(ys + 0.5 - m_linewidth/2), 2+m_linewidth, 1+m_linewidth);
                m_colorleftover = white - m_colorleftover;
                m_whiteleftover = 0;
            } else if (m_colorleftover > white) {
                g.fillOval((int)(xs + 0.5 - m_linewidth/2), (int)(ys + 0.5 - m_linewidth/2), 2+m_linewidth, 1+m_linewidth);
                m_whiteleftover = white+color-m_colorleftover;
                m_colorleftover = 0;
            } else {
                m_whiteleftover = 0;
                m_colorleftover = 0;            
            }
        }

    }

    /**
     * Forward-difference matrix for step h = 1/pre; pre must be positive. Row 0 picks the constant
     * term, i.e. the start point. Rows 1..3 hold h^3, h^2, h, then 6h^3, 2h^2, then 6h^3 for the
     * first, second and third differences. With pre 25: h = 0.04, h^2 = 0.0016, h^3 = 0.000064.
     */
    private void calcEMatrix(int pre) {
        float h = (float) (1.0 / (float) pre);
        s_eMatrix[0][0] = 0.0f;
        s_eMatrix[0][1] = 0.0f;
        s_eMatrix[0][2] = 0.0f;
        s_eMatrix[0][3] = 1.0f;
        s_eMatrix[1][2] = h;
        s_eMatrix[1][1] = s_eMatrix[1][2]*h;
        s_eMatrix[1][0] = s_eMatrix[1][1]*h;
        s_eMatrix[1][3] = 0.0f;
        s_eMatrix[2][0] = 6.0f * s_eMatrix[1][0];
        s_eMatrix[2][1] = 2.0f * s_eMatrix[1][1];
        s_eMatrix[2][2] = 0.0f;
        s_eMatrix[2][3] = 0.0f;
        s_eMatrix[3][0] = s_eMatrix[2][0];
        s_eMatrix[3][1] = 0.0f;
        s_eMatrix[3][2] = 0.0f;
        s_eMatrix[3][3] = 0.0f;
    }

    private void checkValues() {
        if (m_linewidth > 6) {
            m_linewidth = 6;
        }
        if (m_linestyle < 0 || m_linestyle > 2) {
            m_linestyle = 0;
        }
    }
}
