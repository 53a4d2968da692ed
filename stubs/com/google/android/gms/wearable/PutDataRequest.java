/*
 * Holds the uri, data bytes and assets by key of one data item put; the setters chain.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Play services' request to put a data item: its wear:// uri, data and assets.
 */
public class PutDataRequest {
    private final Uri uri;
    private byte[] data;
    private final Map<String, Asset> assets = new HashMap<String, Asset>();

    private PutDataRequest(Uri uri) {
        this.uri = uri;
    }

    public static PutDataRequest createFromUri(Uri uri) {
        return new PutDataRequest(uri);
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    public Map<String, Asset> getAssets() {
        return assets;
    }

    public PutDataRequest putAsset(String key, Asset asset) {
        assets.put(key, asset);
        return this;
    }
}
