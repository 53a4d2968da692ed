/*
 * Wraps a DialogPlus that hosts either the time-sharing or the K-line quick settings panel, chosen
 * by layoutType when the object is built. The constructor creates the dialog at once but does not
 * show it, so show must be called separately. The panel keeps a back reference to this object, and
 * its own close controls route into dismiss or dismissRightNow. Both clear the dialog and the
 * listener, which makes each instance single-use: after dismissal, show does nothing and isShowing
 * returns false.
 */
package com.evtanix.android.component.hangqing.settings;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.DialogBackListener;
import unnamed.OnTechSettingsChangedListener;

/**
 * 分时与K线界面快捷设置dialog
 */
public class QuickSettingsDialog {
    /**
     * 分时五日
     */
    public static final int TYPE_FENSHI = 0;
    /**
     * K线
     */
    public static final int TYPE_KLINE = 1;

    public Context context;
    public DialogPlus dialog;
    public int layoutType;
    public OnTechSettingsChangedListener techSettingsListener;

    public QuickSettingsDialog(@NonNull Context context, int layoutType,
            OnTechSettingsChangedListener techSettingsListener) {
        this.context = context;
        this.techSettingsListener = techSettingsListener;
        this.layoutType = layoutType;
        initDialog();
    }

    private void initDialog() {
        QuickSettingsLayout contentView;
        // Any value other than TYPE_FENSHI yields the K-line panel, not just TYPE_KLINE.
        if (layoutType == TYPE_FENSHI) {
            contentView = new FenShiQuickSettingsLayout(context);
        } else {
            contentView = new KLineQuickSettingsLayout(context);
        }
        // Wiring the container and listener after the panel's constructor has already inflated its
        // views is enough, because the panel reads both only when the user acts.
        contentView.setContainer(this);
        contentView.setTechSettingsChangeListener(techSettingsListener);
        // Full width, with the height sized to the panel's own content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        DefaultHolder holder = new DefaultHolder(contentView);
        dialog = DialogPlus.newBuilder(context)
                .setContentHolder(holder)
                .setInAnimation(R.anim.function_dialog_inanim)
                .setOutAnimation(R.anim.function_dialog_outanim)
                .setBackgroundInAnimation(R.anim.function_back_inanim)
                .setBackgroundOutAnimation(R.anim.function_back_outanim)
                .setContentBackgroundResource(R.color.clip_title_bg_color)
                .setCancelable(true)
                .setOnBackPressListener(new DialogBackListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        // Back press goes through dismiss, so the same cleanup runs as for the
                        // close icon.
                        QuickSettingsDialog.this.dismiss();
                    }
                }).create();
    }

    public void dismiss() {
        // A dialog that is built but not yet shown, or already dismissed, is left untouched.
        if (isShowing()) {
            dialog.dismissWithAnimation();
            // Dropping the dialog reference makes isShowing false and show a no-op from now on.
            dialog = null;
            techSettingsListener = null;
        }
    }

    public void dismissRightNow() {
        if (isShowing()) {
            // Same cleanup as dismiss, using dismissNow() in place of dismissWithAnimation(); used when leaving for the
            // settings page.
            dialog.dismissNow();
            dialog = null;
            techSettingsListener = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Skips showing once the hosting activity is finished.
        if (HexinUtils.isHexinActivityFinished()) {
            return;
        }
        // Guards against a second show() while already shown and against use after dismissal.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Source retention means the compiler discards this annotation, so it is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly {
    }
}
