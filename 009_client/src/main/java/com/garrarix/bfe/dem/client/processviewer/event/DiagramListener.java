/*
 * Callback interface that receives a DiagramEvent when a diagram is created.
 */
package com.garrarix.bfe.dem.client.processviewer.event;

import java.util.EventListener;

public interface DiagramListener extends EventListener {
	public void diagramCreated(DiagramEvent event);
}
