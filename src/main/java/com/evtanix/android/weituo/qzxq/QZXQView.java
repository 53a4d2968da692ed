/*
 * Holds the views of a form with a code input, name, price, quantity limit, quantity input, tip
 * text and button, and colors them from the current theme. The constructors create the mViews
 * cache, then onFinishInflate fills it by looking up each id group, binds the individual fields
 * and applies the theme colors. The theme helpers read views only from the cache, while the
 * getters and setters use the directly bound fields, so both are usable only after inflation
 * finishes.
 */
package com.evtanix.android.weituo.qzxq;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class QZXQView extends LinearLayout {
    /**
     * Maps view id to view and holds only ids found in the inflated layout; the theme helpers look
     * views up here instead of searching the hierarchy again.
     */
    public SparseArray<View> mViews;
    public final int[] labIds = {com.evtanix.plat.android.R.id.qqlxTx, com.evtanix.plat.android.R.id.jyscTx,
            com.evtanix.plat.android.R.id.xqblTx, com.evtanix.plat.android.R.id.xqfsTx,
            com.evtanix.plat.android.R.id.jsfsTx, com.evtanix.plat.android.R.id.jsjgTx,
            com.evtanix.plat.android.R.id.dqrqTx, com.evtanix.plat.android.R.id.xqqzrTx};

    /**
     * Row containers, which initThemeStyle paints with the item background color.
     */
    public final int[] layoutIds = {com.evtanix.plat.android.R.id.xqCodeLayout,
            com.evtanix.plat.android.R.id.xqPriceLayout,
            com.evtanix.plat.android.R.id.detailLayout, com.evtanix.plat.android.R.id.xqNumLayout};

    /**
     * textIds includes xqName, so the name view is reached both through this cache and through
     * mXqName.
     */
    public final int[] textIds = {com.evtanix.plat.android.R.id.xqCodeTx, com.evtanix.plat.android.R.id.xqName,
            com.evtanix.plat.android.R.id.xqPriceTx, com.evtanix.plat.android.R.id.xqNumTx};

    public final int[] edittextIds = {com.evtanix.plat.android.R.id.xqCode, com.evtanix.plat.android.R.id.xqNum};

    /**
     * Divider views, which receive the list divide color as their background.
     */
    public final int[] lines = {com.evtanix.R.id.line1, com.evtanix.plat.android.R.id.line2,
            com.evtanix.R.id.line3, com.evtanix.plat.android.R.id.line4};

    public EditText mXqCodeEt;
    public TextView mXqName;
    public TextView mXqNumberLimit;
    public TextView mXqPrice;
    public TextView mTipTx;
    public EditText mXqNumEt;
    public Button mXqBt;

    public TextView getTipTx() {
        return mTipTx;
    }

    public Button getXqButton() {
        return mXqBt;
    }

    public EditText getXqCodeEdit() {
        return mXqCodeEt;
    }

    public TextView getXqNameTv() {
        return mXqName;
    }

    public EditText getXqNumEdit() {
        return mXqNumEt;
    }

    public TextView getXqNumberLimit() {
        return mXqNumberLimit;
    }

    public TextView getXqPriceTv() {
        return mXqPrice;
    }

    /**
     * Each color is read from ThemeManager at call time, so calling this again after a theme
     * change repaints the views; ids missing from the cache are skipped by the helpers.
     */
    public void initThemeStyle() {
        initTextColorById(textIds, ThemeManager.getColor(getContext(), R.color.text_dark_color));
        initEditTextColorById(edittextIds, ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mXqBt.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_while));
        mTipTx.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_black));

        initLayoutBackground(layoutIds, ThemeManager.getColor(getContext(), R.color.apply_item_bg));

        initLayoutBackground(lines, ThemeManager.getColor(getContext(), R.color.list_divide_color));

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

    }

    /**
     * Only views that are EditText instances are recolored; a missing id or a view of another type
     * is skipped.
     */
    private void initEditTextColorById(int[] ids, int color) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                if (view instanceof EditText) {
                    ((EditText) view).setTextColor(color);
                }
            }
        }
    }

    /**
     * Any view can take a background, so only a failed lookup is skipped.
     */
    private void initLayoutBackground(int[] ids, int color) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                if (view != null) {
                    view.setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Same lookup as the EditText helper, but it accepts any TextView.
     */
    private void initTextColorById(int[] ids, int color) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                }
            }
        }
    }

    /**
     * Ids not found under this view are left out of the cache rather than stored as null, so the
     * helpers treat them as absent.
     */
    private void initView(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            View view = findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
    }

    private void initViews() {

        initView(labIds);
        initView(textIds);
        initView(edittextIds);
        initView(layoutIds);
        initView(lines);

        // These fields are bound directly, separate from the cache, and are what the getters and
        // setters use.
        mXqNumberLimit = (TextView) findViewById(com.evtanix.plat.android.R.id.xqUnit);
        mXqPrice = (TextView) findViewById(com.evtanix.plat.android.R.id.xqPrice);
        mTipTx = (TextView) findViewById(R.id.numTip);
        mXqName = (TextView) findViewById(com.evtanix.plat.android.R.id.xqName);

        mXqCodeEt = (EditText) findViewById(com.evtanix.plat.android.R.id.xqCode);
        mXqNumEt = (EditText) findViewById(com.evtanix.plat.android.R.id.xqNum);
        mTipTx = (TextView) findViewById(com.evtanix.plat.android.R.id.numTip);
        mXqBt = (Button) findViewById(com.evtanix.plat.android.R.id.xqBt);
    }

    public QZXQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cache must exist before onFinishInflate fills it, so both constructors create it.
        mViews = new SparseArray<View>();
    }

    public QZXQView(Context context) {
        super(context);
        mViews = new SparseArray<View>();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be cached and bound before initThemeStyle, which reads from the cache and
        // from mXqBt and mTipTx.
        initViews();
        initThemeStyle();
    }

    /**
     * Fills price, quantity limit and name in turn; each setter ignores null, so a null argument
     * keeps the text already shown in that view.
     */
    public void setApplyCodeInfo(String price, String number, String name) {
        setXQPrice(price);
        setXQNumber(number);
        setXQName(name);
    }

    public void setXQName(String name) {
        if (name != null) {
            mXqName.setText(name);
        }
    }

    public void setXQNumber(String number) {
        if (number != null) {
            mXqNumberLimit.setText(number);
        }
    }

    public void setXQPrice(String price) {
        if (price != null) {
            mXqPrice.setText(price);
        }
    }

}
