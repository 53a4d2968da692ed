/*
 * ImageButton that keeps its own click listener; on a click it sends an accessibility event, plays
 * a sound effect at half volume and calls the listener.
 */
package cn.landania.passguard;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageButton;

public class PassGuardImageButton extends ImageButton {

    public Context context;
    public OnClickListener onClickListener = null;

    public PassGuardImageButton(Context context) {
        super(context);
        this.context = null;
        this.context = context;
    }

    @Override
    public boolean performClick() {
        boolean result;
        sendAccessibilityEvent(1);
        // With no listener set it plays no sound and returns false; otherwise it returns true.
        if (this.onClickListener != null) {
            ((AudioManager) this.context.getSystemService("audio")).playSoundEffect(5, 0.5f);
            this.onClickListener.onClick(this);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (!(isClickable())) {
            setClickable(true);
        }
        this.onClickListener = onClickListener;
    }
}
