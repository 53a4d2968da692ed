/*
 * Keeps one shared set of per-chart technical-indicator configurations and one CurveDataManager
 * per page key, and routes curve queries and incoming data to those managers. On construction it
 * loads the network tech groups and sizes the default K-line request from the screen.
 * techListChange rebuilds each rid's filtered config through updateCurveSynch. It then derives the
 * per-unit menu lists with setTechMenuList, adjusts the user's show list by runtime status, and
 * narrows the lower-unit menus with reSetTechMenuList. Queries and data arrivals look up, or
 * lazily create, the page's manager and hand it the shared filter maps; notifyRemoveManage tears a
 * manager down.
 */
package com.evtanix.android.component.curve.data;

import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CurveConfig;
import unnamed.CurveDataHelper;
import unnamed.CurveRequest;
import unnamed.CurveTechManager;
import unnamed.CurveXmlParser;
import unnamed.DataArrivalListener;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.MobileDataCache;
import unnamed.ModelListChangeListener;
import unnamed.NetModelLoader;
import unnamed.TechChangeListener;
import unnamed.TechGroup;

public class CurveDataProvider implements ModelListChangeListener{
    public static final String TAG = "curvedata";
    public static final String C_TAG = "CurveDataProvider";
    /**
     * Page key to data manager. Entries are created lazily in loadCurrentDataManager and dropped
     * only in notifyRemoveManage.
     */
    public HashMap<String, CurveDataManager> mPageCurveDataManager = new HashMap<String, CurveDataManager>();

    /**
     * Rid to filtered curve config, filled by CurveDataHelper during updateCurveSynch. It is read
     * by getCurrentTechLines and setTechMenuList and passed into every query.
     */
    public HashMap<Integer, CurveXmlConfig> curveConfigFilter = new HashMap<Integer, CurveXmlConfig>();
    /**
     * Rid to unit to shown tech ids. setTechMenuList puts the same inner map into this and
     * configTotalTechMap, so replacing a unit list in one is visible through the other until
     * setTechMenuList rebuilds it.
     */
    public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> filterTotalTechMap = new HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>();
    public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> configTotalTechMap = new HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>();
    public List<TechGroup> netTechConfig = null;
    /**
     * Shared counter behind generateRequestId; it starts at 0.
     */
    public static int requestId = 0 ;

    /**
     * 补齐的单位
     */
    public static final int UPUNIT = 0;
    /**
     * Unit key whose menu list reSetTechMenuList replaces; UPUNIT lists are left as
     * setTechMenuList built them.
     */
    public static final int DOWNUNIT = 1;
    /**
     * Cache group ids set up by initCacheMap; CHECKTIME below is matched to these by index.
     */
    public static final int[] CACHETYPE = {1, 2, 5, 6};

    /**
     * 缓存有效性标志
     */
    public static final boolean[] CHECKTIME = {
            true ,
            true ,
            true ,
            true
    };

    public static CurveDataProvider instance = null;
    public boolean hideChargeIndex = true;
    public CurveTechManager corveTech;

    /**
     * 每根K线占用的像素宽度
     */
    public static final int KLINE_CELL_WIDTH = 8 ;
    /**
     * Tiers that init rounds the screen-derived bar count up to.
     */
    public static final int[] KLINE_COUNT = {100,200,300,500};
    public static int mDefaultKlineCount = KLINE_COUNT[0] ;
    /**
     * Starts equal to the default and afterwards only grows through setRequestKlineCount, until
     * init resets it.
     */
    public static int mRequestKlineCount = mDefaultKlineCount;
    public static final int KLINE_COUNT_LENGHT = 3;
    /**
     *  缓存条目的个数
     */
    public static final int CACHE_MAX_COUNT = 100;
    public DataArrivalListener cal;
    public TechChangeListener mCtcl;

    /**
     * Post-increment, so the first call returns 0, the next 1, and so on.
     */
    public static int generateRequestId(){
        return  requestId++ ;
    }
    public static int getDefaultKlineCount(){
        return mDefaultKlineCount;
    }
    public static synchronized CurveDataProvider getInstance(){
        if(instance == null){
            instance = new CurveDataProvider() ;
        }
        return instance ;
    }

    public static int getRequestKlineCount() {
        return mRequestKlineCount;
    }

    public CurveDataProvider() {
        hideChargeIndex  = MiddlewareProxy.isHideChargeIndex();
        init();
    }
    /**
     * Reloads the network tech groups and picks the default K-line count from the longer screen
     * side divided by KLINE_CELL_WIDTH. With no activity, or a non-positive count, both counts
     * keep their previous values.
     */
    public void init(){
        netTechConfig = NetModelLoader.loadTechGroups();
        corveTech = CurveTechManager.getInstance();
        if(MiddlewareProxy.getActivity()!=null){
            int count = Math.max(MiddlewareProxy.getActivity().getResources().getDisplayMetrics().widthPixels,
                    MiddlewareProxy.getActivity().getResources().getDisplayMetrics().heightPixels) / KLINE_CELL_WIDTH ;
            if(count<=0){
                return ;
            }
            // Two thirds of the screen's capacity. For 1080x2340: 2340/8 = 292, and 2*292/3 = 194,
            // which falls in (100, 200] and yields 200. For 800 px: 100 becomes 66 and yields 100.
            count = 2*count/3 ;
            if(count <= KLINE_COUNT[0]){
                mDefaultKlineCount = KLINE_COUNT[0];
            }else if(count > KLINE_COUNT[0]&& count<=KLINE_COUNT[1]){
                mDefaultKlineCount = KLINE_COUNT[1];
            }else if(count > KLINE_COUNT[1]&& count<=KLINE_COUNT[2]){
                mDefaultKlineCount = KLINE_COUNT[2];
            }else if(count > KLINE_COUNT[2]){
                // Anything above 300 bars, for example 2*4000/8/3 = 333, takes the largest tier of
                // 500.
                mDefaultKlineCount = KLINE_COUNT[3];
            }
            // Setting the request count here discards any larger value set earlier by
            // setRequestKlineCount.
            mRequestKlineCount = mDefaultKlineCount ;
        }
    }

    /**
     * The cache is fetched on each pass, so a null cache just skips that group. An exception from
     * one group is printed and the loop still initialises the remaining groups.
     */
    public void initCacheMap() {
        for (int i = 0; i < CACHETYPE.length; i++) {
            MobileDataCache mdc = MiddlewareProxy.getMobileDataCache();
            if (mdc != null) {
                try {
                    mdc.initCacheGroup(CACHETYPE[i], null, CACHE_MAX_COUNT, CHECKTIME[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 动态模型列表变化的通知
     */
    @Override
    public void onModelListChanged() {
        // Closed techs are removed first so the rebuild below works from the pruned list.
        MyTechDataManager.getInstance().removeCloseTech();
        techListChange();
        if (mCtcl != null) {
            // The listener receives the live filterTotalTechMap, not a copy.
            mCtcl.notifyTechChange(filterTotalTechMap);
        }
    }

    /**
     * 静态模型列表变化的通知
     */
    public void techListChange() {
        Logger2.debug(TAG, C_TAG + "_techListChange():enter");
        // Params keyed by tech id, combining the user's sorted show list with the network groups;
        // they are shared by every rid below.
        HashMap<Integer,HashMap<String,String>> configParams = CurveDataHelper.mergeOnlineTechs(MyTechDataManager.getInstance().getSortedShowListKeyIsId(), netTechConfig);
        // 逐条曲线扫描进行更新
        Set<Integer> rids = CurveXmlParser.getInstance().getConfigs().keySet();
        // For each rid, updateCurveSynch must run before setTechMenuList, because the latter reads
        // curveConfigFilter.
        for (Integer rid : rids) {
            updateCurveSynch(rid, configParams);
            setTechMenuList(rid);
        }
        // 没有运行时数据时按关闭状态(2)处理
        int status = 2;
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            status = MiddlewareProxy.getmRuntimeDataManager().getCfxfStatus();
        }

        // Status 1 merges into the show list and status 2 cuts it; any other value leaves the show
        // list untouched.
        if (status == 1) {
            Logger2.debug(TAG, C_TAG + "_______techListChange():status == EQConstants.STATUS_OPEN");
            MyTechDataManager.getInstance().mergeShowTechList();
        } else if (status == 2) {
            Logger2.debug(TAG, C_TAG + "_______techListChange():status == EQConstants.STATUS_CLOSE");
            MyTechDataManager.getInstance().cutShowTechList();
        }

        // Runs in a second pass so the menus are intersected with the show list as adjusted by the
        // status above.
        for (Integer rid : rids) {
            reSetTechMenuList(rid);
        }
    }

    private void updateCurveSynch(int rid, HashMap<Integer, HashMap<String, String>> configParams) {
        // Sub charts (K-line) are rebuilt from the user's sorted show list (group 16 also merges
        // the network tech groups). Main (fenshi) charts keep every configured tech and only sync
        // the fenshi show map's params into them. A rid matching none keeps its previous config.
        if (CurveConfig.isNotMain(rid) && CurveConfig.isKindGroup16(rid)) {
            CurveDataHelper.buildTechConfig(rid, configParams,
                    CurveXmlParser.getInstance().getConfigs().get(rid), curveConfigFilter, netTechConfig);
        } else if (CurveConfig.isNotMain(rid)) {
            CurveDataHelper.buildTechConfig(rid, configParams,
                    CurveXmlParser.getInstance().getConfigs().get(rid), curveConfigFilter, null);
        } else if (CurveConfig.isKindMain(rid) || CurveConfig.isKindKline(rid)) {
            CurveDataHelper.applyTechParams(rid, MyTechDataManager.getInstance().getFenshiShowMap(),
                    CurveXmlParser.getInstance().getConfigs().get(rid), curveConfigFilter, null);
        }
    }

    /**
     * 得到在规定单位上的一个指标的线段集合 <code>List<TechLine></code>
     * @param rid 走势图的rid
     * @param unit 单位
     * @param len 指标在单位中的键
     * @return 复用的是{@link TechLine}
     */

    public List<TechLine> getCurrentTechLines(int rid,int unit ,int len){
        // Walks rid, then unit, then key, returning null as soon as any level is missing or the
        // unit is empty.
        CurveXmlConfig lines = curveConfigFilter.get(rid);
        if(lines == null){
            return null ;
        }
        HashMap<Integer, CurveTech> unitMap = lines.getUnit(unit) ;
        if(unitMap == null || unitMap.size() <= 0){
            return null ;
        }
        CurveTech curveTech = unitMap.get(len) ;
        if(curveTech ==null){
            return null ;
        }
        return curveTech.getLines();
    }

    /**
     * 当用户选定 自选股中的某些指标后，应重新 设置 XML 模型中的 对应 menu 项
     * @param id 走势图的rid
     */
    private void reSetTechMenuList(int id) {
        // Sub charts keep only the configured lower-unit ids that also appear in the user's sorted
        // show list. configList is null when the rid has no menu mapping.
        if (CurveConfig.isNotMain(id)) {
            ArrayList<Integer> configList = configTotalTechMap.get(id)
                    != null ? configTotalTechMap.get(id).get(DOWNUNIT) : null;
            ArrayList<Integer> techList1 = CurveDataHelper.intersectTechIds(
                    MyTechDataManager.getInstance().getSortedShowArrayListId(), configList);

            Logger2.debug(TAG, C_TAG + "_reSetTechMenuList():rid=" + id
                    + ", sortedList=" + Arrays.toString(techList1.toArray()));

            // Replaces the list only if setTechMenuList created an entry for this rid; otherwise
            // the miss is just logged.
            if (filterTotalTechMap.get(id) != null) {
                filterTotalTechMap.get(id).put(DOWNUNIT, techList1);
            } else {
                Logger2.error(TAG, C_TAG + "_reSetTechMenuList():rid=" + id + " have no mapping");
            }
        } else if (CurveConfig.isKindMain(id) && CurveConfig.isKindGroup16(id)) {
            // 没有运行时数据时按关闭状态(2)处理
            int status = 2;
            if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                status = MiddlewareProxy.getmRuntimeDataManager().getCfxfStatus();
            }
            ArrayList<Integer> configList = null;
            if(configTotalTechMap.get(id) != null){
                configList = configTotalTechMap.get(id).get(DOWNUNIT);
            }

            // Starts empty, so if no config list exists an empty list is stored below.
            ArrayList<Integer> techList = new ArrayList<Integer>();
            if (configList != null) {
                // Works on a shallow copy so removals do not alter the configured list itself.
                techList = (ArrayList<Integer>) configList.clone();
                // Iterates backwards so removing by index does not skip the following element; ids
                // 7034 and 7035 are always dropped.
                for (int i = techList.size() - 1;i >= 0; i--) {
                    Integer configId = techList.get(i);
                    if (configId != null && (configId == 7034 || configId == 7035)) {
                        techList.remove(i);
                    }
                }
                // Status 1 appends 7033 once if absent, status 2 strips it, and other statuses
                // leave the list as filtered above.
                if (status == 1) {
                    if (!techList.contains(7033)) {
                        techList.add(7033);
                    }
                } else if(status == 2){
                    for (int i = techList.size() - 1;i >= 0; i--){
                        Integer configId = techList.get(i);
                        if (configId != null && (configId == 7033)) {
                            techList.remove(i);
                        }
                    }
                }
            }
            if (filterTotalTechMap.get(id) != null) {
                filterTotalTechMap.get(id).put(DOWNUNIT, techList);
            }
        }
    }

    /**
     * 首次设置 技术指标的菜单列表
     * @param id 走势图的rid
     */
    private void setTechMenuList(int id) {
        // With no filtered config, unitSize is 0, the loop never runs, and both maps keep this
        // rid's previous entry.
        int unitSize = curveConfigFilter.get(id) != null ? curveConfigFilter.get(id).getUnitNum() : 0 ;
        HashMap<Integer,ArrayList<Integer>> filterCurveTech = new HashMap<Integer, ArrayList<Integer>>();
        for (int unit = 0; unit < unitSize; unit++) {
            // Keys are skipped when they are charge indexes while hiding is on, when their unit is
            // hidden, or when the tech itself is marked hidden. The stored value is the tech's own
            // id, not the map key.
            HashMap<Integer, CurveTech> techLines = curveConfigFilter.get(id).getUnit(unit);
            Set<Integer> keys = techLines.keySet();
            ArrayList<Integer> list = null ;
            if (keys != null) {
                Iterator<Integer> iter = keys.iterator();
                list = new ArrayList<Integer>(keys.size());
                while (iter.hasNext()) {
                    int key = iter.next();
                    if (shouldHide(String.valueOf(key))) {
                        continue;
                    }
                    // 对指标中的，其业务逻辑若隐藏某一单位时，此单位中的技术指标移除
                    if (shouldHideUnit(String.valueOf(key))) {
                        continue;
                    }
                    if (techLines.get(key).isHide()) {
                        continue;
                    }
                    list.add(techLines.get(key).getTechid());
                }
            } else {
                list = new ArrayList<Integer>();
            }
            filterCurveTech.put(unit, list);
            // The same map object is put on every pass, so the repeated puts just re-store it in
            // both maps.
            filterTotalTechMap.put(id, filterCurveTech); // 自选中展示的指标集合
            configTotalTechMap.put(id, filterCurveTech); // 模型中配置的所有指标集合
        }
    }

    /**
     * Only hides when hideChargeIndex, read once in the constructor, is set and the middleware
     * flags the key.
     */
    private boolean shouldHide(String key) {
        boolean should = false ;
        if(hideChargeIndex && MiddlewareProxy.isChargeIndexById(key)){
            should  = true ;
        }
        return should ;
    }

    private boolean shouldHideUnit(String key) {
        return MiddlewareProxy.isShouldHideTechUnit(key);
    }

    public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> getTotalTechMap(){
        return filterTotalTechMap ;
    }



    /**
     * Fans the raw bytes out to every page's manager. Null data or no managers means nothing is
     * done.
     */
    public void onReceiveJituDate(byte[] data) {
        if(data == null){
            return ;
        }
        if(mPageCurveDataManager == null || mPageCurveDataManager.isEmpty()){
            return ;
        }
        Collection<CurveDataManager> vales = mPageCurveDataManager.values();
        for(CurveDataManager manager:vales){
            manager.onReceiveJituData(data);
        }
    }

    /**
     * Same as the typed overload with type 0. The page's manager is created on first use.
     */
    public void query(String packageKey , ArrayList<CurveRequest> requests) {
        Logger2.debug(TAG, C_TAG + "_query:pageKey =" + packageKey + "requestList.size = " + requests.size());
        CurveDataManager curveDataManager = loadCurrentDataManager(packageKey);
        if(curveDataManager != null) {
            curveDataManager.query(requests, curveConfigFilter, filterTotalTechMap,
                    netTechConfig, 0,corveTech);
        }
    }

    public void query(String packageKey , ArrayList<CurveRequest> requests ,int type ) {
        Logger2.debug(TAG, C_TAG + "_query:pageKey =" + packageKey + "requestList.size = " + requests.size());
        CurveDataManager curveDataManager = loadCurrentDataManager(packageKey);
        if(curveDataManager != null) {
            curveDataManager.query(requests, curveConfigFilter, filterTotalTechMap,
                    netTechConfig, type,corveTech);
        }
    }
    public void close() {

    }

    /**
     * A new manager gets the listener registered at that moment. A later
     * registerDataArraivalListener call does not reach managers that already exist.
     */
    private CurveDataManager loadCurrentDataManager(String packageKey){
        CurveDataManager curveDataManager = mPageCurveDataManager.get(packageKey) ;
        Logger2.debug(TAG,"curvedata_loadCurrentDataManager:pageKey =" + packageKey
                + "mCurrentCurveDataManager =" + curveDataManager);
        if(curveDataManager == null){
            curveDataManager = new CurveDataManager();
            mPageCurveDataManager.put(packageKey,curveDataManager);
            curveDataManager.setDataListener(cal);
        }
        return curveDataManager ;
    }
    public void registerDataArraivalListener(DataArrivalListener cal) {
        this.cal = cal ;
    }

    /**
     * JCMM 打开或者关闭时刷新指标列表
     */
    public void notifyJCMMOpenOrClose() {
        Logger2.debug(TAG, C_TAG + "_notifyJCMMOpenOrClose():enter");
        techListChange();
    }

    /**
     * Clears the given listener from each existing manager. The cal field is left as it was, so
     * managers created later still receive it.
     */
    public void unregisterDataArraivalListener(DataArrivalListener cal) {
        if(mPageCurveDataManager != null){
            Set<String> keys = mPageCurveDataManager.keySet() ;
            for(String key:keys){
                if(mPageCurveDataManager.get(key) != null){
                    CurveDataManager dataManager = mPageCurveDataManager.get(key);
                    dataManager.clearDataListener(cal);
                }
            }
        }
    }

    /**
     * Only ever raises the count. With 200 current, passing 150 keeps 200, while passing 300 sets
     * 300.
     */
    public static void setRequestKlineCount(int count){
        mRequestKlineCount = Math.max(mRequestKlineCount,count) ;
    }

    /**
     * Returns null when no network config was loaded. Otherwise it returns every group's ids in
     * group order, skipping null groups and null id arrays and keeping duplicates.
     */
    public List<Integer> getNetTechIdList(){
        List<Integer> techIdList = null ;
        if(netTechConfig != null){
            techIdList = new ArrayList<Integer>();
            for(TechGroup techGroup:netTechConfig){
                if(techGroup == null){
                    continue;
                }
                int[] curveIds = techGroup.getTechIds();
                if(curveIds == null){
                    continue;
                }
                for(int i:curveIds){
                    techIdList.add(i);
                }
            }
        }
        return techIdList ;
    }

    public void registerModelChange(TechChangeListener ctcl) {
        mCtcl = ctcl;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    public void unregisterModelChange(TechChangeListener stcl) {
        mCtcl = null;
    }

    /**
     * Only clears the main-unit request; the manager stays registered under its page key.
     */
    public void removeMainunitRequest(String pagekey) {
        Logger2.debug(TAG, "curvedataremoveMainunitRequest:pageKey =" + pagekey);
        if (mPageCurveDataManager != null) {
            CurveDataManager curveDataManager = mPageCurveDataManager.get(pagekey);
            if (curveDataManager != null) {
                curveDataManager.clearMainUintRequest();
            }
        }
    }

    /**
     * <pre>
     * 根据动态页面对象，移除相应的mainUnitRequest对象及其他对象
     * </pre>
     * @param pagekey
     */
    public void notifyRemoveManage(String pagekey) {
        Logger2.debug(TAG, "curvedata_notifyRemoveManage:pageKey =" + pagekey);
        if ( mPageCurveDataManager != null ) {
            CurveDataManager  curvedataM = mPageCurveDataManager.get(pagekey);
            if (curvedataM != null ) {
                // The manager is unmapped first, then its requests are removed from
                // InstanceRegistry and its data, history request, main request and client are
                // released.
                mPageCurveDataManager.remove(pagekey);
                if (curvedataM.getMainUintRequest() != null ) {
                    InstanceRegistry.removeInstance(curvedataM.getMainUintRequest());
                }

                if (curvedataM.getSubUintRequest() != null ) {
                    InstanceRegistry.removeInstance(curvedataM.getSubUintRequest());
                }
                if (curvedataM.historyRequest != null ) {
                    InstanceRegistry.removeInstance(curvedataM.historyRequest);
                }

                // 释放 curveDataManager对象 中的不再需要的变量
                curvedataM.removeAllData();
                curvedataM.clearHistoryRequest();
                curvedataM.releaseMainUintRequest();
                curvedataM.releaseKcbClient();
            }
        }
    }

    /**
     * 异动数据到达，交给页面对应的数据管理器处理
     * @param treansObject
     * @param alreadyParser
     */
    public void notifyYidongDataArrive(String packagekey, Object treansObject, boolean alreadyParser) {
        // The lookup creates a manager for an unknown page key, so data for a new page is still
        // delivered.
        CurveDataManager curveDataManager = loadCurrentDataManager(packagekey);
        if (curveDataManager == null) {
            Logger2.error(TAG,"curvedata_notifyYidongDataArrive(): packageKey = " + packagekey);
            return;
        }
        curveDataManager.notifyYidongDataArrive(treansObject,alreadyParser);
    }
}
