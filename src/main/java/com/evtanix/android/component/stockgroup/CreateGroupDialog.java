/*
 * Builds the create-group dialog on top of HandleGroupDialog and supplies its name rules and
 * confirm action. The constructor runs initValue, initContentView and initDialog in that order.
 * initValue loads the default names and the names already in the group cache; initContentView then
 * picks the first unused default as hint and fallback. Confirm checks the network and the name,
 * starts StockGroupOperation.addNewBanKuai and dismisses at once, so the outcome reaches Callback2
 * later. The callback is cleared after its first report, so at most one of its methods fires.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.NetworkUtils2;
import unnamed.OperationCallback;
import unnamed.StockGroup;

public class CreateGroupDialog extends HandleGroupDialog {

    public String[] defaultBKNames;

    public String mDefaultBKName;

    public Callback2 mCallback;

    public CreateGroupDialog(@NonNull Context context, @NonNull Callback2 callback) {
        super(context);
        mCallback = callback;
        initValue();
        initContentView();
        initDialog();
    }

    /**
     * Returns "" when every default is taken or the set is null. For example, defaults {A, B} with
     * A existing give B.
     */
    private String getDefaultBKName() {
        String defaultBKName = "";
        for (String defaultName : defaultBKNames) {
            if (mExistingBKNameSet != null && !mExistingBKNameSet.contains(defaultName)) {
                defaultBKName = defaultName;
                break;
            }
        }
        return defaultBKName;
    }

    @Override
    public String getDialogTitle() {
        return mContext.getString(R.string.creategroup_create_group);
    }

    @Override
    public void handleETNameTextEmpty() {
        // Empty input falls back to the default name shown as the hint, so confirm stays enabled.
        mBKName = mDefaultBKName;
        setTVCharNumberText(mBKName);
        setBtnConfirmClickable(true);
        mTVTip.setVisibility(View.GONE);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mDefaultBKName = getDefaultBKName();
        mBKName = mDefaultBKName;
        mETBKName.setHint(mBKName);
        setTVCharNumberText(mDefaultBKName);
    }

    @Override
    public void initValue() {
        // Must run before initContentView, which iterates defaultBKNames.
        defaultBKNames = mContext.getResources().getStringArray(R.array.stockgroup_mobile_default_name);
        List<StockGroup> list = StockGroupManager.getInstance().getGroupCache();
        if (list != null) {
            for (StockGroup model : list) {
                mExistingBKNameSet.add(model.getName());
            }
        }
    }

    @Override
    public void performBtnCancelClick() {
        if (mCallback != null) {
            mCallback.onCancel();
            mCallback = null;
        }
        dismiss();
    }

    @Override
    public void performBtnConfirmClick() {
        // Without a network the dialog closes and reports cancel, not failure.
        if (!NetworkUtils2.isNetworkConnected()) {
            new StockGroupToastDialog(mContext, 8).show();
            dismiss();
            if (mCallback != null) {
                mCallback.onCancel();
                mCallback = null;
            }
        }
        else if (TextUtils.isEmpty(mBKName.trim())) {
            mTVTip.setVisibility(View.VISIBLE);
            mTVTip.setText(R.string.creategroup_group_name_empty);
            setBtnConfirmClickable(false);
        }
        else if (isBKNameContainsIllegalChar(mBKName)) {
            mTVTip.setVisibility(View.VISIBLE);
            mTVTip.setText(R.string.creategroup_group_name_contains_illegal_char);
            setBtnConfirmClickable(false);
        }
        else {
            StockGroupOperation.getInstance().addNewBanKuai(mBKName, new OperationCallback() {
                @Override
                public void callBack(boolean isSuccess, StockGroup bankuaiModel) {
                    if (isSuccess && bankuaiModel != null) {
                        //创建分组成功
                        if (mCallback != null) {
                            mCallback.onSuccess(bankuaiModel);
                            mCallback = null;
                        }
                    }
                    else {
                        //创建分组失败
                        new StockGroupToastDialog(mContext, 7).show();
                        if (mCallback != null) {
                            mCallback.onFailure();
                            mCallback = null;
                        }
                    }
                }
            });
            // Dismissed right after the request starts; the callback runs whenever the request
            // completes.
            dismiss();
        }
    }

    public interface Callback2 {
        void onCancel();

        void onFailure();

        void onSuccess(StockGroup bankuaiModel);
    }
}
