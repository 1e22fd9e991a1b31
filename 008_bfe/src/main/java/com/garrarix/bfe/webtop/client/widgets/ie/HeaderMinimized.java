/*
 * Renders the collapsed form of the header as a DIV containing only a maximize image button above
 * a bottom image strip. The button is configured in the constructor before build. When clicked, it
 * invokes toggleHeader on the parent, the same method Header's minimize button invokes.
 * buildInnerHtml then emits the button inside a two-row table.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

public class HeaderMinimized extends Widget implements Skinable {
     /**
      * A skin change just calls refresh, and the theme name is not used.
      */
     public void changeSkin(String theme) {
        refresh();
     }
     public HeaderMinimized(IFrameworkChild parent) {
        super(parent);
        Framework framework = getFramework();
        setClassNamePriorToBuild("headerminimized");
        Command minimizeCommand = new Command(parent,parent,"toggleHeader");
        m_maximizeButton = new ImageButton(this,"maximizeheader.gif","maximizeheader_mo.gif");
        m_maximizeButton.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX","-1"));
        m_maximizeButton.setClassNamePriorToBuild("titlebarimage");
        m_maximizeButton.setTooltipPriorToBuild(framework.getResource("WT_HEADER.maximize"));
        m_maximizeButton.enableEventPriorToBuild(EVENT_ONCLICK,minimizeCommand);
    }
    public String getTag() {
        return "DIV";
    }
    private ImageButton m_maximizeButton = null;
    public void buildInnerHtml(StringBuffer builder) {
    Framework framework = getFramework();
    builder.append("<TABLE width=100% height=18 cellspacing=0 border=0 cellpadding=0>");
        builder.append("<tr><td height=17 valign='absbottom' align='right' nowrap>");
        m_maximizeButton.build(builder);
        builder.append("</td></tr>");
        builder.append("<tr><td background='");
        builder.append(framework.getImageRef("bottom.gif"));
        builder.append("'");
        builder.append(" nowrap></td></tr></TABLE>");
    }
    public void refresh() {
        super.refresh();
    }
}
