/*
 * Feeds the sliding menu's list of dynamic stock groups into a RecyclerView. Each row shows a
 * group's name, its extra stock count, and a highlight when it is the manager's current group.
 * With no groups it shows two fixed rows instead: one creates a group and one imports the default
 * groups, and both send temporary users to login. Tapping a group row records its index in
 * StockGroupManager, closes the menu after 100 ms, and hands the group to the self-code table
 * container when that is the current page's container. The row just after
 * mLastCompletelyVisibleItemPosition is hidden when bound, so callers set that position from the
 * list's layout and reset it to show every row.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfCodeTableContainerFz;
import com.evtanix.android.component.stockgroup.SlidingMenuContent;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.lib.uiframework.component.IComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import unnamed.DynamicGroupData;
import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.DynamicGroupUtils;
import unnamed.ImportCallback;
import unnamed.Logger2;
import unnamed.StockGroup;

public class SlidingmenuDynamicGroupsAdapter extends RecyclerView.Adapter<SlidingmenuDynamicGroupsAdapter.ViewHolder> {
    public static final String TAG = SlidingmenuDynamicGroupsAdapter.class.getSimpleName();
    /**
     * Equals Integer.MIN_VALUE; bind compares each position with this value plus one, which is
     * -2147483647, so no row is hidden while the field holds it.
     */
    private static final int LASTCOMPLETELYVISIBLEITEMPOSITION_NO_SCREEN_ITEM = -2147483648;//表示当前可视区域没有全屏的item项。

    public int mLastCompletelyVisibleItemPosition = LASTCOMPLETELYVISIBLEITEMPOSITION_NO_SCREEN_ITEM;//屏幕可见区域最后一个完全显示的item的位置。
    public List<StockGroup> mDynamicGroups;
    public SlidingMenuContent mSlidingMenuContent;
    public SlidingMenu mSlidingMenu;

    public SlidingmenuDynamicGroupsAdapter(List<StockGroup> dynamicGroups, SlidingMenuContent slidingMenuContent, SlidingMenu slidingMenu) {
        mDynamicGroups = dynamicGroups;
        mSlidingMenuContent = slidingMenuContent;
        mSlidingMenu = slidingMenu;
    }

    @Override
    public int getItemCount() {
        // Temporary users get one row per default group; showGroupItem reads the same list.
        if (MiddlewareProxy.isUserInfoTemp()) {
            return DynamicGroupData.defaultGroups.size();
        }
        // A null or empty list still yields two rows, the create and import entries that bind
        // draws through showAddAndImport.
        if (mDynamicGroups == null || mDynamicGroups.size() == 0) {
            return 2;
        }
        int itemCount;
        // Longer lists are cut to their first nine rows; for 12 groups the count is 9, and indices
        // 9 to 11 are never bound.
        if (mDynamicGroups.size() > 9) {
            itemCount = 9;
        } else {
            itemCount = mDynamicGroups.size();
        }
        return itemCount;
    }

    public void resetLastCompletelyVisibleItemPosition() {
        mLastCompletelyVisibleItemPosition = LASTCOMPLETELYVISIBLEITEMPOSITION_NO_SCREEN_ITEM;
    }

    public void setDynamicGroups(List<StockGroup> dynamicGroups) {
        // Null is stored as an empty list, so getItemCount returns the two placeholder rows
        // instead of reading a null list; notifyDataSetChanged then rebinds every row.
        if (dynamicGroups == null) {
            mDynamicGroups = new ArrayList<>();
        } else {
            mDynamicGroups = dynamicGroups;
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the layout's last fully visible index; the row after it is hidden at its next bind, so
     * 4 hides row 5.
     */
    public void setLastCompletelyVisibleItemPosition(int lastCompletelyVisibleItemPosition) {
        mLastCompletelyVisibleItemPosition = lastCompletelyVisibleItemPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.slidingmenu_dynamic_groups_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that was passed to the base ViewHolder.
         */
        public View itemView;
        public TextView tvGroupName;
        public TextView tvGroupNum;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvGroupName = (TextView) itemView.findViewById(R.id.slidingmeu_dynamic_group_name);
            tvGroupNum = (TextView) itemView.findViewById(R.id.slidingmeu_dynamic_group_num);
        }

        public void bind(final int position) {
            // Placeholder rows are chosen only when the list is empty and the count is exactly
            // two; otherwise the position indexes the group list, or the default groups for a
            // temporary user.
            if ((mDynamicGroups == null || mDynamicGroups.size() == 0) && getItemCount() == 2) {
                showAddAndImport(position);
            } else {
                showGroupItem(position);
            }

            // Visibility is set on every bind, not only when hiding, because a recycled holder may
            // still carry GONE from an earlier row.
            if (position == mLastCompletelyVisibleItemPosition + 1) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 没有分组时显示新建和导入项
         */
        private void showAddAndImport(final int position) {
            if (position == 0) {
                tvGroupName.setText(R.string.dg_sliding_menu_click_to_add_a_new_group);
                tvGroupNum.setText("");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creating a group needs a logged-in user, so a temporary user is sent to
                        // login instead.
                        if (MiddlewareProxy.isUserInfoTemp()) {
                            MiddlewareProxy.gotoLoginActivity();
                        } else {
                            CbasTracker.trackJump(1, DynamicGroupUtils.getStatPrefix() + ".fzxinjian", false, null, null, new CbasEvent("free_iwencai_index"));
                            DynamicGroupUtils.openDynamicGroupIndex();
                        }
                    }
                });
            } else if (position == 1) {
                tvGroupName.setText(R.string.dg_sliding_menu_click_to_import_default_groups);
                tvGroupNum.setText("");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MiddlewareProxy.isUserInfoTemp()) {
                            MiddlewareProxy.gotoLoginActivity();
                        } else {
                            CbasTracker.sendEvent(DynamicGroupUtils.getStatPrefix() + ".fzmoren", 1);
                            // The callback only chooses the success or failure toast; this method
                            // does not change mDynamicGroups.
                            DynamicGroupOperation.importGroups(DynamicGroupData.defaultGroups, new ImportCallback() {
                                @Override
                                public void callBack(boolean isSuccess) {
                                    if (isSuccess) {
                                        DynamicGroupUtils.showShortToastRes(R.string.dg_sliding_menu_import_succeeded);
                                    } else {
                                        DynamicGroupUtils.showShortToastRes(R.string.dg_sliding_menu_import_failed);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * 显示分组项，临时用户显示模拟数据
         */
        private void showGroupItem(final int position) {
            final StockGroup dynamicGroupModel;
            if (MiddlewareProxy.isUserInfoTemp()) {
                // For temporary users the position indexes the default groups, matching the count
                // getItemCount gave them.
                dynamicGroupModel = DynamicGroupData.defaultGroups.get(position);
            } else {
                dynamicGroupModel = mDynamicGroups.get(position);
            }
            // A null entry leaves the row's text, background and click listener as they were from
            // its previous bind.
            if (dynamicGroupModel == null) {
                return;
            }
            tvGroupName.setText(dynamicGroupModel.getName());

            String groupNum = "";
            // Counts of zero or less show an empty label, so 0 gives an empty string and 3 gives
            // 3.
            if (dynamicGroupModel.getExtraStockCount() > 0) {
                groupNum = String.valueOf(dynamicGroupModel.getExtraStockCount());
            }
            tvGroupNum.setText(groupNum);

            // Only the group that StockGroupManager reports as current, compared with isSameGroup,
            // gets the highlighted background. Every other row is set back to the normal one
            // because holders are reused.
            if (StockGroupManager.getInstance().getCurrentGroup() != null && StockGroupManager.getInstance().getCurrentGroup().isSameGroup(dynamicGroupModel)) {
                itemView.setBackgroundResource(R.drawable.slidingmenu_dynamic_groups_list_item_round_corner_bg_highlight);
            } else {
                itemView.setBackgroundResource(R.drawable.slidingmenu_dynamic_groups_list_item_round_corner_bg);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name carries the 1-based row number, so the first row sends the
                    // prefix plus .fzdianji.1.
                    CbasTracker.sendEvent(DynamicGroupUtils.getStatPrefix() + ".fzdianji." + String.valueOf(position + 1), 1);
                    // The current group index is updated before the page refresh, so the highlight in
                    // this list follows the new group.
                    StockGroupManager.getInstance().setSlidingMenuIndex(dynamicGroupModel.getType());
                    gotoHangqingSelfPage(dynamicGroupModel);
                    CbasTracker.sendEvent("zixuan_fzqs", 0);
                    mSlidingMenuContent.removeAllPress();
                }
            });

        }
    }

    /**
     * 跳转到自选页面
     */
    private void gotoHangqingSelfPage(StockGroup item) {
        // With no current page it only logs and returns, leaving the menu open.
        HXUIController currentPage = MiddlewareProxy.getCurrentPage();
        if (currentPage == null) {
            Logger2.error(TAG, "current page is null!");
            return;
        }
        IComponentContainer container = currentPage.getComponentContainer();
        // Only the self-code table container can take the group; with any other container the menu
        // stays open and nothing is updated.
        if (container instanceof HangQingSelfCodeTableContainerFz) {
            HangQingSelfCodeTableContainerFz forwardContainer = (HangQingSelfCodeTableContainerFz) container;
            // Closing the menu is posted to run 100 ms later, while the group update runs at once.
            showMenuContentDelay(false);
            forwardContainer.updateStockGroup(item);
        }
    }

    /**
     * Runs 100 ms later on the menu content view's queue. With showMenu true it opens a closed
     * menu; in every other case an open menu is switched to the content, and a closed one is left
     * as is.
     */
    private void showMenuContentDelay(final boolean showMenu) {
        mSlidingMenuContent.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mSlidingMenu != null) {
                    if (showMenu && !mSlidingMenu.isMenuShowing()) {
                        mSlidingMenu.showMenu();
                    } else if (mSlidingMenu.isMenuShowing()) {
                        mSlidingMenu.showContent();
                    }
                }
            }
        }, 100);

    }
}
