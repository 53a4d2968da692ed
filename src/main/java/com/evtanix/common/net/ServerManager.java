/*
 * Keeps the list of candidate servers and decides which one to try next. The constructor loads
 * configServers and sortedServers from a saved list string or from the address.xml asset. init
 * then reorders sortedServers in one of two ways: by network policy and load balancing in
 * initWithPolicy, or by simpler rules in initSimple, which also picks serverIndex. The
 * initializing flag stops two inits from running at the same time. Callers then read servers
 * through serverIndex and sortedServers, move along with the index, next and range getters, and
 * drop servers that failed.
 */
package com.evtanix.common.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.common.net.speed.ServerLoadBalanceTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.gson.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppContext;
import unnamed.Logger2;
import unnamed.NetworkConfig;
import unnamed.NonNull2;
import unnamed.PreferenceHelper;
import unnamed.QsInfoManager;
import unnamed.ResponseParser;
import unnamed.RuntimeDataManager;
import unnamed.ServerInfo;
import unnamed.ServerListParser;
import unnamed.ServerLoadBalanceModel;
import unnamed.SharedPrefUtils;

/**
 * <h1>服务器管理器</h1>
 * 完成服务器的初始化和排序工作<br>
 */
public class ServerManager {


    /**
     * 服务器网络类型的默认顺序
     */
    public static final int[] SERVER_ORDER = {1, 2, 3, 4, 5};
    /**
     * 服务器初始位置
     */
    public int serverIndex;
    /**
     * 服务器配置
     */
    public List<ServerInfo> configServers = new ArrayList<ServerInfo>();
    /**
     * 活动服务器
     */
    public List<ServerInfo> activeServers = new ArrayList<ServerInfo>();
    /**
     * 排序后的服务器
     */
    public List<ServerInfo> sortedServers = new ArrayList<ServerInfo>();
    //当前连成功的服务器
    public ServerInfo selectedServer;
    /**
     * Holds the application context when there is one, otherwise the context passed to the
     * constructor; every preference read and write and the asset load use it.
     */
    @NonNull2
    public Context context;
    /**
     * Built from the constructor's context argument, not from the application context stored
     * above.
     */
    public HXNetworkManager networkManager;
    /**
     * True while init runs. compareAndSet lets only one init proceed, and this object is also the
     * monitor that initAsync waits on and init notifies.
     */
    public AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Last load-balance result, either read from the cache or returned by the network test;
     * saveLoadBalanceResult also sets it.
     */
    public ServerLoadBalanceModel loadBalanceResult;


    /**
     * 根据网络策略校正服务器列表中服务器的权重，也就是排序。
     * 最终得到判断后的 {@link #sortedServers} 用于建立连接。
     */
    private void sortByNetworkPolicy() {
        NetworkConfig config = NetworkConfig.getInstance();

        // Only the list is copied; the ServerInfo objects are the ones configServers holds, so
        // updateNetAndWeight below changes those too. A separate list is needed because servers
        // are removed from it as they are bucketed.
        List<ServerInfo> configServersCopy = new ArrayList<ServerInfo>(configServers);
        List<ServerInfo> sortedServersCopy = new ArrayList<ServerInfo>();
        List<NetworkConfig.Net.Entry> entries = config.getEntries();

        // 按配置项更新匹配服务器的网络与权重
        if (entries != null && entries.size() > 0) {
            // Every entry is checked against every server, so a server matched by several entries
            // ends up with the values of the last one.
            for (NetworkConfig.Net.Entry entry : entries) {
                for (ServerInfo server : configServersCopy) {
                    if (matchesServer(server, entry)) {
                        server.updateNetAndWeight(entry.getNetIp(), entry.getWeight());
                    }
                }
            }
        }

        int networkType = HXNetworkManager.getNetworkType();
        int networkSubType = HXNetworkManager.getNetworkSubType();
        int firstNetType = config.getPreferredNetType();
        int lastNetType = config.getFallbackNetType();

        // 未指定首选网络类型时，按本机网络子类型确定首选网络类型。
        if (firstNetType == -1 && networkType == 7) {
            // toNetworkType maps subtypes other than 1, 2 and 3 to 0, which matches no value in
            // SERVER_ORDER. shuffleWithPriority then moves no type to the front but still leaves
            // the first slot unshuffled.
            firstNetType = toNetworkType(networkSubType);
        }

        // For example, preferred type 3 and fallback type 5 put 3 first and 5 last, with 1, 2 and
        // 4 shuffled between them.
        int[] shuffledServerOrder = shuffleWithPriority(SERVER_ORDER, firstNetType, lastNetType);
        if (shuffledServerOrder != null) {
            for (int netType : shuffledServerOrder) {
                List<ServerInfo> serversWithNetextInfo = new ArrayList<ServerInfo>();
                // A server is taken by the first type in the shuffled order for which it has a
                // weight, and is removed from the copy. So it appears only once even with weights
                // for several types, and a server with a weight for none of the five types is left
                // out of the result.
                for (Iterator<ServerInfo> iter = configServersCopy.iterator(); iter.hasNext(); ) {
                    ServerInfo server = iter.next();
                    if (server.hasNetWeight(netType)) {
                        serversWithNetextInfo.add(server);
                        iter.remove();
                    }
                }
                // Within one type the servers are reordered at random, favouring higher weights
                // for that type.
                weightedReorder(serversWithNetextInfo, netType);
                sortedServersCopy.addAll(serversWithNetextInfo);
            }
            // Both fields now refer to the same list object, so later removals from sortedServers
            // also show in activeServers until one of them is replaced.
            activeServers = sortedServersCopy;
            sortedServers = sortedServersCopy;
        }
    }

    public static final String TAG = "ServerManager";
    public static final int SPECIAL_TYPE_2 = 2;
    public static final int SPECIAL_TYPE_12 = 12;
    public static final int SPECIAL_TYPE_13 = 13;
    public static final int SPECIAL_TYPE_14 = 14;
    public static final String ADDRESS_FILE = "address.xml";

    private void initWithPolicy() {
        boolean needLoadBalance = NetworkConfig.getInstance().isLoadBalanced();

        if (needLoadBalance) {
            initWithLoadBalanced();
        } else {
            sortByNetworkPolicy();
        }

        // Runs after either ordering, so the server last passed to setCurrentServer is tried
        // first; with no selected server the order is unchanged.
        moveSelectedToFront();
    }

    private void initSimple() {
        int networkType = HXNetworkManager.getNetworkType();
        int networkSubType = HXNetworkManager.getNetworkSubType();
        int netType = toNetworkType(networkSubType);

        List<ServerInfo> special_dest_servers = new ArrayList<ServerInfo>(); //存储一定要排在最前面的服务

        // Every server with a weight for type 4 goes first, in config order.
        List<ServerInfo> special_4 = filterServers(configServers, new ServerFilter() {
            @Override
            public boolean matches(@NonNull ServerInfo server) {
                return server.hasNetWeight(4);
            }
        });
        if (special_4 != null) {
            special_dest_servers.addAll(special_4);
        }

        // When the network type is not 7, one server with a type 3 weight is picked at random and
        // added after the type 4 servers, unless it is already among them. On type 7 with a
        // nonzero subtype, all servers with a weight for the mapped type are added instead.
        if (networkType != 7) {
            List<ServerInfo> special_3 = filterServers(configServers, new ServerFilter() {
                @Override
                public boolean matches(@NonNull ServerInfo server) {
                    return server.hasNetWeight(3);
                }
            });
            if (special_3 != null) {
                ServerInfo special_3_pick = special_3.get(new Random().nextInt(special_3.size()));
                if (!special_dest_servers.contains(special_3_pick)) {
                    special_dest_servers.add(special_3_pick);
                }
            }

        } else {
            if (networkSubType != 0) {
                List<ServerInfo> special_other = filterServers(configServers, new ServerFilter() {
                    @Override
                    public boolean matches(@NonNull ServerInfo server) {
                        return server.hasNetWeight(netType);
                    }
                });
                if (special_other != null) {
                    special_dest_servers.addAll(special_other);
                }
            }
        }

        // removeAll drops every occurrence, then the collected servers are reinserted at the front
        // in collected order. They lead the list and the rest keep their previous relative order.
        if (sortedServers != null) {
            sortedServers.removeAll(special_dest_servers);
            sortedServers.addAll(0, special_dest_servers);
        }

        // 根据配置设置serverIndex
        boolean needRandom = PreferenceHelper.getInt(context, "_sp_sever_index_record", "sever_index", -1) == -1;
        // The first read uses -1 as its default to tell whether setServerIndex ever saved an
        // index; without a saved index one is picked at random further down.
        serverIndex = PreferenceHelper.getInt(context, "_sp_sever_index_record", "sever_index", 0);

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();

        // 开关打开时，优先选择与当前网络类型匹配的第一个服务器。
        if (functionManager != null
                && functionManager.getInt("jh_get_specify_address_from_phone", 0) == 10000
                && sortedServers != null) {
            // Scans the reordered list, so a server moved to the front above is found first.
            for (int i = 0; i < sortedServers.size(); i++) {
                if (sortedServers.get(i).hasNetWeight(netType)) {
                    serverIndex = i;
                    needRandom = false;
                    break;
                }
            }
        }

        // 指定了服务器位置时，强制使用该位置。
        int ddmIndex = 10000;
        if (functionManager != null) {
            ddmIndex = functionManager.getInt("jh_get_specify_address", 10000);
        }

        // Resulting priority: a jh_get_specify_address value other than 10000 wins. Otherwise the
        // first server matching the phone's network type, when that switch found one. Otherwise a
        // random index when nothing was saved and qsId is not "53". Otherwise the saved index, or
        // 0.
        if (needRandom && !"53".equals(QsInfoManager.getInstance().qsId)) {
            if (sortedServers != null && sortedServers.size() > 0) {
                serverIndex = new Random().nextInt(sortedServers.size());
            } else {
                serverIndex = 0;
            }
        }

        if (ddmIndex != 10000) {
            // getCurrentServer and getNextServer return null when this index lies outside
            // sortedServers.
            serverIndex = ddmIndex;
        }
    }

    private void moveSelectedToFront() {
        if (selectedServer != null) {
            if (sortedServers != null) {
                // Removing first keeps the server from appearing twice; a server that was not in
                // the list is still inserted at the front.
                sortedServers.remove(selectedServer);
                sortedServers.add(0, selectedServer);
            }
        }
    }

    public static List<ServerInfo> filterServers(List<ServerInfo> serverInfos, ServerFilter filter) {
        // Stays null, not an empty list, when the input is null or empty, when the filter is null,
        // or when nothing matches, so callers check for null.
        List<ServerInfo> filteredServers = null;
        if (serverInfos != null && serverInfos.size() > 0 && filter != null) {
            for (ServerInfo server : serverInfos) {
                if (filter.matches(server)) {
                    if (filteredServers == null) {
                        filteredServers = new ArrayList<ServerInfo>();
                    }
                    filteredServers.add(server);
                }
            }
        }
        return filteredServers;
    }

    /**
     * Subtypes 1, 2 and 3 map to the same numbers; anything else, including 0, maps to 0.
     */
    public static int toNetworkType(int networkSubType) {
        int netType;
        switch (networkSubType) {
            case 1:
                netType = 1;
                break;
            case 2:
                netType = 2;
                break;
            case 3:
                netType = 3;
                break;
            default:
                netType = 0;
                break;
        }
        return netType;
    }

    /**
     * 为服务器排序提供的过滤器
     */
    public interface ServerFilter {

        /**
         * filterServers calls this once per server; returning true keeps the server.
         */
        boolean matches(@NonNull2 ServerInfo server);
    }

    /**
     * 加载默认服务器配置
     */
    private void loadDefaultConfig() {
        //先使用已保存的服务器列表
        String serverList = PreferenceHelper.getString(context, "mast_server_list", "mast_server_list_key");
        // Only servers with priority 0 are kept, whichever source they come from.
        List<ServerInfo> fedoraServerInfos = null;
        if (!TextUtils.isEmpty(serverList)) {
            fedoraServerInfos = filterServers(ServerListParser.parseFromString(serverList), new ServerFilter() {
                @Override
                public boolean matches(@NonNull ServerInfo server) {
                    return server.getPriority() == 0;
                }
            });
        }
        //取不到时使用本地文件配置
        if (null == fedoraServerInfos || fedoraServerInfos.size() == 0) {
            // The asset file is read only when the saved string is empty or yields no priority 0
            // server.
            fedoraServerInfos = filterServers(ServerListParser.loadFromAssets(context, ADDRESS_FILE), new ServerFilter() {
                @Override
                public boolean matches(@NonNull ServerInfo server) {
                    return server.getPriority() == 0;
                }
            });
        }

        // Both lists get the same servers in file order; activeServers stays empty until a policy
        // or load-balance init fills it.
        if (fedoraServerInfos != null && fedoraServerInfos.size() > 0) {
            configServers.addAll(fedoraServerInfos);
            sortedServers.addAll(fedoraServerInfos);
        } else {
            Logger2.warn("ServerManager", "loadDefaultConfig: config server list is null!");
        }
    }

    /**
     * 异步初始化地址列表
     *
     * @param listener 排序后通知
     */
    public void initAsync(final Runnable listener) {
        // listener runs on this background thread after init returns. If another init was already
        // in progress, listener waits until that init has finished.
        new Thread(new Runnable() {

            @Override
            public void run() {
                init();
                synchronized (initializing) {
                    while (initializing.get()) {
                        try {
                            // wait releases the monitor, and init's notifyAll on the same object
                            // wakes this thread, which then re-checks the flag. An interrupt
                            // restores the interrupt flag and ends the wait, so the listener still
                            // runs.
                            initializing.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
                // listener is called without a null check, so it must not be null.
                listener.run();
            }
        }).start();
    }

    public List<ServerInfo> getServersFromCurrent() {
        return getServersFrom(getServerIndex());
    }

    public void setCurrentServer(ServerInfo server) {
        // Moves the server to the front and records it for moveSelectedToFront. serverIndex is not
        // changed, so it may now point at a different server. A server not in the list clears
        // selectedServer.
        if (sortedServers.contains(server)) {
            sortedServers.remove(server);
            sortedServers.add(0, server);
            selectedServer = server;
        } else {
            selectedServer = null;
        }
    }

    public List<ServerInfo> getServersAfterNext() {
        int temp = getServerIndex();
        return getServersFrom(temp + 1);
    }

    public void setServerIndex(int temp) {
        setIndex(temp);
        // save serverIndex to RuntimeDataManager
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setSeverIndex(temp);
        }
        // initSimple reads this saved value back on the next init, and its presence also stops
        // initSimple from choosing a random index.
        PreferenceHelper.saveInt(context, "_sp_sever_index_record", "sever_index", temp);
        Logger2.debug("ServerManager", "reset serverIndex=" + serverIndex + "\n" + sortedServers.toString());
    }

    public List<ServerInfo> getSortedServers() {
        return sortedServers;
    }

    /**
     * 初始化
     */
    public void init() {
        Logger2.info("ServerManager", "start init!");
        // When another init is already running, this call returns at once without waiting;
        // initAsync handles that case by waiting on the flag.
        if (initializing.compareAndSet(false, true)) {
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            // Without a FunctionManager neither branch runs and the lists keep their current
            // order.
            if (functionManager != null) {
                // A use_best_site value of 10000 selects the policy path; any other value,
                // including the default 0, selects initSimple.
                if (functionManager.getInt("use_best_site", 0) == 10000) {
                    initWithPolicy();
                } else {
                    initSimple();
                }
            }
            // The flag is cleared before notifyAll, so woken waiters see false and leave their
            // loop.
            initializing.compareAndSet(true, false);
            synchronized (initializing) {
                initializing.notifyAll();
            }
        }
    }

    public void resetIndex() {
        // Removes the current server but leaves serverIndex as is, so the index now names the
        // server that followed it. removeSortedServerAt ignores index 0, so the front server
        // stays.
        removeSortedServerAt(serverIndex);
    }

    public void disableDnsCache() {
        //Do not cache DNS resolution results
        if (System.getProperty("networkaddress.cache.ttl") == null || !System.getProperty("networkaddress.cache.ttl").equals("0")) {
            System.setProperty("networkaddress.cache.ttl", "0");
        }
        if (System.getProperty("networkaddress.cache.negative.ttl") == null || !System.getProperty("networkaddress.cache.negative.ttl").equals("0")) {
            System.setProperty("networkaddress.cache.negative.ttl", "0");
        }
    }

    public void removeSortedServer(ServerInfo badServer) {
        if (null != sortedServers) {
            this.sortedServers.remove(badServer);
        }
    }

    private void loadBalanceFromNet() {
        NetworkConfig config = NetworkConfig.getInstance();
        if (config.isEnabled()) {
            // Works on a copy of activeServers, which on this path holds the policy-sorted order.
            List<ServerInfo> servers = new ArrayList<ServerInfo>(activeServers);
            ServerLoadBalanceTask task = new ServerLoadBalanceTask(servers);
            int threadCount = Math.min(config.getMaxServers(), servers.size());
            task.setThreadCount(threadCount);
            // Example: 10 servers with getMaxServers 4 and getTimeout 2.5 give threadCount 4,
            // minResponses 3 (3.2 truncated), a response timeout of 2500 ms and, with r = 2.5, a
            // connect timeout of 6250 ms. With threadCount 0, r is NaN or infinite and the cast
            // yields 0 or Integer.MAX_VALUE.
            task.setMinResponses((int) (0.8 * threadCount));
            int timeout = (int) (config.getTimeout() * 1000.0);
            task.setResponseTimeout(timeout);
            float r = servers.size() / (float) threadCount;
            task.setConnectTimeout((int) (timeout * r));
            ServerLoadBalanceTask.BalanceResult result = task.balance();
            // On failure, activeServers and sortedServers keep the policy-sorted order from before
            // the test.
            if (result.isSuccess()) {
                loadBalanceResult = result.getSelected();
                Logger2.info("ServerManager", "initWithLoadBalanced: load balance from net successful:" + loadBalanceResult.toString());

                // Stores the JSON cache and replaces activeServers. The lines below then replace
                // both lists again with fresh copies, so they no longer share one list object.
                saveLoadBalanceResult(loadBalanceResult);

                List<ServerInfo> balancedServers = result.getSelected().getBalancedList();
                if (balancedServers != null) {
                    activeServers = new ArrayList<ServerInfo>(balancedServers);
                    sortedServers = new ArrayList<ServerInfo>(balancedServers);
                }
            } else {
                Logger2.info("ServerManager", "initWithLoadBalanced: load balance from net failed!");
            }
        }
    }

    private boolean isCacheValid(ServerLoadBalanceModel loadBalance) {
        if (loadBalance != null) {
            List<ServerInfo> si = loadBalance.getBalancedList();
            // The cache is used only if it holds as many servers as configServers and each of them
            // is in configServers by equals, so a changed server list makes the cache unusable.
            if (si != null && si.size() == configServers.size() && configServers.containsAll(si)) {
                return true;
            }
        }
        return false;
    }

    private void initWithLoadBalanced() {
        // The policy path always starts from the front of whichever order is produced below.
        serverIndex = 0;

        // If the cache is rejected and the network test then fails, loadBalanceResult keeps
        // whatever the cache read returned.
        loadBalanceResult = loadBalanceCache();
        if (isCacheValid(loadBalanceResult)) {
            Logger2.info("ServerManager",
                    "initWithLoadBalanced: load balance from cache successful:" + loadBalanceResult.toString());

            List<ServerInfo> balancedServers = loadBalanceResult.getBalancedList();
            if (balancedServers != null) {
                activeServers = new ArrayList<ServerInfo>(balancedServers);
                sortedServers = new ArrayList<ServerInfo>(balancedServers);
            }
        } else {
            // 经过排序优先级
            sortByNetworkPolicy();

            loadBalanceFromNet();
        }
    }

    private ServerLoadBalanceModel loadBalanceCache() {
        String lastLoadBalanceJson = SharedPrefUtils.getDefaultString("sp_server_performance_test", "sp_key_loadbalance_cache");
        if (!TextUtils.isEmpty(lastLoadBalanceJson)) {
            ServerLoadBalanceModel cachedLoadBalance = GsonUtil.fromJson(lastLoadBalanceJson, ServerLoadBalanceModel.class);
            if (cachedLoadBalance != null) {
                List<ServerInfo> servers = cachedLoadBalance.getBalancedList();
                long validTime = cachedLoadBalance.getValidTime();
                // validTime is compared with the current epoch milliseconds, so it is an absolute
                // expiry time; an expired entry or one without a list counts as no cache.
                if (servers != null && validTime > System.currentTimeMillis()) {
                    return cachedLoadBalance;
                }
            }
        }
        return null;
    }

    public ServerLoadBalanceModel getLoadBalanceResult() {
        return loadBalanceResult;
    }

    public List<ServerInfo> getActiveServers() {
        return activeServers;
    }

    public void setServerListConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            // Saved first, so the next ServerManager built loads this list in loadDefaultConfig.
            PreferenceHelper.saveString(context, "mast_server_list", "mast_server_list_key", config);
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager != null) {
                // The list is applied at once only when use_best_site is 0; for any other value it
                // takes effect only with the next construction.
                if (functionManager.getInt("use_best_site", 0) == 0) {
                    List<ServerInfo> fedoraServerInfos = filterServers(ServerListParser.parseFromString(config), new ServerFilter() {
                        @Override
                        public boolean matches(@NonNull ServerInfo server) {
                            return server.getPriority() == 0;
                        }
                    });
                    // Input with no priority 0 server changes nothing in memory. Otherwise
                    // activeServers is emptied and not refilled, and serverIndex is kept, so it
                    // may now lie outside the new list.
                    if (fedoraServerInfos != null && fedoraServerInfos.size() > 0) {
                        configServers.clear();
                        activeServers.clear();
                        sortedServers.clear();
                        configServers.addAll(fedoraServerInfos);
                        sortedServers.addAll(fedoraServerInfos);
                    }
                }
            }
        }
    }

    public List<ServerInfo> getServersFrom(int index) {
        List<ServerInfo> sorted = getSortedServers();
        if (sorted != null && index >= 0 && index < sorted.size()) {
            // Returns a subList view backed by sortedServers, not a copy. For an ArrayList, a
            // structural change after this call makes later use of the view throw
            // ConcurrentModificationException.
            return sorted.subList(index, sorted.size());
        }

        // An out-of-range index gives an immutable empty list.
        return Collections.emptyList();
    }

    public void removeSortedServerAt(int index) {
        // Index 0 is never removed here, and out-of-range indexes are ignored.
        if (null != sortedServers && index > 0 && index < sortedServers.size()) {
            this.sortedServers.remove(index);
        }
    }

    private void saveLoadBalanceResult(ServerLoadBalanceModel result) {
        if (result != null) {
            String lastLoadBalanceJson = GsonUtil.toJson(result, ServerLoadBalanceModel.class);
            if (!TextUtils.isEmpty(lastLoadBalanceJson)) {
                SharedPrefUtils.saveDefaultString("sp_server_performance_test", "sp_key_loadbalance_cache", lastLoadBalanceJson);
            }
            // sortedServers is left as is, so calling saveLoadBalance directly changes
            // activeServers but not the order in use.
            if (result.getBalancedList() != null) {
                activeServers = new ArrayList<>(result.getBalancedList());
            }
            this.loadBalanceResult = result;

        }
    }

    public void selectServer(ServerInfo server) {
        int index = indexOfSorted(server);
        // An unknown server leaves serverIndex unchanged; unlike setServerIndex, nothing is saved
        // to preferences.
        if (index != -1) {
            serverIndex = index;
        }
    }

    public List<ServerInfo> getConfigServers() {
        return configServers;
    }

    public ServerInfo getCurrentServer() {
        return getSortedServer(getServerIndex());
    }

    /**
     * @param context 指定的 context
     */
    public ServerManager(@NonNull2 Context context) {
        // The application context outlives any Activity passed in, and this object keeps the
        // context in a field.
        Context appContext = context.getApplicationContext();
        if (null != appContext) {
            this.context = appContext;
        } else {
            this.context = context;
        }
        networkManager = new HXNetworkManager(context);
        // The server list is loaded here, so the getters return servers even before init, which
        // then reorders or replaces them.
        loadDefaultConfig();
    }

    public void setIndex(int index) {
        serverIndex = index;
    }

    public int indexInConfig(ServerInfo server) {
        if (server != null && configServers != null) {
            for (int i = 0; i < configServers.size(); i++) {
                if (server.equals(configServers.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null past the end; serverIndex itself is not advanced.
     */
    public ServerInfo getNextServer() {
        return getSortedServer(getServerIndex() + 1);
    }

    public void saveLoadBalance(ServerLoadBalanceModel loadBalance) {
        saveLoadBalanceResult(loadBalance);
    }

    /**
     * The given list is kept, not copied, so later add and remove calls here change the caller's
     * list.
     */
    public void setSortedServers(List<ServerInfo> servers) {
        sortedServers = servers;
    }

    public int getServerIndex() {
        return serverIndex;
    }

    public ServerInfo getSortedServer(int index) {
        List<ServerInfo> sorted = getSortedServers();
        if (sorted != null && index >= 0 && index < sorted.size()) {
            return sorted.get(index);
        }
        return null;
    }

    public List<ServerInfo> getServerRange(int start, int count) {
        List<ServerInfo> sorted = getSortedServers();
        if (sorted != null && start >= 0 && start < sorted.size()) {
            // end is clamped to the size: with five servers, start 3 and count 4 give end 7,
            // clamped to 5, so two servers. A negative count that makes end less than start makes
            // subList throw IllegalArgumentException.
            int end = count + start;
            end = Math.min(end, sorted.size());
            return sorted.subList(start, end);
        }

        return Collections.emptyList();
    }

    public int indexOfSorted(ServerInfo server) {
        if (server != null && sortedServers != null) {
            for (int i = 0; i < sortedServers.size(); i++) {
                if (server.equals(sortedServers.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 判断服务器记录与配置项是否定义了同一服务器：IP、备用地址和端口均相同时视为匹配。
     *
     * @param server 服务器记录
     * @param entry  配置项
     */
    private boolean matchesServer(@NonNull ServerInfo server, @NonNull NetworkConfig.Net.Entry entry) {
        String ip = server.getIp();
        String ip_ = entry.getIp();
        String host = server.getBackupHost();
        String host_ = entry.getBackupHost();
        int port = server.getTcpPort();
        int port_ = entry.getTcpPort();

        return (TextUtils.equals(ip, ip_) || (ip == null && ip_ == null)) &&
                (TextUtils.equals(host, host_) || (host == null && host_ == null)) &&
                port == port_;
    }

    /**
     * 根据指定优先级打乱顺序
     *
     * @param array    要打乱顺序的数组
     * @param netFirst 指定要首先排序的网络类型，该元素将首先被放到数组首位
     * @param netLast  指定要最后排序的网络类型，该元素将最后被放到数组末位
     */
    private int[] shuffleWithPriority(int[] array, int netFirst, int netLast) {
        if (array != null && array.length > 0) {
            int[] copy = new int[array.length];

            // The values placed come from SERVER_ORDER; the array argument is only checked for
            // null and length. netLast goes to the final slot and netFirst is swapped into slot 0.
            // For netFirst 3 and netLast 5 the steps give 1, then 1,2, then 3,2,1, then 3,2,1,4
            // and finally 3,2,1,4,5. If netFirst equals netLast, it goes last.
            int index = 0;
            for (int temp : SERVER_ORDER) {
                if (netLast != -1 && temp == netLast) {
                    copy[SERVER_ORDER.length - 1] = temp;
                } else {
                    if (netFirst != -1 && temp == netFirst) {
                        copy[index] = copy[0];
                        copy[0] = temp;
                    } else {
                        copy[index] = temp;
                    }
                    index++;
                }
            }

            // Each slot from start up to the one before last is swapped with the index returned by
            // randomInt(start, last). Slot 0 is excluded whenever netFirst is given, even if it
            // matched no type.
            int last = copy.length - 1, start = netFirst != -1 ? 1 : 0;
            for (; start < last; start++) {
                int temp = ResponseParser.randomInt(start, last);
                int current = copy[start];
                copy[start] = copy[temp];
                copy[temp] = current;
            }

            return copy;
        }
        return null;
    }

    /**
     * 按权重重新排列服务器顺序：依次按第 i 号及之后服务器的权重随机选取一个服务器与 i 号服务器交换。
     *
     * @param serverInfos    需要排序的服务器列表
     * @param netWorkTypeKey 需要按权重排列的网络类型
     */
    private void weightedReorder(List<ServerInfo> serverInfos, int netWorkTypeKey) {
        if (serverInfos != null && serverInfos.size() > 0) {
            for (int i = 0; i < serverInfos.size(); i++) {
                // For position i, a running total of the positive weights from i onward is built,
                // keyed by position: weights 2, 0, 3 give {i:2, i+2:5} and a total of 5.
                SparseIntArray wr = new SparseIntArray();
                int weight = 0;
                for (int k = i; k < serverInfos.size(); k++) {
                    int temp = serverInfos.get(k).getNetWeight(netWorkTypeKey);
                    if (temp > 0) {
                        wr.put(k, weight = weight + temp);
                    }
                }

                int swap = i;
                if (wr.size() > 0) {
                    // The first running total greater than the random value picks the server. With
                    // totals 2 and 5, a value of 1 picks position i and 3 picks i+2; if no total
                    // exceeds the value, swap stays i.
                    int random = ResponseParser.randomInt(0, weight);
                    for (int k = 0; k < wr.size(); k++) {
                        if (random < wr.valueAt(k)) {
                            swap = wr.keyAt(k);
                            break;
                        }
                    }
                } else {
                    // With no positive weight left, the position comes from randomInt(i, size)
                    // with no weighting.
                    swap = ResponseParser.randomInt(i, serverInfos.size());
                }

                Collections.swap(serverInfos, i, swap);
            }
        }
    }

    // 会话层使用的服务器类型(行情/资讯)
    public int serverType;

    public ServerInfo getCurrentServerInfo() {
        return getCurrentServer();
    }

    /**
     * Unlike setCurrentServer, this only moves serverIndex to the server's position; the order and
     * selectedServer are unchanged.
     */
    public void setCurrentServerInfo(ServerInfo server) {
        selectServer(server);
    }

    public ServerInfo getNextServerInfo() {
        return getNextServer();
    }

    public List<ServerInfo> getServerList() {
        return getSortedServers();
    }

    public int getCurrentIndex() {
        return getServerIndex();
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    // 从头重新排列服务器并回到第一个
    public void resetServerList() {
        // If another init is still running, this call does not reorder, but the index is still set
        // to 0.
        init();
        setIndex(0);
    }

    // 网络类型变了，服务器的排序按新网络重算
    public void onNetworkChanged() {
        init();
    }

    // 清空排好序的服务器表(服务器重定向时只留目标服务器)
    public void resetServers() {
        // Only the sorted list is replaced; configServers and activeServers are kept, and earlier
        // subList views still refer to the old list.
        sortedServers = new ArrayList<ServerInfo>();
        serverIndex = 0;
    }

    // 加入一台服务器，返回它在表中的位置；已在表中时返回原位置
    public int addServer(ServerInfo server) {
        // Duplicates are found by equals. A new server goes to the end, so the current index and
        // the order of the others stay valid.
        if (server == null) {
            return -1;
        }
        int index = indexOfSorted(server);
        if (index != -1) {
            return index;
        }
        sortedServers.add(server);
        return sortedServers.size() - 1;
    }
}
