/*
 * Hosts the account-opening page and forwards each lifecycle step, new intent, activity result and
 * back press to a KernelHelper. onCreate builds that helper from the launch extras, passing this
 * activity both as the context and as the IActivityStarter, and hands it the content view. Every
 * later callback uses mKernelHelper, so onCreate must run before any of them.
 */
package com.torvora.app.sjkh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.record.DoubleRecordManager;

/**
 * 手机开户主页面：承载开户 H5，页面逻辑由 KernelHelper 完成
 */
public class MainActivity extends Activity implements IActivityStarter {

    /**
     * 打开开户页面时 Intent 中携带的参数
     */
    public enum CRHParam {
        /**
         * Each constant wraps a key defined in CRHParams, and getName returns that key.
         */
        TYPE(CRHParams.KEY_TYPE),
        USERNAME(CRHParams.KEY_USERNAME),
        PASSWORD(CRHParams.KEY_PASSWORD),
        CHANNEL(CRHParams.KEY_CHANNEL),
        IS_ONLY_SUPPORT_TAKE_PICTURE(CRHParams.KEY_IS_ONLY_SUPPORT_TAKE_PICTURE),
        IS_SHOW_CLOSE_TIP(CRHParams.KEY_IS_SHOW_CLOSE_TIP),
        EXT(CRHParams.KEY_EXT);

        private final String name;

        CRHParam(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Created in onCreate and used by every later callback; until then it is null.
     */
    public KernelHelper mKernelHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crh_activity_main);
        // getExtras may be null when the launching Intent carries no extras, and the helper
        // receives that null as is.
        mKernelHelper = new KernelHelper(getIntent().getExtras(), this, this);
        View contentView = findViewById(android.R.id.content);
        mKernelHelper.onCreate(contentView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the newest Intent before the helper gets its
        // extras.
        setIntent(intent);
        mKernelHelper.onNewIntent(intent.getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mKernelHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKernelHelper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mKernelHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so all back handling is left to the helper.
        mKernelHelper.back();
    }

    @Override
    protected void onDestroy() {
        // Reads ext before mKernelHelper.onDestroy runs, so the check below sees the params as
        // they were while the page was open. Null params give a null ext, which fails the equals
        // check.
        String ext = mKernelHelper.mCRHParams != null ? mKernelHelper.mCRHParams.getExt() : null;
        mKernelHelper.onDestroy();
        // Calling equals on the constant keeps a null ext from throwing. Only a page whose ext is
        // the double-record value tells DoubleRecordManager that the record page closed.
        if (DoubleRecordManager.EXT_DOUBLE_RECORD.equals(ext)) {
            DoubleRecordManager.getInstance().onRecordPageClosed();
        }
        super.onDestroy();
    }
}
