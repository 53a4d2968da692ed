package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * Stands in for Play services' wearable asset: binary data given as bytes, a file descriptor, a
 * uri, or a reference to an asset already synced (its digest).
 */
public class Asset {
    private final byte[] data;
    private final ParcelFileDescriptor fd;
    private final Uri uri;
    private final String digest;

    private Asset(byte[] data, ParcelFileDescriptor fd, Uri uri, String digest) {
        this.data = data;
        this.fd = fd;
        this.uri = uri;
        this.digest = digest;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data, null, null, null);
    }

    public static Asset createFromFd(ParcelFileDescriptor fd) {
        return new Asset(null, fd, null, null);
    }

    public static Asset createFromUri(Uri uri) {
        return new Asset(null, null, uri, null);
    }

    public static Asset createFromRef(String digest) {
        return new Asset(null, null, null, digest);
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
}
