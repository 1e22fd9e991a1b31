/*
 * Bitmap-link attribute that is drawn only when its parent holds a non-empty value under the
 * attribute its linkname names. A double-click asks the connector to open the linked diagram. The
 * target is found by searching the repository for the element type named by typename; that
 * element's extension and diagram sequence describe the diagram, and the parent's link value names
 * it.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sFinder;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sValue;

public class VBitmapLink extends VGraphAttribute
{
    /**
     * Link value last read by onDoubleClick; it becomes the name of the diagram to open.
     */
    private sValue m_linkid;
    public void syncToGraph()
    {
        if (getExisted())
            super.syncToGraph();
    }

    // exists when the parent holds a non-empty value under the link name
    private boolean doGetExisted()
    {
        sKey linkname = null;
        if (getValue(s_linknameKey) != null)
            linkname = sAttribute.str2key(getValue(s_linknameKey).getString());
        // m_exists is recomputed on every call, so the answer follows the parent's current values
        // rather than a cached result.
        if (((m_tmpval = getParent().getValue(linkname)) != null) && (!m_tmpval.isEmpty()))
            m_exists = true;
        else
            {
            m_exists = false;
            return false;
            }
        return true;
    }

    public boolean getExisted()
    {
        return(doGetExisted());
    }

    public void onDoubleClick()
    {
        sElement rep = getPostFallback().findParent(s_repositoryType);
        sElement cnt = new sElement();

        // A missing type name or a business function diagram opens nothing.
        if ((m_tmpval = getValue(s_typenameKey)) == null || (m_tmpval.isEqual(new sValue("business_function_diagram"))))
                    return;

        sFinder f = new sFinder(new sElement(), sElement.name2type(m_tmpval.getString()), 0);
        rep.recurse(f);
        // As in the existence check, the linkname names a parent attribute whose value identifies
        // the target diagram.
        m_linkid  = getParent().getValue(sAttribute.str2key(getValue(s_linknameKey).getString()));
        cnt.setValue(s_nameKey, m_linkid);
        cnt.setValue(s_typeKey, f.getResult().getValue(s_extensionKey));
        // The business model is passed as model name only for ESD diagrams, and only when a link
        // value was found.
        if (m_linkid!= null && (getDiagram().isOfType(s_ESDDiagramType)))
            cnt.setValue(s_modelnameKey, getParent().getValue(s_businessmodelKey));
        cnt.setValue(s_diagramseqKey, f.getResult().getValue(s_diagramseqKey));
        getDiagram().getDiagramContainer().getConnector().createDiagram(cnt);
    }
}
