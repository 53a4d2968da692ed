/*
 * Hosts two tabbed pages inside a ViewScrollerWithIndex pager, with a RadioGroup as the tab bar
 * and a thin line view under the checked tab; each page is an inflated layout whose root is also a
 * Component. init, run from onFinishInflate, inflates the pages into mFunctionsViews and
 * mComponents, both indexed by ZiXunType ordinal, and makes the JDZZX page current. Checking a
 * button moves the pager, and a swipe checks the matching button, so both paths reach
 * onCheckedChanged, which backgrounds the page left and foregrounds the new one. Lifecycle and
 * inflate callbacks go to mCurrentComponent only, except onRemove.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentClinet;
import com.evtanix.android.view.ViewScrollerWithIndex;
import com.evtanix.android.xinan.ZiXunType;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.ZiXunListener;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class PagenaviZiXunProductXiNan extends LinearLayout implements ComponentClinet,
        View.OnClickListener, DataReceiver, Component, RadioGroup.OnCheckedChangeListener, ZiXunListener {
    public static final String TAG = "PagenaviZiXunProductXiNan";
    public RadioButton mRBJDZzixun;
    /**
     * Indexed by ZiXunType ordinal; slots for types with no inflated page stay null.
     */
    public Component[] mComponents;
    public ViewScrollerWithIndex mViewScrollerWithIndex;
    public ZiXunProductPagerAdapter mZiXunProductPagerAdapter;
    public Component mCurrentComponent;
    /**
     * Indexed by tab position; onPageSelected uses the pager position directly as an index into
     * this array.
     */
    public RadioButton[] mRadioButtons;
    public RadioGroup rgZiXunColumn;
    public View line;
    public View[] mViewGroup;
    public RadioButton mRBXZYJ;
    public static final int tabMenuNumber = 2;

    public class ZiXunProductPagerAdapter extends PagerAdapter {
        /**
         * Holds the array reference it is given, so views stored into that array after
         * construction become pages once notifyDataSetChanged runs.
         */
        public View[] mViews = null;

        public ZiXunProductPagerAdapter(View[] mFunctionsViews2) {
            mViews = mFunctionsViews2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews[position]);
        }

        @Override
        public int getCount() {
            // The page count is the array length fixed at creation, not the number of filled
            // slots.
            return mViews == null ? 0 : mViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews[position];
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged, which is how views filled in after setAdapter get shown.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public PagenaviZiXunProductXiNan(Context context) {
        super(context);

    }

    public PagenaviZiXunProductXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        if (null == mFunctionsViews) {
            mFunctionsViews = new View[ZiXunType.values().length];
        }
        if (null == mViewGroup) {
            mViewGroup = new View[tabMenuNumber];
        }
        line = findViewById(R.id.line);
        mComponents = new Component[ZiXunType.values().length];
        rgZiXunColumn = (RadioGroup) findViewById(R.id.rg_zixun_column);
        mRadioButtons = new RadioButton[tabMenuNumber];
        mRBJDZzixun = (RadioButton) findViewById(R.id.rb_jdzzixun);
        mRadioButtons[0] = mRBJDZzixun;
        mRBXZYJ = (RadioButton) findViewById(R.id.rb_xzyj);
        mRadioButtons[1] = mRBXZYJ;
        mViewScrollerWithIndex = (ViewScrollerWithIndex) findViewById(R.id.functionsviewpager);
        // The adapter is built before the pages are inflated; it shares mFunctionsViews, which is
        // filled below and refreshed by notifyDataSetChanged at the end of init.
        mZiXunProductPagerAdapter = new ZiXunProductPagerAdapter(mFunctionsViews);
        mViewScrollerWithIndex.setPageIndexsetVisibility(View.GONE);
        mViewScrollerWithIndex.setAdapter(mZiXunProductPagerAdapter);
        // Routes the pager's page callbacks, notably onPageSelected, back into this view.
        mViewScrollerWithIndex.setOnViewScrollerPageChangeListener(this);
        if (rgZiXunColumn != null) {
            rgZiXunColumn.setOnCheckedChangeListener(this);
        }
        // Each page layout's root view must implement Component, or this cast throws
        // ClassCastException.
        View view0 = LinearLayout.inflate(getContext(), R.layout.page_jdzzx_xinan, null);
        mComponents[ZiXunType.JDZZX.ordinal()] = (Component) view0;
        mFunctionsViews[ZiXunType.JDZZX.ordinal()] = view0;

        View view00 = LinearLayout.inflate(getContext(), R.layout.page_yybjdz_xinan, null);
        View view01 = LinearLayout.inflate(getContext(), R.layout.jdz_zixun_yyb_login, null);
        mViewGroup[0] = view00;
        mViewGroup[1] = view01;

        View view1 = LinearLayout.inflate(getContext(), R.layout.page_xzyj_xinan, null);
        mComponents[ZiXunType.XZYJ.ordinal()] = (Component) view1;
        mFunctionsViews[ZiXunType.XZYJ.ordinal()] = view1;
        mZiXunProductPagerAdapter.notifyDataSetChanged();
        // The first page is made current directly, without firing onCheckedChanged, so it gets no
        // onForeground here.
        mCurrentComponent = mComponents[0];
        mCurrentPosition = ZiXunType.JDZZX.ordinal();
        setLinePosition(0);
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {


    }

    @Override
    public void receive(StuffBaseStruct struct) {


    }

    @Override
    public void request() {


    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Lifecycle calls reach only the visible page, except onRemove, which reaches every page.
     */
    @Override
    public void onActivity() {
        if (mCurrentComponent != null) {
            mCurrentComponent.onActivity();
        }
    }

    @Override
    public void onBackground() {
        if (mCurrentComponent != null) {
            mCurrentComponent.onBackground();
        }
    }

    @Override
    public void onForeground() {
        // isFirst flips to false on the first foreground and stays false.
        if (isFirst) {
            isFirst = false;
        }
        if (mCurrentComponent != null) {
            mCurrentComponent.onForeground();
        }
        // The theme is reapplied on every foreground, so the background colors follow a theme
        // change.
        initTheme();
    }

    @Override
    public void onRemove() {
        if (mComponents != null) {
            for (Component component : mComponents) {
                if (component != null) {
                    component.onRemove();
                }
            }
        }
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    /**
     * 初始化资讯的主题
     */
    private void initTheme() {
        int bgcolor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgcolor);
        mRBJDZzixun.setBackgroundColor(bgcolor);
        mRBXZYJ.setBackgroundColor(bgcolor);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The old page is kept so it is sent onBackground only when the selection actually
        // switched.
        Component previous = mCurrentComponent;
        if (checkedId == mRBJDZzixun.getId()) {
            // An id matching neither button leaves the current page as it was, but onForeground
            // and request still run.
            setCurrentLoginType(ZiXunType.JDZZX);
        } else if (checkedId == mRBXZYJ.getId()) {
            setCurrentLoginType(ZiXunType.XZYJ);
        }
        if (previous != null && previous != mCurrentComponent) {
            previous.onBackground();
        }
        onForeground();
        request();
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // setChecked fires onCheckedChanged only when the checked state changes, so a swipe flows
        // into setCurrentLoginType; the isChecked test skips a call when the tab already matches.
        if (!mRadioButtons[pos].isChecked()) {
            mRadioButtons[pos].setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int positionOffsetPixels) {

    }

    public View[] mFunctionsViews = null;
    public boolean isFirst = true;
    public int mCurrentPosition;

    private void setCurrentLoginType(ZiXunType type) {
        mCurrentComponent = mComponents[type.ordinal()];
        mCurrentPosition = type.ordinal();
        setLinePosition(type.ordinal());
        // When a swipe already moved the pager, setCurrentItem is skipped, so the pager is not set
        // to the page it is already on.
        if (mViewScrollerWithIndex.getCurrentItem() != type.ordinal()) {
            mViewScrollerWithIndex.setCurrentItem(type.ordinal());
        }
    }

    // Centers the indicator line under the tab at the given position (screen split into two tabs)
    private void setLinePosition(int pos) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The line spans four large-font widths plus 10 px; with a 16 px dimension that is 4 * 16
        // + 10 = 74 px, and the height is two dp, 6 px at density 3.
        int dashLineWidth = (int) (4 * getResources().getDimension(R.dimen.weituo_font_size_large)) + 10;
        int dashLineHeight = (int) (2 * dm.density);
        // Half the free space in one tab's half of the screen; on a 1080 px screen with a 74 px
        // line, (540 - 74) / 2 = 233.
        int magin = (screenWidth / 2 - dashLineWidth) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dashLineWidth, dashLineHeight);
        // Shifts by one half-screen per tab, so pos 1 gives 540 + 233 = 773 px.
        params.leftMargin = pos * (screenWidth / 2) + magin;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(params);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (null != param) {
            // Only a param of this value type carrying JDZZX checks a tab; any other value, XZYJ
            // included, is ignored, and getValue is cast to ZiXunType without a type check.
            if (63 == param.getValueType()) {
                ZiXunType value = (ZiXunType) param.getValue();
                if (ZiXunType.JDZZX.equals(value)) {
                    mRBJDZzixun.setChecked(true);
                }
            }
        }
    }

	@Override
	public void onPageFinishInflate(HXUIController umsManager) {
		// Only the page current at this moment receives the inflate notice.
		if(null!=mCurrentComponent){
        	mCurrentComponent.onPageFinishInflate(umsManager);
        }
	}
}
