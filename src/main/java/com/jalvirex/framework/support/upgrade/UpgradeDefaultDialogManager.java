package com.jalvirex.framework.support.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.jalvirex.framework.JalvirexInitializer;

/**
 * Shows the default download, install and version-info dialogs for an upgrade. Download and
 * install dialogs are created once and reused across state callbacks, while the info dialog is
 * built anew on each call.
 */
public class UpgradeDefaultDialogManager {
    public Context mContext;
    public DownloadDialog mDownloadDialog;
    public ProgressDialog mProgressDialog;

    /**
     * When true, the download dialog's bottom layout is hidden while downloading and shown again
     * only on failure, so the user gets a button to close it.
     */
    public boolean isHideBottomLayout = false;

    public UpgradeDefaultDialogManager(Context context) {
        mContext = context;
    }

    /**
     * 取消下载框
     */
    private void cancelDownloadDialog() {
        if (mDownloadDialog != null) {
            if (mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
            mDownloadDialog = null;
        }
    }

    /**
     * 清除下载信息
     */
    private void clearDownloadInfo() {
        if (mDownloadDialog != null) {
            mDownloadDialog.setTitleContent("下载中...");
            mDownloadDialog.setProgressBarVaule(0);
            mDownloadDialog.setDownLoadFinishedSize("已完成: ");
            mDownloadDialog.setDownloadPercent("0%");
        }
    }

    /**
     * 安装完成(成功或失败)关闭进度条框
     */
    private void dismissProgressTipDialog(NewUpgradeManager.InstallState startState) {
        // The progress dialog is set to null after dismissal, so the next installDialog call
        // builds a new one against whatever activity is current then.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // Only SUCCEED and FAILED raise a toast; any other state just closes the dialog.
        if (startState == NewUpgradeManager.InstallState.SUCCEED) {
            Toast.makeText(JalvirexInitializer.getInstance().getContext(), "版本更新成功！", Toast.LENGTH_SHORT).show();
        } else if (startState == NewUpgradeManager.InstallState.FAILED) {
            Toast.makeText(JalvirexInitializer.getInstance().getContext(), "版本更新失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示下载进度
     */
    private void showDownloading(ProgressInfo progressInfo) {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            // Progress updates that carry no total size are ignored, leaving the last shown values
            // in place.
            if (progressInfo.totalSize != null) {
                mDownloadDialog.setTitleContent("下载中...");
                mDownloadDialog.setProgressBarVaule(progressInfo.progressValue);
                mDownloadDialog.setDownLoadFinishedSize("已完成: " + progressInfo.finishedSize
                        + "/" + progressInfo.totalSize);
                mDownloadDialog.setDownloadPercent(progressInfo.percent);
            }
        }
    }

    /**
     * 下载框显示、更新
     */
    public void downloadDialog(ProgressInfo progressInfo, NewUpgradeManager.DownLoadState startState, NewUpgradeManager.UpgradeMode upgradeMode, UpgradeAction upgradeAction) {
        // The dialog is bound to the activity current when a download starts with no dialog
        // showing, and kept until the next such start or its dismissal. When no
        // activity is available and mContext is not an activity, a system alert window type is
        // set, because a dialog cannot attach to a plain context.
        if (mDownloadDialog == null || (startState == NewUpgradeManager.DownLoadState.STARTED && !mDownloadDialog.isShowing())) {
            Activity activity = JalvirexInitializer.getInstance().getCurActivity();
            if (activity != null) {
                // FORCE mode is passed to the dialog at construction, so a reused dialog keeps the
                // mode of the first call.
                mDownloadDialog = new DownloadDialog(activity, "", upgradeMode == NewUpgradeManager.UpgradeMode.FORCE);
            } else {
                if (mContext instanceof Activity) {
                    mDownloadDialog = new DownloadDialog(mContext, "", upgradeMode == NewUpgradeManager.UpgradeMode.FORCE);
                } else {
                    mDownloadDialog = new DownloadDialog(mContext, "", upgradeMode == NewUpgradeManager.UpgradeMode.FORCE);
                    if (mDownloadDialog.getWindow() != null) {
                        mDownloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                }
            }
        }

        if (startState == NewUpgradeManager.DownLoadState.STARTED) {//开始下载更新
            // Re-sending STARTED while the dialog is already showing does nothing, so progress is
            // not reset mid-download.
            if (mDownloadDialog != null && !mDownloadDialog.isShowing()) {
                if (isHideBottomLayout)
                    mDownloadDialog.hideBottomLayout();
                clearDownloadInfo();
                mDownloadDialog.setUpgradeAction(upgradeAction);
                // The bar runs from 0 to 100, so progressInfo.progressValue is expected in that
                // range, for example 45 for 45%.
                mDownloadDialog.setProgressBarMax(100);
                mDownloadDialog.setProgressBarVaule(0);
                mDownloadDialog.show();
            }

        } else if (startState == NewUpgradeManager.DownLoadState.DOWNLOADING) {//下载中,进度
            showDownloading(progressInfo);

        } else if (startState == NewUpgradeManager.DownLoadState.SUCCEED || startState == NewUpgradeManager.DownLoadState.CANCEL) {//下载成功\取消
            // The fields are reset before dismissal so a later STARTED opens on a blank state.
            clearDownloadInfo();
            cancelDownloadDialog();

        } else if (startState == NewUpgradeManager.DownLoadState.FAILED) {//下载失败
            // On failure the dialog stays open with a failure title and an acknowledge button
            // instead of being dismissed.
            if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                if (isHideBottomLayout)
                    mDownloadDialog.showBottomLayout();
                mDownloadDialog.setTitleContent("下载失败");
                mDownloadDialog.setRightButtonContent("我知道了");
            }
        }
    }

    /**
     * 安装框显示、更新
     */
    public void installDialog(NewUpgradeManager.InstallState startState) {
        // Same context choice as downloadDialog: current activity first, then mContext, with a
        // system alert window type when mContext is not an activity.
        if (mProgressDialog == null) {
            Activity activity = JalvirexInitializer.getInstance().getCurActivity();
            if (activity != null) {
                mProgressDialog = new ProgressDialog(activity);
            } else {
                if (mContext instanceof Activity) {
                    mProgressDialog = new ProgressDialog(mContext);
                } else {
                    mProgressDialog = new ProgressDialog(mContext);
                    if (mProgressDialog.getWindow() != null) {
                        mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                }
            }
        }

        //开始安装
        if (startState == NewUpgradeManager.InstallState.INSTALLING) {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.setMessage("版本升级中,请稍后...");
                mProgressDialog.setIndeterminate(true);
                // Not cancelable, so the user cannot dismiss the indeterminate spinner while
                // installation runs.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

        } else if (startState == NewUpgradeManager.InstallState.SUCCEED || startState == NewUpgradeManager.InstallState.FAILED) {//安装成功\失败
            dismissProgressTipDialog(startState);
        }
    }


    /**
     * 版本信息框
     */
    public void showDefaultInfoDialog(VersionBaseInfo info, final NewUpgradeManager.UpgradeMode upgradeMode, UpgradeAction upgradeAction) {
        // Unlike the other dialogs, this one is not kept in a field, so each call shows a separate
        // dialog.
        UpgradeDialog upgradeDialog = null;
        Activity activity = JalvirexInitializer.getInstance().getCurActivity();
        if (activity != null) {
            upgradeDialog = new UpgradeDialog(activity);
        } else {
            if (mContext instanceof Activity) {
                upgradeDialog = new UpgradeDialog(mContext);
            } else {
                upgradeDialog = new UpgradeDialog(mContext);
                if (upgradeDialog.getWindow() != null) {
                    upgradeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        upgradeDialog.setUpgradeAction(upgradeAction);
        upgradeDialog.setIsForce(upgradeMode == NewUpgradeManager.UpgradeMode.FORCE);
        // info must not be null here, because it is dereferenced without a check.
        upgradeDialog.setDescription(info.getDescription());
        upgradeDialog.show();
    }

    /**
     * Wraps this manager as an OnUserDefineDialog. Each callback returns false after drawing the
     * default dialog.
     */
    public OnUserDefineDialog getDefaultDialog(){
        return new OnUserDefineDialog() {
            @Override
            public boolean onDownloadDialog(ProgressInfo progressInfo, NewUpgradeManager.DownLoadState startState, NewUpgradeManager.UpgradeMode upgradeMode, UpgradeAction upgradeAction) {
                UpgradeDefaultDialogManager.this.downloadDialog(progressInfo,startState,upgradeMode,upgradeAction);
                return false;
            }

            @Override
            public boolean onInstallDialog(NewUpgradeManager.InstallState startState) {
                UpgradeDefaultDialogManager.this.installDialog(startState);
                return false;
            }

            @Override
            public boolean onShowInfoDialog(VersionBaseInfo versionBaseInfo, NewUpgradeManager.UpgradeMode upgradeMode, UpgradeAction upgradeAction) {
                UpgradeDefaultDialogManager.this.showDefaultInfoDialog(versionBaseInfo,upgradeMode,upgradeAction);
                return false;
            }
        };
    }

}
