/*
 * Clearable text field built in code from the XML attributes of this layout: an inner EditText
 * placed left of a clear button, plus an overlay TextView for a scale animation. An internal
 * TextWatcher shows the clear button only while the field is focused and non-empty, and forwards
 * all three callbacks to one optional external watcher. When animation is turned on, setText plays
 * a short scale animation on the overlay while the real text is made transparent, then restores
 * the colour. The overlay is added only in onFinishInflate, after the other two children.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class ClearableEditText extends RelativeLayout implements View.OnClickListener {
    public static final int DURATION_ANIM = 200;
    public static final String HEIGHT_ATTR_NAME = "layout_height";
    public static final String NAME_SPACE = "http://schemas.android.com/apk/res/android";
    public TextView mAnimTextView;
    public ImageView mDeleteView;
    public EditText mEditText;
    /**
     * Off by default; only setRunAnimator turns the setText animation on.
     */
    public boolean mNeedRunAnimator;
    /**
     * Loaded on first use in setText and reused afterwards; its listener is replaced on each call.
     */
    public Animation mScaleAnim;
    /**
     * A single external watcher; setTextWatcher replaces the previous one, and removeTextWatcher
     * stops forwarding.
     */
    public TextWatcher mTextWatcher;

    /**
     * The only constructor; initView reads the attribute set, so this view has to come from XML,
     * and a null attribute set would fail at getAttributeIntValue.
     */
    public ClearableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mNeedRunAnimator = false;
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        this.mDeleteView = new ImageView(context);
        this.mDeleteView.setId(R.id.clearable_edittext_btn_clear);
        // 8 is GONE; the button stays hidden until the watcher sees text while the field is
        // focused.
        this.mDeleteView.setVisibility(8);
        addView(this.mDeleteView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mDeleteView.getLayoutParams();
        // Rule 11 is ALIGN_PARENT_RIGHT and rule 15 is CENTER_VERTICAL; width and height -2 are
        // WRAP_CONTENT.
        layoutParams.addRule(11);
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.addRule(15);
        this.mDeleteView.setLayoutParams(layoutParams);
        this.mDeleteView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.clearable_edittext_delete));
        this.mDeleteView.setOnClickListener(this);
        // The same attribute set is handed to the inner EditText, so the XML attributes configure
        // it as well as this layout.
        this.mEditText = new EditText(context, attributeSet);
        addView(this.mEditText);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.mEditText.getLayoutParams();
        layoutParams2.width = -1;
        // Falls back to -1, MATCH_PARENT, when the attribute is missing.
        layoutParams2.height = attributeSet.getAttributeIntValue(NAME_SPACE, HEIGHT_ATTR_NAME, -1);
        // Rule 0 is LEFT_OF, which keeps the text from running under the clear button; it relies
        // on the button being given its id first.
        layoutParams2.addRule(0, this.mDeleteView.getId());
        this.mEditText.setLayoutParams(layoutParams2);
        this.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Checked only when the text changes. Typing "1" while focused shows the button,
                // and clearing to "" hides it; a focus change alone does not re-evaluate it.
                if (!ClearableEditText.this.mEditText.isFocused() || TextUtils.isEmpty(editable)) {
                    ClearableEditText.this.mDeleteView.setVisibility(8);
                } else {
                    ClearableEditText.this.mDeleteView.setVisibility(0);
                }
                if (ClearableEditText.this.mTextWatcher != null) {
                    ClearableEditText.this.mTextWatcher.afterTextChanged(editable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (ClearableEditText.this.mTextWatcher != null) {
                    ClearableEditText.this.mTextWatcher.beforeTextChanged(charSequence, i, i2, i3);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (ClearableEditText.this.mTextWatcher != null) {
                    ClearableEditText.this.mTextWatcher.onTextChanged(charSequence, i, i2, i3);
                }
            }
        });
        // Created here but added in onFinishInflate; its size is copied in pixels (unit 0) because
        // getTextSize returns pixels.
        this.mAnimTextView = new TextView(context);
        this.mAnimTextView.setId(-1);
        this.mAnimTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.mAnimTextView.setVisibility(4);
        this.mAnimTextView.setTextSize(0, this.mEditText.getTextSize());
    }

    public void clearEditTextBackground() {
        if (this.mEditText != null) {
            this.mEditText.setBackground(null);
        }
    }

    public EditText getEditText() {
        return this.mEditText;
    }

    public String getText() {
        return this.mEditText.getText().toString();
    }

    @Override
    public void onClick(View view) {
        if (view == this.mDeleteView) {
            // Setting empty text runs the watcher, which hides the button and notifies the
            // external watcher.
            this.mEditText.setText("");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Added last, so it draws above the EditText; copying the EditText's padding lines the
        // overlay text up with the real text.
        addView(this.mAnimTextView);
        this.mAnimTextView.setText("");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mAnimTextView.getLayoutParams();
        layoutParams.width = -2;
        this.mAnimTextView.setPadding(this.mEditText.getPaddingLeft(), this.mEditText.getPaddingTop(), this.mEditText.getPaddingRight(), this.mEditText.getPaddingBottom());
        this.mAnimTextView.setLayoutParams(layoutParams);
    }

    public void removeTextWatcher() {
        this.mTextWatcher = null;
    }

    public void setAnimTextViewVisible(int i) {
        if (this.mAnimTextView != null) {
            this.mAnimTextView.setVisibility(i);
        }
    }

    public void setClearDrawable(int i) {
        this.mDeleteView.setImageResource(i);
    }

    public void setClearDrawableRightMargin(int i) {
        if (this.mDeleteView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mDeleteView.getLayoutParams();
            layoutParams.rightMargin = i;
            this.mDeleteView.setLayoutParams(layoutParams);
        }
    }

    public void setDeleteViewVisible(int i) {
        this.mDeleteView.setVisibility(i);
    }

    public void setEditTextFocusable(boolean z) {
        this.mEditText.setFocusable(z);
        this.mEditText.setFocusableInTouchMode(z);
        this.mEditText.setEnabled(z);
    }

    public void setEditTextLeftMargin(int i) {
        if (this.mEditText != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mEditText.getLayoutParams();
            layoutParams.leftMargin = i;
            this.mEditText.setLayoutParams(layoutParams);
        }
    }

    public void setHintTextColor(int i) {
        this.mEditText.setHintTextColor(i);
    }

    public void setImeActionLabel(CharSequence charSequence, int i) {
        this.mEditText.setImeActionLabel(charSequence, i);
    }

    public void setImeOptions(int i) {
        this.mEditText.setImeOptions(i);
    }

    public void setRunAnimator(boolean z) {
        this.mNeedRunAnimator = z;
    }

    public void setSelection() {
        // Moves the cursor to the end of the current text.
        this.mEditText.setSelection(this.mEditText.getText().toString().length());
    }

    public void setText(CharSequence charSequence) {
        this.mEditText.setText(charSequence);
        // The EditText always receives the text; the overlay animates only for non-empty text and
        // only when setRunAnimator(true) was called.
        if (charSequence != null && !TextUtils.isEmpty(charSequence.toString()) && this.mNeedRunAnimator) {
            this.mAnimTextView.setText(charSequence);
            if (this.mScaleAnim == null) {
                this.mScaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.font_weituo_zhuanzhang_scale);
            }
            this.mAnimTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // 200 ms, the same as DURATION_ANIM.
            this.mScaleAnim.setDuration(200L);
            // The real text is hidden while the scaled copy animates over it
            this.mScaleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restores the real text by copying the overlay's colours, which setTextColor
                    // keeps equal to the EditText's.
                    ClearableEditText.this.mEditText.setTextColor(ClearableEditText.this.mAnimTextView.getTextColors());
                    ClearableEditText.this.mAnimTextView.setVisibility(4);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    ClearableEditText.this.mAnimTextView.setVisibility(0);
                    ClearableEditText.this.mEditText.setTextColor(ClearableEditText.this.getResources().getColor(R.color.transparent));
                }
            });
            this.mAnimTextView.startAnimation(this.mScaleAnim);
        }
    }

    /**
     * Sets both views so the colour copied back at animation end matches what the caller chose.
     */
    public void setTextColor(int i) {
        this.mEditText.setTextColor(i);
        this.mAnimTextView.setTextColor(i);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.mTextWatcher = textWatcher;
    }

    public void requestEditTextFocus() {
        if (this.mEditText != null) {
            // Clearing focus first makes requestFocus move focus back even if the field already
            // had it.
            this.mEditText.clearFocus();
            this.mEditText.setFocusable(true);
            this.mEditText.requestFocus();
        }
    }
}
