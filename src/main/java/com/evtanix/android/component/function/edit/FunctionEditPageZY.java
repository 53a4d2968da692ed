/*
 * Shows the user's own functions in a grid and the other function groups in a list below it, and
 * switches between a browse mode and an edit mode. Inflation creates the data source and both
 * adapters. Each return to the foreground resets to browse mode, reloads both lists and records
 * their tjid string as the baseline config. The title bar's right button toggles the mode:
 * entering edit mode needs a user that passes the login check, and leaving it uploads the new
 * comma-joined config. In edit mode, taps move items between the two lists within the count
 * limits, and long presses drag items.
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.adapter.DragItemTouchHelpCallBack;
import com.evtanix.android.component.function.model.FunctionListBeanZY;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFunctionEditZyBinding;

import java.util.List;

import unnamed.ConsumerCallback;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.StatisticsUtil;

public class FunctionEditPageZY extends LinearLayout implements ComponentContainer, View.OnClickListener,
        DatabindingAdapter.OnItemClickListener<FunctionItem>,DatabindingAdapter.OnItemLongClickListener<FunctionItem>{

    /**
     * Each of these three limits is overwritten from integer resources by initialValue in every
     * constructor, so the values written here are only defaults before that call.
     */
    public int FIX_COUNT = 4;
    public int MIN_FUNCTION_COUNT = 4;
    public int MAX_FUNCTION_COUNT = 7;

    /**
     * Created in onFinishInflate and used by onClick and onComponentContainerForeground, so
     * neither may run before inflation finishes.
     */
    public FunctionDataSource dataSource;
    public ItemTouchHelper itemTouchHelper = null;
    public HXProgressDialog mUploadingDialog;

    /**
     * Assigned from each server response and read by createConfig, so the uploaded config follows
     * this list.
     */
    public List<FunctionItem> mFunctionList = null;
    public List<FunctionContainer> extraListList = null;
    public FunctionAdapter mFunctionAdapter;
    public FunctionContainerAdapter extraListAdapter;
    public PageFunctionEditZyBinding binding;

    /**
     * Page mode: false browses and jumps on tap, true adds, removes and drags. initPageStatus
     * changes it together with the title bar and both adapters.
     */
    public boolean isEditing = false;
    /**
     * Both title views are created in getTitleStruct, and initTitleBar reads them, so
     * getTitleStruct must run before any mode switch.
     */
    public TextView middleTitleView;
    public Button rightTitleView;

    public FunctionEditPageZY(Context context) {
        super(context);
        initialValue();
    }

    public FunctionEditPageZY(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialValue();
    }

    public FunctionEditPageZY(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialValue();
    }

    /**
     * Builds the dialog on the first call and keeps reusing it, so repeated uploads share one
     * cancelable dialog.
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
     * Chooses the title and the right-button label from the mode: "complete" while editing, "edit"
     * otherwise.
     */
    private void initTitleBar(boolean isEditing) {
        middleTitleView.setText(getResources().getText(isEditing? R.string.function_edit_title: R.string.function_all_title));
        rightTitleView.setText(getResources().getText(isEditing? R.string.function_complete: R.string.function_edit));
    }

    /**
     * Moves an item from the other lists into my functions. At the cap, for example seven items
     * with a maximum of seven, it shows a toast and changes nothing. It removes the item from the
     * other lists before adding it so that it is never in both.
     */
    public void addFunction(FunctionItem position) {
        if (mFunctionAdapter.getItemCount() >= MAX_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(), "定制应用数量不能超过" + MAX_FUNCTION_COUNT + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        extraListAdapter.removeData(position);
        mFunctionAdapter.addData(position);
    }

    /**
     * Joins the tjid of each item in mFunctionList with commas and no trailing comma. For tjids 3,
     * 8 and 15 it gives "3,8,15". A null or empty list gives an empty string.
     */
    public String createConfig() {
        StringBuilder sb = new StringBuilder("");
        if(mFunctionList!=null) {
            for (int i = 0; i < mFunctionList.size(); i++) {
                sb.append(mFunctionList.get(i).getTjid());
                if (i != mFunctionList.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    public void dismissUploadingDialog() {
        if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
            mUploadingDialog.dismiss();
        }
    }

    /**
     * Binds lazily, so the page must be inflated from its data-binding layout before the first
     * call.
     */
    public PageFunctionEditZyBinding getBinding() {
        if (binding == null) {
            binding = (PageFunctionEditZyBinding) DataBindingUtil.bind(this);
        }
        return binding;
    }

    /**
     * Created once. init attaches it to the my-functions grid, so onItemLongClick finds it
     * non-null after inflation.
     */
    public ItemTouchHelper getItemTouchHelper() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new DragItemTouchHelpCallBack(ItemTouchHelper.UP, 0));
        }
        return itemTouchHelper;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Creates new title views on each call and attaches this page as the right button's click
        // listener, then labels them for the current mode.
        TitleStruct ts = new TitleStruct();
        middleTitleView = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "");
        rightTitleView = (Button) TitleBarViewBuilder.buildButton(getContext(), "");
        ts.setCenterView(middleTitleView);
        ts.setRightView(rightTitleView);
        rightTitleView.setOnClickListener(this);
        initTitleBar(isEditing);
        return ts;
    }

    /**
     * 初始化
     */
    public void init() {
        //选择列表初始化
        mFunctionAdapter = new FunctionAdapter(null,true);
        // A grid with FIX_COUNT columns that reports taps and long presses back to this page.
        mFunctionAdapter.setOnItemClickListener(this).setOnItemLongClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                .bind(getBinding().rlvFunctionList);
        //更多列表初始化
        extraListAdapter = new FunctionContainerAdapter();
        extraListAdapter.setOnFunctionItemClickListener(this);
        extraListAdapter.setLayoutManager(new LinearLayoutManager(getContext())).bind(getBinding().rlvMoreList);
        // Only the my-functions grid gets drag support. The other lists just handle taps.
        getItemTouchHelper().attachToRecyclerView(getBinding().rlvFunctionList);
    }

    /**
     * 界面转换
     */
    public void initPageStatus(boolean isEditing) {
        // Stores the mode first, so initTitleBar and the click handlers read the new value.
        this.isEditing = isEditing;
        initTitleBar(isEditing);
        mFunctionAdapter.setEditing(isEditing);
        extraListAdapter.setEditing(isEditing);
    }

    public void initialValue() {
        FIX_COUNT = getResources().getInteger(R.integer.function_edit_fix_count);
        MIN_FUNCTION_COUNT = getResources().getInteger(R.integer.function_edit_min_count);
        MAX_FUNCTION_COUNT = getResources().getInteger(R.integer.function_edit_max_count);
    }

    @Override
    public void onClick(View v) {
        if (v == rightTitleView){
            // Entering edit mode: with no user, or when isMtUser is true, it fires the login
            // action and returns, so the mode stays unchanged.
            if(!isEditing) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo == null || userInfo.isMtUser()) {
                    // 弹出登陆界面
                    MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                    return;
                }
            }else {
                // Leaving edit mode: if UploadConfig returns true, the method returns with editing
                // still on and no dialog. Otherwise the dialog shows until the callback dismisses
                // it, and the page switches to browse mode.
                String newConfig = createConfig();
                if(dataSource.UploadConfig(v, newConfig, new ConsumerCallback<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        dismissUploadingDialog();
                    }
                })) {
                    return;
                }
                showUploadingDialog();
            }
            // Reached only when the branch above did not return, so it flips the mode exactly once
            // per handled click.
            initPageStatus(!isEditing);
        }
    }

    @Override
    public void onComponentContainerForeground() {
        // Resets to browse mode before the request so that fresh data never arrives while the page
        // is in edit mode.
        initPageStatus(false);
        dataSource.requestFunctionList(getContext(), new ConsumerCallback<FunctionListBeanZY>() {
            @Override
            public void accept(FunctionListBeanZY functionListBeanZY) throws Exception{
                mFunctionList = functionListBeanZY.getMy_function_list();
                extraListList = functionListBeanZY.getOther_function_list();
                mFunctionAdapter.setData(mFunctionList);
                extraListAdapter.setData(extraListList);
                // Records the loaded config as the baseline in the data source, computed from the
                // list just received.
                dataSource.oldConfig = createConfig();
            }
        },FunctionListBeanZY.class);
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The data source must exist before init and before any foreground or click callback uses
        // it.
        dataSource = new FunctionDataSource();
        init();
    }

    @Override
    public void onItemClick(ViewDataBinding viewDataBinding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int position) {
        final FunctionItem data = viewHolder.getData();
        // In browse mode a tap reports the jump URI to statistics and then opens the function. In
        // edit mode it removes an owned item or adds any other item.
        if (!isEditing) {
            StatisticsUtil.reportJumpUri(getContext(), data.getJump_uri());
            data.jumpToFunction(viewDataBinding.getRoot());
        } else {
            if (data.isMyFunction()) {
                removeFunction(data);
            } else {
                addFunction(data);
            }
        }
    }

    @Override
    public boolean onItemLongClick(ViewDataBinding viewDataBinding, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int position) {
        FunctionItem data = viewHolder.getData();
        // Drag is allowed only for owned items in edit mode. It vibrates for 50 ms, then hands the
        // holder to the touch helper.
        if (isEditing && data.isMyFunction()) {
            if (itemTouchHelper != null) {
                //触发拖动
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                itemTouchHelper.startDrag(viewHolder);
            }
        }
        // Returns false in every case, including after a drag starts.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {

    }

    /**
     * Moves an item from my functions back to the other lists. At or below the minimum, for
     * example four items with a minimum of four, it shows a toast and leaves both lists as they
     * are.
     */
    public void removeFunction(FunctionItem position) {
        if (mFunctionAdapter.getItemCount() <= MIN_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(), "应用数量不能少于" + MIN_FUNCTION_COUNT + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        mFunctionAdapter.removeData(position);
        extraListAdapter.addFunctionBack(position);
    }
    public void showUploadingDialog() {
        createUploadingDialog(getContext()).show();
    }

}
