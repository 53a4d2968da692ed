/*
 * Shows a bottom dialog in which the user toggles which stock groups contain one stock, then
 * applies the changes. The constructor snapshots the cached groups and builds one item per group,
 * recording each item's checked state by group type in mCheckedArray; clicks flip those entries.
 * On Done, entries that differ from real membership become add and remove lists passed to
 * StockGroupOperation. hide keeps mCheckedArray while dismiss clears it, so reShow after the
 * create-group dialog restores pending choices. When group type 34 changes, the result toast is
 * deferred to selfStockChange.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.DialogBackListener;
import unnamed.NetworkUtils2;
import unnamed.SelfStockChangeListener;
import unnamed.SharedPrefUtils;
import unnamed.StockGroup;
import unnamed.StockListItem;
import unnamed.ImportCallback;

/**
 * 类描述：编辑所属分组的Dialog
 */

public class EditItsGroupDialog implements SelfStockChangeListener {

    public Context mContext = null; // 上下文
    public DialogPlus mDialog; // 对话框
    public View mViewTip; // 获取引导气泡控件
    public TextView mTVTip; // 气泡文本
    public EQBasicStockInfo mStockInfo; // 股票信息
    public Button mBtnComplete; // 编辑完成的按钮
    public Handler mHandler = new Handler(Looper.getMainLooper()); // 主线程
    /**
     * Maps group type to the checked state shown in the dialog. It is kept across hide and reShow
     * and cleared only by dismiss.
     */
    public SparseBooleanArray mCheckedArray = new SparseBooleanArray(); // 对比板块列表加载完成后的checkedArray
    /**
     * Clones of the cached groups shown as items, built by fillOriginalBKModelList. Set to null on
     * hide or dismiss, so it must be refilled before the dialog is rebuilt.
     */
    public List<StockGroup> mOriginalBKModelList = new ArrayList<StockGroup>(); // 按钮状态没有被修改时自选和板块列表
    /**
     * Selects the shorter slide-in animation for the first display; reShow sets it to false.
     */
    public boolean isFirstShow = true; // 是否是第一次显示
    public String mPageObj;
    public AddOrRemoveWithCurrentGroupListener mOnAddOrRemoveWithCurrentGroupListener; // 对选中分组添加或者删除该股票之后的回调接口
    /**
     * Set by any item click during a display; handleDataWhenHide uses it to decide whether the
     * guide tip is turned off.
     */
    public boolean hasGroupItemClicked; // 有分组点击过
    public UpdateStockListener mOnUpdateStockListener; // 更新自选股数据完成后的回调接口
    public UpdateStockCallBackListener updateStockCallBack; // 更新数据回调接口
    public EditItsGroupDialogListener editItsGroupDialogListener; // 在Dialog显示和隐藏时候得回调接口




    /**
     * Builds the dialog immediately but does not show it; show must be called afterwards.
     */
    public EditItsGroupDialog(Context context, EQBasicStockInfo stockInfo, AddOrRemoveWithCurrentGroupListener addOrRemoveWithCurrentGroupListener, UpdateStockListener listener) {
        mContext = context;
        mStockInfo = stockInfo;
        mOnAddOrRemoveWithCurrentGroupListener = addOrRemoveWithCurrentGroupListener;
        mOnUpdateStockListener = listener;
        fillOriginalBKModelList();
        initDialog();

    }


    /**
     * Rebuilds the snapshot from StockGroupManager's cache. The self-stock group is cloned and its
     * stocks are replaced by entries built from the middleware's self-stock list. Index groups are
     * left out, and every other group is cloned as is.
     */
    private void fillOriginalBKModelList() {
        if (mOriginalBKModelList == null) {
            mOriginalBKModelList = new ArrayList<StockGroup>();
        } else {
            mOriginalBKModelList.clear();
        }
        List<StockGroup> tempFavorStocks = StockGroupManager.getInstance().getGroupCache();
        if (tempFavorStocks != null) {
            int currentCount = tempFavorStocks.size();
            if (currentCount > 0) {
                for (int i = 0; i < currentCount; i++) {
                    StockGroup tempModel = tempFavorStocks.get(i);
                    if (tempModel != null) {
                        if (tempModel.isSelfStock()) {
                            ArrayList<EQBasicStockInfo> selfStockList = new ArrayList<EQBasicStockInfo>();
                            Vector<StockListItem> selfStockInfoList = MiddlewareProxy.getSelfStockInfoList();
                            if (selfStockInfoList != null) {
                                int selfStockCount = selfStockInfoList.size();
                                if (currentCount > 0) {
                                    for (int j = 0; j < selfStockCount; j++) {
                                        com.evtanix.app.event.struct.EQBasicStockInfo selfStockInfo = new com.evtanix.app.event.struct.EQBasicStockInfo();
                                        StockListItem stockListItem = selfStockInfoList.get(j);
                                        if (stockListItem != null) {
                                            selfStockInfo.mStockName = stockListItem.name;
                                            selfStockInfo.mStockCode = stockListItem.code;
                                            selfStockInfo.mMarket = "" + stockListItem.market;
                                        }
                                        // A null list item still adds an empty stock info, so this
                                        // list has one entry per middleware item.
                                        selfStockList.add(selfStockInfo);
                                    }
                                }
                            }
                            StockGroup tempSelfModel = tempModel.clone();
                            tempSelfModel.setStocks(selfStockList);
                            mOriginalBKModelList.add(tempSelfModel);
                        } else if (!tempModel.isIndexType()) { // 过滤掉大盘
                            mOriginalBKModelList.add(tempModel.clone());
                        }
                    }
                }
            }
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        // Animated close. Unlike hide, dismiss also clears the pending checked states and notifies
        // the dialog listener, and it runs the cleanup even when the dialog is not showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismissWithAnimation();
            mDialog = null;
        }
        handleDataWhenHide();
        if (mCheckedArray != null) {
            mCheckedArray.clear();
        }
        if (editItsGroupDialogListener != null) {
            editItsGroupDialogListener.onEditItsGroupDialogDismiss();
        }
    }

    /**
     * 返回选中状态被修改过的分组
     * 值为修改后的选中状态
     */
    public SparseBooleanArray getCheckedStateChangedArray() {
        // Only group types present in mCheckedArray are compared. Example: the stock is in group 5
        // and the user unchecked it, so mCheckedArray holds 5=false while containsStock is true,
        // and the result holds 5=false. A group toggled twice matches again and is omitted.
        // Returns null once hide or dismiss has dropped the snapshot.
        if (mOriginalBKModelList != null) {
            SparseBooleanArray checkedArray = new SparseBooleanArray();
            int size = mOriginalBKModelList.size();
            for (int i = 0; i < size; i++) {
                StockGroup model = mOriginalBKModelList.get(i);
                if (model != null) {
                    boolean isStockInGroup = StockGroupManager.containsStock(mStockInfo, model);
                    int type = model.getType();
                    if (mCheckedArray.indexOfKey(type) >= 0) {
                        boolean isChecked = mCheckedArray.get(type);
                        if (isChecked != isStockInGroup) {
                            checkedArray.put(type, isChecked);
                        }
                    }
                }
            }
            return checkedArray;
        }
        return null;
    }

    /**
     * 对话框隐藏时更新引导气泡的显示标记并清理数据
     */
    public void handleDataWhenHide() {
        // The tip flag is only written while it is still true, and it is saved as false once any
        // item was clicked, so from then on the tip never shows again.
        if (SharedPrefUtils.getDefaultBoolean("sp_name_edit_its_group_is_tip_show", "sp_key_edit_its_group_is_tip_show", true)) {
            SharedPrefUtils.saveDefaultBoolean("sp_name_edit_its_group_is_tip_show", "sp_key_edit_its_group_is_tip_show", !hasGroupItemClicked);
        }
        if (mViewTip != null && mViewTip.getVisibility() != View.GONE) {
            mViewTip.setVisibility(View.GONE);
        }
        if (mOriginalBKModelList != null) {
            mOriginalBKModelList.clear();
            // Dropped, so a later display must call fillOriginalBKModelList first, as reShow does.
            mOriginalBKModelList = null;
        }
    }

    /**
     * 隐藏对话框或者hide对话框
     */
    public void hide() {
        // Closes without animation and leaves mCheckedArray and the dialog listener untouched, so
        // a following reShow keeps the user's pending selections.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismissNow();
            mDialog = null;
        }
        handleDataWhenHide();
    }

    /**
     * 初始化“创建分组的Item”
     */
    public void initAddView(View view, int pos) {
        // Stubs are looked up by the resource name vs_group_<pos>, so the layout needs a stub for
        // each position used.
        ViewStub vsAddView = (ViewStub) view.findViewById(mContext.getResources().getIdentifier("vs_group_" + pos, "id", mContext.getPackageName()));
        vsAddView.setLayoutResource(R.layout.stockgroup_edit_its_group_add_item);
        ImageView ivAddView = (ImageView) vsAddView.inflate();
        ivAddView.setImageResource(ThemeManager.getDrawableRes(mContext, R.drawable.stockgroup_edit_its_group_add));
        ivAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasGroupItemClicked = true;
                // A temporary user is sent elsewhere via EQGotoActivityAction instead of the
                // create-group dialog. In both cases this dialog is then hidden rather than
                // dismissed, so its pending state survives.
                if (MiddlewareProxy.isUserInfoTemp()) {
                    MiddlewareProxy.executorAction(new EQGotoActivityAction(
                            1, 0, false));
                } else {
                    showCreateGroupDialog();
                }
                hide();
            }
        });
    }

    /**
     * 初始化板块的Item（包含自选）
     *
     * @param view    父view
     * @param pos     项的位置
     * @param model   项的模型
     * @param checked 默认是否是被选中状态
     */
    public void initBanKuaiView(View view, int pos, StockGroup model, boolean checked) {
        // The self-stock group uses its own item layout with an icon; all other groups share one
        // layout.
        ViewStub vsGroupView = (ViewStub) view.findViewById(mContext.getResources().getIdentifier("vs_group_" + pos, "id", mContext.getPackageName()));
        final GroupItemView groupView;
        if (model.isSelfStock()) {
            vsGroupView.setLayoutResource(R.layout.stockgroup_edit_its_group_zixuan_item);
            groupView = (GroupItemView) vsGroupView.inflate();
            ImageView ivZiXuan = (ImageView) groupView.findViewById(R.id.iv_zixuan_group);
            ivZiXuan.setImageResource(ThemeManager.getDrawableRes(mContext, R.drawable.stockgroup_edit_its_group_zixuan));
        } else {
            vsGroupView.setLayoutResource(R.layout.stockgroup_edit_its_group_other_item);
            groupView = (GroupItemView) vsGroupView.inflate();
        }
        final ImageView ivChecked = (ImageView) groupView.findViewById(R.id.iv_checked);
        ivChecked.setVisibility(checked ? View.VISIBLE : View.GONE);
        ivChecked.setImageResource(ThemeManager.getDrawableRes(mContext, R.drawable.stockgroup_edit_its_group_checked));
        final TextView tvBKName = (TextView) groupView.findViewById(R.id.tv_bk_name);
        tvBKName.setText(GroupItemView.getDisplayedBKName(model.getShortName()));
        if (checked) {
            tvBKName.setTextColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_tv_bk_name_text_checked_color));
        } else {
            tvBKName.setTextColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_tv_bk_name_text_normal_color));
        }
        groupView.setChecked(checked);
        final int finalSn = model.getType();
        // Records the state the item starts with. An untouched item therefore later compares equal
        // to real membership, unless it started from a pending value kept across hide.
        mCheckedArray.put(finalSn, checked);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasGroupItemClicked = true;
                // Toggles from the view's own checked state, then mirrors the new value into
                // mCheckedArray, the check icon and the name colour.
                boolean checked1 = !groupView.isChecked();
                if (mCheckedArray != null) {
                    mCheckedArray.put(finalSn, checked1);
                }
                groupView.setChecked(checked1);
                if (checked1) {
                    ivChecked.setVisibility(View.VISIBLE);
                    tvBKName.setTextColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_tv_bk_name_text_checked_color));
                } else {
                    ivChecked.setVisibility(View.GONE);
                    tvBKName.setTextColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_tv_bk_name_text_normal_color));
                }
            }
        });

    }

    /**
     * 初始化板块的Items
     */
    public void initBanKuaiViews(View view) {
        // pos advances with i, so it always equals the list index; a null group leaves its stub
        // unused.
        int pos = -1; // 项的位置
        int sn = 0; // 分组标识
        if (mOriginalBKModelList != null) {
            int size = mOriginalBKModelList.size();
            for (int i = 0; i < size; i++) {
                pos++;
                StockGroup model = mOriginalBKModelList.get(pos);
                if (model != null) {
                    boolean isStockInGroup = StockGroupManager.containsStock(mStockInfo, model);
                    sn = model.getType();
                    if (mCheckedArray.indexOfKey(sn) >= 0) {
                        // A pending choice from before a hide overrides real membership, so reShow
                        // redraws what the user had selected.
                        isStockInGroup = mCheckedArray.get(sn);
                    }
                    initBanKuaiView(view, pos, model, isStockInGroup);
                }
            }
        }
        // 项数未满9个时添加“创建分组的Item”
        if (++pos < 9) {
            initAddView(view, pos);
        }
    }

    /**
     * 初始化对话框
     * 加载资源，填充Dialog
     */
    public void initDialog() {
        // Each call inflates a new view and replaces mDialog, which lets reShow rebuild after hide
        // set it to null.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.stockgroup_edit_its_group, null);

        mViewTip = view.findViewById(R.id.ll_tip);
        mViewTip.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.stockgroup_edit_its_group_tip_popup_window_bg));
        mTVTip = (TextView) view.findViewById(com.mylibrary.R.id.tv_tip);

        View contentView = view.findViewById(R.id.ll_content);
        contentView.setBackgroundColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_bg_color));
        DefaultHolder inflateHolder = new DefaultHolder(view);
        // Set not cancelable, and Back is routed to dismiss so the same cleanup as the close
        // button runs.
        mDialog = DialogPlus.newBuilder(mContext) //
                .setOverlayBackgroundResource(R.color.transparent) //
                .setContentHolder(inflateHolder) //
                .setCancelable(false) //
                .setOnBackPressListener(new DialogBackListener() {

                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dismiss();
                    }
                }) //
                .setInAnimation(isFirstShow ? R.anim.slide_in_from_bottom_with_short_duration : R.anim.slide_in_from_bottom_with_medium_duration) //
                .setOutAnimation(R.anim.slide_out_to_bottom_with_short_duration) //
                .create();

        initWidget(view);
        initBanKuaiViews(view);
    }

    /**
     * 绑定组件
     *
     * @param view 父view
     */
    public void initWidget(View view) {
        TextView tvStockNameCode = (TextView) view.findViewById(R.id.tv_stock_name_code);
        tvStockNameCode.setText(mStockInfo.mStockName + " " + mStockInfo.mStockCode);
        tvStockNameCode.setTextColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_tv_bk_name_text_normal_color));
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setImageResource(ThemeManager.getDrawableRes(mContext, R.drawable.stockgroup_edit_its_group_close));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 分割线
        View viewDivideLine = view.findViewById(R.id.view_divide_line);
        viewDivideLine.setBackgroundColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_divide_line_color));

        // 完成按钮
        mBtnComplete = (Button) view.findViewById(R.id.btn_complete);
        mBtnComplete.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.stockgroup_edit_its_group_btn_complete_bg));
        mBtnComplete.setTextColor(ThemeManager.getColor(mContext, R.color.stockgroup_edit_its_group_btn_complete_text_normal_color));
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnCompleteClick();
            }
        });
    }

    /**
     * 判断是不是主线程，若是则不需要涉足handler
     */
    public boolean isInMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 判断当前对话框是不是显示
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 对编辑完成按钮的点击
     */
    public void onBtnCompleteClick() {
        // 防止重复点击
        mBtnComplete.setOnClickListener(null);

        // 先进行网络判断
        if (!NetworkUtils2.isNetworkAvailable()) {
            // Without a network, a toast dialog of type 8 is shown and the dialog is dismissed,
            // discarding the pending selections.
            StockGroupToastDialog netExeptionDialog = new StockGroupToastDialog(mContext, 8);
            netExeptionDialog.show();
            dismiss();
            return;
        }

        // Computed before dismiss, which would drop the snapshot and clear mCheckedArray.
        SparseBooleanArray checkedArray = getCheckedStateChangedArray();
        if (checkedArray != null && checkedArray.size() > 0) {
            boolean isZXGroupCheckStateChanged = false;
            // Type 34 is the group that selfStockChange looks up as the self-stock group; whether
            // it changed decides where the result toast is shown.
            int indexOfKey = checkedArray.indexOfKey(34);
            if (indexOfKey >= 0) {
                isZXGroupCheckStateChanged = true;
            }
            final List<Integer> addList = new ArrayList<Integer>();
            final List<Integer> removeList = new ArrayList<Integer>();
            int size = checkedArray.size();
            // Splits by new state: {7: true, 34: false} gives addList [7] and removeList [34].
            for (int i = 0; i < size; i++) {
                int sn = checkedArray.keyAt(i);
                boolean isChecked = checkedArray.get(sn);
                if (isChecked) {
                    addList.add(sn);
                } else {
                    removeList.add(sn);
                }
            }
            if (addList.size() > 0 || removeList.size() > 0) { // 添加或者删除
                if (isZXGroupCheckStateChanged) {
                    // Registers for the self-stock change event, which then shows the toast and
                    // calls the update listener; selfStockChange removes the registration again.
                    MiddlewareProxy.addSelfStockChangeListener(EditItsGroupDialog.this);
                }
                final boolean finalIsZXGroupCheckStateChanged = isZXGroupCheckStateChanged;
                StockGroupOperation.getInstance().updateSelfStocks(mStockInfo, addList, removeList, new ImportCallback() {
                    @Override
                    public void callBack(boolean isSuccess) {
                        // The current-group listener fires at most once, only when the group on
                        // screen is not 34 and its type is among the changed ones.
                        StockGroup currentGroup = StockGroupManager.getInstance().getCurrentGroup();
                        if (mOnAddOrRemoveWithCurrentGroupListener != null && currentGroup != null && currentGroup.getType() != 34
                                && checkedArray.indexOfKey(currentGroup.getType()) >= 0) {
                            mOnAddOrRemoveWithCurrentGroupListener.onAddOrRemoveWithCurrentGroup();
                            mOnAddOrRemoveWithCurrentGroupListener = null;
                        }
                        if (!finalIsZXGroupCheckStateChanged) { // 自选分组checked状态被修改，需要等到selfStockChanged事件之后才会吐司
                            int toastType = isSuccess ? 3 : 4;
                            StockGroupToastDialog tipDialog = new StockGroupToastDialog(mContext, toastType);
                            tipDialog.show();
                            if (mOnUpdateStockListener != null) {
                                mOnUpdateStockListener.onUpdateStock();
                                mOnUpdateStockListener = null;
                            }
                        }
                        // Called for every result, success or failure, and then cleared.
                        if (updateStockCallBack != null) {
                            updateStockCallBack.onUpdateStockCallBack();
                            updateStockCallBack = null;
                        }
                    }
                });
            }
        }

        // Dismisses right away without waiting for the update result; the callbacks read listener
        // fields that dismiss leaves set.
        dismiss();

    }

    /**
     * 重新显示
     */
    public void reShow() {
        // Needed after hide, which nulled the dialog and the snapshot. mCheckedArray is kept, so
        // pending choices and a newly created group reappear checked.
        isFirstShow = false;
        fillOriginalBKModelList();
        initDialog();
        show();
    }

    @Override
    public void selfStockChange(boolean isAdd, StockListItem addItem) {
        // Removal is posted to the main thread rather than done inside this callback, so the
        // registration ends after the current notification.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                MiddlewareProxy.removeSelfStockChangeListener(EditItsGroupDialog.this);
            }
        });
        // Updates the cached group 34 locally with this stock, adding it to the front or removing
        // it according to isAdd.
        StockGroup selfGroup = StockGroupManager.getInstance().findGroupBySn(34);
        if (selfGroup != null) {
            if (isAdd) {
                selfGroup.addStockToFront(mStockInfo);
            } else {
                selfGroup.removeStock(mStockInfo);
            }
        }

        StockGroup currentGroup = StockGroupManager.getInstance().getCurrentGroup();
        if (currentGroup != null) {
            if (mOnAddOrRemoveWithCurrentGroupListener != null && currentGroup.isSelfStock()) {
                mOnAddOrRemoveWithCurrentGroupListener.onAddOrRemoveWithCurrentGroup();
                mOnAddOrRemoveWithCurrentGroupListener = null;
            }
            // The success toast of type 3 is shown only when a current group exists.
            StockGroupToastDialog tipDialog = new StockGroupToastDialog(mContext, 3);
            tipDialog.show();
        }
        if (mOnUpdateStockListener != null) {
            mOnUpdateStockListener.onUpdateStock();
            mOnUpdateStockListener = null;
        }
    }

    public void setDialogListener(EditItsGroupDialogListener listener) {
        editItsGroupDialogListener = listener;
    }

    /**
     * 设置tip view的显示和隐藏
     */
    public void setTipVisibility() {
        boolean isTipShown = SharedPrefUtils.getDefaultBoolean("sp_name_edit_its_group_is_tip_show", "sp_key_edit_its_group_is_tip_show", true);

        if (isTipShown) {
            // The shorter tip text is used when the snapshot has at most one group or has been
            // dropped.
            int tipTextRes = mOriginalBKModelList == null || mOriginalBKModelList.size() <= 1 ? R.string.stockgroup_edit_its_group_tv_tip_text_group_size_1
                    : R.string.stockgroup_edit_its_group_tv_tip_text;
            mTVTip.setText(tipTextRes);
            mViewTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置在对自选股票进行添加或者删除之后的回调接口
     */

    public void setUpdateStockCallBack(UpdateStockCallBackListener updateStockCallBack) {
        this.updateStockCallBack = updateStockCallBack;
    }

    public void show() {
        // Does nothing once the host activity has finished, after hide or dismiss set mDialog to
        // null, or while already showing. Called from another thread, the show is posted to the
        // main looper.
        if (!HexinUtils.isHexinActivityFinished() && mDialog != null && !mDialog.isShowing()) {
            if (isInMainThread()) {
                showInMainThread();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showInMainThread();
                    }
                });
            }
        }
    }

    /**
     * 显示创建分组对话框
     */
    public void showCreateGroupDialog() {
        // Every outcome calls reShow to bring this dialog back. On success the new group is
        // pre-checked by its type. Since it cannot yet contain the stock, it counts as changed on
        // Done and is added.
        CreateGroupDialog cgDialog = new CreateGroupDialog(mContext, new CreateGroupDialog.Callback2() {
            @Override
            public void onCancel() {
                reShow();
            }

            @Override
            public void onFailure() {
                reShow();
            }

            @Override
            public void onSuccess(StockGroup group) {
                mCheckedArray.put(group.getType(), true);
                reShow();
            }
        });
        cgDialog.show();
    }

    /**
     * 在主线程显示Dialog
     */
    public void showInMainThread() {
        // The tip is set only after the dialog is up, then the show listener is notified.
        mDialog.show();
        setTipVisibility();
        if (editItsGroupDialogListener != null) {
            editItsGroupDialogListener.onEditItsGroupDialogShow();
        }
    }

    @Override
    public void syncSelfStockSuccess() {

    }

    /**
     * Called once after any update result, then cleared.
     */
    public interface UpdateStockCallBackListener {
        void onUpdateStockCallBack();
    }

    public interface EditItsGroupDialogListener {
        void onEditItsGroupDialogShow();

        void onEditItsGroupDialogDismiss();
    }

    /**
     * Called at most once, when a change touches the group currently on screen.
     */
    public interface AddOrRemoveWithCurrentGroupListener {
        void onAddOrRemoveWithCurrentGroup();
    }
    /**
     * Called once when the update finishes, either after the toast in the result callback or from
     * selfStockChange.
     */
    public interface UpdateStockListener {
        void onUpdateStock();
    }

}
