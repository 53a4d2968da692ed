/*
 * Plain result holder filled once by its constructor; all fields are public and the lists are
 * stored as given.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 云端返回的个股指标参数（MACD的DIF_S、DIF_L、DEA）及标记的日期和类型
 */
public class IndicatorParam {

    public String code;
    public String msg;
    public String stockCode;
    /** DIF_S */
    public String param1;
    /** DIF_L */
    public String param2;
    /** DEA（M） */
    public String param3;
    public ArrayList<String> itemDates;
    public ArrayList<String> itemTypes;

    /**
     * @param m    DEA参数（M）
     * @param difL DIF_L参数
     * @param difS DIF_S参数
     */
    public IndicatorParam(String code, String msg, String stockCode, String m, String difL, String difS,
                          ArrayList<String> itemDates, ArrayList<String> itemTypes) {
        this.code = code;
        this.msg = msg;
        this.stockCode = stockCode;
        // Arguments arrive as m, difL, difS but are stored in reverse: m=9, difL=26, difS=12 gives
        // param1=12, param2=26, param3=9.
        this.param1 = difS;
        this.param2 = difL;
        this.param3 = m;
        this.itemDates = itemDates;
        this.itemTypes = itemTypes;
    }
}
