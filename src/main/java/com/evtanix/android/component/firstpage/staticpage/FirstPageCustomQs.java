/*
 * Builds a first-page shortcut panel: a paged grid of top menu entries inside a ViewPager with dot
 * indicators below it, plus one unpaged grid of bottom entries. onFinishInflate fills both menu
 * lists, then initTop cuts the top list into pages of MAX_PAGE_NUMBER items, each page a GridView
 * whose adapter maps its local positions into the shared list by page index; initBottom shows the
 * bottom list whole. Page changes come back through onPageSelected, which recolors the dots and
 * records currentPage. The theme listener registered in onFinishInflate is removed in onRemove,
 * and tapping an item posts a frame-jump action built from that item's numeric id.
 */
package com.evtanix.android.component.firstpage.staticpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageMenuHelper;
import unnamed.MenuLoader;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

public class FirstPageCustomQs extends LinearLayout
        implements Component, ComponentContainer, ThemeChangeListener2, ViewPager.OnPageChangeListener {

    /**
     * Items per top page; both the page count in initTop and each page adapter's slice bounds are
     * derived from it.
     */
    public static final int MAX_PAGE_NUMBER = 8;

    /**
     * Built during field initialization from dimension resources and shared by every item view in
     * both the top and bottom grids.
     */
    public AbsListView.LayoutParams mGridParams = new AbsListView.LayoutParams(
            getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_width),
            getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_height));

    public final ArrayList<PageMenuHelper.PageMenuItem> pageTopMenus = new ArrayList<>();
    public final ArrayList<PageMenuHelper.PageMenuItem> pageBottomMenus = new ArrayList<>();
    /**
     * One indicator per page, created in initTop; setImageBackground indexes it, so it must not
     * run before initTop.
     */
    public ImageView[] ivPoints;
    /**
     * Index of the last page reported by onPageSelected; it stays 0 until the user changes page.
     */
    public int currentPage;

    public FirstPageNaviBarQs mTitleNaviBar;

    public FirstPageCustomQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Registration here is paired with the removal in onRemove, so the listener lives as long
        // as the component.
        ThemeManager.addThemeChangeListener(this);

        // Inflated with no parent, because it is not added to this layout but handed out as the
        // title's middle view by getTitleStruct.
        mTitleNaviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.component_firstpage_navibar_qs, null);

        // Both init steps look up child views, so they must run after super.onFinishInflate has
        // attached the inflated children.
        initTop();

        initBottom();
    }

    /**
     * Only the index equal to selectItems gets the selected drawable; an index outside the array
     * leaves every dot normal.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page_normal_indicator);
            }
        }
    }

    private void initBottom() {
        // The two-argument adapter constructor leaves mPagerSize at 0, so the bottom grid shows
        // the whole list on one page.
        MenuLoader.loadAdditionIconsWithIntIds(getContext(), pageBottomMenus);
        GridView bottomGridView = (GridView) findViewById(R.id.gv_bottom);
        bottomGridView.setAdapter(new GridViewAdapter(getContext(), pageBottomMenus));
    }

    private void initTop() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        ViewGroup group = (ViewGroup) findViewById(R.id.points);

        // The list is first filled from the codes in the resource array, and only then are icons
        // loaded into those entries.
        PageMenuHelper.addItemsByCodes(pageTopMenus, getContext().getResources().getStringArray(R.array.first_page_seq));
        MenuLoader.loadDefaultIcons(getContext(), pageTopMenus);
        MenuLoader.loadAdditionIcons(getContext(), pageTopMenus);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        //总的页数向上取整
        int totalPage = (int) Math.ceil(pageTopMenus.size() * 1.0 / MAX_PAGE_NUMBER);
        // Example: 10 items give ceil(1.25) = 2 pages; 8 items give 1 page and the dots are
        // hidden; 0 items give 0 pages, so no grid and no dots are built.
        if (totalPage == 1) {
            findViewById(R.id.points).setVisibility(View.GONE);
        }
        List<View> views = new ArrayList<>();

        GridView gridView;
        for (int i = 0; i < totalPage; i++) {
            // The pager is passed only to resolve layout params; attaching is left to the pager
            // adapter's instantiateItem.
            gridView = (GridView) inflater.inflate(R.layout.first_page_custom_qs_top_gridview, viewPager, false);
            // Every page shares the full list, and page i's adapter reads only its own slice of
            // it.
            gridView.setAdapter(new GridViewAdapter(getContext(), pageTopMenus, i, MAX_PAGE_NUMBER));
            views.add(gridView);
        }
        viewPager.setAdapter(new FirstPagePagerAdapter(views));

        // The array length equals the page count, so the positions onPageSelected receives are
        // always valid indices.
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            // Instantiation of imageview
            ImageView imageView = new ImageView(getContext());
            // Set layout parameters for ImageView
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            // The default page is selected
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                // Otherwise the default image
                imageView.setBackgroundResource(R.drawable.page_normal_indicator);
            }
            // Add ImageView to array
            ivPoints[i] = imageView;
            // Add Layout
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            //Margins
            params.leftMargin = 20;
            // Margins are plain pixel values, not scaled by screen density.
            params.rightMargin = 20;
            group.addView(imageView, params);
        }
        // Registered after the adapter is set, so each page change from here on updates the
        // indicators through onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title shows only the middle slot, filled with the navigation bar inflated in
        // onFinishInflate.
        TitleStruct title = new TitleStruct();
        title.setLeftVisible(false);
        title.setRightVisible(false);
        title.setMiddleView(mTitleNaviBar);
        title.setMiddleViewVisible(true);
        return title;
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRequest) {

    }

    @Override
    public void onRemove() {
        // Stops notifyThemeChanged from reaching this view after it is removed.
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController subuictrl) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void notifyThemeChanged() {
        // Reapplies the same background lookup as onFinishInflate so the new theme's color takes
        // effect.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        mTitleNaviBar.changeBackground();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The dots are updated before currentPage is stored; both use the same position.
        setImageBackground(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages over a fixed list of views built in advance; views are never recreated, only attached
     * and detached.
     */
    public class FirstPagePagerAdapter extends PagerAdapter {

        public List<View> viewLists;

        public FirstPagePagerAdapter(List<View> viewLists) {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages rather than failing.
            return this.viewLists != null ? this.viewLists.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison is enough to
            // match the key to the view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached, not removed from the list, so it can be attached again
            // when the user pages back.
            container.removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }
    }

    /**
     * Serves either one page-sized slice of a shared list (index and page size set) or the whole
     * list (page size 0).
     */
    public class GridViewAdapter extends BaseAdapter {

        public Context context;
        public int mIndex;
        public int mPagerSize;

        public List<PageMenuHelper.PageMenuItem> listData;
        public LayoutInflater inflater;

        public GridViewAdapter(Context context, List<PageMenuHelper.PageMenuItem> listData) {
            this.context = context;
            this.listData = listData;
            inflater = LayoutInflater.from(context);
        }

        public GridViewAdapter(Context context, List<PageMenuHelper.PageMenuItem> listData, int index, int pagerSize) {
            this.context = context;
            this.listData = listData;
            this.mIndex = index;
            this.mPagerSize = pagerSize;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (null != listData) {
                // A page size of 0 means unpaged: every item is shown.
                if (mPagerSize == 0) {
                    return listData.size();
                }
                int desItems;
                // Example with 10 items and page size 8: page 0 has 10 > 8, so 8 items; page 1 has
                // 10 > 16 false, so 10 - 8 = 2 items.
                if ((listData.size() > ((mIndex + 1) * mPagerSize))) {
                    desItems = mPagerSize;
                } else {
                    desItems = listData.size() - mIndex * mPagerSize;
                }
                return desItems;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            int desPosition = position;
            if (mPagerSize != 0) {
                // Converts a local position to a list index, e.g. page 1, position 1 with size 8
                // gives 9.
                desPosition = desPosition + mIndex * mPagerSize;
            }
            return listData.get(desPosition);
        }

        @Override
        public long getItemId(int position) {
            int desPosition = position;
            if (mPagerSize != 0) {
                desPosition = desPosition + mIndex * mPagerSize;
            }
            // The id is the item's index in the shared list, not its position within the page.
            return desPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.item_gridview_for_first_page_custom, parent, false);
            ItemViewHolder holder = new ItemViewHolder();
            holder.setTitle((TextView) view.findViewById(R.id.textView));
            holder.setIcon((ImageView) view.findViewById(R.id.imageView));
            view.setLayoutParams(mGridParams);
            view.setTag(holder);
            // Same local-to-list index mapping as getItem, captured as final for use in the click
            // handler.
            final int pos = mPagerSize == 0 ? position : mIndex * mPagerSize + position;
            PageMenuHelper.PageMenuItem item = listData.get(pos);
            holder.getTitle().setText(item.title);
            holder.getIcon().setImageResource(item.iconRes);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's numericId is parsed when it is numeric; otherwise the fixed id
                    // 2602 is used.
                    int num = StringUtils4.isNumeric(listData.get(pos).numericId) ? Integer.valueOf(listData.get(pos).numericId) : 2602;
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, num));
                }
            });
            return view;
        }
    }

    /**
     * Pairs an item's title and icon views so they can be stored as the item view's tag.
     */
    public class ItemViewHolder {

        public TextView title;
        public ImageView icon;

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }
    }
}
