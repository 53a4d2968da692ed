package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeituoYihutongUtil;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ApplyStockStore;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;

public class NewStockOneKey extends LinearLayout implements Component, ComponentContainer, ApplyStockStore.OnApplyStatusChangeListener, View.OnClickListener {

    public NewStockShenGou mWeituoStockApply; // 交易新股申购
    public boolean hasShowTips = false;
    /**
     * Only set by initAttr; the one-argument constructor leaves it false, so that path is always
     * stock mode.
     */
    public boolean isDebt = false;
    public boolean isRzrq = false;

    public static final int NEW_STOCK_PAGE_ID = 1;
    /**
     * Field initialisers run after the LinearLayout constructor, so getResources() is usable here.
     */
    public boolean isSupportYHT = getResources().getBoolean(R.bool.is_support_weituo_yihutong_login);

    public NewStockOneKey(Context context) {
        super(context);
    }

    public NewStockOneKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewStockOneKey);
        // Attribute index 0 defaults to 1; any other value switches to debt mode, e.g. 2 gives
        // isDebt true.
        isDebt = 1 != typedArray.getInteger(0, 1);
        typedArray.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mWeituoStockApply = (NewStockShenGou) findViewById(R.id.apply_view);
        // Runs after the constructor, so the child receives the final isDebt value.
        mWeituoStockApply.setPageType(isDebt);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // The margin flag is read only for value type 5. A missing extra keeps the previous
        // isRzrq; a non-Boolean extra would throw ClassCastException.
        if (param.getValueType() == 5) {
            if (param.getExtraValue("is_rzrq") != null) {
                isRzrq = (boolean) param.getExtraValue("is_rzrq");
            }
        }
        // The same param reaches every direct child that is a Component, whatever its type.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view instanceof Component) {
                ((Component) view).parseRuntimeParam(param);
            }
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        TitleStructBuilder builder = new TitleStructBuilder();
        // Falls back to the relogin manager's account whenever the multi-account helper is
        // unsupported or returns an empty string.
        String hyverseInfo = TransAutoReloginManager.getInstance(MiddlewareProxy.getActivity()).getWeiTuoAccount();
        String leftTitle = (isDebt ? "新债申购" + "\n" : "新股申购" + "\n") + QsInfoManager.getInstance().qs;
        if (isSupportYHT) {
            String accountInfo = WeituoYihutongUtil.getInstance().getCurrentAccountInfo(false);
            hyverseInfo = TextUtils.isEmpty(accountInfo) ? hyverseInfo : accountInfo;
            // Each build re-registers the callback. resetTitleStruct calls back into
            // getTitleStruct, so a later account change rebuilds the whole title.
            WeituoYihutongUtil.getInstance().setWaitingUpdateTitle(() -> {
                resetTitleStruct();
            });
        }
        // Keeps only the last four characters: account "12345678" appends "**5678". Values of four
        // characters or fewer are left off entirely.
        if (hyverseInfo != null && hyverseInfo.length() > 4) {
            leftTitle += "**" + hyverseInfo.substring(hyverseInfo.length() - 4);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(leftTitle);

        // Index 4 skips the four-character page label, so the label stays full size. The newline,
        // broker name and masked account are drawn at 80%.
        ssb.setSpan(new RelativeSizeSpan(0.8f), 4, leftTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 新股申购
        builder.setTitle(ssb);
        //仅新股申购（非债券、非融资融券）显示帮助按钮
        if (!isDebt && !isRzrq) {
            TitleBarTextView textView;
            //帮助提示未看过时带“新规”标记
            boolean hasShown = SharedPrefUtils.getBoolean(getContext(), "sp_weituo_popup_state", "apply_help_tips", false);
            if (!hasShown) {
                // Remembers whether the badge version was built, so onClick knows to record that
                // the tip was seen.
                hasShowTips = true;
                int bgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.ipo_new_bg);
                textView = (TitleBarTextView) TitleBarViewBuilder.buildLeftTextViewWithTips(getContext(), getResources().getString(R.string.apply_stock_help), NEW_STOCK_PAGE_ID, this, bgRes, "新规");
            } else {
                hasShowTips = false;
                textView = (TitleBarTextView) TitleBarViewBuilder.buildLeftTextView(getContext(), getResources().getString(R.string.apply_stock_help), NEW_STOCK_PAGE_ID, this);
            }
            builder.setRightView(textView);
        }
        titleStruct = builder.build(getContext());
        return titleStruct;
    }

    /**
     * May be called from the multi-account helper's callback; does nothing when no title bar
     * exists.
     */
    private void resetTitleStruct() {
        TitleBar titleBarView = MiddlewareProxy.getTitleBar();
        if (titleBarView != null) {
            titleBarView.updateTitleBar(getTitleStruct(), null);
        }
    }

    @Override
    public void onActivity() {


    }


    @Override
    public void onBackground() {


    }


    @Override
    public void onForeground() {
        StatisticsUtil.flushIfReady(getContext());
    }


    @Override
    public void onRemove() {


    }


    @Override
    public void lock() {


    }


    @Override
    public void unlock() {


    }


    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
        // Background and removal both clear the title bar back listener and the shared store
        // listener. This stops a hidden page from receiving apply status updates.
        mWeituoStockApply.onBackground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
        ApplyStockStore.getInstance().clearListener();
    }


    @Override
    public void onComponentContainerForeground() {
        // Clears the runtime stock selection before the child comes to the foreground, so the
        // child does not see a stock chosen on another page.
        clearTransStockInfo();
        mWeituoStockApply.onForeground();
        mWeituoStockApply.setVisibility(View.VISIBLE);
        TitleBar tb = MiddlewareProxy.getTitleBar();
        // Replaces whatever listener the store singleton had; only one page gets notifications at
        // a time.
        ApplyStockStore.getInstance().setListener(this);
    }

    @Override
    public void onComponentContainerRemove() {
        if (isSupportYHT) {
            // Drops the title callback so the helper no longer holds this removed page.
            WeituoYihutongUtil.getInstance().setWaitingUpdateTitle(null);
        }
        mWeituoStockApply.onRemove();
        ApplyStockStore.getInstance().clearListener();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public void notifyApplyStatusChange() {
        // The callback may arrive off the UI thread, so the refresh is posted to this view's
        // queue. A hidden child skips the refresh.
        post(new Runnable() {


            @Override
            public void run() {
                if (mWeituoStockApply.getVisibility() == View.VISIBLE) {
                    mWeituoStockApply.notifyOneKeyApplyDataChange();
                }
            }

        });

    }

    private void clearTransStockInfo() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.setTransStock(null);
        }
    }

    @Override
    public void onClick(View v) {//打开申购帮助
        // Marks the tip as seen only when the badge version was on screen, then always opens help.
        if (hasShowTips) {
            SharedPrefUtils.saveBoolean(getContext(), "sp_weituo_popup_state", "apply_help_tips", true);
            AutoApplyStockManager.getInstance().setShowTips(false);
        }
        gotoHelpFrame();
    }


    /**
     * 跳转帮助界面
     */
    private void gotoHelpFrame() {
        int id = 2804;
        String buyRulesUrl = getResources().getString(R.string.wt_stock_apply_help_url);
        String title = getResources().getString(R.string.apply_stock_help);
        EQAction action;
        action = new EQGotoFrameAction(NEW_STOCK_PAGE_ID, id);
        // Param type 19 wraps a browser entity built from the help title and the
        // R.string.wt_stock_apply_help_url URL, for the frame with id 2804.
        RuntimeParam helpParam = new RuntimeParam(19,
                CommonBrowserLayout.createCommonBrowserEnity(title, buyRulesUrl, "no"));
        action.setParam(helpParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Builds this page's title: the (two-line, partly shrunk) title text in the middle and the
     * optional help button on the right.
     */
    static class TitleStructBuilder {
        private CharSequence title;
        private View rightView;

        void setTitle(CharSequence title) {
            this.title = title;
        }

        void setRightView(View rightView) {
            this.rightView = rightView;
        }

        TitleStruct build(Context context) {
            TitleStruct titleStruct = new TitleStruct();
            android.widget.TextView titleView = TitleBarViewBuilder.createTitleTextView(context, null);
            titleView.setText(title);
            titleStruct.setCenterView(titleView);
            // A null title gives a null plain-text title, while the center view still gets the
            // styled spans.
            titleStruct.setTitle(title == null ? null : title.toString());
            titleStruct.setRightView(rightView);
            return titleStruct;
        }
    }

}
