/*
 * Extends IComponent with three deprecated members: a string-taking notify method, lock and
 * unlock.
 */
package com.evtanix.android.ui;

import com.evtanix.lib.uiframework.component.IComponent;

public interface Component extends IComponent {

	@Deprecated
	int OnNotifyProcess(String s);

	@Deprecated
	void lock();

	@Deprecated
	void unlock();
}
