package com.evtanix.android.weituo.component.dynamicwt;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.service.push.conditionorder.ConditionOrderJumpSupportCtrl;
import com.evtanix.android.component.firstpage.qs.DynamicWeiTuoFirstPageManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.gznhg.GuoZhaiTopYieldNetwork;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoFirstpageDynamicThirdTradeBinding;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.BanKuaiFundFlowData;
import unnamed.ConditionOrderShowModel;
import unnamed.FrameIdProvider;
import unnamed.ListDataNotifier;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;

/**
 * 委托首页（第三版）的公共部分：登录与未登录头部、账户行、当日盈亏、动态菜单（列表与宫格）、
 * 跳转参数、退出委托与切换账户。列表项布局、标题栏与登录跳转由子类给出。
 */
public abstract class DynamicWeiTuoFirstPageThird extends LinearLayout implements Component, ComponentContainer,
        View.OnClickListener, AbstractCapitalManager.PageViewConnection, ListDataNotifier,
        DatabindingAdapter.OnItemClickListener<DynamicDataBean> {

    public static final String DEFAULT_VALUE = "--";
    /** 动态配置中列表、宫格数据的tid */
    public static final int TID_LIST = 10;
    public static final int TID_GRID = 20;
    /** 宫格中有国债逆回购时才请求国债收益率 */
    public static final int PAGE_ID_GZNHG = 0x1211;
    /** 列表项布局中数据变量的id */
    public static final int VARIABLE_DATA_BEAN = 62;
    public static final int GRID_SPAN_COUNT = 4;
    public static final int UPDATE_LIST_VIEW = 2;
    public static final int UPDATE_GRID_VIEW = 3;

    /**
     * 登录后直接跳转到该id对应的页面，0表示没有。
     */
    public int directGotoFrameId;
    /**
     * 登录后执行的跳转动作，null表示没有。
     */
    public EQGotoFrameAction directGotoAction;
    /**
     * 跳转到directGotoFrameId时带上的参数
     */
    public RuntimeParam extraParams;

    public boolean isSupportMultiAccount;
    public boolean isMultiAccountOnlyShowLogined;
    public boolean isSupportYHT;
    public boolean isForground = false;
    public boolean mNeedReqGZData = false;

    public LinearLayout loginLayout, unLoginLayout;
    public View mAccountLayout;
    public Button mExitBtn;
    public TextView mDRYKValueText;
    public RecyclerView rlv_list, rlv_grid_list;

    public ViewDataBinding dataBinding;
    public DatabindingAdapter<DynamicDataBean> mListAdapter;
    public DatabindingAdapter<DynamicDataBean> mGridAdapter;
    public WeituoCapitalYKManager mCapitalManager;
    public GuoZhaiTopYieldNetwork mGuoZhaiTopYieldNetwork;

    /**
     * 切换账户、一户通登录的结果：成功后刷新账户与当日盈亏，失败时按当前登录状态重画头部。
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

    public Handler dynamicHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST_VIEW:
                    if (msg.obj instanceof ArrayList<?> && mListAdapter != null) {
                        mListAdapter.setData((ArrayList<DynamicDataBean>) msg.obj);
                    }
                    break;
                case UPDATE_GRID_VIEW:
                    if (msg.obj instanceof ArrayList<?> && mGridAdapter != null) {
                        mGridAdapter.setData((ArrayList<DynamicDataBean>) msg.obj);
                        mNeedReqGZData = hasGuoZhaiItem((ArrayList<DynamicDataBean>) msg.obj);
                        if (mNeedReqGZData) {
                            if (isForground) {
                                addGZRequest(false);
                            }
                        } else {
                            removeGZRequest();
                        }
                    }
                    break;
                case GuoZhaiTopYieldNetwork.GUOZHAI_DATA_GET_SUCCESS:
                    if (msg.obj instanceof BanKuaiFundFlowData) {
                        updateGuoZhaiItem((BanKuaiFundFlowData) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public DynamicWeiTuoFirstPageThird(Context context) {
        super(context);
        initConfig();
    }

    public DynamicWeiTuoFirstPageThird(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    private void initConfig() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            isSupportMultiAccount = functionManager.getInt("weituo_first_support_multi_account", 0) == 10000;
            isMultiAccountOnlyShowLogined = functionManager.getInt(
                    FunctionManager.weituoFirstMultiAccountOnlyShowLogined, 0) == 10000;
        }
        isSupportYHT = getResources().getBoolean(R.bool.is_support_weituo_yihutong_login);
    }

    public abstract int getListItemLayoutId();

    public abstract int getGirdItemLayoutId();

    public abstract void initNewStock();

    public abstract void gotoWeituoLogin(RuntimeParam param);

    public abstract void gotoWeituoLoginFirst();

    public abstract void onRefresh();

    public ViewDataBinding getBinding() {
        if (dataBinding == null) {
            dataBinding = DataBindingUtil.bind(this);
        }
        return dataBinding;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ViewDataBinding binding = getBinding();
        if (binding instanceof PageWeituoFirstpageDynamicThirdTradeBinding) {
            PageWeituoFirstpageDynamicThirdTradeBinding b = (PageWeituoFirstpageDynamicThirdTradeBinding) binding;
            loginLayout = b.dynamicWtFirstpageHeadLogin;
            unLoginLayout = b.dynamicWtFirstpageHeadUnlogin;
            mAccountLayout = b.accountLayout;
            mExitBtn = b.exitBtn;
            rlv_list = b.rlvList;
            rlv_grid_list = b.rlvGridList;
            b.buttonDynamicLogin.setOnClickListener(this);
            b.exitBtn.setOnClickListener(this);
        }
        mDRYKValueText = (TextView) findViewById(R.id.tv_yinkui_dr);

        mCapitalManager = new WeituoCapitalYKManager();
        mCapitalManager.pageViewConnection = this;

        initDynamicList();
    }

    /**
     * 列表和宫格先用缓存的配置展示，配置更新后由ListDataNotifier回调刷新。
     */
    private void initDynamicList() {
        DynamicWeiTuoFirstPageManager.getInstance().init();
        mListAdapter = new DatabindingAdapter<>(getListItemLayoutId(), VARIABLE_DATA_BEAN, null);
        mListAdapter.setOnItemClickListener(this).setScrollingEnabled(false);
        mGridAdapter = new DatabindingAdapter<>(getGirdItemLayoutId(), VARIABLE_DATA_BEAN, null);
        mGridAdapter.setOnItemClickListener(this).setScrollingEnabled(false);
        if (rlv_list != null) {
            mListAdapter.setLayoutManager(new LinearLayoutManager(getContext())).bind(rlv_list);
        }
        if (rlv_grid_list != null) {
            mGridAdapter.setLayoutManager(new GridLayoutManager(getContext(), GRID_SPAN_COUNT)).bind(rlv_grid_list);
        }
        ArrayList<DynamicDataBean> list = DynamicWeiTuoFirstPageManager.getInstance()
                .parseDynamicData(DynamicWeiTuoFirstPageManager.getInstance().getDataByTid(TID_LIST));
        if (list != null) {
            mListAdapter.setData(list);
        }
        ArrayList<DynamicDataBean> grid = DynamicWeiTuoFirstPageManager.getInstance()
                .parseDynamicData(DynamicWeiTuoFirstPageManager.getInstance().getDataByTid(TID_GRID));
        if (grid != null) {
            mGridAdapter.setData(grid);
            mNeedReqGZData = hasGuoZhaiItem(grid);
        }
    }

    @Override
    public void notifyListDataArrive(Object object) {
        if (object instanceof String) {
            ArrayList<DynamicDataBean> items = DynamicWeiTuoFirstPageManager.getInstance().parseDynamicData((String) object);
            if (items != null) {
                dynamicHandler.sendMessage(dynamicHandler.obtainMessage(UPDATE_LIST_VIEW, items));
            }
        }
    }

    @Override
    public void notifyGridListDataArrive(Object object) {
        if (object instanceof String) {
            ArrayList<DynamicDataBean> items = DynamicWeiTuoFirstPageManager.getInstance().parseDynamicData((String) object);
            if (items != null) {
                dynamicHandler.sendMessage(dynamicHandler.obtainMessage(UPDATE_GRID_VIEW, items));
            }
        }
    }

    @Override
    public void notifyEntryListDataArrive(Object object) {
        // 第三版委托首页没有入口列表
    }

    /**
     * 已登录时直接打开菜单对应的页面，未登录时把页面id交给登录流程，登录后再打开。
     */
    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<DynamicDataBean> viewHolder, int position) {
        DynamicDataBean bean = viewHolder.getData();
        if (bean == null) {
            return;
        }
        if (MiddlewareProxy.ptLoginState()
                && WeituoAccountManager.getInstance().getLastLoginPTAccount() != null) {
            GlobalActionUtil.getInstance().dispatchFrameAction(bean.pageId, getContext());
        } else {
            gotoWeituoLogin(new RuntimeParam(5, Integer.valueOf(bean.pageId)));
        }
    }

    /**
     * 点击的菜单控件对应的跳转，不是菜单控件时为null。本页的菜单是上面的列表和宫格，点击走onItemClick；
     * 走到onClick的控件（登录、退出、账号栏）本身不打开页面。
     */
    public EQGotoFrameAction getMenuAction(int viewId) {
        return null;
    }

    private boolean hasGuoZhaiItem(ArrayList<DynamicDataBean> items) {
        for (DynamicDataBean bean : items) {
            if (bean != null && bean.pageId == PAGE_ID_GZNHG) {
                return true;
            }
        }
        return false;
    }

    /**
     * 国债逆回购的最高收益率显示在宫格中该项的说明上。
     */
    private void updateGuoZhaiItem(BanKuaiFundFlowData data) {
        if (mGridAdapter == null || mGridAdapter.getData() == null || data.getRowCount() <= 0) {
            return;
        }
        String name = data.getValue(0, 55);
        String yield = data.getValue(0, 10);
        String comment = TextUtils.isEmpty(name) || TextUtils.isEmpty(yield) ? "----" : name + yield + "%";
        for (DynamicDataBean bean : mGridAdapter.getData()) {
            if (bean != null && bean.pageId == PAGE_ID_GZNHG) {
                bean.setComment(comment);
            }
        }
    }

    /**
     * 请求国债逆回购收益率；先移除上一次的请求。
     */
    public void addGZRequest(boolean addCache) {
        if (!mNeedReqGZData) {
            return;
        }
        removeGZRequest();
        mGuoZhaiTopYieldNetwork = new GuoZhaiTopYieldNetwork(dynamicHandler);
        mGuoZhaiTopYieldNetwork.addRequest(2250, addCache);
    }

    public void removeGZRequest() {
        if (mGuoZhaiTopYieldNetwork != null) {
            mGuoZhaiTopYieldNetwork.onRemove();
            mGuoZhaiTopYieldNetwork = null;
        }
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
     * 信用账户登录状态下先退出信用登录。
     */
    public void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    public void setJumpParamAllNull() {
        directGotoFrameId = 0;
        directGotoAction = null;
        extraParams = null;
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

    /**
     * 登录前带着条件单进来时，登录后打开该条件单股票的交易页；只执行一次，返回true表示已跳转。
     */
    public boolean isHaveTransConditionOrder(RuntimeDataManager runtimeDataManager) {
        if (runtimeDataManager == null || runtimeDataManager.getConditionOrderShowModel() == null) {
            return false;
        }
        ConditionOrderShowModel model = runtimeDataManager.getConditionOrderShowModel();
        runtimeDataManager.setConditionOrderShowModel(null);
        EQBasicStockInfo info = new EQBasicStockInfo(model.getStockName(), model.getStockCode(), model.getMarket());
        ConditionOrderJumpSupportCtrl.gotoPageNavi(info, model);
        return true;
    }

    public void showExitWeituoDialog() {
        String title = getResources().getString(R.string.system_info);
        String msg = getResources().getString(R.string.weituo_firstpage_exit_msg_text);
        String cancel = getResources().getString(R.string.button_cancel);
        String ok = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, cancel, ok);
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutWeituo();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void showSwitchAccountDialog() {
        WeituoSwitchAccountManager.getInstance().showSwitchDialogDefault(weituoLoginStateListener);
    }

    public void logoutWeituo() {
        WeituoAccountManager.getInstance().exitWeituoTrade();
        setTextWithColor(mDRYKValueText, DEFAULT_VALUE);
        showQSAccountData();
    }

    /**
     * 账户行显示最近登录的普通账户及其券商名称。
     */
    public void showQSAccountData() {
        ViewDataBinding binding = getBinding();
        if (!(binding instanceof PageWeituoFirstpageDynamicThirdTradeBinding)) {
            return;
        }
        PageWeituoFirstpageDynamicThirdTradeBinding b = (PageWeituoFirstpageDynamicThirdTradeBinding) binding;
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        if (account == null) {
            b.accountText.setText(DEFAULT_VALUE);
            b.qsNameText.setText("");
            return;
        }
        b.accountText.setText(WeituoFirstPage.formatWeituoAccountStr(account.getAccount()));
        WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
        b.qsNameText.setText(yybInfo != null ? yybInfo.qsname : "");
    }

    /**
     * 支持多账户且有多个普通账户时，账户行可点击切换账户并显示箭头；否则账户行不响应点击。
     */
    public void switchFuntionBtn() {
        ViewDataBinding binding = getBinding();
        if (!(binding instanceof PageWeituoFirstpageDynamicThirdTradeBinding)) {
            return;
        }
        PageWeituoFirstpageDynamicThirdTradeBinding b = (PageWeituoFirstpageDynamicThirdTradeBinding) binding;
        if (isSupportMultiAccount && WeituoAccountManager.getInstance().getHSAccountCountsWithoutRzrq() > 1) {
            b.accountLayout.setOnClickListener(this);
            b.arrowImage.setVisibility(VISIBLE);
            b.moreAccountTxt.setVisibility(VISIBLE);
        } else {
            b.accountLayout.setOnClickListener(null);
            b.accountLayout.setClickable(false);
            b.arrowImage.setVisibility(GONE);
            b.moreAccountTxt.setVisibility(GONE);
        }
    }

    public void initMenuText(int textColor) {
        ViewDataBinding binding = getBinding();
        if (binding instanceof PageWeituoFirstpageDynamicThirdTradeBinding) {
            PageWeituoFirstpageDynamicThirdTradeBinding b = (PageWeituoFirstpageDynamicThirdTradeBinding) binding;
            b.qsNameText.setTextColor(textColor);
            b.accountText.setTextColor(textColor);
            b.moreAccountTxt.setTextColor(textColor);
            b.exitBtnTextview.setTextColor(textColor);
        }
    }

    public void initTheme() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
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

    @Override
    public void onClick(View v) {
        ViewDataBinding binding = getBinding();
        if (!(binding instanceof PageWeituoFirstpageDynamicThirdTradeBinding)) {
            return;
        }
        PageWeituoFirstpageDynamicThirdTradeBinding b = (PageWeituoFirstpageDynamicThirdTradeBinding) binding;
        if (v == b.buttonDynamicLogin) {
            gotoWeituoLogin(null);
        } else if (v == b.accountLayout) {
            showSwitchAccountDialog();
        } else if (v == b.exitBtn) {
            showExitWeituoDialog();
        }
    }

    @Override
    public void onForeground() {
        isForground = true;
        showQSAccountData();
        requestDRYKData();
        addGZRequest(true);
    }

    @Override
    public void onBackground() {
        isForground = false;
        removeGZRequest();
    }

    @Override
    public void onRemove() {
        removeGZRequest();
        if (mCapitalManager != null) {
            mCapitalManager.clearData(true);
            mCapitalManager.pageViewConnection = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // 没有参数时保留登录前记下的跳转
        if (param == null) {
            return;
        }
        setJumpParamAllNull();
        // 5: 登录后打开的页面id；53: 登录后执行的跳转动作
        if (param.getValueType() == 5 && param.getValue() instanceof Integer) {
            directGotoFrameId = ((Integer) param.getValue()).intValue();
        } else if (param.getValueType() == 53 && param.getValue() instanceof EQGotoFrameAction) {
            directGotoAction = (EQGotoFrameAction) param.getValue();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onActivity() {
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
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
