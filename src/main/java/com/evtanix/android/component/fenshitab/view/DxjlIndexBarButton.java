package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * Wraps one TextView, found by id txt_show_name once the button is inflated from XML; callers
 * change the text and its color through the two setters.
 */
public class DxjlIndexBarButton extends RelativeLayout {

	public TextView mTextView;

  public DxjlIndexBarButton(Context context) {
        super(context);
    }

	public DxjlIndexBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * This runs only from onFinishInflate, and both setters rely on the mTextView it assigns.
	 */
	private void initView(){
		mTextView = (TextView) findViewById(R.id.txt_show_name);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	/**
	 * 设置文本颜色
	 * @param selected
	 * @param colorId
	 */
	public void setSelected(boolean selected,int colorId) {
		// The selected argument is not read; only the color is applied, and this overload leaves
		// the view's selected state as it was.
		mTextView.setTextColor(colorId);
	}
	
	/**
	 * 设置按钮文本及其颜色
	 * @param text
	 * @param colorId
	 */
	public void setTextAndColor(String text,int colorId){
		mTextView.setText(text);
		mTextView.setTextColor(colorId);
	}
	
}
