/*
 * Posted from ListeningThread to run viewDisplay on the activity's UI thread once listening has
 * started.
 */
package com.weldera.union.fido.ui.finger;

public final class ViewUpdateRunnable implements Runnable {
	public ListeningThread listenThread;
	
	public ViewUpdateRunnable(ListeningThread listenThread) {
		this.listenThread = listenThread;
	}
	
	@Override
	public final void run() {
		listenThread.activity.viewDisplay();
	}
}
