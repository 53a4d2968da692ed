/*
 * Hosts the condition-order screen: a tabbed title bar and a custom pager whose pages are built
 * from ConditionStrings and may be PageComponents. onPageFinishInflate must run first, because it
 * inflates the title, builds the adapter and registers listeners. Later lifecycle, theme and
 * removal calls are forwarded through dispatchEvent, either to the page whose frame id the title
 * currently holds or to every page. That frame id in mMiddleTitle is the shared state:
 * parseRuntimeParam and tab changes write it, and foreground, background and getCurFrameid read
 * it. On first entry onForeground also inflates ConditionGuide and hides the title bar.
 */
package com.evtanix.android.weituo.conditionorder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderDataManager;
import com.evtanix.android.weituo.conditionorder.myorder.component.MyOrderContainer;
import com.evtanix.android.weituo.conditionorder.utils.CustomViewPager;
import com.evtanix.android.weituo.conditionorder.utils.ViewPagerAdapter;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ConditionStrings;
import unnamed.ConfigManager2;
import unnamed.PageComponent;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.ThemeChangeListener2;
import unnamed.ThemeChangeListener3;
import unnamed.TitleStruct;
import unnamed.TitleStructProvider;

/**
 * 条件单的容器类
 */
public class ConditionOrderContainer extends FrameLayout
        implements ComponentContainer, Component, ThemeChangeListener2,
        ViewPager.OnPageChangeListener, TitleStructProvider,
        ThemeChangeListener3 {

    /**
     * 切到后台和切到前台
     */
    public static final int EVENT_ONBACKGROUND = 1;
    public static final int EVENT_ONFOREGROUND = 2;
    /**
     * 从内存中移除： OnRemove
     */
    public static final int EVENT_ONREMOVE = 3;
    /**
     * onPageFinishInflate
     */
    public static final int EVENT_ONPAGEFINISHLOAD = 4;
    /**
     * setTheme
     */
    public static final int EVENT_SETTHEME = 5;

    public static final String TAG = "TJD";

    /**
     * Holds every page view; all position, frame-id and view lookups used for dispatching go
     * through it.
     */
    public ViewPagerAdapter mPagerAdapter;
    public ConditionOrderTitle mMiddleTitle;
    /**
     * viewpager，主要是用来当做页面的管理器
     */
    public CustomViewPager mViewPager;

    /**
     * 页面跳转过来，是选择已有的股票
     */
    public EQBasicStockInfo mEQBaseStockInfo;
    /**
     * 语音按钮
     */
    public ImageView mVoiceBtn;

    /**
     * Set only when the guide stub is inflated and kept afterwards, so later foregrounds can check
     * whether the guide is still visible.
     */
    public ConditionGuide mGuide;

    public ConditionOrderContainer(Context context) {
        super(context);
    }

    public ConditionOrderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both flags are set to false on the CustomViewPager before listeners are added; in this class
     * pages change through setCurrentItem in initTitleTab and onTitileTabChanged.
     */
    private void initData() {
        //设置viewpager的滑动
        mViewPager.setScroll(false);
        mViewPager.setClickAnima(false);
    }

    private void initEvent() {
        // Each registration here is undone in removeEvent, which onRemove calls.
        ThemeManager.addThemeChangeListener(this);
        mMiddleTitle.setOnTitleTabChangeListener(this);
        mMiddleTitle.initEvent();
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 初始化标题栏选中的标签
     */
    private void initTitleTab(ConditionOrderTitle mMiddleTitle) {
        if (mMiddleTitle == null) {
            return;
        }
        //设置viewpager
        mMiddleTitle.setSelect(mMiddleTitle.getPosition());
        // Keeps the title highlight and the pager on the same position; a position of -1, stored
        // by parseRuntimeParam for an unmatched id, is passed to both as is.
        mViewPager.setCurrentItem(mMiddleTitle.getPosition());
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //标题栏
        mMiddleTitle = (ConditionOrderTitle) inflater.inflate(R.layout.layout_conditionorder_titlebar, this,
                false);

        //viewpager
        mViewPager = findViewById(R.id.vp_conditionorder);
        // 语音按钮
        mVoiceBtn = findViewById(R.id.condition_voice_btn);
        //实例化viewpager
        SparseArray<View> views = new SparseArray<>();
        for (int i = 0, len = ConditionStrings.getPageLayoutCount(); i < len; i++) {
            View conditionOrderLayout = getContentInfo(i);
            views.put(ConditionStrings.getPageLayoutKey(i), conditionOrderLayout);
        }
        mPagerAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private View getContentInfo(int index) {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        // Inflated with a null root, so the page's own layout_* attributes are not applied at
        // inflation.
        return inflate.inflate(ConditionStrings.getPageLayoutValue(index), null);
    }

    /**
     * 调用某个页面的各种事件的时候
     */
    private void dispatchEvent(int frameid, int eventType) {
        View view = getContentView(frameid);
        if (view != null && view instanceof PageComponent) {
            dispatchEvent((PageComponent) view, eventType);
        }
    }

    /**
     * 调用初始化传递参数
     */
    private void dispatchParam(PageComponent component, RuntimeParam eqParam) {
        if (component == null) {
            return;
        }
        component.parseRuntimeParam(eqParam);
    }

    /**
     * Returns the title's frame id when it is 3780; for 3781 it asks the page at adapter index 1,
     * which must be a MyOrderContainer, for its inner frame id; any other value gives -1.
     */
    @Override
    public int getCurFrameid() {
        int frameId = -1;
        int curPageTitleFrameId = mMiddleTitle.getFrameId();
        switch (curPageTitleFrameId) {
            case 3780:
                frameId = mMiddleTitle.getFrameId();
                break;
            case 3781:
                View view = mPagerAdapter.getView(1);
                int position = ((MyOrderContainer) view).getFrameId();
                frameId = position;
                break;
        }
        return frameId;
    }

    /**
     * 调用某个页面的各种事件的时候
     */
    private void dispatchEvent(PageComponent component, int eventType) {
        if (component == null) {
            return;
        }
        switch (eventType) {
            case EVENT_ONBACKGROUND:
                component.onBackground();
                break;
            case EVENT_ONFOREGROUND:
                component.onForeground();
                break;
            case EVENT_ONREMOVE:
                component.onRemove();
                break;
            case EVENT_ONPAGEFINISHLOAD:
                component.onPageFinishInflate();
                break;
            case EVENT_SETTHEME:
                component.setTheme();
            default:
                break;
        }
    }


    /**
     * 获取当前的view
     */
    private View getContentView(int frameid) {
        View contentView = mPagerAdapter.getViewByFrameId(frameid);
        if (contentView == null) {
            return null;
        }
        return contentView;
    }


    private View createTitleRightView() {
        View view = null;
        view = createHelpTitleView();
        return view;
    }

    /**
     * 添加帮助按钮
     */
    private View createHelpTitleView() {
        View view = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.drivewealth_help_icon);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                helpClick();
            }
        });
        return view;

    }

    /**
     * 设置按钮，点击跳转到权限设置页
     */
    private View createSettingTitleView() {
        // Text button with the settings label, sized in pixels from font_28 and padded
        // horizontally by dp_14, whose click opens frame 3795.
        TextView view = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(),
                getResources().getString(R.string.wt_menu_shezhi));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_28));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_14);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoAuthoritySettingPage();
            }
        });
        return view;
    }

    private void gotoAuthoritySettingPage() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3795));
    }


    /**
     * 点击帮助
     **/
    private void helpClick() {
        // Opens the same browser frame 2804 with the protocol URL as ConditionGuide does, but with
        // an empty title, a RuntimeParam instead of an EQGotoParam, and setAddToStackDirect(true).
        EQGotoFrameAction eqAction = new EQGotoFrameAction(1, 2804);
        String url = ConfigManager2.getInstance().getString(R.string.condition_protocol);
        eqAction.setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity("", url, "no")));
        eqAction.setAddToStackDirect(true);
        MiddlewareProxy.executorAction(eqAction);
    }

    @Override
    public void onBackground() {
        //里面的内容切换到后台
        int frameid = mMiddleTitle.getFrameId();
        // Only the page for the current title frame id goes to background; the stock received by
        // parseRuntimeParam is dropped so it does not carry into the next entry.
        dispatchEvent(frameid, EVENT_ONBACKGROUND);
        mEQBaseStockInfo = null;
    }

    @Override
    public void onForeground() {
        // The current page is foregrounded before the guide check, so it loads even while the
        // guide covers it.
        onForgroundContentView();
        // With default true the guide keeps appearing until ConditionGuide's enter button writes
        // false under the same preference pair.
        boolean isFirstEnterCondition = SharedPrefUtils.getDefaultBoolean("sp_name_condition_config", "sp_key_first_enter_condition", true);
        if (isFirstEnterCondition) {
            mVoiceBtn.setVisibility(View.GONE);
            ViewStub viewStub = findViewById(R.id.conditionorder_guide);
            // The ViewStub replaces itself when inflated, so later lookups return null and the
            // guide is inflated at most once per container; mGuide keeps that instance.
            if (viewStub != null) {
                viewStub.inflate();
                mGuide = (ConditionGuide) findViewById(R.id.guide);
                mGuide.setOnGuideClickListener(new ConditionGuide.OnGuideClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            }
            // Hides the global title bar while the guide is visible; ConditionGuide shows it again
            // when the enter button is pressed.
            if (mGuide != null && mGuide.getVisibility() == View.VISIBLE) {
                if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getTitleBar() != null) {
                    MiddlewareProxy.getTitleBar().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Brings the tab and pager in line with any position parseRuntimeParam stored before this
        // title is handed out.
        initTitleTab(mMiddleTitle);
        titleStruct.setMiddleView(mMiddleTitle);
        //标题栏的右侧按钮
        View titleRight = createTitleRightView();
        titleStruct.setRightView(titleRight);
        return titleStruct;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam eqParam) {
        // Type 78 carries a target frame id. 3780 selects tab 0. 3782, 3783 and 3784 select tab 1
        // under frame 3781, and the value is rewrapped as type 79 for that page; for example, 3783
        // gives position 1, frame 3781 and RuntimeParam(79, 3783). Any other id is stored as the
        // frame id with position -1. The previous frame id is kept as the last one.
        int type = eqParam.getValueType();
        if (type == 78) {
            int id = (int) eqParam.getValue();
            int lastFramid = mMiddleTitle.getFrameId();
            int postion = -1;
            switch (id) {
                case 3780:
                    postion = 0;
                    break;
                case 3782:
                case 3783:
                case 3784:
                    postion = 1;
                    id = 3781;
                    eqParam = new RuntimeParam(79, eqParam.getValue());
                    break;
                default:
                    break;
            }
            mMiddleTitle.setPosition(postion);
            mMiddleTitle.setFrameId(id);
            mMiddleTitle.setLastFrameId(lastFramid);
        }
        int dataType = type;
        // Type 21 carries a stock to preselect; values of other classes are ignored.
        if (21 == dataType) {
            Object valueObject = eqParam.getValue();
            if (valueObject instanceof EQBasicStockInfo) {
                mEQBaseStockInfo = (EQBasicStockInfo) valueObject;
            }
        }
        // Whatever the type, the parameter, possibly rewrapped above, goes to the page for the
        // title's current frame id.
        View contentView = getContentView(mMiddleTitle.getFrameId());
        if (contentView != null && contentView instanceof PageComponent) {
            //把参数传递给对应位置的viewpager
            dispatchParam((PageComponent) contentView, eqParam);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mMiddleTitle != null)
            mMiddleTitle.changeTitle(position);
        // Only hides the voice button; this listener does not show it again when position 0 is
        // selected.
        if (position != 0) {
            mVoiceBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onRemove() {
        // Order matters: removeEvent still needs mMiddleTitle, and frame ids are read from the
        // adapter before clear() empties it. Afterwards mMiddleTitle is null, so methods that read
        // it must not run.
        removeEvent();
        int len = mPagerAdapter.getCount();
        for (int m = 0; m < len; m++) {
            int frameid = mPagerAdapter.getFrameId(m);
            dispatchEvent(frameid, EVENT_ONREMOVE);
        }
        mPagerAdapter.clear();
        mMiddleTitle = null;
        mViewPager.removeAllViews();
        // Also clears the ConditionOrderDataManager singleton, so its data does not outlive this
        // container.
        ConditionOrderDataManager.getInstance().clearAllData();
    }

    private void removeEvent() {
        ThemeManager.removeThemeChangeListener(this);
        mMiddleTitle.setOnTitleTabChangeListener(null);
        mMiddleTitle.removeEvent();
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // The views and adapter must exist before initData and initEvent use them; every page gets
        // its finish-load event before the first theme pass.
        initView();
        initData();
        initEvent();
        int len = mPagerAdapter.getCount();
        for (int m = 0; m < len; m++) {
            int frameid = mPagerAdapter.getFrameId(m);
            dispatchEvent(frameid, EVENT_ONPAGEFINISHLOAD);
        }
        setTheme();
    }

    @Override
    public void notifyThemeChanged() {
        setTheme();
    }

    private void setTheme() {
        // Title first, then every page in adapter order; notifyThemeChanged runs the same pass on
        // each theme change.
        mMiddleTitle.setTheme();
        //循环设置主题
        int len = mPagerAdapter.getCount();
        for (int m = 0; m < len; m++) {
            int frameid = mPagerAdapter.getFrameId(m);
            dispatchEvent(frameid, EVENT_SETTHEME);
        }
    }

    /**
     * The argument is the tab index, 0 or 1, mapped to frame 3780 or 3781; any other value stores
     * -1. The page for the previous frame id goes to background before the new id is stored and
     * its page comes to the foreground. For example, switching from tab 0 to tab 1 backgrounds the
     * 3780 page and foregrounds the 3781 page.
     */
    @Override
    public void onTitileTabChanged(int frameid) {
        int lastFrameid;
        switch (frameid) {
            case 0:
                lastFrameid = 3780;
                mViewPager.setCurrentItem(0);
                View view1 = mPagerAdapter.getViewByFrameId(mMiddleTitle.getFrameId());
                if ((view1 instanceof MyOrderContainer)) {
                    int i = ((MyOrderContainer) view1).getFrameId();
                }
                break;
            case 1:
                lastFrameid = 3781;
                mViewPager.setCurrentItem(1);
                View view = mPagerAdapter.getView(frameid);
                int f = ((MyOrderContainer) view).getFrameId();
                break;
            default:
                lastFrameid = -1;
        }
        mMiddleTitle.setLastFrameId(mMiddleTitle.getFrameId());
        dispatchEvent(mMiddleTitle.getLastFrameId(), EVENT_ONBACKGROUND);
        mMiddleTitle.setFrameId(lastFrameid);
        onForgroundContentView();
    }

    /**
     * 调用当前页面的切到前台
     */
    private void onForgroundContentView() {
        View selectedView = getContentView(mMiddleTitle.getFrameId());
        if (selectedView != null && selectedView instanceof PageComponent) {
            final PageComponent component = (PageComponent) selectedView;
            dispatchEvent(component, EVENT_ONFOREGROUND);
        }
    }


    /**
     * The JSON notification is ignored, and 0 is returned.
     */
    @Override
    public int OnNotifyProcess(String jsonData) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Returns false, reporting the menu item as not handled here.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onActivity() {

    }
}
