/*
 * Returns the primary and backup server hosts as a two-element array, in the order they should be
 * tried. The order depends on the detected local IP stack and the configured network mode.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.android.network.IPStackUtil;

/**
 * 服务器地址排序
 */
public class HostOrderResolver {
    //对服务器地址进行排序
    public static String[] orderHostsByStack(@NonNull ServerInfo main) {
        String hostIp = main.getIp();
        String backup = main.getBackupHost();
        // When the detected stack is 2, only the primary address is rewritten through
        // convertV4toNat64V6; the backup keeps its original form.
        int localStack = IPStackUtil.INSTANCE.localIpstackDetect();
        if (localStack == 2) {
            //IPV6的主, 转成nat64模式
            hostIp = IPStackUtil.INSTANCE.convertV4toNat64V6(hostIp);
        }

        String[] orderedHosts = new String[] {
                hostIp,//
                backup
        };//按照主备的顺序进行排列

        //按网络模式和本地协议栈决定是否备用地址优先
        int netSelect = NetworkConfig.getInstance().getNetMode();
        // Backup goes first for mode 2 always, mode 3 only with stack 2, and mode 4 unless the
        // stack is 1. For example, mode 4 with stack 2 gives {backup, host}, and mode 3 with stack
        // 1 keeps {host, backup}.
        boolean needOrder = (netSelect == 2
                || (netSelect == 3 && localStack == 2)
                || (netSelect == 4 && localStack != 1));

        if (needOrder) {
            orderedHosts = new String[] {
                    backup,//
                    hostIp
            };
        }

        return orderedHosts;
    }
}
