/*
 * Runs ERPApplication.closeApp on its own thread; close(true) starts it after clearing script
 * references.
 */
package com.garrarix.bfe.erp.client;

class CloseAppThread extends java.lang.Thread {

    final ERPApplication application;

    CloseAppThread(final ERPApplication a) {
        this.application = a;
    }

    public void run() {
        application.closeApp();
    }
}
