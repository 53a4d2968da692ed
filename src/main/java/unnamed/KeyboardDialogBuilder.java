/*
 * Collects settings for a keyboard dialog and passes itself to KeyboardDialogPlus in build, which
 * reads them back through the getters and the create and resolve methods. Setters return the
 * builder so calls can be chained. Several getters compute values on demand and write them back
 * into the builder's own fields (layoutParams, maxHeight, offsets), so the first call fixes what
 * later calls return. A holder must be set with setHolderView before build.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.evtanix.android.inputmanager.R;
import com.evtanix.android.inputmanager.dialogplus.DefaultHolder;
import com.evtanix.android.inputmanager.dialogplus.KeyboardDialogPlus;

import java.util.Arrays;

/**
 *键盘的配置
 */

public class KeyboardDialogBuilder {
    
    /**
     * Defaults to 80, which is Android's Gravity.BOTTOM. It chooses the automatic slide animations
     * and decides how unset offsets resolve.
     */
    public int gravity;
    public Context context;
    public boolean focusable;
    public boolean cancelable;
    public boolean dismissOnTouch;
    public boolean translucentStatus;
    public boolean clickable;
    public boolean autoHeight;
    public int backgroundResId;
    /**
     * null or 0 (ANIMATION_NONE) means no animation, and -1 (AUTO_VALUE) means a slide chosen from
     * gravity. Any other value is loaded as an animation resource id. outAnimation follows the
     * same rule.
     */
    public Integer inAnimation;
    public Integer outAnimation;
    /**
     * -1 means none; unlike inAnimation, these have no automatic choice.
     */
    public int enterAnimationRes;
    public int exitAnimationRes;
    public int overlayColor;
    /**
     * 0 means not yet computed; computeHeight fills it once and then keeps returning the cached
     * value.
     */
    public int maxHeight;
    public KeyboardHolder holder;
    public final FrameLayout.LayoutParams layoutParams;
    /**
     * Starts as four zeros, and getBounds returns this array itself, so callers share it.
     */
    public final int[] insets;

    public static final int ANIMATION_NONE = 0;
    public static final int AUTO_VALUE = -1;

    /**
     * Read only by createContentParams. setMargins writes offsets, not this array, so it stays at
     * zeros unless set directly.
     */
    public final int[] margins;
    /**
     * States are numbered 0 to 3, and STATE_COUNT equals that count.
     */
    public static final int STATE_CLOSED = 3;

    public static final int STATE_COUNT = 4;
    public static final int STATE_IDLE = 0;

    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    /**
     * Left, top, right, bottom order; -1 marks a side as unset until resolveMargins replaces it.
     */
    public final int[] offsets;
    
    public KeyboardDialogBuilder(Context context) {
        // -1, -2 and 80 are MATCH_PARENT, WRAP_CONTENT and Gravity.BOTTOM: full width, content
        // height, pinned to the bottom.
        this.layoutParams = new FrameLayout.LayoutParams(-1, -2, 80);

        this.gravity = 80;
        this.cancelable = true;
        this.dismissOnTouch = true;
        this.translucentStatus = false;
        this.clickable = true;
        this.focusable = false;
        this.backgroundResId = android.R.color.white;
        this.inAnimation = -1;
        this.outAnimation = -1;
        this.enterAnimationRes = -1;
        this.exitAnimationRes = -1;
        this.overlayColor = R.color.hxui_keyboard_dialogplus_black_overlay;
        this.offsets = new int[4];
        this.insets = new int[4];
        this.margins = new int[4];
        // The null check follows the field setup, so a null context throws before offsets are
        // marked unset.
        if(context == null) {
            throw new NullPointerException("Context may not be null");
        } else {
            this.context = context;
            Arrays.fill(this.offsets, -1);
        }
    }

    public KeyboardDialogBuilder setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public KeyboardDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public KeyboardDialogBuilder setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public KeyboardDialogBuilder setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
        return this;
    }


    public KeyboardDialogBuilder setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public int[] getBounds() {
        return this.insets;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        // Writes into the shared layoutParams, so the height or margin set here persists for later
        // calls.
        if(this.autoHeight) {
            this.layoutParams.height = this.computeHeight();
        }

        // On API 19 and up, a translucent status bar pushes the content down by the status bar
        // height minus one pixel.
        if(this.translucentStatus && Build.VERSION.SDK_INT >= 19) {
            this.layoutParams.setMargins(0, ViewUtils.getStatusBarHeight(this.context) - 1, 0, 0);
        }

        return this.layoutParams;
    }

    public Context getContext() {
        return this.context;
    }

    public int computeHeight() {
        // The context must be an Activity, or the cast throws ClassCastException. Example: a 1920
        // px display with a 60 px status bar gives (1920 - 60) * 2 / 5 = 744.
        Activity activity = (Activity)this.context;
        int height = activity.getWindowManager().getDefaultDisplay().getHeight() - ViewUtils.getStatusBarHeight(activity);
        if(this.maxHeight == 0) {
            this.maxHeight = height * 2 / 5;
        }

        return this.maxHeight;
    }

    public KeyboardHolder getHolder() {
        return this.holder;
    }

    public Animation getInAnimation() {
        if (inAnimation == null) {
            return null;
        }
        int resourceId = inAnimation;
        if (resourceId == ANIMATION_NONE) {
            return null;
        }
        // AUTO resolves to a slide resource for the current gravity; true asks for the entering
        // direction, while getOutAnimation passes false.
        if (inAnimation == AUTO_VALUE) {
            resourceId = ViewUtils.getSlideAnimation(gravity, true);
        }
        return AnimationUtils.loadAnimation(context, resourceId);
    }

    public Animation getOutAnimation() {
        if (outAnimation == null) {
            return null;
        }
        int resourceId = outAnimation;
        if (resourceId == ANIMATION_NONE) {
            return null;
        }
        if (outAnimation == AUTO_VALUE) {
            resourceId = ViewUtils.getSlideAnimation(gravity, false);
        }
        return AnimationUtils.loadAnimation(context, resourceId);
    }

    public FrameLayout.LayoutParams createContentParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        // Margins come from the margins array, not from offsets.
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        return params;
    }


    public int getOverlayColor() {
        return overlayColor;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isAutoHeight() {
        return autoHeight;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }

    public KeyboardDialogBuilder setHolderView(View contentView) {
        // Replaces any earlier holder. build depends on this, because getHolder returns null until
        // it is called.
        this.holder = new DefaultHolder(contentView);
        return this;
    }

    public KeyboardDialogBuilder setBackgroundResource2(int res) {
        this.backgroundResId = res;
        return this;
    }

    public Animation createExitAnimation() {
        if (exitAnimationRes != -1) {
            return AnimationUtils.loadAnimation(context, exitAnimationRes);
        }
        return null;
    }

    public int getBackgroundResource() {
        return backgroundResId;
    }

    public int[] resolveMargins() {
        // Resolved values overwrite offsets, so a second call sees no -1 entries. Example with
        // offsets {-1, 20, -1, -1} and an 18dp size of 54 px: CENTER gravity yields {54, 20, 54,
        // 54}, while any other gravity yields {0, 20, 0, 0}.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_18);
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = resolveDimension(gravity, offsets[i], margin);
        }
        return offsets;
    }

    private int resolveDimension(int gravity, int dimension, int resource) {
        // Only a gravity exactly equal to Gravity.CENTER gets the dimension fallback; any other
        // value, including CENTER combined with other flags, falls back to 0.
        switch (gravity) {
            case Gravity.CENTER:
                return dimension == -1 ? resource : dimension;
            default:
                return dimension == -1 ? 0 : dimension;
        }
    }

    @Deprecated
    public KeyboardDialogBuilder setBackgroundResLegacy(int res) {
        return setBackgroundResource2(res);
    }

    public KeyboardDialogBuilder setOutAnimation(Integer outAnimation) {
        this.outAnimation = outAnimation;
        return this;
    }

    public KeyboardDialogBuilder setInAnimation(Integer inAnimation) {
        this.inAnimation = inAnimation;
        return this;
    }

    public Animation createEnterAnimation() {
        if (enterAnimationRes != -1) {
            return AnimationUtils.loadAnimation(context, enterAnimationRes);
        }
        return null;
    }

    public KeyboardDialogBuilder setMargins(int left, int top, int right, int bottom) {
        this.offsets[0] = left;
        this.offsets[1] = top;
        this.offsets[2] = right;
        this.offsets[3] = bottom;
        return this;
    }

    public KeyboardDialogPlus build() {
        // Without a prior setHolderView the holder is null and this throws NullPointerException.
        // The background is applied to the holder before the dialog is constructed from this
        // builder.
        getHolder().setBackgroundResource(getBackgroundResource());
        return new KeyboardDialogPlus(this);
    }

}
