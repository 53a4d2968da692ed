/*
 * Static helpers for cost-price editing: a one-button dialog that closes itself on OK, counting
 * digits after the decimal point in a numeric string, building the smallest step at a given
 * precision, and checking that several arrays share one length.
 */
package com.evtanix.android.component.costpricemodify;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.plat.android.R;

/**
 * 算法计算工具类
 */

public class CostPriceSettingUtil {

    /**
     * 弹出框
     */
    public static void showConfirmDialog(Context context, String msg) {
        String content = msg;
        final Dialog dialog = DialogFactory.createContentDialog(context, content, context.getResources().getString(R.string.ok_str));
        // The OK button only dismisses the dialog, so no other action follows confirmation.
        View btnOk = dialog.findViewById(R.id.tv_dialog_base_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvContent = dialog.findViewById(R.id.tv_dialog_base_content);
        tvContent.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 判断一串数，包含多少位小数
     *
     * @param beginCompusNum String原始值
     * @return 小数的位数
     */
    public static int getDecimalPlaces(String beginCompusNum) {
        if (TextUtils.isEmpty(beginCompusNum)) {
            return 0;
        }

        String regex = "\\.";
        // "12.345" splits into two parts and gives 3; "12", "1.2.3" and "12." (trailing empty part
        // dropped by split) give 0.
        String[] split = beginCompusNum.split(regex);
        if (split.length == 2) {
            int length = split[1].length();
            return length;
        }

        return 0;
    }

    /**
     * 得到一个精度的value值
     *
     * @param accuracy 精度位数
     * @param value    本次加减的变化值
     */
    public static double getPrecisionStep(int accuracy, int value) {
        // A zero or negative precision uses the raw value as the step.
        if (accuracy <= 0) {
            return (double) value;
        }
        String result = "0.";
        // Builds one less zero than the precision before the final 1, so precision 3 yields
        // "0.001".
        for (int i = 0; i < accuracy - 1; i++) {
            result += "0";
        }
        result += "1";
        return Double.parseDouble(result);
    }

    public static boolean haveSameLength(Object[]... array) {
        if (array == null) {
            return false;
        }

        // The first array sets the length every later array must match.
        int checkedLength = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                return false;
            }

            if (i == 0) {
                checkedLength = array[i].length;
            } else {
                if (array[i].length != checkedLength) {
                    return false;
                }
            }
        }
        // Also reached with no arrays passed, which counts as matching.
        return true;
    }
}
