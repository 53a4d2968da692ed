/*
 * Parcelable creator that rebuilds a UAFMessage from its two Parcel strings and allocates typed
 * arrays.
 */
package com.weldera.union.fido.bean.uafclient;

import android.os.Parcel;
import android.os.Parcelable;

public final class UAFMessageCreator implements Parcelable.Creator<UAFMessage> {
	@Override
	public final UAFMessage createFromParcel(Parcel source) {
		// The byte passed here is ignored by that constructor.
		return new UAFMessage(source, (byte) 0);
	}

	@Override
	public final UAFMessage[] newArray(int size) {
		return new UAFMessage[size];
	}
}
