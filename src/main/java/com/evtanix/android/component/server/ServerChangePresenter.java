/*
 * Holds one ServerItemModel per server from the ServerManager and keeps each model's current,
 * fastest, status and result fields in step with server changes and latency tests. The constructor
 * registers the presenter for server info changes, which are applied inside a Runnable given to
 * UiThreadHelper.post. testAllServers and testServer start ServerTestTask runs whose callbacks
 * post runnables in this package. Those runnables write into the public fields here and call
 * computeTheFastServer and updateLoadBalanceCache. Tasks are kept in mOneKeyTestTask and
 * mSingleServerTestTaskList so onDestroy can cancel them.
 */
package com.evtanix.android.component.server;

import com.evtanix.common.net.ServerManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigManager;
import unnamed.LoadBalanceUtils;
import unnamed.ServerChangeView;
import unnamed.ServerInfo;
import unnamed.ServerInfoChangeListener;
import unnamed.ServerItemModel;
import unnamed.ServerTestTask;
import unnamed.ServerTestTask.SingleResult;
import unnamed.ServerTestTask.TestListener;
import unnamed.ServerTestTask.TotalResult;
import unnamed.TestResult;
import unnamed.UiThreadHelper;

/**
 * Presenter which used for ServerChangeView to operate data
 */
public class ServerChangePresenter implements ServerInfoChangeListener {

    /**
     * which used for view
     */
    public ServerChangeView mServerChangeView;

    /**
     * data source
     */
    public List<ServerItemModel> mServerItemModelList;

    /**
     * Supplies the server list, sorted list, current server and load balance storage; the
     * runnables in this package read it directly.
     */
    public ServerManager mServerManager;

    /**
     * which used to test servers
     */
    public ServerTestTask mOneKeyTestTask;

    /**
     * which used to test single server
     */
    public List<ServerTestTask> mSingleServerTestTaskList;

    /**
     * Set by testAllServers and cleared by OneKeyTestFinishRunnable; while it is set,
     * SingleTestFinishRunnable skips the fastest-server pass.
     */
    public boolean isOneKeyTesting;

    /**
     * Construct a ServerChangePresenter
     * 
     * @param serverChangeView
     */
    public ServerChangePresenter(ServerChangeView serverChangeView) {

        mServerChangeView = serverChangeView;
        CommunicationManager commManager = CommunicationService.getCommunicationService().getCommunicationManager();
        // onServerSelected returns early while mServerItemModelList is still null, so a change
        // reported before the models exist only updates the manager.
        commManager.registerServerInfoChangeListener(this);
        mServerManager = commManager.getServerManager();
        initServerItemModel();
    }

    /**
     * Get source data from ServerManager
     */
    private void initServerItemModel() {

        List<ServerInfo> serverInfoList = mServerManager.getServerList();
        ServerInfo currentServer = mServerManager.getCurrentServer();
        // The list stays null when the server list is null or empty, so readers here check for
        // null. Models are added in getServerList order, and ServerItemUpdateRunnable maps a
        // server to its model by its index in that list.
        if (serverInfoList != null && serverInfoList.size() > 0) {
            mServerItemModelList = new ArrayList<ServerItemModel>(serverInfoList.size());
            for (int i = 0; i < serverInfoList.size(); i++) {
                ServerInfo serverInfo = serverInfoList.get(i);
                ServerItemModel itemModel = new ServerItemModel(serverInfo);

                boolean isCurrent = false;
                // A null currentServer compares unequal under the equals contract, so no item is
                // marked current.
                if (serverInfo.equals(currentServer)) {
                    isCurrent = true;
                }
                itemModel.setCurrent(isCurrent);

                mServerItemModelList.add(itemModel);
            }
        }

    }
    
    /**
     * Reset data state
     * @param status
     *      Set mServerItemModel status
     */
    public void resetServerItemModel(int status) {
        // Each model is re-marked against the manager's current server, loses its fastest flag and
        // result, and takes the given status. testAllServers passes 2, the same status testServer
        // sets on one item.
        if (mServerItemModelList != null && mServerItemModelList.size() > 0) {
            for (int i = 0; i < mServerItemModelList.size(); i++) {

                ServerItemModel model = mServerItemModelList.get(i);
                if (model.getServerInfo().equals(mServerManager.getCurrentServer())) {
                    model.setCurrent(true);
                }
                else {
                    model.setCurrent(false);
                }

                model.setFastest(false);
                model.setStatus(status);
                model.setTestResult(null);
            }
        }
    }

    @Override
    public void serverInfoChange(final ServerInfo info) {

        // The manager update and the model refresh both run inside the posted Runnable, in that
        // order, not in this call.
        UiThreadHelper.post(new Runnable() {

            @Override
            public void run() {
                if (mServerManager != null) {
                    mServerManager.setCurrentServer(info);
                }
                onServerSelected(info);
            }
        });
    }

    /**
     * Update current server state
     * @param selectedServerInfo
     */
    private void onServerSelected(ServerInfo selectedServerInfo) {
        // Items whose ServerInfo equals the selection become current and all others do not; if
        // none match, selectedModel stays null and is still passed to updateCurrentServerView.
        if (selectedServerInfo == null || mServerItemModelList == null) {
            return;
        }

        ServerItemModel selectedModel = null;
        for (int i = 0; i < mServerItemModelList.size(); i++) {
            ServerItemModel model = mServerItemModelList.get(i);
            if (selectedServerInfo.equals(model.getServerInfo())) {
                selectedModel = model;
                model.setCurrent(true);
            }
            else {
                model.setCurrent(false);
            }
        }

        mServerChangeView.updateServerItemList();
        mServerChangeView.updateCurrentServerView(selectedModel);
    }

    /**
     * Choose the fastest server by TestResult
     */
    final void computeTheFastServer() {

        if (mServerItemModelList == null || mServerItemModelList.size() <= 0) {
            // 如果请求时没有数据，就不刷新界面
            return;
        }

        // Only models with a non-null TestResult compete, and the strict comparison keeps the
        // first of equal delays: delays 120, 80, 80 mark the second item. With no results at all,
        // nothing is marked fastest but the list is still refreshed.
        ServerItemModel fastestServerModel = null;
        long fastestDelay = -1;
        for (ServerItemModel itemModel : mServerItemModelList) {
            itemModel.setFastest(false);
            TestResult result = itemModel.getTestResult();
            if (result != null) {
                if (fastestServerModel == null) {
                    fastestServerModel = itemModel;
                    fastestDelay = result.getDelay();
                    itemModel.setFastest(true);
                }
                else if (fastestDelay > result.getDelay()) {
                    fastestDelay = result.getDelay();
                    fastestServerModel.setFastest(false);
                    fastestServerModel = itemModel;
                    fastestServerModel.setFastest(true);
                }
            }
        }

        mServerChangeView.updateServerItemList();
    }

    /**
     * One key to schedule servers
     */
    public void testAllServers() {

        final List<ServerInfo> serverInfoList = mServerManager.getSortedServers();
        // A null sorted list returns before any state changes; an empty list still resets the
        // models and creates a task.
        if (serverInfoList == null) {
            return;
        }
        isOneKeyTesting = true;
        // we need a copy of server info list
        final List<ServerInfo> list = new ArrayList<ServerInfo>(serverInfoList);
        resetServerItemModel(2);
        mServerChangeView.updateServerItemList();

        // An earlier pass is cancelled before the field is replaced, so onDestroy only has to
        // cancel the newest one.
        if (mOneKeyTestTask != null) {
            mOneKeyTestTask.cancel();
        }
        mOneKeyTestTask = new ServerTestTask(list);
        // Seconds become whole milliseconds: 2.5 gives 2500, and any fraction of a millisecond is
        // dropped by the int cast.
        mOneKeyTestTask.setTimeout((int)(ConfigManager.getInstance().getTimeoutSeconds() * 1000.0));
        // Checking is on only outside auto mode, the same condition under which
        // updateLoadBalanceCache saves anything.
        mOneKeyTestTask.setCheckEnabled(!ConfigManager.getInstance().isAutoMode());
        mOneKeyTestTask.setLoadFactor(ConfigManager.getInstance().getSampleCount());
        mOneKeyTestTask.setListener(new TestListener() {

            @Override
            public void onSingleFinish(int index, SingleResult result) {
                // Per-server results and the final total are applied by posted runnables, which
                // update the models and view.
                UiThreadHelper.post(new ServerItemUpdateRunnable(ServerChangePresenter.this, result));
            }

            @Override
            public void onFinish(TotalResult result) {
                UiThreadHelper.post(new OneKeyTestFinishRunnable(ServerChangePresenter.this, result, serverInfoList));
            }
        });
    }

    /**
     * Update the load balance cache from the test results
     * @param sortedServerList
     * @param testResultList
     */
    final void updateLoadBalanceCache(List<ServerInfo> sortedServerList, List<SingleResult> testResultList) {

        // Nothing is saved in auto mode or when the list is null. Only successful results go into
        // the cache, and only when their count reaches the threshold: with a sample count of 5 the
        // bar is 4.0, so 4 successes save and 3 do not.
        if (!ConfigManager.getInstance().isAutoMode() && testResultList != null) {
            List<TestResult> results = new ArrayList<TestResult>();
            int successCount = 0;
            for (int i = 0; i < testResultList.size(); i++) {
                if (testResultList.get(i).isSuccess()) {
                    successCount++;
                    results.add(testResultList.get(i).getResult());
                }
            }
            // if success count reaches 80% of the sample count, then update load balance
            // cache.
            if (successCount >= ConfigManager.getInstance().getSampleCount() * 0.8) {
                mServerManager.saveLoadBalance(LoadBalanceUtils.createLoadBalanceCache(sortedServerList, results));
            }
        }
    }

    /**
     * Switch the current server
     * @param serverInfo
     * @param status
     *      Passed on to MiddlewareProxy.connectIndicatedServer
     */
    public void switchServer(ServerInfo serverInfo, int status) {
        // The manager's current server and its sorted index are set before the models and view
        // refresh, and the middleware is asked to connect last.
        mServerManager.setCurrentServer(serverInfo);
        mServerManager.setServerIndex(mServerManager.indexOfSorted(serverInfo));
        onServerSelected(serverInfo);

        MiddlewareProxy.connectIndicatedServer(serverInfo, status);

    }

    /**
     * Get ServerItemModel list
     * @return
     */
    public List<ServerItemModel> getServerItemModelList() {
        return mServerItemModelList;
    }
    
    /**
     * Get current active ServerItemModel instance
     * @return
     */
    public ServerItemModel getCurrentServerItemModel() {
        // Gives null when there is no current server, no model list, or no model whose ServerInfo
        // equals it.
        return findServerItemModelByServerInfo(mServerManager.getCurrentServer());
    }
    
    private ServerItemModel findServerItemModelByServerInfo(ServerInfo serverInfo) {
        if (serverInfo == null || mServerItemModelList == null) {
            return null;
        }

        for (int i = 0; i < mServerItemModelList.size(); i++) {
            ServerItemModel model = mServerItemModelList.get(i);
            if (serverInfo.equals(model.getServerInfo())) {

                return model;
            }
        }
        return null;
    }

    public ServerItemModel getServerItemModel(int position) {
        // Positions outside the list, or a null list, give null rather than an exception.
        if (mServerItemModelList != null && position >= 0 && position < mServerItemModelList.size()) {
            return mServerItemModelList.get(position);
        }
        else {
            return null;
        }

    }

    public boolean isOneKeyTesting() {
        return isOneKeyTesting;
    }

    /**
     * Test single server
     * 
     * @param i
     *            Index of the server item to test
     */
    public void testServer(final int i) {
        // Unlike testAllServers, this cancels nothing and leaves isOneKeyTesting alone. Several
        // single tests can run at once, each kept in mSingleServerTestTaskList until its
        // SingleTestFinishRunnable removes it.
        final ServerItemModel thisServer = getServerItemModel(i);
        if (thisServer != null) {
            final ServerInfo serverInfo = thisServer.getServerInfo();
            final ServerTestTask singleServerTestTask = new ServerTestTask(thisServer.getServerInfo());
            singleServerTestTask.setTimeout((int)(ConfigManager.getInstance().getTimeoutSeconds() * 1000.0));
            singleServerTestTask.setCheckEnabled(!ConfigManager.getInstance().isAutoMode());

            // Save singleServerTestTask for canceling task on destory
            if (mSingleServerTestTaskList == null) {
                mSingleServerTestTaskList = new ArrayList<ServerTestTask>();
            }
            mSingleServerTestTaskList.add(singleServerTestTask);

            singleServerTestTask.setListener(new TestListener() {

                @Override
                public void onSingleFinish(int index, SingleResult result) {
                    // The item index and ServerInfo are captured now, and the runnable writes its
                    // result to the model at that same index.
                    UiThreadHelper.post(new SingleTestFinishRunnable(ServerChangePresenter.this, singleServerTestTask, i,
                            serverInfo, result));
                }

                @Override
                public void onFinish(TotalResult result) {
                }
            });

            // The item goes to status 2 with its old result cleared, and only this row of the view
            // is refreshed.
            thisServer.setStatus(2);
            thisServer.setTestResult(null);
            mServerChangeView.updateServerItem(i);
        }
    }

    public void onDestroy() {
        // Cancels the one-key task and every task still tracked, without clearing the list.
        if (mOneKeyTestTask != null) {
            mOneKeyTestTask.cancel();
        }

        if (mSingleServerTestTaskList != null) {

            for (ServerTestTask task : mSingleServerTestTaskList) {
                task.cancel();
            }
        }
    }

}
