/*
 * Builds a trading home page that shows two pairs of trade-date and remaining-limit figures, a set
 * of menu entries and a spinning title-bar refresh icon. After inflation, onPageFinishInflate
 * wires the views, creates the DataHandler and applies theme colors, while getTitleStruct supplies
 * the refresh icon. request registers this view with InstanceRegistry and asks MiddlewareProxy for
 * data; replies reach receive, are posted as Messages to DataHandler, and handleCtrlData or
 * handleTextData then fill labels, stop the spin or show a dialog. Menu clicks become page or
 * frame navigation actions, and onRemove drops the registration.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import java.text.DecimalFormat;

import unnamed.ActionStatistics;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 港股通首页
 */
public class HKStockFirstPage extends RelativeLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer {

    /**
     * Passed as the second argument of every data request made by request.
     */
    public static final int EDU_PAGE_ID = 21628;

    // 头部菜单按钮
    public RelativeLayout voteLayout;
    public RelativeLayout permActiveLayout;
    public RelativeLayout ruleLayout;
    // 头部剩余额度
    public TextView tvHgtIsTradeDate, tvSgtIsTradeDate;
    public TextView tvHgtRestLimitValue, tvSgtRestLimitValue;
    public TextView tvHgtRestLimitValueUnit, tvSgtRestLimitValueUnit;
    public ImageView btnRefresh;// 刷新
    /**
     * Built once in initView and reused for every refresh; it is started on btnRefresh and cleared
     * when data arrives or the page goes to the background.
     */
    public RotateAnimation mRefreshAnimation;

    public TextView tvVote, tvPerm;

    /**
     * Message.what codes that tell DataHandler which kind of struct a message carries.
     */
    public static final int TEXT_DATA = 0;
    public static final int CTRL_DATA = 1;

    /**
     * Created in initView, so receive depends on onPageFinishInflate having run first.
     */
    public DataHandler mHandler;

    public HKStockFirstPage(Context context) {
        super(context);
    }

    public HKStockFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        // btnRefresh is only set once getTitleStruct has been called, hence the null check before
        // stopping its spin.
        if (btnRefresh != null) {
            btnRefresh.clearAnimation();
        }
    }

    /**
     * 部分渲染结束
     */
    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        initView();
        initTheme();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Refresh tapped from the page layout: the spin restarts only when the network is up, but
        // the request is sent either way, unlike the title-bar listener, which sends nothing when
        // offline.
        if (id == R.id.btn_refresh) {
            btnRefresh.clearAnimation();
            if (HXNetworkManager.isNetworkAvailable()) {
                btnRefresh.startAnimation(mRefreshAnimation);
            }
            request(); // 刷新内容
            return;
        }

        // Entries that keep page at its default are opened through EQGotoPageNaviAction with their
        // pageId, while entries that set page to 0 are opened through EQGotoFrameAction; an id
        // that matches no branch still reaches the page action with pageId 0.
        int page = 3180;
        int pageId = 0;
        if (id == R.id.ggt_buy_layout) {
            // 买入
            pageId = 3181;
        } else if (id == R.id.ggt_sale_layout) {
            // 卖出
            pageId = 3182;

        } else if (id == R.id.ggt_withdrawals_layout) {
            // 撤单
            pageId = 3184;
        } else if (id == R.id.ggt_chicang_layout) {
            // 持仓
            pageId = 3183;
        } else if (id == R.id.query_layout) {
            // 查询和账单
            pageId = 3185;
        } else if (id == R.id.vote_layout) {
            // 投票
            page = 0;
            pageId = 3323;
        } else if (id == R.id.perm_active_layout) {
            // 开通港股通交易权限
            page = 0;
            pageId = 3333;
            // When this config value is exactly 10000 the entry jumps to the page id held in a
            // resource integer and returns, so no frame action is sent.
            if (MiddlewareProxy.getFunctionManager().getInt("ggt_jy_first_page_permission_open_third_channel", 0) == 10000) {
                ActionStatistics.jumpPageById(getContext(), getResources().getInteger(R.integer.ggt_permision_open_third_channel_pageid));
                return;
            }
        } else if (id == R.id.rule_layout) {
            // 港股通交易规则一点通
            page = 0;
            pageId = 3319;
        }

        // Example: the buy entry leaves page at 3180 and sets pageId 3181, giving
        // EQGotoPageNaviAction(1, 3180, 3181); the rule entry sets page 0, giving
        // EQGotoFrameAction(1, 3319).
        if (page != 0) {
            MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, page, pageId));
        } else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, pageId));
        }
    }

    /**
     * 特别处理数据
     */
    @Override
    public void receive(StuffBaseStruct structBase) {
        // Replies are not applied here but posted to mHandler, so the view updates run on the
        // looper of the thread that created the handler in initView; structs of any other type are
        // dropped.
        if (structBase instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) structBase;

            Message msg = Message.obtain();
            msg.what = CTRL_DATA;
            msg.obj = ctrlStruct;
            mHandler.sendMessage(msg);
        } else if (structBase instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) structBase;
            Message msg = Message.obtain();
            msg.what = TEXT_DATA;
            msg.obj = textStruct;
            mHandler.sendMessage(msg);
        }

    }

    public int getInstanceid() {
        // Each call registers this view again and returns the new id, or -1 when the registry
        // reports it is full.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 请求框架服务器
     */
    @Override
    public void request() {
        // The id returned by getInstanceid goes with the request so replies can be sent back to
        // this view through receive.
        MiddlewareProxy.request(3322, EDU_PAGE_ID, getInstanceid(), null);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 移除时 反注册handler 放回队列
     */
    @Override
    public void onRemove() {
        // Reverses the registration made by getInstanceid when the page is removed.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A new refresh icon is built on every call and replaces the btnRefresh field, so later
        // clearAnimation calls act on the latest icon.
        String title = this.getResources().getString(R.string.hgt_name);
        titleStruct.setTitle(title);
        btnRefresh = (ImageView) TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新
                btnRefresh.clearAnimation();
                // Unlike the in-page refresh branch of onClick, no request is sent when the
                // network is unavailable.
                if (HXNetworkManager.isNetworkAvailable()) {
                    btnRefresh.startAnimation(mRefreshAnimation);
                    request();
                }
            }
        });
        titleStruct.setRightView(btnRefresh);
        btnRefresh.setVisibility(View.VISIBLE);

        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);

        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The handler is created before any listeners are attached so that a reply arriving after
        // a click already has somewhere to go.
        mHandler = new DataHandler();
        ((RelativeLayout) findViewById(R.id.ggt_buy_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ggt_sale_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ggt_withdrawals_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ggt_chicang_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.query_layout)).setOnClickListener(this);

        voteLayout = (RelativeLayout) findViewById(R.id.vote_layout);
        voteLayout.setOnClickListener(this);
        permActiveLayout = (RelativeLayout) findViewById(R.id.perm_active_layout);
        permActiveLayout.setOnClickListener(this);
        ruleLayout = (RelativeLayout) findViewById(R.id.rule_layout);
        ruleLayout.setOnClickListener(this);

        tvHgtRestLimitValue = (TextView) findViewById(R.id.tv_hgt_rest_limit_value);
        tvSgtRestLimitValue = (TextView) findViewById(R.id.tv_sgt_rest_limit_value);

        // Rotates from 0 to 180 degrees about the icon's center; at 250 ms per run with 80 repeats
        // (81 runs in total), the spin lasts at most about 20.25 seconds unless cleared sooner.
        mRefreshAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRefreshAnimation.setInterpolator(new LinearInterpolator());// 表示动画均匀执行
        mRefreshAnimation.setDuration(250);// 每次旋转的时间为250ms
        mRefreshAnimation.setRepeatCount(80);// 动画重复80次
        mRefreshAnimation.setRepeatMode(Animation.RESTART);
        mRefreshAnimation.setFillAfter(true);

        tvHgtIsTradeDate = (TextView) findViewById(R.id.tv_hgt_is_trade_date);
        tvSgtIsTradeDate = (TextView) findViewById(R.id.tv_sgt_is_trade_date);

        tvVote = (TextView) findViewById(R.id.tv_vote);
        tvPerm = (TextView) findViewById(R.id.tv_perm);

        tvHgtRestLimitValueUnit = (TextView) findViewById(R.id.tv_hgt_rest_limit_value_unit);
        tvSgtRestLimitValueUnit = (TextView) findViewById(R.id.tv_sgt_rest_limit_value_unit);

        // 按配置隐藏权限开通入口
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_jy_first_page_hide_permission_open", 0) == 10000) {
            permActiveLayout.setVisibility(View.GONE);
            findViewById(R.id.line6).setVisibility(View.GONE);
        }

        // 按配置隐藏投票和权限开通入口
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_jy_first_page_hide_vote_and_permission", 0) == 10000) {
            voteLayout.setVisibility(View.GONE);
            permActiveLayout.setVisibility(View.GONE);
            findViewById(R.id.line5).setVisibility(View.GONE);
            findViewById(R.id.line6).setVisibility(View.GONE);
            findViewById(R.id.line7).setVisibility(View.GONE);
        }
    }

    private void initTheme() {
        // Theme colors are read once here and shared by the labels and dividers set below.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int changePriceColor = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);

        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int itemSeletor = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        int lineColor = ThemeManager.getColor(getContext(), R.color.banner_line);


        // 夜间模式特殊处理
        boolean isNight = ThemeManager.getCurrentTheme() != 0;

        if (isNight) {
            findViewById(R.id.trade_info_layout).setBackgroundColor(getResources().getColor(com.evtanix.zzyq.R.color.global_bg_night));
            findViewById(R.id.center_holder).setBackgroundColor(getResources().getColor(com.evtanix.zzyq.R.color.global_bg_night));

            tvHgtIsTradeDate.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
            tvSgtIsTradeDate.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));

            TextView tvHgtRestLimit = (TextView) findViewById(R.id.tv_hgt_rest_limit);
            tvHgtRestLimit.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));

            TextView tvSgtRestLimit = (TextView) findViewById(R.id.tv_sgt_rest_limit);
            tvSgtRestLimit.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
        }

        tvVote.setTextColor(textColor);
        // The same selector drawable gives every menu entry its pressed-state background.
        voteLayout.setBackgroundResource(itemSeletor);

        tvPerm.setTextColor(textColor);
        permActiveLayout.setBackgroundResource(itemSeletor);

        ruleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));

        ((TextView) findViewById(R.id.ggt_buy)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_sale)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_withdrawals)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_chicang)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_query)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_query_content)).setTextColor(textLightColor);

        // 港股通交易规则一点通
        ((TextView) findViewById(R.id.tv_rule)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_rule_go)).setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));


        // Every divider line takes the same banner_line color.
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(lineColor);
        findViewById(R.id.line2).setBackgroundColor(lineColor);
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(lineColor);
        findViewById(R.id.line4).setBackgroundColor(lineColor);
        findViewById(R.id.line5).setBackgroundColor(lineColor);
        findViewById(R.id.line6).setBackgroundColor(lineColor);
        findViewById(R.id.line7).setBackgroundColor(lineColor);
        findViewById(R.id.line8).setBackgroundColor(lineColor);

        findViewById(R.id.ght_navi_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        findViewById(R.id.ggt_buy_layout).setBackgroundResource(itemSeletor);
        findViewById(R.id.ggt_sale_layout).setBackgroundResource(itemSeletor);
        findViewById(R.id.ggt_withdrawals_layout).setBackgroundResource(itemSeletor);
        findViewById(R.id.ggt_chicang_layout).setBackgroundResource(itemSeletor);
        ((ImageView) findViewById(R.id.query_img)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_query));

        ((ImageView) findViewById(R.id.vote_img)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_vote));
        ((ImageView) findViewById(R.id.perm_img)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_perm));

        ((ImageView) findViewById(R.id.ggt_buy_img)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_buy));
        ((ImageView) findViewById(R.id.ggt_sale_img)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_sale));
        ((ImageView) findViewById(R.id.ggt_withdrawals_img)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_hkstock_withdrawals));
        ((ImageView) findViewById(R.id.ggt_chicang_img)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_hkstock_chicang));

        findViewById(R.id.query_layout).setBackgroundResource(itemSeletor);
    }

    /**
     * 处理控件消息
     */
    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        // A null struct leaves all labels as they are and also leaves the refresh spin running,
        // since the clear at the end is not reached.
        if (ctrlStruct == null) {
            return;
        }

        // Each control's content is split on newlines and only its second part is shown. Java's
        // split drops trailing empty strings, so content[1] can be empty only when more text
        // follows it; for "a\n\nb" the label reads "今日为---".
        String ctrlContent = ctrlStruct.getCtrlContent(34834);
        if (ctrlContent != null) {
            String[] content = ctrlContent.split("\n");
            if (content != null && content.length > 1) {
                if (content[1].equals("")) {
                    content[1] = "---";
                }
                tvHgtIsTradeDate.setText("今日为" + content[1]);
            }
        }
        ctrlContent = ctrlStruct.getCtrlContent(34835);
        if (ctrlContent != null) {
            String[] content = ctrlContent.split("\n");
            if (content != null && content.length > 1) {
                if (content[1].equals("")) {
                    content[1] = "---";
                }
                tvSgtIsTradeDate.setText("今日为" + content[1]);
            }
        }

        // The raw number in the second part goes through formatNumberStr; the unit label is
        // updated only when a unit was produced, so a value that fails to parse is shown as it is
        // next to the previous unit.
        ctrlContent = ctrlStruct.getCtrlContent(34820);
        if (ctrlContent != null) {
            String[] content = ctrlContent.split("\n");
            if (content != null && content.length > 1) {
                String[] strArray = formatNumberStr(content[1]);
                tvHgtRestLimitValue.setText(strArray[0]);
                if (strArray[1] != null) {
                    tvHgtRestLimitValueUnit.setText(strArray[1]);
                }
            }
        }
        ctrlContent = ctrlStruct.getCtrlContent(34832);
        if (ctrlContent != null) {
            String[] content = ctrlContent.split("\n");
            if (content != null && content.length > 1) {
                String[] strArray = formatNumberStr(content[1]);
                tvSgtRestLimitValue.setText(strArray[0]);
                if (strArray[1] != null) {
                    tvSgtRestLimitValueUnit.setText(strArray[1]);
                }
            }
        }
        // Stopping the spin here marks the refresh as done once the control data has been applied.
        if (btnRefresh != null) {
            btnRefresh.clearAnimation();
        }
    }

    /**
     * 处理文本消息
     */
    private void handleTextData(StuffTextStruct textStruct) {
        // The spin is stopped before the null check so that any text reply ends the refresh.
        if (btnRefresh != null) {
            btnRefresh.clearAnimation();
        }
        if (textStruct == null) {
            return;
        }

        int id = textStruct.getId();
        // Only text id 0 is handled; its dialog shows while the config key
        // weituo_ggt_firstpage_init reads 0, which is also its default when the key is absent.
        if (id == 0) {// 说明
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager == null) {
                return;
            }
            int isInit = functionManager.getInt("weituo_ggt_firstpage_init", 0);
            if (isInit == 0) {
                showAlertDialog(textStruct.getCaption(), textStruct.getContent());
            }
        }
    }

    /**
     * 提示弹出框
     */
    private void showAlertDialog(String title, String content) {
        // The dialog is built by DialogFactory with a single confirm label, and the button lookup
        // relies on that layout containing R.id.ok_btn.
        final Dialog dialog = DialogFactory.createAlertDialog(getContext(), title, content, getContext().getResources().getString(R.string.label_ok_key));
        Button btn = (Button) dialog.findViewById(R.id.ok_btn);
        // Tapping the confirm button only dismisses the dialog; no other action follows it.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 格式化字符串 传入一串数字，格式化成 如果大于1亿，返回1.22亿格式 大于1万返回1.23万 小于1万返回 1234元
     */
    public static String[] formatNumberStr(String str) {
        // result[0] starts as the input and result[1] as null, so empty, null or unparsable input
        // comes back unchanged with no unit, which is why callers check result[1].
        String[] result = new String[2];
        result[0] = str;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            double num = Double.parseDouble(str);
            DecimalFormat decimalFormat = new com.evtanix.lib.text.DecimalFormat("#.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
            // Values below 10000 are truncated to an int, e.g. 9999.9 gives "9999" with "元";
            // negative values also land in this branch.
            if (num < 10000) {
                result[0] = String.valueOf((int)num);
                result[1] = "元";
            } else if (num < 100000000) {
                result[0] = decimalFormat.format(num / 10000);
                result[1] = "万";
            } else {
                result[0] = decimalFormat.format(num / 100000000);
                result[1] = "亿";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * handler
     */
    public class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each case checks the payload type before casting, so a message whose obj does not
            // match its what code is ignored; unknown codes fall through to the default branch.
            switch (msg.what) {
                case CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        handleCtrlData((StuffCtrlStruct) msg.obj);
                    }
                    break;
                case TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {
                        handleTextData((StuffTextStruct) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    /**
     * Nothing is released here; unregistration happens in onRemove and the refresh spin is stopped
     * in onBackground.
     */
    @Override
    public void onComponentContainerRemove() {
    }
}
