/*
 * Turns selected diagram elements into navigation entries for a connector. `test` picks link or
 * decomposition elements, or children of a diagram list with a non-empty id. `process` builds a
 * new element holding name, type, image and diagram sequence values and hands it to the connector
 * through `signalNewNavigationChild`, unless it returns early.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.Connector;
import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFunction;
import com.garrarix.bfe.dem.client.spods.sFinder;
import com.garrarix.bfe.dem.client.spods.sValue;

public class DiagramChildren extends sElementFunction implements vCommonKeys
{
    /**
     * Receives every entry `process` finishes; it is set once by the constructor.
     */
    private Connector m_connector;

    public void process(sElement e)
    {
        sElement navelem = new sElement();
        if (e.getParent().isOfType(s_GEListType))
        {
            navelem.setValue(s_nameKey, e.getValue(s_idKey));

            if (e.getValue(s_extensionKey) != null)
            {
                // For extension "abc" the entry gets image "abc.gif" and type "abc".
                navelem.setValue(s_imageKey, new sValue(e.getValue(s_extensionKey).getString() + ".gif"));
                navelem.setValue(s_typeKey, e.getValue(s_extensionKey));
                navelem.setValue(s_diagramseqKey, e.getValue(s_diagramseqKey));
            }
            // This runs after the extension block, so a bcd child diagram's fixed values replace
            // any taken from its extension.
            if (e.isOfType(sElement.name2type("bcd_child_diagram")))
            {
                navelem.setValue(s_imageKey, new sValue("bcd.gif"));
                navelem.setValue(s_typeKey, new sValue("bcd"));
                navelem.setValue(s_diagramseqKey, new sValue("bcds"));
            }

        }
        else
        {
            sElement rep = e.getPostFallback().findParent(s_repositoryType);
            sValue tn = null;
            sValue ln;

            // An element with no type name, or of type business_function_diagram, produces no
            // entry.
            if ((tn = e.getValue(s_typenameKey)) == null || tn.isEqual(new sValue("business_function_diagram")))
                        return;
            ln  = e.getValue(s_linknameKey);
            if (ln == null)
                return;
            // The link name is itself an attribute key on the parent, and the parent's value for
            // it becomes the entry name; a missing or empty value stops here.
            if ((ln = e.getParent().getValue(sAttribute.str2key(ln.getString()))) == null || ln.isEmpty())
                return;
            // The repository found above is searched for an element of the named type, whose
            // extension and diagram sequence then fill the entry.
            sFinder f = new sFinder(new sElement(), sElement.name2type(tn.getString()), 0);
            rep.recurse(f);
            navelem.setValue(s_nameKey, ln);
            navelem.setValue(s_typeKey, f.getResult().getValue(s_extensionKey));
            navelem.setValue(s_imageKey, new sValue(navelem.getValue(s_typeKey).getString() + ".gif"));
            navelem.setValue(s_diagramseqKey, f.getResult().getValue(s_diagramseqKey));
        }

        m_connector.signalNewNavigationChild(navelem);
    }

    public boolean test(sElement e)
    {
        if (e == null)
            return false;
        // Link and decomposition elements pass whatever their parent; others need a diagram-list
        // parent and a non-empty id.
        if ((e.isOfType(s_GELinkType)) || (e.isOfType(s_GEDecompType)))
            return true;
        else if ((e.getParent() != null) && (e.getParent().isOfType(s_GEDiagramListType)))
            if (!e.getValue(s_idKey).isEmpty())
                return true;
            else
                return false;
        else
            return false;
    }

    public DiagramChildren(Connector pc)
    {
        m_connector = pc;
    }
}
