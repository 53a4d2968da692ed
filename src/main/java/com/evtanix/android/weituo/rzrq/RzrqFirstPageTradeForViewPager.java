/*
 * Builds a paged grid of entry items from a string-array resource and shows it in a ViewPager,
 * with up to eight items per page and one dot indicator per page. Each tap goes through
 * onGridItemClick, which first offers the item to the inherited onItemClick and otherwise issues a
 * frame-goto action. onPageFinishInflate and every onForeground rebuild the grid from scratch.
 * onForeground then sizes the menu list and, depending on login state, either opens a pending menu
 * item held on GlobalActionUtil or shows the exit button, whose confirm dialog leads to
 * logoutWeituo.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.firstpage.staticpage.zhongxin.CustomGridView;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.CustomViewPager;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.entry.EntryViewPagerAdapter;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.entry.RzrqGridViewAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FrameIdProvider;

/**
 * 使用viewpager翻页效果的融资融券首页
 */
public class RzrqFirstPageTradeForViewPager extends RzrqFirstPageTrade {

    /**
     * Each initEntryList call replaces this with a new list, and the grid click listeners index
     * into it by absolute position.
     */
    public List<MenuListViewWeituo.MenuItemData> listData;

    /**
     * This is looked up inside initEntryList, so onForeground must call initEntryList before it
     * touches this button.
     */
    public Button mBtnExit;

    /**
     * Holds one dot per page; the first dot starts focused and onPageSelected moves the focus.
     */
    public ImageView[] ivPoints;

    /**
     * Sets the number of items per grid page; 19 items give ceil(19/8) = 3 pages holding 8, 8 and
     * 3 items.
     */
    public static final int MAX_PAGE_NUMBER = 8;

    public RzrqFirstPageTradeForViewPager(Context context) {
        super(context);
    }

    public RzrqFirstPageTradeForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after inflation and on every foreground, so each run rebuilds the item list, the page
     * grids, the pager adapter, the dots and the exit handler.
     */
    private void initEntryList() {

        CustomViewPager mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mViewPager.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        ViewGroup pointsLayout = (ViewGroup) findViewById(R.id.points);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        listData = new ArrayList<MenuListViewWeituo.MenuItemData>();

        // 每项格式: 名称:frameId:targetFrameId:图片资源名
        String[] items = getResources().getStringArray(R.array.rzrq_first_page_item_data);
        MenuListViewWeituo.MenuItemData data;
        for (int i = 0; i < items.length; i++) {
            // Each entry needs at least four colon-separated fields with integers in the second
            // and third, or indexing or Integer.valueOf throws; getIdentifier yields 0 when no
            // drawable has the given name.
            String[] itemsAttr = items[i].split(":");
            data = new MenuListViewWeituo.MenuItemData(itemsAttr[0], Integer.valueOf(itemsAttr[1]), Integer.valueOf(itemsAttr[2]), getResources()
                    .getIdentifier(itemsAttr[3], "drawable", getContext().getPackageName()));

            listData.add(data);
        }

        // The multiplication by 1.0 forces floating division so that ceil counts a partial last
        // page; integer division would drop the trailing 3 of 19 items.
        int totalPage = (int) Math.ceil(listData.size() * 1.0 / MAX_PAGE_NUMBER);
        // With a single page there is nothing to switch between, so the dot row is hidden.
        if (totalPage == 1) {
            findViewById(R.id.points).setVisibility(View.GONE);
        }
        List<View> viewPageList = new ArrayList<View>();

        for (int i = 0; i < totalPage; i++) {

            CustomGridView gridView = (CustomGridView) inflater.inflate(R.layout.first_page_custom_view_pager_qs_gridview,
                    mViewPager, false);
            // Each grid receives the whole list together with its page index and the page size.
            gridView.setAdapter(new RzrqGridViewAdapter(getContext(), listData, i, MAX_PAGE_NUMBER));
            // Copies the loop index into a final local so that the anonymous listener below can
            // capture this page's index.
            final int tempTotalPage = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts a page-local position into a listData index, so position 2 on page
                    // 1 gives 2 + 1 * 8 = 10.
                    int index = position + tempTotalPage * MAX_PAGE_NUMBER;
                    onGridItemClick(listData.get(index));
                }
            });

            viewPageList.add(gridView);
        }
        EntryViewPagerAdapter pagerAdapter = new EntryViewPagerAdapter(viewPageList);
        mViewPager.setAdapter(pagerAdapter);

        // This listener is registered before ivPoints is filled. That is fine, since it only reads
        // the array when a page is selected later. Because initEntryList runs on every foreground,
        // each call replaces the previously set listener on the same pager.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Focuses the dot whose index equals the selected page and unfocuses all the
                // others.
                for (int i = 0; i < ivPoints.length; i++) {
                    if (i == arg0) {
                        ivPoints[i].setBackgroundResource(R.drawable.page_focuese);
                    } else {
                        ivPoints[i].setBackgroundResource(R.drawable.page_unfocused);
                    }
                }
            }
        });

        // ivPoints is replaced on each call, and the dots from earlier calls are cleared from
        // pointsLayout before the new ones are appended.
        pointsLayout.removeAllViews();
        // The array length equals totalPage, so the dot count matches the number of pager pages.
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            ivPoints[i] = new ImageView(getContext());
            if (i == 0) {
                ivPoints[i].setBackgroundResource(R.drawable.page_focuese);
            } else {

                ivPoints[i].setBackgroundResource(R.drawable.page_unfocused);
            }
            pointsLayout.addView(ivPoints[i]);
        }

        mBtnExit = (Button) findViewById(R.id.exit_button);
        mBtnExit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        mBtnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmLogoutDialog();
            }
        });
    }

    /**
     * Fixes the ListView height to the sum of its rows' natural heights plus the dividers between
     * them, so every row shows at once; three 50 px rows with 1 px dividers give 150 + 2 = 152.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Because 0 is an UNSPECIFIED measure spec, each row reports the size it wants without
            // any constraint.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Opens the entry's frame unless onItemClick has already handled it.
     */
    public void onGridItemClick(MenuListViewWeituo.MenuItemData data) {
        boolean handled = onItemClick(data);
        if (handled) {
            return;
        }
        // A frameId of 0 opens nothing; a gotoFrameId of -1 means there is no separate target, and
        // any other value is set on the action with the param marked for all.
        if (data.frameId != 0) {
            EQGotoFrameAction action = new EQGotoFrameAction(0, data.frameId);
            EQGotoParam param = new EQGotoParam(5, data);
            action.setParam(param);
            if (data.gotoFrameId != -1) {
                action.setGotoFrameId(data.gotoFrameId);
                param.setUsedForAll();
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onForeground() {
        // The order matters, because initEntryList must assign mBtnExit before the login branch
        // below changes its visibility.
        super.onForeground();
        initEntryList();
        setListViewHeightBasedOnChildren(menuListView);
        if (isRzrqXyLogin()) {
            // A stored pending menu item is opened once and then cleared so it does not fire again
            // on the next foreground; in that case the exit button's visibility is left unchanged.
            if (GlobalActionUtil.getInstance().getMenuListener() != null) {
                onGridItemClick(GlobalActionUtil.getInstance().getMenuListener());
                GlobalActionUtil.getInstance().menuListener = null;
            } else {
                mBtnExit.setVisibility(View.VISIBLE);
            }
        } else {
            // When logged out, the exit button is hidden and any pending menu item is discarded.
            mBtnExit.setVisibility(View.GONE);
            GlobalActionUtil.getInstance().menuListener = null;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUiController) {
        super.onPageFinishInflate(hxUiController);
        // The grid is built as soon as the layout is inflated, and onForeground builds it again.
        initEntryList();
    }

    @Override
    public void logoutWeituo() {
        WeituoAccountManager weituoAccountManager = WeituoAccountManager.getInstance();
        if (weituoAccountManager != null) {
            // A boolean resource picks the destination after exit, either the login frame or the
            // fixed frame id 2647.
            int gotoid = getResources().getBoolean(R.bool.is_rzrq_exit_jumploginpage)
                    ? FrameIdProvider.getLoginFrameId() : 2647;
            weituoAccountManager.exitWeituoTrade(gotoid, WeituoAccountManager.LOGOUT_ACCOUNT_TYPE_RZRQ_STEPONE);
        }
        // Runs even when the account manager is null; it resets the account layout, clears the
        // flag so accounts are set up again, scrolls the menu to its top and resets the bind-login
        // network client.
        initMultiAccountLay();
        isInitAccount = false;
        menuListView.setSelection(0);
        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
    }

    @Override
    public void saveYybIndex() {
        // A resource value of -1 means no index is configured, so the index from
        // MiddlewareProxy.getXYYybIndex is used instead.
        int index = getResources().getInteger(R.integer.xy_yyb_idex);
        if (index == -1) {
            index = MiddlewareProxy.getXYYybIndex(getContext());
        }
        MiddlewareProxy.saveYybIndex(getContext(), index);
    }
    /**
     * Both buttons are found by id in the dialog's view; OK logs out before dismissing, while
     * cancel only dismisses.
     */
    public void showConfirmLogoutDialog() {
        String ok = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);

        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.system_info),
                (CharSequence) getResources().getString(R.string.weituo_firstpage_exit_single_msg_text), cancel, ok);

        Button okBtn = (Button)dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutWeituo();
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button)dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
}
