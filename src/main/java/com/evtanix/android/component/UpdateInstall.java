/*
 * The body of a prompt that asks whether to install a downloaded update. onFinishInflate binds the
 * update and cancel buttons and routes both to onClick. Each button closes the prompt by running
 * an EQBackAction through the middleware. Update then also starts the upgrade through the file
 * list manager, while cancel only closes the prompt and leaves the app running.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class UpdateInstall extends LinearLayout implements View.OnClickListener {
    public static final int DIALOGID = 0x0809;
    /**
     * 升级提示框对应的按钮
     */
    public Button btnUpdate;
    public Button btnCancel;

    public UpdateInstall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateInstall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateInstall(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        btnUpdate = (Button) findViewById(R.id.btn_update);
        // The cancel button's id comes from another library's R class, and onClick compares
        // against the same id.
        btnCancel = (Button) findViewById(com.weldera.R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * 当点击取消按钮时的动作
     */
    private void dismissDialog() {
        // Closing goes through a middleware back action rather than through a Dialog reference.
        EQBackAction action = new EQBackAction(1);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 组件点击响应事件
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_update) {// 点击升级，关闭提示框后开始升级
            // The prompt is closed before upgradeApp is called.
            dismissDialog();
            AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager()
                    .upgradeApp();
        } else if (vid == com.weldera.R.id.btn_cancel) {
            dismissDialog();
        }
    }
}
