/*
 * Boolean attribute that is drawn only when it evaluates to one. Its linkname names the attribute
 * to test, and existence is re-evaluated every time syncToGraph runs. A click does nothing.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sKey;

public class VBool extends VGraphAttribute
{
    public void onClick()
    {
    }

    public void syncToGraph()
    {
        if (getExisted())
            super.syncToGraph();
    }

    // if one of the booleans relates to a timer
    // visibility is a condition for the boolean
    private boolean doGetExisted()
    {

        // Without a non-empty linkname the attribute never exists.
        if (((m_tmpval = getValue(s_linknameKey)) != null) && (!m_tmpval.isEmpty()))
        {

            sKey linkname = sAttribute.str2key(m_tmpval.getString());
            // Timer case: the element's own value under the linkname must be one, and the parent's
            // visible value must also be one.
            if (isOfType(s_timerType)
                && (m_tmpval = getValue(linkname)) != null
                && m_tmpval.isEqual(s_oneVal)
                && (m_tmpval = getParent().getValue(s_visibleKey)) != null
                && m_tmpval.isEqual(s_oneVal))

            {
                m_exists = true;
                return true;
            }
            // Otherwise the parent's value under the linkname decides: a parent holding 1 shows
            // it, while 0 or a missing value hides it.
            if (((m_tmpval = getParent().getValue(linkname)) != null) && m_tmpval.isEqual(s_oneVal))
            {
                m_exists = true;
                return true;
            }
        }
        else
            return false;
        return false;
    }

    public boolean getExisted()
    {
        return(doGetExisted());
    }
}
