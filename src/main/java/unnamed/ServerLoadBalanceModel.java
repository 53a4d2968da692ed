/*
 * Builds a server order from speed-test results. build copies both lists, sorts the MobiStatus
 * entries by total delay, and places the matching servers first in that order, then every other
 * server in its original order. The largest mobiValid among the entries sets duration in hours,
 * and validTime is that many hours after build time.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 负载均衡的模型
 */
public class ServerLoadBalanceModel {

    //1小时（毫秒）
    public static final int ONE_HOUR_MS = 1000 * 60 * 60;

    /**
     * 服务器请求池，没有经过负载均衡的
     */
    public List<ServerInfo> serverList;

    /**
     * 均衡过的
     */
    public List<ServerInfo> balancedList;

    /**
     * 测速数据，按延迟排序
     */
    public List<MobiStatus> configs;

    /**
     * 更新频率（小时）
     */
    public long duration;

    /**
     * 当前模型有效期
     */
    public long validTime;


    public long getDuration() {
        return duration;
    }

    public List<ServerInfo> getBalancedList() {
        return balancedList;
    }

    public List<ServerInfo> getServerList() {
        return serverList;
    }

    public List<MobiStatus> getConfigs() {
        return configs;
    }

    public long getValidTime() {
        return validTime;
    }


    @NonNull
    @Override
    public String toString() {
        return "\r\nServerLoadBalanceModel{" +
                "\r\nmDuration:" + duration +
                "\r\nmValidTime:" + validTime +
                "\r\nsize:" + serverList.size() +
                "\r\nserverList:" + serverList +
                "\r\n}";
    }

    /**
     * 构建负载均衡模型
     *
     * @param serverList 服务器请求池，没有经过负载均衡的
     * @param configs    测速数据
     * @return 负载均衡模型
     */
    public static ServerLoadBalanceModel build(List<ServerInfo> serverList, List<MobiStatus> configs) {
        // A null list on either side yields no model at all.
        if (serverList == null || configs == null) {
            return null;
        }

        // The copies leave the caller's lists unsorted and unchanged.
        serverList = new ArrayList<>(serverList);
        configs = new ArrayList<>(configs);

        //按延迟从小到大排序
        Collections.sort(configs, (o1, o2) -> o1.getTotalDelay() - o2.getTotalDelay());
        List<ServerInfo> balancedList = new ArrayList<>();
        // Stays -1 when configs is empty, which makes validTime one hour before build time.
        long duration = -1;

        //构建新的列表
        for (int i = 0; i < configs.size(); i++) {
            MobiStatus model = configs.get(i);
            duration = Math.max(model.getMobiValid(), duration);
            // A server matches when its IP equals the entry's name and its TCP port equals
            // baseValid. If two entries match the same server, it is added twice.
            ServerInfo server = findServer(serverList, model.getName(), model.getBaseValid());
            if (server != null) {
                balancedList.add(server);
            }
        }

        //添加剩下的列表
        for (int i = 0; i < serverList.size(); i++) {
            ServerInfo server = serverList.get(i);
            // Servers without a speed-test match follow the matched ones in their original order.
            // For servers A, B and C with C tested at 10 ms and A at 30 ms, the result is C, A, B.
            if (!balancedList.contains(server)) {
                balancedList.add(server);
            }
        }

        ServerLoadBalanceModel model = new ServerLoadBalanceModel();
        model.serverList = serverList;
        model.balancedList = balancedList;
        model.duration = duration;
        // duration is a long, so the product with ONE_HOUR_MS (3,600,000) is computed in long
        // arithmetic; 2 hours adds 7,200,000 ms.
        model.validTime = System.currentTimeMillis() + duration * ONE_HOUR_MS;
        model.configs = configs;

        return model;
    }


    /**
     * 查找指定的ip,port server
     */
    public static ServerInfo findServer(List<ServerInfo> list, String ip, int tcpPort) {

        if (list != null) {
            for (ServerInfo server : list) {
                // Returns the first match; a null list gives null.
                if (TextUtils.equals(server.getIp(), ip) && tcpPort == server.getTcpPort()) {
                    return server;
                }
            }
        }

        return null;

    }

}
