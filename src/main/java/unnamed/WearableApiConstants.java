/*
 * Supplies ready-made wearable API objects whose calls finish at once. putDataItem,
 * deleteDataItems, getConnectedNodes and sendMessage each return a DoneResult, and its status
 * comes from disconnectedStatus, which uses code 17 and a fixed message. Only WEARABLE_CLIENT_SPEC
 * builds a real WearableAdapter, through its factory, when a client asks for one. Callers can
 * await these results or set a callback on them without waiting, because DoneResult holds its
 * result from construction.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.DataApi;
import com.torsazo.android.wearable.MessageApi;
import com.torsazo.android.wearable.NodeApi;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.android.wearable.internal.WearableAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 穿戴服务的各项接口。本应用不绑定设备上的穿戴服务（TorsazoApiClient 始终未连上），
 * 所以每次调用都立即以“服务未连接”的状态结束：数据未写入、没有已连接的节点、消息未发出
 */
public class WearableApiConstants {
    /**
     * 服务未连接的状态码
     */
    public static final int STATUS_SERVICE_DISCONNECTED = 17;
    /**
     * The message paired with STATUS_SERVICE_DISCONNECTED in every status built here.
     */
    public static final String STATUS_MESSAGE_DISCONNECTED = "wearable service is not connected";

    /**
     * 加入 TorsazoApiClient 的穿戴服务标识
     */
    public static final String API = "Wearable.API";

    /**
     * 穿戴服务的接口项：由 WearableAdapter 绑定设备上的穿戴服务
     */
    public static final ApiClientSpec WEARABLE_CLIENT_SPEC = new ApiClientSpec(
            new ApiClientSpec.ClientFactory<WearableAdapter>() {
                @Override
                public WearableAdapter build(Context context, Looper looper,
                        TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
                        TorsazoApiClient.OnConnectionFailedListener connectionFailedListener) {
                    // Passes the client's context, looper and both connection callbacks straight
                    // to the adapter.
                    return new WearableAdapter(context, looper, connectionCallbacks, connectionFailedListener);
                }

                @Override
                public int getPriority() {
                    return Integer.MAX_VALUE;
                }
            }, new ApiClientSpec.ClientKey<WearableAdapter>());

    public static final DataApi DATA_API = new DataApi() {
        @Override
        public PendingResult<DataItemResult> putDataItem(TorsazoApiClient client, final PutDataRequest request) {
            // The returned item echoes the request's uri but always carries an empty DataMap2, so
            // none of the request's data shows up in the result.
            return new DoneResult<DataItemResult>(new DataItemResult() {
                @Override
                public UriDataHolder getDataItem() {
                    // A new holder is built on each getDataItem call, and its getUri reads the
                    // captured request each time it is called.
                    return new UriDataHolder() {
                        @Override
                        public Uri getUri() {
                            return request.getUri();
                        }

                        @Override
                        public DataMap2 getDataMap() {
                            // Each call returns a fresh empty map, so changes made to it are not
                            // kept.
                            return new DataMap2();
                        }
                    };
                }

                @Override
                public Status getStatus() {
                    return disconnectedStatus();
                }
            });
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(TorsazoApiClient client, Uri uri) {
            // Nothing is deleted; the result only reports the disconnected status.
            return new DoneResult<DeleteDataItemsResult>(new DeleteDataItemsResult() {
                @Override
                public Status getStatus() {
                    return disconnectedStatus();
                }
            });
        }
    };

    public static final NodeApi NODE_API = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(TorsazoApiClient client) {
            return new DoneResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
                @Override
                public List<NearbyEntity> getNodes() {
                    // A new empty list on each call, so callers see no nodes and can change the
                    // list without affecting later results.
                    return new ArrayList<NearbyEntity>();
                }

                @Override
                public Status getStatus() {
                    return disconnectedStatus();
                }
            });
        }
    };

    public static final MessageApi MESSAGE_API = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(TorsazoApiClient client, String nodeId, String path,
                byte[] data) {
            // nodeId, path and data are ignored, and nothing is sent.
            return new DoneResult<SendMessageResult>(new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return disconnectedStatus();
                }
            });
        }
    };

    /**
     * Builds a new Status on each call. The third argument is the resolution slot, the same one
     * the converter fills from Google's status, and it is left null here.
     */
    private static Status disconnectedStatus() {
        return new Status(STATUS_SERVICE_DISCONNECTED, STATUS_MESSAGE_DISCONNECTED, null);
    }

    /**
     * 已经结束的调用：结果立即可得，设置回调时立即回调
     */
    public static class DoneResult<R extends ResultModel> implements PendingResult<R> {
        /**
         * Fixed at construction. If a caller passes null, await returns null too.
         */
        public final R result;

        public DoneResult(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            // The timeout is ignored because the result is already available.
            return result;
        }

        @Override
        public boolean isCanceled() {
            // Always false, since this class offers no way to cancel.
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback5<R> callback) {
            if (callback != null) {
                // Runs synchronously on the caller's thread, before setResultCallback returns; a
                // null callback is skipped.
                callback.onResult(result);
            }
        }

        @Override
        public void setResultCallback(ResultCallback5<R> callback, long time, TimeUnit unit) {
            // Ignores the timeout and delivers immediately, just like the one-argument form.
            setResultCallback(callback);
        }
    }
}
