/*
 * Builds the full workspace header as a DIV wrapping a fixed HTML table. The table has a top band
 * with the application title text between two side images, a title bar with a spacer cell and the
 * minimize button, and a bottom image strip. The minimize button invokes toggleHeader on the
 * parent through a Command. A skin change rebuilds the whole header through refresh.
 * updateFromMenuBar widens the spacer cell so it is never narrower than the menu bar.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.IMenuBarListener;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import netscape.javascript.JSObject;

/**
 *
 * <p><table width="100%" border="0">
 *  <tr><td bgcolor="#DCDCDC"><p align="right">Header</p></td></tr>
 *  <tr><td><p>This widget is used to implement the header for the workspace.</p></td>
 *  </tr>
 *</table></p>
 */
public class Header extends Widget implements Skinable, IMenuBarListener
{
    private ImageButton m_minimizeButton = null;

    /**
     * Looks up the optionsBarSpace cell written by buildInnerHtml and only ever widens it. For
     * example, a cell 80 px wide and a menu bar 130 px wide sets the width to 130, while a 60 px
     * menu bar leaves it unchanged. If there is no document or no such element, nothing happens.
     */
    public void updateFromMenuBar(int p_width)
    {
		JSObject t_document = getFramework().getDocument();             

		if (t_document != null )
		{
            Object t_obj = t_document.call("getElementById", new String[]{"optionsBarSpace"});
            if (t_obj != null && t_obj instanceof JSObject) {
            	JSObject t_optionsBarSpace = (JSObject) t_obj; 
            	int t_offsetWidth = BrowserVersion.getMember(t_optionsBarSpace, "offsetWidth");               	
            	if (t_offsetWidth < p_width) {
            		// Set the minimum width equal to the menubar width
            		JSObject t_optionsBarSpaceStyle = (JSObject)t_optionsBarSpace.getMember("style");
            		BrowserVersion.setMember(t_optionsBarSpaceStyle, "width", p_width);
            	}
            }
        }    	
    }
    
	/**
	 * Rebuilding re-runs buildInnerHtml, so image references and resource texts are fetched again
	 * for the new skin.
	 */
	public void changeSkin(String p_newSkinName)
	{
		refresh();
	}
  
	public Header(IFrameworkChild p_parent)
	{
		super(p_parent);

		Framework t_fw = getFramework();
		setClassNamePriorToBuild("header");
		setOtherAttributesPriorToBuild(NameValuePair.create("width", "100%", "TABINDEX", "-1"));

		// The command names toggleHeader on the parent, so the parent is expected to provide that
		// method.
		Command t_minimizeCommand = new Command(p_parent, p_parent, "toggleHeader");
    
		m_minimizeButton = new ImageButton(this, "header/minimizeheader.gif", "header/minimizeheader_mo.gif");
		m_minimizeButton.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
		m_minimizeButton.setClassNamePriorToBuild("titlebarimage");
		m_minimizeButton.setTooltipPriorToBuild(t_fw.getResource("WT_HEADER.minimize"));
		m_minimizeButton.enableEventPriorToBuild((short)1, t_minimizeCommand);
	}

	public String getTag()
	{
		return "DIV";
	}
  
	/**
	 * Text comes from the framework resources and images from getImageRef, so both follow the
	 * current language and skin.
	 */
	public void buildInnerHtml(StringBuffer p_sb) {
    
		Framework t_framework = getFramework();
		t_framework.getSkin();
    
		p_sb.append("<TABLE width=100% cellspacing=0 border=0 cellpadding=0><tr><td width='100%' class='headermiddle'>");
		p_sb.append("<table border='0' width='500' align='left' cellspacing='0' cellpadding='0' height='40'>");
		p_sb.append("<tr><td background='"); 
		p_sb.append(t_framework.getImageRef("header/left.gif"));
		p_sb.append("' nowrap valign='bottom'><font class='headerlefttext'>");
		p_sb.append(t_framework.getResource("WT_HEADER.application"));
		p_sb.append("</font>&nbsp;<font class='headerrighttext'>");
		p_sb.append(t_framework.getResource("WT_HEADER.name"));
		p_sb.append("</font></td></tr></table>");
		p_sb.append("<table border='0' width='200' align='right' cellspacing='0' cellpadding='0' height='40'>");
		p_sb.append("<tr><td background='");
		p_sb.append(t_framework.getImageRef("header/right.gif"));
		p_sb.append("' nowrap><p align='right'><img border='0' src='");
		p_sb.append(t_framework.getImageRef("header/companylogo.gif"));
		p_sb.append("'></td></tr></table></td></tr>");
		p_sb.append("<tr><td width='67%' class='titlebar'>");
		p_sb.append("<table border='0' cellspacing='0' cellpadding='0' align='left' height='24'>");
		// This id must stay in step with the getElementById lookup in updateFromMenuBar.
		p_sb.append("<tr><td valign='middle' width='8'></td><td id='optionsBarSpace' valign='middle' width='80'>&nbsp;</td>");
		p_sb.append("<td width='100%'>&nbsp;</td><td>");
		p_sb.append("<img border='0' src='");
		p_sb.append(t_framework.getImageRef("header/iBaan.gif"));
		p_sb.append("'></td><td>");
		// The minimize button's HTML is nested inside the title bar's last cell.
		m_minimizeButton.build(p_sb);
		p_sb.append("</td></tr></table>");
		p_sb.append("</td></tr>");
		p_sb.append("<tr><td background='");
		p_sb.append(t_framework.getImageRef("header/bottom.gif"));
		p_sb.append("' nowrap></td></tr></TABLE>");
	}

	public void refresh()
	{
		super.refresh();
	}
}
