/*
 * Shows a small busy indicator: a title-less dialog whose window wraps the inflated loading layout
 * and ignores touches outside it, so only the code that showed it can close it.
 */
package com.wbtech.ums.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.wbtech.ums.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // requestFeature inside initWindow is accepted by Android only before content is added, so
        // this call must stay ahead of setContentView.
        initWindow();
        setCanceledOnTouchOutside(false);
        // 解析View
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(dialogView);
    }

    private void initWindow() {

        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
}
