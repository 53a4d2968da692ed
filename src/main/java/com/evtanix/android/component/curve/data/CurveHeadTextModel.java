/*
 * Keeps the table-header text items of one indicator, keyed by data id, alongside the lines held
 * by CurveLineCollection. addItem resolves both colours through ThemeManager when the item is
 * stored. setColorTextItems later refreshes each line's item for a selected point of a CurveObj,
 * finding it by the line's first draw-data id, so item keys must match those ids.
 */
package com.evtanix.android.component.curve.data;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.CurveLineCollection;
import unnamed.HeadTextItem;
import unnamed.TechNameUtils;

/**
 * 用来页面显示的表头文字信息
 *
 */
public class CurveHeadTextModel extends CurveLineCollection {
    /**
     * Counts addItem calls, not map entries: adding a data id already present replaces its item
     * but still increments count, so count can exceed itemMap.size().
     */
    public int 							count;
    public Hashtable<Integer, HeadTextItem> itemMap = new Hashtable<Integer, HeadTextItem>();
    
    
    
    public void addItem(int dataId, String sap, String color, String ap , String apcolor){
        HeadTextItem item = new HeadTextItem(sap, ThemeManager.getCurveColor(color), ap,
        		ThemeManager.getCurveColor(apcolor));
        itemMap.put(dataId, item);
		count ++;
	}
	
	public Hashtable<Integer, HeadTextItem> getItemMap(){
		return itemMap;
	}

    public void setColorTextItems(int selectedZhibiaoId, CurveObj curveObj) {
        if (curveObj != null && itemMap != null) {
            int curveCount = getCurveCount();
            for (int i = 0; i < curveCount; i++) {
                CurveLineParser.EQCurveLineDesc lineDesc = getLineDesc(i);
                int[] ids = lineDesc != null ? lineDesc.getDrawDataIds() : null;
                // Skipped when no point is selected (-1) or the line has no description or no
                // draw-data ids.
                if (lineDesc != null && selectedZhibiaoId != -1
                        && ids != null && ids.length >= 1) {
                    TechNameUtils.updateItemByDataPoint(itemMap.get(ids[0]), selectedZhibiaoId, lineDesc, curveObj);
                }
            }
        }
    }
	
	public void setItemList(Hashtable<Integer, HeadTextItem> itemMap){
		this.itemMap = itemMap;
	}
	
	public void clear(){
		// Empties the items and resets count but leaves the line list untouched.
		this.itemMap.clear();
		count = 0;
	}
	
	public int getItemCount(){
		return count;
	}
	
	public HeadTextItem getItem(int id){
		return itemMap.get(id);
	}
		
	public CurveHeadTextModel copy(){
		CurveHeadTextModel copy = new CurveHeadTextModel();
		copy.count = count;
		// Hashtable.clone is shallow, so the copy shares HeadTextItem objects with this model; the
		// line list is a new ArrayList holding the same lines.
		copy.itemMap = (Hashtable<Integer, HeadTextItem>) itemMap.clone();
        copy.lineDescList = new ArrayList<>();
        copy.lineDescList.addAll(getLineDescList());
		return copy;
	}
}
