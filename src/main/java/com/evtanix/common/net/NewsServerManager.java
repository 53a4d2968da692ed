/*
 * Keeps the news client's candidate server addresses and decides the order in which connections
 * try them. Entries come from address_news.xml and are filed by their net attribute into
 * per-operator, DNS and VIP caches, while CBAS entries go to a separate list; DNS host entries are
 * resolved on worker threads into dnsIpList. initServerList merges these caches into serverList by
 * user choice, VIP status and operator type, shuffling within groups and dropping repeated IPs.
 * Callers read serverList at serverIndex through getNextServer, move on with removeServer, and
 * read the previous entry through preServerIndex. init must run initDnsIpList before
 * initServerList so that resolved addresses are available when the list is built.
 */
package com.evtanix.common.net;

import android.content.Context;
import android.util.Xml;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.StringList;
import unnamed.Logger2;
import unnamed.Nameable;
import unnamed.ServerInfo;
import unnamed.ThreadPoolManager;

/**
 * 
 * @ClassName: NewsServerManager
 * @Description: 新闻连接服务器列表管理器
 * 
 */
public final class NewsServerManager implements Nameable {
    /**
     * Tag used for every log line here and returned by getName.
     */
    public static final String TAG = "NewsServerManager";
    // 自动判断类型
    public static final int NET_TYPE_UNKNOW = 0;
    /**
     * getList maps the codes 0 to 4 and 6 to 8 to their cached lists, and any other code to null.
     */
    public static final int NET_TYPE_CMCC = 1;
    public static final int NET_TYPE_UNICOM = 2;
    public static final int NET_TYPE_TELECOM = 3;
    public static final int NET_TYPE_DNS = 4;
    public static final int NET_TYPE_VIP_DNS = 6;
    public static final int NET_TYPE_VIP_IP = 7;
    /**
     * Type code stamped on the ServerInfo entries that initDnsIpList builds from resolved DNS
     * addresses.
     */
    public static final int NET_TYPE_DNS_PARSE = 8;
    /**
     * initServerList and rebuildServerListByUserSelectType treat 100 as automatic selection, so no
     * single operator group is placed first.
     */
    public static final int NET_TYPE_ZDXZ = 100;
    /**
     * Same value as NET_TYPE_UNKNOW.
     */
    public static final int NET_TYPE_NOEXCEPT = 0;

    // 服务器切换session id
    public final static int SESSION_STATUS_START_PARSE = 2;
    /**
     * initDnsIpList reports the start (2), failure (12) and success (14) of each lookup through
     * CommunicationManager.saveConnectServerBehavior.
     */
    public final static int SESSION_STATUS_DOMAIN_PARSE_FAIL = 12;
    public final static int SESSION_STATUS_DOMAIN_PARSE_TIMEOUT = 13;
    public final static int SESSION_STATUS_DOMAIN_PARSE_SUCCESS = 14;

    /**
     * The caches start empty; parseXml fills them, reached either through loadConfig or lazily
     * from addServerToServerList.
     */
    public NewsServerManager() {
        Logger2.info(TAG, "NewsServerManager constructor " + this);
    }

    /**
     * 服务列表
     */
    public StringList serverList = new StringList(); // 服务地址列表
    /**
     * Position in serverList of the entry getNextServer returns. removeServer advances it without
     * wrapping, so once it passes the end getNextServer returns null until reset or resetIndex.
     */
    public int serverIndex; // 服务地址列表索引。

    // cbas服务器
    public int cbasIndex;
    /**
     * The operator, DNS and VIP caches are appended to by initStaticServerlists and are never
     * cleared here; callers copy them before shuffling.
     */
    public StringList cmccList = new StringList(); // 移动服务列表
    public StringList unicomList = new StringList();; // 联通服务列表
    public StringList telecomList = new StringList();; // 电信服务列表
    public StringList dnsList = new StringList();; // 动态服务列表
    public StringList unknownList = new StringList();; // 其他服务列表
    /**
     * Holds entries with server_type 1 from the configuration, or the single entry set by
     * resetCBASServer; it is read at cbasIndex.
     */
    public StringList cbasServerList = new StringList();; // cbas服务列表
    public StringList vipDnsList = new StringList();; // vip dns服务列表
    public StringList vipIpList = new StringList();; // vip IP服务列表
    /**
     * Replaced as a whole by initDnsIpList with the shuffled addresses of a resolved host; it
     * keeps its old content when every lookup fails.
     */
    public StringList dnsIpList = new StringList();; // 动态解析服务列表
    /**
     * Union of the CMCC, unicom and telecom entries in configuration order; shuffled copies of it
     * form the fallback tail of serverList.
     */
    public StringList allServerList = new StringList();

    /**
     * Position most recently passed over by removeServer. getCurrentConnectServerInfo and
     * isCurrentVipServer read serverList here, and the value stays 0 until removeServer first
     * runs.
     */
    public int preServerIndex; // 前一个索引

    /**
     * 需要 重新设置初始化
     */
    private synchronized void initServerList() {
        // 判断网络类型，加入对应的服务器列表
        StringList tempServerList = new StringList();
        // Builds the new order in a local list and assigns serverList only at the end. The
        // user-selected operator group comes first, skipped for -1, 100 and 6. For VIP users the
        // resolved addresses or a shuffled VIP IP group follow, then handleInitServerList. For
        // other users the resolved addresses plus the shuffled operators follow, or
        // handleInitServerList alone.
        String userId = MiddlewareProxy.getSidFromLocal();
        // A selected value of 0 puts telecom entries first, because addNormalServerToList maps 0
        // to NET_TYPE_TELECOM.
        int territoryType = MiddlewareProxy.getUserSelectedServerType();
        if (territoryType != -1
                && territoryType != NET_TYPE_ZDXZ
                && territoryType != NET_TYPE_VIP_DNS) {
            addNormalServerToList(tempServerList, territoryType);
        }
        // 如果是VIP用户网络层逻辑
        if (HexinUtils.isUserVIP(userId)) {
            // 先加入VIP 动态
            if (dnsIpList.size() > 0) {
                addServerInfoToOtherList(dnsIpList, tempServerList);
            } else {
                // vipIpList is copied before shuffleSort so that the cached order stays unchanged.
                StringList vipTemp = getList(NET_TYPE_VIP_IP); // vip备用列表
                StringList vipList = new StringList(vipTemp.size());
                addServerInfoToOtherList(vipTemp, vipList);
                shuffleSort(vipList);
                addServerInfoToOtherList(vipList, tempServerList); // vip备用列表加在前面
            }
            // 加入普通服务
            handleInitServerList(tempServerList);

        } else {
            // 先加入动态
            if (dnsIpList.size() > 0) {
                addServerInfoToOtherList(dnsIpList, tempServerList);
                // 加入弹性 三家
                StringList normalList = new StringList(allServerList.size());
                addServerInfoToOtherList(allServerList, normalList);
                shuffleSort(normalList);
                addServerInfoToOtherList(normalList, tempServerList);
            } else {
                // 加入弹性 默认
                handleInitServerList(tempServerList);
            }
        }
        // Deduplication keeps the first entry for each IP. An address found both in an early group
        // and in the shuffled tail therefore stays at its early, higher-priority position.
        removeTheSameServerInfoFromServerList(tempServerList);
        serverList = tempServerList;
    }

    /**
     * 通过网络和vip来布置tempList链接顺序
     * 
     * @param tempServerList
     */
    private void handleInitServerList(StringList tempServerList) {
        // -1 remains when no HXNetworkManager is available, which selects the else branch below.
        int currentNetType = -1;
        int vpNetType = 0;
        if (getHxNetworkManager() != null) {
            currentNetType = HXNetworkManager.getOperatorType();
            vpNetType = HXNetworkManager.getOperatorType();
        }

        // When the operator type equals NET_TYPE_VIP_IP, the group for vpNetType goes first,
        // followed by all operator entries, both shuffled. If vpNetType is 0, nothing is added in
        // this branch.
        if (currentNetType == NET_TYPE_VIP_IP) {
            if (vpNetType != NET_TYPE_UNKNOW) { // netd成功
                // 先加入指定vp
                StringList vpList = getList(vpNetType);
                StringList vpTempList = new StringList(vpList.size());
                addServerInfoToOtherList(vpList, vpTempList);
                shuffleSort(vpTempList);
                addServerInfoToOtherList(vpTempList, tempServerList);
                vpTempList.clear();
                // 加入弹性 三家
                StringList normalList = new StringList(allServerList.size());
                addServerInfoToOtherList(allServerList, normalList);
                shuffleSort(normalList);
                addServerInfoToOtherList(normalList, tempServerList);
                normalList.clear();
            }

        } else {
            // 加入特殊IP

            StringList specailIpList = getSpecialServerList(0, 1,
                    getList(NET_TYPE_TELECOM));
            // With sourcetype 0 and num 1, getSpecialServerList returns one random telecom entry,
            // or an empty list when telecomList is empty. That entry leads, the shuffled union
            // follows, and the entry's repeat in the union is removed later by deduplication.
            if (specailIpList != null && specailIpList.size() == 1) {
                addServerInfoToOtherList(specailIpList, tempServerList);
                specailIpList.clear();
            }
            // 加入弹性 三家
            StringList normalList = new StringList(allServerList.size());
            addServerInfoToOtherList(allServerList, normalList);
            shuffleSort(normalList);
            addServerInfoToOtherList(normalList, tempServerList);
            normalList.clear();
        }

    }

    /**
     * @Description: 缓存常用服务器地址列表
     * @param net
     */
    private void initStaticServerlists(int net, ServerInfo mInfo) {
        // Entries whose net code is outside the six listed, including 0 and 8, go to unknownList.
        switch(net) {
            case NET_TYPE_CMCC:
                cmccList.add(mInfo);
                break;
            case NET_TYPE_UNICOM:
                unicomList.add(mInfo);
                break;
            case NET_TYPE_TELECOM:
                telecomList.add(mInfo);
                break;
            case NET_TYPE_DNS:
                dnsList.add(mInfo);
                break;
            case NET_TYPE_VIP_DNS:
                vipDnsList.add(mInfo);
                break;
            case NET_TYPE_VIP_IP:
                vipIpList.add(mInfo);
                break;
            default:
                unknownList.add(mInfo);
                break;

        }
        // Only the three operator codes also feed allServerList, so DNS and VIP entries never
        // enter the shuffled operator tail.
        if (net == NET_TYPE_CMCC || net == NET_TYPE_UNICOM
                || net == NET_TYPE_TELECOM) {
            allServerList.add(mInfo);
        }
        Logger2.error(TAG, "initStaticServerlists net=" + net + ", server="
                + mInfo.toString());
    }

    /**
     * 
     * 根据网络类型或VIP获取ServerInfo
     */
    private StringList getList(int type) {
        // Returns the live cached list, not a copy. Any code other than 0 to 4 and 6 to 8 gives
        // null.
        switch(type) {
            case 0:
                return unknownList;
            case 1:
                return cmccList;
            case 2:
                return unicomList;
            case 3:
                return telecomList;
            case 4:
                return dnsList;
            case 6:
                return vipDnsList;
            case 7:
                return vipIpList;
            case NET_TYPE_DNS_PARSE:
                return dnsIpList;
            default:
                return null;
        }
    }

    public void init() {
        // Both indices restart at zero. DNS resolution runs first because initServerList branches
        // on whether dnsIpList is empty. This call can block for up to DOMAIN_PARSER_TIMEOUT per
        // DNS entry.
        serverIndex = 0;
        cbasIndex = 0;
        // 动态服务解析
        initDnsIpList();
        // 更新服务器列表
        initServerList();
    }

    /**
     * DNS 地址处理
     */
    public synchronized void initDnsIpList() {
        // One temporary list is reused for every host: each successful lookup clears it, and
        // dnsIpList points at it. If hosts h1 and h2 both resolve, h1 to 2 addresses and h2 to 3,
        // dnsIpList ends with h2's 3 addresses.
        StringList dnsIpTempList = new StringList();
        StringList dnsServerList = null;
        String userId = MiddlewareProxy.getSidFromLocal();
        // VIP users resolve the VIP DNS entries; other users resolve the normal DNS entries.
        if (HexinUtils.isUserVIP(userId)) {
            dnsServerList = getList(NET_TYPE_VIP_DNS);
        } else {
            dnsServerList = getList(NET_TYPE_DNS);
        }
        if (dnsServerList != null) {
            for (int i = 0; i < dnsServerList.size(); i++) {
                ServerInfo dnsInfo = (ServerInfo) dnsServerList.get(i);
                String dnsHost = dnsInfo.getIp();
                String[] dnsIpHost = null;
                CommunicationService communicationService = CommunicationService
                        .getCommunicationService();
                if (communicationService != null) {
                    CommunicationManager commManager = communicationService
                            .getCommunicationManager();
                    if (commManager != null) { // 统计开始dns解析
                        commManager
                                .saveConnectServerBehavior(null,
                                        SESSION_STATUS_START_PARSE);
                        // The TTL properties are reset only when the network type differs from the
                        // one used for the last connection.
                        if (commManager.getCurrentNetworkType() != commManager
                                .getLastConnectNetworkType()) {
                            setTTL();// 设置TTL
                        }
                    }
                }
                dnsIpHost = domainParserFromHostName(dnsHost);

                if (dnsIpHost != null && dnsIpHost.length > 0) {
                    dnsIpTempList.clear();
                    for (int j = 0; j < dnsIpHost.length; j++) {
                        // Each resolved address keeps the host entry's name, port and session type
                        // and is tagged with type code 8.
                        ServerInfo info = new ServerInfo(dnsInfo.getName(),
                                dnsIpHost[j], "", dnsInfo.getPort(),
                                String.valueOf(NET_TYPE_DNS_PARSE),
                                dnsInfo.getSessionType(), "");
                        dnsIpTempList.add(info);
                    }
                    Logger2.warn(TAG, "dns=" + dnsHost + ",shuffle_before="
                            + dnsIpTempList.toString());
                    shuffleSort(dnsIpTempList);
                    Logger2.warn(TAG, "dns=" + dnsHost + ",shuffle_after="
                            + dnsIpTempList.toString());
                    // 解析到对应的服务器
                    dnsIpList = dnsIpTempList;
                    if (communicationService != null) {
                        CommunicationManager commManager = communicationService
                                .getCommunicationManager();
                        if (commManager != null) {
                            commManager
                                    .saveConnectServerBehavior(
                                            null,
                                            SESSION_STATUS_DOMAIN_PARSE_SUCCESS);
                        }
                    }
                } else { // 统计解析失败
                    // A timeout also lands here, because domainParserFromHostName returns null
                    // when the resolver thread has not finished.
                    if (communicationService != null) {
                        CommunicationManager commManager = communicationService
                                .getCommunicationManager();
                        if (commManager != null) {
                            commManager.saveConnectServerBehavior(null,
                                    SESSION_STATUS_DOMAIN_PARSE_FAIL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runnable that resolves one host name with InetAddress.getAllByName and stores the textual
     * addresses; results stay null when the lookup fails or finds nothing.
     */
    public class DomainResolver implements Runnable {
        public String host = "";
        public String[] results = null;

        public DomainResolver(String _host) {
            this.host = _host;
        }

        /**
         * The setter and getter share the object lock, so the waiting thread reads the value
         * written by the resolver thread.
         */
        public synchronized void setResults(String[] results) {
            this.results = results;
        }

        /**
         * Exceptions are only printed, and results then keep their old value, which is null for a
         * fresh instance.
         */
        @Override
        public void run() {
            InetAddress[] addrs;
            try {
                addrs = InetAddress.getAllByName(host);
                String[] result = null;
                if (addrs != null && addrs.length > 0) {
                    result = new String[addrs.length];
                    int i = 0;
                    for (InetAddress addr : addrs) {
                        result[i] = addr.getHostAddress();
                        i++;
                    }
                }
                setResults(result);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public synchronized String[] getResults() {
            return this.results;
        }

    }

    /**
     * dns 变为ip，在独立线程中解析，最多等待DOMAIN_PARSER_TIMEOUT
     * 
     * @Description: domainParser from HostName
     * @param hostName
     * @return
     */
    private String[] domainParserFromHostName(String hostName) {
        // Starts the resolver on a thread from ThreadPoolManager's factory and waits at most
        // DOMAIN_PARSER_TIMEOUT (4000 ms). If the lookup takes longer, the getter returns null and
        // the thread keeps running on its own. Any exception here also yields null.
        String[] results = null;
        try {
            DomainResolver dr = new DomainResolver(hostName);
            Thread resolve = ThreadPoolManager.getInstance().getThreadFactory()
                    .newThread(dr);
            resolve.start();
            resolve.join(DOMAIN_PARSER_TIMEOUT);
            results = dr.getResults();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 动态连接超时
     */
    public static final long DOMAIN_PARSER_TIMEOUT = 4000;

    /**
     * @Description: 设置dns ttl
     */
    public void setTTL() {
        // Writes "0" to each of the two address-cache properties only when it is missing or holds
        // another value.
        if (System.getProperty("networkaddress.cache.ttl") == null
                || !System.getProperty("networkaddress.cache.ttl").equals("0")) {
            System.setProperty("networkaddress.cache.ttl", "0");
        }
        if (System.getProperty("networkaddress.cache.negative.ttl") == null
                || !System.getProperty("networkaddress.cache.negative.ttl")
                        .equals("0")) {
            System.setProperty("networkaddress.cache.negative.ttl", "0");
        }
    }

    public int getCurrentServerIpIndex() {
        // Equals preServerIndex right after removeServer; while serverIndex is 0 it gives -1.
        return serverIndex - 1;
    }

    /**
     * @Description: 获取动态解析列表服务器
     * @return
     */
    public String[] getDnsIpArray() {
        // Returns the addresses of dnsIpList in their shuffled order, or null when the list is
        // empty; a null entry leaves a null slot in the array.
        StringList mList = getList(NET_TYPE_DNS_PARSE);
        String[] dnsIpHost = null;
        if (mList != null && mList.size() > 0) {
            dnsIpHost = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                ServerInfo dnsInfo = (ServerInfo) mList.get(i);

                if (dnsInfo != null) {
                    dnsIpHost[i] = dnsInfo.getIp();
                }
            }
        }
        return dnsIpHost;
    }

    public int getServerType(String ip) {
        // Searches the CMCC, unicom and telecom caches in that order and returns the first match.
        // A null or unlisted ip gives NET_TYPE_UNKNOW.
        int type = NewsServerManager.NET_TYPE_UNKNOW;

        for (int i = 0; i < cmccList.size(); i++) {
            if (ip != null && ip.equals(((ServerInfo) cmccList.get(i)).getIp())) {
                return NewsServerManager.NET_TYPE_CMCC;
            }
        }

        for (int i = 0; i < unicomList.size(); i++) {
            if (ip != null
                    && ip.equals(((ServerInfo) unicomList.get(i)).getIp())) {
                return NewsServerManager.NET_TYPE_UNICOM;
            }
        }

        for (int i = 0; i < telecomList.size(); i++) {
            if (ip != null
                    && ip.equals(((ServerInfo) telecomList.get(i)).getIp())) {
                return NewsServerManager.NET_TYPE_TELECOM;
            }
        }

        return type;
    }

    /**
     * 当前连接失败,使用下一个服务
     */
    public void removeServer() {
        // Records the failed position before advancing by one: serverIndex 2 becomes
        // preServerIndex 2 and serverIndex 3. The end of the list is handled by getNextServer.
        preServerIndex = serverIndex;
        serverIndex = preServerIndex + 1;
    }

    /**
     * 当前连接失败,使用下一个服务
     */
    public void removeCbas() {
        // The index is not bounded here. getCBASServerInfo returns null once cbasIndex reaches the
        // list size, until restCbasIndex runs.
        Logger2.info(TAG, "removeServer: cbasIndex=" + cbasIndex);
        cbasIndex++;
    }

    public void loadConfig(Context context) {
        // The context is only logged. Each call parses the file again and appends to the caches
        // without clearing them.
        Logger2.error(TAG, "loadConfig context =" + context);
        parseXml(FileUtils.openInputStream("address_news.xml"));
    }

    public synchronized void rebuildServerListByUserSelectType(int territoryType) {
        // Builds a replacement serverList from the chosen type alone. Type 6 takes the resolved
        // addresses, or vipIpList when there are none, in stored order. Types 1 to 3 take a
        // shuffled copy of that operator group.
        StringList tempServerList = new StringList();
        StringList addtemp = new StringList();
        switch(territoryType) {
            case NET_TYPE_VIP_DNS:
                // The index restarts so that the first entry of the new list is tried next.
                resetIndex();
                if (dnsIpList.size() > 0) {
                    addServerInfoToOtherList(dnsIpList, tempServerList);
                } else {
                    addServerInfoToOtherList(vipIpList, tempServerList);
                }
                break;
            case NET_TYPE_CMCC:// 移动
            case NET_TYPE_UNICOM:// 联通
            case NET_TYPE_TELECOM:// 电信
                resetIndex();
                addServerToServerList(addtemp, territoryType);
                shuffleSort(addtemp);
                addServerInfoToOtherList(addtemp, tempServerList);
                break;
            case NET_TYPE_UNKNOW:
            case NET_TYPE_ZDXZ:// 自动选择
                // Automatic selection and the unknown type rebuild through reset, which sets
                // serverList itself. For other types the result is an empty list.
                reset();
                return;
        }
        serverList = tempServerList;
    }

    public void addServerInfoToOtherList(StringList otherList,
            StringList tempList) {
        // Appends every element of the first list to the end of the second; nothing happens if
        // either list is null.
        if (otherList != null && tempList != null) {
            for (int j = 0; j < otherList.size(); j++) {
                tempList.add(otherList.get(j));
            }
        }
    }

    private void addNormalServerToList(StringList tempServerList,
            int territoryType) {
        // Fills a scratch list and shuffles it, so the cached group keeps its order before being
        // appended.
        StringList addtemp = new StringList();
        // 不选或者自动识别
        if (territoryType == NET_TYPE_UNKNOW) {
            addServerToServerList(addtemp, NET_TYPE_TELECOM);
        } else {
            addServerToServerList(addtemp, territoryType);
        }
        shuffleSort(addtemp);
        addServerInfoToOtherList(addtemp, tempServerList);
    }

    /**
     * 将指定网络类型的服务器加入列表，缓存列表为空时先读取配置文件
     */
    private void addServerToServerList(StringList addtemp, int territoryType) {
        // Without a running CommunicationService nothing is added, and the caller gets no entries
        // for this group.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService == null) {
            return;
        }

        // Reads the configuration lazily, and only when all four caches (CMCC, unicom, telecom and
        // DNS) are empty.
        if (cmccList.size() == 0 && unicomList.size() == 0
                && telecomList.size() == 0 && dnsList.size() == 0) {

            parseXml(FileUtils.openInputStream("address_news.xml"));
        }
        StringList otherList = getList(territoryType);
        if (otherList != null && otherList.size() > 0) {
            int count = otherList.size();
            for (int i = 0; i < count; i++) {
                addtemp.add(otherList.get(i));
            }
            Logger2.debug(TAG, "addServerToServerList netType=" + territoryType
                    + ", count=" + count + "\n" + addtemp.toString());
        } else {
            Logger2.info(TAG, "addServerToServerList list empty netType="
                    + territoryType);
            Logger2.info(TAG, "cmccList=" + cmccList.toString()
                    + "\ntelecomList=" + telecomList.toString()
                    + "\nunicomList=" + unicomList.toString() + "\ndnsList="
                    + dnsList.toString() + "\nunknownList="
                    + unknownList.toString() + "\nserverList="
                    + addtemp.toString());
        }
    }

    public void reset() {
        // The index is cleared before rebuilding so getNextServer starts at the head of the new
        // list; preServerIndex is left unchanged.
        serverIndex = 0;
        initServerList();
        Logger2.error(TAG, "reset serverIndex=" + serverIndex + "\n"
                + serverList.toString());
    }

    public void resetIndex() {
        serverIndex = 0;
    }

    public void restCbasIndex() {
        cbasIndex = 0;
    }

    public void resetCBASServer(String _ip, int _port) {
        // Replaces the CBAS list with a single entry of server type 1, or with an empty list when
        // _ip is null or empty. cbasIndex is not changed, so a nonzero index makes
        // getCBASServerInfo return null.
        StringList cbasserver = new StringList();
        if (_ip != null && _ip.length() > 0) {
            ServerInfo ctmp = new ServerInfo("cbas", _ip, "", _port, "0",
                    1, "0");
            cbasserver.add(ctmp);
        }

        cbasServerList = cbasserver;
    }

    /**
     * 从xml配置文件中读取服务器ip及端口
     * 
     * @param in
     */
    private void parseXml(InputStream in) {
         Logger2.info(TAG,"parseXml in="+in);
        // Each server element becomes a ServerInfo; tcp_port defaults to 9528, and net and
        // server_type default to 0. A number that fails to parse falls into the generic handler,
        // which ends the parse but keeps the entries already added.
        InputStream fis = in;
        ServerInfo mInfo = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8"); // 为Pull解释器设置要解析的XML数据
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                switch(event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("server".equals(tag)) {
                            String name = parser.getAttributeValue(null,
                                    "name");
                            String ip = parser.getAttributeValue(null, "ip");
                            String port = parser.getAttributeValue(null,
                                    "tcp_port");
                            int iPort = 9528;
                            if (port != null) {
                                iPort = Integer.parseInt(port);
                            }
                            String vip = parser.getAttributeValue(null, "vip");
                            boolean ivip = false;
                            if (vip != null) {
                                ivip = Boolean.parseBoolean(vip);
                            }
                            String net = parser.getAttributeValue(null, "net");
                            int iNet = NET_TYPE_UNKNOW;
                            if (net != null) {
                                iNet = Integer.parseInt(net);
                            }
                            String serverType = parser.getAttributeValue(null,
                                    "server_type");
                            int iServerType = 0;
                            if (serverType != null) {
                                iServerType = Integer.parseInt(serverType);
                            }
                            mInfo = new ServerInfo(name, ip, "", iPort, iNet
                                    + "", iServerType, "0");
                            Logger2.debug(TAG, "parseStaticAddr: "
                                    + mInfo.toString());
                            // Type 1 entries go only to the CBAS list; every other type is filed
                            // by its net code.
                            if (iServerType == 1) {
                                cbasServerList.add(mInfo);
                            } else {
                                initStaticServerlists(iNet, mInfo);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Logger2.error(TAG, "parse XmlPullParserException 1 " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error(TAG, "parse IOException 2 " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "parse Exception 3 " + e.getMessage());
        } finally {
            // The stream is closed here in every case, so callers must not reuse it.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.error(TAG, "parse Exception 4 " + e.getMessage());
            }
        }
         Logger2.info(TAG,"cmccList="+cmccList.toString()+"\ntelecomList="+telecomList.toString()+
         "\nunicomList="+unicomList.toString()+
         "\ndnsList="+dnsList.toString()+"\nunknownList="+unknownList
         .toString()
         +"\nserverList="+serverList.toString());
    }

    public ServerInfo getCBASServerInfo() {
        // Returns the entry at cbasIndex, or null when the list is empty or the index is past the
        // end.
        ServerInfo mSerInfo = null;
        if (cbasServerList != null && cbasServerList.size() > 0
                && cbasServerList.size() > cbasIndex) {
            mSerInfo = (ServerInfo) cbasServerList.get(cbasIndex);
        }
        return mSerInfo;

    }

    // 获取下个服务列表
    public ServerInfo getNextServer() {
        // Does not advance serverIndex; callers move on with removeServer. An empty serverList is
        // rebuilt once through initServerList. If it is still empty, or serverIndex is out of
        // range, the result is null. The returned entry is stamped with its position through
        // setSortIndex.
        ServerInfo serverInfo = null;
        try {
            Logger2.error(TAG, "serverIndex=" + serverIndex + "\n"
                    + serverList.toString());
            if (serverList == null || serverList.size() <= 0) {
                Logger2.info("sendlog", TAG + " serverList empty");
                initServerList();
                Logger2.info("sendlog", "serverIndex=" + serverIndex + ","
                        + serverList.toString());
            }
            if (serverList == null || serverList.size() <= 0) {
                Logger2.info("sendlog", "Error serverIndex=" + serverIndex
                        + "," + serverList.toString());
                return null;
            }
            if (serverIndex >= 0 && serverIndex < serverList.size()) {
                serverInfo = (ServerInfo) serverList.get(serverIndex);
                if (serverInfo != null) {
                    serverInfo.setSortIndex(serverIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serverInfo;
    }

    public boolean isCurrentVipServer() {
        // Reads the entry at preServerIndex, not at serverIndex. It returns true when that entry
        // has net weight for type 7, 6 or 8, and false when there is no such entry.
        ServerInfo serverInfo = null;
        if (serverList != null && preServerIndex >= 0
                && preServerIndex < serverList.size()) {
            serverInfo = (ServerInfo) serverList.get(preServerIndex);
        }
        if (serverInfo == null) {
            return false;
        } else {
            if (serverInfo.hasNetWeight(NET_TYPE_VIP_IP)
                    || serverInfo.hasNetWeight(NET_TYPE_VIP_DNS)
                    || serverInfo.hasNetWeight(NET_TYPE_DNS_PARSE)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public ServerInfo getCurrentConnectServerInfo() {
        // Same lookup as isCurrentVipServer: the entry at preServerIndex, or null when that index
        // is out of range.
        ServerInfo serverInfo = null;
        if (serverList != null && preServerIndex >= 0
                && preServerIndex < serverList.size()) {
            serverInfo = (ServerInfo) serverList.get(preServerIndex);
        }
        return serverInfo;
    }

    public void removeTheSameServerInfoFromServerList(StringList serverinfolist) {
        // For each position i, later entries are scanned from the end down, so removeAt does not
        // shift entries not yet checked. IPs [a, b, a, c, b] become [a, b, c]; the first
        // occurrence always stays.
        if (serverinfolist != null && serverinfolist.size() > 0) {
            for (int i = 0; i <= serverinfolist.size() - 2; i++) {
                ServerInfo serverinfoelement1 = (ServerInfo) serverinfolist
                        .get(i);
                for (int j = serverinfolist.size() - 1; j > i; j--) {
                    if (((ServerInfo) serverinfolist.get(j)).getIp().equals(
                            serverinfoelement1.getIp())) {
                        serverinfolist.removeAt(j);
                    }
                }
            }
        }
    }

    public StringList getSpecialServerList(int sourcetype, int num,
            StringList oList) {
        // A num below 1 or a null source gives an empty list. Sourcetype 0 takes every entry, and
        // 1 to 3 take the entries whose hasNetWeight is false for that type. Any other sourcetype
        // gives an empty list.
        StringList tempstringlist = new StringList();
        if (num < 1 || oList == null) {
            return tempstringlist;
        }
        boolean bremoveall = false;
        if (sourcetype == 0) {
            bremoveall = true;
        } else if (!(sourcetype == NewsServerManager.NET_TYPE_CMCC
                || sourcetype == NewsServerManager.NET_TYPE_UNICOM || sourcetype == NewsServerManager.NET_TYPE_TELECOM)) {
            return tempstringlist;
        }
        if (bremoveall) {
            for (int i = 0; i < oList.size(); i++) {
                tempstringlist.add(oList.get(i));
            }
        } else {
            for (int i = 0; i < oList.size(); i++) {
                ServerInfo serverelement = (ServerInfo) oList.get(i);
                if (!serverelement.hasNetWeight(sourcetype)) {
                    tempstringlist.add(serverelement);
                }
            }
        }
        if (tempstringlist.size() == 0) {
            return tempstringlist;
        }
        // After shuffling, if num covers all candidates the whole shuffled list is returned, which
        // may be shorter than num. Otherwise num distinct random positions are taken; for example,
        // num 1 with 4 candidates returns one of them.
        shuffleSort(tempstringlist);
        StringList specialServerList = new StringList(num);
        if (num >= tempstringlist.size()) {
            specialServerList = tempstringlist;
        } else {
            int nums[] = getRandomNumber(num, tempstringlist.size());
            for (int i = 0; i < num; i++) {
                specialServerList.add(tempstringlist.get(nums[i]));
            }
        }
        return specialServerList;
    }

    private int[] getRandomNumber(int num, int size) {
        // Draws num distinct indices below size by retrying any index already marked in sed. num
        // must not exceed size or the retry loop never ends; getSpecialServerList calls this only
        // when num is smaller.
        if (size <= 0) {
            return null;
        }
        boolean sed[] = new boolean[size];
        int res[] = new int[num];
        Random rand = new Random();
        for (int i = 0; i < num; i++) {
            int temp;
            do {
                temp = rand.nextInt(size);
            } while (sed[temp]);
            sed[temp] = true;
            res[i] = temp;
        }
        return res;
    }

    public static void shuffleSort(StringList list) {
        // Lists of size 0 or 1 are left unchanged. Each position i is swapped in place with a
        // random index from 0 to size-1, because Math.random() is below 1.
        if (list == null || list.size() <= 1) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int num = (int) (size * Math.random());
            swap(list, i, num);
        }
    }

    public static void swap(StringList list, int i, int j) {
        // Leaves the list unchanged for a null or empty list, equal indices, or an index at or
        // beyond size. The exchange is done with remove and insert calls on the list.
        if (list == null || i == j || list.size() == 0) {
            return;
        }
        if (i >= list.size() || j >= list.size()) {
            return;
        }
        Object ei = list.get(i);
        Object ej = list.get(j);
        list.remove(ei);
        list.insert(ej, i);
        list.remove(ej);
        list.insert(ei, j);
    }

    // 获取服务列表
    public StringList getServerList() {
        return serverList;
    }

    public HXNetworkManager getHxNetworkManager() {
        // Uses the network manager owned by the running CommunicationService. Without the service,
        // each call builds a new HXNetworkManager from the current activity.
        HXNetworkManager hxNetworkManager = null;
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            hxNetworkManager = communicationService.getCommunicationManager()
                    .getHnetworkManager();
        } else {
            hxNetworkManager = new HXNetworkManager(MiddlewareProxy.getActivity());
        }
        return hxNetworkManager;
    }

    @Override
    public String getName() {
        // The name reported through Nameable is the log tag.
        return TAG;
    }

}
