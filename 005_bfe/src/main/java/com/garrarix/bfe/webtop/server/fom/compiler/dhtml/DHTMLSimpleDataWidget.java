/*
 * Base class for data-bound widgets. It holds a data source, a column name, a hidden flag, a size
 * and a maximum length. Both numeric properties use -1 to mean unset, which hasSize and
 * hasMaxLength test for. createDataWidget passes an Edit to the factory to get the concrete
 * subclass.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Edit;

public abstract class DHTMLSimpleDataWidget extends DHTMLBaseWidget
{
	private DHTMLDataSource m_dataSource;
	private String          m_columnName;
	private boolean         m_hidden;

	/**
	 * -1 is the only value treated as unset, so setSize(0) or setMaxLength(0) count as set.
	 */
	private int m_maxLength = -1;
	private int m_size = -1;

	public String getDataSourceColumnName()
	{
		return m_columnName;
	}

	abstract public void acceptEditCompiler(IDHTMLDataWidgetVisitor visitor);

	public void setDataSource(DHTMLDataSource dataSource)
	{
		m_dataSource = dataSource;
	}

	public DHTMLDataSource getDataSource()
	{
		return m_dataSource;
	}

	public final boolean hasSize()
	{
		if ( m_size == -1 )
			return false;
		return true;
	}

	public boolean isHidden()
	{
		return m_hidden;
	}

	public final void setMaxLength( int maxLength )
	{
		m_maxLength = maxLength;
	}

	public final int getMaxLength()
	{
		return m_maxLength;
	}

	public final boolean hasMaxLength()
	{
		if ( m_maxLength == -1 )
			return false;
		return true;
	}

	public final void setSize( int size )
	{
		m_size = size;
	}

	public final int getSize()
	{
		return m_size;
	}

	public void setHidden(boolean hidden)
	{
		m_hidden = hidden;
	}

	/**
	 * The factory decides which DHTMLSimpleDataWidget subclass matches the edit.
	 */
	public static DHTMLSimpleDataWidget createDataWidget(Edit edit)
	{
		return DHTMLDataWidgetFactory.create( edit );
	}

	public void setDataSourceColumnName(String columnName)
	{
		m_columnName = columnName;
	}
}
