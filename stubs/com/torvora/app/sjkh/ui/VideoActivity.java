// Stand-in for the account-opening module's two-way video (witness) screen: it connects to a video server
// through a native video engine, which this build does not have. It returns at once with TAG_STATUS 4, the
// status the module uses when the video server cannot be reached.
package com.torvora.app.sjkh.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoActivity extends Activity {
    public static final String TAG_STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(TAG_STATUS, 4);
        setResult(RESULT_OK, data);
        finish();
    }
}
