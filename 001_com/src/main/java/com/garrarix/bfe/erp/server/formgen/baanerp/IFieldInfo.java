/*
 * Contract for field info objects that each build one field for a zoom, detail-in-zoom, overview
 * or detail form, reporting through the boolean whether output was added.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Node;

interface IFieldInfo
{
	public boolean buildOneZoomField( Node formSpecialEdit ) throws FormParseException;
	public boolean buildOneDetailInZoomField( Node formSpecialEdit ) throws FormParseException;
	public boolean buildOneOverviewField( Node formSpecialEdit ) throws FormParseException;
	public boolean buildOneDetailField( Node formSpecialEdit ) throws FormParseException;			
}
