/*
 * Decides whether the chart should switch to the auction (竞价) view. A mode stored in shared
 * preferences drives the choice, and it reads as 0 when nothing was saved. Mode 0 follows the
 * clock: it asks WeituoDateTimeManager whether today is a trade day inside the configured window.
 * Mode 1 turns the view on, and shouldShowBid also requires the stock's market code to be in a
 * fixed list. shouldShowBid and isSupportBid return false at once when
 * MiddlewareProxy.supportFenshiJHJJ() is false.
 */
package unnamed;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞价显示策略
 *
 */
public class BidDisplayPolicy {

    public static final int OPEN_START_HOUR = 9;
    public static final int OPEN_START_MINUTE = 30;
    public static final int BID_START_HOUR = 9;
    public static final int BID_END_HOUR = 15;
    public static final int BID_END_MINUTE = 59;
    public static final String TAG = "BidUtil";
    /**
     * Market codes compared as strings with EQBasicStockInfo.mMarket. The static initializer fills
     * the list. Calling initSupportedMarkets again only appends duplicates, which contains() still
     * handles.
     */
    public static List<String> supportedMarkets = new ArrayList<String>();


    static {
        // 初始化支持的市场
        initSupportedMarkets();
    }


    /**
     * Reads the stored mode on every call, so a value written by setBidSwitchStatus counts at the
     * very next check.
     */
    public static int getBidSwitchStatus() {
        return SharedPrefUtils.getInt(HexinApplication.getHxApplication().getApplicationContext(), "sp_name_bid_switch_statu", "sp_key_bid_switch_setting", 0);
    }

    public static void initSupportedMarkets() {
        supportedMarkets.add("17");
        supportedMarkets.add("18");
        supportedMarkets.add("21");
        supportedMarkets.add("22");
        supportedMarkets.add("33");
        supportedMarkets.add("34");
        supportedMarkets.add("37");

    }

    public static boolean isBidTime() {
        // The && short-circuits, so the time-range check runs only when the cached trade-day
        // lookup says today trades.
        boolean bidTime = WeituoDateTimeManager.getInstance().isTradeDayCached(true) &&
                WeituoDateTimeManager.getInstance().isWithinTimeRange(
                        true,
                        BID_START_HOUR,
                        14,
                        BID_END_MINUTE,
                        OPEN_START_HOUR,
                        OPEN_START_MINUTE,
                        0);
        return bidTime;
    }

    /**
     * 属于时间段，则使用竞价，否则使用默认的分时
     */
    public static boolean shouldUseBid() {
        // Mode 0 follows the clock alone and mode 1 forces true. Any other stored value, such as
        // 2, gives false, and no market check happens here.
        int bidSwitchStatus = getBidSwitchStatus();
        if (bidSwitchStatus==0){
            return isBidTime();
        }

        return bidSwitchStatus==1;
    }

    public static void setBidSwitchStatus(int status) {
        SharedPrefUtils.saveInt(HexinApplication.getHxApplication().getApplicationContext(),"sp_name_bid_switch_statu","sp_key_bid_switch_setting",status);
    }


    /**
     * 是否显示竞价分时
     * <p>
     * 如果没有在竞价期间，没有自定义，则显示原来的分时
     */
    public static boolean shouldShowBid(EQBasicStockInfo currentStockInfo) {
        boolean fenshiJHJJ = MiddlewareProxy.supportFenshiJHJJ();
        if (!fenshiJHJJ) {
            return false;
        }

        // 如果是从不开启，就不显示
        if (getBidSwitchStatus()==2){
            return false;
        }
        //如果是自动，判断是否是竞价时间
        if (getBidSwitchStatus()==0&& isBidTime()){
            return true;
        }

        // 如果非自动(选中手动开启时)，根据股票是否支持，否则不判断
        if (getBidSwitchStatus()==1&& isSupportBid(currentStockInfo)) {
            return true;
        } else {
            return false;

        }

    }

    /**
     * 股票是否支持竞价分时
     */
    public static boolean isSupportBid(EQBasicStockInfo currentStockInfo) {
        if (currentStockInfo == null) {
            return false;
        }
        boolean fenshiJHJJ = MiddlewareProxy.supportFenshiJHJJ();
        if (!fenshiJHJJ) {
            return false;
        }

        Logger2.debug(TAG, " isSupportBid market:  " + currentStockInfo.mMarket);
        // 判断股票是否支持竞价功能
        List<String> supportedMarkets = BidDisplayPolicy.supportedMarkets;
        if (supportedMarkets.contains(currentStockInfo.mMarket)) {
            return true;
        }
        return false;
    }

}
