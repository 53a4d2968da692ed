/*
 * Builds a first-page screen with an image banner, paged entry grids and two shortcut buttons.
 * onFinishInflate applies the theme, inflates the navigation bar returned by getTitleStruct and
 * hands the banner pager and images to AdViewPagerUtil. It then builds the entry grids from the
 * first_page_item_data array, eight cells per page, with dot indicators following the selected
 * page. A tapped cell is routed by its item type: straight to its frame, to its frame only when
 * logged in, or through ActionStatistics.jumpPageById. Theme changes and returning to the
 * foreground both make every page's adapter rebind its cells.
 */
package com.evtanix.android.component.firstpage.staticpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.CustomGridView;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.CustomViewPager;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.banner.AdViewPagerUtil;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.entry.EntryViewPagerAdapter;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.entry.GridViewAdapter;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.entry.ItemBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionStatistics;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ToastUtil;
import unnamed.AppContext;

public class FirstPageCustomViewPagerQS extends MLinearLayout implements ThemeChangeListener2, View.OnClickListener {

    public FirstPageNaviBarQs mTitleNaviBar;
    /**
     * Entry grid pages built in initEntryList; the list is null before that, which the theme and
     * foreground loops check for.
     */
    public List<View> viewPagerList;

    /**
     * Cells per entry page; the value is also passed to AdViewPagerUtil for the banner.
     */
    public static final int MAX_PAGE_NUMBER = 8;
    public ImageView[] ivPoints;
    public Button investorButton;
    public Button supportButton;
    /**
     * Parsed entries shared by every page adapter and click listener; the listener turns a
     * page-local position into an index into this list.
     */
    public List<ItemBean> listData;

    /**
     * Banner drawables handed to AdViewPagerUtil.
     */
    public int[] images = {R.drawable.firstpage_banner_02, R.drawable.firstpage_banner_03, R.drawable.firstpage_banner_04};

    public FirstPageCustomViewPagerQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();

        title.setLeftVisible(false);
        title.setRightVisible(false);

        title.setMiddleView(mTitleNaviBar);

        title.setMiddleViewVisible(true);
        return title;


    }

    @Override
    public void notifyThemeChanged() {
        // Needs onFinishInflate to have run, since the navigation bar and both buttons are used
        // without null checks. The button styling repeats the setup at the end of onFinishInflate.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTitleNaviBar.changeBackground();

        investorButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_button_background));
        investorButton.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_entrylist_item_textcolor));
        supportButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_button_background));
        supportButton.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_entrylist_item_textcolor));

        if (viewPagerList != null) {
            for (int i = 0; i < viewPagerList.size(); i++) {
                // Each page must be a CustomGridView holding the entry GridViewAdapter, as
                // initEntryList builds them, or the casts throw ClassCastException.
                GridViewAdapter itemAdapter = (GridViewAdapter) ((CustomGridView) viewPagerList.get(i)).getAdapter();
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onForeground() {
        // Same adapter refresh as on a theme change, so cells rebind each time the page comes to
        // the foreground.
        if (viewPagerList != null) {
            for (int i = 0; i < viewPagerList.size(); i++) {
                GridViewAdapter itemAdapter = (GridViewAdapter) ((CustomGridView) viewPagerList.get(i)).getAdapter();
                itemAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void initRequest() {

    }

    private void initEntryList() {
        // The pager in the layout must be a CustomViewPager for this cast to succeed.
        ViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        ViewGroup group = (ViewGroup) findViewById(R.id.points);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        listData = new ArrayList<>();
        // Each entry needs at least four fields split on ':', or the split indexing throws. The
        // second field is a drawable name turned into a resource id by getIdentifier, which gives
        // 0 when no such drawable exists.
        String[] datas = getResources().getStringArray(R.array.first_page_item_data);

        for (int i = 0; i < datas.length; i++) {
            listData.add(new ItemBean(datas[i].split(":")[0], getResources()
                    .getIdentifier(datas[i].split(":")[1], "drawable", getContext().getPackageName()), datas[i].split(":")[2], datas[i].split(":")[3]));
        }

        //总的页数向上取整
        int totalPage = (int) Math.ceil(listData.size() * 1.0 / MAX_PAGE_NUMBER);
        // 10 entries give ceil(10/8.0) = 2 pages; a single page hides the dots.
        if (totalPage == 1) {
            findViewById(R.id.points).setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<>();
        GridView gridView;
        for (int i = 0; i < totalPage; i++) {
            // Not attached here; the finished list goes to EntryViewPagerAdapter below.
            gridView = (CustomGridView) inflater.inflate(R.layout.first_page_custom_view_pager_qs_gridview, viewPager, false);
            gridView.setAdapter(new GridViewAdapter(getContext(), listData, i, FirstPageCustomViewPagerQS.MAX_PAGE_NUMBER));
            // Holds the page index i, captured for the listener.
            final int tempTotalPage = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts a local cell position to a list index: page 1, cell 3 gives 3 + 1*8
                    // = 11.
                    position = position + tempTotalPage * MAX_PAGE_NUMBER;
                    // Type "0" jumps to the entry's frame, and type "1" does so only when logged
                    // in. Any other type goes through ActionStatistics.jumpPageById. On every path
                    // the frame id must parse as an int.
                    if ("0".equals(listData.get(position).getItemType()))// 固定跳转类型
                    {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, Integer.parseInt(listData.get(position).getFrameId())));
                    } else if ("1".equals(listData.get(position).getItemType()))// 需先登陆跳转类型
                    {
                        EQGotoFrameAction eqGotoFrameAction;
                        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                            eqGotoFrameAction = new EQGotoFrameAction(0, Integer.parseInt(listData.get(position).getFrameId()));
                        } else {
                            // When not logged in, goes to frame 2602 instead and shows the
                            // login_first message.
                            eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
                            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                                    2000, 0).show();
                        }
                        MiddlewareProxy.executorAction(eqGotoFrameAction);
                    } else {
                        // 其他类型不跳转页面
                        ActionStatistics.jumpPageById(getContext(), Integer.parseInt(listData.get(position).getFrameId()));
                    }
                }
            });
            viewPagerList.add(gridView);
        }

        viewPager.setAdapter(new EntryViewPagerAdapter(viewPagerList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int selectItems) {
                // Highlights only the dot that matches the new page; ivPoints is assigned a few
                // lines below, after this listener is registered.
                for (int i = 0; i < ivPoints.length; i++) {
                    if (i == selectItems) {
                        ivPoints[i].setBackgroundResource(R.drawable.page_focuese);
                    } else {
                        ivPoints[i].setBackgroundResource(R.drawable.page_unfocused);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // One dot per page with the first highlighted, each added with the container's default
        // layout params.
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            // 创建ImageView
            ivPoints[i] = new ImageView(getContext());
            // 默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
            if (i == 0) {
                ivPoints[i].setBackgroundResource(R.drawable.page_focuese);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page_unfocused);
            }
            group.addView(ivPoints[i]);
        }
    }

    @Override
    public void onFinishInflate() {
        // The navigation bar, banner and entry grids are set up before the buttons, and every view
        // that notifyThemeChanged touches exists once this method returns.
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ThemeManager.addThemeChangeListener(this);
        mTitleNaviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.component_firstpage_navibar_qs, null);

        ViewPager viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        LinearLayout ll = (LinearLayout) findViewById(R.id.banner_dots);
        // Starts the banner on banner_view_pager and the banner_dots layout with the three images;
        // MAX_PAGE_NUMBER and 4 are passed as given.
        new AdViewPagerUtil(getContext(), viewPager, ll, MAX_PAGE_NUMBER, 4, images).setup();
        initEntryList();

        investorButton = (Button) findViewById(R.id.investor_button);
        investorButton.setOnClickListener(this);
        supportButton = (Button) findViewById(R.id.support_button);
        supportButton.setOnClickListener(this);
        investorButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_button_background));
        investorButton.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_entrylist_item_textcolor));
        supportButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_button_background));
        supportButton.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_entrylist_item_textcolor));


    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles only the two buttons, each sending an EQGotoFrameAction with its own fixed frame
        // id; any other view id is ignored.
        switch (v.getId()) {
            case R.id.investor_button:
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2939));
                break;
            case R.id.support_button:
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2938));
                break;
        }
    }
}
