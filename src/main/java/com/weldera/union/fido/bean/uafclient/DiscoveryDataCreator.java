/*
 * Parcelable creator that rebuilds DiscoveryData from a Parcel and allocates typed arrays for
 * Android unmarshalling.
 */
package com.weldera.union.fido.bean.uafclient;

import android.os.Parcel;
import android.os.Parcelable;

public final class DiscoveryDataCreator implements Parcelable.Creator<DiscoveryData> {
    @Override
    public final DiscoveryData createFromParcel(Parcel source) {
        // Passes null as the second constructor argument.
        return new DiscoveryData(source, null);
    }

    @Override
    public final DiscoveryData[] newArray(int size) {
        return new DiscoveryData[size];
    }
}
