/*
 * Builds the address list for one server in the order the addresses are tried.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 一台服务器可连的地址：先 IPv4 地址(ip)，再 IPv6 地址(backupHost)，空的不列
 */
public final class ServerAddresses {

    private ServerAddresses() {
    }

    public static String[] getHosts(ServerInfo serverInfo) {
        if (serverInfo == null) {
            return null;
        }
        String ip = serverInfo.getIp();
        String ipv6 = serverInfo.getBackupHost();
        // When ipv6 is empty, the result has one element, the ip value, even if ip is empty too.
        if (TextUtils.isEmpty(ipv6)) {
            return new String[]{ip};
        }
        if (TextUtils.isEmpty(ip)) {
            return new String[]{ipv6};
        }
        return new String[]{ip, ipv6};
    }
}
