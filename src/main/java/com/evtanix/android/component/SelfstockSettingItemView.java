/*
 * Renders one checkable row of the self-selected stock editing list. The check state lives in the
 * checked field and is copied to a CheckedTextView. setEqModel fills two text views from a
 * SelfcodeSetting.SelfStockItem and adds a market badge. onFinishInflate must run first: it looks
 * up the child views, themes the colours and icons, and computes the badge bounds that setEqModel
 * reuses.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SelfstockSettingItemView extends RelativeLayout implements Checkable{
	
    /**
     * Assigned in onFinishInflate, and setChecked and toggle use it, so the row must be inflated
     * before its check state changes.
     */
    public CheckedTextView checkedTextView;
	
    public SelfcodeSetting.SelfStockItem model;
	public String description = "SelfstockSettingItem";
    public boolean checked = false;
    public Drawable mCheckMarkDrawable;
    /**
     * These bounds stay 0 until onFinishInflate computes them, and every later setEqModel call
     * reuses them.
     */
    public int mBoundsWidth;
    public int mBoundsHeight;
    public int mBoundsTop;

    public SelfstockSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SelfstockSettingItemView(Context context) {
        super(context);
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
    	this.description = description;
    }

    public SelfcodeSetting.SelfStockItem getEqModel() {
    	return this.model;
    }
    
    /**
     * Stores the model even when it is null, but only a non-null model updates the views. Each
     * text is also set as the view's content description, so accessibility services read the same
     * text.
     */
    public void setEqModel(SelfcodeSetting.SelfStockItem model) {
    	this.model = model;
    	if(model!=null){
	    	TextView nameView = ((TextView) findViewById(R.id.view_touchinterceptor_stockname));
	        nameView.setText(model.getStockCode());
	        nameView.setContentDescription(model.getStockCode());
	        TextView codeView = ((TextView) findViewById(R.id.view_touchinterceptor_stockcode));
	        codeView.setText(model.getStockName());
	        codeView.setContentDescription(model.getStockName());
	        String market = model.getMarket();
            // Both market branches use the precomputed bounds shifted down by mBoundsTop, because
            // setCompoundDrawables uses bounds as given. Any other market, including null, clears
            // a badge left by an earlier model.
            if("153".equals(market)){
            	Drawable drawable = getResources().getDrawable(R.drawable.ggt_s);
            	drawable.setBounds(0,mBoundsTop,mBoundsWidth,mBoundsTop+mBoundsHeight);
            	codeView.setCompoundDrawables(drawable, null, null, null);
            }else if("73".equals(market)){
            	Drawable drawable = getResources().getDrawable(R.drawable.ggt_h);
            	drawable.setBounds(0,mBoundsTop,mBoundsWidth,mBoundsTop+mBoundsHeight);
            	codeView.setCompoundDrawables(drawable, null, null, null);
            }else{
            	codeView.setCompoundDrawables(null, null, null, null);
            }
    	}
    }

    public void onFinishInflate() {
        mCheckMarkDrawable = this.getContext().getResources()
                .getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_check));
    	checkedTextView = ((CheckedTextView) findViewById(R.id.view_touchinterceptor_removeflag));
    	checkedTextView.setCheckMarkDrawable(mCheckMarkDrawable);
    	//修改主题字体颜色---st
    	((TextView) findViewById(R.id.view_touchinterceptor_stockname)).setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_17));
    	TextView secondTextView = ((TextView) findViewById(R.id.view_touchinterceptor_stockcode));
    	secondTextView.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_18));
    	//修改主题字体颜色---end
        ImageView totoop = ((ImageView) findViewById(R.id.view_selfcode_totop));
        totoop.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selfcode_edit_totop));
     	//修改释放和拖动两处图片
    	 ((ImageView) findViewById(R.id.drag_handle)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selfcode_edit_drag));
    	 
    	// Scales the badge so its height equals the logo-width dimension while keeping its aspect
    	// ratio. The bitmap is decoded only to read its size. Example: 30 px and a 40 x 20 bitmap
    	// give scale 1.5, so bounds 60 x 30.
    	float logoWidth = getResources().getDimension(R.dimen.hangqing_stock_logo_width);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ggt_h);
		float scale = logoWidth / bitmap.getHeight();
		mBoundsHeight = (int)(bitmap.getHeight()*scale);
		mBoundsWidth = (int)(bitmap.getWidth()*scale);
		if(!bitmap.isRecycled()){
			bitmap.recycle();
		}
		
		// Estimates the code text height from sample digits and centres the badge against it.
		// Example: top -20 and bottom 4 give 4 + 24 = 28, so a 20-high badge gets offset 4. A
		// badge at least as tall is not shifted.
		Rect b = new Rect();
		secondTextView.getPaint().getTextBounds("00001", 0, "00001".length(), b);
		int codev = b.bottom+b.height();
		if (codev > mBoundsHeight) {
			mBoundsTop = (int)((codev - mBoundsHeight)/2f);
		}else{
			mBoundsTop = 0;
		}
		
    	super.onFinishInflate();
    	
    }
    
    private void stateChanged() {
    	checkedTextView.setChecked(isChecked());
    }
    
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        stateChanged();
    }
    
    public void toggle() {
        checked = !checked;
        stateChanged();
    }
    
    public int getClassType(){
    	return 0;
    }
    
    public String getReqStr(){
    	return null;
    }
    
    public View getClickView(){
    	return null;
    }
}
