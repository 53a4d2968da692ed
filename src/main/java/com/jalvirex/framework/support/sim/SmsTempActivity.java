/*
 * Opens the system SMS composer from the telNo and content extras, then returns the composer's
 * result code and the paramExt extra to its caller and finishes.
 */
package com.jalvirex.framework.support.sim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 中转页面：打开系统短信界面发送短信，返回后把 paramExt 带回给调用方
 */
public class SmsTempActivity extends Activity {

    private static final int REQUEST_SEND_SMS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is already waiting for the composer, so it must not launch a second
        // one.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getIntent().getStringExtra("telNo")));
        intent.putExtra("sms_body", getIntent().getStringExtra("content"));
        startActivityForResult(intent, REQUEST_SEND_SMS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = new Intent();
        result.putExtra("paramExt", getIntent().getStringExtra("paramExt"));
        // The result code is passed through exactly as the composer reported it.
        setResult(resultCode, result);
        finish();
    }
}
