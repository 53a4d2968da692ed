/*
 * Builds one item for the wearable data layer: a wear-scheme uri from a validated path, optional
 * content bytes and named assets. create and createWithAutoAppendedId validate the path before
 * building the uri, while createFromUri accepts any non-null uri. setData and putAsset return this
 * so they can be chained, and the item is then parcelled to the wearable service. The Parcelable
 * form writes the uri, the bytes and an asset Bundle in that order, and reads them back the same
 * way.
 */
package com.torsazo.android.wearable;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 写入穿戴数据层的一项：uri 为 wear 协议加路径，data 为序列化后的内容，另可带若干附件
 */
public class PutDataRequest implements Parcelable {

    public static final String WEAR_URI_SCHEME = "wear";

    public final Uri uri;
    public byte[] data;
    /**
     * Keys are unique: putting an asset under an existing key replaces the earlier one.
     */
    public final Map<String, Asset> assets = new HashMap<String, Asset>();

    private PutDataRequest(Uri uri) {
        this.uri = uri;
    }

    public static PutDataRequest create(String path) {
        // Example: "/photo" gives the uri wear:/photo; the path is validated before the uri is
        // built.
        return createFromUri(new Uri.Builder().scheme(WEAR_URI_SCHEME).path(checkPath(path)).build());
    }

    public static PutDataRequest createFromUri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri must not be null");
        }
        return new PutDataRequest(uri);
    }

    /**
     * 在路径前缀后追加一个随机 id，使每次得到的路径都不同
     */
    public static PutDataRequest createWithAutoAppendedId(String pathPrefix) {
        String prefix = checkPath(pathPrefix);
        // Ensures exactly one separator before the id, so both "/photos" and "/photos/" become
        // "/photos/".
        if (!prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        // The UUID's 36-character text loses its four hyphens, leaving 32 hex characters. For
        // example, "/photos" becomes "/photos/PN" followed by those characters, so each call
        // yields a new path.
        return create(prefix + "PN" + UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * Rejects null, any path without a leading slash (including the empty string) and any path
     * starting with two slashes. For example, "a/b" and "//a" both throw, while "/" is accepted.
     */
    private static String checkPath(String path) {
        if (path == null) {
            throw new IllegalArgumentException("An empty path was supplied.");
        }
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("A path must start with a single / .");
        }
        if (path.startsWith("//")) {
            throw new IllegalArgumentException("A path must start with a single / .");
        }
        return path;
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

    public PutDataRequest putAsset(String key, Asset asset) {
        if (key == null || asset == null) {
            throw new NullPointerException("key and asset must not be null");
        }
        assets.put(key, asset);
        return this;
    }

    public Map<String, Asset> getAssets() {
        // Callers get a read-only view; assets can only be added through putAsset.
        return Collections.unmodifiableMap(assets);
    }

    /**
     * 跨进程传给穿戴服务：uri、内容、附件(以 Bundle 传)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The uri is written without a type header, so createFromParcel must read it back directly
        // with Uri.CREATOR.
        uri.writeToParcel(dest, flags);
        dest.writeByteArray(data);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Asset> entry : assets.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PutDataRequest> CREATOR = new Creator<PutDataRequest>() {
        @Override
        public PutDataRequest createFromParcel(Parcel in) {
            PutDataRequest request = new PutDataRequest(Uri.CREATOR.createFromParcel(in));
            request.data = in.createByteArray();
            // Asset's class loader is needed so the Bundle can rebuild Asset objects when it is
            // read.
            Bundle bundle = in.readBundle(Asset.class.getClassLoader());
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Asset asset = bundle.getParcelable(key);
                    // Entries that are not Assets come back as null here and are skipped rather
                    // than stored.
                    if (asset != null) {
                        request.assets.put(key, asset);
                    }
                }
            }
            return request;
        }

        @Override
        public PutDataRequest[] newArray(int size) {
            return new PutDataRequest[size];
        }
    };
}
