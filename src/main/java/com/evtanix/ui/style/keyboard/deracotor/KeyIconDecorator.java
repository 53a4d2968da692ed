/*
 * Puts an icon on a key view while binding, either from a resource id or from a ready Drawable.
 * Each constructor sets only one of the two, and which view types can show it differs by source.
 */
package com.evtanix.ui.style.keyboard.deracotor;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

public class KeyIconDecorator extends HXBaseKeyDecorator {

    public Integer iconResId;
    public Drawable foregroundIcon;

    public KeyIconDecorator(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public KeyIconDecorator(Drawable foregroundIcon) {
        this.foregroundIcon = foregroundIcon;
    }

    @Override
    public void onBindKeyView(View keyView, boolean upperState) {
        super.onBindKeyView(keyView, upperState);
        // A resource id is used only on an ImageView; for any other view nothing is set, because
        // foregroundIcon is still null.
        if (iconResId != null && keyView instanceof ImageView) {
            ((ImageView) keyView).setImageResource(iconResId);
        } else if (foregroundIcon != null) {
            // View.setForeground exists from API 23 (M); on older versions a TextView keeps its
            // label and gets no icon.
            if (keyView instanceof TextView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((TextView) keyView).setText("");
                keyView.setForeground(foregroundIcon);
            } else if (keyView instanceof ImageView) {
                ((ImageView) keyView).setImageDrawable(foregroundIcon);
            }
        }
    }
}
