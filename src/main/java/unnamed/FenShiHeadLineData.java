/*
 * Chooses which quote field ids and labels a headline row shows, based on a page type and the
 * stock's market and code. It also holds one value array and one color array per field. The
 * constructor picks the configuration and fills every cell with "--" and color -1. fillFromStruct
 * later replaces the cells with rows read by field id, and on page type 4 it reformats one field.
 * getMarketFlag derives a numeric market code from two fixed rows. The id, label, value and color
 * arrays line up by index.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

public class FenShiHeadLineData {
    public static final int[] BASE_FIELD_IDS = new int[]{4, 34304, 34305};
    /**
     * Row indexes read by getMarketFlag: the row at SHORT_COUNT is tested as a market string and
     * the row at LONG_COUNT as a numeric flag. Neither is read unless the cell array has at least
     * 11 rows.
     */
    public static final int SHORT_COUNT = 9;
    public static final int LONG_COUNT = 10;
    /**
     * Each FIELD_IDS_* array pairs by index with the FIELD_LABELS_* array of the same suffix. The
     * label arrays are shorter (11 ids against 9 labels here), so trailing ids carry no label.
     * Only the DEFAULT, FUND, B, D and F sets have the 11 or more ids getMarketFlag needs.
     */
    public static final int[] FIELD_IDS_DEFAULT = new int[]{10, 34318, 34315, 8, 7, 13, 9, 34312, 19, 34338, 34393};
    public static final String[] FIELD_LABELS_DEFAULT = new String[]{"", "", "", "高", "开", "量", "低", "换", "额"};

    public static final int[] FIELD_IDS_FUND = new int[]{10, 34318, 34315, 8, 7, 34311, 9, 34312, 19, 34338, 34393};
    public static final String[] FIELD_LABELS_FUND = new String[]{"", "", "", "高", "开", "量比", "低", "换", "金额"};

    public static final int[] FIELD_IDS_INDEX = new int[]{10, 34318, 34315, 8, 7, 13, 9, 19, 34338, 34393};
    public static final String[] FIELD_LABELS_INDEX = new String[]{"", "", "", "高", "开", "量", "低", "额"};

    public static final int[] FIELD_IDS_BOND = new int[]{10, 34318, 34315, 8, 7, 9, 6, 34338, 34393};
    public static final String[] FIELD_LABELS_BOND = new String[]{"", "", "", "高", "今开", "低", "昨收"};

    public static final int[] FIELD_IDS_HK = new int[]{10, 34318, 34315, 8, 36009, 9, 36008};
    public static final String[] FIELD_LABELS_HK = new String[]{"", "", "", "最高", "杠杆", "最低", "溢价"};
    public static final int[] FIELD_IDS_B = new int[]{10, 34318, 34315, 20, 8, 21, 9, 7, 6, 50, 66};
    public static final String[] FIELD_LABELS_B = new String[]{"", "", "", "买价", "最高", "卖价", "最低", "开盘", "昨收", "振幅", "昨结算"};
    public static final int[] FIELD_IDS_C = new int[]{10, 34318, 34315, 8, 7, 9, 13, 34338, 34393};
    public static final String[] FIELD_LABELS_C = new String[]{"", "", "", "高", "开", "低", "总手"};

    public static final int[] FIELD_IDS_D = new int[]{10, 34318, 34315, 8, 7, 13, 9, 71, 34355, 34338, 34393};
    public static final String[] FIELD_LABELS_D = new String[]{"", "", "", "高", "开", "量", "低", "增仓", "日增"};
    public static final int[] FIELD_IDS_E = new int[]{10, 34318, 34315, 34513, 13, 34512, 19, 34338, 34393};
    public static final String[] FIELD_LABELS_E = new String[]{"", "", "", "溢价率", "成交量", "转股价值", "成交额"};
    public static final int[] FIELD_IDS_F = new int[]{10, 34318, 34315, 8, 7, 19, 9, 6, 13, 34338, 34393, 128};
    public static final String[] FIELD_LABELS_F = new String[]{"", "", "", "高", "开", "额", "低", "昨", "总手"};
    public static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.00");
    /**
     * Suffixes that formatUnits cuts off before reformatting a number and appends again
     * afterwards; WAN_UNIT is checked first.
     */
    public static final String WAN_UNIT = "万";
    public static final String YI_UNIT = "亿";
    /**
     * Set by selectFieldConfig, where every branch assigns both, so they are non-null after
     * construction.
     */
    public int[] fieldIds;
    public String[] fieldNames;
    /**
     * One inner array per field id, in the same order. Cells from initEmptyCells hold exactly one
     * entry; cells from fillFromStruct hold whatever getData returned, possibly null.
     */
    public String[][] cellValues;
    public int[][] cellColors;
    public int pageType;
    public EQBasicStockInfo stockInfo;

    /**
     * selectFieldConfig must run before initEmptyCells, which sizes the cells from fieldIds.
     * stockInfo may be null, in which case the market-based choices are skipped.
     */
    public FenShiHeadLineData(EQBasicStockInfo stockInfo, int pageType) {
        this.stockInfo = stockInfo;
        this.pageType = pageType;
        selectFieldConfig();
        initEmptyCells();
    }

    /**
     * Cases 1, 4, 18 and 2 fall through into one chain of checks, and the first match returns.
     * Example: page type 4 with a code that passes isConvertibleBond, but no market check of case
     * 4, gets FIELD_IDS_E. If nothing matches, case 2 sets the default set, as does a null
     * stockInfo on any of these four types.
     */
    private void selectFieldConfig() {
        switch (pageType) {
            // isOtcMarket or isBeijingLinkedMarket takes priority over the futures and CONST_V
            // checks.
            case 1:
                if (stockInfo != null) {
                    boolean isBlockFlag = MarketUtils.isOtcMarket(stockInfo.mMarket);
                    boolean isJ0BJSFlag = MarketUtils.isBeijingLinkedMarket(stockInfo.mMarket);
                    if (isBlockFlag || isJ0BJSFlag) {
                        fieldIds = FIELD_IDS_F;
                        fieldNames = FIELD_LABELS_F;
                        return;
                    } else if (MarketUtils.isFuturesMarket(stockInfo.mMarket)) {
                        fieldIds = FIELD_IDS_D;
                        fieldNames = FIELD_LABELS_D;
                        return;
                    } else if (MarketUtils.matchesAnyInt(stockInfo.mMarket, StockConstants.CONST_V)) {
                        fieldIds = FIELD_IDS_FUND;
                        fieldNames = FIELD_LABELS_FUND;
                        return;
                    }
                }
                // fall through
            case 4:
                if (stockInfo != null) {
                    // Needs the middleware switch as well as a CONST_T match. Without the switch,
                    // such a stock goes on to the BOND and INDEX checks.
                    if (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.matchesAnyInt(stockInfo.mMarket, StockConstants.CONST_T)) {
                        fieldIds = FIELD_IDS_F;
                        fieldNames = FIELD_LABELS_F;
                        return;
                    } else if (MarketUtils.isType88Or216(stockInfo.mMarket)) {
                        fieldIds = FIELD_IDS_BOND;
                        fieldNames = FIELD_LABELS_BOND;
                        return;
                    } else if (MarketUtils.isType176(stockInfo.mMarket)) {
                        fieldIds = FIELD_IDS_INDEX;
                        fieldNames = FIELD_LABELS_INDEX;
                        return;
                    }
                }
                // fall through
            case 18:
                if (stockInfo != null && MarketUtils.isConvertibleBond(stockInfo.mStockCode)) {
                    fieldIds = FIELD_IDS_E;
                    fieldNames = FIELD_LABELS_E;
                    return;
                }
                // fall through
            case 2:
                if (stockInfo != null && MarketUtils.isLegacyMarket(stockInfo.mMarket)) {
                    fieldIds = FIELD_IDS_FUND;
                    fieldNames = FIELD_LABELS_FUND;
                    return;
                }
                fieldIds = FIELD_IDS_DEFAULT;
                fieldNames = FIELD_LABELS_DEFAULT;
                break;
            // Page types 6, 7 and 8 take fixed sets whatever stockInfo holds.
            case 6:
                fieldIds = FIELD_IDS_HK;
                fieldNames = FIELD_LABELS_HK;
                break;
            case 7:
                fieldIds = FIELD_IDS_B;
                fieldNames = FIELD_LABELS_B;
                break;
            case 8:
                fieldIds = FIELD_IDS_C;
                fieldNames = FIELD_LABELS_C;
                break;
            // Unknown page types also get the default set, so fieldIds is never left null.
            default:
                fieldIds = FIELD_IDS_DEFAULT;
                fieldNames = FIELD_LABELS_DEFAULT;
                break;
        }
    }

    public int getPageType() {
        return pageType;
    }

    public int[][] getCellColors() {
        return cellColors;
    }

    public int[] getFieldIds() {
        return fieldIds;
    }

    public String[][] getCellValues() {
        return cellValues;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    /**
     * 返回股票市场类型
     * <br/>
     *
     * @deprecated
     */
    @Deprecated
    public int getMarketFlag() {
        // Returns -1 unless cellValues has at least 11 rows, which is never the case for cells
        // built from the INDEX, BOND, HK, C or E sets.
        if (cellValues != null && cellValues.length > LONG_COUNT) {
            String[] value_market = cellValues[SHORT_COUNT];
            String[] value_marketflag = cellValues[LONG_COUNT];
            if (value_marketflag != null) {
                String marketFlag = value_marketflag[0];
                if (StringUtils4.isNumeric(marketFlag)) {
                    try {
                        int marketFlagInt = Integer.parseInt(marketFlag.trim());
                        int bit0x10 = marketFlagInt & 0x10;
                        // Bits are tested in a fixed priority order and the first set bit decides.
                        // Example: flag "48" is 0x30, so 0x20 wins and 4096 is returned even
                        // though 0x10 is also set. Flag "384" is 0x180: none of the earlier bits
                        // are set, so it returns 512 before the single 0x80 and 0x100 tests are
                        // reached.
                        if ((marketFlagInt & 0x20) == 0x20) {
                            return 4096;
                        } else if ((marketFlagInt & 0x40) == 0x40) {
                            return 8192;
                        } else if ((marketFlagInt & 0x8) == 0x8) {
                            return 128;
                        } else if (bit0x10 == 0x10) {
                            return 256;
                        } else if ((marketFlagInt & 0x1) == 0x1) {
                            return 8;
                        } else if ((marketFlagInt & 0x200) == 0x200) {
                            return 16384;
                        } else if ((marketFlagInt & 0x180) == 0x180) {
                            return 512;
                        } else if ((marketFlagInt & 0x80) == 0x80) {
                            return 1024;
                        } else if ((marketFlagInt & 0x100) == 0x100) {
                            return 2048;
                        } else if ((marketFlagInt & 0x8000) == 0x8000) {
                            return 32768;
                        } else if (bit0x10 == 0x10) {
                            return 16;
                        } else if ((marketFlagInt & 0x10000) == 0x10000) {
                            return 65536;
                        }
                    } catch (Exception e) {
                        // A failed parse is only logged, and the method goes on to the
                        // market-string checks below.
                        Logger2.error("AM_CURVE", "setDataToComponent():" + e.getMessage());
                    }
                }
            }
            // Reached when the flag row is missing, non-numeric or unparseable, or has none of the
            // tested bits.
            if (value_market != null) {
                String tmpStr = value_market[0];
                // Skips the "--" placeholder written by initEmptyCells.
                if (tmpStr != null && !tmpStr.equals("--")) {
                    if (MarketUtils.isUsMarket(tmpStr)) {
                        return 4;
                    } else if (MiddlewareProxy.isHKMarket(tmpStr)) {
                        return 2;
                    } else if (MiddlewareProxy.isHGTStock(tmpStr)) {
                        return 32;
                    } else if (MiddlewareProxy.isSGTStock(tmpStr)) {
                        return 64;
                    } else if (MarketUtils.isSpotMarket(tmpStr)) {
                        return 16;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Gives each field id a single-entry row with value "--" and color -1. Does nothing when
     * fieldIds is null.
     */
    public void initEmptyCells() {
        if (fieldIds == null) return;
        int cnt = fieldIds.length;
        String[][] values = new String[cnt][1];
        int[][] colors = new int[cnt][1];
        for (int i = 0; i < cnt; i++) {
            values[i][0] = "--";
            colors[i][0] = -1;
        }
        setCells(values, colors);
    }

    /**
     * Reads each field id's value row and color row from d2stuff, which must not be null. Returns
     * false without touching the cells when there are no ids or every value row is null. Otherwise
     * both arrays are replaced, keeping null rows for absent fields. Example: 11 ids with 3 absent
     * values return true with 3 null rows.
     */
    public boolean fillFromStruct(StuffTableStruct d2stuff) {
        if (fieldIds != null) {
            int cnt = fieldIds.length;
            if (cnt <= 0) {
                return false;
            }
            String[][] tmpStrArr = new String[cnt][];
            int[][] tmpColorArr = new int[cnt][];
            int notExistCnt = 0;
            for (int i = 0; i < cnt; i++) {
                // On page type 4, the value for field id 19 goes through formatUnits, which edits
                // the array it was given in place. The row stored below comes from a second
                // getData call.
                if(pageType == 4 && fieldIds[i]== 19){
                    formatUnits(d2stuff.getData(fieldIds[i]));
                }
                tmpStrArr[i] = d2stuff.getData(fieldIds[i]);
                tmpColorArr[i] = d2stuff.getDataColor(fieldIds[i]);
                // 统计值不存在的数量
                if (tmpStrArr[i] == null) {
                    notExistCnt++;
                }
            }
            // 所有值都不存在，则返回false
            if (notExistCnt == cnt) {
                return false;
            }
            setCells(tmpStrArr, tmpColorArr);
            return true;
        }
        return false;
    }

    /**
     * Stores the given arrays by reference. setCellValues and setCellColors each replace one side
     * only, so the two can end up with different lengths.
     */
    public void setCells(String[][] values, int[][] colors) {
        cellColors = colors;
        cellValues = values;
    }

    public void setCellValues(String[][] values) {
        cellValues = values;
    }

    public void setCellColors(int[][] colors) {
        cellColors = colors;
    }

    /**
     * 去掉万/亿单位后重新处理数值，再补回单位
     * @param data
     */
    private void formatUnits(String[] data) {
        // Processes entries in order, rewriting them in place. The whole method stops at the first
        // empty entry or the first entry without a decimal point, so later entries stay unchanged.
        if (data == null || data.length <=0){
            return;
        }
        String unit = null;
        for (int i = 0;i< data.length;i++){
           String value = data[i];
           if(TextUtils.isEmpty(value)){
               return;
           }
           // Everything from the first unit character on is dropped, so "12.5万手" keeps only "12.5"
           // and the rebuilt value ends in 万.
           if(value.contains(WAN_UNIT)){
               unit = WAN_UNIT;
               value = value.substring(0,value.indexOf(WAN_UNIT));
           }else if(value.contains(YI_UNIT)){
               unit = YI_UNIT;
               value = value.substring(0,value.indexOf(YI_UNIT));
           }else {
               unit = "";
           }
           if(!value.contains(".")){
               return;
           }
           String result = null;
           int dIndex = value.indexOf(".");
          try {
              // dIndex counts the characters before the point, including any minus sign. "12.345"
              // has 2 and goes through normalizeShort and PRICE_FORMAT; "1234.5" has 4 and goes
              // through normalizeLong and Double.toString.
              if(dIndex <=2){
                  result = PRICE_FORMAT.format(ResponseParser.normalizeShort(Double.parseDouble(value)));
              }else {
                  result = Double.toString(ResponseParser.normalizeLong(Double.parseDouble(value)));
              }
              result += unit;
              data[i] = result;
          }catch (NumberFormatException e){
              e.printStackTrace();
          }
        }
    }
}
