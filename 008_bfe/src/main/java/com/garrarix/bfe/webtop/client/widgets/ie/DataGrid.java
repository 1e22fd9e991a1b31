/*
 * Renders a data source as an editable grid built from two side-by-side panes: a selection pane
 * with a button and check box per row, and a data pane of cells. On build, a page length left
 * unset becomes the source's row count, both panes are created and placed, and the grid registers
 * itself as the source's data listener. Edits typed into a cell reach the source through
 * onUIChange, and source changes come back through onValueChange into the matching cell. The
 * navigation methods only compute and store a new page offset.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IDataListener;
import com.garrarix.bfe.webtop.client.IDataSource;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

public class DataGrid extends GridContainerWidget implements IDataListener {
	
	IDataSource m_dataSource;
	/**
	 * Minus one means no page length has been set; buildInnerHtml then replaces it with the
	 * source's row count.
	 */
	int m_pageLength = -1;
	private int m_pageOffset = 0;
	
	public DataGrid(IFrameworkChild parent, IDataSource dataSource) {
		super(parent, 0, 0, 0);
		setClassNamePriorToBuild("GRIDBG");
		m_dataSource = dataSource;
	}
	private boolean m_updating = true;
	private DataPane m_dataPane;

	public void onValueChange(int recordNumber, int fieldNumber, String value) {
		if(m_dataPane == null)
			return;
		// Grid row 0 holds the column headers, so record n is drawn at row n + 1, the same shift
		// DataPane uses when it places cells.
		Edit edit = (Edit)m_dataPane.getWidgetAt(recordNumber + 1, fieldNumber);
		if(edit != null)
			edit.setValue(value);
	}

	public void onSelectionChange(int recordNumber, int fieldNumber,
			boolean selectionState) {
	}

	/**
	 * Row and column come from the Command that DataPane binds to each cell, so they are
	 * page-relative indexes starting at 0.
	 */
	public void onUIChange(Edit edit, Integer row, Integer col) {
		String value = edit.getValue();
		m_dataSource.onCellValueChange(row.intValue(), col.intValue(), value);
	}

	public void onStateChange(int recordNumber, int fieldNumber, StateType newState) {
	}
	public boolean onMoveFirst(){
		return moveTo(0);
	}
	public boolean onMovePrevious(){
		return moveTo(m_pageOffset - 1);
	}
	public boolean onMoveNext(){
		return moveTo(m_pageOffset + 1);
	}
	public boolean onMoveLast(){
		// With 100 rows and a page length of 10, the target offset is 100 - 10 = 90, the start of
		// the last full page.
		return moveTo(m_dataSource.getRowCount() - m_pageLength);
	}
	public boolean onMovePreviousPage(){
		return moveTo(m_pageOffset - m_pageLength);
	}
	public boolean onMoveNextPage(){
		return moveTo(m_pageOffset + m_pageLength);
	}
	// Only records the new offset; the panes are not rebuilt.
	private boolean moveTo(int newPageOffset){
		m_pageOffset = newPageOffset;
		return false;
	}
	public int getPageLength() {
		return m_pageLength;
	}

	public void setPageLength(int pageLength) {
		this.m_pageLength = pageLength;
	}

	public void buildInnerHtml(StringBuffer sb) {
		if(m_pageLength == -1)
			m_pageLength = m_dataSource.getRowCount();
		SelectionPane selectionPane = new SelectionPane(this, this);
		DataPane dataPane = new DataPane(this, this);
		m_dataPane = dataPane;
		addWidgetAt(selectionPane, 0, 0);
		addWidgetAt(dataPane, 0, 1);
		// Registering after the panes exist lets onValueChange find m_dataPane when a change
		// arrives.
		m_dataSource.addDataListener(this);
		super.buildInnerHtml(sb);
	}

	public void refresh() {
	}

	private static class DataPane extends GridContainerWidget {

		public DataPane(DataGrid dataGrid, IFrameworkChild parent) {
			super(parent, 0, 0, 0);
			this.dataGrid = dataGrid;
		}
		final DataGrid dataGrid;
		
		public void buildInnerHtml(StringBuffer sb) {
			// The header row gets one read-only Edit per column reported by getColumnCount.
			int rowCount = dataGrid.m_dataSource.getColumnCount();
			String oddClassName = "ROW-O-RIGHT";
			String evenClassName = "ROW-E-RIGHT";
			for (int y = 0; y < rowCount; y++) {
				com.garrarix.bfe.webtop.client.widgets.Widget edit = new Edit(this);
				edit.setClassNamePriorToBuild("READONLY");
				edit.setStylePriorToBuild(NameValuePair.create("border", "none"));
				addWidgetAt(edit, 0, y, "class=COLHEADER");
			}
			
			for (int r = 0; r < dataGrid.m_pageLength; r++) {
				String clas = oddClassName;
				// Row 0 is even, so the first data row gets the even class, the second the odd
				// one, and so on.
				if(r % 2 == 0)
					clas = evenClassName;
				for (int x = 0; x < rowCount; x++) {
					Edit edit = new Edit(this);
					edit.setClassNamePriorToBuild("READONLY");
					edit.setStylePriorToBuild(NameValuePair.create("border", "none"));
					// Cells are read with r counting from 0 within the page; a null value leaves
					// the Edit at its default.
					String value = dataGrid.m_dataSource.getCellValue(r, x);
					if(value != null)
						edit.setValue(value);
					edit.enableEventPriorToBuild(Edit.EVENT_ONCHANGE, new Command(this, dataGrid, "onUIChange", new Object[]{edit, new Integer(r), new Integer(x)}));
					addWidgetAt(edit, r+1, x, "class="+clas);
				}
				setRowStyle("style='height:25' class="+clas);
			}
			super.buildInnerHtml(sb);
		}
	}


	private static class SelectionPane extends GridContainerWidget {

		public SelectionPane(DataGrid dataGrid, IFrameworkChild parent) {
			super(parent, 0, 0, 0);
			this.dataGrid = dataGrid;
		}
		final DataGrid dataGrid;

		public void buildInnerHtml(StringBuffer sb) {
			addWidgetAt(new ImageButton(this, "", "", ""), 0, 0);
			addWidgetAt(new CheckBox(this), 0, 1);
			String oddClassName = "ROW-O-RIGHT";
			String evenClassName = "ROW-E-RIGHT";
// This style applies to grid row 0, which holds the header button and check box placed above.
setRowStyle("style='height:25' class="+"COLHEADER");
			for (int r = 0; r < dataGrid.m_pageLength; r++) {
				String clas = oddClassName;
				if(r % 2 == 0)
					clas = evenClassName;
				addWidgetAt(new ImageButton(this, "", "", ""), r+1, 0, "class="+clas);
				addWidgetAt(new CheckBox(this), r+1, 1, "class="+clas);
				setRowStyle("style='height:25' class="+clas);
			}
			super.buildInnerHtml(sb);
		}
	}


	private static class ScrollPane extends GridContainerWidget {

		public ScrollPane(DataGrid dataGrid, IFrameworkChild parent) {
			// The page length is read when this pane is constructed, so it must be set before
			// then.
			super(parent, dataGrid.m_pageLength, 2, 0);
			this.dataGrid = dataGrid;
		}
		final DataGrid dataGrid;
	}
	public static void main(String[] args) {

	}
}
