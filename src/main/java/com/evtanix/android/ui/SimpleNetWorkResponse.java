/*
 * A no-op RequestCallback2 that subclasses extend to override only the callbacks they need; onFail
 * returns false.
 */
package com.evtanix.android.ui;

import unnamed.RequestCallback2;
import unnamed.StuffBaseStruct;

public class SimpleNetWorkResponse<T extends StuffBaseStruct> implements RequestCallback2<T> {

	@Override
	public void onStart() {

	}

	@Override
	public boolean onFail(String errorMsg) {

		return false;
	}

	@Override
	public void onSucceed(String clientName, T resultStruct) {

	}
}
