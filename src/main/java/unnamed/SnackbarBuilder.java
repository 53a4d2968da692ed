/*
 * Fluent builder for Material Snackbars. The setters fill public fields, and show() turns them
 * into a Snackbar on the given view: it applies text color, background, bottom margin and action,
 * shows the bar and keeps it in the static weak reference currentSnackbar. COLOR_UNSET,
 * backgroundRes -1 and bottomMargin 0 mean "not set", so the Snackbar's own styling stays for
 * those fields. dismissCurrent, getCurrentView, addLayoutView and addCustomView act on whichever
 * snackbar any builder showed last.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public final class SnackbarBuilder {

    public static final int LENGTH_INDEFINITE = BaseTransientBottomBar.LENGTH_INDEFINITE;
    public static final int LENGTH_SHORT = BaseTransientBottomBar.LENGTH_SHORT;
    public static final int LENGTH_LONG = BaseTransientBottomBar.LENGTH_LONG;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DurationType {
    }

    /**
     * -0x1000001 is the ARGB value 0xFEFFFFFF. It serves as the "no color chosen" marker, so that
     * exact color can never be applied through this builder.
     */
    public static final int COLOR_UNSET = -0x1000001;
    /**
     * Fully opaque ARGB colors (alpha 0xff) used by showSuccess, showWarning and showError.
     */
    public static final int COLOR_SUCCESS = 0xff2bb600;
    public static final int COLOR_WARNING = 0xffffc100;
    public static final int COLOR_ERROR = 0xffff0000;
    public static final int COLOR_WHITE = 0xffffffff;

    public View view;
    public CharSequence text; // 文本
    public int textColor; // 文本颜色
    public int bottomMargin;
    public int backgroundColor; // 背景颜色
    public int backgroundRes;
    public int actionTextColor; // 操作文本颜色
    public int duration;
    public CharSequence actionText; // 操作文本
    public View.OnClickListener actionListener; // 操作监听

    /**
     * Shared by all builders. The weak reference lets a finished Snackbar be garbage-collected,
     * after which get() returns null, so every reader checks for null.
     */
    public static WeakReference<Snackbar> currentSnackbar;

    /**
     * Fields are reset before the view is stored; actionListener stays null until setAction, so no
     * action is added by default.
     */
    public SnackbarBuilder(View view) {
        resetFields();
        this.view = view;
    }

    public static SnackbarBuilder with(@NonNull View view) {
        return new SnackbarBuilder(view);
    }

    public static View getCurrentView() {
        // Null when nothing has been shown, after dismissCurrent, or once the snackbar has been
        // collected.
        if (currentSnackbar == null) return null;
        Snackbar snackbar = currentSnackbar.get();
        return snackbar == null ? null : snackbar.getView();
    }

    private void resetFields() {
        text = "";
        textColor = COLOR_UNSET;
        bottomMargin = 0;
        backgroundColor = COLOR_UNSET;
        // -1 marks "no drawable"; when set, a resource takes precedence over backgroundColor in
        // show().
        backgroundRes = -1;
        actionTextColor = COLOR_UNSET;
        actionText = "";
        duration = LENGTH_SHORT;
    }

    public SnackbarBuilder setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * 0, the reset value, leaves the snackbar's layout params untouched.
     */
    public SnackbarBuilder setBottomMargin(@IntRange(from = 1) int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public SnackbarBuilder setDuration(@DurationType int duration) {
        this.duration = duration;
        return this;
    }

    public SnackbarBuilder setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SnackbarBuilder setText(@NonNull CharSequence text) {
        this.text = text;
        return this;
    }

    public SnackbarBuilder setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
        return this;
    }

    public SnackbarBuilder setAction(@NonNull CharSequence text, @NonNull final View.OnClickListener listener) {
        return setAction(text, COLOR_UNSET, listener);
    }

    public SnackbarBuilder setAction(@NonNull CharSequence text, @ColorInt int
            color, @NonNull final View.OnClickListener listener) {
        this.actionText = text;
        this.actionTextColor = color;
        this.actionListener = listener;
        return this;
    }

    public static void dismissCurrent() {
        // The reference is cleared only when the snackbar is still alive; a collected one leaves a
        // weak reference whose get() returns null, which every reader handles.
        if (currentSnackbar != null && currentSnackbar.get() != null) {
            currentSnackbar.get().dismiss();
            currentSnackbar = null;
        }
    }

    /**
     * These three helpers overwrite any colors set earlier, including a custom action color,
     * before calling show().
     */
    public void showSuccess() {
        this.backgroundColor = COLOR_SUCCESS;
        this.textColor = COLOR_WHITE;
        this.actionTextColor = COLOR_WHITE;
        show();
    }

    public void showWarning() {
        this.backgroundColor = COLOR_WARNING;
        this.textColor = COLOR_WHITE;
        this.actionTextColor = COLOR_WHITE;
        show();
    }

    public void showError() {
        this.backgroundColor = COLOR_ERROR;
        this.textColor = COLOR_WHITE;
        this.actionTextColor = COLOR_WHITE;
        show();
    }

    public Snackbar show() {
        if (view == null) return null;

        if (textColor != COLOR_UNSET) {
            // The whole text gets one color span; for "Saved" the span covers 0 to 5.
            SpannableString redSpannable = new SpannableString(text);
            redSpannable.setSpan(new ForegroundColorSpan(textColor), 0, redSpannable.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);

            currentSnackbar = new WeakReference<>(Snackbar.make(view, redSpannable, duration));
        } else {
            currentSnackbar = new WeakReference<>(Snackbar.make(view, text, duration));
        }
        // The local variable holds a strong reference, so the snackbar cannot be collected while
        // the rest of this method configures it.
        Snackbar snackbar = currentSnackbar.get();
        View snackbarView = snackbar.getView();
        // The drawable is used if both a drawable and a color are set.
        if (backgroundRes != -1) {
            snackbarView.setBackgroundResource(backgroundRes);
        } else if (backgroundColor != COLOR_UNSET) {
            snackbarView.setBackgroundColor(backgroundColor);
        }
        if (bottomMargin != 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackbarView
                    .getLayoutParams();
            params.bottomMargin = bottomMargin;
        }
        // The action is added only when both a non-empty text and a listener are present.
        if (actionText.length() > 0 && actionListener != null) {
            if (actionTextColor != COLOR_UNSET) {
                snackbar.setActionTextColor(actionTextColor);
            }
            snackbar.setAction(actionText, actionListener);
        }
        snackbar.show();
        return snackbar;
    }

    /**
     * Only the last shown snackbar is changed, and nothing happens if there is none. Padding is
     * cleared and the inflated layout is added at index -1, which appends it; inflating with a
     * null parent means layoutParams alone sets its size.
     */
    public static void addLayoutView(@LayoutRes int layoutId, @NonNull ViewGroup.LayoutParams layoutParams) {
        View view = getCurrentView();
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
            ((Snackbar.SnackbarLayout) view).addView(LayoutInflater.from(view.getContext()).inflate(layoutId, null), -1, layoutParams);
        }
    }

    /**
     * Same as addLayoutView with an existing view; ViewGroup.addView throws IllegalStateException
     * if customView already has a parent.
     */
    public static void addCustomView(@NonNull View customView, @NonNull ViewGroup.LayoutParams layoutParams) {
        View view = getCurrentView();
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
            ((Snackbar.SnackbarLayout) view).addView(customView, layoutParams);
        }
    }
}
