/*
 * Maps the trade type to a list parameter, then asks the middleware to go to frame 3128 with that
 * parameter.
 */
package unnamed;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 打开LOF基金信息列表（页面3128）。列表按传入的交易类型决定点击基金后去往的交易页：
 * 分拆（16）传"FC"，合并（17）传"HB"，其余（1申购、2认购）传类型数字。
 */
public class FundInfoListLauncher {

    public static void launch(int tradeType) {
        String type;
        if (tradeType == 16) {
            type = "FC";
        } else if (tradeType == 17) {
            type = "HB";
        } else {
            // Example: tradeType 1 becomes "1", and any other unlisted value also passes through
            // as its decimal string.
            type = String.valueOf(tradeType);
        }
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3128);
        action.setParam(new EQGotoParam(0, type));
        MiddlewareProxy.executorAction(action);
    }
}
