/*
 * Frame jump whose final target depends on a switch type and a market id. EQActionExecutor routes
 * it through the unknown-frame route for code 7510.
 */
package com.evtanix.app.event.action;

import com.evtanix.android.router.GotoUnknownFrameSwitchManager;
import com.evtanix.util.HexinUtils;

/**
 * 跳转未知的,需要根据某个状态动态加载的帧（如：跳转选股页面、闪电基金、持仓、自选股或详情页面）
 *
 */
public class EQGotoUnknownFrameAction extends EQGotoFrameAction {
    public byte mSwitchType = -1;
    /**
     * Stays null with the three-argument constructor unless it is set later through setmMarketId.
     */
    public String mMarketId = null;
    public final static byte SWITCH_STOCK_GROUP = 1;//跳转股票
    /**
     * 该帧无请求
     *
     * @param sysEventType
     * @param frameId
     * @param switchType
     */
    public EQGotoUnknownFrameAction(int sysEventType, int frameId, byte switchType) {
        super(sysEventType, frameId);
        this.mSwitchType = switchType;
    }

    public EQGotoUnknownFrameAction(int sysEventType, int frameId, byte switchType, String marketId) {
        super(sysEventType, frameId);
        this.mSwitchType = switchType;
        this.mMarketId = marketId;
    }

    /**
     * When the market id is available, the frame id is adjusted for that market and a plain frame
     * action is returned. Otherwise the decision is deferred to a stock-group unknown-frame action
     * that keeps the original id. Both results use event type 1.
     */
    public static EQGotoFrameAction createEQAction(int frameId, String marketId) {
        if (HexinUtils.isMarketIdAvailable(marketId)) {
            GotoUnknownFrameSwitchManager manager = GotoUnknownFrameSwitchManager.getInstance();
            frameId = manager.adjustFrameIdForMarket(frameId, marketId, marketId);
            return new EQGotoFrameAction(1, frameId);
        }
        return new EQGotoUnknownFrameAction(1, frameId, SWITCH_STOCK_GROUP, marketId);
    }

    public byte getSwitchType() {
        return mSwitchType;
    }

    public String getmMarketId() {
        return mMarketId;
    }

    public void setmMarketId(String mMarketId) {
        this.mMarketId = mMarketId;
    }

    @Override
    public int getClassType() {
        return 7510;
    }
}
