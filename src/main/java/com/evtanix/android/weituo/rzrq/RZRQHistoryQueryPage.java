/*
 * Shows a margin-trading history table whose request depends on the page id the middleware reports
 * as current. On foreground, initPageId maps that frame id to a server page id, a request template
 * and the columns to hide, and initLocalProperties may seed a default date range. Clicking the
 * time view opens a picker frame. The choice comes back through parseRuntimeParam as either a
 * preset period code or a custom date range, and that decides whether sendRequest fills a
 * date-range template or a period template. Replies arrive on SubMyHandler, which loads the table
 * model and shows or hides the empty-data tip.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.rzrq.view.RZRQTimeSetView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.DateModel;
import unnamed.DateParseUtils;
import unnamed.DateUtil;
import unnamed.DimenUtils;
import unnamed.FrameNaviParam;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.TableModel2;
import unnamed.TitleStruct;

/**
 * @Description : 融资融券历史查询界面
 */
public class RZRQHistoryQueryPage extends WeiTuoColumnDragableTableXY implements DataReceiver, ComponentContainer, View.OnClickListener {
    public static final String TAG = "RZRQHistoryQueryPage";
    /**
     * Frame id read from MiddlewareProxy in initPageId; it stays -1 until the page comes to the
     * foreground, and request sends nothing while it is -1.
     */
    public int mFrameId = -1;
    /**
     * Server page id chosen from mFrameId in initPageId; a frame id not matched there leaves it at
     * its previous value, -1 at first.
     */
    public int mPageId = -1;
    //返回到界面的navi
    public int mNaviId = -1;
    /**
     * Query range as chosen in the picker or seeded by initLocalProperties; it is only used when
     * isSpecialType is false, and sendRequest checks its order and formats a local copy, so the
     * field keeps the display form.
     */
    public String mStartQueryTime = "";
    public String mEndQueryTime = "";

    public RZRQTimeSetView mTimeSetView;

    //mRequestCtrlTypeText 请求类型的字符串
    public String mRequestCtrlTypeText = "reqctrl=2026\nctrlcount=2\n" +
            "ctrlid_0=36633\n" +
            "ctrlvalue_0=%1$s\n" +
            "ctrlid_1=36634\n" +
            "ctrlvalue_1=%2$s";
    //是否是特殊类型的查询，如果是普通的具体时间点的查询，这为false，否则为special类型查询，这是true
    public boolean isSpecialType = true;
    /**
     * Period code filled into the period templates; 3 marks a custom date range from the picker,
     * and in that case onClick also hands the current dates back to the picker.
     */
    public int mTypeValue = 1;

//    2017 历史成交
    public static final String CAPITAL_REQUEST_BASE_TEXT = "reqctrl=2027\nctrlcount=2\n" +
            "ctrlid_0=36633\n" +
            "ctrlvalue_0=%1$s\n" +
            "ctrlid_1=36634\n" +
            "ctrlvalue_1=%2$s";
//    2015 2014 历史委托
    public static final String WEITUO_REQUEST_BASE_TEXT = "reqctrl=2026\nctrlcount=2\n" +
            "ctrlid_0=36633\n" +
            "ctrlvalue_0=%1$s\n" +
            "ctrlid_1=36634\n" +
            "ctrlvalue_1=%2$s";

//    20114 20115
    public static final String DELIVERY_ORDER_REQUEST_TEXT = "ctrlcount=2\n" +
            "ctrlid_0=36633\n" +
            "ctrlvalue_0=%1$s\n" +
            "ctrlid_1=36634\n" +
            "ctrlvalue_1=%2$s";

//    特殊类型
    public static final String WEITUO_PERIOD_REQUEST_TEXT = "reqctrl=2025\nctrlcount=1\n" +
            "ctrlid_0=36916\n" +
            "ctrlvalue_0=%1$s";

//    2017 历史成交；特殊类型
    public static final String CAPITAL_PERIOD_REQUEST_TEXT = "reqtype=262144\nctrlcount=1\n" +
            "ctrlid_0=36916\n" +
            "ctrlvalue_0=%1$s";
//    20114 20115；特殊类型
    public static final String DELIVERY_ORDER_PERIOD_REQUEST_TEXT = "reqctrl=2025\nctrlcount=1\n" +
            "ctrlid_0=36916\n" +
            "ctrlvalue_0=%1$s";

    /**
     * Message codes for SubMyHandler; code 1 carries a table reply.
     */
    public static final int MYHANDLER_STARTTIME_LARGE_THAN_ENDTIME = 2;
    public static final int MYHANDLER_MORE_THAN_QUERYTIME = 3;
    /**
     * Read from a boolean resource; when false, initPageId hides column 2102 on the order and
     * delivery frames.
     */
    public boolean isShowStockCode = false;

    public class SubMyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String title = getContext().getString(R.string.notice);
            switch (msg.what) {
                // The adapter and header are refreshed only when an adapter exists, but the
                // no-data tip is decided from the row count either way.
                case 1: {
                    Object data = msg.obj;
                    if (data instanceof TableModel2) {
                        model = (TableModel2) data;
                        if (getSimpleListAdapter() != null) {
                            getSimpleListAdapter().setItems(model);
                            setHeaderValues(model.getTableHeads(), model.getFilterIndex(),
                                    model.getColLen());
                            setListState();
                        }
                        // For any frame, a row count below one shows the tip from getNoDataTipStr,
                        // and a positive count hides it.
                        if(model.getRows() < 1 && mFrameId != 2863 ) {
                            setContentViewVisible(true, getNoDataTipStr());
                        } else if(model.getRows() <1 ){
                            setContentViewVisible(true, getNoDataTipStr());
                        } else {
                            setContentViewVisible(false, getNoDataTipStr());
                        }
                    }
                }
                break;
                // Sent by filterQueryTime when the start date lies after the end date.
                case MYHANDLER_STARTTIME_LARGE_THAN_ENDTIME: {
                    String strText = getContext().getString(R.string.rzrq_query_no_history_data);
                    showTipsDialog(title, strText);
                }
                break;
                case MYHANDLER_MORE_THAN_QUERYTIME: {
                    String strText = getContext().getString(R.string.rzrq_query_no_history_data);
                    showTipsDialog(title, strText);
                }
                default:
                    break;
            }
        }
    }

    public RZRQHistoryQueryPage(Context context) {
        super(context);
        isShowStockCode = context.getResources().getBoolean(R.bool.rzrq_chaxun_show_stockcode);
    }

    public RZRQHistoryQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs SubMyHandler as the handler, so table replies and the date-order tip reach
        // handleMessage above.
        mMyHandler = new SubMyHandler();
        isShowStockCode = context.getResources().getBoolean(R.bool.rzrq_chaxun_show_stockcode);
    }

    @Override
    public void onForeground() {
        // initPageId must run first, because initLocalProperties only seeds dates once mFrameId
        // holds the current frame; both run before the parent's onForeground.
        initPageId();
        initLocalProperties();
        super.onForeground();
        initTheme();
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // mTimeSetView is created in onFinishInflate, so this relies on inflation having finished.
        mTimeSetView.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_chedan_background_color));
        // The list and the header are made transparent, so the page background colour set above
        // shows through.
        getListView().setBackgroundColor(getResources().getColor(R.color.transparent));
        header.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    private void initPageId() {
        // The current page id decides everything below; frames 2866 and 2867 share the
        // order-history template and navi id and differ only in page id, 2015 versus 2014.
        mFrameId = MiddlewareProxy.getCurrentPageId();
        if (mFrameId == 2866) {
            mNaviId = 2893;
            mRequestCtrlTypeText = WEITUO_REQUEST_BASE_TEXT;
            mPageId = 2015;
            // Filters are rebuilt per frame: column 2102 is hidden unless the stock-code resource
            // flag is set.
            mFilterIds.clear();
            if(!isShowStockCode){
                mFilterIds.add(2102);
            }
        } else if (mFrameId == 2867) {

            mNaviId = 2893;

            mRequestCtrlTypeText = WEITUO_REQUEST_BASE_TEXT;
            mPageId = 2014;
            mFilterIds.clear();
            if(!isShowStockCode){
                mFilterIds.add(2102);
            }
        } else if (mFrameId == 2863) {
            mRequestCtrlTypeText = CAPITAL_REQUEST_BASE_TEXT;
            mPageId = 2017;
            mFilterIds.clear();
            // Frame 2863 always hides 2142, the same id getFixSecondLineDataId returns for it.
            mFilterIds.add(2142);
        } else if (mFrameId == 2880) {

            // DELIVERY_ORDER_REQUEST_TEXT has no reqctrl line, unlike the other date-range
            // templates.
            mRequestCtrlTypeText = DELIVERY_ORDER_REQUEST_TEXT;
            mPageId = 20114;
            mFilterIds.clear();
            if(!isShowStockCode){
                mFilterIds.add(2102);
            }
        } else if (mFrameId == 2881) {

            mRequestCtrlTypeText = DELIVERY_ORDER_REQUEST_TEXT;
            mPageId = 20115;
            mFilterIds.clear();
            if(!isShowStockCode){
                mFilterIds.add(2102);
            }
        }
        // Column 2930 is added for every frame, after the per-frame filters.
        mFilterIds.add(2930);
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        //去掉所有的排序功能
        setHeaderSortAble(false);
        // Passes mPageId and mFrameId as set by initPageId, so the result depends on that having
        // run.
        return new BaseDataCollect(-1, mPageId, mFrameId, 8, null, null, null);
    }

    @Override
    public int getFixSecondLineDataId() {
        if (mFrameId == 2863) {
            return 2142;
        }
        return super.getFixSecondLineDataId();
    }

    @Override
    public String getNoDataTipStr() {
        // Frame 2867 has no case here, so it gets the generic trade-history text, as do unmatched
        // frames.
        if (mFrameId == 2866) {
            return getResources().getString(R.string.weituo_no_weituo_data);
        } else if (mFrameId == 2863) {
            return getResources().getString(R.string.rzrq_query_no_lszj_data);
        } else if (mFrameId == 2880) {
            return getResources().getString(R.string.rzrq_query_no_fzbdls_data);
        } else if (mFrameId == 2881) {
            return getResources().getString(R.string.rzrq_query_no_jgd_data);
        }
        return getResources().getString(R.string.weituo_no_chengjiao_data);
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {

        // The title bar holds only a refresh button, which re-sends the current query through
        // request.
        TitleStruct title = new TitleStruct();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                DimenUtils.DimensionHelper.getPixelSize(getContext(), R.dimen.titlebar_left_height),
                DimenUtils.DimensionHelper.getPixelSize(getContext(), R.dimen.titlebar_left_height));
        View refresh = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.hk_refresh_img, param);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        title.addView(refresh);
        return title;
    }

    @Override
    public void initPopViewData() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The time view is inflated with attachToRoot false and then added by hand to the
        // time_choice_layout container.
        LinearLayout parent = (LinearLayout) findViewById(R.id.time_choice_layout);
        mTimeSetView = (RZRQTimeSetView) LayoutInflater.from(getContext()).inflate(R.layout.rzrq_view_time_set, parent, false);
        mTimeSetView.setOnClickListener(this);
        parent.addView(mTimeSetView);

        initLocalProperties();
    }

    private void initLocalProperties() {
        // During inflation mFrameId is still -1, so the defaults are applied from onForeground once
        // initPageId has set it, and only while no dates have been chosen yet.
        if (mFrameId == 2880 && TextUtils.isEmpty(mStartQueryTime) && TextUtils.isEmpty(mEndQueryTime)) {
            // getDefaultDates gives the start at index 0 and the end at index 1; setting
            // isSpecialType to false makes the first request a date-range query instead of a
            // period query.
            String[] dates = DateUtil.getDefaultDates();
            mStartQueryTime = dates[0];
            mEndQueryTime = dates[1];
            isSpecialType = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTimeSetView) {
            // Opens picker frame 2878 and passes this frame, the current period code and the navi
            // id to return to; with type 3 it also passes the custom dates.
            EQAction action = new EQGotoFrameAction(1, 2878);
            FrameNaviParam param = new FrameNaviParam(mFrameId, mTypeValue, mNaviId);
            if (mTypeValue == 3) {
                param.setDates(mStartQueryTime, mEndQueryTime);
            }
            action.setParam(new RuntimeParam(5, param));
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Only value type 44 is handled; the time view turns it into either a preset period code
        // (Integer) or a custom range (DateModel).
        if (data != null && data.getValueType() == 44) {
            Object param = mTimeSetView.handleParam(data);
            if (param instanceof Integer) {
                mTypeValue = (Integer) param;
                isSpecialType = true;
            } else if (param instanceof DateModel) {
                // The custom range is stored as display strings, and sendRequest formats them when
                // it builds the request.
                mTypeValue = 3;
                DateModel model = (DateModel) param;
                mEndQueryTime = model.getEndDisplay();
                mStartQueryTime = model.getStartDisplay();
                isSpecialType = false;
            }

        }
    }

    @Override
    public void request() {
        // Both ids come from initPageId, so nothing is sent before the page has been in the
        // foreground.
        if (mPageId != -1 && mFrameId != -1) {
            sendRequest(mFrameId, mPageId, mStartQueryTime, mEndQueryTime, isSpecialType, mTypeValue);
        }
    }

    /**
     * Returns true only when both dates are present and the start is not after the end, so equal
     * dates pass. If either one is empty it returns false without any message, so no request is
     * sent and no tip appears.
     */
    private boolean filterQueryTime(String startQueryTime, String endQueryTime) {
        if (!TextUtils.isEmpty(startQueryTime) && !TextUtils.isEmpty(endQueryTime)) {
            if (DateParseUtils.parseDate(startQueryTime).after(DateParseUtils.parseDate(endQueryTime))) {
                mMyHandler.sendEmptyMessage(MYHANDLER_STARTTIME_LARGE_THAN_ENDTIME);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The parameters shadow the fields with the same names; only isSpecialType is written back,
     * while the dates are formatted into locals.
     */
    private void sendRequest(int mFrameId, int pageId, String mStartQueryTime, String mEndQueryTime, boolean isSpecialType, int typeValue) {
        if(mFrameId != -1 && pageId != -1){
            this.isSpecialType = isSpecialType;
            if(!this.isSpecialType) { //不是特殊类型的查询，普通类型的查询
                if (filterQueryTime(mStartQueryTime, mEndQueryTime)) {
                    mStartQueryTime = DateParseUtils.formatDate(mStartQueryTime);
                    mEndQueryTime = DateParseUtils.formatDate(mEndQueryTime);
                    Logger2.d(TAG, "start time is :" + mStartQueryTime + " and end time is :" + mEndQueryTime);
                    // Positional arguments: %1$s takes the start and %2$s the end, filling
                    // ctrlvalue_0 and ctrlvalue_1 for ctrl ids 36633 and 36634.
                    String text = String.format(mRequestCtrlTypeText, mStartQueryTime, mEndQueryTime);
                    MiddlewareProxy.request(mFrameId, pageId, getInstanceId(), text);
                }
            } else {
                // The period templates send the code as text; for example, typeValue 1 gives
                // ctrlvalue_0=1 for ctrl id 36916. Frame 2863 switches to the reqtype template and
                // frames 2880 and 2881 to the delivery template, and every other frame keeps the
                // order-period one.
                String text = String.format(WEITUO_PERIOD_REQUEST_TEXT, typeValue);
                // this.mFrameId is the field, not the shadowing parameter; both callers pass the
                // field, so the two hold the same value.
                if (this.mFrameId == 2863) {
                    text = String.format(CAPITAL_PERIOD_REQUEST_TEXT, typeValue);
                } else if(this.mFrameId == 2880 || this.mFrameId == 2881){
                    text = String.format(DELIVERY_ORDER_PERIOD_REQUEST_TEXT, typeValue);
                }
                MiddlewareProxy.request(mFrameId, pageId, getInstanceId(), text);
            }
        }
    }

    @Override
    public void refreshTableItems() {
        // There is nothing to refresh before the first reply has set model.
        if (model == null) {
            return;
        }
        //如果刷新界面内数据时，获取当前显示界面数据第一行数据及区间序号
        int firstScrollPos = listview.getFirstVisiblePosition();
        int lastScrollPos = listview.getLastVisiblePosition();
        // Example: with scrollPos 0 and 20 rows, visible positions 0 to 19 are already loaded and
        // nothing is sent. Once the last visible position reaches 20, or the first drops below
        // scrollPos, the whole query is sent again. An empty model (rows <= 0) sends nothing while
        // the first position is at least scrollPos.
        if (firstScrollPos >= model.scrollPos && (lastScrollPos < model.scrollPos + model.rows
                || model.rows <= 0)) {
            return;
        } else {
            sendRequest(mFrameId, mPageId, mStartQueryTime, mEndQueryTime, isSpecialType, mTypeValue);
        }
    }
}
