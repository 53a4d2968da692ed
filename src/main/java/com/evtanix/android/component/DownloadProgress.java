/*
 * Shows an app upgrade download's progress as a percentage and lets the user cancel it, acting as
 * the file list manager's upgrade listener. It registers itself when inflated and again when
 * attached, and it unregisters on detach only while it is still the registered listener. Progress
 * and finish callbacks post their UI work through a Handler. Finishing clears the listener, calls
 * upgradeApp and exits the app.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.service.FileListManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.AppDownloadManager;

public class DownloadProgress extends LinearLayout implements OnClickListener,FileListManager.FriendlyUpgradeListener {

    public static final int DIALOGID=0x805;

    public TextView label;
    public Button btnCancel;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    public Handler handler = new Handler();

    public DownloadProgress(Context context) {
        super(context);
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.label = (TextView)findViewById(R.id.download_progress_notice);
        this.btnCancel = (Button)findViewById(R.id.btn_download_no);
        this.btnCancel.setOnClickListener(this);
        // Registration is skipped when no file list manager exists.
        FileListManager fileListManager = AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager();
        if(fileListManager != null){
            fileListManager.setOnFriendlyUpgradeListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FileListManager fileListManager = AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager();
        if(fileListManager != null){
            fileListManager.setOnFriendlyUpgradeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        FileListManager fileListManager = AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager();
        // The identity check keeps a listener that another view registered meanwhile.
        if(fileListManager != null && fileListManager.onFriendlyUpgradeListener == this){
            fileListManager.setOnFriendlyUpgradeListener(null);
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onClick(View v) {
        if(v.getId() ==R.id.btn_download_no){
            AppDownloadManager.getInstance().setDownloading(false);
            // The refusal is reported only when the file list manager exists.
            FileListManager fileListManager = AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager();
            if(fileListManager != null){
                fileListManager.refusedUpgrade();
                fileListManager.setOnFriendlyUpgradeListener(null);
                // A forced upgrade cannot be declined, so refusing exits the app; otherwise the
                // screen goes back.
                if(fileListManager.isUpgradeForce()){
                    AppContext.getInstance().exitApp();
                    return;
                }
            }
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    @Override
    public void onDownloadProgress(String filename, long loadedSize,
                                   long totalSize) {
        // Example: 512 of 2048 bytes gives 0.25, then 25; the int cast truncates, so 999 of 1000
        // shows 99.
        double dPro = (double) loadedSize / (double) totalSize;
        double d100 = dPro * 100;
        final int show = (int) d100;

        final String progressText = "已下载"+show+"%，请稍后...";

        // Progress may arrive on any thread, so the label is updated through the handler.
        handler.post(new Runnable() {

            @Override
            public void run() {
                label.setText(progressText);

            }
        });
    }

    @Override
    public void onDownloadfinish(String filename, String filepath) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                //下载完成后再重置升级监听器
                FileListManager fileListManager = AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager();
                if(fileListManager != null){
                    fileListManager.setOnFriendlyUpgradeListener(null);
                    // The listener is cleared before upgradeApp, and the exit action runs even
                    // when no manager exists.
                    fileListManager.upgradeApp();
                }
                MiddlewareProxy.executorAction(new EQExitappAction(1));
            }
        });
    }
}
