/*
 * Cache item for the ZHZC type. Besides the base item's data, snapshot id and sync time, it holds
 * an integer-keyed text table and a list of display rows. isChanage compares its table with
 * another item's, and the cache manager uses the result to keep or replace snapshot ids. copy
 * builds the reduced item that setData saves to disk.
 */
package com.evtanix.android.weituo.data;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class WTZHZCDataItem extends AbsWTDataItem implements Serializable {
    
    /**
     * serialVersionUID
     */
    public static final long serialVersionUID = 1899462991881865904L;
    //账户脚标
    public Hashtable<Integer, String> captialTable = null;
    //需要显示的数据
    //个股数据
    public ArrayList<WeiTuoChicangStockListNew.StockListItem> displayDatas = null;
    /**
     * 构造账户资产缓存
     */
    public WTZHZCDataItem() {
        // setData switches on this type code, and the cache file name is built from it.
        setType(WTDataCacheManager.TYPE_KEY_ZHZC);
    }
    /**
     * 设置资产数据脚标集合
     * @param zcxx
     */
    public void setZCXX(Hashtable<Integer, String> zcxx){
        this.captialTable = zcxx;
    }
    /**
     * Clears both display fields; the data from getData is kept.
     */
    public void clearDisplayData(){
        captialTable = null;
        displayDatas = null;
    }
    public void setDisplayDatas(ArrayList<WeiTuoChicangStockListNew.StockListItem> displayDatas) {
        this.displayDatas = displayDatas;
    }
    /**
     * 数据是否变化
     * @param newBaseDataItem
     */
    @Override
    public boolean isChanage(AbsWTDataItem newBaseDataItem){
        // No item to compare against counts as a change.
        if (newBaseDataItem == null) {
            return true;
        } 
        Object newData = newBaseDataItem.getData();
        Object oldData = this.getData();
        // Only a pair of table structs is compared: the same row count and equal string columns
        // for ids 2117, 2121 and 2122 mean unchanged, even if other columns differ. Any other pair
        // counts as changed.
        if (oldData instanceof StuffTableStruct && newData instanceof StuffTableStruct) {
            StuffTableStruct oldStruct = (StuffTableStruct) oldData;
            StuffTableStruct newStruct = (StuffTableStruct) newData;
            int oldRow = oldStruct.getRow();
            int newRow = newStruct.getRow();
            if (oldRow != newRow) {
                return true;
            }
            
            String[] oldZzj = oldStruct.getData(2117);
            String[] newZzj = newStruct.getData(2117);        
            String[] oldzllx= oldStruct.getData(2121);
            String[] newzllx= newStruct.getData(2121);
            
            String[] oldrelzl= oldStruct.getData(2122);
            String[] newRelzl= newStruct.getData(2122);
            if (Arrays.equals(oldZzj, newZzj) && Arrays.equals(oldzllx, newzllx) && Arrays.equals(oldrelzl, newRelzl)) {
                return false;
            } else {
                return true;
            }
        } 
        return true;
    }
    
    /**
     * Copies data, snapshot id and sync time only, leaving captialTable and displayDatas null;
     * setData saves this copy instead of the cached item.
     */
    public WTZHZCDataItem copy(){
        WTZHZCDataItem temp = new WTZHZCDataItem();
        temp.setData(this.getData());
        temp.setSnapshotId(getSnapshotId());
        temp.setLastSyncTime(getLastSyncTime());
        return temp;
    }
    
}
