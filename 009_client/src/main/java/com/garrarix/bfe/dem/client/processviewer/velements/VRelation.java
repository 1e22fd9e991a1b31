/*
 * Draws a relation as a line component and, when it has a direction, an arrow component. The arrow
 * reuses the line's colours, width, dimmed state and midpoints. Midpoints come from the stored
 * "x,y;x,y" attribute. For time-trigger relations, or when that attribute is empty, they are built
 * as a loop around the owning symbol. parseMidpoints also feeds setMaxDiagramDimension, which
 * grows the shared diagram bounds kept in static fields of VElement.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.vcomponents.vArrow;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vLine;
import com.garrarix.bfe.dem.client.spods.sColour;
import com.garrarix.bfe.dem.client.spods.sElement;

import java.awt.Point;
import java.util.StringTokenizer;

/**
    VRelation class represents relation object in the diagram.
    It holds all information that is necessary for maintanaince of
    the relation object.

    @short Representation of relation object in the diagram.
*/

public class VRelation extends VGraphObject
{

/**
    Builds the midpoints of a trigger loop from the right edge
    to the bottom edge of the owning symbol.
*/
    private Point[] calculateTriggerPosition()
    {
        // The loop is first written out as a point string and then parsed back, in the same format
        // that parseMidpoints reads.
        String points = "0,0; 0,0";

        int x = 0;
        int y = 0;
        int width = 0;
        int heigth = 0;

        // The owning symbol is the grandparent. Any missing position or size value counts as 0.
        sElement gesym = getParent().getParent();
        m_tmpval = gesym.getValue( vCommonKeys.s_posxKey );
        if( m_tmpval != null )
            x = (int)m_tmpval.getLong();
        m_tmpval = gesym.getValue( vCommonKeys.s_posyKey );
        if( m_tmpval != null )
            y = (int)m_tmpval.getLong();
        m_tmpval = gesym.getValue( vCommonKeys.s_widthKey );
        if( m_tmpval != null )
            width = (int)m_tmpval.getLong();
        m_tmpval = gesym.getValue( vCommonKeys.s_heightKey );
        if( m_tmpval != null )
            heigth = (int)m_tmpval.getLong();

        // el is the midpoint of the right edge and ul is the midpoint of the bottom edge. Example:
        // x=100, y=50, width=80, height=40 gives el=(180,70) and ul=(140,90).
        Point el = new Point(x+width, y+heigth/2);
        Point ul = new Point(x+width/2, y+heigth);

        // The loop extends by half of the smaller side. With width 80 and height 40, len is 20.
        int len = 0;
        if( width < heigth )
            len = width/2;
        else
            len = heigth/2;

        // This gives five points: out to the right, down, left, and back up into the bottom edge.
        // With the example values they are (180,70), (200,70), (200,110), (140,110) and (140,90).
        points = ""+el.x+","+el.y+
                ";"+(el.x+len)+","+el.y+
                ";"+(el.x+len)+","+(ul.y+len)+
                ";"+ul.x+","+(ul.y+len)+
                ";"+ul.x+","+ul.y;


        StringTokenizer tokens = new StringTokenizer( points, ",;" );
        String x_str = "";
        String y_str = "";
        Point pt;
        Point[] midpoints;
        midpoints = new Point[tokens.countTokens()/2];

        for( int i=0; i<midpoints.length; ++i )
        {
            if( (x_str = tokens.nextToken()) == null )
                break;
            if( (y_str = tokens.nextToken()) == null )
                break;
            // Coordinates are parsed as doubles and truncated to int, so "12.7" becomes 12.
            pt = new Point( new Double(x_str).intValue(), new Double(y_str).intValue() );
            midpoints[i] = pt;
            x_str = "";
            y_str = "";
        }
        return midpoints;
    }

/**
    Syncs object to graph foreground.
*/
    public void syncToGraph()
    {
        super.syncToGraph();

        // The component created by the superclass is used as a vLine for all of the styling below.
        vLine vl = (vLine)m_comp;
        vArrow va = null;

        // Dimmed and transparent are switched on only when their value equals one. If the value is
        // missing or different, the flag is set off.
        m_tmpval = getValue( vCommonKeys.s_isdimmedKey );
        vl.setDimmed( m_tmpval != null && m_tmpval.isEqual(s_oneVal) );

        m_tmpval = getValue( vCommonKeys.s_transparentKey );
        vl.setTransparent( m_tmpval != null && m_tmpval.isEqual(s_oneVal) );

        m_tmpval = getValue( vCommonKeys.s_linewidthKey );
        if( m_tmpval != null )
        {
            int lw = (int)m_tmpval.getLong();
            vl.setLineWidth( lw );
        }

        m_tmpval = getValue( vCommonKeys.s_linestyleKey );
        if( m_tmpval != null )
        {
            int ls = (int)m_tmpval.getLong();
            vl.setStyle( ls );
        }

        m_tmpval = getValue( vCommonKeys.s_linepattern );
        if( m_tmpval != null )
        {
            int lp = (int)m_tmpval.getLong();
            vl.setLineStyle( lp );
        }

        m_tmpval = getValue( vCommonKeys.s_directionKey );
        if( m_tmpval != null )
        {
            int dir = (int)m_tmpval.getLong();
            vl.setDirection( dir );
        }

        // The parsed colours are kept in local variables so that the arrow built later gets the
        // same normal and dimmed colours as the line.
        sColour incolor = null;
        m_tmpval = getValue( vCommonKeys.s_colorKey );
        if( m_tmpval != null )
        {
            incolor = new sColour( m_tmpval.getString() );
            long col = incolor.getColourValue();
            vl.setCompColor( (int)col );
        }

        sColour decolor = null;
        m_tmpval = getValue( vCommonKeys.s_dimmedcolorKey );
        if( m_tmpval != null )
        {
            decolor = new sColour( m_tmpval.getString() );
            long deccol = decolor.getColourValue();
            vl.setDimmedColor( (int)deccol );
        }

        m_tmpval = getValue( vCommonKeys.s_dimlinewidthKey );
        if( m_tmpval != null )
        {
            int locwidth = (int)m_tmpval.getLong();
            vl.setDimmedLineWidth( locwidth );
        }

        m_tmpval = getValue( vCommonKeys.s_dimlinepatternKey );
        if( m_tmpval != null )
        {
            int locstyle = (int)m_tmpval.getLong();
            vl.setDimmedLinePattern( locstyle );
        }

        // The line is put on layer 2, and so is the arrow further down.
        vl.setLayerInfo( 2 );

        if( isOfType(vCommonKeys.s_TimeTriggerRelType) )
        {
            m_tmpval = getValue( vCommonKeys.s_visibleKey );
            // A time-trigger relation that is not marked visible returns here. Neither the arrow
            // nor the line is added to the container.
            if( m_tmpval == null || !m_tmpval.isEqual(s_oneVal) )
                return;
            vl.setMidpoints( calculateTriggerPosition() );
        }
        else
            vl.setMidpoints( parseMidpoints() );

        // An arrow is made only for a direction greater than 0. It takes its midpoints from the
        // line, so it follows the same path.
        if( vl.getDirection() > 0 )
        {
            if( va != null )
                getDiagram().getDiagramContainer().removeComponent( va );

            va = new vArrow();
            va.setZoom( getDiagram().getDiagramContainer().getZoom() );
            if( incolor != null )
                va.setCompColor( (int)incolor.getColourValue() );
            if( decolor != null )
                va.setDimmedColor( (int)decolor.getColourValue() );

            m_tmpval = getValue( vCommonKeys.s_linewidthKey );
            if( m_tmpval != null )
            {
                int lw = (int)m_tmpval.getLong();
                va.setLineWidth( lw );
            }

            m_tmpval = getValue( vCommonKeys.s_arrowheadKey );
            if( m_tmpval != null )
            {
                int arrowhead = (int)m_tmpval.getLong();
                va.setArrowHead( arrowhead );
            }
            m_tmpval = getValue( vCommonKeys.s_sourceKey );
            if( m_tmpval != null )
            {
                int xsource = (int)m_tmpval.getLong();
                va.setSource( xsource );
            }
            m_tmpval = getValue( vCommonKeys.s_targetKey );
            if( m_tmpval != null )
            {
                int ytarget = (int)m_tmpval.getLong();
                va.setTarget( ytarget );
            }
            va.setDimmed( vl.isDimmed() );
            va.setMidpoints( vl.getMidpoints() );
            va.setLayerInfo( 2 );

            m_tmpval = getValue( vCommonKeys.s_directionKey );

            if( m_tmpval != null )
            {
                int el = (int)m_tmpval.getLong();
                va.setDirection( el );
            }

            // The arrow is added before the line.
            getDiagram().getDiagramContainer().addvComponent( va );
        }

        getDiagram().getDiagramContainer().addvComponent( vl );
    }

/**
    Parses the midpoints attribute into a list of points.
*/
    public Point[] parseMidpoints()
    {
        m_tmpval = null;
        m_tmpval = getValue( vCommonKeys.s_midpointsKey );

        // If the relation has no midpoints attribute, the result is null. An empty attribute
        // instead yields the computed trigger loop around the owning symbol.
        if( m_tmpval == null ) return null;
        String points = m_tmpval.getString();
        if( points.equals("") ) return calculateTriggerPosition();

        // Commas and semicolons both count as separators. The number of points is half the number
        // of tokens, so an odd trailing token is ignored. Example: "10,20;30,40" gives (10,20) and
        // (30,40).
        StringTokenizer tokens = new StringTokenizer( points, ",;" );
        String x_str = "";
        String y_str = "";
        Point pt;
        Point[] midpoints;
        midpoints = new Point[tokens.countTokens()/2];

        for( int i=0; i<midpoints.length; ++i )
        {
            if( (x_str = tokens.nextToken()) == null )
                break;
            if( (y_str = tokens.nextToken()) == null )
                break;
            pt = new Point( new Double(x_str).intValue(), new Double(y_str).intValue() );
            midpoints[i] = pt;
            x_str = "";
            y_str = "";
        }
        return midpoints;
    }

/**
    Set the max diagram dimension.
*/
    public void setMaxDiagramDimension()
    {
        // The relation's own extent is recomputed from 0 on every call.
        m_newX = 0;
        m_newY = 0;

        Point[] mp = parseMidpoints();
        if( mp == null ) return;

        // The loop stops at the first null entry as well as at the end of the array.
        for( int i=0; i<mp.length && mp[i] != null; i++ )
        {
            m_newX = Math.max(m_newX, mp[i].x);
            m_newY = Math.max(m_newY, mp[i].y);
        }

        // The shared maximum only ever grows, so the largest extent over all elements processed so
        // far is kept.
        if( m_newX > VElement.s_maxX )
            VElement.s_maxX = m_newX;
        if( m_newY > VElement.s_maxY )
            VElement.s_maxY = m_newY;
    }

    /**
     * Relations add nothing of their own when syncing in; loading categories, alternatives and
     * constraints is left entirely to VGraphObject.
     */
    public void syncIn()
    {
        super.syncIn();
    }
}
