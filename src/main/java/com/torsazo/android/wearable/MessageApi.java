/*
 * Contract for sending a byte payload to a wearable node under a path, with the outcome reported
 * through a PendingResult.
 */
package com.torsazo.android.wearable;

import com.torsazo.android.common.api.TorsazoApiClient;

import unnamed.PendingResult;
import unnamed.ResultModel;

/**
 * 向穿戴设备节点发送消息
 */
public interface MessageApi {

    interface SendMessageResult extends ResultModel {
    }

    PendingResult<SendMessageResult> sendMessage(TorsazoApiClient client, String nodeId, String path, byte[] data);
}
