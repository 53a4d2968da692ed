/*
 * Wraps one wearable API client that the constructor builds and starts connecting, and that every
 * put and send method below then uses. Strings and PNG bitmaps are stored as data items at a
 * caller-given path through the data API. Byte or text messages go through the message API, either
 * to one node id or to each node found by an asynchronous connected-node lookup. All methods
 * return void and report outcomes only to the log, so callers never learn whether a put or send
 * succeeded.
 */
package com.lorberia;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.DataApi;
import com.torsazo.android.wearable.NodeApi;
import com.torsazo.android.wearable.PutDataRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DataItemBuilder;
import unnamed.NearbyEntity;
import unnamed.WearableApiConstants;
import unnamed.WearableConnectionResult;
import unnamed.ResultCallback5;

public class WearableApiHelp {
    public static final String TAG = "HxWConnectionHelp";

    /**
     * Created once in the constructor and shared by all calls; disconnect closes it.
     */
    public TorsazoApiClient apiClient;

    /**
     * Only sendMessage uses this guard. When the client is not connected it logs and returns
     * false, and the message is dropped rather than queued.
     */
    private boolean isConnectionAvailable() {
        if (!apiClient.isConnected()) {
            AppLogger.error("AM_WEAR", TAG
                    + "_isConnectionAvaliable():" + "apiClient is not connected");
            return false;
        }
        return true;
    }

    /**
     * Connecting is asynchronous, so a call made right after construction can find the client not
     * yet connected and have its message dropped by isConnectionAvailable.
     */
    public WearableApiHelp(Context context) {
        apiClient = new TorsazoApiClient.Builder(context).addApi(
                WearableApiConstants.API).build();

        apiClient.registerConnectionCallbacks(new TorsazoApiClient.ConnectionCallbacks() {

            @Override
            public void onConnectionSuspended(int arg0) {
                AppLogger.info("AM_WEAR", TAG
                        + "_registerConnectionCallbacks()_onConnectionSuspended():" + "arg0="
                        + arg0);
            }

            @Override
            public void onConnected(Bundle arg0) {
                AppLogger.info("AM_WEAR", TAG
                        + "_onConnected():" + "arg0=" + arg0);
            }
        });

        apiClient.registerConnectionFailedListener(new TorsazoApiClient.OnConnectionFailedListener() {

            @Override
            public void onConnectionFailed(WearableConnectionResult arg0) {

                AppLogger.error("AM_WEAR", TAG
                        + "_registerConnectionFailedListener()_onConnectionFailed():" + "");

                // Each reported failure triggers another reconnect, so the client keeps retrying
                // for as long as failures arrive.
                apiClient.reconnect();
            }

        });

        // The callbacks are registered before connect so that the first connection result reaches
        // them.
        apiClient.connect();

    }

    public void disconnect() {
        apiClient.disconnect();
    }

    /*
     * 同步数据
     */
    public void putData(String origination, String putKey, String putValue) {
        // TextUtils.isEmpty treats null and "" alike, so a null or empty path, key or value is
        // logged and the put is skipped.
        if (TextUtils.isEmpty(origination) || TextUtils.isEmpty(putKey)
                || TextUtils.isEmpty(putValue)) {
            AppLogger.error("AM_WEAR", TAG
                    + "_putData():" + "path=" + origination
                    + ", key=" + putKey + ", value=" + putValue);
            return;
        }

        // The item is keyed by the path, and its data map holds a single pair; e.g. path "/a", key
        // "k", value "v" store an item at /a whose map is {k: "v"}.
        DataItemBuilder dataItemBuilder = DataItemBuilder.create(origination);

        dataItemBuilder.getDataMap().putString(putKey, putValue);

        PutDataRequest request = dataItemBuilder.toPutDataRequest();
        // The put completes asynchronously, and the callback only logs the status and the stored
        // item's path.
        WearableApiConstants.DATA_API
                .putDataItem(apiClient, request)
                .setResultCallback(new ResultCallback5<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
                // A failed put may carry no data item, in which case the path is logged as null.
                AppLogger.info("AM_WEAR", TAG
                        + "_syncData()_onResult():" + "status="
                        + result.getStatus().getStatusMessage() + ", "
                        + (result.getDataItem() != null
                                ? result.getDataItem().getUri().getPath() : null));
            }
        });
    }

    // 同步Bitmap图片
    public void putBitmap(String openUri, Bitmap bitmap) {

        if (TextUtils.isEmpty(openUri)) {
            AppLogger.error("AM_WEAR", TAG
                    + "_putBitmap:" + "param is wrong, " + "path="
                    + openUri);
            return;
        }

        // A recycled bitmap has no pixels left to compress, so it is rejected along with null.
        if (bitmap == null || bitmap.isRecycled()) {
            AppLogger.error("AM_WEAR", TAG
                    + "_putBitmap:" + "bitmap is invalide");
            return;
        }

        // The "wear" scheme plus the caller's path names the item stored earlier at this path,
        // which is removed before the new image is written.
        Uri uri = new Uri.Builder().scheme("wear").path(openUri).build();

        // 先删除，在添加
        WearableApiConstants.DATA_API.deleteDataItems(apiClient, uri);

        // 直接保存Bitmap
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        // The request is built from the same path used in the deletion uri, so the new image
        // replaces the old one at that path.
        PutDataRequest request = PutDataRequest.create(openUri);

        // The whole compressed PNG becomes the item's raw payload rather than a data map entry.
        request.setData(stream.toByteArray());

        WearableApiConstants.DATA_API
                .putDataItem(apiClient, request)
                .setResultCallback(new ResultCallback5<DataApi.DataItemResult>() {

            @Override
            public void onResult(DataApi.DataItemResult result) {

                AppLogger.info("AM_WEAR", TAG
                        + "_syncBitmap()_onResult():" + "status="
                        + result.getStatus().getStatusMessage() + ", "
                        + (result.getDataItem() != null
                                ? result.getDataItem().getUri().getPath() : null));
            }
        });

        // toByteArray has already copied the bytes into the request, so closing the stream here
        // does not affect the pending put.
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /*
     * 发送message(all)
     * 
     * @param origination
     * 
     * @param messageContent
     */
    public void sendMessageAll(final String origination,
            final String messageContent) {
        // Runs once the connected-node list arrives and sends the text to each node in turn.
        // Because the text passes through sendTextMessage, empty content is rejected and logged
        // once for every node.
        ResultCallback5<NodeApi.GetConnectedNodesResult> resultCallback = new ResultCallback5<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                final List<NearbyEntity> nodes = result.getNodes();

                // A null or empty node list logs an error and sends nothing.
                if (nodes != null && nodes.size() > 0) {
                    int listSize = nodes.size();
                    for (int i = 0; i < listSize; i++) {
                        NearbyEntity node = nodes.get(i);
                        sendTextMessage(node.getId(), origination, messageContent);
                        AppLogger.info("AM_WEAR", TAG
                                + "_sendMessageAll():" +
                                "nodeid=" + node.getId() + ", path=" + origination +
                                ", value=" + messageContent);
                    }
                } else {
                    AppLogger.error("AM_WEAR", TAG
                            + "_sendMessageAll():" + "nodes is empty");
                }
            }
        };
        // The lookup is asynchronous, so this method returns before any message is sent.
        WearableApiConstants.NODE_API.getConnectedNodes(apiClient)
                .setResultCallback(resultCallback);
    }

    /*
     * 发送message(all)
     * 
     * @param origination
     * 
     * @param imgData
     */
    public void sendMessageAll(final String origination, final byte[] imgData) {
        // Follows the same flow as the string overload but hands the bytes straight to
        // sendMessage. The log line prints the array reference, not its contents.
        ResultCallback5<NodeApi.GetConnectedNodesResult> resultCallback = new ResultCallback5<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                final List<NearbyEntity> nodes = result.getNodes();

                if (nodes != null && nodes.size() > 0) {
                    int listSize = nodes.size();
                    for (int i = 0; i < listSize; i++) {
                        NearbyEntity node = nodes.get(i);

                        sendMessage(node.getId(), origination, imgData);

                        AppLogger.info("AM_WEAR", TAG
                                + "_sendMessageAll():" +
                                "nodeid=" + node.getId() + ", path=" + origination +
                                ", value=" + imgData);
                    }
                } else {
                    AppLogger.error("AM_WEAR", TAG
                            + "_sendMessageAll():" + "nodes is empty");
                }
            }
        };
        WearableApiConstants.NODE_API.getConnectedNodes(apiClient)
                .setResultCallback(resultCallback);
    }

    /**
     * Checks run in this order: a null or empty node id or path, or null data, stops the send;
     * then the connection check. An empty byte array passes both checks. The send itself registers
     * no callback, so its outcome is not observed.
     */
    public void sendMessage(String toNodeId, String origination, byte[] byteData) {
        if (TextUtils.isEmpty(toNodeId) || TextUtils.isEmpty(origination)
                || byteData == null) {
            AppLogger.error("AM_WEAR", TAG
                    + "_sendMessage():" + "param is wrong, nodeId="
                    + toNodeId + ", path=" + origination + ", data=" + byteData);
            return;
        }

        if (!isConnectionAvailable()) {
            return;
        }

        WearableApiConstants.MESSAGE_API.sendMessage(apiClient, toNodeId,
                origination, byteData);
    }

    /*
     * 发送message(single)
     * 
     * @param toNodeId
     * 
     * @param origination send path
     * 
     * @param sendMessage send message
     */
    public void sendTextMessage(String toNodeId, String origination,
            String sendMessage) {

        // A null or empty message is logged and returned here before any byte conversion is
        // attempted.
        if (TextUtils.isEmpty(sendMessage)) {
            AppLogger.error("AM_WEAR", TAG
                    + "_sendMessage():" + "value is null");
            return;
        }

        // getBytes uses the platform default charset, which on Android is UTF-8. Calling toString
        // on a String returns the same string.
        sendMessage(toNodeId, origination, sendMessage.toString().getBytes());
    }

}
