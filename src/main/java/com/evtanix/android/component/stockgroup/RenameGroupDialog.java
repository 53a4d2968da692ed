/*
 * Rename dialog for a stock group, built on HandleGroupDialog. The constructor stores the original
 * name as both the original and the edited name, fills mExistingBKNameSet with the other known
 * group names, and then builds the view and the dialog. On confirm, the entered name is checked
 * for network, emptiness and illegal characters. Only a changed, valid name reaches
 * RenameCallback. The callback field is cleared after it fires, on cancel, or when the network is
 * down, so one dialog reports at most one rename.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.NetworkUtils2;
import unnamed.StockGroup;

/**
 * 股票池重命名Dialog
 */
public class RenameGroupDialog extends HandleGroupDialog {
    //原BK名称
    public String mOriginalBKName;
    //已有的BK名称，不能和这里的名称重复
    public SparseArray<String> mBKNameArray;

    public interface RenameCallback {
        void onRename(String bkName);
    }

    public RenameCallback mCallback;

    public RenameGroupDialog(@NonNull Context context,
                             @NonNull String myAccountCode,
                             @NonNull String originalBKName,
                             @Nullable SparseArray<String> mBKNameArray,
                             @NonNull RenameCallback callback) {
        super(context);
        mOriginalBKName = originalBKName;
        // 初始化BK名称，便于校验
        mBKName = originalBKName;
        this.mBKNameArray = mBKNameArray;
        this.mCallback = callback;
        // initValue reads mOriginalBKName and mBKNameArray, so both fields must be set before this
        // call. initContentView then fills the edit box from mOriginalBKName.
        initValue();
        initContentView();
        initDialog();
    }

    @Override
    public void initValue() {
        // The given array is used only if it is non-null and non-empty; otherwise names come from
        // StockGroupManager's group cache. The original name is skipped in both cases, so keeping
        // it does not count as a clash. Example: array {1:"A", 2:"B"} with original "A" puts only
        // "B" in the set.
        boolean isValueInitFine = false;
        // 将给定名称数组添加到已存在名称Set中
        if (mBKNameArray != null) {
            int nameCount = mBKNameArray.size();
            if (nameCount > 0) {
                isValueInitFine = true;
                for (int i = 0; i < nameCount; i++) {
                    String name = mBKNameArray.valueAt(i);
                    // 跳过原名称
                    if (!TextUtils.equals(mOriginalBKName, name)) {
                        mExistingBKNameSet.add(name);
                    }
                }
            }
        }

        if (!isValueInitFine) {
            // 给定名称数组为空，再用StockGroupManager内的名称
            List<StockGroup> list = StockGroupManager.getInstance().getGroupCache();
            if (list != null) {
                for (StockGroup model : list) {
                    String name = model.getName();
                    if (!TextUtils.equals(mOriginalBKName, name)) {
                        mExistingBKNameSet.add(name);
                    }
                }
            }
        }
    }

    @Override
    public String getDialogTitle() {
        return mContext.getString(R.string.creategroup_rename_group);
    }

    @Override
    public void performBtnConfirmClick() {
        // 网络状态检查
        if (!NetworkUtils2.isNetworkAvailable()) {
            // Without network a toast dialog is shown and the dialog closes with the callback
            // dropped, so no rename is reported.
            StockGroupToastDialog toastDialog = new StockGroupToastDialog(mContext, 8);
            toastDialog.show();
            dismiss();
            mCallback = null;
            return;
        }

        // 空名称检查
        if (TextUtils.isEmpty(mBKName.trim())) {
            // An empty or whitespace-only name keeps the dialog open, shows the tip and disables
            // confirm.
            mTVTip.setVisibility(View.VISIBLE);
            mTVTip.setText(R.string.creategroup_group_name_empty);
            setBtnConfirmClickable(false);
            return;
        }

        // 存在非法字符检查
        if (!mOriginalBKName.equals(mBKName)) {
            // Reached only when the name changed. An unchanged name skips this check and the
            // callback, and just closes the dialog.
            if (isBKNameContainsIllegalChar(mBKName)) {
                mTVTip.setVisibility(View.VISIBLE);
                mTVTip.setText(R.string.creategroup_group_name_contains_illegal_char);
                setBtnConfirmClickable(false);
                return;
            }
            if (mCallback != null) {
                mCallback.onRename(mBKName);
                mCallback = null;
            }
        }
        dismiss();
    }

    @Override
    public void performBtnCancelClick() {
        dismiss();
        mCallback = null;
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mETBKName.setText(mOriginalBKName);
        Editable etext = mETBKName.getText();
        // Puts the cursor after the prefilled name.
        Selection.setSelection(etext, etext.length());

        setTVCharNumberText(mOriginalBKName);
    }

    @Override
    public void handleETNameTextEmpty() {
        // Clearing the box re-enables confirm and hides the tip, so pressing confirm then shows
        // the empty-name tip.
        mBKName = "";
        setTVCharNumberText(mBKName);
        setBtnConfirmClickable(true);
        mTVTip.setVisibility(View.GONE);
    }
}
