/*
 * Translates between Google wearable types and the local wearable types, in both directions. Most
 * results are wrapped in anonymous adapters that read the wrapped Google object on each getter
 * call, so values come from the live object and nested parts are converted afresh every time.
 * Assets, put requests, data events, data items, statuses, connection results and the fd result
 * are instead converted eagerly into new objects. Nested parts go through the matching converter
 * in this class, for example nodes through toTorsazoNode and statuses through toTorsazoStatus.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.api.impl.DataApiImpl;
import com.torsazo.android.wearable.internal.DataEventParcelable;
import com.torsazo.android.wearable.internal.DataItemParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Google 穿戴接口的对象与本应用穿戴接口(com.torsazo.android.wearable)的对象之间的转换，
 * 供 GoogleWearableConverter 使用；参数为 null 时结果为 null
 */
public class WearableApiConverter {

    public static NearbyEntity toTorsazoNode(Node node) {
        if (node == null) {
            return null;
        }
        // Only the node id is carried over into the new NearbyEntity.
        NearbyEntity entity = new NearbyEntity();
        entity.id = node.getId();
        return entity;
    }

    public static Asset toGoogleAsset(com.torsazo.android.wearable.Asset asset) {
        if (asset == null) {
            return null;
        }
        // Sources are tried in a fixed order: bytes, then file descriptor, then uri, then digest.
        // The first non-null one wins, and an asset with none of them converts to null.
        if (asset.getData() != null) {
            return Asset.createFromBytes(asset.getData());
        }
        if (asset.getFd() != null) {
            return Asset.createFromFd(asset.getFd());
        }
        if (asset.getUri() != null) {
            return Asset.createFromUri(asset.getUri());
        }
        if (asset.getDigest() != null) {
            return Asset.createFromRef(asset.getDigest());
        }
        return null;
    }

    public static com.torsazo.android.wearable.DataApi.DataItemResult toTorsazoDataItemResult(final DataApi.DataItemResult result) {
        if (result == null) {
            return null;
        }
        return new com.torsazo.android.wearable.DataApi.DataItemResult() {
            @Override
            public UriDataHolder getDataItem() {
                // Converted on every call, so repeated calls give separate DataItemParcelable
                // objects built from the same Google item.
                return toTorsazoDataItemParcelable(result.getDataItem());
            }

            @Override
            public Status getStatus() {
                // Also converted on every call; a null Google status becomes null.
                return toTorsazoStatus(result.getStatus());
            }
        };
    }

    public static com.torsazo.android.wearable.DataApi.DeleteDataItemsResult toTorsazoDeleteDataItemsResult(final DataApi.DeleteDataItemsResult result) {
        if (result == null) {
            return null;
        }
        return new com.torsazo.android.wearable.DataApi.DeleteDataItemsResult() {
            @Override
            public Status getStatus() {
                return toTorsazoStatus(result.getStatus());
            }
        };
    }

    public static com.torsazo.android.wearable.DataApi.GetFdForAssetResult toTorsazoGetFdForAssetResult(DataApi.GetFdForAssetResult result) {
        if (result == null) {
            return null;
        }
        // Built eagerly, unlike the wrapped results: the status is converted now, and the
        // descriptor from getFdForAsset is passed on as the Google result returns it.
        return new DataApiImpl.GetFdForAssetResultImpl(toTorsazoStatus(result.getStatus()), result.getFdForAsset());
    }

    public static DataItemAsset toGoogleDataItemAsset(final com.torsazo.android.wearable.DataItemAsset asset) {
        if (asset == null) {
            return null;
        }
        // Both getters forward to the wrapped asset, so the returned object follows it and keeps
        // it reachable.
        return new DataItemAsset() {
            @Override
            public String getId() {
                return asset.getId();
            }

            @Override
            public String getDataItemKey() {
                return asset.getDataItemKey();
            }
        };
    }

    public static com.torsazo.android.wearable.DataItemAsset toTorsazoDataItemAsset(final DataItemAsset asset) {
        if (asset == null) {
            return null;
        }
        // Does what toGoogleDataItemAsset does, in the other direction.
        return new com.torsazo.android.wearable.DataItemAsset() {
            @Override
            public String getId() {
                return asset.getId();
            }

            @Override
            public String getDataItemKey() {
                return asset.getDataItemKey();
            }
        };
    }

    public static com.torsazo.android.wearable.MessageApi.SendMessageResult toTorsazoSendMessageResult(final MessageApi.SendMessageResult result) {
        if (result == null) {
            return null;
        }
        return new com.torsazo.android.wearable.MessageApi.SendMessageResult() {
            @Override
            public Status getStatus() {
                return toTorsazoStatus(result.getStatus());
            }
        };
    }

    public static NodeMessage toTorsazoMessageEvent(final MessageEvent event) {
        if (event == null) {
            return null;
        }
        // All four getters forward to the wrapped event on each call, so their values are whatever
        // the event returns at that moment.
        return new NodeMessage() {
            @Override
            public byte[] getData() {
                return event.getData();
            }

            @Override
            public String getPath() {
                return event.getPath();
            }

            @Override
            public int getRequestId() {
                return event.getRequestId();
            }

            @Override
            public String getSourceNodeId() {
                return event.getSourceNodeId();
            }
        };
    }

    public static com.torsazo.android.wearable.NodeApi.GetConnectedNodesResult toTorsazoGetConnectedNodesResult(final NodeApi.GetConnectedNodesResult result) {
        if (result == null) {
            return null;
        }
        return new com.torsazo.android.wearable.NodeApi.GetConnectedNodesResult() {
            @Override
            public List<NearbyEntity> getNodes() {
                // Builds a new list on every call. A null Google node list gives an empty list
                // rather than null, and a null entry in the list stays null after toTorsazoNode.
                List<NearbyEntity> nodes = new ArrayList<NearbyEntity>();
                if (result.getNodes() != null) {
                    for (Node node : result.getNodes()) {
                        nodes.add(toTorsazoNode(node));
                    }
                }
                return nodes;
            }

            @Override
            public Status getStatus() {
                return toTorsazoStatus(result.getStatus());
            }
        };
    }

    public static com.torsazo.android.wearable.NodeApi.GetLocalNodeResult toTorsazoGetLocalNodeResult(final NodeApi.GetLocalNodeResult result) {
        if (result == null) {
            return null;
        }
        return new com.torsazo.android.wearable.NodeApi.GetLocalNodeResult() {
            @Override
            public NearbyEntity getNode() {
                // Null when the Google result has no node.
                return toTorsazoNode(result.getNode());
            }

            @Override
            public Status getStatus() {
                return toTorsazoStatus(result.getStatus());
            }
        };
    }

    public static PutDataRequest toGooglePutDataRequest(com.torsazo.android.wearable.PutDataRequest request) {
        // A request without a uri converts to null as a whole, since createFromUri needs one.
        if (request == null || request.getUri() == null) {
            return null;
        }
        PutDataRequest googleRequest = PutDataRequest.createFromUri(request.getUri());
        // The data array is handed over as is; only the assets are converted one by one.
        googleRequest.setData(request.getData());
        // getAssets must return a non-null map here, or this loop throws NullPointerException. An
        // asset that converts to null because none of its sources is set is dropped, so the Google
        // request can end up holding fewer assets than the original.
        for (Map.Entry<String, com.torsazo.android.wearable.Asset> entry : request.getAssets().entrySet()) {
            Asset asset = toGoogleAsset(entry.getValue());
            if (asset != null) {
                googleRequest.putAsset(entry.getKey(), asset);
            }
        }
        return googleRequest;
    }

    public static DataEventParcelable toTorsazoDataEventParcelable(DataEvent event) {
        if (event == null) {
            return null;
        }
        // The event type is passed through unchanged, and the item is converted eagerly through
        // toTorsazoDataItemParcelable.
        return new DataEventParcelable(event.getType(), toTorsazoDataItemParcelable(event.getDataItem()));
    }

    public static DataItemParcelable toTorsazoDataItemParcelable(DataItem dataItem) {
        if (dataItem == null) {
            return null;
        }
        // Keeps the item's uri and converts its DataMap through
        // GoogleWearableConverter.toTorsazoDataMap.
        return new DataItemParcelable(dataItem.getUri(), GoogleWearableConverter.toTorsazoDataMap(dataItem.getDataMap()));
    }

    public static Status toTorsazoStatus(com.google.android.gms.common.api.Status status) {
        if (status == null) {
            return null;
        }
        // Copies the code, message and resolution into a new local Status.
        return new Status(status.getStatusCode(), status.getStatusMessage(), status.getResolution());
    }

    public static WearableConnectionResult toTorsazoConnectionResult(ConnectionResult result) {
        if (result == null) {
            return null;
        }
        // The error code becomes statusCode, and the resolution PendingIntent, which may be null,
        // is kept.
        return new WearableConnectionResult(result.getErrorCode(), result.getResolution());
    }
}
