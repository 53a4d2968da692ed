/*
 * Shows a grid of functions and lets the user customize it: a "my application" group first, then
 * one titled group per classify name built from the other functions. onFinishInflate binds the
 * layout, creates the data source and calls init, which sets up the grid, drag support and the
 * search box, then requests the list; the callback builds mFunctionList and records the starting
 * config. Tapping the right title view switches edit mode, and leaving it uploads a comma-joined
 * tjid config. While editing, a tap moves an item between "my" group and its category within the
 * min and max counts, and search filters on a pool thread.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.adapter.DragItemTouchHelpCallBack;
import com.evtanix.android.component.function.model.FunctionListBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFunctionEditCcBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConsumerCallback;
import unnamed.TitleStruct;
import unnamed.StatisticsUtil;
import unnamed.ThreadPoolManager;

/**
 * 功能定制界面
 */
public class FunctionEditPageCC extends LinearLayout implements ComponentContainer, View.OnClickListener, DatabindingAdapter.OnItemClickListener<FunctionItem>, DatabindingAdapter.OnItemLongClickListener<FunctionItem>, TextWatcher {
    //列数
    public int FIX_COUNT = 4;
    /**
     * Defaults only: every constructor calls initialValue, which overwrites this and the other two
     * limits from integer resources, so 4, 5 and 9 never survive construction.
     */
    public int MIN_FUNCTION_COUNT = 5;
    /**
     * Compared with the number of isMyFunction items in the adapter: addFunction refuses once the
     * count has reached this value, so "my" group never grows past it.
     */
    public int MAX_FUNCTION_COUNT = 9;
    //dataBinding
    public PageFunctionEditCcBinding binding;
    //拖拽控制器
    public ItemTouchHelper itemTouchHelper = null;
    //功能列表数据
    public List<FunctionItem> mFunctionList = null;
    //分类数据
    public HashMap<String, List<FunctionItem>> sort = new HashMap<>();
    //数据源
    public FunctionDataSource dataSource;
    //adapter
    public FunctionCcAdapter adapter;
    //布局管理器
    public GridLayoutManager layoutManager;
    //是否正在编辑
    public boolean isEditing = false;
    //中间标题
    public TextView middleTitleView;
    //标题栏右侧view
    public View rightTitleView;
    //编辑
    public ImageView ivRightTitle;
    //完成
    public TextView tvRightTitle;
    public Drawable settingDrawablw;
    //上传中dialog
    public HXProgressDialog mUploadingDialog;
    //搜索关键字
    public String searchKeywork;
    //过滤任务
    public Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            // Runs on a pool thread and reads mFunctionList without locking. The keyword is read
            // once, and the result is handed to the adapter on the UI thread only while that
            // keyword is non-empty and still the current one.
            final String keyword = searchKeywork;
            // Titles are never matched, and contains is case-sensitive.
            final List<FunctionItem> filers = new ArrayList<>();
            // A title is held back until the first match in its group, then cleared, so each group
            // appears once with its title and groups without matches vanish. Example: [T1, a, b,
            // T2, c] with b and c matching gives [T1, b, T2, c].
            FunctionItem lastTitle = null;
            for (FunctionItem item : mFunctionList) {
                if (item.isTitle()) {
                    lastTitle = item;
                    continue;
                } else if (item.getName().contains(keyword)) {
                    if (lastTitle != null) {
                        filers.add(lastTitle);
                    }
                    filers.add(item);
                    lastTitle = null;
                }
            }
            // The adapter is changed only on the UI thread, so the filtered list is handed over
            // through the view's post.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(keyword) && TextUtils.equals(keyword, searchKeywork)) {
                        adapter.setData(filers);
                    }
                }
            });
        }
    };

    /**
     * Each constructor ends with initialValue, so the limits come from resources whichever
     * constructor inflation uses.
     */
    public FunctionEditPageCC(Context context) {
        super(context);
        initialValue();
    }

    public FunctionEditPageCC(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialValue();
    }

    public FunctionEditPageCC(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialValue();
    }

    /**
     * Created once and reused by every later show; it is cancelable, so the user can dismiss it
     * before the upload callback does.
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
     * 在子线程中执行搜索
     */
    private void executeSearch() {
        // searchTask is a single shared Runnable, so stopSearch can remove exactly what was queued
        // here.
        ThreadPoolManager.getInstance().execute(searchTask);
    }

    //整理全部功能列表数据
    private void handleAllFunctionList(List<FunctionItem> userList, List<FunctionItem> commonFuntionList) {
        // The same list instance is cleared and refilled rather than replaced, because the adapter
        // may hold this reference from an earlier setData.
        if (mFunctionList == null) {
            mFunctionList = new ArrayList<>();
        }
        mFunctionList.clear();

        //添加我的应用
        mFunctionList.add(new FunctionItem(getResources().getString(R.string.function_edit_my_application), true));

        // Items from the user's list are flagged as "mine"; createConfig, addFunction and
        // removeFunction all rely on this flag rather than on position.
        for (FunctionItem item : userList) {
            item.setMyFunction(true);
        }
        mFunctionList.addAll(userList);

        // Cleared first so a second load does not append to groups from the first.
        sort.clear();
        for (FunctionItem item : commonFuntionList) {
            if (!sort.containsKey(item.getClassifyName())) {
                sort.put(item.getClassifyName(), new ArrayList<FunctionItem>());
            }
            item.setMyFunction(false);
            sort.get(item.getClassifyName()).add(item);
        }
        for (Map.Entry<String, List<FunctionItem>> entry : sort.entrySet()) {
            // Groups follow HashMap iteration order, so category order is not tied to the server's
            // order; an empty classify name is shown under the common-use title, matching the name
            // addFunction and removeFunction look up.
            mFunctionList.add(new FunctionItem(TextUtils.isEmpty(entry.getKey()) ? getResources().getString(R.string.function_edit_common_use) : entry.getKey(), true));
            mFunctionList.addAll(entry.getValue());
        }
    }

    /**
     * Counts "my" items on each call; with a maximum of 9 and 9 already chosen, it shows a toast
     * and changes nothing.
     */
    public void addFunction(FunctionItem functionItem) {
        int count = 0;
        for (FunctionItem item : adapter.getData()) {
            if (item.isMyFunction()) {
                count++;
            }
        }
        if (count >= MAX_FUNCTION_COUNT) {
            Toast.makeText(getContext(), "定制应用数量不能超过" + MAX_FUNCTION_COUNT + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        String classifyName = "";
        if (TextUtils.isEmpty(functionItem.getClassifyName())) {
            classifyName = getResources().getString(R.string.function_edit_common_use);
        } else {
            classifyName = functionItem.getClassifyName();
        }
        List<FunctionItem> functions = adapter.getData();
        //判断是否需要移除分类标签
        int removeIndex = -1;
        int functionIndex = -1;
        // Finds the category's title and the last non-title item of that category, both by the
        // common-use fallback name.
        for (int i = 0; i < functions.size(); i++) {
            String functionClassifyName = TextUtils.isEmpty(functions.get(i).getClassifyName()) ? getResources().getString(R.string.function_edit_common_use) : functions.get(i).getClassifyName();
            if (functions.get(i).isTitle() && TextUtils.equals(functions.get(i).getName(), classifyName)) {//找到removeTitle所在的位置
                removeIndex = i;
            }
            if (!functions.get(i).isTitle() && TextUtils.equals(functionClassifyName, classifyName)) {//找到当前行功能所在的位置
                functionIndex = i;
            }
        }
        //只有标题和这一行功能在同一组的时候，移除标题
        if (removeIndex + 1 == functionIndex) {
            adapter.removeData(removeIndex);
        }
        adapter.removeData(functionItem);
        //找到addTitle所在的位置
        functionItem.setMyFunction(true);
        String myFunctionTitle = getResources().getString(R.string.function_edit_my_application);
        functions = adapter.getData();
        // startIndex is "my" title and endIndex the last "mine" item; functionItem is already out
        // of the list, so it is not counted.
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < functions.size(); i++) {
            if (functions.get(i).isTitle() && TextUtils.equals(functions.get(i).getName(), myFunctionTitle)) {
                startIndex = i;
            }
            if (functions.get(i).isMyFunction()) {
                endIndex = i;
            }
        }
        // Scanning from the title to the last "mine" item, the item goes before the first one with
        // a larger position, keeping server order. If none is larger, addIndex keeps startIndex +
        // 1.
        int addIndex = startIndex + 1;
        if (startIndex != -1 && endIndex != -1) {
            for (int i = startIndex; i <= endIndex; i++) {
                if (functionItem.getPosition() < functions.get(i).getPosition()) {
                    addIndex = i;
                    break;
                }
            }
        } else {
            //我的应用下，如果没有元素，添加标题
            adapter.addData(0, new FunctionItem(myFunctionTitle, true));
            addIndex = 1;
        }
        adapter.addData(addIndex, functionItem);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed and compared with the previous keyword, so edits that change only
        // surrounding spaces trigger nothing.
        String keyWork = binding.etSearch.getText().toString().trim();
        if (TextUtils.equals(keyWork, searchKeywork)) {
            return;
        }
        searchKeywork = keyWork;
        // Any keyword change resets the title bar and adapter to the non-editing display.
        initPageStatus(false);
        if (TextUtils.isEmpty(searchKeywork)) {
            stopSearch();
            rightTitleView.setVisibility(View.VISIBLE);
            // An empty keyword restores the full list and shows the edit button again.
            adapter.setData(mFunctionList);
        } else {
            // The edit button is hidden while results are filtered, so editing cannot start on a
            // partial list.
            rightTitleView.setVisibility(View.GONE);
            // The queued search is removed before a new one is queued, so only the latest keyword
            // waits in the pool.
            stopSearch();
            executeSearch();
        }

    }

    //生成提交服务器的配置字符串
    public String createConfig() {
        // Walks the adapter's data in display order, so drag reordering changes the result.
        // Example: "mine" items with tjid 12, 7, 30 build ",12,7,30", and deleting the first
        // character gives "12,7,30"; with no "mine" items the result is "".
        StringBuilder builder = new StringBuilder("");
        for (FunctionItem item : adapter.getData()) {
            if (item.isMyFunction()) {
                builder.append("," + item.getTjid());
            }
        }
        if (builder.length() > 0) {
            builder.delete(0, 1);
        }
        return builder.toString();
    }

    public void dismissUploadingDialog() {
        // Safe to call repeatedly: the upload callback and onClick can both reach it.
        if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
            mUploadingDialog.dismiss();
        }
    }


    /**
     * 处理拖拽逻辑类
     */
    public ItemTouchHelper getItemTouchHelper() {
        // Created lazily once; init attaches it, which is what lets onItemLongClick's null check
        // pass.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new DragItemTouchHelpCallBack(1, 0));
        }
        return itemTouchHelper;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Builds new title views on every call and stores them in fields that initTitleBar and
        // afterTextChanged use, so this must run before either.
        TitleStruct titleStruct = new TitleStruct();

        middleTitleView = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "");
        rightTitleView = LayoutInflater.from(getContext()).inflate(R.layout.view_function_edit_title_bar_right, null, false);
        ivRightTitle = rightTitleView.findViewById(R.id.iv_edit);
        tvRightTitle = rightTitleView.findViewById(R.id.tv_finsih);
        titleStruct.setCenterView(middleTitleView);
        titleStruct.setRightView(rightTitleView);

        //注册右侧按钮事件
        rightTitleView.setOnClickListener(this);

        initTitleBar(isEditing);
        return titleStruct;
    }

    /**
     * Needs binding and dataSource already set, which onFinishInflate does before calling this.
     */
    public void init() {
        //初始化bindingView
        layoutManager = new GridLayoutManager(getContext(), FIX_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                //标题占满一行
                if (type == 3) {
                    return FIX_COUNT;
                } else {
                    return 1;
                }
            }
        });
        adapter = new FunctionCcAdapter(null, true);
        adapter.setOnItemClickListener(this).setOnItemLongClickListener(this).setLayoutManager(layoutManager).bind(binding.rv);
        //注册拖动事件
        getItemTouchHelper().attachToRecyclerView(binding.rv);

        binding.etSearch.addTextChangedListener(this);

        //拉取数据
        dataSource.requestFunctionList(getContext(), new ConsumerCallback<FunctionListBean>() {
            @Override
            public void accept(FunctionListBean functionListBean) throws Exception {
                //处理本地数据，刷新ui
                handleAllFunctionList(functionListBean.getMy_function_list(), functionListBean.getOther_function_list());
                adapter.setData(mFunctionList);
                //记录原始配置，用于以后比较是否被修改过。
                dataSource.oldConfig = createConfig();
            }
        }, FunctionListBean.class);
    }

    /**
     * Only updates the title bar and adapter; the isEditing field is left to onClick.
     */
    public void initPageStatus(boolean isEditing) {
        //修改标题
        initTitleBar(isEditing);
        //修改adapater
        adapter.setEditing(isEditing);
    }

    //初始化数值
    public void initialValue() {
        // Runs from the constructors, so resources must be readable there.
        FIX_COUNT = getResources().getInteger(R.integer.function_edit_fix_count);
        MIN_FUNCTION_COUNT = getResources().getInteger(R.integer.function_edit_min_count);
        MAX_FUNCTION_COUNT = getResources().getInteger(R.integer.function_edit_max_count);
    }

    @Override
    public void onClick(View v) {
        if (v == rightTitleView) {
            if (!isEditing) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                // With no user, or when isMtUser is true, it runs EQGotoActivityAction and
                // returns, so edit mode is never entered.
                if (userInfo == null || userInfo.isMtUser()) {
                    MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                    return;
                }
            } else {
                //生成配置，上传到服务器
                String currentConfig = createConfig();
                //上传配置，返回true时不切换编辑状态
                boolean canClose = dataSource.UploadConfig(v, currentConfig, new ConsumerCallback<Integer>() {
                    @Override
                    public void accept(Integer status) throws Exception {
                        dismissUploadingDialog();
                    }
                });
                // A true result dismisses the dialog and returns, leaving the page in edit mode;
                // otherwise the dialog stays until the callback's dismissUploadingDialog.
                if (canClose) {
                    dismissUploadingDialog();
                    return;
                } else {
                    //显示上传中对话框
                    showUploadingDialog();
                }
            }
            // Reached when entering edit mode or when the upload did not return true.
            isEditing = !isEditing;
            initPageStatus(isEditing);
        }
    }

    //点击功能项
    @Override
    public void onItemClick(ViewDataBinding dataBinding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int dataPosition) {
        // Outside edit mode a tap reports the jump URI and opens the function; in edit mode it
        // moves the item to the other group.
        FunctionItem data = viewHolder.getData();
        if (!isEditing) {
            StatisticsUtil.reportJumpUri(getContext(), data.getJump_uri());
            data.jumpToFunction(dataBinding.getRoot());
        } else {
            if (data.isMyFunction()) {
                removeFunction(data);
            } else {
                addFunction(data);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
        // Hides the soft keyboard from the search box when the page goes to the background.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // Removes any queued search so it does not run after the page is removed.
        stopSearch();

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //在这里初始化dataBinding
        binding = DataBindingUtil.bind(this);
        dataSource = new FunctionDataSource();
        init();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
    }

    @Override
    public boolean onItemLongClick(ViewDataBinding dataBinding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int dataPosition) {

        FunctionItem data = viewHolder.getData();
        //触发拖拽的只能是我的功能列表
        if (isEditing && data.isMyFunction() && itemTouchHelper != null) {
            //震动
            Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 50 milliseconds as feedback that dragging has started, which needs the
            // vibrate permission.
            vib.vibrate(50);
            // Drag starts only for "mine" items while editing, so only that group can be reordered
            // by hand.
            itemTouchHelper.startDrag(viewHolder);
        }
        return false;
    }

    public void removeFunction(FunctionItem functionItem) {
        int count = 0;
        for (FunctionItem item : adapter.getData()) {
            if (item.isMyFunction()) {
                count++;
            }
        }
        // With a minimum of 5 and 5 chosen, the item stays and a toast is shown, so "mine" never
        // drops below the minimum.
        if (count <= MIN_FUNCTION_COUNT) {
            Toast.makeText(getContext(), "应用数量不能少于" + MIN_FUNCTION_COUNT + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.removeData(functionItem);
        functionItem.setMyFunction(false);
        String classifyName = "";
        if (TextUtils.isEmpty(functionItem.getClassifyName())) {
            classifyName = getResources().getString(R.string.function_edit_common_use);
        } else {
            classifyName = functionItem.getClassifyName();
        }
        //找到所属分类的位置
        List<FunctionItem> functions = adapter.getData();
        int startIndex = -1;
        int endIndex = -1;
        // Finds the category's title and the last entry of that category, using the same
        // common-use fallback name as addFunction.
        for (int i = 0; i < functions.size(); i++) {
            String functionClassifyName = TextUtils.isEmpty(functions.get(i).getClassifyName()) ? getResources().getString(R.string.function_edit_common_use) : functions.get(i).getClassifyName();
            if (functions.get(i).isTitle() && TextUtils.equals(functions.get(i).getName(), classifyName)) {//找到classifyName所在的位置
                startIndex = i;
            }
            if (TextUtils.equals(functionClassifyName, classifyName)) {//找到classifyName最后一行功能所在的位置
                endIndex = i;
            }
        }
        // As in addFunction, the item goes before the first entry with a larger position in its
        // category, else directly after the title.
        int addIndex = startIndex + 1;
        if (startIndex != -1 && endIndex != -1) {
            for (int i = startIndex; i <= endIndex; i++) {
                if (functionItem.getPosition() < functions.get(i).getPosition()) {
                    addIndex = i;
                    break;
                }
            }
        } else {
            //没有对应分类，在末尾添加分类标题
            addIndex = functions.size() + 1;
            adapter.addData(new FunctionItem(classifyName, true));
        }
        adapter.addData(addIndex, functionItem);
    }

    public void showUploadingDialog() {
        // Reuses the single dialog made by createUploadingDialog.
        HXProgressDialog dialog = createUploadingDialog(getContext());
        dialog.show();
    }

    //初始化标题栏
    private void initTitleBar(boolean isEditing) {
        // In edit mode the bar shows the edit title and the finish text; otherwise the full-list
        // title and the edit icon.
        middleTitleView.setText(getResources().getText(isEditing ? R.string.function_edit_title : R.string.function_all_title));
        if (isEditing) {
            ivRightTitle.setVisibility(GONE);
            tvRightTitle.setVisibility(VISIBLE);
        } else {
            ivRightTitle.setVisibility(VISIBLE);
            tvRightTitle.setVisibility(GONE);
        }
    }

    private void stopSearch() {
        // Only removes the queued task; a run already under way posts its result, and searchTask's
        // keyword check discards it if the keyword has changed.
        ThreadPoolManager.getInstance().remove(searchTask);
    }
}
