/*
 * Hosts the new-stock apply view found as child apply_view and forwards foreground, background and
 * remove events to it. While in the foreground it registers itself with ApplyStockStore as the
 * apply-state listener, and it clears that registration on background or remove. A state change is
 * posted to the UI thread and refreshes the child's one-key apply data only when the child is
 * visible. The title bar carries a help button whose badge depends on a stored shared-preference
 * flag; clicking it saves that flag and opens the help page in a browser frame.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.apply.mode.AutoApplyStockManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ApplyStockStore;
import unnamed.ApplyStateListener;
import unnamed.CbasTracker;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.TitleStruct;

/**
 * TiTle for 申购 & for One Key Stock Apply
 */
public class WeituoStockApplyContainer extends LinearLayout implements ComponentContainer, ApplyStateListener, View.OnClickListener {
    /**
     * Set in onFinishInflate. Every lifecycle callback and the posted refresh use it without a
     * null check, so the layout must contain a WeituoStockApply with id apply_view.
     */
    public WeituoStockApply mWeituoStockApply;
    //tip hint标记，如果显示过，就不再去显示
    public boolean hasShowTips = false;

    public WeituoStockApplyContainer(Context context) {
        super(context);
    }

    public WeituoStockApplyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mWeituoStockApply = (WeituoStockApply) findViewById(R.id.apply_view);
    }

    @Override
    public void onComponentContainerForeground() {
        // Clears the cached trading stock before the child refreshes, then shows the child and
        // subscribes. The subscription is undone by clearListener in the background and remove
        // callbacks.
        clearTransStockInfo();
        mWeituoStockApply.onForeground();
        mWeituoStockApply.setVisibility(VISIBLE);
        ApplyStockStore.getInstance().setListener(this);
    }

    @Override
    public void onComponentContainerBackground() {
        mWeituoStockApply.onBackground();
        //不再在后台监听状态
        ApplyStockStore.getInstance().clearListener();
    }

    @Override
    public void onComponentContainerRemove() {
        mWeituoStockApply.onRemove();
        ApplyStockStore.getInstance().clearListener();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        WeituoTitleBuilder tb = new WeituoTitleBuilder();
        tb.setTitle(getContext().getString(R.string.weituo_firstpage_xgsg_text));

        TitleBarTextView leftTextView;
        // A missing key reads as false, so a first visit builds the badge variant.
        boolean state = SharedPrefUtils.getDefaultBoolean("sp_weituo_popup_state",
                "apply_help_tips", false);
        // hasShowTips records which variant was built, so onClick knows whether to save the flag.
        // Once the flag is stored as true, this method builds the plain button.
        if (!state) {// true:tips已显示过
            hasShowTips = true;
            int backgroundResId = ThemeManager.getDrawableRes(getContext(), R.drawable.ipo_new_bg);
            // Both variants register this container as the click listener and use the same help
            // label; only the badge variant adds the background drawable and the tip text.
            leftTextView = (TitleBarTextView) TitleBarViewBuilder.buildLeftTextViewWithTips(getContext(), getResources().getString(R.string.apply_stock_help), 1, this, backgroundResId, "新规");
        } else {
            hasShowTips = false;
            leftTextView = (TitleBarTextView) TitleBarViewBuilder.buildLeftTextView(getContext(), getResources().getString(R.string.apply_stock_help), 1, this);
        }
        tb.setCustomView(leftTextView);
        return tb.build(getContext());
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 清除缓存的交易股票信息
     */
    private void clearTransStockInfo() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setTransStock(null);
        }

    }

    /**
     * 跳转到申购帮助页面
     */
    private void gotoHelpFrame() {
        String url = getResources().getString(R.string.wt_stock_apply_help_url);
        String title = getResources().getString(R.string.apply_stock_help);
        // The frame ids and the parameter key are passed through unchanged. The parameter wraps a
        // browser entity built from the help title and URL.
        EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new RuntimeParam(19,
                CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));

        MiddlewareProxy.executorAction(action);
        // Logs a tracking event named jiaoyi_ipo_shengou.help after the navigation action has been
        // dispatched.
        CbasTracker.logStockEventWithSwitch(1, String.format("jiaoyi_ipo_shengou.%s", "help"), (EQBasicStockInfo) null, false);
    }

    @Override
    public void notifyApplyStatusChange() {
        // View.post runs the visibility check and the refresh on the UI thread; while the child is
        // hidden, no data is requested.
        post(new Runnable() {
            @Override
            public void run() {
                int m = mWeituoStockApply.getVisibility();
                if (m == View.VISIBLE) {
                    //重新请求数据
                    mWeituoStockApply.notifyOneKeyApplyDataChange();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only a click on the badge variant writes the flag and records the click, so the next
        // getTitleStruct call builds the plain button. Navigation to the help page happens in both
        // cases.
        if (hasShowTips) {
            SharedPrefUtils.saveDefaultBoolean("sp_weituo_popup_state",
                    "apply_help_tips", true);
            //更新打标件的显示状态
            AutoApplyStockManager.getInstance().recordApplyClick(false);
        }
        gotoHelpFrame();
    }
}
