/*
 * Holds one holding row as raw strings and derives display colours and totals from them. Fields
 * are filled directly or through setters. getData and getDataColorList return parallel 16-entry
 * arrays in the same order, so a list can pair each value with its colour. The profit colour is
 * theme colour new_red when yingkui is zero or above and new_blue when it is negative, and
 * dataColor is used when yingkui is null, empty or "--". getShizhi and getTotalChenben multiply a
 * price or cost by chicang and truncate to int, giving 0 when parsing fails.
 */
package com.evtanix.plugininterface;

import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringUtils4;

// @formatter:off
public class StockListModel {
    // 持仓业务所需字段
    public String stockname;
    public String stockCode;
    public String yingkui;
    public String yingkuibi;
    public String zhangfu;
    public String xianjia;
    public String zhangdie;
    public String chenben;
    public String chicang;
    public String shizhi;
    public String keyong;
    public String needRefresh;
    public String zrzc;
    public String tradeMarket;// 市场
    public String marketId;
    public String dryk;
    public String drykB;

    public String oldshizhi;
    public String oldshijia;
    public String oldyingkui;
    public String oldyingkuibi;

    /**
     * The neutral colour, read from the application theme when the object is built.
     */
    public int dataColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
            R.color.new_while);
    
    /**
     * 判断字符串，是否能转换成double型
     * @param value 待判断的字符串
     * @return 非空且不为"--"时返回true
     */
    public static boolean isCanParseDouble(String value) {
        // Only null, empty and "--" are rejected, so text such as "abc" still passes and callers
        // must catch parse failures.
        return value != null && !"".equals(value) && !"--".equals(value);
    }

    public StockListModel() {

    }

    /**
     * zrzc and the old* fields are not included. Index 9 is stockCode, not the position of the
     * field declaration.
     */
    public String[] getData() {

        return new String[] { stockname, yingkui, yingkuibi, zhangfu, xianjia, zhangdie, chenben,
                chicang, shizhi, stockCode, keyong, needRefresh, tradeMarket, marketId, dryk, drykB };

    }

    /**
     * @return 返回盈亏颜色
     */
    public int getDataColor() {
        int reColor = 0;

        int colorRed = ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.new_red);
        int colorGreen = ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.new_blue);
        // 初始化颜色
        reColor = dataColor;
        // Here yk stays 0 when yingkui is non-empty but StringUtils4.isNumber rejects it, so it
        // shows red. For example, "-12.5" gives new_blue, "abc" gives new_red, and "--" gives
        // dataColor.
        double yk = 0;
        if (yingkui == null || "".equals(yingkui) || "--".equals(yingkui)) {

        }
        else {
            try {
                String yingkuiStr = yingkui;
                // For a code that HexinUtils.isHKStock accepts, yingkui is first converted with
                // getPriceByHKPrice, and the converted text decides the sign.
                if(HexinUtils.isHKStock(stockCode)){
                    yingkuiStr = HexinUtils.getPriceByHKPrice(yingkui);
                }
                
                yk = StringUtils4.isNumber(yingkuiStr) ? Double.parseDouble(yingkuiStr):0 ;
                if (yk >= 0) {
                    reColor = colorRed;
                }
                else {
                    reColor = colorGreen;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return reColor;
    }

    /**
     * 返回一个数列的颜色值，顺序与getData一致：证券名称、盈亏、盈亏比、涨幅、现价、涨跌、成本、持仓、市值、股票代码、可用、刷新标志、市场、市场id、当日盈亏、当日盈亏比
     */
    public int[] getDataColorList() {
        // The first 14 entries use the same rule as getDataColor. The last two, dryk and drykB,
        // both take the colour worked out from dryk alone.
        int reColor = 0;
        int colorRed = ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.new_red);
        int colorGreen = ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.new_blue);
        // 初始化颜色
        reColor = dataColor;
        double yk = 0;
        if (yingkui == null || "".equals(yingkui) || "--".equals(yingkui)) {

        }
        else {
            try {
                String yingkuiStr = yingkui;
                if(HexinUtils.isHKStock(stockCode)){
                    yingkuiStr = HexinUtils.getPriceByHKPrice(yingkui);
                }
                yk =  StringUtils4.isNumber(yingkuiStr) ? Double.parseDouble(yingkuiStr):0 ;
                if (yk >= 0) {
                    reColor = colorRed;
                }
                else {
                    reColor = colorGreen;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int dryHkUsStockColor = getDrykDataColor(colorRed, colorGreen);
        return new int[] { reColor, reColor, reColor, reColor, reColor, reColor, reColor, reColor, reColor, reColor,
                reColor, reColor, reColor, reColor, dryHkUsStockColor, dryHkUsStockColor };
    }

    /**
     * 获取当日盈亏颜色
     * @param redColorRGB 盈利时的颜色
     * @param greenColorRGB 亏损时的颜色
     * @return 当日盈亏颜色
     */
    private int getDrykDataColor(int redColorRGB, int greenColorRGB) {
        // Unlike yingkui there is no neutral case: a dryk that StringUtils4.isNumber rejects
        // counts as 0 and so returns redColorRGB.
        int reColor = 0;
        double dukRykDouble = 0.0;
        if(StringUtils4.isNumber(dryk)) {
            dukRykDouble = Double.parseDouble(dryk);
        }
        if (dukRykDouble >= 0.0) {
            reColor = redColorRGB;
        } else {
            reColor = greenColorRGB;
        }
        return reColor;
    }
    
    /**
     * 计算市值
     * @return 市值
     */
    public int getShizhi() {
        int mValue = 0;
        try {
            // For a code that HexinUtils.isHKStock accepts, the value is the converted price times
            // chicang times 0.7895, returned at once. For example, a converted price of 10.0 and
            // chicang "100" give (int) 789.5, which is 789. If the converted price is not a
            // number, the plain branch below uses the raw xianjia.
            if(HexinUtils.isHKStock(stockCode)){
                String drykStr = HexinUtils.getPriceByHKPrice(xianjia);
                if(StringUtils4.isNumber(drykStr)) {
                    double drykDouble = Double.parseDouble(drykStr);
                    mValue = (int) (drykDouble * Double.parseDouble(chicang) * 0.7895);
                    return mValue;
                }               
            } 
            if (isCanParseDouble(xianjia)) {
                // The cast drops the fraction, so xianjia "2.5" and chicang "3" give 7. A null or
                // unparsable chicang throws, and the catch returns 0.
                mValue = (int) (Double.parseDouble(xianjia) * Double.parseDouble(chicang));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mValue;
    }

    /**
     * 获取总成本
     * @return int 总成本
     */
    public int getTotalChenben(){
        int tValue = 0;
        try {
            // The explicit checks on chenben match isCanParseDouble. For example, "2.5" and "40"
            // give 100. Non-numeric text throws NumberFormatException, which leaves 0.
            if(chenben != null && !"".equals(chenben) && !"--".equals(chenben) && isCanParseDouble(chicang)){
                tValue = (int) (Double.parseDouble(chenben) * Double.parseDouble(chicang));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tValue;
    }

    /**
     * 判断是否需要显示持仓模块以及二级页面的最新价的刷新
     * 
     * @return true 刷新
     */
    public boolean needRefreshHQData() {
        // Only the exact string "1" means refresh, and null or any other value gives false.
        return TextUtils.equals("1", needRefresh);
    }

    /**
     * Fields are joined by "|" and ended with "#", and a null field appears as the text "null".
     */
    public String postWebString() {
        return stockname + "|" + stockCode + "|" + chicang + "|" + chenben + "#";
    }

    public String requestHangqingString() {
        return stockCode + "|";
    }

    public void setYingKui(String yingkui) {
        this.yingkui = yingkui;
    }

    public void setYingKuiBi(String yingkuibi) {
        this.yingkuibi = yingkuibi;
    }


    public void setXianJia(String xianjia) {
        this.xianjia = xianjia;
    }



    public void setChenBen(String chenben) {
        this.chenben = chenben;
    }



    public void setShiZhi(String shizhi) {
        this.shizhi = shizhi;
    }

    public void setDryk(String dryk) {
        this.dryk = dryk;
    }

    public void setDrykBi(String drykB) {
        this.drykB = drykB;
    }

    public void setZrzc(String zrzc) {
        this.zrzc = zrzc;
    }

    @Override
    public String toString() {
        return "StockListModel [stockname=" + stockname + ", stockCode=" + stockCode + ", yingkui="
                + yingkui + ", yingkuibi=" + yingkuibi + ", zhangfu=" + zhangfu + ", xianjia="
                + xianjia + ", zhangdie=" + zhangdie + ", chenben=" + chenben + ", chicang="
                + chicang + ", shizhi=" + shizhi + ", keyong=" + keyong + ", dataColor="
                + dataColor + " oldshijia=" + oldshijia + " oldshijia=" + oldshijia + "]";
    }

    public int surportcal = 0;

    

}
