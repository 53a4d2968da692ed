/*
 * A frame layout that shows a table whose leading columns stay fixed while the rest scroll
 * sideways, built from an inflated list component that gets a separately inflated head row as its
 * title view. Sizing inputs come from styled attributes at construction and from setters later,
 * and calculateColumnWidth turns them into calculated fixed and slide widths according to the
 * width mode. The first calculation waits for a one-shot global layout callback, because it needs
 * the measured width and height. After that, each sizing setter recalculates at once through
 * resetColumnWidth, which then asks the head and any adapter to redraw.
 */
package com.evtanix.android.component.slidetable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.listview.ListComponent;
import com.evtanix.android.component.listview.SlidingRecyclerView;
import com.evtanix.android.component.slidetable.widget.adapter.SlideTableAdapter;
import com.evtanix.android.component.slidetable.widget.row.SlideTableHead;
import com.evtanix.lib.hxui.widget.basic.HXUIFrameLayout;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ColumnInfo;
import unnamed.ScreenUtils;
import unnamed.SlideTableLayoutManager;

/**
 * 带固定列、可横向滑动的表格
 */
public class SlideTableView extends HXUIFrameLayout {
    /**
     * 默认表头行高度
     */
    public static final int DEFAULT_HEAD_HEIGHT = 80;

    /**
     * 默认列数，4列
     */
    public static final int DEFAULT_COLUMN_NUM = 4;

    /**
     * 默认固定列数，1列
     */
    public static final int DEFAULT_FIX_COLUMN_NUM = 1;

    /**
     * 约定的-1状态，不特指什么含义，就是避免和某些固定值0重复，每个取值的-1含义就是要根据具体的属性而定
     */
    public static final int UNDEFINED = -1;

    /**
     * Width modes are compared one by one in calculateColumnWidth; in the wrap mode both
     * calculated widths are set to 0.
     */
    public static final int WIDTH_MODE_AUTO = 0;//自动模式，根据最小格子宽度计算
    public static final int WIDTH_MODE_WRAP = 1;
    public static final int WIDTH_MODE_WEIGHT = 2;//按宽度的权重来分配每列的宽度
    /**
     * 按传入的宽度数组设置每列宽度
     */
    public static final int WIDTH_MODE_WIDTH_ARRAY = 3;


    /**
     *  表格总列数（Int）
     */
    public int mColumnNum = DEFAULT_COLUMN_NUM;

    /**
     *  固定列数（Int）
     */
    public int mFixColumnNum = DEFAULT_FIX_COLUMN_NUM;

    /**
     * 宽度模式
     */
    public int mWidthMode = WIDTH_MODE_AUTO;

    /**
     *  固定列宽度（Int，px为单位）
     */
    public int mFixColumnWidth = UNDEFINED;

    /**
     * 计算后的固定列宽度
     */
    public int mCalculatedFixColumnWidth;

    /**
     *  滑动列宽度（Int，px为单位）
     */
    public int mSlideColumnWidth = UNDEFINED;

    /**
     * 默认滑动列宽度（根据最小滑动格子宽度计算得出）
     */
    public int mCalculatedSlideColumnWidth;

    /**
     *  计算后的滑动列宽度（包含不等分的数组）
     */
    public int[] mCalculatedSlideColumnWidths;


    /**
     *  权重列宽度数组
     */
    public int[] mWidthWeightArrays;

    /**
     *  总权重
     */
    public int mWeightAllCount;


    /**
     *  表头行高度（Int，px为单位）
     */
    public int mHeadHeight = UNDEFINED;

    /**
     *  每行高度 （Int, px为单位）
     */
    public int mItemHeight = UNDEFINED;

    /**
     * 是否强制显示所有数据
     */
    public boolean mShowAllDataByAdjustLocal;

    /**
     * 目标高度，未设置时使用控件的测量高度
     */
    public int mExceptedHeight = UNDEFINED;

    /**
     * 列信息
     */
    @Nullable
    public List<ColumnInfo> mColumnInfoList;

    /**
     * Set through setAdapter, which attaches and detaches it; mLayoutManager is only stored and
     * returned here, never built by this class.
     */
    public SlideTableAdapter mTableAdapter;
    public SlideTableLayoutManager mLayoutManager;
    public ListComponent mListComponent;
    public SlideTableHead mTableHead;


    public SlideTableView(@NonNull Context context) {
        this(context, null);
    }

    public SlideTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before initViews, because the head row's layout params read mHeadHeight.
     */
    public SlideTableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        initViews();
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The indexes 0 to 6 are positions in the SlideTableView styleable array, so they must
        // match its attribute order; values not given fall back to SlideTableStyle, then to the
        // defaults passed here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideTableView,
                defStyleAttr, R.style.SlideTableStyle);
        mColumnNum = typedArray.getInt(0, DEFAULT_COLUMN_NUM);
        mFixColumnNum = typedArray.getInt(1, DEFAULT_FIX_COLUMN_NUM);
        // Widths default to UNDEFINED (-1) so calculateColumnWidth can tell an unset width from a
        // real one; item height defaults to WRAP_CONTENT.
        mFixColumnWidth = typedArray.getDimensionPixelSize(2, UNDEFINED);
        mSlideColumnWidth = typedArray.getDimensionPixelSize(6, UNDEFINED);
        mHeadHeight = typedArray.getDimensionPixelSize(3, DEFAULT_HEAD_HEIGHT);
        mItemHeight = typedArray.getDimensionPixelSize(4, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        mShowAllDataByAdjustLocal = typedArray.getBoolean(5, false);
        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The table layout is attached to this view, but the head is inflated unattached so it can
        // be handed to the list component as its title view instead of being added to this frame.
        layoutInflater.inflate(R.layout.view_slide_table, this, true);

        mTableHead = (SlideTableHead) layoutInflater.inflate(R.layout.view_slide_table_head, this, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeadHeight);
        mTableHead.setLayoutParams(layoutParams);
        mTableHead.onAttachedToSlideTableView(this);

        mListComponent = findViewById(R.id.list_component);
        mListComponent.setTitleView(mTableHead);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so this setup runs on the first layout only;
                // later size changes reach the widths only through the setters.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // UNDEFINED means no height was given, so the measured height of this view is used
                // instead.
                if (mExceptedHeight == -1) {
                    mListComponent.setExpectedHeight(getMeasuredHeight());
                } else {
                    mListComponent.setExpectedHeight(mExceptedHeight);
                }
                calculateColumnWidth();
                mTableHead.notifyDataSetChanged();
                // The adapter may be set later, for example after data has loaded.
                if (mTableAdapter != null) {
                    mTableAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 计算固定列和滑动列宽度
     */
    private void calculateColumnWidth() {
        if (mWidthMode == WIDTH_MODE_AUTO) {
            // Auto mode uses the measured width minus padding, which is 0 until the first layout,
            // so results from setters called earlier are replaced when the layout callback runs.
            int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            if (mFixColumnWidth != UNDEFINED && mSlideColumnWidth != UNDEFINED) {
                // Slide columns are sized to fill the remaining width exactly. For example, 1080
                // width minus 1 fixed column of 300 leaves 780. With a minimum slide width of 250,
                // 780/250 gives 3 columns, and 780/3 makes each one 260. If the remaining width is
                // smaller than the minimum, the column count is 0 and the minimum width is used.
                int slideTotalWidth = viewWidth - mFixColumnNum * mFixColumnWidth;
                int slideColumnNum = slideTotalWidth / mSlideColumnWidth;
                mCalculatedFixColumnWidth = mFixColumnWidth;
                mCalculatedSlideColumnWidth = slideColumnNum > 0 ? slideTotalWidth / slideColumnNum
                        : mSlideColumnWidth;
            } else if (mFixColumnWidth != UNDEFINED) {
                mCalculatedFixColumnWidth = mFixColumnWidth;
                // With only a fixed width, the rest is split evenly over the non-fixed columns:
                // 1080 wide, one fixed column of 300 and 4 columns gives (1080 - 300) / 3 = 260
                // each.
                mCalculatedSlideColumnWidth = (viewWidth - mFixColumnWidth * mFixColumnNum) / (mColumnNum -
                        mFixColumnNum);
            } else {
                // With neither width set, the screen width rather than the view width is shared
                // equally by every column, for example 1080 / 4 = 270 for fixed and slide columns
                // alike.
                mCalculatedFixColumnWidth = ScreenUtils.getScreenWidth() / mColumnNum;
                mCalculatedSlideColumnWidth = mCalculatedFixColumnWidth;
            }
        } else if (mWidthMode == WIDTH_MODE_WRAP) {
            mCalculatedFixColumnWidth = 0;
            mCalculatedSlideColumnWidth = 0;
        } else if (mWidthMode == WIDTH_MODE_WEIGHT) {
            // Weights are used only when there is one per column; otherwise the previous
            // calculated widths stay. Each width is weight × screen width / total weight,
            // multiplied first to keep precision: weights {2, 1, 1}, total 4, screen 1080 give
            // 540, 270, 270.
            if (mWidthWeightArrays != null && mWidthWeightArrays.length == mColumnNum) {
                int viewWidth = ScreenUtils.getScreenWidth();
                // A new array is created each time, so a shorter or caller-supplied array is
                // never written to.
                mCalculatedSlideColumnWidths = new int[mColumnNum];
                for (int i = 0; i < mColumnNum; i++) {
                    mCalculatedSlideColumnWidths[i] = mWidthWeightArrays[i] * viewWidth / mWeightAllCount;
                    if (i == 0) {
                        // The first weighted column also becomes the fixed column width.
                        mCalculatedFixColumnWidth = mCalculatedSlideColumnWidths[0];
                    }
                }
            }
        } else if (mWidthMode == WIDTH_MODE_WIDTH_ARRAY) {
            // Here the array set by setSlideColumnWidths is already the final widths; only its
            // first entry is copied out as the fixed column width, and a length mismatch leaves
            // the fixed width unchanged.
            if (mCalculatedSlideColumnWidths != null && mCalculatedSlideColumnWidths.length == mColumnNum) {
                mCalculatedFixColumnWidth = mCalculatedSlideColumnWidths[0];
            }
        }
    }

    /**
     * The old adapter is detached before the new one is attached; passing null clears the field
     * but does not hand null to the list component.
     */
    public void setAdapter(SlideTableAdapter adapter) {
        if (mTableAdapter != null) {
            mTableAdapter.onDetachedFromRecyclerView(this);
        }
        mTableAdapter = adapter;
        if (mTableAdapter != null) {
            mTableAdapter.onAttachedToSlideTableView(this);
            mListComponent.setAdapter(mTableAdapter);
        }
    }

    public SlideTableAdapter getAdapter() {
        return mTableAdapter;
    }

    public SlideTableLayoutManager getLayoutManager(){
        return mLayoutManager;
    }

    public int getColumnNum() {
        return mColumnNum;
    }

    public void setColumnNum(int columnNum) {
        //支持运行时改变总列数，会导致重新计算滑动列宽度然后重绘
        if (mColumnNum != columnNum) {
            mColumnNum = columnNum;
            // Changing any sizing input recalculates widths at once. resetColumnWidth notifies
            // the adapter when one is set.
            resetColumnWidth();
        }
    }

    public int getFixColumnNum() {
        return mFixColumnNum;
    }

    public void setFixColumnNum(int fixColumnNum) {
        //支持运行时改变固定列数，会导致重新计算滑动列宽度然后重绘
        if (mFixColumnNum != fixColumnNum) {
            mFixColumnNum = fixColumnNum;
            resetColumnWidth();
        }
    }

    public int getFixColumnWidth() {
        return mFixColumnWidth;
    }

    public void setFixColumnWidth(int fixColumnWidth) {
        //支持运行时改变固定列宽度，会导致重新计算滑动列宽度然后重绘
        if (mFixColumnWidth != fixColumnWidth) {
            mFixColumnWidth = fixColumnWidth;
            resetColumnWidth();
        }
    }

    public int getSlideColumnWidth() {
        return mSlideColumnWidth;
    }

    public int getWidthMode() {
        return mWidthMode;
    }

    /**
     * Switching to the weight or width-array mode changes nothing until matching arrays have been
     * supplied.
     */
    public void setWidthMode(int widthMode) {
        if (mWidthMode != widthMode) {
            mWidthMode = widthMode;
            resetColumnWidth();
        }
    }

    public void setSlideColumnWidth(int slideColumnWidth) {
        //支持运行时改变滑动列宽度，会导致重新计算滑动列宽度然后重绘
        if (mSlideColumnWidth != slideColumnWidth) {
            mSlideColumnWidth = slideColumnWidth;
            resetColumnWidth();
        }
    }

    /**
     * A null array is ignored as a whole, so the mode and column count are not changed either; a
     * non-null array is kept by reference as the calculated widths.
     */
    public void setSlideColumnWidths(int widthMode,int[] widths, int columnNum){
        if (widths != null){
            mWidthMode = widthMode;
            mCalculatedSlideColumnWidths = widths;
            mColumnNum = columnNum;
            resetColumnWidth();
        }
    }

    /**
     * The total weight is taken as given, not summed from the array, so it must match the weights
     * for the widths to fill the screen.
     */
    public void setWidthWeightArrays(int widthMode,int[] widthWeightArrays, int weightAllCount, int columnNum){
        if (widthWeightArrays != null){
            mColumnNum = columnNum;
            mWidthMode = widthMode;
            mWidthWeightArrays = widthWeightArrays;
            mWeightAllCount = weightAllCount;
            resetColumnWidth();
        }
    }

    public int getCalculatedFixColumnWidth() {
        return mCalculatedFixColumnWidth;
    }

    public int getCalculatedSlideColumnWidth() {
        return mCalculatedSlideColumnWidth;
    }

    /**
     * Falls back to the uniform slide width when there is no width array or the index is past its
     * end.
     */
    public int getCalculatedSlideColumnWidth(int index) {
        if (mCalculatedSlideColumnWidths != null && mCalculatedSlideColumnWidths.length > index){
            return mCalculatedSlideColumnWidths[index];
        }
        return mCalculatedSlideColumnWidth;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * Read only in the one-shot layout callback, so it has to be set before the first layout to
     * reach the list component.
     */
    public void setExpectedHeight(int exceptedHeight) {
        this.mExceptedHeight = exceptedHeight;
    }

    /**
     * 设置item高度
     */
    public void setItemHeight(int itemHeight) {
        // Unlike the width setters, this triggers no recalculation or redraw.
        mItemHeight = itemHeight;
    }

    public List<ColumnInfo> getColumnInfoList() {
        return mColumnInfoList;
    }

    /**
     * 支持运行时改变列信息，会导致表头重绘
     */
    public void setColumnInfoList(@NonNull List<ColumnInfo> columnInfoList) {
        // Only the head is told to redraw; the adapter is not notified.
        mColumnInfoList = columnInfoList;
        mTableHead.notifyDataSetChanged();
    }

    public void setLayoutManager(@NonNull SlideTableLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public SlidingRecyclerView getRecycleView() {
        return mListComponent.getRecyclerView();
    }

    private void resetColumnWidth() {
        // Widths are recalculated before the head and adapter redraw, so both see the new values.
        calculateColumnWidth();
        mTableHead.notifyDataSetChanged();
        if (mTableAdapter != null) {
            mTableAdapter.notifyDataSetChanged();
        }
    }

    public void setTableHead(@NonNull SlideTableHead tableHead) {
        //以前的要去掉attach
        mTableHead.onDetachedFromRecyclerView(this);
        mTableHead = tableHead;
        mTableHead.onAttachedToSlideTableView(this);
        mTableHead.notifyDataSetChanged();
    }

    public int getLocalColumnNum(){
        // Always 4, whatever mColumnNum holds.
        return 4;
    }

    /**
     * 设置是否强制显示所有数据
     */
    public void setmShowAllDataByAdjustLocal(boolean showAllDataByAdjustLocal) {
        // Only stores the flag; nothing is redrawn here.
        this.mShowAllDataByAdjustLocal = showAllDataByAdjustLocal;
    }

    public boolean ismShowAllDataByAdjustLocal() {
        return mShowAllDataByAdjustLocal;
    }

    public int[] getWidthWeightArrays() {
        return mWidthWeightArrays;
    }
}
