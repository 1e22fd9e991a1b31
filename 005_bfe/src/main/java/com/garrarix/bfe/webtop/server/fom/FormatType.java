/*
 * Defines the three format values no, before and after as shared constants; Edit falls back to NO
 * when no format is set.
 */
package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.webtop.util.EnumeratedType;

public class FormatType extends EnumeratedType {
	public static final FormatType NO	= new FormatType("no");
	public static final FormatType BEFORE	= new FormatType("before");
	public static final FormatType AFTER	= new FormatType("after");
	
	public static final EnumeratedType.Info info;
	static {
		info = new Info(FormatType.class);
	}

	/**
	 * Constructor for FormatType.
	 * @param type
	 */
	public FormatType(String type) {
		super(type);
	}
}
