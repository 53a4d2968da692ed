package com.torsazo.android.common;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;

import unnamed.GoogleWearableConverter;

/**
 * 以 Google 穿戴接口的形式给出的消息发送结果
 */
public class GoogleSendMessageResult implements MessageApi.SendMessageResult {
    public final com.torsazo.android.wearable.MessageApi.SendMessageResult result;

    public GoogleSendMessageResult(com.torsazo.android.wearable.MessageApi.SendMessageResult result) {
        this.result = result;
    }

    @Override
    public Status getStatus() {
        return GoogleWearableConverter.toGoogleStatus(result.getStatus());
    }
}
