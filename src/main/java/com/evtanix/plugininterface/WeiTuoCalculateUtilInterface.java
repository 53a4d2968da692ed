package com.evtanix.plugininterface;

import com.evtanix.android.weituo.AbstractCapitalManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// @formatter:off
/**
 * 用于整体计算持仓的盈亏比，持仓现价等指标;
 */
public interface WeiTuoCalculateUtilInterface {

    /**
     * 获取计算后的持仓数据
     */
    public ChiCangYingKuiResult calculateChiCangData(
            List<AbstractCapitalManager.StockRow> oldChiCangModelList,
            ArrayList<StockListModel> resultStockModelList, Vector<DRCJModel> jrcjList, boolean isMainPage);

}
