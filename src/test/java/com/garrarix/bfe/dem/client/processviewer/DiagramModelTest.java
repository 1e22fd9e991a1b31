/*
 * Checks how DiaViewer turns tagged diagram text into components. The tests cover the placement of
 * symbols, nested symbols and relations, hit tests at the zoom last painted, and which category
 * member a symbol takes. The resource table is filled once, and each test builds its own viewer.
 */
package com.garrarix.bfe.dem.client.processviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrarix.bfe.dem.client.ViewerApplet;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vComponent;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The diagram model: tagged diagram text to drawn components. */
public class DiagramModelTest
{
	/**
	 * Shape 1 is a 200 by 100 rectangle at 100,50. Inside it, shape 0 is an oval at 10,5 relative
	 * to its parent. The relation has two midpoints.
	 */
	static final String DIAGRAM = "<GEDiagram><atr name=\"id\">100</atr>\n"
			+ "<GESymbol><atr name=\"id\">1</atr><atr name=\"shape\">1</atr><atr name=\"position.x\">100</atr><atr name=\"position.y\">50</atr>"
			+ "<atr name=\"size.width\">200</atr><atr name=\"size.height\">100</atr>\n"
			+ "<GESymbol><atr name=\"id\">2</atr><atr name=\"shape\">0</atr><atr name=\"position.x\">10</atr><atr name=\"position.y\">5</atr>"
			+ "<atr name=\"size.width\">30</atr><atr name=\"size.height\">20</atr></GESymbol></GESymbol>\n"
			+ "<GERel><atr name=\"id\">3</atr><atr name=\"midpoints\">300,100;400,100</atr><atr name=\"direction\">1</atr></GERel>\n"
			+ "</GEDiagram>";

	/**
	 * ViewerApplet's resource table is static, so this single setup maps each PV_DIAGRAM key to
	 * its bare name for all tests.
	 */
	@BeforeClass
	public static void resources()
	{
		for (String k : new String[] {"trigger", "process", "manual", "filebased", "application", "and", "or", "xor",
				"join", "beginstate", "endstate", "normalstate"})
			ViewerApplet.m_resourceTable.put("PV_DIAGRAM." + k, k);
	}

	/**
	 * Gives class name and position for each component, each ended by ';', e.g. "vOval 110,55;",
	 * so a whole layout compares as one string.
	 */
	private static String describe(Vector components)
	{
		StringBuilder s = new StringBuilder();
		for (Object o : components)
		{
			vComponent c = (vComponent) o;
			s.append(o.getClass().getSimpleName()).append(' ').append(c.getXPos()).append(',').append(c.getYPos()).append(';');
		}
		return s.toString();
	}

	@Test
	public void shapesRelationsAndNestedSymbolsArePlacedOnce()
	{
		DiaViewer viewer = new DiaViewer();
		viewer.addDiagram(DIAGRAM);
		vDiagramContainer diagram = (vDiagramContainer) viewer.getDiagram();
		// The oval's 110,55 is its own 10,5 plus the rectangle's 100,50. The relation yields an
		// arrow and a line, both at 0,0.
		String placed = "vRectangle 100,50;vOval 110,55;vArrow 0,0;vLine 0,0;";
		assertEquals(placed, describe(diagram.getVComponents()));
		// a second sync must not add the parent's position again
		for (Object o : new Vector(diagram.getVComponents()))
			if (((vComponent) o).getListener() != null)
				((vComponent) o).getListener().syncToGraph();
		// A doubled offset would move the oval to 210,105.
		assertTrue(describe(diagram.getVComponents()).contains("vOval 110,55;"));
	}

	@Test
	public void selectionFrameFollowsTheDrawnZoom()
	{
		DiaViewer viewer = new DiaViewer();
		viewer.addDiagram(DIAGRAM);
		vDiagramContainer diagram = (vDiagramContainer) viewer.getDiagram();
		vComponent rectangle = (vComponent) diagram.getVComponents().elementAt(0);
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		// The hit test follows the paint: at zoom 1 the rectangle spans 100 to 300 by 50 to 150,
		// so 150,80 lies inside and 350,80 outside.
		diagram.paint(image.getGraphics());
		assertTrue(rectangle.contains(150, 80));
		assertFalse(rectangle.contains(350, 80));
		// setZoom alone already changes the answer for 150,80. After the next paint at double
		// scale, 350,150 falls inside.
		viewer.setZoom(2.0);
		assertFalse(rectangle.contains(150, 80));
		diagram.paint(image.getGraphics());
		assertTrue(rectangle.contains(350, 150));
	}

	@Test
	public void symbolWhoseTypeNoCategoryMemberMatchesTakesTheFirstUndimmedMember()
	{
		DiaViewer viewer = new DiaViewer();
		// The first step member is dimmed with border 65280; the second is undimmed with border
		// 255.
		viewer.addCategory("steps.bdm", "<step><atr name=\"is_dimmed\">1</atr><atr name=\"border.color\">65280</atr></step>"
				+ "<step><atr name=\"is_dimmed\">0</atr><atr name=\"border.color\">255</atr></step>");
		viewer.addDiagram("<GEDiagram><atr name=\"id\">100</atr><GESymbol><atr name=\"id\">1</atr><atr name=\"shape\">1</atr>"
				+ "<atr name=\"categories\">steps</atr><atr name=\"size.width\">200</atr><atr name=\"size.height\">100</atr></GESymbol></GEDiagram>");
		vComponent symbol = (vComponent) ((vDiagramContainer) viewer.getDiagram()).getVComponents().elementAt(0);
		// The symbol skips the dimmed first member and takes 255 from the undimmed one.
		assertEquals(new Color(255), symbol.getBorderColor());
	}
}
