/*
 * A label widget that holds display text and, optionally, the Control it was made from. Building
 * it from a non-null Control copies that control's label text and records the control as its
 * origin. getDataSourceId reads the id from the control's data source: an Edit always supplies it,
 * a Label supplies it only when it has a data source, and all other cases return null.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.Label;

public class DHTMLLabel extends DHTMLBaseWidget
{
		private String        m_text;
		private Control       m_control = null;
		private String        m_dataSourceId = null;

		public DHTMLLabel() 
		{
		}
	
		/**
		 * A null control leaves both the text and the origin unset.
		 */
		public DHTMLLabel( Control p_Control ) 
		{
			m_control = p_Control;
			if( p_Control != null )
			{
				setText( p_Control.getLabel() );
				setDerivedFrom( p_Control );
			}
		}

	public  DHTMLLabel( String text )
	{
		setText( text );
	}

	public void accept(IDHTMLWidgetVisitor visitor)
	{
		visitor.visitLabel( this );
	}

	public String getDataSourceId()
	{
		String  result = null;

		if ( m_control != null )
		{
			// The Edit branch does not check whether a data source exists before it reads the id.
			if ( m_control instanceof Edit )
				result = ((Edit)m_control).getDataSource().getID();
			else if ( m_control instanceof Label && ((Label)m_control).hasDataSource() )
				result = ((Label)m_control).getDataSource().getID();
		}

		return result;
	}

	public String getLabel() 
	{
	    return getText();
	}
		
	public void setText(String value)
	{
		m_text = value;
	}

	public String getText()
	{
		return m_text;
	}
}
