/*
 * Builds a Hong Kong stock trading home page that shows a personal-assets block, a horizontal row
 * of navigation items read from a string array, and three clickable rows that open other pages
 * through middleware actions. The host calls onPageFinishInflate first, which binds the views,
 * colours them from the current theme and fills the navigation list, in that order because each
 * step uses the fields the step before it set. The title bar's refresh button spins while the
 * assets block reloads, and the block's finish callback stops the spin. Theme changes are listened
 * for from container foreground until removal, when the page also leaves the instance registry.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.adapter.HKStockHomePageAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionStatistics;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

public class HKStockHomePage extends RelativeLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer, ThemeChangeListener2 {
    public ImageView mBtnRefresh;
    public ImageView mIvPermission;
    public ImageView mIvRight;
    public ImageView mIvRightPermission;
    public ImageView mIvVote;
    public View mLineGgt;
    public View mLineGgt2;
    public RelativeLayout mRlPermission;
    public RelativeLayout mRlRule;
    public RelativeLayout mRlVote;
    public RotateAnimation mRefreshAnimation;
    public TextView mTvPermission;
    public TextView mTvRule;
    public TextView mTvRuleGo;
    public TextView mTvVote;
    public boolean isSelected;
    public HKStockHomePagePersonalAssets mHKStockHomePagePersonalAssets;
    /**
     * Filled by initData in string-array order; the adapter receives this same list, so an item's
     * index here is the position reported on click.
     */
    public List<NaviItem> mDataBeanList = new ArrayList<>();

    public static final int EDU_PAGE_ID = 21628;

    public HKStockHomePage(Context context) {
        super(context);
    }

    public HKStockHomePage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HKStockHomePage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void initData() {
        // Each entry must have at least three colon-separated parts or the indexing below throws;
        // for example "A:icon_a:B" gives title "A", content "B" and the drawable named "icon_a"
        // from this package, or resource id 0 if no drawable has that name.
        String[] stringArray = getContext().getResources().getStringArray(R.array.hkstock_item_data);
        // each entry is "title:iconName:content"
        for (String entry : stringArray) {
            String title = entry.split(":")[0];
            String content = entry.split(":")[2];
            this.mDataBeanList.add(new NaviItem(title, content, getContext().getResources().getIdentifier(entry.split(":")[1], "drawable", getContext().getPackageName())));
        }
        // The screen width in pixels goes to the adapter, which sizes the horizontal items against
        // it.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rc_navi);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        final HKStockHomePageAdapter hKStockHomePageAdapter = new HKStockHomePageAdapter(getContext(), widthPixels);
        hKStockHomePageAdapter.setData(this.mDataBeanList);
        recyclerView.setAdapter(hKStockHomePageAdapter);
        hKStockHomePageAdapter.setOnItemClickListener(new HKStockHomePageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is passed to the navigation action, so the item order in
                // the string array decides which target opens.
                MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 3180, position));
            }
        });
    }

    /**
     * Called at inflate time and again from notifyThemeChanged, so every themed colour, background
     * and bitmap is set here, and each one is fetched again from ThemeManager on every call;
     * initView must already have run or these fields are null.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.ggt_homepage_text);
        int color3 = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        int drawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        this.mTvRule.setTextColor(color);
        this.mTvVote.setTextColor(color);
        this.mTvPermission.setTextColor(color);
        this.mTvRuleGo.setTextColor(color2);
        this.mRlVote.setBackgroundResource(drawableRes);
        this.mRlRule.setBackgroundResource(drawableRes);
        this.mRlPermission.setBackgroundResource(drawableRes);
        this.mLineGgt.setBackgroundColor(color3);
        this.mLineGgt2.setBackgroundColor(color3);
        this.mIvVote.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_vote));
        this.mIvPermission.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_permission_opening));
        this.mIvRight.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_icon_right));
        this.mIvRightPermission.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_icon_right));
    }

    /**
     * Takes the row listeners for the three clickable rows; onClick switches on exactly these
     * three ids.
     */
    private void initView() {
        this.mRlVote = (RelativeLayout) findViewById(R.id.rl_vote);
        this.mRlRule = (RelativeLayout) findViewById(R.id.rl_rule);
        this.mRlPermission = (RelativeLayout) findViewById(R.id.rl_permission);
        this.mRlVote.setOnClickListener(this);
        this.mRlRule.setOnClickListener(this);
        this.mRlPermission.setOnClickListener(this);
        this.mIvVote = (ImageView) findViewById(R.id.iv_vote);
        this.mIvPermission = (ImageView) findViewById(R.id.iv_permission);
        this.mIvRight = (ImageView) findViewById(R.id.iv_right);
        this.mIvRightPermission = (ImageView) findViewById(R.id.iv_right_permission);
        this.mLineGgt = findViewById(R.id.divider_ggt);
        this.mLineGgt2 = findViewById(R.id.divider_ggt2);
        this.mTvVote = (TextView) findViewById(R.id.tv_vote);
        this.mTvPermission = (TextView) findViewById(R.id.tv_permission);
        this.mTvRule = (TextView) findViewById(R.id.tv_rule);
        this.mTvRuleGo = (TextView) findViewById(R.id.tv_rule_go);
        this.mHKStockHomePagePersonalAssets = (HKStockHomePagePersonalAssets) findViewById(R.id.trade_info_layout);
        // Pivots at the view's centre (type 1 is relative to self, 0.5 on both axes) and turns 0
        // to 180 degrees per cycle; 250 ms with 80 repeats in restart mode gives 81 cycles, about
        // 20.25 seconds, unless cleared sooner by the finish listener, a new refresh tap or
        // onBackground.
        this.mRefreshAnimation = new RotateAnimation(0.0f, 180.0f, 1, 0.5f, 1, 0.5f);
        this.mRefreshAnimation.setInterpolator(new LinearInterpolator());
        this.mRefreshAnimation.setDuration(250);
        this.mRefreshAnimation.setRepeatCount(80);
        this.mRefreshAnimation.setRepeatMode(1);
        this.mRefreshAnimation.setFillAfter(true);
        // The assets block calls this when its load ends; mBtnRefresh is only created in
        // getTitleStruct, so it can still be null here.
        this.mHKStockHomePagePersonalAssets.setFinishListener(new HKStockHomePagePersonalAssets.FinishListener() {
            @Override
            public void finished() {
                if (HKStockHomePage.this.mBtnRefresh != null) {
                    HKStockHomePage.this.mBtnRefresh.clearAnimation();
                }
            }
        });

        // The permission row is hidden only when this function flag reads exactly 10000; the
        // default 0 keeps it visible.
        if (MiddlewareProxy.getFunctionManager().getValue("ggt_jy_first_page_hide_permission_open", 0) == 10000) {
            mRlPermission.setVisibility(View.GONE);
        }
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    /**
     * Each call registers this page again; if the registry queue is full the exception is printed
     * and -1 is returned.
     */
    public int getInstanceid() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
            return instanceId;
        } catch (QueueFullException e2) {
            e2.printStackTrace();
            return instanceId;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), getResources().getString(R.string.hgt_name)));
        titleStruct.setTitleText(getResources().getString(R.string.hgt_name));
        // The refresh button is created anew each time the title is built, replacing the field
        // that the finish listener and onBackground check.
        this.mBtnRefresh = (ImageView) TitleBarViewBuilder.createImageView(getContext(), R.drawable.hk_refresh_img);
        this.mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first restarts the spin from 0 on repeated taps; with no network the
                // spin stays stopped and no request is sent.
                HKStockHomePage.this.mBtnRefresh.clearAnimation();
                if (HXNetworkManager.isNetworkAvailable()) {
                    HKStockHomePage.this.mBtnRefresh.startAnimation(HKStockHomePage.this.mRefreshAnimation);
                    HKStockHomePage.this.request();
                }
            }
        });
        titleStruct.setRightView(this.mBtnRefresh);
        this.mBtnRefresh.setVisibility(View.VISIBLE);
        titleStruct.setMiddleViewVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    /**
     * Stops the refresh spin when the page leaves the foreground; the null check covers a page
     * whose title was never built.
     */
    @Override
    public void onBackground() {
        if (this.mBtnRefresh != null) {
            this.mBtnRefresh.clearAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        // Stays 0 only for an id outside the three rows wired in initView, which never reach this
        // method.
        int frameId = 0;
        switch (view.getId()) {
            case R.id.rl_vote:
                frameId = 3323;
                break;
            case R.id.rl_rule:
                frameId = 3319;
                break;
            case R.id.rl_permission:
                //开关开启时打开三方渠道的港股通开通权限申请页，否则跳转3333
                if (MiddlewareProxy.getFunctionManager().getValue("ggt_jy_first_page_permission_open_third_channel", 0) == 10000) {
                    int pageId = getResources().getInteger(R.integer.ggt_permision_open_third_channel_pageid);
                    //打开第三方渠道页面
                    ActionStatistics.jumpPageById(getContext(), pageId);
                    return;
                } else {
                    frameId = 3333;
                    break;
                }
        }
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameId));
    }

    @Override
    public void onComponentContainerBackground() {
    }

    /**
     * Registration happens on every container foreground; the matching removal is in onRemove, not
     * in onComponentContainerBackground.
     */
    @Override
    public void onComponentContainerForeground() {
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onForeground() {
    }

    /**
     * Order matters: initView sets the fields that initTheme colours, and initData needs the
     * inflated RecyclerView.
     */
    @Override
    public void onPageFinishInflate(HXUIController hXUIController) {
        initView();
        initTheme();
        initData();
    }

    /**
     * Undoes the registration done in getInstanceid and the listener added in
     * onComponentContainerForeground.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
    }

    /**
     * Delegates the whole load to the assets block, whose finish callback clears the refresh spin
     * started in the title button handler.
     */
    @Override
    public void request() {
        this.mHKStockHomePagePersonalAssets.request();
    }

    /**
     * Overrides View.setSelected without calling super, so only this field changes and the view's
     * own selected and drawable state are left as they were.
     */
    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Inner, not static, so each item keeps a reference to the page that created it; initData
     * builds one per string-array entry and the adapter reads the getters.
     */
    public class NaviItem {
        public String title;
        public String content;
        public int iconRes;

        public NaviItem(String title, String content, int iconRes) {
            this.title = title;
            this.content = content;
            this.iconRes = iconRes;
        }

        public String getContent() {
            return this.content;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public String getTitle() {
            return this.title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
