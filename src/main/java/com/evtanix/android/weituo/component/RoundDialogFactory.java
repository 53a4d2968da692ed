/*
 * Builds a rounded dialog in code as a vertical layout holding an optional title, the content text
 * and a button row with an optional cancel and an ok button. Sizes are given in dp and multiplied
 * by the screen density, and colours come from ThemeManager. Neither button gets a click handler,
 * so callers find them by id after creating the dialog.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 圆角对话框：标题、内容，以及确定按钮（id 为 ok_btn）和可选的取消按钮（id 为 cancel_btn）。
 * 按钮的点击由调用方设置
 */
public class RoundDialogFactory {

    public static final int CORNER_DP = 8;
    public static final int PADDING_DP = 20;

    /**
     * 只有一个按钮的提示对话框
     */
    public static Dialog createPromptDialog(Context context, String title, String content, String okText) {
        // A null cancel text leaves only the ok button, and the prompt can always be cancelled by
        // back or an outside touch.
        return createDialog(context, title, content, null, okText, true);
    }

    /**
     * 带取消和确定两个按钮的对话框
     */
    public static Dialog createConfirmDialog(Context context, String title, String content, String cancelText,
                                             String okText, boolean cancelable) {
        return createDialog(context, title, content, cancelText, okText, cancelable);
    }

    private static Dialog createDialog(Context context, String title, String content, String cancelText,
                                       String okText, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // Must be called before setContentView, because window features cannot be requested once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to pixels: at density 2, 20 dp gives 40 px, used as the padding for both text views.
        int padding = (int) (PADDING_DP * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ThemeManager.getColor(context, R.color.global_bg));
        background.setCornerRadius(CORNER_DP * density);
        root.setBackground(background);

        // A null or empty title adds no title view; the content view is always added.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            titleView.setPadding(padding, padding, padding, 0);
            root.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));
        contentView.setPadding(padding, padding, padding, padding);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added first, so it sits on the left; both buttons have width 0 and weight 1,
        // so they split the row equally, and ok fills the row on its own.
        if (!TextUtils.isEmpty(cancelText)) {
            Button cancel = new Button(context);
            // These ids are how callers reach the buttons, for example with findViewById, to
            // attach their actions.
            cancel.setId(R.id.cancel_btn);
            cancel.setText(cancelText);
            cancel.setBackgroundColor(Color.TRANSPARENT);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Button ok = new Button(context);
        ok.setId(R.id.ok_btn);
        ok.setText(okText);
        ok.setBackgroundColor(Color.TRANSPARENT);
        ok.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the default window background so only the rounded background of the root
            // layout shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // The same flag controls both back-key and outside-touch dismissal.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
