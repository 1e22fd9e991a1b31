/*
 * Callbacks that a viewer element fires with a ViewerElementEvent, one on selection and one on
 * action.
 */
package com.garrarix.bfe.dem.client.processviewer.event;

import java.util.EventListener;

public interface ViewerElementListener extends EventListener {
	
	public void elementSelected(ViewerElementEvent event);
	public void elementActionPerformed(ViewerElementEvent event);

}
