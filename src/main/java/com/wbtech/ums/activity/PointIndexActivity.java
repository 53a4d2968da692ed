/*
 * Shows a summary screen of point counts (server, temporary and merge), the app version and the
 * config version, and opens the point list screen on the tab that matches the tapped count. It
 * registers itself as a config observer and shows a loading dialog while the config is not ready;
 * isReady dismisses that dialog on the main thread. getSupportVersions fetches the supported
 * version list on a thread pool, shows its size, and stores it in mSupportVersionList. A tap on
 * the version row opens a dialog of those versions, but only once that field is non-null.
 */
package com.wbtech.ums.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wbtech.ums.AppInfo;
import com.wbtech.ums.HexinThreadPool;
import com.wbtech.ums.IConfigObserver;
import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.R;
import com.wbtech.ums.component.ComponentHelper;
import com.wbtech.ums.component.LoadingDialog;
import com.wbtech.ums.floatbutton.FloatPermissionManager;
import com.wbtech.ums.plugin.AutoHelper;
import com.wbtech.ums.plugin.BuildTypeChecker;
import com.wbtech.ums.plugin.IBuildTypeChecker;
import com.wbtech.ums.plugin.OnUmsTouchListener;

import java.util.ArrayList;
import java.util.List;

public class PointIndexActivity extends BaseActivity implements IConfigObserver {

    public ImageView mImgBack = null;
    public TextView mTxtSevertPointNum = null;
    public TextView mTxtTemporaryPointNum = null;
    public TextView mTxtMergePointNum = null;
    public TextView mTxtAppVersion = null;
    public TextView mTxtPointVersion = null;
    public ImageView mImgListInfo = null;
    public TextView mBeginPointTxt = null;
    public TextView mTxtVersionNum = null;
    public LinearLayout mLayoutSupportVersion = null;
    /**
     * Written by the background task in getSupportVersions and read on the main thread; it stays
     * null until that task finishes, and onTouch ignores taps on the version row until then.
     */
    public ArrayList<String> mSupportVersionList = null;

    /**
     * 获取支持的版本
     */
    private void getSupportVersions(){

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The result is kept in the field so that a later tap on mLayoutSupportVersion can
                // show the full list without fetching it again.
                mSupportVersionList = (ArrayList<String>) PointConfigManager.getInstance().getSupportVersionList();
                // TextView updates must run on the main thread, so the count is posted back with
                // runOnUiThread; a list of three versions shows 3 followed by the suffix text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field rather than a local, so it shows whatever list the task
                        // stored just before posting.
                        mTxtVersionNum.setText(mSupportVersionList.size()+"个版本");
                    }
                });
            }
        };


        HexinThreadPool.getThreadPool().execute(task);
    }
    /**
     * Kept in a field so the confirm button listener in initVersionDialogView can dismiss it; each
     * showVersionDialog call replaces it.
     */
    public Dialog mVersionDialog = null;
    /**
     * Created only when the config was not ready at bind time, which is why isReady checks it for
     * null before dismissing.
     */
    public LoadingDialog mLoadindDialog = null;

    /**
     * 支持版本dialog
     */
    @SuppressLint("ClickableViewAccessibility")
    private View initVersionDialogView(List<String> versionList){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_supporrt_versions, null);
        TextView txtSupportVersions = dialogView.findViewById(R.id.txt_support_versions);
        TextView txtSure = dialogView.findViewById(R.id.txt_sure);

        // Each version is followed by a newline, and the prefix is inserted at the front
        // afterwards; for ["1.0", "2.0"] the text becomes prefix + "1.0\n2.0\n".
        StringBuilder builder = new StringBuilder();
        for(String version: versionList){
            builder.append(version);
            builder.append("\n");
        }
        // An empty list leaves the builder empty, so the placeholder text replaces the prefixed
        // list.
        if(builder.length()== 0){
            builder.append("暂无兼容版本");
        }else{
            builder.insert(0,"支持版本：");
        }
        txtSupportVersions.setText(builder);

        // The dialog is built with setCancelable(false), so this confirm button is the way it is
        // closed.
        txtSure.setOnTouchListener(new OnUmsTouchListener(){
            @Override
            public void onTouch(View view) {
                super.onTouch(view);
                if(mVersionDialog!=null){
                    mVersionDialog.dismiss();
                }
            }
        });

        return dialogView;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_index_point;
    }

    @Override
    public void bindView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTxtSevertPointNum = (TextView) findViewById(R.id.txt_sever_point_num);
        mTxtTemporaryPointNum = (TextView) findViewById(R.id.txt_temporary_point_num);
        mTxtMergePointNum = (TextView) findViewById(R.id.txt_merge_point_num);
        mTxtAppVersion = (TextView) findViewById(R.id.txt_app_version);
        mTxtPointVersion = (TextView) findViewById(R.id.txt_point_version);
        mImgListInfo = (ImageView) findViewById(R.id.img_list_info);
        mBeginPointTxt = (TextView) findViewById(R.id.txt_begin_point);
        mTxtVersionNum = (TextView) findViewById(R.id.txt_version_num);
        mLayoutSupportVersion = (LinearLayout) findViewById(R.id.layout_support_version);

        // Each registered view is compared against these fields in onTouch to pick an action.
        mImgBack.setOnTouchListener(this);
        mTxtSevertPointNum.setOnTouchListener(this);
        mTxtTemporaryPointNum.setOnTouchListener(this);
        mTxtMergePointNum.setOnTouchListener(this);
        mImgListInfo.setOnTouchListener(this);
        mBeginPointTxt.setOnTouchListener(this);
        mLayoutSupportVersion.setOnTouchListener(this);


        // 当加载配置表的时候显示加载弹框
        if (!PointConfigManager.CONFIG_READY) {
            mLoadindDialog = new LoadingDialog(this);
            mLoadindDialog.show();
        }
        // After registration the manager can call isReady on this activity once the config is
        // loaded.
        PointConfigManager.getInstance().addConfigObserver(this);
        getSupportVersions();
    }

    @Override
    public void isReady() {
        // The work is posted with runOnUiThread so the view updates run on the main thread,
        // whichever thread the manager calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 刷新界面
                refreshView();
                // Makes the begin text visible once the config is ready, which can override the
                // hidden state that onResume sets when the float ball is shown.
                mBeginPointTxt.setVisibility(View.VISIBLE);
                if (null != mLoadindDialog) {
                    mLoadindDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads the app version, the config version and three counts from the config manager and
     * writes them as text. It is called from onResume and from isReady, so the screen shows
     * current values after a return or a load.
     */
    private void refreshView() {
        String appVersion = AppInfo.getAppVersion();
        String configVersion = PointConfigManager.getInstance().getConfigVersion();
        mTxtAppVersion.setText(appVersion);
        mTxtPointVersion.setText(configVersion);

        PointConfigManager configManager = PointConfigManager.getInstance();
        int severPointEventSize = configManager.getSeverPointEventSize();
        int temporaryPointEventSize = configManager.getTemporaryPointEventSize();
        int mergePointSize = configManager.getMergePointSize();
        mTxtSevertPointNum.setText(String.valueOf(severPointEventSize));
        mTxtTemporaryPointNum.setText(String.valueOf(temporaryPointEventSize));
        mTxtMergePointNum.setText(String.valueOf(mergePointSize));

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        // The check takes two callbacks. In the point branch the begin text is hidden while the
        // float ball is shown, and the release branch changes nothing.
        BuildTypeChecker.check(new IBuildTypeChecker() {
            @Override
            public void point() {
                boolean showFloatBall = ComponentHelper.isShowFloatBall();
                mBeginPointTxt.setVisibility(showFloatBall?View.GONE:View.VISIBLE);
            }

            @Override
            public void release() {
            }
        });
        AutoHelper.initConfigView4Activity(this);
    }

    /**
     * The server count, the merge count and the list icon all open tab 0; the temporary count
     * opens tab 1.
     */
    @Override
    public void onTouch(View view) {
        if (view == mTxtSevertPointNum) {
            startActivity(PointListActivity.newIntent(PointIndexActivity.this, 0));

        }
        else if (view == mTxtTemporaryPointNum) {
            startActivity(PointListActivity.newIntent(PointIndexActivity.this, 1));

        }
        else if (view == mTxtMergePointNum) {
            startActivity(PointListActivity.newIntent(PointIndexActivity.this, 0));
        }
        else if (view == mImgBack) {
            // 退出当前页面
            finish();
        }
        else if (view == mImgListInfo) {
            // 跳转到列表页面
            startActivity(PointListActivity.newIntent(PointIndexActivity.this, 0));
        }
        else if (view == mBeginPointTxt) {
            // 开始埋点任务
            // 检查是否开启调试模式/全局弹窗权限,通过检查以后结束，否则不动
            if (BuildTypeChecker.openPointTool(this)) {
                // The activity finishes only when the point tool opens and the float permission
                // check passes; otherwise the screen stays.
                if (new FloatPermissionManager().checkPermission(this)) {
                    this.finish();
                }
            }
        }
        else if (view == mLayoutSupportVersion) {
            if(mSupportVersionList==null){
                // 支持版本列表尚未获取，不响应
                return;
            }
            showVersionDialog(mSupportVersionList);
        }
    }

    /**
     * Builds a new dialog on every call, sized to full width and content height. The width and
     * height are applied after create and before show.
     */
    private void showVersionDialog(List<String> versionList){
        mVersionDialog = new AlertDialog
                .Builder(this)
                .setView(initVersionDialogView(versionList))
                .setCancelable(false)
                .create();

        Window window = mVersionDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        mVersionDialog.show();
    }
}
