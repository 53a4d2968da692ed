/*
 * Builds a scrollable list of query rows from RZRQQueryListManager and turns a tap on a row into a
 * navigation action run through MiddlewareProxy. onFinishInflate reads the title type and finds
 * the list container, and it must run before onForeground, which rebuilds the rows and applies the
 * background colour on every call. Each row keeps its goto data; onClick reads frame ids back from
 * the tapped row, checks them with isDigital and hands them to gotoPage. getTitleStruct uses the
 * shared builder, which onRemove releases.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 名称：RZRQCommonQueryPage <br>
 * <br>
 * 描述：融资融券查询页面 <br>
 */
public class RZRQCommonQueryPage extends ScrollView implements Component, View.OnClickListener, ComponentContainer {

    public static final String TAG = "RZRQCommonQueryPage";

    public LinearLayout mQueryListLayout;

    public RZRQQueryListManager mQueryListManager = null;

    public WeituoTitleBuilder builder = new WeituoTitleBuilder();

    /**
     * 标题类型
     */
    public int mTitleType;

    /**
     * Matches one or more digits and nothing else, so "0012" passes while "", "-3" and "12a" fail;
     * the length is not limited.
     */
    public Pattern mDigitPattern = Pattern.compile("[0-9]\\d*");

    public boolean isDigital(String str) {

        // The field is public and can be replaced, so a null pattern is rebuilt here before use.
        if (mDigitPattern == null)
            mDigitPattern = Pattern.compile("[0-9]\\d*");

        Matcher matcher = mDigitPattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转的页面id
     *
     * @param frameId
     */
    private void gotoPage(int frameId, int frameId1, int jumpPageId) {
        Logger.info("AM_WEITUO", "RZRQCommonQueryPage gotoPage frameId=" + frameId);
        EQAction jumpAction;
        // Two frame ids get a fixed frame action instead of page navigation: 2668 goes to frame
        // 2670 with param page 2670, and 2669 goes to frame 2670 with param page 2671; frameId1
        // and jumpPageId are ignored on this path.
        if (frameId == 2668 || frameId == 2669) {
            jumpAction = new EQGotoFrameAction(0, 2670);
            EQGotoParam param = null;
            if (frameId == 2668) {
                param = new EQGotoParam(5, 2670);
            } else if (frameId == 2669) {
                param = new EQGotoParam(5, 2671);
            }
            jumpAction.setParam(param);
        } else {
            // Any other id navigates with both frame ids, and jumpPageId becomes the param page; a
            // null jump id from onClick arrives here as 0.
            jumpAction = new EQGotoPageNaviAction(1, frameId, frameId1);
            EQGotoParam eqGotoParam = new EQGotoParam(5, jumpPageId);
            jumpAction.setParam(eqGotoParam);
        }
        MiddlewareProxy.executorAction(jumpAction);
    }

    public RZRQCommonQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor creates the manager, so initQueryPage can rely on it being non-null.
        mQueryListManager = new RZRQQueryListManager(context);

    }

    public RZRQCommonQueryPage(Context context) {
        super(context);
        mQueryListManager = new RZRQQueryListManager(context);
    }

    public RZRQCommonQueryPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mQueryListManager = new RZRQQueryListManager(context);
    }


    private void initView() {
        // Read once at inflation with a default of 0; getTitleStruct compares it against 10000.
        mTitleType = MiddlewareProxy.getFunctionManager().getInt("weituo_transation_page_title", 0);
        mQueryListLayout = (LinearLayout) findViewById(R.id.rzrq_query_page_list);
        mQueryListLayout.setVisibility(View.VISIBLE);

    }


    /**
     * 初始化查询列表
     */
    private void initQueryPage() {

        List<List<String>> list = mQueryListManager.getQueryLists();

        // Cleared first because onForeground calls this each time the page returns, and without it
        // the rows would be added again; a null list leaves the page empty.
        mQueryListLayout.removeAllViews();
        if (list != null) {
            for (List<String> data : list) {
                if (data.size() == 1) {     //只有一个名称的情况，显示为空白行的样式
                    float h = getContext().getResources().getDimension(R.dimen.rzrq_querypage_stack_space);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) h);
                    TextView emptyTextView = new TextView(getContext());
                    mQueryListLayout.addView(emptyTextView, layoutParams);
                } else {
                    // Inflated without attaching so that addView below attaches it once; the first
                    // element becomes the label and the whole list is kept on the row for onClick
                    // to read.
                    RZRQFunctionItem item = (RZRQFunctionItem) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_rzrq_function_item_view, mQueryListLayout, false);
                    item.setNameValue(data.get(0));
                    item.setOnClickListener(this);
                    item.setmGotoInfo(data);
                    item.setTopLineVisibility(View.GONE);
                    mQueryListLayout.addView(item);
                }
            }
        }
    }

    /**
     * 主题改变相关
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }


    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Rebuilding here lets changes in the manager's lists show up each time the page returns;
        // initView must already have found the container.
        initQueryPage();
        initTheme();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onRemove() {
        builder.release();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Type 10000 gets an empty title struct; any other value uses the shared builder with no
        // title text.
        if (mTitleType == 10000) {
            return new TitleStruct();
        }
        builder.setTitleText((String) null);
        return builder.build(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view instanceof RZRQFunctionItem) {
            RZRQFunctionItem item = (RZRQFunctionItem) view;
            List<String> gotoInfo = item.getmGotoInfo();

            // Rows whose goto data has fewer than three entries do nothing when tapped.
            if (gotoInfo.size() < 3)
                return;

            String frameid = item.getGotoFrameid();
            String frameid1 = item.getGotoRealFrameId();
            String jumpframeId = item.getGotoRealFrameId1();
            // Navigation happens only when both frame ids are digit strings; the jump id falls
            // back to "0" when null. Example: "2668" with "1" takes gotoPage's fixed-frame branch.
            if (isDigital(frameid) && isDigital(frameid1)) {
                gotoPage(Integer.parseInt(frameid), Integer.parseInt(frameid1), Integer.parseInt(jumpframeId == null ? "0" : jumpframeId));
            }


        }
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
}
