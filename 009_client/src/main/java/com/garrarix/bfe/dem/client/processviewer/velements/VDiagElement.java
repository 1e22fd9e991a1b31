/*
 * Base for elements placed on a diagram. It builds the drawing component from the element's shape
 * code, and creates child symbols, attributes and relations from the fallback template. It also
 * turns clicks into context objects sent to the connector. Diagram and parent lookups remember
 * their last non-null result, so an element taken out of the tree still reaches its diagram. The
 * s_maxX/s_maxY extent is reset by VDiagram.syncIn, grown by setMaxDiagramDimension and padded by
 * getSize.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.vcomponents.vLine;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vOctagon;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vOval;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vRectangle;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vRoundRectangle;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vTriangleBottom;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vTriangleRight;
import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sColour;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFactory;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sType;
import com.garrarix.bfe.dem.client.spods.sValue;

import java.awt.Dimension;

public class VDiagElement extends VElement
{
    /**
     * Context object built on the first click and reused by later clicks.
     */
    private sElement m_cont = null;
    private VDiagram m_diagram;
    private sElement m_parent;
    protected int    m_newX;
    protected int    m_newY;
    /**
     * Shared by all instances; the first constructor that runs creates it.
     */
    protected static ResourceStringTable m_stringtable;

    public void syncToGraph()
    {
        // The old component is taken out of the container first, so a re-sync does not leave a
        // stale shape behind.
        if (m_comp != null)
            getDiagram().getDiagramContainer().removeComponent(m_comp);
        // Relations start with a line; a non-empty shape code then replaces it. A code outside the
        // listed ones leaves the current component in place.
        if (isOfType(s_GERelationType))
            m_comp = new vLine();
        if (((m_tmpval = getValue(s_shapeKey)) != null) && (!m_tmpval.isEmpty()))
        {
            if (m_tmpval.isEqual(s_zeroVal)) // oval
                m_comp = new vOval();
            else if (m_tmpval.isEqual(s_oneVal)) // rectangle (no rounded corners)
                m_comp = new vRectangle();
            else if (m_tmpval.isEqual(s_twoVal)) // rounded rectangle
                m_comp = new vRoundRectangle();
            else if (m_tmpval.isEqual(s_sixVal))  // right triangle
                m_comp = new vTriangleRight();
            else if (m_tmpval.isEqual(s_sevenVal))  // bottom triangle
                m_comp = new vTriangleBottom();
            else if (m_tmpval.isEqual(s_nineVal)) // octagon
                m_comp = new vOctagon();
        }
        if (m_comp != null)
        {
            // The component reports its events to this element and takes the container's zoom.
            // Selection and shadow colours are parsed from colour strings only when they are set.
            m_comp.addListener(this);
            m_comp.setZoom(getDiagram().getDiagramContainer().getZoom());
            if ((m_tmpval = getValue(s_colorSelectKey)) != null && (!m_tmpval.isEmpty()))
            {
                sColour co = new sColour(m_tmpval.getString());
                m_comp.setSelectColor((int)co.getColourValue());
            }
        
            if ((m_tmpval = getValue(s_colorShadowKey)) != null && (!m_tmpval.isEmpty()))
            {
                sColour co = new sColour(m_tmpval.getString());
                m_comp.setShadowColor((int)co.getColourValue());
            }
        }
    }

    /**
     * Caches the diagram found up the tree and returns that cache when there is no diagram
     * ancestor any more.
     */
    public VDiagram getDiagram()
    {
        VDiagram diag = (VDiagram)getDiagramElement();
        if (diag != null)
        {
            m_diagram = diag;
            return diag;
        }
        return m_diagram;
    }

    public VDiagElement()
    {
        if (m_stringtable==null)
            m_stringtable = new ResourceStringTable();
    }

    public VDiagElement(sElement e)
    {
        super(e);
        if (m_stringtable==null)
            m_stringtable = new ResourceStringTable();
    }            

    public VDiagElement(sType t)
    {
        super(t);
        if (m_stringtable==null)
            m_stringtable = new ResourceStringTable();
    }

    /**
     * Keeps the last non-null parent for the same reason as getDiagram.
     */
    public sElement getParent()
    {
        sElement p = super.getParent();
        if (p != null)
        {
            m_parent = p;
            return p;
        }
        return m_parent;
    }

    public sElement getEMEContext()
    {
        if (getPostFallback() == null)
            return null;
        sElement con;
        
        // The template is the fallback's member of context type fetched with index 0; null when
        // there is none or no fallback.
        if ((con = getPostFallback().getMember(0, s_contextType)) != null)
            return con;
        else
            return null;
    }


    /**
     * Each template member maps a from-attribute of this element to a to-attribute of the new
     * context. For example, a member with from A and to B copies this element's value under A into
     * the context under B. Members whose source value is missing are skipped.
     */
    private sElement fillContextObject(sElement con)
    {
        sElement context = new sElement(s_contextType);
        sKey fromkey;
        sKey togkey;
        sElement conel;

        for (int i = 0; i<con.getNMembers(); i++)
        {
            conel = con.getMember(i);
            fromkey = sAttribute.str2key(conel.getValue(s_fromattrKey).getString());
            togkey  = sAttribute.str2key(conel.getValue(s_toattrKey).getString());
            if ((m_tmpval = getValue(fromkey)) != null)
                {
                context.setValue(togkey, m_tmpval);
                // If the direct set left no value, a new value is built from the same string and
                // stored; an empty source is left out then.
                if ((context.getValue(togkey) == null) && (m_tmpval != null) && (!m_tmpval.isEmpty()))
                {
                    String frs = m_tmpval.getString();
                    context.setValue(togkey, new sValue(frs));
                }
            }
        }
    return context;
    }

    /**
     * Tree contexts use the diagram's tree_query_context member as template; both builders return
     * null without a template.
     */
    public sElement createTreeContext()
    {
        sElement con = getTreeQueryContext();
        if (con == null)
            return null;
        return fillContextObject(con);
    }    

    public sElement createEMEContext()
    {
        sElement con = getEMEContext();
        if (con == null)
            return null;
        return fillContextObject(con);
    }    

    public void syncIn()
    {
        int         i;
        sElement    e;
        sElementFactory vf;
        sElementFactory fct;

        vf = new VEAttrObFactory();
        fct = new sViewerFactory();

        if (getPostFallback() == null)
            return;
        // Only fallback members marked autocreate = 1 become children. Symbols and attributes go
        // through the attribute factory and relations through the viewer factory; other types are
        // skipped.
        for (i=0; i<getPostFallback().getNMembers(); i++)
        {
            e = getPostFallback().getMember(i);
            if (((m_tmpval = e.getValue(s_autocreateKey)) != null) && (m_tmpval.isEqual(s_oneVal)))
            {
                if (e.isOfType(s_GESymbolType))
                    insert(vf.createElement(e.getType(), e, 0));
                else if (e.isOfType(s_GERelationType))
                    insert(fct.createElement(e.getType(), e, 0));
                else if (e.isOfType(s_GEAttrType))
                    insert(vf.createElement(e.getType(), e, 0));
            }
        }
    }

    public Dimension getSize()
    {
        // Adds a margin of 20 to the extent; for example, a maximum of 400 by 300 gives 420 by
        // 320.
        return new Dimension(s_maxX + 20, s_maxY + 20);
    }

    /**
     * Grows the extent to reach this component's right and bottom edges. A component at x 100 with
     * width 50 raises s_maxX to 150 if it was lower. m_comp must already be set.
     */
    public void setMaxDiagramDimension()
    {
        m_newX = 0;
        m_newY = 0;
        m_newX = m_comp.getWidth() + m_comp.getXPos();
        m_newY = m_comp.getHeight() + m_comp.getYPos();
        if (m_newX > s_maxX)
            s_maxX = m_newX;
        if (m_newY > s_maxY)
            s_maxY = m_newY;
    }

    public void setMaxDiagramDimension(Dimension d)
    {

        // Overwrites the extent outright, even with smaller values.
        s_maxX = d.width;
        s_maxY = d.height;
    }

    protected void resetMaxDiagramDimension()
    {
        s_maxX = 0;
        s_maxY = 0;
    }

    public void onClick()
    {
        super.onClick();
        // The context is built lazily, and an element without a context template sends nothing.
        if (m_cont == null)
            m_cont = createEMEContext();
        if (m_cont == null)
            return;
        getDiagram().getDiagramContainer().getConnector().signalClick(m_cont, getType().getName(), false);
    }

    private sElement getDiagramElement()
    {

        return(findParent(vCommonKeys.s_GEDiagramType));
    }


    public void onDoubleClick()
    {
        super.onDoubleClick();

        if (m_cont == null)
            m_cont = createEMEContext();
        if (m_cont == null)
            return;
        // Same as onClick, but the last argument tells the connector it was a double click.
        getDiagram().getDiagramContainer().getConnector().signalClick(m_cont, getType().getName(), true);
    }

///////////////////////////
//
// TREES
//
///////////////////////////
    public sElement getRepository()
    {
        // Requires a fallback; the repository is its nearest ancestor of repository type.
        sElement rep = getPostFallback().findParent(s_repositoryType);
        return rep;
    }

    public sElement getTreeQueryContext()
    {
        return(getDiagram().getMember(0, sElement.name2type("tree_query_context")));
    }    

}
