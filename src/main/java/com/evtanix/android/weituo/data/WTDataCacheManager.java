/*
 * Keeps an in-memory table of four kinds of trading data item, keyed by the CCLB, ZHZC, CDLB and
 * DRCJ type constants. It also mirrors each item to a serialized file in a wt_cache folder under
 * the application cache directory, named from user id, type, qsId and account. readCacheFromLocal
 * fills the table from those files; setData and setWTSnapshot replace entries and compare new data
 * with the old entry. That comparison decides whether other entries are dropped, flagged for
 * refresh or given the old snapshot id, and the result is saved on a pool thread. getData,
 * getWTSnapshot and getWTSnapshotChiCang return nothing while the inherited isWTZCDataInvalidate
 * flag blocks them. On a holdings cache miss, analyCacheData sends one network request and
 * registers this manager as its listener.
 */
package com.evtanix.android.weituo.data;

import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.flashorder.chicang.ChicangNetWorkClient;
import com.evtanix.android.weituo.flashorder.chicang.HSHqNetworkClient;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.NetWorkDispatcher;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.SnapshotUtils;
import unnamed.ThreadPoolManager;

/**
 * 委托数据管理类
 * 包含了缓存机制和职责划分
 */
public class WTDataCacheManager extends SnapshotUtils implements ChicangNetWorkClient.DataListener {
    public static final String TAG = "WTDataCacheManager";
    /**
     * 10 × 60 × 1000 = 600000 ms; isSatisfySetTimeInterval treats an older snapshot as expired.
     */
    public static final long DEFAULT_REQUEST_REFRESH_INTERVAL = 10 * 60 * 1000;// 10分钟的默认请求间隔    
    /**
     * 持仓列表
     */
    public static final int TYPE_KEY_CCLB = 1;
    /**
     * 账号资产
     */
    public static final int TYPE_KEY_ZHZC = 2;
    /**
     * 查定list
     */
    public static final int TYPE_KEY_CDLB = 3;
    /**
     * 当日成交
     */
    public static final int TYPE_KEY_DRCJ = 4;
    
    /**
     * Holds at most one item per type key; as a Hashtable it rejects null keys and values, and the
     * setters and getters below also lock on this manager.
     */
    public Map<Integer,AbsWTDataItem> mItems = new Hashtable<Integer,AbsWTDataItem>();
    
    /**
     * Its account string is part of every cache file name, so readCacheFromLocal and saveToLocal
     * do nothing while it is null.
     */
    public AccountHS mAccount = null;
    
    /**
     * Replaced on each holdings cache miss in analyCacheData; notifyDataArrival reads it back.
     */
    public DataReceiver mNetworkClient = null;
    
    /**
     * Creates the wt_cache folder if it is absent, so that saveObjToLocal can open a file inside
     * it.
     */
    private void ensureWTCacheExist(){
   	 String weituoCache = HexinApplication.getHxApplication().getCacheDir() + File.separator + "wt_cache";
        File file = new File(weituoCache);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    
    /**
     * A null user id yields a null name, which makes both the reader and the writer skip the file;
     * otherwise mAccount must be non-null, as both callers check first.
     */
    private String generateCacheFileName(String userId, int type){
        if (userId == null) {
            return null;
        } else {
            return SnapshotUtils.generateCacheFileName(userId, type, QsInfoManager.getInstance().qsId, mAccount.getAccount());
        }
    }
    
    /**
     * 是否实时刷新持仓 
     */
    private boolean isChiCangRealTimeRefresh(){
        // setCCLBData carries the old snapshot id and display rows over to unchanged holdings only
        // when this flag is true.
        return WeituoAccountManager.getInstance().getWtFlagManager().isChiCangRealTimeRefresh();
    }

    /**
     * Resolves the name inside wt_cache and deserializes one object. It returns null for a null
     * name, a missing file or any read failure. It also returns null, after deleting the file,
     * when more than 200 × 1024 = 204800 bytes are available to read.
     */
    private Object readObjFromLocal(String fileName){
        if (fileName == null) {
            return null;
        } else {
        	String	weituoCache = HexinApplication.getHxApplication().getCacheDir() + File.separator + "wt_cache";
             fileName = weituoCache + File.separator + fileName;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        Object obj = null;
        InputStream fis = null;
        ObjectInputStream  ois = null;
        try {
            fis = new FileInputStream(fileName);
            if (fis.available() > 200 * 1024) {
            	file.delete();
                return null;
            }
            ois = new ObjectInputStream(fis);
            // A stale class or corrupt stream ends in the catch below and yields null, which is
            // why callers test the result with instanceof.
            obj = ois.readObject();
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
        finally{
        	try {
        		if(fis!=null){
        			fis.close();
        		}
        		if(ois!=null){
        			ois.close();
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return obj;
    }
    /**
     * Serializes the object to wt_cache/fileName and overwrites any earlier file. A null name
     * skips the write, and an IOException (including a non-serializable object) is only printed,
     * leaving the in-memory table as it was.
     */
    private void saveObjToLocal(Object objToCache, String fileName){
        if (fileName == null) {
            return;
        } else {
        	String	weituoCache = HexinApplication.getHxApplication().getCacheDir() + File.separator + "wt_cache";
             fileName = weituoCache + File.separator + fileName;
        }
         // The folder may have been cleared since the last write, so it is recreated before the
         // stream opens.
         ensureWTCacheExist();
         OutputStream fos = null; 
         ObjectOutputStream oos =null;
        try {
             fos = new FileOutputStream(fileName);
             oos =  new ObjectOutputStream(fos);
            oos.writeObject(objToCache);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
        	try {
        		if(fos!=null){
        			fos.close(); 
        		}
        		if(oos!=null){
        			oos.close();
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * 判断是否需要刷新数据
     * @param lastSnapshotId
     */
    public boolean isNeedRefresh(long lastSnapshotId){
        // A non-positive id means there is no snapshot yet, so a refresh is needed; otherwise the
        // id is compared as a millisecond time stamp.
        if (lastSnapshotId <= 0) {
            return true;
        }
        boolean needRefresh = false;
        WeituoDateTimeManager weituoDateTimeManager = WeituoDateTimeManager.getInstance();
        // On a trading day, a snapshot taken before the market opened becomes stale as soon as the
        // current time is past the open.
        if (weituoDateTimeManager.isTodayTradeDate()) {
            if (weituoDateTimeManager.isBeforeMarketOpen(lastSnapshotId)) {
                // This uses the device clock, whereas setData stamps items with
                // getServerTimeMillis.
                long serverCurrentTime = System.currentTimeMillis();
                if (!weituoDateTimeManager.isBeforeMarketOpen(serverCurrentTime)) {
                    needRefresh = true;
                }
            }
        }
        // Otherwise age decides: a snapshot 11 minutes old gives 660000 > 600000 and needs a
        // refresh, one 5 minutes old does not.
        if (!needRefresh && isSatisfySetTimeInterval(lastSnapshotId)) {
            needRefresh = true;
        }
        return needRefresh;
    }
    /**
     * 距离上次缓存时间间隔是否>10min
     * @param lastSnapshotId
     */
    public Boolean isSatisfySetTimeInterval(long lastSnapshotId){
        // Non-positive ids count as not expired here; isNeedRefresh handles them before calling
        // this.
        if (lastSnapshotId <= 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Strictly greater, so a snapshot exactly 600000 ms old is still fresh.
        return (currentTime - lastSnapshotId) > DEFAULT_REQUEST_REFRESH_INTERVAL;
    }

    /**
     * A null account is allowed; loading and saving are then skipped.
     */
    public WTDataCacheManager(AccountHS account) {
        mAccount = account;
    }
    
    /**
     * 从本地读出缓存
     */
    @Override
    public void readCacheFromLocal(){
        // Loads the files in the order CCLB, CDLB, DRCJ, ZHZC; a file that is missing, unreadable
        // or of the wrong class leaves that key unchanged.
        if (mAccount == null) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        if (userId == null) {
            return;
        }
        Object cclbObj = null;
        Object cdlbObj = null;
        Object drcjObj = null;
        Object zhzcObj = null;
        try {
            /**
             * 优先读取持仓
             */
             cclbObj = readObjFromLocal(generateCacheFileName(userId, TYPE_KEY_CCLB));

            if (cclbObj instanceof WTCCLBDataItem) {
                mItems.put(TYPE_KEY_CCLB, (WTCCLBDataItem) cclbObj);
            }
            cdlbObj = readObjFromLocal(generateCacheFileName(userId, TYPE_KEY_CDLB));

            if (cdlbObj instanceof WTCDLBDataItem) {
                WTCDLBDataItem cdlbItem = (WTCDLBDataItem) cdlbObj;
                // A CDLB item last synced on an earlier date is still stored, but with its data
                // cleared, so only the current date's list is served from the cache.
                if(!isLastSyncTimeCurrentDate(cdlbItem.getLastSyncTime())){
                  cdlbItem.setData(null);
                }
                mItems.put(TYPE_KEY_CDLB, cdlbItem);
            }
            drcjObj = readObjFromLocal(generateCacheFileName(userId, TYPE_KEY_DRCJ));
            if (drcjObj instanceof WTDRCJDataItem) {
                WTDRCJDataItem drcjItem = (WTDRCJDataItem) drcjObj;
                mItems.put(TYPE_KEY_DRCJ, drcjItem);
            }
            zhzcObj = readObjFromLocal(generateCacheFileName(userId, TYPE_KEY_ZHZC));

            if (zhzcObj instanceof WTZHZCDataItem) {
                WTZHZCDataItem zhzcItem = (WTZHZCDataItem) zhzcObj;
                mItems.put(TYPE_KEY_ZHZC, zhzcItem);
            }
        } catch (Exception e) {
            // 防止不可控的异常导致程序崩溃
            e.printStackTrace();
        }
    }
    
    /**
     * 写入缓存数据
     * @param dataItem
     */
    @Override
    public void saveToLocal(final AbsWTDataItem dataItem){
        // Null items are skipped; the user id is read on the calling thread, while the file name
        // is built on the worker from the item's type.
        if (mAccount == null || dataItem == null) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        final String userId = userInfo.getUserId();
        if (userId == null) {
            return;
        }
        // Disk writes run on a pool thread, so setData and setWTSnapshot do not block on I/O while
        // holding this manager's lock.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            
            @Override
            public void run() {
                if(dataItem != null){
                    saveObjToLocal(dataItem, generateCacheFileName(userId, dataItem.getType()));
                }
            }
        });
    }


    /**
     * 获取缓存数据
     */
    @Override
    public synchronized AbsWTDataItem getData(int type){

        // && binds tighter than ||. The item is therefore returned when the data is not
        // invalidated and the cache flag is on, or whenever either middleware support check is
        // true, regardless of the flag; otherwise the result is null.
        if (!isWTZCDataInvalidate && WeituoAccountManager.getInstance().getWtFlagManager().isWTCacheEnabled() || MiddlewareProxy.supportTechCostLine() || MiddlewareProxy.supportSBPoint()) {
            return mItems.get(type);
        }
        return null;
        
    }

    /**
     * 获取快照相关数据
     * @param checkExpire
     */
    @Override
    public synchronized Map<Integer, AbsWTDataItem> getWTSnapshot(boolean checkExpire){
        // Returns the DRCJ and ZHZC items together only when both exist and carry the same
        // snapshot id; for example, ids 1000 and 1000 pass, while 1000 and 1200 give null.
        AbsWTDataItem zhzcItem = mItems.get(TYPE_KEY_ZHZC);
        AbsWTDataItem drcjItem = mItems.get(TYPE_KEY_DRCJ);
        if (zhzcItem == null || drcjItem == null) {
            return null;
        }
        if (zhzcItem != null && drcjItem != null) {
             if(zhzcItem.getSnapshotId() != drcjItem.getSnapshotId()){
                 return null;
             }
        }
        // The map is new on each call, but it holds the cached item objects themselves, so a
        // caller's changes to them reach mItems.
        Hashtable<Integer, AbsWTDataItem> hashtable = new Hashtable<Integer, AbsWTDataItem>();

        hashtable.put(TYPE_KEY_DRCJ, mItems.get(TYPE_KEY_DRCJ));
        hashtable.put(TYPE_KEY_ZHZC, mItems.get(TYPE_KEY_ZHZC));
        // With checkExpire false the pair is returned even while asset data is marked invalid.
        if(!checkExpire){
            return hashtable;
        }
        if(!isWTZCDataInvalidate){
            return hashtable;
        }else{
            return null;
        }
    }
    
    /**
     * Wraps the CCLB item in a new one-entry map; the result is null when no CCLB item exists, or
     * when checkExpire is true and the invalidation flag is set.
     */
    public synchronized Map<Integer, AbsWTDataItem> getWTSnapshotChiCang(WeituoAccount2 mWeituoAccount2,boolean checkExpire){

        AbsWTDataItem dataItem = mItems.get(TYPE_KEY_CCLB);

        if (dataItem == null) {
            return null;
        }
        Hashtable<Integer, AbsWTDataItem> hashtable = new Hashtable<Integer, AbsWTDataItem>();
        hashtable.put(TYPE_KEY_CCLB, mItems.get(TYPE_KEY_CCLB));
        if(!checkExpire){
            return hashtable;
        }
        if(!isWTZCDataInvalidate){
            return hashtable;
        }else{
            return null;
        }
    }
    
    /**
     * 持仓请求之前判断数据是否来自缓存
     * @param cacheType
     * @return 缓存解析出的持仓列表
     */
    @Override
    public List<WeiTuoChicangStockListNew.StockListItem> analyCacheData(int lastOperateType, int cacheType){
        // A miss returns this empty list; a hit returns the parsed list, which is null when the
        // field id list for lastOperateType is empty.
        List<WeiTuoChicangStockListNew.StockListItem> data = new ArrayList<WeiTuoChicangStockListNew.StockListItem>();
        StuffTableStruct struct = null;
        // Reading through getData means a disabled or invalidated cache counts as a miss.
        AbsWTDataItem cacheItem = getData(cacheType);
        if(cacheItem != null){
            if(cacheItem.getData() != null){
                struct = cacheItem.getData();
            }
            
        }
        //命中缓存，解析并返回
        if (struct != null) {
            // Column ids come from the dispatcher for the last operation type; only a CCLB item is
            // parsed, and any other item type returns the empty list.
            int[] ids = NetWorkDispatcher.getFieldIds(lastOperateType);
            if (cacheItem instanceof WTCCLBDataItem) {
                data = parseCCLBStockList(struct, ids);
            }
            return data;
        }
        //未命中缓存，请求数据
        mNetworkClient = NetWorkDispatcher.createClient(lastOperateType);
        if (mNetworkClient != null && !mHasRequested) {
            if (mNetworkClient instanceof HSHqNetworkClient) {
                ((HSHqNetworkClient)mNetworkClient).setListener(this);
                mNetworkClient.request();
                // Nothing in this class clears this flag, so later misses here create a client
                // without requesting again.
                mHasRequested = true;
            }
            
        }
        return data;
    }

    /**
     * Runs in setData before the new ZHZC item replaces the old one. It clears the invalidation
     * flag. If the table differs from the cached one, DRCJ is flagged for refresh; otherwise the
     * new item inherits the old snapshot id. The CCLB entry then takes the new item's table and
     * snapshot id.
     */
    private void setZHZCData(WTZHZCDataItem dataItem){
        AbsWTDataItem drcjDataItem = mItems.get(TYPE_KEY_DRCJ);
        WTZHZCDataItem zhzcDataItem = (WTZHZCDataItem) mItems.get(TYPE_KEY_ZHZC);
        isWTZCDataInvalidate = false;
        // isChanage treats a null argument as a change, so the first ZHZC item always takes this
        // branch.
        if (dataItem.isChanage(zhzcDataItem)) {
            if (drcjDataItem != null) {
                drcjDataItem.setCanGetFromCacheDirectly(false);
                drcjDataItem.setNeedRefresh(true);
            }
        }else{
            if(zhzcDataItem != null){
                // Keeping the old id lets getWTSnapshot still pair this item with a DRCJ item
                // stamped with that id.
                dataItem.setSnapshotId(zhzcDataItem.getSnapshotId());
            }
        }
        // After this, the CCLB and ZHZC entries hold the same data and snapshot id.
        WTCCLBDataItem chicangDataItem = (WTCCLBDataItem) mItems.get(TYPE_KEY_CCLB);
        if(chicangDataItem == null){
            chicangDataItem = new WTCCLBDataItem();
            chicangDataItem.setSnapshotId(dataItem.getSnapshotId());
            chicangDataItem.setData(dataItem.getData());
        }else{
            chicangDataItem.setData(dataItem.getData());
            chicangDataItem.setSnapshotId(dataItem.getSnapshotId());
        }
        mItems.put(TYPE_KEY_CCLB, chicangDataItem);
    }
    /**
     * Here zhzcDataItem holds the cached CCLB item. Changed holdings flag DRCJ for refresh and
     * drop the ZHZC entry, so getWTSnapshot returns null until assets are set again. Unchanged
     * holdings keep the old snapshot id and display rows only when real-time refresh is on.
     */
    private void setCCLBData(WTCCLBDataItem dataItem){
        WTCCLBDataItem zhzcDataItem = (WTCCLBDataItem) mItems.get(TYPE_KEY_CCLB);
        AbsWTDataItem drcjDataItem = mItems.get(TYPE_KEY_DRCJ);
        isWTZCDataInvalidate = false;
        if (dataItem.isChanage(zhzcDataItem)) {
            //数据变化,当日成交不可直接读缓存且需要刷新
            if (drcjDataItem != null) {
                drcjDataItem.setCanGetFromCacheDirectly(false);
                drcjDataItem.setNeedRefresh(true);
            }
            mItems.remove(TYPE_KEY_ZHZC);
        }else{
          //不变化更新snapshotId
            if(zhzcDataItem != null){
                if(isChiCangRealTimeRefresh()){
                    dataItem.setSnapshotId(zhzcDataItem.getSnapshotId());
                    dataItem.setDisplayDatas(zhzcDataItem.getDisplayDatas());
                }
            }
        }
    }
    
    /**
     * A changed CDLB list sets the invalidation flag, flags DRCJ for refresh and drops both the
     * ZHZC and CCLB entries. An unchanged list inherits the cached snapshot id, and the flag keeps
     * its previous value.
     */
    private void setCDLBData(WTCDLBDataItem dataItem){
        WTCDLBDataItem zhzcDataItem = (WTCDLBDataItem) mItems.get(TYPE_KEY_CDLB);
        AbsWTDataItem drcjDataItem = mItems.get(TYPE_KEY_DRCJ);
        if (dataItem.isChanage(zhzcDataItem)) {
            isWTZCDataInvalidate = true;
            //数据变化,当日成交不可直接读缓存且需要刷新
            if (drcjDataItem != null) {
                drcjDataItem.setCanGetFromCacheDirectly(false);
                drcjDataItem.setNeedRefresh(true);
            }
            mItems.remove(TYPE_KEY_ZHZC);
            mItems.remove(TYPE_KEY_CCLB);
        }else{
            //不变化更新snapshot
            if(zhzcDataItem != null){
                dataItem.setSnapshotId(zhzcDataItem.getSnapshotId());
            }
        }
    }
    
    /**
     * A changed DRCJ list marks asset data invalid. An unchanged one takes the ZHZC snapshot id,
     * is flagged not directly readable and clears the flag in two cases. The first is when ZHZC is
     * at least as new (ZHZC 1200, new DRCJ 1000). The second is when ZHZC is older but equals the
     * cached DRCJ id (ZHZC 1000, cached 1000, new 1200). Otherwise nothing changes.
     */
    private void setDRCJData(WTDRCJDataItem dataItem){
        if (dataItem.isChanage(mItems.get(TYPE_KEY_DRCJ))) {
            //数据变化,资产数据失效
            isWTZCDataInvalidate = true;
        } else {
            AbsWTDataItem drcjDataItem = mItems.get(TYPE_KEY_DRCJ);
            AbsWTDataItem zhzcDataItem = mItems.get(TYPE_KEY_ZHZC);
            if (zhzcDataItem != null && zhzcDataItem.getSnapshotId()>=dataItem.getSnapshotId()) {
                //数据未变化,沿用资产快照id
                isWTZCDataInvalidate = false;
                dataItem.setCanGetFromCacheDirectly(false);
                dataItem.setSnapshotId(zhzcDataItem.getSnapshotId());
            } else {
                if (zhzcDataItem != null && drcjDataItem != null) {
                    if (zhzcDataItem.getSnapshotId()<dataItem.getSnapshotId() && zhzcDataItem.getSnapshotId() == drcjDataItem.getSnapshotId()) {
                        isWTZCDataInvalidate = false;
                        dataItem.setCanGetFromCacheDirectly(false);
                        dataItem.setSnapshotId(zhzcDataItem.getSnapshotId());
                    }
                }
            }
        }
    }

    /**
     * Stamps the item with server time, compares it with the still-cached previous entry, then
     * stores and persists it. The put must come after the comparison, because each type handler
     * reads the old entry from mItems. Each cast needs the item class to match its type code;
     * unknown types are stored without comparison.
     */
    @Override
    public synchronized void setData(AbsWTDataItem dataItem){
        if (dataItem == null) {
            return;
        }
        dataItem.setLastSyncTime(WeituoDateTimeManager.getInstance().getServerTimeMillis());
        switch (dataItem.getType()) {
            case TYPE_KEY_CCLB:
                setCCLBData((WTCCLBDataItem) dataItem);
                break;
            case TYPE_KEY_ZHZC:
                setZHZCData((WTZHZCDataItem) dataItem);
                break;
            case TYPE_KEY_CDLB:
                setCDLBData((WTCDLBDataItem) dataItem);
                break;
            case TYPE_KEY_DRCJ:
                setDRCJData((WTDRCJDataItem) dataItem);
                break;
            default:
                break;
        }
        mItems.put(dataItem.getType(), dataItem);
        //账户资产保存副本
        if (dataItem instanceof WTZHZCDataItem) {
            // The copy carries only data, snapshot id and sync time, so captialTable and
            // displayDatas are not written to disk.
            saveToLocal(((WTZHZCDataItem) dataItem).copy());
        } else {
            saveToLocal(dataItem);
        }
    }

    /**
     * Stores a ZHZC and DRCJ pair fetched together, skipping the change comparison used by
     * setData. Both get the same server time, a CCLB item is built from the ZHZC table and id, all
     * three are saved, and the invalidation flag is cleared. A map missing either entry is
     * ignored.
     */
    @Override
    public synchronized void setWTSnapshot(Map<Integer, AbsWTDataItem> arrMap){
        if (arrMap == null) {
            return;
        }
        AbsWTDataItem zhzcDataItem = arrMap.get(TYPE_KEY_ZHZC);
        AbsWTDataItem drcjDataItem = arrMap.get(TYPE_KEY_DRCJ);
        if(zhzcDataItem == null || drcjDataItem == null){
            return;
        }
        long currentTime = WeituoDateTimeManager.getInstance().getServerTimeMillis();
        zhzcDataItem.setLastSyncTime(currentTime);
        drcjDataItem.setLastSyncTime(currentTime);
        mItems.putAll(arrMap);
        
       
        //同步更新持仓数据
        AbsWTDataItem chicangDataItem = new WTCCLBDataItem();
        chicangDataItem.setSnapshotId(zhzcDataItem.getSnapshotId());
        chicangDataItem.setData(zhzcDataItem.getData());
        chicangDataItem.setLastSyncTime(currentTime);
        mItems.put(TYPE_KEY_CCLB, chicangDataItem);
        saveToLocal(zhzcDataItem);
        saveToLocal(drcjDataItem);
        saveToLocal(chicangDataItem);
        isWTZCDataInvalidate = false;
    }

    /**
     * An item flagged as not directly readable goes through getData's checks and may come back
     * null; otherwise the entry, or null when none is cached, is returned as is.
     */
    public synchronized AbsWTDataItem getDRCJData(){
        AbsWTDataItem drcjDataItem = mItems.get(TYPE_KEY_DRCJ);
        if(drcjDataItem != null && !drcjDataItem.isCanGetFromCacheDirectly()){
            return getData(TYPE_KEY_DRCJ);
        }
        Logger2.debug(TAG, "cached drcj can get directly");
        return drcjDataItem;
    }

    @Override
    public void notifyDataArrival(List<WeiTuoChicangStockListNew.StockListItem> data) {
        if (mNetworkClient instanceof HSHqNetworkClient) {
            ((HSHqNetworkClient)mNetworkClient).isNeedRefreshHQ = false;
        }
    }

    @Override
    public void notifyDataUpdate(List<WeiTuoChicangStockListNew.StockListItem> data) {
        
    }

    /**
     * 解析持仓数据
     * @param stuff
     * @param ids
     */
    public List<WeiTuoChicangStockListNew.StockListItem> parseCCLBStockList(StuffBaseStruct stuff, int[] ids){
        // Builds one StockListItem per table row, reading each requested field's column at that
        // row's index; a null table or an empty id list gives null.
        if (stuff == null) {
            return null;
        }
        if (WeiTuoUtil.lengthOf(ids) <= 0) {
            return null;
        }
        
        // The caller must pass a StuffTableStruct, or this cast throws ClassCastException.
        StuffTableStruct struct = (StuffTableStruct)stuff;
        List<WeiTuoChicangStockListNew.StockListItem> data = new ArrayList<WeiTuoChicangStockListNew.StockListItem>();//解析出来的数据
        int rowCount = struct.getRow();
        for(int i = 0; i < rowCount; i++){
            // Every row reads whole columns from the same table; the row index i selects the cell.
            StuffTableStruct rowData = struct;
            WeiTuoChicangStockListNew.StockListItem item = new WeiTuoChicangStockListNew.StockListItem();
            for(int j = 0; j < ids.length; j++){
                String[] dataArray = rowData.getData(ids[j]);
                int[] colorArray = rowData.getDataColor(ids[j]);
                String value = null;
                int colors = -1;
                // A column shorter than the row count gives a null value, a null cell becomes an
                // empty string, and a missing color stays -1; with 3 rows and a 2-cell column, row
                // 2 gets null.
                if (WeiTuoUtil.lengthOf((Object[]) dataArray) > i) {
                   value = dataArray[i] != null ? dataArray[i] : "";
                }
                if (WeiTuoUtil.lengthOf(colorArray) > i) {
                   colors = colorArray[i];
                }
                item.setValue(ids[j], value,colors );
            }
            data.add(item);
        }
        return data;
    }

    /**
     * For CCLB or ZHZC, returns the last sync time when getData yields the item with data; for
     * DRCJ, only when a matching, unexpired snapshot pair exists. Every other case, CDLB included,
     * returns 0.
     */
    public long obtainCacheDataTime(int type) {
        long needRefreshTime = 0;
        switch (type) {
            case TYPE_KEY_CCLB:
                WTCCLBDataItem chicangDataItem = (WTCCLBDataItem) getData(TYPE_KEY_CCLB);
                if(chicangDataItem != null){
                    if(chicangDataItem.getData() != null){
                        needRefreshTime = chicangDataItem.getLastSyncTime();
                    }
                }
                break;
            case TYPE_KEY_ZHZC:
                WTZHZCDataItem zhzcDataItem = (WTZHZCDataItem) getData(TYPE_KEY_ZHZC);
                if(zhzcDataItem != null){
                    if(zhzcDataItem.getData() != null){
                        needRefreshTime = zhzcDataItem.getLastSyncTime();
                     }
                }
                break;
            case TYPE_KEY_DRCJ:
            	// DRCJ goes through getWTSnapshot(true), so it also needs a ZHZC item with the
            	// same snapshot id and a clear invalidation flag.
            	Map<Integer, AbsWTDataItem> map = getWTSnapshot(true);
            	if(map != null){
            	AbsWTDataItem drcjDataItem = map.get(TYPE_KEY_DRCJ);
				if(drcjDataItem != null){
					needRefreshTime = drcjDataItem.getLastSyncTime();
				}
				}
				break;
            default:
                break;
        }
        return needRefreshTime;
    }

	/**
	 * Returns the larger of the CCLB and ZHZC sync times, or 0 when neither is available; for
	 * example, 5000 and 7000 give 7000.
	 */
	public long obtainRecentlyCacheTime() {
	    long firstTime = obtainCacheDataTime(TYPE_KEY_CCLB);
	    long secondTime = obtainCacheDataTime(TYPE_KEY_ZHZC);
	    return firstTime > secondTime?firstTime:secondTime;
    }
}
