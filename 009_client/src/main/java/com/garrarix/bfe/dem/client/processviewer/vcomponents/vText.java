package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.StringTokenizer;

/**
 *
 * Text component.<br><br>
 *
 * Lines are separated in the text with ^ or \n.
 */
public class vText
	extends vComponent {

	private String m_text;
	private Font m_font;
	private String m_fontname;
	private int m_fontsize;

	/**
	 * Set the font size (base), so be able to control the font mapping.
	 */
	public void setFontsize(int f) {

		// Stores the base size scaled by 1.4 and truncated; setZoom scales it again. Example: 9
		// gives 12, which at zoom 1.5 gives 18.
		m_baseFntSz = (int) (f * 1.4);
		m_fontsize = m_baseFntSz;

	}

	/**
	 * return Fontsize
	 * @return m_fontsize
	 */
	public int getFontsize() {
		return m_fontsize;
	}

	// font size before zooming
	private int m_baseFntSz;

	private boolean m_italic = false;

	private boolean m_bold = false;

	private boolean m_visible = true;
	private Color m_textColor;
	private Color m_dimmedColor;
	private Color m_dimmedTextColor;

	private FontMetrics m_fm;
	private int m_sizewidth;

	private int m_offset = 3;

	private boolean m_underline = false;

	/**
	 * set the text to underlined or not
	 */
	public void setUnderlined(boolean u) {
		m_underline = u;
	}

	private boolean m_isCentered = true;

	private int m_pstartx;
	private int m_pstarty;
	private int m_pheight;
	private int m_pwidth;

	/**
	 * draw text
	 */
	public void draw(Graphics g) {
		if (g == null)
			return;
		// Null text or an invisible component draws nothing, not even the superclass part.
		if (m_text == null || m_visible == false)
			return;
		super.draw(g);

		// font must have been created
                g.setFont(m_font);

		// setFont() must have run before draw, because m_fm is used below for widths and line
		// height.
		if (!isDimmed())
			g.setColor(m_textColor);
		else
			g.setColor(m_dimmedTextColor);

		// Both ^ and newline split lines. Consecutive separators produce no empty line, so no
		// blank row is drawn.
		StringTokenizer st =
			new StringTokenizer(m_text, "^\n", false);

		int posx = m_startx;

		int posy = m_starty;

		while (st.hasMoreTokens()) {
			String line = st.nextToken();

			if (m_isCentered) {

				// center in the parent when the parent starts after the component
				if ( (int) (m_pstartx * m_z) > m_startx) {
					// Parent values are unzoomed and scaled here, while m_startx is used as is.
					// Example: parent x 100, width 200, zoom 0.5 and a 60 px string gives 50 + 20
					// = 70. Text wider than the parent starts left of it.
					posx = (int) (m_pstartx * m_z) +
						((int) (m_pwidth * m_z) - m_fm.stringWidth(line)) / 2;
				} else {

					// "centered" = "from the beginning of component" + "in parent"
					posx = m_startx +
						((int) (m_pwidth * m_z) - m_fm.stringWidth(line)) / 2;
				}
			}

			// do not print texts under the parent
			if (posy <= ( (int) (m_pstarty * m_z)) + ( (int) (m_pheight * m_z))) {

				g.drawString(line, posx + (int) (m_offset * m_z), posy);

				if (m_underline)
					g.drawLine(posx + (int) (m_offset * m_z),
							posy + m_fm.getDescent(),
							posx + (int) (m_offset * m_z) + m_fm.stringWidth(line),
							posy + m_fm.getDescent());
			}
			// posy is the baseline and advances by the font height for every line, including lines
			// not drawn.
			posy += m_fm.getHeight();
		}
	}

	/**
	 * set visible value
	 */
	public void setVisible(boolean b) {
		m_visible = b;
	}

	/**
	 * set bold value
	 */
	public void setBold(boolean b) {
		m_bold = b;
	}

	/**
	 * contains routine
	 *
	 * @param x
	 * @param y
	 * @return bool value
	 */
	public boolean contains(int x, int y) {
		// Text never reports a hit.
		return false;
	}

	/**
	 * set the font
	 */
	public void setFont() {
		int type = Font.PLAIN;
		if (m_bold) {
			type = Font.BOLD;
		}
		if (m_italic) {
			type = Font.ITALIC;
		}
		// Bold and italic together give ITALIC | BOLD; either one alone gives that style.
		if (m_italic && m_bold) {
			type = Font.ITALIC | Font.BOLD;
		}

		m_font = new Font(m_fontname, type, m_fontsize);
		// Metrics come from the default toolkit, not from the Graphics passed to draw.
		m_fm = Toolkit.getDefaultToolkit().getFontMetrics(m_font);
	}

	/**
	 *
	 * @return font get
	 */
	public Font getFont() {
		return m_font;
	}

	/**
	 * Text color set
	 */
	public void setTextColor(int c) {
		// The int is read as 0xRRGGBB and the color is fully opaque.
		m_textColor = new Color(c);
	}

	/**
	 * Size width set
	 */
	public void setSizewidth(int sw) {
		m_sizewidth = sw;
	}

	/**
	 *
	 * @return Size Width
	 */
	public int getSizewidth() {
		return m_sizewidth;
	}

	/**
	 *
	 * @return font Metrix
	 */
	public FontMetrics getFontMetrics() {
		return m_fm;
	}

	/**
	 * dimmed color set
	 */
	public void setDimmedColor(int color) {
		m_dimmedColor = new Color(color);
	}

	/**
	 * Setting the X value for Parent's POS
	 */
	public void setParentxpos(int x) {
		m_pstartx = x;
	}

	/**
	 *  Set the Text to center of component
	 */
	public void setTextToCenter(boolean centered) {
		this.m_isCentered = centered;
	}

	/**
	 * set font name
	 */
	public void setFontname(String s) {
		m_fontname = s;
	}

	/**
	 *
	 * @return font name
	 */
	public String getFontname() {
		return (m_fontname);
	}

	/**
	 * set height for parent
	 */
	public void setParentheight(int h) {
		m_pheight = h;
	}

	public void onClick() {}

	/**
	 * Italic Set
	 * @param b
	 */
	public void setItalic(boolean b) {
		m_italic = b;
	}

	public void onDoubleClick() {}

	/**
	 * dimmed text color set
	 */
	public void setDimmedTextColor(int color) {
		m_dimmedTextColor = new Color(color);
	}

	/**
	 * Parent Y pos
	 */
	public void setParentypos(int y) {
		m_pstarty = y;
	}

	/**
	 * Text set
	 */
	public void setText(String txt) {
		m_text = txt;
	}

	/**
	 * get text
	 */
	public String getText() {
		return m_text;
	}

	/**
	 * set the parent width
	 */
	public void setParentwidth(int width) {
		m_pwidth = width;
	}

	/**
	 * set zoom
	 */
	public void setZoom(double z) {
		m_z = z;

		// font size follows the zoom
		m_fontsize = (int) (m_baseFntSz * m_z);
		if (m_font != null) {

			setFont();

		}
	}
}
