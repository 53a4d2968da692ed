package unnamed;

import android.text.style.ClickableSpan;

/**
 * A clickable span that knows whether the finger is down on it, so it can be drawn pressed.
 */
public abstract class PressableSpan extends ClickableSpan {

    public boolean pressed;

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
