/*
 * Describes one server endpoint: host, backup host, port, ordering index and a priority that also
 * serves as session type. The comma-separated netType and weight strings are parsed into a map
 * from network type to weight, rebuilt by the constructor and updateNetAndWeight; the plain
 * setters do not rebuild it. Equality and hashing use only address and port, so entries that
 * differ in name, priority or weights still count as the same server in sets and maps.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务器节点配置
 */
public class ServerInfo {
    public static final String TAG = "ServerInfo";

    /**
     * Source retention only: the nested int constants are compile-time values and the annotations
     * leave nothing in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD})
    public @interface FieldMethodTarget {
        int ONE = 1;
        int ZERO = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface ParameterTarget {
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
        int FOUR = 4;
        int FIVE = 5;
    }

    public String name = "";
    public String ip = "";
    public int tcpPort;

    public int sortIndex;

    public String backupHost = "";

    public String netType = "";

    public int priority = 0;

    public String weight = "";

    public SparseIntArray netWeights;

    public String extraInfo;

    public ServerInfo(String name, String ip, String backupHost,
                      int tcpPort, String netType, int priority, String weight) {
        this.name = name;
        this.ip = ip;
        this.backupHost = backupHost;
        this.tcpPort = tcpPort;
        this.netType = netType;
        this.priority = priority;
        this.weight = weight;
        parseNetWeights();
    }

    /**
     * Pairs the two lists by position, e.g. netType "1,2,3" with weight "5,,8" gives {1:5, 2:0,
     * 3:8}, and "1,2" with "7" gives only {1:7}.
     */
    private void parseNetWeights() {
        try {
            // Empty netType leaves the map null, which the lookup methods treat as no weights.
            netWeights = null;
            if (!TextUtils.isEmpty(netType)) {
                netWeights = new SparseIntArray();
                String[] netTypeStrs = netType.split(",");
                String weightStr = weight;
                String[] weightStrs = weightStr.split(",");
                for (int i = 0; i < netTypeStrs.length; i++) {
                    String type = netTypeStrs[i].trim();
                    if (StringUtils4.isNotEmpty(type) && i < weightStrs.length) {
                        String weight = weightStrs[i].trim();
                        if (!StringUtils4.isNotEmpty(weight)) {
                            weight = "0";
                        }
                        // A non-integer entry throws into the catch below, keeping the pairs added
                        // before it.
                        netWeights.put(Integer.parseInt(type), Integer.parseInt(weight));
                    }
                }
            }
        } catch (Exception e) {
            // All parse errors, including a null weight string, end here and are only logged.
            AppLogger.error("ServerInfo", "The net or weight attribute is wrong! Please check the server：" + name);
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ServerInfo) {
            ServerInfo other = (ServerInfo) obj;
            String otherIp = other.ip;
            String otherBackupHost = other.backupHost;
            int otherPort = other.tcpPort;
            // TextUtils.equals treats two nulls as equal; name, priority, netType and weight are
            // left out.
            if ((!TextUtils.equals(this.ip, otherIp) && (this.ip != null || otherIp != null))
                    || (!TextUtils.equals(this.backupHost, otherBackupHost) && (this.backupHost != null || otherBackupHost != null))
                    || this.tcpPort != otherPort) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public String getNetType() {
        return this.netType;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getTcpPort() {
        return this.tcpPort;
    }

    @Override
    public int hashCode() {
        // Built only from ip and port, which equals also compares, so equal objects hash alike.
        return tcpPort * getIp().hashCode();
    }

    public String getWeight() {
        return this.weight;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
                "\r\n" + "mName='" + name + '\'' +
                "\r\n" + ", mIp='" + ip + '\'' +
                "\r\n" + ", mTcpPort=" + tcpPort +
                "\r\n" + ", mNetType=" + netType +
                "\r\n" + ", mWeight=" + weight +
                "\r\n}"+"\r\n";
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }
    public String getBackupHost() {
        return backupHost;
    }
    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getNetWeight(int index) {
        // SparseIntArray returns 0 for a missing key, so an absent type and a weight of 0 read the
        // same here.
        return netWeights!=null? netWeights.get(index):0;
    }

    /**
     * Tells an absent network type apart from one whose weight is 0.
     */
    public boolean hasNetWeight(int index) {
        return netWeights!=null && netWeights.indexOfKey(index)>=0;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Changes only the string; call updateNetAndWeight to rebuild the parsed weights.
     */
    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * 更新执行的网络和权重
     * @param netType   可执行的网络
     * @param weight    各网络对应的权重
     */
    public void updateNetAndWeight(String netType,String weight){
        this.netType = netType;
        this.weight = weight;
        parseNetWeights();
    }

    /**
     * 会话类型：构造时的第六个参数(地址文件的 server_type)，0 行情，1 CBAS
     */
    public int getSessionType() {
        return this.priority;
    }

    /**
     * ip 字段写的是域名时返回该域名，写的是数字地址时返回 null
     */
    public String getDomain() {
        if (TextUtils.isEmpty(ip) || ip.matches("[0-9.]+") || ip.indexOf(':') >= 0) {
            return null;
        }
        return ip;
    }

    public int getPort() {
        return this.tcpPort;
    }

    /**
     * Returns the sort index set through setSortIndex.
     */
    public int getServerId() {
        return this.sortIndex;
    }
}
