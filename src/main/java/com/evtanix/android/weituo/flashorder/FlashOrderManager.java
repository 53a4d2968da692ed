/*
 * Coordinates the quick-trade dialogs shown over a stock page: it maps a stock's market to a
 * numeric flash trade type, picks the matching trading account and starts a relogin when needed,
 * inflates the per-market order view, and hosts it in a bottom-anchored dialog. A typical flow is
 * getSupportFlashOrderType, then getFlashOrderLoginAccount, then showFlashOrderPopupWindow, which
 * calls createFlashOrderView. The account step must come first, because createFlashOrderView reads
 * the isNeedReLoginWTAccount flag that it sets. While the trade dialog is up, the price presenters
 * found in the enclosing page register this singleton as their MMPriceSelectListener, so price
 * taps flow back through notifySelectPrice into the current order view. Guide overlays are gated
 * by flags and a counter in shared preferences under "sp_status". All dialogs and views live in
 * fields of the one shared instance, and the trade dialog's dismiss listener tears them down.
 */
package com.evtanix.android.weituo.flashorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.android.framework.ui.view.HXPageView;
import com.evtanix.android.view.RoundGuideView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.flashorder.chicang.FlashOrderLayout;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.ComponentLifecycle;
import unnamed.MMPriceSelectListener;
import unnamed.MarketTypeUtils;
import unnamed.MarketUtils;
import unnamed.RuntimeDataManager;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.StatusBarUtils;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper2;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.ConditionOrderShowModel;

/**
 * Process-wide singleton that also serves as the price-selection listener for every presenter
 * registered in initStockMMPriceView.
 */
public class FlashOrderManager implements MMPriceSelectListener {
    /**
     * Milliseconds before showPopChiCangGuide dismisses its bubble on its own.
     */
    public static final int TIME_DISMISS_GUIDE_DELAY = 4000;
    /**
     * Milliseconds showFlashOrderPopupWindow waits after showing the trade dialog before it posts
     * showPopChiCangGuide.
     */
    public static final int TIME_SHOW_GUIDE_DELAY = 150;
    /**
     * Holds the single instance that getInstance creates on its first call; the field is public,
     * so any assignment to it changes what later getInstance calls return.
     */
    public static FlashOrderManager mInstance = null;
    /**
     * 引导Dialog消失提示语显示时间
     */
    public int tipTimeOut = 3000;
    /**
     * Presenters found under the enclosing GGBasePage while a trade dialog is open.
     * showFlashOrderPopupWindow clears the list before each refill, and hideFlashOrderPopupWindow
     * detaches them and empties it again.
     */
    public ArrayList<ComponentLifecycle> mStockMMPricePresenterList = new ArrayList<>();
    /**
     * Current order view; createFlashOrderView replaces it, and the trade dialog's dismiss
     * listener calls removeData on it and then nulls it.
     */
    public FlashOrderBaseView mFlashOrderView;
    public FlashOrderViewShowListener mOnFlashOrderViewShowListener;
    public Dialog mFlashTradeDialog;
    /**
     * First-step dialog from showFlashOrderBaseDialog; showing the trade dialog dismisses it.
     */
    public HexinDialog mFlashTradeFirstDialog;
    public Dialog mFlashGuideDialog;
    public PopupWindow mFlashGuideChiCangDialog;
    public Dialog mFlashGuideAnimationDialog;
    /**
     * Set only for trade types 1, 4 and 6, where the order view is nested inside this wrapper, and
     * the wrapper becomes the dialog content.
     */
    public FlashOrderLayout mFlashOrderLayout;
    /**
     * Set by getFlashOrderLoginAccount when the chosen account differs from the last login
     * account. While it is true, createFlashOrderView skips its refresh, because the relogin
     * success callback refreshes the view instead.
     */
    public boolean isNeedReLoginWTAccount = false;
    /**
     * Last keyboard state applied by movePopupWindowForKeyboardShow; it stops the same shift from
     * being applied twice and is reset to false each time a trade dialog is built.
     */
    public boolean isSoftKeyboardShowing = false;//是否软键盘处于显示状态
    public boolean mNeedOpenChicang = false;

    /**
     * Callbacks used by the first-step view from createFlashOrderBaseView to dismiss itself or
     * move on to the buy, sell or cancel flows.
     */
    public interface FlashOrderEventListener {
        void dissmissFlashOrderView();

        void handleGotoWeiTuoCheDanPage();

        void handleGotoWeiTuoBuyPage(EQBasicStockInfo eqBasicStockInfo, int flashTradeType);

        void handleShowFlashBuyView(EQBasicStockInfo eqBasicStockInfo, int flashTradeType);

        void handleShowFlashSaleView(EQBasicStockInfo eqBasicStockInfo, int flashTradeType);
    }

    /**
     * Lets callers hear when the first-step dialog or the trade dialog is dismissed.
     */
    public interface FlashOrderDismissCallback {
        void notifyDissmissFirstView();

        void notifyDissmissTradeView();
    }

    public interface FlashOrderViewShowListener {
        void onFlashOrderViewShow();
    }

    /**
     * Lazily creates the instance on first use; every later call returns that same object.
     */
    public static FlashOrderManager getInstance() {
        if (mInstance == null) {
            mInstance = new FlashOrderManager();
        }
        return mInstance;
    }

    /**
     * Price items count as clickable only while the trade dialog is on screen.
     */
    @Override
    public boolean isCanClickItemView() {
        return mFlashTradeDialog != null && mFlashTradeDialog.isShowing();
    }

    /**
     * Picks the account that suits flashTradeType and flags a relogin when it differs from the
     * last login account. Returns null when the runtime manager reports neither normal nor credit
     * login state, when no suitable account exists, or when the type is not one of 1 to 6. A null
     * runtime manager does not block the lookup.
     */
    public WeituoAccount2 getFlashOrderLoginAccount(int flashTradeType, EQBasicStockInfo eqBasicStockInfo) {
        // Reset first so a stale true from an earlier call cannot suppress the refresh in
        // createFlashOrderView.
        isNeedReLoginWTAccount = false;
        WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        WeituoAccount2 lastHSAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        WeituoAccount2 lastGMGAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        RuntimeDataManager instance = MiddlewareProxy.getmRuntimeDataManager();
        if (instance != null && !instance.isLoginState() && !instance.isRzrqXYLoginState()) {
            return null;
        }
        // Types 1, 4 and 6 need an account that passes isHSAccount. If the last account already
        // qualifies it is kept with no relogin; otherwise the last HS account is swapped in and a
        // relogin is flagged.
        if (flashTradeType == 1 || flashTradeType == 4 || flashTradeType == 6) {
            if (!isHSAccount(lastAccount)) {
                if (lastHSAccount != null) {
                    isNeedReLoginWTAccount = true;
                    lastAccount = lastHSAccount;
                } else {
                    lastAccount = null;
                }
            }
        } else if (flashTradeType == 3) {
            if (lastGMGAccount instanceof AccountUS) {
                if (lastGMGAccount != lastAccount) {
                    isNeedReLoginWTAccount = true;
                }
                lastAccount = lastGMGAccount;
            } else {
                lastAccount = null;
            }
        } else if (flashTradeType == 2) {
            if (lastGMGAccount instanceof AccountHK) {
                if (lastGMGAccount != lastAccount) {
                    isNeedReLoginWTAccount = true;
                }
                lastAccount = lastGMGAccount;
            } else {
                lastAccount = null;
            }
        } else if (flashTradeType == 5) {
            if (lastHSAccount != null) {
                if (lastAccount != lastHSAccount) {
                    isNeedReLoginWTAccount = true;
                }
                lastAccount = lastHSAccount;
            } else if (lastGMGAccount instanceof AccountHK) {
                if (lastAccount != lastGMGAccount) {
                    isNeedReLoginWTAccount = true;
                }
                lastAccount = lastGMGAccount;
            } else {
                lastAccount = null;
            }
        } else {
            lastAccount = null;
        }
        // The relogin path depends on the family of the chosen account: HS-type accounts call
        // reloginWithListener with (true, false, ..., 1), and HK or US accounts call it with
        // (false, false, ..., 2). On success both paths refresh the order view.
        if (isHSAccount(lastAccount)) {
            if (isNeedReLoginWTAccount) {
                WeituoSwitchAccountManager.getInstance().reloginWithListener(true, false, new WeituoLoginManager.WeituoLoginStateListener() {

                    @Override
                    public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo weituoLoginInfo) {
                        if (stuffBaseStruct instanceof StuffTextStruct) {
                            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
                            // The id is read here but its value is never used.
                            stuffTextStruct.getId();
                        }
                    }

                    @Override
                    public void onWeituoLoginFaild(String str, String str2, WeituoLoginInfo weituoLoginInfo) {

                    }

                    @Override
                    public void onWeituoLoginSuccess(String str, String str2, WeituoLoginInfo weituoLoginInfo) {
                        if (mFlashOrderView != null) {
                            mFlashOrderView.refreshFlashOrderView();
                        }
                    }
                }, 1);
            }
        } else if ((lastAccount instanceof AccountHK) || (lastAccount instanceof AccountUS)) {
            if (isNeedReLoginWTAccount) {
                WeituoSwitchAccountManager.getInstance().reloginWithListener(false, false, new WeituoLoginManager.WeituoLoginStateListener() {

                    @Override
                    public void onWeituoLoginSuccess(String str, String str2, WeituoLoginInfo weituoLoginInfo) {
                        if (mFlashOrderView != null) {
                            mFlashOrderView.refreshFlashOrderView();
                        }
                    }

                    @Override
                    public void onWeituoLoginFaild(String str, String str2, WeituoLoginInfo weituoLoginInfo) {

                    }

                    @Override
                    public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo weituoLoginInfo) {

                    }
                }, 2);
            }
        }
        // Accounts whose branch info marks them as simulated trading get a fixed display name
        // before they are returned.
        if (lastAccount instanceof AccountHS && lastAccount.getWeituoYYBInfo() != null && lastAccount
                .getWeituoYYBInfo().isMoni) {
            lastAccount.setQsName("模拟炒股");
        }
        return lastAccount;
    }

    /**
     * Maps the stock's market to a flash trade type: US gives 3, HK gives 2, HuShen or
     * Shanghai/Shenzhen give 1, special prefix gives 4, HK Connect gives 5, not-special-prefix
     * gives 6, and anything else or a null info gives -1. The checks run in this order and the
     * first match wins.
     */
    public int getSupportFlashOrderType(EQBasicStockInfo eqBasicStockInfo) {
        if (eqBasicStockInfo != null) {
            String marketId = eqBasicStockInfo.mMarket;
            // Fills in a missing market from the stock code and writes it back into the passed
            // info object, so callers see the updated mMarket field.
            if (TextUtils.isEmpty(marketId)) {
                marketId = MiddlewareProxy.getStockMarket(eqBasicStockInfo.mStockCode);
                eqBasicStockInfo.mMarket = marketId;
            }
            if (MarketUtils.isUsMarket(marketId)) {
                return 3;
            }
            if (MarketUtils.isHkMarket(marketId)) {
                return 2;
            }
            if (MarketUtils.isHuShenMarket(marketId)) {
                return 1;
            }
            if (MarketTypeUtils.isShanghaiShenzhenMarket(marketId)) {
                return 1;
            }
            if (MarketUtils.isSpecialPrefix(marketId, eqBasicStockInfo != null ? eqBasicStockInfo.mStockCode : "")) {
                return 4;
            }
            if (MarketUtils.isHKConnectMarket(marketId)) {
                return 5;
            }
            return MarketUtils.isNotSpecialPrefix(marketId, eqBasicStockInfo != null ? eqBasicStockInfo.mStockCode : "") ? 6 : -1;
        }
        return -1;
    }

    /**
     * Inflates the order view that suits the trade type and stores it in mFlashOrderView. Types 1,
     * 4 and 6 use the HS wrapper layout, types 2 and 5 the HK view, and type 3 the US view. Any
     * other type assigns nothing, so the method returns whatever mFlashOrderView already held.
     */
    public FlashOrderBaseView createFlashOrderView(Context context, int stockOrderViewType, EQBasicStockInfo eqBasicStockInfo, int flashTradeType, WeituoAccount2 weituoAccount) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(flashTradeType == 1 || flashTradeType == 4 || flashTradeType == 6)) {
            if (flashTradeType == 2 || flashTradeType == 5) {
                this.mFlashOrderView = (FlashTradeHKStockView) mLayoutInflater.inflate(R.layout.flash_order_hk_buy_sale_view, null);
            } else if (flashTradeType == 3) {
                this.mFlashOrderView = (FlashTradeUSStockView) mLayoutInflater.inflate(R.layout.flash_order_us_buy_sale_view, null);
            }
        } else {
            // For HS types the dialog content is this wrapper, and the order view is looked up
            // inside it by id; the wrapper is also told the trade type and the chicang layout to
            // use.
            mFlashOrderLayout = (FlashOrderLayout) mLayoutInflater.inflate(R.layout.flashorder_hs_layout, null);
            this.mFlashOrderView = (FlashTradeHSStockView) mFlashOrderLayout.findViewById(R.id.flashorderview);
            mFlashOrderLayout.setSupportType(flashTradeType);
            mFlashOrderLayout.setChicangLayout(R.layout.flashorder_chicang_normal);
        }
        if (mFlashOrderView != null) {
            mFlashOrderView.setOrderViewType(stockOrderViewType);
            mFlashOrderView.setStockInfo(eqBasicStockInfo, flashTradeType, weituoAccount);
            // When a relogin is pending, the refresh is left to the relogin success callback in
            // getFlashOrderLoginAccount.
            if (!isNeedReLoginWTAccount) {
                mFlashOrderView.refreshFlashOrderView();
            }
        }
        return mFlashOrderView;
    }

    /**
     * Normal and both credit-account step classes all count as HS accounts; null gives false.
     */
    private boolean isHSAccount(WeituoAccount2 weituoAccount) {
        return weituoAccount instanceof AccountHS || (weituoAccount instanceof AccountRZRQStepOne) || (weituoAccount instanceof AccountRZRQStepTwo);
    }

    /**
     * Builds the first-step view that showFlashOrderBaseDialog wraps in a dialog, passing it the
     * stock, the trade type and the event listener.
     */
    public View createFlashOrderBaseView(final EQBasicStockInfo eqBasicStockInfo, final Context context, final FlashOrderEventListener flashOrderEventListener, final int flashTradeType) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FlashOrderFirstView flashorderFirstView = (FlashOrderFirstView) mLayoutInflater.inflate(R.layout.flash_order_first_view, null);
        flashorderFirstView.setSupportInfo(eqBasicStockInfo, flashTradeType);
        flashorderFirstView.addFlashOrderEventListener(flashOrderEventListener);
        return flashorderFirstView;
    }

    /**
     * Dialog wraps its context in a ContextThemeWrapper, so this unwraps it and returns true only
     * when the base context is the activity MiddlewareProxy currently reports and a UI manager
     * exists. Dialogs built from any other context are never shown.
     */
    private boolean isSameContext(Dialog dialog) {
        if (dialog == null || !(dialog.getContext() instanceof ContextThemeWrapper)) {
            return false;
        }
        Context context = ((ContextThemeWrapper) dialog.getContext()).getBaseContext();
        if (MiddlewareProxy.getUiManager() == null) {
            return false;
        }
        if (context == MiddlewareProxy.getActivity()) {
            return true;
        }
        return false;
    }

    /**
     * Builds and shows the trade dialog, then prepares the page behind it. It closes the
     * first-step dialog, creates the order view, scrolls the enclosing page, re-collects the price
     * presenters and may show guides. Nothing after the first dismissal runs if no order view
     * could be created.
     */
    public void showFlashOrderPopupWindow(final View view, final Context context, final EQBasicStockInfo eqBasicStockInfo, int stockOrderViewType, final WeituoAccount2 weituoAccount, final int flashTradeType, final FlashOrderDismissCallback dissmissCallBack) {
        if (mFlashTradeFirstDialog != null && mFlashTradeFirstDialog.isShowing()) {
            mFlashTradeFirstDialog.dismiss();
        }
        mFlashOrderView = createFlashOrderView(context, stockOrderViewType, eqBasicStockInfo, flashTradeType, weituoAccount);
        if (mFlashOrderView != null) {
            isSoftKeyboardShowing = false;
            mFlashTradeDialog = new Dialog(context, R.style.FlashTrade);
            // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and content
            // height.
            ViewGroup.LayoutParams twoParams = new ViewGroup.LayoutParams(-1, -2);
            if (flashTradeType == 1 || flashTradeType == 6 || flashTradeType == 4) {
                mFlashTradeDialog.setContentView(mFlashOrderLayout, twoParams);
            } else {
                mFlashTradeDialog.setContentView(mFlashOrderView, twoParams);
            }
            mFlashTradeDialog.setCanceledOnTouchOutside(false);
            mFlashTradeDialog.setCancelable(true);
            Window window = mFlashTradeDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.BOTTOM;
                wl.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                window.setLayout(-1, -2);
                window.setAttributes(wl);
                // FLAG_NOT_FOCUSABLE keeps input focus on the window underneath, so the page below
                // stays interactive and back presses reach the host, which can forward them to
                // handleOnKeyDown.
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            // Teardown for every way the trade dialog closes: the caller is notified, both guide
            // dialogs are closed, presenters are detached through hideFlashOrderPopupWindow, and
            // the order view's data is released before the field is nulled.
            mFlashTradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dissmissCallBack != null) {
                        //关闭闪电交易买入卖出键盘界面回调
                        dissmissCallBack.notifyDissmissTradeView();
                    }
                    dissmissDialog(mFlashGuideDialog);
                    dissmissDialog(mFlashGuideAnimationDialog);
                    // The trade dialog is no longer showing at this point, so its dismiss inside
                    // hideFlashOrderPopupWindow is skipped and the listener does not run again.
                    hideFlashOrderPopupWindow();
                    if (mFlashOrderView != null) {
                        mFlashOrderView.removeData();
                        mFlashOrderView = null;
                    }
                    FlashOrderManager.this.setFlashOrderMaiRuOrMaiChu(null);
                }
            });

            if (isSameContext(mFlashTradeDialog)) {
                mFlashTradeDialog.show();
            }
            // Scrolls the enclosing page by the headline height so the content stays visible above
            // the bottom dialog.
            handleScrollFenShiPage(context.getResources().getDimensionPixelSize(R.dimen
                    .gg_fenshi_headline_height), view);
            // Cleared before the walk so presenters from an earlier dialog are not registered
            // twice.
            mStockMMPricePresenterList.clear();
            initStockMMPriceView(view, stockOrderViewType);
            //委托界面通知引导
            if (isNeedShowFlashTradeGuideView() && getCurrentShowStockMMPricePresenter() != null) {
                showGuidePopupWindow(view.getContext(), view);
            }
            //显示持仓界面引导
            if (isNeedShowFlashTadeChiCangGuideView() && view != null) {
                // Delayed so the dialog has been laid out before showPopChiCangGuide reads the
                // order view's window position.
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showPopChiCangGuide();
                    }
                }, TIME_SHOW_GUIDE_DELAY);
            }
        }
    }

    /**
     * Does nothing when no order view exists; otherwise it passes the model, which may be null, to
     * the view.
     */
    public void setFlashOrderMaiRuOrMaiChu(ConditionOrderShowModel conditionOrderShowModel) {
        if (mFlashOrderView == null) {
            return;
        }
        mFlashOrderView.setFlashOrderMaiRuOrMaiChu(conditionOrderShowModel);
    }

    /**
     * Walks up the parent chain from the anchor until it finds a GGBasePage, which it scrolls, or
     * an HXPageView, where it stops. The anchor must sit under one of the two, since the walk has
     * no other stop.
     */
    private void handleScrollFenShiPage(int offset, View anchor) {
        View parentView = null;
        if ((anchor instanceof GGBasePage)) {
            ((GGBasePage) anchor).scrollTabbarTo(offset);
        } else if (!(anchor instanceof HXPageView)) {
            parentView = (ViewGroup) anchor.getParent();
            handleScrollFenShiPage(offset, parentView);
        }
    }

    /**
     * Uses the same upward walk as handleScrollFenShiPage. At the GGBasePage it collects every
     * presenter below it, registers this manager as their listener, and asks each for a new price.
     * The second argument is the stockOrderViewType from showFlashOrderPopupWindow, forwarded
     * unchanged to notifyGetNewStockPrice.
     */
    private void initStockMMPriceView(View view, int offset) {
        ViewGroup recyclerView = null;
        if ((view instanceof GGBasePage)) {
            findStockMMPricePresenter((ViewGroup) view);
            for (ComponentLifecycle temp : mStockMMPricePresenterList) {
                temp.addStockWDMMSelectChangeListner(this);
                temp.notifyGetNewStockPrice(offset);
            }
        } else if (!(view instanceof HXPageView)) {
            recyclerView = (ViewGroup) view.getParent();
            initStockMMPriceView(recyclerView, offset);
        }
    }

    /**
     * Depth-first search that adds each ComponentLifecycle view it meets and does not descend into
     * that view's children; other ViewGroups are searched recursively.
     */
    private void findStockMMPricePresenter(ViewGroup parentView) {
        int childCount = parentView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = parentView.getChildAt(index);
            if (view instanceof ComponentLifecycle) {
                mStockMMPricePresenterList.add((ComponentLifecycle) view);
            } else if (view instanceof ViewGroup) {
                findStockMMPricePresenter((ViewGroup) view);
            }
        }
    }

    /**
     * Shows the full-screen guide once, then persists that it was shown, and closes it on tap or
     * after tipTimeOut milliseconds. Any exception while building or showing it is swallowed;
     * because the flag is saved only after show, a failure before that point leaves the guide due
     * to appear next time.
     */
    private void showGuidePopupWindow(Context context, View anchorView) {
        // Skips only when a guide is already up and a valid presenter still exists.
        if (mFlashGuideDialog != null && mFlashGuideDialog.isShowing() && getCurrentShowStockMMPricePresenter() != null) {
            return;
        }
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout guideView = (RelativeLayout) layoutInflater.inflate(R.layout.flash_trade_wd_guide_view, null);
            View topView = guideView.findViewById(R.id.top_view);
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            int statusHeight = StatusBarUtils.getStatusBarHeight();
            float headlineHeight = context.getResources().getDimension(com.weldera.R.dimen.titlebar_height);
            float screenY = ScreenUtils.getDensity() * 27f;
            float bottomViewHeight = context.getResources().getDimension(R.dimen.flash_order_guide_height);
            float sellBuyViewHeight = getCurrentShowStockMMPricePresenter().getAverageH();
            /*木桶原理，顶层view高度*/
            int topViewHeight = (int) (statusHeight + headlineHeight + screenY + 1.5 * sellBuyViewHeight - 52 * bottomViewHeight / 184);
            layoutParams.height = topViewHeight;
            topView.setLayoutParams(layoutParams);
            mFlashGuideDialog = new Dialog(context, R.style.FlashTrade);
            ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(-1, -1);
            mFlashGuideDialog.setContentView(guideView, viewGroupParams);
            mFlashGuideDialog.setCanceledOnTouchOutside(true);
            mFlashGuideDialog.setCancelable(true);
            Window window = mFlashGuideDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.BOTTOM;
                wl.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                window.setLayout(-1, -1);
                window.setAttributes(wl);
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
            guideView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissmissDialog(mFlashGuideDialog);
                }
            });

            if (isSameContext(mFlashGuideDialog)) {
                mFlashGuideDialog.show();
            }
            saveShowFlashTradeGuideViewFlash();
            // Posted on the anchor view, so the timed dismissal runs only while that view is still
            // attached and its queue is running.
            anchorView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dissmissDialog(mFlashGuideDialog);
                }
            }, tipTimeOut);
        } catch (Exception localException) {
        }
    }

    private void dissmissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Plays the guide animation that runs from the tapped price toward the trade window, then
     * applies that price. The String parameter named eqBasicStockInfo carries the price text that
     * reaches notifySelectPrice when the animation ends. It returns at once while an earlier
     * animation dialog is still showing.
     */
    @Override
    public void notifyRunGuideAnimatin(MotionEvent event, final Context context, final String eqBasicStockInfo, float dpX, float dpY, final View anchorView) {
        if (mFlashGuideAnimationDialog != null && mFlashGuideAnimationDialog.isShowing()) {
            return;
        } else {
            FlashTradeAnimationView guideView = (FlashTradeAnimationView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                    .flash_trade_animation_view, null);
            guideView.initView(event, eqBasicStockInfo, dpX, dpY);
            mFlashGuideAnimationDialog = new Dialog(context, R.style.FlashTrade);
            ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(-1, -1);
            mFlashGuideAnimationDialog.setContentView(guideView, viewGroupParams);
            mFlashGuideAnimationDialog.setCanceledOnTouchOutside(true);
            mFlashGuideAnimationDialog.setCancelable(true);
            Window window = mFlashGuideAnimationDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                window.setLayout(-1, -1);
                window.setAttributes(wl);
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }

            if (isSameContext(mFlashGuideAnimationDialog)) {
                mFlashGuideAnimationDialog.show();
            }

            guideView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissmissDialog(mFlashGuideAnimationDialog);
                }
            });
            // Counted before the animation starts, so a cancelled run still counts toward the
            // limit in needShowGuideAnimation.
            saveShowGuideAnimation();
            guideView.startRunAnimation(context.getResources().getDimension(R.dimen
                    .weituo_multiaccount_loginaccounts_bind_item_height), (float) getRunGuideGoalYpoint(context), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a completed run applies the price; a cancelled run just closes the
                    // dialog.
                    dissmissDialog(mFlashGuideAnimationDialog);
                    notifySelectPrice(eqBasicStockInfo);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dissmissDialog(mFlashGuideAnimationDialog);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Target Y for the guide animation: screen height minus 600/669 of the buy-button dimension,
     * minus the smart bar height when one is reported. For example, a 1920 px screen with a 669 px
     * dimension gives 1920 - 600 = 1320.
     */
    private double getRunGuideGoalYpoint(Context context) {
        int screenHeigt = ScreenUtils.getScreenHeight();
        //根据屏幕动态计算交易窗口位置
        float flash_order_buy_button_width = context.getResources().getDimension(R.dimen.flash_order_buy_button_width);
        boolean isSmartBar = false;
        // Reflectively calls a static hasSmartBar method on android.os.Build; if it is absent or
        // any call fails, the flag stays false.
        try {
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            isSmartBar = ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }
        if (isSmartBar) {
            return screenHeigt - flash_order_buy_button_width * 600 / 669 - context.getResources().getDimension(R.dimen.smart_bar_height);
        } else {
            return screenHeigt - flash_order_buy_button_width * 600 / 669;
        }
    }

    @Override
    public void notifySelectPrice(String selectPrice) {
        if (!TextUtils.isEmpty(selectPrice) && mFlashOrderView != null) {
            mFlashOrderView.setFlashOrderPrice(selectPrice);
        }
    }

    /**
     * Closes both trade dialogs, tells the current presenter the flash order is off, and detaches
     * and forgets every registered presenter. The presenter must be read before the list is
     * cleared, because getCurrentShowStockMMPricePresenter searches that list.
     */
    public void hideFlashOrderPopupWindow() {
        if (mFlashTradeDialog != null && mFlashTradeDialog.isShowing()) {
            mFlashTradeDialog.dismiss();
        }
        if (mFlashTradeFirstDialog != null && mFlashTradeFirstDialog.isShowing()) {
            mFlashTradeFirstDialog.dismiss();
        }
        ComponentLifecycle currentStockMMPriceView = getCurrentShowStockMMPricePresenter();
        if (currentStockMMPriceView != null) {
            currentStockMMPriceView.notifyFlashOrderStatus(false);
        }
        for (ComponentLifecycle temp : mStockMMPricePresenterList) {
            temp.removeStockWDMMSelectChangeListner();
        }
        mStockMMPricePresenterList.clear();
    }

    /**
     * Returns the first presenter in discovery order whose isValid is true, or null if none is
     * valid.
     */
    private ComponentLifecycle getCurrentShowStockMMPricePresenter() {
        if (mStockMMPricePresenterList != null) {
            for (ComponentLifecycle temp : mStockMMPricePresenterList) {
                if (temp.isValid()) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Shows the first-step dialog unless it or the trade dialog is already up. Its dismiss
     * listener only notifies the caller and does none of the trade dialog's teardown.
     */
    public void showFlashOrderBaseDialog(final Context mContext, final EQBasicStockInfo eqBasicStockInfo, final FlashOrderEventListener flashOrderEventListener, final int flashTradeType, final FlashOrderDismissCallback dissmissCallBack) {
        if (mFlashTradeDialog != null && mFlashTradeDialog.isShowing()) {
            return;
        }
        if (mFlashTradeFirstDialog != null && mFlashTradeFirstDialog.isShowing()) {
            return;
        }
        mFlashTradeFirstDialog = DialogFactory.createViewDialogMaybeFullWidth(mContext, createFlashOrderBaseView(eqBasicStockInfo, mContext, flashOrderEventListener, flashTradeType), true);
        WindowManager.LayoutParams windowParams = mFlashTradeFirstDialog.getWindow().getAttributes();
        // Sizes the window to the full screen width and a fixed dimension height, then applies
        // those attributes with onWindowAttributesChanged.
        windowParams.horizontalMargin = 1.0f;
        windowParams.verticalMargin = 1.0f;
        windowParams.height = (int) mContext.getResources().getDimension(R.dimen.flash_order_first_heigt);
        windowParams.width = ScreenUtils.getScreenWidth();
        mFlashTradeFirstDialog.onWindowAttributesChanged(windowParams);
        mFlashTradeFirstDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dissmissCallBack != null) {
                    dissmissCallBack.notifyDissmissFirstView();
                }
            }
        });
        mFlashTradeFirstDialog.show();
    }


    /**
     * Only the HS view handles reference prices. The type is checked again inside the posted task
     * because mFlashOrderView may be replaced or nulled, for example by the dismiss listener,
     * before the task runs on the UI thread.
     */
    public void notifyUpdateCankaoPrice(final String mPrice) {
        if (mFlashOrderView instanceof FlashTradeHSStockView) {
            UiThreadHelper2.post(mFlashOrderView, () -> {
                if (mFlashOrderView instanceof FlashTradeHSStockView) {
                    ((FlashTradeHSStockView) mFlashOrderView).handleCankaoDownPrice(mPrice);
                    ((FlashTradeHSStockView) mFlashOrderView).handleCankaoTopPrice(mPrice);
                }
            });
        }
    }


    /**
     * Holds a single listener; a new call replaces the previous one, and null disables
     * notification.
     */
    public void setmOnFlashOrderViewShowListener(FlashOrderViewShowListener listener) {
        mOnFlashOrderViewShowListener = listener;
    }

    public void notifyFlashTradeViewShown() {
        if (mOnFlashOrderViewShowListener != null) {
            mOnFlashOrderViewShowListener.onFlashOrderViewShow();
        }
    }

    /**
     * Moves the trade dialog when the soft keyboard toggles, and does nothing unless the dialog is
     * showing and the state actually changed. The shift is four key heights minus 53% of the order
     * view height. For example, 100 px keys and a 600 px view give 400 - 318 = 82 px.
     */
    public void movePopupWindowForKeyboardShow(final Context mContext, boolean isShow) {
        if (mFlashTradeDialog != null && mFlashTradeDialog.isShowing() && isSoftKeyboardShowing != isShow) {
            isSoftKeyboardShowing = isShow;
            double offSetY = 0.0D;
            int viewHeight = mFlashOrderView.getHeight();
            offSetY = mContext.getResources().getDimensionPixelSize(R.dimen.key_height_flash_trade) * 4 - viewHeight * 0.53;
            final int marginTop = (int) offSetY;
            if (isShow) {
                // On show, the window Y is animated from 0 to the shift over 100 ms, with each
                // frame written into the window attributes.
                ValueAnimator valAnimator = ValueAnimator.ofInt(0, marginTop);
                valAnimator.setDuration(100);
                valAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int curValue = (Integer) animation.getAnimatedValue();
                        Window window = mFlashTradeDialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams wl = window.getAttributes();
                            wl.y = curValue;
                            window.setAttributes(wl);
                        }

                    }
                });
                valAnimator.start();
            } else {
                Window window = mFlashTradeDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams wl = window.getAttributes();
                    // On hide, the same shift is subtracted from the current Y, which brings it
                    // back to 0 when the show animation ran to its end.
                    wl.y -= marginTop;
                    window.setAttributes(wl);
                }
            }
        }
    }

    public Dialog getmFlashTradeDialog() {
        return mFlashTradeDialog;
    }

    /**
     * Back press handling: while the trade dialog is showing, the first press closes the order
     * view's keyboard if it is open, otherwise it dismisses the dialog and drops the reference.
     * Returns true whenever it consumed the key, and false in every other case.
     */
    public boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mFlashTradeDialog != null && mFlashTradeDialog.isShowing()) {
            if (mFlashOrderView.isKeyboardShow()) {
                mFlashOrderView.hideKeyboard();
            } else {
                // Dismissing fires the teardown listener set up in showFlashOrderPopupWindow,
                // which also clears mFlashOrderView.
                mFlashTradeDialog.dismiss();
                mFlashTradeDialog = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Reports the open view's type, or -1 when no trade view exists.
     */
    public int getFlashOrderType() {
        if (mFlashOrderView != null) {
            return mFlashOrderView.getFlashOrderType();
        }
        return -1;
    }

    /**
     * Defaults to true, so the guide shows until saveShowFlashTradeGuideViewFlash stores false.
     */
    private boolean isNeedShowFlashTradeGuideView() {
        return SharedPrefUtils.getDefaultBoolean("sp_status", "flash_trade_wd", true);
    }

    /**
     * Defaults to not-yet-shown; showPopChiCangGuide stores true the first time it displays the
     * bubble.
     */
    private boolean isNeedShowFlashTadeChiCangGuideView() {
        return !SharedPrefUtils.getDefaultBoolean("sp_status", "flash_trade_chicang_click", false);
    }

    /**
     * True while the stored run count is 0, 1 or 2; each animation started in
     * notifyRunGuideAnimatin adds one, so the animation runs at most three times.
     */
    @Override
    public boolean needShowGuideAnimation() {
        int count = SharedPrefUtils.getDefaultInt("sp_status", "flash_trade_wd_click", 0);
        if (count < 3) {
            return true;
        }
        return false;
    }

    private void saveShowGuideAnimation() {
        int count = SharedPrefUtils.getDefaultInt("sp_status", "flash_trade_wd_click", 0);
        SharedPrefUtils.saveDefaultInt("sp_status", "flash_trade_wd_click", ++count);

    }

    private void saveShowFlashTradeGuideViewFlash() {
        SharedPrefUtils.saveDefaultBoolean("sp_status", "flash_trade_wd", false);
    }

    /**
     * 显示持仓界面气泡引导
     */
    private void showPopChiCangGuide() {
        if (mFlashGuideChiCangDialog != null && mFlashGuideChiCangDialog.isShowing()) {
            return;
        }
        if (mFlashOrderView != null && mFlashOrderView.getChicangViewController() != null && mFlashOrderLayout != null) {
            int fivePadding = mFlashOrderView.getResources().getDimensionPixelOffset(R.dimen.flash_order_padding_five_dp);
            int tenPadding = mFlashOrderView.getResources().getDimensionPixelOffset(R.dimen.flash_order_padding_ten_dp);
            // Bubble width is six code-padding units plus two five-dp paddings, centred
            // horizontally on the screen and offset by the view's window X. For example, a 10 px
            // unit, 5 px padding and a 1080 px screen give width 70 and x = viewX + 505.
            int width = mFlashOrderView.getResources().getDimensionPixelOffset(R.dimen.hangqing_stock_code_paddingleft) * 6 + 2 * fivePadding;
            int height = mFlashOrderView.getResources().getDimensionPixelOffset(R.dimen.flash_order_chicang_expand_height) - tenPadding;
            int[] xy = new int[2];
            mFlashOrderView.getLocationInWindow(xy);
            int x = xy[0] + (ScreenUtils.getScreenWidth() - width) / 2;
            int y = xy[1];
            View mPopView = createPopChiCangGuideLayout(width, height);
            mFlashGuideChiCangDialog = new PopupWindow(mFlashOrderView.getContext());
            mFlashGuideChiCangDialog.setWidth(width);
            mFlashGuideChiCangDialog.setHeight(height);
            // An empty drawable background is set on the PopupWindow along with its size and
            // content.
            mFlashGuideChiCangDialog.setBackgroundDrawable(new BitmapDrawable());
            mFlashGuideChiCangDialog.setContentView(mPopView);
            mFlashGuideChiCangDialog.setOutsideTouchable(false);
            mFlashGuideChiCangDialog.setFocusable(false);
            RoundGuideView roundGuideView = (RoundGuideView) mPopView.findViewById(R.id.guide_center_round);
            roundGuideView.start();
            mFlashGuideChiCangDialog.showAtLocation(mFlashOrderView, Gravity.LEFT | Gravity.TOP, x, y);
            // Persisted as soon as it is shown, so the bubble appears only once even if the user
            // never taps it.
            SharedPrefUtils.saveDefaultBoolean("sp_status", "flash_trade_chicang_click", true);
            // Auto-dismisses after TIME_DISMISS_GUIDE_DELAY; it is posted on the wrapper layout,
            // so it runs only while that layout is attached.
            mFlashOrderLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissPopChiCangGuide();
                }
            }, TIME_DISMISS_GUIDE_DELAY);
        }

    }

    /**
     * Inflates the bubble content and centres the round guide inside it: the Point is (popWidth /
     * 2, popHeight / 2), for example (35, 20) for a 70 by 40 bubble. A tap anywhere on it closes
     * the bubble.
     */
    private View createPopChiCangGuideLayout(int popWidth, int popHeight) {
        View pview = LayoutInflater.from(mFlashOrderView.getContext()).inflate(R.layout.new_guide_layout, null);
        RoundGuideView roundGuideView = (RoundGuideView) pview.findViewById(R.id.guide_center_round);
        int x = popHeight / 2;
        int y = popWidth / 2;
        roundGuideView.setCenter(new Point(y, x));
        pview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFlashGuideChiCangDialog.dismiss();
            }
        });
        return pview;
    }

    /**
     * Performs the same check-and-dismiss as dismissPopChiCangGuide.
     */
    public void dismissChiCangGuide() {
        if (mFlashGuideChiCangDialog != null && mFlashGuideChiCangDialog.isShowing()) {
            mFlashGuideChiCangDialog.dismiss();
        }
    }

    public void dismissPopChiCangGuide() {
        if (mFlashGuideChiCangDialog != null && mFlashGuideChiCangDialog.isShowing()) {
            mFlashGuideChiCangDialog.dismiss();
        }
    }

    /**
     * Only has an effect when the HS wrapper layout exists, meaning trade types 1, 4 or 6 have
     * been created.
     */
    public void disableChiCang(boolean bdisable) {
        if (mFlashOrderLayout != null) {
            mFlashOrderLayout.disableChiCang(bdisable);
        }
    }

    /**
     * A plain flag stored on the singleton; only the setter and getter here touch it.
     */
    public void setNeedOpenChicang(boolean needOpenChicang) {
        mNeedOpenChicang = needOpenChicang;
    }

    public boolean isNeedOpenChicang() {
        return mNeedOpenChicang;
    }
}
