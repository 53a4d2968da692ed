/*
 * Holds one row of a holdings list as two parallel arrays, display strings and colors, indexed by
 * the slot constants below. Callers either build the item with a length and set single fields by
 * field id, or pass a whole source row to setValue(String[], int[]). That method reallocates both
 * arrays and routes each source column through a field id into its slot. getDataValue and getColor
 * read a slot back and fall back to an empty string or -1 when the slot is out of range.
 */
package com.evtanix.android.weituo.flashorder.chicang;

import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;

import java.util.Arrays;

import unnamed.Logger2;

public class FlashOrderChicangDataItem extends WeiTuoChicangStockListNew.StockListItem{

    /**
     * Log tag used when setValue receives a field id it does not know.
     */
    public static final String TAG = "FlashOrderChicangDataItem";
    
    /**
     * 股票代码
     */
    public static final int ID_STOCK_CODE = 2102;
    /**
     * 股票名称
     */
    public static final int ID_STOCK_NAME = 2103;
    
    /**
     * 交易市场
     */
    public static final int ID_TRADE_MARKET = 2109;
    
    /**
     * 盈亏
     */
    public static final int ID_YING_KUI = 2147;
    

    /**
     * 盈亏比
     */
    public static final int ID_YING_KUI_BI = 3616;

    /**
     * 股类型
     */
    public static final int ID_LEI_XING = 2218;
    
    /**
     * 可用
     */
    public static final int ID_KE_YONG = 2121;
    
    /**
     * 持仓
     */
    public static final int ID_CHI_CANG = 2117;
    /**
     * 成本
     */
    public static final int ID_CHEN_BEN = 2122;
    /**
     * 现价
     */
    public static final int ID_XIAN_JIA = 2124;
    /**
     * 市值
     */
    public static final int ID_SHI_ZHI = 2125;
    
    //股票名称
    public static final int STOCK_NAME = 0;
    //股票代码
    public static final int STOCK_CODE = 7;
    
    //成本
    public static final int CHEN_BEN = 4;
    //现价
    public static final int XIAN_JIA = 3;
    //市值
    public static final int SHI_ZHI = 6;
    //盈亏比
    public static final int YING_KUI_BI = 2;
    //盈亏
    public static final int YING_KUI = 1;
    
    /**
     * Slot positions: the two-argument setValue writes slot 9 for both ID_LEI_XING and
     * ID_TRADE_MARKET.
     */
    public static final int CHI_CANG = 5;
    public static final int KE_YONG = 8;
    public static final int LEI_XING = 9;
    
    /**
     * Null until the sized constructor or setValue(String[], int[]) allocates it; setValue(int,
     * String, int) writes into it without a null check.
     */
    public String[] valueList=null;
    /**
     * Parallel to valueList, with the same length and the same slot meaning.
     */
    public int[] colorList = null;
    
    /**
     * Leaves both arrays null, so reads return defaults until setValue(String[], int[]) allocates
     * them.
     */
    public FlashOrderChicangDataItem(){
        
    }
    /**
     * length must exceed the largest slot that will be written, which is 9, or some field ids will
     * not fit.
     */
    public FlashOrderChicangDataItem(int length){
        valueList= new String[length];
        colorList=new int[length];
    }
    
    
    /**
     * Returns -1 when colorList is null, empty or too short; for example, index 9 on an 8-long
     * list gives -1.
     */
    public int getColor(int index) {
        if(colorList != null && colorList.length != 0 && colorList.length>index){
            return colorList[index];
        }
        return -1;
    }

    @Override
    public String getDataValue(int index) {
        if(valueList != null && valueList.length != 0 && valueList.length>index){
            return valueList[index];
        }
        // Same fallback rule as getColor, with an empty string in place of -1.
        return "";
    }

    @Override
    public void setValue(String[] strings, int[] colors) {
        // Nothing changes unless both inputs report a positive length; otherwise the previous
        // arrays are kept.
        if (WeiTuoUtil.lengthOf(strings) > 0 && WeiTuoUtil.lengthOf(colors) > 0) {
            // Each mapped column lands in a slot no greater than its own index (column 12 to slot
            // 9, column 9 to slot 7), so arrays of the row's length always have room; colors is
            // read at the same positions as strings.
            int length = strings.length;
            valueList = new String[length];
            colorList=new int[length];
            // 源数据列位置映射到本条目的字段
            for (int i = 0; i < length; i++) {
                // Columns 3, 5, 11 and any past 12 are dropped.
                switch (i) {
                case 0:// 股票名称
                    setValue(ID_STOCK_NAME,strings[i], colors[i]);
                    break;
                case 9:// 股票代码
                    setValue(ID_STOCK_CODE,strings[i], colors[i]);
                    break;
                case 10:// 可用
                    setValue(ID_KE_YONG,strings[i], colors[i]);
                    break;
                case 6:// 成本
                    setValue(ID_CHEN_BEN,strings[i], colors[i]);
                    break;
                case 8:// 市值
                    setValue(ID_SHI_ZHI,strings[i], colors[i]);
                    break;
                case 1:// 盈亏
                    setValue(ID_YING_KUI,strings[i], colors[i]);
                    break;
                case 2://盈亏比
                    setValue(ID_YING_KUI_BI,strings[i], colors[i]);
                    break;
                case 4://现价
                    setValue(ID_XIAN_JIA,strings[i], colors[i]);
                    break;
                case 7://持仓
                    setValue(ID_CHI_CANG,strings[i], colors[i]);
                    break;
                case 12://交易市场
                    // ID_TRADE_MARKET is stored in the LEI_XING slot, so trade market ends up at
                    // slot 9.
                    setValue(ID_TRADE_MARKET,strings[i], colors[i]);
                    break;
                default:
                    break;

                }
            }
        }
    }
    /**
     * Translates a field id to its slot and stores value and color there; the arrays must already
     * exist and be long enough. ID_TRADE_MARKET and ID_LEI_XING share slot 9, so whichever is set
     * last wins.
     */
    @Override
    public void setValue(int kind, String value, int color) {
        switch (kind) {
        case ID_STOCK_CODE:
            valueList[STOCK_CODE]=value;
            colorList[STOCK_CODE]=color;
            break;
        case ID_STOCK_NAME:
            valueList[STOCK_NAME]=value;
            colorList[STOCK_NAME]=color;
            break;
        case ID_TRADE_MARKET:
            valueList[LEI_XING]=value;
            colorList[LEI_XING]=color;
            break;
        case ID_YING_KUI_BI:
            valueList[YING_KUI_BI]=value;
            colorList[YING_KUI_BI]=color;
            break;
        case ID_YING_KUI:
            valueList[YING_KUI]=value;
            colorList[YING_KUI]=color;
            break;
        case ID_CHI_CANG:
            valueList[CHI_CANG]=value;
            colorList[CHI_CANG]=color;
            break;
        case ID_KE_YONG:
            valueList[KE_YONG]=value;
            colorList[KE_YONG]=color;
            break;
        case ID_CHEN_BEN:
            valueList[CHEN_BEN]=value;
            colorList[CHEN_BEN]=color;
            break;
        case ID_SHI_ZHI:
            valueList[SHI_ZHI]=value;
            colorList[SHI_ZHI]=color;
            break;
        case ID_XIAN_JIA:
            valueList[XIAN_JIA]=value;
            colorList[XIAN_JIA]=color;
            break;
        case ID_LEI_XING:
            valueList[LEI_XING]=value;
            colorList[LEI_XING]=color;
            break;
        default:
            // Unknown ids are only logged, and no slot changes.
            Logger2.log(TAG, "setValue: unknow key="+kind);
            break;
        }
        
    }
    public String getStockCode(){
        return getDataValue(STOCK_CODE);
    }
    public String getStockName(){
        return getDataValue(STOCK_NAME);
    }
    @Override
    public String toString() {
        // Prints "null" while valueList is unset.
        return Arrays.toString(valueList);
    }

}
