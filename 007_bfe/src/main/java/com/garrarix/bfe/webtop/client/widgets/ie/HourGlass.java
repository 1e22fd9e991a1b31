/*
 * Draws a horizontal busy bar that slides back and forth while busy and shows a static background
 * image otherwise. A background thread asks for a repaint every 50 ms, but only while the volatile
 * busy flag, set by show and cleared by hide, is true. Each paint works out the bar offset from
 * the time since the last skin change and composes the frame in an off-screen buffer. changeSkin
 * loads both images synchronously from the skin folder. init must run first so the panel is placed
 * in the framework and the applet element is positioned through script.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.URL;
import java.util.Date;

public class HourGlass extends Panel implements IFrameworkChild {
	/**
	 * Volatile because the timer thread reads it while show and hide write it from other threads.
	 */
	volatile boolean m_busy = false;
	private Framework m_framework;
	private java.awt.Image m_hg;
	private java.awt.Image m_hgbg;
	private int m_currentX = 0;
	private int m_width = 390;
	private int m_height = 14;
	private long m_oldTime;
	private boolean m_headerMinimized = false;
	private boolean m_skinHasBorder = true;

	private java.awt.Image m_buffer;
	private java.awt.Graphics m_bufferGraphics;
	private Thread m_timer;

	public void changeSkin(String skin) {
		// Resetting the start time makes the animation restart from the centre, because sin(0) is
		// 0.
		m_oldTime = new java.util.Date().getTime();
		String suffix = "";
		if (m_headerMinimized)
			suffix = "min";
		if (skin.equalsIgnoreCase("corporate"))
			m_skinHasBorder = false;
		else
			m_skinHasBorder = true;
		MediaTracker media = new MediaTracker(this);
		m_hg = loadImage(media, skin, "header/hg.jpg", 1);
		m_hgbg = loadImage(media, skin, "header/hg" + suffix + "bg.jpg", 2);
		repaint();
	}

	/**
	 * The timer thread starts here and loops forever; destroy is the only place that stops it.
	 */
	public HourGlass(IFrameworkChild p) {
		super();
		m_framework = p.getFramework();
		// Repaints the animation every 50 ms while busy
		m_timer = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException ie) {
					}
					if (m_busy)
						HourGlass.this.repaint();
				}
			}
		};
		m_timer.start();
	}

	public void headerToggled(boolean b) {
		int xoffset = -1;
		int yoffset = -1;

		// When minimized, the applet moves up to top 1px; otherwise it sits at 45px. Left stays
		// 105px in both cases.
		if (b) {
			xoffset = 105;
			yoffset = 1;
		} else {
			xoffset = 105;
			yoffset = 45;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("window.document.applets.Framework.style.left = '" + xoffset
				+ "px';");
		sb.append("window.document.applets.Framework.style.top = '" + yoffset
				+ "px';");
		try {
			getFramework().getWindow().eval(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag must be set before changeSkin runs, because changeSkin reads it to choose the
		// "min" background image.
		m_headerMinimized = b;
		changeSkin(m_framework.getSkin());
	}

	public void hide() {
		m_busy = false;
		repaint();
	}

	public void paint(Graphics g) {
		// The buffer is created lazily at the first paint, at the fixed 390x14 size.
		if (m_buffer == null) {
			m_buffer = createImage(m_width, m_height);
			m_bufferGraphics = m_buffer.getGraphics();
		}
		if (m_busy) {
			double rate = 0.00158, x;
			long newTime = new Date().getTime();
			// The offset swings between -195 and +195 for a width of 390. The period is
			// 2π/0.00158, about 3977 ms. For example, 1000 ms after a skin change, sin(1.58) is
			// about 1.0, so the offset is 194.
			x = Math.sin((newTime - m_oldTime) * rate);
			m_currentX = (int) (((double) m_width) * 0.5 * x);

			// First, columns 1 to 5 of the image are stretched over the whole width as a backdrop.
			// Then the shifted copy is drawn. Finally the one-pixel top, bottom, left and right
			// edges are copied back unshifted, so the border stays still while the bar moves.
			if (m_skinHasBorder) {
				m_bufferGraphics.drawImage(m_hg, 0, 0, m_width, m_height, 1, 1,
						5, m_height - 2, null);
				m_bufferGraphics.drawImage(m_hg, m_currentX, 0, m_currentX
								+ m_width, m_height, 1, 0, m_width - 2,
						m_height, null);
				m_bufferGraphics.drawImage(m_hg, 0, 0, m_width, 1, 0, 0,
						m_width, 1, null);
				m_bufferGraphics.drawImage(m_hg, 0, m_height - 1, m_width,
						m_height, 0, m_height - 1, m_width, m_height, null);
				m_bufferGraphics.drawImage(m_hg, 0, 0, 1, m_height, 0, 0, 1,
						m_height, null);
				m_bufferGraphics.drawImage(m_hg, m_width - 1, 0, m_width,
						m_height, m_width - 1, 0, m_width, m_height, null);
			} else {
				m_bufferGraphics.drawImage(m_hg, 0, 0, m_width, m_height, 0, 0,
						5, m_height, null);
				m_bufferGraphics.drawImage(m_hg, m_currentX, 0, null);
			}
		} else {
			m_bufferGraphics.drawImage(m_hgbg, 0, 0, null);
		}
		g.drawImage(m_buffer, 0, 0, null);
	}

	public void destroy() {
		m_timer.stop();
	}

	/**
	 * Blocks until the image finishes loading. Any exception is swallowed, so the result may be
	 * null if the URL could not be built.
	 */
	private java.awt.Image loadImage(MediaTracker m, String skin, String name,
			int id) {
		java.awt.Image img = null;
		try {
			if (m == null)
				m = new MediaTracker(this);
			String filename = getFramework().getWebtopAbsoluteBase() + "images/"
					+ skin + "/" + name;
			URL url = new URL(filename);
			img = getFramework().getImage(url);
			m.addImage(img, id);
			m.waitForID(id);
		} catch (Exception e) {
		}
		return img;
	}

	/**
	 * Calls paint directly instead of the default clear-then-paint, because the buffer covers the
	 * whole area.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void show() {
		m_busy = true;
		repaint();
	}

	public void init(String skin) {
		getFramework().setLayout(new BorderLayout());
		getFramework().add(this, BorderLayout.CENTER);
		changeSkin(skin);

		StringBuffer sb = new StringBuffer();
		sb.append("window.document.applets.Framework.style.display = 'inline';");
		sb.append("window.document.applets.Framework.style.position = 'absolute';");
		sb.append("window.document.applets.Framework.style.left = '150px';");
		sb.append("window.document.applets.Framework.style.top = '3px';");
		sb.append("window.document.applets.Framework.height = '" + m_height
				+ "px';");
		sb.append("window.document.applets.Framework.width = ' " + m_width
				+ "px';");
		try {
			getFramework().getWindow().eval(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Framework getFramework() {
		return m_framework;
	}
}
