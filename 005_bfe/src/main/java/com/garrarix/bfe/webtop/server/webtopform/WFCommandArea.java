/*
 * Wraps a new fom Group as a command group that is marked with the "area" layout type. The group
 * is labelled with the area type's string, so the kind of area is carried by the group's label.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.util.EnumeratedType;

public class WFCommandArea extends WFBaseCommandGroup
{

	WFCommandArea(IControlOrGroupContainer aContainer, AreaType aAreaType)
	{
		super(aContainer, new Group());
		
		getControlOrGroup().setLayoutType("area");
		getControlOrGroup().setLabel(aAreaType.toString());
	}
	
	/**
	 * <b>A class to define area's
	 */
	public static class AreaType extends EnumeratedType
	{
		/**
		 * Each type's string becomes the label of its area group; for example, PRINT_TAB labels
		 * the group "print-tab".
		 */
		public final static AreaType SESSION     = new AreaType("session");
		public final static AreaType SESSION_TAB = new AreaType("session-tab");
		public final static AreaType PRINT       = new AreaType("print");
		public final static AreaType PRINT_TAB   = new AreaType("print-tab");
		public final static AreaType DUMMY       = new AreaType("dummy");

		private AreaType( String aString )
		{
			super( aString );
		}

		public final static EnumeratedType.Info info = new EnumeratedType.Info( AreaType.class );
	}

}
