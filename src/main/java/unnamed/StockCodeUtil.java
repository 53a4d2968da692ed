package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.hangqing.HushenPage;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

/**
 * 股票代码的判断
 */
public class StockCodeUtil {

    /** 港股代码的位数，如 00700 */
    public static final int HK_CODE_LENGTH = 5;

    /**
     * 跨市场代码(港股代码：5 位数字)。这类股票既可在港股市场(177)也可经港股通(73)交易，只按代码区分。
     */
    public static boolean isCrossMarketCode(String code) {
        if (code == null || code.length() != HK_CODE_LENGTH) {
            return false;
        }
        return TextUtils.isDigitsOnly(code);
    }

    /** 沪深股票代码的位数，如 600000 */
    public static final int HS_CODE_LENGTH = 6;

    /**
     * 沪深股票代码(6 位数字)在各市场间不重复，只凭代码即可认定一只股票；期货等代码可能跨市场重复
     */
    public static boolean isValidCode(String code) {
        return code != null && code.length() == HS_CODE_LENGTH && TextUtils.isDigitsOnly(code);
    }

    /**
     * 沪深股通是否为新行情模式（功能开关 is_hsgt_new_market_mode 为 1）
     */
    public static boolean isNewMarketMode() {
        return com.evtanix.middleware.MiddlewareProxy.getFunctionManager().getInt("is_hsgt_new_market_mode", 0) == 1;
    }

    /**
     * 沪深港通导航条上的港股通提示是否显示：已收到港股通交易状态（HGTJiaoYiRiZTClient 存下的 34405）
     * 且今日不是港股通交易日时显示，同 HangQingGGTTitle 把非 1 的状态显示为“非交易日”；尚未收到状态时不显示
     */
    public static boolean shouldShowGgtTip() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        String status = manager == null ? null : manager.getHGTJiaoYiZT();
        return !TextUtils.isEmpty(status) && !HexinUtils.isHGTJiaoYi(status);
    }

    /**
     * 按股票的类型标志给出类型，0 表示普通股票
     */
    public static int getStockType(EQBasicStockInfo stockInfo) {
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockType)) {
            return 0;
        }
        return HushenPage.getStockType(stockInfo.mStockType);
    }
}
