// Stand-in for the UnionPay payment plugin's UPPayAssistEx (com.unionpay, served by no registry): starts the
// payment activity for the order; with the UnionPay service not reached, that activity ends the payment unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    /** The request code the payment activity is started with; its result carries "pay_result". */
    public static final int REQUEST_CODE_PAY = 10;

    public static final int PLUGIN_VALID = 0;

    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(context, payActivity);
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAY);
        return PLUGIN_VALID;
    }
}
