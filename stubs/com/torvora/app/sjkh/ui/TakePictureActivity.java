// Stand-in for the account-opening module's custom camera screen (ID card / photo capture): it talks to the
// camera, which this build does not drive. It returns at once with RESULT_CANCELED, as if the user backed out.
package com.torvora.app.sjkh.ui;

import android.app.Activity;
import android.os.Bundle;

public class TakePictureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
