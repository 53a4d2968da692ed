/*
 * Builds and refreshes the header row of a column-draggable list. setValue either relabels a
 * header cell that already exists or inflates a new one, placing it in the scrolling content
 * column or in the fixed column. In restore mode, a fixed-column cell becomes restore_button,
 * which cancels sorting. In setValue, that button and the sliding-menu/edit area are shown
 * alternately through setSlidingMenuVisibility. Sort state is read from
 * ColumnDragableTable.ctrlIdSortItemData, keyed by the model's ctrl id, and the sort arrow is
 * drawn on currentClickView; every title takes its size from getFontSize and the same theme gray.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.ScreenUtils;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;

public class SelfCodeHeader extends DragableListViewItemExt {
    /**
     * Gravity value 17 is Gravity.CENTER; setValue applies it only to the content cell whose index
     * equals this.columnCount - 2.
     */
    public static final int LAST_COLUM_GRAVITY = 17;
    /**
     * Stays null until initEditLayout runs, which is why setSlidingMenuVisibility checks it before
     * use.
     */
    public LinearLayout editLayout;

    public SelfCodeHeader(Context context) {
        super(context);
    }

    public SelfCodeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initSlidingMenuExtHeader(LinearLayout slidingMenu) {
        super.initSlidingMenuExtHeader(slidingMenu);
        if (null != mSlidingMenuExtTextView) {
            // getTitleTextColor ignores its argument here, so passing 0 still yields the theme
            // gray.
            mSlidingMenuExtTextView.setTextColor(getTitleTextColor(0));
        }
        if (null != mSlidingMenuExtLayout) {
            // 19 is Gravity.CENTER_VERTICAL | Gravity.LEFT, which left-aligns the menu text; the
            // dp_17 padding then offsets it from the edge.
            mSlidingMenuExtLayout.setGravity(19);
            float leftPaddingfloat = getContext().getResources().getDimension(R.dimen.dp_17);
            mSlidingMenuExtLayout.setPadding((int) leftPaddingfloat, 0, 0, 0);
        }
    }

    @Override
    public void setSlidingMenuVisibility(int visible) {
        super.setSlidingMenuVisibility(visible);
        // Mirrors the visibility onto the edit entry, so whenever setValue shows the restore
        // button, the edit area hides with the sliding menu.
        if (null != editLayout) {
            editLayout.setVisibility(visible);
        }
    }

    private void initEditLayout(LinearLayout child) {
        // Assumes the inflated cell contains editlayout, edit_tx and edit_editview; the lookups
        // are dereferenced without null checks.
        editLayout = child.findViewById(R.id.editlayout);
        TextView edit_txView = editLayout.findViewById(R.id.edit_tx);
        edit_txView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        edit_txView.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));

        ImageView edit_editview = editLayout.findViewById(R.id.edit_editview);
        int drawableId = ThemeManager.getDrawableRes(getContext(), R.drawable.optional_icon_edit);
        edit_editview.setImageResource(drawableId);
        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click first reports the statistics event and then runs the frame-navigation
                // action through MiddlewareProxy.
                StatisticsUtil.reportResourceEvent(getContext(), R.array.event_selfstock_list_edit);
                EQGotoFrameAction action = new EQGotoFrameAction(1, 2228);
                MiddlewareProxy.executorAction(action);
            }
        });
        editLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setValue(ViewGroup column, int columnCount, String bitmapName, int gravity) {
        //最后一列靠中间
        final int lastGravity = LAST_COLUM_GRAVITY;
        int textColor = ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3);
        // A child already at index columnCount means this is a refresh that only relabels the
        // cell; otherwise a new cell is appended. Example: a column with 3 children updates for
        // columnCount 2 but appends for columnCount 3, so new cells must arrive in ascending index
        // order.
        if (column.getChildCount() > columnCount) {
            LinearLayout textContainer = (LinearLayout) column.getChildAt(columnCount);
            if (textContainer.getChildCount() > 0) {
                //修改文字颜色
                if (column == fixedColumn && isRestoreButton == true) {
                    // In the fixed column in restore mode, the passed label is replaced by the
                    // resume string in the restore color, and the stored sort state decides how
                    // the header looks.
                    bitmapName = getResources().getString(R.string.btn_resume);
                    textColor = getContext().getResources().getColor(mRestoreTextColorRes);
                    if (ColumnDragableTable.ctrlIdSortItemData.containsKey(model.getCtrlId())) {
                        SortStateData sortdata = ColumnDragableTable.ctrlIdSortItemData.get(model.getCtrlId());
                        // A sort id of -1 means no sort: the restore button hides, the menu
                        // returns, both selected-column markers reset to -1 and the arrow is
                        // removed from the last clicked view.
                        if (sortdata.getSortId() == -1) {
                            restore_button.setVisibility(View.GONE);
                            this.setSlidingMenuVisibility(View.VISIBLE);
                            currentSelectColumn = -1;
                            mLastSelcetColumn = -1;
                            if (null != currentClickView) {
                                int paddingValue = (int) getContext().getResources().getDimension(R.dimen.dp_5);
                                ((TextView) currentClickView).setCompoundDrawablePadding(paddingValue);
                                ((TextView) currentClickView).setCompoundDrawables(null, null, null, null);
                            }
                        } else {
                            // A sort id outside the vertical-screen filter list resets the
                            // self-code list instead of showing the resume button.
                            if (!isVerticalSortId(sortdata.getSortId())) {
                                resetSelfCodeList();
                            } else {
                                int drawableId = ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume);
                                Drawable drawable = getResources().getDrawable(drawableId);
                                ((TextView) textContainer.getChildAt(0)).setBackgroundDrawable(drawable);
                                setRestoreButtonStyle();
                                restore_button.setVisibility(View.VISIBLE);
                                this.setSlidingMenuVisibility(View.GONE);
                                if (null != currentClickView) {
                                    int paddingValue = (int) getContext().getResources().getDimension(R.dimen.dp_5);
                                    ((TextView) currentClickView).setCompoundDrawablePadding(paddingValue);
                                    // Order 0 draws the descending arrow and 1 the ascending one;
                                    // any other value keeps the padding but draws no arrow.
                                    int sortOrder = sortdata.getSortOrder();
                                    if (sortOrder == 0) {
                                        ((TextView) currentClickView).setCompoundDrawables(null, null, order_desc, null);
                                    } else if (sortOrder == 1) {
                                        ((TextView) currentClickView).setCompoundDrawables(null, null, order_asc, null);
                                    }
                                }
                            }
                        }
                    }

                }
                ((TextView) textContainer.getChildAt(0)).setText(bitmapName);
                ((TextView) textContainer.getChildAt(0)).setContentDescription(bitmapName);
                ((TextView) textContainer.getChildAt(0)).setTextColor(textColor);
            }
        } else {
            LinearLayout cell;
            TextView textView;
            // The first cell of a non-content column uses the sliding-menu layout when the edit
            // button is enabled; without it, the plain layout gets the edit entry instead.
            if (columnCount == 0 && column != contentColumn && mIsShowEditButton) {
                cell = (LinearLayout) inflater.inflate(R.layout.column_dragable_list_item_header_cell_slidingmenu,
                        null);
                textView = (TextView) cell.findViewById(R.id.textview);
                initSlidingMenuExtHeader(cell);
            } else {
                cell = (LinearLayout) inflater.inflate(R.layout.column_dragable_list_item_header_cell, null);
                textView = (TextView) cell.findViewById(R.id.textview);
                if (columnCount == 0 && column != contentColumn) {
                    initEditLayout(cell);
                }
            }
            addTextViewToList(textView);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
            textView.setContentDescription(bitmapName);
            // Font type 2 allows wrapped titles, matching the reduced size that getFontSize
            // computes for that type.
            if (mFontType == 2) {
                textView.setSingleLine(false);
            }
            textView.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));
            if (column == contentColumn) { // 可滑动的内容列
                // The view id carries the column index, and this header itself is the click
                // listener for sortable cells.
                textView.setId(columnCount);
                if (isSortable && getItemSortable(columnCount)) {
                    textView.setOnClickListener(this);
                    textView.setCompoundDrawables(null, null, null, null);
                    // 当前列已经排序的情况下，重新设置排序图标
                    if (columnCount == currentSelectColumn) {
                        int paddingValue = (int) getContext().getResources().getDimension(R.dimen.dp_5);
                        textView.setCompoundDrawablePadding(paddingValue);
                        if (sortOrder == 0) {
                            textView.setCompoundDrawables(null, null, order_desc, null);
                        } else if (sortOrder == 1) {
                            textView.setCompoundDrawables(null, null, order_asc, null);
                        }
                        mLastSelcetColumn = columnCount;
                        currentClickView = textView;
                    }
                }
                textView.setGravity(Gravity.CENTER);
                //按屏幕可容纳的列数设置右侧留白
                double dp = (double) ScreenUtils.getScreenWidth() / ColumnDragableTable.getColumnWidth();
                long quCount = Math.round(dp);
                textView.setPadding(0, 0, getContentLastRowRightPadding(columnCount, (int) (quCount - 2)), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ColumnDragableTable.getColumnWidth(), height);
                textView.setText(bitmapName);
                // The parameter columnCount is the cell index, while this.columnCount is the
                // header's total column count; only the cell two before the end is centered.
                cell.setGravity(columnCount != this.columnCount - 2 ? mColumnGravity : lastGravity);
                cell.setLayoutParams(params);
                column.addView(cell);
            } else { //固定列
                // In restore mode these params are replaced by MATCH_PARENT height, so the resume
                // text fills the fixed cell vertically.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ColumnDragableTable.getFixColumnWidth(), height);
                if (isRestoreButton == true) { //是否显示恢复排序按钮
                    LinearLayout.LayoutParams fixParam = new LinearLayout.LayoutParams(
                            ColumnDragableTable.getFixColumnWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    int color = getContext().getResources().getColor(mRestoreTextColorRes);
                    textView.setText(getResources().getString(R.string.btn_resume));
                    textView.setTextColor(color);
                    textView.setGravity(Gravity.CENTER);
                    textView.setClickable(true);
                    params = new LinearLayout.LayoutParams(ColumnDragableTable.getFixColumnWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    textView.setLayoutParams(fixParam);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Logs the tracker event before resetOrder so the cancel action is
                            // counted even if resetting changes the view.
                            CbasTracker.logEventWithToggle("quxiaopaixu", true);
                            resetOrder(); // 取消排序的
                        }
                    });
                } else {
                    // Outside restore mode, a visible fixed column gets a plain title and returns
                    // early, so restore_button is not reassigned on this path.
                    if (mIsFixColumnVisible) {
                        textColor = getTitleTextColor(textColor);
                        textView.setTextColor(textColor);
                        textView.setText(bitmapName);
                        textView.setVisibility(View.VISIBLE);
                        cell.setLayoutParams(params);
                        column.addView(cell);
                        return;
                    }
                }
                // Reached in restore mode or when the fixed column is hidden. getRestoreState
                // refreshes isRestore for this ctrl id before visibility is chosen.
                restore_button = textView;
                getRestoreState(this.model.getCtrlId());
                // The button shows only when a restore state is recorded and restore mode is on;
                // otherwise the sliding menu shows instead.
                if (isRestore != 0 && isRestoreButton == true) {
                    setRestoreButtonStyle();
                    restore_button.setVisibility(View.VISIBLE);
                    this.setSlidingMenuVisibility(View.GONE);
                } else {
                    restore_button.setVisibility(View.GONE);
                    this.setSlidingMenuVisibility(View.VISIBLE);
                }
                cell.setLayoutParams(params);
                column.addView(cell);
            }
        }
    }

    @Override
    public void setRestoreButtonStyle() {
        // Requires restore_button to be set; setValue assigns it before every call here. Without a
        // custom background, resource 0 clears the background.
        if (isNeedSetFixColumeBgRes) {
            // 自定义标头颜色
            restore_button.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_12));
            restore_button.setTextColor(getResources().getColor(R.color.new_while));
        } else {
            restore_button.setBackgroundResource(0);
        }
    }

    private boolean isVerticalSortId(int sortId) {
        // When the new-UI flag is off, every sort id counts as vertical, so setValue always shows
        // the resume button rather than resetting the list.
        if (!getResources().getBoolean(R.bool.selfstock_use_new_ui)) {
            return true;
        }
        int[] selfcodesortids = getContext().getResources().getIntArray(R.array.selfcode_vertical_screen_dataid_filter);
        // Linear scan of the configured ids; an empty array makes every id non-vertical.
        for (int rowId : selfcodesortids) {
            if (rowId == sortId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getTitleTextColor(int textColor) {
        // Every title, including the sliding-menu text, takes this one theme gray regardless of
        // the argument.
        int customerdColor = ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3);
        return customerdColor;
    }

    @Override
    public float getFontSize() {
        // Cached after the first computation: a later change to mFontType has no effect unless
        // mFontSize is reset to 0.
        if (mFontSize == 0) {
            if (mFontType == 2) {
                float dragFontSize = getResources().getDimensionPixelSize(R.dimen.dragablelist_title_textsize);
                float diff = getResources().getDimensionPixelSize(R.dimen.rzrq_column_dragable_item_fontdiff_size);
                // Type 2 shrinks the draggable-list title size by the configured difference, which
                // pairs with the multi-line titles set in setValue.
                mFontSize = dragFontSize - diff;
            } else if (mFontType == 3) {
                mFontSize = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
            } else {
                mFontSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
            }
        }
        return mFontSize;
    }

    @Override
    public void adaptHeaderBlackWhite() {
        super.adaptHeaderBlackWhite();
        // Reapplies the gray title color to the sliding-menu text after the superclass adaptation
        // has run.
        if (null != mSlidingMenuExtTextView) {
            mSlidingMenuExtTextView.setTextColor(getTitleTextColor(0));
        }
    }

}
