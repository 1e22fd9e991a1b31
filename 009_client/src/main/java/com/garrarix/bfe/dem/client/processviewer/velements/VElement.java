/*
 * Lets a diagram element find members through a chain of fallback elements and tie itself to one
 * drawn vComponent. getMember tries the inherited lookup first and only then walks the
 * post-fallback chain. onClick selects the attached component. The static sValue constants are
 * shared numeric values that subclasses compare against with isEqual.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.vcomponents.vComponent;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sType;
import com.garrarix.bfe.dem.client.spods.sValue;

public class VElement extends sElement
                      implements vCommonKeys
{
	/**
	 * Component drawn for this element; onClick uses it without a null check, so setComponent must
	 * run before any click reaches this class.
	 */
	public    vComponent m_comp;
	public    static  int  s_maxX         = 0;
	public    static  int  s_maxY         = 0;
	public static final sValue    s_zeroVal      = new sValue("0");
	public static final sValue    s_oneVal       = new sValue("1");
  public static final sValue    s_twoVal       = new sValue("2");
  public static final sValue    s_sixVal       = new sValue("6");
  public static final sValue    s_sevenVal     = new sValue("7");
  public static final sValue    s_nineVal      = new sValue("9");
  /**
   * Scratch holder reused by almost every lookup, so its value only means something right after
   * the assignment that set it.
   */
  public sValue          m_tmpval;

  /**
   * Returns the first non-null result: own lookup first, then each post-fallback element in chain
   * order. For example, if this misses and the first fallback misses but the second has the
   * member, the second's member is returned; if the chain ends with no match, null is returned.
   */
  public sElement getMember(int pos, sType type)
  {
    sElement element = this;
    sElement result = null;
    if ((result = super.getMember(pos, type)) == null)
    {
			// Walk the post-fallback chain until a member is found
			while(element.getPostFallback() != null)
			{
        element = element.getPostFallback();
        if ((result = element.getMember(pos,type)) != null)
          break;
			}
    }
    return result;
  }

  public void syncToGraph() {}

	public VElement()
  {
    super();
  }

  public VElement(sElement elem)
  {
    super(elem);
  }

  public VElement(sType vType)
  {
    super(vType);
  }

  public vComponent getComponent()
  {
    return m_comp;
  }

  public void setComponent(vComponent comp)
  {
    m_comp = comp;
  }

  public void onClick()
  {
		if(m_comp.isSelectable() && !m_comp.isSelected())
			m_comp.setSelected(true);
  }

  public void onDoubleClick()
  {
  }

}
