/*
 * Binds each row of the result list. It reads the model's status, code, name, subscribed quantity
 * and failure tip and hands them, with four label strings, to the base class's refreshStatus. That
 * call sets the status icon and writes the tip text into a buffer, which is then shown in the
 * row's text view. The labels are loaded from resources in both constructors and can be replaced
 * through the setters afterwards.
 */
package com.evtanix.android.weituo.kzz.mode;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ViewHolder;

/**
 * @Description : 结果弹框
 */
public class KzzProcessDialogAdapter extends BaseProcessDialogView.AbstractProcessDialogAdapter<KzzModel> {

    /**
     * The success, failure, failure-reason and in-progress labels are read on every bind, so a
     * setter change shows up the next time a row is bound.
     */
    public String applySuccess;
    public String applyFailed;
    public String failedReason;
    public String applyIng;

    public KzzProcessDialogAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        init(context);
    }

    public KzzProcessDialogAdapter(Context context, List<KzzModel> lists, int layoutResId) {
        super(context, lists, layoutResId);
        init(context);
    }

    private void init(Context context) {
        applySuccess = context.getResources().getString(R.string.kzz_apply_success);
        applyFailed = context.getResources().getString(R.string.kzz_apply_failed);
        failedReason = context.getResources().getString(R.string.kzz_apply_failedreason);
        applyIng = context.getResources().getString(R.string.kzz_apply_applypurchasing);
    }


    public void setApplyFailed(String applyFailed) {
        this.applyFailed = applyFailed;
    }

    public void setApplyIng(String applyIng) {
        this.applyIng = applyIng;
    }

    public void setApplySuccess(String applySuccess) {
        this.applySuccess = applySuccess;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    @Override
    public void convert(ViewHolder holder, KzzModel model, int posion) {
        // Both views are looked up on every bind rather than kept in the holder.
        ImageView ivStatus = (ImageView) holder.getRootView().findViewById(R.id.iv_status);
        TextView tvTips = (TextView) holder.getRootView().findViewById(R.id.applypurcharsetips);
        // A null model leaves the icon and the tip text unchanged.
        if (model != null) {
            int status = model.mApplyStatus;
            String stockCode = model.mStockCode;
            // mHasApplyNumber is set to mApplyNumber by KzzProcessView only when a result has
            // status 2.
            int applyAccount = model.mHasApplyNumber;
            String stockName = model.mStockName;
            String failTips = model.mApplyFailTips;
            StringBuffer build = new StringBuffer();
            // refreshStatus fills the buffer, and its contents become the tip text only after the
            // call returns.
            refreshStatus(ivStatus, tvTips, status, applyAccount, stockCode, stockName, failTips, build, applySuccess, applyFailed, failedReason, applyIng);
            tvTips.setText(build.toString());
        }
    }
}
