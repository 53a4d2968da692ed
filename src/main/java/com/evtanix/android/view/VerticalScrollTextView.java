/*
 * Shows one line of text at a time inside a ViewFlipper and moves to the next every three seconds
 * with a slide-up and fade. setWithList builds one single-line TextView per string, and each view
 * keeps its index for the click callback. startNowFlipping begins the cycle only when there are at
 * least two views. Text colour and size are stored for views made later and are also applied to
 * the existing children. The notices list is kept apart from the views, so setNotices changes only
 * the list.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-line notices that scroll up one after another (a ViewFlipper of TextViews). A tap on the
 * shown notice is reported with its position.
 */
public class VerticalScrollTextView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView currentView);
    }

    public static final int DEFAULT_INTERVAL = 3000;
    public static final int ANIMATION_DURATION = 500;

    /**
     * Returned by getNotices without copying.
     */
    private final List<String> notices = new ArrayList<>();
    private int textColor = 0xFF333333;
    /**
     * Size in scaled pixels, applied with COMPLEX_UNIT_SP.
     */
    private float textSizeSp = 13;
    private OnItemClickListener onItemClickListener;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(DEFAULT_INTERVAL);
        // The incoming view slides up from one own-height below into place while fading in.
        setInAnimation(slide(1f, 0f, 0f, 1f));
        // The outgoing view slides up by its own height while fading out.
        setOutAnimation(slide(0f, -1f, 1f, 0f));
    }

    private static Animation slide(float fromY, float toY, float fromAlpha, float toAlpha) {
        // true makes both parts share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // RELATIVE_TO_SELF values are fractions of the view's own size, so 1 means its full
        // height.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(ANIMATION_DURATION);
        return set;
    }

    /** Replaces the notices with {@code list}, one line each; scrolling starts with {@link #startNowFlipping()}. */
    public void setWithList(List<String> list) {
        // Stops the cycle first; callers restart it with startNowFlipping.
        stopFlipping();
        removeAllViews();
        notices.clear();
        if (list == null) {
            return;
        }
        // Copies the entries, so later changes to the caller's list do not reach this one.
        notices.addAll(list);
        for (int i = 0; i < notices.size(); i++) {
            // Each view's index is fixed here and reported on click.
            addView(createItem(notices.get(i), i));
        }
    }

    /** Sets the notice texts without rebuilding the views; null empties the list. */
    public void setNotices(List<String> list) {
        notices.clear();
        if (list != null) {
            notices.addAll(list);
        }
    }

    public List<String> getNotices() {
        return notices;
    }

    private TextView createItem(String text, final int position) {
        final TextView tv = new TextView(getContext());
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setText(text);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener is set.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, tv);
                }
            }
        });
        return tv;
    }

    public void setTextColor(int color) {
        textColor = color;
        // Existing children are updated too, so the change shows without a rebuild.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    public void setTextSize(float sp) {
        textSizeSp = sp;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    /** Starts scrolling now when there is more than one notice; one notice just stays shown. */
    public void startNowFlipping() {
        // With zero or one child the cycle is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    /** Index of the notice on show. */
    public int getPosition() {
        // Matches the index in the list given to setWithList, since views are added in list order.
        return getDisplayedChild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
