/*
 * Sizes and places a diagram attribute (text or bitmap) beside, inside or along its parent, then
 * hands the result to its vComponent. syncToGraph runs the steps in a fixed order:
 * getDimensionAttribute sets the size, then the position is computed from the parent, then
 * position, colours and dimming go onto the component, which is added to the diagram container.
 * For symbol parents the position comes from a named side, with siblings on the same side stacked,
 * or from coordinates relative to the parent's origin. For relation parents it is an offset turned
 * into the frame of one polyline segment. The m_* geometry fields are scratch state shared between
 * these steps.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.vcomponents.vComponent;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vImage;
import com.garrarix.bfe.dem.client.spods.sColour;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sType;
import com.garrarix.bfe.dem.client.spods.sValue;

import java.awt.Point;
import java.util.Hashtable;

public class VGraphAttribute extends VDiagElement
{
  /**
   * Side code set by translateSidePosition: 0 to 8 for the named sides, 100 for an unknown name,
   * which firstChild and addChildren ignore.
   */
  protected int     m_sidepos;
  protected int			m_offset           = 3;
  /**
   * Bitmap component built by getDimensionAttribute; syncToGraph swaps it in for m_comp.
   */
  private   vImage  m_icomp;
  protected boolean m_exists           = false;
  /**
   * Parent box, filled by getParentAttributes and used only by the symbol-based placements.
   */
  protected int     m_parentwidth;
  protected int     m_parentheight;
  protected int     m_parentxpos;
  protected int     m_parentypos;
  protected int     m_attrwidth;
  protected int     m_attrheight;
	/**
	 * Computed top-left of this attribute, written to the component in syncToGraph.
	 */
	protected int			m_attrxpos;
	protected int			m_attrypos;
	protected sElement m_context;


	/**
	 * Places the first attribute on a side against the parent box. Example for left, with parent x
	 * 100, attribute width 40 and offset 3: x = 100 - 3 - 40 = 57 and y = parent y. Code 100
	 * leaves the position unchanged.
	 */
	private void firstChild()
	{
		switch(m_sidepos)
    {
		case 0 :			// Left
			m_attrxpos = m_parentxpos - m_offset - m_attrwidth;
			m_attrypos = m_parentypos;
			break;
		case 5:				// Left from bottom
			m_attrxpos = m_parentxpos - m_offset - m_attrwidth;
			m_attrypos = m_parentypos + m_parentheight - m_attrheight;
			break;
		case 6:				// Right from bottom
			m_attrxpos = m_parentxpos + m_parentwidth + m_offset;
			m_attrypos = m_parentypos + m_parentheight - m_attrheight;
			break;
		case 1:				// Right
			m_attrxpos = m_parentxpos + m_parentwidth + m_offset;
			m_attrypos = m_parentypos;
			break;
		case 2:		    // Top
			m_attrxpos = m_parentxpos;
			m_attrypos = m_parentypos - m_offset - m_attrheight;
			break;
		case 7:				// Top from right
			m_attrxpos = m_parentxpos + m_parentwidth - m_attrwidth;
			m_attrypos = m_parentypos - m_offset - m_attrheight;
			break;
		case 3:		    // Middle
      // Non-labels are centred. With a parent at (100,50) sized 80x40 and an attribute of 20x18,
      // the result is (130,61). Labels are instead anchored at the parent's top-left corner.
      if (!isOfType(s_GELabelType))
      {
		  	m_attrxpos = m_parentxpos + (m_parentwidth - m_attrwidth) / 2;
  		  m_attrypos = m_parentypos + (m_parentheight - m_attrheight) / 2;
        break;
      }
      else
      {
        m_attrxpos = m_parentxpos;
        m_attrypos = m_parentypos;
      }
		  break;
		case 4:		    // Bottom
			m_attrxpos = m_parentxpos;
			m_attrypos = m_parentypos + m_offset + m_parentheight;
			break;
		case 8:				// Bottom from right
			m_attrxpos = m_parentxpos - m_attrwidth + m_parentwidth;
			m_attrypos = m_parentypos + m_parentheight + m_offset;
			break;
		default:
			break;
    }
	}

  /**
   * Maps the three known diagram names to a short extension stored in m_context and returns the
   * plural form. Any other name returns "" and leaves m_context untouched.
   */
  public String adjustDiaContainer(String fileName)
  {
    if(fileName.equals("business_function_diagram"))
    {
      m_context.setValue(s_extensionKey, new sValue("bfd"));
      return "bfds";
    }
    else if(fileName.equals("business_control_diagram"))
    {
      m_context.setValue(s_extensionKey, new sValue("bcd"));
      return "bcds";
    }
    else if(fileName.equals("business_process_diagram"))
    {
      m_context.setValue(s_extensionKey, new sValue("bpd"));
      return "bpds";
    }
    return "";
  }

  /**
   * Loads the shared constraints element into the diagram's alt-file table when no "constrs" entry
   * exists. It then uses the first member whose type matches the named constraint as this
   * element's pre-fallback. If nothing matches, the pre-fallback stays as it was.
   */
  private void setConstraints(String constr)
  {
    sType vType;
    sElement cContext;
    int i;
    Hashtable altFiles = getDiagram().getAltFilesNames();

    if(altFiles.get("constrs") == null)
      readConstraints();
    vType = sElement.name2type(constr);
    cContext = (sElement) altFiles.get("constrs");
    for(i=0; i<cContext.getNMembers(); i++)
    {
	    if(cContext.getMember(i).isOfType(vType))
	    {
		    setPreFallback(cContext.getMember(i));
		    break;
      }
    }
  }

  public void syncToGraph()
  {
    // Nothing is laid out unless getExisted reports true.
    if ((this instanceof VGraphAttribute) && !(getExisted()))
      return;
	  super.syncToGraph();
	  // Size must be known first, because firstChild, addChildren and the timer offset all read
	  // m_attrwidth and m_attrheight.
	  getDimensionAttribute();
    sElement parent = getParent();
    if (parent.isOfType(s_GESymbolType))
    {
      // Only "BySide" and "ByCoord" compute a position; any other or missing type keeps the
      // previous m_attrxpos/m_attrypos.
      getParentAttributes();
      if((m_tmpval = getValue(s_typeposKey)) != null && m_tmpval.getString().equals("BySide"))
        calculateBySidePosition();
      else if((m_tmpval = getValue(s_typeposKey)) != null && m_tmpval.getString().equals("ByCoord"))
        calculateByCoordPosition();
    }
    else if(parent.isOfType(s_GERelationType))
      calculateRelationSubSymbol();
    if (m_comp != null)
    {
      // Transparency, like dimming below, is on only when the stored value equals "1".
      m_comp.setTransparent((m_tmpval =getValue(s_transparentKey)) != null && m_tmpval.isEqual(s_oneVal));
      m_comp.setLayerInfo(3);
  	  getDiagram().getDiagramContainer().addvComponent(m_comp);
      m_comp.setXPos(m_attrxpos);
      m_comp.setYPos(m_attrypos);
      setMaxDiagramDimension();
      if ((m_tmpval = getValue(s_colorKey)) != null && !m_tmpval.isEmpty())
      {
        sColour sCol = new sColour(m_tmpval.getString());
        m_comp.setCompColor((int) sCol.getColourValue());
      }
      if ((m_tmpval = getValue(s_dimmedcolorKey)) != null && !m_tmpval.isEmpty())
      {
        sColour sCol = new sColour(m_tmpval.getString());
        m_comp.setDimmedColor((int) sCol.getColourValue());
      }
      m_comp.setDimmed((m_tmpval = parent.getValue(s_isdimmedKey)) != null && m_tmpval.isEqual(s_oneVal));
	  }
    // m_icomp was rebuilt by getDimensionAttribute earlier in this same call, so it matches the
    // current bitmap value.
    if (m_comp != null && (m_tmpval = getValue(s_bitmapKey)) != null && !m_tmpval.isEmpty())
    {
			// A "notauthorized" bitmap is shown only when the parent has an isauthorized value;
			// otherwise the method returns with the plain component already placed.
			if (m_tmpval.getString().equals("notauthorized"))
				if ((m_tmpval = parent.getValue(s_isauthorizedKey)) == null)
					return;
			// Replace the component by the bitmap image and keep the old one as frame
			vComponent c_comp = m_comp;
			m_comp.removeListener();
			m_comp.setSelectable(false);
			m_comp = m_icomp;
			m_icomp.setZoom(getDiagram().getDiagramContainer().getZoom());
			m_icomp.setLayerInfo(3);
      m_icomp.addListener(this);
			m_icomp.setXPos(m_attrxpos);
			m_icomp.setYPos(m_attrypos);
			getDiagram().getDiagramContainer().addvComponent(m_icomp);
			c_comp.setFrame(0);
			c_comp.setXPos(m_attrxpos - 1);
			c_comp.setYPos(m_attrypos - 1);
			c_comp.setWidth(m_icomp.getWidth() + 2);
			c_comp.setHeight(m_icomp.getHeight() + 2);
    }
  }

  /**
   * Moves past a previous sibling's box, which setBasePoint copied into the m_attr fields. Example
   * for left, with the previous y 50, height 18 and offset 3: the new y is 71. Middle does not
   * shift, so middle attributes overlap.
   */
  private void addChildren()
	{
		switch(m_sidepos)
    {
		case 0 :			// Left
		case 1:				// Right
			m_attrypos += m_offset + m_attrheight;
			break;
		case 2:		    // Top
			m_attrxpos += m_offset + m_attrwidth;
			break;
		case 3:		    // Middle
			break;
		case 4:		    // Bottom
			m_attrxpos += m_offset + m_attrwidth;
			break;
		case 5:				// Left from bottom
		case 6:				// Right from bottom
			m_attrypos -= m_offset + m_attrheight;
			break;
		case 7:				// Top from right
		case 8:				// Bottom from right
			m_attrxpos -= m_offset + m_attrwidth;
			break;
		default:
			break;
    }
	}

	private boolean doGetExisted()
	{
    m_exists = false;
    return m_exists;
	}

	/**
	 * The size comes from the bitmap when one is set; otherwise from width and height, which are
	 * written to m_comp, so m_comp must be non-null on that path.
	 */
	private void getDimensionAttribute()
  {
    if ((m_tmpval = getValue(s_bitmapKey)) != null && !m_tmpval.isEmpty())
    {
      String fname = m_tmpval.getString();
      // Removes the previous image component so that repeated syncs do not leave stale images in
      // the container.
      if (m_icomp != null)
        getDiagram().getDiagramContainer().removeComponent(m_icomp);
      m_icomp = new vImage();
      m_icomp.setDimmed((m_tmpval = getParent().getValue(s_isdimmedKey)) != null && m_tmpval.isEqual(s_oneVal));
      if(m_icomp.isDimmed())
      {
        // Dimmed parents load the "_d" variant of the image, and the image cannot be selected.
        fname += "_d";
        m_icomp.setSelectable(false);
      }
      if((m_tmpval = getValue(s_isselectableKey)) != null && m_tmpval.isEqual(s_zeroVal))
      {
        m_icomp.setSelectable(false);
      }
      if((m_tmpval = getValue(s_linknameKey)) != null && !m_tmpval.isEmpty())
      {
        if(m_tmpval.getString().equals("activity.type"))
          m_icomp.setMayBeClicked(false);
        else if(m_tmpval.getString().equals("receiving.external.trigger.state"))
          m_icomp.setMayBeClicked(false);
      }
  		m_icomp.setImage(getDiagram().getDiagramContainer().getImage(fname));
      m_attrwidth = m_icomp.getWidth();
      m_attrheight = m_icomp.getHeight();
    }
    else
    {
      // Height is read only when width is present. Activity types and attributes without a width
      // fall back to 0x18 and leave the component size untouched.
      if ((m_tmpval = getValue(s_widthKey)) != null && !m_tmpval.isEmpty() && !isOfType(s_activitytypeType))
      {
        m_attrwidth = (int) m_tmpval.getLong();
        m_comp.setWidth(m_attrwidth);
        if((m_tmpval = getValue(s_heightKey)) != null && !m_tmpval.isEmpty())
        {
          m_attrheight = (int) m_tmpval.getLong();
          m_comp.setHeight(m_attrheight);
        }
      }
      else
      {
        m_attrwidth = 0;
        m_attrheight = 18;
      }
    }
  }

	public boolean getExisted()
  {
		return doGetExisted();
	}

  /**
   * setBasePoint returns true when this is the first attribute on its side, so it is placed
   * against the parent; otherwise it is stacked after the sibling box that setBasePoint copied.
   */
  private void calculateBySidePosition()
  {
    translateSidePosition();
    if(setBasePoint())
      firstChild();
    else
      addChildren();
  }

	private void translateSidePosition()
	{
    // A missing value keeps the previous m_sidepos, which is 0 (left) before anything else sets
    // it.
    if((m_tmpval = getValue(s_sideposKey)) == null)
			return;
    String sideposval = m_tmpval.getString();
		if(sideposval.equals("left"))
			m_sidepos = 0;
		else if(sideposval.equals("right"))
			m_sidepos = 1;
		else if(sideposval.equals("top"))
			m_sidepos = 2;
		else if(sideposval.equals("middle"))
			m_sidepos = 3;
		else if(sideposval.equals("bottom"))
			m_sidepos = 4;
    else if(sideposval.equals("left_from_bottom"))
      m_sidepos = 5;
    else if(sideposval.equals("right_from_bottom"))
      m_sidepos = 6;
    else if(sideposval.equals("top_from_right"))
      m_sidepos = 7;
    else if(sideposval.equals("bottom_from_right"))
      m_sidepos = 8;
		else
			m_sidepos = 100;
	}

  /**
   * Needs the parent to be a VRelation. It picks a segment near the middle of the polyline. With
   * fewer than 2 points, it returns and the position is unchanged. With 2 points, it runs from the
   * midpoint to the end. With 3 points, it runs from points[1] to points[2]. Otherwise, with x =
   * (n-2)/2, an even n uses points[x] to points[x+1] and an odd n uses points[x+1] to points[x+2].
   * Both n=6 and n=5 therefore use points[2] to points[3].
   */
  private void calculateRelationSubSymbol()
  {
		int x, y;
    double plen;
		sElement parent = getParent();
    Point[] points = ((VRelation)parent).parseMidpoints();
    sType vType;
    Point startp, endp, offp;

    x = points.length - 2;
    if(x < 0) return;
    if(x == 0)
    {
      startp = points[0];
      endp   = points[1];
      offp   = new Point((startp.x + endp.x) / 2, (startp.y + endp.y) / 2);
    }
    else
    {
      if(x == 1)
      {
        offp   = points[1];
        endp   = points[2];
      }
      else
      {
        x = x / 2;
        if(points.length % 2 == 0)
        {
          offp   = points[x];
          endp   = points[x+1];
        }
        else
        {
          offp   = points[x+1];
          endp   = points[x+2];
        }
      }
    }
    x = y = 0;
    // Conditions take their offset from the sibling relative text with the matching link name.
    // They use their own posx/posy only when no sibling matched: the loop breaks on a match, so i
    // reaches the count only when there is none. Timers use their own position plus half their
    // size. Other types use offset 0.
    if((vType = getType()) == s_dynamicconditionType || vType == s_staticconditionType)
    {
      int i;
      for(i=0; i<parent.getNMembers(); i++)
      {
        sElement member = parent.getMember(i);
        if(member.isOfType(s_relativetextType))
        {
          if((m_tmpval = member.getValue(s_linknameKey)) != null && m_tmpval.getString().equals(vType == s_dynamicconditionType ? "dynamic.description" : "static.description"))
          {
            if ((m_tmpval = ((VGraphAttribute)member).getValue(s_posxKey)) != null)
              x = (int) m_tmpval.getDouble();
            if ((m_tmpval = ((VGraphAttribute)member).getValue(s_posyKey)) != null)
              y = (int) m_tmpval.getDouble();
            break;
          }
        }
      }
      if(i >= parent.getNMembers())
      {
        if ((m_tmpval = getValue(s_posxKey)) != null)
          x = (int) m_tmpval.getDouble();
        if ((m_tmpval = getValue(s_posyKey)) != null)
          y = (int) m_tmpval.getDouble();
      }
    }
    else if(isOfType(s_timerType))
    {
      if ((m_tmpval = getValue(s_posxKey)) != null)
        x = (int) (m_tmpval.getDouble() + m_attrwidth / 2);
      if ((m_tmpval = getValue(s_posyKey)) != null)
        y = (int) (m_tmpval.getDouble() + m_attrheight / 2);
    }
    plen = Math.sqrt(((endp.x - offp.x) * (endp.x - offp.x) + (endp.y - offp.y) * (endp.y - offp.y)));
    // A zero-length segment would divide by zero, so the attribute sits at the segment start.
    if(plen==0)
    {
      m_attrxpos = offp.x;
      m_attrypos = offp.y;
    }
    else
    {
      // x runs along the segment and y across it. For a segment from (0,0) to (10,0) with x 5 and
      // y 2, the position is (5,-2).
      m_attrxpos = (int) (offp.x + x * (endp.x - offp.x) / plen + y * (endp.y - offp.y) / plen);
      m_attrypos = (int) (offp.y + x * (endp.y - offp.y) / plen + y * (offp.x - endp.x) / plen);
    }
  }

	/**
	 * Scans the parent's members in order and stops at this one by pushing i to the end. Each
	 * earlier existing non-symbol attribute on the same side without posx copies its component box
	 * here, so the last one wins. Returns false when any was found.
	 */
	private boolean setBasePoint()
  {
    sElement parent = getParent();
    VGraphAttribute a;
    boolean retval = true;

    for(int i=0; i<parent.getNMembers(); i++)
    {
      sElement member;
      if(!(member = (parent.getMember(i))).isOfType(s_GESymbolType) && member instanceof VGraphAttribute && ((VGraphAttribute)member).m_exists)
      {
        a = (VGraphAttribute) member;
        if(this.equals(a))
          i = parent.getNMembers();
        else if(m_sidepos == a.m_sidepos && a.getValue(s_posxKey) == null)
        {
    		  this.m_attrxpos = a.getComponent().getXPos();
		      this.m_attrypos = a.getComponent().getYPos();
          this.m_attrwidth  = a.getComponent().getWidth();
          this.m_attrheight = a.getComponent().getHeight();
          retval = false;
        }
      }
    }
    return retval;
  }

  private void readConstraints()
  {
    getDiagram().getDiagramContainer().getConstraints("constrs.bdm", getPostFallback());
  }

  /**
   * After the inherited sync-in, a non-empty constraints value attaches the matching constraint
   * element as pre-fallback.
   */
  public void syncIn()
  {
    super.syncIn();
    if((m_tmpval = getValue(s_constraintsKey)) != null && !m_tmpval.isEmpty())
      setConstraints(m_tmpval.getString());
  }

	public void setMaxDiagramDimension()
  {
    super.setMaxDiagramDimension();
  }

  /**
   * Fields are overwritten only for present, non-empty values; absent ones keep their previous
   * values, which are 0 before the first read.
   */
  private void getParentAttributes()
  {
    sElement parent = getParent();
    if ((m_tmpval = parent.getValue(s_widthKey)) != null && !m_tmpval.isEmpty())
      m_parentwidth = (int) m_tmpval.getLong();
    if ((m_tmpval = parent.getValue(s_heightKey)) != null && !m_tmpval.isEmpty())
      m_parentheight = (int) m_tmpval.getLong();
    if ((m_tmpval = parent.getValue(s_posxKey)) != null && !m_tmpval.isEmpty())
      m_parentxpos   = (int)m_tmpval.getLong();
    if ((m_tmpval = parent.getValue(s_posyKey)) != null && !m_tmpval.isEmpty())
      m_parentypos   = (int)m_tmpval.getLong();
  }

 	/**
 	 * Coordinates are offsets from the parent's origin: parent x 100 and posx 10 give 110. For
 	 * Description and RelativeDescription types, a first member that is a VGraphAttribute with a
 	 * different non-empty posx or posy overrides them, so a first member posx of 25 gives 125.
 	 */
 	private void calculateByCoordPosition()
	{
    if ((m_tmpval = getValue(s_posxKey)) != null)
      m_attrxpos = (int)m_tmpval.getLong() + m_parentxpos;
    if ((m_tmpval = getValue(s_posyKey)) != null)
      m_attrypos = (int)m_tmpval.getLong() + m_parentypos;
    if (getParent().getMember(0) instanceof VGraphAttribute && (getType().getName().equals("Description") || getType().getName().equals("RelativeDescription")))
    {
      VGraphAttribute a = (VGraphAttribute) getParent().getMember(0);
      if((m_tmpval=a.getValue(s_posxKey)) != null && !m_tmpval.isEmpty() && !a.getValue(s_posxKey).isEqual(getValue(s_posxKey)))
        m_attrxpos = (int)m_tmpval.getLong() + m_parentxpos;
      if((m_tmpval=a.getValue(s_posyKey)) != null && !m_tmpval.isEmpty() && !a.getValue(s_posyKey).isEqual(getValue(s_posyKey)))
        m_attrypos = (int)m_tmpval.getLong() + m_parentypos;
    }
  }

  public void onClick()
  {
    // The inherited onClick dereferences m_comp, so clicks are ignored until a component is
    // attached.
    if(m_comp != null)
      super.onClick();
  }

}
