/*
 * Shows the detail view of one triggered condition order and can query the entrust record behind
 * it. parseRuntimeParam must run before bindDataIntoView: it sorts the order into one of four
 * confirmation states, or -1, and stores the entrust number. The binding then uses that state to
 * decide whether to inflate the entrust info panel. Tapping refresh sends a query through a
 * WeituoQueryNetworkClient whose reply comes back to the ReceiveCallback methods here.
 * findTargetIndex picks this order's row and updateTodayWTResult pushes it into the panel, while
 * every callback clears the in-flight flag and stops the panel's spinner.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ExecInfoBean;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.networkclient.WeituoBaseListNetoworkClient;
import com.evtanix.android.weituo.networkclient.WeituoQueryNetworkClient;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ConditionOrderUtil;
import unnamed.DateUtil;
import unnamed.Logger2;
import unnamed.RequestParamBuilder2;
import unnamed.RuntimeParam;
import unnamed.TableModel2;

public class TriggeredDetailPage extends MyOrderDetailPage implements View.OnClickListener, WeituoBaseListNetoworkClient.ReceiveCallback {

    /** 历史条件单已经确认数据，再次查询 */
    public static final int HISTORY_CONFIRMED = 1;

    /** 历史条件单未确认数据，再次查询 */
    public static final int HISTORY_NOT_CONFIRMED = 2;

    /** 今天已确认的委托数据 */
    public static final int TODAY_CONFIRMED = 3;

    /** 今天未确认的委托数据 */
    public static final int TODAY_NOT_CONFIRMED = 4;

    /** 历史数据查询 rollpageid */
    public static final int HISTORY_REQUEST_ROLLPAGEID = 0;

    /** 查询的字段ID */
    public static final int[] IDS = new int[]{
            2105,
            2109,
            2126,
            2127,
            2128,
            2129,
            2135,
            2140
    };

    /**
     * 委托号
     */
    public String mEntrustNo;

    /**
     * 委托确认状态，-1 表示未明
     */
    public int mWeituoState;

    /**
     * 是否正在查询当日委托
     */
    public boolean mIsTodayQuerying;

    /**
     * 历史条件单 通过委托号，查询委托结果
     */
    public WeituoQueryNetworkClient mTodayWTClient;

    /**
     * 委托状态
     */
    public String mEntrustStatus;

    /**
     * 委托信息界面
     */
    public TriggeredWTInfo mWTInfoLayout;

    public TriggeredDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据委托情况，绑定相关数据
     */
    private void bindDataByWTState() {
        bindQuickCounterDataByWTState();
    }

    /**
     * 建立查询网络
     * @param reqId 请求ID
     * @return WeituoQueryNetworkClient
     */
    private WeituoQueryNetworkClient createClient(int reqId) {
        // Each query gets a new client built with the shared IDS column list and this page as its
        // callback. findTargetIndex and updateTodayWTResult both expect rows laid out in IDS order
        // and skip rows of any other width.
        WeituoQueryNetworkClient client = new WeituoQueryNetworkClient();
        client.initClient(3788, reqId, IDS);
        client.addDataReceiveDataCallBack(this);
        return client;
    }

    /**
     * 解析结果，根据委托号和委托时间，返回有效结果的下标
     * @param result result
     * @return result
     */
    private int findTargetIndex(String[][] result) {
        // targetNo tracks the best match that is not cancelled. cancelNo holds the last matching
        // row whose first column is empty or contains the escaped character, and is used only when
        // nothing else matches. The result is -1 when no row has mEntrustNo, including for an
        // empty array.
        int targetNo = -1;
        int cancelNo = -1;

        for (int i = 0; i < result.length; ++ i) {
            // A row counts only if it has exactly IDS.length columns and its second-to-last column
            // equals mEntrustNo. TextUtils.equals treats two nulls as equal, so a null entrust
            // number matches null cells.
            if (result[i].length == IDS.length
                    && TextUtils.equals(result[i][IDS.length - 2], mEntrustNo)) {
                if (TextUtils.isEmpty(result[i][0])
                        || result[i][0].contains("\u64a4")) {
                    cancelNo = i;
                } else if (targetNo == -1) {
                    targetNo = i;
                } else {
                    // Among several matching rows the latest time in the last column wins. For
                    // example, 09:30:00 and 10:15:02 are converted to 093000 and 101502, and since
                    // 101502 >= 93000 the second row is taken. On equal times the later row in the
                    // array wins.
                    try {
                        String time1 = DateUtil.convertTimeFormat(result[targetNo][IDS.length - 1], "HH:mm:ss", "HHmmss");
                        String time2 = DateUtil.convertTimeFormat(result[i][IDS.length - 1], "HH:mm:ss", "HHmmss");
                        long time = Long.parseLong(time1);
                        if (Long.parseLong(time2) >= time) {
                            targetNo = i;
                        }

                    } catch (NumberFormatException e) {
                        // An unparsable time only logs and keeps the earlier candidate.
                        Logger2.logError(e);
                    }
                }


            }
        }

        if (targetNo == -1 && cancelNo != -1) {
            targetNo = cancelNo;
        }

        return targetNo;
    }

    /**
     * 根据委托结果，绑定数据
     */
    private void bindQuickCounterDataByWTState() {
        if (mWeituoState == -1) {
            // 委托状态未明，不进行显示
            return;
        }

        dataBindHistoryWeituo();
    }

    /** 绑定委托信息 */
    private void dataBindHistoryWeituo() {
        // Whenever the state is known, the wt_xcs layout is hidden before the entrust panel is
        // handled.
        RelativeLayout qcLayout = (RelativeLayout) findViewById(R.id.wt_xcs);
        if (qcLayout != null) {
            qcLayout.setVisibility(View.GONE);
        }

        // 委托失败时，不显示委托信息
        if (!"4".equals(mEntrustStatus) && !"15".equals(mEntrustStatus)) {
            // A ViewStub inflates only once and is then replaced in the hierarchy, so on a repeat
            // bind this lookup returns null and the existing mWTInfoLayout is only rethemed. If
            // mOrder is null at first inflation, the panel is created but neither filled nor made
            // clickable.
            ViewStub stub = (ViewStub) findViewById(R.id.weituo_detail);
            if (stub != null) {
                stub.inflate();
                mWTInfoLayout = (TriggeredWTInfo) findViewById(R.id.wt_info);
                if (mOrder != null) {
                    mWTInfoLayout.showWTInfo(mWeituoState, mOrder);
                    mWTInfoLayout.setOnClickListener(this);
                }
            }

            if (mWTInfoLayout != null) {
                mWTInfoLayout.initTheme();
            }
        }
    }

    /**
     * 更新当日委托结果显示
     * @param result 委托结果
     */
    private void updateTodayWTResult(String[] result) {
        // Columns 3 and 2 fill the direction text, and columns 5 and 4 the price text, through the
        // same condition_operation format. Column 0 is the result text, and the last column is the
        // time appended to the trigger date with two spaces between.
        if (result.length == IDS.length) {
            String direction = String.format(
                    getContext().getString(R.string.condition_operation),
                    result[3],
                    result[2]);

            String wtPrice = String.format(
                    getContext().getString(R.string.condition_operation),
                    result[5],
                    result[4]);

            String wtResult = result[0];
            if (mWTInfoLayout != null) {

                // 添加时间
                String ret = null;
                // Without an order, the time string passed to the panel is null.
                if (mOrder != null) {
                    ret = DateUtil.formatDate(String.valueOf(mOrder.getTriggerdate()),
                            "yyyy-MM-dd") + "  " + result[result.length - 1];

                }
                mWTInfoLayout.updateWeituoDetailView(wtResult, direction, wtPrice, ret);
            }
        }
    }

    /**
     * 查询委托
     */
    private void queryWeituo() {
        if (mWeituoState == TODAY_CONFIRMED) {
            queryTodayWeituo();
        } else {
            queryTodayHistoryWeituo();
        }
    }

    /**
     * 查询当日委托结果
     */
    private void queryTodayWeituo() {
        mTodayWTClient = createClient(1811);
        mTodayWTClient.request(true);
    }

    /** 查询当日历史委托 */
    private void queryTodayHistoryWeituo() {
        // Both date params get the same date string, and only the first page of up to 40 rows is
        // asked for, so a match beyond that page is not found.
        mTodayWTClient = createClient(1825);
        RequestParamBuilder2 builder = new RequestParamBuilder2();
        builder.addParam(36633, WeituoDateTimeManager.getInstance()
                .getDateString(true, true))
                .addParam(36634, WeituoDateTimeManager.getInstance()
                        .getDateString(true, true))
                .addParam("reqctrl=2025")
                .addParam("rowcount=40")
                .addParam("rollpageid=0"); // 固定第一页
        mTodayWTClient.requestHistoryData(builder.toString(), false);
    }

    private void setWTDetailInfo() {
        boolean isExpire;
        // Reset on each call, so an order with no exec info, or with a confirm flag other than "0"
        // or "1", stays at -1 and nothing is shown. Expired trigger dates map to the HISTORY
        // states and others to the TODAY states. mEntrustNo is kept whenever exec info exists, for
        // findTargetIndex.
        mWeituoState = -1;
        if (mOrder != null) {
            isExpire = ConditionOrderUtil.isExpired(mOrder.getTriggerdate());
            ExecInfoBean bean = mOrder.getExecinfo();
            if (bean != null) {
                String flag = bean.getConfirmFlag();
                if ("1".equals(flag)) {
                    mWeituoState = isExpire ? HISTORY_CONFIRMED : TODAY_CONFIRMED;
                } else if ("0".equals(flag)) {
                    mWeituoState = isExpire ? HISTORY_NOT_CONFIRMED : TODAY_NOT_CONFIRMED;
                }
                mEntrustNo = bean.getEntrustNo(); // 委托号
            }
        }
    }

    /**
     * 绑定数据到界面上
     * @param order order
     */
    @Override
    public void bindDataIntoView(ConditionOrderData order) {
        // The superclass binds first. This method then overrides the trigger time, state colour,
        // dividers and delete/restart buttons, and finally binds the entrust panel from the state
        // set in parseRuntimeParam.
        super.bindDataIntoView(order);
        if (order != null) {

            if (order.getExecinfo() != null) {
                mEntrustStatus = order.getExecinfo().getEntrustStatus();
            }

            String time = DateUtil.formatDate(
                    String.valueOf(order.getTriggerdate()),
                    "yyyy-MM-dd") + "  " + DateUtil.formatTime(String.valueOf(order.getTriggertime()));

            String timeStr = time;
            TextView triggerTime = (TextView) findViewById(R.id.condition_trigger_time);
            setTextValue(R.id.condition_trigger_time, timeStr, R.color.weituo_textyunying_subtitle);
            triggerTime.setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.condition_state);
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.orange_FF801A));
            findViewById(R.id.divide_above).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
            findViewById(R.id.bottom_divider2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));

            setTextValue(R.id.delete, getResources().getString(R.string.condition_delete), R.color.gray_323232);
            findViewById(R.id.delete).setOnClickListener(this);
            // Normal orders get both delete and restart. Others get only delete, with the
            // condition_delete_ext text and the second divider hidden.
            if (ConditionOrderUtil.isNormalOrder(order)) {
                findViewById(R.id.bottom_divider2).setVisibility(View.VISIBLE);
                setTextValue(R.id.restart, getResources().getString(R.string.condition_dialog_yes_restart), R.color.gray_323232);
                findViewById(R.id.restart).setOnClickListener(this);
                findViewById(R.id.restart).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bottom_divider2).setVisibility(View.GONE);
                findViewById(R.id.restart).setVisibility(View.GONE);
                setTextValue(R.id.delete, getResources().getString(R.string.condition_delete_ext), R.color.gray_323232);
            }
            bindDataByWTState();
        }
    }

    /**
     * 设置主题
     */
    @Override
    public void initTheme() {
        super.initTheme();

        // Uses an id from the com.obrito.record R class. The lookup returns null if that view is not
        // in this layout.
        View divider = findViewById(com.obrito.record.R.id.bottom);
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
    }

    @Override
    public String getCbasObjectId(int i) {
        return null;
    }

    /** 回到后台 */
    @Override
    public void onBackground() {
        super.onBackground();
        if (mWTInfoLayout != null) {
            mWTInfoLayout.remove();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chedan:
                // Any other state ignores this click.
                if (mWeituoState == TODAY_CONFIRMED) {
                    // 当日已确认，跳转到撤单界面
                    jumpCheDan();
                } else if (mWeituoState == TODAY_NOT_CONFIRMED) {
                    // 当日未确认，进行委托确认
                    ConditionOrderUtil.gotoStockPage(mOrder, String.valueOf(mOrder.getEntrusttype()), mNotifyTJDRefreshListener);
                }
                break;
            case R.id.delete:
                handleDeleteEvent(mOrder);
                break;
            case R.id.restart:
                handleRestartEvent(mOrder);
                break;
            case R.id.weituo_refresh:
                // mIsTodayQuerying blocks repeat taps until a reply callback or the timeout clears
                // it. Refresh always sends the today query, whatever the state.
                if (!mIsTodayQuerying) {
                    if (mWTInfoLayout != null) {
                        mWTInfoLayout.startRotate();
                    }
                    queryTodayWeituo();
                    mIsTodayQuerying = true;
                }
                break;
        }
    }

    @Override
    public int getListType() {
        // List type 2, the same value TriggeredPage returns.
        return 2;
    }

    @Override
    public void initRequest() {

    }

    /**
     * 页面销毁
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (mTodayWTClient != null) {
            // Either reference can be null if no query was sent or the panel was never inflated.
            mTodayWTClient.onRemove();
        }

        if (mWTInfoLayout != null) {
            mWTInfoLayout.remove();
        }
    }

    /**
     * 传递信息给界面
     * @param param param
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        super.parseRuntimeParam(param);

        // Runs after the superclass has handled the param and derives the state from whatever
        // mOrder holds at that point.
        setWTDetailInfo();
    }

    /**
     * 数据接收超时。
     */
    @Override
    public void receiveDataTimeOut() {
        mIsTodayQuerying = false;
        if (mTodayWTClient != null) {
            // On timeout this page only detaches itself as the callback, while the reply callbacks
            // call onRemove on the client.
            mTodayWTClient.addDataReceiveDataCallBack(null);
        }
        // 隐藏刷新
        if (mWTInfoLayout != null) {
            mWTInfoLayout.endRotate();
        }
    }

    /**
     * 二维数组类型的数据。
     *
     * @param content     String[][]类型的数据。
     * @param tableWidths int[][]类型的数据的列信息。
     * @param isHasNext
     */
    @Override
    public void receiveTableData(String[][] content, int[][] tableWidths, boolean isHasNext) {
        mIsTodayQuerying = false;

        // A client serves one reply; the next query creates a new one.
        if (mTodayWTClient != null) {
            mTodayWTClient.onRemove();
        }

        // Shows the matching row, if there is one.
        int index = findTargetIndex(content);
        if (index != -1) {
            updateTodayWTResult(content[index]);
        }

        // 隐藏刷新
        if (mWTInfoLayout != null) {
            mWTInfoLayout.endRotate();
        }
    }

    /**
     * 文本类型的数据。
     *
     * @param content       文本内容。
     * @param paramKeyModel 返回内容的key值。
     */
    @Override
    public void receiveTextData(int funcId, String content, String paramKeyModel) {
        mIsTodayQuerying = false;

        if (mTodayWTClient != null) {
            mTodayWTClient.onRemove();
        }

        // 隐藏刷新
        if (mWTInfoLayout != null) {
            mWTInfoLayout.endRotate();
        }
    }

    /**
     * 基础数据模型类型的数据。
     *
     * @param model 基础数据模型类型的数据。
     */
    @Override
    public void recevieTableData(TableModel2 model) {
        mIsTodayQuerying = false;
        if (mTodayWTClient != null) {
            mTodayWTClient.onRemove();
        }
        if (mWTInfoLayout != null) {
            mWTInfoLayout.endRotate();
        }
    }

    /**
     * 跳转到撤单页面
     */
    private void jumpCheDan() {
        // Builds the same navigation action as TriggeredPage.jumpToCheDan, with an empty code and
        // name in the stock info.
        EQAction action = new EQGotoPageNaviAction(
                1,
                2607,
                2683
        );
        EQTechStockInfo eqTechStockInfo = new EQTechStockInfo("", "");
        action.setParam(new RuntimeParam(21, eqTechStockInfo));
        MiddlewareProxy.executorAction(action);
    }
}
