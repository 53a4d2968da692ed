/*
 * Runs a date-range query screen whose middleware frame id, page id and title come from the menu
 * item passed in at runtime. parseRuntimeParam sets frameId and pageId, copies them to FRAME_ID
 * and PAGE_ID, and sets the title text. middlewareRequest and refreshTableItems then send requests
 * with those ids. setTitile and getTitleStruct share one lazily created TitleStruct.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class YhlcProductShenshuQuery extends WeiTuoQueryComponentBaseDate {

    public String titleTextString;

    public YhlcProductShenshuQuery(Context context) {
        super(context);
    }

    public YhlcProductShenshuQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the layout attribute, so the one-argument constructor always
        // keeps the default ids 3088 and 20353.
        init(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.yhlcTransaction);
        // Attribute index 0 defaults to 1, so a missing or other value leaves the field defaults
        // in place. Only mode 2 switches to 3089 and 20354.
        int mode = array.getInt(0, 1);
        if (mode == 2) {
            pageId = 20354;
            frameId = 3089;
        }
        // The TypedArray must be recycled after reading so it can be reused.
        array.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void savePageState() {
        MarketListState marketListState = new MarketListState();
        marketListState.firstVisiblePosition = listview.getFirstVisiblePosition();
        // The scroll position is stored only when the list has rows, so an empty list leaves any
        // earlier saved state untouched.
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setMarketListState(marketListState);
        }
    }

    public int frameId = 3088;
    public int pageId = 20353;

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        // Only value type 5 carries a menu item. Other types, or a null param, leave the ids and
        // title unchanged.
        if (param.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) param.getValue();

            int curframId = menuItemData.frameId;

            switch (curframId) {
                case 3093:
                    // 历史委托查询
                    titleTextString = "历史委托查询";
                    frameId = 3093;
                    pageId = 20353;
                    wtTimeSetView.setQueryTime(0);
                    break;
                case 3088:
                    titleTextString = getResources().getString(R.string.yhlc_sswt_title);
                    frameId = 3088;
                    pageId = 20353;
                    wtTimeSetView.setQueryTimetoT(7, 1);
                    break;
                case 3089:
                    // 产品交割查询
                    titleTextString = "产品交割查询";
                    frameId = 3089;
                    pageId = 20354;
                    wtTimeSetView.setQueryTime(6);
                    break;
                case 3092:
                    // 产品成交查询
                    titleTextString = "产品成交查询";
                    frameId = 3092;
                    wtTimeSetView.setQueryTime(0);
                    pageId = 20368;
                    break;
                // An unknown frame id keeps the previous ids and title, but they are still pushed
                // to the title and FRAME_ID and PAGE_ID below.
                default:
                    break;
            }
            setTitile();
            FRAME_ID = frameId;
            PAGE_ID = pageId;
        }

    }

    /**
     * 设置标题文字
     */
    private void setTitile() {
        if (titleBarStruct == null) {
            titleBarStruct = new TitleStruct();
        }
        titleBarStruct.setTitle(titleTextString);
    }

    public TitleStruct titleBarStruct;

    @Override
    public TitleStruct getTitleStruct() {
        if (titleBarStruct == null) {
            titleBarStruct = new TitleStruct();
        }
        titleBarStruct.setTitle(titleTextString);
        return titleBarStruct;
    }

    @Override
    public void middlewareRequest(String beginDate, String endDate) {
        // 除 3093、3088 外，日期含今天时不带日期区间请求
        if (frameId != 3093 && frameId != 3088) {
            // For example, frame 3089 with an end date of today sends an empty parameter string
            // instead of a date interval.
            if (isToday(beginDate) || isToday(endDate)) {
                MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
                return;
            }
        }
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), getRequestDateInterval(beginDate, endDate));

    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int curFirstPos = listview.getFirstVisiblePosition();
        int curLastPos = listview.getLastVisiblePosition();
        // A request is sent only when the visible rows fall outside the model's loaded window.
        // With scrollPos 0 and rows 20, showing rows 5 to 19 sends nothing, but showing rows 15 to
        // 25 fails 25 < 20 and sends a request. When rows is zero or less, the window has no upper
        // bound.
        if (!(curFirstPos >= model.scrollPos && (curLastPos < model.scrollPos + model.rows || model.rows <= 0))) {
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }
}
