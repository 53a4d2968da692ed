/*
 * Draws and manages a table header row: each header cell is created once in the inherited
 * fixedColumn or contentColumn group and is only updated on later passes. Tapping a content cell
 * changes the sort column or direction. The new state is saved per model control id in the static
 * ColumnDragableTable.ctrlIdSortItemData map, then the owner is told through
 * DragableHeaderViewOnClickListener and through Handler messages 103 (sort) or 102 (reset to
 * default). The first fixed cell can act as a restore button that clears the stored state, or it
 * can host an edit entry and a dynamic-group query entry that opens a popup. setModel must run
 * before setValue, resetSelfCodeList or saveSelect, because they read model.getCtrlId().
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfCodeTableContainerFz;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.chicangstock.SelfCodeHeaderAccount;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatUtils;
import unnamed.Logger;
import unnamed.SharedPrefUtils;
import unnamed.SortStateData;
import unnamed.DynamicGroupUtils;
import unnamed.StockGroup;
import unnamed.TableModel2;
import unnamed.CbasTracker;
import com.evtanix.util.UIFrameworkConfig;
import unnamed.ScreenUtils;

/**
 * 带有点击事件
 */
public class DragableListViewItemExt extends DragableListViewItem implements View.OnClickListener {
    /**
     * Log tag passed to Logger.error when displayQueryPopup cannot open its popup.
     */
    public static final String TAG = "DragableListViewItemExt";

    /**
     * Header TextView that currently shows the sort arrow; setValue, onClick, reSetSelectView and
     * resetSelfCodeList clear or redraw its right compound drawable through this reference.
     */
    public View currentClickView;

    /**
     * Sorted column counted inside contentColumn only, so the matching data id sits at
     * model.getIds()[currentSelectColumn + 1]; -1 means no column is sorted.
     */
    public int currentSelectColumn = -1;
    /**
     * Column whose arrow was drawn last, kept so reSetSelectView can erase it when the sort moves
     * to another column; -1 means none.
     */
    public int mLastSelcetColumn = -1;
    
    /**
     * Table model that supplies the control id used as the sort-state key, the data ids and the
     * header titles; index 0 of its arrays belongs to the fixed column.
     */
    public TableModel2 model;
    /**
     * Data id of the sorted column taken from model.getIds(); -1 is the default order and is also
     * what a stored state holds after a reset.
     */
    public int sortId = -1;
    /**
     * 0 draws order_desc and logs "desc", 1 draws order_asc and logs "asc"; onClick only ever
     * stores one of these two values.
     */
    public int sortOrder = 0;
    // 为true时在原地重置成初始值
    public boolean inPlaceResetOrder = false;
    /**
     * Title of the sorted column from model.getTableHeads(); it is sent as the obj of message 103
     * and saved in the sort state.
     */
    public String sortByName;
    /**
     * Arrow drawables attached as right compound drawables, so their bounds must be set
     * (initOrderDrawable, initTheme) before they are drawn.
     */
    public Drawable order_desc;
    public Drawable order_asc;

    /**
     * Found by id in onFinishInflate and may be null when the layout lacks them, which is why the
     * divider methods check for null.
     */
    public View topDivider;
    public View bottomDivider;
    public ImageView rightArrow;
    
    /**
     * When false, content cells get no click listener and no arrow, and reSetSelectView does
     * nothing.
     */
    public boolean isSortable = true;
    /**
     * Turns the fixed-column cell into a restore button whose click calls resetOrder.
     */
    public boolean isRestoreButton = false;
    /**
     * Set to 1 by getRestoreState when the stored state has a real sortId and the restore button
     * is enabled, and set to 1 in onClick; resetSelfCodeList puts it back to 0.
     */
    public int isRestore = 0; //恢复按钮
    /**
     * Data ids whose header clicks are ignored before any sort state changes.
     */
    public int [] mDisableSortIds = null;
    
    /**
     * The fixed-column TextView assigned in setValue; it stays null until that cell is built, so
     * methods that touch it without a null check need setValue to have run first.
     */
    public TextView restore_button;

    /**
     * Cached header text size in pixels; 0 means getFontSize has not resolved it yet.
     */
    public float mFontSize = 0;
    /**
     * When true and the restore button is off, the fixed cell shows its title instead of becoming
     * restore_button.
     */
    public boolean mIsFixColumnVisible = false;
    /**
     * Left-aligns the visible fixed cell and gives it a left padding.
     */
    public boolean mIsFixColumnLeft = false;
    
    /**
     * setQihuoTitleStyle sets this to false; setRestoreButtonStyle checks it.
     */
    public boolean isNeedSetFixColumeBgRes = true; //为false时恢复按钮不设置背景
    
    //恢复按钮字体颜色
    public int  mRestoreTextColorRes= R.color.zixuan_tabletitle_sort ;
    
    /**
     * -1 makes initTheme fall back to the default background colour.
     */
    public int mBgColorResId = -1;
    public int mTextColorResId = R.color.text_dark_color;
    /**
     * Gravity applied to each content cell's container, not to the TextView, which is always
     * centred.
     */
    public int mColumnGravity = Gravity.RIGHT|Gravity.CENTER;
    /**
     * Header TextViews that adaptHeaderBlackWhite recolours; addTextViewToList adds to it only
     * under a page condition.
     */
    public List<TextView> mTextViewList = new ArrayList<>();

    /**
     * Resource ids resolved through ThemeManager into order_desc and order_asc;
     * setOrderDrawableRes replaces them.
     */
    public int orderDescResId = R.drawable.sort_down;
    public int orderAscResId = R.drawable.sort_up;

    /**
     * Divisor for the arrow bounds in initOrderDrawable and initTheme; onFinishInflate replaces a
     * value of 0 or less with 1.
     */
    public float desnity = 1;

    /**
     * Gates the edit entry: only when true does the four-argument setValue inflate the
     * sliding-menu cell, and only then do the visibility methods act.
     */
    public boolean mIsShowEditButton;
    /**
     * These views are bound in initSlidingMenuExtHeader and stay null until that method runs.
     */
    public ImageView mSlidingMenuExtImageView;
    public TextView mSlidingMenuExtTextView;
    /**
     * Query entry that opens the popup; setEditLayoutVisible shows it in place of the edit entry
     * for groups that have a query.
     */
    public ConstraintLayout mDynamicGroupQueryLayout;

    public TextView mDynamicGroupQueryText;
    public ImageView mDynamicGroupQueryImage;

    public LinearLayout mSlidingMenuExtLayout;
    /**
     * Called when the edit entry is tapped; when it is null the tap does nothing and the red tip
     * stays.
     */
    public HangQingSelfCodeTableContainerFz.HeaderEditClickListener mSlidingMenuOnClickListener;
    /**
     * Account header that setTableHeadExtVisibility shows or hides together with the edit entry.
     */
    public SelfCodeHeaderAccount mHeaderAccount;

    public DragableListViewItemExt(Context context) {
        super(context);
    }

    public DragableListViewItemExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callbacks to the table owner: dataSetChanged gets the new sortId after each sort click, and
     * defaultRequest follows a reset.
     */
    public interface DragableHeaderViewOnClickListener {
        void dataSetChanged(int sortId);

        void defaultRequest();
    }

    /**
     * May be null; every call site checks it first.
     */
    public DragableHeaderViewOnClickListener mDragableHeaderViewOnClickListener;

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setmDragableHeaderViewOnClickLister(DragableHeaderViewOnClickListener listener) {
        this.mDragableHeaderViewOnClickListener = listener;
    }

    /**
     * Drops the listener so later clicks reach only mhandler.
     */
    public void clearmDragableHeaderViewOnClickListener() {
        this.mDragableHeaderViewOnClickListener = null;
    }

    /**
     * 表格所有者接收排序消息的handler：103 为按列排序（arg1 排序字段，arg2 排序状态，obj 列名），102 为恢复默认
     */
    public android.os.Handler mhandler;

    /**
     * The Handler that receives messages 103 and 102; while it is null, no messages are sent.
     */
    public void setMhandler(android.os.Handler mhandler) {
        this.mhandler = mhandler;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rightArrow = (ImageView) findViewById(R.id.item_right_arrow);
        topDivider = findViewById(R.id.top_divider);
        bottomDivider = findViewById(R.id.bottom_divider);
        initOrderDrawable();
        // Guards the divisor used for the drawable bounds against 0 or a negative value.
        if (desnity <= 0) {
            desnity = 1;
        }
    }

    /**
     * Swaps the arrow resources and rebuilds the drawables at once; an arrow already on screen
     * keeps the old drawable until it is set again.
     */
    public void setOrderDrawableRes(int drawableAscSortRes, int drawableDecSortRes) {
        this.orderAscResId = drawableAscSortRes;
        this.orderDescResId = drawableDecSortRes;
        initOrderDrawable();
    }

    /**
     * Resolves each themed resource, then sets the bounds to the minimum size divided by desnity
     * and scaled by 1.2, truncated to int. For example, a minimum width of 20 with desnity 2 gives
     * 20 / 2 * 1.2 = 12 pixels.
     */
    private void initOrderDrawable() {
        order_desc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), orderDescResId));
        order_asc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), orderAscResId));
        order_asc.setBounds(0, 0, (int)((order_asc.getMinimumWidth()/desnity)*1.2),(int)((order_asc.getMinimumHeight()/desnity)*1.2));
        order_desc.setBounds(0, 0, (int)((order_desc.getMinimumWidth()/desnity)*1.2),(int)((order_desc.getMinimumHeight()/desnity)*1.2));
    }
   
    /**
     * Resolves the size once from the inherited mFontType: 2 uses hxui_dp_14, 3 uses the medium
     * size and any other value uses the default title size. The result is cached, so a later
     * mFontType change has no effect unless mFontSize is set back to 0.
     */
    public float getFontSize() {
        if (mFontSize == 0) {
        	if (mFontType == 2) {
                mFontSize = getResources().getDimensionPixelSize(
                        com.evtanix.lib.hxui.R.dimen.hxui_dp_14);
            } else if (mFontType == 3) {
                mFontSize = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
            }else{
                mFontSize = getResources().getDimensionPixelSize(R.dimen.dragablelist_title_textsize);
            }
            
        }
        return mFontSize;
    }

    /**
     * 表头的右边距
     * @param index 列数
     * @param lastColumnCount 最后一列的前一列的列号
     */
    public int getContentLastRowRightPadding(int index,int lastColumnCount){
        // Starts from the normal cell right padding. For font type 3 it uses a different base and
        // adds the small padding to every index at or past lastColumnCount. Otherwise the small
        // padding goes only to the cell whose index equals lastColumnCount.
        int paddingRigt=getResources().getDimensionPixelOffset(R.dimen.dragablelist_cell_padding_right);
        if(mFontType == 3) {
            paddingRigt=getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_7);
            if (index >= lastColumnCount) {
                paddingRigt=paddingRigt+(int)getResources().getDimension(R.dimen.dragablelist_cell_padding_right_small);
            }
        } else {
            if (index == lastColumnCount) {
                paddingRigt=paddingRigt+(int)getResources().getDimension(R.dimen.dragablelist_cell_padding_right_small);
            }
        }
        return paddingRigt;
    }
    
    /**
     * Overload that takes a width; it fills the cell at index in group, reusing a cell that
     * already exists or inflating a new one. The fixed cell can become the restore button, and its
     * look follows the stored sort state.
     */
    @Override
    public void setValue(ViewGroup group, int index, String title, int tableHead, int width) {
        // A child already present at this index means the cell exists, so only its text, colour
        // and restore-button state are refreshed.
        if (group.getChildCount() > index) {// 如果已经加载过，就修改
            LinearLayout layout = (LinearLayout) group.getChildAt(index);
            if (layout.getChildCount() > 0) {
                if (group == fixedColumn) {
                    if (isRestoreButton) {
                        title = getResources().getString(R.string.btn_resume);
                        // The state is looked up by the model's control id, so setModel must have
                        // run; with no stored entry the cell keeps its current visibility.
                        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(model.getCtrlId())) {
                            SortStateData data = ColumnDragableTable.ctrlIdSortItemData.get(model.getCtrlId());
                            // A stored sortId of -1 means default order, so the restore button is
                            // hidden and the arrow is taken off the last sorted cell.
                            if (data.getSortId() == -1) {
                                restore_button.setVisibility(View.INVISIBLE);
                                currentSelectColumn = -1;
                                mLastSelcetColumn = -1;
                                if (currentClickView != null) {
                                    ((TextView) currentClickView).setCompoundDrawables(null, null, null, null);
                                }
                            } else {
                                Drawable button_resume = getResources().getDrawable(
                                        ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
                                ((TextView) layout.getChildAt(0)).setBackgroundDrawable(button_resume);
                                restore_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                                        R.drawable.button_resume));
                                // 0 is View.VISIBLE.
                                restore_button.setVisibility(0);
                                if (currentClickView != null) {
                                    // The arrow follows the stored order, 0 descending and 1
                                    // ascending; any other value leaves the arrow as it is.
                                    int type = data.getSortOrder();
                                    if (type == 0) {
                                        ((TextView) currentClickView).setCompoundDrawables(null, null, order_desc, null);
                                    } else if (type == 1) {
                                        ((TextView) currentClickView).setCompoundDrawables(null, null, order_asc, null);
                                    }
                                }
                            }
                        }
                    }
                }
                ((TextView) layout.getChildAt(0)).setText(title);
                ((TextView) layout.getChildAt(0)).setContentDescription(title);
                ((TextView) layout.getChildAt(0)).setTextColor(
                        ThemeManager.getColor(getContext(), mTextColorResId));
            }
        } else {// 没加载过，就重新加载
            // New cell: inflate the shared header-cell layout and size its text from getFontSize.
            LinearLayout v = null;
            v = (LinearLayout) inflater.inflate(R.layout.column_dragable_list_item_header_cell, null);
            TextView textview = (TextView) v.findViewById(R.id.textview);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
            textview.setContentDescription(title);
            if (mFontType == 2) {
                textview.setSingleLine(false);
            }
            textview.setTextColor(ThemeManager.getColor(getContext(), mTextColorResId));

            // The content cell id is set to its index so onClick can map it to
            // model.getIds()[index + 1], and reSetSelectView can find it with findViewById(index).
            if (group == contentColumn) {
                textview.setId(index);
                // Clickable only when sorting is on for the whole header and for this column;
                // getItemSortable treats a null array as all sortable.
                if (isSortable && getItemSortable(index)) {
                    textview.setOnClickListener(this);
                    textview.setCompoundDrawables(null, null, null, null);
                    // Rebuilt cells get their arrow back when they are the stored sorted column,
                    // and they become currentClickView.
                    if (index == currentSelectColumn) {
                        if(sortOrder == 0){
                            textview.setCompoundDrawables(null, null, order_desc, null);
                        }else if(sortOrder == 1){
                            textview.setCompoundDrawables(null, null, order_asc, null);
                        }
                        mLastSelcetColumn = index;
                        currentClickView = textview;
                    }
                }
                textview.setGravity(Gravity.CENTER);
                // Number of columns that fit the screen, minus two, used as the threshold for
                // extra right padding. For example, a 1080 px screen with 270 px columns gives
                // round(4.0) - 2 = 2, so from index 2 the cell gets the small extra padding.
                int eachColumnNum=(int) (Math.round((ScreenUtils.getScreenWidth()*1.0)/ColumnDragableTable.getColumnWidth())-2);
                textview.setPadding(0,0, getContentLastRowRightPadding(index, eachColumnNum) , 0);
                // The width comes from the caller; height is the inherited row height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                        height);
                textview.setText(title);
                v.setGravity(mColumnGravity);
                v.setLayoutParams(lp);
                group.addView(v);

            } else {
                // Fixed column: the default params use the given width and the row height.
                android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        width, height);
                // Restore-button mode: the cell fills the row height and shows the restore text,
                // and its click logs an event and calls resetOrder.
                if (isRestoreButton) {
                    LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(width,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    textview.setText(getResources().getString(R.string.btn_resume));
                    textview.setGravity(Gravity.CENTER);
                    textview.setClickable(true);
                    lp = new LinearLayout.LayoutParams(width,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    textview.setLayoutParams(textLp);
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CbasTracker.logEventWithToggle("quxiaopaixu", true);
                            resetOrder();
                        }
                    });
                } else if (mIsFixColumnVisible) {
                    textview.setText(title);
                    textview.setVisibility(View.VISIBLE);
                    if (mIsFixColumnLeft) {
                        lp = new LinearLayout.LayoutParams(ColumnDragableTable
                                .getFixColumnWidth(), height);
                        v.setGravity(Gravity.LEFT | Gravity.CENTER);
                        v.setPadding(getResources()
                                .getDimensionPixelSize(R.dimen.default_360dp_of_10), 0, 0, 0);
                    }
                    v.setLayoutParams(lp);
                    group.addView(v);
                    return;
                }

                // Any other fixed cell becomes the restore button, shown only when the stored
                // state says a sort is active.
                restore_button = textview;
                getRestoreState(model.getCtrlId());
                if (isRestore !=0 && isRestoreButton) {
                    restore_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
                    restore_button.setVisibility(0);
                } else {
                    // 4 is View.INVISIBLE, so the cell keeps its space in this overload.
                    restore_button.setVisibility(4);
                }
                v.setLayoutParams(lp);
                group.addView(v);
            }
        }
    }

    /**
     * Sets isRestore from the stored state for ctrlId; when no state is stored, isRestore keeps
     * its previous value.
     */
    public void getRestoreState(int ctrlId) {
        SortStateData data = ColumnDragableTable.getSortStateData(ctrlId);
        if (null != data){
            if (data.getSortId() == -1 || !isRestoreButton) {
                isRestore = 0;
            }else {
                isRestore = 1;
            }
        }
    }
    public int getSortOrder(){
        return sortOrder;
    }
    
    /**
     * 清空选中时的排序状态
     */
    private void clearSelectState(int ctrlId){
        Logger.log("AM_HQ_TABLE","DragableListViewItemExt,clearSelectState");
        if(ColumnDragableTable.ctrlIdSortItemData.containsKey(ctrlId)){
            ColumnDragableTable.ctrlIdSortItemData.remove(ctrlId);
        }
        
    }
    /**
     * CBAS统计排序
     */
    private void sendCbasInfo() {
        // The event name is the field name plus the direction, such as name.desc for sortOrder 0;
        // it must run after sortId and sortOrder are updated.
        CbasTracker.logEventWithToggle(getSortByName() + "." + ((sortOrder == 0) ? "desc" : "asc"), true);
    }

    /**
     * Maps sortId through CBASConstants.fieldNameMap and falls back to "moren" when the id has no
     * entry.
     */
    public String getSortByName() {
        String name = CBASConstants.fieldNameMap.get(sortId);
        return name == null ? "moren" : name;
    }


    @Override
    public void onClick(View v) {
        if (model == null) {
            return;
        }
        // View ids are content indexes, and ids[0] belongs to the fixed column, hence the +1. For
        // example, tapping the third content cell (id 2) reads ids[3].
        int index = v.getId() + 1;
        int[] ids = model.getIds();
        // Ignores the tap when the model has no ids or the index falls outside them.
        if (ids != null && index >= 0 && index < ids.length) {
            int selectDataId = ids[index];
            // A disabled id returns before any state, arrow or restore-button change.
            if (null != mDisableSortIds && mDisableSortIds.length> 0) {
                int len = mDisableSortIds.length;
                for (int i = 0;i < len;i++) {
                    if (selectDataId == mDisableSortIds[i]) {
                        return;
                    }
                }
            }
            // The first sort from default order shows the restore button and hides the edit entry
            // in its place.
            if(isRestoreButton && restore_button.getVisibility()!=View.VISIBLE){
                isRestore = 1;
                setRestoreButtonStyle();
                restore_button.setVisibility(0);
                setSlidingMenuVisibility(View.GONE);
            }
            if (v != null) {
                // Clears the arrow from every content cell so that only the tapped one shows it
                // afterwards.
                for (int i = 0; i < contentColumn.getChildCount(); i++) {
                    View view = contentColumn.getChildAt(i);
                    if (view instanceof ViewGroup) {
                        ((TextView) ((ViewGroup)view).getChildAt(0)).setCompoundDrawables(null, null, null, null);
                    }
                }

                currentClickView = v;
                int padSize = (int)getContext().getResources().getDimension(R.dimen.dp_5);
                // Tapping the sorted column again flips the order. Descending goes to ascending.
                // Ascending goes back to descending, or resets to default when inPlaceResetOrder
                // is true. Tapping a new column always starts descending, so the cycle is 0, 1, 0
                // or, in reset mode, 0, 1, default.
                if (currentSelectColumn == v.getId()) {
                    if (sortOrder == 1) {
                        if (isInPlaceResetOrder()) {
                            resetOrder();
                            // A reset notifies through defaultRequest and message 102, so none of
                            // the sort bookkeeping below runs.
                            return;
                        } else {
                            sortOrder = 0;
                            ((TextView) v).setCompoundDrawables(null, null, order_desc, null);
                        }
                    } else {
                        sortOrder = 1;
                        ((TextView) v).setCompoundDrawables(null, null, order_asc, null);
                    }
                } else {
                    sortOrder = 0;
                    ((TextView) v).setCompoundDrawables(null, null, order_desc, null);
                }

                currentSelectColumn = v.getId();
                // The column id is mapped back to the data id with the same +1 offset used above.
                sortId = model.getIds()[currentSelectColumn + 1];

                sendCbasInfo();
                String[] tmp = model.getTableHeads();
                sortByName = tmp[currentSelectColumn + 1];
                mLastSelcetColumn = currentSelectColumn;
                // The state is saved before listeners run, so anything reading
                // ColumnDragableTable.ctrlIdSortItemData in those callbacks sees the new sort.
                saveSelect();
                if (mDragableHeaderViewOnClickListener != null) {
                    mDragableHeaderViewOnClickListener.dataSetChanged(sortId);
                }
                if (mhandler != null) {
                    // Message 103 carries arg1 = sortId, arg2 = sortOrder and obj = the column
                    // title.
                    mhandler.obtainMessage(103, sortId, sortOrder, sortByName).sendToTarget();
                }
            }
        }
    }

    /**
     * 恢复排序情况至默认
     */
    public void resetOrder() {
        resetSelfCodeList();
        if (mDragableHeaderViewOnClickListener != null) {
            mDragableHeaderViewOnClickListener.defaultRequest();
        }
        if (mhandler != null) {
            mhandler.sendEmptyMessage(102);
        }
    }

    /**
     * 恢复标题的显示
     */
    public void resetSelfCodeList() {
        // Puts the header back to the unsorted look: restore button gone, edit entry shown, fields
        // reset to default and the stored state removed. model must be non-null.
        if (restore_button != null){
            if (mIsShowEditButton){
                restore_button.setVisibility(View.GONE);
            }else {
                restore_button.setVisibility(View.GONE);
            }
        }
        setSlidingMenuVisibility(View.VISIBLE);
        isRestore = 0;
        sortOrder = 0;
        sortId = -1;
        currentSelectColumn = -1;
        clearSelectState(model.getCtrlId());

        // Only the arrow on the last tapped cell is removed here.
        if (currentClickView != null) {
            ((TextView) currentClickView).setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Persists the current sort for the model's control id. Pages 4081 and 4093 store order and
     * sortId. Other pages also store a market id copied from the existing state, or -1 when there
     * is none.
     */
    public void saveSelect() {
        int frameId = model.getCtrlId();
        int[] sortIds;
        int category =-1;
        if(!isNoMarketOrderPage(frameId)){
            SortStateData state = ColumnDragableTable.getSortStateData(frameId);
            if(state!=null){
                category=state.getMarketId();
            }
            sortIds = new int[] { sortOrder, category, sortId };
        }else {
            sortIds = new int[] { sortOrder, sortId };
        }
        saveSortSelect(frameId, sortIds, sortByName,category);
    }

    /**
     * Only frame ids 4081 and 4093 return true.
     */
    private boolean isNoMarketOrderPage(int frameId) {
        boolean isNoMarketOrderPage=false;
        switch (frameId) {
        case 4081:
        case 4093:
            isNoMarketOrderPage=true;
            break;
        default:
            break;
        }
        return isNoMarketOrderPage;
    }

    /**
     * @param values 数值，长度为三个时依次对应 sortorder marketid sortid，长度为两个时对应 sortorder sortid
     */
    private void saveSortSelect(int frameId, int[] values,
            String sortNameV,int category) {
        // Saves only for a positive frameId with at least two values. It builds "key=value" lines,
        // for example sortOrder 1, category -1 and sortId 10 give sortorder=1, marketid=-1 and
        // sortid=10 joined by newlines.
        if (frameId > 0 && values != null && values.length > 1) {
            String[] keys = getDataKeys(values.length);
            if (keys != null) {
                int len = keys.length;
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < len; i++){
                    buf.append(keys[i]);
                    buf.append(values[i]);
                    if(i<len-1){
                        buf.append("\n");
                    }
                }
                // Updates the existing entry in place or adds a new one; the order and id passed
                // in come from the fields, not from values.
                if(ColumnDragableTable.ctrlIdSortItemData.containsKey(frameId)){
                    SortStateData tmp = ColumnDragableTable.getSortStateData(frameId);
                    tmp.update(sortOrder, sortId, sortNameV, buf.toString(),category);
                }else{
                    SortStateData tmp = new SortStateData(sortOrder, sortId, sortNameV, buf.toString(),category);
                    ColumnDragableTable.addFrameSortData(frameId, tmp);
                }
            }
        }

    }

    /**
     * Keys line up by position with the values built in saveSelect; any length other than 2 or 3
     * returns null, so nothing is saved.
     */
    private String[] getDataKeys(int len) {
        if (len == 3) {
            return new String[] { "sortorder=", "marketid=", "sortid=" };
        } else if (len == 2) {
            return new String[] { "sortorder=", "sortid=" };
        }
        return null;
    }

    /**
     * Must run before setValue and the reset methods; it also restores the arrow column from the
     * stored state.
     */
    public void setModel(TableModel2 model) {
        this.model = model;
        initDefaultSelect();
    }

    public void initDefaultSelect() {
        // Restores the order and sortId stored for this control id. With no stored entry, it
        // resets to default, which also shows the edit entry.
        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(model.ctrlId)){
            SortStateData data = ColumnDragableTable.getSortStateData(model.ctrlId);
            if (data != null){
                sortId = data.getSortId();
                sortOrder = data.getSortOrder();
            }
        }else{
            resetSelfCodeList();
        }
        int ids = 0;
        if (model.getIds() != null) {
            ids = model.getIds().length;
        }
        // Scanning starts at 1 because ids[0] is the fixed column. For example, with three ids and
        // a sortId equal to ids[2], the result is content column 1. With no match,
        // currentSelectColumn keeps its previous value.
        for (int i = 1; i < ids; i++) {
            if (sortId == model.getIds()[i]) {
                currentSelectColumn = i - 1;
                break;
            }
        }
    }

    /**
     * 服务器返回的排序列与本地不同时，把排序标记移到该列（列号不含固定列）
     */
    public void resetData(int column) {
        currentSelectColumn = column;
        reSetSelectView();
    }

    public void reSetSelectView() {
        // Erases the arrow at the last drawn column when it differs, then draws the arrow for
        // sortOrder on the current column. If no view has that id, nothing is drawn and
        // mLastSelcetColumn is kept.
        if (isSortable) {
            if (mLastSelcetColumn != currentSelectColumn && mLastSelcetColumn != -1) {
                TextView textView = (TextView) findViewById( mLastSelcetColumn );
                if(textView!=null){
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
            TextView view = (TextView) findViewById(currentSelectColumn);
            if (view != null) {
                mLastSelcetColumn = currentSelectColumn;
                if ((TextView)currentClickView != null) {
                    ((TextView)currentClickView).setCompoundDrawables(null, null, null, null);
                }
                currentClickView = view;
                view.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp_5));
                if (sortOrder == 1) {
                    view.setCompoundDrawables(null, null, order_asc, null);
                } else if (sortOrder == 0) {
                    view.setCompoundDrawables(null, null, order_desc, null);
                }
            }
        }
    }
    
    /**
     * 刷新页面中所添加的所有textView，重置他们的颜色
     */
    public void adaptHeaderBlackWhite() {
        if (null == mTextViewList || mTextViewList.size() == 0) {
        }else {
            for (int i = 0; i < mTextViewList.size(); i++) {
                mTextViewList.get(i).setTextColor(ThemeManager.getColor(getContext(), mTextColorResId));
            }
            if (currentClickView != null){
                int padSize = (int)getContext().getResources().getDimension(R.dimen.dp_5); 

                ((TextView)currentClickView).setCompoundDrawablePadding(padSize);
                if (sortOrder == 0) {
                    ((TextView)currentClickView).setCompoundDrawables(null, null, order_desc, null);
                }else if (sortOrder == 1) {
                    ((TextView)currentClickView).setCompoundDrawables(null, null, order_asc, null);
                }
            }
        }

        // The edit entry is re-themed only when its layout, image and text views are all bound.
        if(null == mSlidingMenuExtLayout || null == mSlidingMenuExtImageView){
        } else {
            if(null == mSlidingMenuExtTextView){
            } else {
                mSlidingMenuExtTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                mSlidingMenuExtImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.optional_icon_edit));
            }
        }

    }

    /**
     * A view is registered only when the focused page's id passes WeiTuoUtil.isTargetProductCode;
     * views added on other pages are not recoloured by adaptHeaderBlackWhite.
     */
    public void addTextViewToList(TextView text) {
        if (null != text) {
            if (null != MiddlewareProxy.getUiManager() && null != MiddlewareProxy.getUiManager().getCurFocusPage()) {
                if (WeiTuoUtil.isTargetProductCode(String.valueOf(MiddlewareProxy.getUiManager().getCurFocusPage().getId()))) {
                    mTextViewList.add(text);
                }
            }
        }
        
    }

    /**
     * Empties the registry without touching the views themselves.
     */
    public void clearTextViewList() {
        if (null == mTextViewList || mTextViewList.size() == 0) {

        } else {
            mTextViewList.clear();
        }
    }
    /**
     * 设置是否显示恢复按钮
     */
    public void setRestoreButtonVisibility(boolean visible){
        this.isRestoreButton = visible;
    }
    
    /**
     * 设置是否可以排序
     */
    public void setSortable(boolean enabled){
        this.isSortable = enabled;
    }
    
    
    /**
     * When true, a third tap on the sorted column resets the order instead of going back to
     * descending.
     */
    public boolean isInPlaceResetOrder() {
        return this.inPlaceResetOrder;
    }

    public void setInPlaceResetOrder(boolean inPlaceResetOrder) {
        this.inPlaceResetOrder = inPlaceResetOrder;
    }
    
    /**
     * 当主题改变时，刷新UI
     */
    public void notifyReInitTheme(){
        initTheme(); 
        if (model != null) {
            setValues(model.tableHeads, model.filterIndex);
        }
    }

    /**
     * Applies themed background, arrow and divider colours and rebuilds the sort drawables the
     * same way initOrderDrawable does. rightArrow must have been found in onFinishInflate.
     */
    public void initTheme() {
        if (mBgColorResId!=-1) {
            setBackgroundColor(ThemeManager.getColor(getContext(), mBgColorResId));
        } else {
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        }

        rightArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.self_more));
        order_desc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), orderDescResId));
        order_asc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), orderAscResId));
        order_asc.setBounds(0, 0, (int)((order_asc.getMinimumWidth()/desnity)*1.2),(int)((order_asc.getMinimumHeight()/desnity)*1.2));
        order_desc.setBounds(0, 0, (int)((order_desc.getMinimumWidth()/desnity)*1.2),(int)((order_desc.getMinimumHeight()/desnity)*1.2));
        initHeadLineTheme();
        adaptHeaderBlackWhite();
        if (null != mDynamicGroupQueryText) {
            mDynamicGroupQueryText.setTextColor(DynamicGroupUtils.getThemeColor(R.color.text_dark_color));
        }
        if (null != mDynamicGroupQueryImage) {
            mDynamicGroupQueryImage.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.jiaoyi_login_arrow_down));
        }
    }
    /**
     * Font type 3 uses a different divider colour; either divider may be missing.
     */
    private void initHeadLineTheme(){
        int line_color = R.color.list_divide_color;
        if(mFontType == 3) {
            line_color = R.color.weituo_chicang_line_color;
        }        
        
        if(bottomDivider!=null){
            bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), line_color));
        }
    
        if(topDivider!=null){
            topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), line_color));
        }
    }
    
    /**
     * 设置排序栏标题的颜色
     */
    public void setTextColorResId(int textColor) {
        this.mTextColorResId = textColor;
    }
    
    public void setColumnGravity(int gravity) {
        this.mColumnGravity = gravity;
    }
    
    /**
     * when set items sortable use this method，otherwise don't use
     */
    public void setItemsSortable(boolean[] itemsSortable) {
        this.mItemsSortable = itemsSortable;
    }
    
    public boolean[] mItemsSortable;
    
    /**
     * A null array means every column is sortable, and an index outside the array is not sortable.
     */
    public boolean getItemSortable(int index) {
        if (mItemsSortable == null) {
            return true;
        }
        return (index >= 0 && index < mItemsSortable.length) ? mItemsSortable[index] : false;
    }
    
    /**
     * These are data ids from model.getIds(), not column indexes.
     */
    public void setDisableSortIds(int[] ids) {
        mDisableSortIds = ids;
    }
    
    /**
     * Changes only the left margin, and only when the divider's params support margins;
     * bottomDivider must be non-null.
     */
    public void setBottomDividerMarginLeft(int margin) {
        if (bottomDivider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) bottomDivider.getLayoutParams()).setMargins(margin, 0, 0, 0);
        }
    }
    
    public void setBottomDividerColor(int colorId) {
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), colorId));
        }
    }
    
    /**
     * Font type 3 forces the dark text colour; otherwise the caller's colour is used.
     */
    public int getTitleTextColor(int defaultTextcolor) {
        if (mFontType == 3) {
            return ThemeManager.getColor(getContext(), R.color.text_dark_color);
        }
        return defaultTextcolor;
        
    }
    
    /**
     * Read only when a fixed cell is first inflated.
     */
    public void setFixColumnVisisble(boolean isVisible) {
        this.mIsFixColumnVisible = isVisible;
    }
    
    public void setIsFixColumnLeft(boolean left) {
        this.mIsFixColumnLeft = left;
    }
    
    public void setTopDividerVisiable(int visibility) {
        if (topDivider != null) {
            topDivider.setVisibility(visibility);
        }
    }

    /**
     * Restyles the restore button as plain coloured text with no background and swaps the arrow
     * resources. The restore text colour resource takes effect on the next setValue.
     */
    public void setQihuoTitleStyle(int restoreTextColorRes, int drawableResAsc, int drawableResDec) {
        isNeedSetFixColumeBgRes = false;
        mRestoreTextColorRes = restoreTextColorRes;
        if (restore_button != null) {
            restore_button.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.yk_chicang_mingxi_list_item_color_blue));
            restore_button.setBackgroundResource(0);
        }
        setOrderDrawableRes(drawableResAsc, drawableResDec);
    }
    
    /**
     * Chooses between the themed button background and none; restore_button must already exist.
     */
    public void setRestoreButtonStyle(){
        if(isNeedSetFixColumeBgRes){
            restore_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
        }else{
            restore_button.setBackgroundResource(0);
        }
    }

    /**
     * Also remembered, so initTheme keeps using this colour after a theme change.
     */
    public void setBackgroundColorResId(int colorResId) {
        this.mBgColorResId = colorResId;
        setBackgroundColor(ThemeManager.getColor(getContext(), mBgColorResId));
    }

    /**
     * rightArrow must have been found in onFinishInflate.
     */
    public void setRightArrowVisiable(boolean visiable) {
        if (visiable) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Needed by setTableHeadExtVisibility; while it is null, only the edit entry is toggled.
     */
    public void setHeaderAccount(SelfCodeHeaderAccount mHeaderAccount) {
        this.mHeaderAccount = mHeaderAccount;
    }


    @Override
    public void setValue(ViewGroup group, int index, String title, int tableHead) {
        // Default title colour; restore-button mode replaces it with mRestoreTextColorRes.
        int color = ThemeManager.getColor(getContext(), mTextColorResId);
        if (group.getChildCount() > index) {// 如果已经加载过，就修改
            LinearLayout layout = (LinearLayout) group.getChildAt(index);
            if (layout.getChildCount() > 0) {
                if (group == fixedColumn) {
                    if (isRestoreButton) {
                        title = getResources().getString(R.string.btn_resume);
                        color = getContext().getResources().getColor(mRestoreTextColorRes);
                        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(model.getCtrlId())) {
                            SortStateData data = ColumnDragableTable.ctrlIdSortItemData.get(model.getCtrlId());
                            // Default order: the restore button gives way to the edit entry and
                            // the arrow is removed.
                            if (data.getSortId() == -1) {
                                restore_button.setVisibility(View.GONE);
                                setSlidingMenuVisibility(View.VISIBLE);
                                currentSelectColumn = -1;
                                mLastSelcetColumn = -1;
                                if (currentClickView != null) {
                                    ((TextView) currentClickView).setCompoundDrawablePadding((int) getContext().getResources()
                                            .getDimension(R.dimen.dp_5));
                                    ((TextView) currentClickView).setCompoundDrawables(null, null, null, null);
                                }
                            } else {
                                // Active sort: the button is shown in place of the edit entry and
                                // the arrow follows the stored order.
                                Drawable button_resume = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
                                ((TextView) layout.getChildAt(0)).setBackgroundDrawable(button_resume);
                                setRestoreButtonStyle();
                                restore_button.setVisibility(View.VISIBLE);
                                setSlidingMenuVisibility(View.GONE);
                                if (currentClickView != null) {
                                    ((TextView) currentClickView).setCompoundDrawablePadding((int) getContext().getResources()
                                            .getDimension(R.dimen.dp_5));
                                    int type = data.getSortOrder();
                                    if (type == 0) {
                                        ((TextView) currentClickView).setCompoundDrawables(null, null, order_desc, null);
                                    } else if (type == 1) {
                                        ((TextView) currentClickView).setCompoundDrawables(null, null, order_asc, null);
                                    }
                                }

                            }
                        }
                    }

                }

                ((TextView) layout.getChildAt(0)).setText(title);
                ((TextView) layout.getChildAt(0)).setContentDescription(title);
                ((TextView) layout.getChildAt(0)).setTextColor(getTitleTextColor(color));
            }
        } else {// 没加载过，就重新加载
            LinearLayout v = null;
            TextView tView = null;
            // Only the first fixed cell, and only with the edit button enabled, uses the
            // sliding-menu layout and binds the edit and query views.
            if (index == 0 && group != contentColumn && mIsShowEditButton) {
                v = (LinearLayout) inflater.inflate(R.layout.column_dragable_list_item_header_cell_slidingmenu, null);
                tView = (TextView) v.findViewById(R.id.textview);
                initSlidingMenuExtHeader(v);
            } else {
                v = (LinearLayout) inflater.inflate(R.layout.column_dragable_list_item_header_cell, null);
                tView = (TextView) v.findViewById(R.id.textview);
            }

            // Registers the title so adaptHeaderBlackWhite can recolour it on theme changes.
            addTextViewToList(tView);

            tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
            tView.setContentDescription(title);
            if (mFontType == 2) {
                tView.setSingleLine(false);
            }
            tView.setTextColor(ThemeManager.getColor(getContext(), mTextColorResId));

            if (group == contentColumn) {
                tView.setId(index);
                if (isSortable && getItemSortable(index)) {
                    tView.setOnClickListener(this);
                    tView.setCompoundDrawables(null, null, null, null);
                    // When the sort order is neither 0 nor 1, drawable stays null and the arrow is
                    // cleared.
                    if (index == currentSelectColumn) { //排序字符所在列
                        Drawable drawable = null;
                        tView.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp_5));
                        if (sortOrder == 1) {
                            drawable = order_asc;
                        } else if (sortOrder == 0) {
                            drawable = order_desc;
                        } 
                        tView.setCompoundDrawables(null, null, drawable, null);
                    
                        mLastSelcetColumn = index;
                        currentClickView = tView;
                    }
                }
                tView.setGravity(Gravity.CENTER);
                // Same threshold as in the other overload: columns that fit the screen minus two.
                int eachColumnNum=(int) (Math.round((ScreenUtils.getScreenWidth()*1.0)/ColumnDragableTable.getColumnWidth())-2);
                tView.setPadding(0, 0, getContentLastRowRightPadding(index, eachColumnNum), 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ColumnDragableTable.getColumnWidth(), height);
                tView.setText(title);
                v.setGravity(mColumnGravity);
                v.setLayoutParams(lp);
                group.addView(v);
            } else {
                // Fixed cells use the table's fixed-column width instead of a passed width.
                android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ColumnDragableTable.getFixColumnWidth(), height);
                if (isRestoreButton) {
                    LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ColumnDragableTable.getFixColumnWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    color = getContext().getResources().getColor(mRestoreTextColorRes);
                    tView.setText(getResources().getString(R.string.btn_resume));
                    tView.setTextColor(color);
                    tView.setGravity(Gravity.CENTER);
                    tView.setClickable(true);

                    lp = new LinearLayout.LayoutParams(ColumnDragableTable.getFixColumnWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                    tView.setLayoutParams(textLp);

                    tView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CbasTracker.logEventWithToggle("quxiaopaixu", true);
                            resetOrder();
                        }
                    });
                } else if (mIsFixColumnVisible) {
                    tView.setTextColor(getTitleTextColor(color));
                    tView.setText(title);
                    tView.setVisibility(View.VISIBLE);
                    if (mIsFixColumnLeft) {
                        lp = new LinearLayout.LayoutParams(ColumnDragableTable.getFixColumnWidth(), height);
                        v.setGravity(Gravity.LEFT | Gravity.CENTER);
                        v.setPadding(getResources().getDimensionPixelSize(R.dimen.default_360dp_of_10), 0, 0, 0);
                    }
                    v.setLayoutParams(lp);
                    group.addView(v);
                    return;
                }

                // The restore state decides which of the restore button and edit entry is visible.
                restore_button = tView;
                getRestoreState(model.getCtrlId());
                if (isRestore != 0 && isRestoreButton) {
                    setRestoreButtonStyle();
                    restore_button.setVisibility(View.VISIBLE);
                    setSlidingMenuVisibility(View.GONE);
                } else {
                    restore_button.setVisibility(View.GONE);
                    setSlidingMenuVisibility(View.VISIBLE);
                }

                v.setLayoutParams(lp);
                group.addView(v);
            }
        }
    }

    /**
     * Does nothing unless the edit button is enabled; the visible result may still be changed by
     * the current group type.
     */
    public void setSlidingMenuVisibility(int visibility) {
        if(mIsShowEditButton){
            setEditLayoutVisible(visibility);
        }
    }

    /**
     * Binds the edit and query views inside the given cell layout. Tapping the query entry opens
     * the popup and turns its arrow up. Tapping the edit entry calls the listener and turns off
     * the red tip for good.
     */
    public void initSlidingMenuExtHeader(LinearLayout lay) {
        mSlidingMenuExtLayout = (LinearLayout) lay.findViewById(R.id.slidingmenulayout);
        mSlidingMenuExtTextView = (TextView) mSlidingMenuExtLayout.findViewById(R.id.slidingmenu_tx);
        mSlidingMenuExtTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        mSlidingMenuExtTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mSlidingMenuExtImageView = (ImageView) mSlidingMenuExtLayout.findViewById(R.id.slidingmenu_editview);
        mSlidingMenuExtImageView.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.optional_icon_edit));
        mDynamicGroupQueryLayout = lay.findViewById(R.id.cl_dg_show_hide_query);
        mDynamicGroupQueryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayQueryPopup();
                mDynamicGroupQueryImage.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.jiaoyi_login_arrow_up));
            }
        });
        mDynamicGroupQueryText = lay.findViewById(R.id.tv_dg_show_hide_query_text);
        mDynamicGroupQueryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        mDynamicGroupQueryImage = lay.findViewById(R.id.iv_dg_show_hide_query_arrow);
        mDynamicGroupQueryText.setTextColor(DynamicGroupUtils.getThemeColor(R.color.text_dark_color));
        mDynamicGroupQueryImage.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.jiaoyi_login_arrow_down));
        final ImageView tips = (ImageView) mSlidingMenuExtLayout.findViewById(R.id.tips);
        tips.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_tips));
        mSlidingMenuExtLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mSlidingMenuOnClickListener!=null){
                    mSlidingMenuOnClickListener.onClick();
                    // The tip is hidden and the preference is stored as false only when a listener
                    // handled the tap.
                    tips.setVisibility(View.GONE);
                    SharedPrefUtils.saveDefaultBoolean("_sp_selfstock_xw_tip", "sp_key_show_selfcode_slidingmenu_edit_tips", false);
                }
            }
        });
        //设置编辑框红点
        handleSlidingMenuEditTips(tips);
    }


    public void setSlidingMenuOnClickListener(HangQingSelfCodeTableContainerFz.HeaderEditClickListener listener) {
        this.mSlidingMenuOnClickListener = listener;
    }

    public HangQingSelfCodeTableContainerFz.HeaderEditClickListener getSlidingMenuOnClickListener() {
        return mSlidingMenuOnClickListener;
    }
    /**
     * The preference defaults to true, so the tip shows until the first handled tap of the edit
     * entry saves false.
     */
    private void handleSlidingMenuEditTips(ImageView tips) {
        if (mSlidingMenuExtLayout == null) {
            return;
        }
        boolean isShowSlidingMenuEditTips = SharedPrefUtils.getDefaultBoolean(
                "_sp_selfstock_xw_tip", "sp_key_show_selfcode_slidingmenu_edit_tips",true);
        if(null != tips){
            if(isShowSlidingMenuEditTips){
                tips.setVisibility(View.VISIBLE);
            }else{
                tips.setVisibility(View.GONE);
            }
        }

    
    }
    
    /**
     * Picks what the first header cell shows for the current stock group. An index-type group
     * hides the edit entry. A group with a query hides it and shows the query entry. Any other
     * group, or no group at all, gives the edit entry the requested visibility and hides the query
     * entry.
     */
    public void setEditLayoutVisible(int visibility) {
        if (!mIsShowEditButton) {
            return;
        }

        // The query views are not checked here; they are bound in initSlidingMenuExtHeader
        // together with the three views checked.
        if (mSlidingMenuExtLayout != null && mSlidingMenuExtTextView != null && mSlidingMenuExtImageView != null) {
            StockGroup stockGroup = StockGroupManager.getInstance().getCurrentGroup();
            int slidingMenuVisibility = visibility;
            int dynamicGroupQueryLayoutVisibility = View.GONE;

            if (stockGroup != null) {
                if (stockGroup.isIndexType()) {
                    slidingMenuVisibility = View.GONE;
                } else if (stockGroup.hasQuery()) {
                    slidingMenuVisibility = View.GONE;
                    dynamicGroupQueryLayoutVisibility = View.VISIBLE;
                }
            }
            mSlidingMenuExtLayout.setVisibility(slidingMenuVisibility);
            mSlidingMenuExtTextView.setVisibility(slidingMenuVisibility);
            mSlidingMenuExtImageView.setVisibility(slidingMenuVisibility);
            mDynamicGroupQueryLayout.setVisibility(dynamicGroupQueryLayoutVisibility);
            mDynamicGroupQueryText.setVisibility(dynamicGroupQueryLayoutVisibility);
            mDynamicGroupQueryImage.setVisibility(dynamicGroupQueryLayoutVisibility);
        }
    }
    
    /**
     * Read when the first fixed cell is inflated, so it must be set before setValue builds that
     * cell.
     */
    public void setEditButtonVisibility(boolean visible) {
        this.mIsShowEditButton = visible;
    }
    
    /**
     * Hiding passes the visibility to both the account header and the edit entry. Showing picks
     * one of them: an index-type group with an account header shows the account and hides the edit
     * entry, and otherwise the account is hidden and the edit entry shown.
     */
    public void setTableHeadExtVisibility(int visibility) {
        if (!mIsShowEditButton) {
            return;
        }

        if (visibility != View.VISIBLE) {
            if (mHeaderAccount != null) {
                mHeaderAccount.setVisibility(visibility);
            }
            setEditLayoutVisible(visibility);
        } else {
            StockGroup stockGroup = StockGroupManager.getInstance().getCurrentGroup();
            if (stockGroup != null && stockGroup.isIndexType() && mHeaderAccount != null) {
                mHeaderAccount.setHeaderAccountVisible(true);
                setEditLayoutVisible(View.GONE);
            } else {
                if (mHeaderAccount != null) {
                    mHeaderAccount.setHeaderAccountVisible(false);
                }
                setEditLayoutVisible(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the query popup if one is open.
     */
    public void hideWenCaiPopup() {
        if (null != mPopup && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    /**
     * Holds the popup last created by displayQueryPopup; each call makes a new one.
     */
    public PopupWindow mPopup;

    /**
     * Shows the current group's query text with an action entry and an overlay, both of which
     * dismiss the popup. It needs a current group that has a query; otherwise it logs and returns.
     */
    private void displayQueryPopup() {
        final StockGroup stockGroup = StockGroupManager.getInstance().getCurrentGroup();
        if (stockGroup == null) {
            Logger.error(TAG, "current model is null");
            return;
        }
        if (!stockGroup.hasQuery()) {
            Logger.error(TAG, "current model is not dynamic: " + stockGroup.toJson().toString());
            return;
        }
        final ViewGroup popupView = (ViewGroup) inflater.inflate(R.layout.view_query_popup_window, null);
        final TextView fullQuery = (TextView) popupView.findViewById(R.id.tv_dg_stocks_full_query);
        final ImageView divider = (ImageView) popupView.findViewById(R.id.iv_dg_stocks_full_query_divider);
        TextView goToWenCai = (TextView) popupView.findViewById(R.id.tv_dg_stocks_go_to_wencai);
        final View overlay = popupView.findViewById(R.id.v_dg_stocks_full_query_overlay);
        fullQuery.setText(stockGroup.getQuery());
        fullQuery.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_666666));
        fullQuery.setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.zixuangu_bar_bg));
        divider.setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.zixuangu_bar_bg));
        divider.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.dg_divider));
        goToWenCai.setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.zixuangu_bar_bg));
        goToWenCai.setTextColor(DynamicGroupUtils.getThemeColor(R.color.red_E93030));
        goToWenCai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When MiddlewareProxy.isUserInfoTemp() is true, the popup closes and the login
                // screen opens instead of the group.
                if (MiddlewareProxy.isUserInfoTemp()) {
                    if (mPopup != null) {
                        mPopup.dismiss();
                    }
                    MiddlewareProxy.gotoLoginActivity();
                    return;
                }
                StatUtils.logPageEventVarargs("zixuan_fzqs_tiaojian.wywc", "free_iwencai_result_xuangu");
                DynamicGroupUtils.openModelGroup(stockGroup);
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        // The popup fills from the bottom of the query entry to the bottom of the screen. For
        // example, an entry at y 300 with height 100 on a 2000 px screen gives a height of 1600.
        int locationY = DynamicGroupUtils.getViewScreenY(mDynamicGroupQueryLayout) + mDynamicGroupQueryLayout.getHeight();
        int height = UIFrameworkConfig.getScreenHeight(getContext()) - locationY;
        mPopup = new PopupWindow(getContext());

        mPopup.setContentView(popupView);
        mPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup.setHeight(height);
        // Outside touches, focus and a non-null transparent background together let taps outside
        // close the popup.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPopup.setAnimationStyle(0);
        mPopup.showAsDropDown(mDynamicGroupQueryLayout);
        // Closing the popup, by any path, turns the query arrow back down.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDynamicGroupQueryImage.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.jiaoyi_login_arrow_down));
            }
        });
    }
}
