/*
 * A page whose only query condition is a date range. After inflation it looks up one child view,
 * which may serve as the request target, the lifecycle component, both or neither, and the
 * Date2Select. A Date2Select query click, the title-bar refresh button and request() all end in
 * lvRequest with a start and end date. Styled attributes set the frame and page ids at
 * construction, and runtime params decide whether the request gets an extra field.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.Date2Select;
import com.evtanix.lib.uiframework.uicontroller.HXPageNavi;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.PageRequester;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 用于查询条件只有日期控件的页面基类
 */
public class ListViewWDate extends MLinearLayout {

    /**
     * Filled in init only when the list child implements Component; while null, lifecycle calls
     * are not forwarded.
     */
    public Component listViewComponent;
    /**
     * Filled in init only when the list child implements PageRequester; while null, lvRequest
     * sends nothing.
     */
    public PageRequester listViewRequest;

    public Date2Select d2s;
    public int LV_PAGE_ID = -1;
    /**
     * Set by parseRuntimeParam; when true, lvRequest adds key 2016 with "rzrq".
     */
    public boolean isXy = false;
    public String title = null;

    public ListViewWDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so findViewById in init would return null
        // before this point.
        init();
    }

    private void init() {
        View lv = findViewById(R.id.list_view_w_date);
        if (lv instanceof PageRequester) {
            listViewRequest = (PageRequester) lv;
        }
        if (lv instanceof Component) {
            listViewComponent = (Component) lv;
        }

        // Cast without a check, so the layout must contain a Date2Select; request() and the
        // refresh click use d2s without a null check.
        d2s = (Date2Select) findViewById(R.id.date2_select);
        d2s.setDefaultDate(0);
        d2s.registerOnQueryListener(new Date2Select.QueryDateListener() {

            @Override
            public void onQueryDateClick(String startDate, String endDate) {
                lvRequest(startDate, endDate);
            }
        });
    }

    /**
     * 加载属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Without attrs, FRAME_ID keeps its inherited value and LV_PAGE_ID stays -1.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewWDate);
        // Indexes 0 and 1 are positions in the ListViewWDate styleable; 3640 and -1 apply when the
        // attribute is absent.
        FRAME_ID = a.getInteger(0, 3640);
        LV_PAGE_ID = a.getInteger(1, -1);
        a.recycle();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (listViewComponent != null) {
            listViewComponent.onForeground();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (listViewComponent != null) {
            listViewComponent.onBackground();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (listViewComponent != null) {
            listViewComponent.onRemove();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View drawableView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        drawableView.setTag("hexintj_shuaxin");
        drawableView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh re-runs the query with the dates currently shown in the selector.
                lvRequest(d2s.getStartDate(), d2s.getEndDate());
            }
        });
        titleStruct.addView(drawableView);

        // A title is set only when the focused controller is an HXPageNavi and the string resource
        // is non-empty; otherwise the struct carries just the refresh button.
        if (MiddlewareProxy.getUiManager().getCurFocusUIController() instanceof HXPageNavi) {
            if (!TextUtils.isEmpty(getResources().getString(R.string.history_deal_title))) {
                titleStruct.setTitle(getResources().getString(R.string.history_deal_title));
            }
        }
        return titleStruct;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // toString is called on getValue(), so a null value would throw here rather than be
            // caught below.
            String paramValue = param.getValue().toString();
            int value = 0;
            try {
                value = Integer.parseInt(paramValue);
            } catch (Exception e) {

            }
            // If parsing fails, value stays 0. That matches no branch, so isXy and title keep
            // their current values. Two of the four codes switch isXy on. The other two switch
            // it back off.
            if (value == 3984) {
                isXy = true;
                title = "委托查询";
            } else if (value == 3884) {
                isXy = false;
                title = "委托查询";
            } else if (value == 3841) {
                isXy = false;
                title = "结果查询";
            } else if (value == 3941) {
                isXy = true;
                title = "结果查询";
            }
        }
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void request() {
        lvRequest(d2s.getStartDate(), d2s.getEndDate());
    }

    private void lvRequest(String start, String end) {
        if (listViewRequest != null) {
            // Example: with isXy true, the params hold 36633=start, 36634=end and 2016="rzrq".
            // They are serialized by parseString and sent with FRAME_ID and LV_PAGE_ID.
            RequestParams sdf = RequestParamFactory.create();
            sdf.put(36633, start);
            sdf.put(36634, end);
            if (isXy) {
                sdf.put(2016, "rzrq");
            }
            listViewRequest.request0(FRAME_ID, LV_PAGE_ID, sdf.parseString());
        }
    }
}
