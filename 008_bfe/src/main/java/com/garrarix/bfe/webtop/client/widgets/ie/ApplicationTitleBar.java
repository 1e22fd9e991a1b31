/*
 * Renders a session title bar as a two-row HTML table. The first row holds a rounded left corner,
 * an optional customize icon with a spacer, a full-width title label, an optional close image and
 * a rounded right corner. The second row holds a middle-left image and one cell spanning the rest.
 * The constructor creates the image widgets and wires their commands before any build.
 * buildInnerHtml makes a fresh title label on every build, setTitle updates that label once it
 * exists, and destroy releases every part.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ILabel;
import com.garrarix.bfe.webtop.client.widgets.ITitleBar;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

public class ApplicationTitleBar extends Widget implements ITitleBar
{
	private IWidget m_leftbutton = null;
	private IWidget m_rightbutton = null;
	private IWidget m_leftmiddlebutton = null;
	private IWidget m_closebutton = null;
	private IWidget m_customizeButton = null;
	private boolean m_showCustomizedIcon = false;
	/**
	 * Kept apart from the label so that a title set before the first build still appears when
	 * buildInnerHtml creates the label.
	 */
	private String m_title = "";
	/**
	 * Stays null until the first buildInnerHtml, which replaces it on every later build.
	 */
	private ILabel m_titleLabel = null;

	/**
	*
	* @param child The handle to the FrameWork.
	* @param title The initial title of this ApplicationTitleBar.
	*/
	public ApplicationTitleBar(IFrameworkChild child, String title)
	{
		this(child, title, false);
	}

	/**
	*
	* @param child The handle to the FrameWork.
	* @param title The initial title of this ApplicationTitleBar.
	* @param closeButton Adds a close button to this ApplicationTitleBar.
	*/
	public ApplicationTitleBar(IFrameworkChild child, String title, boolean closeButton)
	{
		// With only the closeButton flag, no customize icon is created, so its cell and spacer are
		// left out of the table.
		this(child, title, closeButton, false, false);
	}

	/**
	 * The customize icon exists only when customizable is true; showCustomizedIcon picks its
	 * highlighted images and is ignored otherwise.
	 */
	public ApplicationTitleBar(IFrameworkChild child, String title, boolean closeButton,
			boolean customizable, boolean showCustomizedIcon)
	{
		super(child);
		m_title = title;

		String str;
		Framework framework = getFramework();

		str = "calendar/rounding-upperbar_left.gif";
		// The three corner images are always created, which is why destroy and buildInnerHtml use
		// them without null checks.
		m_leftbutton = WidgetFactory.createImageInstance(this,framework.getImageRef(str));
		if (customizable)
		{
			// Stored only on this path; the hover handlers read it to choose between the plain and
			// highlighted image sets.
			m_showCustomizedIcon = showCustomizedIcon;
			str = m_showCustomizedIcon ? "cust_sess_notif_hl.gif" : "cust_sess_notif.gif";
			// A TABINDEX of -1 keeps the icon out of keyboard tab order while leaving it
			// clickable.
			m_customizeButton = WidgetFactory.createImageInstance(this,framework.getImageRef(str));
			((Widget) m_customizeButton).addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX","-1"));

			// Event type 1 runs onCustomizeSession on the framework child, not on this bar.
			// Events 4 and 5 swap the hover image here.
			Command command = new Command(this,"CUSTOMIZE_SESSION");
			command.setExecutable(child, "onCustomizeSession");
			m_customizeButton.enableEventPriorToBuild(EVENT_ONCLICK,command);
			command = new Command(this,"CUSTOMIZEBUTTON_MOUSEOVER");
			command.setExecutable(this, "onCustomizeButtonMouseOver");
			m_customizeButton.enableEventPriorToBuild(EVENT_ONMOUSEOVER,command);
			command = new Command(this,"CUSTOMIZEBUTTON_MOUSEOUT");
			command.setExecutable(this, "onCustomizeButtonMouseOut");
			m_customizeButton.enableEventPriorToBuild(EVENT_ONMOUSEOUT,command);

			m_customizeButton.setStylePriorToBuild(NameValuePair.create("cursor", "hand"));
			// The tooltip follows the same flag as the image, so a highlighted icon gets the
			// customized text.
			m_customizeButton.setTooltipPriorToBuild(framework.getResource(m_showCustomizedIcon ?
				"ERP_CUSTOMIZED_TOOLTIP" : "ERP_CUSTOMIZE_TOOLTIP"));
		}
		if ( closeButton )
		{
			str = "calendar/close.gif";
			m_closebutton = WidgetFactory.createImageInstance(this,framework.getImageRef(str));
			Widget w = (Widget)m_closebutton;
			// The close image is likewise kept out of tab order.
			w.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX","-1"));

			Command command = new Command(this,"CLOSEFORM");
			// The click goes to the framework child's onBeforeClose, not to this bar.
			command.setExecutable(child, "onBeforeClose");
			m_closebutton.enableEventPriorToBuild(EVENT_ONCLICK,command);

			String tech = framework.getResource("WT_WBTABS.closettip");

			m_closebutton.setStylePriorToBuild(NameValuePair.create("cursor", "hand"));

			m_closebutton.setTooltipPriorToBuild(tech);
		}
		
		str = "calendar/rounding-upperbar_right.gif";
		m_rightbutton = WidgetFactory.createImageInstance(this,framework.getImageRef(str));
		str = "calendar/rounding-middlebar_left.gif";
		m_leftmiddlebutton = WidgetFactory.createImageInstance(this,framework.getImageRef(str));
		// CSS class of the outer TABLE; the title text gets its own class at build time.
		setClassNamePriorToBuild("sestitle");

	}

	/**
	 * Switches to the _mo variant of whichever image set the constructor chose.
	 */
	public void onCustomizeButtonMouseOver()
	{
		((Image) m_customizeButton).setImage(getFramework().getImageRef(
			m_showCustomizedIcon ? "cust_sess_notif_hl_mo.gif" : "cust_sess_notif_mo.gif"));
	}

	public void onCustomizeButtonMouseOut()
	{
		((Image) m_customizeButton).setImage(getFramework().getImageRef(
			m_showCustomizedIcon ? "cust_sess_notif_hl.gif" : "cust_sess_notif.gif"));
	}

	public void setAdditionalWidget(IWidget widget)
	{
		throw new RuntimeException("Not implemented");
	}

	/**
	 * The bar is a TABLE, so buildInnerHtml writes TR rows straight into it and buildStyle adds
	 * the table attributes.
	 */
	public String getTag()
	{
		return "TABLE";
	}

	/**
	 * The corner images always exist; the label exists only after a build, and the close and
	 * customize images only when requested.
	 */
	public void destroy()
	{
		m_leftbutton.destroy();
		m_rightbutton.destroy();
		m_leftmiddlebutton.destroy();
		if (m_titleLabel != null) m_titleLabel.destroy();
		if (m_closebutton != null) m_closebutton.destroy();
		if (m_customizeButton != null) m_customizeButton.destroy();
		super.destroy();
	}

	/**
	 * Before the first build this only stores the text, which the next build reads.
	 */
	public void setTitle(String title)
	{
		m_title = title;
		
		if (m_titleLabel != null) m_titleLabel.setText(m_title);
	}
	

	public void buildInnerHtml(StringBuffer buf)
	{
		// The old label is destroyed before a rebuild so that its widget is not orphaned; the new
		// one picks up the current m_title.
		if (m_titleLabel != null) m_titleLabel.destroy();
		m_titleLabel = WidgetFactory.createLabelInstance(this, m_title);
		m_titleLabel.setClassNamePriorToBuild("sestitletext");
		
		buf.append("<TR><TD valign=top>");
		m_leftbutton.build(buf);
		if (m_customizeButton != null)
		{
			buf.append("</TD><TD valign=middle>");
			m_customizeButton.build(buf);
			buf.append("</TD><TD width=5>&nbsp;");
		}
		// The 100%-wide title cell takes all spare width, which keeps the corner images at the
		// edges.
		buf.append("</TD><TD width=100% valign=bottom>");
		m_titleLabel.build(buf);
		if ( m_closebutton != null )
		{
			buf.append("</TD><TD valign=middle>");
			m_closebutton.build(buf);
		}
		buf.append("</TD><TD valign=top>");
		m_rightbutton.build(buf);
		buf.append("</td></TR>");
		buf.append("<tr><td valign=left>");
		m_leftmiddlebutton.build(buf);
		// The second row must span the first row, which has 4 cells with a close button and 3
		// without: 1 + 3 = 4, or 1 + 2 = 3. The customize icon and its spacer add 2.
		int colspan = (m_closebutton != null ? 3 : 2) + (m_customizeButton != null ? 2 : 0);
		buf.append("</td><td colspan=" + colspan + " class='sestitletop'>");
		buf.append("</td></tr>");		
	}

	protected void buildStyle(StringBuffer buffer)
	{
		// These are appended to the TABLE start tag, removing cell gaps so the images meet without
		// borders.
		buffer.append(" style='visibility:visible;'");
		buffer.append(" cellspacing=0 cellpadding=0 border=0");
	}
}
