/*
 * Listener callback given a pressed key's code, returning a boolean.
 */
package com.evtanix.common.ui.listener;

import unnamed.BaseListener;

public interface PageCanBackListener extends BaseListener {

    public boolean onKeyDown(int keyCode);
}
