/*
 * Callbacks for requests raised from the viewer, one for each kind of content: diagram,
 * constraints, multimedia, category, alternatives, web page, list item, text, child display and
 * image. Each callback receives a ViewerRequestEvent.
 */
package com.garrarix.bfe.dem.client.processviewer.event;

import java.util.EventListener;

public interface ViewerRequestListener extends EventListener {
	
	public void diagramRequested(ViewerRequestEvent event);
	public void constraintsRequested(ViewerRequestEvent event);
	public void multimediaRequested(ViewerRequestEvent event);
	public void categoryRequested(ViewerRequestEvent event);
	public void alternativesRequested(ViewerRequestEvent event);
	public void webpageRequested(ViewerRequestEvent event);
	public void listItemDisplayRequested(ViewerRequestEvent event);
	public void textRequested(ViewerRequestEvent event);
	public void childDisplay(ViewerRequestEvent event);
	public void imageRequested(ViewerRequestEvent event);
}
