package com.evtanix.plat.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.QsAppInfo;

import java.io.Serializable;

import unnamed.Logger2;

/**
 * 三方炒股过渡页：按传入的券商应用信息（extra "QSINFO"）打开已安装的三方券商应用，随即关闭。
 * 有 scheme 时按 scheme 打开，否则按包名（qsAppInfo）和入口 Activity（qsActivityName）打开。
 */
public class ThirdQsAppTransitionActivity extends Activity {

    public static final String TAG = "ThirdQsAppTransitionActivity";
    public static final String EXTRA_QS_INFO = "QSINFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_QS_INFO);
        if (extra instanceof QsAppInfo) {
            Intent target = buildLaunchIntent((QsAppInfo) extra);
            if (target != null) {
                try {
                    startActivity(target);
                } catch (ActivityNotFoundException e) {
                    Logger2.i(TAG, "third qs app not found: " + e.getMessage());
                }
            }
        }
        finish();
    }

    private Intent buildLaunchIntent(QsAppInfo info) {
        Intent intent = null;
        if (!TextUtils.isEmpty(info.qsScheme)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.qsScheme));
        } else if (!TextUtils.isEmpty(info.qsAppInfo)) {
            if (!TextUtils.isEmpty(info.qsActivityName)) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(info.qsAppInfo, info.qsActivityName);
            } else {
                intent = getPackageManager().getLaunchIntentForPackage(info.qsAppInfo);
            }
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
