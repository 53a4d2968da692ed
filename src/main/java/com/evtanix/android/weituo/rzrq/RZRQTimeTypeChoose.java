/*
 * Shows a choice of query period: one week, one month or a custom range. parseRuntimeParam takes
 * the current selection, the page to return to and the query range from a FrameNaviParam. Each
 * time the view comes to the foreground, onForeground applies the theme and marks the selected
 * row. A tap on a row navigates away at once. The week and month rows return to the back frame
 * with the chosen value, while the custom row opens frame 2879 and passes the same state on.
 * onFinishInflate must run before onForeground, because the theme code uses the views that it
 * looks up.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.FrameNaviParam;
import unnamed.RuntimeParam;

/**
 * 功能：融资融券查询页面选择时间周期组件
 *
 */

public class RZRQTimeTypeChoose extends LinearLayout implements Component, View.OnClickListener {


    public RelativeLayout mOneWeekLayout;

    public RelativeLayout mOneMonthLayout;

    public RelativeLayout mSelfDefineLayout;

    public View mLine0;

    public View mLine1;

    public View mLine2;

    public View mLine3;

    public TextView mOneWeekTv;

    public TextView mOneMonthTv;

    public TextView mSelfDefineTV;

    /**
     * 各个选项前的图片资源
     */
    public ImageView mOneWeekImage;

    public ImageView mOneMonthImage;

    public ImageView mSelfDefineImage;

    /**
     * 主布局
     */
    public LinearLayout mChooseTimeTypePage;

    /**
     * 返回的页面
     */
    public int mBackFrameId = -1;

    /**
     * The value -1 means there is no navigation page to return through, so getAction builds a
     * plain frame jump.
     */
    public int mBackNaviId = -1;

    /**
     * 选择的何种 时间周期
     */
    public int selectTimeType = 1;

    /**
     * 起始时间
     */
    public String mStartQueryTime = "";

    /**
     * 结束时间
     */
    public String mEndQueryTime = "";

    public RZRQTimeTypeChoose(Context context) {
        super(context);
    }

    public RZRQTimeTypeChoose(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RZRQTimeTypeChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The three rows are looked up inside the content layout, while the divider lines, labels
        // and images are looked up from the whole view.
        mChooseTimeTypePage = (LinearLayout) findViewById(R.id.rzrq_chooseTimeTypeContent);

        mOneWeekLayout = (RelativeLayout) mChooseTimeTypePage.findViewById(R.id.oneWeekLayout);
        mOneMonthLayout = (RelativeLayout) mChooseTimeTypePage.findViewById(R.id.oneMonthLayout);
        mSelfDefineLayout = (RelativeLayout) mChooseTimeTypePage.findViewById(R.id.selfDefineLayout);

        // Every row shares this one listener, and onClick tells the rows apart by comparing
        // references.
        mOneWeekLayout.setOnClickListener(this);
        mOneMonthLayout.setOnClickListener(this);
        mSelfDefineLayout.setOnClickListener(this);

        mLine0 = findViewById(R.id.line0);
        // line1 and line3 resolve through com.evtanix.R, while the other views use the platform R.
        mLine1 = findViewById(com.evtanix.R.id.line1);
        mLine2 = findViewById(R.id.line2);
        mLine3 = findViewById(com.evtanix.R.id.line3);

        mOneWeekTv = (TextView) findViewById(R.id.oneWeekTv);
        mOneMonthTv = (TextView) findViewById(R.id.oneMonthTv);
        mSelfDefineTV = (TextView) findViewById(R.id.selfDefineTv);

        mOneWeekImage = (ImageView) findViewById(R.id.rzrq_time_week_choose);
        // The tags 1, 2 and 3 match the values of selectTimeType, so initSelectImage can pick the
        // visible mark by comparing each tag with it.
        mOneWeekImage.setTag(1);

        mOneMonthImage = (ImageView) findViewById(R.id.rzrq_time_month_choose);
        mOneMonthImage.setTag(2);

        mSelfDefineImage = (ImageView) findViewById(R.id.rzrq_time_selfDefine_choose);
        mSelfDefineImage.setTag(3);
    }

    @Override
    public void onForeground() {
        // The theme and the selection mark are applied again on every foreground, so a
        // selectTimeType set earlier by parseRuntimeParam shows up here.
        initTheme();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int itemBgColor = ThemeManager.getColor(getContext(), R.color.apply_item_bg);
        mOneWeekLayout.setBackgroundColor(itemBgColor);
        mOneMonthLayout.setBackgroundColor(itemBgColor);
        mSelfDefineLayout.setBackgroundColor(itemBgColor);
        mChooseTimeTypePage.setBackgroundColor(itemBgColor);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        mOneWeekTv.setTextColor(textColor);
        mOneMonthTv.setTextColor(textColor);
        mSelfDefineTV.setTextColor(textColor);

        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mLine0.setBackgroundColor(lineColor);
        mLine1.setBackgroundColor(lineColor);
        mLine2.setBackgroundColor(lineColor);
        mLine3.setBackgroundColor(lineColor);

        // All three images get the same drawable, and only their visibility marks which row is
        // selected.
        int imageRes = ThemeManager.getDrawableRes(getContext(), R.drawable.time_choose_select);
        mOneWeekImage.setImageResource(imageRes);
        mOneMonthImage.setImageResource(imageRes);
        mSelfDefineImage.setImageResource(imageRes);
        initSelectImage();
    }

    /**
     * Shows the image whose tag equals selectTimeType and hides the other two as INVISIBLE, so the
     * rows keep their layout space. For example, with selectTimeType 2 only the month mark shows.
     * A value outside 1 to 3 matches no branch and leaves visibility unchanged.
     */
    private void initSelectImage() {
        if (mOneWeekImage.getTag() instanceof Integer && selectTimeType == (Integer) mOneWeekImage.getTag()) {
            mOneWeekImage.setVisibility(VISIBLE);
            mOneMonthImage.setVisibility(INVISIBLE);
            mSelfDefineImage.setVisibility(INVISIBLE);
        }

        if (mOneMonthImage.getTag() instanceof Integer && selectTimeType == (Integer) mOneMonthImage.getTag()) {
            mOneWeekImage.setVisibility(INVISIBLE);
            mOneMonthImage.setVisibility(VISIBLE);
            mSelfDefineImage.setVisibility(INVISIBLE);
        }

        if (mSelfDefineImage.getTag() instanceof Integer && selectTimeType == (Integer) mSelfDefineImage.getTag()) {
            mOneWeekImage.setVisibility(INVISIBLE);
            mOneMonthImage.setVisibility(INVISIBLE);
            mSelfDefineImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds a jump to frameId through EQGotoFrameAction by default. When mBackNaviId is set, it
     * replaces this with an EQGotoPageNaviAction that carries the navigation id. For example, with
     * mBackNaviId -1 and frameId 100, the result is a plain jump to frame 100.
     */
    private EQAction getAction(int frameId) {
        EQAction action = new EQGotoFrameAction(1, frameId);
        if (mBackNaviId != -1) {
            action = new EQGotoPageNaviAction(1, mBackNaviId, frameId);
        }
        return action;
    }

    @Override
    public void onClick(View v) {
        EQAction action = null;
        // The week and month branches differ only in the value, 1 or 2, sent with value type 44.
        // The check image is not updated here, because the view is left straight away.
        if (v == mOneWeekLayout) {
            selectTimeType = 1;
            action = getAction(mBackFrameId);
            action.setParam(new RuntimeParam(44, 1));
            MiddlewareProxy.executorAction(action);

        } else if (v == mOneMonthLayout) {
            selectTimeType = 2;
            action = getAction(mBackFrameId);
            action.setParam(new RuntimeParam(44, 2));
            MiddlewareProxy.executorAction(action);

        } else if (v == mSelfDefineLayout) {
            selectTimeType = 3;
            // The custom choice goes to the fixed frame 2879 rather than the back frame. It
            // bundles the back frame, selection 3, the navigation id and the current range into a
            // type 5 FrameNaviParam, the same form that parseRuntimeParam reads.
            action = (new EQGotoFrameAction(1, 2879));
            FrameNaviParam selfDefineParam = new FrameNaviParam(mBackFrameId, selectTimeType, mBackNaviId);
            selfDefineParam.setQueryTime(mStartQueryTime, mEndQueryTime);
            action.setParam(new RuntimeParam(5, selfDefineParam));
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a type 5 parameter holding a FrameNaviParam is applied. For any other input,
        // including null, every field keeps its previous value. A match overwrites all five fields
        // at once, including both query times.
        if (param != null && param.getValueType() == 5 && param.getValue() instanceof FrameNaviParam) {
            FrameNaviParam data = (FrameNaviParam) param.getValue();
            selectTimeType = data.getSelectTimeType();
            mBackFrameId = data.getBackFrameId();
            mBackNaviId = data.getBackNaviId();
            mStartQueryTime = data.getStartQueryTime();
            mEndQueryTime = data.getEndQueryTime();
        }
    }
}
