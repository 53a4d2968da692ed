/*
 * Holds a UAF protocol message plus additional data, parcelled as two strings in a fixed order.
 */
package com.weldera.union.fido.bean.uafclient;

import android.os.Parcel;
import android.os.Parcelable;

public class UAFMessage implements Parcelable {

	public String uafProtocolMessage;
	public String additionalData;

	public static final Parcelable.Creator<UAFMessage> CREATOR = new UAFMessageCreator();

	/**
	 * Ignores the byte and reads both strings from the parcel.
	 */
	public UAFMessage(Parcel in, byte unused) {
		this(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as the reads in the parcel constructor.
		dest.writeString(uafProtocolMessage);
		dest.writeString(additionalData);
	}

	public UAFMessage() {
	}

	/**
	 * Creates parcel object
	 * 
	 * Takes a parcel
	 * 
	 * @param in
	 */
	public UAFMessage(Parcel in) {
		this.uafProtocolMessage = in.readString();
		this.additionalData = in.readString();
	}
}
