/*
 * Runs on the UI thread for each server result of a full test pass. It stores the result on the
 * matching item model, then refreshes that item and, if the server is the current one, the current
 * server view.
 */
package com.evtanix.android.component.server;

import unnamed.ServerInfo;
import unnamed.ServerItemModel;
import unnamed.ServerTestTask.SingleResult;
import unnamed.TestResult;

/**
 * The runnable posted to the UI thread when one of servers test finished
 * 
 */
class ServerItemUpdateRunnable implements Runnable {
    private final ServerChangePresenter presenter;

    private final SingleResult result;

    ServerItemUpdateRunnable(ServerChangePresenter serverChangePresenter,
            SingleResult singleResult) {

        presenter = serverChangePresenter;
        result = singleResult;
    }

    @Override
    public void run() {
        ServerInfo serverInfo = result.getServerInfo();
        // The index comes from the manager's unsorted server list, the order the models were built
        // in, so the same index picks the model.
        int itemIndex = presenter.mServerManager.getServerList().indexOf(serverInfo);
        ServerItemModel model = presenter.mServerItemModelList
                .get(itemIndex);

        if (result.isSuccess()) {

            TestResult testResult = result.getResult();
            // Success stores status 3 with its result; failure stores 4 and clears the result.
            model.setStatus(3);
            model.setTestResult(testResult);
        }
        else {
            model.setStatus(4);
            model.setTestResult(null);
        }

        if (serverInfo.equals(presenter.mServerManager.getCurrentServer())) {
            presenter.mServerChangeView.updateCurrentServerView(model);
        }
        presenter.mServerChangeView.updateServerItem(itemIndex);

    }
}
