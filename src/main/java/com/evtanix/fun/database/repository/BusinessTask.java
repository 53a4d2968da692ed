/*
 * Joins a WorkerTask to an ActiveData: the ActiveData becoming active runs call(), and every value
 * passed to publish is also posted to it.
 */
package com.evtanix.fun.database.repository;

import com.evtanix.fun.database.lifecycle.ActiveData;

public abstract class BusinessTask<Params, Result>
        extends WorkerTask<Params, Result, Result> {

    public ActiveData<Result> liveData = new ActiveData<Result>() {
        @Override
        public void onActive() {
            BusinessTask.this.call();
        }
    };

    public ActiveData<Result> asLiveData() {
        return liveData;
    }

    @Override
    public void publish(Result progress) {
        super.publish(progress);
        liveData.postValue(progress);
    }
}
