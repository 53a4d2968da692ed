/*
 * Shows a two-page title that flips between a stock info view (page 0, a FenshiStockInfo with the
 * stock code and tags) and a price TextView (page 1, text in a given color). onFinishInflate
 * builds both children in index order and loads four slide animations. Callers choose the page
 * with touchType: 0 means the info page and any other value means the price page. The animated
 * path installs the down or up animation pair before switching, while the WithoutAnim methods
 * clear both animations so the switch is instant. Methods that touch the child views need
 * onFinishInflate to have run first.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.StockTag;

public class FenShiTitleBarFlipper extends ViewFlipper {

    public final static String TAG = "FenShiTitleBarFlipper";

    /**
     * Child indices that equal the order of the addView calls in onFinishInflate, so reordering
     * those calls would break every setDisplayedChild below.
     */
    public final static int INDEX_STOCK_INFO = 0;
    public final static int INDEX_STOCK_PRICE = 1;

    public TextView mStockPriceTv;
    public FenshiStockInfo mStockInfo;

    public Animation mUpInAnim;
    public Animation mUpOutAnim;
    public Animation mDownInAnim;
    public Animation mDownOutAnim;

    public FenShiTitleBarFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FenShiTitleBarFlipper(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mStockInfo = new FenshiStockInfo(getContext());
        mStockInfo.setId(R.id.stock_code);
        mStockPriceTv = new AutoAdaptContentTextView(getContext());
        // The dimension is read as whole pixels and applied with COMPLEX_UNIT_PX so it is not
        // scaled a second time.
        int textSize = getResources().getDimensionPixelOffset(R.dimen.stock_fenshi_textsize);
        mStockPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mStockPriceTv.setGravity(Gravity.CENTER);
        mStockPriceTv.setId(R.id.stock_price);
        this.addView(mStockInfo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(mStockPriceTv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // set anim
        mUpInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_up_in);
        mUpOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_up_out);
        mDownInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_down_in);
        mDownOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_down_out);
    }

    /**
     * 改变显示数据
     * 
     * @param text
     * @param touchType
     */
    public void updateShowTextData(String text, int color, int touchType) {
        // Changes text only, leaving the displayed page and animations as they are; for touchType
        // 0 the color argument is ignored.
        if (touchType == 0) {
            mStockInfo.setStockCode(text);
        } else {
            mStockPriceTv.setText(text);
            mStockPriceTv.setTextColor(color);
        }
    }

    /**
     * 根据touch事件来变更显示
     * 
     * @param text
     */
    public void showTextWithAnim(String text, int color, int touchType) {
        // The chosen pair stays set on the flipper after this call, so any later switch, such as
        // clearAllText, also uses it until it is replaced.
        if (touchType == 0) {
            setInAnimation(mDownInAnim);
            setOutAnimation(mDownOutAnim);
            showStockInfo(text);
        } else {
            setInAnimation(mUpInAnim);
            setOutAnimation(mUpOutAnim);
            showStockPrice(text, color);
        }
    }

    public void showStockInfoWithoutAnim(String stockCode) {
        // The null animations stay in effect for later switches until showTextWithAnim sets a pair
        // again.
        setInAnimation(null);
        setOutAnimation(null);
        showStockInfo(stockCode);
    }

    public void showStockPriceWithoutAnim(String priceText, int color) {
        setInAnimation(null);
        setOutAnimation(null);
        showStockPrice(priceText, color);
    }

    public void showNextWithoutAnim() {
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(INDEX_STOCK_PRICE);
    }

    public void showPreviousWithoutAnim() {
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(INDEX_STOCK_INFO);
    }

    private void showStockInfo(String stockCode) {
        mStockInfo.setStockCode(stockCode);
        // The content description mirrors the shown text so accessibility services read the same
        // value.
        mStockInfo.setContentDescription(stockCode);
        setDisplayedChild(INDEX_STOCK_INFO);
    }

    private void showStockPrice(String priceText, int color) {
        mStockPriceTv.setText(priceText);
        mStockPriceTv.setTextColor(color);
        mStockPriceTv.setContentDescription(priceText);
        setDisplayedChild(INDEX_STOCK_PRICE);
    }

    public void clearAllText() {
        // Resets both pages and returns to the info page; the animations are not cleared, so this
        // switch uses whichever pair was last set.
        mStockPriceTv.setText("");
        mStockInfo.setStockCode("");
        mStockInfo.setStockTags(null);
        setDisplayedChild(INDEX_STOCK_INFO);
    }

    public void showStockLogo(List<StockTag> url) {
        mStockInfo.setStockTags(url);
    }

    /**
     * Gives null when the displayed child is not a TextView, otherwise that child's text as a
     * String.
     */
    public String getCurrentShowText() {
        String text = null;
        View currentView = getCurrentView();
        if (currentView instanceof TextView) {
            text = ((TextView) currentView).getText().toString();
        }
        return text;
    }

    public boolean isSecondViewShown() {
        // True only while the price page at index 1 is displayed.
        return getDisplayedChild() == INDEX_STOCK_PRICE;
    }
}
