/*
 * Stores the Android context and task scheduler that a ListenerController reads back through its
 * getters, leaving the interface's other methods to subclasses; both fields are public and start
 * null.
 */
package com.android.jalvirex.framework.compatible;

import android.content.Context;

public abstract class ListenerControllerAdapter implements ListenerController{

	public TaskScheduler scheduler = null;
	public Context context = null;

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public TaskScheduler getTaskScheduler() {
		return scheduler;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setTaskScheduler(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}
}
