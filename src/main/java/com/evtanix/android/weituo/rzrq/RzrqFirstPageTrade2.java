/*
 * Runs the rzrq trade home page. When logged in it shows capital figures, an exit button and a
 * title-bar refresh button; when logged out it shows a login button. A grid-menu click while
 * logged out stores the target and routes to login, and onForeground replays that stored jump
 * through showRefreshButton. Capital data comes from RzrqCapitalNetWorkClient with this page as
 * delegate and arrives in receiveData(Object), which binds it and stops the refresh spin;
 * mLastRequestTime with isCanRequest throttles manual refreshes. The capital-visibility choice is
 * stored in shared preferences and applied by swapping the transformation method on six value
 * texts.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.databinding.DataBindingUtil;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.android.component.push.base.AdsData;
import com.evtanix.android.component.push.base.SimpleCallBackListener;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ExpandMenuAllGridView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.WeituoYihutongUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.DataHandleListener;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoRzrqFirstpageTrade2Binding;
import com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding;
import com.evtanix.util.gson.GsonUtil;

import java.util.List;

import unnamed.StuffBaseStruct;
import unnamed.DataCallback;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.DeviceUtil2;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;

/**
 * Acts as the grid view's item-click handler and jump-param provider, the click listener for its
 * own buttons, and the delegate for capital network results.
 */
public class RzrqFirstPageTrade2 extends RzrqFirstPageTrade implements ExpandMenuAllGridView.GridItemClickListener, ExpandMenuAllGridView.ProductJumpParamProvider, View.OnClickListener, DataHandleListener {
    /**
     * Minimum gap in milliseconds between manual capital refreshes, checked with a strict
     * greater-than in isCanRequest.
     */
    public static final int DEFAULTREQUESTWTDATAGAP = 3000;
    /**
     * Created lazily by bindingCapital(), so go through that accessor rather than reading the
     * field directly.
     */
    public ViewWeituoFirstpageCapitalRzrqBinding capitalRzrqBinding;
    /**
     * Created lazily by binding(); use that accessor, since the field stays null until its first
     * call.
     */
    public PageWeituoRzrqFirstpageTrade2Binding firstpageTrade2Binding;
    /**
     * 刷新按钮
     */
    public View mRefreshBtn;
    /**
     * Built in onFinishInflate as a 250 ms half turn that repeats 80 times, so it plays 81 times
     * (about 20.25 s) unless receiveData, onBackground or onRemove clears it first.
     */
    public RotateAnimation mRefreshAnimation;
    /**
     * 上次请求资金数据的时间
     */
    public long mLastRequestTime = 0;
    /**
     * 资金是否可见
     */
    public boolean mIsCapitalVisible = true;
    /**
     * Created once, on the first hide, and then shared by all six capital value texts on later
     * toggles.
     */
    public PasswordTransformationMethod method = null;

    public RzrqFirstPageTrade2(Context context) {
        super(context);
    }

    public RzrqFirstPageTrade2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Static and uses no page state: it parses the body as AdsData and passes the content with
     * code 0 only when flag is 0. A nonzero flag or any exception while parsing ends in
     * onFail("请求异常"), and a transport error ends in onFail("请求错误").
     */
    public static void getAdsContentData(String url, final DataCallback<AdsData.ContentData> dataCallback) {
        HttpRequestFactory.newRequest(url).execute(new StringCallback() {
            @Override
            public void onError(HttpResponse<String> response) {
                super.onError(response);
                dataCallback.onFail("请求错误");
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                try {
                    AdsData adsData = GsonUtil.fromJson(response.getBody(), AdsData.class);
                    if (adsData.getFlag() == 0) {
                        dataCallback.onSucceed(0, adsData.getContent());
                        return;
                    }
                } catch (Exception e) {
                    Logger2.printException(e);
                }
                dataCallback.onFail("请求异常");

            }
        });
    }


    /**
     * Called from onFinishInflate before super.onFinishInflate, so both bindings must already
     * resolve against the inflated layout.
     */
    private void initOnClick() {
        binding().buttonRzrqLogin.setOnClickListener(this);
        binding().exitBtn.setOnClickListener(this);
        binding().weituoGridview.setGridViewIMenuOnItemClick(this);
        binding().weituoGridview.setiReProductJumpEQParam(this);
        bindingCapital().ivCapitalEye.setOnClickListener(this);
    }


    private void refreshAdsView() {
        // Runs on every onForeground. Only onSucceed is overridden, so failures fall to
        // SimpleCallBackListener's own handling, and only the first content entry is bound, which
        // expects a list with at least one element.
        getAdsContentData(getResources().getString(R.string.get_rzrq_ads_url), new SimpleCallBackListener<AdsData.ContentData>() {
            @Override
            public void onSucceed(int code, List<AdsData.ContentData> data) {
                binding().setContentData(data.get(0));
            }
        });
    }


    @Override
    public TitleStruct getTitleStruct() {
        return super.getTitleStruct();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    /**
     * @param isVisible true显示 else 隐藏
     *                  设置资金是否可见
     */
    private void setMoneyDisplayOrHide(boolean isVisible) {
        // Writes the same preference file and key that onFinishInflate reads, so the choice
        // outlasts the page. A selected eye icon means the values are hidden.
        if (isVisible) {
            SharedPrefUtils.saveBoolean(getContext(), "sp_is_capital_visible", "sp_is_capital_visible_xy_firstpge", true);
            bindingCapital().ivCapitalEye.setSelected(false);
            mIsCapitalVisible = true;
            bindingCapital().jzcValueText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            bindingCapital().kyzjValueText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            bindingCapital().zzcValueText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            bindingCapital().zfzValueText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            bindingCapital().dbblValueText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            bindingCapital().kybzjValueText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            SharedPrefUtils.saveBoolean(getContext(), "sp_is_capital_visible", "sp_is_capital_visible_xy_firstpge", false);
            bindingCapital().ivCapitalEye.setSelected(true);
            mIsCapitalVisible = false;
            if (method == null) {
                method = new WeituoFirstPage.PasswordTransformationMethodHide();
            }
            bindingCapital().jzcValueText.setTransformationMethod(method);
            bindingCapital().kyzjValueText.setTransformationMethod(method);
            bindingCapital().zzcValueText.setTransformationMethod(method);
            bindingCapital().zfzValueText.setTransformationMethod(method);
            bindingCapital().dbblValueText.setTransformationMethod(method);
            bindingCapital().kybzjValueText.setTransformationMethod(method);
        }
    }

    /**
     * 当页面在前台的时候，判断是否显示为刷新按钮
     */
    private void showRefreshButton() {
        // While logged out, any pending jump is dropped so it cannot fire on a later foreground.
        if (!isRzrqXyLogin()) {
            setJumpParamAllNull();
            return;
        }
        // Pending jumps are checked in order: a bare frame id first, then a stored menu item, and
        // otherwise only the refresh button is installed. Both branches clear the jump params
        // afterwards, so a jump replays once.
        if (directGotoFrameId != 0) {
            // isGotoXYPageNavi decides whether the frame is opened inside page navigation 8666 or
            // as a plain frame action.
            if (isGotoXYPageNavi(directGotoFrameId)) {
                MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 8666, directGotoFrameId));
            } else {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, directGotoFrameId));
            }
            setJumpParamAllNull();
        } else if (directGotoMenu != null) {
            // A stored menu item with frameId 0 is dropped without navigating.
            if (directGotoMenu.frameId != 0) {
                int type = 1;
                EQGotoFrameAction gotoFrameAction = null;
                // A nonzero naviPageId produces a page-navi action, optionally targeting
                // gotoFrameId. Otherwise a plain frame action of type 0 is built, and the frameId
                // check in that branch always holds because of the outer test.
                if (directGotoMenu.naviPageId != 0 && directGotoMenu.frameId != 0) {
                    gotoFrameAction = new EQGotoPageNaviAction(type, directGotoMenu.naviPageId, directGotoMenu.frameId);
                    if (directGotoMenu.gotoFrameId != -1) {
                        ((EQGotoPageNaviAction) gotoFrameAction).setmPageNaviFrameId(directGotoMenu.gotoFrameId);
                    }
                } else if (directGotoMenu.frameId != 0) {
                    gotoFrameAction = new EQGotoFrameAction(0, directGotoMenu.frameId);
                    if (directGotoMenu.gotoFrameId != -1) {
                        gotoFrameAction.setGotoFrameId(directGotoMenu.gotoFrameId);
                    }
                }
                if (gotoFrameAction != null) {
                    // The default param wraps the menu item with type 5 and is used for all
                    // targets; a non-null result from productJumpEQParam replaces it.
                    EQGotoParam gotoParam = new EQGotoParam(5, directGotoMenu);
                    gotoParam.setUsedForAll();
                    EQGotoParam productJumpEQParam = productJumpEQParam(directGotoMenu.frameId, directGotoMenu.gotoFrameId);
                    gotoParam = productJumpEQParam != null ? productJumpEQParam : gotoParam;
                    gotoFrameAction.setParam(gotoParam);
                    MiddlewareProxy.executorAction(gotoFrameAction);
                }
            }
            setJumpParamAllNull();
        } else {
            // The refresh button is installed only when there is no jump to replay.
            resetRefreshButton();
        }

    }


    /**
     * 判断是否间隔三秒
     */
    public boolean isCanRequest(long currentTime, long mLastRequestTime) {
        // With last = 0 it always returns true. With last = 10000, current 13000 gives a gap of
        // 3000, which is not greater than 3000, so it returns false; current 13001 returns true.
        return mLastRequestTime <= 0 || currentTime - mLastRequestTime > DEFAULTREQUESTWTDATAGAP;
    }


    /**
     * Binds the page's own root view once and caches the result.
     */
    public PageWeituoRzrqFirstpageTrade2Binding binding() {
        if (firstpageTrade2Binding == null) {
            firstpageTrade2Binding = DataBindingUtil.bind(this);
        }
        return firstpageTrade2Binding;
    }


    public ViewWeituoFirstpageCapitalRzrqBinding bindingCapital() {
        if (capitalRzrqBinding == null) {
            // Binds the included capital layout, found by its id, and caches the result.
            capitalRzrqBinding = DataBindingUtil.bind(findViewById(R.id.rzrq_capital_layout));
        }
        return capitalRzrqBinding;
    }

    /**
     * 刷新资金数据
     */
    public void getRzrqCapitalData() {
        // A new client is made on each call and results reach receiveData(Object). This method
        // does not stamp mLastRequestTime; only the refresh click does.
        RzrqCapitalNetWorkClient client = new RzrqCapitalNetWorkClient();
        client.registerDataHandleDelegat(this);
        client.request();
    }

    @Override
    public void gotoSipleWeituoLoginFirst() {
        //模拟登录态下，点击菜单,不可走登录界面
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
            return;
        }
        // Set before routing, so onForeground can tell that login was entered from this page and
        // drop the pending jump if no rzrq account ended up logged in.
        mActionHasjump = true;
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // If a session is still marked logged in, a logout request may be sent (depending on a
        // resource flag), and the session is flagged to reload.
        if (dataManager != null && dataManager.isLoginState()) {
            //走登出逻辑
            if (getResources().getBoolean(R.bool.is_need_request_login_out)) {
                disconnectRequest();
            }
            dataManager.setIswtReload(true);
        }
        // In multi-account mode, existing step-one rzrq accounts lead either to frame 12602 (when
        // a jump is pending) or to switch dialog type 1; with no accounts, frame 4037 opens with
        // runtime param 3001.
        if (isSupportMultiAccount) {
            if (WeituoAccountManager.getInstance().getRZRQAccountsStepOne().size() > 0) {//要判断多账户
                if (directGotoFrameId != 0 || directGotoMenu != null) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 12602));
                } else {
                    WeituoSwitchAccountManager.getInstance().showSwitchDialogType(weituoLoginStateListener, 1);
                }
            } else {
                EQGotoFrameAction weituoAction = new EQGotoFrameAction(0, 4037);
                weituoAction.setParam(new RuntimeParam(0, Integer.valueOf(3001)));
                MiddlewareProxy.executorAction(weituoAction);
            }
        } else {
            super.gotoSipleWeituoLoginFirst();
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // One divider color is read once and applied to both separator lines.
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color_new);
        findViewById(R.id.line_ablove_list_view).setBackgroundColor(lineColor);
        findViewById(R.id.line_ablove_grid_view).setBackgroundColor(lineColor);
        findViewById(R.id.weituo_gridview).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        binding().weituoGridview.changeTheme();
    }


    @Override
    public void initMultiAccountLay() {
        // Refreshes the login-state sections first. The account-row click handler is only attached
        // in multi-account mode.
        updateAccountLay();
        if (isSupportMultiAccount){
            rlAccountLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The switch dialog opens as type 4 when only logged-in accounts should show,
                    // and as type 1 otherwise.
                    if(isMultiAccountOnlyShowLogined){
                        WeituoSwitchAccountManager.getInstance().showSwitchDialogType(weituoLoginStateListener, 4);
                    }else{
                        WeituoSwitchAccountManager.getInstance().showSwitchDialogType(weituoLoginStateListener, 1);
                    }


                }
            });
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // invalidateAll makes both bindings re-evaluate their expressions, so theme-dependent
        // bound values redraw.
        binding().invalidateAll();
        bindingCapital().invalidateAll();
    }

    @Override
    public void onBackground() {
        // Stops the spin when the page leaves the foreground but keeps the button for reuse.
        if (mRefreshBtn != null) {
            mRefreshBtn.clearAnimation();
        }
    }

    @Override
    public void receiveData(StuffBaseStruct cachedData, NetWorkClientTask task) {
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound instances.
        if (view == binding().buttonRzrqLogin) {//登录
            // The login button does nothing when already logged in. The yyb index is saved before
            // the login flow starts.
            if (!isRzrqXyLogin()) {
                StatisticsUtil.reportResourceEvent(getContext(), R.array.event_weituo_goto_rzrqlogin);
                saveYybIndex();
                gotoSipleWeituoLoginFirst();
            }
        } else if (view == binding().exitBtn) {//退出
            StatisticsUtil.reportEventWithExtra(getContext(), "100000", "退出委托", "");
            showLogoutDialog();
        } else if (view == bindingCapital().ivCapitalEye) {//是否可见
            // Flips the current state; setMoneyDisplayOrHide also persists it.
            setMoneyDisplayOrHide(!mIsCapitalVisible);
        }
    }

    @Override // 退出登录
    public void logoutWeituo() {
        saveYybIndex();
        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
        if (accountManager != null) {
            // Exits the rzrq step-one session. The account layout is then rebuilt, isInitAccount
            // is reset so account setup runs again, the menu list scrolls to the top, and the
            // bind-login client and the WeituoYihutongUtil session are reset.
            accountManager.exitWeituoTrade(2647, WeituoAccountManager.LOGOUT_ACCOUNT_TYPE_RZRQ_STEPONE);
        }
        initMultiAccountLay();
        isInitAccount = false;
        menuListView.setSelection(0);

        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
        WeituoYihutongUtil.getInstance().logout();
    }

    @Override
    public void onFinishInflate() {
        // The order matters: listeners and the animation are set up, the stored visibility
        // (default true) is read before super, and it is applied only after super finishes
        // inflating.
        initOnClick();

        // Rotates 0 to 180 degrees about the view's centre, and the linear interpolator keeps the
        // speed constant across repeats.
        mRefreshAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRefreshAnimation.setInterpolator(new LinearInterpolator());//不停顿
        mRefreshAnimation.setDuration(250);//设置动画持续时间
        mRefreshAnimation.setRepeatCount(80);//设置重复次数
        mRefreshAnimation.setRepeatMode(Animation.RESTART);//设置重复模式
        mRefreshAnimation.setFillAfter(true);//设置完成后是否保留结束状态
        //判断资金是否显
        mIsCapitalVisible = SharedPrefUtils.getBoolean(getContext(), "sp_is_capital_visible", "sp_is_capital_visible_xy_firstpge", true);
        super.onFinishInflate();
        setMoneyDisplayOrHide(mIsCapitalVisible);
        // The eye icon is hidden when DeviceUtil2 reports no support, but the stored visibility
        // has already been applied either way.
        bindingCapital().ivCapitalEye.setVisibility(DeviceUtil2.isRzrqHiddenAssetsSupported(null) ? VISIBLE:GONE);
    }

    @Override
    public void onForeground() {
        // The relogin check runs before super's foreground handling.
        xyNeedRelogin();//需要重新登录
        super.onForeground();
        // Drops the pending jump when login was entered from this page but no step-one rzrq
        // account exists afterwards.
        if(WeituoAccountManager.getInstance().getLastLoginAccountRZRQStepOne()==null&&mActionHasjump){
            setJumpParamAllNull();
        }
        // Either replays the pending jump or installs the refresh button, then reloads ads and
        // retints the grid.
        showRefreshButton();
        refreshAdsView();
        binding().weituoGridview.changeTheme();

    }


    @Override
    public boolean onGridViewItemClick(MenuListViewWeituo.MenuItemData menuItemData) {
        //未登录只执行登录操作
        if (!isRzrqXyLogin()) {
            // A gotoFrameId of -1 stores only the frame id; otherwise the whole item is kept for
            // showRefreshButton to rebuild the action after login.
            if (menuItemData.gotoFrameId == -1) {
                directGotoFrameId = menuItemData.frameId;
            } else {
                directGotoMenu = menuItemData;
            }
            // Reset here, then set back to true inside gotoSipleWeituoLoginFirst unless the user
            // is temporary.
            mActionHasjump = false;
            saveYybIndex();
            gotoSipleWeituoLoginFirst();
            return true;
        }
        // Frame 65001 opens the logout confirmation. Returning true consumes the click; false lets
        // the grid perform its own navigation.
        if (menuItemData.frameId == 65001) {//退出登录
            showLogoutDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onRemove() {
        // Stops the spin and drops the button reference so that a later resetRefreshButton builds
        // a new one.
        super.onRemove();
        if (mRefreshBtn != null) {
            mRefreshBtn.clearAnimation();
            mRefreshBtn = null;
        }
    }


    @Override
    public EQGotoParam productJumpEQParamInGridView(int frameId, int targetFrameId) {
        // Delegates to the inherited getEqGotoParam, so grid items and replayed jumps share one
        // param builder.
        return getEqGotoParam(frameId, targetFrameId);
    }


    @Override
    public void receive(StuffBaseStruct cachedData) {
        super.receive(cachedData);
    }

    @Override
    public void receiveData(Object o) {
        if (o instanceof FirstPageXyCapitalModel) {
            // Keeps the spin visible briefly after a fast reply. Data arriving 500 ms after a
            // refresh click clears the spin after 1000 ms; data arriving 2500 ms later, or after a
            // request made while mLastRequestTime is still 0, clears it at once.
            long timeGap = System.currentTimeMillis() - mLastRequestTime;
            int delaytime = 0;
            if (timeGap < 2000) {
                //小于两秒钟间歇1000毫秒
                delaytime = 1000;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshBtn != null) {
                        mRefreshBtn.clearAnimation();
                    }
                }
            }, delaytime);
            // The data is bound immediately; only the clearing of the animation is delayed.
            bindingCapital().setCapitalData((FirstPageXyCapitalModel) o);
        }
    }

    /**
     * 更新顶部的刷新按钮
     */
    public void resetRefreshButton() {
        // Without a title bar, nothing changes and any earlier mRefreshBtn is kept.
        TitleBar titleBar = MiddlewareProxy.getTitleBar();
        if (titleBar == null) {
            return;
        }
        mRefreshBtn = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        // Every call replaces the whole right container with a newly built button.
        titleBar.getRightContainer().removeAllViews();
        titleBar.getRightContainer().addView(mRefreshBtn);
        if (mRefreshBtn != null) {
            mRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRefreshBtn.clearAnimation();
                    // The spin starts only when a network is connected. The throttle check and the
                    // time stamp use separate clock reads, and the stamp is set after the request
                    // is issued.
                    if (HXNetworkManager.isNetworkConnected())
                        mRefreshBtn.startAnimation(mRefreshAnimation);
                    if (isCanRequest(System.currentTimeMillis(), mLastRequestTime)) {
                        getRzrqCapitalData();
                        mLastRequestTime = System.currentTimeMillis();
                    } else {
                        // The wait dialog appears only when the resource integer is 1; the spin is
                        // stopped either way.
                        if (getResources().getInteger(R.integer.weituo_firstpage_refresh_dialog) == 1) {
                            showRetMsgDialog(0, "请间隔三秒刷新！");
                        }
                        if (mRefreshBtn != null) {
                            mRefreshBtn.clearAnimation();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void saveYybIndex() {
        int mYybIndex = getResources().getInteger(R.integer.xy_yyb_idex);
        // A resource value of -1 means fall back to the index returned by getXYYybIndex.
        MiddlewareProxy.saveYybIndex(getContext(), mYybIndex == -1 ? MiddlewareProxy.getXYYybIndex(getContext()) : mYybIndex);
    }


    /**
     * 显示注销提示
     */
    @Override
    public void showLogoutDialog() {
        // Confirming runs logoutWeituo. If the factory returns null, nothing is shown.
        Dialog dialog = DialogFactory.createExitDialog(getContext(), new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view, Dialog dialog) {
                logoutWeituo();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void updateAccountLay() {
        super.updateAccountLay();
        // Each call made while logged in fetches capital data again and reinstalls the refresh
        // button, besides switching the visible sections.
        if (isRzrqXyLogin()) {
            getRzrqCapitalData();
            binding().rzrqFirstpageLoginstate.setVisibility(View.VISIBLE);
            binding().rzrqFirstpageUnloginstate.setVisibility(View.GONE);
            binding().exitBtn.setVisibility(VISIBLE);
            resetRefreshButton();
        } else {
            binding().rzrqFirstpageLoginstate.setVisibility(View.GONE);
            binding().rzrqFirstpageUnloginstate.setVisibility(View.VISIBLE);
            binding().exitBtn.setVisibility(GONE);
        }
    }


}
