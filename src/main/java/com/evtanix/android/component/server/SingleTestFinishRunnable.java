/*
 * Applies one finished server test's outcome on the UI thread: removes its task from the
 * presenter's pending list, records status and result on the matching item, and refreshes that row
 * and, when it is the current server, the current-server view. A success outside one-key testing
 * triggers the fastest-server computation once no single tests remain.
 */
package com.evtanix.android.component.server;

import unnamed.ServerInfo;
import unnamed.ServerItemModel;
import unnamed.ServerTestTask;
import unnamed.ServerTestTask.SingleResult;

/**
 * The runnable posted to the UI thread when a single server test finished
 * 
 */
public class SingleTestFinishRunnable implements Runnable {
    private final ServerChangePresenter presenter;
    private final ServerTestTask singleServerTestTask;
    private final int itemIndex;
    private final ServerInfo serverInfo;
    private final SingleResult result;

    SingleTestFinishRunnable(ServerChangePresenter serverChangePresenter,
            ServerTestTask serverTestTask, int itemIndex,
            ServerInfo serverInfo, SingleResult result){
        presenter = serverChangePresenter;
        singleServerTestTask = serverTestTask;
        this.itemIndex = itemIndex;
        this.serverInfo = serverInfo;
        this.result = result;
    }


    @Override
    public void run() {
        // remove the finished singleServerTestTask
        if (presenter.mSingleServerTestTaskList != null){
            presenter.mSingleServerTestTaskList.remove(singleServerTestTask);
        }

        ServerItemModel model = presenter.mServerItemModelList.get(itemIndex);
        // Success maps to status 3, failure to 4; itemIndex must still index the presenter's model
        // list.
        model.setStatus(result.isSuccess()?3:4);
        model.setTestResult(result.getResult());

        presenter.mServerChangeView.updateServerItem(itemIndex);

        if (serverInfo.equals(presenter.mServerManager.getCurrentServer())){
            presenter.mServerChangeView.updateCurrentServerView(model);
        }
        if (result.isSuccess() && !presenter.isOneKeyTesting){
            // Null or empty means this was the last pending single test, because removal happened
            // at the top of run.
            if (presenter.mSingleServerTestTaskList == null ||
                    presenter.mSingleServerTestTaskList.size() == 0){
                presenter.computeTheFastServer();
            }
        }
    }
}
