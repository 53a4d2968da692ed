/*
 * Runs on the UI thread after a full test pass ends. It passes all single results to the load
 * balance cache, tells the view whether any test succeeded, and marks the fastest server. Only
 * then does it clear the presenter's one-key task and flag, which SingleTestFinishRunnable checks.
 */
package com.evtanix.android.component.server;

import java.util.List;

import unnamed.ServerInfo;
import unnamed.ServerTestTask.SingleResult;
import unnamed.ServerTestTask.TotalResult;

/**
 * The runnable posted to the UI thread when one-key-test finished
 * 
 */
class OneKeyTestFinishRunnable implements Runnable {
    private final ServerChangePresenter presenter;

    private final TotalResult result;

    private final List<ServerInfo> sortedServerList;

    OneKeyTestFinishRunnable(ServerChangePresenter serverChangePresenter, TotalResult totalResult,
            List<ServerInfo> serverList) {

        presenter = serverChangePresenter;
        result = totalResult;
        sortedServerList = serverList;
    }

    @Override
    public void run() {

        final List<SingleResult> successResults = result.getSuccessResults();
        boolean hasSuccessTest = false;
        if (successResults != null && successResults.size() > 0) {
            hasSuccessTest = true;
        }

        presenter.updateLoadBalanceCache(sortedServerList , result.getAllResults());
        // The view gets 3 when the success list holds at least one entry, and 4 when it is null or
        // empty.
        presenter.mServerChangeView.updateOneKeyTestView(hasSuccessTest?3:4);

        //mark the fastest server
        presenter.computeTheFastServer();

        presenter.mOneKeyTestTask = null;
        presenter.isOneKeyTesting = false;
    }
}
