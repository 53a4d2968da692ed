package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;

/**
 * Stands in for Play services' wearable message API: the result of sending a message.
 */
public interface MessageApi {

    interface SendMessageResult extends Result {
    }
}
