/*
 * Reads an element tree from a reader, passing the alt-cat fallback to the inherited
 * createElement, then walks the tree with a DiagramInSyncer. That walk syncs each node's data in
 * and gives each diagram node a container bound to the current connector. Set the fallback with
 * setAltCatFallback before a build that needs it.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.Connector;
import com.garrarix.bfe.dem.client.processviewer.DiaViewer;
import com.garrarix.bfe.dem.client.spods.sElement;

import java.io.BufferedReader;

public class DiaElementDeliverer extends sElementDeliverer
{
    /**
     * Fallback element passed to createElement for every alt-cat tree; null until
     * setAltCatFallback is called.
     */
    private sElement m_altcatrepos;

    public DiaElementDeliverer(Connector pc)
    {
        m_fact = new sViewerFactory();
        m_sync = new DiagramInSyncer(pc);
    }

    public sElement createAltCatElement(BufferedReader br)
    {
        sElement e = new sElement(sElement.name2type("altcat"));
        // The reader is stored in the inherited field before the null check, so a null reader also
        // clears it.
        m_breader = br;
        if (m_breader == null)
            return null;
        createElement(0, e, m_altcatrepos);
        e.recurse(m_sync);
        return e;
    }

    public void setConnector(DiaViewer pc, Connector cnt)
    {
        super.setConnector(cnt);
        // The syncer keeps the connector it was built with, so it is rebuilt here for later trees
        // to bind to cnt.
        m_sync = new DiagramInSyncer(cnt);
    }

    public void setAltCatFallback(sElement e)
    {
        m_altcatrepos = e;
    }
}
