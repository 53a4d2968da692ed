/*
 * Binary attachment for a data item, given in exactly one way when built through the factories:
 * raw bytes, a file descriptor, a uri or the digest of an asset that has already been synced. Each
 * factory rejects null and fills only its own field, leaving the others null. The Parcelable form
 * writes all four fields, nulls included, so every source survives the trip to the wearable
 * service.
 */
package com.torsazo.android.wearable;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * 随数据项同步到穿戴设备的二进制附件(如图片)：以字节、文件描述符或 uri 给出，
 * 或按摘要引用已同步的附件
 */
public class Asset implements Parcelable {

    public final byte[] data;
    public ParcelFileDescriptor fd;
    public Uri uri;
    public String digest;

    /**
     * This public constructor skips the null check in createFromBytes, so it can produce an asset
     * with no source at all.
     */
    public Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("Asset data cannot be null");
        }
        return new Asset(data);
    }

    public static Asset createFromFd(ParcelFileDescriptor fd) {
        if (fd == null) {
            throw new IllegalArgumentException("Asset fd cannot be null");
        }
        // Null data marks an asset whose content comes from the descriptor instead of from bytes.
        Asset asset = new Asset(null);
        asset.fd = fd;
        return asset;
    }

    public static Asset createFromUri(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Asset uri cannot be null");
        }
        Asset asset = new Asset(null);
        asset.uri = uri;
        return asset;
    }

    public static Asset createFromRef(String digest) {
        if (digest == null) {
            throw new IllegalArgumentException("Asset digest cannot be null");
        }
        Asset asset = new Asset(null);
        asset.digest = digest;
        return asset;
    }

    public byte[] getData() {
        return data;
    }

    public ParcelFileDescriptor getFd() {
        return fd;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDigest() {
        return digest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel: bytes, digest, uri, descriptor.
        dest.writeByteArray(data);
        dest.writeString(digest);
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(fd, flags);
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel source) {
            // createByteArray returns null when a null array was written, so a descriptor, uri or
            // digest asset comes back with null data.
            Asset asset = new Asset(source.createByteArray());
            asset.digest = source.readString();
            asset.uri = source.readParcelable(Uri.class.getClassLoader());
            asset.fd = source.readParcelable(ParcelFileDescriptor.class.getClassLoader());
            return asset;
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // The descriptor is compared by identity, so two assets wrapping different descriptor
        // objects for the same file are not equal.
        return o instanceof Asset && Arrays.equals(data, ((Asset) o).data)
                && Objects.equals(digest, ((Asset) o).digest) && Objects.equals(uri, ((Asset) o).uri)
                && fd == ((Asset) o).fd;
    }

    @Override
    public int hashCode() {
        // The descriptor is left out of the hash; equal assets share the same descriptor object
        // anyway, so the result stays consistent with equals.
        return Arrays.hashCode(data) * 31 + Objects.hash(digest, uri);
    }
}
