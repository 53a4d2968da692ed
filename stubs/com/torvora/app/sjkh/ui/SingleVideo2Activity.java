// Stand-in for the account-opening module's single-party video recording screen: it records from the camera
// and microphone, which this build does not drive. It returns at once with status 1 (not recorded), errorNo -1.
package com.torvora.app.sjkh.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SingleVideo2Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("status", 1);
        data.putExtra("errorNo", -1);
        data.putExtra("errorInfo", "video recording is not available");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
