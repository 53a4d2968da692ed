/*
 * Authenticator description from the UAF client that crosses process boundaries as a Parcelable:
 * writeToParcel flattens the fields in a fixed order and the Parcel constructor reads them back in
 * that same order, so adding or moving a field means changing both at the same position. Null
 * lists are written as empty ones and so come back as empty lists rather than null.
 */
package com.weldera.union.fido.bean.uafclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldera.union.fido.bean.authenticator.DisplayPNGCharacteristicsDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * UAF 客户端返回的认证器信息
 */
public class Authenticator implements Parcelable {
    public String title;
    public String aaid;
    public String description;
    public String assertionScheme;
    public int authenticationAlgorithm;
    public List<Short> attestationTypes;
    public long userVerification;
    public int keyProtection;
    public int matcherProtection;
    public long attachmentHint;
    public boolean isSecondFactorOnly;
    public String tcDisplayContentType;
    public List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
    public String icon;
    public List<String> supportedExtensionIDs;

    public static final Creator<Authenticator> CREATOR = new AuthenticatorCreator();

    public Authenticator() {
    }

    /**
     * 从 Parcel 读出(与 writeToParcel 的顺序一致；PNG 显示参数不经 Parcel 传递)
     */
    public Authenticator(Parcel in, ClassLoader loader) {
        title = in.readString();
        aaid = in.readString();
        description = in.readString();
        assertionScheme = in.readString();
        authenticationAlgorithm = in.readInt();
        // Count first, then one int per attestation type; narrowing the int back to short restores
        // the written Short exactly.
        int count = in.readInt();
        attestationTypes = new ArrayList<Short>();
        for (int i = 0; i < count; i++) {
            attestationTypes.add((short) in.readInt());
        }
        userVerification = in.readLong();
        keyProtection = in.readInt();
        matcherProtection = in.readInt();
        attachmentHint = in.readLong();
        // The flag travels as an int, 1 for true and 0 for false.
        isSecondFactorOnly = in.readInt() != 0;
        tcDisplayContentType = in.readString();
        icon = in.readString();
        supportedExtensionIDs = new ArrayList<String>();
        in.readStringList(supportedExtensionIDs);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(aaid);
        dest.writeString(description);
        dest.writeString(assertionScheme);
        dest.writeInt(authenticationAlgorithm);
        // E.g. two types write 2 followed by two ints; a null list writes just 0, which reads back
        // as an empty list.
        int count = attestationTypes == null ? 0 : attestationTypes.size();
        dest.writeInt(count);
        for (int i = 0; i < count; i++) {
            dest.writeInt(attestationTypes.get(i));
        }
        dest.writeLong(userVerification);
        dest.writeInt(keyProtection);
        dest.writeInt(matcherProtection);
        dest.writeLong(attachmentHint);
        dest.writeInt(isSecondFactorOnly ? 1 : 0);
        dest.writeString(tcDisplayContentType);
        dest.writeString(icon);
        dest.writeStringList(supportedExtensionIDs == null ? new ArrayList<String>() : supportedExtensionIDs);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
