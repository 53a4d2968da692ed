package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import unnamed.StockGroup;

/**
 * 新建/重命名股票池对话框的公共部分：名称输入框、字数提示、错误提示和取消/确定按钮。
 * 子类依次调用 initValue、initContentView、initDialog。
 */
public abstract class HandleGroupDialog {

    /** 名称的最大字数 */
    public static final int MAX_NAME_LENGTH = StockGroup.MAX_NAME_WIDTH;
    /** 名称只允许汉字、字母、数字和空格 */
    public static final Pattern LEGAL_NAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9 ]*");

    public Context mContext;
    public HexinDialog mDialog;
    public View mContentView;
    public EditText mETBKName;
    public TextView mTVCharNumber;
    public TextView mTVTip;
    public Button mBtnConfirm;
    /** 当前输入的名称 */
    public String mBKName = "";
    /** 已有的名称，新名称不能与之重复 */
    public Set<String> mExistingBKNameSet = new HashSet<String>();

    public HandleGroupDialog(@NonNull Context context) {
        mContext = context;
    }

    public abstract String getDialogTitle();

    /** 输入框被清空时 */
    public abstract void handleETNameTextEmpty();

    /** 准备已有名称等数据 */
    public abstract void initValue();

    public abstract void performBtnCancelClick();

    public abstract void performBtnConfirmClick();

    public void initContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        mETBKName = new EditText(mContext);
        mETBKName.setSingleLine(true);
        mETBKName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        layout.addView(mETBKName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mTVCharNumber = new TextView(mContext);
        mTVCharNumber.setGravity(Gravity.END);
        layout.addView(mTVCharNumber, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mTVTip = new TextView(mContext);
        mTVTip.setVisibility(View.GONE);
        layout.addView(mTVTip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mContentView = layout;

        mETBKName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s == null ? "" : s.toString();
                if (TextUtils.isEmpty(name)) {
                    handleETNameTextEmpty();
                    return;
                }
                mBKName = name;
                setTVCharNumberText(mBKName);
                if (mExistingBKNameSet.contains(mBKName)) {
                    mTVTip.setVisibility(View.VISIBLE);
                    mTVTip.setText(R.string.creategroup_group_name_exists);
                    setBtnConfirmClickable(false);
                } else {
                    mTVTip.setVisibility(View.GONE);
                    setBtnConfirmClickable(true);
                }
            }
        });
    }

    public void initDialog() {
        mDialog = DialogFactory.createCustomViewDialog(mContext, getDialogTitle(), mContentView,
                mContext.getString(R.string.creategroup_cancel), null, mContext.getString(R.string.creategroup_confirm));
        if (mDialog == null) {
            return;
        }
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBtnCancelClick();
            }
        });
        mBtnConfirm = (Button) mDialog.findViewById(R.id.ok_btn);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBtnConfirmClick();
            }
        });
    }

    public void setTVCharNumberText(String name) {
        int length = name == null ? 0 : name.length();
        mTVCharNumber.setText(length + "/" + MAX_NAME_LENGTH);
    }

    public void setBtnConfirmClickable(boolean clickable) {
        if (mBtnConfirm != null) {
            mBtnConfirm.setEnabled(clickable);
        }
    }

    public boolean isBKNameContainsIllegalChar(String name) {
        return name != null && !LEGAL_NAME.matcher(name).matches();
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
