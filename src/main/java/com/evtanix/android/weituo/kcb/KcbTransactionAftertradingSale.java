/*
 * Configures an after-hours sell page on top of KcbTransaction. It reports page index 3, a sell
 * state, no market-order option and after-trading mode. It chooses the guide text, the stock
 * filter and the holdings request from two resource flags plus the isSupportCybOnly switch. That
 * switch starts false and is turned on only by parseRuntimeParam, when the incoming page id is
 * 3261. It is also pushed into weiTuoChicangStockList, so the holdings list asks for the same list
 * type.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.MarketUtils;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;

/**
 * 科创板盘后交易 卖出页面
 * 
 */
public class KcbTransactionAftertradingSale extends KcbTransaction {
    public KcbTransactionAftertradingSale(Context context) {
        super(context);
    }

    public KcbTransactionAftertradingSale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPageIndex() {
        return 3;
    }

    @Override
    public boolean isBuyState() {
        return false;
    }

    @Override
    public boolean hasShowMarketOrder() {
        return false;
    }

    @Override
    public boolean isAfterTrading() {
        return true;
    }

    @Override
    public String getGuideDialogContent() {
        String content;
        // The jump flag picks one of two groups of three texts. Within each group, the Cyb-only
        // switch wins over the merge flag. The last fallback is the parent's text when jumping, or
        // the kcb-only string when not.
        if(getResources().getBoolean(R.bool.is_after_trading_guide_dialog_with_jump)){
            if(isSupportCybOnly){
                content = getResources().getString(R.string.cyb_guide_dialog_tips);
            }else if(getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class)) {
                content = getResources().getString(R.string.afterading_guide_tip_with_jump);
            }else {
                content =  super.getGuideDialogContent();
            }
        }else {
            if(isSupportCybOnly){
                content = getResources().getString(R.string.afterading_guide_tip_cybonly);
            }else if(getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class)){
                content = getResources().getString(R.string.afterading_guide_tip);
            }else {
                content = getResources().getString(R.string.afterading_guide_tip_kcbonly);
            }
        }
        return content;
    }

    /**
     * Public and mutable, and set here only through parseRuntimeParam. The default false keeps the
     * Kcb behaviour.
     */
    public boolean isSupportCybOnly = false;

    @Override
    public boolean isSupportTradingStock(EQBasicStockInfo eqBasicStockInfo) {
        // Checked in order: a Cyb-only page accepts only Cyb stocks, the merged config accepts Kcb
        // or Cyb stocks, and otherwise the parent's rule decides.
        if (isSupportCybOnly) {
            return MarketUtils.isCybObject((Object) eqBasicStockInfo);
        } else if(getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class)) {
            return MarketUtils.isKcbInfo(eqBasicStockInfo) || MarketUtils.isCybObject((Object) eqBasicStockInfo);
        }
        return super.isSupportTradingStock(eqBasicStockInfo);
    }

    /**
     * 解析参数是否支持创业板只交易页面
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // super runs first, so the parent sees the param even when it is null; the null check
        // below only guards the local handling.
        super.parseRuntimeParam(param);
        if(param == null) {
            return;
        }
        // Value type 5 carries a page id, either as a MenuItemData's frameId or as a plain
        // Integer. Any other value leaves pageId at 0, which never matches 3261.
        if (param.getValueType() == 5) {
            int pageId = 0;
            if(param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData menuItemData = ((MenuListViewWeituo.MenuItemData)param.getValue());
                pageId = menuItemData.frameId;
            }else if(param.getValue() instanceof Integer){
                pageId = ((Integer) param.getValue()).intValue();
            }
            if ( pageId == 3261) {
                isSupportCybOnly = true;
                // The holdings list may not exist yet; if it is null, it keeps its own default.
                if(weiTuoChicangStockList!=null) {
                    weiTuoChicangStockList.setSupportCybOnly(isSupportCybOnly);
                }
            }
        }
    }

    @Override
    public void requestSearchChiCangInSale() {
        // The list type goes into field 2218 of request 1808; for example, after page 3261 is
        // parsed, it becomes "type*cybwt|".
        String listType = "type*kcbwt|";
        if(isSupportCybOnly) {
            listType = "type*cybwt|";
        }
        MiddlewareProxy.request(2605,
                1808, getInstanceId(),
                RequestParamFactory.create().put(2218, listType).parseString());
    }
}
