/*
 * Shows a floating box with buy and sell buttons over an intraday chart, optionally with a guide
 * image and overlay strips around it. onFinishInflate looks up every child view, wires the two
 * buttons to this view's click handler and colours the overlays, so it must run before
 * updateGuideView or updateView, which read those fields. Clicks go to whichever
 * StockPriceMMPopupEventListener was set last. updateGuideView sizes and shows the guide and
 * overlays; updateView sizes only the content box and hides them.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

//进入分时图中买、卖浮动框的主显示界面
public class StockPriceMMPopupView extends RelativeLayout implements View.OnClickListener
{
    public View mTopView;
    
    public View mBottomView;
    
    public View mSpaceView;
    
    public View mPopupRightView;
    
    public TextView mBuyView;
    
    public TextView mSellView;
    
    public ImageView mGuideView;
    
    public View mContentLy;
    
    /**
     * Receives buy and sell clicks; it may be null, and then clicks are ignored. Each set call
     * replaces it and removeStockPriceMMPopupEventListener clears it.
     */
    public StockPriceMMPopupEventListener mListener;
    
    
    
    public StockPriceMMPopupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public StockPriceMMPopupView(Context context)
    {
        super(context);
    }
    
    /**
     * Runs from onFinishInflate after the lookups, because every field it touches is null until
     * then. The content background goes through ThemeManager so it follows the current theme,
     * while the four overlay strips all get one fixed colour.
     */
    private void initTheme()
    {
        mContentLy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.stock_price_mmdl_popupbg));
        
        mTopView.setBackgroundColor(getResources().getColor(com.evtanix.biometric.R.color.flash_order_guide_bg));
        mBottomView.setBackgroundColor(getResources().getColor(com.evtanix.biometric.R.color.flash_order_guide_bg));
        mSpaceView.setBackgroundColor(getResources().getColor(com.evtanix.biometric.R.color.flash_order_guide_bg));
        mPopupRightView.setBackgroundColor(getResources().getColor(com.evtanix.biometric.R.color.flash_order_guide_bg));
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Compares by reference with the two buttons; a click from any other view does nothing.
        if (v == mBuyView)
        {
            if (mListener != null)
            {
                mListener.handleBuyEvent();
            }
        }
        else if (v == mSellView)
        {
            if (mListener != null)
            {
                mListener.handleSellEvent();
            }
        }
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        mContentLy = findViewById(R.id.content_layout);
        mBuyView = (TextView)findViewById(R.id.buy_view);
        mSellView = (TextView)findViewById(R.id.sale_view);
        mGuideView = (ImageView)findViewById(R.id.fenshi_mmdl_popupview);
        mTopView = findViewById(R.id.top_view);
        mBottomView = findViewById(R.id.bottom_view);
        mSpaceView = findViewById(R.id.content_space_view);
        mPopupRightView = findViewById(R.id.popup_right_view);
        // Both buttons share this view as listener, so onClick tells them apart by which view
        // arrives.
        mSellView.setOnClickListener(this);
        mBuyView.setOnClickListener(this);
        
        initTheme();
    }
    
    public void removeStockPriceMMPopupEventListener()
    {
        this.mListener = null;
    }
    
    public void setStockPriceMMPopupEventListener(StockPriceMMPopupEventListener listener)
    {
        this.mListener = listener;
    }
    
    /**
     * 
     * @param width 图控件的宽度
     * @param height 当前的价格位置y
     * @param mainHeight 主图的高度
     * @param leftWidth 浮动框左边距离
     */
    public void updateGuideView(int width, int height, int mainHeight, int leftWidth)
    {
        /*
         * 背景图片按宽212、高72的比例缩放；引导文字图与背景图的宽度比例为 440:212，高度比例为 200:120。
         * 各 fudong_height 尺寸用于修正缩放带来的误差。
         */
        RelativeLayout.LayoutParams contentParams = (LayoutParams)mContentLy.getLayoutParams();
        // Worked example: width 424 gives a content height of 424 * 72 / 212 = 144; integer
        // division truncates any fraction.
        contentParams.height = width * 72 / 212;
        contentParams.width = width;
        contentParams.leftMargin = leftWidth;
        // Puts the box's bottom edge at mainHeight, adjusted by the dimension; with mainHeight 600
        // and box height 144 the top margin is 456 plus that dimension.
        contentParams.topMargin =
                mainHeight - contentParams.height + getResources().getDimensionPixelSize(R.dimen.contentview_fudong_height);
        mContentLy.setLayoutParams(contentParams);
        
        RelativeLayout.LayoutParams guildParams = (LayoutParams)mGuideView.getLayoutParams();
        // With box height 144 and price y 96 this is (144 + 96) * 200 / 120 = 400; the right-hand
        // strip reuses this value as its height.
        int tempHight = (contentParams.height + height) * 200 / 120;
        guildParams.height = tempHight - getResources().getDimensionPixelSize(R.dimen.guideView_fudong_height);
        // With width 424 the guide is 424 * 440 / 212 = 880 pixels wide, about twice the box.
        guildParams.width = width * 440 / 212;
        mGuideView.setLayoutParams(guildParams);
        
        RelativeLayout.LayoutParams popupRightParams = (LayoutParams)mPopupRightView.getLayoutParams();
        popupRightParams.height = tempHight;
        mPopupRightView.setLayoutParams(popupRightParams);
        
        RelativeLayout.LayoutParams topParams = (LayoutParams)mTopView.getLayoutParams();
        // Fills the space above the guide: mainHeight 600, tempHight 400 and price y 96 give 296
        // plus the topview dimension.
        topParams.height =
                mainHeight - tempHight + height + getResources().getDimensionPixelSize(R.dimen.topview_fudong_height);
        mTopView.setLayoutParams(topParams);
        
        // Guide mode shows every overlay; updateView hides the same five views again.
        mGuideView.setVisibility(View.VISIBLE);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        mSpaceView.setVisibility(View.VISIBLE);
        mPopupRightView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 
     * @param width 图控件的宽度
     * @param height 当前的价格位置y
     * @param mainHeight 主图的高度
     * @param leftWidth 浮动框左边距离
     */
    public void updateView(int width, int height, int mainHeight, int leftWidth)
    {
        // Sizes the content box exactly as updateGuideView does, without the guide, and re-applies
        // the themed background on each call.
        RelativeLayout.LayoutParams contentParams = (LayoutParams)mContentLy.getLayoutParams();
        contentParams.height = width * 72 / 212;
        contentParams.width = width;
        contentParams.leftMargin = leftWidth;
        contentParams.topMargin =
                mainHeight - contentParams.height + getResources().getDimensionPixelSize(R.dimen.contentview_fudong_height);
        mContentLy.setLayoutParams(contentParams);
        mContentLy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.stock_price_mmdl_popupbg));
        
        mGuideView.setVisibility(View.GONE);
        mTopView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);
        mSpaceView.setVisibility(View.GONE);
        mPopupRightView.setVisibility(View.GONE);
    }
    
    /**
     * Implemented by the owner of the popup to act on the two button clicks.
     */
    public interface StockPriceMMPopupEventListener
    {
        void handleBuyEvent();
        
        void handleSellEvent();
    }
    
}
