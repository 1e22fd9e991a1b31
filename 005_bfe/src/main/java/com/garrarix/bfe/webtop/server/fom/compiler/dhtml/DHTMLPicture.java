/*
 * A picture data widget that holds a label and a control type. Both accept methods call
 * visitPicture. The size comes from the inherited setSize.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlType;

public class DHTMLPicture extends DHTMLSimpleDataWidget
{
		private String  m_label;

		private ControlType m_controlType;

		private int m_maxLength = -1;
		private int m_size = -1;
		
		public ControlType getControlType()
		{
			return m_controlType;
		}

		public void acceptEditCompiler(IDHTMLDataWidgetVisitor visitor)
		{
			visitor.visitPicture( this );
		}

	public  DHTMLPicture() {}

	public  DHTMLPicture( String pLabel, int pSize )
	{
		setLabel( pLabel );
		// The size is stored in the superclass field, where hasSize treats -1 as unset.
		setSize( pSize );
	}

	public void accept(IDHTMLWidgetVisitor visitor)
	{
		visitor.visitPicture( this );
	}


	public void setLabel(String label)
	{
		m_label = label;
	}

	public String getLabel()
	{
		return m_label;
	}

	public void setControlType(ControlType controlType)
	{
		m_controlType = controlType;
	}
}
