/*
 * Joins Component and DataReceiver into one type and redeclares onRemove.
 */
package com.evtanix.android.ui;

import unnamed.DataReceiver;

public interface ComponentClinet extends Component, DataReceiver {

	@Override
	void onRemove();
}
