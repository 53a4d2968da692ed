/*
 * Full-area error view with an image, a tip text and a retry button that reports clicks to one
 * RetryListener. onFinishInflate binds the three child views from the inflated layout and must run
 * before initView, which themes and fills them.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HQErrorView extends RelativeLayout implements View.OnClickListener {
    public ImageView mImgView;
    public TextView mTextView;
    public Button mButton;
    public RetryListener mListener;

    public HQErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HQErrorView(Context context) {
        super(context);
    }

    public interface RetryListener {
        public void onRetry();
    }

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    public void addListener(HQErrorView.RetryListener l) {
        mListener = l;
    }

    public void initView(String errorTip, String buttonTip, int imgId) {
        // Nothing changes unless both strings are non-null and imgId is zero or more. imgId is
        // resolved through ThemeManager before use.
        if (null != errorTip && null != buttonTip && imgId > -1) {
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            mImgView.setImageResource(ThemeManager.getDrawableRes(getContext(), imgId));
            mButton.setText(buttonTip);
            mButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.network_error_refresh_btn_bg));
            mTextView.setText(errorTip);
            mTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
    }

    public void removeListener() {
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks with no listener, or after removeListener, are ignored.
        if (null != mListener) {
            mListener.onRetry();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mImgView = (ImageView) this.findViewById(R.id.error_logo);
        this.mTextView = (TextView) this.findViewById(R.id.tips);
        this.mButton = (Button) this.findViewById(R.id.refresh);
        // The view itself handles the button's clicks and forwards them in onClick.
        this.mButton.setOnClickListener(this);
    }
}
