/*
 * Shows a horizontal row of equal-size text tabs with rounded outer corners. One tab is
 * highlighted as selected, and tabs from a given index onward can be greyed out and made
 * non-clickable. The bar's own setters only store values and create no views. The nested builder's
 * apply copies its fields through those setters and then calls buildDisplay, which makes one
 * TextView per string, resolves the theme colour ids into colours and paints the backgrounds. A
 * click reads the tab's index tag, tells the listener the old and new index, then repaints;
 * resetUnClickStatus repaints with a new greyed-out boundary.
 */
package com.evtanix.android.view.forecast.select;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.component.cfg.CompatibleRoundedColorDrawable;
import com.evtanix.android.theme.ThemeManager;

public class RoundCornerNavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * As the unClick value, this makes setTextViewUnclick leave every tab clickable.
     */
    public static final int INVALID_INDEX = -1;
    
    public static final int STROKE_WIDTH = 1;

    /**
     * All eight radii are zero, so tabs between the first and last get square corners.
     */
    public static final float[] CENTER_CORNER_RADIUS = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public interface OnBarItemClickListener {
        /**
         * 页签点击事件
         * @param v 被点击的页签
         * @param before 之前选中的索引
         * @param index 被点击的索引
         */
        void onBarItemClick(View v, int before, int index);

    }

    /**
     * May stay null; onClick checks before calling it.
     */
    public OnBarItemClickListener mOnBarItemClisk;

    public String[] mStrings;

    /**
     * No range check is made: an index outside 0 to childCount-1 matches no tab in
     * setThemeBackground, so every tab is painted unselected.
     */
    public int mCurrentTab = 0;

    /**
     * Filled by setCorner and null until it is called; builder apply always calls it before
     * buildDisplay.
     */
    public float[] leftRadius;
    public float[] rightRadius;

    public boolean mTextBold = false;

    /**
     * Used as the exact pixel width and height of every tab, replacing WRAP_CONTENT; a value of 0
     * gives a zero-pixel tab.
     */
    public int textWidth;
    public int textHeight;
    
    public int strokeWidth = STROKE_WIDTH;
    /**
     * Every tab whose index is greater than or equal to this value is greyed out; with 5 tabs and
     * unClick 3, tabs 3 and 4 are disabled.
     */
    public int unClick = INVALID_INDEX;
    /**
     * Applied in pixels (COMPLEX_UNIT_PX), not sp.
     */
    public int textSize;
    
    /**
     * Actual colour values, filled by changeTheme from the id fields below; they stay 0 until a
     * build runs.
     */
    public int bgSelected;
    public int bgNormal;
    public int textColorSelected;
    public int textColor;
    public int roundColor;
    public int textUnClickColor; // 不可点击时的文字颜色

    //各种主题色
    public int idTextUnClick;
    /**
     * Theme resource ids, turned into the colour fields above by ThemeManager.getColor in
     * changeTheme.
     */
    public int idBgSelected;
    public int idBgNormal;
    public int idTextSelected;
    public int idTextColor;
    public int idStrokeColor;
    public int idDivideColor;

    public RoundCornerNavigationBar(Context context) {
        super(context);
    }

    public RoundCornerNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With null or empty strings it returns before removeAllViews, so any existing tabs are kept.
     * Otherwise every tab is rebuilt from scratch.
     */
    private void buildDisplay() {
        if (null == mStrings || mStrings.length == 0)
            return;
        
        removeAllViews();
        
        int nums = mStrings.length;
        for (int i = 0; i < nums; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(mStrings[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            // The Integer index tag is how onClick knows which tab was pressed.
            textView.setTag(i);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.width = textWidth;
            params.height = textHeight;
            textView.setIncludeFontPadding(false);
            addView(textView, params);
        }
        // This must run before setThemeBackground, which reads the resolved colour fields.
        changeTheme(); //获取颜色主题
        setThemeBackground(mCurrentTab); //设置背景
    }

    //主题换肤
    private void changeTheme() {
        // It runs on every build, so a rebuild picks up the current theme's colours for the stored
        // ids.
        bgSelected = ThemeManager.getColor(getContext(), idBgSelected);
        bgNormal = ThemeManager.getColor(getContext(), idBgNormal);
        textColor = ThemeManager.getColor(getContext(), idTextColor);
        textColorSelected = ThemeManager.getColor(getContext(), idTextSelected);
        roundColor = ThemeManager.getColor(getContext(), idStrokeColor);
        textUnClickColor = ThemeManager.getColor(getContext(), idTextUnClick);
    }

    /**
     * Toggles the paint's synthetic bold instead of changing the typeface; a null view is ignored.
     */
    private void setFakeBold(TextView view, boolean bold) {
        if (view != null) {
            TextPaint paint = view.getPaint();
            paint.setFakeBoldText(bold);
        }
    }

    /**
     * First makes every child clickable again, so raising unClick re-enables tabs that were greyed
     * before. Then, for indexes at or past unClick, it sets the greyed colour and disables clicks.
     * Every child is cast to TextView.
     */
    private void setTextViewUnclick() {
            int nums = getChildCount();
            for (int i = 0; i < nums; i++) {
                TextView textView = (TextView) getChildAt(i);
                textView.setClickable(true);
                if (unClick != INVALID_INDEX) {
                    if (i >= unClick) {
                        textView.setTextColor(textUnClickColor);
                        textView.setClickable(false);
                    }
                }
            }
    }

    /**
     * For each child it builds a new drawable with the selected or normal fill and a shared
     * border. It then picks radii by position. With a single tab, i is both 0 and nums-1, and the
     * i == 0 test wins, so only the left corners are rounded.
     */
    private void setThemeBackground(int index) {
        int nums = getChildCount();
        for (int i = 0; i < nums; i++) {
            TextView textView = (TextView) getChildAt(i);
            setFakeBold(textView, false);
            if (i == 0 || i == (nums - 1)) {
                CompatibleRoundedColorDrawable colorDrawable = new CompatibleRoundedColorDrawable(i == index ? bgSelected : bgNormal);
                colorDrawable.setBorder(roundColor, strokeWidth);
                colorDrawable.setRadii((i == 0) ? leftRadius : rightRadius);
                // setBackground only exists from API 16, so older devices use the older method.
                if (Build.VERSION.SDK_INT < 16) {
                    textView.setBackgroundDrawable(colorDrawable);
                } else {
                    textView.setBackground(colorDrawable);
                }
            } else {
                CompatibleRoundedColorDrawable colorDrawable = new CompatibleRoundedColorDrawable(i == index ? bgSelected : bgNormal);
                colorDrawable.setBorder(roundColor, strokeWidth);
                colorDrawable.setRadii(CENTER_CORNER_RADIUS);
                if (Build.VERSION.SDK_INT < 16) {
                    textView.setBackgroundDrawable(colorDrawable);
                } else {
                    textView.setBackground(colorDrawable);
                }
            }
            textView.setTextColor(textColor);
            if (i == index) {
                textView.setTextColor(textColorSelected);
                if (mTextBold)
                    setFakeBold(textView, true);
            }
            // This runs after this tab's colours are set, so the greyed colour overrides even the
            // selected colour on a disabled tab.
            setTextViewUnclick();
        }
    }

    public OnBarItemClickListener getOnBarItemClick() {
        return mOnBarItemClisk;
    }

    @Override
    public void onClick(View v) {
        // A click on the already-selected tab does nothing. The listener runs before mCurrentTab
        // changes. Going from tab 0 to tab 2 calls onBarItemClick(v, 0, 2), then stores 2 and
        // repaints.
        int tag = (int) v.getTag();
        if (tag != mCurrentTab) {
            if (mOnBarItemClisk != null) {
                mOnBarItemClisk.onBarItemClick(v, mCurrentTab, tag);
            }
            mCurrentTab = tag;
            setThemeBackground(tag);
        }
    }
    
    //重置不可点击状态
    public void resetUnClickStatus(int index) {
        // Negative values are ignored, so INVALID_INDEX cannot be passed here to clear the greyed
        // state. Without children the value is only stored for the next build. Colours are not
        // re-resolved here.
        if (index < 0)
            return;
        setUnClick(index);
        if (getChildCount() > 0)
            setThemeBackground(mCurrentTab);
    }

    /**
     * Only the ids are stored; they take effect at the next buildDisplay through changeTheme.
     */
    public void setColors(int idBgSelected, int idBgNormal, int idTextColor, int idTextSelected, int idStrokeColor, int idDivideColor) {
        this.idBgSelected = idBgSelected;
        this.idBgNormal = idBgNormal;
        this.idTextColor = idTextColor;
        this.idTextSelected = idTextSelected;
        this.idStrokeColor = idStrokeColor;
        this.idDivideColor = idDivideColor;
    }

    public void setContentString(String[] strings){
        this.mStrings = strings;
    }

    /**
     * With cornerValue 8, leftRadius is {8,8,0,0,0,0,8,8} and rightRadius is {0,0,8,8,8,8,0,0}.
     * Entries 0, 1, 6 and 7 round the first tab; entries 2 to 5 round the last.
     */
    public void setCorner(int cornerValue){
        leftRadius = new float[]{cornerValue, cornerValue, 0, 0, 0, 0, cornerValue, cornerValue};
        rightRadius = new float[]{0, 0, cornerValue, cornerValue, cornerValue, cornerValue, 0, 0};
    }

    /**
     * Stores the index only; nothing is repainted until a build or click.
     */
    public void setDefaultIndex(int defaultIndex){
        this.mCurrentTab = defaultIndex;
    }

    public void setIdTextUnClick(int idTextUnClick) {
        this.idTextUnClick = idTextUnClick;
    }

    public void setOnBarItemClisk(OnBarItemClickListener mOnBarItemClisk){
        this.mOnBarItemClisk = mOnBarItemClisk;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextArea(int textWidth,int textHeight){
        this.textWidth = textWidth;
        this.textHeight = textHeight;
    }

    public void setTextBold(boolean bold){
        this.mTextBold = bold;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    
    public void setUnClick(int unClick) {
        this.unClick = unClick;
    }
    
    /**
     * A plain holder whose "2"-suffixed setters return this for chaining. Unset ints stay 0, so
     * cornerRadius 0 gives square corners.
     */
    public static class RoundCornerNavigationBarBuilder {

        public String[] contentStrings;

        public int cornerRadius;
        
        public int strokeWidth;
        
        /**
         * Defaults to no greyed-out tabs.
         */
        public int unClick = INVALID_INDEX;
        
        public int textSize;

        public int defaultIndex;

        public int textWidth;
        public int textHeight;

        public boolean textBold;
        
        //各种主题色
        public int idTextUnClick;
        public int idBgSelected;
        public int idBgNormal;
        public int idTextSelected;
        public int idTextColor;
        public int idStrokeColor;
        public int idDivideColor;

        public RoundCornerNavigationBarBuilder setContentStrings(String[] contentStrings) {
            this.contentStrings = contentStrings;
            return this;
        }

        public RoundCornerNavigationBarBuilder setDefaultIndex2(int defaultIndex) {
        	this.defaultIndex = defaultIndex;
            return this;
        }

        public RoundCornerNavigationBarBuilder setStrokeWidth2(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }
        
        public RoundCornerNavigationBarBuilder setTextSize2(int textSize) {
            this.textSize = textSize;
            return this;
        }
        
        public RoundCornerNavigationBarBuilder setIdTextUnClick2(int idTextUnClick) {
            this.idTextUnClick = idTextUnClick;
            return this;
        }
        
                
        public RoundCornerNavigationBarBuilder setUnClick2(int unClick) {
            this.unClick = unClick;
            return this;
        }
        
        public RoundCornerNavigationBarBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public RoundCornerNavigationBarBuilder setColors2(int idBgSelected,
                int idBgNormal, int idTextColor, int idTextSelected,
                int idStrokeColor, int idDivideColor) {
            this.idBgSelected = idBgSelected;
            this.idBgNormal = idBgNormal;
            this.idTextColor = idTextColor;
            this.idTextSelected = idTextSelected;
            this.idStrokeColor = idStrokeColor;
            this.idDivideColor = idDivideColor;
            return this;
        }

        public RoundCornerNavigationBarBuilder setTextBold2(boolean bold) {
            this.textBold = bold;
            return this;
        }

        public RoundCornerNavigationBarBuilder setTextArea2(int width,int height){
            this.textWidth = width;
            this.textHeight = height;
            return this;
        }

        /**
         * A null bar is ignored. Every setter runs before buildDisplay, which reads all of them.
         * Even unset fields are pushed, so a builder without setStrokeWidth2 overwrites the bar's
         * default stroke of 1 with 0.
         */
        public void apply(RoundCornerNavigationBar bar) {
            if (null != bar) {
                bar.setContentString(contentStrings);
                bar.setCorner(cornerRadius);
                bar.setColors(idBgSelected, idBgNormal, idTextColor, idTextSelected, idStrokeColor, idDivideColor);
                bar.setTextBold(textBold);
                bar.setStrokeWidth(strokeWidth);
                bar.setTextArea(textWidth, textHeight);
                bar.setDefaultIndex(defaultIndex);
                bar.setUnClick(unClick);
                bar.setTextSize(textSize);
                bar.setIdTextUnClick(idTextUnClick);
                bar.buildDisplay();
            }
        }
    }

}
