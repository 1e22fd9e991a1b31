/*
 * Declares one setState call taking one of two short state codes.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface IWidgetStateSupport
	{
	 /**
	  * ENABLED is 1 and DISABLED is 2, so 0 is neither state.
	  */
	 public static final short	ENABLED		= 1;
	 public static final short	DISABLED	= 2;
	   
	 public void	setState(short state);

	}
