/*
 * Shows the collapsed header: a short DIV holding only a right-aligned maximize button above the
 * bottom image strip. Its button invokes toggleHeader on the parent, the same command name the
 * full header's minimize button uses. A skin change rebuilds it through refresh.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

public class HeaderMinimized extends Widget implements Skinable {
  
  private ImageButton m_maximizeButton = null;

  public void changeSkin(String p_newSkinName) 
  {
    refresh();
  }

	public HeaderMinimized(IFrameworkChild p_parent) {
		super(p_parent);

		Framework t_fw = getFramework();

		setClassNamePriorToBuild("headerminimized");

	  	// Expects the parent to provide toggleHeader.
	  	Command t_maximizeCommand = new Command(p_parent, p_parent, "toggleHeader");
	  		    
		m_maximizeButton = new ImageButton(this, "header/maximizeheader.gif", "header/maximizeheader_mo.gif");
		m_maximizeButton.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
		m_maximizeButton.setClassNamePriorToBuild("titlebarimage");
		m_maximizeButton.setTooltipPriorToBuild(t_fw.getResource("WT_HEADER.maximize"));
		m_maximizeButton.enableEventPriorToBuild((short)1, t_maximizeCommand);

	}
	
	public String getTag() {
		return "DIV";
	}

	/**
	 * An 18 px table: the top cell holds the button, and the second row shows the skin's bottom
	 * strip image.
	 */
	public void buildInnerHtml(StringBuffer p_sb) {

		p_sb.append("<TABLE width=100% height=18 cellspacing=0 border=0 cellpadding=0><tr><td height=17 valign='absbottom' align='right' nowrap>");		
		m_maximizeButton.build(p_sb);
		
    	p_sb.append("</td></tr><tr><td background='");
    	p_sb.append(this.getFramework().getImageRef("header/bottom.gif")); 
    	p_sb.append("' nowrap></td></tr></TABLE>");
	}
  

  public void refresh()
  {
    super.refresh();
  }

	
}
