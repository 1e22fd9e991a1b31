/*
 * Callbacks a DataSource uses to forward init commands, resizes and row-count queries.
 */
package com.garrarix.bfe.data;

interface ICommandHandler {
	void onActivate();
	void onClose();
	void resize(int x);
	int getInitialRowCount();
	void onCommand(String cmd);
}
