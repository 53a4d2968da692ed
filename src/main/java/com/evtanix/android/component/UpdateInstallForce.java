/*
 * The body of a forced-upgrade prompt in which neither choice keeps the app running.
 * onFinishInflate binds the two buttons and routes both to onClick. Update calls upgradeApp and
 * then runs an EQExitappAction. Exit runs the same exit action without upgrading. Unlike
 * UpdateInstall, neither button returns the user to the previous page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 程序更新提示框
 */
public class UpdateInstallForce extends LinearLayout implements View.OnClickListener {

    /**
     * 弹出对话框类型
     */
    public static final int DIALOGID = 0x0AFE;

    /**
     * 强制升级按钮
     */
    public Button btnUpdate;

    /**
     * 取消升级按钮
     */
    public Button btnExit;

    public UpdateInstallForce(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateInstallForce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateInstallForce(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        btnUpdate = (Button) this.findViewById(R.id.btn_update);
        // The exit button uses the library's btn_cancel id, so onClick identifies it by that id.
        btnExit = (Button) this.findViewById(com.weldera.R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

    /**
     * 组件点击响应事件
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_update) {// 点击强制升级，退出程序
            // upgradeApp is called before the exit action is executed.
            AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager()
                    .upgradeApp();
            EQExitappAction action = new EQExitappAction(1);
            MiddlewareProxy.executorAction(action);
        } else if (vid == com.weldera.R.id.btn_cancel) {// 点击不升级，退出程序
            // Declining ends the app the same way, so there is no path that keeps using it without
            // the upgrade.
            EQExitappAction action = new EQExitappAction(1);
            MiddlewareProxy.executorAction(action);
        }
    }
}
