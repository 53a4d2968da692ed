/*
 * Share dialog that supplies only its layout id and binds nothing in convertView. with() stores a
 * "type" argument, which onCreate copies into the type field. Without arguments, type stays null.
 */
package com.jalvirex.framework.support.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jalvirex.framework.support.R;

@SuppressWarnings("unused")
public class TkShareDialog extends BaseNiceDialog {

    public String type;

    @Override
    public int intLayoutId() {
        return R.layout.tk_framework_support_dialog_share_layout;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        type = arguments.getString("type");
    }


    public static TkShareDialog with() {
        Bundle args = new Bundle();
        args.putString("type", "type");
        TkShareDialog dialog = new TkShareDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
