/*
 * Widget for one group or layout table. It holds a label, an id, a grid size of rows by columns,
 * an optional box, a checkbox field, a max-width flag and column width percentages, with child
 * widgets kept in a DHTMLContainer. DHTMLFormCompiler.handleTable fills these from a layout table,
 * and the container methods delegate to the DHTMLContainer.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;

public class DHTMLGroup extends DHTMLWidget implements IDHTMLContainer
{
	private String m_label;
	private String m_id;
	private int m_numberOfRows;
	private int m_numberOfColumns;
	private boolean m_showBox;
	private String m_checkboxField;
	private boolean m_makeMaxWidth;
	private int[] m_percentages;

	{ //initializers
		m_numberOfRows= 1;
		m_numberOfColumns= 1;
		m_makeMaxWidth= true;
	}

	/**
	 * Created during construction with this group as owner, after the initializer block above and
	 * before any constructor body runs.
	 */
	private DHTMLContainer m_container= new DHTMLContainer(this);

	public void setId(String id)
	{
		m_id= id;
	}
	public String getId()
	{
		return m_id;
	}
	public void setPercentages(int[] percentages)
	{
		m_percentages= percentages;
	}
	public int[] getPercentages()
	{
		return m_percentages;
	}

	public boolean getShowBox()
	{
		return m_showBox;
	}
	public void setShowBox(boolean showBox)
	{
		m_showBox= showBox;
	}
	/**
	 * Constructor for DHTMLGroup.
	 */
	public DHTMLGroup()
	{
		super();
	}
	/**
	 * Constructor for DHTMLGroup.
	 */
	public DHTMLGroup(
		String label,
		int numberOfRows,
		int numberOfColumns,
		boolean showBox,
		boolean makeMaxWidth,
		int[] percentages)
	{
		super();
		setLabel(label);
		setSize(numberOfRows, numberOfColumns);
		setShowBox(showBox);
		setMakeMaxWidth(makeMaxWidth);
		setPercentages(percentages);
	}
	/**
	 * gets the widths as string
	 * @return widths if exist as comma separated string
	 */
	String getPercentagesAsString()
	{
		String percentages="";
		int[] widthsArray= getPercentages();
		if(widthsArray!=null)
		{
			String separator="";
			for (int w= 0; w < widthsArray.length; w++)
			{
				int width= widthsArray[w];
				percentages= percentages + separator + width;
				separator= ",";
			}
		}
		else
			percentages = null;
		return percentages;
	}
	public boolean hasId()
	{
		if (m_id == null)
			return false;
		return true;
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#isRootContainer()
	 */
	public boolean isRootContainer()
	{
		return false;
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#getParentContainer()
	 */
	public IDHTMLContainer getParentContainer()
	{
		return getContainer();
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#getNumberOfWidgets()
	 */
	public int getNumberOfWidgets()
	{
		return m_container.getNumberOfWidgets();
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLWidget#accept(IDHTMLWidgetVisitor)
	 */
	public void accept(IDHTMLWidgetVisitor visitor) throws DHTMLException
	{
		visitor.visitGroup(this);
	}
	public void removeWidget(DHTMLWidget widget) {
		m_container.removeWidget(widget);
	}	
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#addWidget(com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLWidget)
	 */
	public void addWidget(DHTMLWidget widget)
	{
		m_container.addWidget(widget);
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#addAllWidgetsTo(com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLWidgetSet)
	 */
	public void addAllWidgetsTo(DHTMLWidgetSet dhtmlWidgetSet)
	{
		dhtmlWidgetSet.add(this);
		m_container.addAllWidgetsTo(dhtmlWidgetSet);
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#getWidgets
	 */
	public Enumeration getWidgets()
	{
		return m_container.getWidgets();
	}
	public void setLabel(String label)
	{
		m_label = label;
	}
	public String getLabel()
	{
		return m_label;
	}
	public boolean getMakeMaxWidth() {
		return m_makeMaxWidth;
	}
	public void setMakeMaxWidth(boolean b) {
		m_makeMaxWidth= b;
	}
	public void setCheckboxField(String string) {
		m_checkboxField= string;
	}
	public String getCheckboxField() {
		return m_checkboxField;
	}
	/**
	 * Rows and columns are stored as given, with no range check.
	 */
	public void setSize(int rows, int columns) {
		m_numberOfRows = rows;
		m_numberOfColumns = columns;
	}
	public int getNumberOfRows(){
		return m_numberOfRows;
	}
	public int getNumberOfColumns(){
		return m_numberOfColumns;
	}
}
