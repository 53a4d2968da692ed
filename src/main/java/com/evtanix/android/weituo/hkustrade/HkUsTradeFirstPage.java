/*
 * Shows the Hong Kong / US trading home page: account summary figures, the buy, sell, holdings and
 * orders shortcuts, deposit/withdraw, password, help, feedback, disclaimer and exit entries, plus
 * a refresh button added to the title bar. Each onForeground rebuilds the page in a fixed order:
 * it resolves the last logged-in account and its qsid, inflates the capital rows for that qsid,
 * looks up views, wires listeners, applies the theme, then asks FirstPageClient for data unless
 * the page was reached through the intermediate navigation page. FirstPageClient receives the
 * table reply and posts it to setTextViewData on the view's thread. HKUSFirstPageHandler drives
 * the delayed tip popup and the retry that attaches the refresh button once the title bar exists.
 * Red points, the tip counter and the XCS upload time are kept in SharedPrefUtils.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;
import unnamed.AccountTypeUtils;
import unnamed.DataReceiver;
import unnamed.BrowserParam;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.BrokerAccountHelper;
import unnamed.SharedPrefUtils;
import unnamed.XcsUploadInfo;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * 港股美股交易首页 (点击主体)
 * 
 *
 */

public class HkUsTradeFirstPage extends ScrollView implements Component, ComponentContainer, View.OnClickListener {

    /**
     * Compared with the counter stored under "moreaccount_tip" in postDelayedPOPTipWindow; with
     * the value 1 the tip is scheduled only while the stored count is 0, and the count is then
     * written as 1.
     */
    public final static int SHOWTOTALTIMES = 1; //多账号提示最多显示的次数

    /**
     * Message codes read by HKUSFirstPageHandler. SHOW_POP_UP_NOTICE shows the tip and, tipTimeOut
     * milliseconds later, sends DISMISS_POP_UP_NOTICE; SHOW_REFRESH retries showRefreshView.
     */
    public static final int SHOW_POP_UP_NOTICE = 1;

    public static final int DISMISS_POP_UP_NOTICE = 2;

    public static final int SHOW_REFRESH = 3;

    /**
     * Used by setTextWithColor when the profit value is missing or not numeric; setEmptyCtrl
     * clears fields with a string resource instead.
     */
    public final static String defaultValue = "--"; // 文本框默认值

    /**
     * The order matters. receive fetches one column per id into an array of the same order, and
     * setTextViewData reads positions 1 to 4 by index and rejects arrays whose length is not 6.
     * Positions 0 and 5 are fetched but not read there.
     */
    public final static int[] IDS = { 
            3003, 
            2147, //总盈亏
            2116, //可用
            2125, //总市值
            3726, //与总市值相加得到总资产
            2172 };

    /**
     * 两次查询请求之间的最小间隔，单位毫秒
     */
    public static long TIME_OFFESET_BETWEEN_HK_XCS_REQUEST = 24 * 60 * 60 * 100;

    /**
     * Assigned again each time showPOPTipWindow builds the popup.
     */
    public LayoutInflater inflater;// 用于加载提示框布局

    public HkUsAccountMoreLayout mHkUsAccountMoreLayout;// 账号视图

    public TextView mcanuseTitleText; // 可用文本

    public TextView mcanuseValueText; // 可用数值;

    public TextView mYingkuiTitleText; // 总盈亏 文本

    public TextView mYingkuiValueText; // 总盈亏数值

    public TextView mShizhiTitleText; // 总市值 文本

    public TextView mShizhiValueText; // 总市值数值

    public TextView mCapitalValue;//定制——总资产数值
    
    public RelativeLayout mCRJLayout; // 出入金 整个部分

    public TextView mCRJText; // 出入金文本

    public ImageView mCRJImage; // 出入金图片

    public RelativeLayout mXGMMLayout; //修改密码总布局

    public TextView mXGMMText; //修改密码Text

    public ImageView mXGMMImage; //修改密码图片

    public RelativeLayout mWTBZLayout; // 委托帮助总布局

    public TextView mWTBZText; // 委托帮助文本

    public ImageView mWTBZImage; // 委托帮助图片
    
    public RelativeLayout mFeedbackLayout; // 反馈中心
    
    public TextView mAnnounceTextView; // 免责声明

    public Button mExitBtn;

    public View mDepositAndTakeoutRedpoint;//出入金红点
    
    public View mFeedBackRedpoint;//反馈红点

    /**
     * Non-null from showPOPTipWindow until dismissPopTipPic dismisses a showing popup; a non-null,
     * showing popup blocks a second one.
     */
    public PopupWindow mPop; // POP提示框

    /**
     * Milliseconds between showing the tip and the DISMISS_POP_UP_NOTICE message posted in
     * handleMessage.
     */
    public int tipTimeOut = 3000;// 提示框显示时长
    
    /**
     * Delay in milliseconds used by postDelayedPOPTipWindow before SHOW_POP_UP_NOTICE is handled.
     */
    public int tipShowAfter = 1000; //加载完界面多久后弹出提示框(仅仅第一次显示)

    /**
     * Milliseconds between retries when showRefreshView finds this view without a parent.
     */
    public int uiRefreshTime = 200; // 标题栏未就绪时重试添加刷新按钮的间隔

    /**
     * Created by addRefreshBtnToTitleBar and set back to null by hideRefreshBtnFromTitleBar, so
     * after each onBackground the next onForeground builds a new container.
     */
    public RelativeLayout mRefreshContainer; //刷新按钮容器
    
    public ImageView mRefreshBtn; // 刷新图片, 刷新时旋转
    
    /**
     * Built in initView on each foreground, started by a refresh click and cleared when table data
     * arrives.
     */
    public RotateAnimation mRefreshAnimation;//刷新旋转动画

    /**
     * Created in onFinishInflate, so it exists before the first onForeground; it is registered for
     * replies in request and unregistered in onBackground and onRemove.
     */
    public FirstPageClient mClient;

    public WeituoAccountManager weituoInfoManager = null;

    /**
     * Created with the page itself; the handler holds the page only through a WeakReference.
     */
    public Handler handler = new HKUSFirstPageHandler(this);
    
    public HkUsTradeFirstPage(Context context) {
        super(context);
    }
    
    public HkUsTradeFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HkUsTradeFirstPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    
    @Override
    public void onFinishInflate() {
        // The client is the DataReceiver for the account summary request made in onForeground,
        // after an account switch and on refresh clicks.
        mClient = new FirstPageClient();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        

    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * The order below matters: initPersonalCapitalBy needs the qsid from initData, the listeners
     * and theme need the views found by initView, and request clears and fills the capital views
     * inflated earlier.
     */
    @Override
    public void onForeground() {

        // Re-read on every foreground, so a login made elsewhere replaces the account kept from
        // the last visit.
        mCurrentLoginAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();

        initData();
        
        // Inflates the capital rows chosen by qsid and binds the value TextViews that setEmptyCtrl
        // and setTextViewData write to, so it must run before mClient.request.
        initPersonalCapitalBy(mCurrentLoginQsId);

        initView();

        addEventListener();

        // Uses mAnnounceTextView, which initView has just looked up.
        BrokerAccountHelper.updateQs90004Visibility(mAnnounceTextView);

        // The container is null on first entry and after onBackground, so normally a new button is
        // built and attached; otherwise the existing one is made visible and given the current
        // theme icon.
        if (mRefreshContainer == null) {
            addRefreshBtnToTitleBar();
        } else {
            mRefreshContainer.setVisibility(View.VISIBLE);
            if (mRefreshBtn != null) {
                mRefreshBtn.setVisibility(View.VISIBLE);
                mRefreshBtn.setImageResource(ThemeManager.getDrawableRes(getContext(),
                                R.drawable.hk_refresh_img));
            }
        }

        // Stored in a field because it also stops postDelayedPOPTipWindow from scheduling the tip.
        isJumpCenter = JumpToSupportThirdqsControl.getInstance().jumpToNaviPage(JumpToSupportThirdqsControl.ACCOUNT_TYPE_MONI);

        initTheme();

        mHkUsAccountMoreLayout.initTheme();
        
        mHkUsAccountMoreLayout.showQSAccountData();
        
        mHkUsAccountMoreLayout.switchFuntionBtn();
        
        showFunctionEntry();
        
        initRedPoint();
        
        // When the page was reached through the intermediate page, no summary request or XCS
        // upload is made and the value fields keep whatever they showed before.
        if (!isJumpCenter) { // 不是通过中间页到的此页面
         
            if (mClient != null) {
                mClient.request();
            }

            sendXcsRequest();

        }

    }

    /**
     * Undoes the registration made in request, detaches the refresh button, and drops pending tip
     * and refresh-retry messages so they do not fire while the page is hidden.
     */
    @Override
    public void onBackground() {
        InstanceRegistry.unregister(mClient);
       
        hideRefreshBtnFromTitleBar();

        handler.removeMessages(SHOW_POP_UP_NOTICE);
        handler.removeMessages(SHOW_REFRESH);
        // Closes a tip already on screen, since removing messages does not affect a visible popup.
        dismissPopTipPic();
    }

    @Override
    public void onRemove() {
        // Also called when the page is removed without going through onBackground, so both paths
        // close the tip and unregister the client.
        dismissPopTipPic();
        InstanceRegistry.unregister(mClient);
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
    public TitleStruct getTitleStruct() {
        WeituoNaviStatusControl weicon = WeituoNaviStatusControl.getInstance();
        // The title bar comes from the shared navigation control; showRefreshView later adds the
        // refresh button next to it.
        TitleStruct title = weicon.createNaviMenu(1, 1);

        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        
       
        return false;
    }
    
    @Override
    public void lock() {
       
    }

    @Override
    public void unlock() {
        
    }
    
    /**
     * 根据主题初始化颜色和背景
     */
    private void initTheme() {
        // Every color and drawable is resolved through ThemeManager on each foreground, so a theme
        // change takes effect the next time the page comes to the front.
        int jianGeBgColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int dividerColor2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int temp1 = ThemeManager
                        .getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int temp2 = ThemeManager.getColor(getContext(),
                        R.color.weituo_firstpage_font_light_color);
        int drawableRes = ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_firstpage_icon_arrow_right);
        int seletor = ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_firstpage_menu_item_seletor);
        // 页面背景
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
      
        mCRJLayout.setBackgroundResource(seletor);
        mXGMMLayout.setBackgroundResource(seletor);
        mWTBZLayout.setBackgroundResource(seletor);
        mFeedbackLayout.setBackgroundResource(seletor);
        
        // onForeground calls this account layout initTheme again right after initTheme returns.
        mHkUsAccountMoreLayout.initTheme();

        mCRJText.setTextColor(temp1);
        mXGMMText.setTextColor(temp1);
        mWTBZText.setTextColor(temp1);
        ((TextView) findViewById(R.id.feedback_text)).setTextColor(temp1);
        mAnnounceTextView.setTextColor(dividerColor2);

        mCRJImage.setBackgroundResource(drawableRes);
        mXGMMImage.setBackgroundResource(drawableRes);
        mWTBZImage.setBackgroundResource(drawableRes);
        ((ImageView) findViewById(R.id.feedback_image)).setBackgroundResource(drawableRes);

        mExitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.red_btn_bg));

        findViewById(com.evtanix.R.id.line1).setBackgroundColor(jianGeBgColor);
        findViewById(R.id.line2).setBackgroundColor(jianGeBgColor);
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(jianGeBgColor);
        findViewById(R.id.line4).setBackgroundColor(jianGeBgColor);
        findViewById(R.id.line11).setBackgroundColor(jianGeBgColor);
        findViewById(R.id.horizonal_line1).setBackgroundColor(jianGeBgColor);
        findViewById(R.id.horizonal_line2).setBackgroundColor(jianGeBgColor);
        findViewById(R.id.horizonal_line3).setBackgroundColor(jianGeBgColor);
        findViewById(R.id.horizonal_line4).setBackgroundColor(jianGeBgColor);
        
        //根据主题设置交易菜单部分
        LinearLayout menu_buy = (LinearLayout) findViewById(R.id.menu_buy);
        LinearLayout menu_sale = (LinearLayout) findViewById(R.id.menu_sale);
        LinearLayout menu_holdings = (LinearLayout) findViewById(R.id.menu_holdings);
        LinearLayout menu_entrust = (LinearLayout) findViewById(R.id.menu_entrust);
        // The four trading shortcuts get their click listener here, not in addEventListener, so
        // initTheme must run for buy, sell, holdings and orders clicks to reach onClick.
        menu_buy.setBackgroundResource(seletor);
        menu_buy.setOnClickListener(this);
        menu_sale.setBackgroundResource(seletor);
        menu_sale.setOnClickListener(this);
        menu_holdings.setBackgroundResource(seletor);
        menu_holdings.setOnClickListener(this);
        menu_entrust.setBackgroundResource(seletor);
        menu_entrust.setOnClickListener(this);
        ((TextView) findViewById(R.id.menu_buy_text)).setTextColor(temp2);
        ((TextView) findViewById(R.id.menu_sale_text)).setTextColor(temp2);
        ((TextView) findViewById(R.id.menu_holdings_text)).setTextColor(temp2);
        ((TextView) findViewById(R.id.menu_entrust_text)).setTextColor(temp2);
        ((ImageView) findViewById(R.id.menu_buy_image)).setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_buy));
        ((ImageView) findViewById(R.id.menu_sale_image)).setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_sale));
        ((ImageView) findViewById(R.id.menu_holdings_image)).setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_holdings));
        ((ImageView) findViewById(R.id.menu_entrust_image)).setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_search));
    }

  

    /**
     * 设置点击监听
     */
    private void addEventListener() {
        // Every click target set here is handled in onClick; the account layout compares equal to
        // mHkUsAccountMoreLayout there and opens the account switch dialog.
        mHkUsAccountMoreLayout.setHkUsAccountLayoutOnClickListener(this);
        mAnnounceTextView.setOnClickListener(this);
        mCRJLayout.setOnClickListener(this);
        mXGMMLayout.setOnClickListener(this);
        mWTBZLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Views are looked up again on each foreground, and the fields above are only valid after
        // this has run.
        mAnnounceTextView = (TextView) findViewById(R.id.mianzeshengming);
       
        mHkUsAccountMoreLayout = (HkUsAccountMoreLayout) findViewById(R.id.account_layout);
        // 出入金
        mCRJLayout = (RelativeLayout) findViewById(R.id.crj_layout);
        mCRJText = (TextView) findViewById(R.id.crj_text);
        mCRJImage = (ImageView) findViewById(R.id.crj_image);

        // 修改密码
        mXGMMLayout = (RelativeLayout) findViewById(R.id.xgmm_layout);
        mXGMMText = (TextView) findViewById(R.id.xgmm_text);
        mXGMMImage = (ImageView) findViewById(R.id.xgmm_image);

        // 委托帮助总布局
        mWTBZLayout = (RelativeLayout) findViewById(R.id.wtbz_layout);
        mWTBZText = (TextView) findViewById(R.id.wtbz_text);
        mWTBZImage = (ImageView) findViewById(R.id.wtbz_image);

        // 反馈中心
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);

        // 退出委托按钮
        mExitBtn = (Button) findViewById(R.id.exit_btn);
        
        mDepositAndTakeoutRedpoint = findViewById(R.id.deposit_and_takeout_redpoint);
        
        mFeedBackRedpoint = findViewById(R.id.feedback_redpoint);

        // 刷新旋转动画
		mRefreshAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRefreshAnimation.setInterpolator(new LinearInterpolator());
		mRefreshAnimation.setDuration(250);
		// With 80 repeats the 250 ms half turn plays 81 times, so an unanswered refresh spins for
		// at most 81 × 250 = 20,250 ms unless receive clears it first.
		mRefreshAnimation.setRepeatCount(80);
		mRefreshAnimation.setRepeatMode(Animation.RESTART);
		mRefreshAnimation.setFillAfter(true);
    }

    /**
     * 把刷新按钮加到标题栏右侧, 标题栏未就绪时延迟重试
     */
    private void showRefreshView() {
        // The button goes into the parent's parent; when this view has no parent yet, SHOW_REFRESH
        // brings the handler back here after uiRefreshTime, and it keeps retrying until a parent
        // appears.
        ViewGroup surperView = (ViewGroup) getParent();
        
        if(surperView == null){
            handler.sendEmptyMessageDelayed(SHOW_REFRESH, uiRefreshTime);
            return;
        }
        // 得到标题栏布局
        ViewGroup surperView1 = (ViewGroup) surperView.getParent();
        // The button is attached only when that grandparent is a RelativeLayout; any other
        // container leaves the page without a refresh button.
        if (surperView1 != null) {
            if (surperView1 instanceof RelativeLayout) {
                RelativeLayout tempTitleLayout = (RelativeLayout) surperView1;
                // The container is a square titlebar_height on each side, pinned to the right edge
                // of the title layout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources()
                                .getDimensionPixelSize(com.weldera.R.dimen.titlebar_height), getResources()
                        .getDimensionPixelSize(com.weldera.R.dimen.titlebar_height));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                
                mRefreshContainer.setGravity(Gravity.CENTER);
                
                tempTitleLayout.addView(mRefreshContainer, layoutParams);
                
                // The icon is as tall as the title bar and as wide as the named dimension,
                // centered vertically inside the container.
                int tempWidth = getResources().getDimensionPixelSize(
                                R.dimen.stock_add_warning_condition_edit_height);
                
                int tempHeight = getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
                
                RelativeLayout.LayoutParams refreshBtnLayoutParams = new RelativeLayout.LayoutParams(tempWidth, tempHeight);
                
                refreshBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mRefreshContainer.addView(mRefreshBtn, refreshBtnLayoutParams);
            }

        }
    }
    
    /**
     * 在标题栏上添加刷新按钮，手动刷新要用
     */
    private void addRefreshBtnToTitleBar() {
        // The listener goes on the container, not the icon, which is why onClick compares v with
        // mRefreshContainer.
        mRefreshContainer = new RelativeLayout(getContext());
        mRefreshContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRefreshBtn = new ImageView(getContext());
        mRefreshBtn.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hk_refresh_img));
        mRefreshContainer.setOnClickListener(this);
        showRefreshView();
    }
    
    /**
     * 隐藏刷新按钮
     */
    private void hideRefreshBtnFromTitleBar() {
        // Hides and empties the container and removes it from whatever parent it has, then drops
        // the reference so onForeground builds a new one.
        if (mRefreshBtn != null) {
            mRefreshBtn.setVisibility(View.GONE);
        }
        if (mRefreshContainer != null) {
            mRefreshContainer.setVisibility(View.GONE);
            mRefreshContainer.removeAllViews();
            if (mRefreshContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRefreshContainer.getParent()).removeView(mRefreshContainer);
            }
            mRefreshContainer = null;
        }
    }

    /**
     * 提示查看更多账号
     */
    private void showPOPTipWindow() {
        // Building is skipped while a popup is still showing, so repeated SHOW_POP_UP_NOTICE
        // messages do not stack tips.
        if (mPop == null || !mPop.isShowing()) { // 此处防止框框叠加;
            try {
                inflater = (LayoutInflater) getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout popView = (RelativeLayout) inflater.inflate(
                                R.layout.view_more_account_tip, null);
                ImageView popTxtImage = (ImageView) popView.findViewById(R.id.tipword_iv);
                popTxtImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                                R.drawable.more_add_account_tip));

                // The popup fills the screen below the account layout, and tapping its content
                // closes it through dismissPopTipPic.
                mPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                mPop.showAsDropDown(mHkUsAccountMoreLayout, 0, 0);
                // 不响应外部触摸事件
                mPop.setOutsideTouchable(false);
                mPop.update(); // 刷新状态
                // 点击pop窗口,让窗口消失
                mPop.getContentView().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mPop != null) {

                            dismissPopTipPic();
                        }
                    }

                });

            } catch (Exception e) {
                // 弹出框出错时忽略
            }

        }

    }

    /**
     * 延迟弹出多账号提示, 并记录已提示次数
     */
    private void postDelayedPOPTipWindow() {
        // Reads how many times the tip has been scheduled, defaulting to 0.
        int tempCount = SharedPrefUtils.getInt(getContext(),
                        "_sp_moreaccount_tip", "moreaccount_tip", 0);

        if (tempCount < SHOWTOTALTIMES && !isJumpCenter) { // 未达到提示次数而且不是经过中间页过来
            handler.sendEmptyMessageDelayed(SHOW_POP_UP_NOTICE, tipShowAfter);

            // The counter is raised when the tip is scheduled, not when it appears, so a tip
            // cancelled by onBackground still counts toward SHOWTOTALTIMES.
            SharedPrefUtils.putInt(
                            getContext(),
                            "_sp_moreaccount_tip",
                            "moreaccount_tip",
                            tempCount + 1);
        }
    }

    /**
     * dismissPOPTipWindow(隐藏pop)
     * 
     */
    private void dismissPopTipPic() {
        // mPop is cleared only after a showing popup is dismissed; a popup that exists but is not
        // showing keeps its reference.
        try {
            if (mPop != null) {
                if (mPop.isShowing()) {
                    mPop.dismiss();
                    mPop = null;
                }
            }
        } catch (Exception e) {

        }

    }
   
    @Override
    public void onClick(View v) {
        
        
        // A refresh click restarts the spin only when the network is reachable, but it always
        // re-sends the summary request; the spin stops when table data arrives in receive.
        if (v == mRefreshContainer) {// 刷新数据
            CbasTracker.sendClickEvent("weituoshouyeshuaxin");
            mRefreshBtn.clearAnimation();
            if (HXNetworkManager.isNetworkAvailable()) {
                mRefreshBtn.startAnimation(mRefreshAnimation);
            }
            if (mClient != null) {
                mClient.request();
            }
            return;
        }else if(v ==  mHkUsAccountMoreLayout){//多账号账号
            // Account layout click: the switch dialog is opened with type 2. On a successful login
            // the callback posts its work to this view's thread before touching any views.
            CbasTracker.sendClickEvent("duozhanghaoqiehuan");
            WeituoSwitchAccountManager.getInstance().showSwitchDialogType(new WeituoLoginManager.WeituoLoginStateListener(){

                @Override
                public void handleReceiveData(StuffBaseStruct arg0, WeituoLoginInfo arg1) {
                    
                    
                }
                @Override
                public void onWeituoLoginFaild(String arg0, String arg1,
                                WeituoLoginInfo arg2) {
                    
                    
                }
                @Override
                public void onWeituoLoginSuccess(String arg0, String arg1,
                                WeituoLoginInfo arg2) {
                     // Runs the same steps as onForeground, in the same order: account, qsid,
                     // capital rows for that qsid, red points, then a new request that clears and
                     // refills those rows.
                     post(new Runnable(){

                        @Override
                        public void run() {
                            if(mAnnounceTextView != null){
                                BrokerAccountHelper.updateQs90004Visibility(mAnnounceTextView);
                            }
                            mCurrentLoginAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
                            initData();
                            WeituoAccount2 weituoAccount2 = WeituoAccountManager.getInstance().getLastLoginAccount();
                            // When the new account is a US account the page navigates to frame
                            // 3701 with target 3705 and returns, so none of the refresh steps
                            // below run.
                            if (weituoAccount2 instanceof AccountUS) {
                                EQAction action = getActionByFrameIdAndPageNaviFrameId(3701, 3705);
                                if (action != null) {
                                    MiddlewareProxy.executorAction(action);
                                    return;
                                }
                            }
                            if (mHkUsAccountMoreLayout != null) {
                                mHkUsAccountMoreLayout.refreshAccountLayoutInfo();
                            }
                            showFunctionEntry();
                            // Inflated for the new qsid before request, because request first
                            // clears the value views bound here.
                            initPersonalCapitalBy(mCurrentLoginQsId);
                            initRedPoint();
                            if (mClient != null) {
                                mClient.request();
                            }
                        }});
                }
            }, 2);
            return;
        }else if(v == mExitBtn){
            // The exit button only opens the confirmation dialog; the exit itself happens in the
            // dialog's OK handler.
            showExitWeituoDialog();
            return;
        }
        
        // cbasUrl stays "" for targets that set no event name, such as password, feedback and
        // disclaimer, and it is still passed to CbasTracker below.
        String cbasUrl = "";
        WeituoAccount2 weituoAccount2 = null;
        String url = null;
        String title = "";
        weituoAccount2 = WeituoAccountManager.getInstance().getLastLoginAccount();
       
        EQAction actionItem = null;
        // Each branch either builds an action run after the chain or, for the available-funds
        // help, only shows a dialog.
        if(v.getId() == R.id.more_account_bg){//多账号界面
            // 跳转到多账号界面
            actionItem = new EQGotoFrameAction(0, 2925);
            actionItem.setParam(new RuntimeParam(45, -1));
            cbasUrl = "duozhanghaoqiehuan";
        }else if(v.getId() == R.id.crj_layout){//出入金界面
            // Deposit/withdraw: the URL is built from the US remittance resource, and the qsid
            // comes from the account or, when empty, from its YYB info.
            url = BrokerAccountHelper.buildHtmlUrl(getResources().getString(R.string.meigu_huikuan_url));
            actionItem = new EQGotoFrameAction(1, 2928);
            // 取当前登录账户的券商id
            WeituoAccount2 lastLoginWeituoAccount = WeituoAccountManager.getInstance()
                            .getLastLoginAccount();
            String qsid = null;
            if (lastLoginWeituoAccount != null) {
                qsid = lastLoginWeituoAccount.getQsId();
                if (TextUtils.isEmpty(qsid) && lastLoginWeituoAccount.getWeituoYYBInfo() != null) {
                    qsid = lastLoginWeituoAccount.getWeituoYYBInfo().qsid;
                }
            }

            // 该券商的出入金地址通过sessionkey方式获取
            if (qsid != null && "90004".equals(qsid)) {
                // For qsid "90004" the browser entity gets a null URL and
                // DwSessionkeyNetworkClient, built with the resource URL, supplies the session-key
                // address; other qsids open the URL directly.
                DwSessionkeyNetworkClient client = new DwSessionkeyNetworkClient(url);
                BrowserParam params = new BrowserParam(
                        CommonBrowserLayout.createCommonBrowserEnity(null, R.layout.view_mgkh_crj_menu, 1),
                        client);
                params.useDefaultGoBack = true;
                actionItem.setParam(new EQGotoParam(19,
                                params));
            } else {
                actionItem.setParam(new EQGotoParam(19
                                , new BrowserParam(CommonBrowserLayout.createCommonBrowserEnity(
                                url, R.layout.view_mgkh_crj_menu, 1), null)));
            }

            // 记录红点已被点击
            if(!TextUtils.isEmpty(qsid))
            {
                // Marks the deposit red point as seen under the key for the clicked account's
                // qsid; initRedPoint builds the key from AccountTypeUtils.getCurrentQsId(), so the
                // dot clears only when both qsids agree.
                String s = "sp_key_hkus_rt_crj_status" + qsid;
                SharedPrefUtils.saveBoolean(getContext(), "sp_status", s, true);
            }

            cbasUrl = "churujin";
        }else if(v.getId() == R.id.xgmm_layout){//修改密码
            // 跳进修改密码
            actionItem = new EQGotoFrameAction(1, 2922);
        }else if(v.getId() == R.id.wtbz_layout){//委托帮助
            // 跳进委托帮助
            if (weituoAccount2 instanceof AccountHK) {
                // url stays null when the last login is neither an HK nor a US account.
                url = getResources().getString(R.string.ganggu_help_url);
            } else if (weituoAccount2 instanceof AccountUS) {
                url = BrokerAccountHelper.buildHtmlUrl(getResources().getString(R.string.meigu_help_url));
            }
            title = getResources().getString(R.string.weituo_firstpage_bz_text);
            actionItem = new EQGotoFrameAction(1, 2804);
            actionItem.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity(title, url)));
            cbasUrl = "weituobangzhu";
        }else if(v.getId() == R.id.feedback_layout){//反馈中心
            // Feedback opens frame 1726 with runtime param 26/"12"; its red point key adds the
            // login account and "#" before the qsid, matching initRedPoint.
            actionItem = new EQGotoFrameAction(1, 1726);
            actionItem.setParam(new RuntimeParam(26, "12"));
            
            String loginAccount = MiddlewareProxy.getHkUsLoginWeiTuoAccount();
            if(loginAccount != null)
            {
                String s = "sp_key_hkus_feedback_status" + loginAccount + "#" + AccountTypeUtils.getCurrentQsId();
                SharedPrefUtils.saveBoolean(getContext(), "sp_status", s, true);
            }
        }else if(v.getId() == R.id.mianzeshengming){//免责声明
            url = getResources().getString(R.string.mianzeshengming_url);
            actionItem = new EQGotoFrameAction(1, 2804);
            actionItem.setParam(new EQGotoParam(19
                            , CommonBrowserLayout.createCommonBrowserEnity(
                                            getResources().getString(R.string.wt_announce), url)));
        }else if(v.getId() == R.id.avaliable_help_click_zone){//可用资金问号点击
            // Only shows a help dialog, so actionItem stays null and nothing is executed for this
            // click.
            cbasUrl = HKUSTradeUtils.qualifyWithQsId("denglukeyong", mCurrentLoginQsId);
            Resources resource = getResources();
            
            HKUSTradeUtils.showOkDialog(getContext(), resource.getString(R.string.avaliable_help_info), resource.getString(R.string.weituo_firstpage_canuse_text));
        }else if(v.getId() == R.id.menu_buy){//买入股票
            cbasUrl = HKUSTradeUtils.qualifyWithQsId("denglumairu", mCurrentLoginQsId);
            // The four trading shortcuts share a start frame of 2930 and differ only in the target
            // frame, 2912 to 2915.
            actionItem = getActionByFrameId(2912);
        }else if(v.getId() == R.id.menu_sale){//卖出股票
            cbasUrl = HKUSTradeUtils.qualifyWithQsId("denglumaichu", mCurrentLoginQsId);
            actionItem = getActionByFrameId(2913);
        }else if(v.getId() == R.id.menu_holdings){//我的持仓
            cbasUrl = HKUSTradeUtils.qualifyWithQsId("dengluchicang", mCurrentLoginQsId);
            actionItem = getActionByFrameId(2914);
        }else if(v.getId() == R.id.menu_entrust){//我的委托
            cbasUrl = HKUSTradeUtils.qualifyWithQsId("dengluweituo", mCurrentLoginQsId);
            actionItem = getActionByFrameId(2915);
        }
        // Sent for every click that reaches this point, including those that leave cbasUrl empty.
        CbasTracker.sendClickEvent(cbasUrl);
        if(actionItem != null){
            MiddlewareProxy.executorAction(actionItem);
        }
        
    }
    
    /**
     * 显示退出委托对话框
     */
    private void showExitWeituoDialog() {
        // The message names the HK or US account; for any other account type the dialog body is an
        // empty string.
        String titleString = getResources().getString(R.string.system_info);
        StringBuffer contentStringSB = new StringBuffer();
        
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (lastLoginAccount instanceof AccountHK) {
            contentStringSB.append(getResources().getString(
                            R.string.hkustrade_transaction_exit_hk_account));
        } else if (lastLoginAccount instanceof AccountUS) {
            contentStringSB.append(getResources().getString(
                            R.string.hkustrade_transaction_exit_us_account));
        }

        String contentString = contentStringSB.toString();

        String cancleButtonString = getResources().getString(
                        R.string.button_cancel);
        String okButtonString = getResources().getString(R.string.button_ok);

        final Dialog dialog = DialogFactory.createTwoBtnDialog(getContext(), titleString,
                        (CharSequence) contentString, cancleButtonString,
                        okButtonString);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }

            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK ends the HK/US trading session through the account manager and closes the
                // dialog; Cancel only closes it.
                WeituoAccountManager weituoInfoManager = WeituoAccountManager.getInstance();
                if (weituoInfoManager != null) {
                    weituoInfoManager.exitHkUsWeituoTrade();
                }
                if (dialog != null) {
                    dialog.cancel();
                }

            }
        });

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 获取点击股票按钮，打开相应交易界面的Action
     *
     * @param targetFrameId 目标frameid
     */
    private EQAction getActionByFrameId(int targetFrameId)
    {
        // All trading shortcuts navigate inside the page group that starts at frame 2930.
        final int startFrameId = 2930;
        return getActionByFrameIdAndPageNaviFrameId(startFrameId,targetFrameId);
    }

    /**
     * 获取点击股票按钮，打开相应交易界面的Action
     *
     * @param startFrameId 码表起始的frameid
     * @param targetFrameId 目标frameid
     */
    private EQAction getActionByFrameIdAndPageNaviFrameId(int startFrameId,int targetFrameId)
    {
        // The stock info has an empty code and name, so the target trading page opens with no
        // stock filled in.
        EQAction action = new EQGotoPageNaviAction(1, startFrameId, targetFrameId);
        EQTechStockInfo stockInfo = new EQTechStockInfo("", "");

        action.setParam(new RuntimeParam(21, stockInfo));

        return action;
    }

    /**
     * Receives replies to request 3300/22100. A table reply is copied into arrays ordered like IDS
     * and handed to the view thread; a text reply is shown as a one-button dialog.
     */
    public class FirstPageClient implements DataReceiver {
        private FirstPageClient() {
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // Columns are read here, before post, so the Runnable works only on the copied arrays.
            if (stuff instanceof StuffTableStruct) {
                StuffTableStruct table = (StuffTableStruct) stuff;
                final String[][] tableData = new String[IDS.length][];
                for (int i = 0; i < IDS.length; i++) {
                    tableData[i] = table.getData(IDS[i]);
                }
                // Stops the refresh spin and fills the values on this view's thread.
                post(new Runnable() {
                    public void run() {
                        if(mRefreshBtn!=null){
                            mRefreshBtn.clearAnimation();
                        }
                        setTextViewData(tableData);
                    }
                });
                
            } else if (stuff instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
                // Caption and content are passed to showDialog, which posts the dialog creation to
                // this view's thread itself.
                final String caption = stuffTextStruct.getCaption();
                final String content = stuffTextStruct.getContent();
                showDialog(caption, content);

            }

        }

        @Override
        public void request() {
            // When the navigation control switches to the other market, nothing is cleared or
            // requested.
            if (WeituoNaviStatusControl.getInstance().switchToHsIfLatest()) {
                return;
            }
            // Fields show the default text until the reply arrives; if no table reply comes they
            // stay that way.
            setEmptyCtrl();
			MiddlewareProxy.request(3300, 22100, getInstanceid(this),
					"");
        }

        /**
         * Registers the receiver for the reply and returns its instance id, or -1 when the
         * registry queue is full, in which case the request is still sent with -1.
         */
        private int getInstanceid(DataReceiver dataReceiver) {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(dataReceiver);
            } catch (QueueFullException e) {
            	e.printStackTrace();
            }
            return instanceid;
        }
    }
    
    /**
     * 港美股首页的消息处理handler
     *
     */
    public static class HKUSFirstPageHandler extends Handler{
        /**
         * A weak reference, so messages still queued do not keep a removed page reachable;
         * messages for a collected page are dropped.
         */
        public final WeakReference<HkUsTradeFirstPage> mHkUsFirstPage;
        
        public HKUSFirstPageHandler(HkUsTradeFirstPage page){
            mHkUsFirstPage = new WeakReference<HkUsTradeFirstPage>(page);
        }
        
        @Override
        public void handleMessage(Message msg){
            if(mHkUsFirstPage == null){
                return;
            }
            HkUsTradeFirstPage hkUsFirstPage = mHkUsFirstPage.get();
            if(msg == null || hkUsFirstPage == null){
                return;
            }
            int whatNum = msg.what;
            switch(whatNum){
                case SHOW_POP_UP_NOTICE: {
                    hkUsFirstPage.showPOPTipWindow();
                    // The dismissal is queued as a Runnable that sends DISMISS_POP_UP_NOTICE after
                    // the page's tipTimeOut, here 3000 ms.
                    postDelayed(new Runnable(){
                        
                        @Override
                        public void run() {
                            Message mesage = Message.obtain();
                            mesage.what = DISMISS_POP_UP_NOTICE;
                            sendMessage(mesage);
                            
                        }
                     }, hkUsFirstPage.tipTimeOut);
                   
                    break;
                }
                case DISMISS_POP_UP_NOTICE: {
                    hkUsFirstPage.dismissPopTipPic();
                    break;
                }
                case SHOW_REFRESH:{
                    hkUsFirstPage.showRefreshView();
                    break;
                }
                default:{
                    break;
                }
            }
            
        }
    }
    
    /**
     * 组装接口数据填入控件
     * 
     * @param param
     */
    private void setTextViewData(String[][] param) {
        // Null input or any length other than IDS.length leaves all fields unchanged; each value
        // is set only when its column has at least one entry, and only the first entry is used.
        if (param == null) {
            return;
        }
        if (param.length != IDS.length) {
            return;
        }

        // Profit goes through setTextWithColor, which colors it and adds a plus sign; available
        // funds and market value are set as plain text.
        if (param[1] != null && param[1].length > 0) { // 总盈亏
            setTextWithColor(mYingkuiValueText, param[1][0]);
        }

        if (param[2] != null && param[2].length > 0) { // 可用
            mcanuseValueText.setText(param[2][0]);
        }
        
        if (param[3] != null && param[3].length > 0) { // 总市值
            mShizhiValueText.setText(param[3][0]);
        }
        // 定制资产计算
        if(mCapitalValue != null && param[4] != null && param[4].length > 0){
            // Total assets are computed from the market value text just shown plus column 4. If
            // the market value was missing it still holds the cleared default, fails isNumber, and
            // total assets keep their cleared text.
            String shizhi = mShizhiValueText.getText().toString();
            if(StringUtils4.isNumber(shizhi) && StringUtils4.isNumber(param[4][0])){
                // BigDecimal keeps decimals exact, for example "1000.50" plus "200.25" gives
                // "1200.75".
                BigDecimal temp = new BigDecimal(param[4][0]);
                BigDecimal sum = new BigDecimal(shizhi);
                BigDecimal result =  temp.add(sum);
                mCapitalValue.setText(result.toString());
            }
        }
    }
    
    /**
     * 根据数值正负设置文本颜色, 正数为红色, 负数为蓝色
     * 
     * @param tv
     *            显示控件
     * @param value
     *            显示数值
     */
    private void setTextWithColor(TextView tv, String value) {
        // Numeric values get a color by sign; anything else, including null and "", shows
        // defaultValue in the dark color.
        if (tv == null) {
            return;
        }

        // For example "12.5" becomes red "+12.5", "-3" stays "-3" in blue, and "0.00" compares
        // equal to 0 and is shown in the dark color.
        if (value != null && !"".equals(value) && StringUtils4.isNumber(value)) {
            Double _value = Double.parseDouble(value);
            if (_value == 0) {
                tv.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.text_dark_color));
            } else if (_value > 0) { // 为正数就是红色
                tv.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_red));

                // An existing leading plus sign is not doubled.
                if (!value.startsWith("+")) {
                    value = "+" + value;
                }
            } else {
                tv.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_blue));
            }

            tv.setText(value);
        } else {
            tv.setText(defaultValue);
            tv.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.text_dark_color));

        }
    }
    /**
     * HK accounts hide the deposit/withdraw row and its divider, US accounts show them, and any
     * other account type leaves their visibility as it was.
     */
    private void showFunctionEntry(){
        WeituoAccount2 weituoAccount2 = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (weituoAccount2 instanceof AccountHK) {
            mCRJLayout.setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        } else if (weituoAccount2 instanceof AccountUS) {
            mCRJLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 显示一个提示对话框
     * 
     * @param caption
     *            标题
     * @param content
     *            显示内容
     */
    public void showDialog(final String caption, final String content) {
        // Posted so it may be called from the data callback; the single button only dismisses the
        // dialog.
        post(new Runnable() {
            public void run() {
                String sureStr = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), caption, content, sureStr);

                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });
    }


    /**
     * 清空控件显示
     */
    private void setEmptyCtrl() {
        // Called at the start of each request, so values from an earlier account never stay
        // visible next to a new one; total assets are cleared only when the qsid-specific layout
        // bound mCapitalValue.
        mYingkuiValueText.setText(getResources().getString(com.evtanix.biometric.R.string.default_value)); // 总盈亏
        mShizhiValueText.setText(getResources().getString(com.evtanix.biometric.R.string.default_value)); // 总市值
        mcanuseValueText.setText(getResources().getString(com.evtanix.biometric.R.string.default_value)); // 可用
        if(mCapitalValue != null){
            mCapitalValue.setText(getResources().getString(com.evtanix.biometric.R.string.default_value)); // 定制-总资产
        }
    }

    /**
     * 股票账户数据 LoginInfo; 通用
     */
    public WeituoAccount2 mCurrentLoginAccount;

    /**
     * 股票账户 qsid
     */
    public String mCurrentLoginQsId;
    
    /**
     * 是否是经过中间页过来
     */
    public boolean isJumpCenter = false;
  
    /**
     * 给这个类的初始化赋值
     */
    private void initData() {

        // Falls back to the last GMG login only when no account is held; with no account at all,
        // mCurrentLoginQsId keeps its previous value.
        if (mCurrentLoginAccount == null) {
            mCurrentLoginAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        }

        WeituoAccount2 account = mCurrentLoginAccount;

        if (account == null) {
            return;
        }

        // The qsid comes from the account, or from its YYB info when the account's own qsid is
        // empty.
        mCurrentLoginQsId = account.getQsId();
        // 只考虑Qsid为空的情况
        if (TextUtils.isEmpty(mCurrentLoginQsId)) {
            WeituoYYBInfo yybinfo = account.getWeituoYYBInfo();

            if (yybinfo != null) {
                mCurrentLoginQsId = yybinfo.qsid;
                // Writes the recovered qsid back onto the account object, so later reads of
                // getQsId() on it return that value.
                mCurrentLoginAccount.setQsId(mCurrentLoginQsId);
            }
        }

    }
    
    /**
     * Only HK accounts that carry YYB info upload XCS data, and only when isXcsSended reports that
     * enough time has passed for this user.
     */
    private void sendXcsRequest() {
        if (mCurrentLoginAccount == null) {
            mCurrentLoginAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        }
        if (mCurrentLoginAccount instanceof AccountHK) {
            WeituoAccount2 account = mCurrentLoginAccount;
            if (account != null && account.getWeituoYYBInfo() != null) {
                // 发送数据
                XcsUploadInfo info = generateXcsUpLoadInfo(account.getWeituoYYBInfo(), account);

                // Despite its name, true means the last upload time for this user is older than
                // the minimum interval, so a new request should go out.
                if (isXcsSended(info)) {
                    HkXcsQueryNetWorkClient client = new HkXcsQueryNetWorkClient(info);
                    client.request();
                }
            }
        }

    }
    
    /**
     * The key is the middleware user id from generateXcsUpLoadInfo. The interval is 24 × 60 × 60 ×
     * 100 = 8,640,000 ms, so for example a stored 1,000,000 and a current 9,700,000 differ by
     * 8,700,000 and return true.
     */
    private boolean isXcsSended(XcsUploadInfo info) {
        String userId = info.getUserId();
        Long lastTime = SharedPrefUtils.getLong(getContext(), "sp_xcs_hk", userId);

        Calendar curCalendar = Calendar.getInstance(Locale.CHINA); // 当前时间
        Long curTime = Long.valueOf(curCalendar.getTimeInMillis());

        // getTimeInMillis is epoch milliseconds whatever the locale, so the difference compares
        // directly with the stored long.
        if (curTime - lastTime > TIME_OFFESET_BETWEEN_HK_XCS_REQUEST) {
            return true;
        }

        return false;
    }
    
    /**
     * The user id comes from MiddlewareProxy, the account from the account object, and qsid and
     * wtid from its YYB info.
     */
    private XcsUploadInfo generateXcsUpLoadInfo(WeituoYYBInfo yybInfo, WeituoAccount2 account) {
        XcsUploadInfo info = new XcsUploadInfo();
        
        String custom = MiddlewareProxy.getUserId();
        info.userId = custom;
        info.account = account.getAccount();
        info.qsId = yybInfo.qsid;
        info.wtId = yybInfo.wtid;
        
        return info;
    }

    /**
     * Rebuilds the capital container for the given qsid and rebinds all summary value views, so
     * any TextView held from an earlier layout is replaced here.
     */
    private void initPersonalCapitalBy(String mCurrentLoginQsId2) {

        int jianGeBgColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int dividerColor2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int temp2 = ThemeManager.getColor(getContext(),
                R.color.weituo_firstpage_font_light_color);
        LinearLayout ll_capital = (LinearLayout) findViewById(R.id.personal_capital_container);
        // The container is emptied first, because foregrounds and account switches would otherwise
        // stack another set of rows.
        ll_capital.removeAllViews();
        // qsid "90001" gets the layout with a total assets row and an available-funds help icon
        // whose click zone goes to onClick; other qsids get the plain layout, and mCapitalValue is
        // not assigned there.
        if ("90001".equals(mCurrentLoginQsId2)) {
            inflate(getContext(), R.layout.view_weituo_firstpage_capital_hkustrade_rt, ll_capital);
            mCapitalValue = (TextView) findViewById(R.id.capital_value_text);
            TextView tempText = (TextView) findViewById(R.id.capital_title_text);
            tempText.setTextColor(temp2);
            mCapitalValue.setTextColor(dividerColor2);
            findViewById(R.id.row2_line1).setBackgroundColor(jianGeBgColor);
            ImageView ivHelp = (ImageView) findViewById(R.id.avaliable_help);
            ivHelp.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_help_icon));
            findViewById(R.id.avaliable_help_click_zone).setOnClickListener(this);
        } else {
            inflate(getContext(), R.layout.view_weituo_firstpage_capital_hkustrade, ll_capital);
            findViewById(R.id.row1_line2).setBackgroundColor(jianGeBgColor);
        }
        // Both layouts define these ids, so these lookups succeed whichever layout was inflated.
        mYingkuiTitleText = (TextView) findViewById(R.id.yingkui_title_text);
        mYingkuiValueText = (TextView) findViewById(R.id.yingkui_value_text);
        mShizhiTitleText = (TextView) findViewById(R.id.shizhi_title_text);
        mShizhiValueText = (TextView) findViewById(R.id.shizhi_value_text);
        mcanuseTitleText = (TextView) findViewById(R.id.avaliable_title);
        mcanuseValueText = (TextView) findViewById(R.id.avaliable_value);

        mShizhiTitleText.setTextColor(temp2);
        mShizhiValueText.setTextColor(dividerColor2);
        mYingkuiTitleText.setTextColor(temp2);
        mYingkuiValueText.setTextColor(temp2);
        mcanuseTitleText.setTextColor(temp2);
        mcanuseValueText.setTextColor(dividerColor2);

        findViewById(R.id.row1_line1).setBackgroundColor(jianGeBgColor);
    }

    /**
     * The deposit dot is keyed by the current qsid alone; the feedback dot also needs a login
     * account and is left as it is when there is none.
     */
    private void initRedPoint() {
        String key = "sp_key_hkus_rt_crj_status" + AccountTypeUtils.getCurrentQsId();
        setRedpointIsShow(key, mDepositAndTakeoutRedpoint);

        String loginAccount = MiddlewareProxy.getHkUsLoginWeiTuoAccount();
        if (loginAccount != null) {
            key = "sp_key_hkus_feedback_status" + loginAccount + "#" + AccountTypeUtils.getCurrentQsId();
            setRedpointIsShow(key, mFeedBackRedpoint);
        }
    }

    /**
     * A stored true means the entry was already opened, so the dot is hidden; a missing key reads
     * as false and the dot is shown.
     */
    private void setRedpointIsShow(String key, View view) {
        boolean status = SharedPrefUtils.getBoolean(getContext(), "sp_status", key, false);
        if (status) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

}
