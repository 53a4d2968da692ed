package unnamed;

import android.text.TextUtils;

import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 委托标识管理：按券商开放的委托功能。
 * 每个标识是功能配置（FunctionManager 读入的配置表）中的一项，值为支持该功能的券商编号，以逗号分隔。
 * 另外负责手动刷新的节流。
 */
public class WtFlagManager {

    /** 支持账户分析（盈亏同步）的券商 */
    public static final String FLAG_ZHFX = "zhfx_support_qs_list";
    /** 美港股券商标识 A、B、C */
    public static final String FLAG_A = "wt_flag_a_qs_list";
    public static final String FLAG_B = "wt_flag_b_qs_list";
    public static final String FLAG_C = "wt_flag_c_qs_list";

    /** 两次手动刷新之间的最短间隔 */
    public static final long REFRESH_INTERVAL = 3000L;

    private static final String QS_SEPARATOR = ",";

    /**
     * 重新读入功能配置，使标识取到最新的值
     */
    public void refresh() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            functionManager.reload();
        }
    }

    /**
     * 距上次请求已超过最短间隔时才允许再次刷新；时钟被调回时也允许
     */
    public boolean canRefresh(long now, long lastRequestTime) {
        return now < lastRequestTime || now - lastRequestTime >= REFRESH_INTERVAL;
    }

    /**
     * 券商是否开通账户分析
     */
    public boolean isFlagged(String qsId) {
        return hasFlag(FLAG_ZHFX, qsId);
    }

    public boolean hasWtFlagA(String qsId) {
        return hasFlag(FLAG_A, qsId);
    }

    public boolean hasWtFlagB(String qsId) {
        return hasFlag(FLAG_B, qsId);
    }

    public boolean hasWtFlagC(String qsId) {
        return hasFlag(FLAG_C, qsId);
    }

    /**
     * 配置项 flag 列出的券商中是否有 qsId
     */
    public static boolean hasFlag(String flag, String qsId) {
        if (TextUtils.isEmpty(qsId) || FunctionManager.properties == null) {
            return false;
        }
        String qsList = FunctionManager.properties.getProperty(flag);
        if (TextUtils.isEmpty(qsList)) {
            return false;
        }
        for (String id : qsList.split(QS_SEPARATOR)) {
            if (qsId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
}
