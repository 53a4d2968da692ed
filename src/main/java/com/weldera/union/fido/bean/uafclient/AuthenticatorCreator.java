/*
 * Parcelable creator that Android uses to rebuild Authenticator objects from a Parcel and to
 * allocate typed arrays.
 */
package com.weldera.union.fido.bean.uafclient;

import android.os.Parcel;
import android.os.Parcelable;

public final class AuthenticatorCreator implements Parcelable.Creator<Authenticator> {
    @Override
    public final Authenticator createFromParcel(Parcel source) {
        // Passes null as the second constructor argument.
        return new Authenticator(source, null);
    }

    @Override
    public final Authenticator[] newArray(int size) {
        return new Authenticator[size];
    }
}
