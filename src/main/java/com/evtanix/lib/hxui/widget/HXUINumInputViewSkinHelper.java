/*
 * Holds the resource ids of the number-input view's colors and applies them to it. fitSkinPattern
 * reads the ids from the XML attributes and the default style into fields, then calls applySkin.
 * applySkin resolves each nonzero id to a color through ThemeAttrUtils against the view's context
 * and passes it to the view's setters. Text and hint colors go only to the view's default
 * EditText. applySkin can be called again later to resolve the colors again.
 */
package com.evtanix.lib.hxui.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.theme.skin.HXUISkinCustomViewAdapter;

import unnamed.ThemeAttrUtils;

public class HXUINumInputViewSkinHelper implements HXUISkinCustomViewAdapter {
    /**
     * Zero marks an attribute that was not set. Ids equal to it are skipped, so the view keeps its
     * current color for that part.
     */
    public static final int INVALID_ID = 0;
    public int mBoardColorResId;
    public int mInnerBoardColorResId;
    public int mButtonColorResId;
    public int mSymbolColorResId;
    public int mStepTextColorResId;
    public int mDefaultEditTextColorResId;
    public int mDefaultEditHintColorResId;
    public HXUINumInputView mView;

    public HXUINumInputViewSkinHelper(HXUINumInputView view) {
        mView = view;
    }

    @Override
    public void applySkin() {
        if (mBoardColorResId != INVALID_ID) {
            mView.setBoardColor(ThemeAttrUtils.getColor(mView.getContext(), mBoardColorResId));
        }
        if (mInnerBoardColorResId != INVALID_ID) {
            mView.setInnerBoardColor(
                    ThemeAttrUtils.getColor(mView.getContext(), mInnerBoardColorResId));
        }
        if (mButtonColorResId != INVALID_ID) {
            mView.setButtonColor(ThemeAttrUtils.getColor(mView.getContext(), mButtonColorResId));
        }
        if (mSymbolColorResId != INVALID_ID) {
            mView.setSymbolColor(ThemeAttrUtils.getColor(mView.getContext(), mSymbolColorResId));
        }
        if (mStepTextColorResId != INVALID_ID) {
            mView.setStepTextColor(ThemeAttrUtils.getColor(mView.getContext(), mStepTextColorResId));
        }
        // Text and hint colors apply only when isDefaultEditText is true, so an EditText the view
        // reports as non-default keeps its own colors.
        if (mView.isDefaultEditText()) {
            EditText editText = mView.getEditText();
            if (mDefaultEditTextColorResId != INVALID_ID) {
                editText.setTextColor(ThemeAttrUtils.getColor(mView.getContext(), mDefaultEditTextColorResId));
            }
            if (mDefaultEditHintColorResId != INVALID_ID) {
                editText.setHintTextColor(ThemeAttrUtils.getColor(mView.getContext(), mDefaultEditHintColorResId));
            }
        }
        // Redraws the view so the board, button, symbol and step colors set above appear.
        mView.invalidate();
    }

    @Override
    public void fitSkinPattern(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = mView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUINumInputView,
                defStyleAttr, 0);

        // The finally block recycles the TypedArray even if a lookup throws. Any attribute missing
        // from both attrs and the style gives INVALID_ID.
        try {
            mBoardColorResId = ta.getResourceId(R.styleable.HXUINumInputView_hxui_boarderColor, INVALID_ID);
            mInnerBoardColorResId = ta.getResourceId(R.styleable.HXUINumInputView_hxui_innerBoarderColor,
                    INVALID_ID);
            mButtonColorResId = ta.getResourceId(R.styleable.HXUINumInputView_hxui_buttonColor, INVALID_ID);
            mSymbolColorResId = ta.getResourceId(R.styleable.HXUINumInputView_hxui_symbolColor, INVALID_ID);
            mStepTextColorResId = ta.getResourceId(R.styleable.HXUINumInputView_hxui_stepTextColor,
                    INVALID_ID);
            mDefaultEditTextColorResId = ta.getResourceId(R.styleable.HXUINumInputView_android_textColor,
                    INVALID_ID);
            mDefaultEditHintColorResId = ta.getResourceId(R.styleable.HXUINumInputView_android_textColorHint,
                    INVALID_ID);
        } finally {
            ta.recycle();
        }
        // Applies the colors right away so the attribute values take effect as soon as they are
        // read.
        applySkin();
    }
}
