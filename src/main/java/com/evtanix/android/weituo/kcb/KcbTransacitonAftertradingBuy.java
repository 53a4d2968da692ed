/*
 * Configures KcbTransaction as an after-hours buy page. Its guide text and the stocks it accepts
 * depend on resource flags and on isSupportCybOnly. That flag is set in parseRuntimeParam when a
 * type-5 parameter names frame 3261, and the same call passes it on to the holdings list. The
 * overrides for page index, buy state, after-hours and market orders return fixed values.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import unnamed.MarketUtils;
import unnamed.RuntimeParam;

public class KcbTransacitonAftertradingBuy extends KcbTransaction {
    /**
     * False by default, and set to true only in parseRuntimeParam. It narrows both the guide text
     * and the accepted stocks to Cyb.
     */
    public boolean isSupportCybOnly;

    public KcbTransacitonAftertradingBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KcbTransacitonAftertradingBuy(Context context) {
        super(context);
    }

    @Override
    public String getGuideDialogContent() {
        // The jump flag chooses between two sets of texts, and within each set cyb-only wins over
        // the merged flag. For example, with jump false, cyb-only false and merged true, the
        // result is afterading_guide_tip.
        if (getResources().getBoolean(R.bool.is_after_trading_guide_dialog_with_jump)) {
            if (isSupportCybOnly) {
                return getResources().getString(R.string.cyb_guide_dialog_tips);
            } else if (getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class)) {
                return getResources().getString(R.string.afterading_guide_tip_with_jump);
            } else {
                return super.getGuideDialogContent();
            }
        } else if (isSupportCybOnly) {
            return getResources().getString(R.string.afterading_guide_tip_cybonly);
        } else if (getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class)) {
            return getResources().getString(R.string.afterading_guide_tip);
        } else {
            return getResources().getString(R.string.afterading_guide_tip_kcbonly);
        }
    }

    @Override
    public int getPageIndex() {
        return 2;
    }

    @Override
    public boolean isBuyState() {
        return true;
    }

    @Override
    public boolean isAfterTrading() {
        return true;
    }

    @Override
    public boolean hasShowMarketOrder() {
        return false;
    }

    @Override
    public boolean isSupportTradingStock(EQBasicStockInfo mStockInfo) {
        // Cyb-only accepts only Cyb stocks. Otherwise, the merged flag accepts either Kcb or Cyb,
        // and without it the base class decides.
        if (isSupportCybOnly) {
            return MarketUtils.isCybObject((Object) mStockInfo);
        } else if (getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class)) {
            return MarketUtils.isKcbInfo(mStockInfo) || MarketUtils.isCybObject((Object) mStockInfo);
        } else {
            return super.isSupportTradingStock(mStockInfo);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // The base class parses the parameter first, so its state is in place before the type-5
        // check.
        super.parseRuntimeParam(param);
        if (param == null) {
            return;
        }
        // The value may be a MenuItemData, whose frameId is used, or an Integer. Any other value
        // leaves 0, which does not match 3261.
        if (param.getValueType() == 5) {
            int menuItemId = 0;
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData menuItem = (MenuListViewWeituo.MenuItemData) param.getValue();
                menuItemId = menuItem.frameId;
            } else if (param.getValue() instanceof Integer) {
                menuItemId = (Integer) param.getValue();
            }
            if (menuItemId == 3261) {
                isSupportCybOnly = true;
                // Forwards the flag to the inherited holdings list when that list exists.
                if (weiTuoChicangStockList != null) weiTuoChicangStockList.setSupportCybOnly(true);
            }
        }
    }
}
