/*
 * First-level flash-order menu. After inflation it binds its buttons and applies theme colours.
 * Clicks are forwarded to one FlashOrderEventListener, together with the stock and support type
 * stored by setSupportInfo. With no listener attached, every click is ignored. Buy and sell clicks
 * also send a statistics event, with the stock as JSON, before the listener is called.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import unnamed.StatisticsUtil;

/**
 * 闪电下单一级菜单的实现类
 *
 */
public class FlashOrderFirstView extends RelativeLayout implements View.OnClickListener{

    public TextView mCancelTextView;
    public TextView mJiaoYiOrderTextView;
    
    public TextView mFlashBuyTextView,mFlashSaleTextView,mCheDanTextView;
    
    public ImageView mFlashBuyImg;
    public ImageView mFlashSaleImg;
    public ImageView mCheDanImg;
    
    /**
     * Only one listener is kept; adding another replaces the previous one.
     */
    public FlashOrderManager.FlashOrderEventListener mFlashOrderEventListener;
    
    public EQBasicStockInfo mStockInfo;
    /**
     * Stays -1, and mStockInfo stays null, until setSupportInfo is called. The listener receives
     * these values as they are at click time.
     */
    public int mSupportType = -1;
    
    public FlashOrderFirstView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlashOrderFirstView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashOrderFirstView(Context context) {
        super(context);
    }

    /**
     * initView must run before initTheme, because initTheme colours the views that initView looks
     * up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }
    
    private void initView(){
        mCancelTextView = (TextView) findViewById(R.id.cancel_button);
        mJiaoYiOrderTextView = (TextView) findViewById(R.id.common_order_button);
        
        mFlashBuyImg = (ImageView) findViewById(R.id.flash_buy_imageview);
        mFlashSaleImg = (ImageView) findViewById(R.id.flash_sale_imageview);
        mCheDanImg = (ImageView) findViewById(R.id.chedan_imageview);
        
        mFlashBuyTextView = (TextView) findViewById(R.id.flash_buy_textview);
        mFlashSaleTextView = (TextView) findViewById(R.id.flash_sale_textview);
        mCheDanTextView = (TextView) findViewById(R.id.chedan_textview);
        
        // Only the two text buttons and the three images get click handlers; the text labels under
        // the images do not respond to clicks.
        mCancelTextView.setOnClickListener(this);
        mJiaoYiOrderTextView.setOnClickListener(this);
    
        mFlashBuyImg.setOnClickListener(this);
        mFlashSaleImg.setOnClickListener(this);
        mCheDanImg.setOnClickListener(this);
    }

    /**
     * 设置闪电下单事件监听
     * @param listener
     */
    public void addFlashOrderEventListener(FlashOrderManager.FlashOrderEventListener listener){
        this.mFlashOrderEventListener = listener;
    }
    
    /**
     * 
     * 移除闪电下单事件监听
     */
    public void removeFlashOrderEventListener(){
        this.mFlashOrderEventListener = null;
    }
    
    /**
     * Buttons are matched by object identity against the fields set in initView. A click on any
     * other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if(mFlashOrderEventListener!=null){
            if(v == mCancelTextView){
                mFlashOrderEventListener.dissmissFlashOrderView();
            }else if(v == mCheDanImg){
                mFlashOrderEventListener.handleGotoWeiTuoCheDanPage();
            }else if(v == mFlashBuyImg){
                StatisticsUtil.reportResourceEventWithExtra(getContext(),R.array.event_hangqing_flashorder_buy, StatisticsUtil.stockInfoToJson(mStockInfo));
                mFlashOrderEventListener.handleShowFlashBuyView(mStockInfo,mSupportType);
            }else if(v == mFlashSaleImg){
                StatisticsUtil.reportResourceEventWithExtra(getContext(),R.array.event_hangqing_flashorder_sale, StatisticsUtil.stockInfoToJson(mStockInfo));
                mFlashOrderEventListener.handleShowFlashSaleView(mStockInfo,mSupportType);
            }else if(v == mJiaoYiOrderTextView){
                mFlashOrderEventListener.handleGotoWeiTuoBuyPage(mStockInfo,mSupportType);
            }
        }
    }
    
    private void initTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.zixuangu_bar_text);
        mFlashBuyTextView.setTextColor(textColor);
        mFlashSaleTextView.setTextColor(textColor);
        mCheDanTextView.setTextColor(textColor);
        
        mCancelTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        
        mFlashBuyImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_buy_bg));
        mFlashSaleImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_sale_bg));
        mCheDanImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chedan_bg));
        
        mCancelTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_first_cancel_bg));
        mJiaoYiOrderTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_first_jiaoyi_bg));
        
    }
    
    
    /**
     * 设置股票信息和支持类型
     * @param stockInfo
     * @param supportType
     */
    public void setSupportInfo(EQBasicStockInfo stockInfo,int supportType){
        // Call this before the menu is used; otherwise buy, sell and order clicks pass a null
        // stock and support type -1.
        mStockInfo = stockInfo;
        mSupportType = supportType;
    }
    
}
