/*
 * Hosts one news-style page within the self-selected stock section, with the variant chosen by the
 * view's tag: 'xw', 'gg' or 'yb'. getTitleStruct() builds a search button and, when stock groups
 * are supported, a title made of the current group or self-selected label plus the variant's name.
 * On the first foreground it can count visits per variant in shared preferences. When the count
 * reaches SHOW_FEEDBACK_COUNT, it shows a two-button survey dialog whose confirm button opens the
 * feedback URL in a browser frame. The other container callbacks do nothing.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CommonBrowserEntity;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.SharedPrefUtils;
import unnamed.StockGroup;
import unnamed.StatUtils;

/**
 * 自选股 咨询页面
 */
public class SelfStockXWContainer extends RelativeLayout implements ComponentContainer, View.OnClickListener {

    public static final String TARGET_APPLET_VERSION = "G037.08.144";
    public boolean isFirstOnForeground = true;
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_XW = 1;
    public static final int TYPE_GG = 2;
    public static final int TYPE_YB = 3;
    /**
     * Set from the tag on every foreground. showFeedbackDialog() reads it to pick the dialog text
     * and URL.
     */
    public int mType;
    public static final String TAG_XW = "xw";
    public static final String TAG_GG = "gg";
    public static final String TAG_YB = "yb";
    public static final int SHOW_FEEDBACK_COUNT = 3;

    /**
     * Filled by showFeedbackDialog() for the xw and gg variants only. For any other type they keep
     * their earlier values, which start as null.
     */
    public String mDialogContent;
    public String mFeedbackUrl;

    public SelfStockXWContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfStockXWContainer(Context context) {
        super(context);
    }

    private boolean isBeta() {
        // 调查问卷不弹出
        return false;
    }

    /**
     * The view's tag must be set, since toString() is called on it. Any string other than the
     * three tags maps to TYPE_INVALID.
     */
    private int getType() {
        String tag = getTag().toString();
        if (TAG_XW.equals(tag)) {
            return TYPE_XW;
        }
        else if (TAG_GG.equals(tag)) {
            return TYPE_GG;
        }
        else if (TAG_YB.equals(tag)) {
            return TYPE_YB;
        }
        return TYPE_INVALID;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        struct.setLeftView(TitleBarViewBuilder.buildSearchView(getContext()));
        if (StockGroupManager.getInstance().isStockGroupSupported()) {
            struct.setTitle(getCurrentBankuaiTitle());
        }
        return struct;
    }

    // 是否显示底部
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onComponentContainerForeground() {
        mType = getType();
        // The flag is per instance, so the counting below runs at most once for each container
        // object, not on every foreground.
        if (isFirstOnForeground) {
            isFirstOnForeground = false;
            // The block runs only when the type is valid and isBeta() returns true.
            if (!(mType == TYPE_INVALID || !isBeta())) {

                String dataKey = "";
                if (mType == TYPE_XW) {
                    dataKey = "sp_key_show_xw_times";
                }
                else if (mType == TYPE_GG) {
                    dataKey = "sp_key_show_gg_times";
                }
                // Counts are kept per variant key and stop growing once they pass
                // SHOW_FEEDBACK_COUNT, so the dialog fires once. A stored 2 becomes 3 and shows
                // it, a stored 3 becomes 4 without showing it, and a stored 4 is left as is.
                int count = SharedPrefUtils.getInt(getContext(), "_sp_show_selfstock_feedback",
                        dataKey, 0);
                if (count <= SHOW_FEEDBACK_COUNT) {
                    count += 1;
                    SharedPrefUtils.saveInt(getContext(), "_sp_show_selfstock_feedback", dataKey,
                            count);
                }
                if (count == SHOW_FEEDBACK_COUNT) {
                    showFeedbackDialog();
                }
            }
        }
    }

    /**
     * Both buttons dismiss the dialog and log which choice was made. The confirm button also opens
     * mFeedbackUrl, with the feedback title, in frame 2804, passing the entity wrapped in
     * RuntimeParam(19, entity).
     */
    private void showFeedbackDialog() {

        if (mType == TYPE_XW) {
            mDialogContent = getContext().getString(R.string.feedback_content_xw);
            mFeedbackUrl = getContext().getString(R.string.feedback_xw_url);
        }
        else if (mType == TYPE_GG) {
            mDialogContent = getContext().getString(R.string.feedback_content_gg);
            mFeedbackUrl = getContext().getString(R.string.feedback_gg_url);
        }

        final Dialog feedbackDialog =
                DialogFactory.createTwoButtonDialog(getContext(),
                        getContext().getString(R.string.feedback_dialog_title), (CharSequence) mDialogContent,
                        getContext().getString(R.string.feedback_no_problem),
                        getContext().getString(R.string.feedback_dialog_has_problem));

        Button cancelBtn = (Button) feedbackDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feedbackDialog != null) {
                    feedbackDialog.dismiss();
                }
                StatUtils.logCurrentPageEvent("diaocha.meiyou");
            }
        });
        Button confirmBtn = (Button) feedbackDialog.findViewById(R.id.ok_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feedbackDialog != null) {
                    feedbackDialog.dismiss();
                }
                StatUtils.logCurrentPageEvent("diaocha.tiyijian");
                EQAction gotoAction =
                        new EQGotoFrameAction(1, 2804);
                CommonBrowserEntity entity = new CommonBrowserEntity();
                entity.url = mFeedbackUrl;
                entity.title = getContext().getString(R.string.feedback_title);
                gotoAction.setParam(new RuntimeParam(19, entity));
                MiddlewareProxy.executorAction(gotoAction);

            }
        });
        feedbackDialog.show();
    }

    /**
     * The variant name is prefixed with the self-selected label when that is the selected group.
     * Otherwise it gets the current group's name, or no prefix if there is no group. An invalid
     * tag leaves the variant part empty.
     */
    private String getCurrentBankuaiTitle() {
        String title = "";
        if (getType() == TYPE_XW) {
            title = getResources().getString(R.string.stock_xw);
        }
        else if (getType() == TYPE_GG) {
            title = getResources().getString(R.string.stock_gg);
        }
        else if (getType() == TYPE_YB) {
            title = getResources().getString(R.string.stock_yb);
        }
        if (StockGroupManager.getInstance().isZixuanSelected()) {
            title = getResources().getString(R.string.zixuangu_car) + title;
        }
        else {
            StockGroup gp = StockGroupManager.getInstance().getCurrentGroup();
            String bkName = "";
            if (gp != null) {
                bkName = gp.getName();
            }
            title = bkName + title;
        }
        return title;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

}
