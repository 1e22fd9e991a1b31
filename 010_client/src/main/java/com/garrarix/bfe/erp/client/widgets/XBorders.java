/*
 * Groups one border definition for each of the eight box corners and sides, all created empty so
 * callers can add parts to any side directly.
 */
package com.garrarix.bfe.erp.client.widgets;

public class XBorders
{
	public XBorder topleft;
	public XBorder top;
	public XBorder topright;
	public XBorder right;
	public XBorder bottomright;
	public XBorder bottom;
	public XBorder bottomleft;
	public XBorder left;
	public XBorders()
	{
		topleft = new XBorder();
		top= new XBorder();
		topright = new XBorder();
		right = new XBorder();
		bottomright = new XBorder();
		bottom = new XBorder();
		bottomleft = new XBorder();
		left = new XBorder();
	}
}
