/*
 * Header button for a group in GroupBar: it registers the two commands passed in on two mouse
 * events and shortens its label to fit the width last set through resize. Label changes and
 * resizes rewrite its innerHTML at once when the button is already in the DOM.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import netscape.javascript.JSObject;

public class GroupButton extends Button
{
    private int m_currentWidth = 0;
	
	/**
	 * Allows about 8 px per character. For example, width 84 allows 10 characters, so "Engineering
	 * projects" becomes "Engineerin..". Width 0 means no truncation.
	 */
	protected String getAdjustedLabelForBuild()
	{
        String t_label = getLabel();
        if (m_currentWidth > 0)
        {
          int t_nrChars = m_currentWidth / 8;
          if (t_label.length() > t_nrChars)
          {
            t_label = (t_label.substring(0, t_nrChars) + "..");
          }
        }
		return t_label;
	}

    /**
     * Does nothing before the button has a DOM element, so early calls only store the state.
     */
    private void refreshInnerHtml()
    {
      StringBuffer t_sb = new StringBuffer();
      JSObject t_domElem = getDOMObject();
      if (t_domElem != null)
      {
        buildInnerHtml( t_sb );
        t_domElem.setMember("innerHTML", t_sb.toString() );	
      }	
    }


	public GroupButton(IFrameworkChild p_parent, String p_description, Command p_leftClick, Command p_rightClick )
	{
		super(p_parent, p_description);
		m_canHaveFocusAndMouseOverDynamics = false;
		setImageNamesPriorToBuild("shortcutbar/grp-left0.gif", "shortcutbar/grp-right0.gif" );
		setOtherAttributesPriorToBuild(NameValuePair.create("align", "center"));

		enableEventPriorToBuild( (short)10, p_leftClick );
		enableEventPriorToBuild( (short)14, p_rightClick );
	
		setInnerWidth("100%");
		setMarginTop( 0 );
		setMarginBottom( 1 );

		this.m_bgClass = "scbarfolder";
	}

    public void refreshDescription(String p_description)
    {
      setLabel(p_description);  
      refreshInnerHtml();
    }

    /**
     * Only a positive width is stored; the height argument is never used, and Group passes -1 for
     * it.
     */
    public void resize(int p_width, int p_height)
    {
      if (p_width > 0)
      {
        m_currentWidth = p_width;
        refreshInnerHtml();
      }
    }
}
