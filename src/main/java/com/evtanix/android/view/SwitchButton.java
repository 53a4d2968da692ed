/*
 * A TextView that flips a checked flag on each tap, shows mTextOn or mTextOff to match, and
 * mirrors the flag in the selected state. Its own click handler goes in through
 * super.setOnClickListener, while the overridden setOnClickListener only stores an extra listener
 * that runs after the change callback. on() and off() change the state without calling either
 * listener.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 开关按钮：点击切换开、关状态，显示对应的文字
 */
public class SwitchButton extends TextView {

    public boolean mChecked = false;
    public String mTextOn = "";
    public String mTextOff = "";
    public OnCheckedChangeListener mListener;
    public View.OnClickListener mClickListener;

    /**
     * 用户点击改变开关状态时回调
     */
    public interface OnCheckedChangeListener {
        /**
         * Called with the new state after a tap has flipped it.
         */
        void ChenckChanged(boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Calls the superclass directly because this class's setOnClickListener is overridden to
        // store the listener instead.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips first, so both listeners see the new value.
                setCheckedInternal(!mChecked);
                if (mListener != null) {
                    mListener.ChenckChanged(mChecked);
                }
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
        // Shows the text for the initial off state.
        updateText();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public void setTextOn(String textOn) {
        mTextOn = textOn;
        updateText();
    }

    public void setTextOff(String textOff) {
        mTextOff = textOff;
        updateText();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void on() {
        setCheckedInternal(true);
    }

    public void off() {
        setCheckedInternal(false);
    }

    private void setCheckedInternal(boolean checked) {
        mChecked = checked;
        // The selected state tracks the checked state, so drawables with a selected state follow
        // the switch.
        setSelected(checked);
        updateText();
    }

    private void updateText() {
        setText(mChecked ? mTextOn : mTextOff);
    }
}
