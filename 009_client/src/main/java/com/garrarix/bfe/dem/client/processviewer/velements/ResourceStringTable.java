/*
 * Maps numeric string keys to localized labels taken from the applet's shared resource table. The
 * labels cover symbol kinds (trigger, process, manual, file based, application), the
 * and/or/xor/join connectors, and begin, end and normal states.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.ViewerApplet;

import java.util.Hashtable;

public class ResourceStringTable extends Hashtable
{
    /**
     * The lookups run on each construction, so the applet table must be loaded first; a label
     * missing there gives null, which Hashtable.put rejects with a NullPointerException.
     */
    public ResourceStringTable()
    {
        put("33025", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.trigger"));
        put("33026", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.process"));
        put("33027", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.manual"));
        put("33028", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.filebased"));
        put("33029", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.application"));
        put("33030", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.and"));
        put("33031", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.or"));
        put("33032", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.xor"));
        put("33033", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.join"));
        put("33035", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.beginstate"));
        put("33036", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.endstate"));
        put("33037", ViewerApplet.m_resourceTable.get("PV_DIAGRAM.normalstate"));
    }
}
