/*
 * Factory that picks the viewer class for an element type. Types are checked in a fixed order and
 * the first match wins. Labels, texts and relative descriptions become VText, and memo, roles,
 * boolean, bitmap link, decomposition, relation, runnable and symbol types each get their own
 * class. Anything else becomes a plain VGraphAttribute.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFactory;
import com.garrarix.bfe.dem.client.spods.sType;

public class VEAttrObFactory extends sElementFactory implements vCommonKeys
{
    /**
     * Roles type resolved by name once, when the class loads.
     */
    private final static sType    s_rolesType = sElement.name2type("EMERoles");

    public sElement doCreateElement(sType tp)
    {
        if (tp.isOfType(s_GELabelType) || tp.isOfType(s_GETextType) || tp.isOfType(s_relativedescrType))
            return new VText();
        else if (tp.isOfType(s_GEMemoType))
            return new VMemo();
        else if (tp.isOfType(s_rolesType))
            return new VRoles();
        else if (tp.isOfType(s_GEBoolType))
            return new VBool();
        else if (tp.isOfType(s_GEBitmapLinkType))
            return new VBitmapLink();
        else if (tp.isOfType(s_GEDecompType))
            return new VDecomp();
        else if (tp.isOfType(s_GERelationType))
            return new VRelation();
        else if (tp.isOfType(s_GERunnableType))
            return new VRunnable();
        else if (tp.isOfType(s_GESymbolType))
            return new VSymbol();
        else
            return new VGraphAttribute();
    }
}
