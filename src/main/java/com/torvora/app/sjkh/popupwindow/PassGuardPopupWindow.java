/*
 * Builds a popup in code with a numeric password field and a confirm button, and passes the result
 * to the subclass's sureClick. On confirm, the typed text gets the seed as a prefix when one is
 * set. It is then RSA-encrypted when a public key is set. The window is dismissed before sureClick
 * runs, so sureClick can open other UI.
 */
package com.torvora.app.sjkh.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvora.app.sjkh.util.RSA;

/**
 * 密码输入框：确认后把输入内容（有公钥时以公钥加密）与输入长度交给 sureClick
 */
public abstract class PassGuardPopupWindow extends PopupWindow {
    private final String publicKey;
    private final String seed;

    /**
     * @param publicKey 加密公钥，空时不加密
     * @param seed      随页面传入的随机因子，拼在密码前一起加密
     */
    public PassGuardPopupWindow(Context context, String publicKey, String seed) {
        super(context);
        this.publicKey = publicKey;
        this.seed = seed;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels: at density 2.0 the padding is 32px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        final EditText input = new EditText(context);
        // Numeric keypad with masked characters.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint("请输入密码");
        layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setGravity(Gravity.CENTER);
        sure.setOnClickListener(v -> {
            String text = input.getText().toString();
            // Example: seed "ab" and text "1234" give "ab1234"; an empty or null seed leaves the
            // text unchanged.
            String plain = TextUtils.isEmpty(PassGuardPopupWindow.this.seed) ? text : PassGuardPopupWindow.this.seed + text;
            // Without a public key the plain text, seed included, is passed on unencrypted.
            String value = TextUtils.isEmpty(PassGuardPopupWindow.this.publicKey) ? plain : RSA.encode(plain, PassGuardPopupWindow.this.publicKey);
            dismiss();
            // The length counts only the typed text, without the seed: "1234" gives "4" whatever
            // the seed or encryption.
            sureClick(value, String.valueOf(text.length()));
        });
        layout.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside the popup can take keyboard input.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param prop  密码（有公钥时为密文）
     * @param prop2 密码长度
     */
    public abstract void sureClick(String prop, String prop2);
}
