/*
 * Tests whether a point lies within about 10 pixels of a polyline or, for styles 4 and 5, of a
 * curve through three points. For each segment, createCheckLine builds a rotated four-sided
 * Polygon, and AWT's Polygon.contains does the test. For the curve, checkBezierCurve loads control
 * points with newPoint, builds a difference table with calcEMatrix and multMatrix, and then walks
 * m_precision short segments. The constructor never adds points to the inherited Polygon, so the
 * result comes from the overridden contains methods. draw marks each line point with two red
 * squares.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/** 
 * Utility polygon used to test whether a point lies near a polyline
 * or a bezier curve.
 */
public class vCompPolygon extends Polygon {
    private static double s_halfPI = Math.PI / 2;
    private Point[] m_linep;
    private int m_style;
    /**
     * newPoint fills three consecutive slots, and only indices 1 to 4 are read as the four control
     * points.
     */
    private int[] m_x = new int[6];
    private int[] m_y = new int[6];
    private int m_precision = 25;
    private int m_point_count = 0;
    private float[][] m_eMatrix = new float[4][4];
    private float[][] m_bezierMatrix = {
        {-1.0f, 3.0f, -3.0f, 1.0f},
        {3.0f, -6.0f, 3.0f, 0.0f},
        {-3.0f, 3.0f, 0.0f, 0.0f},
        {1.0f, 0.0f, 0.0f, 0.0f}
                                           };

    private void newPoint(int x, int y) {
        m_x[m_point_count] = x;
        m_x[m_point_count + 1] = x;
        m_x[m_point_count + 2] = x;
        m_y[m_point_count] = y;
        m_y[m_point_count + 1] = y;
        m_y[m_point_count + 2] = y;
    }

    public void draw(Graphics g) {
        g.setColor(Color.red);
        for (int i = 0; i < m_linep.length; i++) {
            g.drawRect(m_linep[i].x - 3, m_linep[i].y - 3, 6, 6);
            g.drawRect(m_linep[i].x - 4, m_linep[i].y - 4, 8, 8);
        }
    }

    public vCompPolygon(Point[] p, int style) {
        m_linep = p;
        m_style = style;
    }

    /**
     * Multiply matrix.
     * 
     * @param      A       float[][]
     * @param      B       float[][]
     * @param      result  float[][]
     */
    private void multMatrix(float[][] A, float[][] B, float[][] result) {
        // Computes result = A (4x4) times B (4x2); result is zeroed first because the inner loop
        // accumulates into it.
        int a, b, c;
        a = 0;
        do {
            b = 0;
            do {
                result[a][b] = 0;
            } while (++b < 2);
        } while (++a < 4);
        a = 0;
        do {
            b = 0;
            do {
                c = 0;
                do {
                    result[a][b] = result[a][b] + A[a][c] * B[c][b];
                } while (++c < 4);
            } while (++b < 2);
        } while (++a < 4);
    }

    /**
     * Tests whether the point lies near the bezier curve given by the three
     * line points. The curve is approximated by short line segments and the
     * point is checked against a rectangle around each segment.
     */
    private boolean checkBezierCurve(Point p) {
        m_point_count = 0;
        boolean in = false;
        // With any count other than three, the arrays keep whatever an earlier call left in them,
        // or zeros.
        if (m_linep.length == 3) {
            // Precalculate some values
            calcEMatrix(m_precision);
            // Control points 1..4 become start, start, middle and end point.
            newPoint(m_linep[0].x, m_linep[0].y);
            m_point_count += 3;
            newPoint(m_linep[2].x, m_linep[2].y);
            m_x[3] = m_linep[1].x;
            m_y[3] = m_linep[1].y;
        }
        Polygon new_p = new Polygon();
        float fx, fx2, fy, fy2;
        int b;
        float[][] A1 = new float[4][2], A2 = new float[4][2], A3 = new float[4][2];

        b = 0;
        do {
            A1[b][0] = m_x[1 + b];
            A1[b][1] = m_y[1 + b];
        } while (++b < 4);
        multMatrix(m_bezierMatrix, A1, A2);
        // A2 holds the cubic coefficients a, b, c, d for x and y. Multiplying by E gives the start
        // point d in row 0, the first difference a*h^3 + b*h^2 + c*h in row 1, and 6a*h^3 + 2b*h^2
        // and 6a*h^3 in rows 2 and 3.
        multMatrix(m_eMatrix, A2, A3);
        fx = A3[0][0];
        fx2 = fx;
        fy = A3[0][1];
        fy2 = fy;
        // Step along the curve using forward differences.
        for (b = 0; b < m_precision; b++) {
            // Adding each difference into the one above it advances t by h with no cubic
            // evaluation; after 25 steps t reaches 1, apart from float rounding.
            fx2 = fx2 + A3[1][0];
            A3[1][0] = A3[1][0] + A3[2][0];
            A3[2][0] = A3[2][0] + A3[3][0];
            fy2 = fy2 + A3[1][1];
            A3[1][1] = A3[1][1] + A3[2][1];
            A3[2][1] = A3[2][1] + A3[3][1];
            // Returns on the first segment band that holds the point, so later segments are
            // skipped.
            if (createCheckLine(new Point((int) fx, (int) fy), new Point((int) fx2, (int) fy2)).contains(p.x, p.y)) {
                return true;
            }
            fx = fx2;
            fy = fy2;
        }
        return in;
    }

    public boolean contains(int x, int y) {
        boolean in = false;
        if (m_style == 4 || m_style == 5) {
            in = checkBezierCurve(new Point(x, y));
        } else {
            Polygon p = new Polygon();
            // Each pair of consecutive points is tested; with fewer than two points the loop never
            // runs and the result is false.
            for (int i = 0; i < m_linep.length - 1; i++) {
                p = createCheckLine(m_linep[i], m_linep[i + 1]);
                if (p.contains(x, y)) {
                    in = true;
                }
            }
        }
        return in;
    }

    public boolean contains(Point p) {
        return contains(p.x, p.y);
    }

    /**
     * Calculate E Matrix.
     */
    private void calcEMatrix(int pre) {
        // For pre = 25, h = 0.04, so the curve is split into 25 segments.
        float h = (float) (1.0 / (float) pre);
        m_eMatrix[0][0] = 0.0f;
        m_eMatrix[0][1] = 0.0f;
        m_eMatrix[0][2] = 0.0f;
        m_eMatrix[0][3] = 1.0f;
        m_eMatrix[1][2] = h;
        m_eMatrix[1][1] = m_eMatrix[1][2] * h;
        m_eMatrix[1][0] = m_eMatrix[1][1] * h;
        m_eMatrix[1][3] = 0.0f;
        m_eMatrix[2][0] = 6.0f * m_eMatrix[1][0];
        m_eMatrix[2][1] = 2.0f * m_eMatrix[1][1];
        m_eMatrix[2][2] = 0.0f;
        m_eMatrix[2][3] = 0.0f;
        m_eMatrix[3][0] = m_eMatrix[2][0];
        m_eMatrix[3][1] = 0.0f;
        m_eMatrix[3][2] = 0.0f;
        m_eMatrix[3][3] = 0.0f;
    }

    /**
     * Creates a rectangle (4 sided Polygon) around the line for the contains check.
     * A java.awt.Rectangle is not used because it doesn't support rotation.
     */
    private Polygon createCheckLine(Point p1, Point p2) {
        int[] x = new int[4];
        int[] y = new int[4];
        double length = 10;
        double angle;
        // The angle points across the segment. A horizontal segment gets angle PI, so the corners
        // shift 10 up and down. For p1=(0,0), p2=(0,10), atan(-0.0)+PI/2 gives PI/2 and the
        // corners shift 10 left and right.
        if (p1.y == p2.y) {
            angle = 2 * s_halfPI;
        } else {
            angle = Math.atan((double) (p2.x - p1.x) / (p1.y - p2.y)) + s_halfPI;
        }
        double xd = Math.cos(angle);
        double yd = Math.sin(angle);
        // Corners 0 and 3 lie on one side and 1 and 2 on the other, so the order 0,1,2,3 traces
        // the rectangle without crossing itself.
        y[0] = (int) (p1.y + (length) * (xd));
        y[1] = (int) (p1.y - (length) * (xd));
        y[3] = (int) (p2.y + (length) * (xd));
        y[2] = (int) (p2.y - (length) * (xd));
        x[0] = (int) (p1.x - (length) * yd);
        x[1] = (int) (p1.x + (length) * yd);
        x[3] = (int) (p2.x - (length) * (yd));
        x[2] = (int) (p2.x + (length) * (yd));
        return new Polygon(x, y, 4);
    }
}
