/*
 * A segmented tab strip: it fills the inflated content LinearLayout with one TextView per tab name
 * and highlights the current tab. The first and last tabs get rounded outer corners, and middle
 * tabs are square. Each tab index also looks up a sort id and a sort order in parallel arrays. A
 * click is passed to the listener first, then to a linked NavigationTab, then to the
 * TabChangeListener, before the strip repaints. onFinishInflate must run before any rebuild or
 * repaint, because both use mContent and btmDivider.
 */
package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.TabChangeListener;

public class NavigationTab extends RelativeLayout implements View.OnClickListener {

	/**
	 * Eight zero radii give the middle tabs square corners in setThemeBackground.
	 */
	public static final float[] CENTER_CORNER_RADIUS = new float[]{0,0,0,0,0,0,0,0};
	
	/**
	 * Border width given to setBorder on every tab background.
	 */
	public static final int BORDER_WIDTH = 1;
	public String[] mStrings;
    /**
     * Parallel to TOP_TAB_SORTID and TOP_TAB_SORTORDER: index i gives the name, sort id and sort
     * order of tab i.
     */
    public static final String[] TOP_TAB_NAMES 			= new String[]{"涨幅榜","跌幅榜","换手率榜"};
    public static final int[] TOP_TAB_SORTID 			= new int[]{34818,34818,34312};
    public static final int[] TOP_TAB_SORTORDER 		= new int[]{0,1,0};
    
	public int[] sortIdArr;
	public int[] sortorderArr;
    /**
     * Linked strip that is moved to the same tab whenever this one changes tab.
     */
    public NavigationTab mRelativeTab;
    
    public interface OnTabClickListener{
    	void onTabClick(int tab);
    }
    
	public OnTabClickListener mOnTabClick;
    
    public TabChangeListener present;	
	/**
	 * Index of the highlighted tab; refreshView puts it back to 0 when the new names are fewer.
	 */
	public int mCurrentTab = 0;
	public View btmDivider;
    
    public LinearLayout mContent;
    public float[] leftRadius,rightRadius;
    
    public int bgSelected;
    public int bgNormal;
    public int textColor;
    public int textColorSelected;
    public int roundColor;
    public int divideColor;
    
	public NavigationTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	
	public NavigationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	public NavigationTab(Context context) {
		super(context);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (context != null && attrs != null) {
			// Corner radius comes from styleable index 0, or from the default dimension when it is
			// not set.
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompositeTabNavi);
			int cornerRadius = a.getDimensionPixelOffset(0, 
					getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_2));
			setCorner(cornerRadius);
			
			a.recycle();
		}
		
		mStrings = TOP_TAB_NAMES;
		sortIdArr = TOP_TAB_SORTID;
		sortorderArr = TOP_TAB_SORTORDER;
	}

	
    /**
     * Removes and recreates every tab view; with no names it returns early and the old tabs stay
     * on screen.
     */
    private void buildDisplay(){
    	if(mStrings == null || mStrings.length == 0){
    		return;
    	}
		TextView tabTv;
    	final int count = mStrings.length;
    	ViewGroup.LayoutParams lp;
    	mContent.removeAllViews();
    	for (int index = 0; index < count; index++) {
    		tabTv = new TextView(getContext());
    		tabTv.setText(mStrings[index]);
    		tabTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.default_360dp_of_12));
    		// The index stored here is what onClick reads back to know which tab was hit.
    		tabTv.setTag(index);
    		tabTv.setGravity(Gravity.CENTER);
    		tabTv.setOnClickListener(this);
    		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    		((LinearLayout.LayoutParams)lp).gravity = Gravity.CENTER;
    		((LinearLayout.LayoutParams)lp).width = getResources().getDimensionPixelOffset(R.dimen.stockforum_tab_width);
			((LinearLayout.LayoutParams)lp).height = getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_28);
			mContent.addView(tabTv,lp);
		}
    	// New views have no background, so they must be painted again for the current tab.
    	setThemeBackground(mCurrentTab);
    }

	
	/**
	 * Both arrays use the same radius r: for r = 6, left is {6,6,0,0,0,0,6,6} and right is
	 * {0,0,6,6,6,6,0,0}.
	 */
	public void setCorner(int leftCornerRadius){
		leftRadius = new float[]{leftCornerRadius,leftCornerRadius,0,0,0,0,leftCornerRadius,leftCornerRadius};
		rightRadius = new float[]{0,0,leftCornerRadius,leftCornerRadius,leftCornerRadius,leftCornerRadius,0,0};
		
		buildDisplay();
	}
	
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
    	mContent = (LinearLayout) findViewById(com.evtanix.R.id.content);
    	btmDivider = findViewById(R.id.bottom_divider);
		// Colors must be loaded before buildDisplay, because its final repaint uses them.
		changeTheme();
    	buildDisplay();
    }
    
    private void changeTheme(){
    	bgSelected = ThemeManager.getColor(getContext(), R.color.weituo_login_button_bg);
		bgNormal = ThemeManager.getColor(getContext(), R.color.global_bg);
		textColor = ThemeManager.getColor(getContext(), R.color.cas_content_font_color);
		// Unlike the other colors, this one is read straight from resources rather than through
		// ThemeManager.
		textColorSelected = getResources().getColor(R.color.fund_first_page_guide_text_color);
		roundColor = ThemeManager.getColor(getContext(), R.color.input_key_bg_color);
		divideColor = ThemeManager.getColor(getContext(), R.color.input_key_bg_color);
		btmDivider.setBackgroundColor(divideColor);
    }
    
	/**
	 * Reloads the colors and repaints the current tab, so a theme switch shows up without
	 * rebuilding the views.
	 */
	public void initTheme() {
		changeTheme();
		setThemeBackground(mCurrentTab);
	}

	@Override
	public void onClick(View v) {
		int tab = (Integer) v.getTag();
		// The statistics call comes before the same-tab check, so it runs even when the user taps
		// the current tab again.
		sendCurrentTabCbas(tab);
		//再次点击按钮不切换，相关的不做请求
		if(tab == mCurrentTab){
			return;
		}
		// Order matters: the listener runs while mCurrentTab still holds the old index, then the
		// linked strip switches, then this one.
		if(mOnTabClick != null){
			mOnTabClick.onTabClick(tab);
		}
		if(mRelativeTab != null){
			mRelativeTab.onTabChange(mCurrentTab,tab);
		}
		onTabChange(mCurrentTab,tab);
	}
	
	

	/**
	 * The presenter is given mCurrentTab, not oldTab, as the previous index, and it is told before
	 * the index is updated.
	 */
	public void onTabChange(int oldTab, int newTab) {
		if(oldTab == newTab){
			return;
		}
		if (present != null) {//有数据加载的tab
			present.onTabChange(mCurrentTab, newTab);
		}
		mCurrentTab = newTab;
		setThemeBackground(mCurrentTab);
	}

    /**
     * Example with three tabs and currentTab 1: tab 0 gets the normal background with left
     * corners, tab 1 gets the selected square background with bold selected text, and tab 2 gets
     * the normal background with right corners. A single tab takes the index 0 branch, so it gets
     * the left corners.
     */
    private void setThemeBackground(int currentTab){
    	setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));//父层背景颜色
    	int childCount = mContent.getChildCount();
    	for(int index = 0;index<childCount;index++){
    		TextView child = (TextView) mContent.getChildAt(index);
    		setFakeBold(child,false);
    		if(index == 0 || index == childCount -1){
    			CompatibleRoundedColorDrawable backGround = new CompatibleRoundedColorDrawable(index == currentTab?bgSelected : bgNormal);
            	backGround.setBorder(roundColor, BORDER_WIDTH);
            	if(index == 0){
            		backGround.setRadii(leftRadius);
            	}
            	else{
            		backGround.setRadii(rightRadius);
            	}
            	// setBackground exists only from API 16 on.
            	if(Build.VERSION.SDK_INT < 16){
            		child.setBackgroundDrawable(backGround);
            	}else {
            		child.setBackground(backGround);
                }
            	child.setTextColor(textColor);
    		}
    		else{
    			CompatibleRoundedColorDrawable backGround = new CompatibleRoundedColorDrawable(index == currentTab?bgSelected : bgNormal);
            	backGround.setBorder(roundColor, BORDER_WIDTH);
            	backGround.setRadii(CENTER_CORNER_RADIUS);
            	if(Build.VERSION.SDK_INT < 16){
            		child.setBackgroundDrawable(backGround);
            	}else {
            		child.setBackground(backGround);
                }
            	child.setTextColor(textColor);
    		}
    		
			// This overrides the text color set above, so only the current tab shows
			// textColorSelected.
			if(index == currentTab){
				child.setTextColor(textColorSelected);
				setFakeBold(child, true);
    		}
    	}
    	
    	btmDivider.setBackgroundColor(divideColor);
    }
	
    /**
     * Draws bold through the paint, so the typeface does not change; a null view is ignored.
     */
    private void setFakeBold(TextView v, boolean fakeBold) { 
        if (v != null) {  
        	v.getPaint().setFakeBoldText(fakeBold);
        }  
        
    } 
	
	public void setOnTabClick(OnTabClickListener listener){
		mOnTabClick = listener;
	}
	
	public int getTabSortid(int index){
		// An out-of-range index returns 0; for example, index 3 with the three default tabs gives
		// 0.
		if(index >= 0 && index < sortIdArr.length){
			return sortIdArr[index];
		}
		return 0;
	}
	
	public int getSortOrder(int index){
		if(index >= 0 && index < sortorderArr.length){
			return sortorderArr[index];
		}
		return 0;
	}
	
    /**
     * 恢复默认tab
     */
    public void resetView(){
    	mStrings = TOP_TAB_NAMES;
    	sortIdArr = TOP_TAB_SORTID;
		sortorderArr = TOP_TAB_SORTORDER;
		buildDisplay();
    }
    /** 
     * 刷新tab参数，参数长度不一致时不刷新
     */
	public void refreshView(String[] names,int[] sortid,int[] sortorder) {
		if(names == null || sortid == null || sortorder == null){
			return;
		}
		// Example: two names with three sort ids are rejected and leave the tabs unchanged.
		if (names.length != sortid.length || sortid.length != sortorder.length) {// 数据错误
			return;
		}
		mStrings = names;
		// Example: current tab 2 with two new names becomes tab 0.
		if (mCurrentTab >= names.length) {
			mCurrentTab = 0;
		}
		sortIdArr = sortid;
		sortorderArr = sortorder;
		buildDisplay();
	}

	public void removePresent(){
		if(present != null){
			present = null;
		}
	}

	
	/**统计相关Tab*/
	public String getCurrentTabCbas(int tab){
		return "";
	}
	/**统计相关功能*/
	public void sendCurrentTabCbas(int tab){
	}
	
	/**
	 * The link is one-way: this strip takes the other strip's arrays, but the other strip is not
	 * linked back.
	 */
	public void setRelativedTab(NavigationTab tab){
		mRelativeTab = tab;
		//强制同步状态
		if(mRelativeTab != null){
			mStrings = mRelativeTab.mStrings;
			sortIdArr = mRelativeTab.sortIdArr;
			sortorderArr = mRelativeTab.sortorderArr;
			buildDisplay();
		}
	}
	public NavigationTab copy(){
		return null;
	}
	
	public void setPresent(TabChangeListener presenter){
		present = presenter;
	}
	
	/**
	 * An invalid value falls back to 0; for example, -1 or 5 with three tabs selects tab 0. Unlike
	 * a click, this does not call mOnTabClick. The index actually used is returned.
	 */
	public int setTabIndex(int value){
		if(value < 0 || value >= mStrings.length){
			value = 0;
		}
		if(mRelativeTab != null){
			mRelativeTab.onTabChange(mCurrentTab,value);
		}
		onTabChange(mCurrentTab,value);
		return value;
	}
}
