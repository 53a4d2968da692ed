/*
 * Displays one index's name, price and change, plus a row of buttons that switch between several
 * indexes. onFinishInflate must run first, because it finds the text views and the button
 * container and records the inflated text size of the change view. initSwitchButtons then builds
 * the buttons, tags each with its position and stock info, and selects the default one. Clicking
 * another button moves the selection, blanks the display and reports the new stock to the
 * listener; quotes are shown through setDataAndUpdateUI.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CbasTracker;
import unnamed.TextSizeAdjuster;

public class IndexBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Attached to each switch button so that onClick can recover its position and stock.
     */
    public static class ButtonTag{
        public int index = -1;
        public EQBasicStockInfo stockInfo;
        public ButtonTag(int index, EQBasicStockInfo stockInfo){
            this.index = index;
            this.stockInfo = stockInfo;
        }
    }

    public TextView mIndexNameTx;
    public TextView mPriceTx;
    public TextView mZhangFuAndETx;
    public LinearLayout mSwitchButtonContainer;
    /**
     * Buttons keyed by position and filled by initSwitchButtons, which must run before the
     * selection helpers.
     */
    public SparseArray<View> mButtons;

    /**
     * Not range-checked, so a position with no button selects nothing.
     */
    public int mSelectIndex;
    public OnStockChangeListener mOnSelectIndexChange;
    /**
     * Inflated text size of the change view, in pixels, which each fit starts from.
     */
    public float mInitTextSize;
    public Paint mPaint;

    public IndexBarView(Context context) {
        super(context);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A weight of -1 leaves the weight unset; since MATCH_PARENT is -1, passing it as the weight
     * has the same effect.
     */
    private LayoutParams buildLayoutParam(int width, int height, int weight, int gravity){
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = gravity;
        if(weight != -1) {
            params.weight = weight;
        }
        return params;
    }

    private void setSelectedBgColorByIndex(int index, boolean isSelect) {
        if(mButtons.get(index) != null) {
            mButtons.get(index).setSelected(isSelect);
        }
    }

    public void initSwitchButtons(String[] names, String[] stockNames, String[] marketIds, int def){
        if(names == null || stockNames == null || marketIds == null
                || names.length != marketIds.length || names.length != stockNames.length
                || names.length <= 0){
            throw new IllegalArgumentException("IndexBarView_initSwitchButtons():input param is error!");
        }

        mButtons = new SparseArray<View>();

        final int count = names.length;
        // With more than 3 buttons, the buttons share the row at full height with weight 1,
        // centered, with a 4dp bottom margin. With 3 or fewer, each keeps a fixed height, gets no
        // weight and sits at the bottom with a 10dp margin; at density 2 these margins come to 8
        // and 20 pixels.
        final int height = count > 3? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.dpoverlay_bt_height);
        final int weight = count > 3? 1 : ViewGroup.LayoutParams.MATCH_PARENT;
        final int gravity = count > 3? Gravity.CENTER : Gravity.BOTTOM;
        final int margin = (int)(AppConstants.density * (count > 3 ? 4f : 10f));//底部的间距
        final float textSize = getResources().getDimension(com.evtanix.biometric.R.dimen.textsize_dp_smaller);
        for(int i = 0; i < count; i ++) {
            Button btn = new Button(getContext());
            btn.setText(stockNames[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            btn.setTag(new ButtonTag(i, new EQBasicStockInfo(stockNames[i], names[i], marketIds[i])));
            btn.setOnClickListener(this);
            int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            btn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_fenshi_selector));
            btn.setTextColor(textColor);
            LayoutParams params = buildLayoutParam(ViewGroup.LayoutParams.MATCH_PARENT,
                    height, weight, gravity);
            params.bottomMargin = margin;
            // Buttons are appended to whatever the container already holds.
            mSwitchButtonContainer.addView(btn, params);
            mButtons.put(i , btn);
        }

        mSelectIndex = def;
        setSelectedBgColorByIndex(mSelectIndex, true);
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof ButtonTag) {
            ButtonTag tag = (ButtonTag) v.getTag();
            int index = tag.index;
            // Clicking the selected button does nothing, and without a listener the selection
            // never changes.
            if(index != mSelectIndex && mOnSelectIndexChange != null) {
                setSelectedBgColorByIndex(mSelectIndex, false);
                mSelectIndex = index;
                setSelectedBgColorByIndex(mSelectIndex, true);
                // Blanks the quotes with empty default data so the old index's values don't sit
                // under the new selection.
                setDataAndUpdateUI(null);
                mOnSelectIndexChange.onStockChange(tag.stockInfo);
                // Tracks the switch with the new stock code, or with an empty suffix when the tag
                // has no stock info.
                CbasTracker.track(1 ,"fenshi_zhishufenshi." + (tag.stockInfo != null? tag.stockInfo.mStockCode : ""), (EQBasicStockInfo) null, false);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIndexNameTx = (TextView) findViewById(R.id.indexName);
        mPriceTx = (TextView) findViewById(R.id.price);
        mZhangFuAndETx = (TextView) findViewById(R.id.zhangfu_zhangdie);
        mSwitchButtonContainer = (LinearLayout) findViewById(R.id.switchbuttoncontainer);
        // getTextSize returns pixels, which is why the fitted size is applied with
        // COMPLEX_UNIT_PX.
        mInitTextSize = mZhangFuAndETx.getTextSize();
        mPaint = new Paint();
    }

    /**
     * Null input shows the empty default data. The change text is fitted to 80% of this view's
     * width (400 pixels in a 500-pixel view), and the paint is reset to the inflated size first so
     * the fit doesn't start from the last fitted size.
     */
    public void setDataAndUpdateUI(FenshiOverLayComponent.IndexBarData mData) {
        if(mData == null)
            mData = new FenshiOverLayComponent.IndexBarData();
        mIndexNameTx.setTextColor(HexinUtils.getTransformedColor(mData.getNameColor(), getContext()));
        mIndexNameTx.setText(mData.getStockName());
        mPriceTx.setTextColor(HexinUtils.getTransformedColor(mData.getPriceColor(), getContext()));
        mPriceTx.setText(mData.getStockPrice());
        mPaint.setTextSize(mInitTextSize);
        mPaint.setTextSize(TextSizeAdjuster.fitTextSize((int)(getWidth() * .8), mData.getZhangdieFu(), mInitTextSize, mPaint));
        mZhangFuAndETx.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPaint.getTextSize());
        mZhangFuAndETx.setTextColor(HexinUtils.getTransformedColor(mData.getZhangdieColor(), getContext()));
        mZhangFuAndETx.setText(mData.getZhangdieFu());
    }

    public void setOnSelectIndexChange(OnStockChangeListener onSelectIndexChange){
        this.mOnSelectIndexChange = onSelectIndexChange;
    }

    public static interface OnStockChangeListener{
        public void onStockChange(EQBasicStockInfo stockInfo);
    }
}
