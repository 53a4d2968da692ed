/*
 * Builds the title bars of the trading pages and handles taps on their tabs, either by switching
 * or re-logging trading accounts or by opening another frame. One shared instance from getInstance
 * holds the current tab, a two-slot selection array with selectedIndex, the refresh listener and
 * the last refresh time. createNaviMenu and createSimpleNaviMenu each overwrite currentTab when
 * they build a bar, and the click handlers read it only at tap time. The first builder lays out
 * the a, gm and mn tabs. The second lays out the pt and xy tabs with a refresh or customer service
 * button on the right. Other methods compare the last login times of the HS and gm accounts to
 * pick which one to log back in.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.moni.WeituoLoginMoniManager;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.QsInfoManager;
import unnamed.TitleStruct;
import unnamed.SharedPrefUtils;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.ScreenUtils;

/**
 * 交易页面导航按钮渲染控制类
 */
public class WeituoNaviStatusControl {
    /**
     * 交易页面导航按钮未选中状态
     */
    public static final int TAB_STATE_NONE = -1;

    /**
     * 交易页面导航按钮显示第一项
     */
    public static final int TAB_STATE_FIRST = 1;

    /**
     * 交易页面导航按钮显示第二项
     */
    public static final int TAB_STATE_SECOND = 1;

    /**
     * 交易页面导航按钮显示第三项
     */
    public static final int TAB_STATE_THIRD = 2;

    /**
     * 交易页面导航按钮显示第四项
     */
    public static final int TAB_STATE_FOURTH = 4;
    /**
     * 标识位8整型
     */
    public static final int FLAG_8 = 8;
    /**
     * 标识位16整型
     */
    public static final int FLAG_16 = 16;
    /**
     * 标识位32整型
     */
    public static final int FLAG_32 = 32;
    /**
     * 标识位64整型
     */
    public static final int FLAG_64 = 64;
    /**
     * 标识位128整型
     */
    public static final int FLAG_128 = 128;
    /**
     * 标识位256整型
     */
    public static final int FLAG_256 = 256;
    /**
     * 标识位512整型
     */
    public static final int FLAG_512 = 512;
    /**
     * 标识位1024整型
     */
    public static final int FLAG_1024 = 1024;
    /**
     * Minimum gap of 3000 ms between two refresh taps that reach the listener.
     */
    public static final long REFRESH_INTERVAL_MS = 3 * 1000;
    /**
     * Created lazily by the synchronized getInstance.
     */
    public static WeituoNaviStatusControl instance;
    
    

    /**
     * Holds only two slots, so setState ignores tab values of 2 and above.
     */
    public boolean[] tabSelected = new boolean[2];
    /**
     * Tab of the most recently built bar. It stays at -1 until a bar is built, and the click
     * handlers compare it with 0 to 4.
     */
    public int currentTab = TAB_STATE_NONE;
    /**
     * Epoch milliseconds of the last refresh tap that reached the listener. Because it starts at
     * 0, the first tap always passes.
     */
    public long lastRefreshTime;
    public OnRefreshListener refreshListener;
    public boolean isCustomeService = false;

    public static final int MENU_ITEM_1 = 1;
    public static final int MENU_ITEM_2 = 2;
    public static final int MENU_ITEM_3 = 3;
    public static final int MENU_ITEM_4 = 4;
    public static final int MENU_ITEM_5 = 5;
    public static final int MENU_ITEM_6 = 6;
    public static final int MENU_ITEM_7 = 7;
    public static final int MENU_ITEM_8 = 8;
    public static final int MENU_ITEM_9 = 9;
    public static final int MENU_ITEM_10 = 10;
    /**
     * Each tab gets 24/100 of the display width.
     */
    public static final int TAB_WIDTH_PERCENT = 24;
    public static final int MAX_PERCENT = 100;

    // 模拟页面及模拟提示标记
    public static final String PAGE_MONI = "page_moni";
    /**
     * Boolean key in the sp_status preferences. It is written as true on the first mn tap, which
     * hides the tip image from then on.
     */
    public static final String MONI_TIP_KEY = "isshow_moni_tip";
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int DEFAULT_STATE = 0;

    public WeituoNaviStatusControl() {
        // Reads the flag from a bool resource once, so the application instance must already exist
        // when getInstance first runs.
        isCustomeService = HexinApplication.getHxApplication().getResources().getBoolean(R.bool.is_weituo_show_title_bar_custom_service);
    }
    
    /** 
    * 设置选中状态
    * 
    * @param pos 设置位置
    * @param status 设置状态
    */
    private void setState(int pos,int  status){
        // Only pos 0 and 1 are handled. A negative pos must not be passed, since it would index
        // the array.
        if(pos >= tabSelected.length){
            return;
        }
        // Status 1 selects pos. Status 0 clears pos and moves selectedIndex to the other slot if
        // that slot is still selected, otherwise to -1. Any other status changes nothing. Example:
        // slots [true, true] and setState(0, 0) give [false, true] with selectedIndex 1.
        if(status == 1){
            tabSelected[pos] = true;
            selectedIndex = pos;
        }else if(status == 0){
            tabSelected[pos] = false;
            if(tabSelected[tabSelected.length - 1 - pos]){
                selectedIndex = tabSelected.length - 1 - pos;
            }else{
                selectedIndex = -1;
            }
        }
    }
    
    /**
     * Holds -1 when no slot is selected. switchToLatestAccount compares it with TAB_STATE_FIRST
     * (1).
     */
    public int selectedIndex = -1;
    
    /** 
     * 获取当前所选位置
     * 
     */
    public static int getTabState(WeituoNaviStatusControl control){
        // Reads currentTab at call time, so the click handlers see the tab of the latest build.
        // control must be non-null.
        return control.currentTab;
    }

    /**
     * 单例获取本对象
     *
     * @return the instance
     */
    public static synchronized WeituoNaviStatusControl getInstance() {
        // Being synchronized, concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new WeituoNaviStatusControl();
        }
        return instance;
    }

    /**
     * 创建右按钮布局，开启联系客服时返回联系客服按钮，否则返回null
     *
     * @return
     */
    private View createCustomServiceView() {
        View customeView = null;
        // Returns null when the flag is off, and callers then pass null as the right view.
        if (isCustomeService) {
            Context context = HexinApplication.getHxApplication();
            LayoutInflater mInflater = LayoutInflater.from(context);
            customeView = mInflater.inflate(R.layout.view_weituo_title_right_custuom_service, null);
        }
        return customeView;
    }
    /**
     * 创建右按钮布局，如果需要显示刷新且已登录，设置刷新按钮，否则，设置联系客服
     *
     * @return
     */
    private View createRefreshView() {
    	// The refresh button appears only when the QsInfoManager flag is set and a normal wt login
    	// exists. Every other case falls back to the customer service view, which may be null.
    	if(QsInfoManager.getInstance().isShowRefresh){
    	    if(!MiddlewareProxy.isNormalWtLogined()){//未登录，则仍然显示客服按钮，不显示刷新按钮
    	        return createCustomServiceView();
    	    }
            Context context = HexinApplication.getHxApplication();
            ImageView imageView = new ImageView(context);
            // A square 50dp button with a 5dp right margin.
            int view_W_H = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view_W_H, view_W_H);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
            layoutParams.rightMargin = margin;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.hk_refresh_img);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentClickTime = System.currentTimeMillis();
                    // Taps closer than 3000 ms to the last accepted tap are dropped. Example: with
                    // the last accepted tap at 10000, a tap at 12500 is ignored and one at 13000
                    // passes, since 3000 is not below 3000.
                    if ((currentClickTime - lastRefreshTime) < REFRESH_INTERVAL_MS) {
                        return;
                    }
                    // lastRefreshTime moves only when a listener exists, so taps made with no
                    // listener never open a throttle window.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                        lastRefreshTime = currentClickTime;
                    }
                }
            });
            return imageView;
    	}
        return createCustomServiceView();
    }

    /**
     * 模拟炒股提示是否已查看过
     * @return  true 已查看，不显示提示icon   false 未查看，显示提示icon
     */
    private boolean isMoniTipShown() {
        Context context = HexinApplication.getHxApplication();
        // Defaults to false when the key was never saved, so the tip shows until the first mn tap.
        return SharedPrefUtils.getBoolean(context, "sp_status", MONI_TIP_KEY, false);
    }

    /** 
    * ptab点击事件
     */
    public void onPtTabClick() {
        // A pt tap while on tab 3 does nothing.
        if (currentTab == 3) {
            return;
        }
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Switches back to the last pt account only from tab 4, when such an account exists,
        // runtime data is present and the state is either not logged in or the rzrq xy state.
        // Every other case opens frame 2602.
        if (WeituoAccountManager.getInstance().getLastLoginPTAccount() != null
                && currentTab == 4 && null != mRuntimeDataManager
                && (!mRuntimeDataManager.isLoginState() || mRuntimeDataManager.isRzrqXYLoginState())) {
            WeituoSwitchAccountManager.getInstance().switchToLastAccount(true, 1, false);
        } else {
            //未登录或者已登陆且登陆账号为信用账号时，需要跳转到可以登陆普通账号的页面
            int dataType = 2602;
            EQGotoFrameAction startFrame = new EQGotoFrameAction(1, dataType);
            MiddlewareProxy.executorAction(startFrame);
        }

    }

    /** 
    * rzrqtab点击事件
     */
    public void onRzrqTabClick() {
        // An rzrq tap while on tab 4 does nothing.
        if (currentTab == 4) {
            return;
        }
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Switches only from tab 3 when a last rzrq account exists and the xy state is off. The
        // call differs from the pt tap only in its third argument, true. Every other case opens
        // frame 2647.
        if (WeituoAccountManager.getInstance().getLastLoginRZRQAccount() != null
                && currentTab == 3 && null != mRuntimeDataManager
                && !mRuntimeDataManager.isRzrqXYLoginState()) {
            WeituoSwitchAccountManager.getInstance().switchToLastAccount(true, 1, true);
        } else {
            //未登录或者已登陆且登陆账号为普通账号时，需要跳转到可以登陆信用账号的页面
            int dataType = 2647;
            EQGotoFrameAction startFrame = new EQGotoFrameAction(1, dataType);
            MiddlewareProxy.executorAction(startFrame);
        }
    }

    /**
     * 生成导航菜单ui样式
     *
     * @return the title struct
     */
    public TitleStruct createNaviMenu(int firstTab, int state) {
        TitleStruct ts = new TitleStruct();
        View view = LayoutInflater.from(HexinApplication.getHxApplication()).inflate(R.layout.view_weituo_navi_menu, null);
        TextView tab_a = (TextView) view.findViewById(R.id.tab_a);
        TextView tab_gm = (TextView) view.findViewById(R.id.tab_gm);
        // The gm tab is hidden entirely when gm trading is not supported.
        if (MiddlewareProxy.isSupportGMTrade()) {//判断是否支持高满，若不支持，则高满菜单不显示
            tab_gm.setVisibility(View.VISIBLE);
        } else {
            tab_gm.setVisibility(View.GONE);
        }
        TextView tab_mn = (TextView) view.findViewById(R.id.tab_mn);
        View tapMonTipImageView = view.findViewById(R.id.moni_tip_image);
        // Once the stored flag is true, the tip image stays hidden on every later build.
        if (isMoniTipShown()) {
            tapMonTipImageView.setVisibility(View.GONE);
        } else {
            tapMonTipImageView.setVisibility(View.VISIBLE);
        }
        // Set before the listeners are attached. Because the handlers read it on the shared
        // instance, a later build changes what taps on an older bar do.
        currentTab = firstTab;
        View layout = view.findViewById(R.id.moni_layout_view);//获取导航菜单布局
        setTabWidths(tab_a, tab_gm, layout);
        // tab_mn is non-null here, which cases 0 to 2 of updateTabTextColors require.
        updateTabTextColors(tab_a, tab_gm, tab_mn, firstTab);
        // Only firstTab 0 or 1 changes tabSelected and selectedIndex. Larger values are ignored by
        // setState.
        setState(firstTab, state);
        tab_mn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored on tab 2. Otherwise it marks the moni page, saves the tip flag and opens
                // frame 5001 with an EQGotoParam(12, true).
                if (getTabState(WeituoNaviStatusControl.this) == 2) {
                    return;
                }
                MiddlewareProxy.getmRuntimeDataManager().setMoniPage(true);
                Context context = HexinApplication.getHxApplication();
                SharedPrefUtils.saveBoolean(context, "sp_status", MONI_TIP_KEY, true);
                int dataType = 5001;
                EQGotoFrameAction startFrame = new EQGotoFrameAction(1, dataType);
                startFrame.setParam(new EQGotoParam(12, true));
                MiddlewareProxy.executorAction(startFrame);
            }
        });
        tab_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored on tab 1. Otherwise the moni page flag is cleared before the account
                // check.
                if (getTabState(WeituoNaviStatusControl.this) == 1) {
                    return;
                }
                MiddlewareProxy.getmRuntimeDataManager().setMoniPage(false);
                WeituoAccount2 lastGmgAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
                // An existing US or HK account is re-logged with true on tab 2 and with false on
                // tab 0, and other tab values do nothing. Without such an account, frame 2628
                // opens.
                if (lastGmgAccount instanceof AccountUS
                        || lastGmgAccount instanceof AccountHK) {
                    if (getTabState(WeituoNaviStatusControl.this) == 2) {//登陆美股账号
                        WeituoSwitchAccountManager.getInstance().reloginGmgAccount(true);
                    }
                    if (getTabState(WeituoNaviStatusControl.this) == 0) {//登陆港股账号
                        WeituoSwitchAccountManager.getInstance().reloginGmgAccount(false);
                    }
                } else {//点击gm菜单时，高满账号为空，则跳转到高满开户的页面
                    int dataType = 2628;
                    EQGotoFrameAction startFrame = new EQGotoFrameAction(1, dataType);
                    MiddlewareProxy.executorAction(startFrame);
                }
            }
        });
        tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored on tab 0. With no HS account, the reload flag is set and frame 2602
                // opens. Otherwise tab 2 switches with true, tab 1 switches with false, and other
                // tabs do nothing.
                if (getTabState(WeituoNaviStatusControl.this) != 0) {
                    MiddlewareProxy.getmRuntimeDataManager().setMoniPage(false);
                    if (WeituoAccountManager.getInstance().getLastLoginHSAccount() == null) {
                        //没有沪深账号时，直接跳转到登录界面
                        MiddlewareProxy.getmRuntimeDataManager().setIswtReload(true);
                        int dataType = 2602;
                        EQGotoFrameAction startFrame = new EQGotoFrameAction(1, dataType);
                        MiddlewareProxy.executorAction(startFrame);
                    } else {
                        if (getTabState(WeituoNaviStatusControl.this) == 2) {
                            WeituoSwitchAccountManager.getInstance().switchHsAccount(true, 1, null);
                        }
                        if (getTabState(WeituoNaviStatusControl.this) == 1) {
                            WeituoSwitchAccountManager.getInstance().switchHsAccount(false, 1, null);
                        }
                    }
                }
            }
        });
        ts.setLeftVisible(false);
        // The bar becomes the center view only when is_hide_monistock equals 10000. Otherwise the
        // title has no center view, although currentTab and setState have already been applied.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_hide_monistock", 0) == 10000) {
            ts.setCenterView(view);
        }
        return ts;
    }

    /**
     * 登陆指定标签页对应的账户。
     *
     * @param firstTab
     * @return the boolean
     */
    public boolean checkAccountForTab(int firstTab) {
        boolean isMNAccount = false;
        // Tab 2 returns true without any account check.
        if (firstTab == TAB_STATE_THIRD) {//模拟tab，不需要做账户检测
            return true;
        }
        WeituoAccount2 lastLogined = WeituoAccountManager.getInstance().getLastLoginAccount();
        // isMNAccount stays false when there is no last account or it has no yyb info.
        if (lastLogined != null && lastLogined.getWeituoYYBInfo() != null) {
            isMNAccount = lastLogined.getWeituoYYBInfo().isMoni;
        }
        //获取最后一次登陆的账户（不包含模拟账户）
        WeituoAccount2 lastAccountWithoutMoni = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (firstTab == 0) {// A股菜单
            // A null last account also fails instanceof, so it triggers a relogin too. The
            // relogin's result is returned.
            if (isMNAccount || !(lastAccountWithoutMoni instanceof AccountHS)) {
                //当前账户为模拟账户或者上一次登录账户非a股时，重新登录上次登录的a股账户
                return WeituoSwitchAccountManager.getInstance().reloginPtAccount(false, false);
            }
        } else if (firstTab == TAB_STATE_FIRST) {// 高满菜单
            // For tab 1, a relogin happens unless the last non-simulated account is HK or US and
            // the current account is not simulated.
            if (isMNAccount || !(lastAccountWithoutMoni instanceof AccountHK || lastAccountWithoutMoni instanceof AccountUS)) {
                return WeituoSwitchAccountManager.getInstance().reloginGmgWithResult(false, false);
            }
        }
        // Any other tab, or an account that already fits, returns true without a login.
        return true;
    }

    /**
     * 获取导航tab位置
     * @return
     */
    public int getCurrentTab(){
        return currentTab;
    }

    /**
     * 导航页的返回：回到上一页
     */
    public void handleBack() {
        // Goes back one page through the middleware action executor.
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    /**
     * 生成导航菜单ui 样式
     *
     * @return the title struct
     */
    public TitleStruct createSimpleNaviMenu(int firstTab) {
        TitleStruct ts = new TitleStruct();
        View view = LayoutInflater.from(HexinApplication.getHxApplication()).inflate(R.layout.view_weituo_navi_menu1, null);
        // The pt and xy views are kept under the names tab_a and tab_gm.
        TextView tab_a = (TextView) view.findViewById(R.id.tab_pt);
        TextView tab_gm = (TextView) view.findViewById(R.id.tab_xy);
        currentTab = firstTab;
        // A null layout makes setTabWidths size only these two tabs.
        setTabWidths(tab_a, tab_gm, null);
        // tab_mn is null here, so firstTab must be 3 or 4, the only cases that leave tab_mn
        // untouched.
        updateTabTextColors(tab_a, tab_gm, null, firstTab);
        // 设置导航图片
        View tab_a_bg = view.findViewById(R.id.tab_pt_bg);
        View tab_xy_bg = view.findViewById(R.id.tab_xy_bg);
        // Backgrounds change only for 3 or 4.
        updateTabBackgrounds(tab_a_bg, tab_xy_bg, firstTab);
        tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPtTabClick();
            }
        });

        tab_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRzrqTabClick();
            }
        });
        ts.setCenterView(view);
        // Placed even when null, which happens when neither refresh nor customer service applies.
        View refreshView = createRefreshView();
        ts.setRightView(refreshView);
        ts.setLeftVisible(false);
        return ts;
    }


    /**
     * 设置TabWidth.
     */
    private void setTabWidths(TextView tab_a, TextView tab_gm, View layout) {
        //初始化标题栏布局
        int screenWidth = ScreenUtils.getDisplayWidth();
        // A width of zero or less leaves every tab at its layout size. Multiplying before dividing
        // keeps the integer result close: 1080 × 24 / 100 = 259.
        if (screenWidth > 0) {
            int tabWidth = screenWidth * TAB_WIDTH_PERCENT / MAX_PERCENT; // tabs占屏幕宽度百分比：24%
            // A股tab
            ViewGroup.LayoutParams lp = tab_a.getLayoutParams();
            lp.width = tabWidth;
            tab_a.setLayoutParams(lp);
            //高满tab
            lp = tab_gm.getLayoutParams();
            lp.width = tabWidth;
            tab_gm.setLayoutParams(lp);
            // The mn layout is sized only when one is passed.
            if (layout == null) {
                return;
            }
            //模拟布局
            lp = layout.getLayoutParams();
            lp.width = tabWidth;
            layout.setLayoutParams(lp);
        }
    }

    /**
     * 更新Tab文字颜色.
     */
    private void updateTabTextColors(TextView tab_a, TextView tab_gm, TextView tab_mn, int firstTab) {
        // Case 0 highlights a, case 1 (TAB_STATE_FIRST) highlights gm and case 2 (TAB_STATE_THIRD)
        // highlights mn, each also setting the selected or normal backgrounds. Cases 4 and 3 only
        // recolor a and gm. Other values change nothing.
        switch (firstTab) {
            case 0:
                tab_gm.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_unselected_color));
                tab_gm.setBackgroundResource(R.drawable.stock_warning_menu_middle_normal);	    	
                tab_mn.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_unselected_color));
                tab_mn.setBackgroundResource(R.drawable.stock_warning_menu_right_normal);	    	
                tab_a.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_color));
                tab_a.setBackgroundResource(R.drawable.stock_warning_menu_left_selected);
                break;
            case TAB_STATE_FIRST:
                tab_gm.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_color));
                tab_gm.setBackgroundResource(R.drawable.stock_warning_menu_middle_selected);	    	
                tab_mn.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_unselected_color));
                tab_mn.setBackgroundResource(R.drawable.stock_warning_menu_right_normal);	    	
                tab_a.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_unselected_color));
                tab_a.setBackgroundResource(R.drawable.stock_warning_menu_left_normal);
                break;
            case TAB_STATE_THIRD:
                tab_gm.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_unselected_color));
                tab_gm.setBackgroundResource(R.drawable.stock_warning_menu_middle_normal);	    	
                tab_mn.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_color));
                tab_mn.setBackgroundResource(R.drawable.stock_warning_menu_right_selected);	    	
                tab_a.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_price_prewarning_unselected_color));
                tab_a.setBackgroundResource(R.drawable.stock_warning_menu_left_normal);
                break;
            case TAB_STATE_FOURTH:
                tab_a.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.wt_firstpage_text_tab_unselected_color));
                tab_gm.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.wt_firstpage_text_tab_selected_color));
                break;
            case 3:
                tab_a.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.wt_firstpage_text_tab_selected_color));
                tab_gm.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.wt_firstpage_text_tab_unselected_color));
                break;
        }
    }

    /**
     * 更新Tab背景.
     */
    private void updateTabBackgrounds(View tab_a_bg, View tab_xy_bg, int firstTab) {
        // Does nothing unless both background views exist.
        if (tab_a_bg == null || tab_xy_bg == null) {
            return;
        }
        Context context = HexinApplication.getHxApplication();
        // Tab 4 marks the xy background selected and tab 3 marks the pt one. The selected drawable
        // is resolved through the theme.
        switch (firstTab) {
            case TAB_STATE_FOURTH:
                tab_a_bg.setBackgroundResource(R.drawable.stock_warning_menu_normal);
                tab_xy_bg.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.stock_warning_menu_selected));
                break;
            case 3:
                tab_a_bg.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.stock_warning_menu_selected));
                tab_xy_bg.setBackgroundResource(R.drawable.stock_warning_menu_normal);
                break;
        }
    }

    /**
     * 判断最新的账户来触发切换账户.
     *
     * @return true, if successful
     */
    public boolean switchToLatestAccount(boolean needWindow, boolean needShowLogin) {
    	RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
    	// The moni page state chooses which HS account counts as the latest.
    	boolean moniMode = runtimeDataManager.isMoniPage();
    	WeituoAccount2 hsLatestAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount(moniMode);
    	WeituoAccount2 gmgLatestAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
    	// A missing account counts as login time 0.
    	long hsTime = 0;
    	if (hsLatestAccount != null) {
    		hsTime = hsLatestAccount.getLoginSuccessTime();
    	}
    	long gmgTime = 0;
    	if (gmgLatestAccount != null) {
    		gmgTime = gmgLatestAccount.getLoginSuccessTime();
    	}
    	// gm wins only when its time is later and selectedIndex is 1. A later HS login always
    	// wins, and nature type 5 goes to the simulated login manager. Equal times, or a later gm
    	// with another selectedIndex, return false with no action. Example: hs 100, gm 200 and
    	// selectedIndex -1 return false.
    	if (hsTime < gmgTime && selectedIndex == TAB_STATE_FIRST) {//最新登录的是高满账户，并且当前所选中的是港股账户
    		WeituoSwitchAccountManager.getInstance().reloginGmgWithResult(needWindow, needShowLogin);
    		return true;
    	} else if (hsTime > gmgTime && hsLatestAccount != null && hsLatestAccount.getAccountNatureType() == 5) {
    		// 最后登录的是模拟账户
    		WeituoLoginMoniManager.getInstance().loginCurrentMoni();
    		return true;
    	} else if (hsTime > gmgTime) {
    		WeituoSwitchAccountManager.getInstance().reloginPtAccount(needWindow, needShowLogin);
    		return true;
    	}
    	return false;
    }

    /**
     * 沪深账户（含模拟）最后登录时间晚于高满账户时，触发切换
     * @return
     */
    public boolean switchToHsIfLatest() {
    	// Passing true includes simulated accounts in the HS lookup.
    	WeituoAccount2 hsLatestAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount(true);
    	WeituoAccount2 gmgAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
    	long hsTime = 0;
    	if (hsLatestAccount != null) {
    		hsTime = hsLatestAccount.getLoginSuccessTime();
    	}
    	long gmgTime = 0;
    	if (gmgAccount != null) {
    		gmgTime = gmgAccount.getLoginSuccessTime();
    	}
    	// A strictly later HS time calls reloginGmgAccount(false) and returns true. Equal times or
    	// a later gm time return false.
    	if (hsTime > gmgTime) {
    		WeituoSwitchAccountManager.getInstance().reloginGmgAccount(false);
    		return true;
    	}
    	return false;
    }
    /**
     * 将登录结果交给切换账户管理器处理
     * @param requestInfo
     */
    public void notifyLoginSuccess(StuffBaseStruct requestInfo) {
    	// Passes the login result to WeituoSwitchAccountManager.switchOrRelogin.
    	WeituoSwitchAccountManager.getInstance().switchOrRelogin(requestInfo);
    }

    /**
     * 刷新按钮监听器
     */
    public interface OnRefreshListener {
        /**
         * On refresh.
         */
        public void onRefresh();
    }

    /**
     * Sets the refresh listener.
     *
     * @param listener the new refresh listener
     */
    public void setRefreshListener(OnRefreshListener listener) {
        // Replaces any earlier listener. With null, refresh taps reach no one and lastRefreshTime
        // stops moving.
        refreshListener = listener;
    }
}
