/*
 * Picks a preferred server room for HTTP traffic, then a preferred address for each server config
 * in that room, by timing requests to candidate addresses, and reports progress through local
 * broadcasts. routeNetworkAddressSpeed starts a timeout thread and a worker thread; the worker may
 * route socket servers first, builds lookup tables from the room list, and then either races the
 * main-site addresses of every legal room or falls back to a single room or a random one. Once a
 * preferred room is set, onChoicePriorityRoomFinish seeds a random address per config and
 * broadcasts, and startHttpAddrSpeed tests each config, trying domains before IPs. The countdown
 * in mAddressBeanCount and speedFinishFlag make the speed-finish broadcast go out once per run,
 * either when the countdown reaches zero or when the timeout thread fires first. All of this state
 * lives on the singleton and is reset at the start of each run.
 */
package com.android.jalvirex.framework.speed;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.HttpAddressBean;
import com.android.jalvirex.framework.config.HttpAddressBean.Room;
import com.android.jalvirex.framework.config.parse.SocketAddressParser;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkAddrRouter {
    /**
     * Sent at most once per run, guarded by speedFinishFlag, when address selection completes or
     * the timeout elapses.
     */
    public static final String ACTION_NETWORK_ADDR_SPEED_FINISH = "action_network_addr_speed_finish";
    /**
     * Sent by onChoicePriorityRoomFinish every time a preferred room is fixed, before address
     * testing starts.
     */
    public static final String ACTION_NETWORK_PRIORITY_ROOM_CREATE_FINISH = "action_network_priority_room_route_finish";
    public ArrayList<Room> mAllRooms;//全部机房信息
    public HttpAddressBean.Room mCachePriorityRoom;//缓存的优先机房
    public ArrayList<AddressConfigBean> mMainSiteList;//主应用列表
    /**
     * Main-site config to its room; used when exactly one room has a main site, to pick that room
     * without a race.
     */
    public HashMap<AddressConfigBean, Room> mMainSiteRoomMap;
    /**
     * Address string to room, filled from main-site domains and IPs so a race reply can be traced
     * back to its room. If two rooms list the same address, the room later in the list wins, since
     * put overwrites.
     */
    public HashMap<String, Room> mMainSiteValueOfRoomMap;
    /**
     * Rooms still eligible for a random pick when a race address fails; failed rooms are removed
     * in onFailed.
     */
    public ArrayList<Room> mMainSiteValueOfRoomMapTemp;
    public String mRoomMode;//机房选择模式
    public ArrayList<Room> mUsableRoomsBeforeRoute;//测速前可用机房列表
    public HttpAddressBean mHttpAddressBean = ConfigManager.getInstance().getHttpAddressBean();
    /**
     * Stays true until the first success in room mode "1"; reset by routeNetworkAddressSpeed.
     */
    public boolean isFirstSuccess = true;
    /**
     * Set when the whole room race fails, so onAllFinish does not choose a room a second time.
     */
    public boolean isAllFailed = false;
    /**
     * Receives results of the room race. Every success marks its room usable; in mode "1" the
     * first success also fixes the room, caches its name and starts address testing.
     */
    public IOnHttpSpeedResultListener mRoomRouteListener = new IOnHttpSpeedResultListener() {

        @Override
        public void onSuccess(String address) {
            Room room = mMainSiteValueOfRoomMap.get(address);//成功的地址关联的机房
            // In other modes a success only marks the room, and the choice waits for onAllFinish.
            if (isFirstSuccess && "1".equals(mRoomMode)) {
                Log.d("新版地址测速，Http机房选择首次成功，地址：" + address + "，选择的优先机房：" + room.getName());
                isFirstSuccess = false;
                // The cached name becomes mCachePriorityRoom on the next run, which onAllFailed
                // falls back to.
                HttpRouteCacheManager.getInstance().putCachePriorityRoom(room.getName());
                mHttpAddressBean.setPriorityRoom(room);
                onChoicePriorityRoomFinish();
                startHttpAddrSpeed();
            }
            // State 1 marks the room usable; randomChoiceRoom draws from rooms in this state.
            room.setState(1);
            Log.d("新版地址测速，记录可用Http机房，地址：" + address + "，机房名称：" + room.getName());
        }

        @Override
        public void onFailed(String address) {
            Room room = mMainSiteValueOfRoomMap.get(address);
            room.setState(0);
            Log.d("新版地址测速，记录不可用Http机房，地址：" + address + "，机房名称：" + room.getName());
            // A room is added to this list once per non-empty address list, so it may appear
            // twice, once for domains and once for IPs. Every copy is removed, so the failed room
            // cannot be picked at random below.
            while (mMainSiteValueOfRoomMapTemp.remove(room)) {//清除已失败的机房
            }
            // In room mode "1" a priority room already chosen on first success is kept.
            if (!isFirstSuccess && "1".equals(mRoomMode)) {
                return;
            }
            // Each failure re-picks a tentative room at random among rooms not yet seen to fail.
            // Example: candidates A, B, C and A fails, so the pick is B or C. If none are left,
            // the failed room itself stays.
            if (mMainSiteValueOfRoomMapTemp.size() > 0) {//有可选的地址
                int index = RandomUtil.getRandom(mMainSiteValueOfRoomMapTemp.size());//随机取一个可选的地址的机房
                mHttpAddressBean.setPriorityRoom(mMainSiteValueOfRoomMapTemp.get(index));
            } else {//没有可选的地址
                mHttpAddressBean.setPriorityRoom(room);//选择失败的机房
            }
            // Only seeds random addresses for the tentative room: no broadcast and no address test
            // happen here.
            initHttpAddress();//初始化，优先机房的地址列表已经有了，只需要从中随机选其中一个
        }

        @Override
        public void onAllFailed() {
            Log.d("新版地址测速，Http机房选择测速全部失败！");
            isAllFailed = true;
            // A room remembered from an earlier success is preferred over a random pick.
            if (mCachePriorityRoom != null) {
                mHttpAddressBean.setPriorityRoom(mCachePriorityRoom);
                Log.d("新版地址测速，选取了上次缓存的机房：" + mCachePriorityRoom.getName());
                onChoicePriorityRoomFinish();
                startHttpAddrSpeed();
            } else {
                randomChoiceRoom();//从可用机房中随机选一个作为优先机房
            }
        }

        @Override
        public void onAllFinish() {
            // onAllFailed has already chosen a room and started address tests.
            if (isAllFailed) {
                return;
            }
            // Mode "1" makes its choice in onSuccess; other modes choose here, after all replies,
            // among rooms marked usable.
            if (!"1".equals(mRoomMode)) {
                randomChoiceRoom();
            }
        }
    };
    /**
     * Set to the number of configs in the preferred room by startHttpAddrSpeed; onSpeedFinish
     * counts it down.
     */
    public int mAddressBeanCount = 0;//正在测速的地址配置个数

    /**
     * The nested holder class makes the JVM create the instance on first access to getInstance.
     */
    public static final class Holder {
        public static final NetworkAddrRouter sInstance = new NetworkAddrRouter();
    }

    public static synchronized NetworkAddrRouter getInstance() {
        return Holder.sInstance;
    }

    private NetworkAddrRouter() {
    }

    /**
     * 随机选择地址
     */
    private void randomChoiceAddress(AddressConfigBean config) {
        // Domains take precedence: an IP is drawn only when the domain list is empty. RandomUtil's
        // result is used directly as an index.
        ArrayList<String> domainList = config.getDomainList();
        ArrayList<String> ipList = config.getIpList();

        if (domainList.size() > 0) {
            int random = RandomUtil.getRandom(domainList.size());
            String domain = domainList.get(random);
            config.setPriorityValue(domain);//选择域名，优先级：高
        } else {
            int random = RandomUtil.getRandom(ipList.size());
            String ip = ipList.get(random);
            config.setPriorityValue(ip);//选择IP,优先级：低
        }
    }

    /**
     * 随机选一个可用机房
     */
    private void randomChoiceRoom() {
        //1.先从可用机房列表中取
        ArrayList<Room> usableRoomList = new ArrayList<>();
        // Three tiers, tried in order: rooms currently in state 1, rooms that were usable before
        // the race, then any room at all.
        for (Room room : mAllRooms) {
            if (room.getState() == 1) {
                usableRoomList.add(room);
            }
        }
        if (usableRoomList.size() > 0) {
            int index = RandomUtil.getRandom(usableRoomList.size());//随机取一个可选机房
            mHttpAddressBean.setPriorityRoom(usableRoomList.get(index));
            Log.d("新版地址测速，从可用机房中，随机选取了一个机房：" + mHttpAddressBean.getPriorityRoom().getName());
        } else if (null != mUsableRoomsBeforeRoute && mUsableRoomsBeforeRoute.size() > 0) {
            //2.从测速前可用机房中取
            int index = RandomUtil.getRandom(mUsableRoomsBeforeRoute.size());//随机取一个可选机房
            mHttpAddressBean.setPriorityRoom(mUsableRoomsBeforeRoute.get(index));
            Log.d("新版地址测速，从测速前配置的可用机房中，随机选取了一个机房：" + mHttpAddressBean.getPriorityRoom().getName());
        } else {
            //3.从所有机房中取
            int index = RandomUtil.getRandom(mAllRooms.size());//随机取一个可选机房
            mHttpAddressBean.setPriorityRoom(mAllRooms.get(index));
            Log.d("新版地址测速，从所有机房中，随机选取了一个机房：" + mHttpAddressBean.getPriorityRoom().getName());
        }

        // Each branch ends by announcing the room and testing the addresses in it.
        onChoicePriorityRoomFinish();
        startHttpAddrSpeed();
    }

    /**
     * 初始化优先地址列表
     */
    private void initHttpAddress() {
        // Gives each config in the preferred room a random address, domain first, so every config
        // has a value before any test result arrives. Does nothing if no room or server list is
        // set.
        HttpAddressBean bean = mHttpAddressBean;
        Room room = bean.getPriorityRoom();//获取优先机房
        if (room == null) {
            return;
        }
        ArrayList<AddressConfigBean> mainSiteConfigList = room.getServerList();//获取优先机房内主应用列表
        if (mainSiteConfigList == null) {
            return;
        }
        for (AddressConfigBean config : mainSiteConfigList) {
            ArrayList<String> domainList = config.getDomainList();
            ArrayList<String> ipList = config.getIpList();

            if (domainList.size() > 0) {
                int index = RandomUtil.getRandom(domainList.size());//从domain列表中随机选一个
                config.setPriorityValue(domainList.get(index));
            } else {
                int index = RandomUtil.getRandom(ipList.size());//从ip列表中随机选一个
                config.setPriorityValue(ipList.get(index));
            }
        }
    }

    /**
     * 初始化http路由数据
     */
    private boolean initHttpRouteData() {
        // Fresh collections each run keep maps from a previous run from leaking in. Returns true
        // only when more than one room has a main site, because a race needs two candidates;
        // callers check mMainSiteList for the one-room case.
        mRoomMode = mHttpAddressBean.getRoomMode();
        mMainSiteValueOfRoomMap = new HashMap<>();
        mMainSiteValueOfRoomMapTemp = new ArrayList<>();
        mMainSiteList = new ArrayList<>();
        mMainSiteRoomMap = new HashMap<>();
        mAllRooms = new ArrayList<>();
        mUsableRoomsBeforeRoute = new ArrayList<>();

        // Replaces the list created above; a null room list leaves mAllRooms null and the method
        // returns false.
        mAllRooms = mHttpAddressBean.getRoomList();
        if (null != mAllRooms && mAllRooms.size() > 0) {
            for (Room room : mAllRooms) {//遍历
                // Rooms without a main-site name or servers are skipped here but stay in
                // mAllRooms, so randomChoiceRoom can still pick them.
                if (!checkRoomLegal(room)) {
                    continue;
                }
                AddressConfigBean mainSiteConfig = findMainSiteFromRoom(room);
                if (mainSiteConfig != null) {
                    mMainSiteList.add(mainSiteConfig);
                    mMainSiteRoomMap.put(mainSiteConfig, room);
                    putAddressValueAndRoomToMap(mainSiteConfig.getDomainList(), room);//domain机房
                    putAddressValueAndRoomToMap(mainSiteConfig.getIpList(), room);//Ip机房
                }
                // Only legal rooms already in state 1 before the race are kept as the second
                // fallback tier.
                if (room.getState() == 1) {//测速前已经有测速结果的机房
                    mUsableRoomsBeforeRoute.add(room);
                }
            }//遍历结束

            // The cached name is resolved against the current room list; the result is null if the
            // name is empty or no room has it.
            String cachePriorityRoomName = HttpRouteCacheManager.getInstance().getCachePriorityRoom();
            mCachePriorityRoom = findRoomByName(cachePriorityRoomName);
            if (Log.isDebug) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Room room : mAllRooms) {
                    stringBuilder.append(room.getName());
                    stringBuilder.append("、");
                }
                if (stringBuilder.length() > 0) {
                    // Drops the trailing "、" separator left by the loop.
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                Log.d("新版地址测速，测速前的机房数据：" + stringBuilder.toString());
                Log.d("新版地址测速，上次缓存的优先机房：" + cachePriorityRoomName);
            }
            // Example: four rooms, two legal with a main site, gives size 2, so true and a race.
            if (mMainSiteList.size() > 1) {
                return true;
            }
        }
        return false;
    }

    private void startHttpAddrSpeed() {
        //2.获取优先机房的地址列表,用于地址测速
        HttpAddressBean httpAddressBean = mHttpAddressBean;
        // Every caller sets a preferred room before this runs.
        HttpAddressBean.Room priorityRoom = httpAddressBean.getPriorityRoom();
        ArrayList<AddressConfigBean> addressConfigBeanList = priorityRoom.getServerList();

        //3.测速
        if (null != addressConfigBeanList && addressConfigBeanList.size() > 0) {
            // Configs settled without a test decrement the counter at once below; tested configs
            // decrement it later from their listeners.
            mAddressBeanCount = addressConfigBeanList.size();//初始化地址测速计数器
            for (AddressConfigBean config : addressConfigBeanList) {
                // isRoute false means the address is not tested, only drawn at random.
                if (!config.isRoute()) {//无需选择地址（未配置需要选择的地址），随机选择地址
                    randomChoiceAddress(config);
                    onSpeedFinish();//测速结束
                    Log.d("新版地址测速，地址[" + config.getName() + "]未配置需要选择地址，随机选取地址：" + config.getPriorityValue());
                } else if (config.getIsSpeeded().get()) {//有地址测速报文回来了
                    // A config that already has a tested address is counted down here directly
                    // through onSpeedFinish.
                    onSpeedFinish();
                    Log.d("新版地址测速，地址[" + config.getName() + "]已经选取过地址，不需要再选取地址，当前地址为：" + config.getPriorityValue());
                } else {//需要选择地址，无地址测速报文回来
                    speedDomainAddress(config);//开始测速
                }
            }
        }
    }

    /**
     * 路由选择地址
     */
    public void routeNetworkAddressSpeed() {
        // Flags are reset before either thread starts so the new run cannot see the last run's
        // finish state.
        speedFinishFlag = false;
        isFirstSuccess = true;
        isAllFailed = false;
        final int speedTime = mHttpAddressBean.getSpeedTime();
        // Timeout thread: after speedTime milliseconds it broadcasts the finish unless the
        // countdown already did. An interrupted sleep is ignored and the broadcast still follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(speedTime);
                } catch (Exception ex) {
                }
                onSpeedForceFinish();
            }
        }).start();

        new Thread() {
            @Override
            public void run() {
                super.run();

                // Socket routing runs first on this worker unless the system config value is
                // something other than "true", which is also the default.
                String supportSocketEnable = ConfigManager.getInstance().getSystemConfigValue("supportSocketEnable", "true");
                if ("true".equals(supportSocketEnable)) {
                    //1.socket服务地址测速
                    engineSocketPrioritySpeed();
                }

                // Race when two or more rooms have a main site, otherwise use the only one,
                // otherwise pick randomly among configured rooms.
                if (initHttpRouteData()) {
                    Log.d("新版地址测速，开始对可用的机房进行测速，以选出最优机房");
                    routeRoomByMainSite(mMainSiteList, mRoomRouteListener);
                } else if (mMainSiteList.size() == 1) {//只有一个主应用，就要初始化机房
                    mHttpAddressBean.setPriorityRoom(mMainSiteRoomMap.get(mMainSiteList.get(0)));//选择唯一机房
                    onChoicePriorityRoomFinish();
                    startHttpAddrSpeed();
                } else if (mHttpAddressBean.getRoomList() != null && mHttpAddressBean.getRoomList().size() > 0) {
                    Log.w("新版地址测速，没有配置具有主应用的可用机房数据！");
                    randomChoiceRoom();//从可用机房中随机选一个作为优先机房
                } else {
                    Log.w("新版地址测速，没有配置机房数据！");
                }
            }
        }.start();
    }

    /**
     * 检查机房合法性
     */
    private boolean checkRoomLegal(Room room) {
        // Legal means non-null, with a non-empty main-site name and at least one server config.
        if (room == null) {
            return false;
        }
        if (!TextUtils.isEmpty(room.getMainSite()) && room.getServerList() != null && room.getServerList().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 在机房中找到主应用地址
     */
    private AddressConfigBean findMainSiteFromRoom(Room room) {
        // Returns the first server config whose name equals the room's main site, or null when
        // none matches.
        AddressConfigBean configBean = null;
        ArrayList<AddressConfigBean> addressConfigBeanList = room.getServerList();
        for (AddressConfigBean config : addressConfigBeanList) {
            if (room.getMainSite().equals(config.getName())) {
                configBean = config;
                break;
            }
        }
        return configBean;
    }

    /**
     * 向地址和机房映射表中，按地址列表添加地址和机房的关系，以便测速后快速找到机房
     */
    private void putAddressValueAndRoomToMap(ArrayList<String> addressList, Room room) {
        // Empty or null lists add nothing, so a room with no main-site addresses never enters the
        // temporary list.
        if (null != addressList && addressList.size() > 0) {
            for (String address : addressList) {
                mMainSiteValueOfRoomMap.put(address, room);//保存地址和机房关系
            }
            mMainSiteValueOfRoomMapTemp.add(room);//保存有地址的机房
        }
    }

    /**
     * Shared by the countdown path and the timeout thread; whichever sets it first sends the only
     * finish broadcast.
     */
    public boolean speedFinishFlag = false;

    /**
     * 测速完成
     */
    private void onSpeedFinish() {
        // Example: three configs set the counter to 3; the third decrement reaches 0 and
        // broadcasts. Any later decrement makes it negative, and the flag stops a second
        // broadcast.
        mAddressBeanCount--;
        if (mAddressBeanCount <= 0) {//测速完成的地址配置个数
            if (!speedFinishFlag) {
                Intent finishIntent = new Intent(ACTION_NETWORK_ADDR_SPEED_FINISH);
                LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendBroadcast(finishIntent);
                speedFinishFlag = true;
            }
        }
        Log.d("新版地址测速，一个地址测速结束，还有" + mAddressBeanCount + "个地址没结束。");
    }

    /**
     * 测速超时，强制结束
     */
    private void onSpeedForceFinish() {
        // Fires regardless of the countdown; the log shows how many configs were still pending.
        if (!speedFinishFlag) {
            Intent finishIntent = new Intent(ACTION_NETWORK_ADDR_SPEED_FINISH);
            LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendBroadcast(finishIntent);
            speedFinishFlag = true;
        }
        Log.d("新版地址测速，一个地址测速结束，还有" + mAddressBeanCount + "个地址没结束。");
    }

    /**
     * 选择机房完成
     */
    private void onChoicePriorityRoomFinish() {
        // Addresses are seeded before the broadcast so receivers find a priority value on every
        // config in the room.
        initHttpAddress();//初始化地址，为下面测速做准备
        Log.d("新版地址测速，广播通知机房选择流程完成。");
        Intent finishIntent = new Intent(ACTION_NETWORK_PRIORITY_ROOM_CREATE_FINISH);
        LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendBroadcast(finishIntent);
    }

    /**
     * 引擎socket服务优先线路测速
     */
    private void engineSocketPrioritySpeed() {
        // Socket servers named in SocketAddressParser.refServiceNameList are skipped, as are
        // entries with no value or router.
        ArrayList<AddressConfigBean> servers = ConfigManager.getInstance().getSocketAddressBean().getServerList();

        if (servers == null || servers.size() == 0) {
            return;
        }
        for (AddressConfigBean server : servers) {
            if (server != null && !SocketAddressParser.refServiceNameList.contains(server.getName())) {
                //过滤掉单独指定ref的优先服务配置
                if (server.getValue() != null && server.getRouter() != null) {
                    server.getRouter().route(server, null);//选择socket服务地址。
                }
            }
        }
    }

    /**
     * 测速域名服务地址结果监听器
     */
    public class OnHttpDomainAddressSpeedListener extends OnHttpAddressSpeedListener {

        /**
         * When every domain fails, falls through to testing IPs with domainFlag true instead of
         * counting the config done here; speedIPAddress performs the countdown.
         */
        private OnHttpDomainAddressSpeedListener(AddressConfigBean config) {
            super(config);
        }

        @Override
        public void onAllFailed() {
            speedIPAddress(mAddressConfigBean, true);
        }
    }

    /**
     * http测速监听器
     */
    public class OnHttpAddressSpeedListener implements IOnHttpSpeedResultListener {
        public AddressConfigBean mAddressConfigBean;
        /**
         * Working copies, so failed addresses can be removed without touching the config's own
         * lists.
         */
        public ArrayList<String> ipListTemp = new ArrayList<String>();
        public ArrayList<String> domainListTemp = new ArrayList<String>();

        private OnHttpAddressSpeedListener(AddressConfigBean config) {
            mAddressConfigBean = config;
            ipListTemp.clear();
            domainListTemp.clear();
            if (mAddressConfigBean != null && mAddressConfigBean.getIpList() != null) {
                ipListTemp.addAll(mAddressConfigBean.getIpList());
            }
            if (mAddressConfigBean != null && mAddressConfigBean.getDomainList() != null) {
                domainListTemp.addAll(mAddressConfigBean.getDomainList());
            }
        }

        @Override
        public synchronized void onSuccess(String address) {
            if (!mAddressConfigBean.getIsSpeeded().get()) {
                mAddressConfigBean.setPriorityValue(address);//设置测速成功地址
                mAddressConfigBean.getIsSpeeded().getAndSet(true);//设置已测速标志
                onSpeedFinish();//测速完成
                Log.d("新版地址测速，地址[" + mAddressConfigBean.getName() + "]选择成功，选择的是：" + mAddressConfigBean.getPriorityValue());
            } else {
                Log.d("新版地址测速，地址[" + mAddressConfigBean.getName() + "]选择成功，选择的是："
                        + mAddressConfigBean.getPriorityValue() + "，但之前已经有过成功地址了。");
            }

        }

        @Override
        public void onFailed(String address) {
            // Drops the failed address and moves the priority value to a random survivor. Example:
            // domains d1, d2 and d1 fails, so d2. If the last entry fails, it stays as the value.
            // The domain copy is consulted before the IP copy.
            if (domainListTemp != null && domainListTemp.size() > 0) {
                domainListTemp.remove(address);
                if (domainListTemp.size() > 0) {
                    int index = RandomUtil.getRandom(domainListTemp.size());
                    String availableAddress = domainListTemp.get(index);
                    mAddressConfigBean.setPriorityValue(availableAddress);//设置可用地址
                } else {
                    mAddressConfigBean.setPriorityValue(address);//当前地址为最后可用的地址
                }
            } else if (ipListTemp != null && ipListTemp.size() > 0) {
                ipListTemp.remove(address);
                if (ipListTemp.size() > 0) {
                    int index = RandomUtil.getRandom(ipListTemp.size());
                    String availableAddress = ipListTemp.get(index);
                    mAddressConfigBean.setPriorityValue(availableAddress);//设置可用地址
                } else {
                    mAddressConfigBean.setPriorityValue(address);//当前地址为最后可用的地址
                }
            }
        }

        @Override
        public void onAllFailed() {
            // Counts the config done, then falls back to a random address.
            onSpeedFinish();
            randomChoiceAddress(mAddressConfigBean);//随机选择地址
            Log.d("新版地址测速，地址[" + mAddressConfigBean.getName() + "]选择全部失败，随机选择了：" + mAddressConfigBean.getPriorityValue());
        }

        @Override
        public void onAllFinish() {
        }
    }

    /**
     * http 测速域名服务地址
     */
    private void speedDomainAddress(AddressConfigBean config) {
        // The check may settle the config itself or hand it to IP testing, in which case no domain
        // race starts.
        if (!checkBeforeDomainSpeed(config)) {
            return;
        }
        ArrayList<String> domainList = config.getDomainList();
        OnHttpAddressSpeedListener resultListener = new OnHttpDomainAddressSpeedListener(config);
        HttpSpeedRouter speedRouter = new HttpSpeedRouter(false);
        speedRouter.setSpeedPath(mHttpAddressBean.getSpeedUrl());
        speedRouter.speedMultiAddress(resultListener, domainList);
    }

    /**
     * http domain测速之前的判断
     */
    private boolean checkBeforeDomainSpeed(AddressConfigBean config) {
        // No domains goes to IP testing; exactly one domain with no IPs is used directly;
        // otherwise the domains are raced. A single domain with IPs is still raced so a failure
        // can fall through to the IPs.
        ArrayList<String> domainList = config.getDomainList();
        if (null == domainList || domainList.size() <= 0) {
            //domain列表没配置
            speedIPAddress(config, false);
            return false;
        } else if (domainList.size() == 1) {
            //domain配置了一个
            ArrayList<String> ipList = config.getIpList();
            if (ipList == null || ipList.size() == 0) {
                config.setPriorityValue(domainList.get(0));//只有一个domain，且没有ip，直接返回该domain
                onSpeedFinish();//测速完成
                Log.d("新版地址测速，地址[" + config.getName() + "]选择成功，只配了一个domain地址，选择的是：" + config.getPriorityValue());
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * http测速ip地址
     */
    private void speedIPAddress(AddressConfigBean config, boolean domainFlag) {
        ArrayList<String> ipList = config.getIpList();
        // More than one IP is raced; exactly one is used directly and counted done.
        if (ipList != null && ipList.size() > 1) {
            OnHttpAddressSpeedListener resultListener = new OnHttpAddressSpeedListener(config);
            HttpSpeedRouter httpSpeedRouter = new HttpSpeedRouter(false);
            httpSpeedRouter.setSpeedPath(mHttpAddressBean.getSpeedUrl());
            httpSpeedRouter.speedMultiAddress(resultListener, ipList);
        } else if (ipList != null && ipList.size() == 1) {
            config.setPriorityValue(ipList.get(0));
            onSpeedFinish();
            Log.d("新版地址测速，地址[" + config.getName() + "]选择成功，选择了唯一IP地址，domain测速是否失败："
                    + domainFlag + "，选择的地址是：" + config.getPriorityValue());
        }

        // Only after a domain race failed: with no IP to try, the config is counted done and a
        // domain is drawn at random.
        if (domainFlag && (ipList == null || ipList.size() == 0)) {
            onSpeedFinish();
            randomChoiceAddress(config);//随机选择地址
            Log.d("新版地址测速，地址[" + config.getName() + "]选择全部失败，随机选择了：" + config.getPriorityValue());
        }
    }

    /**
     * 测速机房
     */
    private void routeRoomByMainSite(ArrayList<AddressConfigBean> mainSiteList, IOnHttpSpeedResultListener resultListener) {
        // Every main site's domains and IPs go into one race; mRoomRouteListener maps each reply
        // back to its room through mMainSiteValueOfRoomMap.
        ArrayList<String> speedList = new ArrayList<String>();
        for (AddressConfigBean config : mainSiteList) {//遍历主应用列表
            speedList.addAll(config.getDomainList());//主应用下的Domain
            speedList.addAll(config.getIpList());//主应用下的Ip
        }
        HttpSpeedRouter httpSpeedRouter = new HttpSpeedRouter(true);
        httpSpeedRouter.setSpeedPath(mHttpAddressBean.getSpeedUrl());
        httpSpeedRouter.speedMultiAddress(resultListener, speedList);
    }

    /**
     * Exact name match; returns the first hit, or null for an empty name or when no room matches.
     */
    private HttpAddressBean.Room findRoomByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Room mLastRoom = null;
        ArrayList<HttpAddressBean.Room> rooms = mHttpAddressBean.getRoomList();
        if (rooms != null && rooms.size() > 0) {
            for (Room room : rooms) {
                if (name.equals(room.getName())) {
                    mLastRoom = room;
                    break;
                }
            }
        }
        return mLastRoom;
    }
}
