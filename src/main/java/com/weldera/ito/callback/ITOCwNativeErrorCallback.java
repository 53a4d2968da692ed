/*
 * Listener for native errors, reporting the code, SDK type, model and message.
 */
package com.weldera.ito.callback;

public interface ITOCwNativeErrorCallback {

    void onNativeErrorCallback(int errCode, int sdkType, String model, String errInfo);

}
