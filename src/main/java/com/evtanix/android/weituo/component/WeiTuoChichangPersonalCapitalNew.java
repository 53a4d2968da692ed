/*
 * Shows a personal-capital panel as a ViewPager of inflated item views and keeps every item in
 * step with account state. init builds up to three pages and installs an adapter that hands the
 * pager views straight from mPageItemList, so that list must stay in step with what the pager
 * shows. Page changes update the indicator dots and ask the newly selected page to load its own
 * data. Sync time, permission and text callbacks fan out to every listed page or to the first one.
 * reInitView and onRemove reset or empty the same list.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.business.TradeCaptialManager;
import com.evtanix.zzyq.R;

import java.lang.reflect.Array;
import java.util.ArrayList;

import unnamed.WeituoAccount2;

/**
 * Hosts up to three capital pages in a ViewPager; the pages shown are exactly those in
 * mPageItemList, and the page callbacks and requests index into that list by mCurrentItemIndex,
 * while capital that comes with the holdings always goes to the first page.
 */
public class WeiTuoChichangPersonalCapitalNew extends RelativeLayout implements ViewPager.OnPageChangeListener, WeiTuoChicangPage.PersonalCapitalCallback {
    public static final String TAG = "WeiTuoChichangPersonalCapital";
    public ViewPager mContainer;
    public LinearLayout mTipsLayout;
    public WeiTuoChiCangPersonalCapitalItemView pageItem1;
    public WeiTuoChiCangPersonalCapitalItemView pageItem2;
    public WeiTuoChiCangPersonalCapitalItemView pageItem3;
    public ArrayList<WeiTuoChiCangPersonalCapitalItemView> mPageItemList = new ArrayList<>();
    public int mCurrentItemIndex = 0;
    public ChicangViewAdapter mViewAdapter;
    public boolean mHasGGTPermission = false;

    public WeiTuoChichangPersonalCapitalNew(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapitalNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChichangPersonalCapitalNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        int onlyRmb;
        // Runs from onFinishInflate, so the pager and tips layout are already children of this
        // view and findViewById can resolve them.
        this.mContainer = (ViewPager) findViewById(R.id.container);
        this.mTipsLayout = (LinearLayout) findViewById(com.evtanix.plat.android.R.id.tips_layout);
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // The switch defaults to 0, so when the config has no value the pager keeps all three
        // pages.
        onlyRmb = functionManager.getInt("pt_capital_only_renminbi", 0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // All three pages use one layout with no parent and differ only in the number and
        // request-control string passed to setCapitalItemStatus.
        this.pageItem1 = (WeiTuoChiCangPersonalCapitalItemView) inflater.inflate(com.evtanix.plat.android.R.layout.component_weituo_chicang_personal_capital_item, (ViewGroup) null);
        this.pageItem1.setCapitalItemStatus(1, "reqctrl=2012");
        this.pageItem2 = (WeiTuoChiCangPersonalCapitalItemView) inflater.inflate(com.evtanix.plat.android.R.layout.component_weituo_chicang_personal_capital_item, (ViewGroup) null);
        this.pageItem2.setCapitalItemStatus(2, "reqctrl=2013");
        this.pageItem3 = (WeiTuoChiCangPersonalCapitalItemView) inflater.inflate(com.evtanix.plat.android.R.layout.component_weituo_chicang_personal_capital_item, (ViewGroup) null);
        this.pageItem3.setCapitalItemStatus(3, "reqctrl=2014");
        this.mPageItemList.add(this.pageItem1);
        // only the first page is shown when the switch is on
        if (onlyRmb == 10000) {
            // 8 is View.GONE; the indicator dots are hidden because a single page has nothing to
            // switch between.
            this.mTipsLayout.setVisibility(8);
        } else {
            this.mPageItemList.add(this.pageItem2);
            this.mPageItemList.add(this.pageItem3);
        }
        // mPageItemList must be filled before the adapter is attached, because getCount and
        // instantiateItem read it directly.
        this.mViewAdapter = new ChicangViewAdapter();
        this.mContainer.setAdapter(this.mViewAdapter);
        this.mContainer.setOnPageChangeListener(this);
        this.mContainer.setCurrentItem(this.mCurrentItemIndex);
        initGGTPermission();
    }

    /**
     * mHasGGTPermission starts as false, so the item views are only told about the permission when
     * the result differs from the cached flag. For example, an account without the permission
     * never triggers setGGTShiZhiView, while one that gains it triggers a single call on each
     * page. Any non-AccountHS or missing account counts as having no permission.
     */
    private void initGGTPermission() {
        boolean hasPermission = false;
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (lastLoginAccount != null && (lastLoginAccount instanceof AccountHS)) {
            hasPermission = ((AccountHS) lastLoginAccount).isHasGGTPermission();
        }
        if (hasPermission != this.mHasGGTPermission) {
            this.mHasGGTPermission = hasPermission;
            for (WeiTuoChiCangPersonalCapitalItemView itemView : this.mPageItemList) {
                itemView.setGGTShiZhiView(this.mHasGGTPermission);
            }
        }
    }

    private void initItemView() {
        // Clears the data on each listed page but leaves the pages in the pager.
        for (WeiTuoChiCangPersonalCapitalItemView itemView : this.mPageItemList) {
            itemView.clearData();
        }
    }

    private void setCapitalItemView(WeiTuoChiCangPersonalCapitalItemView view) {
        // Does nothing unless the view holds both the sync-time text and its icon. When the flag
        // manager asks to hide sync time, both are set to GONE (8); otherwise both are set to
        // VISIBLE (0).
        if (view != null && view.findViewById(com.evtanix.plat.android.R.id.time_image) != null && view.findViewById(com.evtanix.plat.android.R.id.sync_time_view) != null) {
            boolean isHide = WeituoAccountManager.getInstance().getWtFlagManager().isHideSyncTime();
            TextView txt = (TextView) view.findViewById(com.evtanix.plat.android.R.id.sync_time_view);
            ImageView image = (ImageView) view.findViewById(com.evtanix.plat.android.R.id.time_image);
            int visibility = 0;
            if (isHide) {
                visibility = 8;
            }
            txt.setVisibility(visibility);
            image.setVisibility(visibility);
        }
    }

    private void setTipsTheme() {
        int defaultSelection;
        // Highlights the dot whose child index equals mCurrentItemIndex; with three dots and index
        // 1, dot 1 gets the selected drawable and dots 0 and 2 get the normal one. Drawables go
        // through ThemeManager so they follow the current theme.
        int count = this.mTipsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.mTipsLayout.getChildAt(i);
            if (this.mCurrentItemIndex == i) {
                defaultSelection = com.evtanix.plat.android.R.drawable.weituo_chicang_round_point_selected;
            } else {
                defaultSelection = com.evtanix.plat.android.R.drawable.weituo_chicang_round_point_normal;
            }
            view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), defaultSelection));
        }
    }

    public void initTheme() {
        for (int i = 0; i < this.mPageItemList.size(); i++) {
            this.mPageItemList.get(i).initTheme();
        }
        setTipsTheme();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, so the pager and pages are ready before anything
        // that reacts to inflation.
        init();
        super.onFinishInflate();
    }

    public void onForeground() {
        // The static jump flag is cleared first so the holdings sync fires once per request, and
        // only if the last login account has isSynccc set.
        if (AbstractWeituoLogin.jumpToMyTradeCaptialPage) {
            AbstractWeituoLogin.jumpToMyTradeCaptialPage = false;
            WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (lastLoginAccount != null && lastLoginAccount.isSynccc()) {
                TradeCaptialManager.getInstance().syncWeituoChicangData();
            }
        }
        // Uses the three page fields rather than mPageItemList, so pages hidden by the only-RMB
        // switch are updated as well.
        setCapitalItemView(this.pageItem1);
        setCapitalItemView(this.pageItem2);
        setCapitalItemView(this.pageItem3);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored first because setTipsTheme and requestCurrentPageData both read it.
        this.mCurrentItemIndex = position;
        setTipsTheme();
        requestCurrentPageData();
    }

    public void onRemove() {
        // Once the list is cleared the adapter reports zero pages.
        for (WeiTuoChiCangPersonalCapitalItemView itemView : this.mPageItemList) {
            itemView.onRemove();
        }
        this.mPageItemList.clear();
    }

    public void reInitView() {
        // Posted to the view's message queue, so the permission refresh and data clearing run on
        // the UI thread after the current work.
        post(new Runnable() {
            @Override
            public void run() {
                WeiTuoChichangPersonalCapitalNew.this.initGGTPermission();
                WeiTuoChichangPersonalCapitalNew.this.initItemView();
            }
        });
    }

    public void requestCurrentPageData() {
        WeiTuoChiCangPersonalCapitalItemView view = this.mPageItemList.get(this.mCurrentItemIndex);
        // Page 0 is skipped because its capital arrives with the holdings through
        // resolvePersonalCapital; only pages 1 and 2 request on selection.
        if (view != null && this.mCurrentItemIndex != 0) {
            view.request();
        }
    }

    @Override
    public void resolvePersonalCapital(StuffTableStruct data) {
        // The holdings reply carries the RMB capital, so it goes to the first page whichever page
        // is current.
        WeiTuoChiCangPersonalCapitalItemView view = this.mPageItemList.get(0);
        if (view != null) {
            view.showDataToView(data);
        }
    }

    @Override
    public void setChiCangSyncTime(String time) {
        for (WeiTuoChiCangPersonalCapitalItemView itemView : this.mPageItemList) {
            itemView.setCHiCangSyncTime(time);
        }
    }

    @Override
    public void setZCXX(String zhuangtai, String tishi, String zjzh, String yybmc, String khqxx, String gdxx) {
        // Builds a 6-by-1 column of text. Rows go status, tips, khqxx, zjzh, yybmc, gdxx, so khqxx
        // sits in row 2 even though it is the fifth parameter.
        String[][] data = (String[][]) Array.newInstance(String.class, new int[]{6, 1});
        data[0][0] = zhuangtai;
        data[1][0] = tishi;
        data[2][0] = khqxx;
        data[3][0] = zjzh;
        data[4][0] = yybmc;
        data[5][0] = gdxx;
        // Guards against an empty list, for example after onRemove has cleared it.
        WeiTuoChiCangPersonalCapitalItemView ccrzChiCangPersonalCapitalView = this.mPageItemList.isEmpty() ? null : this.mPageItemList.get(0);
        if (ccrzChiCangPersonalCapitalView != null) {
            // The permission is refreshed before the text is set so the first page shows the
            // matching GGT view. The colour matrix is the same 6-by-1 shape and holds all zeros.
            initGGTPermission();
            ccrzChiCangPersonalCapitalView.setTextData(data, (int[][]) Array.newInstance(int.class, new int[]{6, 1}));
        }
    }

    @Override
    public boolean isHaveZCXX() {
        // Always reports false, whatever setZCXX has shown.
        return false;
    }

    /**
     * The adapter creates no views: each position maps to the view already at that index in
     * mPageItemList, and that view doubles as the page key.
     */
    public class ChicangViewAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) WeiTuoChichangPersonalCapitalNew.this.mPageItemList.get(position));
        }

        @Override
        public int getCount() {
            return WeiTuoChichangPersonalCapitalNew.this.mPageItemList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the list's own view to the pager and returns it, so isViewFromObject can
            // compare the two by identity.
            View view = (View) WeiTuoChichangPersonalCapitalNew.this.mPageItemList.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
