/*
 * Holds the column descriptions and rows behind one windowed data view, and passes init, row-count
 * and resize requests on to an ICommandHandler. The constructor registers the instance with its
 * DataSourceContainer and sets a default window of 15 rows. setHandler must run before init,
 * getInitialRowCount or an active resize, because those calls go straight to m_handler. Columns
 * are looked up by name through m_colNumbs, which maps each name to its position in m_columns.
 */
package com.garrarix.bfe.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DataSource {
	interface Modes {
		final static int OVERVIEW = 1;
		final static int DETAIL = 2;
		final static int ZOOM = 3;
		final static int GBF = 4;
	};
	private Vector m_rows = new Vector();
	private Vector m_columns = new Vector();
	/**
	 * Maps column name to its Integer index in m_columns, so it must change whenever m_columns
	 * does.
	 */
	private Hashtable m_colNumbs = new Hashtable();
	private int m_currentRowIndex;
	private ICommandHandler m_handler = null;
	private int m_windowSize;
	private int m_rowOffset = 0;
	private String m_backEnd;
	private String m_pkey = null;
	private DataSourceContainer m_container;
	private boolean m_hasTotalRow = false;
	private boolean m_active = false;

	public void setHandler(ICommandHandler handler) {
		m_handler = handler;
	}
	public DataSourceContainer getContainer() {
		return m_container;
	}
	public void cleanColumns() {

		// Both collections are cleared together so that a name lookup cannot return an index from
		// the old columns.
		m_columns.removeAllElements();
		m_colNumbs.clear();
	}
	private String m_sessionID;
	public String getSessionID() {
		return m_sessionID;
	}
	public void setSessionID(String sessionID) {
		m_sessionID = sessionID;
	}
	public void setWindowSize(int siz) {
		m_windowSize = siz;
		// The resize is passed on only while active, and then m_handler must already be set.
		if (m_active)
			m_handler.resize(m_windowSize);
	}
	public int getWindowSize() {
		return m_windowSize;
	}
	private Modes m_mode;

	public DataSource(	String backEnd,
						String appID,
						DataSourceContainer container,
						Modes mode) {
		m_backEnd = backEnd;
		m_appID = appID;
		m_container = container;
		// The container gets this instance before the remaining fields are assigned.
		m_container.add(this);
		m_mode = mode;
		m_currentRowIndex = -1;
		m_windowSize = 15;
		m_rowOffset = 0;
		m_pkey = null;
		m_handler = null;
		m_hasTotalRow = false;
		m_active = false;
	}
	public String getBackEnd() {
		return m_backEnd;
	}
	class DsColumn {
		private String m_columnName;
		private Boolean m_updatable;
		public DsColumn(String name, Boolean updatable) {
			m_columnName = name;
			m_updatable = updatable;
		}
	}
	public void addColumn(String name, Boolean updatable) {
		DsColumn column = new DsColumn(name, updatable);
		m_columns.addElement(column);
		// The index is the last position after the append, so a third column gets 2. A repeated
		// name is remapped to the newer index, while the older column stays in m_columns.
		m_colNumbs.put(name, new Integer(m_columns.size() - 1));
	}
	public int getInitialRowCount() {
		return m_handler.getInitialRowCount();
	}
	interface IField {
		String getValue();
		void setValue(String value);
	}
	class DsRow {
		private Vector m_fields;
		public IField getField(Integer val) {
			return null;
		}
	}
	public IField getField(int rowNr, String colName) {
		// This is null when the name was never added.
		Integer cv = findColumnIndex(colName);
		// row numbers are relative to the current window offset
		DsRow fieldValue = (DsRow)m_rows.elementAt(m_rowOffset + rowNr);
		if (fieldValue == null)
			return null;
		return fieldValue.getField(cv);
	}
	public Enumeration getColumnDescriptions() {
		return m_columns.elements();
	}
	private String m_appID;
	public String getAppId() {
		return m_appID;
	}
	public void init() {
		m_handler.onCommand("datasource.init");
	}
	public Integer findColumnIndex(String name) {
		return (Integer) m_colNumbs.get(name);
	}
}
