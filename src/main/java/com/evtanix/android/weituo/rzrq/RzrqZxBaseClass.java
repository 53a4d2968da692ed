/*
 * Common base for these table pages: it holds a request control id, dialog ids and handler message
 * codes, plus two input checks. isStockcodeRight accepts any non-empty six-character code.
 * isPriceRight returns a status code in a fixed order of checks: empty, then non-numeric, then
 * non-positive.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;

import unnamed.StringUtils4;

public class RzrqZxBaseClass extends WeiTuoColumnDragableTable {
    public static final String ZX_REQCTRL = "2027";

    public static final int DIALOGID_0 = 0;
    public static final int DIALOGID_1 = 1;
    public static final int DIALOGID_2 = 2;
    /**
     * 设置输入框code
     */
    public static final int HANDLER_SET_EDIT_CODE = 1;
    /**
     * 输入框错误
     */
    public static final int HANDLER_EDIT_ERRO = 2;

    /**
     * 设置输入框code,from list.
     */
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 3;

    public static final int HANDLER_AUTO_SEARCH = 4;

    public static final int HANDLER_INFO_NOTICE = 5;


    public RzrqZxBaseClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public RzrqZxBaseClass(Context context) {
        super(context);
    }

    /**
     * 判断代码是否完整
     */
    public boolean isStockcodeRight(String stockcode) {
        // Checks length only, so any six characters pass; null and "" fail.
        boolean ret = !TextUtils.isEmpty(stockcode) && (stockcode.length() == 6);

        return ret;
    }

    /**
     * 判断价格是否合法
     *
     * @return 0:text为空 1:价格0 2:非法的 3:ok
     */
    public int isPriceRight(String price) {
        if(TextUtils.isEmpty(price)){
            return 0;
        }
        // Non-numeric text returns before the parse, so Float.valueOf only sees strings that
        // isNumber accepts.
        if(!StringUtils4.isNumber(price)){
            return 2;
        }
        // Example: "0" → 1, "12.5" → 3, "" → 0.
        if(Float.valueOf(price)<=0){
            return 1;
        }
        return 3;
    }
}
