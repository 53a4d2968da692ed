/*
 * Adapter for NetWorkClientPool.PoolCallback that leaves every callback empty except onSucceed,
 * which subclasses must implement; onFail reports true by default.
 */
package com.evtanix.android.ui;

import unnamed.StuffBaseStruct;

public abstract class StepByStepLinstener implements NetWorkClientPool.PoolCallback {
    @Override
    public void onPreExecute() {
    }

    @Override
    public boolean onFail(String str) {
        return true;
    }

    @Override
    public abstract boolean onSucceed(String str, StuffBaseStruct stuffBaseStruct);

    @Override
    public void onPostExecute() {
    }

    @Override
    public void onPreStepExecute(BaseNetWorkClient baseNetWorkClient) {
    }
}
