package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.IntegerType;

/**
 * <b>A class to present type byte</b>
 */
public class WFByte extends WFDataType
{
	
	public WFByte()
	{
		// A byte is modelled as an 8-bit integer type.
		super(new IntegerType());
		((IntegerType)getDataType()).setBits(8);
	}
	
}
