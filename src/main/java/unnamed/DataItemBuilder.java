/*
 * Builder that collects values in its own map and turns them into a wearable put-data request. It
 * can be created from a URI, a path prefix, a prefix with an appended id, or a holder's URI and
 * map. toPutDataRequest first strips the assets out of the map with extractAssets and serialises
 * what remains as the request's data. It then attaches each asset to the request under a key that
 * encodes where the asset sat in the map.
 */
package unnamed;

import android.net.Uri;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataItemBuilder {
    public final DataMap2 dataMap;
    public final PutDataRequest request;

    public DataItemBuilder(PutDataRequest putDataRequest, DataMap2 dataMap) {
        this.request = putDataRequest;
        // The builder owns a fresh map, and the given map's entries, if any, are put into it
        // instead of keeping the given map itself.
        DataMap2 dataMap2 = new DataMap2();
        this.dataMap = dataMap2;
        if (dataMap != null) {
            dataMap2.putAll(dataMap);
        }
    }

    public static DataItemBuilder createFromUri(Uri uri) {
        return new DataItemBuilder(PutDataRequest.createFromUri(uri), null);
    }

    public static DataItemBuilder create(String pathPrefix) {
        return new DataItemBuilder(PutDataRequest.create(pathPrefix), null);
    }

    public static DataItemBuilder fromHolder(UriDataHolder holder) {
        return new DataItemBuilder(PutDataRequest.createFromUri(holder.getUri()), holder.getDataMap());
    }

    // Moves assets out of the map (recursing into nested maps and lists of maps), keyed by their path
    public static void extractAssets(DataMap2 dataMap, Map<String, Asset> map, String str) {
        // Asset keys are gathered here and removed only after the loop, so the key-set iterator is
        // not disturbed while it runs.
        ArrayList arrayList = new ArrayList();
        Iterator<String> it = dataMap.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            Object value = dataMap.get(next);
            if (value instanceof Asset) {
                map.put(str + next, (Asset) value);
                arrayList.add(next);
            } else if (value instanceof DataMap2) {
                extractAssets((DataMap2) value, map, str + next + "_@_");
            } else if (value instanceof List) {
                List list = (List) value;
                for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
                    if (obj instanceof DataMap2) {
                        // Keys are chained with "_@_" for nesting and "_#_" after a list index;
                        // e.g. an asset at key "img" in element 2 of list "items" becomes
                        // "items_@_2_#_img".
                        extractAssets((DataMap2) obj, map, str + next + "_@_" + i + "_#_");
                    }
                }
            }
        }
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            dataMap.remove((String) it2.next());
        }
    }

    public static DataItemBuilder createWithAutoId(String pathPrefix) {
        return new DataItemBuilder(PutDataRequest.createWithAutoAppendedId(pathPrefix), null);
    }

    public PutDataRequest toPutDataRequest() {
        HashMap hashMap = new HashMap();
        // This removes the assets from the builder's own map, so the map no longer holds them
        // after this call.
        extractAssets(this.dataMap, hashMap, "");
        byte[] data = this.dataMap.toByteArray();
        PutDataRequest putDataRequest = this.request;
        putDataRequest.setData(data);
        for (Object key : hashMap.keySet()) {
            String str = (String) key;
            this.request.putAsset(str, (Asset) hashMap.get(str));
        }
        return this.request;
    }

    public DataMap2 getDataMap() {
        return this.dataMap;
    }

    public Uri getUri() {
        return this.request.getUri();
    }
}
