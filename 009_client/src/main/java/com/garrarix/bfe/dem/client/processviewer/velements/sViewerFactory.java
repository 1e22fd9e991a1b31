/*
 * Maps each type read from the input to the viewer class that stands for it. It tests the shared
 * type constants one after another and keeps the first match, and types that match none go to the
 * base factory.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFactory;
import com.garrarix.bfe.dem.client.spods.sType;

public class sViewerFactory extends sElementFactory implements vCommonKeys
{
  public sElement doCreateElement(sType p_typ)
  {
    sElement t_result = null;

    if (p_typ.isOfType(s_bdmlType) == true)
    {
    // the <bdml> tag is not instantiated
      t_result = null;
    }
    else
    {
      if (p_typ.isOfType(s_GEDiagramType) == true)
      {
        t_result = new VDiagram();
      }
      else
      {
        if (p_typ.isOfType(s_GERelationType) == true)
        {
          t_result = new VRelation();
        }
        else
        {
        // EMEHeaderSymbol
          if (p_typ.isOfType(s_headersymbType) == true)
          {
            // Header symbols are tested before s_GEHeaderType, so a type passing both checks gets
            // a VHeader rather than a VGraphAttribute.
            t_result = new VHeader();
          }
          else
          {
            if (p_typ.isOfType(s_GEHeaderType) == true)
            {
              t_result = new VGraphAttribute();
            }
            else
            {
              if (p_typ.isOfType(s_GESymbolType) == true)
              {
                t_result = new VSymbol();
              }
              else
              {
                if (p_typ.isOfType(s_GEListType) == true)
                {
                  t_result = new VList();
                }
                else
                {
                  if (p_typ.isOfType(s_GEAttrType) == true)
                  {
                    // GEAttr maps to VGraphAttribute, just as GEHeader does.
                    t_result = new VGraphAttribute();
                  }
                  else
                  {
                    // Only types that fail all eight checks reach the base factory.
                    t_result = super.doCreateElement(p_typ);
                  }
                }
              }
            }
          }
        }
      }
    }
    return t_result;
  }
}
