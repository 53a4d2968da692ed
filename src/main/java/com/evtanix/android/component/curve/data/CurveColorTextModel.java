/*
 * Holds the coloured label/value rows shown with a data curve. Rows pair by index with the curve
 * lines inherited from the collection, alongside a parameter caption and its colour. Rows are
 * added through addItem, which keeps the count field in step with itemList. remove drops a row and
 * its line description at the same index. setColorTextItems refreshes every row from the data
 * point at an offset, then passes the list to the registered listener.
 */
package com.evtanix.android.component.curve.data;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.android.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ColorTextItem;
import unnamed.CurveLineCollection;
import unnamed.Logger2;
import unnamed.TechNameUtils;

/**
 * 数据曲线的彩色文字模型
 * 
 */

public class CurveColorTextModel extends CurveLineCollection {

    /**
     * Called by setColorTextItems after the rows are refreshed; it receives the model's own
     * itemList, not a copy.
     */
    public static interface OnDataSetChangeListener {
        public void onDataSetChange(List<ColorTextItem> itemlist);
    }

    /** 模型对应项数 */
    public int count;

    /**
     * Row i belongs to curve line i: setColorTextItems reads itemList.get(i) for every i below
     * getCurveCount(), so the list must hold at least that many rows when it runs.
     */
    public List<ColorTextItem> itemList = new ArrayList<ColorTextItem>();

    public OnDataSetChangeListener mOnChangerListener = null;

    public String paramText;

    public int paramTextColor;

    public StringBuffer mesureText = new StringBuffer();

    public void addItem(String label, String labelColorName, String value,
            String valueColorName) {
        // Colour names are resolved to int colours at add time, and the item stores only the
        // resolved values.
        int labelColor = ThemeManager.getCurveColor(labelColorName);
        int valueColor = ThemeManager.getCurveColor(valueColorName);
        ColorTextItem item = new ColorTextItem(label, labelColor, value,
                valueColor);
        itemList.add(item);
        // count is kept by hand next to itemList; getItem checks its index against count, not
        // against the list size.
        count++;
    }

    public void addItem(String label, HashMap<Integer, Object> colorsLabel,
            String value, HashMap<Integer, Object> colorsValue) {
        // Both maps must be non-null, non-empty and of equal size, or the call does nothing and
        // count stays unchanged; for example, 3 label colours with 2 value colours adds no row.
        if (colorsLabel != null && colorsLabel.size() != 0 && colorsValue != null
                && colorsValue.size() != 0 && colorsLabel.size() == colorsValue.size()) {
            ColorTextItem item = new ColorTextItem(label, colorsLabel, value,
                    colorsValue);
            itemList.add(item);
            count++;
        }
    }

    /**
     * Only the rows are cleared; the line descriptions, paramText and mesureText keep their
     * values.
     */
    public void clear() {
        itemList.clear();
        count = 0;
    }

    public void clearParamName() {
        paramText = "";
    }

    /**
     * Shallow copy: the new model gets new lists holding the same row and line description
     * objects, so a row changed through one model changes in both; mesureText and the listener are
     * not carried over.
     */
    public CurveColorTextModel copy() {
    	CurveColorTextModel result = new CurveColorTextModel();
    	result.count = count;
    	result.itemList.addAll(itemList);
    	result.lineDescList = new ArrayList<TechLine>();
    	result.lineDescList.addAll(this.getLineDescList());
    	result.paramText = paramText;
    	result.paramTextColor = paramTextColor;
    	return result;
    }
    
    public void dump() {
        List<ColorTextItem> colorTextItems = this.getItemList();

        if (null != colorTextItems) {
            for (ColorTextItem item : colorTextItems) {
                Logger2.debug("ColorTextItem",
                        "lab=" + item.getLabel() + ", value=" + item.getValue());
            }
        } else {
            Logger2.debug("ColorTextItem", "colorTextItems is null");
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * An index outside 0..count-1 gives null instead of an exception.
     */
    public ColorTextItem getItem(int index) {
        if (index >= 0 && index < count) {
            return itemList.get(index);
        }
        return null;
    }

    /**
     * Returns the same field as getCount.
     */
    public int getItemCount() {
        return count;
    }

    public List<ColorTextItem> getItemList() {
        return itemList;
    }

    public StringBuffer getMesureText() {
        return mesureText;
    }

    public String getParamText() {
        return paramText;
    }

    public int getParamTextColor() {
        return paramTextColor;
    }

    /**
     * Removes from itemList and lineDescList together so index i keeps pairing an item with its
     * line description; count is decremented.
     */
    public void remove(int index) {
        // An index that is out of range for either list makes this a no-op, so the two lists are
        // never shortened unevenly here.
        if (itemList == null || lineDescList == null || index < 0
                || index >= itemList.size() || index >= lineDescList.size()) {
            return;
        }
        itemList.remove(index);
        lineDescList.remove(index);
        count--;
    }

    public void setColorTextItems(int offset, CurveObj obj) {
        if (obj == null || itemList == null) {
            return;
        }
        int curveCount = this.getCurveCount();
        for (int i = 0; i < curveCount; i++) {
            CurveLineParser.EQCurveLineDesc lineDesc = this.getLineDesc(i);
            // Rows are updated only for lines with a description and when offset is not -1; with
            // offset -1 no row changes, but the listener below is still notified.
            if (lineDesc != null && offset != -1) {
                TechNameUtils.updateItemByDataPoint(itemList.get(i), offset, lineDesc, obj);
            }
        }
        if (mOnChangerListener != null) {
            mOnChangerListener.onDataSetChange(itemList);
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * count is not changed, so follow this with setCount(list.size()), or getItem will check
     * against a stale bound.
     */
    public void setItemList(List<ColorTextItem> itemList) {
        this.itemList = itemList;
    }

    public void setOnChangerListener(OnDataSetChangeListener listener) {
        mOnChangerListener = listener;
    }

    public void setParamText(String paramText) {
        this.paramText = paramText;
    }

    public void setParamTextColor(int paramTextColor) {
        this.paramTextColor = paramTextColor;
    }
}
