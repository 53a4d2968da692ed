/*
 * Converts values between the Google Play services Wearable API types and a parallel set of
 * wearable types, in both directions, through static methods that keep no state. Most conversions
 * into Google types check for null, return null in that case, and otherwise wrap the source in a
 * matching Google* adapter. Most conversions the other way hand the value to WearableApiConverter.
 * Data maps cross over by a Bundle round-trip. Put requests are rebuilt from the URI path plus the
 * map, or from the raw bytes plus the assets.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.torsazo.android.common.GoogleNode;
import com.torsazo.android.common.GoogleGetFdForAssetResult;
import com.torsazo.android.common.GoogleMessageEvent;
import com.torsazo.android.common.GoogleGetConnectedNodesResult;
import com.torsazo.android.common.GoogleGetLocalNodeResult;
import com.torsazo.android.common.GoogleSendMessageResult;
import com.torsazo.android.common.GoogleDataItem;
import com.torsazo.android.common.GoogleDataEvent;
import com.torsazo.android.common.GoogleDataItemResult;
import com.torsazo.android.common.GoogleDeleteDataItemsResult;
import com.torsazo.android.wearable.internal.DataEventParcelable;
import com.torsazo.android.wearable.internal.DataItemParcelable;

import java.util.Map;

/**
 * Static-only holder: each method maps one value type to its counterpart and keeps nothing between
 * calls.
 */
public class GoogleWearableConverter {
    /**
     * Delegates entirely to WearableApiConverter, so the mapping rules for nodes live there, not
     * here.
     */
    public static NearbyEntity toTorsazoNode(Node node) {
        return WearableApiConverter.toTorsazoNode(node);
    }

    /**
     * Only the URI path is passed to create, so any scheme or authority on the Google request is
     * not carried over. The map entries are copied after the builder exists, through the Bundle
     * round-trip in toTorsazoDataMap.
     */
    public static DataItemBuilder toTorsazoDataItem(PutDataMapRequest putDataMapRequest) {
        DataItemBuilder create = DataItemBuilder.create(putDataMapRequest.getUri().getPath());
        create.getDataMap().putAll(toTorsazoDataMap(putDataMapRequest.getDataMap()));
        return create;
    }

    /**
     * Rebuilt from the status code and resolution only, rather than wrapped, so the result does
     * not follow later changes to the source object.
     */
    public static ConnectionResult toGoogleConnectionResult(WearableConnectionResult connectionResult) {
        if (connectionResult == null) {
            return null;
        }
        return new ConnectionResult(connectionResult.getStatusCode(), connectionResult.getResolution());
    }

    /**
     * Copies code, message and resolution into a new Google Status; null stays null.
     */
    public static Status toGoogleStatus(com.torsazo.android.common.api.Status status) {
        if (status == null) {
            return null;
        }
        return new Status(status.getStatusCode(), status.getStatusMessage(), status.getResolution());
    }

    public static Asset toGoogleAsset(com.torsazo.android.wearable.Asset asset) {
        return WearableApiConverter.toGoogleAsset(asset);
    }

    /**
     * Picks the first non-null source in a fixed order: inline bytes, then file descriptor, then
     * URI, then digest. An asset that holds both bytes and a digest therefore becomes a byte asset
     * and its digest is dropped. If none are set, null is returned; a null asset throws
     * NullPointerException on the first getter.
     */
    public static com.torsazo.android.wearable.Asset toTorsazoAsset(Asset asset) {
        if (asset.getData() != null) {
            return com.torsazo.android.wearable.Asset.createFromBytes(asset.getData());
        }
        if (asset.getFd() != null) {
            return com.torsazo.android.wearable.Asset.createFromFd(asset.getFd());
        }
        if (asset.getUri() != null) {
            return com.torsazo.android.wearable.Asset.createFromUri(asset.getUri());
        }
        if (asset.getDigest() != null) {
            return com.torsazo.android.wearable.Asset.createFromRef(asset.getDigest());
        }
        return null;
    }

    /**
     * The adapter wraps the result object itself instead of copying fields out of it.
     */
    public static DataApi.DataItemResult toGoogleDataItemResult(com.torsazo.android.wearable.DataApi.DataItemResult dataItemResult) {
        if (dataItemResult == null) {
            return null;
        }
        return new GoogleDataItemResult(dataItemResult);
    }

    public static com.torsazo.android.wearable.DataApi.DataItemResult toTorsazoDataItemResult(DataApi.DataItemResult dataItemResult) {
        return WearableApiConverter.toTorsazoDataItemResult(dataItemResult);
    }

    public static DataApi.DeleteDataItemsResult toGoogleDeleteDataItemsResult(com.torsazo.android.wearable.DataApi.DeleteDataItemsResult deleteDataItemsResult) {
        if (deleteDataItemsResult == null) {
            return null;
        }
        return new GoogleDeleteDataItemsResult(deleteDataItemsResult);
    }

    public static com.torsazo.android.wearable.DataApi.DeleteDataItemsResult toTorsazoDeleteDataItemsResult(DataApi.DeleteDataItemsResult deleteDataItemsResult) {
        return WearableApiConverter.toTorsazoDeleteDataItemsResult(deleteDataItemsResult);
    }

    public static DataApi.GetFdForAssetResult toGoogleGetFdForAssetResult(com.torsazo.android.wearable.DataApi.GetFdForAssetResult getFdForAssetResult) {
        if (getFdForAssetResult == null) {
            return null;
        }
        return new GoogleGetFdForAssetResult(getFdForAssetResult);
    }

    public static com.torsazo.android.wearable.DataApi.GetFdForAssetResult toTorsazoGetFdForAssetResult(DataApi.GetFdForAssetResult getFdForAssetResult) {
        return WearableApiConverter.toTorsazoGetFdForAssetResult(getFdForAssetResult);
    }

    /**
     * Null in, null out; otherwise the event is wrapped in a GoogleDataEvent adapter.
     */
    public static DataEvent toGoogleDataEvent(com.torsazo.android.wearable.DataEvent dataEvent) {
        if (dataEvent == null) {
            return null;
        }
        return new GoogleDataEvent(dataEvent);
    }

    /**
     * Takes a UriDataHolder, not a wearable DataItem, and wraps it for callers that expect a
     * Google DataItem.
     */
    public static DataItem toGoogleDataItem(UriDataHolder dataItem) {
        if (dataItem == null) {
            return null;
        }
        return new GoogleDataItem(dataItem);
    }

    public static DataItemAsset toGoogleDataItemAsset(com.torsazo.android.wearable.DataItemAsset dataItemAsset) {
        return WearableApiConverter.toGoogleDataItemAsset(dataItemAsset);
    }

    /**
     * Converts by serialising to a Bundle and parsing it back, so only what survives toBundle
     * reaches the new map. A null argument throws NullPointerException.
     */
    public static DataMap toGoogleDataMap(DataMap2 dataMap2) {
        return DataMap.fromBundle(dataMap2.toBundle());
    }

    /**
     * Reverse Bundle round-trip used by toTorsazoDataItem; a null map throws NullPointerException.
     */
    public static DataMap2 toTorsazoDataMap(DataMap dataMap) {
        return DataMap2.fromBundle(dataMap.toBundle());
    }

    public static com.torsazo.android.wearable.DataItemAsset toTorsazoDataItemAsset(DataItemAsset dataItemAsset) {
        return WearableApiConverter.toTorsazoDataItemAsset(dataItemAsset);
    }

    public static MessageApi.SendMessageResult toGoogleSendMessageResult(com.torsazo.android.wearable.MessageApi.SendMessageResult sendMessageResult) {
        if (sendMessageResult == null) {
            return null;
        }
        return new GoogleSendMessageResult(sendMessageResult);
    }

    public static com.torsazo.android.wearable.MessageApi.SendMessageResult toTorsazoSendMessageResult(MessageApi.SendMessageResult sendMessageResult) {
        return WearableApiConverter.toTorsazoSendMessageResult(sendMessageResult);
    }

    /**
     * Wraps a NodeMessage so it can be handed out as a Google MessageEvent; null stays null.
     */
    public static MessageEvent toGoogleMessageEvent(NodeMessage nodeMessage) {
        if (nodeMessage == null) {
            return null;
        }
        return new GoogleMessageEvent(nodeMessage);
    }

    public static NodeMessage toTorsazoMessageEvent(MessageEvent messageEvent) {
        return WearableApiConverter.toTorsazoMessageEvent(messageEvent);
    }

    /**
     * A null entity gives a null Node instead of an empty adapter.
     */
    public static Node toGoogleNode(NearbyEntity nearbyEntity) {
        if (nearbyEntity == null) {
            return null;
        }
        return new GoogleNode(nearbyEntity);
    }

    /**
     * Wraps the whole result, so the node list and status are read through the adapter.
     */
    public static NodeApi.GetConnectedNodesResult toGoogleGetConnectedNodesResult(com.torsazo.android.wearable.NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
        if (getConnectedNodesResult == null) {
            return null;
        }
        return new GoogleGetConnectedNodesResult(getConnectedNodesResult);
    }

    public static com.torsazo.android.wearable.NodeApi.GetConnectedNodesResult toTorsazoGetConnectedNodesResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
        return WearableApiConverter.toTorsazoGetConnectedNodesResult(getConnectedNodesResult);
    }

    public static NodeApi.GetLocalNodeResult toGoogleGetLocalNodeResult(com.torsazo.android.wearable.NodeApi.GetLocalNodeResult getLocalNodeResult) {
        if (getLocalNodeResult == null) {
            return null;
        }
        return new GoogleGetLocalNodeResult(getLocalNodeResult);
    }

    public static com.torsazo.android.wearable.NodeApi.GetLocalNodeResult toTorsazoGetLocalNodeResult(NodeApi.GetLocalNodeResult getLocalNodeResult) {
        return WearableApiConverter.toTorsazoGetLocalNodeResult(getLocalNodeResult);
    }

    /**
     * Mirror of toTorsazoDataItem: a request is created at the builder's URI path, then filled
     * with entries converted by toGoogleDataMap.
     */
    public static PutDataMapRequest toGooglePutDataMapRequest(DataItemBuilder dataItemBuilder) {
        PutDataMapRequest create = PutDataMapRequest.create(dataItemBuilder.getUri().getPath());
        create.getDataMap().putAll(toGoogleDataMap(dataItemBuilder.getDataMap()));
        return create;
    }

    public static PutDataRequest toGooglePutDataRequest(com.torsazo.android.wearable.PutDataRequest putDataRequest) {
        return WearableApiConverter.toGooglePutDataRequest(putDataRequest);
    }

    public static com.torsazo.android.wearable.PutDataRequest toTorsazoPutDataRequest(PutDataRequest putDataRequest) {
        // Returns null when the request is null or has no URI, so the later getUri().getPath()
        // call cannot fail on a missing URI.
        if (putDataRequest == null || putDataRequest.getUri() == null) {
            return null;
        }
        // As with the data-map builders, only the path of the URI is kept.
        com.torsazo.android.wearable.PutDataRequest create = com.torsazo.android.wearable.PutDataRequest.create(putDataRequest.getUri().getPath());
        // The raw payload bytes are passed through as getData returns them, with no conversion.
        create.setData(putDataRequest.getData());
        // Each asset is converted under its original key.
        for (Map.Entry<String, Asset> entry : putDataRequest.getAssets().entrySet()) {
            com.torsazo.android.wearable.Asset torsazoAsset = toTorsazoAsset(entry.getValue());
            // Assets that toTorsazoAsset turns into null are skipped, so the new request can hold
            // fewer assets than the source. These are the assets with no bytes, descriptor, URI or
            // digest. For example, three assets with one of them empty give a request with two
            // assets.
            if (torsazoAsset != null) {
                create.putAsset(entry.getKey(), torsazoAsset);
            }
        }
        return create;
    }

    /**
     * Parcelable conversion is left wholly to WearableApiConverter.
     */
    public static DataEventParcelable toTorsazoDataEventParcelable(DataEvent dataEvent) {
        return WearableApiConverter.toTorsazoDataEventParcelable(dataEvent);
    }

    public static DataItemParcelable toTorsazoDataItemParcelable(DataItem dataItem) {
        return WearableApiConverter.toTorsazoDataItemParcelable(dataItem);
    }

    /**
     * Unlike toGoogleStatus, the reverse status mapping and its null handling are left to
     * WearableApiConverter.
     */
    public static com.torsazo.android.common.api.Status toTorsazoStatus(Status status) {
        return WearableApiConverter.toTorsazoStatus(status);
    }

    public static WearableConnectionResult toTorsazoConnectionResult(ConnectionResult connectionResult) {
        return WearableApiConverter.toTorsazoConnectionResult(connectionResult);
    }
}
