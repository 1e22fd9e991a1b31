/*
 * Top-level diagram element that owns the drawing container and returns itself as its own diagram.
 * createDiagramContainer must run before syncToGraph, which otherwise returns at once. syncToGraph
 * applies the description and background colour. For a background bitmap it adds an image
 * component at layer 0, whose width and height also set the diagram extent. syncIn builds the
 * child elements and then resets the extent, so that later child calls can grow it again.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.Connector;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vImage;
import com.garrarix.bfe.dem.client.spods.sColour;

import java.util.Hashtable;

public class VDiagram extends VDiagElement
{
    /**
     * Null until createDiagramContainer runs; DiagramInSyncer calls it for diagram elements when
     * it has a connector.
     */
    private vDiagramContainer m_diagram;

    public void createDiagramContainer(Connector pc)
    {
        m_diagram = new vDiagramContainer();
        m_diagram.addListener(this);
        m_diagram.registerConnector(pc);
    }

    public Hashtable getAltFilesNames()
    {
        return m_diagram.getAltFilesNames();
    }
    
    public void syncToGraph()
    {
        vImage comp = null;
        String image;

        if (m_diagram == null)
            return; // container has not been created yet

        if ((m_tmpval = getValue(s_descriptionKey)) != null)
            m_diagram.setDescription(m_tmpval.getString());

        if ((m_tmpval = getValue(s_backcolorKey)) != null)
        {
            sColour co = new sColour(m_tmpval.getString());
            m_diagram.setBackColor((int)co.getColourValue());
        }
        if ((m_tmpval = getValue(s_bitmapbackgroundKey)) != null && (!m_tmpval.isEmpty()))
        {
            image = m_tmpval.getString();
            comp  = new vImage(getDiagramContainer());
            // The image is fetched from the container under the Background folder, and its file
            // name doubles as the component id.
            comp.setImage(getDiagramContainer().getImage("Background\\"+ image));
            comp.setId(image);
            m_diagram.addvComponent(comp);
            if ((m_tmpval = getValue(s_backgroundxKey)) != null)
                comp.setXPos((int)m_tmpval.getLong());
            if ((m_tmpval = getValue(s_backgroundyKey)) != null)
                comp.setYPos((int)m_tmpval.getLong());
            if ((m_tmpval = getValue(s_backgroundwidthKey)) != null)
            {
                comp.setWidth((int)m_tmpval.getLong());
                // The background size replaces the extent outright; child elements can only grow
                // it beyond the image.
                s_maxX = (int)m_tmpval.getLong();
            }
            if ((m_tmpval = getValue(s_backgroundheightKey)) != null)
            {
                comp.setHeight((int)m_tmpval.getLong());
                s_maxY = (int)m_tmpval.getLong();
            }
            comp.setLayerInfo(0);
        }
    }

    public VDiagram getDiagram()
    {
        return this;
    }

    public void syncIn()
    {
        super.syncIn();
        resetMaxDiagramDimension();
    }

    public void setMaxDiagramDimension()
    {
        super.setMaxDiagramDimension();
    }
    
    public vDiagramContainer getDiagramContainer()
    {
        return m_diagram;
    }
}
