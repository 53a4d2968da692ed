/*
 * Drives the hlt navigation home page. After the page layout is inflated, onPageFinishInflate
 * calls init to wire click listeners and the refresh animation, then initTheme to apply colours
 * and icons. Taps on the buy, sell, withdraw and query entries become page navigation actions, the
 * rule button becomes a frame action, and the permission entry jumps straight to a page id. Data
 * pushed through receive is posted to DataHandler, which handles text data on the handler's thread
 * and may show a prompt dialog. The registry id handed out by getInstanceid is released in
 * onRemove.
 */
package com.evtanix.android.weituo.hlt;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.ActionStatistics;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 导航首页
 */
public class HLTStockFirstPage extends RelativeLayout implements View.OnClickListener, Component,
        ComponentContainer, DataReceiver
{
    /**
     * These what codes are set by receive to tag each Message and read by DataHandler to route it.
     */
    public static final int TEXT_DATA = 0;// 文本数据
    public static final int CTRL_DATA = 1;// 控件数据

    public Button ruleLayout;//规则说明
    /**
     * Built in init and started by the refresh branch of onClick.
     */
    public RotateAnimation mRefreshAnimation;//刷新按钮旋转动画
    /**
     * Assigned only in getTitleStruct, so it stays null until the title is built; the null checks
     * in onBackground and handleTextData rely on this.
     */
    public ImageView btnRefresh;//刷新按钮
    /**
     * Created in init, and receive posts through it, so data must not arrive before
     * onPageFinishInflate has run.
     */
    public DataHandler mHandler;

    /**
     * 教育中心的页面id
     */
    public static final int EDU_PAGE_ID = 21628;

    public HLTStockFirstPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HLTStockFirstPage(Context context)
    {
        super(context);
    }

    @Override
    public void request()
    {
    }

    /**
     * 初始化
     */
    private void init()
    {
        // The no-argument Handler binds to the Looper of the thread that runs init, so
        // handleMessage later runs on that same thread.
        mHandler = new DataHandler();
        // Each findViewById result is dereferenced at once, so the inflated layout must contain
        // every one of these ids or init throws NullPointerException.
        RelativeLayout buyLayout = (RelativeLayout)findViewById(R.id.hlt_buy_layout);
        buyLayout.setOnClickListener(this);
        RelativeLayout saleLayout = (RelativeLayout)findViewById(R.id.hlt_sale_layout);
        saleLayout.setOnClickListener(this);
        RelativeLayout chexiaoLayout = (RelativeLayout)findViewById(R.id.hlt_withdrawals_layout);
        chexiaoLayout.setOnClickListener(this);
        RelativeLayout queryLayout = (RelativeLayout)findViewById(R.id.hlt_query_layout);
        queryLayout.setOnClickListener(this);
        RelativeLayout permissionEducationLayout = (RelativeLayout) findViewById(R.id.open_permission_layout);
        permissionEducationLayout.setOnClickListener(this);
        ruleLayout = (Button) findViewById(R.id.tv_rule);
        ruleLayout.setOnClickListener(this);
        
        // Pivot values of 0.5 relative to self make the view turn 0 to 180 degrees about its own
        // centre.
        mRefreshAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 进行刷新动画
        mRefreshAnimation.setInterpolator(new LinearInterpolator());
        mRefreshAnimation.setDuration(250);
        // One first run plus 80 repeats gives 81 runs of 250 ms, so the spin lasts at most 81 ×
        // 250 = 20250 ms unless clearAnimation stops it sooner. RESTART snaps back to 0 at the
        // start of each run, and fillAfter keeps the last angle when it ends.
        mRefreshAnimation.setRepeatCount(80);
        mRefreshAnimation.setRepeatMode(Animation.RESTART);
        mRefreshAnimation.setFillAfter(true);
    }

    /**
     * 初始化主题，设置图标
     */
    private void initTheme()
    {
        // Colours are read through ThemeManager so they follow the current theme, not a fixed
        // resource value.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);//深色
        int textHeightLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);//高亮
        int titleBarColor = ThemeManager.getColor(getContext(),R.color.titlebar_title_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        int bannerLineColor = ThemeManager.getColor(getContext(), R.color.banner_line);
        
        // The rule button and, further down, the navigation area take the white colour from the
        // anychat module's resources rather than a themed colour.
        ruleLayout.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));

        TextView hltBuy = (TextView) findViewById(R.id.hlt_buy);
        hltBuy.setTextColor(textColor);
        TextView hltSale = (TextView) findViewById(R.id.hlt_sale);
        hltSale.setTextColor(textColor);
        TextView hltWithdrawals = (TextView) findViewById(R.id.hlt_withdrawals);
        hltWithdrawals.setTextColor(textColor);
        TextView hltQuery = (TextView) findViewById(R.id.hlt_query);
        hltQuery.setTextColor(textColor);
        TextView permissionText = (TextView) findViewById(R.id.tv_permisson);
        permissionText.setTextColor(textColor);
        TextView rule = (TextView) findViewById(R.id.tv_rule);
        rule.setTextColor(textColor);
        findViewById(R.id.line4).setBackgroundColor(bannerLineColor);
        findViewById(R.id.line8).setBackgroundColor(bannerLineColor);
        View recommend = findViewById(R.id.hlt_navi_layout);
        recommend.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        
        // 权限开通教育
        ImageView imgPermission = (ImageView) findViewById(R.id.permission_img);
        imgPermission.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_hltstock_permission));
        
         ImageView hltBuyImg = (ImageView) findViewById(R.id.hlt_buy_img);
         // The buy, sell and query icons are set as transformed bitmaps, while the withdraw and
         // permission icons use themed drawable resources.
         hltBuyImg.setImageBitmap(ThemeManager.getTransformedBitmap(
         getContext(),
         R.drawable.weituo_hkstock_buy));
         ImageView hltSaleImg = (ImageView) findViewById(R.id.hlt_sale_img);
         hltSaleImg.setImageBitmap(ThemeManager.getTransformedBitmap(
         getContext(),
         R.drawable.weituo_hkstock_sale));
         ImageView hltWithdrawalsImg = (ImageView)
         findViewById(R.id.hlt_withdrawals_img);
         hltWithdrawalsImg.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_hkstock_withdrawals));
         ImageView hltQueryImg = (ImageView) findViewById(R.id.hlt_query_img);
         hltQueryImg.setImageBitmap(ThemeManager.getTransformedBitmap(
         getContext(),
         R.drawable.weituo_hkstock_query));
        findViewById(R.id.open_permission_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        // 夜间模式
        boolean isNightTheme = (ThemeManager.getCurrentTheme() != 0);
        if (isNightTheme)
        {
            findViewById(R.id.trade_info_layout).setBackgroundColor(getResources().getColor(com.evtanix.zzyq.R.color.global_bg_night));
        }
    }

    @Override
    public void onClick(View view)
    {
       int id = view.getId();
       // Clearing first makes a running spin restart from 0. The animation starts only when the
       // network is connected, but request() is called either way.
       if(id == R.id.btn_refresh)
       {//刷新按钮
           btnRefresh.clearAnimation();
           if (HXNetworkManager.isNetworkConnected())
           {
               btnRefresh.startAnimation(mRefreshAnimation);
           }
           request();
       }
       else
       {//规则说明和各功能
           // hasPage picks the action type below: true sends a page navigation action, false sends
           // a frame action. For example, tapping hlt_sale_layout sets pageid 6013 and sends
           // EQGotoPageNaviAction(1, 3108, 6013).
           boolean hasPage = false;
           int pageid;
           if (id == R.id.hlt_buy_layout) // 买入
           {
               hasPage = true;
               pageid = 6012;
           }
           else if (id == R.id.hlt_sale_layout)// 卖出
           {
               hasPage = true;
               pageid = 6013;
           }
           else if (id == R.id.hlt_withdrawals_layout)// 撤销
           { 
               hasPage = true;
               pageid = 6014;
           }
           else if (id == R.id.hlt_query_layout)// 查询
           {
               hasPage = true;
               pageid = 6011;
           }
           else if (id == R.id.open_permission_layout) // 权限开通
           {
               // The permission entry skips both actions and returns early, so hasPage and pageid
               // are not used on this path.
               ActionStatistics.jumpPageById(getContext(), 103);
               return;
           }
           // 规则说明
           else if (id == R.id.tv_rule) {
               // The rule button is the only entry routed to a frame action, giving
               // EQGotoFrameAction(1, 3319).
               hasPage = false;
               pageid = 3319;
           }
           else
           {
               // Any other clicked id still sends a navigation action, with page id 0.
               hasPage = true;
               pageid = 0;
           }
         
           if (hasPage)
           {//有页面跳转
               EQGotoPageNaviAction action = new EQGotoPageNaviAction(
                       1, 3108,
                       pageid);
               MiddlewareProxy.executorAction(action);
           }
           else 
           {//直接跳转到frame
               EQGotoFrameAction action = new EQGotoFrameAction(
                       1, pageid);
               MiddlewareProxy.executorAction(action);
           }
       }
    }

    /**
     * 控件及主题初始化
     */
    @Override
    public void onPageFinishInflate(HXUIController controller)
    {
        // init must run before initTheme, because initTheme calls setBackgroundColor on
        // ruleLayout, which only init assigns.
        init();
        initTheme();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 标题栏
     */
    @Override
    public TitleStruct getTitleStruct()
    {
        // The title text comes from the hlt_name string, and both left and right areas are marked
        // visible.
        TitleStruct struct = new TitleStruct();
        // 设置标题
        struct.setTitle(getResources().getString(R.string.hlt_name));
        // 设置右上角刷新按钮
        btnRefresh = (ImageView)TitleBarViewBuilder.buildImageView(getContext(),
                R.drawable.hk_refresh_img);
        btnRefresh.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            }
        });
        struct.setRightView(null);
        btnRefresh.setVisibility(View.VISIBLE);
        struct.setLeftVisible(true);
        struct.setRightVisible(true);
        return struct;
    }

    @Override
    public void onBackground()
    {
        // The null check covers a page sent to the background before getTitleStruct has run;
        // otherwise it stops any running spin.
        if(btnRefresh != null){
            btnRefresh.clearAnimation();
        }
    }

    // 逻辑代码中获取component的instanceid供注册stuffmanager时使用
    public int getInstanceid()
    {
        // Returns -1 when registration throws QueueFullException, so callers get an invalid id
        // instead of an exception.
        int id = -1;
        try
        {
            id = InstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 接收数据并交给handler处理
     */
    @Override
    public void receive(StuffBaseStruct stuffbasestruct)
    {
        // Only control and text structs are forwarded; any other subtype is dropped silently. Both
        // are posted to mHandler, so handling moves off the calling thread.
        if (stuffbasestruct instanceof StuffCtrlStruct)
        {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffbasestruct;
            // Message.obtain takes a Message from the shared pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = CTRL_DATA;
            msg.obj = ctrlStruct;
            mHandler.sendMessage(msg);
        }
        else if (stuffbasestruct instanceof StuffTextStruct)
        {
            StuffTextStruct textStruct = (StuffTextStruct) stuffbasestruct;
            Message msg = Message.obtain();
            msg.what = TEXT_DATA;
            msg.obj = textStruct;
            mHandler.sendMessage(msg);
        }
    }

    private void handleTextData(StuffTextStruct textStruct)
    {
        // The spin is stopped before the null check, so any text reply, even a null one, ends the
        // refresh animation.
        if(btnRefresh != null) {
            btnRefresh.clearAnimation();
        }
        if (textStruct == null)
        {
            return;
        }
        // Only text with id 0 can raise the prompt; other ids only stop the spin.
        if (textStruct.getId() == 0)
        {
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            // The dialog is shown only when a FunctionManager exists and getInt for
            // weituo_ggt_firstpage_init, with 0 as its second argument, returns 0; a null manager
            // suppresses it.
            if (functionManager != null && functionManager.getInt("weituo_ggt_firstpage_init", 0) == 0)
            {// 配置为0时显示提示框
                showAlertDialog(textStruct.getCaption(), textStruct.getContent());
            }
        }   
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    /**
     * 显示dialog
     * 
     * @param title
     * @param content
     */
    private void showAlertDialog(String title, String content)
    {
        // The ok button is looked up inside the dialog built by DialogFactory, so that dialog's
        // layout must contain ok_btn or the setOnClickListener call throws.
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, content,
                getContext().getResources().getString(R.string.label_ok_key));
        Button positiveBtn = (Button)dialog.findViewById(R.id.ok_btn);
        positiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public int OnNotifyProcess(String action)
    {
        return 0;
    }

    @Override
    public void onForeground()
    {
    }

    @Override
    public void onRemove()
    {
        // Releases the id that getInstanceid registered, so the registry stops holding this view
        // after removal.
        InstanceRegistry.unregister(this);
    }

    /**
     * Routes on msg.what and re-checks the payload type before any cast. TEXT_DATA with a
     * StuffTextStruct goes to handleTextData, and unknown what values fall to default and are
     * ignored.
     */
    public class DataHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct)
                    {
                    }
                    break;
                case TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct)
                    {
                        handleTextData((StuffTextStruct) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onComponentContainerBackground()
    {
        
    }

    @Override
    public void onComponentContainerForeground()
    {

    }

    @Override
    public void onComponentContainerRemove()
    {

    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }
}
