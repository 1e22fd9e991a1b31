/*
 * Decomposition attribute whose existence check answers false in every case, so syncToGraph never
 * draws it. When a linkname is present, both outcomes of the parent lookup clear m_exists. Without
 * a linkname, m_exists is left as it was.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sKey;

public class VDecomp extends VGraphAttribute
{
    public void syncToGraph()
    {
        if (getExisted())
            super.syncToGraph();
    }

    // a decomposition attribute is never shown, whatever its content
    private boolean doGetExisted()
    {
        if (((m_tmpval = getValue(s_linknameKey)) != null) && (!m_tmpval.isEmpty()))
        {
            sKey linkname = sAttribute.str2key(m_tmpval.getString());
            if (((m_tmpval = getParent().getValue(linkname)) != null) && (!m_tmpval.isEmpty()))
            {
                m_exists = false;
                return false;
            }
            else
            {
                m_exists = false;
                return false;
            }
        }
        return false;
    }

    public boolean getExisted()
    {
        return(doGetExisted());
    }
}
