/*
 * Table view of liability holding rows that requests data for page 1973, restores its horizontal
 * scroll after each model update and reports that offset to an optional listener. initPopViewData
 * fills the superclass's pop-menu fields from parallel static arrays (labels, jump frame ids, sub
 * frame ids, cbas strings, go-back flags, extra keys and objects). The labels change when qsId is
 * "29", and the extra objects can come from a resource lookup. For qsId "29" and the action whose
 * frame id is 2847, getParamSel builds a colon-joined parameter from row values, using
 * getRepayment and parseData for the money sums. The third pop action saves the named rows as a
 * title label list.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

import unnamed.ModelUpdateListener;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StringList;
import unnamed.TitleLabelListStruct;

public class RZRQliabilityChiCang extends WeiTuoColumnDragableTableXY {
    /**
     * Optional callback, set through setOnModelUpdateListener; afterModelDataUpdate passes it the
     * model, the list view and the computed scroll offset.
     */
    public ModelUpdateListener mOnModelUpdateListener;

    /**
     * Pop-menu labels, matched by position to the RZ_ jump, sub-frame and cbas arrays; the strings
     * are resolved once, during class initialisation, through the application instance.
     */
    public static final String[] RZ_SECOND_POP_LINE_NAME = new String[]{
            HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_zjhk),
            HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_mqhk),
            HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_khq)
    };

    /**
     * Used instead of RZ_SECOND_POP_LINE_NAME when qsId is "29"; only the first label differs, and
     * position 1 holds the same resource in both arrays.
     */
    public static final String[] RZ_SECOND_POP_LINE_NAME1 = new String[]{
            HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_abhk),
            HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_mqhk),
            HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_khq)
    };

    public static final int[] RZ_SECOND_POP_LINE_JUMP_FRAMEIDS = new int[]{2847, 2652, 2205};
    public static final int[] RZ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS = new int[]{0, 2844, 0};
    public static final String[] RZ_SECOND_POP_LINE_CBAS = new String[]{"", "", ""};
    /**
     * The key at position 1 pairs with the object 2; initPopViewData may swap this object array
     * for a getIndex result of the same {null, index} shape.
     */
    public static final String[] RZ_EXTRA_KEY = new String[]{"", "rzrq_multiple_index"};
    public static final Object[] RZ_EXTRA_OBJECT = new Object[]{null, 2};
    // 弹出框  融券
    public static final String[] RQ_SECOND_POP_LINE_NAME = new String[]{
            HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_zjhq),
            HexinApplication.getHxApplication().getString(
                    R.string.rzrq_list_menu_mqhq),
            HexinApplication.getHxApplication().getString(
                    R.string.rzrq_list_menu_khq)
    };
    public static final int[] RQ_SECOND_POP_LINE_JUMP_FRAMEIDS = new int[]{
            2851, 8666, 2205};
    public static final int[] RQ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS = new int[]{
            0, 2843, 0};
    public static final String[] RQ_SECOND_POP_LINE_CBAS = new String[]{"",
            "", ""};
    /**
     * Only the third action, the one at POSITION_BTN_HANGQING, has its flag set.
     */
    public static final boolean[] SECOND_POP_ISGOBACK2LAST_TAB = new boolean[]{false, false, true};
    public static final String[] RQ_EXTRA_KEY = new String[]{"", "rzrq_multiple_index"};
    public static final Object[] RQ_EXTRA_OBJECT = new Object[]{null, 2};
    public static final int POSITION_BTN_HANGQING = 2;

    public RZRQliabilityChiCang(Context context) {
        super(context);
    }


    @Override
    public void afterModelDataUpdate() {
        super.afterModelDataUpdate();

        // After every refresh the header's scrollable part is moved back to the expected offset,
        // and the listener receives the same value.
        int scrollX = getExpectedScrollX(header);
        if (header != null) {
            header.getScrollableView().scrollTo(scrollX, 0);
        }

        if (mOnModelUpdateListener != null) {
            mOnModelUpdateListener.onModelUpdate(model, getListView(), scrollX);
        }
    }

    public RZRQliabilityChiCang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //设置key和value
    public Object[] getIndex(String clickItem, int activityTabArrayId) {
        // Each array entry is compared only up to its first colon, and an entry without a colon is
        // compared whole. Example: entries {"A:x","B:y"} and clickItem "B" give {null, 1}. When
        // labels repeat, the first match wins. When nothing matches, the result is null.
        String[] array = this.getResources().getStringArray(activityTabArrayId);
        for (int index = 0; index < array.length; index++) {
            String value = array[index].split(":")[0];
            if (TextUtils.equals(value, clickItem)) {
                return new Object[]{null, index};
            }
        }

        return null;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.rzrq_no_fuzhai);
    }

    public int getPageId() {
        return 1973;
    }

    @Override
    public RuntimeParam getParamSel(int row, int col) {
        RuntimeParam runtimeParam = null;
        String qsId = QsInfoManager.getInstance().qsId;
        // Returns null unless qsId is "29" and the action at position col targets frame 2847,
        // which is the first RZ action; col indexes mActionJumpFrameIds, so it must stay within
        // its three entries.
        if (TextUtils.equals(qsId, "29") && mActionJumpFrameIds[col] == 2847) {
            String stockCode = this.model.getValueById(row, 2102);
            String stockName = this.model.getValueById(row, 2103);
            String marketName = MiddlewareProxy.getMarketNameFromList(model, row);
            EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(stockName, stockCode);
            String param = this.model.getValueById(row, 3663);
            basicStockInfo.mFzAmount = param;
            basicStockInfo.mMarketName = marketName;

            EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, this.getResources().getInteger(R.integer.page_rzrq_zjhk));
            String fucode = model.getValueById(row, 2135);
            String zhaiwu_jine = model.getValueById(row, 3662);//负债金额
            String benjin_jine = model.getValueById(row, 3642);
            String li_xi = model.getValueById(row, 3644);

            String h_jine = model.getValueById(row, 2112);//还款金额-占用保证金
            // When column 2112 is empty or "--", it is rebuilt as the sum of columns 3662, 3642
            // and 3644. Example: 1000, 800 and 12.5 give getRepayment("1800.0", "12.5") =
            // "1812.5".
            if (TextUtils.isEmpty(h_jine) || "--".equals(h_jine)) {
                h_jine = getRepayment(getRepayment(zhaiwu_jine, benjin_jine), li_xi);
            }
            // Five fields are joined by colons: stock code, column 2135, liability amount,
            // principal plus interest and the repayment amount. An empty value still keeps its
            // colons, so every field stays at a fixed position.
            String fs_marketid = stockCode + ":" + fucode + ":" + zhaiwu_jine + ":" + getRepayment(benjin_jine, li_xi) + ":" + h_jine;
            runtimeParam = new EQGotoParam(0, fs_marketid);
            runtimeParam.putExtraKeyValue("is_abhk", true);

        }
        return runtimeParam;
    }

    public String getRepayment(String s, String s1) {
        // Both strings go through parseData and are added as doubles, then rounded half-up to two
        // decimals and printed from a double again, so trailing zeros shrink to one: "10" and "5"
        // give "15.0", while "1.25" and "2" give "3.25".
        BigDecimal data = new BigDecimal(parseData(s) + parseData(s1));
        return BigDecimal.valueOf(data.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()).toPlainString();
    }

    public double parseData(String d) {
        double data = 0;
        // null, "" and "--" count as 0; any other text goes to Double.valueOf, which throws
        // NumberFormatException when the text is not numeric.
        if (null != d && !"".equals(d) && !"--".equals(d)) {
            data = Double.valueOf(d);
        }
        return data;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Replaces whatever ids the superclass put in mFilterIds with the single id 2102.
        mFilterIds.clear();
        mFilterIds.add(2102);
        this.setBackgroundColorId(R.color.apply_item_bg);
    }

    //不同的页面传的参数不一样
    @Override
    public void initPopViewData() {
        mPopViewActionNames = RZ_SECOND_POP_LINE_NAME;
        // Only the labels switch for qsId "29"; the jump frame ids stay the same, so getParamSel's
        // 2847 check still matches the first action.
        boolean isAbhkBroker = TextUtils.equals(QsInfoManager.getInstance().qsId, "29");
        if (isAbhkBroker) {
            mPopViewActionNames = RZ_SECOND_POP_LINE_NAME1;
        }
        mActionJumpFrameIds = RZ_SECOND_POP_LINE_JUMP_FRAMEIDS;
        mActionJumpSubFrameIds = RZ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS;
        mActionCbasStr = RZ_SECOND_POP_LINE_CBAS;
        mIsGoBack2LastTab = SECOND_POP_ISGOBACK2LAST_TAB;
        mExtraKeys = RZ_EXTRA_KEY;
        mExtraObjects = RZ_EXTRA_OBJECT;
        // Looks up the middle label in rzrq_sell_page_menu. A match replaces the fixed {null, 2}
        // with {null, matchIndex}; otherwise the fixed array stays.
        Object[] objs = getIndex(RZ_SECOND_POP_LINE_NAME[1], R.array.rzrq_sell_page_menu);
        if (objs != null) {
            mExtraObjects = objs;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        header.setBackgroundColorResId(R.color.apply_item_bg);
    }

    @Override
    public void onPopClick(int popId, int row, int col) {
        // Only the action at position 2 saves the stock list; every other action does nothing
        // here.
        if (popId == POSITION_BTN_HANGQING) {// 行情
            saveChiCangStockListStruct(row);
        }
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Sorting is turned off before the collect is built, and 2835 is the same id that
        // request() sends.
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(-1, getPageId(), 2835, 9, null,
                null, null);
    }

    public void saveChiCangStockListStruct(int index) {
        // Nothing is saved while there is no model.
        if (model == null) {
            return;
        }
        String name = null;
        String stockCode = null;
        String stockValue = "";
        int listIndex = 0;
        TitleLabelListStruct list = new TitleLabelListStruct();
        StringList namelist = new StringList();
        StringList codelist = new StringList();
        StringList valuelist = new StringList();

        // Rows with an empty name (2103) or code (2102) are skipped, and each kept row adds an
        // empty extra value. Example: four rows, where row 1 has no name and row 3 is clicked,
        // keep rows 0, 2 and 3 and give listIndex 2. If the clicked row is itself skipped,
        // listIndex points to the next kept row.
        int rows = model.getRows();
        for (int i = 0; i < rows; i++) {
            name = model
                    .getValueById(i, 2103);
            stockCode = model
                    .getValueById(i, 2102);

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(stockCode)) {
                namelist.add(name);
                codelist.add(stockCode);
                valuelist.add(stockValue);
                if (i < index) {
                    listIndex++;
                }
            }
        }
        // The tab index is the clicked row's position among the kept rows, so it matches the
        // saved list position.
        list.setIndex(listIndex);
        list.setNames(namelist);
        list.setCodes(codelist);
        list.setExtraValues(valuelist);
        list.setEnabled(false);

        MiddlewareProxy.saveTitleLabelListStruct(list);
    }

    @Override
    public boolean getItemClickAble() {
        return true;
    }

    @Override
    public String getRequestText(boolean isFirst) {
        // No request text is built here; request() and request(int) send an empty string instead.
        return null;
    }

    @Override
    public void request(int id) {
        // The caller picks the id, for example the container's FRAMEIDS entry, while request()
        // always uses 2835.
        MiddlewareProxy.request(id, getPageId(), getInstanceId(), "");
    }

    @Override
    public void request() {
        MiddlewareProxy.request(2835, getPageId(), getInstanceId(), "");
    }

    public void setOnModelUpdateListener(ModelUpdateListener onModelUpdateListener) {
        this.mOnModelUpdateListener = onModelUpdateListener;
    }
}
