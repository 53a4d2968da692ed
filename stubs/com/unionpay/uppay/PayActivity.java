// Stand-in for the UnionPay payment plugin's PayActivity (com.unionpay, served by no registry). The UnionPay service
// is not reached from this build: the activity ends at once, unpaid, handing back pay_result "fail" as the plugin
// does for a payment that could not be made.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final String EXTRA_PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_PAY_RESULT, "fail");
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
