/*
 * Builds the trade holdings page: a capital summary view, a stock list view, a refresh button and
 * an optional stock/fund tab bar, all found in the inflated layout and themed together. Setup runs
 * from onFinishInflate. Coming to the foreground registers for theme changes and, when a switch is
 * on and the risk level is not yet confirmed, starts a RiskLevelNetWork request. parseRiskLevel
 * turns a risk-level JSON reply into either a confirmed flag or a notice dialog. A background
 * task, started at setup behind another switch, requests a server notice and shows it in a
 * two-button dialog; each feature switch counts as on only when the function manager returns
 * 10000, so an unset value (default 0) leaves it off.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TextViewBarWithLine;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.BehaviorTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

/**
 * 委托--持仓
 *
 */
public class WeiTuoChicangPageOld extends RelativeLayout implements ComponentContainer
        ,ThemeChangeListener2, WeiTuoChichangPersonalCapital.CapitalChangeListener,
        TextViewBarWithLine.LineSelectChangeListener {

    /**
     * Capital summary view. init makes it the stock list's listener and registers this page for
     * its capital-change callbacks.
     */
    public WeiTuoChichangPersonalCapital personalCapital;
    //股票列表
    public WeiTuoChicangStockList stockList;
    /**
     * Reused by getTitleStruct whenever the page-title switch is off, so its settings are applied
     * again on each call.
     */
    public WeituoTitleBuilder mTitleBuilder = new WeituoTitleBuilder();
    public Button refreshBtn;
    /**
     * Set only when the micro-loan alert switch is on and null otherwise.
     * onComponentContainerRemove passes it to InstanceRegistry.unregister either way.
     */
    public BackgroundNetTask toMicroLoan;
    /**
     * Replaced with a new instance each time the page comes to the foreground and still needs a
     * risk check.
     */
    public RiskLevelNetWork mLevelNetWork;
    //显示多种产品持仓
    public TextViewBarWithLine textViewBar;
    /**
     * Tab labels for the product bar, used only when the various-products switch is on.
     */
    public String[] textViewBarItems = {"股票","基金"};

    public WeiTuoChicangPageOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChicangPageOld(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate(HXUIController viewController) {

    }

    /**
     * Looks up child views by id, so it must run after the layout is inflated; onFinishInflate
     * calls it for that reason.
     */
    private void init() {
        personalCapital = (WeiTuoChichangPersonalCapital) findViewById(R.id.chicang_personal_capital);
        stockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        refreshBtn = (Button) findViewById(R.id.refresh_buttom);
        refreshBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The capital view is refreshed first. The stock list is refreshed here only when
                // the capital view is missing; otherwise the list waits for notifyCaptialChange to
                // be called with true.
                if (personalCapital != null) {
                    personalCapital.requestCurrentPageData(true);
                } else {
                    if (stockList != null) {
                        stockList.requestByRefresh();
                    }
                }
                // Records each refresh click under the "trade_chicang" behavior key.
                BehaviorTracker.getInstance(getContext()).saveBehavier("", "", "", null,
                        getContext(), null, "trade_chicang");
            }
        });
        stockList.setSzListener(personalCapital);
        personalCapital.setCaptialChangeListener(this);
        // Clears the risk-confirmed flag on every inflate. A freshly built page therefore runs the
        // risk check in onComponentContainerForeground whenever that switch is on.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setCrossTabJump(false);
            runtimeDataManager.setRiskLevelRight(false);
        }
        initTheme();
        // The micro-loan notice request starts only when this switch returns 10000. With the
        // default 0 the task is never created.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_alert_weituochicang", 0) == 10000) {
            toMicroLoan = new BackgroundNetTask();
            toMicroLoan.request();
        }
        //在持仓顶部显示股票、基金切换栏
        if (10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("chicang_page_show_various_stock", 0)){
            // The bar is looked up and shown only behind this switch. Otherwise textViewBar stays
            // null, which is why notifyThemeChanged tests it before use.
            textViewBar = (TextViewBarWithLine) findViewById(R.id.textview_bar);
            textViewBar.addTextItems(textViewBarItems,0);
            textViewBar.setVisibility(VISIBLE);
            textViewBar.setSeclectChangeListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        // Runs init before the superclass hook, so all child views are wired before anything else
        // sees the inflated page.
        init();
        super.onFinishInflate();
    }

    /**
     * Reapplies the background, child themes and refresh drawable. It runs once from init and
     * again on every theme change.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        personalCapital.initTheme();
        stockList.initTheme();
        refreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
    }

    @Override
    public void onComponentContainerForeground() {
        // Registers again on each foreground, but is removed only in onComponentContainerRemove.
        ThemeManager.addThemeChangeListener(this);
        //查看是否进行风险测评
        int riskJudgeValue = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_login_judge_risk_level_chicang", 0);
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        // Both conditions are needed. For example, with the switch at 10000 and the flag still
        // false from init, a request is sent; once parseRiskLevel sets the flag to true, later
        // foregrounds skip it.
        if (riskJudgeValue == 10000 && !runtimeDataManager.isRiskLevelRight()) {
            mLevelNetWork = new RiskLevelNetWork();
            mLevelNetWork.request();
        }
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
        // Drops the micro-loan task from the registry so a late reply is not delivered to a
        // removed page.
        InstanceRegistry.unregister(toMicroLoan);
    }

    @Override
    public boolean getBottomVisiable() {
        return getResources().getBoolean(R.bool.is_weituo_bottom_visible);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // With the page-title switch on, only a plain title string is returned. Otherwise the
        // shared builder produces a title with a back button, no refresh button and a null title
        // text.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_transation_page_title", 0) == 10000) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.wt_menu_chicang));
            return titleStruct;
        } else {
            mTitleBuilder.setShowBack(true);
            mTitleBuilder.setShowRefreshButton(false);
            mTitleBuilder.setTitle((String) null);
            return mTitleBuilder.build(getContext());

        }
    }

    @Override
    public void notifyCaptialChange(boolean captialChangeFlag) {
        // Refreshes the stock list only when the capital view reports a change; a false flag
        // leaves the list as it is.
        if (null != stockList && captialChangeFlag) {
            stockList.requestByRefresh();
        }
    }

    @Override
    public void notifyThemeChanged() {
        // Rethemes the fixed views first. The tab bar is rethemed only if the switch created it.
        initTheme();
        if (null != textViewBar) {
            textViewBar.changeTheme();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSelectedChange(int curId, int lastId) {
        if (curId == lastId) {
            return;
        }
        if (null != stockList) {
            // The tab bar passes (previous, current), so lastId is the tab just chosen.
            // Reselecting the current tab does nothing.
            stockList.notifyListTypeChanged(lastId);
        }
    }

    /**
     * One-shot notice request. request() schedules a delayed send that registers this object for
     * an instance id; receive() shows the notice and then unregisters and cancels.
     */
    public class BackgroundNetTask implements DataReceiver {
        /**
         * Handle of the pending delayed send. It is cancelled before rescheduling and after a
         * reply, so repeated request() calls leave at most one send waiting.
         */
        public ScheduledFuture<?> taskFuture = null;
        /**
         * The send runs 80 milliseconds after request(), in the unit below.
         */
        public long delay = 80;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void receive(StuffBaseStruct data) {
            // Only text replies are handled. A reply with id 3008 shows the notice, and any text
            // reply, whatever its id, ends the task.
            if (data instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) data;
                int id = stuffTextStruct.getId();
                if (id == 3008) {
                    final StuffTextStruct textStruct = stuffTextStruct;
                    // View.post moves the dialog onto this view's UI thread, where Android dialogs
                    // must be created and shown.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // 此处仅对数据做提示，不考虑数据为空的情况
                            showNoticeDialog("提示", textStruct.getContent());
                        }
                    });
                }
                // Unregistering after the first text reply stops further callbacks to this task.
                InstanceRegistry.unregister(this);
                ThreadPoolManager.cancel(taskFuture, true);
                taskFuture = null;
            }
        }

        @Override
        public void request() {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    int id = 2601;
                    int page = 21501;
                    // Registration happens inside the scheduled run, so the id is obtained only
                    // when the send actually happens.
                    int taskInstanceId = getTaskInstanceId();
                    String wtTradeUrl = "ctrlcount=1\r\nctrlid_0=36760\r\nctrlvalue_0=alert";
                    MiddlewareProxy.request(id, page, taskInstanceId, wtTradeUrl);
                }
            };
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
        }

        /**
         * Returns the id InstanceRegistry assigns, or -1 when the registry queue is full.
         */
        public int getTaskInstanceId() {
            try {
                return InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Reads extend_return from the reply. For example,
     * {"extend_return":{"jj_fxjb":"3","gqbz":"0"}} marks the risk level as confirmed, while an
     * empty jj_fxjb or a gqbz of "1" leads to a dialog.
     */
    public void parseRiskLevel(String json) {
        // A null or empty reply is ignored completely: no flag is set and no dialog is shown.
        if (json == null || "".equals(json)) return;
        String jjFxjb = null;
        String gqbz = null;
        String msg = null;
        try {
            JSONObject jsowriskleverl = new JSONObject(json);
            JSONObject jobj_extend_return = jsowriskleverl.optJSONObject("extend_return");
            if (jobj_extend_return != null) {
                jjFxjb = jobj_extend_return.optString("jj_fxjb");
                gqbz = jobj_extend_return.optString("gqbz");
                msg = jobj_extend_return.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON or a missing extend_return leaves jjFxjb null, which also ends up here. A
        // missing key gives "" through optString and is treated the same way.
        if (jjFxjb == null || "".equals(jjFxjb) || "1".equals(gqbz)) {
            // The server's msg is shown when present; otherwise the risk_level_notice string
            // resource is used.
            String riskNotice = TextUtils.isEmpty(msg) ? getResources().getString(R.string.risk_level_notice) : msg;
            final String riskNotice2 = riskNotice;
            post(new Runnable() {
                @Override
                public void run() {
                    // This switch selects the dialog variant whose cancel only closes the dialog.
                    // The other variant logs out of trading on cancel or dismiss.
                    if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_login_judge_risk_level_cancel_is_quit", 0) == 10000) {
                        showLevelNoticeDialogForGuodu(riskNotice2);
                    } else {
                        showLevelNoticeDialog(riskNotice2);
                    }
                }
            });

        } else {
            // Only this path sets the flag, which stops the foreground check from sending another
            // request.
            AppContext.getInstance().getRuntimeDataManager().setRiskLevelRight(true);
        }
    }

    /**
     * 显示风险等级提示，取消时只关闭对话框，不登出委托
     *
     * @param riskNotice
     */
    public void showLevelNoticeDialogForGuodu(String riskNotice) {
        final Dialog levelNoticeDialog = DialogFactory.createTwoButtonDialog(getContext(), "提示",
                (CharSequence) riskNotice, "取消", "确定");

        levelNoticeDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        levelNoticeDialog.setOnDismissListener(null);
                        if (levelNoticeDialog != null) {
                            levelNoticeDialog.dismiss();
                        }
                        // Confirming opens frame 2642 with goto param 5, the same target as the ok
                        // button in showLevelNoticeDialog.
                        EQAction gotoClass = new EQGotoFrameAction(0, 2642);
                        EQGotoParam mParam = new EQGotoParam(5, 2642);
                        gotoClass.setParam(mParam);
                        MiddlewareProxy.executorAction(gotoClass);
                    }
                });
        levelNoticeDialog.findViewById(R.id.cancel_btn).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        levelNoticeDialog.setOnDismissListener(null);
                        if (levelNoticeDialog != null) {
                            levelNoticeDialog.dismiss();
                        }
                    }
                });
        levelNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        levelNoticeDialog.show();
    }

    /**
     * Unlike the variant above, every way out except the ok button ends in weituoLogout.
     */
    public void showLevelNoticeDialog(String riskNotice) {
        final Dialog levelNoticeDialog = DialogFactory.createTwoButtonDialog(getContext(), "提示",
                (CharSequence) riskNotice, "取消", "确定");

        levelNoticeDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        // The dismiss listener is removed first so that closing the dialog here
                        // does not trigger a logout.
                        levelNoticeDialog.setOnDismissListener(null);
                        if (levelNoticeDialog != null) {
                            levelNoticeDialog.dismiss();
                        }
                        EQAction gotoClass = new EQGotoFrameAction(0, 2642);
                        EQGotoParam mParam = new EQGotoParam(5, 2642);
                        gotoClass.setParam(mParam);
                        MiddlewareProxy.executorAction(gotoClass);
                    }
                });
        levelNoticeDialog.findViewById(R.id.cancel_btn).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        // The dismiss listener is removed before dismiss and weituoLogout is
                        // called directly, so the logout runs only once.
                        levelNoticeDialog.setOnDismissListener(null);
                        if (levelNoticeDialog != null) {
                            levelNoticeDialog.dismiss();
                        }
                        weituoLogout();
                    }
                });
        // Handles any dismissal that does not come through the two buttons, since both buttons
        // clear this listener first.
        levelNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                weituoLogout();
            }
        });
        levelNoticeDialog.show();
    }

    /**
     * 登出委托
     */
    public void weituoLogout() {
        // Sends the logout request first and then navigates to frame 2602 with param 2021.
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
        EQAction gotoClass = new EQGotoFrameAction(0, 2602);
        EQGotoParam mParam = new EQGotoParam(0, 2021);
        gotoClass.setParam(mParam);
        MiddlewareProxy.executorAction(gotoClass);
    }

    /**
     * Shows the micro-loan notice. Confirming opens frame 3423 and cancelling only closes the
     * dialog.
     */
    public void showNoticeDialog(String title, String text) {
        final Dialog levelNoticeDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) text,
                "取消", "确定");

        levelNoticeDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        // No dismiss listener is ever set on this dialog, so dismissing it has no
                        // further effect.
                        levelNoticeDialog.dismiss();
                        EQAction gotoClass = new EQGotoFrameAction(0, 3423);
                        EQGotoParam mParam = new EQGotoParam(5, 3423);
                        gotoClass.setParam(mParam);
                        MiddlewareProxy.executorAction(gotoClass);
                    }
                });
        levelNoticeDialog.findViewById(R.id.cancel_btn).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        levelNoticeDialog.setOnDismissListener(null);
                        if (levelNoticeDialog != null) {
                            levelNoticeDialog.dismiss();
                        }
                    }
                });
        levelNoticeDialog.show();
    }

}
