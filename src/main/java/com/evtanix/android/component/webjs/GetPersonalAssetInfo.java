package com.evtanix.android.component.webjs;

import com.evtanix.util.business.TradeCaptialManager;

import java.util.Hashtable;

/**
 * 获取用户自设持仓的资金（TradeCaptialManager 的持仓设置资金表），回复格式同 GetAssetInfor
 */
public class GetPersonalAssetInfo extends GetAssetInfor {

    @Override
    public Hashtable<Integer, String> getCapitalTable() {
        return TradeCaptialManager.getInstance().getChicangSetCaptialDateTbale();
    }
}
