/*
 * Hosts the self-selected stock list page. It wires a new-message banner, an "add stock" shortcut,
 * and a sliding drawer that holds an overlay panel and its title bar. onFinishInflate finds the
 * child views and registers click and theme listeners. Foreground attaches the drawer listeners
 * and refreshes the banner, background detaches them, and remove drops the child references.
 * Opening the drawer hands the SelfStockTab and its current stock code to the overlay; closing
 * unlinks them and makes the current page resend its request. A back press closes an open drawer
 * first.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.SelfStockTab;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.hangqing.selfcode.SelfCodeDpOverLayContainer;
import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayTitleBar;
import com.evtanix.android.service.MsgCenterPushManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.MultiDirectionSlidingDrawer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import unnamed.DeviceUtil2;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener;
import unnamed.CbasTracker;
import unnamed.AccountUtil2;

/**
 *行情自选股列表页面容器
 */

public class HangQingSelfCodeTableContainer extends RelativeLayout implements ComponentContainer,
        MultiDirectionSlidingDrawer.OnDrawerCloseListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener,
        ThemeChangeListener {

    /**
     * Event key logged when the banner itself is tapped.
     */
    public static final String CBAS_CLICK_MSG = "zixuangu.clickmsg";

    /**
     * Event key logged when the banner's delete icon dismisses it.
     */
    public static final String CBAS_CLICK_CANCEL = "zixuangu.clickcancel";

    /**
     * Found in onFinishInflate, along with msgText and mDeleteImage; all three are used without
     * null checks in addEventListener and onComponentContainerForeground.
     */
    public RelativeLayout msgTip;
    public TextView msgText;
    public ImageView mDeleteImage;
    public TextView mNormalAddStockTv;

    /**
     * Set in onFinishInflate and nulled on remove; the drawer callbacks use it unchecked whenever
     * the overlay container is non-null.
     */
    public SelfStockTab mSelfStockTab;
    public MultiDirectionSlidingDrawer mDpOverLaySlidingDrawer;
    /**
     * Looked up inside the drawer, so these two stay null when the layout has no drawer.
     */
    public SelfcodeDpOverLayTitleBar mSelfcodeDpOverLayTitleBar;

    public SelfCodeDpOverLayContainer mSelfCodeDpOverLayContainer;

    public HangQingSelfCodeTableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingSelfCodeTableContainer(Context context) {
        super(context);
    }

    /**
     * Null-checked because the layout may lack this view; a tap reports a statistics event and
     * then jumps to frame 2289 through EQGotoFrameAction.
     */
    private void initNormalAddStockView() {
        mNormalAddStockTv = (TextView) findViewById(R.id.normal_add_stock_tv);
        if (null != mNormalAddStockTv) {
            mNormalAddStockTv.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_text4));
            mNormalAddStockTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stockgroup_add_stock_bg));
            mNormalAddStockTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.reportResourceEvent(getContext(), R.array.event_selfStock_list_add_stock);
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2289));
                }
            });
        }
    }

    /**
     * Has no null check, unlike isHasGoBack, so it needs the drawer found at inflate and not yet
     * cleared by remove.
     */
    public boolean isMultiDirectionSlidingDrawerOpen() {
        return mDpOverLaySlidingDrawer.isOpened();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden shortcut takes no space; nothing happens when the
     * view is absent.
     */
    public void setNormalAddStockLayoutVisible(boolean isNormal) {
        if (mNormalAddStockTv != null) {
            mNormalAddStockTv.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both handlers hide the banner. The banner tap also opens frame 2722, while the delete icon
     * marks all notices as read in MsgCenterPushManager.
     */
    public void addEventListener() {
        msgTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasTracker.logCurrentPageEvent(CBAS_CLICK_MSG);
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2722));
                msgTip.setVisibility(View.GONE);
            }
        });
        mDeleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasTracker.logCurrentPageEvent(CBAS_CLICK_CANCEL);
                msgTip.setVisibility(View.GONE);
                MsgCenterPushManager.getInstance().allNoticeMessageBeRead();
            }
        });
    }

    /**
     * Dispatches lifecycle events 3 then 2 to the current page so it issues its request again.
     * Nothing happens while the Hexin activity is in the background, when the context is not
     * Hexin, or when no page is current.
     */
    private void reSendPageRequest() {
        Context context = getContext();
        if (context instanceof Hexin) {
            if (((Hexin) context).isOnBackground()) { //界面在后台时，不再重发请求
                return;
            }
            HXUIController currentPage = MiddlewareProxy.getCurrentPage();
            if (currentPage != null) {
                currentPage.dispatchLifecycleEvent(3);
                currentPage.dispatchLifecycleEvent(2);
            }
        }
    }


    /**
     * Drawer listeners are attached on every foreground because onComponentContainerBackground
     * detaches them.
     */
    @Override
    public void onComponentContainerForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_28));
        if (null != mDpOverLaySlidingDrawer) {
            mDpOverLaySlidingDrawer.setOnDrawerCloseListener(this);
            mDpOverLaySlidingDrawer.setOnDrawerOpenListener(this);
            //关掉大盘浮层
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after the 200 ms delay because remove may null the field
                    // meanwhile; a drawer that is already closed is left alone.
                    if (null != mDpOverLaySlidingDrawer && mDpOverLaySlidingDrawer.isOpened()) {
                        mDpOverLaySlidingDrawer.animateClose();
                    }
                }
            }, 200);
        }
        // A zero count hides the banner; for example, a count of 3 shows it with the text 你有3条新消息.
        int count = MsgCenterPushManager.getInstance().getPushCount();
        if (count == 0) {
            msgTip.setVisibility(View.GONE);
        } else {
            msgTip.setVisibility(View.VISIBLE);
            msgText.setText("你有" + count + "条新消息");
        }
        AccountUtil2.syncAllHsAccounts();
        // Taking focus here lets onKeyDown receive the back key for this container.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        // Reads the text color and background from ThemeManager again on each foreground, matching
        // initNormalAddStockView.
        if (mNormalAddStockTv != null) {
            mNormalAddStockTv.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_text4));
            mNormalAddStockTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stockgroup_add_stock_bg));
        }
    }

    /**
     * Detaches the drawer listeners and the tab's title-bar link while hidden; the overlay gets
     * onBackground(true) here but onBackground(false) from onDrawerClosed.
     */
    @Override
    public void onComponentContainerBackground() {
        if (null != mDpOverLaySlidingDrawer) {
            mDpOverLaySlidingDrawer.setOnDrawerCloseListener(null);
            mDpOverLaySlidingDrawer.setOnDrawerOpenListener(null);
        }
        if (mSelfStockTab != null) {
            mSelfStockTab.setSelfcodeDpOverLayTitleBar(null);
        }
        if (null != mSelfCodeDpOverLayContainer) mSelfCodeDpOverLayContainer.onBackground(true);
    }

    /**
     * The overlay receives onRemove before its field is nulled, and the theme listener added in
     * onFinishInflate is removed here.
     */
    @Override
    public void onComponentContainerRemove() {
        if (null != mSelfCodeDpOverLayContainer) mSelfCodeDpOverLayContainer.onRemove();
        mSelfStockTab = null;
        mDpOverLaySlidingDrawer = null;
        mSelfCodeDpOverLayContainer = null;
        mSelfcodeDpOverLayTitleBar = null;
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Links tab and overlay both ways, then wraps the tab's current stock code in a type-1
     * RuntimeParam, with null as the first EQBasicStockInfo argument. The overlay is brought to
     * foreground before onDrawerOpened, and afterwards the title bar and index bar are filled from
     * the tab's data holder and Dp data model.
     */
    @Override
    public void onDrawerOpened() {
        if (null != mSelfCodeDpOverLayContainer) {
            mSelfCodeDpOverLayContainer.setSelfStockTab(mSelfStockTab);
            mSelfStockTab.setSelfcodeDpOverLayTitleBar(mSelfcodeDpOverLayTitleBar);
            mSelfStockTab.setSelfCodeDpOverLayContainer(mSelfCodeDpOverLayContainer);
            String unkonwStockcode = mSelfStockTab.getCurrentStockCode();
            RuntimeParam runtimeParam = new RuntimeParam(1, new EQBasicStockInfo(null, unkonwStockcode));
            mSelfCodeDpOverLayContainer.parseRuntimeParam(runtimeParam);
            mSelfCodeDpOverLayContainer.onForeground();
            mSelfCodeDpOverLayContainer.onDrawerOpened();

            mSelfcodeDpOverLayTitleBar.updateUI(mSelfStockTab.getDataHolder());
            mSelfCodeDpOverLayContainer.getIndexBar().updateUI(mSelfStockTab.getDPDataModel());
        }
    }

    /**
     * Undoes the title-bar link made on open and backgrounds the overlay; reSendPageRequest runs
     * even when the overlay is null.
     */
    @Override
    public void onDrawerClosed() {
        if (null != mSelfCodeDpOverLayContainer) {
            mSelfCodeDpOverLayContainer.setSelfStockTab(null);
            mSelfStockTab.setSelfcodeDpOverLayTitleBar(null);
            mSelfCodeDpOverLayContainer.onBackground(false);
            mSelfCodeDpOverLayContainer.onDrawerClosed();
        }
        reSendPageRequest();
    }

    /**
     * Consumes a back action by starting the close animation; returns false when the drawer is
     * closed or absent, so the caller handles back.
     */
    public boolean isHasGoBack() {
        if (mDpOverLaySlidingDrawer != null && mDpOverLaySlidingDrawer.isOpened()) {
            mDpOverLaySlidingDrawer.animateClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as handled if the drawer closed or the parent layout handled it; other keys
        // go straight to the parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isHasGoBack() || super.onKeyDown(keyCode, event)) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Banner views must be found before addEventListener, which uses them. The overlay and its
     * title bar are searched inside the drawer using com.evtanix.R ids, not the platform R.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        msgTip = (RelativeLayout) findViewById(R.id.msg_tip);
        msgText = (TextView) findViewById(R.id.msg_text);
        mDeleteImage = (ImageView) findViewById(R.id.delete_image);
        initNormalAddStockView();
        addEventListener();
        mSelfStockTab = (SelfStockTab) findViewById(R.id.selfStockTab);
        mDpOverLaySlidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.sliding_container);
        if (null != mDpOverLaySlidingDrawer) {
            mSelfCodeDpOverLayContainer = (SelfCodeDpOverLayContainer) mDpOverLaySlidingDrawer.findViewById(com.evtanix.R.id.content);
            mSelfcodeDpOverLayTitleBar = (SelfcodeDpOverLayTitleBar) mDpOverLaySlidingDrawer.findViewById(com.evtanix.R.id.title);
        }
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Left and right views are inflated fresh on each call; the center radio group is added only
     * when DeviceUtil2.selfcodeHqTitlebar is true.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftView(getTitleBarLeftEditView());
        titleStruct.setRightView(getTitleBarRightView());
        if (DeviceUtil2.selfcodeHqTitlebar) {
            titleStruct.setCenterView(TitleBarViewBuilder.buildRadioGroup(getContext(), R.id.left_radio));
        }
        return titleStruct;
    }

    /**
     * 左上角编辑按钮
     */
    public View getTitleBarLeftEditView() {
        TitleBarTextView editTitle = (TitleBarTextView) LayoutInflater.from(getContext()).inflate(
                R.layout.view_title_left, null);
        editTitle.setText(getResources().getString(R.string.titlebar_leftview_text));
        editTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The jump to frame 2228 is posted to this view's queue instead of running inside
                // the click handler.
                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2228));
                    }
                });
            }
        });
        // Built and wired but returned INVISIBLE, so it keeps its space in the title bar without
        // being shown.
        editTitle.setVisibility(View.INVISIBLE);
        return editTitle;
    }

    /**
     * 构建自选股右上角View
     */
    public View getTitleBarRightView() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_selfcode_title_right, null);
        return view;
    }

    /**
     * Runs through the listener registered in onFinishInflate; it repaints the background and asks
     * the overlay, if present, to reapply its theme.
     */
    @Override
    public void notifyThemeChanged() {
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_28));
        if (mSelfCodeDpOverLayContainer != null) {
            mSelfCodeDpOverLayContainer.initTheme();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }
}
