/*
 * Declares how a caller asks a canvas or group for its command area.
 */
package com.garrarix.bfe.webtop.server.webtopform;

public interface IWFCanvasOrGroup
{
	public WFCommandArea creaddWFCommandArea( WFCommandArea.AreaType aAreaType );
}
