/*
 * A home-screen function editor view that shows the user's chosen functions and a second grid of
 * other available functions, and lets the user switch into an edit mode from the title bar. On
 * entering the foreground it loads both lists through FunctionDataSource and fills two
 * FunctionAdapter grids. In edit mode, tapping moves an item between the grids within the
 * resource-defined count limits, and a long press starts drag reordering of the chosen grid.
 * Leaving edit mode uploads the chosen ids as a comma-joined string and shows a progress dialog
 * until the upload callback runs.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFunctionEditBinding;

import java.util.List;

import unnamed.ConsumerCallback;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;

public class FunctionEditPage extends LinearLayout implements ComponentContainer, View.OnClickListener, DatabindingAdapter.OnItemClickListener<FunctionItem>, DatabindingAdapter.OnItemLongClickListener<FunctionItem> {

    /**
     * These defaults are replaced in every constructor by initialValue with integer resources.
     * FIX_COUNT is the column count of both grids, and the other two bound the size of the chosen
     * list.
     */
    public int FIX_COUNT = 4;
    public int MIN_FUNCTION_COUNT = 4;
    public int MAX_FUNCTION_COUNT = 7;
    public PageFunctionEditBinding binding;
    public FunctionAdapter mFunctionAdapter;
    public FunctionAdapter extraFunctionAdapter;
    public ItemTouchHelper itemTouchHelper = null;
    public FunctionDataSource dataSource;
    public List<FunctionItem> mFunctionList = null;
    public List<FunctionItem> extraList = null;
    public HXProgressDialog mUploadingDialog = null;
    public TextView middleTitleView;
    public Button rightTitleView;

    /**
     * Drives the title texts, the adapters' editing flag, and whether taps open a function or move
     * it between grids.
     */
    public boolean isEditing = false;

    public FunctionEditPage(Context context) {
        super(context);
        initialValue();
    }

    public FunctionEditPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialValue();
    }

    public FunctionEditPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialValue();
    }

    /**
     * Builds the dialog lazily and then returns the same instance, so dismissUploadingDialog can
     * reach the one that was shown.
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
     * Reads middleTitleView and rightTitleView, so it needs getTitleStruct to have created them
     * first.
     */
    private void initTitleBar(boolean isEdit) {
        middleTitleView.setText(getResources().getText(isEdit ? R.string.function_edit_title : R.string.function_all_title));
        rightTitleView.setText(getResources().getText(isEdit ? R.string.function_complete : R.string.function_edit));
    }

    /**
     * Refuses the move once the chosen grid already holds MAX_FUNCTION_COUNT items, showing a
     * toast with the limit. For example, with a limit of 7, an eighth item is rejected.
     */
    public void addFunction(FunctionItem functionItem) {
        if (mFunctionAdapter.getItemCount() >= MAX_FUNCTION_COUNT) {
            Toast.makeText(getContext(), "定制应用数量不能超过" + MAX_FUNCTION_COUNT + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes the item from the extra grid before adding it to the chosen grid, so it never
        // appears in both.
        extraFunctionAdapter.removeData(functionItem);
        mFunctionAdapter.addData(functionItem);
    }

    /**
     * Joins the tjid of each item in mFunctionList with commas, with no trailing comma; ids a, b
     * and c give "a,b,c". If the list is null or empty, the result is "".
     */
    public String createConfig() {
        StringBuilder config = new StringBuilder("");
        if (mFunctionList == null) {
            return config.toString();
        }
        if (mFunctionList != null) {
            for (int i = 0; i < mFunctionList.size(); i++) {
                config.append(mFunctionList.get(i).getTjid());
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

    public ItemTouchHelper getItemTouchHelper() {
        if (itemTouchHelper == null) {
            // The same helper is later attached to the chosen grid in init and used for startDrag
            // in onItemLongClick.
            itemTouchHelper = new ItemTouchHelper(new DragItemTouchHelpCallBack(ItemTouchHelper.UP, 0));
        }
        return itemTouchHelper;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title views are rebuilt on each call, and the click listener is re-registered, so
        // onClick's identity check matches the newest right button.
        middleTitleView = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "");
        rightTitleView = (Button) TitleBarViewBuilder.buildButton(getContext(), "");
        titleStruct.setCenterView(middleTitleView);
        titleStruct.setRightView(rightTitleView);
        rightTitleView.setOnClickListener(this);
        initTitleBar(isEditing);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Needs binding to be set, which onFinishInflate does before calling this. Only the chosen
     * grid gets the long-click listener and the drag helper, so the extra grid can't be reordered.
     */
    public void init() {
        mFunctionAdapter = new FunctionAdapter(null, true);
        mFunctionAdapter.setOnItemClickListener(this)
                .setOnItemLongClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                .bind(binding.rlvFunctionList);
        extraFunctionAdapter = new FunctionAdapter();
        extraFunctionAdapter.setOnItemClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                .bind(binding.rlvMoreList);
        getItemTouchHelper().attachToRecyclerView(binding.rlvFunctionList);
    }

    /**
     * Syncs the title texts and both adapters to one mode.
     */
    public void initPageStatus(boolean isEditing) {
        initTitleBar(isEditing);
        mFunctionAdapter.setEditing(isEditing);
        extraFunctionAdapter.setEditing(isEditing);
    }

    public void initialValue() {
        FIX_COUNT = getResources().getInteger(R.integer.function_edit_fix_count);
        MIN_FUNCTION_COUNT = getResources().getInteger(R.integer.function_edit_min_count);
        MAX_FUNCTION_COUNT = getResources().getInteger(R.integer.function_edit_max_count);
    }

    /**
     * Entering edit mode requires a non-null user who isn't an MT user; otherwise
     * EQGotoActivityAction is dispatched and the mode stays unchanged.
     */
    @Override
    public void onClick(View view) {
        if (view == rightTitleView) {
            if (!isEditing) {
                UserInfo curUserInfo = MiddlewareProxy.getUserInfo();
                if (curUserInfo == null || curUserInfo.isMtUser()) {
                    MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                    return;
                }
            } else {
                final String config = createConfig();
                // When UploadConfig returns true, the page stays in edit mode and no dialog is
                // shown. Otherwise the dialog is shown and the mode flips back to browsing, and
                // the callback closes the dialog whatever result code arrives.
                if (dataSource.UploadConfig(view, config, new ConsumerCallback<Integer>() {
                    @Override
                    public void accept(Integer resultCode) throws Exception {
                        dismissUploadingDialog();
                    }
                })) {
                    return;
                }
                showUploadingDialog();
            }
            // Reached only after a successful check in either branch, so both title bar and
            // adapters switch together.
            isEditing = !isEditing;
            initPageStatus(isEditing);
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {
        // Each foreground entry reloads both lists and replaces the adapters' data, which discards
        // any unsaved edits.
        dataSource.requestFunctionList(getContext(), new ConsumerCallback<FunctionListBean>() {
            @Override
            public void accept(FunctionListBean functionResultBean) throws Exception {
                mFunctionList = functionResultBean.getMy_function_list();
                extraList = functionResultBean.getOther_function_list();
                mFunctionAdapter.setData(mFunctionList);
                extraFunctionAdapter.setData(extraList);
                // Stores the config string built from the freshly loaded list on the data source
                // alongside the upload logic.
                dataSource.oldConfig = createConfig();
            }
        }, FunctionListBean.class);
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds the already-inflated children, which must happen before init uses
        // binding.rlvFunctionList and binding.rlvMoreList.
        binding = DataBindingUtil.bind(this);
        dataSource = new FunctionDataSource();
        init();
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int position) {
        FunctionItem functionItem = viewHolder.getData();
        // Outside edit mode a tap reports the jump URI and opens the function. In edit mode,
        // isMyFunction decides which way the item moves.
        if (!isEditing) {
            StatisticsUtil.reportJumpUri(getContext(), functionItem.getJump_uri());
            functionItem.jumpToFunction(binding.getRoot());
        } else {
            if (functionItem.isMyFunction()) {
                removeFunction(functionItem);
            } else {
                addFunction(functionItem);
            }
        }

    }

    @Override
    public boolean onItemLongClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int position) {
        FunctionItem functionItem = viewHolder.getData();
        // Drag only starts in edit mode, on chosen items, once init has created the helper, with a
        // 50 ms vibration as feedback.
        if (isEditing && functionItem.isMyFunction() && itemTouchHelper != null) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            itemTouchHelper.startDrag(viewHolder);
        }
        // Returning false leaves the event unconsumed whether or not a drag began.
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    public void removeFunction(FunctionItem functionItem) {
        // Keeps at least MIN_FUNCTION_COUNT chosen items; with a minimum of 4, removing from a
        // grid of 4 is refused.
        if (mFunctionAdapter.getItemCount() <= MIN_FUNCTION_COUNT) {
            Toast.makeText(getContext(), "应用数量不能少于" + MIN_FUNCTION_COUNT + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        mFunctionAdapter.removeData(functionItem);

        List<FunctionItem> list = extraFunctionAdapter.getData();
        int index = 0;
        // Finds the first extra item whose position exceeds the removed one and inserts before it,
        // or at the end if none does. With positions 2, 5, 9 and a removed position of 6, the
        // index ends as 2, before 9. An empty list leaves the index at 0.
        for (int i = 0; i < list.size(); i++) {
            if (functionItem.getPosition() < list.get(i).getPosition()) {
                index = i;
                break;
            } else {
                index = list.size();
            }
        }
        extraFunctionAdapter.addData(index, functionItem);

    }

    public void showUploadingDialog() {
        createUploadingDialog(getContext()).show();
    }

}
