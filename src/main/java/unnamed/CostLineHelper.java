/*
 * Decides whether and how a cost line appears on a stock chart, using the cached cost text for the
 * stock and two integer preferences in the sp_costline_setting store. getCostLineText supplies the
 * label. showCostLine locates its Y position and bumps a display counter, and canShowCostLine
 * reads that counter to decide highlighting. fillCurveData packs the label, visibility and
 * highlight into a CurveGraph.CostLineModel.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveGraph;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 通用性成本线处理模块
 **/
public class CostLineHelper {

    /**
     * 成本线显示状态：开
     */
    public static final int STATE_ON = 1;
    /**
     * 成本线显示状态：关
     */
    public static final int STATE_OFF = 0 ;

    // 成本线最大高亮显示次数
    public static final int MAX_DISPLAY_COUNT = 5;

    /**
     * 成本线是否高亮显示，超过最大次数就置灰
     */
    public static boolean canShowCostLine(){
        // showCostLine stops increasing the counter at MAX_DISPLAY_COUNT + 1, so this turns false
        // after six counted displays and then stays false.
        int displayCount = SharedPrefUtils.getDefaultInt("sp_costline_setting", "sp_costline_display_count", 0);
        return  displayCount <= MAX_DISPLAY_COUNT ;
    }

    /**
     * 是否显示成本线
     */
    public static boolean isCostLineEnabled(){
        // Defaults to STATE_ON when the preference has never been written.
        return SharedPrefUtils.getDefaultInt("sp_costline_setting", "sp_tech_costline_state", 1) == STATE_ON;
    }

    /**
     * 获取成本线文字描述
     */
    public static String getCostLineText(EQBasicStockInfo stockInfo){
        if (stockInfo == null) return null;
        String costText = MiddlewareProxy.getChengbenCache(stockInfo);
        if (costText == null ) return null;

        int length = WeiTuoCalculateUtil.RATE_DEFAULT_UNIT_HK.length();
        // Drops the first length characters whenever the unit text appears anywhere and the text
        // is longer than it; surrounding spaces are then trimmed.
        if (costText.contains(WeiTuoCalculateUtil.RATE_DEFAULT_UNIT_HK) && length < costText.length()){
            costText = costText.substring(length);
        }
        return costText.trim();
    }

    /**
     * 显示成本线
     *
     * @param stockInfo   股票信息对象
     * @param height      用于计算Y坐标
     * @param paddingTop  用于计算Y坐标
     * @param lineDesc    EQCurveLineDesc
     * @param curveObj    CurveObj
     */
    public static void showCostLine(EQBasicStockInfo stockInfo, int height, int paddingTop,
                                     CurveLineParser.EQCurveLineDesc lineDesc, CurveObj curveObj) {
        String costText = getCostLineText(stockInfo);
        if (TextUtils.isEmpty(costText)) {
            return;
        }
        float costY = CurveGraphDrawer.getCostLineY(costText, height, paddingTop, curveObj, lineDesc);

        // A result of -1 from getCostLineY means there is no usable position, and such a call is
        // not counted as a display.
        if (costY == -1){
            return;
        }

        // 更新显示次数，超过最大次数后成本线置灰
        int displayCount = SharedPrefUtils.getDefaultInt("sp_costline_setting", "sp_costline_display_count",0);
        // Counting stops once the value passes MAX_DISPLAY_COUNT, e.g. 5 becomes 6 and later calls
        // leave it at 6.
        if (displayCount <= MAX_DISPLAY_COUNT){
            displayCount ++;
            SharedPrefUtils.saveDefaultInt("sp_costline_setting", "sp_costline_display_count", displayCount);
        }
    }


    /**
     * 填充成本线所需的数据
     */
    public static CurveGraph.CostLineModel fillCurveData(CurveGraph.CostLineModel model, EQBasicStockInfo stockInfo, boolean isKline) {
        if (stockInfo == null) return null;
        String costText = getCostLineText(stockInfo);
        // An empty label passes this null check, unlike in showCostLine, which rejects empty text.
        if (costText == null ) return null;

        if (model != null) {
           // Updates the caller's model in place and returns that same object.
           model.enabled = true;
           model.label = costText;
           model.dashed = isKline;
           model.visible = isCostLineEnabled();
           model.highlighted = canShowCostLine();
           return model;
        } else {
           return new CurveGraph.CostLineModel(isCostLineEnabled(), costText, true,canShowCostLine(), isKline);
        }
    }
}
