/*
 * Light-gray panel that paints a two-pixel etched separator along its top edge, a gray line over a
 * white one, inset 7 pixels from each side.
 */
package com.garrarix.bfe.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

public class DrawnPanel extends Panel
{

	public DrawnPanel()
	{
		super();
		initComponents();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		Dimension size = getSize();
		int nearEdge = 7; // pixels
// 3D look:
		g.setColor(Color.gray);
		g.drawLine(nearEdge, 0, size.width - nearEdge,0);
		g.setColor(Color.white);
		g.drawLine(nearEdge, 1, size.width - nearEdge,1);
	}

	private void initComponents()
	{
		setBackground(java.awt.Color.lightGray);
	}
}
