/*
 * Checks a controller's page against string-array resources whose entries are "queueId:id" pairs.
 * isIgnored tries the zixun list first. It tries the xsb list only when the zxqygz boolean
 * resource is false. matchesIgnoreArray splits each entry, and matchesNodeIds compares both parts
 * with the node's queue id and id.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 根据配置的页面列表判断导航栏是否忽略当前页面
 */
public class NavbarIgnoreChecker {

    public static boolean isIgnored(HXUIController node) {
        if (node == null) {
            return false;
        }

        //资讯页面
        boolean isZxNode = matchesIgnoreArray(node, R.array.zixun_navbar_ignore);
        if (isZxNode) {
            return true;
        }

        // 不支持股转新规时检查xsb配置
        boolean isXsToken = HexinApplication.getHxApplication().getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui);
        // When the boolean resource is true, only the first list can mark a page ignored.
        return !isXsToken && matchesIgnoreArray(node, R.array.xsb_navbar_ignore);
    }

    public static boolean matchesIgnoreArray(HXUIController hxController, int arrayId) {
        if (hxController == null) {
            return false;
        }
        String[] ignoreArray = HexinApplication.getHxApplication().getResources().getStringArray(arrayId);
        if (ignoreArray != null && ignoreArray.length > 0) {
            for (int i = 0; i < ignoreArray.length; i++) {
                // 每个元素以冒号分割为节点的queueId和id
                String[] nodeArray = ignoreArray[i].split(":");
                // Entries with fewer than two parts are skipped and extra parts are ignored: "12:"
                // splits to one part and is skipped, while "12:34:x" is tested as queue 12, id 34.
                if (nodeArray.length >= 2) {
                    boolean isMatch = matchesNodeIds(hxController, nodeArray[0], nodeArray[1]);
                    if (isMatch) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean matchesNodeIds(HXUIController hxController, String queueId, String id) {
        // An empty part short-circuits to false, as for ":34"; a non-numeric part makes
        // Integer.valueOf throw NumberFormatException, which nothing here catches.
        return !TextUtils.isEmpty(queueId) && !TextUtils.isEmpty(id) &&
                hxController.getNode().getQueueId() == Integer.valueOf(queueId) && hxController.getNode().getId() == Integer.valueOf(id);
    }
}
