/*
 * Supplies the function entrance lists for the intraday (TYPE_FENSHI) and K-line (TYPE_KLINE)
 * pages by combining built-in functions with entries that arrive through mHandler. Built-in icons
 * and view ids sit in static maps filled when the class loads. Names and the two config id arrays
 * are read from resources each time an instance is constructed. getFirstShowEntitys first adds the
 * built-ins from firstConfigIds that pass the MarketUtils checks, then inserts the remote entries
 * held in mFenshiEntitys or mKlineEntitys. A function counts as built-in exactly when sIdMap holds
 * a non-zero view id for it, and the filtering and query methods all rely on that rule.
 */
package com.evtanix.android.component.function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.evtanix.android.component.function.model.FenshiKlineEntrance;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MarketUtils;

/**
 * 功能入口数据提供类
 */
public class FuncProvider {
    public static final int FUNC_ZERO = 0;
    /**
     * An entity whose is_need_market equals FUNC_ONE is shown only for stocks in its own market
     * list (see judgeMarket).
     */
    public static final int FUNC_ONE = 1;
    public static final String TAG = "FuncProvider";

    /**
     * Page type for getFirstShowEntitys; any value other than TYPE_FENSHI selects the K-line list
     * there.
     */
    public static final int TYPE_FENSHI = 0;    // 分时入口数据
    public static final int TYPE_KLINE = 1;     // K线入口数据

    public static final int FUNCTION_CMFB = 1;            //筹码分布
    public static final int FUNCTION_YUJING = 2;          //个股预警
    public static final int FUNCTION_PREDICTION = 5;      //智能预测
    public static final int FUNCTION_FORMSTOCK = 6;
    public static final int FUNCTION_VALUATION = 7;       //估值
    public static final int FUNCTION_DISCLAIMER = 8;      //免责声明
    public static final int FUNCTION_HISTORY = 9;         //历史数据
    public static final int FUNCTION_TJD = 10;
    public static final int FUNCTION_INVEST = 20;
    public static final int FUNCTION_ZHENGU = 21;
    public static final int FUNCTION_GROUP = 100;
    public static final int FUNCTION_SETTING = 101;       //设置
    public static final int FUNCTION_SHARE = 102;         //分享
    /**
     * FUNCTION_BIJI, FUNCTION_LINE and FUNCTION_VALUATION have no entry in the maps filled here,
     * so lookups for them return 0 as icon and view id and null as name.
     */
    public static final int FUNCTION_BIJI = 3;
    public static final int FUNCTION_LINE = 4;

    // id和name的map
    public static SparseArray<String> sNameMap = new SparseArray<>();

    // id和icon-drawable id的map  图标根据 FUNCTION_中的id进行图标查找
    public static SparseIntArray sIconMap = new SparseIntArray();
    // func id和view id的map
    public static SparseIntArray sIdMap = new SparseIntArray();

    public static final int FENSHI_ENTRANCE_BASE_ID = 1001;
    public static final int KLINE_ENTRANCE_BASE_ID = 2001;

    public static final int WHAT_FENSHI_ENTITY_UPDATE = 1;
    public static final int WHAT_KLINE_ENTITY_UPDATE = 2;
    /**
     * getInstance creates this on first use, but the constructor is public, and every construction
     * rewrites the shared static name map as well as that instance's config arrays.
     */
    public static FuncProvider instance;

    /**
     * Remote entries for the intraday page, replaced as a whole by WHAT_FENSHI_ENTITY_UPDATE; each
     * carries its own position and market limits, which filterFuncIds applies.
     */
    public List<FenshiKlineEntrance.FuncEntity> mFenshiEntitys = new ArrayList<>();
    public List<FenshiKlineEntrance.FuncEntity> mKlineEntitys = new ArrayList<>();
    /**
     * The order of this resource array decides the order of the built-in entrances before remote
     * ones are inserted.
     */
    public int[] firstConfigIds;                                           // 第一层级数组
    public int[] secondConfigIds;                                          // 第二层级数组

    /**
     * Bound to the main looper, so a list sent from any thread replaces the page list on the main
     * thread; an msg.obj that is not a List is ignored and the current list stays as it is.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FENSHI_ENTITY_UPDATE:
                    if (msg.obj instanceof List<?>) {
                        List<FenshiKlineEntrance.FuncEntity> functionList = (List<FenshiKlineEntrance.FuncEntity>) msg.obj;
                        // Clearing before addAll replaces the old entries instead of appending;
                        // later changes to the sender's list object are not reflected here.
                        mFenshiEntitys.clear();
                        mFenshiEntitys.addAll(functionList);
                    }
                    break;
                case WHAT_KLINE_ENTITY_UPDATE:
                    if (msg.obj instanceof List<?>) {
                        List<FenshiKlineEntrance.FuncEntity> functionList = (List<FenshiKlineEntrance.FuncEntity>) msg.obj;
                        mKlineEntitys.clear();
                        mKlineEntitys.addAll(functionList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    static {
        // 筹码分布
        sIconMap.put(FUNCTION_CMFB, R.drawable.popup_icon_cyq);
        // 个股预警
        sIconMap.put(FUNCTION_YUJING, R.drawable.popup_icon_warning);
        // 智能预测
        sIconMap.put(FUNCTION_PREDICTION, R.drawable.popup_icon_prediction);
        sIconMap.put(FUNCTION_GROUP, R.drawable.popup_icon_like);
        // 设置
        sIconMap.put(FUNCTION_SETTING, R.drawable.popup_icon_settings);
        // 分享
        sIconMap.put(FUNCTION_SHARE, R.drawable.popup_icon_share);
        sIconMap.put(FUNCTION_FORMSTOCK, R.drawable.popup_icon_formstock);
        // 免责声明
        sIconMap.put(FUNCTION_DISCLAIMER, R.drawable.popup_icon_disclaimer);
        // 历史数据
        sIconMap.put(FUNCTION_HISTORY, R.drawable.function_history);
        sIconMap.put(FUNCTION_INVEST, R.drawable.popup_icon_invest_picture);
        sIconMap.put(FUNCTION_ZHENGU, R.drawable.popup_icon_zhengu);

        sIconMap.put(FUNCTION_TJD, R.drawable.ic_popup_tjd);
    }

    static {
        // 筹码分布
        sIdMap.put(FUNCTION_CMFB, R.id.function_cmfb);
        // 个股预警
        sIdMap.put(FUNCTION_YUJING, R.id.function_yujing);
        // 智能预测
        sIdMap.put(FUNCTION_PREDICTION, R.id.function_prediction);
        sIdMap.put(FUNCTION_FORMSTOCK, R.id.function_formstock);
        // 设置
        sIdMap.put(FUNCTION_SETTING, R.id.function_setting);
        // 分享
        sIdMap.put(FUNCTION_SHARE, R.id.function_share);
        sIdMap.put(FUNCTION_GROUP, R.id.function_group);
        // 免责声明
        sIdMap.put(FUNCTION_DISCLAIMER, R.id.function_disclaimer);
        // 历史数据
        sIdMap.put(FUNCTION_HISTORY, R.id.function_history);
        sIdMap.put(FUNCTION_INVEST, R.id.function_invest);
        sIdMap.put(FUNCTION_ZHENGU, R.id.function_zhengu);
        sIdMap.put(FUNCTION_TJD, R.id.function_tjd);
    }

    /**
     * Resources are read through the application context, so building the maps does not need an
     * Activity.
     */
    public static Context getContext() {
        return HexinApplication.getHxApplication().getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls through this method create only one instance.
     */
    public static synchronized FuncProvider getInstance() {
        if (instance == null) {
            instance = new FuncProvider();
        }
        return instance;
    }

    public FuncProvider() {
        initDefaultFuncParam();
    }

    /**
     * Called from the constructor, so sNameMap stays empty until the first FuncProvider exists,
     * and entities built before then get null names.
     */
    private void initDefaultFuncParam() {
        // 填充功能名称
        sNameMap.put(FUNCTION_CMFB, getContext().getResources().getString(R.string.cmfb_tip_jeton));
        sNameMap.put(FUNCTION_YUJING, getContext().getResources().getString(R.string.stock_yujing));
        sNameMap.put(FUNCTION_PREDICTION, getContext().getResources().getString(R.string.function_prediction));
        sNameMap.put(FUNCTION_GROUP, getContext().getResources().getString(R.string.function_bjfz));
        sNameMap.put(FUNCTION_SETTING, getContext().getResources().getString(R.string.kline_toolbar_set));
        sNameMap.put(FUNCTION_SHARE, getContext().getResources().getString(R.string.stock_share));
        sNameMap.put(FUNCTION_FORMSTOCK, getContext().getResources().getString(R.string.function_formstock_name));
        sNameMap.put(FUNCTION_DISCLAIMER, getContext().getResources().getString(R.string.wt_announce));
        sNameMap.put(FUNCTION_HISTORY, getContext().getResources().getString(R.string.function_history_name));
        sNameMap.put(FUNCTION_INVEST, getContext().getResources().getString(R.string.function_invest_picture));
        sNameMap.put(FUNCTION_ZHENGU, getContext().getResources().getString(R.string.function_zhengu_name));

        sNameMap.put(FUNCTION_TJD, getContext().getResources().getString(R.string.tjd));

        // 第一层级功能id
        firstConfigIds = getContext().getResources().getIntArray(R.array.first_config_list);

        // 第二层级功能id
        secondConfigIds = getContext().getResources().getIntArray(R.array.second_config_list);
    }

    /**
     * Returns a new list on each call: built-ins that pass addInherentFunc come first in
     * firstConfigIds order, then the remote entries for the page are inserted at their own
     * positions.
     */
    public List<FenshiKlineEntrance.FuncEntity> getFirstShowEntitys(@NonNull EQBasicStockInfo stockInfo, int pageType) {
        List<FenshiKlineEntrance.FuncEntity> list = new ArrayList<>();
        // 添加内置入口
        addInherentFunc(stockInfo, pageType, list);
        if (pageType == TYPE_FENSHI) {
            filterFuncIds(list, stockInfo, mFenshiEntitys);
        } else {
            filterFuncIds(list, stockInfo, mKlineEntitys);
        }
        return list;
    }

    /**
     * Builds one entity per secondConfigIds entry, in resource order, with no market or page
     * filtering.
     */
    public List<FenshiKlineEntrance.FuncEntity> getSecondShowEntitys(EQBasicStockInfo stockInfo, int pageType) {
        List<FenshiKlineEntrance.FuncEntity> list = new ArrayList<>();
        for (int configId : secondConfigIds) {
            FenshiKlineEntrance.FuncEntity entity = new FenshiKlineEntrance.FuncEntity(
                    configId, sIconMap.get(configId), sNameMap.get(configId));
            list.add(entity);
        }
        return list;
    }

    /**
     * 添加内置功能入口
     */
    private void addInherentFunc(@NonNull EQBasicStockInfo stockInfo, int pageType,
                                 @NonNull List<FenshiKlineEntrance.FuncEntity> list) {
        // This market string is what the MarketUtils checks receive; the FUNCTION_TJD check is the
        // only one that takes the whole stockInfo.
        String market = stockInfo.mMarket;
        // 按市场和页面类型决定内置入口是否展示，未列出的功能直接展示
        for (int configId : firstConfigIds) {
            boolean isShow;
            if (configId == FUNCTION_CMFB) {
                isShow = true;
            } else if (configId == FUNCTION_YUJING) {
                isShow = MarketUtils.canAddToWarning(market);
            } else if (configId == FUNCTION_PREDICTION) {
                isShow = MarketUtils.isPredictionMarket(market);
            } else if (configId == FUNCTION_FORMSTOCK) {
                isShow = MarketUtils.isFormStockMarket(market);
            } else if (configId == FUNCTION_HISTORY) {
                isShow = MarketUtils.isHistoryMarket(market);
            } else if (configId == FUNCTION_INVEST) {
                isShow = MarketUtils.isInvestMarket(market);
            } else if (configId == FUNCTION_ZHENGU) {
                // FUNCTION_ZHENGU also needs a page other than K-line, so it never appears on
                // TYPE_KLINE, even when the market matches.
                isShow = MarketUtils.isZhenguMarket(market) && pageType != TYPE_KLINE;
            } else if (configId == FUNCTION_TJD) {
                isShow = MarketUtils.isSupportTjd(stockInfo);
            } else {
                isShow = true;
            }
            if (isShow) {
                // An icon missing from sIconMap comes back as 0 and a missing name as null, so an
                // id in the resource array without map entries still produces an entity.
                list.add(new FenshiKlineEntrance.FuncEntity(
                        configId,
                        sIconMap.get(configId),
                        sNameMap.get(configId)));
            }
        }
    }

    /**
     * 筛选ids
     */
    private void filterFuncIds(List<FenshiKlineEntrance.FuncEntity> filterList, EQBasicStockInfo stockInfo,
                               List<FenshiKlineEntrance.FuncEntity> halfList) {
        // If either list is null, filterList keeps only the built-in entries.
        if (filterList == null || halfList == null) {
            return;
        }
        for (FenshiKlineEntrance.FuncEntity entity : halfList) {
            // A remote entry whose id has a view id in sIdMap counts as built-in and is skipped,
            // so built-ins come only from addInherentFunc and never appear twice.
            int id = entity.getId();
            // 跳过内置功能
            if (sIdMap.get(id) == 0) {
                // 市场限制
                if (judgeMarket(stockInfo.mMarket, entity)) {
                    // The position indexes the list as it stands at this moment, so earlier
                    // insertions shift later ones. For example, with 3 built-ins, position 1 is
                    // inserted at index 1, while position 3, 7 or -1 is appended at the end.
                    int position = entity.getPosition();
                    if (position >= 0 && position <= filterList.size()) {
                        filterList.add(position, entity);
                    } else {
                        filterList.add(entity);
                    }
                }
            }
        }
    }


    /**
     * 判断股票市场是否满足入口的市场限制
     */
    private boolean judgeMarket(String stockMarket, FenshiKlineEntrance.FuncEntity entity) {
        // An empty or null stock market rejects every remote entry, even entries with no market
        // limit.
        if (TextUtils.isEmpty(stockMarket) || entity == null) {
            return false;
        }
        // The stock market must equal one entry of the market list exactly, e.g. list ["X","Y"]
        // with stock market "Y" passes; any other is_need_market value accepts every market.
        if (entity.getIs_need_market() == FUNC_ONE) {
            for (String market : entity.getMarket_list()) {
                if (stockMarket.equals(market)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for function ids that are not built-in, which is the same value isEntityInherent
     * treats as not built-in.
     */
    public int getViewIdByFuncId(int funcId) {
        return sIdMap.get(funcId);
    }

    /**
     * Matches function ids, searching the intraday list first and then the K-line list, so an id
     * present in both returns the intraday entity; returns null when neither list holds it.
     */
    public FenshiKlineEntrance.FuncEntity getEntityByViewId(int id) {
        for (FenshiKlineEntrance.FuncEntity entity : mFenshiEntitys) {
            if (id == entity.getId()) {
                return entity;
            }
        }
        for (FenshiKlineEntrance.FuncEntity entity : mKlineEntitys) {
            if (id == entity.getId()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Linear scan over the map's values (view ids), not its keys; true when any built-in function
     * maps to this view id.
     */
    public boolean isEntityInherentByViewId(int id) {
        for (int i = 0; i < sIdMap.size(); i++) {
            int viewId = sIdMap.valueAt(i);
            if (viewId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same non-zero view id rule as filterFuncIds; a null entity counts as not built-in.
     */
    public boolean isEntityInherent(FenshiKlineEntrance.FuncEntity entity) {
        if (entity == null) {
            return false;
        }
        int functionId = entity.getId();
        return sIdMap.get(functionId) != 0;
    }

}
