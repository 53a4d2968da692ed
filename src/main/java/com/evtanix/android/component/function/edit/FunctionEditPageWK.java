/*
 * Shows a user's customized set of function shortcuts, a recommended row and categorized lists
 * below, and lets the user edit the set. onFinishInflate creates the data source, reads resource
 * settings and wires three adapters, a drag helper and the tab/list sync.
 * onComponentContainerForeground fetches the lists, groups items into containers by classify name,
 * takes the recommended container out, builds one tab per remaining container and stores a
 * comma-joined id string as the baseline config. The right title button toggles edit mode and,
 * when leaving it, hands the new config to the data source. Nested-scroll overrides scroll the
 * outer view first until the header is hidden, then let the inner list scroll.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.adapter.DragItemTouchHelpCallBack;
import com.evtanix.android.component.firstpage.feedflow.ExpandedTabLayout;
import com.evtanix.android.component.function.model.FunctionListBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFunctionEditWkBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConsumerCallback;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ToastUtil;
import unnamed.StatisticsUtil;
import unnamed.ScreenUtils;

public class FunctionEditPageWK extends NestedScrollView
        implements ComponentContainer, View.OnClickListener,
        DatabindingAdapter.OnItemClickListener<FunctionItem>,
        DatabindingAdapter.OnItemLongClickListener<FunctionItem>,
        ThemeChangeListener2 {
    public static final int MAX_TABS = 4;
    public static final String TAG = FunctionEditPageWK.class.getSimpleName();

    public static final int SPEED_UP = 3; // 加速滚动3倍

    public PageFunctionEditWkBinding binding;

    public HXProgressDialog mUploadingDialog;
    public TextView middleTitleView;
    public Button rightTitleView;
    /**
     * These defaults are replaced in every constructor by initialValue with integer resources:
     * FIX_COUNT is the grid's column count, and the other two bound removeFunction and
     * addFunction.
     */
    public int FIX_COUNT = 4;
    public int MIN_FUNCTION_COUNT = 4;
    public int MAX_FUNCTION_COUNT = 7;
    /**
     * Set from resources in onFinishInflate; a fetched container is treated as the recommended one
     * when its class equals this or its type equals recommendedType.
     */
    public String recommendedClass = "";
    public int recommendedType = -1;

    public FunctionWkAdapter mFunctionAdapter;
    public FunctionWkAdapter recommendedAdapter;
    public FunctionWkContainerAdapter extraListAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Created lazily by getItemTouchHelper during init; onItemLongClick checks it for null before
     * starting a drag.
     */
    public ItemTouchHelper itemTouchHelper = null;
    public List<FunctionItem> mFunctionList = null; // 保存已定制的应用
    public List<FunctionItem> recommendedList = null; // 保存推荐的列表
    public List<FunctionContainer> extraListList = null; // 底部列表接口数据

    public boolean isEditing = false;
    /**
     * True after the user touches the bottom list, false after a tab click, so the smooth scroll
     * started by a tab click does not reselect tabs through mScrolledRunnable.
     */
    public boolean mSelectScrolling = true;

    /**
     * Both runnables are single reused instances so removeCallbacks can cancel the pending run
     * before a new one is posted.
     */
    public ListHeightUpdater calculateListHeight = new ListHeightUpdater();
    public SelectRunnable mSelectRunnable = new SelectRunnable();
    /**
     * Selects the tab whose index equals the first visible container in the bottom list; this
     * works because handleFunctionListForTab adds one tab per container in list order.
     */
    public Runnable mScrolledRunnable = new Runnable() {
        @Override
        public void run() {
            int position = layoutManager.findFirstVisibleItemPosition();
            // The tab-count bound keeps the lookup inside the tab range, and the null check covers
            // a missing tab.
            if (mSelectScrolling && binding.tab.getTabCount() > position) {
                ExpandedTabLayout.Tab firstVisibleItem = binding.tab.getTabAt(position);
                if (firstVisibleItem != null) {
                    binding.tab.cancelAnimator();
                    firstVisibleItem.select(1);
                }
            }
        }
    };

    public FunctionDataSource dataSource;

    public FunctionEditPageWK(Context context) {
        super(context);
        // All three constructors load the resource limits before inflation finishes.
        initialValue();
    }

    public FunctionEditPageWK(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialValue();
    }

    public FunctionEditPageWK(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialValue();
    }

    public void initialValue() {
        Resources resources = getResources();
        FIX_COUNT = resources.getInteger(R.integer.function_edit_fix_count);
        MIN_FUNCTION_COUNT = resources.getInteger(R.integer.function_edit_min_count);
        MAX_FUNCTION_COUNT = resources.getInteger(R.integer.function_edit_max_count);
    }

    @Override
    public void onComponentContainerForeground() {
        // Each return to the foreground resets to non-edit mode; this needs init to have created
        // the adapters and getTitleStruct to have created the title views, because initTitleBar
        // writes to them.
        initPageStatus(false);
        dataSource.requestFunctionList(getContext(), new ConsumerCallback<FunctionListBean>() {
            @Override
            public void accept(FunctionListBean response) throws Exception {
                handleAllFunctionList(response.getMy_function_list(), response.getOther_function_list());
                // Stops at the first matching container. Breaking right after remove ends the
                // for-each before the iterator can detect the change. If nothing matches,
                // recommendedList keeps its previous value and handleRecommendedVisible hides the
                // section when it is empty.
                for (FunctionContainer container: extraListList) {
                    if (recommendedClass.equals(container.getAd_class())
                            || recommendedType == container.getType()) {
                        recommendedList = container.getAd_list();
                        extraListList.remove(container);
                        break;
                    }
                }

                // Tabs are built after the recommended container is removed, so tab index i and
                // list index i refer to the same container.
                handleFunctionListForTab(extraListList);
                mFunctionAdapter.setData(mFunctionList);
                recommendedAdapter.setData(recommendedList);
                extraListAdapter.setData(extraListList);
                handleRecommendedVisible(View.VISIBLE);
                handleLayoutParams();
                // Baseline id string, taken after the lists are loaded.
                dataSource.oldConfig = createConfig();
            }
        }, FunctionListBean.class);
    }

    /**
     * Marks the user's items as owned and regroups both lists into containers. The other list is
     * classified first, so its categories get the lowest type numbers. For example, other items in
     * classes A, B, A and one owned item in C give A=0, B=1, C=2. The owned item is also placed in
     * C's container.
     */
    private void handleAllFunctionList(List<FunctionItem> myList, List<FunctionItem> extraList) {
        for(FunctionItem item: myList) {
            item.setMyFunction(true);
        }
        mFunctionList = myList;
        extraListList = new ArrayList<>();

        FunctionContainer[] tempArray;
        HashMap<String, Integer> classifyMap = new HashMap<>();
        SparseArray<List<FunctionItem>> myFunction = new SparseArray<>();
        handleClassifyList(extraList, classifyMap, myFunction);
        handleClassifyList(myList, classifyMap, myFunction);

        tempArray = new FunctionContainer[classifyMap.size()];
        for (Map.Entry<String, Integer> entry: classifyMap.entrySet()) {
            FunctionContainer container = new FunctionContainer();
            container.setAd_class(entry.getKey());
            container.setType(entry.getValue());
            // List.sort is only available from API 24. It orders each group by ascending
            // getPosition. Below API 24, a group keeps insertion order: other-list items first,
            // then owned items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                myFunction.get(entry.getValue())
                        .sort((farther, child)
                                -> farther.getPosition() > child.getPosition() ? 1: -1);
            }
            container.setAd_list(myFunction.get(entry.getValue()));
            // Indexing by type is valid because handleClassifyList hands out dense types 0..n-1,
            // one per distinct name. Containers therefore land in type order, whatever order the
            // HashMap iterates in.
            tempArray[entry.getValue()] = container;
        }

        Collections.addAll(extraListList, tempArray);
    }

    /**
     * Assigns each item a type per classify name and appends it to that type's group. Both maps
     * are shared across the two calls, so a name seen in the first list keeps its type in the
     * second.
     */
    private void handleClassifyList(List<FunctionItem> listItem, HashMap<String, Integer> classifyMap,
                                    SparseArray<List<FunctionItem>> myFunction) {
        for (FunctionItem item : listItem) {
            String adClassName = item.getClassifyName();
            Integer type = classifyMap.get(adClassName);
            if (type == null) {
                // A new name gets the current group count as its type. This equals the map size
                // because each new name adds exactly one group.
                type = myFunction.size();
            }

            // For a new type, get with a default returns a fresh list; the put below stores it.
            List<FunctionItem> subList = myFunction.get(type, new ArrayList<FunctionItem>());
            item.setType(type);
            subList.add(item);
            myFunction.put(type, subList);
            classifyMap.put(adClassName, type);
        }
    }

    /**
     * Freezes the top and center blocks at their natural height for the full screen width; called
     * after data loads and on every measure.
     */
    private void handleLayoutParams() {
        expandedView(getBinding().llTop);
        expandedView(getBinding().llCenter);
    }

    /**
     * Stretches the center block and tabs to screen width, styles the tabs and rebuilds them from
     * the containers. More than three containers use mode 0, otherwise mode 1.
     */
    private void handleFunctionListForTab(List<FunctionContainer> list) {
        int fontTab = getResources().getDimensionPixelSize(R.dimen.font_28);
        binding.llCenter.getLayoutParams().width = ScreenUtils.getScreenWidth();
        binding.tab.getLayoutParams().width = ScreenUtils.getScreenWidth();

        initTabTheme();
        binding.tab.setTabTextSize(fontTab, fontTab);
        binding.tab.setTabTextBold(false, true);

        if (list.size() > 3) {
            binding.tab.setTabMode(0);
        } else {
            binding.tab.setTabMode(1);
        }

        // Clearing first keeps repeated foreground loads from duplicating tabs.
        binding.tab.removeAllTabs();
        for(FunctionContainer target: list) {
            binding.tab.addTab(binding.tab.newTab().setText(target.getAd_class()));
        }

        // Measuring with unspecified bounds gives the tab strip's full content width, which the
        // underline view then copies.
        getBinding().tab.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        getBinding().lineTab.getLayoutParams().width = getBinding().tab.getMeasuredWidth();
    }

    private void handleRecommendedVisible(int visibility) {
        // The argument only takes effect when there is at least one recommended item; otherwise
        // the section is always GONE.
        if (recommendedList != null && recommendedList.size() > 0) {
            binding.viewRecommended.getRoot().setVisibility(visibility);
        } else {
            binding.viewRecommended.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * The owned grid uses FIX_COUNT columns and alone supports drag. The recommended row scrolls
     * horizontally. The bottom list's layoutManager is kept in a field because both tab-sync
     * runnables read or drive it.
     */
    public void init() {
        mFunctionAdapter = new FunctionWkAdapter(null, true);
        mFunctionAdapter.setOnItemClickListener(this)
                .setOnItemLongClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                .bind(getBinding().rlvFunctionList);

        getBinding().viewRecommended.rlvRecommendedList.getLayoutParams().width = ScreenUtils.getContentWidth();
        recommendedAdapter = new FunctionWkAdapter();
        recommendedAdapter.setScrollingEnabled(true);
        recommendedAdapter.setOnItemClickListener(this)
                .setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false))
                .bind(getBinding().viewRecommended.rlvRecommendedList);

        layoutManager = new LinearLayoutManager(getContext());
        extraListAdapter = new FunctionWkContainerAdapter();
        extraListAdapter.setOnFunctionItemClickListener(this)
                .setLayoutManager(layoutManager)
                .setScrollingEnabled(true)
                .bind(getBinding().rlvMoreList);

        getItemTouchHelper().attachToRecyclerView(getBinding().rlvFunctionList);
        binding.rlvMoreList.setOnTouchListener((view, motionEvent) -> {
            // 手动触摸时，本次滚动触摸有效
            mSelectScrolling = true;
            // Returning false leaves the touch unconsumed, so the list still scrolls normally.
            return false;
        });

        // 列表滚动时，同步选中对应的tab
        binding.rlvMoreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Removing before posting keeps at most one pending tab update, however many
                // scroll callbacks arrive.
                removeCallbacks(mScrolledRunnable);
                post(mScrolledRunnable);
            }
        });
        // 点击tab时，自动滚到对应的位置
        binding.tab.addOnTabSelectedListener(new ExpandedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ExpandedTabLayout.Tab tab) {
                mSelectScrolling = false;
                // Scrolls the outer view past the header so the list fills the viewport, then
                // scrolls the list to the tapped category.
                smoothScrollTo(0, (int)getTopScroll());
                removeCallbacks(mSelectRunnable);
                updatePosition(mSelectRunnable, tab.getPosition());
                post(mSelectRunnable);
            }

            @Override
            public void onTabUnselected(ExpandedTabLayout.Tab tab) { }

            @Override
            public void onTabReselected(ExpandedTabLayout.Tab tab) { }
        });
    }

    /**
     * Switches mode in one place so the title texts and both adapters' editing flags stay in step.
     */
    public void initPageStatus(boolean isEditing) {
        this.isEditing = isEditing;
        initTitleBar(isEditing);
        mFunctionAdapter.setEditing(isEditing);
        extraListAdapter.setEditing(isEditing);
    }

    private void initTitleBar(boolean isEditing) {
        middleTitleView.setText(getResources().getText(isEditing ? R.string.function_edit_title : R.string.function_all_title));
        rightTitleView.setText(getResources().getText(isEditing ? R.string.function_complete : R.string.function_edit));
    }

    private void initTabTheme() {
        int tabSelectedColor = ThemeManager.getColor(getContext(), R.color.function_edit_tab_select_color);
        int tabUnselectColor = ThemeManager.getColor(getContext(), R.color.function_edit_tab_unselect_color);
        binding.tab.setTabTextColors(tabUnselectColor, tabSelectedColor);
        binding.tab.setSelectedTabIndicatorColor(tabSelectedColor);
    }

    /**
     * 获取第一个item的顶部滚动像素
     */
    private float getTopScroll() {
        // In browse mode the scrollable header is llTop plus the padding view, e.g. 300 + 20 = 320
        // pixels. In edit mode it is 0, which makes isAtTop always true, so the outer view stops
        // taking nested scroll.
        return (!isEditing ? getBinding().llTop.getMeasuredHeight()
                + getBinding().viewHeaderPadding.getMeasuredHeight() : 0f);
    }

    /**
     * Height above the bottom list: in edit mode ll_top plus ll_center, otherwise only the tab
     * strip. A view not found counts as 0.
     */
    private float getListHeadHeight(boolean isEditStatus) {
        float height = 0.0f;

        if (isEditStatus) {
            height += (findViewById(R.id.ll_top) == null? 0 : findViewById(R.id.ll_top).getMeasuredHeight())
                    + (findViewById(R.id.ll_center) == null? 0 : findViewById(R.id.ll_center).getMeasuredHeight());
        } else {
            height += findViewById(R.id.tab) == null? 0 : findViewById(R.id.tab).getMeasuredHeight();
        }
        return height;
    }

    /**
     * 判断是否滚动到了最顶上
     */
    private boolean isAtTop() {
        // True once the header has scrolled out, i.e. scrollY has reached getTopScroll.
        return this.getScrollY() >= getTopScroll();
    }

    public ItemTouchHelper getItemTouchHelper() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new DragItemTouchHelpCallBack(ItemTouchHelper.UP,0));
        }

        return itemTouchHelper;
    }

    public void showUploadingDialog() {
        createUploadingDialog(getContext()).show();
    }

    /**
     * Joins the owned items' tjid values with commas in current list order, with no trailing
     * comma. For example, ids 12, 7 and 30 give "12,7,30"; a null list gives an empty string.
     */
    public String createConfig() {
        StringBuilder config = new StringBuilder("");
        if (mFunctionList != null) {
            for (int i = 0; i < mFunctionList.size(); i++) {
                FunctionItem myFunctionItem = mFunctionList.get(i);
                config.append(myFunctionItem.getTjid());
                if (i != mFunctionList.size() - 1) {
                    config.append(",");
                }
            }
        }
        return config.toString();
    }

    public void dismissUploadingDialog() {
        if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
            mUploadingDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused by later calls.
     */
    private HXProgressDialog createUploadingDialog(Context context) {
        if (mUploadingDialog == null) {
            mUploadingDialog = new HXProgressDialog(getContext());
            mUploadingDialog.setMessage(context.getString(R.string.uploading_dialog_text));
            mUploadingDialog.setCancelable(true);
        }
        return mUploadingDialog;
    }

    /**
     * 从已定制列表中移除应用，并刷新下方列表中的状态
     * @param functionItem 要移除的应用
     */
    public void removeFunction(FunctionItem functionItem) {
        // With MIN_FUNCTION_COUNT 4 and exactly four owned items, the removal is refused with a
        // two-second toast.
        if (mFunctionAdapter.getItemCount() <= MIN_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(), "应用数量不能少于" + MIN_FUNCTION_COUNT + "个", 2000).show();
            return;
        }

        functionItem.setMyFunction(false);
        mFunctionAdapter.removeData(functionItem);
        // The lower lists are updated through the same call for both removal and addition, after
        // the item's owned flag has been changed.
        extraListAdapter.addFunctionBackWithFilter(functionItem);
    }

    /**
     * 将应用加入已定制列表，并刷新下方列表中的状态
     * @param functionItem 要添加的应用
     */
    public void addFunction(FunctionItem functionItem) {
        // The check runs before adding, so the owned count stops at MAX_FUNCTION_COUNT.
        if (mFunctionAdapter.getItemCount() >= MAX_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(), "定制应用数量不能超过" + MAX_FUNCTION_COUNT + "个", 2000).show();
            return;
        }

        functionItem.setMyFunction(true);
        mFunctionAdapter.addData(functionItem);
        extraListAdapter.addFunctionBackWithFilter(functionItem);
    }

    /**
     * Measures the block at exact screen width and unbounded height, then pins its layout height
     * to the result.
     */
    private void expandedView(LinearLayout linearLayout) {
        int parent = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), MeasureSpec.EXACTLY);
        int child = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        linearLayout.measure(parent, child);
        int height = linearLayout.getMeasuredHeight();
        linearLayout.getLayoutParams().height = height;
    }

    /**
     * Binds lazily, so callers before or after inflation share one binding instance.
     */
    public PageFunctionEditWkBinding getBinding() {
        if (binding == null) {
            binding = DataBindingUtil.bind(this);
        }
        return binding;
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int adapterPosition) {
        FunctionItem data = viewHolder.getData();
        // In browse mode a tap reports the jump uri and opens the function; in edit mode it
        // toggles ownership through removeFunction or addFunction, which enforce the count limits.
        if (!isEditing) {
            StatisticsUtil.reportJumpUri(getContext(), data.getJump_uri());
            data.jumpToFunction(binding.getRoot());
        } else {
            if (data.isMyFunction()) {
                removeFunction(data);
            } else {
                addFunction(data);
            }
        }
    }

    @Override
    public boolean onItemLongClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int adapterPosition) {
        FunctionItem data = viewHolder.getData();
        // Only owned items in edit mode can be dragged; a 50 ms vibration signals the start.
        // Returning false leaves the event unconsumed.
        if (isEditing && data.isMyFunction() && itemTouchHelper != null) {
            Vibrator vibrator = ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));
            vibrator.vibrate(50L);
            itemTouchHelper.startDrag(viewHolder);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == rightTitleView) {
            if (!isEditing) {
                UserInfo user = MiddlewareProxy.getUserInfo();
                // A null user or one for whom isMtUser is true is sent to another screen, and edit
                // mode is not entered.
                if (user == null || user.isMtUser()) {
                    MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                    return;
                } else {
                    // Entering edit mode scrolls both the page and the bottom list to the top and
                    // hides the recommended row.
                    smoothScrollTo(0, 0);
                    getBinding().rlvMoreList.smoothScrollToPosition(0);
                    handleRecommendedVisible(View.GONE);
                }
            } else {
                String newConfig = createConfig();
                // A true return from the upload call ends here and leaves the page in edit mode.
                // Otherwise the dialog is shown and the callback dismisses it.
                if (dataSource.UploadConfig(view, newConfig, new ConsumerCallback<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        dismissUploadingDialog();
                    }
                })) {
                    return;
                }
                showUploadingDialog();
                getBinding().rlvMoreList.smoothScrollToPosition(0);
                handleRecommendedVisible(View.VISIBLE);
            }
            // Reached after entering edit mode or after a non-blocked upload, and flips the mode.
            initPageStatus(!isEditing);
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Lets the outer view take vertical movement before the list while the header is visible.
        // For example, with getTopScroll 320, scrollY 300 and dy 50, it consumes 20 and the list
        // gets the other 30. Upward movement is taken whole.
        int currentScrollY = getScrollY();

        if (!isAtTop()) {
            if (dy > 0) {
                consumed[1] = (int)Math.min(getTopScroll() - currentScrollY, dy);
            } else {
                consumed[1] = dy;
            }

            consumed[0] = 0;
            scrollBy(0, consumed[1]);
        } else {
            consumed[1] = 0;
            consumed[0] = 0;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Once the header is hidden, upward movement the list could not use scrolls the outer view
        // back to reveal the header.
        if (isAtTop() && dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // While the header is visible, the outer view flings itself and reports the fling as
        // consumed, so the list does not fling.
        if (!isAtTop()) {
            fling((int)velocityY);
            return true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerBackground() { }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxControlView) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Title views are created anew on each call and given the current mode's texts;
        // initTitleBar and onClick use these instances.
        middleTitleView = (TextView)TitleBarViewBuilder.buildMiddleTextView(getContext(), "");
        rightTitleView = (Button)TitleBarViewBuilder.buildButton(getContext(), "");
        titleStruct.setCenterView(middleTitleView);
        titleStruct.setRightView(rightTitleView);
        rightTitleView.setOnClickListener(this);
        initTitleBar(isEditing);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dataSource = new FunctionDataSource();
        // The recommended match values and data source must exist before init and before any
        // foreground load.
        recommendedClass =  getResources().getString(R.string.function_all_recommended_class);
        recommendedType = getResources().getInteger(R.integer.function_all_recommended_type);
        init();
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        handleLayoutParams();

        /**
         * 子view可能没有完成layout过程，直接获取到的height是0，
         * 所以在onMeasure中把getMeasuredHeight()-listHeadHeight() 设置给bottomRecyclerView的height;
         */
        float height = getMeasuredHeight() - getListHeadHeight(isEditing);
        setListViewHeight(height);
        extraListAdapter.setLastViewHeight(height);
    }

    private void setListViewHeight(float height) {
        // Layout params are changed in a posted runnable rather than during measure; any earlier
        // pending update is cancelled first.
        removeCallbacks(calculateListHeight);
        calculateListHeight.setHeight(height);
        post(calculateListHeight);
    }

    @Override
    public void notifyThemeChanged() {
        // Rebinding all three adapters lets item views pick up the new theme colors; header,
        // recommended and center views are recolored directly below.
        mFunctionAdapter.notifyDataSetChanged();
        recommendedAdapter.notifyDataSetChanged();
        extraListAdapter.notifyDataSetChanged();

        int nodeBgColor = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg);
        int headerTextColor = ThemeManager.getColor(getContext(), R.color.function_edit_header_text_color);
        int headerContainerColor = ThemeManager.getColor(getContext(), R.color.gray_F5F5F5);

        binding.viewHeader.llRoot.setBackgroundColor(nodeBgColor);
        binding.viewHeader.functionItemTitle.setTextColor(headerTextColor);
        binding.viewHeader.tvLimit.setTextColor(headerTextColor);
        binding.viewHeader.tvTips.setTextColor(headerTextColor);
        binding.viewHeader.lineBottom.setBackgroundColor(headerContainerColor);
        binding.rlvFunctionList.setBackgroundColor(nodeBgColor);

        binding.viewRecommended.llRoot.setBackgroundColor(nodeBgColor);
        binding.viewRecommended.viewHeaderPadding.setBackgroundColor(headerContainerColor);
        binding.viewRecommended.functionItemTitle.setTextColor(headerTextColor);
        binding.viewRecommended.lineBottom.setBackgroundColor(headerContainerColor);
        binding.viewRecommended.rlvRecommendedList.setBackgroundColor(nodeBgColor);

        binding.llCenter.setBackgroundColor(nodeBgColor);
        binding.viewHeaderPadding.setBackgroundColor(headerContainerColor);
        initTabTheme();
    }

    /**
     * The params cast requires the view's parent to supply FrameLayout params.
     */
    private void setViewTopMargin(LinearLayout view, int marginTop) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = marginTop;
        view.setLayoutParams(params);
    }

    /**
     * Stores the target tab index in the runnable before it is posted.
     */
    public static void updatePosition(SelectRunnable runnable, int position) {
        runnable.setPosition(position);
    }

    public class SelectRunnable implements Runnable {
        public int position;

        /**
         * Smooth-scrolls the bottom list so the target container snaps to the top, at three times
         * the default speed.
         */
        private void scrollToPosition(int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // A smaller time per pixel makes the scroll three times faster,
                    // since calculateSpeedPerPixel returns milliseconds per pixel.
                    return super.calculateSpeedPerPixel(displayMetrics) / SPEED_UP;
                }

                @Override
                public int getVerticalSnapPreference() {
                    // 目标项对齐到列表顶部
                    return SNAP_TO_START;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(linearSmoothScroller);
        }

        @Override
        public void run() {
            // Stopping the current fling first lets the new smooth scroll start from rest.
            getBinding().rlvMoreList.stopScroll();
            scrollToPosition(position);
        }

        private void setPosition(int position) {
            this.position = position;
        }
    }

    public class ListHeightUpdater implements Runnable {
        public float height;

        public void setHeight(float height) {
            this.height = height;
        }

        @Override
        public void run() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getBinding().rlvMoreList.getLayoutParams();
            if (params != null) {
                // Applying params only when the height changes avoids a new layout request, and
                // with it another onMeasure and another post.
                if(params.height != (int) height) {
                    params.height = (int) height;
                    getBinding().rlvMoreList.setLayoutParams(params);
                }
            }
        }
    }
}
