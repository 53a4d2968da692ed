/*
 * Provides a search box for messages within one column. Typing is forwarded to a SearchObserver as
 * a SearchRequest that carries the column fid and pid set through setFTag, together with the
 * trimmed text. Touches anywhere on the container are passed to the inner EditText. A delete icon
 * appears on the right only while there is text, and a tap on that icon clears the field. Clearing
 * fires the text watcher again, which notifies the observer with an empty query.
 */
package com.evtanix.android.component.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.SearchObserver;
import unnamed.SearchRequest;

/**
 * @ClassName: MessageSearchView
 * @Description: 消息搜索控件
 */
public class MessageSearchView extends LinearLayout implements View.OnTouchListener {
    /**
     * Null when the layout has no input_edit child; the setup in onFinishInflate and
     * setInputEditText are then skipped.
     */
    public EditText input_edit;
    public String fid;
    public String pid;
    public Drawable drawableLeft;
    /**
     * Clear icon, attached on the right only while the field has text. onTouch uses its presence
     * to decide whether a tap can clear the field.
     */
    public Drawable drawableRight;
    public SearchObserver searchObserver;

    public MessageSearchView(Context context) {
        super(context);
    }

    public MessageSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        input_edit = (EditText) findViewById(R.id.input_edit);
        if (input_edit != null) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Forwards container touches so tapping the padded background behaves like
                    // tapping the field itself.
                    return input_edit.dispatchTouchEvent(motionEvent);
                }
            });
            drawableRight = getContext().getResources().getDrawable(R.drawable.message_search_delete);
            // Bounds must be set explicitly because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws nothing without them.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());

            drawableLeft = getContext().getResources().getDrawable(R.drawable.message_search_img);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

            // 修改主题
            setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.message_searchview_bg));
            input_edit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            input_edit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_input_light_color));
            input_edit.setCompoundDrawables(drawableLeft, null, null, null);
            input_edit.setOnTouchListener(this);
            input_edit.addTextChangedListener(mTextWatcher);
        }
    }

    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Swaps the right drawable on each change, so the clear icon appears after the first
            // character and disappears once the field is empty.
            if (editable.length() > 0) {
                input_edit.setCompoundDrawables(drawableLeft, null, drawableRight, null);
            } else {
                input_edit.setCompoundDrawables(drawableLeft, null, null, null);
            }
            if (searchObserver != null) {
                // Fires for every edit, including setText calls and the clear in onTouch, so the
                // observer sees each intermediate query.
                searchObserver.notifyRequest(new SearchRequest(fid, pid, editable.toString().trim()));
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.input_edit:
                Drawable drawable = input_edit.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                // Only the finger-up event can clear, so a press that starts on the icon but is
                // released elsewhere does nothing.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Hit test on the icon area: with width 600, right padding 20 and icon width 40,
                // only touches with x greater than 540 clear the text.
                if (event.getX() > input_edit.getWidth() - input_edit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    input_edit.setText("");
                }
                break;
            default: {
                break;
            }
        }
        // Always returns false so the EditText still handles the touch for focus and cursor
        // placement.
        return false;
    }

    public void setFTag(String fid, String pid) {
        this.fid = fid;
        this.pid = pid;
    }

    public void setInputEditText(String text) {
        if (input_edit != null) {
            input_edit.setText(text);
            // Moves the cursor to the end of the new text.
            input_edit.setSelection(text.length());
        }
    }

    public void setSearchObserver(SearchObserver searchObserver) {
        this.searchObserver = searchObserver;
    }

    public void showSoftInput() {
        // The 300 ms delay gives the view time to attach and lay out before focus is requested and
        // the keyboard is shown.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                input_edit.requestFocus();
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(input_edit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);

    }
}
