/*
 * Handler bound to the main looper that only delegates to the given callback; its own
 * handleMessage does nothing.
 */
package com.weldera.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import unnamed.Keep2;

@Keep2
public class ITOMainHandler extends Handler {
    public ITOMainHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
