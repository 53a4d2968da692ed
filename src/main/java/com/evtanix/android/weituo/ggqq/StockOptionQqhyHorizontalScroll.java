/*
 * A horizontally scrolling strip of selectable text items that reports the chosen index to a
 * listener. Callers give it the strings through setList, and init binds the LinearLayout that
 * holds the items along with a type and a listener. show then adds one
 * StockOptionColorfullTextView per string, while updateListShow instead rebinds existing children.
 * A tap arrives through OnTextViewClick with the item's index. It resets every item, clicks the
 * new one and notifies the listener. selectIndexNow is the shared selection state that the
 * setters, the scrolling code and the click handling all read or write.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class StockOptionQqhyHorizontalScroll extends HorizontalScrollView 
																			implements View.OnClickListener, StockOptionColorfullTextView.FullColorTextClickListener{
	public Context mContext;
	public LinearLayout tvListLayout;
	public int type;
	public ScrollChangeListener scrollChange;
	/**
	 * Index into textList and into the layout's children; the list setters, show and
	 * updateListShow reset it to 0.
	 */
	public int selectIndexNow = 0;
	public ArrayList<String> textList;
	
	
	/**
	 * 选中项变化事件处理类
	 */
	public static interface ScrollChangeListener {
		/**
		 * 选中项变化事件
		 * @param index 选中项
		 * @param sender 发送事件的id
		 * @param type 初始化时传入的类型
		 */
		public void scrollOnChangeListen(int index, int sender, int type);
	}
	
	public StockOptionQqhyHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public StockOptionQqhyHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public StockOptionQqhyHorizontalScroll(Context context) {
		super(context);
		mContext = context;
	}
	
	
	/**
	 * 计算textview的宽度
	 */
	private float getTextWidth(StockOptionColorfullTextView textView, String text){
		float width = 0;
		if (textView == null) {
			return 0;
		}
		// Width is the measured text plus horizontal padding, e.g. text measuring 30 with padding
		// 5 and 5 gives 40.
		width = textView.getPaint().measureText(text);
		int left = textView.getPaddingLeft();
		int right = textView.getPaddingRight();
		width += (left + right);
		return width;
	}
	
	/**
	 * 设置所有选择项未选中状态
	 */
	private void unPressAll(){
		int count = tvListLayout.getChildCount();
		// State 1 is written to every child, so after this call no item keeps the selected look.
		for(int i = 0; i< tvListLayout.getChildCount(); i++){
			((StockOptionColorfullTextView)(tvListLayout.getChildAt(i))).setState(1);
		}
	}
	
	/**
	 * 项选中，通知监听者
	 */
	@Override
	public void OnTextViewClick(int index) {
		// Tapping the already selected index does nothing, so the listener fires only on a real
		// change; the reset runs before the click so only the new item ends up pressed.
		if (selectIndexNow != index) {
			unPressAll();
			selectIndexNow = index;
			clickTextView(index);
			// The sender passed is this view's id, which lets one listener tell several strips
			// apart alongside type.
			scrollChange.scrollOnChangeListen(selectIndexNow, getId(), type);
		}
	}
	
	public void clean(){
		if(textList != null && !textList.isEmpty()){
			textList.clear();
		}
		// Clearing empties the list object currently held, which may be the caller's own ArrayList
		// passed through setList.
		selectIndexNow = 0;
	}
	
	/**
	 * 点击对应位置的项
	 * @param index
	 */
	public void clickTextView(int index){
		// The check keeps index within the list, so getChildAt returns an existing item.
		if(textList != null && index < textList.size()){
			StockOptionColorfullTextView tv = (StockOptionColorfullTextView) tvListLayout.getChildAt(index);
			tv.click();
			selectIndexNow = index;
		}
	}
	
	/**
	 * 获取当前选中项
	 */
	public int getSelectNow(){
		return selectIndexNow;
	}
	
	/**
	 * 获取当前选中项的字符串值
	 */
	public String getSelectNowString(){
		if(textList == null){
			return null;
		}
		return textList.get(selectIndexNow);
	}
	
	/**
	 * 结合xml布局初始化
	 */
	public void init(View linearLayout, int type, ScrollChangeListener scrollChange){
		// Must run before show, clicks or scrolling, because they all reach the items through
		// tvListLayout.
		tvListLayout = (LinearLayout) linearLayout;
		this.type = type;
		this.scrollChange = scrollChange;
	}
	
	/**
	 * 横向滚动
	 * @param position
	 */
	public void scrollToPosition(final int position){
		float currentScrollX = 0f;
		// Sums the widths of all items before position; for position 3 with widths 40, 50 and 60
		// the sum is 150.
		for(int i=0; i< position; i++){
			StockOptionColorfullTextView currentTextView = (StockOptionColorfullTextView) tvListLayout.getChildAt(i);
			currentScrollX += getTextWidth(currentTextView, currentTextView.getText().toString());
		}
		//每个textview之间的间距为5
		int positionX = (int) (currentScrollX + 5 * (position -1));
		final int scrollX = positionX;
		// The smooth scroll is queued on the view's message queue rather than run at once; the
		// selection below is updated immediately.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(scrollX, 0);
			}
		});
		unPressAll();
		this.setTextViewState(position, 2);
		selectIndexNow = position;
	}
	
	/**
	 * 设置显示的list
	 */
	public void setList(ArrayList<String> list){
		if(list != null && list.size() != 0){
			// Passing the same list again skips clean, so its contents are not wiped.
			if(list != textList){
				clean();
			}
			// The list is kept by reference, not copied.
			selectIndexNow = 0;
			textList = list;
		}
	}
	
	public void setList(String[] list){
		if(list != null && list.length != 0){
			clean();
			textList = new ArrayList<String>();
			for(int i=0; i<list.length; i++){
				textList.add(list[i]);
			}
		}
	}
	
	public void setList(String[] nameList, String[] numStringList){
		if(nameList != null && nameList.length != 0 && numStringList != null && 
				numStringList.length != 0 && (numStringList.length == nameList.length)){
			clean();
			textList = new ArrayList<String>();
			for(int i=0; i<nameList.length; i++){
				String string = nameList[i];
				if(!TextUtils.isEmpty(numStringList[i])){
					// A non-empty count is appended in brackets, e.g. "Call" with "5" becomes
					// "Call(5)".
					string = string + "(" + numStringList[i] + ")";
				}
				textList.add(string);
			}
		}
	}
	
	/**
	 * 设置某个textview的状态
	 * @param index
	 * @param state
	 */
	public void setTextViewState(int index, int state){
		selectIndexNow = index;
		((StockOptionColorfullTextView)(tvListLayout.getChildAt(index))).setState(state);
	}
	
	/**
	 * 根据list设置控件显示
	 * @param colorId
	 */
	public void show(int colorId){
		if(textList != null && textList.size() != 0){
			float textSize = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
			for(int i = 0; i < textList.size(); i ++){
				// Each item gets its index and this strip as its click listener, which is how taps
				// reach OnTextViewClick.
				StockOptionColorfullTextView textView = new StockOptionColorfullTextView(mContext, i, this, colorId);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
				
				textView.setText(textList.get(i));
				// Inserting at i places the new items in list order ahead of any children already
				// in the layout.
				tvListLayout.addView(textView, i);
			}
			selectIndexNow = 0;
		}
	}
	
	public void updateListShow(){
		if(textList != null && textList.size() != 0){
			// Rebinding only happens when the child count equals the list size, so each child gets
			// exactly one string.
			if(tvListLayout != null && tvListLayout.getChildCount() == textList.size()){
				StockOptionColorfullTextView textView;
				for(int i = 0; i < textList.size(); i ++){
					textView = (StockOptionColorfullTextView) tvListLayout.getChildAt(i);
					textView.initFromLayout(mContext, i, this);
					textView.setText(textList.get(i));
				}
				selectIndexNow = 0;
			}
		}
	}

	/**
	 * Both click callbacks are left empty; selection is handled through OnTextViewClick.
	 */
	@Override
	public void onClick(View v) {}

	@Override
	public void onTexeViewClick(View v) {}
}
