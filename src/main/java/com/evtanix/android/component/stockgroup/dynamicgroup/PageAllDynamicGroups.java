/*
 * Shows the user's dynamic stock groups in a drag-sortable list page that has a view mode and an
 * edit mode, where rows can be checked, deleted in bulk or reordered by dragging. Three lists
 * drive it: mOrigGroups holds the last confirmed set, mRemainedGroups is the working copy that the
 * adapter displays by reference, and mToDeleteGroups collects the rows removed in the current
 * edit. Leaving edit mode through toggleState submits both lists when a sort or delete flag is
 * set. The result callback then either adopts the working list as the new baseline or restores it
 * from the baseline. Checked state lives in the ListView's multiple-choice positions, so moves
 * must remap it, and the select-all box and delete button are recomputed from it after every
 * change.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.DownloadSyncCallback;
import unnamed.DynamicGroupManager;
import unnamed.DynamicGroupUtils;
import unnamed.ImportCallback;
import unnamed.Logger2;
import unnamed.NetworkUtils2;
import unnamed.RuntimeParam;
import unnamed.StockGroup;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;

public class PageAllDynamicGroups extends ConstraintLayout implements Component, ComponentContainer {

    public TextView mTvHeader;
    public ConstraintLayout mClBottomEditArea;
    public TextView mTvDelete;
    public TextView mTvSelectAllTextView;
    public DragSortListView mLvDynamicGroups;
    public DynamicGroupsListAdapter mListAdapter;

    public ImageView mIvNoGroup;
    public TextView mTvNoGroup;

    public FrameLayout mFlBottomAreaContainer;
    public View mViewBottomDivider;

    public RelativeLayout mRlBottomAddArea;
    public TextView mTvBottomAdd;
    public ImageView mIvBottomForward;
    public LinearLayout mLlSelectAllArea;
    public CheckBox mCbSelectAllButton;

    public LinearLayout mLlNoGroupArea;
    /**
     * Baseline list taken from DynamicGroupManager at inflate. It is refilled from mRemainedGroups
     * after a successful submit and copied back into it after a failed one.
     */
    public List<StockGroup> mOrigGroups;

    /**
     * Working list that the adapter shows. setDynamicGroups always points the adapter at this same
     * object, so edits made here are what the list renders.
     */
    public List<StockGroup> mRemainedGroups;

    /**
     * Groups removed by the latest delete. They are handed to the submit together with
     * mRemainedGroups, and the field is reset to an empty list when the submit result arrives.
     */
    public List<StockGroup> mToDeleteGroups;
    /**
     * True while the page is in edit mode; it drives dragging, row check boxes, the bottom bar and
     * the title-bar text.
     */
    public boolean mEditing = false;

    /**
     * Mirrors the select-all check box so handleSelectAll knows which way to toggle.
     */
    public boolean mAllSelected = false;
    public static final String TAG = PageAllDynamicGroups.class.getSimpleName();
    public DownloadSyncCallback mDownloadSyncCallback;
    /**
     * Set by changeEmptyUi; while true the title-bar edit button does nothing.
     */
    public boolean mEmpty = true;
    /**
     * Pending-change flags set by handleDelete and moveItem; toggleState submits only when one of
     * them is true.
     */
    public boolean mShouldDeleteGroup = false;
    public boolean mShouldSortGroup = false;

    public PageAllDynamicGroups(Context context) {
        super(context);
    }

    public PageAllDynamicGroups(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PageAllDynamicGroups(
            Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Keeps check marks attached to their groups after a drag by moving the flag at from to to and
     * shifting the ones between, just as moveItem shifts the list. Missing keys read as false.
     * Example with four rows and only row 1 checked, moving 1 to 3: [false,true,false,false]
     * becomes [false,false,false,true]. When the array holds no entries, nothing is rewritten.
     */
    private void changeCheckedItemPositions(int from, int to) {
        final SparseBooleanArray checkedItemPositions = mLvDynamicGroups.getCheckedItemPositions();
        final int count = mListAdapter.getCount();
        if (checkedItemPositions != null && checkedItemPositions.size() > 0) {
            List<Boolean> booleans = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                booleans.add(i, checkedItemPositions.get(i));
            }
            booleans.add(to, booleans.remove(from));
            for (int i = 0; i < count; i++) {
                checkedItemPositions.put(i, booleans.get(i));
            }
        }
    }

    /**
     * Enables the delete button and colours it red only when at least one row is checked;
     * otherwise it greys and disables it. The label is always rebuilt from the format template
     * with the checked count.
     */
    private void changeDeleteBtnStatus() {
        int count = getSelectedCount();
        if (count > 0) {
            mTvDelete.setEnabled(true);
            mTvDelete.setTextColor(DynamicGroupUtils.getThemeColor(R.color.red_E93030));
        } else {
            mTvDelete.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_CCCCCC));
            mTvDelete.setEnabled(false);
        }
        String template = getResources().getString(R.string.selfcode_delete_disable);
        String text = String.format(template, count);
        mTvDelete.setText(text);
    }

    /**
     * Passing true shows the empty placeholder and hides the header and list. The flag is stored
     * in mEmpty so the edit button can ignore taps on an empty page.
     */
    private void changeEmptyUi(boolean b) {
        if (b) {
            mLlNoGroupArea.setVisibility(VISIBLE);
            mTvHeader.setVisibility(GONE);
            mLvDynamicGroups.setVisibility(GONE);
        } else {
            mLlNoGroupArea.setVisibility(GONE);
            mTvHeader.setVisibility(VISIBLE);
            mLvDynamicGroups.setVisibility(VISIBLE);
        }
        mEmpty = b;
    }

    /**
     * Syncs mAllSelected and the select-all box with the checked rows. Both are set only when
     * every row in the adapter list is checked and cleared when fewer are; a count above the list
     * size only writes a log line.
     */
    private void changeSelectAllStatus() {
        int count = getSelectedCount();
        if (count == mListAdapter.getDynamicGroups().size()) {
            mAllSelected = true;
            mCbSelectAllButton.setChecked(true);
        } else if (count < mListAdapter.getDynamicGroups().size()) {
            mAllSelected = false;
            mCbSelectAllButton.setChecked(false);
        } else {
            // Error
            Logger2.error(TAG, "Should not reach here");
        }

    }

    /**
     * Counts only entries whose value is true, because unchecking can leave a false entry in the
     * SparseBooleanArray instead of removing it, so size() alone could overcount.
     */
    private int getSelectedCount() {
        int count = 0;
        SparseBooleanArray checkedItemPositions = mLvDynamicGroups.getCheckedItemPositions();
        if (checkedItemPositions != null) {
            int size = checkedItemPositions.size();
            for (int i = 0; i < size; i++) {
                int key = checkedItemPositions.keyAt(i);
                if (checkedItemPositions.get(key)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Temporary users are sent to login instead. Others are tracked and taken to the dynamic group
     * index to add a new group.
     */
    private void handleAdd() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
            return;
        }
        CbasTracker.trackJump(1, DynamicGroupUtils.getStatPrefix() + ".add", false, null, null,
                new CbasEvent(String.valueOf(4222), null, "free_iwencai_index"));
        DynamicGroupUtils.openDynamicGroupIndex();
    }

    /**
     * Uses the same login guard as handleAdd, then opens the given URL in the current activity
     * through HxURLIntent.
     */
    private void handleClickQueryInfo(String url) {
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
            return;
        }
        new HxURLIntent().urlLoading(null, url, null, null, MiddlewareProxy.getCurrentActivity(), null, true, "");

    }

    /**
     * Moves every checked group from mRemainedGroups into a fresh mToDeleteGroups. It then clears
     * checks and calls toggleState, which leaves edit mode and submits at once because
     * mShouldDeleteGroup is set whenever anything was checked.
     */
    private void handleDelete() {

        SparseBooleanArray checkedItemPositions = mLvDynamicGroups.getCheckedItemPositions();
        List<Integer> keys = new ArrayList<>();
        if (checkedItemPositions != null) {
            for (int i = 0; i < checkedItemPositions.size(); i++) {
                int key = checkedItemPositions.keyAt(i);
                if (checkedItemPositions.get(key)) {
                    Logger2.info(TAG, " index: " + i + ", key: " + key);
                    keys.add(key);
                }
            }
        }
        if (keys.size() > 0) {
            mShouldDeleteGroup = true;
        } else {
            mShouldDeleteGroup = false;
        }
        // The checked count is appended to the event name, so deleting three rows reports a name
        // ending in sum3.
        CbasTracker.report(1, "zixuan_fzqs_list.edit.del.sum" + String.valueOf(keys.size()), null, false);

        mToDeleteGroups = new ArrayList<>();
        // Walks backwards so removing index i never shifts the indices still to be visited.
        // Example: [A,B,C] with rows 0 and 2 checked removes C, skips B and removes A, leaving [B]
        // and mToDeleteGroups [C,A].
        for (int i = mRemainedGroups.size() - 1; i >= 0; i--) {
            if (keys.contains(i)) {
                mToDeleteGroups.add(mRemainedGroups.get(i));
                mRemainedGroups.remove(i);
            }
        }
        // Runs before toggleState so the placeholder appears when every group was deleted.
        changeEmptyUi(mRemainedGroups.isEmpty());

        unSelectAll();
        toggleState();

    }

    /**
     * Reports the tap, then flips between selecting and clearing every row according to
     * mAllSelected.
     */
    private void handleSelectAll() {
        CbasTracker.report(1, "zixuan_fzqs_list.edit.quanxuan", null, false);
        if (mAllSelected) {
            unSelectAll();
        } else {
            selectAll();
        }
    }

    private void initOnClickListener() {

        // One listener serves the three bottom-bar views and dispatches on view id. Delete runs
        // only when the network is available, because it leads straight to a submit.
        OnClickListener onBottomTextClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.rl_all_dg_bottom_add_area) {
                    handleAdd();
                } else if (id == R.id.ll_all_dg_select_all_area) {
                    handleSelectAll();
                } else if (id == R.id.tv_all_dg_delete) {
                    if (NetworkUtils2.isNetworkAvailable()) {
                        handleDelete();
                    } else {
                        DynamicGroupUtils.showNetworkError();
                    }
                }
            }
        };

        mLlSelectAllArea.setOnClickListener(onBottomTextClickListener);
        mRlBottomAddArea.setOnClickListener(onBottomTextClickListener);
        mTvDelete.setOnClickListener(onBottomTextClickListener);
    }

    /**
     * Called from drop. It moves the group in mRemainedGroups, which is also the adapter's list,
     * marks the sort as pending and remaps checks to match. Example: [A,B,C] moved from 0 to 2
     * gives [B,C,A].
     */
    private void moveItem(int from, int to) {
        mShouldSortGroup = true;
        mRemainedGroups.add(to, mRemainedGroups.remove(from));
        changeCheckedItemPositions(from, to);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Checks every row through the ListView so getSelectedCount sees them, then syncs the box and
     * the delete button.
     */
    private void selectAll() {
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            mLvDynamicGroups.setItemChecked(i, true);
        }
        mAllSelected = true;
        mCbSelectAllButton.setChecked(true);

        changeDeleteBtnStatus();
    }

    /**
     * Edit mode shows the select-all and delete bar; view mode shows the add-group bar instead.
     */
    private void setBottomArea() {
        if (mEditing) {
            mClBottomEditArea.setVisibility(VISIBLE);
            mRlBottomAddArea.setVisibility(GONE);
        } else {
            mClBottomEditArea.setVisibility(GONE);
            mRlBottomAddArea.setVisibility(VISIBLE);
        }
    }

    /**
     * Resolves the theme's variant of the given drawable and uses it as a one-pixel list divider.
     */
    private void setListViewDivider(ListView listView, int i) {
        Drawable drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), i));
        listView.setDivider(drawable);
        listView.setDividerHeight(1);
    }

    /**
     * The right title-bar text lives in the shared title bar, not in this layout, so it is looked
     * up there and skipped if that view is absent.
     */
    private void setTitleBarRightText() {
        View contentView = MiddlewareProxy.getTitleBar().getRightContainer();
        TextView textView = contentView.findViewById(R.id.titlebar_leftview_text);
        if (textView == null) {
            return;
        }
        if (mEditing) {
            textView.setText(R.string.dg_all_dg_done);
        } else {
            textView.setText(R.string.dg_all_dg_edit);
        }
    }

    private void toggleState() {
        toggleState(false);
    }

    /**
     * With onBackground true, only the pending submit runs and the mode stays as it is, so leaving
     * the page saves edits without touching the UI. With false, the mode also flips, and drag,
     * title text, bottom bar and checks are reset to match.
     */
    private void toggleState(boolean onBackground) {
        // 退出编辑时，如有删除或排序变化，则提交更新

        if (mEditing) {
            // Both flags are cleared after a submit, so a later exit submits only new changes.
            if (mShouldSortGroup || mShouldDeleteGroup) {
                updateSortAllDynamicGroups();
                mShouldSortGroup = false;
                mShouldDeleteGroup = false;
            }
        }
        if (!onBackground) {
            mEditing = !mEditing;
            mLvDynamicGroups.setDragEnabled(mEditing);

            setTitleBarRightText();
            setBottomArea();
            // Checks are cleared on every mode change, so selections never carry over from one
            // edit session into the next.
            unSelectAll();
            mListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Drops all choices, writes false for each row, then resets the box, the flag and the delete
     * label to a zero count.
     */
    private void unSelectAll() {
        mLvDynamicGroups.clearChoices();
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            mLvDynamicGroups.setItemChecked(i, false);
        }
        mAllSelected = false;
        mCbSelectAllButton.setChecked(false);

        changeDeleteBtnStatus();

    }

    /**
     * Shows the number of groups in the adapter list. It falls back to 0 while mListAdapter is not
     * yet assigned, as happens during the adapter's constructor.
     */
    private void updateHeaderCount() {
        int count = 0;
        if (mListAdapter != null) {
            List<StockGroup> dynamicGroups = mListAdapter.getDynamicGroups();
            if (dynamicGroups != null) {
                count = dynamicGroups.size();
            }
        }
        String template = getResources().getString(R.string.dg_all_dg_num_of_groups);
        String text = String.format(template, count);
        mTvHeader.setText(text);
    }

    /**
     * Sends the working and deleted lists to DynamicGroupOperation. The result arrives through
     * ImportCallback and is handled on the UI thread via post.
     */
    private void updateSortAllDynamicGroups() {
        DynamicGroupOperation.updateSortAllDynamicGroups(mRemainedGroups, mToDeleteGroups, new ImportCallback() {
            @Override
            public void callBack(boolean b) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mToDeleteGroups = new ArrayList<>();
                        // On success the working list becomes the new baseline. On failure the
                        // working list is rolled back to the baseline, undoing both deletes and
                        // reordering. Either way, the empty state and the list are refreshed.
                        if (b) {
                            mOrigGroups.clear();
                            mOrigGroups.addAll(mRemainedGroups);
                            DynamicGroupUtils.showShortToastRes(R.string.dg_update_succeeded);
                        } else {
                            mRemainedGroups.clear();
                            mRemainedGroups.addAll(mOrigGroups);
                            DynamicGroupUtils.showShortToastRes(R.string.dg_update_failed);
                        }
                        changeEmptyUi(mRemainedGroups.isEmpty());
                        mListAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Builds the title bar: a title in the middle and a right text button that toggles edit mode.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        View titleView =
                TitleBarViewBuilder.createTitleView(
                        getContext(),
                        getContext().getString(R.string.dg_all_dg_all_dynamic_groups));

        View rightView =
                TitleBarViewBuilder.buildRightTextView(getContext(), MiddlewareProxy.getTitleBar().getRightContainer(),
                        getContext().getString(R.string.dg_all_dg_edit), new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The event name is chosen from mEditing before toggling, so it
                                // records whether this tap enters or confirms an edit.
                                CbasTracker.report(1, mEditing ? "zixuan_fzqs_list.edit.ok" : "zixuan_fzqs_list.edit", null, false);

                                if (mEmpty) {
                                    return;
                                }
                                toggleState();


                            }
                        });
        // White text is applied only when both the title and the right label are TextViews.
        if (titleView instanceof TextView && rightView.findViewById(R.id.titlebar_leftview_text) instanceof TextView) {
            ((TextView) titleView).setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
            ((TextView) rightView.findViewById(R.id.titlebar_leftview_text)).setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
        }
        titleStruct.setMiddleView(titleView);
        titleStruct.setRightView(rightView);
        return titleStruct;
    }

    @Override
    public void onActivity() {

    }

    /**
     * Binds views, builds the working list from the manager's list and wires the drag-sort list.
     * The view fields and mRemainedGroups must exist before the adapter is built, because its
     * constructor calls setDynamicGroups, which copies into mRemainedGroups and calls
     * changeEmptyUi.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        mLlNoGroupArea = findViewById(R.id.ll_all_dg_no_group_area);
        mIvNoGroup = findViewById(R.id.iv_all_dg_no_group);
        mTvNoGroup = findViewById(R.id.tv_all_dg_no_group);
        mTvHeader = findViewById(R.id.tv_all_dg_header);

        mViewBottomDivider = findViewById(R.id.v_all_dg_bottom_divider);

        mFlBottomAreaContainer = findViewById(R.id.cl_all_dg_bottom_bar);
        mRlBottomAddArea = findViewById(R.id.rl_all_dg_bottom_add_area);
        mTvBottomAdd = findViewById(R.id.tv_all_dg_bottom_add);
        mIvBottomForward = findViewById(R.id.iv_all_dg_bottom_forward);
        mClBottomEditArea = findViewById(R.id.cl_all_dg_bottom_edit_area);
        mLlSelectAllArea = findViewById(R.id.ll_all_dg_select_all_area);
        mCbSelectAllButton = findViewById(R.id.cb_all_dg_select_all);
        mTvSelectAllTextView = findViewById(R.id.tv_all_dg_select_all);
        mTvDelete = findViewById(R.id.tv_all_dg_delete);
        mLvDynamicGroups = findViewById(R.id.lv_all_dg_list);

        mOrigGroups = DynamicGroupManager.getInstance().getDynamicGroups();
        mRemainedGroups = new ArrayList<>();
        mRemainedGroups.addAll(mOrigGroups);

        // mListAdapter is still null inside this constructor. The header count written during it
        // therefore reads 0 until a later notify, such as the one that onForeground triggers.
        mListAdapter = new DynamicGroupsListAdapter(mRemainedGroups, mLvDynamicGroups);
        DragSortController controller = new SectionController(mLvDynamicGroups);
        // Multiple-choice mode makes getCheckedItemPositions return the non-null array that the
        // selection helpers read and remap.
        mLvDynamicGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mLvDynamicGroups.setFloatViewManager(controller);

        mLvDynamicGroups.setAdapter(mListAdapter);

        changeDeleteBtnStatus();
        initOnClickListener();
        mLvDynamicGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the row's check. Otherwise it opens the group,
                // indexed in mRemainedGroups, which is the list being displayed.
                if (mEditing) {
                    // In multiple-choice mode the ListView has already toggled this row's check
                    // before calling the listener, so the counts read here include the tap.
                    changeSelectAllStatus();
                    changeDeleteBtnStatus();
                } else {
                    if (mRemainedGroups != null) {
                        // The tracking name carries the row position, for example fzdianji.2 for
                        // the third row.
                        String ctrlValue = "fzdianji." + String.valueOf(position);
                        CbasTracker.trackJump(1, ctrlValue, false, null, null, new CbasEvent(String.valueOf(4222), null, "free_iwencai_result_xuangu"));
                        DynamicGroupUtils.openModelGroup(mRemainedGroups.get(position));
                    }

                }
            }
        });


        setTitleBarRightText();
        setBottomArea();
    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {
        // Submits any pending sort or delete without leaving edit mode, then stops listening for
        // sync results.
        toggleState(true);
        DynamicGroupManager.getInstance().removeDownloadSyncCallback(mDownloadSyncCallback);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onRemove() {
        DynamicGroupManager.getInstance().removeDownloadSyncCallback(mDownloadSyncCallback);
    }

    @Override
    public void onForeground() {
        if (mListAdapter != null) {
            // Copies the manager's list into the working list, which also refreshes the empty
            // state and the header; the theme colours and images are reapplied after that.
            mListAdapter.setDynamicGroups(DynamicGroupManager.getInstance().getDynamicGroups());
        }
        setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.all_dg_background));
        mIvNoGroup.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.image_group));
        mTvNoGroup.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_323232));
        mTvHeader.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_999999));
        mViewBottomDivider.setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.hangqing_tableitem_divider));
        mFlBottomAreaContainer.setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.white_FFFFFF_DG));
        mTvSelectAllTextView.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_323232));
        mTvDelete.setTextColor(DynamicGroupUtils.getThemeColor(R.color.red_E93030));
        mTvBottomAdd.setTextColor(DynamicGroupUtils.getThemeColor(R.color.red_E93030));
        mIvBottomForward.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.forward3));
        setListViewDivider(mLvDynamicGroups, R.drawable.selfcode_dg_divider);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void onComponentContainerBackground() {
        DynamicGroupManager.getInstance().removeDownloadSyncCallback(mDownloadSyncCallback);
    }

    @Override
    public void onComponentContainerForeground() {
        // Creates the sync callback once and registers it on each foreground. Background,
        // container background and removal each unregister that same instance.
        if (mDownloadSyncCallback == null) {
            mDownloadSyncCallback = new DownloadSyncCallback() {
                @Override
                public void onDownloadSyncComplete() {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mListAdapter != null && !mEditing) {
                                // Refreshes from mOrigGroups, not from the manager, so the list
                                // shows the last known baseline. Skipped while editing.
                                mListAdapter.setDynamicGroups(mOrigGroups);
                            }
                        }
                    });

                }
            };
        }
        DynamicGroupManager.getInstance().addDownloadSyncCallback(mDownloadSyncCallback);
    }

    @Override
    public void onComponentContainerRemove() {
        DynamicGroupManager.getInstance().removeDownloadSyncCallback(mDownloadSyncCallback);
    }

    @Override
    public void unlock() {

    }

    /**
     * Adapter over mRemainedGroups that also receives drag-sort events and puts the page into edit
     * mode on a long press.
     */
    public class DynamicGroupsListAdapter extends BaseAdapter implements DragSortListView.DragSortListener {
        public List<StockGroup> dynamicGroups;

        public DynamicGroupsListAdapter(List<StockGroup> dynamicGroups, DragSortListView listView) {
            setDynamicGroups(dynamicGroups);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press only enters edit mode. In edit mode it returns false, so the
                    // event is not consumed.
                    if (!mEditing) {
                        CbasTracker.report(2, "zixuan_fzqs_list.edit", null, false);
                        toggleState();
                        return true;
                    }
                    return false;

                }
            });
        }

        @Override
        public void drag(int i, int i1) {

        }

        // 拖拽后调用
        @Override
        public void drop(int from, int to) {
            // Without a network the move is refused and mRemainedGroups stays unchanged.
            if (NetworkUtils2.isNetworkAvailable()) {
                Logger2.info(TAG, "drop from " + from + " to " + to);
                CbasTracker.report(1, "zixuan_fzqs_list.edit.paixu", null, false);
                moveItem(from, to);
            } else {
                DynamicGroupUtils.showNetworkError();
            }

        }

        @Override
        public int getCount() {
            return dynamicGroups.size();
        }

        public List<StockGroup> getDynamicGroups() {
            return dynamicGroups;
        }

        @Override
        public StockGroup getItem(int position) {
            // Returns null on an empty list instead of throwing, and getView passes that on to
            // setGroupInfo.
            if (dynamicGroups == null || dynamicGroups.size() == 0) return null;
            return dynamicGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they change when rows move.
            return position;
        }

        // 实例化视图绑定数据
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled view only when it is an AllDynamicGroupsItemView; otherwise it
            // inflates a new row.
            AllDynamicGroupsItemView itemView = null;
            if (view != null && (view instanceof AllDynamicGroupsItemView)) {
                itemView = (AllDynamicGroupsItemView) view;
            } else {
                itemView = (AllDynamicGroupsItemView)
                        LayoutInflater.from(getContext()).inflate(R.layout.dg_all_dynamic_groups_item, viewGroup, false);
            }

            itemView.setGroupInfo(getItem(position));
            CheckBox selectAll = itemView.findViewById(R.id.cb_all_dg_select_all);
            // A new listener is attached on each bind. It writes the check for this bind's
            // position and refreshes the select-all box and delete label.
            selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mLvDynamicGroups.setItemChecked(position, isChecked);
                    changeSelectAllStatus();
                    changeDeleteBtnStatus();
                }
            });
            AllDynamicGroupsItemView finalItemView = itemView;
            // The edit or display layout is applied in a posted task that reads mEditing when it
            // runs, so a mode change followed by notifyDataSetChanged restyles every row.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (mEditing) {
                        finalItemView.edit();
                    } else {
                        finalItemView.display();
                    }
                }
            });

            // The position is kept on the row as a string tag.
            itemView.setTag(position + "");
            return itemView;

        }

        @Override
        public void notifyDataSetChanged() {
            // Every data change also refreshes the group count in the header.
            super.notifyDataSetChanged();
            updateHeaderCount();
        }

        /**
         * Removal callback from DragSortListView; SectionController turns removal by gesture off.
         */
        @Override
        public void remove(int i) {
            if (dynamicGroups != null) {
                dynamicGroups.remove(i);
                notifyDataSetChanged();
            }
        }

        /**
         * Always leaves the adapter pointing at mRemainedGroups. A different list is copied into
         * it, while passing mRemainedGroups itself skips the copy, since clearing it first would
         * empty the source. The empty state and the list are then refreshed.
         */
        public void setDynamicGroups(List<StockGroup> dynamicGroups) {
            if (mRemainedGroups != dynamicGroups) {
                mRemainedGroups.clear();
                mRemainedGroups.addAll(dynamicGroups);
            }

            this.dynamicGroups = mRemainedGroups;

            if (this.dynamicGroups.size() == 0) {
                changeEmptyUi(true);
            } else {
                changeEmptyUi(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Drag controller whose drag handle is the row view with id about. Removal by gesture is
     * disabled, and both float view callbacks are left empty.
     */
    public class SectionController extends DragSortController {

        public DragSortListView listView;

        public SectionController(DragSortListView listView) {
            super(listView, R.id.about, 0, 0);
            setRemoveEnabled(false);
            this.listView = listView;
        }

        @Override
        public void onDestroyFloatView(View view) {

        }

        @Override
        public void onDragFloatView(View view, Point point, Point point1) {

        }
    }


}
