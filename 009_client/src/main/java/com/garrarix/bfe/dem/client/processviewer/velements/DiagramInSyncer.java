/*
 * Tree visitor that syncs each accepted element's data in. When a connector is set, it first
 * creates the drawing container of any diagram element, so the container exists before syncIn
 * runs. test skips the children of header symbols.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.Connector;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sInSyncer;

public class DiagramInSyncer extends sInSyncer
{ 
    private Connector             m_pc;

    public void process(sElement e)
    {
        if (e.isOfType(vCommonKeys.s_GEDiagramType) && m_pc != null)
            ((VDiagram)e).createDiagramContainer(m_pc);
        e.syncIn();
    }

    public boolean test(sElement e)
    {
        if (e.getParent().isOfType(vCommonKeys.s_headersymbType))
            return false;
        return true;
    }

    public DiagramInSyncer(Connector pc)
    {
        m_pc = pc;
    }
}
