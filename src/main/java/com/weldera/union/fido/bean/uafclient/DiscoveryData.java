/*
 * Discovery data from the UAF client, passed as a Parcelable: writeToParcel and the Parcel
 * constructor must keep the same field order, with the version and authenticator lists written as
 * typed lists and clientVersion as an optional nested Version.
 */
package com.weldera.union.fido.bean.uafclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldera.union.fido.bean.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * UAF 客户端的发现信息：支持的协议版本、客户端厂商与版本、可用的认证器
 */
public class DiscoveryData implements Parcelable {
    public List<Version> supportedUAFVersions;
    public String clientVendor;
    public Version clientVersion;
    public List<Authenticator> availableAuthenticators;

    public static final Creator<DiscoveryData> CREATOR = new DiscoveryDataCreator();

    public DiscoveryData() {
    }

    /**
     * 从 Parcel 读出(与 writeToParcel 的顺序一致)
     */
    public DiscoveryData(Parcel in, ClassLoader loader) {
        supportedUAFVersions = new ArrayList<Version>();
        in.readTypedList(supportedUAFVersions, Version.CREATOR);
        clientVendor = in.readString();
        // A 1 marker means a Version follows; 0 means clientVersion was null and nothing else was
        // written for it.
        clientVersion = in.readInt() != 0 ? Version.CREATOR.createFromParcel(in) : null;
        availableAuthenticators = new ArrayList<Authenticator>();
        in.readTypedList(availableAuthenticators, Authenticator.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as an empty one, so the reader always gets a non-null list.
        dest.writeTypedList(supportedUAFVersions == null ? new ArrayList<Version>() : supportedUAFVersions);
        dest.writeString(clientVendor);
        if (clientVersion != null) {
            dest.writeInt(1);
            clientVersion.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeTypedList(availableAuthenticators == null ? new ArrayList<Authenticator>() : availableAuthenticators);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
