/*
 * Merges site addresses saved from an earlier dynamic-site response into the HTTP and socket
 * address configs held by ConfigManager, then requests a fresh response for the next run.
 * getDynamicSiteInfo is the entry point: it fills the shared fields, starts the socket update
 * download, and calls initData. initData runs parseContent, replaceSite and buildPriorityRoom in
 * that order on the saved JSON. replaceSite hands each parsed entry to replaceHttpAddress or
 * replaceSocketAddress, which either edit configured beans in place or build new ones. The network
 * response is only written to SharedPreferences, so it takes effect on the following call.
 */
package com.android.thinkive.framework.site;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.HttpAddressBean;
import com.android.jalvirex.framework.config.SocketAddressBean;
import com.android.jalvirex.framework.download.DownloadItemBean;
import com.android.jalvirex.framework.download.DownloadListener;
import com.android.jalvirex.framework.download.DownloadManager;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.ProtocolType;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.ResponseListener;
import com.android.jalvirex.framework.network.http.HttpRequestBean;
import com.android.jalvirex.framework.network.http.RequestMethod;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.AppUtil;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.RandomUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取动态站点数据，与本地配置进行融合
 */

public class GenericDynamicSiteHelper {

    /**
     * 保存的是接口1108007返回的数据
     */
    public final static String DYNAMIC_SITE_INFO = "dynamic_site_info";

    /**
     * 保存动态站点数据时的原生版本号
     */
    public final static String DYNAMIC_SITE_INFO_VERSION = "dynamic_site_info_version";

    public final static String UPDATE_URL_PRE_HTTP = "http://";
    public final static String UPDATE_URL_PRE_HTTPS = "https://";
    /**
     * getUpdateRequestBeanByConfig tests these prefixes. The server and socket ones are both nine
     * characters long, which is why that method strips them with substring(9).
     */
    public final static String UPDATE_URL_PRE_SEVER = "server://";
    public final static String UPDATE_URL_PRE_SOCKET = "socket://";



    /**
     * Rebuilt on each parseContent call; replaceSite reads its results list.
     */
    public GenericSiteBean mSiteBean;
    /**
     * initData, replaceSite and the address methods read these fields, so they depend on
     * getDynamicSiteInfo having set them first.
     */
    public SharedPreferences mSp;
    public Context mContext;
    public HttpAddressBean mHttpAddressBean;
    public SocketAddressBean mSocketAddressBean;
    /**
     * Read from the installed package and compared with the version stored beside the saved
     * response.
     */
    public int currentNativeVersionCode;//当前原生裸包版本号（用于对比是否需要更新历史远程数据）

    public static volatile GenericDynamicSiteHelper sInstance = null;

    /**
     * Double-checked locking; the volatile field lets other threads see the instance only after it
     * is fully built.
     */
    public static GenericDynamicSiteHelper getInstance() {
        if (sInstance == null) {
            synchronized (GenericDynamicSiteHelper.class) {
                if (sInstance == null) {
                    sInstance = new GenericDynamicSiteHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 动态站点请求最终入口
     */
    public void getDynamicSiteInfo() {

        // These fields are reassigned on every call, so a later call picks up the current context,
        // version and address beans.
        mContext = JalvirexInitializer.getInstance().getContext();
        currentNativeVersionCode = AppUtil.getPackageInfo(mContext).versionCode;
        mSp = mContext.getSharedPreferences("update_site", Context.MODE_PRIVATE);
        // The default of -1 applies when nothing was stored, so a first run always clears. For
        // example, stored 12 and installed 13 removes the saved data, and initData then merges
        // nothing.
        int versionCode = mSp.getInt(DYNAMIC_SITE_INFO_VERSION, -1);
        if (versionCode < currentNativeVersionCode) {
            mSp.edit().remove(DYNAMIC_SITE_INFO).apply();
        }
        mHttpAddressBean = ConfigManager.getInstance().getHttpAddressBean();
        mSocketAddressBean = ConfigManager.getInstance().getSocketAddressBean();
        //先更新Socket地址，再更新Http地址
        if (mSocketAddressBean != null && "true".equals(ConfigManager.getInstance().getSystemConfigValue("supportSocketEnable", "true"))) {
            String updateUrl = mSocketAddressBean.getUpdateUrl();
            if (!TextUtils.isEmpty(updateUrl)) {
                downLoadServerSiteZip(updateUrl);
            } else {
                Log.w("更新替换Socket服务器地址, 没有配置Socket动态站点地址！！！");
            }
        }
        //读取本地历史存储更新信息数据
        initData();
        if (mHttpAddressBean == null) {
            return;
        }

        // Null when no update URL is configured or its prefix is unknown; no request is sent then.
        RequestBean requestBean = getUpdateRequestBeanByConfig();
        if (requestBean == null) {
            return;
        }
        //封装网络请求并发送
        NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A JSONObject's toString is at least "{}", so in practice this is a null check.
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                    //服务器有新的数据更新，存储数据
                    Log.w("http " + "funcNo 1108007" + " response content = " + jsonObject.toString());
                    //存储接口返回的数据
                    mSp.edit().putString(DYNAMIC_SITE_INFO, jsonObject.toString()).apply();
                    //存储动态站点请求成功的原生版本号
                    mSp.edit().putInt(DYNAMIC_SITE_INFO_VERSION, currentNativeVersionCode).apply();
                } else {
                    Log.w("http " + "1108007" + " request response content = null!");
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
            }
        });
    }

    private void initData() {
        // A missing key gives an empty string, which skips the whole merge.
        String siteInfo = mSp.getString(DYNAMIC_SITE_INFO, "");
        Log.d(GenericDynamicSiteHelper.class.getSimpleName()+" : initData() siteInfo : "+siteInfo);
        if (!TextUtils.isEmpty(siteInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(siteInfo);
                // The order matters: replaceSite reads the mSiteBean built here, and
                // buildPriorityRoom picks from the room list that replaceSite has just set.
                parseContent(jsonObject);
                replaceSite();
                buildPriorityRoom();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //解析JSON
    private void parseContent(JSONObject jsonObject) {
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
            //填充bean对象
            mSiteBean = new GenericSiteBean();
            // optString returns an empty string for a missing key, so every setter gets a non-null
            // value.
            String errorNo = jsonObject.optString("error_no");
            mSiteBean.setError_no(errorNo);
            String errorInfo = jsonObject.optString("error_info");
            mSiteBean.setError_info(errorInfo);
            JSONArray dsNameArray = jsonObject.optJSONArray("dsName");
            // A missing dsName array stops parsing before results, leaving results unset, so
            // replaceSite returns at once.
            if (dsNameArray == null) {
                return;
            }
            ArrayList<String> dsNames = new ArrayList<>();
            for (int i = 0; i < dsNameArray.length(); i++) {
                String dsName = dsNameArray.optString(i);
                dsNames.add(dsName);
            }
            mSiteBean.setDsName(dsNames);
            JSONArray resultArray = jsonObject.optJSONArray("results");
            if (resultArray == null) {
                return;
            }
            ArrayList<GenericSiteBean.DynamicSite> dynamicSites = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject itemObject = resultArray.optJSONObject(i);
                // One DynamicSite per array element, with every field copied as a string.
                GenericSiteBean.DynamicSite dynamicSite = new GenericSiteBean.DynamicSite();
                String description = itemObject.optString("description");
                dynamicSite.setDescription(description);
                String protocol = itemObject.optString("protocol");
                dynamicSite.setProtocol(protocol);
                String room_state = itemObject.optString("room_state");
                dynamicSite.setRoomState(room_state);
                String room_description = itemObject.optString("room_description");
                dynamicSite.setRoomDescription(room_description);
                String server_room = itemObject.optString("server_room");
                dynamicSite.setServerRoom(server_room);
                String server_name = itemObject.optString("server_name");
                dynamicSite.setServerName(server_name);
                String server_domain = itemObject.optString("server_domain");
                dynamicSite.setServerDomain(server_domain);
                String server_ip = itemObject.optString("server_ip");
                dynamicSite.setServerIp(server_ip);
                String main_site = itemObject.optString("main_site");
                dynamicSite.setMainSite(main_site);
                dynamicSites.add(dynamicSite);
            }
            mSiteBean.setResults(dynamicSites);
        } else {
            Log.d("1108007" + " request response content = null!");
        }
    }

    /**
     * 替换站点信息
     */
    private void replaceSite() {
        ArrayList<GenericSiteBean.DynamicSite> results = mSiteBean.getResults();
        // With nothing parsed, the address config is left as configured.
        if (results == null || results.size() == 0) {
            return;
        }
        // roomMap gathers rooms absent from the config, keyed by room name, so several entries for
        // one new room share one Room.
        HashMap<String, HttpAddressBean.Room> roomMap = new HashMap<>();
        ArrayList<AddressConfigBean> socketAddressConfigBeans = new ArrayList<>();
        //替换Socket汇总信息, 后面把serverList整体都一起替换，即一次性处理
        for (GenericSiteBean.DynamicSite dynamicSite : results) {
            // The protocol is compared case-insensitively. Any other value, empty included, takes
            // the socket path, and it is skipped when no socket config exists.
            if (dynamicSite.getProtocol().equalsIgnoreCase("HTTP")) {
                replaceHttpAddress(dynamicSite, roomMap);
            } else if (mSocketAddressBean != null) {
                replaceSocketAddress(dynamicSite, socketAddressConfigBeans);
            }
        }
        ArrayList<HttpAddressBean.Room> rooms = new ArrayList<>();
        // This follows HashMap iteration order, so new rooms need not appear in response order.
        Iterator<String> iterator = roomMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            rooms.add(roomMap.get(next));
        }
        //没有更新的线路追加到Room列表中
        rooms.addAll(ConfigManager.getInstance().getAllRoom());

        Log.w("update room list size = " + rooms.size());
        mHttpAddressBean.setRoomList(rooms);
        // The socket server list is replaced as a whole, and only when at least one entry was
        // collected; otherwise the configured list remains.
        if (mSocketAddressBean != null && socketAddressConfigBeans.size() > 0) {
            mSocketAddressBean.setServerList(socketAddressConfigBeans);
        }
    }

    /**
     * 构建优先线路(随机抽取一个房间)
     */
    private void buildPriorityRoom() {
        ArrayList<HttpAddressBean.Room> roomList = mHttpAddressBean.getRoomList();
        HttpAddressBean.Room priorityRoom = null;
        // An empty room list leaves the priority room null.
        if (roomList.size() > 0) {
            int random = RandomUtil.getRandom(roomList.size());
            priorityRoom = roomList.get(random);
        }
        mHttpAddressBean.setPriorityRoom(priorityRoom);
    }

    /**
     * 根据配置的更新地址协议，生成对应的请求对象
     *
     * @return 请求对象，地址未配置或配置错误时返回null
     */
    private RequestBean getUpdateRequestBeanByConfig() {
        // A null or empty update URL means no request is built.
        String updateUrl = mHttpAddressBean.getUpdateUrl();
        //如果没有配置更新地址，就不发起1108007请求
        if (TextUtils.isEmpty(updateUrl)) {
            //没有配置动态站点
            Log.w("没有配置动态站点地址！！！");
            return null;
        }
        RequestBean requestBean = null;
        HashMap<String, String> hashMap = new HashMap<>();
        //功能号是系统用于替换动态站点的统一网关
        hashMap.put("funcNo", "1108007");
        hashMap.put("channel", "1");
        hashMap.put("soft_no", mContext.getPackageName());
        // When the URL already carries soft_no, the package-name default is dropped so the URL's
        // value is used. The appended "&" changes the URL itself, so an HTTP address built below
        // also ends with it.
        if (updateUrl.contains("soft_no=")) {
            hashMap.remove("soft_no");
            updateUrl = updateUrl + "&";
        }
        final String[] httpInfo = updateUrl.substring(updateUrl.indexOf("?") + 1).split("&");
        for (String info : httpInfo) {
            if (!TextUtils.isEmpty(info) && info.contains("=")) {
                String[] split = info.split("=");
                // "a=" splits into one part and "a=b=c" into three; both are skipped.
                if (split.length == 2) {
                    hashMap.put(split[0], split[1]);
                }
            }
        }
        // The full URL becomes the address, and the parsed pairs are still attached as params.
        if (updateUrl.startsWith(UPDATE_URL_PRE_HTTP) || updateUrl.startsWith(UPDATE_URL_PRE_HTTPS)) {
            //按照标准的http请求，发送GET请求
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setRequestMethod(RequestMethod.GET);
            httpRequestBean.setProtocolType(ProtocolType.HTTP);
            httpRequestBean.setUrlAddress(updateUrl);
            httpRequestBean.setReTryCount(0);
            requestBean = httpRequestBean;
        } else if (updateUrl.startsWith(UPDATE_URL_PRE_SOCKET)) {
            String urlName = updateUrl.contains("?") ? updateUrl.substring(9, updateUrl.indexOf("?")) : updateUrl.substring(9);
            SocketRequestBean socketRequestBean = new SocketRequestBean();
            socketRequestBean.setProtocolType(ProtocolType.SOCKET);
            HashMap header = new HashMap();
            // The company and system ids come from the HTTP address config, not the socket one.
            header.put("companyId", mHttpAddressBean.getUpdateCompanyId());
            header.put("systemId", mHttpAddressBean.getUpdateSystemId());
            socketRequestBean.setHeader(header);
            socketRequestBean.setUrlName(urlName);
            socketRequestBean.setSocketType(SocketType.TK_SOCKET);
            requestBean = socketRequestBean;
        } else if (updateUrl.startsWith(UPDATE_URL_PRE_SEVER)) {
            // The server prefix sends an HTTP GET addressed by url name rather than by full URL.
            String urlName = updateUrl.contains("?") ? updateUrl.substring(9, updateUrl.indexOf("?")) : updateUrl.substring(9);
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setRequestMethod(RequestMethod.GET);
            httpRequestBean.setProtocolType(ProtocolType.HTTP);
            httpRequestBean.setUrlName(urlName);
            httpRequestBean.setReTryCount(0);
            requestBean = httpRequestBean;

        } else {
            Log.e("http地址配置文件中，rooms标签的updateUrl属性配置错误！");
            return null;
        }
        // The parameters are attached to whichever request bean was built above.
        requestBean.setParam(hashMap);

        return requestBean;
    }

    /**
     * 解析每个站点信息，并更新到map集合和配置Bean对象
     */
    private void replaceHttpAddress(GenericSiteBean.DynamicSite dynamicSite, HashMap<String, HttpAddressBean.Room> roomMap) {

        // Looks up the entry's room by name among the configured rooms.
        HttpAddressBean.Room room = ConfigManager.getInstance().getRoom(dynamicSite.getServerRoom());
        if (room != null) {
            //存在该房间，把房间下的信息修改为最新的
            if (!TextUtils.isEmpty(dynamicSite.getMainSite())) {
                room.setMainSite(dynamicSite.getMainSite());
            }
            if (!TextUtils.isEmpty(dynamicSite.getRoomState())) {
                // A non-numeric room_state throws NumberFormatException, which the JSONException
                // catch in initData does not handle.
                room.setState(Integer.parseInt(dynamicSite.getRoomState()));
            }
            if (!TextUtils.isEmpty(dynamicSite.getRoomDescription())) {
                room.setDescription(dynamicSite.getRoomDescription());
            }
            //从已读取的配置中查找该房间下的服务器配置
            AddressConfigBean httpAddressConfigBean = ConfigManager.getInstance().getHttpAddressConfigBean(dynamicSite.getServerRoom(), dynamicSite.getServerName());
            if (httpAddressConfigBean != null) {
                //该房间下已经存在该服务器名称，直接在该名称Bean下更新信息
                if (!TextUtils.isEmpty(dynamicSite.getServerDomain())) {
                    httpAddressConfigBean.setDomainList(FormatUtil.getAddressList(dynamicSite.getServerDomain()));
                }
                if (!TextUtils.isEmpty(dynamicSite.getServerIp())) {
                    httpAddressConfigBean.setIpList(FormatUtil.getAddressList(dynamicSite.getServerIp()));
                }
                ArrayList<String> serverSites = new ArrayList<>();
                if (httpAddressConfigBean.getDomainList() != null) {
                    serverSites.addAll(httpAddressConfigBean.getDomainList());
                }
                if (httpAddressConfigBean.getIpList() != null) {
                    serverSites.addAll(httpAddressConfigBean.getIpList());
                }
                if (serverSites.size() > 0) {
                    httpAddressConfigBean.setValue(serverSites);

                }
                if (!TextUtils.isEmpty(dynamicSite.getDescription())) {
                    httpAddressConfigBean.setDescription(dynamicSite.getDescription());
                }
                //重置测速路径
                if (!TextUtils.isEmpty(mHttpAddressBean.getSpeedUrl())) {
                    httpAddressConfigBean.setSpeedPath(mHttpAddressBean.getSpeedUrl());
                }
            } else {
                // A server new to a configured room is built fresh and appended to that room's
                // list.
                AddressConfigBean addressConfigBean = new AddressConfigBean();
                addressConfigBean.setName(dynamicSite.getServerName());
                addressConfigBean.setDomainList(FormatUtil.getAddressList(dynamicSite.getServerDomain()));
                addressConfigBean.setIpList(FormatUtil.getAddressList(dynamicSite.getServerIp()));
                ArrayList<String> servers = new ArrayList<>();
                servers.addAll(addressConfigBean.getDomainList());
                servers.addAll(addressConfigBean.getIpList());
                addressConfigBean.setValue(servers);
                addressConfigBean.setDescription(dynamicSite.getDescription());
                addressConfigBean.setSpeedPath(mHttpAddressBean.getSpeedUrl());
                //只有存在可用的域名和IP，才能挑选优先站点
                if (servers.size() > 0) {
                    //随机抽取一个站点作为优先站点
                    setPrioritySite(addressConfigBean);
                }
                room.getServerList().add(addressConfigBean);
            }
        } else {
            //不存在该房间，那么就往map中新增一个房间，然后向它的服务器列表添加站点
            String updateRoomName = dynamicSite.getServerRoom();
            HttpAddressBean.Room roomBean = roomMap.get(updateRoomName);
            if (roomBean == null) {
                roomBean = new HttpAddressBean.Room();
                roomBean.setName(updateRoomName);
                roomBean.setMainSite(dynamicSite.getMainSite());
                String roomState = dynamicSite.getRoomState();
                if (!TextUtils.isEmpty(roomState)) {
                    roomBean.setState(Integer.parseInt(roomState));
                } else {
                    // Room state defaults to 1 when the response leaves it empty.
                    roomBean.setState(1);
                }
                roomBean.setDescription(dynamicSite.getRoomDescription());
                roomBean.setServerList(new ArrayList<AddressConfigBean>());
                roomMap.put(updateRoomName, roomBean);
            }
            //使用新的房间，需要重新new一个AddressConfigBean
            AddressConfigBean scrConfigBean = ConfigManager.getInstance().getAddressConfigBean(dynamicSite.getServerName());
            AddressConfigBean addressConfigBean = new AddressConfigBean();
            addressConfigBean.setName(dynamicSite.getServerName());
            //本地配置中可能不存在该站点名
            if (scrConfigBean != null) {
                addressConfigBean.setMethod(scrConfigBean.getMethod());
                addressConfigBean.setRoute(scrConfigBean.isRoute());
                addressConfigBean.setRetry(scrConfigBean.getRetry());
                addressConfigBean.setCertificatePath(scrConfigBean.getCertificatePath());
            }
            addressConfigBean.setDomainList(FormatUtil.getAddressList(dynamicSite.getServerDomain()));
            addressConfigBean.setIpList(FormatUtil.getAddressList(dynamicSite.getServerIp()));
            ArrayList<String> servers = new ArrayList<>();
            servers.addAll(addressConfigBean.getDomainList());
            servers.addAll(addressConfigBean.getIpList());
            addressConfigBean.setValue(servers);
            addressConfigBean.setDescription(dynamicSite.getDescription());
            addressConfigBean.setSpeedPath(mHttpAddressBean.getSpeedUrl());
            // No priority site is chosen for servers in new rooms.
            roomBean.getServerList().add(addressConfigBean);
        }

    }

    /**
     * 下载站点服务器地址文件至本地
     *
     * @param downloadUrl 下载地址
     */
    private void downLoadServerSiteZip(String downloadUrl) {

        // Files are saved under a "download" folder in the app's private files directory.
        String folderName = JalvirexInitializer.getInstance().getContext().getFilesDir().getPath() + File.separator + "download";
        DownloadManager.getInstance().setIgnoreSsl(false);
        // Every callback here only logs; none of them processes the downloaded file.
        DownloadManager.getInstance().startDownloadTask(downloadUrl, folderName, new DownloadListener() {

            @Override
            public void onDownLoadFinished(DownloadItemBean item) {
                Log.e("onDownLoadFinished");
            }

            @Override
            public void onDownloadCanceled(DownloadItemBean item) {
                Log.e("onDownloadCanceled");
            }

            @Override
            public void onDownloadFailed(DownloadItemBean item, String error) {
                Log.e("onDownloadFailed");
            }

            @Override
            public void onDownloadPaused(DownloadItemBean item) {
                Log.e("onDownloadPaused");
            }

            @Override
            public void onDownloadResumed(DownloadItemBean item) {
                Log.e("onDownloadResumed");
            }

            @Override
            public void onDownloadStarted(DownloadItemBean item) {
                Log.e("onDownloadStarted");
            }

            @Override
            public void onProgressUpdate(DownloadItemBean item) {
                Log.e("onProgressUpdate");
            }
        });

    }

    /**
     * 设置优先站点(随机生成一个Index来选取站点)
     */
    private void setPrioritySite(AddressConfigBean addressConfigBean) {
        // Needs a non-empty value list; the known-socket path calls this without a size check.
        int random = RandomUtil.getRandom(addressConfigBean.getValue().size());
        // The value at the random index becomes the priority value.
        String s = addressConfigBean.getValue().get(random);
        addressConfigBean.setPriorityValue(s);
    }

    private void replaceSocketAddress(GenericSiteBean.DynamicSite dynamicSite, ArrayList<AddressConfigBean> socketAddressConfigBeans) {

        // Looks up the configured socket address by server name.
        AddressConfigBean addressConfigBean = ConfigManager.getInstance().getSrcSocketAddressConfigBean(dynamicSite.getServerName());
        if (addressConfigBean != null) {
            //检查列表中是否已存在同名站点
            boolean isUpdate = false;
            // The first response entry for a name wins; later entries with the same name are
            // skipped once it is collected.
            for (AddressConfigBean addressConfigBean1 : socketAddressConfigBeans) {
                if (addressConfigBean1.getName().equals(addressConfigBean.getName())) {
                    isUpdate = true;
                    break;
                }
            }
            //不存在则更新配置
            if (!isUpdate) {
                if (!TextUtils.isEmpty(dynamicSite.getServerDomain())) {
                    addressConfigBean.setDomainList(FormatUtil.getAddressList(dynamicSite.getServerDomain()));
                }
                if (!TextUtils.isEmpty(dynamicSite.getServerIp())) {
                    addressConfigBean.setIpList(FormatUtil.getAddressList(dynamicSite.getServerIp()));
                }
                ArrayList<String> serverSites = new ArrayList<>();
                if (addressConfigBean.getDomainList() != null) {
                    serverSites.addAll(addressConfigBean.getDomainList());
                }
                if (addressConfigBean.getIpList() != null) {
                    serverSites.addAll(addressConfigBean.getIpList());
                }
                if (serverSites.size() > 0) {
                    addressConfigBean.setValue(serverSites);
                }
                if (!TextUtils.isEmpty(dynamicSite.getDescription())) {
                    addressConfigBean.setDescription(dynamicSite.getDescription());
                }
                //重置测速路径
                if (!TextUtils.isEmpty(mSocketAddressBean.getSpeedUrl())) {
                    addressConfigBean.setSpeedPath(mSocketAddressBean.getSpeedUrl());
                }
                setPrioritySite(addressConfigBean);
                socketAddressConfigBeans.add(addressConfigBean);
            }
        } else {
            // An unknown name gets a new bean each time, without the duplicate check above.
            AddressConfigBean addressConfigBean1 = new AddressConfigBean();
            addressConfigBean1.setName(dynamicSite.getServerName());
            addressConfigBean1.setDomainList(FormatUtil.getAddressList(dynamicSite.getServerDomain()));
            addressConfigBean1.setIpList(FormatUtil.getAddressList(dynamicSite.getServerIp()));
            ArrayList<String> servers = new ArrayList<>();
            servers.addAll(addressConfigBean1.getDomainList());
            servers.addAll(addressConfigBean1.getIpList());
            addressConfigBean1.setValue(servers);
            addressConfigBean1.setDescription(dynamicSite.getDescription());
            addressConfigBean1.setSpeedPath(mSocketAddressBean.getSpeedUrl());
            //随机抽取一个站点作为优先站点
            if (servers.size() > 0) {
                setPrioritySite(addressConfigBean1);
            }
            socketAddressConfigBeans.add(addressConfigBean1);
        }
    }
}
