package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.FrameIdProvider;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;

/**
 * 宫格式委托首页的公共部分：账户行、当日盈亏、退出委托与切换账户、登录前记下的跳转和进入简化版委托登录。
 * 宫格菜单、标题栏与各项跳转的先后由子类给出。
 */
public class DynamicWeiTuoFirstPageForGridView extends WeituoFirstPage implements AbstractCapitalManager.PageViewConnection {

    public static final String DEFAULT_VALUE = "--";

    /** 账户行，可点击时切换账户 */
    public View mAccountLayout;
    /** 当日盈亏 */
    public TextView mDRYKValueText;
    /** 动态内容的容器 */
    public ViewGroup mHostLayout;
    /** 是否直接跳转到登录。当需要登录才可以进行操作时，不弹出提示框。 */
    public boolean isDirectJumpToLogin;
    public boolean isSupportMultiAccount;
    /** 登录后执行的跳转动作，null表示没有。 */
    public EQGotoFrameAction directGotoAction;
    public WeituoCapitalYKManager mCapitalManager;

    /**
     * 切换账户的结果：成功后刷新账户与当日盈亏，失败时按当前登录状态重画账户行。
     */
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void onWeituoLoginSuccess(String desc, String msg, WeituoLoginInfo info) {
            post(new Runnable() {
                @Override
                public void run() {
                    showQSAccountData();
                    requestDRYKData();
                }
            });
        }

        @Override
        public void onWeituoLoginFaild(String desc, String msg, WeituoLoginInfo info) {
            post(new Runnable() {
                @Override
                public void run() {
                    showQSAccountData();
                }
            });
        }
    };

    public DynamicWeiTuoFirstPageForGridView(Context context) {
        super(context);
        initConfig();
    }

    public DynamicWeiTuoFirstPageForGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public DynamicWeiTuoFirstPageForGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    private void initConfig() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            isDirectJumpToLogin = functionManager.getFunctionValue("weituo_first_direct_jump_to_login", 0) == 10000;
            isSupportMultiAccount = functionManager.getInt("weituo_first_support_multi_account", 0) == 10000;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAccountLayout = findViewById(R.id.account_layout);
        mDRYKValueText = (TextView) findViewById(R.id.tv_yinkui_dr);
        mHostLayout = (ViewGroup) findViewById(R.id.weituo_host_layout);
        mCapitalManager = new WeituoCapitalYKManager();
        mCapitalManager.pageViewConnection = this;
    }

    /**
     * 未登录时跳转到委托登录页。
     */
    public void gotoWeituoLoginFirst() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, FrameIdProvider.getLoginFrameId()));
    }

    /**
     * 进入简化版委托
     */
    public void gotoSimpleWeituoLoginFirst() {
        // 当前用户信息为 临时用户 的时候 跳转到交易登录
        if (MiddlewareProxy.isUserInfoTemp()) {
            EQAction action = new EQGotoActivityAction(1, 0, false);
            MiddlewareProxy.executorAction(action);
            return;
        }
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null && mRuntimeDataManager.isRzrqXYLoginState()) {
            // 信用账户登录状态下按配置先退出信用登录，并标记普通账户页面重建
            if (getResources().getBoolean(R.bool.is_need_request_login_out)) {
                disconnectRequest();
            }
            mRuntimeDataManager.setIswtReload(true);
        }
        if (isSupportMultiAccount && directGotoAction == null
                && WeituoAccountManager.getInstance().getHSAccountCountsWithoutRzrq() > 0) {
            WeituoSwitchAccountManager.getInstance().showSwitchDialogType(weituoLoginStateListener, 1);
            return;
        }
        EQAction action = new EQGotoFrameAction(0, 4037);
        RuntimeParam runtimeParam;
        if (directGotoAction != null) {
            runtimeParam = new RuntimeParam(53, directGotoAction);
        } else {
            runtimeParam = new RuntimeParam(0, Integer.valueOf(-1));
        }
        action.setParam(runtimeParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 信用账户登录状态下先退出信用登录。
     */
    public void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * 打开登录前点击的菜单项；frameId为0时没有页面，gotoFrameId为-1时没有二次跳转。
     */
    public boolean handleOnClickEvent(MenuListViewWeituo.MenuItemData data) {
        if (data == null || data.frameId == 0) {
            return false;
        }
        EQGotoFrameAction action = new EQGotoFrameAction(0, data.frameId);
        EQGotoParam param = new EQGotoParam(5, data);
        action.setParam(param);
        if (data.gotoFrameId != -1) {
            action.setGotoFrameId(data.gotoFrameId);
            param.setUsedForAll();
        }
        MiddlewareProxy.executorAction(action);
        return true;
    }

    /**
     * 请求当日盈亏，结果经updateCaptialView回到界面。
     */
    public void requestDRYKData() {
        if (mCapitalManager != null) {
            mCapitalManager.startRequestWeituoDRYKData();
        }
    }

    /**
     * 其他APP带着股票跳过来时直接打开交易页，返回true表示已跳转。
     */
    public boolean isFromRemoteApp(RuntimeDataManager runtimeDataManager) {
        return HexinApplication.getHxApplication().isFromRemoteApp() && FrameIdProvider.tryOpenTransStock();
    }

    /**
     * 运行时带有待交易的股票时打开交易页，返回true表示已跳转。
     */
    public boolean isHaveTransStock(RuntimeDataManager runtimeDataManager) {
        return runtimeDataManager != null && runtimeDataManager.getTransStock() != null
                && JumpToSupportThirdqsControl.getInstance().jumpToNaviPage(0);   // 按记下的导航状态(买入、卖出等)打开该股票的交易页
    }

    public void showSwitchAccountDialog() {
        WeituoSwitchAccountManager.getInstance().showSwitchDialogDefault(weituoLoginStateListener);
    }

    /**
     * 账户行显示最近登录的普通账户及其券商名称。
     */
    public void showQSAccountData() {
        TextView accountText = (TextView) findViewById(R.id.account_text);
        TextView qsNameText = (TextView) findViewById(R.id.qs_name_text);
        if (accountText == null || qsNameText == null) {
            return;
        }
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        if (account == null) {
            accountText.setText(DEFAULT_VALUE);
            qsNameText.setText("");
            return;
        }
        accountText.setText(WeituoFirstPage.formatWeituoAccountStr(account.getAccount()));
        WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
        qsNameText.setText(yybInfo != null ? yybInfo.qsname : "");
    }

    /**
     * 支持多账户且有多个普通账户时，账户行可点击切换账户并显示箭头；否则账户行不响应点击。
     */
    public void switchFuntionBtn() {
        if (mAccountLayout == null) {
            return;
        }
        View arrow = findViewById(R.id.arrow_image);
        View moreAccount = findViewById(R.id.more_account_txt);
        boolean canSwitch = isSupportMultiAccount && WeituoAccountManager.getInstance().getHSAccountCountsWithoutRzrq() > 1;
        if (canSwitch) {
            mAccountLayout.setOnClickListener(this);
        } else {
            mAccountLayout.setOnClickListener(null);
            mAccountLayout.setClickable(false);
        }
        if (arrow != null) {
            arrow.setVisibility(canSwitch ? VISIBLE : GONE);
        }
        if (moreAccount != null) {
            moreAccount.setVisibility(canSwitch ? VISIBLE : GONE);
        }
    }

    /**
     * 有底色的数值：正数红色并加"+"，负数蓝色，0和非数字为默认颜色。
     */
    public void setTextWithColor(TextView tv, String value) {
        if (tv == null) {
            return;
        }
        if (TextUtils.isEmpty(value) || !StringUtils4.isNumber(value)) {
            tv.setText(DEFAULT_VALUE);
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            return;
        }
        double data = Double.parseDouble(value);
        if (data == 0) {
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else if (data > 0) {
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            if (!value.startsWith("+")) {
                value = "+" + value;
            }
        } else {
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        }
        tv.setText(value);
    }

    @Override
    public void logoutWeituo() {
        super.logoutWeituo();
        setTextWithColor(mDRYKValueText, DEFAULT_VALUE);
        showQSAccountData();
    }

    @Override
    public void onClick(View v) {
        if (v != null && v == mAccountLayout) {
            showSwitchAccountDialog();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (mCapitalManager != null) {
            mCapitalManager.clearData(true);
            mCapitalManager.pageViewConnection = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // 53: 登录后执行的跳转动作
        if (param != null && param.getValueType() == 53 && param.getValue() instanceof EQGotoFrameAction) {
            directGotoAction = (EQGotoFrameAction) param.getValue();
        }
    }

    @Override
    public void updateCaptialView(final Hashtable<Integer, String> captialDateTbale) {
        if (captialDateTbale == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                WeituoDateTimeManager dateTimeManager = WeituoDateTimeManager.getInstance();
                // 交易日且当前时段为2时，当日盈亏显示默认值
                if (dateTimeManager.isTodayTradeDate() && dateTimeManager.getCurrentPeriod() == 2) {
                    setTextWithColor(mDRYKValueText, DEFAULT_VALUE);
                } else {
                    String value = captialDateTbale.get(AbstractCapitalManager.CAPITAL_KEY_JRYK);
                    if (value != null) {
                        setTextWithColor(mDRYKValueText, value);
                    }
                }
            }
        });
    }

    @Override
    public void updateStockListView(ArrayList<StockListModel> stockList) {
    }

    @Override
    public void requestHangqing(String actionArr) {
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return false;
    }
}
