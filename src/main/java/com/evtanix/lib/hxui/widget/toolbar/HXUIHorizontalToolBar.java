/*
 * Builds a row of text tabs with underline bars, optional dividers and optional red-dot badges.
 * The screen width is split evenly, or, inside a HorizontalScrollView, every tab is widened to fit
 * the longest title. initToolBarModel computes buttonWidth and calls onInitItem, which creates the
 * views the first time and afterwards only restyles them for a new selection. A click updates
 * lastSelect, scrolls the parent when tabs overflow, reports the index through postEvent and
 * clears that tab's red dot. Red-dot visibility comes from the TabExitsNewsCallBack, which must be
 * registered before the views are built to affect the initial layout.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabExitsNewsCallBack;

/**
 * 
* 顶部tab页签
 */
public class HXUIHorizontalToolBar extends HXUIBaseToolBar {
	/**
	 * View ids looked up with findViewById inside each tab: the underline uses ImgId and the red
	 * dot uses RedPointId, while text views take 9888 + index and dividers take 8889 + index.
	 */
	public final static int ImgId = 8888;
	public final static int RedPointId = 9999;
	public final static int INVALID = -1;
	public int toolbarWidth;
	public int buttonWidth;
	/**
	 * Red dot width and height, in pixels.
	 */
	public final static int RED_POINT_WITH = 12;
	/**
	 * 是否可以滚动的标志
	 */
	public boolean isScrollAble;
	
	public int selectTextColor;
	public int unSelectTextColor;
	public int selectBottomBarColor;
	/**
	 * Set once the toolbar is found inside a HorizontalScrollView; neither this flag nor
	 * isScrollAble is set back to false in this class.
	 */
	public boolean isParentHorizontalScrollView;
	public TabExitsNewsCallBack mTabExitsNewsCallBack;
	
	public HXUIHorizontalToolBar(Context context) {
		super(context);
	}

	public HXUIHorizontalToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void init(Context c, AttributeSet attrs) {
		super.init(c, attrs);
		// Tab widths are shares of the display width, not of this view's measured width.
		toolbarWidth = dm.widthPixels;
	}
	
	@Override
	public void initToolBarModel(String[] options, int selectIndex) {
		if (options == null || options.length <= 0){
			return;
		}
		applySkin();
		//获取每个控件的宽度，宽度平分
		buttonWidth = toolbarWidth / options.length;
		//如果父类为scrollView横向滑动,并且重新计算buttonWidth
		if (getParentOfHorizontalScrollView() != null) {
			isParentHorizontalScrollView = true;
			String maxTitle = getMaxLength(options);
			// Unit 0 is pixels, so selectTextSize is used as is; the longest title plus the click
			// padding on both sides gives the width needed. Example: 1080 px over 4 tabs is 270; a
			// 250 px title with 24 px padding needs 298, so every tab becomes 298 wide and the row
			// scrolls.
			float textWidth = getTextPaintWidth(maxTitle, 0, innerAttrs.selectTextSize);
			int padding = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_toolbar_click_zone_padding);
			textWidth = textWidth + padding * 2;
			if (textWidth > buttonWidth) {
				isScrollAble = true;
				buttonWidth = (int) textWidth;
			}
		}

		contents = options;
		onInitItem(selectIndex);
	}
	
	@Override
	public void onClick(View v) {
		dismissDropDown();
		// A repeat click on the selected tab is ignored, and its red dot is left alone.
		if (v == lastSelect){
			return;
		}

		if (lastSelect != null) {
			lastSelect.setSelected(false);
		}

		TextView TextView = (TextView) v;
		
		//点击事件滚动跳转
		if(lastSelect!=null&&isScrollAble){
			// Both indices are read before lastSelect changes, so the scroll compares the old and
			// new positions.
			scrollToSelect(itemList.indexOf(lastSelect), itemList.indexOf(TextView));
		}
		
		TextView.setSelected(true);
		lastSelect = TextView;
		postEvent(itemList.indexOf(TextView));
		//点击后进行消除小红点，并且小红点需要是Visible状态
		if(innerAttrs.showRedPoint){
			dismissLastRedPoint(v);
		}
	}
	
	@Override
	public void pageQueueFocusPageChange(int selectIndex) {
		// Captured before onInitItem moves lastSelect.
		final int oldIndex = itemList.indexOf(lastSelect);
		// With tabs already built, this only restyles them. The scroll then waits for the next
		// global layout so screen positions are current. Unlike onClick, it does not depend on
		// isScrollAble.
		onInitItem(selectIndex);
		final int index = selectIndex;
		//调整
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollToSelect(oldIndex, index);
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}
	
	@Override
	public void addTabExitsNewsCallBack(TabExitsNewsCallBack tabExitsNewsCallback) {
		// Read when tabs are built and when a tab is clicked, so registering it after the first
		// onInitItem leaves the initial red dots and text layout as they were built.
		this.mTabExitsNewsCallBack = tabExitsNewsCallback;
	}
	
	public void removeTabExitsNewsCallBack() {
		this.mTabExitsNewsCallBack = null;
	}
	
	/**
	 * 根据传入的标签位置进行判断是否展示
	 * 
	 * @param pos
	 * @return
	 */
	private boolean checkForShowRedPoint(int pos) {
		// With no callback, no tab shows a red dot.
		boolean isTabExits = false;
		if (mTabExitsNewsCallBack != null) {
			isTabExits = mTabExitsNewsCallBack.isTabExistsNews(pos);
		}
		return isTabExits;
	}
	
	/**
	 * 消除上一个标签小红点
	 * 
	 * @param v
	 */
	private void dismissLastRedPoint(View v) {
		// Works on the tab that was just clicked: its position in itemList selects the same child
		// of this toolbar, and that child's red dot is found by RedPointId. The dot is reported
		// and hidden only when it is visible and the callback asks for clearing, and
		// clearRedPointInfo runs afterwards.
		int len = getChildCount();
		
		int pos = INVALID;
		if (itemList != null) {
			pos = itemList.indexOf(v);
		}
		
		if (pos == INVALID) {
			return;
		}
		//如果位置大于集合大小，则返回
		if (pos >= len) {
			return;
		}
		
		if (mTabExitsNewsCallBack != null) {
			View tabview = getChildAt(pos);
			if (tabview == null) {
				return;
			}
			
			View iv = tabview.findViewById(RedPointId);
			if (iv.getVisibility() == View.VISIBLE && mTabExitsNewsCallBack.needClearTabNews()) {
				// 通知上级消除小红点,并且将红点设置不可见
				mTabExitsNewsCallBack.onHideRedPoint(pos);
				iv.setVisibility(View.INVISIBLE);
				clearRedPointInfo(pos);
			}
		}
	}
	
	/**
	 * 消除小红点后的处理，默认不做任何处理
	 * 
	 * @param index
	 *            需要进行消除小红点的标签索引
	 */
	public void clearRedPointInfo(int index) {
	}
	
	@Override
	public void onInitItem(int selectIndex) {
		// Without contents from initToolBarModel, nothing can be built or restyled.
		if (contents == null){
			return;
		}

		int len = contents.length;
		Context c = getContext();
		int childCount = getChildCount();

		// Stays true only if no TextView is found among the existing tabs, which selects the build
		// branch below; otherwise the existing views are restyled, and contents is not read again
		// for titles or count.
		boolean init = true;
		// Each toolbar child is a tab container whose inner RelativeLayouts are the underline
		// holder and the text wrapper. Only the wrapper holds a TextView, so each tab is restyled
		// once, with i as its index.
		for (int i = 0; i < childCount; i++) {
			View tempView = getChildAt(i);
			if (tempView instanceof RelativeLayout) {
				ViewGroup vg = (ViewGroup) tempView;
				int vgCount = vg.getChildCount();
				
				for (int j = 0; j < vgCount; j++) {
					View v = vg.getChildAt(j);

					if (v instanceof RelativeLayout) {
						ViewGroup parentRl = (ViewGroup) v;
						int vCount = parentRl.getChildCount();
						
						for (int k = 0; k < vCount; k++) {
							View vVex = parentRl.getChildAt(k);

							if (vVex instanceof TextView) {
								init = false;
								final TextView mTextView = (TextView) vVex;

								if (i == selectIndex) {
									lastSelect = mTextView;
									mTextView.setSelected(true);
									mTextView.setTextColor(selectTextColor);
									mTextView.setTextSize(0, innerAttrs.selectTextSize);

									// findViewById searches only this tab, so ImgId finds its own
									// underline; the colour is set again so that a changed
									// selectBottomBarColor takes effect.
									vg.findViewById(ImgId).setBackgroundColor(selectBottomBarColor);
									vg.findViewById(ImgId).setVisibility(View.VISIBLE);
								} else {
									mTextView.setSelected(false);

									mTextView.setTextSize(0, innerAttrs.unSelectTextSize);
									mTextView.setTextColor(unSelectTextColor);

									vg.findViewById(ImgId).setVisibility(View.INVISIBLE);
								}
								
								if (!innerAttrs.hideDivider
										&& i != len - 1) {
									// Divider ids follow the 8889 + index scheme of the build
									// branch, under the same hideDivider and not-last-tab
									// condition.
									final View iv = vg.findViewById(i+8889);
									iv.setBackgroundResource(toolBarSkinHelper.getNaviDivider());
								}
							}
							
						}
					}
				}
			}
		}
		
		if (init) {
			itemList = new ArrayList<TextView>(len);

			int padding = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_toolbar_click_zone_padding);
			for (int i = 0; i < len; i++) {
				RelativeLayout parentRl = new RelativeLayout(c);
				final TextView mTextView = new TextView(c);
				// The id lets the red dot be placed with ALIGN_TOP and RIGHT_OF relative to this
				// text.
				mTextView.setId(i + 9888);
				String tabNanme = contents[i];
				mTextView.setText(tabNanme);
				//辅助功能，设置tab名字的无障碍功能名字
				mTextView.setContentDescription(tabNanme);
				mTextView.setOnClickListener(this);
				
				if (i == selectIndex) {
					lastSelect = mTextView;
					mTextView.setTextSize(0, innerAttrs.selectTextSize);
					mTextView.setSelected(true);
					mTextView.setTextColor(selectTextColor);
				} else {
					mTextView.setTextSize(0, innerAttrs.unSelectTextSize);
					mTextView.setSelected(false);
					mTextView.setTextColor(unSelectTextColor);
				}
				
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setGravity(Gravity.CENTER);
			
				itemList.add(mTextView);

				// Underline holder: full width, bottomBarHeight tall, pinned to the bottom; the
				// bottomMargin is set on the same params object after setLayoutParams, so it still
				// applies.
				RelativeLayout mRelativeLayout2 = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams lpVLine2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, innerAttrs.bottomBarHeight);
				lpVLine2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mRelativeLayout2.setLayoutParams(lpVLine2);
				lpVLine2.bottomMargin = innerAttrs.bottomBarMarginBottom;
				
				// The bar itself is bottomBarWidth wide and centred, and it is visible only under
				// the selected tab.
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(innerAttrs.bottomBarWidth, innerAttrs.bottomBarHeight);
				lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);

				ImageView iv = new ImageView(getContext());
				iv.setLayoutParams(lp2);
				iv.setBackgroundColor(selectBottomBarColor);
				iv.setId(ImgId);
				iv.setContentDescription(getResources().getString(R.string.hxui_content_description));
				if (i == selectIndex) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
				
				mRelativeLayout2.addView(iv);
				
				parentRl.addView(mRelativeLayout2);
				
				if (!innerAttrs.hideDivider && i != len - 1) {
					// One-pixel divider, dividerHeight tall, vertically centred on the tab's right
					// edge; the last tab gets none.
					RelativeLayout.LayoutParams lpVLine = new RelativeLayout.LayoutParams(1, innerAttrs.dividerHeight);
					lpVLine.addRule(RelativeLayout.CENTER_VERTICAL);
					lpVLine.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					ImageView VLine = new ImageView(getContext());

					VLine.setLayoutParams(lpVLine);
					VLine.setBackgroundResource(toolBarSkinHelper.getNaviDivider());
					VLine.setId(i + 8889);
					parentRl.addView(VLine);
				}
			
				// Last tab takes the remainder so rounding leaves no gap, e.g. 1080 - 3 * 270 =
				// 270; uses the same width the even share came from.
				int lastButtonWidth = toolbarWidth - buttonWidth * (len - 1);
			
				// Outside a scroll view the last tab gets the remainder width; inside one, every
				// tab uses buttonWidth.
				RelativeLayout.LayoutParams lp = (i == len - 1 && !isParentHorizontalScrollView) ? 
						(new RelativeLayout.LayoutParams(lastButtonWidth,RelativeLayout.LayoutParams.MATCH_PARENT)):(new RelativeLayout.LayoutParams(buttonWidth,RelativeLayout.LayoutParams.MATCH_PARENT));

				
				RelativeLayout textView =new RelativeLayout(c);
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(lp);
				RelativeLayout.LayoutParams mLayoutParams = null;
				// 如果需要显示小红点，将textview宽设置为wrap_content
				if (checkForShowRedPoint(i)) {
					// Wrapping the text leaves room for the dot to its right, with 5 px of
					// vertical padding; otherwise the text fills the full button width.
					mLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					mTextView.setPadding(padding, 5, padding, 5);
				} else {
					mLayoutParams = new RelativeLayout.LayoutParams(buttonWidth,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					mTextView.setPadding(padding, 0, padding, 0);
				}
				
				//拿到相对的view,设置到对应位置
				textView.addView(mTextView, mLayoutParams);
				
				// A 12 x 12 px dot anchored at the text's top-right; initRedImage decides whether
				// it is shown.
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RED_POINT_WITH, RED_POINT_WITH);
				lp3.addRule(RelativeLayout.ALIGN_TOP, mTextView.getId());
				lp3.addRule(RelativeLayout.RIGHT_OF, mTextView.getId());
				ImageView redImageView = new ImageView(getContext());
				redImageView.setLayoutParams(lp3);
				redImageView.setBackgroundResource(R.drawable.hxui_redpoint);
				redImageView.setId(RedPointId);
				textView.addView(redImageView, lp3);
				// 初始化小红点图片
				initRedImage(redImageView, i);
				parentRl.addView(textView);
				// 将项目加入到页面
				this.addView(parentRl, (i == len - 1 && !isParentHorizontalScrollView) ? (new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
						: (new RelativeLayout.LayoutParams(buttonWidth, RelativeLayout.LayoutParams.MATCH_PARENT)));
			}
		}
		
		invalidate();
	}
	
	/**
	 * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so size passes through unchanged; a null or empty
	 * title measures 0.
	 */
	private float getTextPaintWidth(String title, int unit, int size) {
		if (TextUtils.isEmpty(title)) {
			return 0;
		}
		Paint txtPaint = new TextPaint();
		txtPaint.setTextSize(TypedValue.applyDimension(unit, size, getContext()
				.getResources().getDisplayMetrics()));

		return txtPaint.measureText(title);
	}
	
	/**
	 * 获取标签列表中，字符串长度最长的一个，用于计算该字符串的手机⻓长度
	 */
	private String getMaxLength(String[] titles) {
		if (titles == null) {
			return null;
		}
		// Longest by character count, not by drawn width. Null entries are skipped, ties keep the
		// earlier title, and an all-null array returns null, which measures as 0.
		String maxTitle = null;
		for (int i = 0; i < titles.length; i++) {
			if (titles[i] != null) {
				if (maxTitle == null) {
					maxTitle = titles[i];
				} else {
					if (maxTitle.length() < titles[i].length()) {
						maxTitle = titles[i];
					}
				}
			}
		}
		return maxTitle;
	}
	
	/**
	 * 初始化小红点状态：不支持小红点时隐藏，
	 * 否则根据当前位置是否有新内容决定是否展示
	 */
	private void initRedImage(ImageView iv, int position) {

		// GONE takes the dot out of the layout when red dots are off; INVISIBLE keeps its 12 px
		// space while there is no news.
		if (!innerAttrs.showRedPoint) {
			iv.setVisibility(View.GONE);
		} else {
			if (checkForShowRedPoint(position)) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		}

	}
	
	private void scrollToSelect(int oldIndex, int index) {
		final HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
		if (scrollView == null) {//未包裹上HorizontalScrollView
			return;
		}
		int newLeft = getChildLeftOnScreen(index);
		// The tab's left edge is placed distance px left of the screen centre. With width 1080 and
		// density 3, distance is 120: a tab at 900 moving forward scrolls 480 px right, and a tab
		// at 100 moving back scrolls 320 px left.
		final int distance = (int) (40 * dm.density);
		if (index > oldIndex) {//向左切换
			final int slideLeft = newLeft - dm.widthPixels / 2 + distance;
			if (slideLeft > 0) {
				if(!isScrollToEnd()){
					//当已到尽头时，不再滚动
					scrollView.smoothScrollTo(scrollView.getScrollX() + slideLeft, 0);
				}
			}
		} else if (index < oldIndex) {//向右切换
			final int slideRight = dm.widthPixels / 2 - newLeft - distance;
			// Skipped for a missing tab (-1), a tab already right of the target, or an unscrolled
			// view.
			if (newLeft != -1 && slideRight > 0 && scrollView.getScrollX() > 0) {
				scrollView.smoothScrollTo(scrollView.getScrollX() - slideRight, 0);
			}
		} else {
			// Same index: no scroll.
			return;
		}
		
	}
	
	/**
	 * 获取子控件到屏幕左边界的距离
	 * @return
	 */
	private int getChildLeftOnScreen(int index) {
		View child = getChildByIndex(index);
		if (child != null) {
			int[] location = new int[2];
			child.getLocationOnScreen(location);
			return location[0];
		} else {
			return -1;
		}
	}
	
	/**
	 * 父节点是否HorizontalScrollView
	 * @return
	 */
	private HorizontalScrollView getParentOfHorizontalScrollView() {
		if (getParent() instanceof HorizontalScrollView) {
			return (HorizontalScrollView) getParent();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取指定控件
	 * @param index
	 * @return
	 */
	private View getChildByIndex(int index) {
		// getChildAt returns the whole tab container, so positions are those of the tab's left
		// edge. It returns null for an out-of-range index, which getChildLeftOnScreen turns into
		// -1.
		return this.getChildAt(index);
	}
	
	private boolean isScrollToEnd() {
		HorizontalScrollView hsv = getParentOfHorizontalScrollView();
		// Compares against the display width, so it detects the end only when the scroll view is
		// as wide as the screen.
		boolean isToEnd = hsv != null && (getWidth() == (hsv.getScrollX() + dm.widthPixels));
		return isToEnd;
	}

}
