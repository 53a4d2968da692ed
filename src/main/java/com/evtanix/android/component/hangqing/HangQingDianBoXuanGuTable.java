/*
 * Drives a stock picking table that switches between two variants: control 4089 with page 1289 and
 * type hdbxg, and control 4090 with page 1294 and type ldbxg. The variant decides which page is
 * requested and which xuangu value is sent as extra request text. On focus page 2258 it takes the
 * control id from the application's list state. The container calls setPageType, which updates the
 * existing request setup in place and requests at once. Text replies clear the list and show a
 * dialog, and all other replies go to the parent table.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.StuffBaseStruct;

/**
 * 点博选股
 */
public class HangQingDianBoXuanGuTable extends ColumnDragableTable {

    public static final String LDBXG = "ldbxg";
    public static final String HDBXG = "hdbxg";

    public final int IDS[] = { 55, 10, 34818, 34821, 1110, 34312, 34311, 34819, 48, 34304, 34305,
            34306, 34307, 19, 13, 49, 4, 34338 };

    /**
     * LANSCAPE 模式下的表头列表
     */
    public String table_Heads[] = null;

    public int mCtrlId = 4089;

    public int mFrameId = 2255;

    public int mPageType = 1;

    public int mPageId = 1289;

    public String mXuanGuType = HDBXG;
    
    public String mDefaultRequestStr = "xuangu=%s\n\rcmd=reqtype=cs_wlh_query_fun&cf_id=3";

    public HangQingDianBoXuanGuTable(Context context) {
        super(context);
    }

    public HangQingDianBoXuanGuTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(
                R.array.hongdianboxuangu_landscape_tablenames);
    }

    /**
     * An unknown control id from the list state is kept as mCtrlId but leaves the page id and
     * xuangu type unchanged.
     */
    private void init() {
        HexinApplication myapp = ((HexinApplication) getContext().getApplicationContext());
        if (myapp != null) {
            MarketListState state = myapp.getHangQingListState();
            if (state != null) {
                mCtrlId = state.ctrlId;
                if (mCtrlId == 4089) {
                    mPageId = 1289;
                    mXuanGuType = HDBXG;
                } else if (mCtrlId == 4090) {
                    mPageId = 1294;
                    mXuanGuType = LDBXG;
                }
            }
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, IDS, table_Heads);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (header != null) {
            // Header sorting is turned off for this table.
            header.setSortable(false);
        }
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void initLandScapeAttr() {
        IHXUiManager mUIManager = MiddlewareProxy.getUiManager();
        if (mUIManager != null && mUIManager.getCurFocusPage() != null) {
            int id = mUIManager.getCurFocusPage().getId();
            // Only focus page 2258 switches to page type 3 and frame 2258 and loads the control id
            // from the application state. Other pages keep the current values.
            if (id == 2258) {
                mPageType = 3;
                mFrameId = 2258;
                init();
            }
        }
    }

    @Override
    public String getExtrRequestStr(boolean isNextScreen) {
        // For example, type hdbxg yields "xuangu=hdbxg" followed by the fixed cmd part.
        return String.format(mDefaultRequestStr, mXuanGuType);
    }

    /**
     * 切换点博选股类型
     */
    public void setPageType(int ctrlId) {
        // Repeating the current control id returns early, so no duplicate request is sent. Any id
        // other than 4089 selects the ldbxg variant.
        if (mCtrlId == ctrlId) {
            return;
        }
        if (ctrlId == 4089) {
            mCtrlId = ctrlId;
            mPageId = 1289;
            mXuanGuType = HDBXG;
        } else {
            mCtrlId = ctrlId;
            mPageId = 1294;
            mXuanGuType = LDBXG;
        }
        // The existing collect is updated in place, so later requests also use the new page and
        // control ids.
        BaseDataCollect collect = getBaseBaseDataCollect();
        collect.setRequestId(mPageId);
        collect.setCtrlId(mCtrlId);
        MiddlewareProxy.request(mFrameId, mPageId, getInstanceId(), getRequestText(false));
    }
    
    @Override
    public void receive(final StuffBaseStruct data) {
        // A showing dialog is closed before the reply is handled.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (data instanceof StuffTextStruct) {
            if (getUIHandler() != null) {
                getUIHandler().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (getSimpleListAdapter() != null) {
                            // On the UI thread, the model and adapter rows are dropped first. The
                            // dialog appears only when both caption and content are non-null.
                            model = null;
                            getSimpleListAdapter().clearData();
                            StuffTextStruct textStruct = (StuffTextStruct) data;
                            String caption = textStruct.getCaption();
                            String content = textStruct.getContent();
                            if (caption != null && content != null) {
                                showErrorDialog(caption, content);
                            }
                        }
                    }

                });
            }
        }
        else {
            super.receive(data);
        }
    }
}
