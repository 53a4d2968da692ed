/*
 * Shows the query result as a vertical list inside mDataLayoutView, or shows a centred no-data
 * tip. It creates and owns the data model. onFinishInflate binds the child views and sets a
 * default date interval, and setPublishQueryDate can replace that interval. onForeground applies
 * the theme and asks the model to request data for the current dates. The model then calls back
 * changePublishViewVisible, updatePublishView and showAlertDialog. When every row has the date
 * field, rows are grouped under date headers that carry a count. Otherwise each row is preceded by
 * a gap. onRemove releases the model and any open dialog.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.DateUtil;
import unnamed.ScreenUtils;

/**
 * 负责显示查询申购数据的view。
 */
public class ApplyPublishDataView extends BaseComponent {

    public LinearLayout mDataLayoutView;
    public TextView mNoDataTipsView; // 当没有查询到申购数据的时候的提示。
    /**
     * Created in each constructor and set to null in onRemove, so a later onForeground sends no
     * request.
     */
    public ApplyPublishDataModel mApplyPublishDataModel;
    /**
     * Holds at most one prompt dialog. A new dialog is built only when this one is absent or
     * hidden.
     */
    public HexinDialog mDialog;
    public String mStartDateStr; // 申购表查询的开始时间
    public String mEndDateStr; // 申购表查询的结束时间

    public ApplyPublishDataView(Context context) {
        super(context);
        mApplyPublishDataModel = new ApplyPublishDataModel(this, context);
    }

    public ApplyPublishDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mApplyPublishDataModel = new ApplyPublishDataModel(this, context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        // Runs after initView, so the first onForeground already has dates to request with.
        setDefaultInterval(); // 初始化第一次查询的区间
    }


    /**
     * 设置申购查询的时间区间。
     *
     * @param startDateStr 起始日期（以yyyyMMdd的格式）
     * @param endDateStr   截止日期（以yyyyMMdd的格式）
     */
    public void setPublishQueryDate(String startDateStr, String endDateStr) {
        // Only stores the dates. The request goes out on the next onForeground.
        this.mStartDateStr = startDateStr;
        this.mEndDateStr = endDateStr;
    }

    /**
     * 设置主题并请求服务器数据。
     */
    @Override
    public void onForeground() {
        // initTheme touches mNoDataTipsView, so it depends on onFinishInflate having run first.
        initTheme();
        if (mApplyPublishDataModel != null) {
            mApplyPublishDataModel.request(mStartDateStr, mEndDateStr);
        }
    }

    @Override
    public void onRemove() {
        if (mApplyPublishDataModel != null) {
            mApplyPublishDataModel.onRemove();
            mApplyPublishDataModel = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 设置主题。
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        int titleColor = ThemeManager.getColor(getContext(), R.color.apply_title_text_color);
        mNoDataTipsView.setTextColor(titleColor);
    }

    private void initView() {
        mNoDataTipsView = (TextView) findViewById(R.id.nodata_tips_view);
        mDataLayoutView = (LinearLayout) findViewById(R.id.data_layout_view);
    }

    /**
     * 初始化第一次进入的时间区间。
     */
    private void setDefaultInterval() {
        // Index 0 holds the start date and index 1 holds the end date.
        String[] defaultDates = DateUtil.getDefaultInterval();
        mStartDateStr = defaultDates[0];
        mEndDateStr = defaultDates[1];
    }

    /**
     * 显示或者隐藏申购表格或者没有申购表的提示语句。
     *
     * @param isShow true表示显示申购数据；false表示显示没有数据的提示。
     */
    public void changePublishViewVisible(boolean isShow) {
        if (isShow) {
            mDataLayoutView.setVisibility(View.VISIBLE);
            mNoDataTipsView.setVisibility(View.GONE);
        } else {
            mDataLayoutView.setVisibility(View.GONE);
            mNoDataTipsView.setVisibility(View.VISIBLE);
            // The cast requires the tip's parent to be a LinearLayout. The top margin is 40% of
            // the screen height, so a 2000 px screen gives 800 px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mNoDataTipsView.getLayoutParams();
            // 文字居中显示。
            int topMargin = (int) (ScreenUtils.getScreenHeight() * 0.4);
            lp.setMargins(0, topMargin, 0, 0);
        }
    }

    /**
     * 更新申购界面。
     *
     * @param table 包含申购数据的表格。
     */
    public void updatePublishView(ApplyPublishDataModel.ApplyPublishTable table) {
        if (table == null) {
            return;
        }
        int rowCount = table.getRowCount();
        if (rowCount > 0) {
            // Old rows are cleared so that repeated refreshes on foreground do not stack up.
            mDataLayoutView.removeAllViews();
            mDataLayoutView.setVisibility(VISIBLE);
            mNoDataTipsView.setVisibility(GONE);
            // Grouping is all or nothing. One row without a date turns the whole table into a flat
            // list with a gap before every row.
            boolean allDated = table.isAllDated();
            // 用来记录同一日期剩余的条数
            int dateTags = 0;
            for (int index = 0; index < rowCount; index++) {
                HashMap<Integer, String> itemData = table.getRow(index);
                if (itemData == null) {
                    continue;
                }
                // 按日期添加日期头
                if (allDated) {
                    // Relies on the sort that put equal dates next to each other. Example with
                    // dates D1, D1, D2: at row 0 the counter is 0, so a header "2只" is added and
                    // the counter drops to 1, and a split follows the row. Row 1 gets no header,
                    // the counter drops to 0 and no split follows. Row 2 gets a header "1只".
                    if (dateTags <= 0) {
                        String swapRqStr = itemData.get(ApplyPublishDataModel.KEY_ID_APPLY_ZQRQ);
                        dateTags = table.countByDate(swapRqStr);
                        String date = itemData.get(ApplyPublishDataModel.KEY_ID_APPLY_ZQRQ);
                        String week = itemData.get(ApplyPublishDataModel.KEY_ID_APPLY_WEEK);
                        String size = dateTags + "只";
                        // Only the first header on the screen shows its divider line.
                        boolean showLine = index == 0;
                        View viewDate = createItemHeaderView(date, week, size, showLine);
                        mDataLayoutView.addView(viewDate);
                    }
                    // 时间索引递减
                    dateTags--;
                } else {
                    addItemSplitView(mDataLayoutView);
                }
                // 添加详情
                View view = createItemDetailView(itemData, table.columnNames, table.columnIds);
                mDataLayoutView.addView(view);
                // Adds a split only between rows of the same date, never after the last row of a
                // group.
                if (dateTags > 0 && allDated) {
                    // 如果存在对应日期的多只，就添加分割线
                    addItemSplitView(mDataLayoutView);
                }
            }
        } else {
            mDataLayoutView.setVisibility(GONE);
            mNoDataTipsView.setVisibility(VISIBLE);
        }
    }

    /**
     * 给申购表添加一条分割间隔。
     *
     * @param layoutViews 容器
     */
    private void addItemSplitView(ViewGroup layoutViews) {
        TextView gap = new TextView(getContext());
        int height = getResources().getDimensionPixelSize(R.dimen.apply_margin_15);
        gap.setHeight(height);
        gap.setWidth(-1);
        gap.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        layoutViews.addView(gap);
    }


    /**
     * 创建一个日期头的view。
     * 如果日期中有多只股票同一天，就给它们合并成一个Item，然后这个Item的头就需要这个Header。
     *
     * @param date     该头需要显示的日期
     * @param week     日期对应的星期
     * @param hasMore  该日期的数量文本
     * @param showLine 是否显示分割线
     * @return 对应日期的头
     */
    private View createItemHeaderView(String date, String week, String hasMore, boolean showLine) {
        int textColor = ThemeManager.getColor(getContext(), R.color.apply_title_text_color);
        // Inflated against this view with attachToRoot false, so the view gets layout params but
        // stays unattached until the caller adds it to mDataLayoutView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_apply_publish_item_header_view, this, false);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        // 日期
        TextView dateView = (TextView) view.findViewById(R.id.date_view);
        // The server date in yyyyMMdd form is shown as yyyy-MM-dd.
        String formatToDate = DateUtil.formatDate(date, "yyyyMMdd", "yyyy-MM-dd");
        dateView.setText(formatToDate);
        dateView.setTextColor(textColor);
        // 星期
        TextView weekView = (TextView) view.findViewById(R.id.week_view);
        weekView.setText(week);
        weekView.setTextColor(textColor);
        // 多只
        TextView moreView = (TextView) view.findViewById(R.id.size_view);
        moreView.setText(hasMore);
        moreView.setTextColor(textColor);
        // 分割线
        View lineView = view.findViewById(R.id.line);
        if (showLine) {
            lineView.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        } else {
            lineView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 创建一个Item的view。
     * 就是每个新股的详细信息，包括新股代码，中签数量等。
     *
     * @param rowItem  行数据
     * @param colNames 列名
     * @param colIds   列ID
     * @return view
     */
    private View createItemDetailView(HashMap<Integer, String> rowItem, String[] colNames, int[] colIds) {
        // The cast on the next line requires the root of this layout to be an
        // ApplyPublishItemView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_apply_publish_item_view, null);
        ApplyPublishItemView publishItemView = (ApplyPublishItemView) view;
        publishItemView.setItemData(rowItem, colNames, colIds);
        return view;
    }

    /**
     * 显示提示框。
     *
     * @param title 标题，为空时使用默认标题
     * @param text  内容，为空时不显示
     */
    public void showAlertDialog(String title, String text) {
        // An empty message shows nothing, even when a title is given.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // While a dialog is showing, new messages are dropped rather than queued.
        if (mDialog == null || !mDialog.isShowing()) {
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.notice);
            }
            String confirm = getResources().getString(R.string.button_ok);
            mDialog = DialogFactory.createPromptDialog(getContext(), title, text, confirm);
            // The OK button comes from the prompt dialog's layout, and clicking it only dismisses
            // the dialog.
            View button = mDialog.findViewById(R.id.ok_btn);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

}
