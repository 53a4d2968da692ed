/*
 * Shows the credit holdings as a column-draggable table and configures the popup actions offered
 * for its rows. init keeps column 2102 as the only filter id, and both constructors call it.
 * request fetches with id 2010 and a frame id, which is 2835 by default or whatever the caller
 * passes. initPopViewData points the base class at parallel static arrays that describe each popup
 * action. When popup row 2 is chosen, the current names and codes are saved through
 * MiddlewareProxy. After each model update, an optional listener receives the model, the list view
 * and the header's expected horizontal scroll.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.OnModelUpdateListener;
import unnamed.StringList;
import unnamed.TitleLabelListStruct;

/**
 * 融资融券持仓查询。
 *
 */
public class RZRQCreditChiCang extends WeiTuoColumnDragableTableXY {

    /**
     * Index i of SECOND_POP_LINE_NAME and the arrays below describes the same popup action, and
     * every array has three entries. For example, index 2 is labelled rzrq_list_menu_khq, jumps to
     * frame 2205 with sub id 0, returns to the last tab, and has an empty extra key with a null
     * extra.
     */
    public static final String[] SECOND_POP_LINE_NAME = new String[] {HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_dbpmr),HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_dbpmc),HexinApplication.getHxApplication().getString(R.string.rzrq_list_menu_khq)};
    public static final int[] SECOND_POP_LINE_JUMP_FRAMEIDS = new int[] {8666, 8666,2205};


    /**
     * Written in hex: 0xb1b is 2843 and 0xb1c is 2844. These are the sub frame ids for the first
     * two actions.
     */
    public static final int[] SECOND_POP_LINE_SUB_JUMP_FRAMEIDS = new int[]{0xb1b,0xb1c, 0};

    public static final String[] SECOND_POP_LINE_CBAS = new String[] {"","",""};
    public static final boolean[] SECOND_POP_ISGOBACK2LAST_TAB ={false,false,true};
    public static final String[] RZ_EXTRA_KEY = new String[]{"rzrq_multiple_index", "rzrq_multiple_index",""};
    /**
     * Paired with RZ_EXTRA_KEY: the first two actions pass 0 under "rzrq_multiple_index".
     */
    public static final Object[] RZ_EXTRA_OBJECT = new Object[]{0,0,null};
    //列表可点击的dialog里面，点击行情
    public static final int POSITION_BTN_HANGQING = 2;

    public RZRQCreditChiCang(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean getItemClickAble() {
        return true;
    }

    public RZRQCreditChiCang(Context context) {
        super(context);
        init();
    }

    /**
     * Defaults to 8 and is replaced through changePageType. getBaseDataCollect passes it on as the
     * page type.
     */
    public int mPageType = 8;

    public OnModelUpdateListener mOnModelUpdateListener;

    public void setOnModelUpdateListener(OnModelUpdateListener listener) {
        mOnModelUpdateListener = listener;
    }

    /**
     * Clears any inherited filter ids and keeps only 2102, the same id read as the stock code in
     * saveChiCangStockListStruct.
     */
    private void init() {
        mFilterIds.clear();
        mFilterIds.add(2102);
        setBackgroundColorId(R.color.apply_item_bg);
    }

    @Override
    public void changePageType(int pageType) {
        mPageType = pageType;
    }

    /**
     * Lets the caller choose the frame id; for example, RZRQCreditQuery passes 2860. The
     * no-argument version uses 2835.
     */
    @Override
    public void request(int framid) {
        MiddlewareProxy.request(framid, 2010, getInstanceId(), "");
    }

    @Override
    public void request() {
        MiddlewareProxy.request(2835, 2010, getInstanceId(), "");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        header.setBackgroundColorResId(R.color.apply_item_bg);
    }

    /**
     * The listener is only called when header exists, since the scroll offset is measured from it.
     */
    @Override
    public void afterModelDataUpdate() {
        super.afterModelDataUpdate();
        if (header != null) {
            int scrollX = getExpectedScrollX(header);
            if (mOnModelUpdateListener != null) {
                mOnModelUpdateListener.onModelUpdate(model, getListView(), scrollX);
            }
        }
    }

    /**
     * Turns header sorting off each time the data description is built.
     */
    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(-1, 2010, 2835, mPageType, null, null, null);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.rzrq_no_chicang);
    }

    @Override
    public void initPopViewData() {
            mPopViewActionNames = SECOND_POP_LINE_NAME;
            mActionJumpFrameIds = SECOND_POP_LINE_JUMP_FRAMEIDS;
            mActionJumpSubFrameIds = SECOND_POP_LINE_SUB_JUMP_FRAMEIDS;
            mActionCbasStr = SECOND_POP_LINE_CBAS;
            mIsGoBack2LastTab = SECOND_POP_ISGOBACK2LAST_TAB;
            mExtraKeys = RZ_EXTRA_KEY;
            mExtraObjects = RZ_EXTRA_OBJECT;
    }

    /**
     * Only row 2 does anything. menuId becomes the data type of the saved list.
     */
    @Override
    public void onPopClick(int row, int menuId, int position) {
            switch (row) {
                // 点击行情的时候，将整个持仓列表保存下来
                case POSITION_BTN_HANGQING:
                    saveChiCangStockListStruct(menuId);
                    break;
                default:
                    break;
            }
        }

    /**
     * 保存融资持仓列表中的可点击项。
     * @param titleId
     */
    private void saveChiCangStockListStruct(int titleId) {
        if (model == null) {
            return;
        }
        TitleLabelListStruct list = new TitleLabelListStruct();
        StringList names = new StringList();
        StringList codes = new StringList();
        StringList extras = new StringList();
        int rows = model.getRows();
        for (int i = 0; i < rows; i++) {
            String name = model.getValueById(i, 2103); // 股票名称
            String code = model.getValueById(i, 2102); // 股票代码
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                names.add(name);
                codes.add(code);
                extras.add("");
            }
        }
        list.setDataType(titleId);
        list.setNames(names);
        list.setCodes(codes);
        list.setExtraValues(extras);
        list.setEnabled(false);
        MiddlewareProxy.saveTitleLabelListStruct(list);
    }
}
